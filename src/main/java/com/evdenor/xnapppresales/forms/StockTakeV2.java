/*
 * Runs a stock-take screen. The user records counted quantities per item at four places (shelf
 * plus three further locations), using a keypad or a Bluetooth or camera barcode scanner. On
 * creation the views and listeners are built first. A background thread then loads the customer's
 * inventory rows into allItems, with backupItems referencing the same lines, derives hierarchy
 * status, and posts back to build the category filters, choose a default and apply it. Tapping a
 * row selects it and opens the keypad; keypad callbacks rewrite that line's location quantity and
 * display string, then spread stock status across lines sharing a hierarchy code and recompute
 * remaining allocation. Collapsing a row normalises its totals and refreshes the footer, and the
 * next action checks mandatory items before passing allItems to updateCustomerInventory and
 * closing.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.InvoiceAdapter;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.RouteConfig;
import app.data.VisitSession;
import app.model.OrderModels;
import app.ui.BaseExpandableAdapter;
import app.ui.ThrottledDialogClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsatro.BI300SDK.BI300Service;
import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.DisplayLocation;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds on TransactionBaseV2, which supplies the shared state these methods read and write:
 * itemList, allItems, selectedGroupIndex, keyPadState, the filter fields and the keypad views.
 * itemList holds the rows the adapter draws and that keypad handlers index with
 * selectedGroupIndex. allItems holds every loaded line and is the source each filter pass starts
 * from.
 */
public class StockTakeV2 extends TransactionBaseV2 {

    /**
     * Keypad unit button. Its text holds the current UOM code, and several methods match that text
     * against CatalogUom codes to pick which slash-separated part of a display quantity is being
     * read or edited.
     */
    public Button unitButton3 ;
    /**
     * Distinct hierarchy codes of lines that already have a positive total, or status 0 or 3, when
     * loaded; loadHierarchyStatus walks these groups.
     */
    public ArrayList<String> groupCodes;
    public InvoiceAdapter dataSource;
    /**
     * Set during loading: true when customer inventory exists for the current visit. In that case
     * stored display strings are read from the cursor and the last category becomes the default
     * filter.
     */
    public boolean showDisplayQty=false;

    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Created once by connectScanner and stopped and dropped in onDestroy; its messages arrive on
     * bluetoothHandler.
     */
    public BI300Service scannerService = null;
    /**
     * Prefix for scanner toasts; replaced by the device name carried in a message of type 4.
     */
    public String deviceName = "Barcode Scanner";

    /**
     * Filled by loadStockItemList with the same OrderLine2 objects as allItems, since addAll
     * copies references and not the lines themselves. A status written through this list therefore
     * shows in allItems too. The hierarchy-wide status rules in the keypad handlers iterate this
     * list.
     */
    public ArrayList<OrderModels.OrderLine2> backupItems=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.stock_take_v2);

            // Toolbar item 301 and R.id.item_next are handled in onCustomMenuItemClick: 301 steps
            // the filter forward and item_next starts the completion flow.
            setupToolbars(true, true, true,
                    true,true,
                    new int[]{301,103,R.id.item_next},
                    new int[]{R.id.item_filter,102},
                    getString(R.string.MenuBtnText_StockTake)
            );
            //initialize the screen view
            initializeView();
            ((CustomKeypadV2) this).calculatorMode=true;
            //load filter spinner
            loadAdvanceSpinner();
            //load stock items in background thread
            loadInBackground();
            // load the advance filters
            if (LocationConfig.getAdvanceFilterFlag()==1){
                // The advance filter list gets its two fixed entries only when the location's
                // advance filter flag is 1.
                loadAdvanceFilters();
            }

            attachKeyListeners();
            selectedCategoryName=getString(R.string.Msg_All);

            // Kept for onStart and connectScanner, which use it to check whether Bluetooth is
            // enabled and to resolve the scanner's address.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            FileLogger.writeLog("StockTake - onCreate", getClass().getSimpleName(), 2, "NAV");
            isStockTakeMode = true;

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }
    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "StockTake - onDestroy");
        super.onDestroy();
        if(bluetoothAdapter!=null){
            bluetoothAdapter=null;
        }
        if(scannerService!=null){
            scannerService.stop();
            scannerService=null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // Registration happens in onResume, so the receiver stays paired with the visible
            // screen. Unregistering a receiver that was never registered throws, and the empty
            // catch absorbs that.
            unregisterReceiver(filterChangeReceiver);
        }
        catch (Exception ex){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AppUtils.setLanguage(this);
            // Only broadcasts sent with the named permission reach filterChangeReceiver, which is
            // registered for the filter-changed action.
            registerReceiver(filterChangeReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"), "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);

        }
        catch (Exception ex){

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            //Bluetooth Barcode Scanner
            if(AppSettings.scannerAddress.length()>0) {
                if(RouteConfig.getParamInt328()==1) {

                    //If BT is not on, request that it be enabled
                    if (!bluetoothAdapter.isEnabled()) {

                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableIntent, 8);

                    }
                    else {
                        connectScanner();
                    }
                }
            }
        }
        catch (Exception ex) {
            FileLogger.logException("onStart", ex, getClass().getSimpleName());
        }
    }

    /**
     * Does nothing while a scanner service already exists, so repeated onStart calls keep a single
     * connection. The saved address passes through AppUtils.insertColons before getRemoteDevice
     * resolves it. getRemoteDevice throws on a malformed address, and that exception is logged
     * here.
     */
    public final void connectScanner() {
        try {
            if (scannerService == null) {
                scannerService = new BI300Service(this, bluetoothHandler);
                String pairedAddress= AppUtils.insertColons(AppSettings.scannerAddress);

                // Get the BluetoothDevice object
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(pairedAddress);
                // Attempt to connect to the device
                scannerService.connect(device);
            }
        }
        catch (Exception ex){
            FileLogger.logException("enableBI300Service",ex,getClass().getSimpleName());
        }
    }

    // message codes: 1 state change, 2 data read, 4 device name
    public final Handler bluetoothHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Connection states 0 and 1 both report not connected, while 2, 3 and 4 report
                    // connecting, connected and an error. Any other state shows no toast.
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            showDeviceToast("NOT CONNECTED");
                            break;
                        case 2:
                            showDeviceToast("CONNECTING...");
                            break;
                        case 3:
                            showDeviceToast("CONNECTED");
                            break;
                        case 4:
                            showDeviceToast("ERROR OCCURRED");
                            break;
                    }
                    break;
                case 2:
                    // Runs before the scan text is handled; the empty-read branch below reopens
                    // expandedGroup with its keypad when it is not -1.
                    clearExpandedGroup();
                    // Decodes only the first arg1 bytes of the buffer as UTF-8, because the buffer
                    // can be longer than the data actually read.
                    String readMessage = new String((byte[]) msg.obj, 0, msg.arg1, StandardCharsets.UTF_8);
                    //Analyze the readMessage
                    if (readMessage.contains("\\n")) {
                        // A two-character backslash-n sequence in the scanned text becomes a real
                        // newline.
                        readMessage = readMessage.replace("\\n", "\n");
                    }
                    // Keeps only the text before the first carriage return, so the bytes of 12345
                    // followed by CR and LF yield 12345.
                    if (readMessage.contains("\r")) {
                        int pos = readMessage.indexOf("\r");
                        readMessage = readMessage.substring(0, pos);
                    }
                    // Non-blank text is treated as a barcode. Blank text only restores the row and
                    // keypad that were open before the read.
                    if (!readMessage.trim().equals("")) {
                        handleScannedResult(readMessage, false);
                    }
                    else{
                        if(expandedGroup!=-1){
                            expandableList.expandGroup(expandedGroup);
                            keypadLayout.setVisibility(View.VISIBLE);
                            footerToolbar.setVisibility(View.GONE);
                        }
                    }
                    // An OK reply is sent back to the scanner after every data message, whether or
                    // not the text was used.
                    scannerService.sendString("OK");
                    break;
                case 4:
                    deviceName = msg.getData().getString("device_name");
                    break;
            }
        }
    };
    /**
     * Wraps the toast in runOnUiThread so it can be called from whatever thread delivers the
     * handler message. The text is the current deviceName, a dash, then the message.
     */
    public final void showDeviceToast(String msg){
        StockTakeV2.this.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                Toast.makeText(StockTakeV2.this, deviceName+ " - " + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDataRefreshed() {
        try {

            int totalItems=0;
            double totalVolume=0.0;
            for(OrderModels.OrderLine2 item:allItems){
                double qty = item.getTotalQty();
                if(qty>0.0){
                    totalVolume=totalVolume+(qty * item.getVolume());
                }
                if(qty > 0.0 || item.getStockStatus()==0){
                    totalItems=totalItems+1;
                }
            }
            TextView tvTotalItems=findViewById(R.id.tvTotalItems);
            tvTotalItems.setText(getString(R.string.FooterText_TotalLines)+itemList.size());

            TextView tvTotalStockTaken=findViewById(R.id.tvTotalStockTaken);
            tvTotalStockTaken.setText(getString(R.string.LblText_Stk_Tkn_Title)+totalItems);

            // With the volume flag off, the volume label is hidden instead of updated.
            if(LocationConfig.getVolumeFlag()==1){
                TextView tvTotalVol=findViewById(R.id.tvTotalVol);
                tvTotalVol.setText(getString(R.string.LblText_Vol_Title)+ AppUtils.formatDouble(totalVolume));
            }
            else {
                TextView tvTotalVol=findViewById(R.id.tvTotalVol);
                tvTotalVol.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            FileLogger.logException("setFooter", ex, getClass().getSimpleName());
        }
    }
    @Override
    public void onListChanged(ArrayList<OrderModels.OrderLine2> list) {
        try {
            stockAdapter = new StockGroupAdapter(list);
            expandableList.setAdapter(stockAdapter);
        } catch (Exception ex) {
            FileLogger.logException("setAdapter", ex, getClass().getSimpleName());
        }
    }
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.item_filter:
            case 1: {
                // Filter hides the keypad, shows the footer toolbar and clears the group selection
                // before anything else happens.
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                FileLogger.writeLog("onOptionsItemSelected Case 0:", getClass().getSimpleName(), 2, "NAV");
                clearGroupSelection();
                return true;
            }
            case R.id.item_next: {
                showNextScreen();
                return true;
            }
            case 301: {
                // Steps the main filter and then its sub filter, in that order.
                onBtnNextFilter();
                onBtnNextFilterSub();
                return true;
            }
            case 2: {
                FileLogger.writeLog("onOptionsItemSelected Case 1:", getClass().getSimpleName(), 2, "NAV");
                scanBarcode();
                return true;
            }
        }
        return false;
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            menu.clear();
            menu.add(1, 1, 0,
                    R.string.TitleText_Filter);
            menu.add(1, 2, 1,
                    R.string.scan_barcode);
            menu.findItem(1)
                    .setIcon(R.drawable.action_filter);
            menu.findItem(2)
                    .setIcon(R.drawable.action_barcode);
        } catch (Exception ex) {
            FileLogger.logException("prepareToolbarFooterOptionsMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * Hides the keypad and shows the footer before the mandatory-item check starts the completion
     * flow.
     */
    public void showNextScreen(){
        FileLogger.writeLog("btnDone",getClass().getSimpleName(),2,"NAV");
        keypadLayout.setVisibility(View.GONE);
        footerToolbar.setVisibility(View.VISIBLE);
        confirmStockTake();

    }
    /**
     * Resets the sub-norms filter and then finishes. The completion dialog and the back
     * confirmation both leave the screen through here.
     */
    public final void closeActivity() {
        resetSubNormsFilter();
        finish();
    }
    /**
     * Passes allItems to updateCustomerInventory and turns the returned status into a message: 1
     * success, 0 failure, 2 not taken. Status 2 gets different wording when mandatoryStockChecked
     * is true, and any other status shows an empty message. Back and outside taps cannot dismiss
     * the dialog. OK closes the screen for statuses 1 and 2 but leaves it open after a failure. A
     * Cancel button is added only for status 2 with mandatoryStockChecked true.
     */
    public final void showCompletionDialog(){
        try {
            String mssg = "";
            int status = updateCustomerInventory(allItems);
            if (status == 1) {
                mssg = getString(R.string.Msg_StockTakenSuccess);
            } else if (status == 0) {
                mssg = getString(R.string.Msg_StockTakenFailed);
            } else if (status == 2 && InvoiceAdapter.mandatoryStockChecked) {
                mssg = getString(R.string.Msg_StockNotTakenProceed);
            } else if (status == 2) {
                mssg = getString(R.string.Msg_StockNotTaken);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt));
            builder.setCancelable(false).setMessage(mssg);

            // Copied into a final local so the click listener can read it.
            final int finalStatus = status;
            builder.setNeutralButton(getString(R.string.LblText_Ok),new ThrottledDialogClickListener() {
                @Override
                public void onThrottledDialogClick(DialogInterface dialog, int which) {

                    FileLogger.writeLog("Process Done  - Ok clicked", getClass().getSimpleName(),3,"NAV");
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
                    if (finalStatus == 1) {
                        closeActivity();
                    } else if (finalStatus == 2 && InvoiceAdapter.mandatoryStockChecked) {
                        closeActivity();
                    } else if (finalStatus == 2) {
                        closeActivity();

                    }
                }
            });
            if (status == 2 && InvoiceAdapter.mandatoryStockChecked) {
                builder.setNegativeButton(getString(R.string.LblText_cancel), null);
            }
            builder.show();
        }
        catch (Exception ex){
            FileLogger.logException("updateCustomerInventoryAlert", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onGoBackConfirmed(){
        try {
            FileLogger.writeLog("setBackView", getClass().getSimpleName(), 2, "NAV");
            closeActivity();
            AppUtils.saveHistoryToFile(this);
        } catch (Exception ex) {
            FileLogger.logException("setBackView", ex, getClass().getSimpleName());
        }
    }

    /**
     * Gate before completion. When isStockMandatoryViolated reports a problem and route parameter
     * 353 is 1, only showMandatoryStockAlert runs. Otherwise a Yes/No prompt appears: Yes clears
     * mandatoryStockChecked and continues to completion, while No switches the filter and
     * re-filters. With no violation, mandatoryStockChecked is set true and completion runs at
     * once, which changes the wording showCompletionDialog uses for status 2.
     */
    public final void confirmStockTake() {
        try {
            if (isStockMandatoryViolated()) {
                if (RouteConfig.getParamInt353() == 1) {
                    showMandatoryStockAlert();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt));
                    builder.setCancelable(false).setMessage(getString(R.string.Msg_MandatoryItems));
                    builder.setNeutralButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int which) {
                            InvoiceAdapter.mandatoryStockChecked = false;
                            showCompletionDialog();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int which) {
                            // As loadCategoryFilters builds the list, StkTake is added last. Size
                            // minus 2 therefore picks the entry added just before it; with the
                            // stock history flag on, that is the stock mandatory entry.
                            int selectedCategoryPos = TransactionBase.categories.size() - 2;
                            DbCategoryBase category = getCategoryAt(selectedCategoryPos);
                            selectedCategoryId = category.getId();
                            selectedCategoryName = category.getTitle();
                            selectedFilterType = category.getCode();
                            selectedCategoryCode = category.getDescription();
                            // The chips are rebuilt in the same five-entry shape that
                            // loadCategoryFilters and loadInBackground use: all for priority,
                            // group and sub norm, the chosen category as the manual filter, then a
                            // multi-selected entry.
                            filterResponses.clear();
                            filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));//priority all
                            filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));//group all
                            filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));//subnorm
                            filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));//manual
                            filterResponses.add(new FilterResponse(4, "Selected", getString(R.string.Msg_MultiSelected)));

                            CommonMethodsV2.showFilterChips(StockTakeV2.this, filterContainer, filterResponses);

                            // allNormId takes the id of the first category whose code is ALL. When
                            // there is none, it keeps its previous value.
                            for (DbCategoryBase item : TransactionBase.categories) {
                                if (item.getCode().equals("ALL")) {
                                    allNormId = Integer.toString(item.getId());
                                    break;
                                }
                            }

                            onFilterApplied();
                        }
                    });
                    builder.show();
                }
            } else {
                InvoiceAdapter.mandatoryStockChecked = true;
                showCompletionDialog();
            }
        }
        catch (Exception ex){
            FileLogger.logException("btnDone",ex,getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadBackSpace(View view){
        try {
            savedValue="0";
            double quantity = 0.00;
            resetCalculator();
            OrderModels.OrderLine2 selectedLine=itemList.get(selectedGroupIndex);
            ArrayList<OrderModels.OrderLine2> duplicateLines = new ArrayList<>();
            if (selectedLine.getLockFlag() == 1) {
                showStockCannotEditAlert();
                return;
            }
            OrderModels.OrderLine2 line=resetDisplayQty(selectedLine);
            String selectedLevelQty = "";
            int selectedUnit = 0;
            switch (keyPadState) {
                case Shelf:
                    selectedLevelQty = line.getShelfDisplayQty();
                    selectedUnit = selectedUnitIndex;
                    break;
                case Back:
                    selectedLevelQty = line.getLocation1DisplayQty();
                    selectedUnit = selectedLocationIndex;
                    break;
                case Store:
                    selectedLevelQty = line.getLocation2DisplayQty();
                    selectedUnit = selectedStoreIndex;
                    break;
                case EndCap:
                    selectedLevelQty = line.getLocation3DisplayQty();
                    selectedUnit = selectedEndCapIndex;
                    break;
            }
            String enteredValue = "0";
            // Example: display 2/15 at unit index 1 shortens 15 to 1, giving 2/1. A part shortened
            // to nothing becomes 0. A trailing dot left behind, as when 1.5 becomes 1., is removed
            // so that 1 remains.
            if(selectedLevelQty.contains("/")){
                String[] enteredQtyList = selectedLevelQty.split("/");
                // When the unit index lies beyond the parts, the parts stay as they are, but the
                // quantity is still recomputed from them below.
                if(selectedUnit<=enteredQtyList.length-1) {
                    String newStr = enteredQtyList[selectedUnit].substring(0,enteredQtyList[selectedUnit].length() - 1);
                    if(newStr.length()!=0) {
                        String modifiedText = newStr;
                        if (modifiedText.endsWith(".")){
                            modifiedText = newStr.replace(".", " ");
                            modifiedText = modifiedText.trim();
                        }
                        enteredValue = modifiedText;
                    }
                    else {
                        enteredValue = "0";
                    }
                    enteredQtyList[selectedUnit] = enteredValue;
                }
                ArrayList<OrderModels.CatalogUom> uoms=line.getUoms();
                for (int u=0;u<enteredQtyList.length;u++){
                    OrderModels.CatalogUom uom=uoms.get(u);
                    // Each part converts to base units as value times numerator over denominator,
                    // summed over the parts. With a 12-over-1 case UOM and a 1-over-1 piece UOM,
                    // the parts 2/1 give 2*12 + 1*1 = 25.
                    quantity += (AppUtils.convertStringToDouble(enteredQtyList[u]) * uom.getNumerator()) / uom.getDenominator();
                    if(u==0){
                        enteredValue = enteredQtyList[u];
                    }
                    else {
                        enteredValue = enteredValue + "/" + enteredQtyList[u];
                    }
                }
                // The rebuilt string is split again to find the part whose UOM code matches the
                // unit button text, and that part is shown on the keypad.
                String[] newEnteredQtyList = enteredValue.split("/");
                ArrayList<OrderModels.CatalogUom> selectedUoms=line.getUoms();
                for(int n=0;n<newEnteredQtyList.length;n++){
                    OrderModels.CatalogUom selectedUom = selectedUoms.get(n);
                    if(selectedUom.getUomCode().equals(unitButton3.getText().toString())){
                        setEditValue(newEnteredQtyList[n]);
                    }
                }
            }
            else{
                // Single-value display: the same trimming rules apply, and the value is converted
                // with the first UOM's ratio. For example, 12 becomes 1, then 1 times numerator
                // over denominator.
                String newStr = selectedLevelQty.substring(0, selectedLevelQty.length() - 1);
                if (newStr.length() != 0) {
                    String modifiedText = newStr;
                    if (modifiedText.endsWith(".")) {
                        modifiedText = newStr.replace(".", " ");
                        modifiedText = modifiedText.trim();
                    }
                    enteredValue = modifiedText;
                } else {
                    enteredValue = "0";
                }
                quantity = AppUtils.convertStringToDouble(enteredValue);
                OrderModels.CatalogUom uom=line.getUoms().get(0);
                quantity=(quantity * uom.getNumerator() / uom.getDenominator());
                setEditValue(enteredValue);
            }
            // The entered, display and counted quantities of the active location all take the new
            // values. The line total is left as it was; it is recomputed when the row collapses.
            switch (keyPadState) {
                case Shelf:
                    line.setShelfEnteredQty(quantity);
                    line.setShelfDisplayQty(enteredValue);
                    line.setShelfQty(quantity);
                    break;
                case Back:
                    line.setLocation1EnteredQty(quantity);
                    line.setLocation1DisplayQty(enteredValue);
                    line.setLocation1Qty(quantity);
                    break;
                case Store:
                    line.setLocation2EnteredQty(quantity);
                    line.setLocation2DisplayQty(enteredValue);
                    line.setLocation2Qty(quantity);
                    break;
                case EndCap:
                    line.setLocation3EnteredQty(quantity);
                    line.setLocation3DisplayQty(enteredValue);
                    line.setLocation3Qty(quantity);
                    break;
            }

            // In-hand stock is the sum of all four locations, and any positive amount marks the
            // line taken (status 1).
            double inhand=line.getShelfQty()+0.0+line.getLocation1Qty()+line.getLocation2Qty()+line.getLocation3Qty();
            if(inhand>0.0){
                line.setStockStatus(1);
            }
            else {
                //if hierarchy parameter is true  change the status of all lines to -1
                if (RouteConfig.getParamInt355() == 1) {
                    for(int x=0;x<itemList.size();x++){
                        OrderModels.OrderLine2 orderLine2=itemList.get(x);
                        if((orderLine2.getHierarchyCode()!=null && line.getHierarchyCode()!=null)&&orderLine2.getHierarchyCode().equals(line.getHierarchyCode())){
                            double inhand2=orderLine2.getShelfQty()+0.0+orderLine2.getLocation1Qty()+orderLine2.getLocation2Qty()+orderLine2.getLocation3Qty();
                        }
                    }
                    // For backup entries in the same hierarchy, the edited item's entry drops to
                    // -1 when the line was out of stock (0) or taken with a positive total. Every
                    // same-hierarchy entry is collected into duplicateLines for the group check
                    // below.
                    for(int m=0;m<backupItems.size();m++){
                        OrderModels.OrderLine2 orderLine2=backupItems.get(m);
                        if((orderLine2.getHierarchyCode()!=null && line.getHierarchyCode()!=null)&&orderLine2.getHierarchyCode().equals(line.getHierarchyCode())){
                            if (line.getItemNumber() == orderLine2.getItemNumber()){
                                if(line.getStockStatus()==0 || (line.getTotalQty()>0.0 && line.getStockStatus()==1)) {
                                    orderLine2.setStockStatus(-1);
                                }
                            }
                            duplicateLines.add(orderLine2);
                            backupItems.set(m,orderLine2);
                        }
                    }

                }
                else {
                    // Without the hierarchy setting, only this line becomes not taken.
                    line.setStockStatus(-1);
                }
            }

            itemList.set(selectedGroupIndex, line);
            //Reallocate when no of pcs updated
            if (line.isAllocationItem()==true) {
                if (line.getAllocationQty() > 0.0) {
                    double totalAlloc = line.getTotalQty();
                    for (OrderModels.OrderLine2 orderLine : allItems) {
                        if (!orderLine.getItemNumber().equals(line.getItemNumber()) && (orderLine.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine.getHierarchyCode().equals(line.getHierarchyCode())) {
                            totalAlloc = totalAlloc + orderLine.getTotalQty();
                        }
                    }
                    for (int i = 0; i < itemList.size(); i++) {
                        OrderModels.OrderLine2 orderLine2 = itemList.get(i);
                        if ((orderLine2.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine2.getHierarchyCode().equals(line.getHierarchyCode())) {
                            double allocQty = line.getAllocationQty() - totalAlloc;
                            if (allocQty < 0) {
                                allocQty = 0.0;
                            }
                            orderLine2.setRemainingAllocationQty(allocQty);
                            orderLine2.setRemainingAllocationDisplay(UomHelper.getAutoUom(this,line.getItemCode(),allocQty,true));
                            itemList.set(i, orderLine2);
                        }
                    }
                    for (int i = 0; i < allItems.size(); i++) {
                        OrderModels.OrderLine2 orderLine2 = allItems.get(i);
                        if ((orderLine2.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine2.getHierarchyCode().equals(line.getHierarchyCode())) {
                            double allocQty = line.getAllocationQty() - totalAlloc;
                            if (allocQty < 0) {
                                allocQty = 0.0;
                            }
                            orderLine2.setRemainingAllocationQty(allocQty);
                            orderLine2.setRemainingAllocationDisplay(UomHelper.getAutoUom(this,line.getItemCode(),allocQty,true));
                            allItems.set(i, orderLine2);
                        }
                    }

                }
            }
            else {
                // Lines that are not allocation items go to updateMainOrderDetails together with
                // allItems.
                updateMainOrderDetails(allItems, line);
            }
            // Group rule: if any same-hierarchy entry is out of stock (status 0) or has positive
            // in-hand stock, every same-hierarchy entry not at status 0 becomes 1. Otherwise all
            // of them become -1. So a sibling holding 3 units keeps the group taken even after
            // this line drops to zero.
            if(duplicateLines.size()>0){
                boolean hasPositiveStock=false;
                for(int p=0;p<duplicateLines.size();p++){
                    OrderModels.OrderLine2 orderLine2=duplicateLines.get(p);
                    double inhand2=orderLine2.getShelfQty()+orderLine2.getLocation1Qty()+orderLine2.getLocation2Qty()+orderLine2.getLocation3Qty();
                    if( duplicateLines.get(p).getStockStatus() == 0 || inhand2 > 0)
                        hasPositiveStock=true;
                }
                if(hasPositiveStock){
                    for(int m=0;m<backupItems.size();m++){
                        OrderModels.OrderLine2 orderLine2=backupItems.get(m);
                        if((orderLine2.getHierarchyCode()!=null && line.getHierarchyCode()!=null)&&orderLine2.getHierarchyCode().equals(line.getHierarchyCode())){
                            if(orderLine2.getStockStatus()!=0)
                                orderLine2.setStockStatus(1);
                            backupItems.set(m,orderLine2);
                        }
                    }
                }else {
                    for(int m=0;m<backupItems.size();m++){
                        OrderModels.OrderLine2 orderLine2=backupItems.get(m);
                        if((orderLine2.getHierarchyCode()!=null && line.getHierarchyCode()!=null)&&orderLine2.getHierarchyCode().equals(line.getHierarchyCode())){
                            orderLine2.setStockStatus(-1);
                            backupItems.set(m,orderLine2);
                        }
                    }
                }
            }
            // Redraws the rows so the new display strings and status pictures show.
            stockAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FileLogger.logException("btnKeyPadBackSpace", ex, getClass().getSimpleName());
        }
    }
    @Override
    public void btnKeyPadOk(View view){
        try {
            super.btnKeyPadOk(view);

            // A negative index means no row is selected, so nothing is collapsed.
            if(selectedGroupIndex>=0) {
                expandableList.collapseGroup(selectedGroupIndex);
            }
        } catch (Exception ex) {
            FileLogger.logException("btnKeyPadOk", ex, getClass().getSimpleName());
        }
    }

    /**
     * Prepares the keypad for the row at position. It rebuilds the adapter, scrolls the row to the
     * top, makes it the selected index and starts at the shelf location. All four per-location
     * flags are set true; onValueChanged reads them as the state of shelf, back, store and end
     * cap. The unit comes from selectedItemCode, or from the uppercased default UOM when that is
     * empty, matched against each UOM's uppercased code or name. All four location unit indexes
     * follow the match.
     */
    public void selectItem(int position){
        onListChanged(itemList);
        expandableList.setSelectionFromTop(position, 0);
        selectedGroupIndex = position;
        initKeypad(-1);
        OrderModels.OrderLine2 line = itemList.get(position);
        if (lastValue == "")
            lastValue = "0";
        setEditValue("0");
        Button autoUomButton = findViewById(R.id.btnKeyPadLocation);
        keyPadState = DisplayLocation.Shelf;

        // Custom location names are used only when at least four labels are loaded; otherwise the
        // plain shelf label is shown.
        if (locationLabels!=null && locationLabels.size()>=4)
            autoUomButton.setText(locationLabels.get(0));
        else
            autoUomButton.setText(getString(R.string.LblText_shelf));
        autoUomButton.setBackgroundResource(R.drawable.keypad_keys_green);
        keypadLayout.setVisibility(View.VISIBLE);
        footerToolbar.setVisibility(View.GONE);
        keypadLayout.bringToFront();
        line=resetDisplayQty(line);

        isPendingFlag = true;
        isPendingScan = true;
        isRefreshing = true;
        isLoadingData = true;

        String selectedUom;
        if(!selectedItemCode.equals("")){
            selectedUom = selectedItemCode;
        }
        else {
            selectedUom = AppSettings.defaultUom.toUpperCase();
        }

        // UOMs are loaded on demand when the line has none yet.
        if(line.getUoms()==null || line.getUoms().size()==0){
            line.setUoms(UomHelper.getItemUoms(this,line.getItemCode(),true));
        }
        boolean isUomAvailable=false;
        ArrayList<OrderModels.CatalogUom> uoms=line.getUoms();
        for(int u=0;u<uoms.size();u++) {
            OrderModels.CatalogUom uom = uoms.get(u);
            if(selectedUom.equals(uom.getUomCode().toUpperCase()) || selectedUom.equals(uom.getUomName().toUpperCase())) {
                selectedUnitIndex = u;
                selectedLocationIndex = u;
                selectedStoreIndex = u;
                selectedEndCapIndex = u;
                unitButton3.setText(uoms.get(u).getUomCode());
                isUomAvailable=true;
                break;
            }

        }
        // Without a match, the last UOM in the list is used. When the line has no UOMs at all, its
        // own unit-of-measure text is shown and the unit indexes keep their earlier values.
        if(!isUomAvailable){
            if(line.getUoms()!=null && line.getUoms().size()>0){
                unitButton3.setText(line.getUoms().get(line.getUoms().size()-1).getUomCode());
                selectedUnitIndex = line.getUoms().size()-1;
                selectedLocationIndex = line.getUoms().size()-1;
                selectedStoreIndex = line.getUoms().size()-1;
                selectedEndCapIndex = line.getUoms().size()-1;
            }
            else {
                unitButton3.setText(line.getUnitOfMeasure());
            }

        }
        // keyPadState was just set to Shelf, so only the shelf branch runs here.
        switch (keyPadState) {
            case Shelf:
                line.setShelfEnteredQty(line.getShelfQty());
                break;
            case Back:
                line.setLocation1EnteredQty(line.getLocation1Qty());
                break;
            case Store:
                line.setLocation2EnteredQty(line.getLocation2Qty());
                break;
            case EndCap:
                line.setLocation3EnteredQty(line.getLocation3Qty());
                break;
        }

        // Lines with a positive total get the total rebuilt from the four locations and every
        // display string regenerated. savedValue is then set to the shelf part for the chosen
        // unit. A shelf display without a slash leaves savedValue unchanged.
        if(line.getTotalQty()>0.0) {
            line.setTotalQty(line.getShelfQty() +0.0+ line.getLocation1Qty()+line.getLocation2Qty()+line.getLocation3Qty());
            line.setShelfDisplayQty(UomHelper.getAutoUom(this,line.getItemCode(),line.getShelfQty(),true));
            line.setLocation1DisplayQty(UomHelper.getAutoUom(this,line.getItemCode(),line.getLocation1Qty(),true));
            line.setLocation2DisplayQty(UomHelper.getAutoUom(this,line.getItemCode(),line.getLocation2Qty(),true));
            line.setLocation3DisplayQty(UomHelper.getAutoUom(this,line.getItemCode(),line.getLocation3Qty(),true));
            line.setTotalDisplayQty( UomHelper.getAutoUom(this,line.getItemCode(),line.getTotalQty(),true));
            if(line.getShelfDisplayQty().contains("/")){
                String[] enteredVals= line.getShelfDisplayQty().split("/");
                ArrayList<OrderModels.CatalogUom> uomsList=line.getUoms();
                for(int ul=0;ul<enteredVals.length;ul++){
                    OrderModels.CatalogUom catalogUom=uomsList.get(ul);
                    if(catalogUom.getUomCode().equals(unitButton3.getText().toString())){
                        savedValue=enteredVals[ul];
                    }
                }
            }
        }
    }

    @Override
    public void onValueChanged(String value){

        try {
            ArrayList<OrderModels.OrderLine2> duplicateLines = new ArrayList<>();
            expandableList.setSelection(selectedGroupIndex);
            OrderModels.OrderLine2 line = itemList.get(selectedGroupIndex);
            if (line.getLockFlag() == 1) {
                showStockCannotEditAlert();
                return;
            }
            String enteredValue ="";
            String selectedLevelQty="";
            boolean isEnteredVal=false;
            int selectedUnit=0;
            switch (keyPadState) {
                case Shelf:
                    selectedLevelQty=line.getShelfDisplayQty();
                    selectedUnit=selectedUnitIndex;
                    isEnteredVal=isPendingFlag;
                    break;
                case Back:
                    selectedLevelQty=line.getLocation1DisplayQty();
                    selectedUnit=selectedLocationIndex;
                    isEnteredVal=isPendingScan;
                    break;
                case Store:
                    selectedLevelQty=line.getLocation2DisplayQty();
                    selectedUnit=selectedStoreIndex;
                    isEnteredVal=isRefreshing;
                    break;
                case EndCap:
                    selectedLevelQty=line.getLocation3DisplayQty();
                    selectedUnit=selectedEndCapIndex;
                    isEnteredVal=isLoadingData;
                    break;
            }

            double quantity=0.0;
            if(selectedLevelQty.contains("/")){
                String[] enteredQtyList= selectedLevelQty.split("/");
                if(selectedUnit<=enteredQtyList.length-1) {
                    // A dot typed into a zero part becomes 0., and any other value replaces the
                    // part. Example: parts 0/3 at index 0 with a dot give 0./3, while typing 4
                    // gives 4/3.
                    if (AppUtils.convertStringToDouble(enteredQtyList[selectedUnit]) == 0.0 && value.equals(".")) {
                        enteredQtyList[selectedUnit]= "0.";
                    } else if (AppUtils.convertStringToDouble(enteredQtyList[selectedUnit])==0.0){
                        enteredQtyList[selectedUnit] = value;
                    } else {
                        if(isEnteredVal)
                            enteredQtyList[selectedUnit] = value;
                        else
                            enteredQtyList[selectedUnit] = value;
                    }
                    // After a slash-separated edit within range, the location's flag is cleared
                    // and written back in the switch below. An out-of-range index leaves the flag
                    // as it was.
                    isEnteredVal=false;
                }
                ArrayList<OrderModels.CatalogUom> uoms=line.getUoms();
                for(int u=0;u<enteredQtyList.length;u++){
                    OrderModels.CatalogUom uom=uoms.get(u);
                    quantity = quantity + (AppUtils.convertStringToDouble(enteredQtyList[u]) * uom.getNumerator()) / uom.getDenominator();
                    if(u==0){
                        enteredValue = enteredQtyList[u];
                    }
                    else {
                        enteredValue = enteredValue + "/" + enteredQtyList[u];
                    }
                }
            }
            else{
                enteredValue =value;
                quantity = AppUtils.convertStringToDouble(enteredValue);
                OrderModels.CatalogUom uom=line.getUoms().get(0);
                quantity=(quantity * uom.getNumerator() / uom.getDenominator());
                setEditValue(value);
                // replaceOnInput is cleared only in the single-value case.
                replaceOnInput=false;
            }

            switch (keyPadState) {
                case Shelf:
                    line.setShelfEnteredQty(quantity);
                    line.setShelfDisplayQty(enteredValue);
                    line.setShelfQty(quantity);
                    if(selectedLevelQty.contains("/")){
                        isPendingFlag = isEnteredVal;
                    }
                    break;
                case Back:
                    line.setLocation1EnteredQty(quantity);
                    line.setLocation1DisplayQty(enteredValue);
                    line.setLocation1Qty(quantity);
                    if(selectedLevelQty.contains("/")) {
                        isPendingScan = isEnteredVal;
                    }
                    break;
                case Store:
                    line.setLocation2EnteredQty(quantity);
                    line.setLocation2DisplayQty(enteredValue);
                    line.setLocation2Qty(quantity);
                    if(selectedLevelQty.contains("/")) {
                        isRefreshing = isEnteredVal;
                    }
                    break;
                case EndCap:
                    line.setLocation3EnteredQty(quantity);
                    line.setLocation3DisplayQty(enteredValue);
                    line.setLocation3Qty(quantity);
                    if(selectedLevelQty.contains("/")) {
                        isLoadingData = isEnteredVal;
                    }
                    break;
            }

            // The line counts as in hand when any location is positive. Each later location is
            // checked only while the ones before it are zero or less.
            double inhand=line.getShelfQty();
            if(inhand<=0.0){
                inhand=line.getLocation1Qty();
            }
            if(inhand<=0.0){
                inhand=line.getLocation2Qty();
            }
            if(inhand<=0.0){
                inhand=line.getLocation3Qty();
            }


            if(inhand>0.0){

                // With the hierarchy setting on, backup entries in the same hierarchy are updated.
                // The edited item's entry becomes 1 when the line now holds stock or the entry was
                // out of stock. Other entries at -1, 2 or 3 become 1, so one counted item marks
                // the whole group taken. A backup entry in another hierarchy, or with a null code
                // on either side, sets the edited line itself to 1. An empty backupItems leaves
                // its status unchanged.
                if (RouteConfig.getParamInt355() == 1) {
                    for(int m=0;m<backupItems.size();m++) {
                        OrderModels.OrderLine2 orderLine2 = backupItems.get(m);
                        if ((orderLine2.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine2.getHierarchyCode().equals(line.getHierarchyCode())) {
                            double inhand2=line.getShelfQty()+line.getLocation1Qty()+line.getLocation2Qty()+line.getLocation3Qty();
                            if (orderLine2.getItemNumber() == line.getItemNumber()) {
                                if (inhand2>0.0 || orderLine2.getStockStatus()==0)
                                    orderLine2.setStockStatus(1);

                            }
                            else if (orderLine2.getStockStatus() == -1 || orderLine2.getStockStatus() == 3 || orderLine2.getStockStatus() == 2) {
                                orderLine2.setStockStatus(1);
                            }
                            backupItems.set(m, orderLine2);

                        }
                        else {
                            line.setStockStatus(1);
                        }
                    }
                }
                else {
                    // Without the setting, only this line becomes taken.
                    line.setStockStatus(1);
                }

            }
            else {
                // Zero in hand: the same rules as in btnKeyPadBackSpace decide whether the group
                // stays taken or reverts to -1, depending on whether any sibling is out of stock
                // or holds stock.
                if (RouteConfig.getParamInt355() == 1) {
                    for (int x = 0; x < backupItems.size(); x++) {
                        OrderModels.OrderLine2 orderLine2 = backupItems.get(x);

                        if ((orderLine2.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine2.getHierarchyCode().equals(line.getHierarchyCode())) {
                            if (line.getItemNumber() == orderLine2.getItemNumber()) {
                                if (line.getStockStatus() == 0 || (line.getTotalQty() > 0.0 && line.getStockStatus() == 1)) {
                                    orderLine2.setStockStatus(-1);
                                }
                            }
                            duplicateLines.add(orderLine2);
                            backupItems.set(x, orderLine2);

                        }

                    }
                    if(duplicateLines.size()>0){
                        boolean hasPositiveStock=false;
                        for(int p=0;p<duplicateLines.size();p++){
                            OrderModels.OrderLine2 orderLine2=duplicateLines.get(p);
                            double inhand2=orderLine2.getShelfQty()+orderLine2.getLocation1Qty()+orderLine2.getLocation2Qty()+orderLine2.getLocation3Qty();
                            if( duplicateLines.get(p).getStockStatus() == 0 || inhand2 > 0)
                                hasPositiveStock=true;
                        }
                        if(hasPositiveStock){
                            for(int m=0;m<backupItems.size();m++){
                                OrderModels.OrderLine2 orderLine2=backupItems.get(m);
                                if((orderLine2.getHierarchyCode()!=null && line.getHierarchyCode()!=null)&&orderLine2.getHierarchyCode().equals(line.getHierarchyCode())){
                                    if(orderLine2.getStockStatus()!=0)
                                        orderLine2.setStockStatus(1);
                                    backupItems.set(m,orderLine2);
                                }
                            }
                        }else {
                            for(int m=0;m<backupItems.size();m++){
                                OrderModels.OrderLine2 orderLine2=backupItems.get(m);
                                if((orderLine2.getHierarchyCode()!=null && line.getHierarchyCode()!=null)&&orderLine2.getHierarchyCode().equals(line.getHierarchyCode())){
                                    orderLine2.setStockStatus(-1);
                                    backupItems.set(m,orderLine2);
                                }
                            }
                        }
                    }
                }
                else {
                    line.setStockStatus(-1);
                }
            }

            itemList.set(selectedGroupIndex, line);
            //Reallocate when no of pcs updated
            if (line.isAllocationItem()==true) {
                if (line.getAllocationQty() > 0.0) {
                    // Same allocation rule as in btnKeyPadBackSpace. The line total read here is
                    // the one stored before this edit, since the total is recomputed only when the
                    // row collapses.
                    double totalAlloc = line.getTotalQty();
                    for (OrderModels.OrderLine2 orderLine : allItems) {
                        if (!orderLine.getItemNumber().equals(line.getItemNumber()) && (orderLine.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine.getHierarchyCode().equals(line.getHierarchyCode())) {
                            totalAlloc = totalAlloc + orderLine.getTotalQty();
                        }
                    }
                    for (int i = 0; i < itemList.size(); i++) {
                        OrderModels.OrderLine2 orderLine2 = itemList.get(i);
                        if ((orderLine2.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine2.getHierarchyCode().equals(line.getHierarchyCode())) {
                            double allocQty = line.getAllocationQty() - totalAlloc;
                            if (allocQty < 0) {
                                allocQty = 0.0;
                            }
                            orderLine2.setRemainingAllocationQty(allocQty);
                            orderLine2.setRemainingAllocationDisplay(UomHelper.getAutoUom(this,line.getItemCode(),allocQty,true));
                            itemList.set(i, orderLine2);
                        }
                    }
                    for (int i = 0; i < allItems.size(); i++) {
                        OrderModels.OrderLine2 orderLine2 = allItems.get(i);
                        if ((orderLine2.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine2.getHierarchyCode().equals(line.getHierarchyCode())) {
                            double allocQty = line.getAllocationQty() - totalAlloc;
                            if (allocQty < 0) {
                                allocQty = 0.0;
                            }
                            orderLine2.setRemainingAllocationQty(allocQty);
                            orderLine2.setRemainingAllocationDisplay(UomHelper.getAutoUom(this,line.getItemCode(),allocQty,true));
                            allItems.set(i, orderLine2);
                        }
                    }
                }
            }
            else {
                updateMainOrderDetails(allItems, line);
            }
            stockAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            FileLogger.logException("setValue", ex, getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadAvailable(View view){

    }
    /**
     * Marks the selected row out of stock: status 0, every location and entered quantity set to
     * zero, location displays regenerated for zero and the total display set to 0. Locked lines
     * only show an alert. The row is then closed by hiding the keypad and collapsing it.
     */
    public void onBtnKeyPadOOS(View view){
        try {
            FileLogger.writeLog("onBtnKeyPadOOS", getClass().getSimpleName(), 2, "NAV");
            //set the values to shelf stock
            OrderModels.OrderLine2 line = itemList.get(selectedGroupIndex);
            if (line.getLockFlag() == 1) {
                showStockCannotEditAlert();
                return;
            }
            //SetStockOutValue
            line.setStockStatus( 0);
            line.setShelfQty(0.0);
            line.setLocation1Qty(0.0);
            line.setLocation2Qty(0.0);
            line.setLocation3Qty(0.00);
            line.setTotalQty( 0.00);
            line.setShelfEnteredQty(0.00);
            line.setLocation1EnteredQty(0.00);
            line.setLocation2EnteredQty(0.00);
            line.setLocation3EnteredQty(0.00);
            line.setShelfDisplayQty(UomHelper.getAutoUom(this,line.getItemCode(),0.00,true));
            line.setLocation1DisplayQty(UomHelper.getAutoUom(this,line.getItemCode(), 0.00,true));
            line.setLocation2DisplayQty( UomHelper.getAutoUom(this,line.getItemCode(),0.00,true));
            line.setLocation3DisplayQty(UomHelper.getAutoUom(this,line.getItemCode(),0.00,true));
            line.setTotalDisplayQty("0");

            itemList.set(selectedGroupIndex, line);
            //Reallocate when no of pcs updated
            if (line.isAllocationItem()==true) {
                if (line.getAllocationQty() > 0.0) {
                    // Here totalAlloc sums every same-hierarchy line in itemList, including this
                    // one, now at zero. Example: allocation 10 with siblings at 4 and 3 leaves 3
                    // for every line in the group.
                    double totalAlloc = 0.0;
                    for (OrderModels.OrderLine2 orderLine : itemList) {
                        if ((orderLine.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine.getHierarchyCode().equals(line.getHierarchyCode())) {
                            totalAlloc = totalAlloc + orderLine.getTotalQty();
                        }
                    }
                    for (int i = 0; i < itemList.size(); i++) {
                        OrderModels.OrderLine2 orderLine2 = itemList.get(i);
                        if ((orderLine2.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine2.getHierarchyCode().equals(line.getHierarchyCode())) {
                            double allocQty = line.getAllocationQty() - totalAlloc;
                            if (allocQty < 0) {
                                allocQty = 0.0;
                            }
                            orderLine2.setRemainingAllocationQty(allocQty);
                            orderLine2.setRemainingAllocationDisplay(UomHelper.getAutoUom(this,line.getItemCode(),allocQty,true));
                            itemList.set(i, orderLine2);
                            updateMainOrderDetails(allItems, line);
                        }
                    }

                }
            }
            else {
                updateMainOrderDetails(allItems, line);
            }
            // With the hierarchy setting, an out-of-stock mark counts as taken for the group. An
            // entry matching this item moves from -1 to 1, and other same-hierarchy entries at -1,
            // 2 or 3 become 1.
            if (RouteConfig.getParamInt355() == 1) {
                for(int m=0;m<backupItems.size();m++) {
                    OrderModels.OrderLine2 orderLine2 = backupItems.get(m);
                    if ((orderLine2.getHierarchyCode() != null && line.getHierarchyCode() != null) && orderLine2.getHierarchyCode().equals(line.getHierarchyCode())) {
                        if (orderLine2.getItemNumber() == line.getItemNumber()) {
                            if(orderLine2.getStockStatus()==-1){
                                orderLine2.setStockStatus(1);
                            }

                        }
                        else if (orderLine2.getStockStatus() == -1 || orderLine2.getStockStatus() == 3 || orderLine2.getStockStatus() == 2) {
                            orderLine2.setStockStatus(1);
                        }
                        backupItems.set(m, orderLine2);
                    }
                }
            }
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            // Collapsing runs the collapse listener, which recomputes totals and the footer
            // counts.
            if(selectedGroupIndex>=0) {
                expandableList.collapseGroup(selectedGroupIndex);
            }
        } catch (Exception ex) {
            FileLogger.logException("onBtnKeyPadOOS", ex, getClass().getSimpleName());
        }

    }

    /**
     * Cycles the unit button to the next UOM of the selected line, wrapping from the last back to
     * the first. With one UOM or none, it returns after finishing any pending calculation.
     * Example: with UOM codes CS and PC and PC showing, it switches to CS at index 0. The new
     * index and a true flag go to the active location only.
     */
    public void onBtnKeyPadUnit(View view) {
        try {
            finishCalculation();
            FileLogger.writeLog("onBtnKeyPadUnit", getClass().getSimpleName(), 2, "NAV");
            OrderModels.OrderLine2 line=itemList.get(selectedGroupIndex);

            if(line.getUoms()==null || line.getUoms().size()==0){
                line.setUoms(UomHelper.getItemUoms(this,line.getItemCode(),true));
            }
            ArrayList<OrderModels.CatalogUom> uoms=line.getUoms();
            if(uoms.size()<=1){
                return;
            }
            // The original text is read once before the loop, so the entry just switched to is not
            // matched again later in the same pass.
            String value = unitButton3.getText().toString();
            for(int u=0;u<uoms.size();u++){
                OrderModels.CatalogUom uom=uoms.get(u);
                if(value.equals(uom.getUomCode())) {
                    int newIndex;
                    String newValue;
                    if (u == uoms.size() - 1) {
                        newIndex = 0;
                        newValue = uoms.get(newIndex).getUomCode();
                    } else {
                        newIndex = u + 1;
                        newValue = uoms.get(newIndex).getUomCode();
                    }

                    unitButton3.setText(newValue);
                    if (lastValue.trim().equals(""))
                        lastValue = "0";

                    // The keypad display restarts at 0 for the new unit.
                    setEditValue("0");

                    switch (keyPadState) {
                        case Shelf:
                            this.selectedUnitIndex = newIndex;
                            this.isPendingFlag = true;
                            break;
                        case Back:
                            this.selectedLocationIndex = newIndex;
                            this.isPendingScan = true;
                            break;
                        case Store:
                            this.selectedStoreIndex = newIndex;
                            this.isRefreshing = true;
                            break;
                        case EndCap:
                            this.selectedEndCapIndex = newIndex;
                            this.isLoadingData = true;
                            break;

                    }

                }
            }

            // savedValue becomes the active location's display part for the new unit. Only
            // slash-separated displays change it; a single value leaves it as it was.
            switch (keyPadState) {
                case Shelf:
                    if(line.getShelfDisplayQty().contains("/")){
                        String[] enteredVals= line.getShelfDisplayQty().split("/");
                        ArrayList<OrderModels.CatalogUom> uomsList=line.getUoms();
                        for(int ul=0;ul<enteredVals.length;ul++){
                            OrderModels.CatalogUom catalogUom=uomsList.get(ul);
                            if(catalogUom.getUomCode().equals(unitButton3.getText().toString())){
                                savedValue=enteredVals[ul];
                            }
                        }
                    }
                    break;
                case Back:
                    if(line.getLocation1DisplayQty().contains("/")){
                        String[] enteredVals= line.getLocation1DisplayQty().split("/");
                        ArrayList<OrderModels.CatalogUom> uomsList=line.getUoms();
                        for(int ul=0;ul<enteredVals.length;ul++){
                            OrderModels.CatalogUom catalogUom=uomsList.get(ul);
                            if(catalogUom.getUomCode().equals(unitButton3.getText().toString())){
                                savedValue=enteredVals[ul];
                            }
                        }
                    }
                    break;
                case Store:
                    if(line.getLocation2DisplayQty().contains("/")){
                        String[] enteredVals= line.getLocation2DisplayQty().split("/");
                        ArrayList<OrderModels.CatalogUom> uomsList=line.getUoms();
                        for(int ul=0;ul<enteredVals.length;ul++){
                            OrderModels.CatalogUom catalogUom=uomsList.get(ul);
                            if(catalogUom.getUomCode().equals(unitButton3.getText().toString())){
                                savedValue=enteredVals[ul];
                            }
                        }
                    }
                    break;
                case EndCap:
                    if(line.getLocation3DisplayQty().contains("/")){
                        String[] enteredVals= line.getLocation3DisplayQty().split("/");
                        ArrayList<OrderModels.CatalogUom> uomsList=line.getUoms();
                        for(int ul=0;ul<enteredVals.length;ul++){
                            OrderModels.CatalogUom catalogUom=uomsList.get(ul);
                            if(catalogUom.getUomCode().equals(unitButton3.getText().toString())){
                                savedValue=enteredVals[ul];
                            }
                        }
                    }
                    break;
            }

            stockAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            FileLogger.logException("onBtnKeyPadUnit", ex, getClass().getSimpleName());
        }
    }

    /**
     * Refills extraCategoryList with two fixed entries: ALL with id 0, and StkTake with id 1,
     * titled as stock not taken.
     */
    public void loadAdvanceFilters(){

        try {
            extraCategoryList.clear();

            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.setCode("ALL");
            dbCategoryBase.setId(0);
            dbCategoryBase.setTitle(getString(R.string.Msg_All));
            extraCategoryList.add(dbCategoryBase);

            dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.setId(1);
            dbCategoryBase.setCode("StkTake");
            dbCategoryBase.setTitle(getString(R.string.Msg_StockNotTaken));
            extraCategoryList.add(dbCategoryBase);

        } catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinner5", ex, getClass().getSimpleName());
        }
    }

    //load the stock tractions types
    public final void loadCategoryFilters(){
        // Replaces the shared static category list with the STOCKTAKE norms categories and appends
        // stock-take entries, StkTake last. With no norms categories, fixed ids are used: 3 for
        // MSTCK (volume flag on and stock take present), 2 for ALL (volume flag off), 4 and 5 for
        // stock history and stock mandatory (history flag on) and 1 for StkTake. Otherwise each id
        // is getMaxCategoryId plus an offset, taken after the previous additions. It ends by
        // resetting the filter chips and allNormId.
        try {

            if (TransactionBase.categories!=null) {
                // The old list object is emptied before the reference is replaced, so any other
                // holder of that same list sees it empty.
                TransactionBase.categories.clear();
            }
            TransactionBase.categories= TransactionBase.achievementStore.getNormsCategoryByModule("STOCKTAKE");
            TransactionBase.achievementStore.loadSubCategoryItems();

            if(TransactionBase.categories==null || TransactionBase.categories.size()==0) {
                if(LocationConfig.getVolumeFlag()==1){
                    if(TransactionBase.achievementStore.hasStockTake()) {
                        DbCategoryBase dbNormsCategoryBase = new DbCategoryBase();
                        dbNormsCategoryBase.setId(3);
                        dbNormsCategoryBase.setCode(getString(R.string.LblText_MSTCK));
                        dbNormsCategoryBase.setTitle(getString(R.string.LblText_MSTCK));
                        TransactionBase.categories.add(dbNormsCategoryBase);
                    }
                }
                else {
                    DbCategoryBase dbNormsCategoryBase = new DbCategoryBase();
                    dbNormsCategoryBase.setId(2);
                    dbNormsCategoryBase.setCode("ALL");
                    dbNormsCategoryBase.setTitle(getString(R.string.Msg_All));
                    TransactionBase.categories.add(dbNormsCategoryBase);
                }

                if(LocationConfig.getStockHistoryFlag()==1){
                    DbCategoryBase dbNormsCategoryBase = new DbCategoryBase();
                    dbNormsCategoryBase.setId(4);
                    dbNormsCategoryBase.setCode(getString(R.string.Msg_StockHistory));
                    dbNormsCategoryBase.setTitle(getString(R.string.Msg_StockHistory));
                    TransactionBase.categories.add(dbNormsCategoryBase);

                    dbNormsCategoryBase = new DbCategoryBase();
                    dbNormsCategoryBase.setId(5);
                    dbNormsCategoryBase.setCode(getString(R.string.Lbl_StockMandatory));
                    dbNormsCategoryBase.setTitle(getString(R.string.Lbl_StockMandatory));
                    TransactionBase.categories.add(dbNormsCategoryBase);
                }


                DbCategoryBase dbNormsCategoryBase = new DbCategoryBase();
                dbNormsCategoryBase.setId(1);
                dbNormsCategoryBase.setCode("StkTake");
                dbNormsCategoryBase.setTitle(getString(R.string.Msg_StockTaken));
                TransactionBase.categories.add(dbNormsCategoryBase);

            }
            else {

                if(LocationConfig.getVolumeFlag()==1 && TransactionBase.achievementStore.hasStockTake()){
                    DbCategoryBase dbNormsCategoryBase = new DbCategoryBase();
                    dbNormsCategoryBase.setId(getMaxCategoryId(TransactionBase.categories)+4);
                    dbNormsCategoryBase.setCode(getString(R.string.LblText_MSTCK));
                    dbNormsCategoryBase.setTitle(getString(R.string.LblText_MSTCK));
                    TransactionBase.categories.add(dbNormsCategoryBase);
                }

                if(LocationConfig.getStockHistoryFlag()==1){
                    DbCategoryBase dbNormsCategoryBase = new DbCategoryBase();
                    dbNormsCategoryBase.setId(getMaxCategoryId(TransactionBase.categories)+2);
                    dbNormsCategoryBase.setCode(getString(R.string.Msg_StockHistory));
                    dbNormsCategoryBase.setTitle(getString(R.string.Msg_StockHistory));
                    TransactionBase.categories.add(dbNormsCategoryBase);

                    dbNormsCategoryBase = new DbCategoryBase();
                    dbNormsCategoryBase.setId(getMaxCategoryId(TransactionBase.categories)+3);
                    dbNormsCategoryBase.setCode(getString(R.string.Lbl_StockMandatory));
                    dbNormsCategoryBase.setTitle(getString(R.string.Lbl_StockMandatory));
                    TransactionBase.categories.add(dbNormsCategoryBase);
                }

                DbCategoryBase dbNormsCategoryBase = new DbCategoryBase();
                dbNormsCategoryBase.setId(getMaxCategoryId(TransactionBase.categories)+1);
                dbNormsCategoryBase.setCode("StkTake");
                dbNormsCategoryBase.setTitle(getString(R.string.Msg_StockTaken));
                TransactionBase.categories.add(dbNormsCategoryBase);

            }
            setThirdFilter();

            filterResponses.clear();
            filterResponses.add(new FilterResponse(0, "ALL",getString(R.string.Msg_All)));//priority all
            filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));//group all
            filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));//subnorm
            filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));//manual
            filterResponses.add(new FilterResponse(4,"Selected", getString(R.string.Msg_MultiSelected)));
            CommonMethodsV2.showFilterChips(this,filterContainer,filterResponses);

            // With the volume flag on and no norms categories, no ALL entry is added, so allNormId
            // keeps its earlier value.
            for(DbCategoryBase item:TransactionBase.categories){
                if(item.getCode().equals("ALL")) {
                    allNormId=Integer.toString(item.getId());
                    break;
                }
            }

        }
        catch (Exception ex){
            FileLogger.logException("loadNormsCategory",ex,getClass().getSimpleName());
        }
    }

    @Override
    public void onFilterApplied(){
        filterData(allItems);
    }

    /**
     * Creates the per-screen state and views and attaches the list listeners. It must run before
     * loadInBackground, which relies on dataSource and groupCodes.
     */
    public final void initializeView(){
        try{
            filterResponses=new ArrayList<>();
            extraCategoryList=new ArrayList<>();
            // A fresh NormsRepository goes into the static achievementStore that
            // loadCategoryFilters reads.
            TransactionBase.achievementStore = new NormsRepository(this);
            resetSubNormsFilter();

            // These request codes are matched in onActivityResult, alongside code 8 used for the
            // Bluetooth enable request.
            filterRequestCode=1;
            scanRequestCode=7;

            setDecimalAllowed(false);
            dataSource = new InvoiceAdapter(this);

            selectedCategoryName=getString(R.string.Msg_All);

            expandableList = (ExpandableListView)findViewById(R.id.lvStockTake);
            keypadLayout = (LinearLayout)findViewById(R.id.linKeypad1);
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            filterContainer =(LinearLayout) findViewById(R.id.linFilterLayout);



            unitButton3=(Button)findViewById(R.id.btnStkKeyPadUnit);

            groupCodes=new ArrayList<>();

            // Row taps are fully handled here, and the listener always returns true, so the list
            // never toggles a row on its own. Locked rows only show an alert. Outside scan
            // selection, tapping the expanded row collapses it and confirms the keypad entry;
            // tapping another row first finishes the calculation and collapses the old one. The
            // tapped row is then selected and expanded.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    OrderModels.OrderLine2 selectedLine = itemList.get(groupPosition);

                    if (selectedLine.getLockFlag() == 1) {
                        showStockCannotEditAlert();
                    } else {
                        if (!TransactionBaseV2.isScanSelecting) {
                            if (lastExpandedIndex == groupPosition) {
                                expandableList.collapseGroup(groupPosition);
                                lastExpandedIndex = -1;
                                keypadLayout.setVisibility(View.GONE);
                                footerToolbar.setVisibility(View.VISIBLE);
                                btnKeyPadOk(null);
                                return true;
                            } else if (lastExpandedIndex != -1) {
                                finishCalculation();
                                expandableList.collapseGroup(lastExpandedIndex);
                                lastExpandedIndex = -1;
                            }
                        }
                        hideKeyboard();
                        // Keypad visibility is read before selectItem shows the keypad. The branch
                        // below therefore sees the state from before this tap when
                        // lastExpandedIndex still equals the tapped row.
                        int keypadVisibility = keypadLayout.getVisibility();

                        selectItem(groupPosition);
                        resetCalculator();

                        if (lastExpandedIndex!=groupPosition) {
                            expandableList.expandGroup(groupPosition);
                            lastExpandedIndex=groupPosition;
                        }
                        else {
                            if(keypadVisibility==View.GONE) {
                                expandableList.expandGroup(groupPosition);
                                lastExpandedIndex = groupPosition;
                            }
                            else {
                                lastExpandedIndex = -1;
                                keypadLayout.setVisibility(View.GONE);
                                footerToolbar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // isScanSelecting is cleared after every tap, locked or not.
                    isScanSelecting=false;

                    return true;
                }
            });
            // On every collapse the row is normalised. Negative location quantities are raised to
            // zero, the total becomes their sum, every display string is regenerated, the line
            // goes to updateMainOrderDetails and the footer is recounted. Example: locations 3,
            // -1, 2, 0 become 3, 0, 2, 0 with a total of 5. selectedItemCode is cleared, so the
            // next selectItem falls back to the default UOM.
            expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    try {
                        lastExpandedIndex = -1;
                        OrderModels.OrderLine2 line = itemList.get(groupPosition);
                        keypadLayout.setVisibility(View.GONE);
                        footerToolbar.setVisibility(View.VISIBLE);
                        double inhand=0.00;
                        if(line.getShelfQty()<0.00){
                            line.setShelfQty(0.00);
                        }
                        inhand=inhand+line.getShelfQty();

                        if(line.getLocation1Qty()<0.00){
                            line.setLocation1Qty(0.00);
                        }
                        inhand=inhand+line.getLocation1Qty();
                        if(line.getLocation2Qty()<0.00){
                            line.setLocation2Qty(0.00);
                        }
                        inhand=inhand+line.getLocation2Qty();
                        if(line.getLocation3Qty()<0.00){
                            line.setLocation3Qty(0.00);
                        }
                        inhand=inhand+line.getLocation3Qty();
                        line.setTotalQty(inhand);
                        line.setShelfDisplayQty(UomHelper.getAutoUom(StockTakeV2.this,line.getItemCode(),line.getShelfQty(),true));
                        line.setLocation1DisplayQty(UomHelper.getAutoUom(StockTakeV2.this,line.getItemCode(),line.getLocation1Qty(),true));
                        line.setLocation2DisplayQty(UomHelper.getAutoUom(StockTakeV2.this,line.getItemCode(),line.getLocation2Qty(),true));
                        line.setLocation3DisplayQty(UomHelper.getAutoUom(StockTakeV2.this,line.getItemCode(),line.getLocation3Qty(),true));
                        line.setTotalDisplayQty( UomHelper.getAutoUom(StockTakeV2.this,line.getItemCode(),line.getTotalQty(),true));
                        updateMainOrderDetails(allItems, line);
                        onDataRefreshed();
                        selectedItemCode="";
                    }
                    catch (Exception ex){
                        FileLogger.logException("initialize-enableAutoUom",ex,getClass().getSimpleName());
                    }
                }
            });
            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Remembered so that a blank scanner read or a cancelled camera scan can
                    // reopen this row with its keypad.
                    expandedGroup=groupPosition;
                }
            });

        }
        catch (Exception ex){
            FileLogger.logException("initialize",ex,getClass().getSimpleName());
        }
    }



    /**
     * Called on the loader thread started by loadInBackground. Rebuilds allItems from the customer
     * inventory cursor, using the current visit's records when they exist and the key 0 query
     * otherwise. The loaded lines are copied into backupItems, and hierarchy codes of lines
     * already counted are recorded. mandatoryStockChecked is set false when any line has mandatory
     * type 2, and true otherwise.
     */
    public final void loadStockItemList(){
        try {

            allItems.clear();
            Cursor cursor;
            int hasPendingItemCount=0;
            showDisplayQty = dataSource.hasCustomerInventory(VisitSession.getVisitKey());
            if(showDisplayQty) {
                cursor = dataSource.getCustomerInventoryItems(VisitSession.getVisitKey(), CustomerSession.getCustomerId());
            }
            else {
                cursor = dataSource.getCustomerInventoryItems(0, CustomerSession.getCustomerId());
            }

            // Primary and alternate descriptions swap columns by language. With no language or
            // English, ItemDescription is primary and ItemDescriptionA the alternate; any other
            // language reverses them.
            String columnCode = "ItemDescriptionA";
            String columnDesc = "ItemDescription";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                columnCode = "ItemDescription";
                columnDesc = "ItemDescriptionA";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        OrderModels request = new OrderModels();
                        OrderModels.OrderLine2 order = request.new OrderLine2();
                        order.setItemNumber(cursor.getString(cursor.getColumnIndex("ItemNumber")));
                        order.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        order.setItemDescription(cursor.getString(cursor.getColumnIndex(columnCode)));
                        order.setIsBaseUom( cursor.getString(cursor.getColumnIndex("IsBUOM")));
                        order.setNumerator(cursor.getDouble(cursor.getColumnIndex("Numerator")));
                        order.setDenominator(cursor.getDouble(cursor.getColumnIndex("Denominator")));
                        // Category and hierarchy columns are read in their own try block, so a
                        // failure there only skips those three fields and the rest of the row
                        // still loads.
                        try {
                            order.setCategoryCode1(cursor.getString(cursor.getColumnIndex("CategoryCode" +LocationConfig.getCategoryLevel1())));
                            order.setCategoryCode2(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getCategoryLevel2())));
                            order.setHierarchyCode(cursor.getString(cursor.getColumnIndex("HierarchyCode")));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        order.setItemDescriptionAlt(cursor.getString(cursor.getColumnIndex(columnDesc)));
                        order.setUnitsOfMeasure(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        order.setEanNumber(cursor.getString(cursor.getColumnIndex("EANNumber")));
                        order.setItemShelfLife(cursor.getString(cursor.getColumnIndex("ItemShelfLife")));
                        order.setCodeDateFormat(cursor.getString(cursor.getColumnIndex("CodeDateFormat")));
                        order.setLocation1Qty(cursor.getDouble(cursor.getColumnIndex("QtyLoc1Case")));
                        order.setLocation2Qty(cursor.getDouble(cursor.getColumnIndex("QtyLoc2Case")));
                        order.setLocation3Qty(cursor.getDouble(cursor.getColumnIndex("QtyLoc3Case")));
                        order.setShelfQty(cursor.getDouble(cursor.getColumnIndex("ShelfStockCase")));
                        order.setOldestCode(cursor.getString(cursor.getColumnIndex("OldestCode")));
                        order.setTotalQty(cursor.getDouble(cursor.getColumnIndex("Qty")));
                        order.setExchangeQty(cursor.getDouble(cursor.getColumnIndex("ExchangeQty")));
                        // Availability -1, 0, 1 and 2 is kept as both availability and stock
                        // status. Any other value is stored as 3, and the item's UOMs are loaded
                        // at once.
                        int availability=cursor.getInt(cursor.getColumnIndex("Available"));
                        if (availability==-1 || availability==0 || availability==1 || availability==2){
                            order.setAvailability(availability);
                            order.setStockStatus(availability);
                        }
                        else {
                            order.setAvailability(3);
                            order.setStockStatus(3);
                            if (order.getUoms() == null || order.getUoms().size() == 0) {
                                order.setUoms(UomHelper.getItemUoms(this,order.getItemCode(),true));
                            }
                        }
                        order.setInvCheckFlag(cursor.getInt(cursor.getColumnIndex("InvCheckFlag")));
                        order.setStockTake(cursor.getInt(cursor.getColumnIndex("StockTake")));
                        order.setVolume(cursor.getDouble(cursor.getColumnIndex("Volume")));
                        order.setTransmitIndicator(cursor.getInt(cursor.getColumnIndex("TransmitIndicator")));
                        order.setStockTakeFlag(cursor.getInt(cursor.getColumnIndex("StockTakeFlag")));
                        order.setShortDescription(cursor.getString(cursor.getColumnIndex("ShortDescription")));
                        if (order.getItemDescriptionAlt() == null) {
                            order.setItemDescriptionAlt("");
                        }
                        // An empty primary description falls back to the alternate one, which was
                        // just made non-null.
                        if (order.getItemDescription() == null || order.getItemDescription().length() == 0) {
                            order.setItemDescription(order.getItemDescriptionAlt());
                        }


                        if (showDisplayQty) {
                            order.setShelfDisplayQty(cursor.getString(cursor.getColumnIndex("DisplayItemQuantity1")));
                            order.setLocation1DisplayQty(cursor.getString(cursor.getColumnIndex("DisplayItemQuantity2")));
                            order.setLocation2DisplayQty(cursor.getString(cursor.getColumnIndex("DisplayItemQuantity3")));
                            order.setLocation3DisplayQty(cursor.getString(cursor.getColumnIndex("DisplayItemQuantity4")));
                            order.setTotalDisplayQty(cursor.getString(cursor.getColumnIndex("DisplayTotalQty")));
                        }
                        // Display strings missing from the cursor are filled in. Availability 3 or
                        // 1 derives them from the loaded quantity through getAutoUom; anything
                        // else shows 0.
                        if (order.getShelfDisplayQty() == null || order.getShelfDisplayQty().length() == 0) {
                            if (order.getAvailability() == 3 || order.getAvailability() == 1){
                                order.setShelfDisplayQty(UomHelper.getAutoUom(this,order.getItemCode(),order.getShelfQty(),true));
                            }
                            else{
                                order.setShelfDisplayQty("0");
                            }

                        }
                        if (order.getLocation1DisplayQty() == null || order.getLocation1DisplayQty().length() == 0) {
                            if (order.getAvailability() == 3 || order.getAvailability() == 1)
                                order.setLocation1DisplayQty(UomHelper.getAutoUom(this,order.getItemCode(),order.getLocation1Qty(),true));
                            else{
                                order.setLocation1DisplayQty("0");
                            }
                        }
                        if (order.getLocation2DisplayQty() == null|| order.getLocation2DisplayQty().length() == 0) {
                            if (order.getAvailability() == 3 || order.getAvailability() == 1)
                                order.setLocation2DisplayQty(UomHelper.getAutoUom(this,order.getItemCode(),order.getLocation2Qty(),true));
                            else{
                                order.setLocation2DisplayQty("0");
                            }
                        }
                        if (order.getLocation3DisplayQty() == null || order.getLocation3DisplayQty().length() == 0) {
                            if (order.getAvailability() == 3 || order.getAvailability() == 1)
                                order.setLocation3DisplayQty(UomHelper.getAutoUom(this,order.getItemCode(),order.getLocation3Qty(),true));
                            else{
                                order.setLocation3DisplayQty("0");
                            }
                        }
                        if (order.getTotalDisplayQty() == null || order.getTotalDisplayQty().length() == 0) {
                            if (order.getAvailability() == 3 || order.getAvailability() == 1)
                                order.setTotalDisplayQty(UomHelper.getAutoUom(this,order.getItemCode(),order.getTotalQty(),true));
                            else{
                                order.setTotalDisplayQty("0");
                            }
                        }
                        // Every line gets the colour codes 0,0,0; getGroupView parses these for
                        // the description colour.
                        order.setColorCodes("0,0,0");
                        // A hierarchy code is recorded once for lines that have a positive total
                        // or status 0 or 3.
                        if(order.getTotalQty()>0.0 || order.getStockStatus()==0 || order.getStockStatus()==3) {
                            if (!groupCodes.contains(order.getHierarchyCode())) {
                                groupCodes.add(order.getHierarchyCode());
                            }
                        }
                        allItems.add(order);
                        if (order.getMandatoryType() == 2) {
                            hasPendingItemCount = hasPendingItemCount + 1;
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();

            }
            backupItems.addAll(allItems);
            if (hasPendingItemCount > 0)
                InvoiceAdapter.mandatoryStockChecked = false;
            else
                InvoiceAdapter.mandatoryStockChecked = true;

        }
        catch (Exception ex){
            FileLogger.logException("loadStockTake",ex,getClass().getSimpleName());
        }
    }

    /**
     * With the hierarchy setting, each not-taken line (-1) whose hierarchy code is in groupCodes
     * becomes 2, and getGroupView draws status 2 with the available picture. Example: group H has
     * one line with total 5 and one at -1, so the second becomes 2. Without the setting nothing
     * changes.
     */
    public final void loadHierarchyStatus(){
        try {

            if (RouteConfig.getParamInt355() == 1) {
                for(int grp=0;grp<groupCodes.size();grp++) {
                    for(OrderModels.OrderLine2 orderLine2 : allItems){
                        if ((orderLine2.getHierarchyCode() != null && groupCodes.get(grp)!=null) && groupCodes.get(grp).equals(orderLine2.getHierarchyCode())){
                            if ( orderLine2.getStockStatus() == -1) {
                                orderLine2.setStockStatus(2);
                            }
                        }
                    }
                }

            }

        }
        catch (Exception ex){
            FileLogger.logException("loadStockTakeAtHeirarchyLevel",ex,getClass().getSimpleName());
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then loads the location labels, the items
     * and the hierarchy status on a new thread. The rest is posted to handler: footer totals, the
     * category list, the default category, filter chips, allNormId and the first filter pass. The
     * default is the last category (StkTake as built) when visit inventory exists. Otherwise it is
     * index 0, or size minus 2 when the volume flag is on.
     */
    public final void loadInBackground(){
        try {
            progressDialog=ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true,false);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    {
                        try {

                            locationLabels=getDescriptionList();
                            loadStockItemList();
                            loadHierarchyStatus();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onDataRefreshed();
                                    loadCategoryFilters();
                                    if (showDisplayQty) {
                                        int lastCategoryPos = TransactionBase.categories.size() - 1;
                                        DbCategoryBase category = getCategoryAt(lastCategoryPos);
                                        selectedCategoryId = category.getId();
                                        selectedCategoryName = category.getTitle();
                                        selectedFilterType = category.getCode();
                                        selectedCategoryCode = category.getDescription();
                                    }
                                    else {
                                        int selectedCategoryPos = 0;
                                        if (LocationConfig.getVolumeFlag()==1) {
                                            selectedCategoryPos = TransactionBase.categories.size() - 2;
                                        }

                                        DbCategoryBase category = getCategoryAt(selectedCategoryPos);
                                        selectedCategoryId = category.getId();
                                        selectedCategoryName = category.getTitle();
                                        selectedFilterType = category.getCode();
                                        selectedCategoryCode = category.getDescription();
                                    }

                                    filterResponses.clear();
                                    filterResponses.add(new FilterResponse(0, "ALL",getString(R.string.Msg_All)));//priority all
                                    filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));//group all
                                    filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));//subnorm
                                    filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));//manual
                                    filterResponses.add(new FilterResponse(4,"Selected", getString(R.string.Msg_MultiSelected)));
                                    CommonMethodsV2.showFilterChips(StockTakeV2.this,filterContainer,filterResponses);

                                    for(DbCategoryBase item:TransactionBase.categories){
                                        if(item.getCode().equals("ALL")) {
                                            allNormId=Integer.toString(item.getId());
                                            break;
                                        }
                                    }
                                    onFilterApplied();

                                    // The dialog is dismissed only at the end of the posted work,
                                    // after the first filter pass.
                                    if(progressDialog!=null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            FileLogger.logException("onCreate - run", ex, getClass().getSimpleName());
                        }
                    }
                }
            });
            thread.start();
        }
        catch (Exception ex){
            FileLogger.logException("loadViewInThread",ex,getClass().getSimpleName());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.setLanguage(this);
        if (requestCode == filterRequestCode && resultCode == RESULT_OK) {

            // A successful filter result enables the next button again.
            footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);

            // filterResponses is replaced by the list returned under
            // FilterHierarchy.responseDataExtra before processFilterResponse runs.
            filterResponses = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
            processFilterResponse();
            CommonMethodsV2.showFilterChips(StockTakeV2.this,filterContainer,filterResponses);
        } else if(requestCode==scanRequestCode){
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                handleScannedResult(contents, false);
            }
            else if(resultCode==RESULT_CANCELED){
                if(expandedGroup!=-1){
                    expandableList.expandGroup(expandedGroup);
                    keypadLayout.setVisibility(View.VISIBLE);
                    footerToolbar.setVisibility(View.GONE);

                }
                Toast.makeText(this, getString(R.string.Msg_SacnnedFailed), Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                connectScanner();
            }
        }
    }

    /**
     * Holds one row's views on the row's tag, so recycled rows skip the findViewById lookups.
     */
    public class GroupViewHolder {

        public TextView shelfTitle, displayTitle, storeTitle, endCapTitle, codeText, descriptionText, quantityText;
        public TextView shelfLocation, displayLocation, storeLocation, endCapLocation;
        public LinearLayout topRow1, topRow2, mainLayout;
        public ImageView indicatorImage;


    }
    /**
     * Draws each line as a group with no children. Expanding a group only changes its background
     * and goes together with the keypad opening in the click handler.
     */
    public class StockGroupAdapter extends BaseExpandableAdapter {
        public StockGroupAdapter(ArrayList<OrderModels.OrderLine2> list) {

            super(list.size(), 1);
            // Makes the passed list the shared itemList that the keypad handlers index with
            // selectedGroupIndex.
            itemList = list; //list
        }
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


            return convertView;
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            // No children, so an expanded row shows nothing below it.
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            try {

                GroupViewHolder holder;
                if ((convertView == null)) {
                    holder = new GroupViewHolder();
                    LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflator.inflate(R.layout.stock_taking_main_v2, null);
                    holder.descriptionText = convertView.findViewById(R.id.tvItemDesc);
                    holder.quantityText = convertView.findViewById(R.id.tvQty);
                    holder.codeText = convertView.findViewById(R.id.tvItemCode);
                    holder.indicatorImage = convertView.findViewById(R.id.imgStockStatus);
                    holder.topRow1 = convertView.findViewById(R.id.linTopRow1);
                    holder.topRow2 = convertView.findViewById(R.id.linTopRow2);
                    holder.mainLayout = convertView.findViewById(R.id.linMainLayout);
                    holder.shelfTitle = convertView.findViewById(R.id.tvShelfLocationTitle);
                    holder.displayTitle = convertView.findViewById(R.id.tvDisplayLocationTitle);
                    holder.storeTitle = convertView.findViewById(R.id.tvStoreLocationTitle);
                    holder.endCapTitle = convertView.findViewById(R.id.tvEndCapLocationTitle);
                    holder.shelfLocation = convertView.findViewById(R.id.tvShelfLocation);
                    holder.displayLocation = convertView.findViewById(R.id.tvDisplayLocation);
                    holder.storeLocation = convertView.findViewById(R.id.tvStoreLocation);
                    holder.endCapLocation = convertView.findViewById(R.id.tvEndCapLocation);


                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                if (holder != null) {
                    OrderModels.OrderLine2 line = itemList.get(groupPosition);

                    //Code
                    if (LocationConfig.getItemCodeDisplayFlag() == 1)
                        holder.codeText.setText(line.getAlternateItemCode());
                    else
                        holder.codeText.setText(line.getItemCode());

                    //Description

                    holder.descriptionText.setText(line.getItemDescription());

                    //Qty
                    holder.quantityText.setId(groupPosition);
                    holder.quantityText.setText(line.getTotalDisplayQty());

                    //indicator
                    updateStockIndicator(holder, line);

                    if (isExpanded) {
                        holder.topRow1.setBackgroundResource(R.drawable.lv_bg_sel_main_row2_v2);
                        holder.topRow2.setBackgroundResource(R.drawable.lv_bg_sel_main_row2_v2);
                    } else {
                        holder.topRow1.setBackgroundResource(R.drawable.lv_bg_main_row2_v2);
                        holder.topRow2.setBackgroundResource(R.drawable.lv_bg_main_row2_v2);
                    }
                    int status = line.getStockStatus();
                    if (holder.indicatorImage != null) {
                        if (status == 0) {
                            holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.lv_oos));
                        } else if (status == 2) {
                            holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.lv_available));
                        } else if (status == -1) {
                            holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.lv_stocknottaken));
                        } else if (status == 1) {
                            holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.lv_available));
                        } else if (status == 3) {
                            if (line.getTotalQty() == 0.0) {
                                holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.oos_download));
                            } else {
                                holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.downloaded));
                            }
                        }

                    }

                    //apply text color
                    if (selectedCategoryName.toLowerCase().trim().equals("red lines") || selectedCategoryName.toLowerCase().trim().equals("red lines")) {
                        holder.descriptionText.setTextColor(Color.RED);
                    } else {
                        int color;
                        if (line.getColorCodes() != null && line.getColorCodes().length() > 0 && line.getColorCodes().contains(",")) {
                            color = AppUtils.parseColor(line.getColorCodes().split(","));
                        }
                        else {
                            if (selectedSubNormId == 0) {
                                color = AppUtils.parseColor(new String[]{selectedCategoryCode});
                            } else {
                                color = AppUtils.parseColor(new String[]{selectedSubNormCode});
                            }
                        }
                        if (color != 0) {
                            holder.descriptionText.setTextColor(color);
                        }
                    }

                    // Each row compares its hierarchy with the row above. The same code pulls the
                    // row up by the divider height so the two join; a different code adds the
                    // normal gap. Row 0 compares with itself, so with a non-null code it always
                    // gets the joined margin. A null code on either side leaves the margins as
                    // they were.
                    int positionIndex = 0;
                    if (groupPosition > 0) {
                        positionIndex = groupPosition - 1;
                    }

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mainLayout.getLayoutParams();
                    int marginValue = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                    int marginHeight = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_height_v2);

                    if (itemList.get(positionIndex).getHierarchyCode() != null && line.getHierarchyCode() != null) {
                        if (line.getHierarchyCode().equals(itemList.get(positionIndex).getHierarchyCode())) {
                            params.setMargins(marginValue, -marginHeight, marginValue, 0);
                        } else {
                            params.setMargins(marginValue, marginValue, marginValue, 0);
                        }
                    }

                    holder.mainLayout.setLayoutParams(params);

                    // Custom location titles are applied only when at least four labels are
                    // loaded.
                    if (locationLabels!=null && locationLabels.size()>=4){
                        holder.shelfTitle.setText(locationLabels.get(0));
                        holder.displayTitle.setText(locationLabels.get(1));
                        holder.storeTitle.setText(locationLabels.get(2));
                        holder.endCapTitle.setText(locationLabels.get(3));
                    }

                    holder.shelfLocation.setText(line.getShelfDisplayQty());
                    holder.displayLocation.setText(line.getLocation1DisplayQty());
                    holder.storeLocation.setText(line.getLocation2DisplayQty());
                    holder.endCapLocation.setText(line.getLocation3DisplayQty());
                }
            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, StockGroupAdapter.class.getSimpleName());
            }
            return convertView;
        }

        /**
         * Status -1 or a negative total shows the not-taken picture. Otherwise the quantity row
         * background is set and the picture follows the status: 0 is out of stock, and 3 is a
         * downloaded picture (the out-of-stock variant when the total is zero) with the plain row
         * background. Any other status shows available.
         */
        public final void updateStockIndicator(GroupViewHolder holder, OrderModels.OrderLine2 orderLine) {
            try {
                int stockType = orderLine.getStockStatus();
                double quantity = orderLine.getTotalQty();

                if (quantity >= 0 && stockType != -1) {
                    holder.topRow1.setBackgroundResource(R.drawable.lstrow_qty_row1);
                    holder.topRow2.setBackgroundResource(R.drawable.lstrow_qty_row1);

                    if (holder.indicatorImage != null) {
                        if (stockType == 0) {
                            //Out of Stock
                            holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.lv_oos));
                        } else if (stockType == 3) {
                            holder.topRow1.setBackgroundResource(R.drawable.lstrow_row1);
                            holder.topRow2.setBackgroundResource(R.drawable.lstrow_row1);
                            if (quantity == 0) {
                                holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.oos_download));
                            } else {
                                holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.downloaded));
                            }
                        } else {
                            //Stock Available
                            holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.lv_available));

                        }
                    }
                } else {
                    if (holder.indicatorImage != null) {
                        //Stock Not Taken
                        holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.lv_stocknottaken));
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("setStockTakenIndicator", ex, StockGroupAdapter.class.getSimpleName());
            }
        }
    }

}
