/*
 * Lists the current customer's earlier transactions and reopens one, either an order in
 * OrderTakingV2 or a return in ReturnsDamages, depending on the EDIT_TRANSACTION extra. onCreate
 * reads that mode before loadPreviousTransactionData turns cursor rows into string maps kept in
 * transactionRows; the click listener reads those maps back by position to seed the static
 * OrderTransaction fields and pass the transaction key and document number. Footer items 114, 115
 * and 116 offer held order, new presales order and returns, and their visibility depends on the
 * mode and on held-order checks. Each launch path finishes this activity after starting the next
 * screen.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.HeldOrderDao;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.ui.ListViewAdapter;
import app.ui.ThrottledItemClickListener;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviousTransaction extends XnappBaseActivity {

    /**
     * Taken from the application's isLoggedIn flag in onCreate; passed to getPreviousTrnHeader and
     * used to hide item 114 once rows load.
     */
    public boolean hasHeldOrder;
    /**
     * One map per list row, keyed by the column names in loadPreviousTransactionData; the list
     * index equals the clicked position.
     */
    public ArrayList<HashMap<String, String>> transactionRows = new ArrayList<>();
    public ListView listView;

    /**
     * Four weights handed to ListViewAdapter alongside the column names.
     */
    public float[] columnWeights = {7f, 1f, 4f, 2f}; // customize weights according to column
    /**
     * 1 loads and edits orders; any other value loads ReturnsDamages.savedCursor, but only 2 opens
     * a return on click, while other values just close the screen.
     */
    public int transactionMode = 1; // Default value
    /**
     * Overwritten for every cursor row, so it ends up holding the last row's OrderDeliveryDate, or
     * stays empty when no rows load; startOrderTakingActivity uses it.
     */
    public String deliveryDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the utility reports this activity as already loaded, the new instance closes before
        // setting any layout; onDestroy clears the mark.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.previous_transaction);

        try {
            setupToolbars(true, true, true, false, false,
                new int[] { 114,
                    115, 116 },
                null,
                getString(R.string.TitleText_PreviousTransaction));

            hasHeldOrder = ((XnappPreSalesMain) getApplicationContext()).isLoggedIn;

            TextView tvOutletName = findViewById(R.id.tvOutletName);
            tvOutletName.setText(CustomerSession.getCustomerName());
            listView = (ListView)findViewById(R.id.listView_PrevTrn);

            Intent intent = getIntent();
            // Defaults to 1, the orders mode, when the extra is missing.
            transactionMode = intent.getIntExtra("EDIT_TRANSACTION", 1);

            // Runs before the listener is set, since clicks read transactionRows; in orders mode
            // checkForHeldOrder then runs after it, and its count-based setting for item 114
            // replaces any hiding done while loading.
            loadPreviousTransactionData(); // Loads the previous transaction list
            setPreviousTransactionListener();

            if(transactionMode == 1) {
                checkForHeldOrder();
                footerToolbar.getMenu().findItem(116).setVisible(false); // Hide Returns button when editing previous order
            } else {
                footerToolbar.getMenu().findItem(114).setVisible(false); // Hide Held Order button when editing previous returns
                footerToolbar.getMenu().findItem(115).setVisible(false); // Hide Presales button when editing previous returns

                // Returns mode shows item 116 explicitly.
                footerToolbar.getMenu().findItem(116).setVisible(true);
            }

        } catch (Exception e) {
            FileLogger.logException("onCreate",e,this.getClass().getSimpleName());

        }

    }
    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "PreviousTransaction - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {

        try {
            switch(item.getItemId()) {

                case 114:
                    showHeldOrderDialog();
                    return true;

                case 115:
                    startOrderTakingActivity(0);
                    return true;

                case 116:

                    // Static route year, delivery date and customer code are seeded only when
                    // returns are not already loaded, so existing returns state is left alone.
                    if (!OrderTransaction.getReturnsLoaded()) {
                        OrderTransaction.noOpShort((short) RouteControl.getRouteYear());
                        OrderTransaction.setDeliveryDate(RouteControl.getDefaultDelDate());
                        OrderTransaction.noOpText(CustomerSession.getCustomerCode());

                    }

                    Intent intent = new Intent(this, ReturnsDamages.class);
                    CommonMethodsV2.launchPendingIntent(this, intent, 0);
                    finish(); // Close this activity when returns is called from here

                    return true;

                default:
                    return false;

            }

        } catch (Exception e) {

            FileLogger.logException("onToolBarMenuItemSelected",e,this.getClass().getSimpleName());
        }

        // Reached only after an exception, reporting the item as handled.
        return true;

    }


    /**
     * Toggles the outlet name panel between visible and gone on each call.
     */
    public void btnCollapseExpand(View view){
        try{

            LinearLayout linAdhocName = findViewById(R.id.linOutletName);
            if(linAdhocName.getVisibility() == View.GONE)
                linAdhocName.setVisibility(View.VISIBLE);
            else
                linAdhocName.setVisibility(View.GONE);

        } catch (Exception e) {
            FileLogger.logException("btnCollapseExpand",e,this.getClass().getSimpleName());
        }

    }

    public void showHeldOrderDialog() {

        try {

            // Accept resumes the held order with order type 1; Discard deletes it and starts a new
            // order with type 0.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.MenuBtnText_Order))
                    .setMessage(getString(R.string.Msg_AcceptOrDiscardHeldOrder))
                    .setPositiveButton(getString(R.string.Msg_Accept), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                            FileLogger.writeLog(" Accept or discard held order - Accept clicked", this.getClass().getSimpleName(), 3, "NAV");

                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                            startOrderTakingActivity(1);

                        }

                    })
                    .setNegativeButton(getString(R.string.Msg_Discard), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            FileLogger.writeLog(" Accept or discard held order - Discard clicked", this.getClass().getSimpleName(), 3, "NAV");

                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

                            // The held order is deleted before the new order screen starts.
                            HeldOrderDao.deleteHeldOrder(PreviousTransaction.this, (byte) Flags.defaultLevel);

                            startOrderTakingActivity(0);

                        }

                    }).show();


        } catch (Exception e) {
            FileLogger.logException("btnHeldOrder", e, this.getClass().getSimpleName());

        }

    }

    /**
     * Checks if a Held Order exists in the database.
     * <br />
     * If here exist, the footer Toolbar's Held Order button is visible.
     * <br>
     * Else, it is hidden.
     */
    public final void checkForHeldOrder() {
        try{

            // Creates the table first so the count query also works on a fresh database.
            HeldOrderDao.createHeldOrderTable(this);
            long numOfHeldOrders = HeldOrderDao.getHeldOrderCount(this, (byte) Flags.defaultLevel);

            if (numOfHeldOrders > 0) {
                footerToolbar.getMenu().findItem(114).setVisible(true);
            } else {
                footerToolbar.getMenu().findItem(114).setVisible(false);
            }

        } catch (Exception e) {
            FileLogger.logException("checkForHeldOrder", e, this.getClass().getSimpleName());
        }

    }

    public final void loadPreviousTransactionData() {

        try{

            // Five columns; TransactionKey and DeliveryDate are kept in each map for the click
            // handler.
            String[] columnNames = {"Sr","DocumentNo","TrnDate","TransactionKey","DeliveryDate"};

            OrderTransaction obj = new OrderTransaction(this);

            Cursor cursor;

            if(transactionMode == 1){
                cursor = obj.getPreviousTrnHeader(this.hasHeldOrder);

            } else {

                // Returns mode reads the static cursor left by ReturnsDamages instead of querying.
                cursor = ReturnsDamages.savedCursor;

            }

            // Serial numbers start at 1 and follow cursor order.
            int rowNo = 1;

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        HashMap<String, String> map = new HashMap<>();

                        // Joins prefix and number with a dash, e.g. "SO" and "105" give "SO-105";
                        // this string is passed on as DocumentNo.
                        String documentNo = cursor.getString(cursor.getColumnIndex("DocumentPrefix")) + "-" + cursor.getString(cursor.getColumnIndex("DocumentNumber"));
                        String dateWithTime = cursor.getString(cursor.getColumnIndex("TransactionDateTime"));
                        deliveryDate = cursor.getString(cursor.getColumnIndex("OrderDeliveryDate"));

                        // Set for every row, so after the loop the static presold prefix and date
                        // hold the last row's values.
                        OrderTransaction.setPresoldOrderPrefix(cursor.getString(cursor.getColumnIndex("PresoldOrderPrefix")));
                        OrderTransaction.setPresoldOrderDate(cursor.getString(cursor.getColumnIndex("PresoldOrderDate")));


                        map.put(columnNames[0],String.valueOf(rowNo));
                        map.put(columnNames[1], documentNo);
                        map.put(columnNames[2], AppUtils.getFormattedDate(dateWithTime,AppStartup.getDateFormat()));
                        map.put(columnNames[3], cursor.getString(cursor.getColumnIndex("TransactionKey")));
                        map.put(columnNames[4], cursor.getString(cursor.getColumnIndex("OrderDeliveryDate")));

                        transactionRows.add(map);

                        rowNo++; // For serial number column
                    } while (cursor.moveToNext());

                }
                // In returns mode this closes the static ReturnsDamages.savedCursor itself.
                cursor.close();

                final ListViewAdapter adapter = new ListViewAdapter(this, R.layout.common_listview, columnNames, transactionRows,columnWeights, 3,-1);
                listView.setAdapter(adapter);

                // Hide held order button
                if (this.hasHeldOrder && transactionRows.size() > 0) {
                    // Applies only when rows exist; in orders mode checkForHeldOrder runs
                    // afterwards and may show the item again.
                    this.footerToolbar.getMenu().findItem(114).setVisible(false);
                }
            }

        } catch(Exception e){
            FileLogger.logException("loadPreviousTransactionData",e,this.getClass().getSimpleName());
        }

    }

    public final void setPreviousTransactionListener() {

        try {

            listView.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    try {

                        OrderTransaction.noOpShort((short) RouteControl.getRouteYear());
                        // Uses the clicked row's delivery date rather than the deliveryDate field.
                        OrderTransaction.setDeliveryDate(transactionRows.get(position).get("DeliveryDate"));
                        OrderTransaction.noOpText(CustomerSession.getCustomerCode());

                        int trnKey = AppUtils.convertStringToInteger(transactionRows.get(position).get("TransactionKey"));
                        String documentNo = transactionRows.get(position).get("DocumentNo");

                        if(transactionMode == 1) {
                            Intent intent = null;

                            if(RouteConfig.getParamInt329()!= 0)
                                intent = new Intent(PreviousTransaction.this, OrderTakingV2.class);
                            else
                                intent = new Intent(PreviousTransaction.this, OrderTakingV2.class);

                            // Type 2 reopens a previous order; the returns branch uses type 1 with
                            // ReturnsDamages.
                            intent.putExtra("OrderType", 2);

                            intent.putExtra("PrevTransactionKey", trnKey);
                            intent.putExtra("DocumentNo", documentNo);
                            CommonMethodsV2.launchPendingIntent(PreviousTransaction.this, intent, 0);

                        } else if (transactionMode == 2) {
                            Intent intent = new Intent(PreviousTransaction.this, ReturnsDamages.class);
                            intent.putExtra("OrderType", 1);

                            intent.putExtra("PrevTransactionKey", trnKey);
                            intent.putExtra("DocumentNo", documentNo);
                            CommonMethodsV2.launchPendingIntent(PreviousTransaction.this, intent, 0);

                        }

                        // Also runs when the mode matches neither branch, so the screen closes
                        // without opening anything.
                        finish(); // Close this screen after opening order taking screen

                    } catch (Exception e) {

                        FileLogger.logException("setPreviousTransactionListener", e, this.getClass().getSimpleName());
                    }

                }

            });

        } catch (Exception e) {

            FileLogger.logException("setPreviousTransactionListener", e, this.getClass().getSimpleName());
        }

    }

    /**
     * Seeds OrderTransaction with the last loaded row's delivery date (empty when none) and starts
     * OrderTakingV2 with the given type; unlike the row click, no transaction key is passed.
     */
    public final void startOrderTakingActivity(final int orderType){

        try {
            OrderTransaction.noOpShort((short) RouteControl.getRouteYear());
            OrderTransaction.setDeliveryDate(deliveryDate);
            OrderTransaction.noOpText(CustomerSession.getCustomerCode());

            Intent intent = null;

            if(RouteConfig.getParamInt329()!= 0)
                intent = new Intent(this, OrderTakingV2.class);
            else
                intent = new Intent(this, OrderTakingV2.class);

            intent.putExtra("OrderType", orderType);
            CommonMethodsV2.launchPendingIntent(this, intent, 0);

            finish(); // Close this screen after launching ordertaking screen

        } catch(Exception e){

            FileLogger.logException("startOrderTakingActivity", e, this.getClass().getSimpleName());

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press closes the screen; every other key returns false without
        // calling the superclass.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {

            finish();
            return true;
        }

        return false;
    }

}
