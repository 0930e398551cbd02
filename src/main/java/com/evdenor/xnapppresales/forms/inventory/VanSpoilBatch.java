/*
 * Lets the user enter spoiled quantities for each batch of van stock and saves them.
 * loadVanSpoilData reads stock rows into the static allItems list, and bindAdapter shows that
 * list, or a search-filtered subset, in an expandable list. Opening a row by tapping it or with
 * the up/down buttons calls selectItem, which shows the keypad and picks a starting unit. The
 * keypad callbacks edit the selected item's slash-separated per-unit text and recompute its base
 * quantity from each unit's numerator and denominator, zeroing any value above the stock.
 * confirmSave gathers every item above zero and, after the user answers yes in a dialog, writes
 * them through VanStockRepository and closes the screen.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.OrderModels;
import app.report.VanStockRepository;
import app.ui.BaseExpandableAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * keypadLayout, keypadIndex, keypadValue, pendingReset, footerToolbar and setKeypadText come from
 * CustomKeypad, which also declares the keypad callbacks overridden here.
 */
public class VanSpoilBatch extends CustomKeypad {

    /**
     * Caches the four text views of a group row so that getGroupView can refill a recycled row
     * without looking its views up again.
     */
    public class ViewHolder {
        public TextView tvUOM, tvItemDesc, tvItemCode, tvVSQty;
    }

    public ExpandableListView listViewGrid;
    public VanSpoilAdapter adapter;
    /**
     * Save payload keyed by item number and batch, emptied and rebuilt by confirmSave before each
     * save.
     */
    public HashMap<String, HashMap<String, String>> vanSpoilMap;

    /**
     * Row that the up/down buttons move from; the back key resets it to 0 when it closes the
     * keypad.
     */
    public int groupPosition = 0;
    /**
     * Index into arlVanSpoilItems of the row being edited, or -1 before any row is selected. It is
     * also the view id that getGroupView gives to that row's quantity text, which is how the
     * keypad handlers find the text to update.
     */
    public int iSelectedPosition = -1;
    /**
     * Position of the open group, or -1 when none is open.
     */
    public int expandedGroupPos = -1;
    public boolean movedDown = false;
    public boolean movedUp = false;
    /**
     * Static, so every instance of this screen shares it, and loadVanSpoilData empties it on each
     * load. Filtered lists hold these same objects, so an edit made through a filtered row also
     * changes the entry here.
     */
    public static ArrayList<VanSpoil.VanItem> allItems = new ArrayList<>();
    /**
     * Which slash-separated segment of displayQty the keypad edits; the same index selects the
     * unit in the item's UOM list.
     */
    public int unitIndex = 0;
    /**
     * When true, the next keypad value replaces the current segment instead of being appended to
     * it. Selecting a row, changing the unit and plus/minus set it; a keystroke in the multi-unit
     * path clears it.
     */
    public boolean quantityEdited = false;
    public CharSequence searchText = "";
    /**
     * The list currently shown in the grid; the VanSpoilAdapter constructor reassigns it on every
     * bind, so all position lookups go through it.
     */
    public ArrayList<VanSpoil.VanItem> arlVanSpoilItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.van_spoil);
        setupToolbars(true, true,
                true, true, true,
                new int[]{R.id.item_done},
                new int[]{102}, getString(R.string.TitleText_VanSpoilBatch));

        initialize();
    }

    public final void initialize() {
        try {
            ((Button) findViewById(R.id.btnKeyPadCopy)).setText(getString(R.string.MenuBtnText_Clear));
            vanSpoilMap = new HashMap<String, HashMap<String, String>>();
            listViewGrid = (ExpandableListView) findViewById(R.id.expandableListVanSpoil);
            super.keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            // The keypad stays hidden until selectItem shows it for a chosen row.
            super.keypadLayout.setVisibility(View.GONE);
            loadVanSpoilData();
            attachKeyListeners();
            listViewGrid.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    hideSoftKeyboard();
                    // Tapping the open group closes it and swaps the keypad back for the footer
                    // toolbar.
                    if (expandedGroupPos == groupPosition) {
                        listViewGrid.collapseGroup(groupPosition);
                        expandedGroupPos = -1;
                        keypadLayout.setVisibility(View.GONE);
                        footerToolbar.setVisibility(View.VISIBLE);
                    } else {
                        // Only one group is open at a time, so the previous group is collapsed
                        // before the new one is selected and expanded.
                        if (expandedGroupPos != -1) {
                            listViewGrid.collapseGroup(expandedGroupPos);
                        }
                        VanSpoilBatch.this.groupPosition = groupPosition;
                        selectItem(groupPosition);
                        if (expandedGroupPos != groupPosition) {
                            listViewGrid.expandGroup(groupPosition);
                            expandedGroupPos = groupPosition;
                        } else {
                            expandedGroupPos = -1;
                            keypadLayout.setVisibility(View.GONE);
                            footerToolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    // Returning true marks the click as handled, so the list does not toggle the
                    // group again after the manual expand or collapse above.
                    return true;
                }// end of onGroupClick
            });

            listViewGrid.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                public void onGroupCollapse(final int groupPosition) {
                    // On collapse the row's text is rebuilt from the stored base quantity, so
                    // typed text such as "0." is replaced by the value derived from vsQty.
                    VanSpoil.VanItem vanItem = arlVanSpoilItems.get(groupPosition);
                    vanItem.setDisplayQty(UomHelper.getAutoUom(VanSpoilBatch.this, vanItem.getItemCode(), vanItem.getVsQty(), false));
                }
            });
        } catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    public final void hideSoftKeyboard() {
        // The window token comes from the focused view, so with nothing focused there is no
        // keyboard to hide.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Builds the save map from every loaded item, not just the filtered ones. Only quantities
     * above zero are included, and entries are keyed by item number and batch number, so each
     * batch of an item keeps its own entry.
     */
    public final void collectVanSpoilQuantities() {
        try {
            for (VanSpoil.VanItem vanItem : allItems) {
                if (vanItem.getVsQty() > 0) {
                    HashMap<String, String> h = new HashMap<String, String>();
                    h.put("ItemNumber", vanItem.getItemNumber());
                    h.put("VSQty", String.valueOf(vanItem.getVsQty()));
                    h.put("ReasonCode", String.valueOf(vanItem.getReasonCode()));
                    h.put("BatchNumber", String.valueOf(vanItem.getDescription()));

                    // getDescription carries the batch number, which loadVanSpoilData sets from
                    // the BatchNumber column.
                    String itemCode = vanItem.getItemNumber() + "|" + String.valueOf(vanItem.getDescription());
                    vanSpoilMap.put(itemCode, h);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("mapRouteInventory", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onValueChanged(String prmStrVal) {
        try {
            // "0." becomes "." so that the zero-segment branch below can spot a decimal point
            // typed onto a zero and store the segment as "0.".
            prmStrVal = prmStrVal.equals("0.") ? "." : prmStrVal;

            VanSpoil.VanItem vanItem = arlVanSpoilItems.get(iSelectedPosition);
            String result = "";
            double newQty = 0d;

            // Multi-unit path: only the segment at unitIndex changes, then the base quantity is
            // summed over all segments. For example, with "2/0", unitIndex 1 and input "5", the
            // zero segment is replaced, giving "2/5".
            if (vanItem.getDisplayQty().contains("/")) {
                String[] arrDisplay = vanItem.getDisplayQty().split("/");
                // If unitIndex is past the last segment, the text is left as it is, but the total
                // below is still recomputed.
                if (unitIndex <= arrDisplay.length - 1) {
                    if (AppUtils.convertStringToDouble(arrDisplay[unitIndex]) == 0 && prmStrVal.equals(".")) {// to handle zero
                        arrDisplay[unitIndex] = "0.";
                    } else if (AppUtils.convertStringToDouble(arrDisplay[unitIndex]) == 0) {
                        arrDisplay[unitIndex] = prmStrVal;
                    } else if (quantityEdited) {
                        arrDisplay[unitIndex] = prmStrVal;
                    } else {
                        arrDisplay[unitIndex] = arrDisplay[unitIndex] + prmStrVal;
                    }
                    quantityEdited = false;
                }
                ArrayList<OrderModels.CatalogUom> arlFactor = vanItem.getUomList();
                // Each segment is scaled by its unit's numerator/denominator. With units 12/1 and
                // 1/1, "2/5" gives 2*12 + 5*1 = 29 base units.
                for (int i = 0; i < arrDisplay.length; i++) {
                    OrderModels.CatalogUom newUOM = arlFactor.get(i);
                    newQty = newQty + (AppUtils.convertStringToDouble(arrDisplay[i]) * newUOM.getNumerator() / newUOM.getDenominator());
                    if (i == 0) {
                        result = arrDisplay[i];
                    } else {
                        result = result + "/" + arrDisplay[i];
                    }
                }

                // The full value now lives in the segments, so the keypad field restarts at "0"
                // for the next unit.
                setKeypadText("0");//To handle decimal point if qty value is decimal
            } else {
                // Single-unit path: prmStrVal is the whole entered number rather than one digit.
                ArrayList<OrderModels.CatalogUom> arlFactor = vanItem.getUomList();
                newQty = AppUtils.convertStringToDouble(prmStrVal);
                // The text is clamped to the stock, so a maximum of 10.0 is shown as "10". newQty
                // keeps the entered value, which the check at the end then rejects.
                if (vanItem.getMaxQty() < newQty) {
                    prmStrVal = String.valueOf(vanItem.getMaxQty());
                    if (prmStrVal.endsWith(".0")) {
                        prmStrVal = prmStrVal.substring(0, prmStrVal.length() - 2);
                    }
                }

                setKeypadText(AppUtils.convertDoubleTrimZero(newQty, 2));

                // With a single unit whose numerator/denominator is above 1, the base quantity is
                // recomputed from the shown text times that factor, so "3" with 12/1 stores 36.
                if (arlFactor != null && arlFactor.size() == 1) {
                    OrderModels.CatalogUom newUOM = arlFactor.get(0);
                    if (newUOM.getNumerator() / newUOM.getDenominator() > 1) {
                        newQty = AppUtils.convertStringToDouble(prmStrVal) * newUOM.getNumerator() / newUOM.getDenominator();
                    }
                }
                result = prmStrVal;
                pendingReset = false;
            }

            // keypadIndex is the quantity text of the expanded child row, and iSelectedPosition is
            // the id that getGroupView assigned to the group row's quantity text, so both rows
            // show the new value.
            vanItem.setDisplayQty(result);
            vanItem.setVsQty(newQty);
            ((TextView) findViewById(keypadIndex)).setText(result);
            ((TextView) findViewById(iSelectedPosition)).setText(result);
            arlVanSpoilItems.set(iSelectedPosition, vanItem);

            updateMainOrderDetails(vanItem);

            // Above the stock, the user is warned and the quantity drops to zero. Both texts are
            // redrawn and pendingReset is set.
            if (vanItem.getMaxQty() < newQty) {
                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + vanItem.getMaxQty(), Toast.LENGTH_SHORT).show();
                pendingReset = true;
                vanItem.setVsQty(0d);
                vanItem.setDisplayQty(UomHelper.getAutoUomWithQty(this, vanItem.getItemCode(), vanItem.getItemTypeCode(), vanItem.getVsQty(), false));
                ((TextView) findViewById(iSelectedPosition)).setText(vanItem.getDisplayQty());
                ((TextView) findViewById(keypadIndex)).setText(vanItem.getDisplayQty());
                setKeypadText("0");
            }
        } catch (Exception e) {
            FileLogger.logException("setValue", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadBackSpace(View v) {
        try {
            VanSpoil.VanItem vanItem = arlVanSpoilItems.get(iSelectedPosition);
            // resetDisplayQty turns a zero display into one "0" per unit, so the split below has a
            // segment for each unit.
            vanItem = resetDisplayQty(vanItem);

            String result = "0";
            double newQty = 0d;

            if (vanItem.getDisplayQty().contains("/")) {
                String[] arrDisplay = vanItem.getDisplayQty().split("/");
                if (unitIndex <= arrDisplay.length - 1) {
                    result = arrDisplay[unitIndex];
                    // Drops the last character of the current segment. For example "15" becomes
                    // "1", "1" becomes "" and then "0", and "1.5" becomes "1." and then "1".
                    result = result.substring(0, result.length() - 1);
                    if (result.length() == 0) {
                        result = "0";
                    } else if (result.endsWith(".")) {
                        result = result.replace(".", " ").trim();
                    }
                    arrDisplay[unitIndex] = result;
                }

                ArrayList<OrderModels.CatalogUom> arlFactor = vanItem.getUomList();
                for (int i = 0; i < arrDisplay.length; i++) {
                    OrderModels.CatalogUom newUOM = arlFactor.get(i);
                    newQty = newQty + (AppUtils.convertStringToDouble(arrDisplay[i]) * newUOM.getNumerator() / newUOM.getDenominator());
                    if (i == 0) {
                        result = arrDisplay[i];
                    } else {
                        result = result + "/" + arrDisplay[i];
                    }
                }
                setKeypadText("0");//To handle decimal point if qty value is decimal when removed 
            } else {
                // Single-unit path: the whole display text is shortened the same way and read back
                // as the quantity.
                result = vanItem.getDisplayQty();
                result = result.substring(0, result.length() - 1);
                if (result.length() != 0) {//To handle decimal point if qty value is decimal when removed keep the . as integer value
                    if (result.endsWith(".")) {
                        result = result.replace(".", " ").trim();
                    }
                } else {
                    result = "0";
                }

                newQty = AppUtils.convertStringToDouble(result);
                setKeypadText(AppUtils.convertDoubleTrimZero(newQty, 2));

                ArrayList<OrderModels.CatalogUom> arlFactor = vanItem.getUomList();
                // Same single-unit scaling as in onValueChanged, so backspacing "36" to "3" with a
                // 12/1 unit stores 36 base units.
                if (arlFactor != null && arlFactor.size() == 1) {
                    OrderModels.CatalogUom newUOM = arlFactor.get(0);
                    if (newUOM.getNumerator() / newUOM.getDenominator() > 1) {
                        newQty = AppUtils.convertStringToDouble(result) * newUOM.getNumerator() / newUOM.getDenominator();
                    }
                }
            }
            vanItem.setDisplayQty(result);
            vanItem.setVsQty(newQty);

            ((TextView) findViewById(keypadIndex)).setText(result);
            arlVanSpoilItems.set(iSelectedPosition, vanItem);
            updateMainOrderDetails(vanItem);
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadBackSpace", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Makes sure the item has a UOM list, loading the base units when it has none, and that a zero
     * or missing display text has the slash-separated per-unit shape. The item is changed in place
     * and also returned.
     */
    public VanSpoil.VanItem resetDisplayQty(VanSpoil.VanItem vanItem) {
        try {
            if (vanItem.getUomList() == null || vanItem.getUomList().size() == 0) {
                vanItem.setUomList(UomHelper.getBuomByItemCode(this, vanItem.getItemCode(), vanItem.getItemTypeCode(), false));
            }
            String displayQty = "0";
            // Builds one "0" per unit joined by "/", so three units give "0/0/0" and an empty list
            // gives "0".
            for (int i = 0; i < vanItem.getUomList().size(); i++) {
                if (i > 0) {
                    displayQty = displayQty + "/0";
                }
            }
            // Only an empty or plain "0" display is replaced, so quantities the user already
            // entered are kept.
            if (vanItem.getDisplayQty() == null || vanItem.getDisplayQty().equals("0")) {
                vanItem.setDisplayQty(displayQty);
            }
        } catch (Exception e) {
            FileLogger.logException("resetDisplayQty", e, this.getClass().getSimpleName());
        }
        return vanItem;
    }

    @Override
    public void btnKeyPadMinus(View v) {
        try {
            VanSpoil.VanItem vanItem = arlVanSpoilItems.get(iSelectedPosition);
            vanItem = resetDisplayQty(vanItem);

            double newQty = 0d;
            // With several units, one is taken from the segment at unitIndex; with a single unit,
            // it is taken from the whole display text.
            if (vanItem.getDisplayQty().contains("/")) {
                String[] arrDisplay = vanItem.getDisplayQty().split("/");
                newQty = AppUtils.convertStringToDouble(arrDisplay[unitIndex]) - 1;
            } else if ((EditText) findViewById(R.id.edtKeypadValue) != null) {
                pendingReset = true;
                newQty = AppUtils.convertStringToFloat(vanItem.getDisplayQty()) - 1;
            }
            // Quantities never go below zero, so minus on 0 stays at 0.
            newQty = newQty < 0 ? 0 : newQty;

            //To handle decimal point for minus if qty value is decimal
            quantityEdited = true;
            // Whole results lose their ".0", so 3.0 is passed as "3". quantityEdited makes
            // onValueChanged replace the segment with this value instead of appending it.
            String qty = String.valueOf(newQty);
            qty = qty.endsWith(".0") ? qty.substring(0, qty.length() - 2) : qty;
            onValueChanged(qty);
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadMinus", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadPlus(View v) {
        try {
            VanSpoil.VanItem vanItem = arlVanSpoilItems.get(iSelectedPosition);
            vanItem = resetDisplayQty(vanItem);

            double newQty = 0d;
            // Same as minus but adding one and with no upper bound here; onValueChanged zeroes
            // anything above the stock.
            if (vanItem.getDisplayQty().contains("/")) {
                String[] arrDisplay = vanItem.getDisplayQty().split("/");
                newQty = AppUtils.convertStringToDouble(arrDisplay[unitIndex]) + 1;
            } else if ((EditText) findViewById(R.id.edtKeypadValue) != null) {
                pendingReset = true;
                newQty = AppUtils.convertStringToFloat(vanItem.getDisplayQty()) + 1;
            }

            //To handle decimal point for plus if qty value is decimal
            quantityEdited = true;
            String qty = String.valueOf(newQty);
            qty = qty.endsWith(".0") ? qty.substring(0, qty.length() - 2) : qty;
            onValueChanged(qty);
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadPlus", e, this.getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadDown(View v) {
        // At the last row the position does not change, so it still equals expandedGroupPos: that
        // group is collapsed and the else branch below hides the keypad instead of reopening it.
        if (groupPosition < adapter.getGroupCount() - 1) {
            groupPosition = groupPosition + 1;
        }
        movedDown = true;
        if (expandedGroupPos != -1) {
            listViewGrid.collapseGroup(expandedGroupPos);
        }

        selectItem(groupPosition);
        if (expandedGroupPos != groupPosition) {
            listViewGrid.expandGroup(groupPosition);
            expandedGroupPos = groupPosition;
        } else {
            expandedGroupPos = -1;
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
        }
    }

    public void onBtnKeyPadUp(View v) {
        // At the first row the position stays at 0, and pressing up collapses the open row and
        // hides the keypad, as pressing down does at the end.
        if (groupPosition > 0) {
            groupPosition = groupPosition - 1;
        }
        movedUp = true;
        if (expandedGroupPos != -1) {
            listViewGrid.collapseGroup(expandedGroupPos);
        }
        selectItem(groupPosition);
        if (expandedGroupPos != groupPosition) {
            listViewGrid.expandGroup(groupPosition);
            expandedGroupPos = groupPosition;
        } else {
            expandedGroupPos = -1;
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cycles the unit button through the item's UOM list, wrapping from last to first, and points
     * unitIndex at the chosen unit. For example, with units CASE and PCS and the label PCS, the
     * label becomes CASE and unitIndex becomes 0.
     */
    public void onBtnKeyPadUnit(View v) {
        try {
            VanSpoil.VanItem vanItem = arlVanSpoilItems.get(iSelectedPosition);
            if (vanItem.getUomList() == null || vanItem.getUomList().size() == 0) {
                vanItem.setUomList(UomHelper.getBuomByItemCode(this, vanItem.getItemCode(), vanItem.getItemTypeCode(), false));
            }
            ArrayList<OrderModels.CatalogUom> arlFactor = vanItem.getUomList();

            // With one unit or none there is nothing to switch to.
            if (arlFactor.size() <= 1) {
                return;
            }
            Button buttonUnit = (Button) v.findViewById(R.id.btnKeyPadUnit);
            String uintLabel = buttonUnit.getText().toString();
            // The loop matches against the label read before it started, so a tap advances by
            // exactly one unit even though the button text changes inside the loop.
            for (int i = 0; i < arlFactor.size(); i++) {
                if (uintLabel.equals(arlFactor.get(i).getUomName())) {
                    if (i == arlFactor.size() - 1) {
                        buttonUnit.setText(arlFactor.get(0).getUomName());
                        unitIndex = 0;
                    } else {
                        buttonUnit.setText(arlFactor.get(i + 1).getUomName());
                        unitIndex = i + 1;
                    }

                    if (keypadValue == "") {//To reset keypad value when unit changed 
                        keypadValue = "0";
                    }
                    // The keypad field restarts and quantityEdited is set, so the next value
                    // replaces the segment of the newly chosen unit.
                    setKeypadText("0");
                    quantityEdited = true;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setUnit", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onSwipeLeft() {
        finish();
    }

    @Override
    public void onSwipeRight() {
        confirmSave();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts. While the keypad is open, back closes it and resets
        // the row cursor; otherwise it leaves the screen without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                groupPosition = 0;
            } else {
                finish();
            }
            // History is saved in both branches.
            AppUtils.saveHistoryToFile(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_done:
                confirmSave();
                return true;
            default:
                return false;
        }
    }

    public void onBtnKeyPadCopy(View v) {
        try {
            // Clears the selected item: its base quantity becomes zero, and both the group and
            // child texts are redrawn from that zero.
            VanSpoil.VanItem vanItem = arlVanSpoilItems.get(iSelectedPosition);
            pendingReset = true;
            vanItem.setVsQty(0d);
            vanItem.setDisplayQty(UomHelper.getAutoUomWithQty(this, vanItem.getItemCode(), vanItem.getItemTypeCode(), vanItem.getVsQty(), false));

            ((TextView) findViewById(iSelectedPosition)).setText(vanItem.getDisplayQty());
            ((TextView) findViewById(keypadIndex)).setText(vanItem.getDisplayQty());
            setKeypadText("0");
        } catch (Exception e) {
            FileLogger.logException("btnCopy - onClick", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onSearchQueryChanged(String text) {
        searchText = text;
        filterData();
        AppUtils.saveHistory(this, text);
    }

    public final void filterData() {
        if (allItems != null) {
            ArrayList<VanSpoil.VanItem> arlFiltered = new ArrayList<VanSpoil.VanItem>();
            try {
                for (int i = 0; i < allItems.size(); i++) {
                    VanSpoil.VanItem item = allItems.get(i);
                    // With a search text, keeps items whose description or code contains it,
                    // ignoring case.
                    if (!searchText.equals("")) {
                        if (item.getItemDesc().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase())) {
                            if (!searchText.equals("")) {
                                arlFiltered.add(item);
                            }
                        }
                    }
                }

                // An empty search binds the full list again. Filtered rows are the same objects as
                // in allItems, so quantities entered while filtering are still saved.
                if (!searchText.equals("")) {
                    bindAdapter(arlFiltered);
                } else {
                    bindAdapter(allItems);
                }
            } catch (Exception e) {
                FileLogger.logException("filterdData", e, this.getClass().getSimpleName());
            }
        }
    }// end of filterData

    public final void loadVanSpoilData() {
        try {
            String colName = "ItemDescriptionA";
            String fallbackColName = "ItemDescription";

            // An empty language setting or English reads ItemDescription first; any other language
            // reads ItemDescriptionA first, and the other column is the fallback.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                colName = "ItemDescription";//Default for English
                fallbackColName = "ItemDescriptionA";
            } else {
                colName = "ItemDescriptionA";
                fallbackColName = "ItemDescription";
            }

            // The static list is emptied first, so reloading does not duplicate rows.
            allItems.clear();
            VanStockRepository objVanStockMgr = new VanStockRepository(this);
            Cursor cursor = objVanStockMgr.getVanStockListForVanSpoilBatch();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        VanSpoil objSpoil = new VanSpoil();
                        VanSpoil.VanItem vanItem = objSpoil.new VanItem();
                        vanItem.setItemNumber(cursor.getString(cursor.getColumnIndex("ItemNumber")));
                        vanItem.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        // An empty or null description in the preferred column falls back to the
                        // other column.
                        if (cursor.getString(cursor.getColumnIndex(colName)) != null && cursor.getString(cursor.getColumnIndex(colName)).length() != 0) {
                            vanItem.setItemDesc(cursor.getString(cursor.getColumnIndex(colName)));
                        } else {
                            vanItem.setItemDesc(cursor.getString(cursor.getColumnIndex(fallbackColName)));
                        }
                        // The default description always comes from the fallback column, whichever
                        // language is active.
                        vanItem.setItemDescriptionDefault(cursor.getString(cursor.getColumnIndex(fallbackColName)));
                        vanItem.setEan(cursor.getString(cursor.getColumnIndex("EANNumber")));
                        vanItem.setUnitsOfMeasure(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        // The Qty column becomes the ceiling that onValueChanged enforces and that
                        // the child row shows as stock.
                        vanItem.setMaxQty(cursor.getDouble(cursor.getColumnIndex("Qty")));
                        vanItem.setVsQty(cursor.getDouble(cursor.getColumnIndex("VSQty")));
                        vanItem.setReasonCode(cursor.getInt(cursor.getColumnIndex("ReasonCode")));
                        vanItem.setAvailability(cursor.getInt(cursor.getColumnIndex("Availability")));
                        vanItem.setDescription(cursor.getString(cursor.getColumnIndex("BatchNumber")));
                        // Read in its own try, so a failure here is logged and the row is still
                        // added with its other fields.
                        try {
                            vanItem.setItemTypeCode(cursor.getInt(cursor.getColumnIndex("ItemTypeCode")));
                        } catch (Exception e) {
                            FileLogger.logException("ItemTypeCode:", e, this.getClass().getSimpleName());
                        }
                        // The display text comes from any previously saved VSQty, falling back to
                        // "0" when the helper returns nothing.
                        String uom = UomHelper.getAutoUomWithQty(this, vanItem.getItemCode(), vanItem.getItemTypeCode(), vanItem.getVsQty(), false);
                        if (uom != null && uom.length() > 0) {
                            vanItem.setDisplayQty(uom);
                        } else {
                            vanItem.setDisplayQty("0");
                        }
                        allItems.add(vanItem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadVanSpoilData", e, this.getClass().getSimpleName());
        }
        // Binding happens outside the try, so rows read before an exception are still shown.
        bindAdapter(allItems);
    }

    public final void bindAdapter(ArrayList<VanSpoil.VanItem> p_arlVanItems) {
        try {
            // Each bind builds a new adapter, whose constructor also repoints arlVanSpoilItems at
            // the list being shown.
            adapter = new VanSpoilAdapter(p_arlVanItems);
            listViewGrid.setAdapter(adapter);
        } catch (Exception e) {
            FileLogger.logException("setAdapter", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Expandable adapter over arlVanSpoilItems: a group row shows code, description and quantity,
     * and its child row shows the quantity being entered next to the stock.
     */
    public class VanSpoilAdapter extends BaseExpandableAdapter {


        public VanSpoilAdapter(ArrayList<VanSpoil.VanItem> p_arlVanItems) {
            super(p_arlVanItems.size(), 1);
            // Assigning the shared field here keeps every position-based lookup in the activity on
            // the list just bound.
            arlVanSpoilItems = p_arlVanItems;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.van_spoil_main, null);
                    holder.tvItemCode = (TextView) convertView.findViewById(R.id.tvItemCode);
                    holder.tvUOM = (TextView) convertView.findViewById(R.id.tvUOM);
                    holder.tvItemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);
                    holder.tvVSQty = (TextView) convertView.findViewById(R.id.tvVSQty);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    VanSpoil.VanItem vanItem = arlVanSpoilItems.get(groupPosition);
                    holder.tvItemDesc.setText(vanItem.getItemDesc());
                    holder.tvItemCode.setText(vanItem.getItemCode());
                    holder.tvUOM.setText(vanItem.getUnitsOfMeasure());
                    // The unit column is filled but kept hidden; quantities are shown in unit form
                    // instead.
                    holder.tvUOM.setVisibility(View.GONE);
                    holder.tvVSQty.setText(UomHelper.getAutoUomWithQty(VanSpoilBatch.this, vanItem.getItemCode(), vanItem.getItemTypeCode(), vanItem.getVsQty(), false));
                    // The row's quantity text takes the group position as its id, which the keypad
                    // handlers use with findViewById(iSelectedPosition).
                    holder.tvVSQty.setId(groupPosition);
                }
            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, VanSpoilAdapter.class.getSimpleName());
            }
            return convertView;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            View childView = null;
            try {
                // The child view is inflated fresh on each call rather than recycled.
                childView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.van_spoil_child, null);

                if (childView != null) {
                    // Drawing the child marks its group as the one being edited and points
                    // keypadIndex at its quantity text, so keypad input goes to the expanded row.
                    iSelectedPosition = groupPosition;
                    listViewGrid.smoothScrollToPosition(groupPosition);

                    VanSpoil.VanItem vanItem = arlVanSpoilItems.get(groupPosition);
                    TextView tvBatchQty = (TextView) childView.findViewById(R.id.tvQty);
                    TextView tvBatchStock = (TextView) childView.findViewById(R.id.tvStock);
                    tvBatchQty.setText(UomHelper.getAutoUomWithQty(VanSpoilBatch.this, vanItem.getItemCode(), vanItem.getItemTypeCode(), vanItem.getVsQty(), false));
                    // Stock is the item's maximum quantity shown in unit form.
                    tvBatchStock.setText(UomHelper.getAutoUomWithQty(VanSpoilBatch.this, vanItem.getItemCode(), vanItem.getItemTypeCode(), vanItem.getMaxQty(), false));
                    keypadIndex = tvBatchQty.getId();
                }
            } catch (Exception e) {
                FileLogger.logException("getChildView", e, VanSpoilAdapter.class.getSimpleName());
            }
            return childView;

        }
    }// end of ListAdapter

    public final void updateMainOrderDetails(VanSpoil.VanItem orderDetObj) {
        try {
            for (int i = 0; i < allItems.size(); i++) {
                // Puts the edited object into allItems at the first index where this item-number
                // check passes, then stops.
                if (allItems.get(i).getItemNumber() == orderDetObj.getItemNumber()) {
                    allItems.set(i, orderDetObj);
                    break;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("updateMainOrderDetails", e, this.getClass().getSimpleName());
        }
    }

    public void selectItem(int position) {
        listViewGrid.getFirstVisiblePosition();
        if (movedDown) {
            adapter.getGroupCount();
        }

        movedDown = false;
        movedUp = false;
        // Scrolls the chosen group to the top of the list before the keypad covers the lower part.
        listViewGrid.setSelectionFromTop(position, 0);
        iSelectedPosition = position;
        // Positions past the end of the bound list change only the selection; no keypad or unit is
        // set up for them.
        if (position < arlVanSpoilItems.size()) {
            VanSpoil.VanItem vanItem = arlVanSpoilItems.get(position);
            // The keypad field starts by showing the item's stock as a number with up to two
            // decimals.
            setKeypadText(AppUtils.convertDoubleTrimZero(vanItem.getMaxQty(), 2));

            boolean selected = false;
            vanItem = resetDisplayQty(vanItem);
            // An item with no units cannot be edited, so the keypad stays hidden and a message is
            // shown.
            if (vanItem.getUomList().size() == 0) {
                super.keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                Toast.makeText(this, "UOM is disable", Toast.LENGTH_SHORT).show();
            } else {
                super.keypadLayout.setVisibility(View.VISIBLE);
                footerToolbar.setVisibility(View.GONE);
            }
            super.keypadLayout.bringToFront();
            // The first value after selection replaces the current segment rather than being
            // appended to it.
            quantityEdited = true;
            Button button = (Button) findViewById(R.id.btnKeyPadUnit);
            String defaultUOM = AppSettings.defaultUom.toUpperCase();
            if (vanItem.getUomList() == null || vanItem.getUomList().size() == 0) {
                vanItem.setUomList(UomHelper.getBuomByItemCode(this, vanItem.getItemCode(), vanItem.getItemTypeCode(), false));
            }
            ArrayList<OrderModels.CatalogUom> arlUOMs = vanItem.getUomList();
            for (int i = 0; i < arlUOMs.size(); i++) {
                OrderModels.CatalogUom itemUom = arlUOMs.get(i);
                // The configured default unit matches a unit by name or code, ignoring case, so a
                // default of "PCS" matches a unit named "pcs".
                if (defaultUOM.equals(itemUom.getUomName().toUpperCase())
                        || (itemUom.getUomCode() != null
                        && defaultUOM.equals(itemUom.getUomCode().toUpperCase()))) {
                    unitIndex = i;
                    button.setText(arlUOMs.get(i).getUomName());
                    selected = true;
                    break;
                }
            }
            // Without a match, the last unit in the list is used; with no units at all, the button
            // shows the item's raw UnitsOfMeasure text.
            if (!selected) {
                if (vanItem.getUomList() != null && vanItem.getUomList().size() > 0) {
                    button.setText(vanItem.getUomList().get(vanItem.getUomList().size() - 1).getUomName());
                    unitIndex = vanItem.getUomList().size() - 1;
                } else {
                    button.setText(vanItem.getUnitsOfMeasure());
                }
            }
        }
    }

    public void confirmSave() {
        // Cleared first so entries from an earlier cancelled attempt cannot be saved with the
        // current ones.
        vanSpoilMap.clear();
        collectVanSpoilQuantities();
        // When no item is above zero there is no dialog and nothing is written.
        if (vanSpoilMap.size() > 0) {
            final VanStockRepository objVanStockRepository = new VanStockRepository(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.LblText_Van))
                    .setMessage(getString(R.string.Msg_DoUWantToContinue))
                    .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            FileLogger.writeLog("Done - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            // The map is written before the screen finishes, and the toast is
                            // shown without checking the result of the write.
                            objVanStockRepository.updateVanSpoilsBatch(vanSpoilMap);
                            Toast.makeText(VanSpoilBatch.this, VanSpoilBatch.this.getString(R.string.Msg_SavedSuccessfully), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.Msg_No), null);
            builder.show();
        }
    }
}
