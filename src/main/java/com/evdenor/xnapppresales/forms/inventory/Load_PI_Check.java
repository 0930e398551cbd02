/*
 * Activity for a per-item stock count check in one of two modes, chosen by the "PI_CHECK" intent
 * extra: load-in, where items are read from the database here, or load-out, where the shared
 * static item list is used as it stands on entry. The list shows each record's formatted count
 * string. Tapping a row selects it and opens the inherited keypad, whose handlers edit the
 * selected record's display string (nameH) and its count in base units (valueM). They also keep
 * the running total label current. Done compares counts against the expected quantities and then
 * either submits the data (load-out also builds an item map) or opens a variance screen. Keypad
 * handlers index filteredItems by selectedPosition, so a row must be selected through selectRow
 * before any keypad button is used.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.CustomerQueries2;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.model.OrderModels;
import app.model2.StatsRecord;
import app.printing.PrintAdapter;
import app.report.InLoadManager;
import app.report.InvoiceSaver;
import app.report.LoadInReport;
import app.report.LoadOutReport;
import app.report.LoadOutStore;
import app.ui.BluetoothConnector;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields such as keypadLayout, footerToolbar, headerToolbar, searchView, keypadValue and
 * pendingReset, and methods such as setKeypadText and setupToolbars, are not declared here and
 * come from CustomKeypad.
 */
public class Load_PI_Check extends CustomKeypad {

    /**
     * Static, so its contents outlive this activity. loadItems clears and refills it only in
     * load-in mode, load-out mode reads whatever records it already holds, and a successful
     * shortage invoice clears it.
     */
    public static ArrayList<StatsRecord> items = new ArrayList<>();
    /**
     * The list currently on screen, reassigned by each ItemAdapter constructor. It is either the
     * same object as items or a filtered copy holding the same record objects, so edits made
     * through it reach the matching record in items.
     */
    private ArrayList<StatsRecord> filteredItems = new ArrayList<>();
    private ListView listView;
    private TextView itemCountText, totalText;
    private Button unitButton;
    private ItemAdapter adapter;
    /**
     * An empty value means no filter, and filterItems then binds the full items list.
     */
    private CharSequence searchText = "";
    /**
     * selectedPosition indexes filteredItems, with -1 meaning no row is selected. checkMode holds
     * the PI_CHECK extra and is compared against the two mode values below.
     */
    private int checkMode, selectedPosition = -1;
    /**
     * Possible values of the PI_CHECK extra. For any other value neither loading branch in
     * onCreate runs, but the adapter is still bound to items.
     */
    public static int modeLoadIn = 0, modeLoadOut = 1;
    /**
     * Set true only by a row click; selectItem shows the keypad only while this is true, and a
     * back press with the keypad open resets it.
     */
    private boolean keypadOpen = false;
    private InLoadManager dataSource;
    /**
     * Keyed by item number as a string, with each value holding that item's quantity fields. It is
     * created only in load-out mode and filled by buildInventoryMap.
     */
    public HashMap<String, HashMap<String, String>> inventoryMap;
    /**
     * Running sum of valueM over items. In load-out mode it starts from the "TotalQty" extra and
     * is replaced by a fresh sum on each onValueChanged.
     */
    private Double totalQty = 0d;
    /**
     * Position of the active unit both in the selected record's getItems() list and among the
     * slash-separated parts of its nameH string.
     */
    private int unitIndex = 0;

    /**
     * Initializes all UI widgets and sets initial visibility states.
     */
    private void initializeViews() {
        try {
            footerToolbar = findViewById(R.id.toolbar_footer);
            itemCountText = findViewById(R.id.tvItemCount);
            totalText = findViewById(R.id.tvTotal);
            unitButton = findViewById(R.id.btnKeyPadUnit);
            // totalQty is still 0d here, so the label reads "0.0" until onCreate or a keypad entry
            // replaces it.
            totalText.setText(String.valueOf(totalQty));
            listView = findViewById(R.id.listLipiCheck);
            keypadLayout = findViewById(R.id.linKeypad1);
            footerToolbar.setVisibility(View.VISIBLE);
            // The keypad stays hidden until a row click sets keypadOpen and selectItem shows it.
            keypadLayout.setVisibility(View.GONE);
            findViewById(R.id.btnKeyPadDecimal).setVisibility(View.GONE);
            // Counts are entered without a decimal key, and the unit button is shown so
            // onBtnKeyPadUnit can cycle between an item's units.
            unitButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Loads inventory items from the database into the static {@link #items} list.
     * Resolves the correct item description column based on app language setting
     * (non-English languages use the alternate description column first).
     * Filters out items with zero TotalStock.
     * Called when PI_CHECK == modeLoadIn (Load In workflow).
     */
    private void loadItems() {
        try {
            // Each cursor row becomes one StatsRecord in items, and the list is cleared first so
            // repeated calls do not duplicate rows.
            Cursor cursor = dataSource.getInLoadInfo();
            items.clear();

            // Defaults to the alternate-language column as the primary description.
            String description = "ItemDescriptionA";
            String alternateDescription = "ItemDescription";

            // A null, empty or English language setting swaps the columns so ItemDescription
            // becomes primary.
            if (AppSettings.language == null || AppSettings.language.length() == 0
                    || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                description = "ItemDescription";
                alternateDescription = "ItemDescriptionA";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        StatsRecord statsRecord = new StatsRecord();
                        statsRecord.setTypeCode(cursor.getInt(cursor.getColumnIndex("ItemNumber")));
                        statsRecord.setLabel(cursor.getString(cursor.getColumnIndex("ItemCode")));

                        // Falls back to the other column when the primary one is null or empty.
                        // For example, in English with ItemDescription "" the record takes its
                        // name from ItemDescriptionA.
                        if (cursor.getString(cursor.getColumnIndex(description)) == null
                                || cursor.getString(cursor.getColumnIndex(description)).length() == 0)
                            statsRecord.setNameB(cursor.getString(cursor.getColumnIndex(alternateDescription)));
                        else
                            statsRecord.setNameB(cursor.getString(cursor.getColumnIndex(description)));

                        // nameC always takes the secondary column, which filterItems searches
                        // alongside nameB and the item code.
                        statsRecord.setNameC(cursor.getString(cursor.getColumnIndex(alternateDescription)));
                        statsRecord.setNameD(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));

                        statsRecord.setValueN(cursor.getDouble(cursor.getColumnIndex("TotalStock")));         // Stock Qty
                        statsRecord.setValueM(cursor.getFloat(cursor.getColumnIndex("LIPICount")));  // PI count
                        statsRecord.setValueO(cursor.getFloat(cursor.getColumnIndex("UnloadQty")));         // Unload Qty
                        statsRecord.setValueP(cursor.getFloat(cursor.getColumnIndex("DamagedUnloadQty")));      // Damage Unload Qty
                        statsRecord.setValueQ(cursor.getFloat(cursor.getColumnIndex("VanSpoilReturnsQty")));

                        // nameH is the formatted count string shown in the qty column and edited
                        // by the keypad; it is derived here from the count in valueM.
                        statsRecord.setNameH(UomHelper.getAutoUom(Load_PI_Check.this, statsRecord.getLabel(), statsRecord.getValueM(), false));

                        // Only records with non-zero TotalStock are kept, so an item with a count
                        // but no stock does not appear.
                        if (statsRecord.getValueN() != 0) {
                            items.add(statsRecord);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadPage", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Binds the given list to the adapter and updates the item count display.
     * @param itemList the list of {@link StatsRecord} items to display.
     */
    private void bindAdapter(ArrayList<StatsRecord> itemList) {
        // A new adapter is built on every bind, and its constructor repoints filteredItems. That
        // is why onSearchQueryChanged clears selectedPosition before filtering.
        adapter = new ItemAdapter(itemList);
        listView.setAdapter(adapter);
        // Shows the size of the displayed list, which is smaller than items while a search filter
        // is active.
        itemCountText.setText(String.valueOf(itemList.size()));
    }

    /**
     * Holds no list of its own: it reads the outer filteredItems, so the adapter and the keypad
     * handlers always see the same list.
     */
    public class ItemAdapter extends BaseAdapter {

        public ItemAdapter(ArrayList<StatsRecord> items) {
            // Replacing the outer field here is what switches the keypad handlers to the newly
            // bound list.
            filteredItems = items;
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the record; nothing shown here calls it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            try {
                // Rows are inflated once and then recycled through the tag, so every field is
                // reassigned below on each bind.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.lipi_check_list_main, null);
                    holder = new ViewHolder();
                    holder.itemCodeText = convertView.findViewById(R.id.tvItemCode);
                    holder.uomText = convertView.findViewById(R.id.tvUom);
                    holder.descText = convertView.findViewById(R.id.tvItemDesc);
                    holder.qtyText = convertView.findViewById(R.id.tvQty);
                    holder.rowLayout = convertView.findViewById(R.id.linLipiCheckList);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (holder != null) {
                    StatsRecord s = filteredItems.get(position);
                    holder.itemCodeText.setText(s.getLabel());
                    holder.descText.setText(s.getNameB());
                    holder.uomText.setText(s.getNameD());
                    // The unit column is hidden in every row; only the formatted count string in
                    // nameH is shown as the quantity.
                    holder.uomText.setVisibility(View.GONE);
                    holder.qtyText.setText(s.getNameH());
                    // Gives each bound qty view the id position + 1, so for a recycled view the id
                    // follows its current position.
                    holder.qtyText.setId(position + 1);

                    // The listener is recreated on each bind so it captures this row's position.
                    // keypadOpen is set before selectRow so that selectItem makes the keypad
                    // visible.
                    holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            keypadOpen = true;
                            selectRow(position);
                        }
                    });

                    // Only the selected row gets the highlighted background; the others get the
                    // read-only one.
                    if (selectedPosition == position) {
                        holder.rowLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_dullgreen));
                    } else {
                        holder.rowLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.lstrow_readonly));
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, this.getClass().getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * Builds the local inventory map from loaded items for load-out mode.
     * Maps item number to quantity, unit of measure, and stock quantities.
     */
    private void buildInventoryMap() {
        try {
            // Reads valueF, valueJ, valueK and valueL, which loadItems never sets, so the
            // quantities come from whatever filled items before load-out began.
            for (StatsRecord statsRecord : items) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ItemNumber", String.valueOf(statsRecord.getTypeCode()));
                map.put("UnitsOfMeasure", statsRecord.getNameD());
                map.put("LoadQty", String.valueOf(statsRecord.getValueF()));
                map.put("EndStockQty", String.valueOf(statsRecord.getValueJ()));
                map.put("PrevStockQty", String.valueOf(statsRecord.getValueK()));
                map.put("LoadWeight", String.valueOf(statsRecord.getValueL()));
                map.put("ItemCodeINV", String.valueOf(statsRecord.getLabel()));
                map.put("LOPICount", String.valueOf(statsRecord.getValueM()));

                String key = String.valueOf(statsRecord.getTypeCode());
                // put replaces any existing entry, so for records sharing an item number the last
                // one in items wins. The map is never cleared, so a second call overwrites the
                // same keys.
                inventoryMap.put(key, map);
            }
        } catch (Exception e) {
            FileLogger.logException("mapRouteInventory", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Holds references to child views for each list row.
     * Follows the adapter ViewHolder pattern for efficiency.
     */
    public class ViewHolder {
        LinearLayout rowLayout;
        TextView itemCodeText, descText, uomText, qtyText;
    }

    /**
     * Initializes the activity, inflates layout, reads extras to determine mode,
     * sets up toolbars, initializes views, loads data (in/out), and binds the adapter.
     *
     * @param savedInstanceState standard Android lifecycle bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pi_check_layout);

        // Requires a PI_CHECK extra. This read sits before the try block, so an intent without
        // extras stops onCreate with an exception.
        checkMode = getIntent().getExtras().getInt("PI_CHECK");

        String titleMode = checkMode == modeLoadIn ? getString(R.string.TitleText_Load_In_PI_Check) : getString(R.string.TitleText_LoadOut_PICheck);
        // Menu id 107 is the one that onCustomMenuItemClick handles as Print.
        setupToolbars(true, true, true, true, true, new int[] { 107, R.id.item_done }, new int[] { 102 }, titleMode);
        try {
            initializeViews();
            // Load-in builds its data source and reads rows now, while load-out only sets up the
            // total and the map and uses items as already held.
            if (checkMode == modeLoadIn) {
                dataSource = new InLoadManager(this);
                loadItems();
            } else if (checkMode == modeLoadOut) {
                // Falls back to 0 when the caller supplies no "TotalQty" extra.
                totalQty = getIntent().getDoubleExtra("TotalQty", 0d);
                inventoryMap = new HashMap<>();
                totalText.setText(String.valueOf(totalQty));
                // With the load-out print flag at 0 the Print item is hidden, so printReport
                // cannot be reached from the footer.
                if (RouteConfig.getLoadOutPrintFlag() == 0) {
                    footerToolbar.getMenu().findItem(107).setVisible(false);
                }
            }
            bindAdapter(items);
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Processes action bar item clicks dynamically based on selected item ID.
     *
     * @param item the selected menu item.
     * @return true if handled, false otherwise.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            // Handled ids return true even if their handler throws, because the exception is only
            // logged; unknown ids return false for other handlers.
            switch (item.getItemId()) {
                case 107:     // Print button
                    printReport();
                    break;
                case R.id.item_done:     // Done Button
                    showDoneDialog();
                    break;
                default:
                    return false;
            }

        } catch (Exception e) {
            FileLogger.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Shows a confirmation dialog for the Done action.
     * If Yes is clicked, it validates the Load info and submits the Load-In/Load-Out data accordingly.
     */
    private void showDoneDialog() {
        try {
            // Load-out path: the dialog is cancelable and, on Yes, the steps depend on route
            // parameter 295.
            if (checkMode == modeLoadOut) {
                final LoadOutStore loadOut = new LoadOutStore(this);
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.LblText_Stock_Check))
                        .setMessage(getString(R.string.Msg_DoUWantToContinue))
                        .setPositiveButton(getString(R.string.Msg_Yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        FileLogger.writeLog("Done - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                        // The Yes button is disabled before any work starts.
                                        final Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                        positiveButton.setEnabled(false);
                                        // With parameter 295 at 0 the counts are not compared, and
                                        // the map is built and finalized straight away.
                                        if (RouteConfig.getParamInt295() == 0) {
                                            buildInventoryMap();
                                            loadOut.finalizeLoadOutWithLoadSheet(inventoryMap);
                                            Toast.makeText(Load_PI_Check.this, getString(R.string.Msg_OutLoad_Successfull), Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            // countVariantItems flags records whose count differs
                                            // from valueF + valueK. For example, F=10, K=2, M=11
                                            // is a mismatch, so the variance screen opens and this
                                            // activity stays open; with M=12 the load-out is
                                            // finalized instead.
                                            if (countVariantItems() > 0) {         // PI Mismatch found
                                                openVarianceView();
                                            } else {                               // PI Count Matched
                                                buildInventoryMap();
                                                loadOut.finalizeLoadOutWithLoadSheet(inventoryMap);
                                                Toast.makeText(Load_PI_Check.this, getString(R.string.Msg_OutLoad_Successfull), Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }
                                    }
                                }).setNegativeButton(getString(R.string.Msg_No), null).show();

            } else {
                // Load-in path: the dialog cannot be dismissed by tapping outside it, only by Yes
                // or No.
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setTitle(getString(R.string.TitleText_StockCheck))
                        .setMessage(getString(R.string.Msg_Proceed_LipiCheck))
                        .setPositiveButton(getString(R.string.Msg_Yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        FileLogger.writeLog("Do you want to proceed - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                        Button positiveButton;
                                        positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                        positiveButton.setEnabled(false);
                                        // Submits directly when parameter 296 is 0 or parameter
                                        // 297 is 1, without checking counts against stock.
                                        if (RouteConfig.getParamInt296() == 0 || RouteConfig.getParamInt297() == 1) {
                                            dataSource.submitCheckerLoadIn();
                                            if (RouteConfig.getParamInt297() == 1) {
                                                // With parameter 297 at 1 a shortage invoice is
                                                // raised for the default cash customer from the
                                                // items list. This happens after the submit above,
                                                // so a failure here leaves the submitted data in
                                                // place.
                                                int cashCustomer = new CustomerQueries2(Load_PI_Check.this).getDefaultCashCustomer();
                                                if (cashCustomer != 0) {
                                                    InvoiceSaver invoiceSaver = new InvoiceSaver(Load_PI_Check.this);
                                                    if (invoiceSaver.loadInventoryShortage(cashCustomer, items)) {
                                                        // Clearing the static list on success means a later
                                                        // load-out screen starts from an empty items list
                                                        // unless it is refilled.
                                                        items.clear();
                                                        Toast.makeText(Load_PI_Check.this, getString(R.string.Msg_Inload_Success), Toast.LENGTH_LONG).show();
                                                        finish();
                                                    } else {
                                                        // On invoice failure the activity stays open, so the
                                                        // user can retry from the Done dialog.
                                                        Toast.makeText(Load_PI_Check.this, getString(R.string.Msg_Inload_ShortageInvoiceError), Toast.LENGTH_LONG).show();
                                                    }
                                                } else {
                                                    // A zero customer id means no default cash customer
                                                    // exists; the activity still closes after the
                                                    // submit.
                                                    Toast.makeText(Load_PI_Check.this, getString(R.string.Msg_Inload_ShortageInvoiceNotAllowed), Toast.LENGTH_LONG).show();
                                                    finish();
                                                }
                                            } else {
                                                Toast.makeText(Load_PI_Check.this, getString(R.string.Msg_Inload_Success), Toast.LENGTH_LONG).show();
                                                finish();
                                            }

                                        } else {
                                            // Counts mismatches of count (valueM) against stock
                                            // (valueN) by exact comparison. For example, M=4 and
                                            // N=5 is one mismatch, while M=5 and N=5 is none.
                                            int iMismatch = 0;
                                            for (int i = 0; i < items.size(); i++) {
                                                StatsRecord s = items.get(i);
                                                if (s.getValueM() != s.getValueN()) {
                                                    iMismatch++;
                                                }
                                            }
                                            if (iMismatch > 0) {
                                                // Unlike load-out, a mismatch here opens the
                                                // variance view, closes this activity and submits
                                                // nothing.
                                                openVarianceView();
                                                finish();
                                            } else {
                                                dataSource.submitCheckerLoadIn();
                                                Toast.makeText(Load_PI_Check.this, getString(R.string.Msg_Inload_Success), Toast.LENGTH_LONG).show();
                                                finish();
                                            }
                                        }
                                    }
                                }).setNegativeButton(getString(R.string.Msg_No), null).show();
            }
        } catch (Exception e) {
            FileLogger.logException("btnDone", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Starts the LoadVarianceView activity to display PI mismatch details.
     */
    private void openVarianceView() {
        Intent intent = new Intent(Load_PI_Check.this, LoadVarianceView.class);
        // Passes the current mode on so the variance screen knows which check it is showing.
        intent.putExtra("PI_CHECK", checkMode);
        CommonMethodsV2.launchPendingIntent(Load_PI_Check.this, intent, 0);
    }
    
    /**
     * Generates and prints the appropriate Load In/Out report.
     */
    private void printReport() {
        try {
            if (checkMode == modeLoadOut) {
                String path;

                // The PrintAdapter route is used when parameter 243 is 7 or the base currency
                // format differs from "ABBAR" (compared case-insensitively); otherwise the other
                // LoadOutReport class saves a file that is sent over the Bluetooth connector.
                if (RouteConfig.getParamByte243() == 7 || !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("ABBAR")) {
                    LoadOutReport loadOutReport = new LoadOutReport();
                    path = loadOutReport.exportLoadOut(items);
                    PrintAdapter adapter = new PrintAdapter(Load_PI_Check.this);
                    adapter.printReport(path, "", "", "");
                }
                else {
                    path = new app.report2.LoadOutReport().saveReport(items);
                    BluetoothConnector btDevice = new BluetoothConnector(this);
                    btDevice.connectAndSend(path, "");
                }
            } else {
                // Load-in printing has a single route: export items to a file and hand its path to
                // PrintAdapter.
                LoadInReport loadInReport = new LoadInReport();
                String path = loadInReport.exportLoadIn(items);

                PrintAdapter adapter = new PrintAdapter(Load_PI_Check.this);
                adapter.printReport(path, "", "", "");
            }
        } catch (Exception e) {
            FileLogger.logException("btnPrint", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Overrides back press to close keypad if visible, or finish activity.
     *
     * @param keyCode the key code pressed.
     * @param event   the key event.
     * @return true if the event was handled, otherwise false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event of a press; repeated key events fall through and
        // return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (keypadLayout.getVisibility() == View.VISIBLE) { // Keypad is open
                // Passing null is accepted because btnKeyPadOk never reads its view. It reformats
                // the selected count, hides the keypad and clears the selection.
                btnKeyPadOk(null);
                searchText = "";
                keypadOpen = false;
            } else {
                // An expanded search view is collapsed first, so a second back press is needed to
                // finish.
                if (headerToolbar != null) {
                    if (headerToolbar.hasExpandedActionView())
                        headerToolbar.collapseActionView();
                    else
                        finish();
                } else
                    finish();
            }

            // History is saved on every handled back press, including the one that finishes the
            // activity.
            AppUtils.saveHistoryToFile(this);
            return true;
        }
        return false;
    }


    /**
     * Filters displayed items based on current search text.
     */
    private void filterItems() {
        if (searchText.equals("")) {
            bindAdapter(items);
        } else {
            if (items != null) {
                ArrayList<StatsRecord> filteredList = new ArrayList<>();
                try {
                    for (int i = 0; i < items.size(); i++) {
                        StatsRecord s = items.get(i);
                        // Case-insensitive substring match on the primary name, the item code or
                        // the secondary name. For example, the search "ab" matches the code
                        // "XAB1". Matching records are the same objects as in items, not copies.
                        if ((s.getNameB() != null && s.getNameB().toUpperCase().contains(searchText.toString().toUpperCase()))
                                || (s.getLabel() != null && s.getLabel().toUpperCase().contains(searchText.toString().toUpperCase()))
                                || (s.getNameC() != null && s.getNameC().toUpperCase().contains(searchText.toString().toUpperCase()))) {
                            filteredList.add(s);
                        }
                    }
                    bindAdapter(filteredList);

                } catch (Exception e) {
                    FileLogger.logException("filterdData", e, this.getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * Returns count of items where LOPICount does not match the load quantity plus previous stock.
     * @return count of mismatched items
     */
    private int countVariantItems() {
        // Compares each count with valueF + valueK by exact double equality; Done uses it only in
        // load-out mode.
        int iMismatch = 0;
        try {
            for (int i = 0; i < items.size(); i++) {
                StatsRecord s = items.get(i);
                if (s.getValueM() != (s.getValueF() + s.getValueK())) {
                    iMismatch++;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getItemCount", e, this.getClass().getSimpleName());
        }
        return iMismatch;
    }

    /**
     * Sums LOPICount across all items.
     * @param items the list of items to total.
     * @return total LOPI count as a double
     */
    private double getTotalLopiCount(ArrayList<StatsRecord> items) {
        // Called with items rather than filteredItems, so the total covers every item even while a
        // filter is active.
        double total = 0;
        try {
            for (int i = 0; i < items.size(); i++) {
                StatsRecord s = items.get(i);
                total = total + s.getValueM();
            }
        } catch (Exception e) {
            FileLogger.logException("getTotalLOPICount", e, this.getClass().getSimpleName());
        }
        return total;
    }

    /**
     * Hides the software keyboard.
     */
    private void hideKeyboard() {
        // Does nothing when no view has focus. Otherwise it hides the keyboard and clears focus
        // from the search view.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            searchView.clearFocus();
        }
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Positions in the newly filtered list differ from the old ones, so the selection is
        // dropped and the keypad hidden before rebinding.
        selectedPosition = -1;
        keypadLayout.setVisibility(View.GONE);
        footerToolbar.setVisibility(View.VISIBLE);
        this.searchText = query;
        filterItems();
        setKeypadText("0");// No previous Value

        // Every query change is added to the saved search history.
        AppUtils.saveHistory(Load_PI_Check.this, query);
    }

    @Override
    public void onSwipeRight() { finish(); }

    @Override
    public void onSwipeLeft() { showDoneDialog(); }

    /**
     * Applies a keypad value to the selected item. Supports multi-unit (e.g., "1/2/3") and single-unit modes.
     * Converts entered quantity to base unit and updates both the item and local list.
     *
     * @param text the current keypad value to process.
     */
    @Override
    public void onValueChanged(String text) {
        try {
            double lopi = 0;
            StatsRecord statItem = filteredItems.get(selectedPosition);
            // A "/" in nameH marks a multi-unit count: each part is the count in one unit, in the
            // same order as getItems().
            if (statItem.getNameH().contains("/")) {
                String date = statItem.getNameH();
                String[] value = date.split("/");

                if (unitIndex <= value.length - 1) {        // Set value for the current unit
                    // Typing "." while the current part is zero stores "0.", so a decimal entry
                    // starts from a valid number.
                    if (AppUtils.convertStringToDouble(value[unitIndex]) == 0 && text.equals(".")) {
                        value[unitIndex] = "0.";
                    } else {
                        value[unitIndex] = text;
                    }
                }
                String sCOrder = "0";

                ArrayList<OrderModels.CatalogUom> customerOrderUnits = statItem.getItems();

                // Base quantity is the sum of part × factor / divisor. For example, parts "1/5"
                // with unit factors 12 and 1 and divisors 1 give 12 + 5 = 17. getItems() needs at
                // least as many entries as there are parts; otherwise the exception is logged and
                // nothing is stored.
                for (int i = 0; i < value.length; i++) {
                    OrderModels.CatalogUom unit = customerOrderUnits.get(i);
                    lopi = lopi + (AppUtils.convertStringToDouble(value[i]) * unit.getFactor()) / unit.getDivisor();

                    if (i == 0) {
                        sCOrder = value[i];
                    } else {
                        sCOrder = sCOrder + "/" + value[i];
                    }
                }
                text = sCOrder;
            } else {
                ArrayList<OrderModels.CatalogUom> customerOrderUnits = statItem.getItems();
                // Single-unit path: the raw value is used unless the item has exactly one unit, in
                // which case it is scaled. For example, "3" with factor 6 and divisor 1 gives 18.
                // With zero or several units the raw value is kept.
                lopi = AppUtils.convertStringToDouble(text);
                setKeypadText(AppUtils.convertDoubleTrimZero(AppUtils.convertStringToDouble(text), 2));
                if (customerOrderUnits != null && customerOrderUnits.size() == 1) {
                    OrderModels.CatalogUom unit = customerOrderUnits.get(0);
                    lopi = (AppUtils.convertStringToDouble(text) * unit.getFactor()) / unit.getDivisor();
                }
                // Clears the inherited pendingReset flag, which the plus and minus single-unit
                // paths set.
                pendingReset = false;
            }
            // nameH keeps the text as typed until the selection moves or OK is pressed, at which
            // point getAutoUom reformats it from valueM.
            statItem.setNameH(text);

            if (selectedPosition > -1) {
                statItem.setValueM(lopi);

                // Copies the count to the first record in items with the same item code. It is
                // normally the same object as statItem, but with duplicate codes only the first is
                // updated.
                for (int i = 0; i < items.size(); i++) {
                    StatsRecord sBase = items.get(i);
                    if (filteredItems.get(selectedPosition).getLabel().equals(sBase.getLabel())) {
                        sBase.setValueM(lopi);
                        break;
                    }
                }
            }
            // The total is recomputed from all items and the visible rows are redrawn.
            totalQty = getTotalLopiCount(items);
            totalText.setText(String.valueOf(totalQty));
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            FileLogger.logException("setValue", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadBackSpace(View v) {
        try {
            StatsRecord itemQtyStats = filteredItems.get(selectedPosition);
            String orderQty;
            double intQty = 0d;
            // Multi-unit backspace drops the last character of the active part only; the other
            // parts are kept.
            if (itemQtyStats.getNameH().contains("/")) { // Multi-unit quantity
                String[] values = itemQtyStats.getNameH().split("/");
                if (unitIndex <= values.length - 1) { // Remove last entered digit of the current unit
                    String current = values[unitIndex];
                    orderQty = current.substring(0, current.length() - 1);
                    // An emptied part becomes "0", and a trailing dot is removed, so "2.5" becomes
                    // "2." and then "2".
                    if (orderQty.length() == 0) {
                        orderQty = "0";
                    } else if (orderQty.endsWith(".")) {
                        orderQty = orderQty.replace(".", " ").trim();
                    }
                    values[unitIndex] = orderQty;
                } else {
                    orderQty = "0";
                }

                String sCOUotd = orderQty;
                ArrayList<OrderModels.CatalogUom> customerOrderUnits = itemQtyStats.getItems();
                // Rebuilds both the joined display string and the base quantity with the same
                // factor and divisor formula as onValueChanged.
                for (int i = 0; i < values.length; i++) {
                    OrderModels.CatalogUom unit = customerOrderUnits.get(i);
                    intQty = intQty + ((AppUtils.convertStringToDouble(values[i]) * unit.getFactor()) / unit.getDivisor());

                    if (i == 0) {
                        sCOUotd = values[i];
                    } else {
                        sCOUotd = sCOUotd + "/" + values[i];
                    }
                }
                orderQty = sCOUotd;

                String[] date = sCOUotd.split("/");
                customerOrderUnits = itemQtyStats.getItems();
                // Shows on the keypad the part whose unit name equals the unit button's label.
                // pendingReset is cleared only when that part is non-zero.
                for (int i = 0; i < date.length; i++) {
                    OrderModels.CatalogUom unit = customerOrderUnits.get(i);
                    if (unit.getUnitName().equals(unitButton.getText().toString())) {
                        setKeypadText(values[i]);

                        if (!values[i].equals("0")) {
                            pendingReset = false;
                        }
                    }
                }
            } else { // Single-unit quantity
                String sQty = itemQtyStats.getNameH();
                // Single-unit backspace trims the whole string, so "7" becomes "0" and "12."
                // becomes "12".
                sQty = sQty.substring(0, sQty.length() - 1);

                if (sQty.length() == 0) {
                    sQty = "0";
                } else if (sQty.endsWith(".")) {
                    sQty = sQty.replace(".", " ").trim();
                }
                intQty = AppUtils.convertStringToDouble(sQty);
                setKeypadText(AppUtils.convertDoubleTrimZero(AppUtils.convertStringToDouble(sQty), 2));
                ArrayList<OrderModels.CatalogUom> customerOrderUnits = itemQtyStats.getItems();
                // As in onValueChanged, the value is scaled only when the item has exactly one
                // unit.
                if (customerOrderUnits != null && customerOrderUnits.size() == 1) {
                    OrderModels.CatalogUom unit = customerOrderUnits.get(0);
                    intQty = (AppUtils.convertStringToDouble(sQty) * unit.getFactor()) / unit.getDivisor();
                }
                orderQty = sQty;
            }

            // Stores the trimmed string and base quantity directly on the selected record, then
            // redraws the rows.
            itemQtyStats.setNameH(orderQty);
            itemQtyStats.setValueM(intQty);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadBackSpace", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadMinus(View v) {
        try {
            double qty = 0d;
            StatsRecord orderItemStats = filteredItems.get(selectedPosition);
            // Multi-unit decrement acts only on the part at unitIndex.
            if (orderItemStats.getNameH().contains("/")) { // Multi-unit quantity
                qty = AppUtils.convertStringToDouble(orderItemStats.getNameH().split("/")[unitIndex]);
                qty = qty - 1;
            } else {
                // Single-unit decrement runs only when the keypad edit field exists; otherwise qty
                // stays 0.
                EditText edtKeypadValue = (EditText) findViewById(R.id.edtKeypadValue);
                if (edtKeypadValue != null) {
                    pendingReset = true;
                    qty = AppUtils.convertStringToFloat(orderItemStats.getNameH()) - 1f;
                }
            }
            // Negative results are clamped to 0, and a ".0" suffix is dropped, so 4.0 shows as "4"
            // while 2.5 stays "2.5".
            String sQty = String.valueOf(qty < 0 ? 0 : qty);
            if (sQty.endsWith(".0")){
                sQty = sQty.substring(0, sQty.length() - 2);
            }

            setKeypadText(sQty);
            // Routes the new value through onValueChanged so the part replacement, base
            // conversion, item mirroring and total update all apply.
            onValueChanged(sQty);

        } catch (Exception e) {
            FileLogger.logException("btnKeyPadMinus", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadOk(View v) {
        try {
            StatsRecord statsRecord = filteredItems.get(selectedPosition);
            // Turns the edited count back into its standard display string from valueM before
            // leaving the row.
            statsRecord.setNameH(UomHelper.getAutoUom(Load_PI_Check.this, statsRecord.getLabel(), statsRecord.getValueM(), false));
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            // Clearing the selection means keypad handlers have no row to act on until another row
            // is selected.
            selectedPosition = -1;
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            FileLogger.logException("btnKeyPadOk", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadPlus(View v) {
        double qty = 0d;
        try {
            StatsRecord orderItemStats = filteredItems.get(selectedPosition);
            if (orderItemStats.getNameH().contains("/")) { // Multi-unit quantity
                // Same as minus but adding 1, with no upper bound.
                qty = AppUtils.convertStringToDouble(orderItemStats.getNameH().split("/")[unitIndex]);
                qty = qty + 1;
            } else {
                 if (findViewById(R.id.edtKeypadValue) != null) {
                    pendingReset = true;
                    qty = AppUtils.convertStringToFloat(orderItemStats.getNameH()) + 1f;
                }
            }
            String sQty = String.valueOf(qty);
            if (sQty.endsWith(".0")){
                sQty = sQty.substring(0, sQty.length() - 2);
            }
            setKeypadText(sQty);
            onValueChanged(sQty);
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadPlus", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Moves the selection down to the next item in the list.
     */
    public void onBtnKeyPadDown(View v) {
        try {
            // Advances only when the selected row is not the last. The row being left has its
            // nameH reformatted first.
            if (selectedPosition < filteredItems.size() - 1) {
                StatsRecord statsRecord = filteredItems.get(selectedPosition);
                statsRecord.setNameH(UomHelper.getAutoUom(Load_PI_Check.this, statsRecord.getLabel(), statsRecord.getValueM(), false));
                selectedPosition += 1;
            }


            // On the last row the position is unchanged, so selectRow re-selects the same row and
            // resets the keypad text to "0".
            if (selectedPosition > 0) {
                listView.setSelectionFromTop(selectedPosition, 0);
                listView.smoothScrollToPosition(selectedPosition);
                selectRow(selectedPosition);
            }
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadDown", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Moves the selection up to the previous item in the list.
     */
    public void onBtnKeyPadUp(View v) {
        try {
            // Moves back only from rows after the first, reformatting the row being left.
            if (selectedPosition > 0) {
                StatsRecord statsRecord = filteredItems.get(selectedPosition);
                statsRecord.setNameH(UomHelper.getAutoUom(Load_PI_Check.this, statsRecord.getLabel(), statsRecord.getValueM(), false));
                selectedPosition -= 1;
            }

            // selectRow runs whenever the new position is before the last row, so on the first row
            // it re-selects row 0.
            if (selectedPosition < filteredItems.size() - 1) {
                if (selectedPosition > -1) {
                    listView.setSelectionFromTop(selectedPosition, 0);
                    listView.smoothScrollToPosition(selectedPosition);
                }
                selectRow(selectedPosition);
            }
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadUp", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Cycles the unit of measure to the next available unit for the current item.
     * Resets the keypad value to 0 after unit change.
     *
     * @param view the button that triggered this action.
     */
    public void onBtnKeyPadUnit(View view){
        try {
            StatsRecord statsRecord = filteredItems.get(selectedPosition);
            ArrayList<OrderModels.CatalogUom> units;
            // Units are loaded lazily and cached on the record; with one unit or none there is
            // nothing to cycle.
            if (statsRecord.getItems() == null || statsRecord.getItems().size() == 0) {
                statsRecord.setItems(UomHelper.getItemUoms(this, statsRecord.getLabel(), false));
            }
            units = statsRecord.getItems();
            if(units.size()<=1){
                return;
            }

            String currentUnit = unitButton.getText().toString();
            // Finds the unit matching the button label and moves to the next one, wrapping around.
            // For example, with units A, B and C, label B gives C with unitIndex 2, and label C
            // gives A with unitIndex 0.
            for(int i=0; i< units.size(); i++){
                if(currentUnit.equals(units.get(i).getUnitName())){
                    if(i == units.size()-1){
                        unitButton.setText(units.get(0).getUnitName());
                        unitIndex=0;
                    }else{
                        unitButton.setText(units.get(i+1).getUnitName());
                        unitIndex=i+1;
                    }
                    if(keypadValue.trim().equals(""))
                        keypadValue ="0";
                    // Only the keypad display is reset to "0"; the stored part for the new unit is
                    // not changed.
                    setKeypadText("0");
                }
            }

        } catch (Exception e) {
            FileLogger.logException("setUnit", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Row clicks and the up and down buttons all select through here.
     */
    private void selectRow(int position) {
        selectItem(position);
    }

    /**
     * Handles item selection from the list.
     * Auto-formats previously selected item, sets up keypad for new selection,
     * and configures unit type based on app settings.
     *
     * @param position the index of the selected item.
     */
    public void selectItem(int position) {
        try {

            boolean unitFound = false;
            // The row being left has its nameH reformatted from valueM, so a partly typed string
            // is not left on screen.
            if (selectedPosition != -1 && selectedPosition != position) {
                StatsRecord orderItemStats = filteredItems.get(selectedPosition);
                orderItemStats.setNameH(UomHelper.getAutoUom(Load_PI_Check.this, orderItemStats.getLabel(), orderItemStats.getValueM(), false));
            }

            selectedPosition = position;
            String unitType = AppSettings.defaultUom.toUpperCase();
            listView.setSelectionFromTop(position, -1);
            hideKeyboard();
            listView.smoothScrollToPosition(position);

            StatsRecord orderItemStats = filteredItems.get(position);


            setKeypadText("0");     // No previous value

            // The keypad is shown only after a row click. Up and down leave it as it is.
            if (keypadOpen) {
                setDecimalAllowed(false);
                keypadLayout.setVisibility(View.VISIBLE);
                keypadLayout.bringToFront();
                footerToolbar.setVisibility(View.GONE);

            }

            // Units are loaded here if missing, so keypad handlers that index getItems() have a
            // list to work with.
            ArrayList<OrderModels.CatalogUom> customerOrderUnits = orderItemStats.getItems();
            if (customerOrderUnits == null || customerOrderUnits.size() == 0) {
                orderItemStats.setItems(UomHelper.getItemUoms(this, orderItemStats.getLabel(), false));
                customerOrderUnits = orderItemStats.getItems();
            }

            // The default unit from settings is matched case-insensitively against each unit's
            // name or code. For example, a default of "case" matches the code "CASE".
            for (int i = 0; i < customerOrderUnits.size(); i++) {
                OrderModels.CatalogUom unit = customerOrderUnits.get(i);
                if (unitType.equals(unit.getUnitName().toUpperCase()) || unitType.equals(unit.getUnitCode().toUpperCase())) {
                    unitIndex = i;
                    unitButton.setText(customerOrderUnits.get(i).getUnitName());
                    unitFound = true;
                    break;
                }
            }

            // Without a match the last unit is chosen. With no units the button shows nameD and
            // unitIndex keeps its previous value.
            if (!unitFound) {
                if ((orderItemStats.getItems() != null) && (orderItemStats.getItems().size() > 0)) {
                    unitButton.setText(orderItemStats.getItems().get(orderItemStats.getItems().size() - 1).getUnitName());
                    unitIndex = orderItemStats.getItems().size() - 1;
                } else {
                    unitButton.setText(orderItemStats.getNameD());
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            FileLogger.logException("ProcessGroupExpand", e, this.getClass().getSimpleName());
        }
    }

}
