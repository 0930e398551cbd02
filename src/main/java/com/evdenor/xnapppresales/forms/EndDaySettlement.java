/*
 * Runs the end-of-day settlement screen. On it, amounts are entered against a collected cash total
 * until they balance, and are then saved. Rows are read once from the database into
 * allSettlementData. The visibleSettlementData subset, whose detail type matches the current mode
 * (1 or 2), is shown through SettlementAdapter, and toggleMode switches the mode, reason spinner
 * and filter together. Adds, edits and deletes change these in-memory lists and queue the changes
 * in insertedData, updatedData and deletedIds, keyed by row id. Every refreshAdapter call
 * recomputes balance from all rows, and saveAndClose hands the queues to the database helper only
 * when balance is exactly zero and total is nonzero.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.RouteConfig;
import app.data.StartDayManager;
import app.ui.ThrottledItemClickListener;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends XnappBaseActivity, whose toolbar setup, custom menu-click and swipe hooks are used or
 * overridden below.
 */
public class EndDaySettlement extends XnappBaseActivity {

    public ListView settlementList;
    public Spinner descriptionSpinner;
    public EditText amountInput;
    public Button spinnerButton;
    /**
     * Opened in initializeViews, then read and closed by loadSettlementData, so the rows are read
     * from it once.
     */
    public Cursor settlementCursor;
    /**
     * Database helper from app.data. The fully qualified name keeps it apart from the inner
     * SettlementData row class below.
     */
    public app.data.SettlementData dbHelper;
    /**
     * Rows of the current mode shown in the list. It holds the same objects as allSettlementData,
     * so editing a row here changes it in both lists.
     */
    public ArrayList<SettlementData> visibleSettlementData;
    /**
     * Index-aligned with the spinner adapter, because loadSpinner appends to both in the same
     * loop. A spinner position therefore indexes straight into this list.
     */
    public ArrayList<SpinnerItem> spinnerItems;
    /**
     * Reason list type passed to loadSpinner: 24 in cash mode, 20 in expense mode.
     */
    public int spinnerListType;
    /**
     * Detail type a row needs in order to be visible: 1 in cash mode, 2 in expense mode.
     */
    public int detailTypeFilter;
    /**
     * ListIDCode of the chosen reason. The value 0 means none is chosen, and handleUpdate rejects
     * the entry then.
     */
    public Integer selectedListType = 0;
    public String selectedDescription = "";
    /**
     * Position in visibleSettlementData of the row being edited, or -1 when handleUpdate should
     * add a new row.
     */
    public int selectedIndex;
    public TextView totalView;
    public TextView balanceView;
    /**
     * Class-level values. total is the cash amount read from the database, and balance is what
     * remains of it after the rows are applied.
     */
    public static double total, balance;
    public static double incomeTotal, expenseTotal;
    public TextView titleView;
    public boolean cashMode;
    /**
     * Every row of both modes, including unsaved ones. calculateBalance sums this list, not the
     * visible one.
     */
    public static ArrayList<SettlementData> allSettlementData;
    /**
     * Pending inserts keyed by row id, each a map from column name to string value.
     */
    public HashMap<Integer, HashMap<String, String>> insertedData;
    /**
     * Pending updates of stored rows, keyed by row id. They carry no DetailTypeCode, because an
     * edit keeps the row's type.
     */
    public HashMap<Integer, HashMap<String, String>> updatedData;
    /**
     * Ids of stored rows to delete when saving.
     */
    public ArrayList<Integer> deletedIds;
    /**
     * Last id handed out. addSettlementData increments it, so new ids start above the helper's max
     * id at the time the screen opened.
     */
    public int lastSettlementId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the helper reports this activity as already loaded, this instance finishes before
        // building any view. onDestroy clears that mark.
        if (AppUtils.checkAndMarkActivityLoaded(this)) { finish(); return; }

        setContentView(R.layout.end_day_settlement);
        
        // Ids handled in onCustomMenuItemClick: done adds or edits a row, 101 clears the input,
        // next saves, and 123 and 124 toggle the mode.
        int[] menuItemList = new int[]{R.id.item_done, 101, R.id.item_next, 123, 124};
        setupToolbars(true, false, true, false, false, menuItemList, null, getString(R.string.TitleText_CashBalance));

        initializeViews();
        loadSettlementData();
        setListeners();
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "EndDaySettlement - onDestroy");
        super.onDestroy();
    }

    /**
     * Must run before loadSettlementData and setListeners. An exception here is logged, and every
     * field assigned after the failing step stays unset.
     */
    public void initializeViews(){
        try {
            dbHelper = new app.data.SettlementData(this);
            totalView =    (TextView) findViewById(R.id.txt_Total);
            balanceView =   (TextView) findViewById(R.id.txt_Balance);
            descriptionSpinner =  (Spinner) findViewById(R.id.spinnerDesc);
            amountInput = (EditText) findViewById(R.id.etAmountData);
            settlementList =  (ListView) findViewById(R.id.listView_SettlementData);
            spinnerButton = (Button) findViewById(R.id.btnSpinnerDesc);
            titleView = (TextView) findViewById(R.id.textView1);
            // Cash to be accounted for. With a total of 0, handleUpdate refuses entries and
            // saveAndClose closes without writing.
            total = dbHelper.getCashSettlementAmount();
            cashMode = true;
            spinnerListType = 24;
            detailTypeFilter = 1;
            // Needs descriptionSpinner and spinnerButton, which are assigned above.
            loadSpinner(spinnerListType);
            insertedData = new HashMap();
            updatedData = new HashMap();
            deletedIds = new ArrayList();
            // Seeds the id counter, so the first new row gets this value plus one.
            lastSettlementId = dbHelper.getMaxNewEndDayID();
            selectedIndex = -1;
            settlementCursor = dbHelper.getSettlementData();
            visibleSettlementData = new ArrayList();
            allSettlementData = new ArrayList();
            
            // With this route parameter at 0, both mode toggles are hidden and the screen stays in
            // cash mode.
            if (RouteConfig.getParamByte263() == 0)
            {
                ((Toolbar)findViewById(R.id.toolbar_footer)).getMenu().findItem(123).setVisible(false);
                ((Toolbar)findViewById(R.id.toolbar_footer)).getMenu().findItem(124).setVisible(false);
            }
        }
        catch(Exception ex){
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens the spinner's list as if the spinner itself were clicked, letting spinnerButton stand
     * in for it. The button then shows the chosen description.
     */
    public void spinnerDescClick(View view){
        descriptionSpinner.performClick();
    }

    /**
     * Rebuilds spinnerItems and a fresh adapter from the reason list of the given type, replacing
     * the previous ones. A null cursor leaves the spinner with an empty adapter.
     */
    public final void loadSpinner(int _reasonType){
        try {
            spinnerItems = new ArrayList();

            Cursor cursor = DbCommon.getReasonList(EndDaySettlement.this, _reasonType);
            ArrayAdapter<String> adapter1 = new ArrayAdapter(EndDaySettlement.this, android.R.layout.simple_spinner_item);
            ArrayAdapter<String> adapter = new ArrayAdapter(EndDaySettlement.this, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SpinnerItem item = new SpinnerItem();
                        // ListIDCode is read as text and parsed. A non-numeric value throws here,
                        // before setAdapter, so the spinner keeps its old adapter.
                        item.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("ListIDCode"))));
                        item.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                        adapter.add(cursor.getString(cursor.getColumnIndex("Description")));
                        spinnerItems.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            descriptionSpinner.setAdapter(adapter);
            descriptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    EndDaySettlement endDaySettlement = EndDaySettlement.this ;
                    // Uses the selected position to read spinnerItems, copying the reason id and
                    // text into the fields that handleUpdate and addSettlementData use.
                    endDaySettlement.selectedListType = EndDaySettlement.this.spinnerItems.get(endDaySettlement.descriptionSpinner.getSelectedItemPosition()).getId();
                    endDaySettlement = EndDaySettlement.this ;
                    endDaySettlement.selectedDescription = EndDaySettlement.this.spinnerItems.get(endDaySettlement.descriptionSpinner.getSelectedItemPosition()).getDescription();
                    if(spinnerItems.get(descriptionSpinner.getSelectedItemPosition()) != null) {
                        spinnerButton.setText(spinnerItems.get(descriptionSpinner.getSelectedItemPosition()).getDescription());
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }catch(Exception ex){
            FileLogger.logException("loadAdvanceSpinner2", ex, EndDaySettlement.this.getClass().getSimpleName());
        }
    }

    /**
     * Splits the cursor rows into allSettlementData and, for rows matching detailTypeFilter,
     * visibleSettlementData. Both lists get the same object.
     */
    public void loadSettlementData() {
        try {

            visibleSettlementData = new ArrayList();
            allSettlementData = new ArrayList();

            if (settlementCursor != null) {
                if (settlementCursor.moveToFirst()) {
                    do {
                        SettlementData data = new SettlementData();
                        String description = settlementCursor.getString(settlementCursor.getColumnIndex("Description"));
                          int amount = settlementCursor.getInt(settlementCursor.getColumnIndex("Amount"));

                        data.setDescription(settlementCursor.getString(settlementCursor.getColumnIndex("Description")));
                        // Amount is parsed with its cents. A non-numeric string throws here and
                        // ends the load, keeping the rows read so far.
                        data.setAmount(Double.valueOf(settlementCursor.getString(settlementCursor.getColumnIndex("Amount"))));
                        // DetailTypeCode decides the row's mode and its sign in calculateBalance.
                        // ListTypeCode is the reason id.
                        data.setDetailTypeCode(Integer.valueOf(settlementCursor.getString(settlementCursor.getColumnIndex("DetailTypeCode"))));
                        data.setListTypeCode(Integer.valueOf(settlementCursor.getString(settlementCursor.getColumnIndex("ListTypeCode"))));
                        // EndDayID becomes the row id that matches rows across the lists and keys
                        // the pending-change maps.
                        data.setId(Integer.valueOf(settlementCursor.getString(settlementCursor.getColumnIndex("EndDayID"))));

                        if (Integer.valueOf(settlementCursor.getString(settlementCursor.getColumnIndex("DetailTypeCode"))) == detailTypeFilter) {
                            visibleSettlementData.add(data);
                        }
                        allSettlementData.add(data);

                    } while (settlementCursor.moveToNext());
                }
                settlementCursor.close();
            }
            // Skipped when a row fails to parse, so the list is then not bound and no balance is
            // shown.
            refreshAdapter();
        } catch (Exception ex) {
            FileLogger.logException("loadSettlementData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Queues a stored row's id for deletion. A repeated call queues the same id again.
     */
    public final void mapDeleteData(SettlementData delData) {
        try {
            int id = delData.getId();
            deletedIds.add(Integer.valueOf(id));
        } catch (Exception ex) {
            FileLogger.logException("mapDeleteData", ex, EndDaySettlement.this.getClass().getSimpleName());
        }
    }

    /**
     * Stores the row's values as strings under its id, replacing any earlier entry. For example,
     * an amount of 12.5 is stored as "12.5".
     */
    public final void mapInsertData(SettlementData setData) {
        try {
            HashMap<String, String> settlementData = new HashMap();
            settlementData.put("Amount", String.valueOf(setData.getAmount()));
            settlementData.put("ListTypeCode", String.valueOf(setData.getListTypeCode()));
            settlementData.put("DetailTypeCode", String.valueOf(setData.getDetailTypeCode()));
            insertedData.put(setData.getId(), settlementData);
        } catch (Exception ex) {
            FileLogger.logException("mapInsertData", ex, EndDaySettlement.this.getClass().getSimpleName());
        }
    }

    /**
     * Works like mapInsertData but without DetailTypeCode. A later update of the same id
     * overwrites the earlier one, so only the final values are saved.
     */
    public final void mapUpdateData(SettlementData setData) {
        try {
            HashMap<String, String> settlementData = new HashMap();
            settlementData.put("Amount", String.valueOf(setData.getAmount()));
            settlementData.put("ListTypeCode", String.valueOf(setData.getListTypeCode()));
            int id = setData.getId();
            updatedData.put(id, settlementData);
        } catch (Exception ex) {
            FileLogger.logException("mapUpdateData", ex, EndDaySettlement.this.getClass().getSimpleName());
        }
    }

    /**
     * Binds a new adapter over visibleSettlementData itself, so later in-place list changes show
     * once this runs again. It then recomputes balance, so every add, edit, delete and filter
     * updates the totals.
     */
    public final void refreshAdapter(){
        try{
            settlementList.setAdapter(new SettlementAdapter(EndDaySettlement.this, R.layout.end_day_settlement_listview, visibleSettlementData));
            calculateBalance();
        }catch(Exception ex){
            FileLogger.logException("setAdapter", ex, getClass().getSimpleName());
        }
    }

    /**
     * Loads a row into the inputs. The spinner is set by matching description text, so the current
     * spinner must list the row's reason; ArrayAdapter.getPosition gives -1 when it does not.
     */
    public final void setSelectedSettlementData(SettlementData setData){

        try {
            amountInput.setText(String.valueOf(setData.getAmount()));
            ArrayAdapter myAdap = (ArrayAdapter) descriptionSpinner.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition = myAdap.getPosition(setData.getDescription());
            descriptionSpinner.setSelection(spinnerPosition);
        } catch (Exception ex) {
            FileLogger.logException("setSelectedSetlementData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Row selection is also wired per row in SettlementAdapter.getView. Both paths set
     * selectedIndex and fill the inputs in the same way.
     */
    public void setListeners(){
        try {

            settlementList.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        selectedIndex = position;
                        setSelectedSettlementData(visibleSettlementData.get(position));
                    }catch(Exception ex){
                        FileLogger.logException("setSettlementDataListener", ex, getClass().getSimpleName());
                    }
                }
            });
            settlementList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returns false, so the long click is not consumed here. Deletion is started
                    // by the row layout's own long-click listener.
                    return false;
                }
            });
        }
        catch(Exception ex){
            FileLogger.logException("setSettlementDataListener", ex, getClass().getSimpleName());
        }
    }

    /**
     * Edits the selected visible row in place. The visible and all lists share the object, so the
     * match found below is the same row, already holding the new values. A non-numeric amount
     * throws on the first line, before anything changes.
     */
    public final void updateSettlementData(){
        try{
            visibleSettlementData.get(selectedIndex).setAmount(Double.valueOf(amountInput.getText().toString()));
            visibleSettlementData.get(selectedIndex).setDescription(selectedDescription);
            visibleSettlementData.get(selectedIndex).setListTypeCode(selectedListType);

            for(int i = 0; i < allSettlementData.size(); i++){
                SettlementData data = allSettlementData.get(i);
                if(data.getId() == visibleSettlementData.get(selectedIndex).getId()){
                    // not queued as an insert: record as update of a stored row
                    if(!insertedData.containsKey(data.getId())){
                        mapUpdateData(data);
                    }
                    else {
                        // A row still queued as an insert stays an insert with its new values. For
                        // example, new row 13 changed to 40.0 is re-queued as insert 13 with
                        // Amount "40.0". Breaking right after the remove stops iterating the key
                        // set once the map has changed.
                        for (Integer id : insertedData.keySet()){
                            if(id.intValue() == data.getId()){
                                insertedData.remove(id);
                                mapInsertData(data);
                                break;
                            }
                        }
                    }
                    // Stops at the first row with the matching id.
                    break;
                }
            }
            refreshAdapter();
        }
        catch(Exception ex){
            FileLogger.logException("updateSettlementData", ex, getClass().getSimpleName());
        }
    }

     @Override
     public void onSwipeRight() { 
        // Closes without saving, and pending changes are dropped with the activity.
        finish();
     }
 
     @Override
     public void onSwipeLeft() { 
        saveAndClose();
     }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.item_done:
                    handleUpdate();
                    break;
                case 101:
                    resetInput();
                    break;
                case R.id.item_next:
                    saveAndClose();
                    break;
                case 123:
                    toggleMode();
                    break;
                case 124:
                    toggleMode();
                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, EndDaySettlement.this.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Switches between cash mode (reason type 24, detail type 1, item 123 shown) and expense mode
     * (reason type 20, detail type 2, item 124 shown). Both branches clear the chosen reason,
     * amount and selection, so an entry from one mode is not saved under the other. The spinner is
     * then reloaded and the rows refiltered.
     */
    public void toggleMode(){
        if(cashMode == false) {
            selectedDescription = "";
            spinnerButton.setText(selectedDescription);
            selectedListType = 0;
            spinnerListType = 24;
            detailTypeFilter = 1;
            cashMode = true;
            ((Toolbar)findViewById(R.id.toolbar_footer)).getMenu().findItem(124).setVisible(false);
            ((Toolbar)findViewById(R.id.toolbar_footer)).getMenu().findItem(123).setVisible(true);

            titleView.setText(R.string.TitleText_CashBalance);
        } else {
            selectedDescription = "";
            spinnerButton.setText(selectedDescription);
            selectedListType = 0;
            spinnerListType = 20;
            detailTypeFilter = 2;
            cashMode = false;
            ((Toolbar)findViewById(R.id.toolbar_footer)).getMenu().findItem(123).setVisible(false);
            ((Toolbar)findViewById(R.id.toolbar_footer)).getMenu().findItem(124).setVisible(true);

            titleView.setText(R.string.LblText_Expenses);
        }
        amountInput.setText("");
        selectedIndex = -1;
        loadSpinner(spinnerListType);
        filterSettlementData();
    }

    /**
     * Clears the inputs so that the next done adds a new row instead of editing one. When balance
     * is zero, it shows a failure message instead, just as handleUpdate refuses entries then.
     */
    public void resetInput(){

        try{
            if(balance != 0){
                selectedIndex = -1;
                amountInput.setText("");
                descriptionSpinner.setSelection(0);
            } else {
                Toast.makeText(EndDaySettlement.this, getString(R.string.Msg_Failed), Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex){
            FileLogger.logException("btnAdd", ex, getClass().getSimpleName());
        }
    }

    /**
     * Example: a total of 100.0 with cash rows of 120.0 and expense rows of 20.0 gives balance
     * 100.0 - (120.0 - 20.0) = 0. The queues are then written and the closing flag on EndDayMenu
     * is set. With balance 0 and total 0 the screen closes without writing, and any other balance
     * shows a failure.
     */
    public void saveAndClose(){

        try{
            if(balance == 0 && total != 0) {
                // Writes all three queues in one call, after which StartDayManager records the
                // settlement details.
                dbHelper.setSettlementData(insertedData, updatedData, deletedIds);
                new StartDayManager(EndDaySettlement.this).setEndDaySettlementDetails();
                Toast.makeText(EndDaySettlement.this, getString(R.string.Msg_SavedSuccessfully), Toast.LENGTH_SHORT).show();
                EndDayMenu.isDayClosing = true;
                finish();
            }
            else if (balance == 0) {
                finish();
            }
            else {
                Toast.makeText(EndDaySettlement.this, getString(R.string.Msg_Failed), Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex){
            FileLogger.logException("btnDone", ex, getClass().getSimpleName());
        }
    }

    /**
     * The checks run in this order: a zero balance refuses entries, a zero total reports no
     * collection, and then a missing reason or empty amount asks for data. Only after that does
     * selectedIndex choose between editing the selected row and adding one.
     */
    public void handleUpdate(){

        try{
            if(balance == 0){
                Toast.makeText(EndDaySettlement.this, getString(R.string.Msg_Failed), Toast.LENGTH_SHORT).show();
            }
            else if(total != 0) {
                if(selectedListType == 0 || amountInput.getText().toString().equals("")){
                    Toast.makeText(EndDaySettlement.this, getString(R.string.Msg_Enter_data), Toast.LENGTH_SHORT).show();
                }
                else{
                    if(selectedIndex != -1){
                        updateSettlementData();
                    }
                    else{
                        addSettlementData();
                    }

                }
            } else {
                Toast.makeText(EndDaySettlement.this, getString(R.string.Msg_NoCollection), Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex){
            FileLogger.logException("btnUpdate", ex, getClass().getSimpleName());
        }
    }

    /**
     * Shown from a row's long click, after selectedIndex has been set to that row.
     */
    public final void showDeleteConfirmation(){

        new AlertDialog.Builder(EndDaySettlement.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.LblText_Delete))
                .setMessage(getString(R.string.Msg_DeleteConfirm))
                .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            FileLogger.writeLog("Delete settlement data - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            // With no selection, Yes does nothing.
                            if (selectedIndex != -1) {

                                for (int i = 0; i < allSettlementData.size(); i++) {

                                    SettlementData data = allSettlementData.get(i);
                                    // Matched by id, because allSettlementData holds both modes
                                    // and its positions differ from those of the visible list.
                                    if (data.getId() == visibleSettlementData.get(selectedIndex).getId()) {
                                        allSettlementData.remove(i);
                                        // Same test as in updateSettlementData. A row not queued as
                                        // an insert is stored, so its id is queued for deletion.
                                        // Otherwise any pending insert or update for that id is dropped instead.
                                        if(!insertedData.containsKey(data.getId())) {
                                            mapDeleteData(data);
                                        }
                                        else {
                                            for(Integer id : insertedData.keySet()){
                                                if(id.intValue() == data.getId()){
                                                    insertedData.remove(id);
                                                    break;
                                                }
                                            }
                                            for(Integer id : updatedData.keySet()){
                                                if(id.intValue() == data.getId()){
                                                    updatedData.remove(id);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                                // Removed from the visible list by position after the id search.
                                // The selection is then cleared, so the next entry is an add.
                                visibleSettlementData.remove(selectedIndex);
                                selectedIndex = -1;
                                refreshAdapter();
                            }
                        } catch (Exception ex) {
                            FileLogger.logException("deleteSettlementData", ex, getClass().getSimpleName());
                        }
                    }})
                .setNegativeButton(getString(R.string.Msg_No), null).show();
    }

    /**
     * Builds a row in the current mode with the next id and appends it to both lists. The amount
     * is parsed before the counter moves, so a non-numeric amount throws without using up an id.
     */
    public final void addSettlementData(){

        try{
            SettlementData newData = new SettlementData();
            newData.setDescription(selectedDescription);
            newData.setAmount(Double.valueOf(amountInput.getText().toString()));
            newData.setDetailTypeCode(detailTypeFilter);
            newData.setListTypeCode(selectedListType);
            lastSettlementId = lastSettlementId+1;
            newData.setId(lastSettlementId);
            visibleSettlementData.add(newData);
            allSettlementData.add(newData);
            // Queued as an insert only when its id is above the helper's current max id, for
            // example a max of 12 and a new id of 13.
            if(dbHelper.getMaxNewEndDayID() < lastSettlementId) {
                mapInsertData(newData);
            }
            refreshAdapter();
        }
        catch(Exception ex){
            FileLogger.logException("addSettlementData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Refills visibleSettlementData in place from allSettlementData, keeping the same objects, so
     * edits made in one mode survive a switch to the other.
     */
    public final void filterSettlementData(){

        try{
            visibleSettlementData.clear();
            SettlementData modified = new SettlementData();

            for (int i = 0; i < allSettlementData.size(); i++) {
                SettlementData secondLevel = allSettlementData.get(i);
                if(secondLevel.getDetailTypeCode() == detailTypeFilter) {
                    visibleSettlementData.add(secondLevel);
                }
            }

            refreshAdapter();
        }catch(Exception ex){
            FileLogger.logException("filterSettlementData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Sums all rows regardless of mode: detail type 1 adds to incomeTotal, 2 adds to expenseTotal,
     * and any other type is ignored. For example, total 250.0, income 300.0 and expense 50.0 give
     * 250.0 - (300.0 - 50.0) = 0.
     */
    public final void calculateBalance() {
        try {
            incomeTotal = 0;
            expenseTotal = 0;

            for (int i = 0; i < allSettlementData.size(); i++) {
                SettlementData setData = allSettlementData.get(i);
                if (setData.getDetailTypeCode() == 1){
                    incomeTotal = incomeTotal + setData.getAmount();
                } else if (setData.getDetailTypeCode() == 2){
                    expenseTotal = expenseTotal + setData.getAmount();
                }
            }
            balance = total - (incomeTotal - expenseTotal);
            totalView.setText(String.valueOf(total));
            balanceView.setText(String.valueOf(balance));
        } catch (Exception ex) {
            FileLogger.logException("getBalanceAmount", ex, getClass().getSimpleName());
        }
    }

    /**
     * Renders the rows of the list it is given. getItem and getItemId return null and 0, so the
     * click code indexes visibleSettlementData by position instead.
     */
    public class SettlementAdapter extends BaseAdapter {

        public ArrayList<SettlementData> items;
        public int layoutResId;

        public SettlementAdapter(Context context, int layoutResourceId, ArrayList<SettlementData> items) {
            try {
                this.items = items;
                this.layoutResId = layoutResourceId;
            } catch (Exception ex) {
                FileLogger.logException("EndDaySettlementDataListViewAdapter", ex, SettlementAdapter.this.getClass().getSimpleName());
            }
        }

        @Override
        public int getCount() {
            // Counts the list passed in, which is visibleSettlementData itself, so in-place
            // changes alter the count.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag and rebinds the click handlers on each
         * call, so they carry the position that the row now shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;

            try {
                if (row == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(EndDaySettlement.this.getBaseContext().LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(layoutResId, null, true);

                    holder = new ViewHolder();
                    holder.descriptionView = (TextView) row.findViewById(R.id.tvDescription);
                    holder.amountView = (TextView) row.findViewById(R.id.tvAmount);
                    holder.rowLayout = (LinearLayout) row.findViewById(R.id.lstRow1);
                    row.setTag(holder);
                } else {
                    holder = (ViewHolder) row.getTag();
                }
                if(holder != null) {
                    final SettlementData setData = items.get(position);

                    holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same selection as the list's item click in setListeners.
                            selectedIndex = position;
                            setSelectedSettlementData(visibleSettlementData.get(position));
                        }
                    });

                    holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Sets the selection before the dialog opens, because its Yes handler
                            // deletes the visibleSettlementData entry at selectedIndex.
                            selectedIndex = position;
                            showDeleteConfirmation();
                            return false;
                        }
                    });

                    holder.descriptionView.setText(String.valueOf(setData.getDescription()));
                    holder.amountView.setText(String.valueOf(setData.getAmount()));
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, SettlementAdapter.this.getClass().getSimpleName());
            }
            return row;
        }
    }

    /**
     * Caches a row's child views, which getView stores as the row's tag.
     */
    public class ViewHolder {

        public TextView descriptionView;
        public TextView amountView;
        public LinearLayout rowLayout;
    }

    /**
     * In-memory settlement row. id is EndDayID for stored rows or a lastSettlementId value for new
     * ones. detailTypeCode 1 or 2 sets the row's mode and its sign in calculateBalance.
     */
    public class SettlementData {

        public String description;
        public double amount;
        public int detailTypeCode;
        public int listTypeCode;
        public int id;

        public double getAmount() {
            return amount;
        }

        public String getDescription() {
            return description;
        }

        public int getDetailTypeCode() {
            return detailTypeCode;
        }

        public int getId() {
            return id;
        }

        public int getListTypeCode() {
            return listTypeCode;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDetailTypeCode(int detailTypeCode) {
            this.detailTypeCode = detailTypeCode;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setListTypeCode(int listTypeCode) {
            this.listTypeCode = listTypeCode;
        }
    }

    /**
     * Reason entry from the reason list. id is ListIDCode, which is copied to selectedListType
     * when the entry is chosen.
     */
    public class SpinnerItem {

        public String description;
        public Integer id;

        public String getDescription() {
            return description;
        }

        public Integer getId() {
            return id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }
}
