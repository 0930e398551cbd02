/*
 * Lets the user split one ordered item's quantity across its stock batches. On creation it reads
 * the item from the launching intent and loads one row per batch from
 * InvoiceWriter.getBatchDetails. Quantities saved earlier in the static
 * InvoiceWriter.batchSelections list are laid over those rows before they are shown. Tapping a row
 * opens the inherited keypad, and its callbacks rewrite the selected batch's slash-separated
 * per-unit text and its base order quantity, refusing any value above the batch stock. The next
 * menu item puts the batches with a positive quantity back into the shared list, replacing this
 * item's earlier entries, and returns the summed quantity as the activity result.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.customer.InvoiceWriter;
import app.data.CreditMode;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.model.OrderModels;
import app.model.OrderModels.CatalogUom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

/**
 * Fields such as calculatorMode, keypadLayout, footerToolbar, lastValue, savedValue and
 * replaceOnInput, and calls such as setEditValue, resetCalculator and finishCalculation, are used
 * here without being declared, so they come from the keypad base class.
 */
public class BatchSelection extends CustomKeypadV2 {

    /**
     * Static, so it outlives the activity instance; initialize replaces it with a new list on
     * every create, and the adapter and every keypad handler index into it.
     */
    public static ArrayList<BatchItem> batchItems;
    /**
     * Row whose quantity the keypad edits; it stays -1 until a row is tapped, and the keypad
     * handlers assume a tap came first, because their list lookup with -1 throws and is only
     * logged.
     */
    public int selectedBatchIndex = -1;

    public BatchAdapter adapter;
    public ListView listView;

    public Button unitButton = null;
    public Button clearButton;
    public int itemNumber;
    public String itemCode;
    /**
     * selectedIndex is the row the adapter paints as selected; highlightedIndex is written by the
     * adapter when it paints that row, which lets a second tap on the same row be detected.
     */
    public int selectedIndex = -1, highlightedIndex = -1;
    /**
     * Position in the selected batch's unit list of the unit shown on the unit button, and also
     * the slot of the slash-separated quantity text that keypad input edits.
     */
    public int uomIndex = 0;

    /**
     * Order matters: initialize sets itemNumber and itemCode and creates the list before
     * loadBatches fills it, and saved quantities are laid over the rows before bindAdapter shows
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_selection);
        try {
            // The toolbar exposes the item_next menu entry, which onCustomMenuItemClick turns into
            // a save.
            setupToolbars(true, true, false, false, false, new int[]{
                    R.id.item_next
            }, null, getString(R.string.BatchSelection));

            initialize();
            loadBatches();
            loadPreviousBatchDetails();
            bindAdapter();
            initKeypad(2);

        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    public final void initialize() {
        try {
            calculatorMode = true;
            Intent intent = getIntent();
            // The item number arrives as a string extra and is parsed; a non-numeric value throws
            // and skips the rest of initialize, which is caught and logged below.
            itemNumber = Integer.valueOf(intent.getExtras().getString("ItemNumber"));
            itemCode = intent.getExtras().getString("ItemCode");
            double orderQty = intent.getExtras().getDouble("ItemQty");
            String itemDisplayQty = intent.getExtras().getString("ItemDisplayQty");

            // A fresh list each time keeps batches from an earlier item out of the static field.
            batchItems = new ArrayList<>();
            listView = (ListView) findViewById(R.id.lvDetails);

            ((TextView) findViewById(R.id.tvItemCode)).setText(itemCode);
            ((TextView) findViewById(R.id.tvItemDesc)).setText(intent.getExtras().getString(
                    "ItemDesc"));
            ((TextView) findViewById(R.id.tvItemQty)).setText(itemDisplayQty);

            unitButton = (Button) findViewById(R.id.btnKeyPadUnit);

            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            // The keypad stays hidden until a row with at least one unit is tapped.
            keypadLayout.setVisibility(View.GONE);

            // The base class's copy button is relabelled Clear, and onBtnKeyPadCopy only clears
            // while it shows exactly that label.
            clearButton = (Button) findViewById(R.id.btnKeyPadCopy);
            clearButton.setText(getString(R.string.MenuBtnText_Clear));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long rowId) {
                    try {
                        // Both the edited row and, further down, the highlighted row are set from
                        // the tapped position.
                        selectedBatchIndex = position;
                        initKeypad(Flags.defaultLevel);
                        resetCalculator();
                        keypadLayout.bringToFront();

                        BatchItem batch = batchItems.get(selectedBatchIndex);
                        // A blank or "0" quantity text becomes one zero per unit, such as "0/0/0"
                        // for three units, so the slash split below lines up with the unit list.
                        batch = resetDisplayQty(batch);

                        // The configured default unit is shown first, then applyUnitToButton swaps
                        // in the matching unit's display name, or the last unit, and sets uomIndex
                        // to match.
                        if (AppSettings.defaultUom.length() > 0) {
                            unitButton.setText(AppSettings.defaultUom.toUpperCase());
                        }

                        applyUnitToButton(batch, AppSettings.defaultUom.toUpperCase(), unitButton);

                        if (lastValue != null && lastValue.equals("")) {
                            lastValue = "0";
                        }

                        // The editor starts at zero on every tap; the unit's stored count is
                        // passed through savedValue below instead.
                        setEditValue("0");

                        // A batch with no units cannot be edited by unit, so the keypad stays
                        // closed and only a short notice is shown.
                        if (batch.getUomList().size() == 0) {
                            keypadLayout.setVisibility(View.GONE);
                            footerToolbar.setVisibility(View.VISIBLE);
                            Toast.makeText(BatchSelection.this, "UOM is disable", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            keypadLayout.setVisibility(View.VISIBLE);
                            footerToolbar.setVisibility(View.GONE);
                        }

                        //fetch value from list,then bind it to calculator and highlight
                        //at bind time it should not reset the value of list
                        if(batch.getDisplayQty().contains("/")) {
                            String[] arrQty = batch.getDisplayQty().split("/");
                            ArrayList<CatalogUom> uomList = batch.getUomList();
                            for (int i = 0; i < arrQty.length; i++) {
                                if (uomList.get(i).getDisplayUom().equals(unitButton.getText().toString()))
                                    savedValue = arrQty[i];
                            }
                        }
                        selectedIndex = position;
                        // A second tap on the row already painted as selected closes the keypad
                        // and rebuilds its text from the base quantity. With units of numerator 12
                        // and 1 and a quantity of 26, the text becomes "2/2".
                        if(highlightedIndex == selectedIndex) {
                            //When clicked on same batch,unhighlight it.
                            selectedIndex = -1;
                            highlightedIndex = -1;
                            keypadLayout.setVisibility(View.GONE);
                            footerToolbar.setVisibility(View.VISIBLE);
                            batch.setDisplayQty(convertQtyToUom(BatchSelection.this,batch,batch.getOrderQuantity()));
                        }
                        else if (batch.getUomList().size() > 0) {
                            keypadLayout.setVisibility(View.VISIBLE);
                            footerToolbar.setVisibility(View.GONE);
                        }

                        // The redraw repaints the highlight and lets the adapter record
                        // highlightedIndex for the next tap.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        FileLogger.logException("initialize : onItemClick", e, this.getClass().getSimpleName());
                    }
                }
            });

        } catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Each cursor row becomes a batch with a zero order quantity. The units are looked up by the
     * activity's item code, so every batch of the item gets the same unit list, loaded again for
     * each batch.
     */
    public final void loadBatches() {
        Cursor cursor = null;
        try {
            InvoiceWriter dbUtility = new InvoiceWriter(this);
            cursor = dbUtility.getBatchDetails(itemNumber);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BatchItem item = new BatchItem();
                    item.setItemNumber(cursor.getInt(cursor.getColumnIndex("ItemNumber")));
                    item.setBatchNumber(cursor.getString(cursor.getColumnIndex("BatchNumber")));
                    item.setStockValue(cursor.getDouble(cursor.getColumnIndex("StockValue")));
                    item.setOrderQuantity(0);
                    item.setBaseQuantity(0.00);

                    loadUomList(item, this);
                    // With a zero quantity this gives "0/0" style text for several units in unit
                    // mode, "0" for one unit, "" for none, and "0.0" when unit mode is 0.
                    item.setDisplayQty(convertQtyToUom(this, item, 0));
                    // Stock is shown in the same unit format as the order quantity and is reused
                    // in the over-stock message.
                    item.setStockDisplay(convertQtyToUom(this, item, item.getStockValue()));

                    batchItems.add(item);
                } while (cursor.moveToNext());
            }

        }
        catch (Exception e)
        {
            FileLogger.logException("loadBatchDetails", e, this.getClass().getSimpleName());
        }
    }

    //load previous batch details from InvoiceWriter.batchSelections
    public final void loadPreviousBatchDetails()
    {
        try
        {
            BatchItem batchItem;

            if(InvoiceWriter.batchSelections != null && InvoiceWriter.batchSelections.size() > 0)
            {
                for(int i=0; i< batchItems.size(); i++)
                {
                    batchItem = batchItems.get(i);
                    for(int j=0; j<InvoiceWriter.batchSelections.size(); j++) {
                        BatchItem temp = InvoiceWriter.batchSelections.get(j);

                        if(temp.getItemNumber() == itemNumber && batchItem.getBatchNumber().equals(temp.getBatchNumber())
                                && temp.getOrderQuantity() > 0)
                        {
                            batchItem.setOrderQuantity(temp.getOrderQuantity());
                            batchItem.setDisplayQty(temp.getDisplayQty());
                            batchItem.setBaseQuantity(temp.getOrderQuantity());
                        }
                    }
                }
            }


        }
        catch (Exception e)
        {
            FileLogger.logException("loadPrevBatchDetails", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Sums the positive batch quantities, stores the selections, and hands back the item number as
     * "ItemNo" and the total as "qty" with RESULT_OK. With 24 in one batch and 6 in another, qty
     * is 30.0.
     */
    public final void saveBatchDetails() {
        double orderQuantity = 0.00;

        try {

            for(int i=0; i< batchItems.size(); i++)
            {
                BatchItem batchItem = batchItems.get(i);
                if(batchItem.getOrderQuantity() > 0)
                {
                    orderQuantity += batchItem.getOrderQuantity();
                }
            }

            saveBatchSelections();

            Intent intent = new Intent();
            intent.putExtra("ItemNo", itemNumber);
            intent.putExtra("qty", orderQuantity);

            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
        catch (Exception e)
        {
            FileLogger.logException("saveBatchDetails", e, this.getClass().getSimpleName());
        }
    }

    //On save, individual batch selection is saved which is only for that item
    public final void saveBatchSelections() {
        for(int i=InvoiceWriter.batchSelections.size() - 1; i>=0; i--)
        {
            if(InvoiceWriter.batchSelections.get(i).getItemNumber() == itemNumber) {
                InvoiceWriter.batchSelections.remove(i);
            }
        }

        //Save batch details only qty > 0
        for(int i=0; i< batchItems.size(); i++)
        {
            BatchItem batchItem = batchItems.get(i);
            if(batchItem.getOrderQuantity() > 0)
            {
                InvoiceWriter.batchSelections.add(batchItem);
            }
        }
    }

    /**
     * The adapter holds the same list object, so edits to batches appear after
     * notifyDataSetChanged without rebinding.
     */
    public final void bindAdapter() {
        adapter = new BatchAdapter(this, batchItems);
        listView.setAdapter(adapter);
    }

    /**
     * Back with the keypad open commits the pending entry through btnKeyPadOk and clears the
     * editing state. Back with the keypad closed finishes without setting a result, so the caller
     * gets RESULT_CANCELED and the shared selections stay unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (keypadLayout.getVisibility() == View.VISIBLE) {
                FileLogger.writeLog("onKeyDown - keyPadLayout hide", this.getClass().getSimpleName(), 4, "NAV");
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                btnKeyPadOk(null);
                uomIndex =0;
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                finish();
            }
            return true;
        }
        // Keys other than back are reported as unhandled and are not passed on to the base class.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Compares the upper-case unit against each unit's upper-cased display name and raw code, and
     * the first match wins. With "PC" and units [CASE, PC], uomIndex becomes 1. With no match the
     * last unit is chosen, and with an empty list neither the button nor uomIndex changes.
     */
    public final void applyUnitToButton(BatchItem batch, String unitOfMeasure, Button unitButton) {
        //Load uom list if it is not loaded yet
        if (batch.getUomList() == null || batch.getUomList().size() == 0) {
            loadUomList(batch, this);
        }

        ArrayList<CatalogUom> uomList = batch.getUomList();
        boolean uomFound = false;

        for (int i = 0; i < uomList.size(); i++) {
            CatalogUom catalogUom = uomList.get(i);

            if (unitOfMeasure.equals(catalogUom.getDisplayUom().toUpperCase())
                    || unitOfMeasure.equals(catalogUom.getUnitsOfMeasure().toUpperCase())) {
                uomIndex = i;
                uomFound = true;
                unitButton.setText(uomList.get(i).getDisplayUom());
                break;
            }
        }

        if (!uomFound && batch.getUomList() != null && batch.getUomList().size() > 0) {
            //Set LastUOM from the List
            unitButton.setText(batch.getUomList().get(batch.getUomList().size() - 1).getDisplayUom());
            uomIndex = batch.getUomList().size() - 1;
        }
    }

    /**
     * Builds the unit list from rows queried by the activity's item code and the location, credit
     * and customer filters. Cursor order is kept, and every slash-separated quantity text depends
     * on that order. If anything throws, the batch keeps its previous list.
     */
    public final void loadUomList(BatchItem batchItem, Context context) {
        String displayName = "", uom = "";

        ArrayList<CatalogUom> catalogUomList = new ArrayList<CatalogUom>();

        try {
            CatalogUom catalogUom;
            Cursor cursor = DbCommon.getAllUOMByItemCode(context, itemCode, 0, LocationConfig.getUomFilter(), CreditMode.getOutletOwnerType(), CustomerSession.getAuthorizedItemListKey());

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        catalogUom = new OrderModels().new CatalogUom();

                        catalogUom.setItemNumber((cursor.getString(cursor
                                .getColumnIndex("ItemNumber"))));
                        catalogUom.setIsBuom((cursor.getString(cursor
                                .getColumnIndex("IsBUOM"))));

                        catalogUom.setNumerator(AppUtils.convertStringToDouble(cursor.getString(cursor
                                .getColumnIndex("Numerator"))));

                        catalogUom.setDenominator(AppUtils.convertStringToDouble(cursor.getString(cursor
                                        .getColumnIndex("Denominator"))
                        ));

                        uom = cursor.getString(cursor
                                .getColumnIndex("UnitsOfMeasure"));

                        String strMobileVisible = cursor.getString(cursor.getColumnIndex("MobileVisible"));
                        catalogUom.setMobileVisible(strMobileVisible);

                        // With no language set or English selected, the unit code is also the
                        // display name; otherwise each unit's local name is looked up by scanning
                        // the full unit table again.
                        if (AppSettings.language == null || AppSettings.language.length() == 0
                                || AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                            catalogUom.setDisplayUom(uom);
                            catalogUom.setUnitsOfMeasure(uom);
                        } else {
                            displayName = "";
                            Cursor cursor_ = DbCommon.getAllUOM(context);

                            if (cursor_ != null) {
                                if (cursor_.moveToFirst()) {
                                    do {
                                        if (uom.equals(cursor_.getString(cursor_
                                                .getColumnIndex("UnitsOfMeasure")))) {
                                            displayName = cursor_
                                                    .getString(cursor_
                                                            .getColumnIndex("UnitsOfMeasureA"));

                                            break;
                                        }

                                    } while (cursor_.moveToNext());
                                }

                                cursor_.close();
                                cursor_ = null;
                            }

                            // Falls back to the code when no local name is found, so the display
                            // name is never empty unless the code is.
                            if (displayName != null && displayName.length() > 0) {
                                catalogUom.setDisplayUom(displayName);
                                catalogUom.setUnitsOfMeasure(uom);
                            } else {
                                catalogUom.setDisplayUom(uom);
                                catalogUom.setUnitsOfMeasure(uom);
                            }
                        }

                        // Units with no MobileVisible value are kept, as are those set to "1".
                        if (strMobileVisible == null || strMobileVisible.equals("1")) {
                            catalogUomList.add(catalogUom);
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
                cursor = null;
            }

            // Filter UOM list for the UOM mode
            ArrayList<CatalogUom> catUomList = new ArrayList<CatalogUom>();

            // In unit mode 0 only rows whose IsBUOM is "0" are kept; in any other mode all visible
            // rows stay.
            if (catalogUomList.size() != 0) {
                for (CatalogUom catalogUomObj : catalogUomList) {
                    if (LocationConfig.getUomMode() == 0) {
                        if (catalogUomObj.getIsBuom().equals("0")) {
                            catUomList.add(catalogUomObj);
                        }
                    } else {
                        catUomList.add(catalogUomObj);
                    }
                }
            }

            batchItem.setUomList(catUomList);
        } catch (Exception e) {
            FileLogger.logException("getAllBUOMByItemCode1", e, context.getClass().getSimpleName());
        }
    }

    //Convert a base quantity to the UOM display format
    public final String convertQtyToUom(Context context, BatchItem batchItem, double orignalDisplayQty) {
        int qty = 0;
        String sDisplayQty = "";
        String[] strArr;
        try {
            if (batchItem.getUomList() == null || batchItem.getUomList().size() == 0) {
                loadUomList(batchItem, context);
            }

            double displayQty = 0, uomRemainder = 0;
            displayQty = orignalDisplayQty;

            if (LocationConfig.getUomMode() != 0) {
                //If the mode is UOM Implementation
                ArrayList<CatalogUom> uomList = batchItem.getUomList();
                strArr = new String[uomList.size()];

                // Works greedily through the units in list order: each takes as many whole
                // numerators as fit, and the remainder moves on. With numerators 12 and 1 and a
                // quantity of 26 the text is "2/2"; with 5 it is "0/5".
                if (uomList.size() > 1) {
                    for (int i = 0; i < uomList.size(); i++) {
                        CatalogUom catalogUom = uomList.get(i);
                        if (displayQty == 0) {
                            strArr[i] = "0";
                        } else {
                            if (displayQty >= catalogUom.getNumerator()) {
                                qty = (int) (displayQty / catalogUom.getNumerator());
                                uomRemainder = displayQty % catalogUom.getNumerator();
                                displayQty = uomRemainder;
                                strArr[i] = String.valueOf(qty);
                            } else {
                                qty = 0;
                                strArr[i] = String.valueOf(qty);
                            }
                        }

                        if (i == 0) {
                            sDisplayQty = strArr[i];
                        } else {
                            sDisplayQty = sDisplayQty + "/" + strArr[i];
                        }
                    }
                } else if (uomList.size() == 1) {
                    CatalogUom catalogUom = uomList.get(0);
                    if (displayQty == 0) {
                        sDisplayQty = "0";
                    } else {
                        if (displayQty >= catalogUom.getNumerator()) {
                            //Calculate sDisplayQty
                            qty = (int) (displayQty / catalogUom.getNumerator());
                            sDisplayQty = String.valueOf(qty);
                        } else {
                            sDisplayQty = String.valueOf((int) displayQty);
                        }
                    }
                }
            } else {
                // When unit mode is 0 the plain double text is shown, so 24 becomes "24.0".
                sDisplayQty = String.valueOf(orignalDisplayQty);
            }
        } catch (Exception ex) {
            FileLogger.logException("getAutoUOM", ex, context.getClass().getSimpleName());
        }
        return sDisplayQty;
    }

    /**
     * Finishes the pending calculation before hiding the keypad and restoring the footer toolbar
     * and full-screen window flags.
     */
    @Override
    public void btnKeyPadOk(View view) {
        try {
            finishCalculation();
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadOk", e, this.getClass().getSimpleName());
        }
    }

    //set display Qty calculate Item qty & prepare display format.
    @Override
    public void onValueChanged(String newValue) {
        String strQty = "0";
        double qty = 0;

        try {
            FileLogger.writeLog("setValue - " + newValue, this.getClass().getSimpleName(), 2, "NAV");

            // A leading "0." is reduced to "." so that a zero slot below can be rewritten as "0."
            // instead of losing the decimal point.
            if (newValue.equals("0.")) {
                newValue = ".";
            }

            BatchItem batchItem = batchItems.get(selectedBatchIndex);

            if(batchItem.getDisplayQty().contains("/")) {
                String[] arrQty = batchItem.getDisplayQty().split("/");
                double uomQty = 0;

                // If uomIndex falls outside the slots, no slot changes, but the total is still
                // recomputed from the existing text.
                if (uomIndex <= arrQty.length - 1) {
                    if (AppUtils.convertStringToDouble(arrQty[uomIndex]) == 0 && newValue.equals(".")) {
                        arrQty[uomIndex] = "0.";
                    } else if (AppUtils.convertStringToDouble(arrQty[uomIndex]) == 0)
                        arrQty[uomIndex] = newValue;
                    else
                        arrQty[uomIndex] = newValue;
                }

                newValue = "";
                //Calculate orderQuantity based on each UOM
                ArrayList<CatalogUom> uomList = batchItem.getUomList();
                for (int i = 0; i < arrQty.length; i++) {
                    CatalogUom catalogUom = uomList.get(i);
                    uomQty += AppUtils.convertStringToDouble(arrQty[i]) * catalogUom.getNumerator() / catalogUom.getDenominator();

                    if (i == 0) {
                        strQty = arrQty[i];
                    } else {
                        strQty = strQty + "/" + arrQty[i];
                    }
                }
                qty = uomQty;
            }
            else{
                // Text without a slash covers single-unit and unit-mode-0 batches: the whole text
                // is replaced, and the editor shows the value trimmed to two decimals.
                strQty= newValue;

                ArrayList<CatalogUom> uomList = batchItem.getUomList();
                double setValue = AppUtils.convertStringToDouble(newValue);
                setEditValue(AppUtils.convertDoubleTrimZero(AppUtils.convertStringToDouble(newValue),2));

                // When base-unit entry is not configured, a single UOM whose numerator is above 1
                // turns the typed count into base units.
                // With numerator 12 and denominator 1, typing 2 stores 24.
                if (uomList != null && uomList.size() == 1) {
                    CatalogUom catalogUom = uomList.get(0);
                    if (LocationConfig.getBaseUomQtyEntry() != 1 && catalogUom.getNumerator() > 1) {
                        setValue = (AppUtils.convertStringToDouble(newValue) * catalogUom.getNumerator()) / catalogUom.getDenominator();
                    }
                }

                qty = setValue;

                replaceOnInput = false;
            }

            FileLogger.writeLog("DisplayQty - " + newValue + ":" + batchItem.getItemNumber(), this.getClass().getSimpleName(), 2, "NAV");
            FileLogger.writeLog("ItemQty - " + qty, this.getClass().getSimpleName(), 2, "NAV");

            // An entry above the batch stock only shows a notice with the stock text; the batch
            // keeps its previous quantity and text.
            if (batchItem.getStockValue() < qty) {
                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThanVan) + " " + batchItem.getStockDisplay(), Toast.LENGTH_SHORT).show();
            } else {
                batchItem.setOrderQuantity(qty);
                double totalQty = 0;

                // The header total adds up the positive quantities of all batches but is formatted
                // with the selected batch's units, which all batches share because they are loaded
                // by the same item code.
                for (int i = 0; i < batchItems.size(); i++) {
                    BatchItem item = batchItems.get(i);
                    if (item.getOrderQuantity() > 0) {
                        totalQty += item.getOrderQuantity();
                    }
                }

                ((TextView) findViewById(R.id.tvItemQty)).setText(convertQtyToUom(this, batchItem, totalQty));
                batchItem.setBaseQuantity(qty);
                batchItem.setDisplayQty(strQty);
                adapter.notifyDataSetChanged();
                // Scrolls so that the edited row stays in view after the redraw.
                listView.setSelection(selectedBatchIndex);
            }
        } catch (Exception e) {
            FileLogger.logException("setValue", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds "0" plus "/0" for each unit after the first, such as "0/0/0" for three units, and "0"
     * for one unit or none. It replaces only null, empty or exactly "0" text, so "0.0" and any
     * entered values are left alone. Returns the same object it was given.
     */
    public BatchItem resetDisplayQty(BatchItem batchItem) {
        try {
            if (batchItem.getUomList() == null || batchItem.getUomList().size() == 0) {
                loadUomList(batchItem, this);
            }

            String strQty = "0";
            for (int i = 0; i < batchItem.getUomList().size(); i++) {
                if (i > 0) {
                    strQty = strQty + "/0";
                }
            }

            if (batchItem.getDisplayQty() == null || batchItem.getDisplayQty().length() == 0 || batchItem.getDisplayQty().equals("0")) {
                batchItem.setDisplayQty(strQty);
            }

        } catch (Exception e) {
            FileLogger.logException("resetDisplayQty", e, this.getClass().getSimpleName());
        }
        return batchItem;
    }

    //Remove the last digit of the quantity of the selected UOM and recalculate the order quantity
    @Override
    public void btnKeyPadBackSpace(View view) {
        String strQty = "0";
        double qty;

        try {
            savedValue = "0";
            resetCalculator();
            BatchItem batchItem = resetDisplayQty(batchItems.get(selectedBatchIndex));

            if (batchItem.getDisplayQty().contains("/")) {
                String[] arrQty = batchItem.getDisplayQty().split("/");

                if (uomIndex <= arrQty.length - 1) {
                    String uomQty = arrQty[uomIndex];
                    strQty = uomQty.substring(0, uomQty.length() - 1);
                    // An emptied count becomes "0", and a trailing decimal point is removed, so
                    // "1." becomes "1".
                    if (strQty.length() == 0) {
                        strQty = "0";
                    } else if (strQty.endsWith(".")) {
                        strQty = strQty.replace(".", " ").trim();
                    }
                    arrQty[uomIndex] = strQty;
                } else {
                    strQty = "0";
                }

                //Calculate orderQuantity based on each UOM
                ArrayList<CatalogUom> uomList = batchItem.getUomList();
                qty = 0;
                for (int i = 0; i < arrQty.length; i++) {
                    CatalogUom catalogUom = uomList.get(i);
                    qty += AppUtils.convertStringToDouble(arrQty[i]) * catalogUom.getNumerator() / catalogUom.getDenominator();

                    if (i == 0) {
                        strQty = arrQty[i];
                    } else {
                        strQty = strQty + "/" + arrQty[i];
                    }
                }

                // Puts the active unit's remaining count back into the editor, matching on the
                // button's display name; a non-zero count makes the next digit append instead of
                // replace.
                String[] newArrQty = strQty.split("/");
                ArrayList<CatalogUom> uomList_ = batchItem.getUomList();
                for (int i = 0; i < newArrQty.length; i++) {
                    if (uomList_.get(i).getDisplayUom().equals(unitButton.getText().toString())) {
                        setEditValue(arrQty[i]);
                        if (!arrQty[i].equals("0")) {
                            replaceOnInput = false;
                        }
                    }
                }
            } else {
                // Without slashes the whole text loses its last character, so "25" becomes "2",
                // and a single remaining character falls back to "0".
                String displayQty = batchItem.getDisplayQty();
                String trimmedQty = displayQty.substring(0, displayQty.length() - 1);

                if (trimmedQty.length() != 0) {
                    if (trimmedQty.endsWith(".")) {
                        strQty = trimmedQty.replace(".", " ").trim();
                    } else {
                        strQty = trimmedQty;
                    }
                }

                qty = AppUtils.convertStringToDouble(strQty);
                setEditValue(AppUtils.convertDoubleTrimZero(qty, 2));

                ArrayList<CatalogUom> uomList = batchItem.getUomList();
                if (uomList != null && uomList.size() == 1) {
                    CatalogUom catalogUom = uomList.get(0);
                    if (LocationConfig.getBaseUomQtyEntry() != 1 && catalogUom.getNumerator() > 1) {
                        qty = AppUtils.convertStringToDouble(strQty) * catalogUom.getNumerator() / catalogUom.getDenominator();
                    }
                }
            }

            // As with typing, a result above stock leaves the batch unchanged and only shows a
            // notice.
            if (batchItem.getStockValue() < qty) {
                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThanVan) + " " + batchItem.getStockDisplay(), Toast.LENGTH_SHORT).show();
                return;
            }

            batchItem.setOrderQuantity(qty);
            double totalQty = 0;

            for (int i = 0; i < batchItems.size(); i++) {
                BatchItem item = batchItems.get(i);
                if (item.getOrderQuantity() > 0) {
                    totalQty += item.getOrderQuantity();
                }
            }

            ((TextView) findViewById(R.id.tvItemQty)).setText(convertQtyToUom(this, batchItem, totalQty));
            batchItem.setBaseQuantity(qty);
            batchItem.setDisplayQty(strQty);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadBackSpace", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Clears only while the button still reads Clear. It zeroes the selected batch's text, one
     * zero per unit, and its order quantity, so saveBatchSelections then leaves the batch out.
     */
    public void onBtnKeyPadCopy(View view) {
        String strQty = "0";
        try {
            BatchItem batchItem = resetDisplayQty(batchItems.get(selectedBatchIndex));
            if (clearButton != null) {
                if (clearButton.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                    setEditValue("0");
                    ArrayList<CatalogUom> uomList = batchItem.getUomList();

                    for (int i = 0; i < uomList.size(); i++) {
                        if (i > 0) {
                            strQty = strQty + "/0";
                        }
                    }
                    batchItem.setDisplayQty(strQty);
                    batchItem.setOrderQuantity(0);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            FileLogger.logException("btnCopy - onClick", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Commits the pending entry, then moves the button to the next unit, wrapping from the last to
     * the first. With [CASE, BOX, PC] on PC it moves to CASE and uomIndex becomes 0. Nothing
     * changes with one unit or none.
     */
    public void onBtnKeyPadUnit(View view) {
        String uom = "";
        try {
            finishCalculation();

            BatchItem batchItem = batchItems.get(selectedBatchIndex);
            FileLogger.writeLog("onBtnKeyPadUnit", this.getClass().getSimpleName(), 2, "NAV");
            ArrayList<CatalogUom> uomList = batchItem.getUomList();

            if (uomList.size() > 1) {
                // The pressed name is read once before the loop, so setting the button text inside
                // the loop cannot trigger a second advance on a later unit.
                String uomPressed = unitButton.getText().toString();
                for (int i = 0; i < uomList.size(); i++) {
                    if (uomPressed.equalsIgnoreCase(uomList.get(i).getDisplayUom())) {
                        if (i == uomList.size() - 1) {
                            uom = uomList.get(0).getDisplayUom();
                            uomIndex = 0;
                        } else {
                            uom = uomList.get(i + 1).getDisplayUom();
                            uomIndex = i + 1;
                        }
                        unitButton.setText(uom);
                        if (lastValue == "") {
                            lastValue = "0";
                        }
                        setEditValue("0");
                    }
                }

                // Loads the newly chosen unit's current count into savedValue so the calculator
                // continues from it.
                if(batchItem.getDisplayQty().contains("/")) {
                    //fetch value from list,then bind it to calculator and highlight
                    //at bind time it should not reset the value of list
                    String[] arrQty = batchItem.getDisplayQty().split("/");

                    ArrayList<CatalogUom> uomList_ = batchItem.getUomList();
                    for (int i = 0; i < arrQty.length; i++) {
                        if (uomList_.get(i).getDisplayUom().equals(unitButton.getText().toString()))
                            savedValue = arrQty[i];
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setUnit", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Only the next item is handled, and it saves and closes the screen; any other item returns
     * false.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {

            case R.id.item_next:
                saveBatchDetails();
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Draws batch rows using the view-holder pattern. The row equal to selectedIndex gets the
     * selected background and, as a side effect, sets highlightedIndex, which the row-tap handler
     * reads.
     */
    public class BatchAdapter extends ArrayAdapter<BatchItem> {
        public final Activity activity;
        public final List<BatchItem> items;

        public BatchAdapter(Activity activity, List<BatchItem> items) {
            super(activity, R.layout.batch_selection_list, items);
            this.activity = activity;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view, and its holder is kept in
            // the view tag for reuse.
            if (view == null) {
                LayoutInflater inflator = activity.getLayoutInflater();
                view = inflator.inflate(R.layout.batch_selection_list, null);
                holder = new ViewHolder();

                holder.batchNoText = (TextView) view.findViewById(R.id.tvBatchNo);
                holder.stockText = (TextView) view.findViewById(R.id.tvStock);
                holder.orderQtyText = (TextView) view.findViewById(R.id.tvOrderQty);
                holder.rowLayout = (RelativeLayout) view.findViewById(R.id.linMainLayout);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            BatchItem batchItem = items.get(position);
            holder.batchNoText.setText(batchItem.getBatchNumber());
            holder.stockText.setText(batchItem.getStockDisplay());
            holder.orderQtyText.setText(batchItem.getDisplayQty());
            if (position == selectedIndex) {
                highlightedIndex = position;
                holder.rowLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
            } else {
                // Recycled rows must be reset to white explicitly, or an old highlight would stay
                // on a reused view.
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }

            return view;
        }

        public class ViewHolder {
            public RelativeLayout rowLayout;
            public TextView batchNoText;
            public TextView stockText;
            public TextView orderQtyText;
        }
    }

    /**
     * An inner class, so each batch keeps a reference to the activity that made it, including the
     * batches stored in the shared selection list. orderQuantity is in base units, and displayQty
     * holds one count per unit in unit-list order, joined by "/".
     */
    public class BatchItem {
        public String batchNumber;
        public double orderQuantity;
        public double stockValue;
        public String displayQty;
        public String stockDisplay;
        public ArrayList<OrderModels.CatalogUom> uomList;
        public int itemNumber;

        public BatchItem() {
        }

        public String getBatchNumber() {
            return batchNumber;
        }

        public void setBatchNumber(String batchNumber) {
            this.batchNumber = batchNumber;
        }

        //For DisplayQty with multiple UOM
        public String getDisplayQty() {
            // Holds text such as "2/0" when the batch has several units and a single value
            // otherwise.
            return displayQty;
        }

        public void setDisplayQty(String displayQty) {
            this.displayQty = displayQty;
        }

        public String getStockDisplay() {
            return stockDisplay;
        }

        /**
         * Holds the stock in the same unit format as the order text, built once when the batches
         * load.
         */
        public void setStockDisplay(String stockQty) {
            this.stockDisplay = stockQty;
        }

        public int getItemNumber() {
            return itemNumber;
        }

        public void setItemNumber(int itemNumber) {
            this.itemNumber = itemNumber;
        }

        public double getOrderQuantity() {
            return orderQuantity;
        }

        public void setOrderQuantity(double orderQuantity) {
            this.orderQuantity = orderQuantity;
        }

        public double getStockValue() {
            return stockValue;
        }

        public void setStockValue(double stockValue) {
            this.stockValue = stockValue;
        }

        /**
         * Null until loadUomList succeeds, and an empty list when no units pass the filters; the
         * handlers treat both as reasons to load again.
         */
        public ArrayList<OrderModels.CatalogUom> getUomList() {
            return uomList;
        }

        public void setUomList(ArrayList<OrderModels.CatalogUom> uomList) {
            this.uomList = uomList;
        }

        public void setBaseQuantity(double combinedQuantity) {
        }
    }
}
