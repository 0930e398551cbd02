/*
 * Runs the payment step of an invoice: it shows the invoice number, the balance due, the credit
 * still available and running totals per payment kind, and it launches the cash, cheque, MMT and
 * MQR collection screens. Collection screens opened with request code 1 add entries to the shared
 * CollectionsV2.paymentEntries list. When they return, refreshPaymentAmounts re-sums that list
 * into the static amount fields. The done item opens CollectionSummaryV1 with request code 3, and
 * a successful return from it closes this screen. initialize must run before any collection screen
 * opens, because it clears the shared list and the totals.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RtDocumentCache;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.customer.InvoiceWriter;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.MMTCollection;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

/**
 * Entry kinds used here are 1 cash, 2 cheque, 3 MMT and 4 MQR, which matches both the menu item
 * ids and the sums in refreshPaymentAmounts.
 */
public class PayInvoice extends XnappBaseActivity {

    /**
     * These amounts are static, so they are shared across instances and outlive the activity.
     * initialize and refreshPaymentAmounts overwrite them before use. Every launched screen gets
     * the remaining balance as invoiceAmount minus the four payment totals.
     */
    public static double invoiceAmount, cashAmount, chequeAmount, mmtAmount, mqrAmount;
    public TextView chequePaymentView, cashPaymentView, mmtPaymentView, mqrPaymentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collections_invoice);
        FileLogger.writeLog("PayInvoice", this.getClass().getSimpleName(), Log.INFO, "NAV");

        // Toolbar item 103 and R.id.item_done are requested here; the done item is routed to
        // openSummary in onCustomMenuItemClick.
        setupToolbars(true, true, true, false, false,
                new int[]{103, R.id.item_done}, new int[0],
                getString(R.string.LblText_PayInvoice));

        try {
            // If initialize throws, the error is only logged and the screen stays open with
            // whatever views were already filled.
            initialize();
        } catch (Exception e)
        {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try
        {
            // Request code 3 comes from openSummary; a successful summary closes this payment
            // screen too.
            if(requestCode == 3 && resultCode == RESULT_OK)
            {
                finish();
            }

            else if(requestCode == 1 && resultCode == RESULT_OK)
            {
                // Request code 1 comes from every collection screen, so any successful collection
                // triggers a full re-sum of the payment entries. Results with other codes, or
                // results that are not RESULT_OK, are ignored.
                refreshPaymentAmounts();
            }

        } catch (Exception e)
        {
            FileLogger.logException("onActivityResult", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Check if the key event was the Back button
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Back is routed through the cancel prompt instead of closing straight away, because
            // leaving also resets the invoice state. Only the first event of a held key (repeat
            // count 0) opens the dialog.
            showCancelDialog();
            return true;
        }

        // Other keys are reported as not handled, and the superclass is not called for them here.
        return false;
    }

    @Override
    public void onSwipeRight() {
        // A right swipe leads to the same cancel prompt as the back key.
        showCancelDialog();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try
        {
            switch (item.getItemId())
            {
                // Ids 1 to 4 are the one-click menu items added in populateOneClickMenu.
                case 1:
                    onCashClicked();
                    break;
                case 2:
                    onChequeClicked();
                    break;
                case 3:
                    openMMTCollection();
                    break;
                case 4:
                    openMQRCollection();
                    break;
                case R.id.item_done:
                    openSummary();
                    break;
                default:
                    return false;
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
        // Returns true even when a handler threw, because the exception is logged and the item
        // still counts as handled.
        return true;
    }

    @Override
    public void populateOneClickMenu(Menu menu)
    {
        try
        {
            // The menu is rebuilt from scratch each time, so the removals below start from all
            // three base items.
            menu.clear();

            try
            {
                menu.add(1, 1, 0, R.string.TitleText_CashCollection);
                menu.add(1, 2,1,  R.string.TitleText_ChequeCollection);
                menu.add(1, 3,2,  R.string.TitleText_MMTCollection);
                menu.findItem(1).setIcon(R.drawable.action_cash);
                menu.findItem(2).setIcon(R.drawable.action_cheque);
                menu.findItem(3).setIcon(R.drawable.action_mmt_collection);

                // A customer payment type of 0 hides cheque collection.
                if(CustomerSession.getPaymentType() == 0)
                    menu.removeItem(2);

                // When both customer params are 1, cash and cheque are both hidden, whatever the
                // payment type.
                if(CustomerSession.getParam131() == 1 && CustomerSession.getParam169() == 1)
                {
                    menu.removeItem(2);
                    menu.removeItem(1);
                }

                if(AppSettings.mmtCollectionEnabled == 0)
                {
                    menu.removeItem(3);
                }

                if(CreditMode.getBankCreditEnabled() == 1)
                {
                    // The MQR item is only added when bank credit is enabled. It reuses the MMT
                    // icon and is handled by openMQRCollection.
                    menu.add(1, 4, 3, R.string.TitleText_MQRCollection);
                    menu.findItem(4).setIcon(R.drawable.action_mmt_collection);
                }

                if(menu.hasVisibleItems() == false)
                {
                    // If every item was removed (for example cash and cheque hidden and MMT
                    // disabled), the one-click entry is removed from the footer toolbar.
                    footerToolbar.getMenu().removeItem(R.id.item_one_click);
                }

            } catch (Exception e)
            {
                FileLogger.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    public final void openChequeCollection()
    {
        // Blocked when a cash entry exists and only one payment mode is allowed
        if(!isPaymentModeUsed(1)) {
            Intent intentChequeCollection = new Intent(PayInvoice.this, ChequeCollectionInvoice.class);
            intentChequeCollection.putExtra("ChequeEditState", 0);
            // Remaining balance example: invoice 500, cash 200, cheque 100, MMT 0, MQR 0 gives
            // 200. ChequeEditState 0 is passed on to the cheque screen.
            intentChequeCollection.putExtra("TotalBalanceAmount", (invoiceAmount - cashAmount - chequeAmount - mmtAmount - mqrAmount));
            CommonMethodsV2.launchPendingIntent(this, intentChequeCollection, 1);
        }
    }

    public final void openMMTCollection()
    {
        Intent intDetails = new Intent(this, MMTCollection.class);
        // Same MMTCollection screen as MQR, but no payment type code is passed here.
        intDetails.putExtra("TotalBalanceAmount", (invoiceAmount - cashAmount - chequeAmount - mmtAmount - mqrAmount));
        CommonMethodsV2.launchPendingIntent(PayInvoice.this, intDetails, 1);
    }

    public final void openMQRCollection()
    {
        Intent intDetails = new Intent(this, MMTCollection.class);
        // Code 4 under CollectionsV2.paymentTypeCodeKey is what makes the MMTCollection screen act
        // as the MQR entry.
        intDetails.putExtra(CollectionsV2.paymentTypeCodeKey, 4);
        intDetails.putExtra("TotalBalanceAmount", (invoiceAmount - cashAmount - chequeAmount - mmtAmount - mqrAmount));
        CommonMethodsV2.launchPendingIntent(PayInvoice.this, intDetails, 1);
    }

    public final boolean isPaymentModeUsed(int kind)
    {
        boolean status = false;
        // The check only applies when singlePaymentMode is 1; otherwise it always returns false.
        // Callers pass the opposite kind, so cheque is blocked by an existing cash entry and cash
        // by an existing cheque entry.
        if(AppSettings.singlePaymentMode == 1)
            for(int j = 0; j < CollectionsV2.paymentEntries.size(); j++) {
                if (CollectionsV2.paymentEntries.get(j).getKind() == kind)
                {
                    // The toast is shown from inside the loop, once for each matching entry.
                    Toast.makeText(this, getString(R.string.Msg_OneModeOfPayment), Toast.LENGTH_SHORT).show();
                    status = true;
                }
            }

        return status;
    }

    public void onCashClicked() {
        try {
            openCashCollection();
        } catch (Exception e) {
            FileLogger.logException("btncash", e, getClass().getSimpleName());
        }
    }

    public void onChequeClicked() {
        try {
            openChequeCollection();
        } catch (Exception e) {
            FileLogger.logException("btncheque", e, getClass().getSimpleName());
        }
    }

    public void openSummary() {
        try {
            // Whatever payment-type extra this screen was started with is forwarded unchanged to
            // the summary; it defaults to 0 when absent.
            int BackViewId = getIntent().getIntExtra(CollectionSummaryV1.paymentTypeExtra, 0);
            // Sets the global debugMode flag on XnappPreSalesMain each time the summary is opened.
            XnappPreSalesMain.debugMode = true;

            Intent intentDetail = new Intent(PayInvoice.this, CollectionSummaryV1.class);
            intentDetail.putExtra(CollectionSummaryV1.invoiceExtra, true);
            intentDetail.putExtra(CollectionSummaryV1.invoiceAmountExtra, invoiceAmount);
            intentDetail.putExtra(CollectionSummaryV1.paymentTypeExtra, BackViewId);

            // Request code 3 is what onActivityResult checks in order to close this screen after
            // the summary.
            CommonMethodsV2.launchPendingIntent(PayInvoice.this, intentDetail, 3);
        } catch (Exception e) {
            FileLogger.logException("btnAdd", e, getClass().getSimpleName());
        }
    }

    public final void openCashCollection() {
        // Blocked when a cheque entry exists and only one payment mode is allowed
        if(!isPaymentModeUsed(2)) {
            Intent intDetails = new Intent(this, CashCollectionInvoice.class);
            intDetails.putExtra("TotalBalanceAmount", (invoiceAmount - cashAmount - chequeAmount - mmtAmount - mqrAmount));
            // CCDId 0 is passed on to the cash collection screen.
            intDetails.putExtra("CCDId", 0);
            CommonMethodsV2.launchPendingIntent(PayInvoice.this, intDetails, 1);
        }
    }

    public final void initialize() {
        try
        {
            // Totals and the shared entry list are cleared, so entries left from an earlier
            // invoice are not counted in this one.
            cashAmount = 0;
            chequeAmount = 0;
            mmtAmount = 0;
            mqrAmount = 0;
            CollectionsV2.paymentEntries = new ArrayList<>();

            final TextView invoiceNo = findViewById(R.id.txtDocumentNo);
            final TextView invoiceAmountView = findViewById(R.id.txtInvAmount);
            cashPaymentView = findViewById(R.id.txtCashPayment);
            mmtPaymentView = findViewById(R.id.txtMMTPayment);
            mqrPaymentView = findViewById(R.id.txtMQRPayment);
            chequePaymentView = findViewById(R.id.txtChequePayment);

            final TextView txtCustCrDueAmount = findViewById(R.id.txtCustomerCrBalance);
            final TextView txtSalesMenCrDueAmount = findViewById(R.id.txtSalesManCrBalance);

            // Shows the next invoice number, not the last one used. For example, a stored number
            // of 41 with prefix P displays as P-42.
            invoiceNo.setText(RtDocumentCache.getInvoicePrefix() + "-" + (RtDocumentCache.getInvoiceNumber() + 1));
            invoiceAmount = AppUtils.roundDecimal(InvoiceWriter.getBalanceDue(), AppStartup.getSequenceLength());
            // The display value is scaled. With invoiceAmount 120 and scaleFactor 2, it shows 240
            // when autoSync is true and 60 when it is false. The stored invoiceAmount stays
            // unscaled.
            invoiceAmountView.setText(String.valueOf(XnappPreSalesMain.autoSync ? invoiceAmount * XnappPreSalesMain.scaleFactor : invoiceAmount / XnappPreSalesMain.scaleFactor));
            cashPaymentView.setText("0");
            chequePaymentView.setText("0");
            mmtPaymentView.setText("0");
            mqrPaymentView.setText("0");

            // The MMT and MQR rows are made visible under the same settings that control their
            // menu items.
            if(AppSettings.mmtCollectionEnabled == 1)
                findViewById(R.id.llMMT).setVisibility(View.VISIBLE);

            if(CreditMode.getBankCreditEnabled() == 1)
                findViewById(R.id.llMQR).setVisibility(View.VISIBLE);

            double CustomerDueAmount = 0;

            // Customer credit headroom is clamped at zero. With limit 1000 and balance due 1200 it
            // shows 0; with balance due 400 it shows 600.
            if (DbCreditControl.getCustomerBalanceDue() > DbCreditControl.getCreditLimit()) {
                CustomerDueAmount = 0.0;
            } else {
                CustomerDueAmount = DbCreditControl.getCreditLimit() - DbCreditControl.getCustomerBalanceDue();
            }

            txtCustCrDueAmount.setText(AppUtils.formatDouble(AppUtils.roundDecimal(CustomerDueAmount, AppStartup.getSequenceLength())));
            // Salesman headroom is the route credit limit minus the used route credit, and it is
            // not clamped, so it can display a negative value.
            txtSalesMenCrDueAmount.setText(AppUtils.formatDouble(AppUtils.roundDecimal((RouteConfig.getCreditLimit() - RouteConfig.getUsedRouteCredit()), AppStartup.getSequenceLength())));

            loadDenominations();
        } catch (Exception e) {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }

    public final void showCancelDialog() {
        try
        {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Msg_Prompt))
                    .setMessage(getString(R.string.Msg_DoUWantCancelInvoice))
                    .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FileLogger.writeLog("Cancel Invoice - Yes clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            // Disabling the Yes button stops a second tap from running resetState
                            // again. resetState must run before finish so the abandoned invoice
                            // state is cleared.
                            InvoiceWriter.resetState();
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.Msg_No), null).show();
        } catch (Exception e) {
            FileLogger.logException("setBackView", e, getClass().getSimpleName());
        }
    }

    public final void refreshPaymentAmounts() {
        try
        {
            cashAmount = 0;
            chequeAmount = 0;
            mmtAmount = 0;
            mqrAmount = 0;

            // Each entry is summed into the total for its kind; entries of any other kind are
            // ignored. For example, entries cash 50, cheque 30 and cash 20 give cash 70 and cheque
            // 30.
            for(int j = 0; j < CollectionsV2.paymentEntries.size(); j++)
            {
                CollectionsV2.PaymentEntry entry = CollectionsV2.paymentEntries.get(j);
                if(entry.getKind() == 1)
                    cashAmount = cashAmount + entry.getAmount();

                if (entry.getKind() == 2)
                    chequeAmount = chequeAmount + entry.getAmount();

                if (entry.getKind() == 3)
                    mmtAmount = mmtAmount + entry.getAmount();

                if (entry.getKind() == 4)
                    mqrAmount = mqrAmount + entry.getAmount();
            }

            // Cash and cheque are shown through getRoundedValue and formatDouble. MMT and MQR use
            // formatNumber with the same precision. All four apply the same autoSync scaling as
            // the invoice amount.
            cashPaymentView.setText(AppUtils.formatDouble(AppUtils.getRoundedValue(XnappPreSalesMain.autoSync ? cashAmount * XnappPreSalesMain.scaleFactor : cashAmount / XnappPreSalesMain.scaleFactor, AppStartup.getSequenceLength())));
            chequePaymentView.setText(AppUtils.formatDouble(AppUtils.getRoundedValue(XnappPreSalesMain.autoSync ? chequeAmount * XnappPreSalesMain.scaleFactor : chequeAmount / XnappPreSalesMain.scaleFactor, AppStartup.getSequenceLength())));

            mmtPaymentView.setText(AppUtils.formatNumber(XnappPreSalesMain.autoSync ? mmtAmount * XnappPreSalesMain.scaleFactor : mmtAmount / XnappPreSalesMain.scaleFactor, AppStartup.getSequenceLength()));
            mqrPaymentView.setText(AppUtils.formatNumber(XnappPreSalesMain.autoSync ? mqrAmount * XnappPreSalesMain.scaleFactor : mqrAmount / XnappPreSalesMain.scaleFactor, AppStartup.getSequenceLength()));
        } catch (Exception e) {
            FileLogger.logException("setCashChqAmount", e, getClass().getSimpleName());
        }
    }

    public final void loadDenominations() {
        try {
            CollectionsV2.denominations = LocationConfig.getDenominations();
            // The count and amount arrays are sized to the location's denominations.
            CollectionsV2.denominationCounts = new int[CollectionsV2.denominations.length];
            CollectionsV2.denominationAmounts = new double[CollectionsV2.denominations.length];

            for (int index = 0; index < CollectionsV2.denominations.length; index++) {
                // Values are copied index by index from AppConstants, whose arrays must be at
                // least as long as the denomination list. Otherwise the copy stops at the first
                // bad index and the exception is only logged.
                CollectionsV2.denominationCounts[index] = AppConstants.denominationCounts[index];
                CollectionsV2.denominationAmounts[index] = AppConstants.denominationAmounts[index];
            }
        } catch (Exception e) {
            FileLogger.logException("setDenomination", e, getClass().getSimpleName());
        }
    }
}
