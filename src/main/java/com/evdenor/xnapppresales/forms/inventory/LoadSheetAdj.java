/*
 * Shows the items of a load sheet read from the local database as an expandable list, one group
 * per item, and lets the user adjust each quantity with the inherited keypad and pick a reason.
 * Clicking a group or using the keypad's up and down buttons goes through processGroupExpand,
 * which records the group in the static selectedPosition and fills the keypad with that item's
 * adjusted quantity. onValueChanged then writes each typed value into that item and into the
 * running loadSheetValue, and uses the view ids and item code that the adapter recorded while
 * binding rows. Done or a left swipe checks the invoice number and the value limit, saves every
 * item in one transaction, then closes.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.DbCommon;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.report.LoadSheetAdjustmentUpdater;
import app.report.LoadSheetPrinter;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import app.ui.BaseExpandableAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppSettings;
import app.util.FileLogger;
import app.util.UomHelper;
import app.util.AppUtils;

/**
 * <p> Screen to display adjustments to Load Sheet Items.
 * The screen also allows fresh adjustments to be made to the Load Sheet,
 * which are saved in the local database.</p>
 */

public class LoadSheetAdj extends CustomKeypad {
    /**
     * Application object, cast in initViews; saveItems runs its transaction through its
     * dataService.
     */
    public XnappPreSalesMain appMain;
    /**
     * List of load sheet items; each group has exactly one child row, the adjustment editor.
     */
    public ExpandableListView groupList;
    public EditText invoiceNoEdit;
    /**
     * Created in initViews and needed by loadItems and saveItems, so initViews must run first.
     */
    public LoadSheetAdjustmentUpdater dataAccess;
    /**
     * Shared by every child row's reason spinner; entry 0 is a blank, so spinner positions are one
     * higher than reasonList indexes.
     */
    public ArrayAdapter<String> reasonAdapter;
    public ArrayList<DbCategoryBase> reasonList;
    /**
     * The same list object is handed to the adapter, so edits made here show when rows are bound
     * again.
     */
    public ArrayList<LoadSheetItem> items;
    public double loadSheetValue, approvedValue;
    /**
     * expandedGroup is -1 while no group was opened by a click; qtyViewId and totalViewId are ids
     * the adapter stores while building rows.
     */
    public int expandedGroup = -1, qtyViewId = -1, totalViewId = -1;
    /**
     * Static, so it is shared by every instance of this screen and keeps its value between
     * instances; the adapter writes it through setSelectedPosition.
     */
    public static int selectedPosition = -1;   //Group currently edited with the keypad
    //Item code used to format the adjusted quantity
    public String currentItemKey = "";
    //Shift the selected position back or forward when the group is expanded
    public boolean pendingNext = false, pendingPrev = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Menu id 107 is the print action handled in onCreateMenuItemClick; the three loaders run
        // in this order because loadItems needs the list, the items and dataAccess that initViews
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadsheet_adj);
        setupToolbars(true, true, true, false, false,
                new int[]{107, R.id.item_done}, new int[]{},
                getString(R.string.TitleText_Load_Sheet));
        initViews();
        loadItems();
        loadReasons();
    }

    @Override
    public void onSwipeRight() {
        // A right swipe leaves without saving; adjustments made so far are dropped.
        finish();
    }

    @Override
    public void onSwipeLeft() {
        // A left swipe takes the same checks and save path as the Done button.
        confirmAndClose();
    }

    @Override
    public void onValueChanged(String value) {
        /*
         Populate the adjusted quantity views with the entered value.
         */
        try {
            // qtyViewId and totalViewId stay -1 until a child and a group row have been built.
            // Until then this lookup finds no view and nothing is shown, while the selected
            // group's item is still updated.
            TextView qtyView = (TextView) findViewById(qtyViewId);    //Adjusted qty textview

            int adjQty = AppUtils.convertStringToInteger(value);
            String displayQty = UomHelper.getAutoUom(
                    this,
                    currentItemKey,
                    AppUtils.convertStringToDouble(value),
                    false
            );
            // The same formatted text goes to the child row and to the group row's adjusted
            // column, so both show the value being typed. A line scrolled out of view has no child
            // row; its rows show the stored value when they are bound again.
            if (qtyView != null) {
                qtyView.setText(displayQty);
                ((TextView) findViewById(totalViewId)).setText(displayQty);
            }

            //Store the current adjusted value in the item object
            if (selectedPosition > -1) {
                // This runs after the views were written. The guard skips the store while no
                // group is selected. The load sheet value follows the change at the item's price.
                loadSheetValue += (adjQty - items.get(selectedPosition).getAdjustedQty()) * items.get(selectedPosition).getDefaultDebitPrice();
                items.get(selectedPosition).setAdjustedQty(adjQty);
            }
        } catch (Exception e) {
            // Any failure, for example a null total view or a selected index past the list, is
            // logged and swallowed, so typing can go on.
            FileLogger.e("setValue", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event of a press is handled; a repeat or any other key returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                // With the keypad open, back only hides it and closes the selected group, and the
                // screen stays; with it closed, back leaves without saving.
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);

                    //Collapse the adjustment
                    groupList.collapseGroup(selectedPosition);
                } else {
                    finish();
                }
                return true;
            } catch (Exception e) {
                FileLogger.e("onKeyDown", e, this.getClass().getSimpleName());
            }
        }
        return false;
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // 107 is the print item id registered in onCreate; unknown ids return false so they
            // count as not handled.
            case 107: //Print options
                printLoadSheet();
                break;
            case R.id.item_done: //Done button click
                confirmAndClose();
                break;
            default:
                return false;
        }
        return true;
    }

    public final void loadItems() {
       /*
        Load data for the Inventory Adjustment screen from the database.
        */
        try {
            String itemDesc, itemDesc1;

            // check for language and format the description format
            if ((AppSettings.language == null) || (AppSettings.language.length() == 0) || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemDesc = "ItemDescription";
                itemDesc1 = "ItemDescriptionA";
            } else {
                itemDesc = "ItemDescriptionA";
                itemDesc1 = "ItemDescription";
            }


            // Both totals are reset before summing, so calling loadItems again does not add to the
            // old values.
            loadSheetValue = 0;
            approvedValue = 0;

            Cursor cursor = dataAccess.getNewLoadSheetWithAdjustment();

            // Cleared rather than replaced, so the list object the adapter may already hold stays
            // the same.
            items.clear();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        LoadSheetItem item = new LoadSheetItem();
                        // Numeric columns are read as strings and converted by AppUtils before
                        // being stored.
                        item.setItemNumber(AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("ItemNumber"))));
                        item.setItemCode(AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("ItemCode"))));
                        // When the preferred description column is null or empty the other one is
                        // used, so an item with only one description still shows text.
                        if (cursor.getString(cursor.getColumnIndex(itemDesc)) == null || cursor.getString(cursor.getColumnIndex(itemDesc)).length() == 0) {
                            item.setItemDescription(cursor.getString(cursor.getColumnIndex(itemDesc1)));
                        } else {
                            item.setItemDescription(cursor.getString(cursor.getColumnIndex(itemDesc)));
                        }
                        item.setLoadQty(AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("LoadQuantity"))));
                        item.setAdjustedQty(AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("AdjustedQty"))));
                        item.setAlternativeQty(AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("AlternativeQty"))));
                        item.setReasonCode(AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("ReasonCode"))));
                        item.setDefaultDebitPrice(AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("DefaultDebitPrice"))));
                        item.setReasonDesc(cursor.getString(cursor.getColumnIndex("ReasonDesc")));
                        // loadSheetValue sums AdjustedPrice and approvedValue sums LoadPrice;
                        // onValueChanged moves loadSheetValue with each adjusted quantity, and
                        // confirmAndClose compares them. Example: AdjustedPrice 10 and 5 against
                        // LoadPrice 12 and 2 gives 15 > 14, and saving is refused.
                        loadSheetValue += AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("AdjustedPrice")));
                        approvedValue += AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("LoadPrice")));

                        items.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // A new adapter is built on each call; its group count is fixed by the list size at
            // this moment.
            LoadSheetAdapter adapter = new LoadSheetAdapter(items);
            groupList.setAdapter(adapter);
        } catch (Exception e) {
            // On failure the error is logged; items may be partly filled and the adapter not set.
            FileLogger.e("getLoadSheetAdjData", e, this.getClass().getSimpleName());
        }
    }

    public final void initViews() {
       /*
        Function for initialising all the views on the screen.
        */
        try {
            // The application context is cast to the app's main class to reach its shared data
            // service.
            appMain = (XnappPreSalesMain) getApplicationContext();
            groupList = (ExpandableListView) findViewById(R.id.expandableList_loadSheetAdj);
            items = new ArrayList<>();

            // keypad
            keypadLayout = findViewById(R.id.linKeypad);
            // The keypad stays hidden until a group is selected.
            keypadLayout.setVisibility(View.GONE);

            // Load Sheet Inventory
            dataAccess = new LoadSheetAdjustmentUpdater(this);

            groupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    // The group opened earlier is closed first, so a click leaves at most one
                    // group opened by clicking.
                    if (expandedGroup != -1) {
                        groupList.collapseGroup(expandedGroup);
                    }

                    // The soft keyboard opened for the search field is hidden when a group is
                    // chosen.
                    EditTextBackEvent etSearchText = (EditTextBackEvent) findViewById(R.id.etSearchText);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchText.getWindowToken(), 0);

                    // If same group is selected, then hide it.
                    if (expandedGroup != groupPosition) {
                        groupList.expandGroup(groupPosition);
                        expandedGroup = groupPosition;
                    } else {
                        expandedGroup = -1;
                        getKeypad(LoadSheetAdj.this).setVisibility(View.GONE);
                    }
                    processGroupExpand(groupPosition);
                    // Returning true tells ExpandableListView the click was handled, so its own
                    // expand or collapse toggle does not run as well.
                    return true;
                }
            });
        } catch (Exception e) {
            FileLogger.e("initialize", e, this.getClass().getSimpleName());
        }
    }

    public final void loadReasons() {
        //To load reason description for Reason Spinner
        try {
            reasonList = new ArrayList<>();
            reasonAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The blank first entry means no reason; getChildView selects it for reason code -1
            // and offsets list indexes by one.
            reasonAdapter.add("");
            // Reads the reasons of list 33; each row's ListIDCode becomes the code stored on an
            // item and Description the spinner text.
            Cursor cursor = DbCommon.getReasonList(this, 33);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase entity = new DbCategoryBase();
                        entity.setCode(cursor.getString(cursor.getColumnIndex("ListIDCode")));
                        entity.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                        reasonList.add(entity);
                        reasonAdapter.add(entity.getDescription());
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.e("loadReasonList", e, this.getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadDown(View v) {
        try {
            // Moves to the next group but stops at the last; example with 5 items: 3 becomes 4,
            // group 3 is closed and 4 opened.
            if (selectedPosition < items.size() - 1) {
                selectedPosition++;
            }
            // When already on the last group the index is unchanged, so the same group is closed
            // and opened again.
            if (selectedPosition > 0) {
                groupList.collapseGroup(selectedPosition - 1);
            }
            groupList.expandGroup(selectedPosition);
            processGroupExpand(selectedPosition);
        } catch (Exception e) {
            FileLogger.e("onBtnKeyPadDown", e, this.getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadUp(View v) {
        try {
            // Moves to the previous group but stops at 0; example with 5 items: 2 becomes 1, group
            // 2 is closed and 1 opened.
            if (selectedPosition > 0) {
                selectedPosition--;
            }
            if (selectedPosition < items.size() - 1) {
                groupList.collapseGroup(selectedPosition + 1);
            }
            groupList.expandGroup(selectedPosition);
            processGroupExpand(selectedPosition);
        } catch (Exception e) {
            FileLogger.e("onBtnKeyPadUp", e, this.getClass().getSimpleName());
        }
    }

    public void processGroupExpand(int groupPosition) {
        try {
            selectedPosition = groupList.getFirstVisiblePosition();

            if (pendingPrev && selectedPosition != 0) {
                selectedPosition--;
            }
            if (pendingNext && selectedPosition < items.size() - 1) {
                selectedPosition++;
            }
            pendingNext = false;
            pendingPrev = false;
            // Scrolls the chosen group to the top of the list, one pixel above the edge.
            groupList.setSelectionFromTop(groupPosition, -1);
            // From here on onValueChanged writes typed values into this group's item.
            selectedPosition = groupPosition;

            // The keypad starts from the stored adjusted quantity, trimmed to at most two
            // decimals, so typing continues from the current value.
            int adjQty = items.get(groupPosition).getAdjustedQty();
            setKeypadText(AppUtils.convertDoubleTrimZero(adjQty, 2));

            // Brought to the front so the keypad is drawn over the list.
            keypadLayout.setVisibility(View.VISIBLE);
            keypadLayout.bringToFront();

        } catch (Exception ex) {
            FileLogger.e("ProcessGroupExpand", ex, this.getClass().getSimpleName());
        }
    }

    public void confirmAndClose() {
        try {

            // The invoice field is read again on each call and kept in the field, where
            // getInvoiceNoEdit reaches it for the dialog's focus request.
            invoiceNoEdit = (EditText) findViewById(R.id.etInvoiceNo);
            // An empty invoice number stops the save; pressing OK closes the dialog and moves
            // focus to the invoice field.
            if (invoiceNoEdit.getText().toString().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoadSheetAdj.this);
                builder.setTitle(getString(R.string.TitleText_AppName));
                builder.setMessage(getString(R.string.Msg_InvalidInvoiceNo))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int id) {
                                FileLogger.i(
                                        "Enter invoice number clicked",
                                        getClass().getSimpleName(),
                                        3,
                                        "NAV"
                                );
                                ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                if (dialogInterface != null)
                                    dialogInterface.dismiss();
                                getInvoiceNoEdit(LoadSheetAdj.this).requestFocus();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (loadSheetValue > approvedValue) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoadSheetAdj.this);
                builder.setTitle(getString(R.string.TitleText_AppName));
                builder.setMessage(getString(R.string.Msg_LoadSheetValue_greaterThan_ApprovedValue))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int id) {
                                FileLogger.i(
                                        "Current Load Sheet Value is greater then" +
                                                " the approved Load Sheet Value  clicked",
                                        getClass().getSimpleName(),
                                        3,
                                        "NAV"
                                );
                                ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                if (dialogInterface != null)
                                    dialogInterface.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // Saving finishes before the screen closes. finish() is skipped if saveItems
                // throws.
                saveItems(invoiceNoEdit.getText().toString());
                finish();
            }
        } catch (Exception ex) {
            // Failures here, including the wrapped error rethrown by saveItems, are logged and the
            // screen stays open.
            FileLogger.e("btnDone", ex, this.getClass().getSimpleName());
        }
    }

    public void printLoadSheet() {
            /*
                Print the Load Sheet with the entered invoice number
             */
        try {
            // Prints the items as they are in memory, including adjustments not yet saved, with
            // whatever invoice text is entered.
            invoiceNoEdit = (EditText) findViewById(R.id.etInvoiceNo);
            LoadSheetPrinter loadSheetPrinter = new LoadSheetPrinter();
            loadSheetPrinter.printLoadSheet(invoiceNoEdit.getText().toString(), items);
        } catch (Exception ex) {
            FileLogger.e("btnPrint", ex, this.getClass().getSimpleName());
        }
    }

    public final void saveItems(String invoiceNumber) {

            /*
                Save the Load Sheet & all the adjustments to DB
             */
        dataAccess.createAdjustmentControl(invoiceNumber);
        // Each item row is updated in one transaction; setTransactionSuccessful is reached only
        // when the loop finishes, and endTransaction in finally closes the transaction in every
        // case.
        appMain.dataService.beginTransaction();
        try {
            for (LoadSheetItem item : items) {
                // Keys match the column names loadItems reads, and every value is passed as a
                // string.
                HashMap<String, String> hm = new HashMap<>();

                hm.put("ItemNumber", String.valueOf(item.getItemNumber()));
                hm.put("ItemCode", String.valueOf(item.getItemCode()));
                hm.put("LoadQuantity", String.valueOf(item.getLoadQty()));
                hm.put("AdjustedQty", String.valueOf(item.getAdjustedQty()));
                hm.put("AlternativeQty", String.valueOf(item.getAlternativeQty()));
                hm.put("ReasonCode", String.valueOf(item.getReasonCode()));

                // Update the table
                dataAccess.updateRouteAdjInventory(hm);
                hm.clear();
            }
            appMain.dataService.setTransactionSuccessful();
        } catch (Exception ex) {
            FileLogger.e("saveData", ex, this.getClass().getSimpleName());
            // Rethrown so that confirmAndClose skips finish() and the user stays on the screen.
            throw new RuntimeException(ex);
        } finally {
            appMain.dataService.endTransaction();
        }
    }

    //region --------------------------ListView Adapter (Expandable group list)-------------------------------

    public class LoadSheetAdapter extends BaseExpandableAdapter {

        /**
         * Shadows the activity's items; the constructor points it at the same list object.
         */
        public ArrayList<LoadSheetItem> items = new ArrayList<>();

        public LoadSheetAdapter(ArrayList<LoadSheetItem> items) {
            // Group count is taken from the list size now and each group gets one child, the
            // adjustment editor.
            super(items.size(), 1);
            this.items = items;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View view = null;
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // No recycled view is reused; each call inflates a new child row.
                view = inflater.inflate(R.layout.loadsheet_adj_child, null);

                if (view != null) {
                    // Binding a child makes its group the one the keypad edits.
                    LoadSheetAdj.setSelectedPosition(groupPosition);

                    final TextView qtyView = (TextView) view.findViewById(R.id.tvQty);
                    qtyView.requestFocus();
                    // Stored so onValueChanged can find the quantity view with findViewById and
                    // show typed values.
                    qtyViewId = qtyView.getId();

                    final LoadSheetItem item = items.get(groupPosition);
                    // Kept so onValueChanged formats typed values with this item's unit.
                    currentItemKey = String.valueOf(item.getItemCode());
                    qtyView.setText(UomHelper.getAutoUom(
                            LoadSheetAdj.this,
                            String.valueOf(item.getItemCode()),
                            item.getAdjustedQty(),
                            false
                    ));

                    //Reason Spinner
                    final Spinner spinner = (Spinner) view.findViewById(R.id.spinnerReason);
                    spinner.setAdapter(reasonAdapter);

                    final Button spinnerButton = (Button) view.findViewById(R.id.btnSpinnerReason);
                    // The button opens the spinner and shows the text of the selected reason.
                    spinnerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            spinner.performClick();
                        }
                    });

                    String getReasonCode = String.valueOf(item.getReasonCode());
                    // Reason code -1 selects the blank; otherwise the entry whose code matches is
                    // selected at i + 1, e.g. codes "4","7" with reason 7 select position 2.
                    if (getReasonCode != null && !getReasonCode.equals("-1")) {
                        for (int i = 0; i < reasonList.size(); i++) {
                            if (reasonList.get(i).getCode().equals(getReasonCode))
                                spinner.setSelection(i + 1);
                        }
                    } else {
                        spinner.setSelection(0);
                    }

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View view, int pos, long id) {
                            // Choosing the blank entry leaves the item's reason code unchanged and
                            // only updates the button text.
                            if (pos != 0) {
                                DbCategoryBase entity = reasonList.get(pos - 1);
                                item.setReasonCode(AppUtils.convertStringToInteger(entity.getCode()));
                            }

                            spinnerButton.setText(spinner.getItemAtPosition(pos).toString());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
                }
            } catch (Exception ex) {
                FileLogger.e("getChildView", ex, LoadSheetAdapter.class.getSimpleName());
            }
            return view;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            try {
                // Recycled group rows reuse the holder stored in their tag instead of looking the
                // views up again.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.loadsheetadj_groupview, null);

                    holder = new GroupViewHolder();
                    holder.itemNumberText = (TextView) convertView.findViewById(R.id.tv1);
                    holder.descriptionText = (TextView) convertView.findViewById(R.id.tv2);
                    holder.loadQtyText = (TextView) convertView.findViewById(R.id.tv3);
                    holder.adjustedAmountText = (TextView) convertView.findViewById(R.id.tv4);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    LoadSheetItem item = items.get(groupPosition);
                    // The first column shows the item code, not the item number.
                    holder.itemNumberText.setText(String.valueOf(item.getItemCode()));
                    holder.descriptionText.setText(item.getItemDescription());
                    holder.loadQtyText.setText(UomHelper.getAutoUom(
                            LoadSheetAdj.this,
                            String.valueOf(item.getItemCode()),
                            item.getLoadQty(),
                            false
                    ));
                    holder.adjustedAmountText.setText(UomHelper.getAutoUom(
                            LoadSheetAdj.this,
                            String.valueOf(item.getItemCode()),
                            item.getAdjustedQty(),
                            false
                    ));
                    // onValueChanged writes the typed value into the view with this id, the
                    // adjusted column of a group row.
                    totalViewId = holder.adjustedAmountText.getId();
                }

            } catch (Exception ex) {
                FileLogger.e("getGroupView", ex, LoadSheetAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * Holds the four text views of a group row; stored as the row's tag by getGroupView.
     */
    public class GroupViewHolder {
        public TextView itemNumberText;
        public TextView descriptionText;
        public TextView loadQtyText;
        public TextView adjustedAmountText;
    }

    //endregion

    //region ----------------------UI Classes and Screen Members Accessors---------------------

    public class LoadSheetItem {
        /**
         * Quantities are whole numbers; loadItems converts the database strings, the keypad and
         * spinner change adjustedQty and reasonCode, and saveItems writes them back.
         */
        public int adjustedQty;
        public int alternativeQty;
        /**
         * Price used by onValueChanged to move loadSheetValue when the adjusted quantity changes.
         */
        public double defaultDebitPrice;
        public int itemCode;
        public int itemNumber;
        public int loadQty;
        /**
         * -1 means no reason, so getChildView shows the blank spinner entry.
         */
        public int reasonCode;

        /**
         * Starts empty so a row has text even before a description is set.
         */
        public String itemDescription = "";
        public String reasonDesc = "";

        public int getAdjustedQty() {
            return adjustedQty;
        }

        public int getAlternativeQty() {
            return alternativeQty;
        }

        public double getDefaultDebitPrice() {
            return defaultDebitPrice;
        }

        public int getItemCode() {
            return itemCode;
        }

        public String getItemDescription() {
            return itemDescription;
        }

        public int getItemNumber() {
            return itemNumber;
        }

        public int getLoadQty() {
            return loadQty;
        }

        public int getReasonCode() {
            return reasonCode;
        }

        public String getReasonDesc() {
            return reasonDesc;
        }

        public void setAdjustedQty(int x) {
            adjustedQty = x;
        }

        public void setAlternativeQty(int x) {
            alternativeQty = x;
        }

        public void setDefaultDebitPrice(double x) {
            defaultDebitPrice = x;
        }

        public void setItemCode(int x) {
            itemCode = x;
        }

        public void setItemDescription(String x) {
            itemDescription = x;
        }

        public void setItemNumber(int x) {
            itemNumber = x;
        }

        public void setLoadQty(int x) {
            loadQty = x;
        }

        public void setReasonCode(int x) {
            reasonCode = x;
        }

        public void setReasonDesc(String x) {
            reasonDesc = x;
        }
    }

    //region --------------------------Accessor Methods for Internal classes--------------------------

    public static int getExpandedGroup(LoadSheetAdj loadsheet) {
        // Static accessors take the screen instance explicitly and read its field.
        return loadsheet.expandedGroup;
    }

    public static int setExpandedGroup(LoadSheetAdj loadsheet, int value) {
        // Setters return the value just stored.
        loadsheet.expandedGroup = value;
        return loadsheet.expandedGroup;
    }

    public static ExpandableListView getGroupList(LoadSheetAdj loadsheet) {
        return loadsheet.groupList;
    }

    public static LinearLayout getKeypad(LoadSheetAdj loadsheet) {
        return loadsheet.keypadLayout;
    }

    public static EditText getInvoiceNoEdit(LoadSheetAdj loadsheet) {
        return loadsheet.invoiceNoEdit;
    }

    public static int setSelectedPosition(int value) {
        // Needs no instance because selectedPosition is static; called from getChildView whenever
        // a child row is bound.
        selectedPosition = value;
        return selectedPosition;
    }

    public static int setQtyViewId(LoadSheetAdj loadsheet, int value) {
        // Same field getChildView assigns directly; onValueChanged reads it to find the quantity
        // view.
        loadsheet.qtyViewId = value;
        return loadsheet.qtyViewId;
    }

    public static String setCurrentItemKey(LoadSheetAdj loadsheet, String value) {
        // The key decides which unit onValueChanged uses to format typed values.
        loadsheet.currentItemKey = value;
        return loadsheet.currentItemKey;
    }

    public static ArrayAdapter getReasonAdapter(LoadSheetAdj loadsheet) {
        // Returns the one adapter all reason spinners share.
        return loadsheet.reasonAdapter;
    }

    public static int setTotalViewId(LoadSheetAdj loadsheet, int value) {
        // Same field getGroupView assigns; onValueChanged writes typed text into the view with
        // this id.
        loadsheet.totalViewId = value;
        return loadsheet.totalViewId;
    }
    //endregion

    //endregion
}
