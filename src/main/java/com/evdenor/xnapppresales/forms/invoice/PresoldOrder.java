/*
 * Lists stored presold orders as numbered rows and turns a tapped row into an invoice by opening
 * the invoice sales screen with order type 2, the order's number, its prefix and its payment type.
 * The footer toolbar also offers a held-order prompt (item 117) and, except on route type 6, a
 * new-order action (item 129). Accepting the held order starts order type 1. Discarding it deletes
 * held orders of type 2 and starts type 0. Every path that starts an order picks InvoiceSalesV2 or
 * InvoiceSales from the same route param and then closes this screen.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.HeldOrderDao;
import app.data.PresoldOrderData;
import app.data.RouteConfig;
import app.data.RouteControl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.customer.InvoiceWriter;
import app.ui.ListViewAdapter;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PresoldOrder extends XnappBaseActivity {

    public ListView listView;
    public ArrayList<HashMap<String, String>> orderList = new ArrayList<HashMap<String,String>>();
    /**
     * Column weights passed to ListViewAdapter together with the count 4.
     */
    public float columnWeights[] = new float[] { 7f, 1f, 4f, 2f };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previous_transaction);

        try {
            // On route type 6 the new-order item is left off the toolbar and the presold title is
            // used; other routes get both items and the previous-transaction title.
            if (RouteControl.getRouteType() == 6) {
                setupToolbars(true, false, true, false, false,
                        new int[]{117},
                        null,
                        getString(R.string.TitleText_PreSoldOrder));
            } else {
                setupToolbars(true, false, true, false, false,
                        new int[]{117, 129},
                        null,
                        getString(R.string.TitleText_PreviousTransaction));
            }

            FileLogger.writeLog("onCreate", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");

            ((XnappPreSalesMain) getApplicationContext()).isLoggedIn.booleanValue();

            TextView tvOutletName = findViewById(R.id.tvOutletName);
            tvOutletName.setText(CustomerSession.getCustomerName());

            listView = findViewById(R.id.listView_PrevTrn);
            // The list must be filled before the click listener is attached, since the listener
            // reads orderList by row position.
            loadPreviousTransactions();
            setupItemClickListener();
            // Item 117 is in the toolbar for both route types, so the held-order check can always
            // find it.
            updateHeldOrderButton();
            HeldOrderDao.createHeldOrderTable(this);
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FileLogger.writeLog("onKeyDown", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Back and right swipe both close the screen with no prompt, unlike the payment
            // screen.
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onSwipeRight()
    {
        finish();
    }


    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try
        {
            switch (item.getItemId()) {
                case 117:
                    showHeldOrderDialog();
                    break;
                case 129:
                    onNewOrderClicked();
                    break;
                default:
                    return false;
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("onToolBarMenuItemSelected", e, getClass().getSimpleName());
        }

        // Returns true even when a handler threw, because the error is logged and the item still
        // counts as handled.
        return true;
    }

    public void btnCollapseExpand(View view) {
        try {
            FileLogger.writeLog("btnCollapseExpand", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");

            LinearLayout linOutletName = findViewById(R.id.linOutletName);

            // Toggles the outlet-name panel between shown and gone; any other visibility state
            // becomes gone.
            if (linOutletName.getVisibility() == View.GONE)
                linOutletName.setVisibility(View.VISIBLE);
            else
                linOutletName.setVisibility(View.GONE);
        } catch (Exception e) {
            FileLogger.logException("btnCollapseExpand", e, getClass().getSimpleName());
        }
    }

    public void showHeldOrderDialog()
    {
        try
        {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.MenuBtnText_Invoice))
                    .setMessage(getString(R.string.Msg_AcceptOrDiscardHeldInvoice))
                    .setPositiveButton(getString(R.string.Msg_Accept), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FileLogger.writeLog("Accept held Invoice clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            FileLogger.writeLog("btnHeldOrder", getClass().getSimpleName(), Log.VERBOSE, "NAV");
                            startOrderWithType(1);
                        }
                    })
                    .setNegativeButton(getString(R.string.Msg_Discard), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FileLogger.writeLog("Discard held Invoice clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                            // Held orders of type 2 are deleted before a fresh order of type 0 is
                            // started, so the discarded order cannot be offered again.
                            HeldOrderDao.deleteHeldOrder(PresoldOrder.this, 2);
                            startOrderWithType(0);
                        }
                    }).show();
        }

        catch (Exception e){
            FileLogger.logException("btnHeldOrder", e, getClass().getSimpleName());
        }
    }

    public void onNewOrderClicked()
    {
        try
        {
            FileLogger.writeLog("btnOrder", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
            startOrderWithType(0);
        }
        catch (Exception e)
        {
            FileLogger.logException("btnOrder", e, getClass().getSimpleName());
        }
    }

    /**
     * The held-order item is shown only when at least one held order of type 2 exists; otherwise
     * it is hidden.
     */
    public final void updateHeldOrderButton() {
        try {
            /* Create held order table */
            HeldOrderDao.createHeldOrderTable(this);

            // check for held order
            if (HeldOrderDao.getHeldOrderCount(this, 2) > 0L) {
                ((Toolbar) findViewById(R.id.toolbar_footer)).getMenu().findItem(117).setVisible(true);
            } else {
                ((Toolbar) findViewById(R.id.toolbar_footer)).getMenu().findItem(117).setVisible(false);
            }
        } catch (Exception e) {
            FileLogger.logException("checkForHeldOrder", e, getClass().getSimpleName());
        }
    }

    public final void loadPreviousTransactions() {
        try {
            // Rows are numbered from 1, so the third order read gets "3" in the Sr column.
            int row = 0;

            // These names serve both as the map keys for each row and as the column names given to
            // the adapter.
            String[] currentColumnNames = new String[]
                    { "Sr", "DocumentNo", "TrnDate", "PreSoldOrderNumber", "PreSoldOrderPrefix", "PaymentType" };
            String documentNo;

            Cursor cursor = PresoldOrderData.getPresoldOrders(this);

            // When the cursor is null, no adapter is set and the list stays empty.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    row = 1;
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The document number is shown as prefix, dash, number; for example,
                        // prefix P and number 17 give P-17.
                        documentNo = cursor.getString(cursor.getColumnIndex("PreSoldOrderPrefix")) + "-"
                                + cursor.getString(cursor.getColumnIndex("PreSoldOrderNumber"));
                        // The OrderDate column is reformatted with the app's date format and
                        // stored under the TrnDate key.
                        String strOrderDate = cursor.getString(cursor.getColumnIndex("OrderDate"));

                        map.put(currentColumnNames[0], String.valueOf(row));
                        map.put(currentColumnNames[1], documentNo);
                        map.put(currentColumnNames[2],
                                AppUtils.getFormattedDate(strOrderDate, AppStartup.getDateFormat()));
                        map.put(currentColumnNames[3], cursor.getString(cursor.getColumnIndex("PreSoldOrderNumber")));
                        map.put(currentColumnNames[4], cursor.getString(cursor.getColumnIndex("PreSoldOrderPrefix")));
                        map.put(currentColumnNames[5], cursor.getString(cursor.getColumnIndex("PaymentType")));

                        // Rows are appended to orderList without clearing it first, so each call
                        // adds a full copy of the cursor rows.
                        orderList.add(map);
                        row++;

                    } while (cursor.moveToNext());
                }

                // The cursor is closed before the adapter is built, which is possible because
                // every value was already copied into orderList.
                cursor.close();

                ListViewAdapter adapter = new ListViewAdapter(this, R.layout.common_listview, currentColumnNames,
                        orderList, columnWeights, 4, -1);

                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            FileLogger.logException("loadPreviousTransactionData", e, getClass().getSimpleName());
        }
    }

    public final void setupItemClickListener() {
        try {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The row position indexes orderList directly, matching the adapter's
                        // order. The order number is parsed to an integer, and the prefix string
                        // is passed to setAppliedPromotionIds.
                        InvoiceWriter.setDocumentNumber(
                                AppUtils.convertStringToInteger(orderList.get(position).get("PreSoldOrderNumber")));
                        InvoiceWriter.setAppliedPromotionIds(orderList.get(position).get("PreSoldOrderPrefix"));

                        // Despite the variable name, this holds the row's prefix-number document
                        // string, which is sent as PrevTransactionKey.
                        String transactionAmount = orderList.get(position).get("DocumentNo");
                        String orderPaymentType = orderList.get(position).get("PaymentType");
                        Intent intInvoiceSales;

                        // The same route param that selects the screen in startOrderWithType
                        // chooses between the V2 and original invoice sales screens.
                        if (RouteConfig.getParamInt330() == 1)
                            intInvoiceSales = new Intent(PresoldOrder.this, InvoiceSalesV2.class);
                        else
                            intInvoiceSales = new Intent(PresoldOrder.this, InvoiceSales.class);

                        // Pass order type
                        intInvoiceSales.putExtra("OrderType", 2);
                        // Invoice previous transaction
                        intInvoiceSales.putExtra("PrevTransactionKey", transactionAmount);
                        // Integer.valueOf throws NumberFormatException when the PaymentType is
                        // null or not numeric. In that case the exception is logged and no invoice
                        // screen opens.
                        intInvoiceSales.putExtra("PreOrderPaymentType", Integer.valueOf(orderPaymentType));

                        // Launch Pending Intent
                        CommonMethodsV2.launchPendingIntent(PresoldOrder.this, intInvoiceSales, 0);
                        // This screen closes once the invoice screen has been requested.
                        finish();
                    } catch (Exception e) {
                        FileLogger.logException("setPreviousTransactionListener", e, getClass().getSimpleName());
                    }
                }
            });
        } catch (Exception e) {
            FileLogger.logException("setPreviousTransactionListener", e, getClass().getSimpleName());
        }
    }

    /**
     * Start the invoice sales activity with passed order type / action to take.
     *
     * @param orderType order type passed to the invoice sales activity
     */
    public final void startOrderWithType(int orderType) {
        try {
            // The transaction description is set to today's date in year-month-day form, and the
            // payment remarks to the current customer code, before the order screen starts.
            InvoiceWriter.setTransactionDescription(AppUtils.formatCurrentDate("yyyy-MM-dd"));
            InvoiceWriter.setPaymentRemarks(CustomerSession.getCustomerCode());

            // Start Invoice Sales activity
            Intent intInvoiceSales;

            if (RouteConfig.getParamInt330() == 1) {
                intInvoiceSales = new Intent(PresoldOrder.this, InvoiceSalesV2.class);
            } else {
                intInvoiceSales = new Intent(PresoldOrder.this, InvoiceSales.class);
            }

            // Callers pass 0 for a new order and 1 for an accepted held order; the row click path
            // uses 2 separately.
            intInvoiceSales.putExtra("OrderType", orderType);
            CommonMethodsV2.launchPendingIntent(PresoldOrder.this, intInvoiceSales, 0);
            finish();
        } catch (Exception e) {
            FileLogger.logException("startOrderTakingActivity", e, getClass().getSimpleName());
        }
    }
}
