/*
 * Lets a user enter a physical inventory count for each stock item with an on-screen keypad, then
 * save or print it. onCreate calls initializeViews, which picks the description columns and
 * creates the list, the data source and the check-type spinner; loadInventoryDetails then fills
 * items from the stock query and binds the list adapter. Touching a row runs highlightRow and
 * expandRow, which record the selected position and view ids and open the keypad. Keypad input
 * arrives in onValueChanged and is written into items. Leaving through the back key or a right
 * swipe asks whether to save; yes passes items and the chosen check type to the data source.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.LocationConfig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.report.InventoryCheckReport;
import app.report.PhysicalInventory;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.printing.PrintAdapter;

import app.util.AppSettings;
import app.util.FileLogger;
import app.util.AppUtils;
import app.util.UomHelper;

public class InventoryCheck extends CustomKeypad {

    public ListView listView;
    public PhysicalInventory dataSource;
    public ArrayList<PhysicalInventory.StockItem> items;
    /**
     * Id of the selected row's quantity TextView; highlightRow sets it to position + 1, the id
     * getView gives each quantity view, and -1 means none.
     */
    public int valueViewId = -1;
    /**
     * Index into items of the row the keypad edits; onValueChanged writes only when it is above
     * -1. Being static, it is shared by all instances of this activity and keeps its value after
     * one closes.
     */
    public static int selectedPosition = -1;
    /**
     * Row whose background is currently highlighted, so highlightRow can reset it before marking
     * the next; -1 before any selection.
     */
    public int selectedRow = -1;
    /**
     * ItemCode of the selected row (held in the item's description), passed to UomHelper to format
     * quantities in that item's units.
     */
    public String selectedItemCode = "";
    /**
     * Cursor column names for the preferred and the fallback item name, swapped by initializeViews
     * according to AppSettings.language.
     */
    public String descriptionColumn, altDescriptionColumn;
    /**
     * Check type saved with the count: 6 for the first spinner entry, 7 for the second.
     */
    public int checkType = -1;
    /**
     * Added to row positions to build row layout ids apart from quantity view ids: position 3 gets
     * quantity id 4 and row id 10005.
     */
    public int rowOffset = 10000;
    public ProgressDialog progressDialog;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inventory_check_layout);
        setupToolbars(true, true, true, false, false
                , new int[]{107}
                , new int[]{}
                , getString(R.string.TitleText_InventoryCheck));

        // initializeViews must run first, because it creates items, dataSource and listView and
        // sets the column names that loadInventoryDetails reads.
        initializeViews();
        loadInventoryDetails();

    }

    /**
     * Set by a row touch so expandRow shows the keypad; the back key clears it when it hides the
     * keypad.
     */
    public boolean keypadVisible = false;

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the chosen language each time the screen returns to the foreground.
        AppUtils.setLanguage(this);
    }

    @Override
    public void onValueChanged(String newValue) {
        try {
            TextView text = findViewById(valueViewId);
            double val = AppUtils.convertStringToDouble(newValue);
            if (selectedPosition > -1) {
                // The row shows text formatted by UomHelper, while the item keeps the raw number.
                // A row scrolled out of view has no text; it shows the quantity when bound again.
                if (text != null) {
                    text.setText(UomHelper.getAutoUom(this, selectedItemCode, val, false));
                }
                items.get(selectedPosition).setQuantity(val);
            }
        } catch (Exception ex) {
            FileLogger.logException("setValue", ex, getClass().getSimpleName());
        }
    }

    //region "Events"
    @Override
    public void onSwipeRight() {
        // A right swipe goes through the same save-or-discard prompt as the back key.
        confirmQuit();
    }

    /**
     * Writes every item's entered quantity with the current check type, then closes the screen; if
     * the update throws, the error is logged and the screen stays open.
     */
    public void saveInventory() {
        try {
            dataSource.updatePhysicalInventory(items, (byte) checkType);
            finish();
        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex, getClass().getSimpleName());
        }
    }

    public void printReport() {
        try {
            // The dialog is shown on the UI thread before the worker starts, and is dismissed from
            // the handler callback once printing returns.
            progressDialog = ProgressDialog.show(this, getString(R.string.TitleText_Print), getString(R.string.LblText_Printing));
            // Created on the UI thread, so the Runnable the worker posts to it runs on the UI
            // thread, where the dialogs may be touched.
            handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    // The report is built from the current items, including quantities typed but
                    // not yet saved.
                    InventoryCheckReport report = new InventoryCheckReport();
                    String reportMsg = "";

                    if (LocationConfig.getDistributorCode().equals("RSDN") || LocationConfig.getDistributorCode().equals("07")
                            || LocationConfig.getDistributorCode().equals("14") || LocationConfig.getDistributorCode().equals("01")
                            || LocationConfig.getDistributorCode().equals("19") || LocationConfig.getDistributorCode().equals("17")) {
                        reportMsg = report.saveReport(items);
                    } else if (LocationConfig.getDistributorCode().equals("AFIA")) {
                        reportMsg = report.saveReport(items);
                    } else {
                        reportMsg = report.saveReport(items);
                    }

                    PrintAdapter print = new PrintAdapter(InventoryCheck.this);
                    // Printing runs on this worker thread, so the UI is not blocked while
                    // printReport runs.
                    print.printReport(reportMsg, "", "", "");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Shown only after printing returns; with setCancelable(false) the
                            // user must press the button to close it.
                            new AlertDialog.Builder(InventoryCheck.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.TitleText_InventoryCheck))
                                    .setMessage(getString(R.string.Msg_PrintCompleted))
                                    .setNeutralButton(getString(R.string.Msg_Ok)
                                            , new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    FileLogger.writeLog("Printing completed clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }

                                    ).show();
                        }
                    });
                    // Runs the messages queued so far on this worker thread, then quits.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }).start();

        } catch (Exception ex) {
            FileLogger.logException("btnPrint", ex, getClass().getSimpleName());
        }
    }
    //endregion

    //region "Methods"
    public final void loadInventoryDetails() {
        try {
            Cursor c = dataSource.queryStockList();
            InventoryCheck.InventoryCheckAdapter adapter;
            // items is cleared before refilling, so calling this again replaces the list rather
            // than appending to it.
            items.clear();
            // With a null cursor or no rows, items stays empty and the list is bound to an empty
            // adapter.
            if (c != null) {
                if (c.moveToFirst()) {

                    do {
                        PhysicalInventory.StockItem details = dataSource.new StockItem();

                        // The StockItem fields hold values unlike their names: description gets
                        // ItemCode, unit the display name, label the fallback-language name,
                        // reason the unit of measure, total the price, adjustQty the end stock and
                        // quantity the counted quantity. The adapter, highlightRow and
                        // onValueChanged all rely on this mapping.
                        details.setItemNumber(c.getInt(c.getColumnIndex("ItemNumber")));
                        details.setDescription(c.getString(c.getColumnIndex("ItemCode")));
                        // Show as per local language if available
                        if (!(c.getString(c.getColumnIndex(descriptionColumn)) == null ||
                                c.getString(c.getColumnIndex(descriptionColumn)).length() == 0)) {
                            details.setUnit(c.getString(c.getColumnIndex(descriptionColumn)));
                        } else {
                            details.setUnit(c.getString(c.getColumnIndex(altDescriptionColumn)));
                        }
                        // Store both the languages
                        details.setLabel(c.getString(c.getColumnIndex(altDescriptionColumn)));
                        // EAN number is stored in note
                        details.setNote(c.getString(c.getColumnIndex("EANNumber")));

                        // Uom
                        details.setReason(c.getString(c.getColumnIndex("UnitsOfMeasure")));

                        details.setTotal(c.getDouble(c.getColumnIndex("DefaultDebitPrice")));
                        details.setAdjustQty(c.getDouble(c.getColumnIndex("EndStockQty")));
                        // The counted quantity starts from the stored PICheckQty, and it is this
                        // field the keypad overwrites.
                        details.setQuantity(c.getDouble(c.getColumnIndex("PICheckQty")));

                        items.add(details);

                    } while (c.moveToNext());
                }

                c.close();
            }

            // The adapter holds the same list object as items, so edits made in onValueChanged
            // show whenever rows are bound again.
            adapter = new InventoryCheckAdapter(items);
            listView.setAdapter(adapter);

        } catch (Exception ex) {
            FileLogger.logException("getInventoryDetails", ex, getClass().getSimpleName());
        }
    }

    public final void initializeViews() {
        try {
            // English order by default; the language check below sets the columns again.
            descriptionColumn = "ItemDescription";
            altDescriptionColumn = "ItemDescriptionA";

            // Adjust columns used based on language settings
            String language = AppSettings.language;
            // With an empty or English language the plain description is preferred and the A
            // column is the fallback; any other language reverses them.
            if (null == language || language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descriptionColumn = "ItemDescription";
                altDescriptionColumn = "ItemDescriptionA";
            } else {
                descriptionColumn = "ItemDescriptionA";
                altDescriptionColumn = "ItemDescription";
            }
            // Instantiate controls
            Spinner cboCheckType = findViewById(R.id.spinnerCheckType);
            listView = findViewById(R.id.listInventoryCheck);
            keypadLayout = findViewById(R.id.linKeypad);

            // Instantiate objects
            items = new ArrayList<>();
            dataSource = new PhysicalInventory(this);

            // Hide the keypad
            keypadLayout.setVisibility(View.GONE);

            // Populate type of checks
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAdapter.add("PI Adjustment");
            spinnerAdapter.add("PI Count");
            // Selecting the second entry below makes the spinner report position 1, so checkType
            // becomes 7 before the user changes anything.
            cboCheckType.setAdapter(spinnerAdapter);

            // Set the events
            cboCheckType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 gives check type 6 and position 1 gives 7; any other position
                    // would leave checkType unchanged.
                    if (position == 0) {
                        checkType = 6;
                    }
                    if (position == 1) {
                        checkType = 7;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Set Defaults
            cboCheckType.setSelection(1);

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }
    //endregion

    public class InventoryCheckAdapter extends BaseAdapter {

        public ArrayList<PhysicalInventory.StockItem> items = new ArrayList<>();

        /**
         * Keeps the passed list itself, so the activity and this adapter share the same StockItem
         * objects.
         */
        public InventoryCheckAdapter(ArrayList<PhysicalInventory.StockItem> array) {
            items = array;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, matching the position-based view ids set in getView.
            return position;
        }

        /**
         * Binds each StockItem to a row showing code, name, unit of measure and formatted counted
         * quantity, and gives the row's views position-based ids so the activity can find them
         * with findViewById.
         */
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public View getView(final int position, View view, ViewGroup parent) {

            try {

                InventoryCheckHolder holder;

                // Views are inflated once and then recycled with the holder kept in the tag, so
                // every field below is reset on each bind.
                if (view == null) {

                    LayoutInflater inflater = getLayoutInflater();

                    view = inflater.inflate(R.layout.inventorycheck_child_layout, null, true);

                    holder = new InventoryCheckHolder();

                    holder.codeText = view.findViewById(R.id.tv1);
                    holder.descText = view.findViewById(R.id.tv2);
                    holder.quantityText = view.findViewById(R.id.tv3);
                    holder.stockText = view.findViewById(R.id.tv4);
                    holder.rowLayout = view.findViewById(R.id.llBase);

                    view.setTag(holder);

                } else {
                    holder = (InventoryCheckHolder) view.getTag();
                }

                if (holder != null) {

                    PhysicalInventory.StockItem item = items.get(position);

                    holder.codeText.setText(item.getDescription());
                    holder.descText.setText(item.getUnit());
                    // stockText shows the unit of measure, which loadInventoryDetails stored in
                    // the item's reason.
                    holder.stockText.setText(item.getReason());

                    holder.quantityText.setText(UomHelper.getAutoUom(InventoryCheck.this, item.getDescription(), item.getQuantity(), false));
                    // Ids are set again on every bind because a recycled view may move to another
                    // position; the quantity view at position p gets id p + 1, which valueViewId
                    // matches.
                    holder.quantityText.setId(position + 1);

                    // The row id is rowOffset + p + 2, the id highlightRow looks up; quantity ids
                    // run from 1 to the item count, so the two ranges stay apart while the list
                    // has fewer than 10002 rows.
                    holder.rowLayout.setId(rowOffset + position + 2);

                    // Every bind resets the background to the unselected drawable, including for
                    // the selected row when it is bound again.
                    holder.rowLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_readonly));

                    holder.rowLayout.setOnTouchListener(new View.OnTouchListener() {

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {

                            keypadVisible = true;
                            highlightRow(position);

                            // Returning true consumes the touch, so the list's own click handling
                            // does not receive it.
                            return true;
                        }
                    });
                }

            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, InventoryCheckAdapter.class.getSimpleName());
            }

            return view;
        }

    }

    public class InventoryCheckHolder {

        public TextView codeText, descText, quantityText, stockText;
        public LinearLayout rowLayout;
    }

    /**
     * Moves the highlight from selectedRow to position, records the selection for onValueChanged,
     * then opens the row through expandRow. When a row has no view on screen, findViewById returns
     * null; the exception that follows is caught and ignored, and the selection is still recorded.
     */
    public final void highlightRow(int position) {
        if ((selectedRow != -1)) {
            try {
                findViewById(selectedRow + rowOffset + 2).setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_readonly));
            } catch (Exception ex) {
            }
        }

        try {
            findViewById(position + rowOffset + 2).setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_dullgreen));
        } catch (Exception ex) {
        }

        selectedRow = position;
        valueViewId = position + 1;
        // The description field holds ItemCode, as set in loadInventoryDetails.
        selectedItemCode = items.get(position).getDescription();

        expandRow(position);
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // 107 is the menu id registered through setupToolbars in onCreate.
        if (item.getItemId() == 107) {
            printReport();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key counts. With the keypad open it is closed
        // instead of leaving; otherwise the save prompt is shown.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            try {
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                    keypadVisible = false;
                } else {
                    confirmQuit();
                }
                return true;

            } catch (Exception ex) {
                FileLogger.logException("onKeyDown", ex, getClass().getSimpleName());
            }
        }

        // Other keys return false without going to the superclass handler.
        return false;
    }

    /**
     * Makes groupPosition the edited row, scrolls to it and loads its quantity into the keypad
     * through convertDoubleTrimZero with 2 as the precision argument. The keypad only becomes
     * visible when a touch has set keypadVisible.
     */
    public void expandRow(int groupPosition) {
        try {
            selectedPosition = groupPosition;
            listView.smoothScrollToPosition(groupPosition);
            setKeypadText(AppUtils.convertDoubleTrimZero(items.get(groupPosition).getQuantity(), 2));
            if (keypadVisible) {
                keypadLayout.setVisibility(View.VISIBLE);
                keypadLayout.bringToFront();
            }
        } catch (Exception ex) {
            FileLogger.logException("ProcessGroupExpand", ex, getClass().getSimpleName());
        }
    }

    /**
     * Moves the selection down one row unless it is already on the last one, then scrolls and
     * highlights. With 5 items at position 2 a press selects 3; at position 4 it stays on 4 and
     * highlights it again.
     */
    public void onBtnKeyPadDown(View v) {
        try {
            if (selectedPosition < items.size() - 1) {
                selectedPosition = selectedPosition + 1;
            }

            if (selectedPosition > 0) {
                listView.setSelectionFromTop(selectedPosition, 0);
                listView.smoothScrollToPosition(selectedPosition);
                highlightRow(selectedPosition);
            }
        } catch (Exception ex) {
            FileLogger.logException("onBtnKeyPadDown", ex, getClass().getSimpleName());
        }
    }

    /**
     * Moves the selection up one row, stopping at 0; with 5 items at position 3 a press selects
     * and highlights 2.
     */
    public void onBtnKeyPadUp(View v) {
        try {
            if (selectedPosition > 0) {
                selectedPosition = selectedPosition - 1;
            }

            if (selectedPosition < items.size() - 1) {
                if (selectedPosition > -1) {
                    listView.setSelectionFromTop(selectedPosition, 0);
                    listView.smoothScrollToPosition(selectedPosition);
                }
                highlightRow(selectedPosition);

            }
        } catch (Exception ex) {
            FileLogger.logException("onBtnKeyPadUp", ex, getClass().getSimpleName());
        }
    }

    /**
     * Yes saves and closes through saveInventory; No closes without saving. Disabling the positive
     * button first keeps a second tap on Yes from saving twice.
     */
    public final void confirmQuit() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.LblText_PICheck))
                .setMessage(getString(R.string.Msg_DoUWantSavePI))
                .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FileLogger.writeLog("Quit - Yes clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");

                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        saveInventory();
                    }
                })
                .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FileLogger.writeLog("Quit - No clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        finish();
                    }
                }).show();
    }
}
