/*
 * Provides the Android screen for viewing and editing one merchandising row. The row is either a
 * brand/category row or an item row, taken from lists held as static fields of the stock-check and
 * replenish screens. screenType selects the owning list (1 for stock check, 2 for replenish), and
 * position is copied from MerchandiseStockDetailsMain.stockCheckPosition. initViews wires the
 * numeric fields to the on-screen keypad inherited from CustomKeypad, then shows the category or
 * item controls and fills them from the selected row. Keypad input reaches a field through
 * onValueChanged, using the field id that a touch listener stored in keypadIndex. Edits return to
 * the list only through the static saveCategoryValues and saveItemValues methods, which read the
 * static view fields last assigned by initViews.
 */
package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.ulph.R;

import app.model.OrderModels;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

/**
 * Extends CustomKeypad, which supplies the keypadLayout and keypadIndex members, setupToolbars and
 * the onValueChanged callback that this class overrides.
 */
public class MerchandiseStockDetails extends CustomKeypad
{
    /**
     * These view fields are static so that the static save methods can read them without an
     * instance. Each initViews call reassigns them to the newest screen's views.
     */
    public static EditText totalQty;
    public static EditText pickQty;
    public static EditText mrpFacing;
    public static EditText cmp1Name;
    public static EditText cmp1Mrp;
    public static EditText cmp2Name;
    public static EditText cmp2Mrp;
    public static EditText otherName;
    public static EditText otherMrp;
    public static TextView unitText;
    /**
     * -1 means no row is selected; the load and save methods then skip all row access. The value
     * is copied in initViews from MerchandiseStockDetailsMain, not from the intent.
     */
    public static int position = -1;
    /**
     * Starts at 0, but initViews replaces it with the SCREEN_TYPE extra, which defaults to 1. Any
     * value other than 1 or 2 makes the load and save methods do nothing.
     */
    public static int screenType = 0; //1- MerchandizeStockCheck, 2-MerchandiseReplenish

    /**
     * true selects the brand/category layout and lists; false selects the item layout and lists.
     * It is read from the BRAND_OR_ITEM extra, which defaults to true.
     */
    public boolean brandOrItem;
    public ImageButton oosButton;
    public ImageButton unitButton;
    /**
     * Stays null until loadItemValues fills it, so btnUnit does nothing on category rows.
     */
    public ArrayList<OrderModels.CatalogUom> unitList = null;
    /**
     * Index of the unit most recently chosen with btnUnit. It starts at 0 whatever unit the row
     * already stores, so the first press shows index 1.
     */
    public int unitIndex=0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When this check returns true, the activity closes before the layout is set or any view
        // field is assigned. The static view fields then still point at the earlier instance's
        // views.
        if (AppUtils.checkAndMarkActivityLoaded(this))
        {
            finish();
            return;
        }
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.merchandise_stockdetails);
        setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.TxtTitle_MerchandizeStockDetails));
        initViews();
    }

    @Override
    public void onDestroy()
    {
        // Clears the marker set by checkAndMarkActivityLoaded before the superclass teardown, so
        // the next launch of this screen is not finished at once.
        AppUtils.clearActivityLoaded(this, "MerchandiseStockDetails - onDestroy");
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews()
    {
        try
        {
            // The keypad starts hidden. Only a touch on a numeric field shows it.
            keypadLayout = findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);

            brandOrItem = getIntent().getBooleanExtra("BRAND_OR_ITEM", true);
            int categoryType = getIntent().getIntExtra("CATEGORY_TYPE", 0);
            screenType = getIntent().getIntExtra("SCREEN_TYPE", 1);
            int idNumber = getIntent().getIntExtra("ID_NUMBER", 0);
            // Both load methods and both save methods index the shared lists with this value.
            position = MerchandiseStockDetailsMain.stockCheckPosition;

            totalQty = findViewById(R.id.etTotalQty);
            // A touch resets the keypad display to "0", records this field's id so onValueChanged
            // writes into it, shows the keypad and moves focus here. Returning true consumes the
            // touch, so the field's own touch handling, including the system keyboard, never runs.
            totalQty.setOnTouchListener(new View.OnTouchListener()
            {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");
                    keypadIndex = getTotalQty().getId();
                    keypadLayout.setVisibility(View.VISIBLE);
                    getTotalQty().requestFocus();
                    return true;
                }
            });
            // hasFocus is ignored, so the keypad is hidden both when this field gains focus and
            // when it loses it. The same pattern repeats for each numeric field below.
            totalQty.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    keypadLayout.setVisibility(View.GONE);
                }
            });

            // Same keypad wiring as totalQty, targeting the pick quantity field.
            pickQty = findViewById(R.id.etPickQty);
            pickQty.setOnTouchListener(new View.OnTouchListener()
            {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");
                    keypadIndex = getPickQty().getId();
                    keypadLayout.setVisibility(View.VISIBLE);
                    getPickQty().requestFocus();
                    return true;
                }
            });
            pickQty.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    keypadLayout.setVisibility(View.GONE);
                }
            });

            // Same keypad wiring. This field holds the facing count for brand rows and the MRP for
            // item rows; showItemControls and showCategoryControls set its label to match.
            mrpFacing = findViewById(R.id.etMRPFacing);
            mrpFacing.setOnTouchListener(new View.OnTouchListener()
            {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");
                    keypadIndex = getMrpFacing().getId();
                    keypadLayout.setVisibility(View.VISIBLE);
                    getMrpFacing().requestFocus();
                    return true;
                }
            });
            mrpFacing.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    keypadLayout.setVisibility(View.GONE);
                }
            });

            cmp1Name = findViewById(R.id.etCmp1Name);
            // Name fields take text, so they get no keypad touch listener. Instead, any focus
            // change, gained or lost, hides the soft keyboard from this field's window.
            cmp1Name.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean hasFocus)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCmp1Name().getWindowToken(), 0);
                }
            });

            // Same keypad wiring for the first competitor's value field.
            cmp1Mrp = findViewById(R.id.etCmp1MRPFacing);
            cmp1Mrp.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");
                    keypadIndex = getCmp1Mrp().getId();
                    keypadLayout.setVisibility(View.VISIBLE);
                    getCmp1Mrp().requestFocus();
                    return true;
                }
            });
            cmp1Mrp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    keypadLayout.setVisibility(View.GONE);
                }
            });

            // Same soft-keyboard hiding on focus change as cmp1Name.
            cmp2Name = findViewById(R.id.etCmp2Name);
            cmp2Name.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean hasFocus)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCmp2Name().getWindowToken(), 0);
                }
            });

            // Same keypad wiring for the second competitor's value field.
            cmp2Mrp = findViewById(R.id.etCmp2MRPFacing);
            cmp2Mrp.setOnTouchListener(new View.OnTouchListener()
            {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");
                    keypadIndex = getCmp2Mrp().getId();
                    keypadLayout.setVisibility(View.VISIBLE);
                    getCmp2Mrp().requestFocus();
                    return true;
                }
            });
            cmp2Mrp.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    keypadLayout.setVisibility(View.GONE);
                }
            });

            // Same soft-keyboard hiding on focus change for the "other" competitor name.
            otherName = findViewById(R.id.etCmpOtherName);
            otherName.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean hasFocus)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getOtherName().getWindowToken(), 0);
                }
            });

            // Same keypad wiring for the "other" competitor's value field.
            otherMrp = findViewById(R.id.etCmpOtherMRPFacing);
            otherMrp.setOnTouchListener(new View.OnTouchListener()
            {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");
                    keypadIndex = getOtherMrp().getId();
                    keypadLayout.setVisibility(View.VISIBLE);
                    getOtherMrp().requestFocus();
                    return true;
                }
            });
            otherMrp.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    keypadLayout.setVisibility(View.GONE);
                }
            });

            // These views are looked up here, but their visibility is set only by lockFields and
            // the show*Controls methods that follow.
            oosButton = findViewById(R.id.imageButtonOOS);
            unitButton = findViewById(R.id.imageButtonUNIT);
            unitText = findViewById(R.id.txtUnit);

            // lockFields runs before the show*Controls methods. Those methods change only
            // visibility, never the enabled state, so the disabled fields stay read-only.
            if (screenType == 2)
                lockFields();

            // Layout and data source are chosen together from the same flag, so category controls
            // are always filled from the category lists and item controls from the item lists.
            if (brandOrItem)
            {
                showCategoryControls();
                loadCategoryValues();
            }
            else
            {
                showItemControls();
                loadItemValues();
            }
        }
        catch (Exception e)
        {
            // Any exception here is logged and the screen stays open with whatever setup had
            // completed.
            FileLogger.logException("initialise", e, getClass().getSimpleName());
        }
    }

    /**
     * Used for replenish (screenType 2). It leaves editable only totalQty for items and mrpFacing
     * for categories, which are exactly the fields the screenType 2 branches of the save methods
     * write back.
     */
    public final void lockFields()
    {
        pickQty.setEnabled(false);
        pickQty.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        cmp1Name.setEnabled(false);
        cmp1Name.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        cmp1Mrp.setEnabled(false);
        cmp1Mrp.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        cmp2Name.setEnabled(false);
        cmp2Name.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        cmp2Mrp.setEnabled(false);
        cmp2Mrp.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        otherName.setEnabled(false);
        otherName.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        otherMrp.setEnabled(false);
        otherMrp.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        // Only for item rows is mrpFacing locked. For category rows it holds the unit value, the
        // one value saved in replenish mode.
        if (!brandOrItem)
        {
            mrpFacing.setEnabled(false);
            mrpFacing.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        }
        oosButton.setVisibility(View.INVISIBLE);
        unitButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Brand rows have no total quantity or unit. The quantity field, its label, the unit text and
     * both action buttons are hidden with INVISIBLE rather than GONE, so they still take up space
     * in the layout.
     */
    public final void showCategoryControls()
    {
        try
        {
            totalQty.setVisibility(View.INVISIBLE);
            pickQty.setVisibility(View.VISIBLE);
            mrpFacing.setVisibility(View.VISIBLE);
            cmp1Name.setVisibility(View.VISIBLE);
            cmp1Mrp.setVisibility(View.VISIBLE);
            cmp2Name.setVisibility(View.VISIBLE);
            cmp2Mrp.setVisibility(View.VISIBLE);
            otherName.setVisibility(View.VISIBLE);
            otherMrp.setVisibility(View.VISIBLE);
            oosButton.setVisibility(View.INVISIBLE);
            unitButton.setVisibility(View.INVISIBLE);

            TextView txtFacingOrPrice = findViewById(R.id.txtFacingOrMRP);
            // For brands, mrpFacing and the competitor value fields carry facing counts, so the
            // column is labelled "Facing".
            txtFacingOrPrice.setText("Facing");

            TextView lbl = findViewById(R.id.txtQty);
            lbl.setVisibility(View.INVISIBLE);
            unitText.setVisibility(View.INVISIBLE);
        }
        catch (Exception e)
        {
            FileLogger.logException("visibleControlByCategory", e, getClass().getSimpleName());
        }
    }

    /**
     * Item rows show every control, including the out-of-stock and unit buttons, and label the
     * shared column "MRP".
     */
    public final void showItemControls()
    {
        try
        {
            totalQty.setVisibility(View.VISIBLE);
            pickQty.setVisibility(View.VISIBLE);
            mrpFacing.setVisibility(View.VISIBLE);
            cmp1Name.setVisibility(View.VISIBLE);
            cmp1Mrp.setVisibility(View.VISIBLE);
            cmp2Name.setVisibility(View.VISIBLE);
            cmp2Mrp.setVisibility(View.VISIBLE);
            otherName.setVisibility(View.VISIBLE);
            otherMrp.setVisibility(View.VISIBLE);
            oosButton.setVisibility(View.VISIBLE);
            unitButton.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);

            TextView txtMRP = findViewById(R.id.txtFacingOrMRP);
            txtMRP.setText("MRP");

            TextView lbl = findViewById(R.id.txtQty);
            lbl.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            FileLogger.logException("visibleControlByItem", e, getClass().getSimpleName());
        }
    }

    /**
     * Fills the category fields from the selected row, trimming numeric values to two decimals
     * with truncateDecimals. With position -1, or a screenType other than 1 or 2, the fields are
     * left as the layout defines them.
     */
    public final void loadCategoryValues()
    {
        try
        {
            if (position != -1)
            {
                if (screenType == 1)
                {
                    // In stock-check mode mrpFacing shows the facing count recorded before, and
                    // the competitor fields show facing totals rather than prices.
                    mrpFacing.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.brandRows.get(position).getTotalFacingBefore(), 2));
                    pickQty.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.brandRows.get(position).getPickQty(), 2));
                    cmp1Name.setText(MerchandiseStockCheck.brandRows.get(position).getCmp1Name());
                    cmp1Mrp.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.brandRows.get(position).getCmp1TotalFacing(), 2));
                    cmp2Name.setText(MerchandiseStockCheck.brandRows.get(position).getCmp2Name());
                    cmp2Mrp.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.brandRows.get(position).getCmp2TotalFacing(), 2));
                    otherName.setText(MerchandiseStockCheck.brandRows.get(position).getCmpOther());
                    otherMrp.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.brandRows.get(position).getCmpOtherTotalFacing(), 2));
                }
                else if (screenType == 2)
                {
                    // In replenish mode mrpFacing shows the category's unit value, which is the
                    // value saveCategoryValues writes back for screenType 2.
                    mrpFacing.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockCategories.get(position).getUnitValue(), 2));
                    pickQty.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockCategories.get(position).getPickQty(), 2));
                    cmp1Name.setText(MerchandiseReplenish.stockCategories.get(position).getCmp1Name());
                    cmp1Mrp.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockCategories.get(position).getCmp1TotalFacing(), 2));
                    cmp2Name.setText(MerchandiseReplenish.stockCategories.get(position).getCmp2Name());
                    cmp2Mrp.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockCategories.get(position).getCmp2TotalFacing(), 2));
                    otherName.setText(MerchandiseReplenish.stockCategories.get(position).getCmpOther());
                    otherMrp.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockCategories.get(position).getCmpOtherTotalFacing(), 2));
                }
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("getControlValuesByCategory", e, getClass().getSimpleName());
        }
    }

    /**
     * Fills the item fields from the selected row. The unit list and unit label are read before
     * the position check, so they need a valid index. An index the list rejects throws and is
     * logged by the handler below, leaving the remaining fields unfilled.
     */
    public final void loadItemValues()
    {
        try
        {
            if (screenType == 1)
            {
                // Loads the item's units by item code. addUnitOptions then appends KGS and LTS, so
                // btnUnit cycles through the item's own units followed by those two.
                unitList = UomHelper.getItemUoms(MerchandiseStockDetails.this, MerchandiseStockCheck.itemRows.get(position).getItemCode(), true);
                addUnitOptions();
                // The label shows the unit stored on the row, not unitList[unitIndex], so the two
                // can differ until btnUnit is first pressed.
                unitText.setText(MerchandiseStockCheck.itemRows.get(position).getUnitsOfMeasure());

                if (position != -1)
                {
                    totalQty.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemRows.get(position).getTotalQtyBefore(), 2));
                    mrpFacing.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemRows.get(position).getMRP(), 2));
                    pickQty.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemRows.get(position).getPickQty(), 2));
                    cmp1Name.setText(MerchandiseStockCheck.itemRows.get(position).getCmp1Name());
                    cmp1Mrp.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemRows.get(position).getCmp1MRP(), 2));
                    cmp2Name.setText(MerchandiseStockCheck.itemRows.get(position).getCmp2Name());
                    cmp2Mrp.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemRows.get(position).getCmp2MRP(), 2));
                    otherName.setText(MerchandiseStockCheck.itemRows.get(position).getCmpOtherName());
                    otherMrp.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemRows.get(position).getCmpOtherMRP(), 2));
                }
            }
            else if (screenType == 2)
            {
                unitList = UomHelper.getItemUoms(MerchandiseStockDetails.this, MerchandiseReplenish.stockItems.get(position).getItemCode(), true);
                addUnitOptions();
                unitText.setText(MerchandiseReplenish.stockItems.get(position).getUnitsOfMeasure());

                if (position != -1)
                {
                    // In replenish mode the quantity field shows the item's stock value, the only
                    // item value written back for screenType 2.
                    totalQty.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockItems.get(position).getStockValue(), 2));
                    mrpFacing.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockItems.get(position).getMRP(), 2));
                    pickQty.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockItems.get(position).getPickQty(), 2));
                    cmp1Name.setText(MerchandiseReplenish.stockItems.get(position).getCmp1Name());
                    cmp1Mrp.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockItems.get(position).getCmp1MRP(), 2));
                    cmp2Name.setText(MerchandiseReplenish.stockItems.get(position).getCmp2Name());
                    cmp2Mrp.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockItems.get(position).getCmp2MRP(), 2));
                    otherName.setText(MerchandiseReplenish.stockItems.get(position).getCmpOtherName());
                    otherMrp.setText(AppUtils.truncateDecimals(MerchandiseReplenish.stockItems.get(position).getCmpOtherMRP(), 2));
                }
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("getControlValuesByItem", e, getClass().getSimpleName());
        }
    }

    // Appends the fixed KGS and LTS units to the item's unit list
    public final void addUnitOptions()
    {
        try
        {
            // CatalogUom is an inner class of OrderModels, so an outer instance is needed to
            // create it. Each call appends another KGS/LTS pair; it is called once after each unit
            // list is loaded. If unitList is null, the add throws and is logged.
            OrderModels stockRecords = new OrderModels();
            OrderModels.CatalogUom kg = stockRecords.new CatalogUom();
            kg.setUomId("1");
            kg.setConversionFactor(1d);
            kg.setBaseFactor(1d);
            kg.setUomType("1");
            kg.setUom("KGS");
            unitList.add(kg);

            OrderModels.CatalogUom lts = stockRecords.new CatalogUom();
            lts.setUomId("1");
            lts.setConversionFactor(1d);
            lts.setBaseFactor(1d);
            lts.setUomType("1");
            lts.setUom("LTS");
            unitList.add(lts);
        }
        catch (Exception e)
        {
            FileLogger.logException("adddNewUnits", e, "MerchandiseStockDetails");
        }
    }

    /**
     * Out-of-stock action, active only in stock-check mode with a row selected. It stamps the
     * location id and stores the quantity currently typed as the row's total before, then shows
     * "0". For example, with "12" typed the row gets 12 and the field shows 0; a later
     * saveItemValues reads the field and overwrites the row with 0.
     */
    public void btnOOS(View v)
    {
        try
        {
            if (position != -1 && screenType == 1)
            {
                MerchandiseStockCheck.itemRows.get(position).setMerchLocationId(String.valueOf(MerchandiseStockDetailsMain.merchLocationId));
                MerchandiseStockCheck.itemRows.get(position).setTotalQtyBefore(AppUtils.convertStringToDouble(totalQty.getText().toString()));
                totalQty.setText("0");
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("btnOOS", e, "MerchandiseStockDetails");
        }
    }

    /**
     * Cycles the unit and writes the choice to the stock-check item row at once, whatever the
     * screenType. The index advances before the read, so with 4 units and unitIndex 3 it becomes
     * 4, equals the size, and wraps to 0, showing the first unit.
     */
    public void btnUnit(View v)
    {
        try
        {
            if (unitList != null)
            {
                // Cycle to the next unit, wrapping around at the end of the list
                if (unitList.size() > unitIndex)
                {
                    unitIndex += 1;
                    if (unitList.size() == unitIndex)
                    {
                        unitIndex = 0;
                    }
                }
                // For an empty list the increment is skipped and get(0) throws, which the handler
                // below logs.
                unitText.setText(unitList.get(unitIndex).getUom());
                MerchandiseStockCheck.itemRows.get(position).setUnitsOfMeasure(unitList.get(unitIndex).getUom());
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("btnUnit", e, "MerchandiseStockDetails");
        }
    }

    /**
     * Copies the category fields back into the selected row using the static view fields. In
     * stock-check mode it writes every field, stamps the current location id and marks the row
     * selected. In replenish mode it writes only the unit value from mrpFacing. Numeric text is
     * converted with convertStringToDouble.
     */
    public static void saveCategoryValues()
    {
        try
        {
            if (position != -1)
            {
                if (screenType == 1)
                {
                    MerchandiseStockCheck.brandRows.get(position).setMerchLocationId(String.valueOf(MerchandiseStockDetailsMain.merchLocationId));
                    MerchandiseStockCheck.brandRows.get(position).setTotalFacingBefore(AppUtils.convertStringToDouble(mrpFacing.getText().toString()));
                    MerchandiseStockCheck.brandRows.get(position).setPickQty(AppUtils.convertStringToDouble(pickQty.getText().toString()));
                    MerchandiseStockCheck.brandRows.get(position).setCmp1Name(cmp1Name.getText().toString());
                    MerchandiseStockCheck.brandRows.get(position).setCmp1TotalFacing(AppUtils.convertStringToDouble(cmp1Mrp.getText().toString()));
                    MerchandiseStockCheck.brandRows.get(position).setCmp2Name(cmp2Name.getText().toString());
                    MerchandiseStockCheck.brandRows.get(position).setCmp2TotalFacing(AppUtils.convertStringToDouble(cmp2Mrp.getText().toString()));
                    MerchandiseStockCheck.brandRows.get(position).setCmpOther(otherName.getText().toString());
                    MerchandiseStockCheck.brandRows.get(position).setCmpOtherTotalFacing(AppUtils.convertStringToDouble(otherMrp.getText().toString()));
                    // Marks the row as filled in on the stock-check list.
                    MerchandiseStockCheck.brandRows.get(position).setSelected(Boolean.TRUE);

                }
                else if (screenType == 2)
                {
                    MerchandiseReplenish.stockCategories.get(position).setUnitValue(AppUtils.convertStringToDouble(mrpFacing.getText().toString()));
                }
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("setValuesByCategory", e, "MerchandiseStockDetails");
        }
    }

    /**
     * Copies the item fields back into the selected row. The stock-check branch mirrors
     * loadItemValues field for field, adds the location id, the unit label and the selected flag,
     * and may raise the inventory-check flag. The replenish branch writes only the stock value.
     */
    public static void saveItemValues()
    {
        try
        {
            if (position != -1)
            {
                if (screenType == 1)
                {
                    MerchandiseStockCheck.itemRows.get(position).setMerchLocationId(String.valueOf(MerchandiseStockDetailsMain.merchLocationId));
                    MerchandiseStockCheck.itemRows.get(position).setTotalQtyBefore(AppUtils.convertStringToDouble(totalQty.getText().toString()));

                    // The inventory-check flag moves from "0" to "1" only when the quantity text
                    // is non-empty. For example, flag "0" with "5" typed becomes "1", while any
                    // other current flag value is left unchanged.
                    if (!totalQty.getText().toString().equals(""))
                    {
                        if (MerchandiseStockCheck.itemRows.get(position).getInvCheckFlag().equals("0"))
                            MerchandiseStockCheck.itemRows.get(position).setInvCheckFlag("1");
                    }
                    // The unit is saved from the label text, so a unit chosen with btnUnit or a
                    // value loaded from the row persists either way.
                    MerchandiseStockCheck.itemRows.get(position).setUnitsOfMeasure(unitText.getText().toString());
                    MerchandiseStockCheck.itemRows.get(position).setMRP(AppUtils.convertStringToDouble(mrpFacing.getText().toString()));
                    MerchandiseStockCheck.itemRows.get(position).setPickQty(AppUtils.convertStringToDouble(pickQty.getText().toString()));
                    MerchandiseStockCheck.itemRows.get(position).setCmp1Name(cmp1Name.getText().toString());
                    MerchandiseStockCheck.itemRows.get(position).setCmp1MRP(AppUtils.convertStringToDouble(cmp1Mrp.getText().toString()));
                    MerchandiseStockCheck.itemRows.get(position).setCmp2Name(cmp2Name.getText().toString());
                    MerchandiseStockCheck.itemRows.get(position).setCmp2MRP(AppUtils.convertStringToDouble(cmp2Mrp.getText().toString()));
                    MerchandiseStockCheck.itemRows.get(position).setCmpOtherName(otherName.getText().toString());
                    MerchandiseStockCheck.itemRows.get(position).setCmpOtherMRP(AppUtils.convertStringToDouble(otherMrp.getText().toString()));
                    MerchandiseStockCheck.itemRows.get(position).setSelected(Boolean.TRUE);
                }
                else if (screenType == 2)
                {
                    // Replenish mode saves only the quantity field, which is the only item field
                    // lockFields leaves enabled.
                    MerchandiseReplenish.stockItems.get(position).setStockValue(AppUtils.convertStringToDouble(totalQty.getText().toString()));
                }
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("setValuesByItem", e, "MerchandiseStockDetails");
        }
    }

    /**
     * These accessors return the static view fields and are used by the listeners in initViews to
     * get the field to target.
     */
    private static EditText getTotalQty()
    {
        return totalQty;
    }

    private static EditText getCmp1Name()
    {
        return cmp1Name;
    }

    private static EditText getCmp1Mrp()
    {
        return cmp1Mrp;
    }

    private static EditText getCmp2Name()
    {
        return cmp2Name;
    }

    private static EditText getCmp2Mrp()
    {
        return cmp2Mrp;
    }

    private static EditText getOtherName()
    {
        return otherName;
    }

    private static EditText getOtherMrp()
    {
        return otherMrp;
    }

    private static EditText getMrpFacing()
    {
        return mrpFacing;
    }

    private static EditText getPickQty()
    {
        return pickQty;
    }

    /**
     * Keypad callback from CustomKeypad. It writes the new text into the view whose id the last
     * touch stored in keypadIndex. If no view in this layout has that id, the value is dropped.
     */
    @Override
    public void onValueChanged(String newValue)
    {
        try
        {
            TextView textView = findViewById(keypadIndex);
            if (textView != null)
                textView.setText(newValue);
        }
        catch (Exception e)
        {
            FileLogger.logException("setValue", e, getClass().getSimpleName());
        }
    }

    /**
     * Only the first back press, not key repeats, is handled. It closes the keypad if it is
     * showing; otherwise it finishes the screen without calling either save method. Every key
     * returns true, so no key reaches the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try
        {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
            {
                if (keypadLayout.getVisibility() == View.VISIBLE)
                {
                    keypadLayout.setVisibility(View.GONE);
                }
                else
                {
                    finish();
                }
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("onKeyDown", e, getClass().getSimpleName());
        }

        return true;
    }
}
