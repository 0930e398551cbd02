/*
 * Shows the stock-check rows for one merchandise location of the current customer, either grouped
 * by category (brand or line) or per item. loadStockCheckData reads both row kinds from a
 * PrintSetup repository into the static lists brandRows and itemRows, which keep the full data.
 * Search text, two category spinners and a status spinner set string filters, and every change
 * builds a filtered copy and hands it to a new StockCheckAdapter. viewMode decides which list is
 * filtered and shown, and categoryLevel, fixed at start from route config, decides whether the
 * category view is Brand or Line. Tapping a row opens a detail screen, the filter screen returns
 * its choices through onActivityResult, and the camera stores a location image. Done writes the
 * selected rows and the shared expiry list, then moves to the next location in
 * MerchandiseLocation.stockList or, after the last one, opens the pick list and finishes.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.CustomerSession;
import app.data.DbFieldReminder;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.PrintSetup;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.ItemGrouping;
import com.evdenor.xnapppresales.common.SalesGrouping;
import com.evdenor.xnapppresales.common.XnappCamera;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Activity built on CustomKeypad, which provides keypadLayout, footerToolbar and setupToolbars
 * used below, and the search, menu and swipe callbacks this class overrides. Most button handlers
 * act only while stockImage is hidden, so they do nothing while the stored location image is on
 * screen.
 */
public class MerchandiseStockCheck extends CustomKeypad {

    /**
     * Extra key under which the caller passes the Parcelable StockDetails that initialize reads;
     * onBtnLocationDetails passes the current location on under the same key.
     */
    public static String locationDetailKey = "LocationDetail";

    /**
     * Extra key for the current location's index in MerchandiseLocation.stockList; initialize
     * reads it with a default of 0.
     */
    public static String selectedPositionKey = "SelectedLocationPosition";

    /**
     * Extra key under which the planogram screen receives locationId.
     */
    public static String locationIdKey = "LocationId";

    /**
     * Full, unfiltered category rows of the current location. Being static, the list outlives this
     * activity instance; loadStockCheckData and moveToNextLocation clear it before refilling. The
     * adapter declares a field of the same name that hides this one inside it.
     */
    public static ArrayList<BrandStockRow> brandRows = new ArrayList<>();

    /**
     * Full, unfiltered item rows of the current location, cleared and refilled the same way as
     * brandRows.
     */
    public static ArrayList<ItemStockRow> itemRows = new ArrayList<>();

    /**
     * Starts, and is reset on each location move, as a one-byte array. After a camera capture it
     * holds the JPEG bytes, and onActivityResult stores them only when they are longer than one
     * byte.
     */
    public static byte[] imageBytes = new byte[1];

    /**
     * Repository created in initialize; it supplies the stock-check cursors and stored image and
     * takes the writes made on Done and after a capture.
     */
    public PrintSetup stockRepository;

    // Location Detail
    public MerchandiseLocation.StockDetails currentLocation;
    /**
     * Id of the location shown, taken from currentLocation. Every repository query, the detail and
     * planogram screens and the saved maps use it, and moveToNextLocation replaces it.
     */
    public int locationId;
    /**
     * Position of currentLocation in MerchandiseLocation.stockList; moveToNextLocation increments
     * it until it reaches the last index.
     */
    public int locationIndex;

    //region Spinner
    public ListView stockList;
    /**
     * The spinners are opened through btnSpinnerDropDown. Entry i in each spinner matches entry i
     * in brandCategories, itemCategories and statusCategories, so the listeners read the selected
     * code by position.
     */
    public Spinner categorySpinner, itemSpinner, statusSpinner;
    /**
     * Reassigned by each spinner load, so it always refers to the adapter built last.
     */
    public ArrayAdapter<String> spinnerAdapter;
    public TextView categoryText, itemText, statusText;
    public LinearLayout headerLayout, titleLayout;
    public ImageView stockImage;
    /**
     * Built together with their spinner adapters and in the same order, with an "All" entry at
     * index 0 whose code is the Msg_All string. onBtnBrands and onBtnItems set the first two to
     * null before reloading them.
     */
    public ArrayList<DbCategoryBase> brandCategories;
    public ArrayList<DbCategoryBase> itemCategories;
    public ArrayList<DbCategoryBase> statusCategories;
    /**
     * Filled just before a save: brandMap keyed by category number, itemMap by item number,
     * expiryMap by a running counter from 1. Each value maps column names to string values.
     */
    public HashMap<Integer, HashMap<String, String>> brandMap;
    public HashMap<Integer, HashMap<String, String>> itemMap;
    public HashMap<Integer, HashMap<String, String>> expiryMap;

    /**
     * Active filters. Either "0" or the Msg_All string means no filter; any other value is a
     * category code, hierarchy code or status code ("1", "2" or "3").
     */
    public String brandFilter = "0";
    public String itemFilter = "0";
    public String statusFilter = "0";
    /**
     * Both start false, so the first selection event of each spinner only records its filter and
     * later ones also rebuild the list. Nothing here sets them back to false, so after a spinner
     * reload every selection refilters at once.
     */
    public boolean categoryChanged = false;
    public boolean itemChanged = false;

    /**
     * Current search query; the empty string means no text filter. The back key clears it when it
     * collapses the expanded search view.
     */
    public CharSequence searchText = "";

    /**
     * Title of the selected status entry; filterStatus turns it into statusFilterPair.
     */
    public String statusLabel = "";
    /**
     * onStatusSelected and the filter-screen branch of onActivityResult recompute this pair. Until then it is
     * null, and filterBrand and filterItem drop every row when a status filter is active.
     */
    public String[] statusFilterPair = null;

    /**
     * Which list is shown: Brand or Line shows category rows, Item shows item rows. setToggleLevel
     * sets the starting value and setHeaderTextForBrand and setHeaderTextForItem switch it.
     */
    public ItemGrouping viewMode;
    /**
     * Brand or Line, set once in setToggleLevel. It picks the category level queried in
     * loadStockCheckData, the value that Item view returns to, and the CATEGORY_TYPE sent to the
     * detail screen.
     */
    public SalesGrouping categoryLevel;

    /**
     * Holds the child views of one list row; getView stores it as the row's tag so a reused row
     * skips the view lookups.
     */
    public class ViewHolder {
        public TextView description, quantity, facingOrMrp, pick;
        public LinearLayout rowLayout;
        public ImageView image;
    }

    /**
     * Stock-check figures of one category at the location, filled from one cursor row in
     * loadStockCheckData, where the numeric columns are read as strings and parsed with
     * AppUtils.convertStringToDouble.
     */
    public class BrandStockRow {
        /**
         * Must parse as an int: it becomes ID_NUMBER for the detail screen and the brandMap key
         * when saving.
         */
        public String categoryNumber;
        /**
         * Kept as a string; the value "-1" excludes the row from the Stock Taken filter and from
         * the pick-quantity rule used when saving.
         */
        public String merchLocationId;
        public String categoryCode;
        public String categoryDescription;
        /**
         * With the facing, MRP, expiry and the three competitor facing and MRP fields, this is one
         * of the ten amounts filterBrand tests; a row with all ten at zero fails the Stock Taken
         * filter.
         */
        public double totalQtyBefore;
        public double totalFacingBefore;
        public double mrp;
        public double totalExpiryQty;
        public String cmp1Name;
        public double cmp1TotalFacing;
        public double cmp1Mrp;
        public String cmp2Name;
        public double cmp2TotalFacing;
        public double cmp2Mrp;
        public String cmpOther;
        public double cmpOtherTotalFacing;
        public double cmpOtherMrp;
        public double stockValue;
        /**
         * Shown in the pick column. A value above zero, together with a MerchLocationID other than
         * "-1", lets a selected row be saved.
         */
        public double pickQty;
        public String cmpPromotion;
        /**
         * Compared as the strings "1" and "0" by filterBrand and by the save rule; any other value
         * matches neither.
         */
        public String invCheckFlag;
        /**
         * "1" lets a selected row be saved even without a pick quantity.
         */
        public String stockChkOtherItems;
        /**
         * Boxed Boolean that loadStockCheckData sets to false; mapStockCheckCategory unboxes it,
         * so it must not be null when saving.
         */
        public Boolean selected;
        public double unitValue;

        public void setCategoryNumber(String categoryNumber) {
            this.categoryNumber = categoryNumber;
        }

        public void setMerchLocationId(String merchLocationId) {
            this.merchLocationId = merchLocationId;
        }

        public void setTotalQtyBefore(double totalQtyBefore) {
            this.totalQtyBefore = totalQtyBefore;
        }

        public void setTotalFacingBefore(double totalFacingBefore) {
            this.totalFacingBefore = totalFacingBefore;
        }

        public void setMRP(double mrp) {
            this.mrp = mrp;
        }

        public void setTotalExpiryQty(double totalExpiryQty) {
            this.totalExpiryQty = totalExpiryQty;
        }

        public void setCmp1Name(String cmp1Name) {
            this.cmp1Name = cmp1Name;
        }

        public void setCmp1TotalFacing(double cmp1TotalFacing) {
            this.cmp1TotalFacing = cmp1TotalFacing;
        }

        public void setCmp1Mrp(double cmp1Mrp) {
            this.cmp1Mrp = cmp1Mrp;
        }

        public void setCmp2Name(String cmp2Name) {
            this.cmp2Name = cmp2Name;
        }

        public void setCmp2TotalFacing(double cmp2TotalFacing) {
            this.cmp2TotalFacing = cmp2TotalFacing;
        }

        public void setCmp2Mrp(double cmp2Mrp) {
            this.cmp2Mrp = cmp2Mrp;
        }

        public void setCmpOther(String cmpOther) {
            this.cmpOther = cmpOther;
        }

        public void setCmpOtherTotalFacing(double cmpOtherTotalFacing) {
            this.cmpOtherTotalFacing = cmpOtherTotalFacing;
        }

        public void setCmpOtherMrp(double cmpOtherMrp) {
            this.cmpOtherMrp = cmpOtherMrp;
        }

        public void setStockValue(double stockValue) {
            this.stockValue = stockValue;
        }

        public void setPickQty(double pickQty) {
            this.pickQty = pickQty;
        }

        public void setCmpPromotion(String cmpPromotion) {
            this.cmpPromotion = cmpPromotion;
        }

        public void setInvCheckFlag(String invCheckFlag) {
            this.invCheckFlag = invCheckFlag;
        }

        public void setStockChkOtherItems(String stockChkOtherItems) {
            this.stockChkOtherItems = stockChkOtherItems;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }

        public void setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
        }

        public void setCategoryDescription(String categoryDescription) {
            this.categoryDescription = categoryDescription;
        }

        public String getCategoryNumber() {
            return categoryNumber;
        }

        public String getMerchLocationId() {
            return merchLocationId;
        }

        public double getTotalQtyBefore() {
            return totalQtyBefore;
        }

        public double getTotalFacingBefore() {
            return totalFacingBefore;
        }

        public double getMRP() {
            return mrp;
        }

        public double getTotalExpiryQty() {
            return totalExpiryQty;
        }

        public String getCmp1Name() {
            return cmp1Name;
        }

        public double getCmp1TotalFacing() {
            return cmp1TotalFacing;
        }

        public double getCmp1MRP() {
            return cmp1Mrp;
        }

        public String getCmp2Name() {
            return cmp2Name;
        }

        public double getCmp2TotalFacing() {
            return cmp2TotalFacing;
        }

        public double getCmp2MRP() {
            return cmp2Mrp;
        }

        public String getCmpOther() {
            return cmpOther;
        }

        public double getCmpOtherTotalFacing() {
            return cmpOtherTotalFacing;
        }

        public double getCmpOtherMRP() {
            return cmpOtherMrp;
        }

        public double getStockValue() {
            return stockValue;
        }

        public double getPickQty() {
            return pickQty;
        }

        public String getCmpPromotion() {
            return cmpPromotion;
        }

        public String getInvCheckFlag() {
            return invCheckFlag;
        }

        public String getStockChkOtherItems() {
            return stockChkOtherItems;
        }

        public Boolean getSelected() {
            return selected;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public String getCategoryDescription() {
            return categoryDescription;
        }

        public void setUnitValue(double unitValue) {
            this.unitValue = unitValue;
        }

        public double getUnitValue() {
            return unitValue;
        }
    }

    /**
     * Stock-check figures of one item at the location. Unlike BrandStockRow, loadStockCheckData
     * reads its numeric columns with Cursor.getDouble, and it also carries the codes used by the
     * category spinners.
     */
    public class ItemStockRow {
        /**
         * Must parse as an int: it becomes ID_NUMBER for the detail screen and the itemMap key
         * when saving.
         */
        public String itemNumber;
        public String itemCode;
        public String itemDescription;
        /**
         * Always holds the description column not used for display, so the search in
         * filteredDataItem matches either language.
         */
        public String itemDescriptionRaw;
        /**
         * Used only in hierarchy mode 1, where filteredDataItem keeps a row when this code starts
         * with the selected filter code.
         */
        public String hierarchyCode;
        /**
         * Code of the primary category level, read from the column "CategoryCode" plus the primary
         * level number; filteredDataItem compares it with brandFilter in hierarchy mode 0.
         */
        public String brandCodeLevel;
        /**
         * Code of the secondary category level, read the same way; filteredDataItem compares it
         * with itemFilter in hierarchy mode 0.
         */
        public String lineCodeLevel;
        public String merchLocationId;
        public double totalQtyBefore;
        public double totalFacingBefore;
        /**
         * Read in loadStockCheckData and saved as UnitsOfMeasure; nothing on screen shows it.
         */
        public String unitsOfMeasure;
        public double mrp;
        public double totalExpiryQty;
        public String cmp1Name;
        public double cmp1TotalFacing;
        public double cmp1Mrp;
        public String cmp2Name;
        public double cmp2TotalFacing;
        public double cmp2Mrp;
        public String cmpOther;
        public double cmpOtherTotalFacing;
        public double cmpOtherMrp;
        public double stockValue;
        public double pickQty;
        public String invCheckFlag;
        public String stockChkOtherItems;
        /**
         * Boxed Boolean set to false on load; mapStockCheckItem unboxes it, so it must not be null
         * when saving.
         */
        public Boolean selected;
        public double unitValue;

        public void setItemNumber(String itemNumber) {
            this.itemNumber = itemNumber;
        }

        public void setMerchLocationId(String merchLocationId) {
            this.merchLocationId = merchLocationId;
        }

        public void setTotalQtyBefore(double totalQtyBefore) {
            this.totalQtyBefore = totalQtyBefore;
        }

        public void setTotalFacingBefore(double totalFacingBefore) {
            this.totalFacingBefore = totalFacingBefore;
        }

        public void setUnitsOfMeasure(String unitsOfMeasure) {
            this.unitsOfMeasure = unitsOfMeasure;
        }

        public void setMRP(double mrp) {
            this.mrp = mrp;
        }

        public void setTotalExpiryQty(double totalExpiryQty) {
            this.totalExpiryQty = totalExpiryQty;
        }

        public void setCmp1Name(String cmp1Name) {
            this.cmp1Name = cmp1Name;
        }

        public void setCmp1TotalFacing(double cmp1TotalFacing) {
            this.cmp1TotalFacing = cmp1TotalFacing;
        }

        public void setCmp1MRP(double cmp1Mrp) {
            this.cmp1Mrp = cmp1Mrp;
        }

        public void setCmp2Name(String cmp2Name) {
            this.cmp2Name = cmp2Name;
        }

        public void setCmp2TotalFacing(double cmp2TotalFacing) {
            this.cmp2TotalFacing = cmp2TotalFacing;
        }

        public void setCmp2MRP(double cmp2Mrp) {
            this.cmp2Mrp = cmp2Mrp;
        }

        public void setCmpOtherName(String cmpOtherName) {
            this.cmpOther = cmpOtherName;
        }

        public void setCmpOtherTotalFacing(double cmpOtherTotalFacing) {
            this.cmpOtherTotalFacing = cmpOtherTotalFacing;
        }

        public void setCmpOtherMRP(double cmpOtherMrp) {
            this.cmpOtherMrp = cmpOtherMrp;
        }

        public void setStockValue(double stockValue) {
            this.stockValue = stockValue;
        }

        public void setPickQty(double pickQty) {
            this.pickQty = pickQty;
        }

        // item rows do not keep the promotion
        public void setCmpPromotion(String cmpPromotion) {
        }

        public void setInvCheckFlag(String invCheckFlag) {
            this.invCheckFlag = invCheckFlag;
        }

        public void setStockChkOtherItems(String stockChkOtherItems) {
            this.stockChkOtherItems = stockChkOtherItems;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemDescription(String itemDescription) {
            this.itemDescription = itemDescription;
        }

        public void setItemDescriptionRaw(String itemDescriptionRaw) {
            this.itemDescriptionRaw = itemDescriptionRaw;
        }

        public void setBrandCode(String brandCodeLevel) {
            this.brandCodeLevel = brandCodeLevel;
        }

        public void setLineCode(String lineCodeLevel) {
            this.lineCodeLevel = lineCodeLevel;
        }

        // hierarchy ids are not kept
        public void setHierarchyId1(String hierarchyId1) {
        }

        public void setHierarchyId2(String hierarchyId2) {
        }

        public void setHierarchyCode(String hierarchyCode) {
            this.hierarchyCode = hierarchyCode;
        }

        public String getItemNumber() {
            return itemNumber;
        }

        public String getMerchLocationId() {
            return merchLocationId;
        }

        public double getTotalQtyBefore() {
            return totalQtyBefore;
        }

        public double getTotalFacingBefore() {
            return totalFacingBefore;
        }

        public String getUnitsOfMeasure() {
            return unitsOfMeasure;
        }

        public double getMRP() {
            return mrp;
        }

        public double getTotalExpiryQty() {
            return totalExpiryQty;
        }

        public String getCmp1Name() {
            return cmp1Name;
        }

        public double getCmp1TotalFacing() {
            return cmp1TotalFacing;
        }

        public double getCmp1MRP() {
            return cmp1Mrp;
        }

        public String getCmp2Name() {
            return cmp2Name;
        }

        public double getCmp2TotalFacing() {
            return cmp2TotalFacing;
        }

        public double getCmp2MRP() {
            return cmp2Mrp;
        }

        public String getCmpOtherName() {
            return cmpOther;
        }

        public double getCmpOtherTotalFacing() {
            return cmpOtherTotalFacing;
        }

        public double getCmpOtherMRP() {
            return cmpOtherMrp;
        }

        public double getStockValue() {
            return stockValue;
        }

        public double getPickQty() {
            return pickQty;
        }

        public String getInvCheckFlag() {
            return invCheckFlag;
        }

        public String getStockChkOtherItems() {
            return stockChkOtherItems;
        }

        public Boolean getSelected() {
            return selected;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemDescription() {
            return itemDescription;
        }

        public String getItemDescriptionRaw() {
            return itemDescriptionRaw;
        }

        public String getBrandCode() {
            return brandCodeLevel;
        }

        public String getLineCode() {
            return lineCodeLevel;
        }

        public String getHierarchyCode() {
            return hierarchyCode;
        }

        public void setUnitValue(double unitValue) {
            this.unitValue = unitValue;
        }

        public double getUnitValue() {
            return unitValue;
        }

    }

    /**
     * ListView adapter for whichever row list matches viewMode. setListAdapter builds a new one on
     * every refilter rather than changing the lists of an existing one.
     */
    public class StockCheckAdapter extends BaseAdapter {

        /**
         * Start as empty lists, so the list not chosen by the constructor stays empty instead of
         * null.
         */
        public ArrayList<BrandStockRow> brandRows = new ArrayList<>();
        public ArrayList<ItemStockRow> itemRows = new ArrayList<>();
        public int layoutResId;

        /**
         * Keeps only the list that matches viewMode at construction; the other argument is
         * dropped.
         */
        public StockCheckAdapter(Context context, int layoutId, ArrayList<BrandStockRow> brandRow, ArrayList<ItemStockRow> itemRow) {
            try {
                layoutResId = layoutId;
                if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line)
                    brandRows = brandRow;
                else if (viewMode == ItemGrouping.Item)
                    itemRows = itemRow;
            } catch (Exception ex) {
                FileLogger.logException("MerchStokcheckListViewAdapter", ex, getClass().getSimpleName());
            }
        }

        @Override
        public int getCount() {
            // viewMode is read again on each call, and a mode outside the three gives an empty
            // list.
            if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line)
                return brandRows.size();
            else if (viewMode == ItemGrouping.Item)
                return itemRows.size();
            else return 0;
        }

        /**
         * Rows are never fetched through getItem; getView reads them by position from the
         * adapter's own lists.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Binds one row from the list for the current viewMode and sets its click action; an
         * exception is logged and the view is returned as it stands.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder viewHolder;
            try {
                // A new row view is inflated and its child views are stored in a ViewHolder tag; a
                // reused view gives its holder back through getTag.
                if (view == null) {
                    viewHolder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(layoutResId, null);
                    viewHolder.description = (TextView) view.findViewById(R.id.tvDesc);
                    viewHolder.quantity = (TextView) view.findViewById(R.id.tvQty);
                    viewHolder.facingOrMrp = (TextView) view.findViewById(R.id.tvFacingOrMrp);
                    viewHolder.pick = (TextView) view.findViewById(R.id.tvPick);
                    viewHolder.image = (ImageView) view.findViewById((R.id.imageView2));
                    viewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.lstRow1);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                if (viewHolder != null) {
                    // Category rows hide the image and quantity columns and show description,
                    // facing before and pick quantity.
                    if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                        viewHolder.image.setVisibility(View.GONE);
                        viewHolder.quantity.setVisibility(View.GONE);
                        viewHolder.description.setText(String.valueOf(brandRows.get(position).getCategoryDescription()));
                        viewHolder.facingOrMrp.setText(String.valueOf(brandRows.get(position).getTotalFacingBefore()));
                        viewHolder.pick.setText(String.valueOf(brandRows.get(position).getPickQty()));
                        viewHolder.image.setVisibility(View.GONE);
                    } else if (viewMode == ItemGrouping.Item) {
                        viewHolder.image.setVisibility(View.VISIBLE);
                        viewHolder.quantity.setVisibility(View.VISIBLE);
                        viewHolder.description.setText(String.valueOf(itemRows.get(position).getItemDescription()));
                        viewHolder.quantity.setText(String.valueOf(itemRows.get(position).getTotalQtyBefore()));
                        viewHolder.facingOrMrp.setText(String.valueOf(itemRows.get(position).getMRP()));
                        viewHolder.pick.setText(String.valueOf(itemRows.get(position).getPickQty()));
                    }

                    // A listener is set on every bind, replacing the last one, so a reused row
                    // opens the row now at this position.
                    viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // BRAND_OR_ITEM is true in Brand and Line view and false in Item view.
                            boolean categoryType = false;
                            if (viewMode != ItemGrouping.Item) {
                                categoryType = true;
                            }


                            Intent toDetail = new Intent(MerchandiseStockCheck.this, MerchandiseStockDetailsMainV1.class);
                            toDetail.putExtra("BRAND_OR_ITEM", categoryType);
                            // CATEGORY_TYPE is 1 for the Brand level, 2 for the Line level and 0
                            // otherwise.
                            int type = 0;
                            if (categoryLevel == SalesGrouping.Brand) {
                                type = 1;
                            } else if (categoryLevel == SalesGrouping.Line) {
                                type = 2;
                            }
                            toDetail.putExtra("CATEGORY_TYPE", type);

                            // The row's number string is parsed with Integer.valueOf, so it must
                            // be a decimal integer.
                            if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                                toDetail.putExtra("ID_NUMBER", Integer.valueOf(brandRows.get(position).getCategoryNumber()).intValue());
                            } else if (viewMode == ItemGrouping.Item) {
                                toDetail.putExtra("ID_NUMBER", Integer.valueOf(itemRows.get(position).getItemNumber()).intValue());
                            }
                            toDetail.putExtra("MERCH_LOCATION_ID", locationId);
                            // Request code 1; when the detail screen returns RESULT_OK,
                            // onActivityResult refilters the list without reloading it from the
                            // repository.
                            CommonMethodsV2.launchPendingIntent(MerchandiseStockCheck.this, toDetail, 1);
                        }
                    });
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, StockCheckAdapter.class.getSimpleName());
            }
            return view;
        }
    }
    //endregion

    //region OnCreate/OnStart
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the screen for the location passed in the intent. initialize must run first so
        // the views, repository and locationId exist before the loaders use them.
        super.onCreate(savedInstanceState);
        // When AppUtils.checkAndMarkActivityLoaded returns true the activity finishes at once,
        // before any layout is set.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.merchandise_stock_chk);
        // The numeric ids in the first array include 125, 126, 128 and 130, which
        // onCustomMenuItemClick handles along with R.id.item_done; 125 and 126 are later shown or
        // hidden by the header methods.
        setupToolbars(true,true,true,true,true,
                new int[]{125, 126, 130, 128, 103, R.id.item_done},
                new int[]{102},
                getString(R.string.TxtTitle_MerchandizeStockCheck));

        initialize();

        // setToggleLevel must come before the spinner and status loaders because both read
        // viewMode. In the starting Brand or Line view the category spinners receive only "All"
        // and the status spinner only "All" and Stock Taken.
        setToggleLevel();
        hideHeaders();
        loadAdvanceSpinner();
        loadStatus();

        // Loading the rows filters and shows them, and setHeaderTextForBrand then sets the
        // category headers and filters once more.
        loadStockCheckData();
        setHeaderTextForBrand();
        // The filters are reset to "0" after setup; spinner listeners can replace them later with
        // the "All" code, which the filters treat the same way.
        brandFilter = "0";
        itemFilter = "0";
    }

    /**
     * Clears the mark set in onCreate before the superclass tears the activity down.
     */
    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "MerchandiseStockCheck - onDestroy");
        super.onDestroy();

    }
    //endregion

    //region Initialize Section
    public final void initialize() {
        // Looks up the views, creates the repository and empty maps, and reads the location from
        // the intent. If the extras or StockDetails are missing, the exception is logged and
        // locationId and locationIndex keep their default 0.
        try {
            // The repository is created first so it exists even if a later lookup fails.
            stockRepository = new PrintSetup(this);

            stockList = findViewById(R.id.lvStockCheck);
            headerLayout = findViewById(R.id.linHeader);
            titleLayout = findViewById(R.id.linTitle);
            stockImage = findViewById(R.id.ivStockCheckImage);

            categorySpinner = findViewById(R.id.spinner1);
            itemSpinner = findViewById(R.id.spinner2);
            statusSpinner = findViewById(R.id.spinner3);

            // The numeric keypad starts hidden; the back key hides it again when it is showing.
            keypadLayout = findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);
            categoryText = findViewById(R.id.tvSpnCategory1);
            itemText = findViewById(R.id.tvSpnCategory2);
            statusText = findViewById(R.id.tvSpnStatus);
            Button category = findViewById(R.id.btnSpinner1);
            Button item = findViewById(R.id.btnSpinner2);
            Button status = findViewById(R.id.btnSpinner3);

            statusCategories = new ArrayList<>();
            brandMap = new HashMap<>();
            itemMap = new HashMap<>();
            expiryMap = new HashMap<>();

            // The intent must carry a StockDetails under locationDetailKey; locationId is taken
            // from it.
            Bundle bundle = getIntent().getExtras();
            currentLocation = bundle.getParcelable(locationDetailKey);
            locationId = currentLocation.getLocationId();
            locationIndex = getIntent().getIntExtra(selectedPositionKey, 0);
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * RouteConfig.getParamByte271() returning 0 picks the Brand level; any other value picks Line.
     * For example 0 gives categoryLevel Brand and viewMode Brand, and 1 gives Line and Line.
     */
    public final void setToggleLevel() {
        try {
            if (RouteConfig.getParamByte271() == 0)
                categoryLevel = SalesGrouping.Brand;
            else
                categoryLevel = SalesGrouping.Line;

            if (categoryLevel == SalesGrouping.Brand) {
                viewMode = ItemGrouping.Brand;
            } else if (categoryLevel == SalesGrouping.Line) {
                viewMode = ItemGrouping.Line;
            }
        } catch (Exception ex) {
            FileLogger.logException("setToggleLevel", ex, getClass().getSimpleName());
        }
    }

    /**
     * Hides the linInfo block; nothing in this file shows it again.
     */
    public final void hideHeaders() {
        try {
            LinearLayout infoLayout = findViewById(R.id.linInfo);
            infoLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            FileLogger.logException("hideHeaders", ex, getClass().getSimpleName());
        }
    }

    //region Spinner
    public final void loadAdvanceSpinner() {
        // Hierarchy mode 0 loads category levels 1 and 2 from the category tables. Any other mode
        // loads only the primary hierarchy level, and the second spinner is filled by
        // loadAdvanceSpinnerForHierarchy once a first-level code is chosen.
        try {
            if (LocationConfig.getHierarchyMode() == 0) {
                loadCategoryAdvanceSpinner(1, 0);
                loadCategoryAdvanceSpinner(2, 0);
            } else {
                loadCategoryAdvanceSpinner(LocationConfig.getPrimaryLevel(), 1);
            }
        } catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinner", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the second spinner's entries from the hierarchy children of brandFilter at the
     * secondary level, always starting with "All". When brandFilter is "0" only "All" is added.
     */
    public final void loadAdvanceSpinnerForHierarchy() {
        try {
            ArrayList<DbCategoryBase> categories = new ArrayList<>();

            // A new adapter is made here, so the first spinner keeps its own entries.
            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            DbCategoryBase category1Base = new DbCategoryBase();
            category1Base.setCode(getString(R.string.Msg_All));
            category1Base.setTitle(getString(R.string.Msg_All));
            spinnerAdapter.add(getString(R.string.Msg_All));
            categories.add(category1Base);

            // With no language set, or English, the title comes from Hierarchy_Name and falls back
            // to Hierarchy_NameA when empty; otherwise the two columns swap roles.
            String title = "Hierarchy_NameA";
            String titlep = "Hierarchy_Name";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                titlep = "Hierarchy_NameA";
                title = "Hierarchy_Name";
            }

            DbCategoryBase categoryBase;

            // Each entry's code is the Parent_Hierarchy column and its title the chosen name
            // column.
            if (!brandFilter.equals("0")) {
                int hierarchyLevel = LocationConfig.getSecondaryLevel();
                Cursor productHierarchy = DbCommon.getProductHierarchy(this, hierarchyLevel, brandFilter);
                if (productHierarchy != null) {
                    if (productHierarchy.moveToFirst()) {
                        do {
                            categoryBase = new DbCategoryBase();
                            categoryBase.setCode(productHierarchy.getString(productHierarchy.getColumnIndex("Parent_Hierarchy")));
                            categoryBase.setTitle(productHierarchy.getString(productHierarchy.getColumnIndex(title)));
                            if (categoryBase.getTitle() == null || categoryBase.getTitle().length() == 0) {
                                categoryBase.setTitle(productHierarchy.getString(productHierarchy.getColumnIndex(titlep)));
                            }
                            spinnerAdapter.add(categoryBase.getTitle());
                            categories.add(categoryBase);

                        } while (productHierarchy.moveToNext());
                    }
                    productHierarchy.close();
                }
            }

            // Only the adapter and itemCategories are replaced here; no selection listener is set
            // and itemFilter keeps its value.
            itemSpinner.setAdapter(spinnerAdapter);
            itemCategories = categories;
        } catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds one spinner's entries. categoryMode 0 reads the category table for level, and
     * categoryMode 1 reads the hierarchy for level with no parent. Both start with "All", and the
     * result goes to the first spinner when level is the primary level.
     */
    public final void loadCategoryAdvanceSpinner(int level, int categoryMode) {
        try {
            ArrayList<DbCategoryBase> categories = new ArrayList<>();

            // Any categoryMode other than 0 or 1 leaves the cursor null and adds no "All" entry.
            Cursor productCategory = null;
            if (categoryMode == 0)
                productCategory = DbCommon.getProductCategoryDetails(this, level);
            else if (categoryMode == 1)
                productCategory = DbCommon.getProductHierarchy(this, level, null);

            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            if (categoryMode == 0 || categoryMode == 1) {
                DbCategoryBase category1Base = new DbCategoryBase();
                category1Base.setCode(getString(R.string.Msg_All));
                category1Base.setTitle(getString(R.string.Msg_All));
                spinnerAdapter.add(getString(R.string.Msg_All));
                categories.add(category1Base);
            }

            // Same title column choice as in loadAdvanceSpinnerForHierarchy: English or no
            // language uses Hierarchy_Name with Hierarchy_NameA as fallback, and other languages
            // swap them.
            String title = "Hierarchy_NameA";
            String titlep = "Hierarchy_Name";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                titlep = "Hierarchy_NameA";
                title = "Hierarchy_Name";
            }


            // Cursor rows are added only in Item view, so in Brand or Line view each spinner has
            // just "All".
            if (viewMode == ItemGrouping.Item) {
                if (productCategory != null) {
                    if (productCategory.moveToFirst()) {
                        do {
                            DbCategoryBase categoryBase = new DbCategoryBase();
                            if (categoryMode == 0) {
                                categoryBase.setCode(productCategory.getString(productCategory.getColumnIndex("CategoryNumber")));
                                categoryBase.setTitle(productCategory.getString(productCategory.getColumnIndex("CategoryDescription")));
                            } else if (categoryMode == 1) {
                                categoryBase.setCode(productCategory.getString(productCategory.getColumnIndex("Parent_Hierarchy")));
                                categoryBase.setTitle(productCategory.getString(productCategory.getColumnIndex(title)));
                                if (categoryBase.getTitle() == null || categoryBase.getTitle().length() == 0) {
                                    categoryBase.setTitle(productCategory.getString(productCategory.getColumnIndex(titlep)));
                                }
                            }


                            spinnerAdapter.add(categoryBase.getTitle());
                            categories.add(categoryBase);

                        } while (productCategory.moveToNext());
                    }
                    productCategory.close();
                }
            }

            // In mode 0 the primary level fills the first spinner and any other level the second,
            // so with primary level 1, level 1 goes to categorySpinner and level 2 to itemSpinner.
            if (categoryMode == 0) {
                if (level == LocationConfig.getPrimaryLevel()) {
                    brandCategories = categories;
                    setCategorySpinner(spinnerAdapter);
                } else {
                    itemCategories = categories;
                    setItemSpinner(spinnerAdapter);
                }
            } else if (categoryMode == 1) {

                // In mode 1 only the primary level is handled; it also copies the first spinner's
                // selected title into the second label, itemText.
                if (level == LocationConfig.getPrimaryLevel()) {
                    brandCategories = categories;
                    setCategorySpinner(spinnerAdapter);
                    itemText.setText(brandCategories.get(categorySpinner.getSelectedItemPosition()).getTitle());
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("loadCategoryAdvanceSpinner", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the status choices for the current view, adding the titles to the adapter in the
     * same order as statusCategories so positions match.
     */
    public final void loadStatus() {
        try {
            statusCategories = new ArrayList<>();

            ArrayAdapter<String> statusAdapter;
            statusAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            DbCategoryBase categoryBase = new DbCategoryBase();
            categoryBase.setCode(getString(R.string.Msg_All));
            categoryBase.setTitle(getString(R.string.Msg_All));
            // Order and codes: "All" with the Msg_All string as code; in Item view "Inv Check" as
            // "2" and "Others" as "3"; then Stock Taken as "1". So in Item view position 3 is code
            // "1", and in Brand view position 1 is.
            statusCategories.add(categoryBase);
            if (viewMode == ItemGrouping.Item) {
                DbCategoryBase categoryBase2 = new DbCategoryBase();
                categoryBase2.setCode("2");
                categoryBase2.setTitle("Inv Check");
                statusCategories.add(categoryBase2);

                DbCategoryBase categoryBase3 = new DbCategoryBase();
                categoryBase3.setCode("3");
                categoryBase3.setTitle("Others");
                statusCategories.add(categoryBase3);
            }

            DbCategoryBase categoryBase1 = new DbCategoryBase();
            categoryBase1.setCode("1");
            categoryBase1.setTitle(getString(R.string.Msg_StockTaken));
            statusCategories.add(categoryBase1);

            // Adapter titles are added in the same sequence as the entries above; changing one
            // order without the other breaks the position lookup in onStatusSelected.
            statusAdapter.add(getString(R.string.Msg_All));

            if (viewMode == ItemGrouping.Item) {
                statusAdapter.add("Inv Check");
                statusAdapter.add("Others");
            }
            statusAdapter.add(getString(R.string.Msg_StockTaken));

            // setStatusSpinner also sets statusText from the entry at the spinner's current
            // position.
            setStatusSpinner(statusAdapter);

        } catch (Exception ex) {
            FileLogger.logException("loadStatus", ex, getClass().getSimpleName());
        }
    }

    // Process Category 1 Spinner
    public final void setCategorySpinner(ArrayAdapter<String> advanceSpinnerAdapter) {
        // Sets the first spinner's adapter and label, then a listener that records brandFilter
        // from the selected position. In hierarchy mode 1 each selection also rebuilds the second
        // spinner for the new first-level code.
        try {
            categorySpinner.setAdapter(advanceSpinnerAdapter);

            // The label shows the entry at the current position, which is 0 ("All") for a new
            // adapter.
            if (brandCategories.get(categorySpinner.getSelectedItemPosition()) != null) {
                categoryText.setText(brandCategories.get(categorySpinner.getSelectedItemPosition()).getTitle());
            }

            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentAdapter, View parentView, int position, long rowId) {

                    try {

                        Button spinner = (Button) findViewById(R.id.btnSpinner1);
                        spinner.setText(categorySpinner.getItemAtPosition(position).toString());

                        // The code is read at the same index because the adapter and
                        // brandCategories were built side by side.
                        brandFilter = brandCategories.get(position).getCode();

                        if (LocationConfig.getHierarchyMode() == 1) loadAdvanceSpinnerForHierarchy();

                        // The list is rebuilt only from the second selection event on; the first
                        // event just records the filter.
                        if (categoryChanged) {
                            if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                                filteredDataCategory();
                            } else if (viewMode == ItemGrouping.Item) {
                                filteredDataItem();
                            }
                        }
                        categoryChanged = true;
                    } catch (Exception ex) {
                        FileLogger.logException("setAdvanceSpinner1 - onItemSelected", ex, getClass().getSimpleName());
                    }
                }

                public void onNothingSelected(AdapterView<?> parentAdapter) {
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("setAdvanceSpinner1", ex, getClass().getSimpleName());
        }
    }

    // Process Category 2 Spinner
    public final void setItemSpinner(ArrayAdapter<String> advanceSpinnerAdapter) {
        // Same pattern as setCategorySpinner for the second spinner, recording itemFilter and
        // using itemChanged to skip the first refilter.
        try {

            itemSpinner.setAdapter(advanceSpinnerAdapter);
            if (itemCategories.get(itemSpinner.getSelectedItemPosition()) != null) {
                itemText.setText(itemCategories.get(itemSpinner.getSelectedItemPosition()).getTitle());
            }

            itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentAdapter, View parentView, int position, long rowId) {
                    try {
                        Button spinner2 = (Button) findViewById(R.id.btnSpinner2);
                        spinner2.setText(itemSpinner.getItemAtPosition(position).toString());

                        // Reads the code at the same index as the adapter entry.
                        itemFilter = itemCategories.get(position).getCode();

                        if (itemChanged) {
                            if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                                filteredDataCategory();
                            } else if (viewMode == ItemGrouping.Item) {
                                filteredDataItem();
                            }
                        }
                        itemChanged = true;
                    } catch (Exception ex) {
                        FileLogger.logException("setAdvanceSpinner2 - onItemSelected", ex, getClass().getSimpleName());
                    }
                }

                public void onNothingSelected(AdapterView<?> parentAdapter) {
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("setAdvanceSpinner2", ex, getClass().getSimpleName());
        }
    }

    /**
     * Sets the status spinner and a listener that hands every selection, including the first, to
     * onStatusSelected, which refilters each time.
     */
    public final void setStatusSpinner(ArrayAdapter<String> advanceSpinnerAdapter) {
        try {
            // Apply the adapter to the status spinner
            statusSpinner.setAdapter(advanceSpinnerAdapter);

            if (statusCategories.get(statusSpinner.getSelectedItemPosition()) != null) {
                statusText.setText(statusCategories.get(statusSpinner.getSelectedItemPosition()).getTitle());
            }

            // Status spinner item selected listener
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentAdapter, View parentView, int position, long rowId) {

                    try {
                        onStatusSelected(position);

                    } catch (Exception ex) {
                        FileLogger.logException("setAdvanceSpinner3 - onItemSelected", ex, getClass().getSimpleName());
                    }
                }

                public void onNothingSelected(AdapterView<?> parentAdapter) {
                }
            });

        } catch (Exception ex) {
            FileLogger.logException("setAdvanceSpinner3", ex, getClass().getSimpleName());
        }
    }
    // endregion Spinner

    // Initialize Section
    //endregion

    //region Setup of Brand/Item
    public final void setHeaderTextForBrand() {
        // Switches to the category view: Item view returns to Brand or Line per categoryLevel. It
        // then sets the header for category columns, shows the items menu entry, hides the brands
        // entry, and refilters.
        try {
            // Only Item view is changed; Brand and Line view stay as they are.
            if (viewMode == ItemGrouping.Item) {

                if (categoryLevel == SalesGrouping.Brand)
                    viewMode = ItemGrouping.Brand;
                else if (categoryLevel == SalesGrouping.Line)
                    viewMode = ItemGrouping.Line;
            }

            LinearLayout titleLayout = findViewById(R.id.linTitle);
            // Weight sum 11 with the quantity header hidden fits the three category columns; Item
            // view uses 14 with quantity shown.
            titleLayout.setWeightSum(11f);

            TextView qtyText = findViewById(R.id.txtQty);
            qtyText.setVisibility(View.GONE);

            TextView brandText = findViewById(R.id.txtBrand);
            if (viewMode == ItemGrouping.Brand) {
                brandText.setText(getString(R.string.LblText_Brand));
            } else if (viewMode == ItemGrouping.Line) {
                brandText.setText(getString(R.string.LblText_Line));
            }

            TextView facingmrpText = findViewById(R.id.txtFacingOrMrp);
            facingmrpText.setText(getString(R.string.AdvList_Facing));

            ImageView cameraButton = findViewById(R.id.imageView2);
            cameraButton.setVisibility(View.GONE);

            // 125 = brands button, 126 = items button
            footerToolbar.getMenu().findItem(125).setVisible(false);
            // Only the menu entry that switches to the other view stays visible.
            footerToolbar.getMenu().findItem(126).setVisible(true);

            // viewMode is Brand or Line by now whenever categoryLevel is set, so
            // filteredDataCategory is what runs.
            if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                filteredDataCategory();
            } else if (viewMode == ItemGrouping.Item) {
                filteredDataItem();
            }

        } catch (Exception ex) {
            FileLogger.logException("setHeaderTextForBrand", ex, getClass().getSimpleName());
        }
    }

    /**
     * Switches to Item view: sets a 14 weight header with the quantity, Items and RSP titles,
     * shows the camera image header, swaps the two menu entries, and refilters the item list.
     */
    public final void setHeaderTextForItem() {
        try {

            if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line)
                viewMode = ItemGrouping.Item;

            LinearLayout titleLayout = findViewById(R.id.linTitle);
            // The extra weight leaves room for the quantity column that item rows show.
            titleLayout.setWeightSum(14f);

            TextView qtyText = findViewById(R.id.txtQty);
            qtyText.setVisibility(View.VISIBLE);

            TextView brandText = findViewById(R.id.txtBrand);
            brandText.setText(getString(R.string.LblText_Items));

            TextView facingmrpText = findViewById(R.id.txtFacingOrMrp);
            facingmrpText.setText(getString(R.string.LblText_RSP));

            ImageView cameraButton = findViewById(R.id.imageView2);
            cameraButton.setVisibility(View.VISIBLE);

            footerToolbar.getMenu().findItem(125).setVisible(true);
            footerToolbar.getMenu().findItem(126).setVisible(false);

            // After the switch above, viewMode is Item whenever it was Brand, Line or Item, so
            // filteredDataItem is what runs.
            if (viewMode == ItemGrouping.Brand) {
                filteredDataCategory();
            } else if (viewMode == ItemGrouping.Item) {
                filteredDataItem();
            }

        } catch (Exception ex) {
            FileLogger.logException("setHeaderTextForItem", ex, getClass().getSimpleName());
        }
    }
    //endregion

    //region Load Category/Item
    public final void loadStockCheckData() {

        // Reloads both row lists for the current customer and location, whatever the view, and
        // then filters and shows the one for viewMode.
        try {
            itemRows.clear();
            brandRows.clear();

            // With no language set, or English, items display ItemDescription with
            // ItemDescriptionA as fallback and the raw field gets ItemDescriptionA; other
            // languages swap the two columns.
            String itemTitle = "ItemDescriptionA";
            String itemTitle1 = "ItemDescription";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemTitle1 = "ItemDescriptionA";
                itemTitle = "ItemDescription";
            }

            // The category query gets 1 for the Brand level and 2 for the Line level.
            int categorylv = 0;
            if (categoryLevel == SalesGrouping.Brand) {
                categorylv = 1;
            } else if (categoryLevel == SalesGrouping.Line) {
                categorylv = 2;
            }

            // Both queries use the session's customer id and the current locationId; a null cursor
            // just leaves that list empty.
            Cursor brandList = stockRepository.getStockCheckByCategory(categorylv, CustomerSession.getCustomerId(), locationId);
            Cursor itemList = stockRepository.getStockCheckByItems(CustomerSession.getCustomerId(), locationId);
            BrandStockRow brandRow;
            ItemStockRow itemRow;

            if (brandList != null) {
                if (brandList.moveToFirst()) {
                    do {
                        brandRow = new BrandStockRow();
                        brandRow.setCategoryNumber(brandList.getString(brandList.getColumnIndex("CategoryNumber")));
                        brandRow.setCategoryCode(brandList.getString(brandList.getColumnIndex("CategoryCode")));
                        brandRow.setCategoryDescription(brandList.getString(brandList.getColumnIndex("CategoryDescription")));
                        brandRow.setMerchLocationId(brandList.getString(brandList.getColumnIndex("MerchLocationID")));
                        // Category amounts are read as strings and parsed by
                        // AppUtils.convertStringToDouble.
                        brandRow.setTotalQtyBefore(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("TotalQtyBefore"))));
                        brandRow.setTotalFacingBefore(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("TotalFacingBefore"))));
                        brandRow.setMRP(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("MRP"))));
                        brandRow.setTotalExpiryQty(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("TotalExpiryQty"))));
                        brandRow.setCmp1Name(brandList.getString(brandList.getColumnIndex("Cmp1Name")));
                        brandRow.setCmp1TotalFacing(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("Cmp1TotalFacing"))));
                        brandRow.setCmp1Mrp(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("Cmp1MRP"))));
                        brandRow.setCmp2Name(brandList.getString(brandList.getColumnIndex("Cmp2Name")));
                        brandRow.setCmp2TotalFacing(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("Cmp2TotalFacing"))));
                        brandRow.setCmp2Mrp(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("Cmp2MRP"))));
                        brandRow.setCmpOther(brandList.getString(brandList.getColumnIndex("CmpOther")));
                        brandRow.setCmpOtherTotalFacing(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("CmpOtherTotalFacing"))));
                        brandRow.setCmpOtherMrp(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("CmpOtherMRP"))));
                        brandRow.setCmpPromotion(brandList.getString(brandList.getColumnIndex("CmpPromotion")));
                        brandRow.setPickQty(AppUtils.convertStringToDouble(brandList.getString(brandList.getColumnIndex("PickQty"))));
                        brandRow.setInvCheckFlag(brandList.getString(brandList.getColumnIndex("InvCheckFlag")));
                        brandRow.setStockChkOtherItems(brandList.getString(brandList.getColumnIndex("StockChkOtherItems")));
                        // Every loaded row starts unselected, and only selected rows are saved on
                        // Done.
                        brandRow.setSelected(false);

                        brandRows.add(brandRow);

                    } while (brandList.moveToNext());
                }
                brandList.close();
            }

            if (itemList != null) {
                if (itemList.moveToFirst()) {
                    do {
                        itemRow = new ItemStockRow();

                        itemRow.setItemNumber(itemList.getString(itemList.getColumnIndex("ItemNumber")));
                        itemRow.setItemCode(itemList.getString(itemList.getColumnIndex("ItemCode")));
                        // Display description: the chosen column, or the fallback column when it
                        // is null or empty.
                        if (itemList.getString(itemList.getColumnIndex(itemTitle)) != null && itemList.getString(itemList.getColumnIndex(itemTitle)).length() != 0)
                            itemRow.setItemDescription(itemList.getString(itemList.getColumnIndex(itemTitle)));
                        else
                            itemRow.setItemDescription(itemList.getString(itemList.getColumnIndex(itemTitle1)));
                        itemRow.setItemDescriptionRaw(itemList.getString(itemList.getColumnIndex(itemTitle1)));
                        // Column names are built from the configured levels, so primary level 1
                        // reads CategoryCode1 and secondary level 2 reads CategoryCode2.
                        itemRow.setBrandCode(itemList.getString(itemList.getColumnIndex("CategoryCode" + LocationConfig.getPrimaryLevel())));
                        itemRow.setLineCode(itemList.getString(itemList.getColumnIndex("CategoryCode" + LocationConfig.getSecondaryLevel())));
                        // The hierarchy id columns must exist in the cursor, but ItemStockRow
                        // keeps nothing from them.
                        itemRow.setHierarchyId1(itemList.getString(itemList.getColumnIndex("HierarchyID1")));
                        itemRow.setHierarchyId2(itemList.getString(itemList.getColumnIndex("HierarchyID2")));
                        itemRow.setHierarchyCode(itemList.getString(itemList.getColumnIndex("HierarchyCode")));
                        itemRow.setMerchLocationId(itemList.getString(itemList.getColumnIndex("MerchLocationID")));
                        // Item amounts are read directly with Cursor.getDouble.
                        itemRow.setTotalQtyBefore(itemList.getDouble(itemList.getColumnIndex("TotalQtyBefore")));
                        itemRow.setTotalFacingBefore(itemList.getDouble(itemList.getColumnIndex("TotalFacingBefore")));
                        itemRow.setUnitsOfMeasure(itemList.getString(itemList.getColumnIndex("UnitsOfMeasure")));
                        itemRow.setMRP(itemList.getDouble(itemList.getColumnIndex("MRP")));
                        itemRow.setTotalExpiryQty(itemList.getDouble(itemList.getColumnIndex("TotalExpiryQty")));
                        itemRow.setCmp1Name(itemList.getString(itemList.getColumnIndex("Cmp1Name")));
                        itemRow.setCmp1TotalFacing(itemList.getDouble(itemList.getColumnIndex("Cmp1TotalFacing")));
                        itemRow.setCmp1MRP(itemList.getDouble(itemList.getColumnIndex("Cmp1MRP")));
                        itemRow.setCmp2Name(itemList.getString(itemList.getColumnIndex("Cmp2Name")));
                        itemRow.setCmp2TotalFacing(itemList.getDouble(itemList.getColumnIndex("Cmp2TotalFacing")));
                        itemRow.setCmp2MRP(itemList.getDouble(itemList.getColumnIndex("Cmp2MRP")));
                        itemRow.setCmpOtherName(itemList.getString(itemList.getColumnIndex("CmpOther")));
                        itemRow.setCmpOtherTotalFacing(itemList.getDouble(itemList.getColumnIndex("CmpOtherTotalFacing")));
                        itemRow.setCmpOtherMRP(itemList.getDouble(itemList.getColumnIndex("CmpOtherMRP")));
                        // Read for symmetry with the category rows; the item setter keeps nothing.
                        itemRow.setCmpPromotion(itemList.getString(itemList.getColumnIndex("CmpPromotion")));
                        itemRow.setPickQty(itemList.getDouble(itemList.getColumnIndex("PickQty")));
                        itemRow.setInvCheckFlag(itemList.getString(itemList.getColumnIndex("InvCheckFlag")));
                        itemRow.setStockChkOtherItems(itemList.getString(itemList.getColumnIndex("StockChkOtherItems")));
                        itemRow.setSelected(false);

                        itemRows.add(itemRow);
                    } while (itemList.moveToNext());
                }
                itemList.close();
            }

            // Brand, Line and Item modes rebuild the list here.
            if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                filteredDataCategory();
            } else if (viewMode == ItemGrouping.Item) {
                filteredDataItem();
            }


        } catch (Exception ex) {
            FileLogger.logException("loadStockCheckData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Applies statusFilterPair to one category row and returns the row when it passes, or null
     * otherwise. An InvCheckFlag pair keeps rows whose flag equals the pair's second value. A
     * MerchLocationID pair keeps rows whose MerchLocationID is not "-1" and whose ten amounts are
     * not all zero.
     */
    public final BrandStockRow filterBrand(BrandStockRow data) {
        try {
            // For example a pair of InvCheckFlag and "0" keeps a row with flag "0" and drops one
            // with "1" or null.
            if (statusFilterPair[0].equals("InvCheckFlag")) {
                if (statusFilterPair[1].equals("1")) {
                    if (data.getInvCheckFlag().equals("1")) return data;
                } else if (statusFilterPair[1].equals("0")) {
                    if (data.getInvCheckFlag().equals("0")) return data;
                }
            } else if (statusFilterPair[0].equals("MerchLocationID")) {
                // For example a row with MerchLocationID "5" and only Cmp2MRP at 3.5 is kept,
                // while MerchLocationID "-1" drops the row whatever its amounts. The pair's second
                // value is not read in this branch.
                if (!data.getMerchLocationId().equals("-1")) {
                    if (data.getTotalQtyBefore() == 0d && data.getTotalFacingBefore() == 0d
                            && data.getMRP() == 0d && data.getCmp1TotalFacing() == 0d
                            && data.getCmp1MRP() == 0d && data.getCmp2TotalFacing() == 0d
                            && data.getCmp2MRP() == 0d && data.getCmpOtherTotalFacing() == 0d
                            && data.getCmpOtherMRP() == 0d && data.getTotalExpiryQty() == 0d) {
                        // nothing was taken for this row
                    } else {
                        return data;
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("filterStatusDataCategory", ex, getClass().getSimpleName());
        }
        // Any exception, such as a null pair or a null flag, is logged and the row is dropped.
        return null;
    }

    /**
     * Same status rule as filterBrand, applied to an item row: InvCheckFlag pairs compare the
     * flag, and the MerchLocationID pair needs a MerchLocationID other than "-1" and at least one
     * non-zero amount.
     */
    public final ItemStockRow filterItem(ItemStockRow data) {
        try {
            if (statusFilterPair[0].equals("InvCheckFlag")) {
                if (statusFilterPair[1].equals("1")) {
                    if (data.getInvCheckFlag().equals("1")) return data;
                } else if (statusFilterPair[1].equals("0")) {
                    if (data.getInvCheckFlag().equals("0")) return data;
                }
            } else if (statusFilterPair[0].equals("MerchLocationID")) {
                if (!data.getMerchLocationId().equals("-1")) {
                    if (data.getTotalQtyBefore() == 0d && data.getTotalFacingBefore() == 0d
                            && data.getMRP() == 0d && data.getCmp1TotalFacing() == 0d
                            && data.getCmp1MRP() == 0d && data.getCmp2TotalFacing() == 0d
                            && data.getCmp2MRP() == 0d && data.getCmpOtherTotalFacing() == 0d
                            && data.getCmpOtherMRP() == 0d && data.getTotalExpiryQty() == 0d) {
                        // nothing was taken for this row
                    } else {
                        return data;
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("filterStatusDataItem", ex, getClass().getSimpleName());
        }
        return null;
    }

    public final void filteredDataCategory() {
        // show data brands
        // filteredData is shown in the list view, fieldData always stays as the full data
        if (brandRows == null) return;
        // Builds the category list to show. Only searchText and statusFilter apply here; the
        // spinner codes in brandFilter and itemFilter are not used for category rows.
        ArrayList<BrandStockRow> filteredData = new ArrayList<>();
        BrandStockRow filteredStockRow;
        try {
            filteredData.clear();
            // local copy where "All" counts as no status filter
            String statusFilter = this.statusFilter;
            if (statusFilter.equals(getString(R.string.Msg_All))) {
                statusFilter = "0";
            }

            ArrayList<BrandStockRow> fieldData = brandRows;

            for (int i = 0; i < fieldData.size(); i++) {
                BrandStockRow line = fieldData.get(i);

                // No text and no status: nothing is added to the copy, and the full list is shown
                // below.
                if (searchText.equals("") && statusFilter.equals("0")) {
                    // no filter, the full data is shown
                } else if (!searchText.equals("") && !statusFilter.equals("0")) {
                    // Text and status: the row must contain the text, ignoring case, in its
                    // description or code, and also pass filterBrand.
                    if (line.getCategoryDescription().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getCategoryCode().toUpperCase().contains(searchText.toString().toUpperCase())) {
                        filteredStockRow = filterBrand(line);
                        if (filteredStockRow != null)
                            filteredData.add(filteredStockRow);
                    }
                } else if ((line.getCategoryDescription().toUpperCase().contains(searchText.toString().toUpperCase())
                        || line.getCategoryCode().toUpperCase().contains(searchText.toString().toUpperCase())) && !searchText.equals("") ||
                        !statusFilter.equals("0")) {
                    // Exactly one filter is set here. A status filter keeps rows that pass
                    // filterBrand; a text filter keeps rows whose description or code contains it.
                    // For example "co" keeps a row described "Cola".
                    if (!statusFilter.equals("0")) {
                        filteredStockRow = filterBrand(line);
                        if (filteredStockRow != null)
                            filteredData.add(filteredStockRow);
                    } else {
                        filteredData.add(line);
                    }
                }
            }

            // The full list is shown only when neither filter is set; otherwise the filtered copy,
            // which can be empty.
            if (!searchText.equals("") || !statusFilter.equals("0"))
                setListAdapter(filteredData, itemRows);
            else
                setListAdapter(fieldData, itemRows);
        } catch (Exception ex) {
            FileLogger.logException("filteredDataCategory", ex, getClass().getSimpleName());
        }
    }

    public final void filteredDataItem() {
        // show data items
        // filteredData is shown in the list view, fieldData always stays as the full data
        if (itemRows == null) return;
        // Builds the item list to show from search text, both category codes and status. The
        // branches below are tried in order and the first whose set of active filters matches
        // decides the row.
        ArrayList<ItemStockRow> filteredData = new ArrayList<>();
        String brandCode = "";
        String lineCode = "";
        String hierarchyCode = "";
        ItemStockRow filteredStockRow;
        try {
            filteredData.clear();
            // local copies where "All" counts as no filter
            String brandFilter = this.brandFilter;
            String itemFilter = this.itemFilter;

            // "All" from a spinner counts as no filter; only these local copies change.
            if (brandFilter.equals(getString(R.string.Msg_All))) {
                brandFilter = "0";
            }
            if (itemFilter.equals(getString(R.string.Msg_All))) {
                itemFilter = "0";
            }
            // statusFilter has no local copy here, so "All" is written back into the field itself
            // as "0".
            if (statusFilter.equals(getString(R.string.Msg_All))) {
                statusFilter = "0";
            }

            // fieldData is the shared full list; only filteredData is built per call.
            ArrayList<ItemStockRow> fieldData = itemRows;

            for (int i = 0; i < fieldData.size(); i++) {
                ItemStockRow line = fieldData.get(i);

                // Only the codes for the current hierarchy mode are filled, and the others keep
                // their empty start. So in mode 0 only the exact brand and line comparisons can
                // match a non-empty filter, and in mode 1 only the hierarchy prefix tests can.
                if (LocationConfig.getHierarchyMode() == 0) {
                    if (line.getBrandCode() != null) {
                        // Single quotes are removed before comparing, so a stored "'12'" matches
                        // the filter "12".
                        brandCode = line.getBrandCode().replace("\'", "");
                    } else brandCode = "";

                    if (line.getLineCode() != null) {
                        lineCode = line.getLineCode().replace("\'", "");
                    } else lineCode = "";
                } else {
                    // In mode 1 a filter matches by prefix: with hierarchy code "0102", filter
                    // "01" matches and "02" does not.
                    if (line.getHierarchyCode() != null) {
                        hierarchyCode = line.getHierarchyCode().replace("\'", "");
                    } else hierarchyCode = "";
                }

                // The text test, repeated in the branches below, looks for the query in the
                // display description, item code or raw description, ignoring case.
                if (searchText.equals("") && brandFilter.equals("0") && itemFilter.equals("0") && statusFilter.equals("0")) {
                    // no filter, the full data is shown
                } else if (!searchText.equals("") && !brandFilter.equals("0") && !itemFilter.equals("0") && !statusFilter.equals("0")) {
                    // All four filters set: the row needs a text match and both category codes,
                    // and must pass filterItem.
                    if ((line.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))
                            && (brandCode.equals(brandFilter) && lineCode.equals(itemFilter)
                            || hierarchyCode.startsWith(brandFilter) && hierarchyCode.startsWith(itemFilter))) {
                        filteredStockRow = filterItem(line);
                        if (filteredStockRow != null)
                            filteredData.add(line);
                    }
                } else if (!searchText.equals("") && !itemFilter.equals("0") && !brandFilter.equals("0")) {
                    // Text with both category codes and no status: no filterItem call is made.
                    if ((line.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))
                            && ((lineCode.equals(itemFilter) && brandCode.equals(brandFilter))
                            || hierarchyCode.startsWith(brandFilter) && hierarchyCode.startsWith(itemFilter))) {
                        filteredData.add(line);
                    }
                } else if (!searchText.equals("") && !brandFilter.equals("0") && !statusFilter.equals("0")) {
                    if ((line.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))
                            && ((brandCode.equals(brandFilter) || hierarchyCode.startsWith(brandFilter)))) {
                        filteredStockRow = filterItem(line);
                        if (filteredStockRow != null)
                            filteredData.add(line);
                    }
                } else if (!searchText.equals("") && !itemFilter.equals("0") && !statusFilter.equals("0")) {
                    if (((line.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))
                            && (lineCode.equals(itemFilter) || hierarchyCode.startsWith(itemFilter)))) {
                        filteredStockRow = filterItem(line);
                        if (filteredStockRow != null)
                            filteredData.add(line);
                    }
                } else if (!brandFilter.equals("0") && !itemFilter.equals("0") && !statusFilter.equals("0")) {
                    // Both category codes and a status, without text.
                    if (((brandCode.equals(brandFilter) || hierarchyCode.startsWith(brandFilter))
                            && ((lineCode.equals(itemFilter) || hierarchyCode.startsWith(itemFilter))))) {
                        filteredStockRow = filterItem(line);
                        if (filteredStockRow != null)
                            filteredData.add(line);
                    }
                } else if (!searchText.equals("") && !brandFilter.equals("0")) {
                    if ((line.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))
                            && ((brandCode.equals(brandFilter) || hierarchyCode.startsWith(brandFilter)))) {
                        filteredData.add(line);
                    }
                } else if (!searchText.equals("") && !itemFilter.equals("0")) {
                    if ((line.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))
                            && (lineCode.equals(itemFilter) || hierarchyCode.startsWith(itemFilter))) {
                        filteredData.add(line);
                    }
                } else if (!searchText.equals("") && !statusFilter.equals("0")) {
                    if (((line.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase())
                            || line.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase())))) {
                        filteredStockRow = filterItem(line);
                        if (filteredStockRow != null)
                            filteredData.add(line);
                    }
                } else if (!brandFilter.equals("0") && !itemFilter.equals("0")) {
                    // Both category codes only: mode 0 needs brand and line equal to the filters,
                    // mode 1 needs the hierarchy code to start with both.
                    if (brandCode.equals(brandFilter) && lineCode.equals(itemFilter)
                            || hierarchyCode.startsWith(brandFilter) && hierarchyCode.startsWith(itemFilter)) {
                        filteredData.add(line);
                    }
                } else if (!brandFilter.equals("0") && !statusFilter.equals("0")) {
                    if ((brandCode.equals(brandFilter) || hierarchyCode.startsWith(brandFilter))) {
                        filteredStockRow = filterItem(line);
                        if (filteredStockRow != null)
                            filteredData.add(line);
                    }
                } else if (!itemFilter.equals("0") && !statusFilter.equals("0")) {
                    if ((lineCode.equals(itemFilter) || hierarchyCode.startsWith(itemFilter))) {
                        filteredStockRow = filterItem(line);
                        if (filteredStockRow != null)
                            filteredData.add(line);
                    }
                } else if ((line.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase())
                        || line.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase())
                        || line.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase())) && !searchText.equals("")
                        || (brandCode.equals(brandFilter) || hierarchyCode.startsWith(brandFilter)) || (lineCode.equals(itemFilter) || hierarchyCode.startsWith(itemFilter))
                        || !statusFilter.equals("0")) {
                    // Reached only when exactly one filter is set. A status filter keeps rows that
                    // pass filterItem; otherwise a row is kept when the text or one of the code
                    // tests on this line's condition matches.
                    if (!statusFilter.equals("0")) {
                        filteredStockRow = filterItem(line);
                        if (filteredStockRow != null)
                            filteredData.add(line);
                    } else {
                        filteredData.add(line);
                    }
                }
            }

            // The full list is shown only when no filter is set; otherwise the filtered copy. The
            // category list is passed along unchanged.
            if (!searchText.equals("") || !brandFilter.equals("0") || !itemFilter.equals("0") || !statusFilter.equals("0"))
                setListAdapter(brandRows, filteredData);
            else
                setListAdapter(brandRows, fieldData);
        } catch (Exception ex) {
            FileLogger.logException("filteredDataItem", ex, getClass().getSimpleName());
        }
    }

    /**
     * Maps statusLabel to the column and value pair that filterBrand and filterItem test; a label
     * matching no case leaves both elements null.
     */
    public final String[] filterStatus() {
        String[] statusFilter = new String[2];

        try {
            // The match is on the displayed title, so the Stock Taken case applies only when the
            // Msg_StockTaken string reads exactly "Stock Taken".
            switch (statusLabel) {
                case "Inv Check":
                    statusFilter[0] = "InvCheckFlag";
                    statusFilter[1] = "1";
                    break;
                case "Others":
                    statusFilter[0] = "InvCheckFlag";
                    statusFilter[1] = "0";
                    break;
                // Stock Taken tests MerchLocationID; its "-1" value is not read by the filters.
                case "Stock Taken":
                    statusFilter[0] = "MerchLocationID";
                    statusFilter[1] = "-1";
                    break;
            }
        } catch (Exception ex) {
            FileLogger.logException("filterStatus", ex, getClass().getSimpleName());
        }
        return statusFilter;
    }

    /**
     * Builds a new adapter over the given lists and sets it on the list view; the adapter keeps
     * only the list matching viewMode.
     */
    public final void setListAdapter(ArrayList<BrandStockRow> brandRow, ArrayList<ItemStockRow> itemRow) {
        try {
            StockCheckAdapter stockCheckAdapter = new StockCheckAdapter(this, R.layout.merchandise_stock_chk_list, brandRow, itemRow);
            stockList.setAdapter(stockCheckAdapter);

        } catch (Exception ex) {
            FileLogger.logException("setAdapter", ex, getClass().getSimpleName());
        }
    }

    // Load Category/Item Section
    //endregion

    //region Mapping Save Section
    public final void mapStockCheckCategory() {
        // Rebuilds brandMap from the full category list. A row is saved only when it is selected
        // and has StockChkOtherItems "1", InvCheckFlag "1", or a MerchLocationID other than "-1"
        // with a pick quantity above zero.
        try {
            // Cleared first so rows saved for an earlier location do not carry over.
            brandMap.clear();
            HashMap<String, String> brandDetailMap;

            for (BrandStockRow item : brandRows) {

                // For example flags "0" and "0", MerchLocationID "7" and pick 2.0 pass this test;
                // the same row with MerchLocationID "-1" is skipped.
                if (!(item.getStockChkOtherItems().equals("1") || item.getInvCheckFlag().equals("1") || (!item.getMerchLocationId().equals("-1") && item.getPickQty() > 0)))
                    continue;

                // Rows that pass the test are still skipped unless selected is true.
                if (!item.getSelected()) continue;

                brandDetailMap = new HashMap<>();
                // Numbers are stored through String.valueOf, so a pick of 2 becomes "2.0", and a
                // null competitor name becomes "null".
                brandDetailMap.put("TotalQtyBefore", String.valueOf(item.getTotalQtyBefore()));
                brandDetailMap.put("TotalFacingBefore", String.valueOf(item.getTotalFacingBefore()));
                brandDetailMap.put("MRP", String.valueOf(item.getMRP()));
                brandDetailMap.put("TotalExpiryQty", String.valueOf(item.getTotalExpiryQty()));
                brandDetailMap.put("Cmp1Name", String.valueOf(item.getCmp1Name()));
                brandDetailMap.put("Cmp1TotalFacing", String.valueOf(item.getCmp1TotalFacing()));
                brandDetailMap.put("Cmp1MRP", String.valueOf(item.getCmp1MRP()));
                brandDetailMap.put("Cmp2Name", String.valueOf(item.getCmp2Name()));
                brandDetailMap.put("Cmp2TotalFacing", String.valueOf(item.getCmp2TotalFacing()));
                brandDetailMap.put("Cmp2MRP", String.valueOf(item.getCmp2MRP()));
                brandDetailMap.put("CmpOtherName", String.valueOf(item.getCmpOther()));
                brandDetailMap.put("CmpOtherTotalFacing", String.valueOf(item.getCmpOtherTotalFacing()));
                brandDetailMap.put("CmpOtherMRP", String.valueOf(item.getCmpOtherMRP()));
                brandDetailMap.put("CmpPromotion", String.valueOf(item.getCmpPromotion()));
                brandDetailMap.put("PickQty", String.valueOf(item.getPickQty()));
                brandDetailMap.put("StockChkOtherItems", item.getStockChkOtherItems());
                brandDetailMap.put("InvCheckFlag", item.getInvCheckFlag());
                brandDetailMap.put("MerchLocationID", item.getMerchLocationId());

                // The category number becomes the key, so two rows with the same number keep only
                // the later one. A non-numeric number throws, which ends the whole mapping with
                // the rows mapped so far.
                int brandId = Integer.valueOf(item.getCategoryNumber());
                brandMap.put(brandId, brandDetailMap);
            }
        } catch (Exception ex) {
            FileLogger.logException("mapStockCheckCategory", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds itemMap from the full item list with the same save rule as mapStockCheckCategory.
     * It also stores UnitsOfMeasure and does not store CmpPromotion.
     */
    public final void mapStockCheckItem() {
        try {
            itemMap.clear();
            HashMap<String, String> itemDetailMap;

            for (ItemStockRow item : itemRows) {

                if (!(item.getStockChkOtherItems().equals("1") || item.getInvCheckFlag().equals("1") || (!item.getMerchLocationId().equals("-1") && item.getPickQty() > 0)))
                    continue;

                if (!item.getSelected()) continue;

                itemDetailMap = new HashMap<>();
                itemDetailMap.put("TotalQtyBefore", String.valueOf(item.getTotalQtyBefore()));
                itemDetailMap.put("TotalFacingBefore", String.valueOf(item.getTotalFacingBefore()));
                // String.valueOf turns a null unit into "null".
                itemDetailMap.put("UnitsOfMeasure", String.valueOf(item.getUnitsOfMeasure()));
                itemDetailMap.put("MRP", String.valueOf(item.getMRP()));
                itemDetailMap.put("TotalExpiryQty", String.valueOf(item.getTotalExpiryQty()));
                itemDetailMap.put("Cmp1Name", String.valueOf(item.getCmp1Name()));
                itemDetailMap.put("Cmp1TotalFacing", String.valueOf(item.getCmp1TotalFacing()));
                itemDetailMap.put("Cmp1MRP", String.valueOf(item.getCmp1MRP()));
                itemDetailMap.put("Cmp2Name", String.valueOf(item.getCmp2Name()));
                itemDetailMap.put("Cmp2TotalFacing", String.valueOf(item.getCmp2TotalFacing()));
                itemDetailMap.put("Cmp2MRP", String.valueOf(item.getCmp2MRP()));
                itemDetailMap.put("CmpOtherName", String.valueOf(item.getCmpOtherName()));
                itemDetailMap.put("CmpOtherTotalFacing", String.valueOf(item.getCmpOtherTotalFacing()));
                itemDetailMap.put("CmpOtherMRP", String.valueOf(item.getCmpOtherMRP()));
                itemDetailMap.put("PickQty", String.valueOf(item.getPickQty()));
                itemDetailMap.put("StockChkOtherItems", item.getStockChkOtherItems());
                itemDetailMap.put("InvCheckFlag", item.getInvCheckFlag());
                itemDetailMap.put("MerchLocationID", item.getMerchLocationId());

                // The item number becomes the key; a repeated number keeps only the later row.
                int itemId = Integer.valueOf(item.getItemNumber());
                itemMap.put(itemId, itemDetailMap);
            }
        } catch (Exception ex) {
            FileLogger.logException("mapStockCheckItem", ex, getClass().getSimpleName());
        }

    }

    /**
     * Rebuilds expiryMap from the shared MerchandiseStockDetailsExpiry.expiryList, keyed 1, 2, 3
     * and so on in list order.
     */
    public final void mapStockExpiry() {
        try {
            expiryMap.clear();
            HashMap<String, String> expiryDetailMap;
            int expiryId = 1;

            for (MerchandiseStockDetailsExpiry.ExpiryItem item : MerchandiseStockDetailsExpiry.expiryList) {

                expiryDetailMap = new HashMap<>();
                expiryDetailMap.put("ItemNumber", String.valueOf(item.getItemNumber()));
                expiryDetailMap.put("ExpiryQty", String.valueOf(item.getExpiryQty()));
                expiryDetailMap.put("ExpiryDate", String.valueOf(item.getExpiryDate()));
                expiryDetailMap.put("BatchNo", String.valueOf(item.getBatchNo()));
                // Only the reason goes through AppUtils.nullToEmpty; the other fields use
                // String.valueOf.
                expiryDetailMap.put("ExpiryReason", AppUtils.nullToEmpty(item.getExpiryReason()));
                // Every expiry entry is tagged with the current locationId.
                expiryDetailMap.put("MerchLocationID", String.valueOf(locationId));

                expiryMap.put(expiryId, expiryDetailMap);
                expiryId++;

            }
        } catch (Exception ex) {
            FileLogger.logException("mapStockExpiry", ex, getClass().getSimpleName());
        }

    }

    /**
     * Finishes the current location. With no rows in either full list it moves on without asking;
     * otherwise a confirmation dialog saves on Yes and stays on No.
     */
    public void onBtnDone() {
        try {
            // The check uses the full lists, not the filtered ones or the selected rows.
            if (brandRows.size() <= 0 && itemRows.size() <= 0) {
                moveToNextLocation();
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Changes))
                        .setMessage(getString(R.string.Msg_UpdateStock) + " - " + currentLocation.getName())
                        .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                FileLogger.writeLog("Update stock - Yes clicked", getClass().getSimpleName(), 3, "NAV");

                                AlertDialog ad = (AlertDialog) dialog;
                                // Disabling Yes keeps a second tap from running the save again
                                // while this handler runs.
                                ad.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                                // The three maps must be rebuilt before the writes below, which
                                // read them.
                                mapStockCheckCategory();
                                mapStockCheckItem();
                                mapStockExpiry();

                                // Category and item maps are written in one call and the expiry
                                // map in a second, both for the current locationId.
                                stockRepository.addOrUpdateStockCheck(MerchandiseStockCheck.this, brandMap, itemMap, locationId);
                                stockRepository.commitStockExpiryDtls(MerchandiseStockCheck.this, expiryMap, locationId);

                                // The next location is loaded only after both writes.
                                moveToNextLocation();
                            }
                        })
                        .setNegativeButton(getString(R.string.Msg_No), null)
                        .show();

            }
        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex, getClass().getSimpleName());
        }
    }
    // Mapping Save Section
    //endregion

    //region Button OnClick
    public void onBtnLocationDetails() {
        // Opens the location details screen with the current location under locationDetailKey,
        // with request code 0, only while the stock list is showing.
        try {
            if (stockImage.getVisibility() == View.GONE) {
                Bundle bundle = new Bundle();
                Intent toLocationDetails = new Intent(MerchandiseStockCheck.this, MerchandiseLocationDetails.class);
                bundle.putParcelable(locationDetailKey, currentLocation);
                toLocationDetails.putExtras(bundle);
                CommonMethodsV2.launchPendingIntent(this, toLocationDetails, 0);

            }
        } catch (Exception ex) {
            FileLogger.logException("btnLocationDetails", ex, getClass().getSimpleName());
        }
    }

    public void loadImage() {
        try {
            // Toggles between list and image. A visible title row means the list is showing, so
            // the list parts are hidden and the stored image is shown if there is one; otherwise
            // the list parts come back.
            if (titleLayout.getVisibility() == View.VISIBLE) {
                headerLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                stockList.setVisibility(View.GONE);

                // When no image is stored the image view stays hidden too. The title row is then
                // hidden, so the next call takes the else branch and restores the list.
                byte[] buffer = stockRepository.getStockCheckImage(locationId);
                if (buffer != null) {
                    // BitmapFactory.decodeByteArray gives null for bytes it cannot decode, which
                    // leaves the image view empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    stockImage.setImageBitmap(bitmap);
                    stockImage.setVisibility(View.VISIBLE);
                }

            } else {
                stockImage.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                stockList.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            FileLogger.logException("loadImage", ex, getClass().getSimpleName());
        }
    }

    /**
     * Advances to the next location or, after the last one, leaves the stock check.
     */
    public final void moveToNextLocation() {

        // For example with three locations, index 1 moves to 2 and reloads, while index 2 takes
        // the else branch. An empty stockList also takes the else branch, since 0 is not below -1.
        if (locationIndex < MerchandiseLocation.stockList.size() - 1) {
            locationIndex++;
            currentLocation = MerchandiseLocation.stockList.get(locationIndex);
            locationId = currentLocation.getLocationId();
            brandRows.clear();
            itemRows.clear();
            // The shared expiry entries and the captured image belong to the finished location, so
            // they are cleared before loading the next one.
            MerchandiseStockDetailsExpiry.expiryList.clear();
            imageBytes = new byte[1];

            // Filters, view mode and spinners are kept; only the rows are reloaded and refiltered.
            loadStockCheckData();
        } else {
            (new DbFieldReminder(this)).setFieldReminderToStockCheck(CustomerSession.getCustomerId());
            // The field reminder is set for the current customer before the pick list opens with
            // request code 0, and this screen then finishes.
            Intent toPickList = new Intent(MerchandiseStockCheck.this, MerchandisePickList.class);
            CommonMethodsV2.launchPendingIntent(this, toPickList, 0);
            finish();
        }
    }

    /**
     * Switches to the category view and resets the filters, doing nothing while the image is
     * showing.
     */
    public void onBtnBrands() {
        try {
            if (stockImage.getVisibility() == View.GONE) {
                // This first refilter runs with the old filters; the call at the end repeats it
                // with the reset ones.
                setHeaderTextForBrand();

                // The status choices are rebuilt for the new view, so Inv Check and Others drop
                // out in the category view.
                loadStatus();
                brandFilter = "0";
                itemFilter = "0";
                statusFilter = "0";

                // The lists are set to null and reloaded right away. In hierarchy mode 1 only the
                // first-level list is reloaded here, so itemCategories stays null until a
                // first-level choice or showFilterHierarchy rebuilds it.
                brandCategories = null;
                itemCategories = null;
                loadAdvanceSpinner();
                filteredDataCategory();
            }
        } catch (Exception ex) {
            FileLogger.logException("onBtnBrands", ex, getClass().getSimpleName());
        }
    }

    /**
     * Switches to Item view and resets the filters, doing nothing while the image is showing.
     */
    public void onBtnItems() {
        try {
            if (stockImage.getVisibility() == View.GONE) {
                // Switching first matters: the spinner loaders add category entries only when
                // viewMode is Item.
                setHeaderTextForItem();

                loadStatus();
                brandFilter = "0";
                itemFilter = "0";
                statusFilter = "0";

                brandCategories = null;
                itemCategories = null;
                // With viewMode now Item, the spinners receive the real category entries and the
                // status spinner gains Inv Check and Others.
                loadAdvanceSpinner();
                filteredDataItem();
            }
        } catch (Exception ex) {
            FileLogger.logException("onBtnItems", ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens the drop-down of the spinner that matches the tapped button.
     */
    public void btnSpinnerDropDown(View view) {
        try {
            if (view.getId() == R.id.btnSpinner1) {
                categorySpinner.performClick();
            } else if (view.getId() == R.id.btnSpinner2) {
                itemSpinner.performClick();
            } else if (view.getId() == R.id.btnSpinner3) {
                statusSpinner.performClick();
            }
        } catch (Exception ex) {
            FileLogger.logException("btnSpinnerDropDown", ex, getClass().getSimpleName());
        }
    }

    /**
     * Applies the status at the given spinner position: records its code and title, recomputes
     * statusFilterPair, updates the label and refilters.
     */
    public void onStatusSelected(int position) {
        try {
            // Reads by position, which relies on statusCategories and the status adapter sharing
            // their order.
            statusFilter = statusCategories.get(position).getCode();
            statusLabel = statusCategories.get(position).getTitle();
            // Must be computed before the refilter, which passes rows to filterBrand or
            // filterItem.
            statusFilterPair = filterStatus();
            String statusDescription = statusCategories.get(position).getDescription();
            statusText.setText(statusLabel);

            if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                filteredDataCategory();
            } else if (viewMode == ItemGrouping.Item) {
                filteredDataItem();
            }
        } catch (Exception ex) {
            FileLogger.logException("ProcessStatusItemSelected - onItemSelected", ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens the filter screen with no level preselected (-1).
     */
    public void showFilter() {
        showFilterHierarchy(-1);
    }

    /**
     * Opens the filter screen with the three category lists and the current choice of each. No
     * filter, or "All", is sent as the code of the list's first entry, and filter names the level
     * to open (-1, 1, 2 or 3).
     */
    public final void showFilterHierarchy(int filter) {
        try {
            ArrayList<String> selectedId = new ArrayList<>();

            // level1
            if (brandFilter.equals("0") || brandFilter.equals(getString(R.string.Msg_All))) {
                // Index 0 is always the "All" entry, since every loader adds it first.
                selectedId.add(brandCategories.get(0).getCode());
            } else {
                selectedId.add(brandFilter);
            }

            // level2
            if (itemFilter.equals("0") || itemFilter.equals(getString(R.string.Msg_All))) {
                // When the second list was reset to null, brandFilter is set to the first entry's
                // code and, in hierarchy mode 1, the second list is rebuilt before its first code
                // is read.
                if (itemCategories == null) {
                    brandFilter = brandCategories.get(0).getCode();
                    if (LocationConfig.getHierarchyMode() == 1) loadAdvanceSpinnerForHierarchy();
                }
                selectedId.add(itemCategories.get(0).getCode());
            } else {
                selectedId.add(itemFilter);
            }

            // status
            if (statusFilter.equals("0") || statusFilter.equals(getString(R.string.Msg_All))) {
                selectedId.add(statusCategories.get(0).getCode());
            } else {
                selectedId.add(statusFilter);
            }

            Intent toActivity = new Intent(MerchandiseStockCheck.this, FilterHierarchy.class);
            // The lists travel through the static FilterHierarchy.groupedCategories in the order
            // first level, second level, status; onActivityResult reads response ids 0, 1 and 2 in
            // the same order.
            FilterHierarchy.groupedCategories = new ArrayList<>();

            FilterHierarchy.groupedCategories.add(brandCategories);
            FilterHierarchy.groupedCategories.add(itemCategories);
            FilterHierarchy.groupedCategories.add(statusCategories);

            // The filter screen also receives the list count, hierarchy mode, selected codes and
            // level to open.
            toActivity.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
            toActivity.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getHierarchyMode());
            toActivity.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, selectedId);
            toActivity.putExtra(FilterHierarchy.selectedFilterKey, filter);// set level
            // Request code 2 routes the chosen filters back to onActivityResult.
            CommonMethodsV2.launchPendingIntent(this, toActivity, 2);

        } catch (Exception ex) {
            FileLogger.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
        }
    }

    /**
     * Each label opens the filter screen on its own level: 1 for the first category, 2 for the
     * second, 3 for status.
     */
    public void ontvSpnCategoryClick(View view) {
        switch (view.getId()) {
            case R.id.tvSpnCategory1:
                showFilterHierarchy(1);
                break;
            case R.id.tvSpnCategory2:
                showFilterHierarchy(2);
                break;
            case R.id.tvSpnStatus:
                showFilterHierarchy(3);
                break;
        }
    }
    // Button OnClick
    //endregion

    // OnResult Section
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results: 100 from the camera, 1 from the detail screen and 2 from the
        // filter screen. Any other code, or a result other than RESULT_OK, is ignored.
        try {
            // Code 100 is the camera, which writes cameraScren.png into
            // the app's files directory, the same name passed when it is launched.
            if (requestCode == 100 && resultCode == RESULT_OK) {
                File mExternalDir = getFilesDir();
                File file = new File(mExternalDir, "cameraScren.png");
                if (file.exists()) {
                    String imagefile = file.getAbsolutePath();
                    Bitmap bitmap = BitmapFactory.decodeFile(imagefile);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The image is compressed to JPEG at quality 60 in memory and stored for the
                    // current location only when the result is longer than one byte.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                    imageBytes = stream.toByteArray();
                    if (imageBytes.length > 1)
                        stockRepository.commitCapturedImage(imageBytes, locationId);
                }
            } else if (requestCode == 1 && resultCode == RESULT_OK) {
                if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                    filteredDataCategory();
                } else if (viewMode == ItemGrouping.Item) {
                    filteredDataItem();
                }
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                // Each response sets one filter by id: 0 the first level, 1 the second level, 2
                // the status. The matching entry's title goes to the label; the spinner selections
                // themselves are left as they were.
                ArrayList<FilterHierarchy.FilterResponse> filterResponse = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
                for (FilterHierarchy.FilterResponse response : filterResponse) {
                    switch (response.getId()) {
                        case 0:
                            brandFilter = response.getValue();
                            for (DbCategoryBase categoryBase : brandCategories) {
                                if (categoryBase.getCode().equals(brandFilter)) {
                                    categoryText.setText(categoryBase.getTitle());
                                    break;
                                }
                            }
                            // In hierarchy mode 1 a new first-level code rebuilds the second-level
                            // list for it.
                            if (LocationConfig.getHierarchyMode() == 1) loadAdvanceSpinnerForHierarchy();
                            break;
                        case 1:
                            itemFilter = response.getValue();
                            for (DbCategoryBase categoryBase : itemCategories) {
                                if (categoryBase.getCode().equals(itemFilter)) {
                                    itemText.setText(categoryBase.getTitle());
                                    break;
                                }
                            }
                            break;
                        case 2:
                            statusFilter = response.getValue();
                            for (DbCategoryBase categoryBase : statusCategories) {
                                if (categoryBase.getCode().equals(statusFilter)) {
                                    statusText.setText(categoryBase.getTitle());
                                    statusLabel = categoryBase.getTitle();
                                    String statusDescription = categoryBase.getDescription();
                                    break;
                                }
                            }
                            // The status pair used by filterBrand and filterItem is
                            // recomputed here and in onStatusSelected.
                            statusFilterPair = filterStatus();
                            break;
                    }
                }
                // The list is refiltered once after all responses are applied.
                if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
                    filteredDataCategory();
                } else if (viewMode == ItemGrouping.Item) {
                    filteredDataItem();
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("onActivityResult", ex, getClass().getSimpleName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // A first Back press (repeat count 0) hides the keypad if it is showing. Otherwise it
            // collapses an expanded search view and clears searchText. Either way it returns true,
            // so the key is consumed.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    Toolbar toolbar = findViewById(R.id.toolbar_header);
                    if (toolbar != null) {
                        if (toolbar.hasExpandedActionView()) {
                            toolbar.collapseActionView();
                            searchText = "";
                        }
                    }
                } else {
                    return false;
                }
                // Returning true keeps the default Back handling from closing the screen;
                // onSwipeRight closes it.
                return true;
            }
        } catch (Exception ex) {
            FileLogger.logException("onKeyDown", ex, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Launches the camera once the camera permission asked for with request code 2 is granted,
     * using the same file name and request code 100 as the menu.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // grantResults is checked for length first, since a cancelled request can return it
            // empty.
            if (grantResults.length > 0 && requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent camIntent = new Intent(MerchandiseStockCheck.this, XnappCamera.class);
                camIntent.putExtra(XnappCamera.imagePathExtra, "cameraScren.png");
                CommonMethodsV2.launchPendingIntent(MerchandiseStockCheck.this, camIntent, 100);
            }
        } catch (Exception ex) {
            FileLogger.logException("onRequestPermissionsResult", ex, getClass().getName());
        }
    }

    /**
     * Swiping left runs the same Done flow as the footer button.
     */
    @Override
    public void onSwipeLeft() {
        onBtnDone();
    }
    /**
     * Swiping right closes the screen without saving.
     */
    @Override
    public void onSwipeRight() {
        finish();
    }

    /**
     * Shows the status bar by swapping the fullscreen flags, then restores fullscreen after
     * AppConstants.statusBarDelay milliseconds.
     */
    public void onToggleStatusbar(View view) {
        try {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The TimerTask runs on the Timer's own thread, so the flags are changed back through
            // runOnUiThread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }
                    });
                }
            }, AppConstants.statusBarDelay);
        } catch (Exception ex) {
            FileLogger.logException("onToggleStatusbar", ex, getClass().getSimpleName());
        }
    }

    /**
     * Fills the one-click menu with four entries, ids 1 to 4, that onCustomMenuItemClick handles.
     */
    @Override
    public void populateOneClickMenu(Menu popup) {
        popup.clear();
        // Ids 1 to 4 are filter, planogram, camera and checklist, in that order.
        popup.add(1, 1, 1, R.string.TitleText_Filter);
        popup.add(1, 2, 1, R.string.TitleText_Pog);
        popup.add(1, 3, 1, R.string.LblText_Cam);
        popup.add(1, 4, 1, R.string.TitleText_CheckList);

        popup.findItem(1).setIcon(R.drawable.action_filter);
        popup.findItem(2).setIcon(R.drawable.action_plannogram);
        popup.findItem(3).setIcon(R.drawable.action_camera);
        popup.findItem(4).setIcon(R.drawable.action_checklist);
    }

    /**
     * Handles both the one-click entries (1 to 4) and the footer ids set up in onCreate, returning
     * false for any other id.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Entries 1 to 4 act only while the stored image is hidden.
            case 1:
                if (stockImage.getVisibility() == View.GONE)
                    showFilter();
                break;
            case 2:
                try {
                    if (stockImage.getVisibility() == View.GONE) {// Enable alone when listview is shown
                        Intent toPog = new Intent(MerchandiseStockCheck.this, MerchandisePlanogram.class);
                        toPog.putExtra(locationIdKey, locationId);
                        CommonMethodsV2.launchPendingIntent(this, toPog, 0);
                    }
                } catch (Exception ex) {
                    FileLogger.logException("onOptionsItemSelected", ex, getClass().getSimpleName());
                }
                break;
            case 3:
                if (stockImage.getVisibility() == View.GONE) {
                    // When the camera permission is already held the camera opens at once;
                    // otherwise onRequestPermissionsResult opens it after request 2 is granted.
                    if (CommonMethodsV2.checkAndRequestPermissions(MerchandiseStockCheck.this, new String[]{Manifest.permission.CAMERA}, 2)) {
                        Intent camIntent = new Intent(MerchandiseStockCheck.this, XnappCamera.class);
                        camIntent.putExtra(XnappCamera.imagePathExtra, "cameraScren.png");
                        CommonMethodsV2.launchPendingIntent(MerchandiseStockCheck.this, camIntent, 100);
                    }
                }
                break;
            case 4:
                if (stockImage.getVisibility() == View.GONE) {
                    Intent toNotes = new Intent(MerchandiseStockCheck.this, CheckListMainV1.class);
                    CommonMethodsV2.launchPendingIntent(MerchandiseStockCheck.this, toNotes, 0);
                }
                break;
            // Footer entries switch view, toggle the image, save or show location details; 125 and
            // 126 are the ones the header methods show and hide.
            case 125:
                onBtnBrands();
                break;
            case 126:
                onBtnItems();
                break;
            case 128:
                loadImage();
                break;
            case R.id.item_done:
                onBtnDone();
                break;
            case 130:
                onBtnLocationDetails();
                break;
            // Returning false for unknown ids lets the caller handle them.
            default:
                return false;
        }
        return true;
    }
    @Override
    public void onSearchQueryChanged(String query) {
        // Each change of the query refilters at once.
        searchText = query;
        // The query is kept as given; the filters compare it without regard to case against
        // category description and code, or item descriptions and code.
        if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
            filteredDataCategory();
        } else if (viewMode == ItemGrouping.Item) {
            filteredDataItem();
        }
    }
}
