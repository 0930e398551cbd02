/*
 * Runs the collections screen: pending documents are read once from a CollectionPosting cursor
 * into the static invoices list, shown through InvoiceListAdapter, and marked for payment by
 * tapping rows or typing amounts on the inherited keypad. Menu items open cash, cheque or MMT
 * collection screens and pass them running totals. Their results come back to onActivityResult,
 * which spreads the total of the static payments list over the selected rows, or over every row in
 * order in FIFO mode. RouteConfig.getParamByte201() picks the entry style, and getParamByte270()
 * governs payment with no rows selected. A confirmed summary launch with request code 3 ends the
 * screen.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.RouteConfig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.database.CollectionPosting;
import com.evdenor.xnappsales.ulph.R;

import app.report2.OpenItemListPrinter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.printing.PrintAdapter;

import app.ui.BluetoothConnector;
import app.ui.ThrottledDialogClickListener;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.ToastMessage;

/**
 * Extends CustomKeypad and uses its keypadLayout, headerToolbar, footerToolbar, setKeypadText and
 * keypad callbacks. Most state is public. The row lists, payments, denominations, scrollPosition
 * and both mode flags are static, so they outlive any one instance until initializeViews recreates
 * them or closeScreen sets the lists to null.
 */
@SuppressLint("Registered")
public class Collections extends CustomKeypad   {
    //region Variables

    public boolean allChecked=false;
    /**
     * Last search query. An empty value means no filter, and filterInvoices then binds the full
     * invoices list instead of filteredInvoices.
     */
    public CharSequence filterText = "";
    /**
     * Filled by setDenominations from LocationConfig. clearEntriesOnDeselect sets all three arrays
     * to null and rebuilds them, and the two arrays below are always created with this array's
     * length.
     */
    public static double[] denominations;
    public static int[] denominationQuantities;
    public static double[] denominationAmounts;
    public TextView balanceText;
    /**
     * Replaced by a brand-new adapter on every bindAdapter call, so code should read this field
     * each time rather than keep an older reference.
     */
    public InvoiceListAdapter invoiceAdapter;
    public ListView listView;
    /**
     * Sent as the CCDId extra to the cash and MMT screens. Nothing in this class changes it from
     * 0.
     */
    public int ccdId = 0;
    /**
     * Master list of every pending row. filterInvoices copies references from it, so
     * filteredInvoices holds these same objects. closeScreen sets it to null, and initializeViews
     * creates a fresh list on the next launch.
     */
    public static ArrayList<InvoiceEntry> invoices;
    /**
     * Opened in initializeViews and closed by loadInvoiceData after a single pass, so reading the
     * rows again needs a new cursor.
     */
    public Cursor invoiceCursor;
    /**
     * Collected payment entries. They are summed by the apply methods, checked by
     * hasPartialPayments and isPaymentModeConflict, and cleared on every keypad value change and
     * after any confirmed reset.
     */
    public static ArrayList<PaymentEntry> payments;
    /**
     * Gate for toggleSelectAll: select-all only reacts while this is true. The reset and
     * allocation loops end by setting it true again.
     */
    public boolean balanceValid;
    /**
     * True when payment is taken without choosing rows. chooseAccountPaymentMode sets it from the
     * dialog, and the open*Collection methods derive it from a zero selection count in modes 0 and
     * 2. onActivityResult clears it once no partial payment remains.
     */
    public static boolean onAccount=false;
    /**
     * True when payment is spread over all rows in list order. It makes onActivityResult call
     * applyCollectionsOnInvoicesAlternate and makes getTotalBalanceAmount sum every row.
     */
    public static boolean fifoMode = false;
    public TextView paidText;
    /**
     * Stored by scrollToPosition from the first visible row, then moved one step in the direction
     * of the last arrow press.
     */
    public static int scrollPosition = -1; // Track the scroll position
    /**
     * Both are positions in displayedInvoices, and -1 means none. keypadIndex2 is the row the
     * keypad writes to, which getView draws bold. pendingIndex is the row whose typed amount still
     * has to pass through calculateBalance before the keypad moves or closes.
     */
    public int pendingIndex = -1, keypadIndex2 = -1;
    /**
     * Set by the keypad arrow handlers just before scrollToPosition, which reads them to step
     * scrollPosition and then clears both.
     */
    public boolean movingDown = false, movingUp = false;
    /**
     * The list the current adapter shows. The adapter constructor assigns it, so it refers either
     * to invoices or to filteredInvoices, and every row position, keypadIndex2 and pendingIndex
     * index into it.
     */
    public ArrayList<InvoiceEntry> displayedInvoices = new ArrayList<>();
    /**
     * A non-empty list means filtered mode. Every selection, reset and allocation method tests
     * size() > 0, not filterText, to decide whether a position refers to this list or to invoices.
     */
    public ArrayList<InvoiceEntry> filteredInvoices;//Get Filtered Data i.e. Binding data to list view
    //endregion Variables
  
  
    //region onCreate

	@Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When checkAndMarkActivityLoaded returns true, this launch finishes at once.
            // onDestroy calls clearActivityLoaded for the same activity, so the two calls must
            // stay paired.
            if(AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.collectionsv1);

            // Header item 131 is the select-all toggle that onCustomMenuItemClick sends to
            // toggleSelectAll, and R.id.item_next opens the summary confirmation. initializeViews
            // later hides item 131 unless getParamByte201() is 0.
            setupToolbars(true, true, true, true, true,
                    new int[]{103, R.id.item_next},
                    new int[]{131, 102}, getString(R.string.LblText_Collection));

            // initializeViews must run first. It creates the lists and opens the cursor that
            // loadInvoiceData reads, fills and closes.
            initializeViews();

            loadInvoiceData();

            super.maxLength = 10;
            // At start nothing is selected and both mode flags are false, so getTotalBalanceAmount
            // sums only selected rows. The label therefore shows zero formatted by formatDouble,
            // and the paid label starts at 0 as well.
            balanceText.setText(getString(R.string.LblText_Bal) + " : " + AppUtils.formatDouble(getTotalBalanceAmount()));
            paidText.setText(getString(R.string.LblText_Paid));
            paidText.append(": 0");

            // A row tap does one of three things, depending on the configured entry mode and the
            // on-account state. In mode 2 the tap picks a keypad target, in the allowed selection
            // cases it toggles a tick, and otherwise it forces the tick off with a message.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    InvoiceEntry currentInvoice;

                    // Mode 2: the tapped row becomes the keypad target. Any earlier pending row is
                    // first committed through calculateBalance, so switching rows applies the
                    // amount already typed. The keypad display restarts at 0, and the new row is
                    // drawn bold and scrolled to the top.
                    if (RouteConfig.getParamByte201() == 2) {
                        // Show keypad and update pendingIndex
                        keypadLayout.setVisibility(View.VISIBLE);
                        footerToolbar.setVisibility(View.GONE);
                        // Recalculate the previously edited entry
                        if (pendingIndex!=-1) {
                            currentInvoice = displayedInvoices.get(pendingIndex);
                            calculateBalance(currentInvoice);
                        }
                        setKeypadText("0");
                        keypadIndex2=position;
                        pendingIndex = position;
                        displayedInvoices.get(position).setTextStyle(Typeface.BOLD);
                        scrollToPosition(position);
                        invoiceAdapter.notifyDataSetChanged();
                    } else if ((RouteConfig.getParamByte270() == 0 && RouteConfig.getParamByte201() == 0) || (!onAccount && RouteConfig.getParamByte201() == 0)) {
                        boolean shouldUncheck = false;

                        if (filteredInvoices.size() > 0) {
                            shouldUncheck = filteredInvoices.get(position).isSelected();
                        } else {
                            shouldUncheck = invoices.get(position).isSelected();
                        }

                        if (shouldUncheck) {
                            // Unticking goes through unselectInvoice, which asks before discarding
                            // collected payments. Ticking never asks and simply marks the row.
                            unselectInvoice(true, position);
                        } else {
                            setInvoiceChecked(position, true, null);
                        }

                        invoiceAdapter.notifyDataSetChanged();
                    } else {
                        // Selection is not allowed in on-account or FIFO mode
                        setInvoiceChecked(position, false, null);
                        // Every other combination forces the row unticked. The on-account message
                        // appears whenever onAccount is set; otherwise the FIFO message appears in
                        // mode 1, and any other mode shows no message.
                        if (onAccount)
                            ToastMessage.create(Collections.this, getString(R.string.Msg_OnAccount), ToastMessage.created).show();
                        else if (RouteConfig.getParamByte201() == 1)
                            ToastMessage.create(Collections.this, getString(R.string.Msg_FIFO), ToastMessage.created).show();
                    }
                }
            });

        } catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Removes the mark set by checkAndMarkActivityLoaded in onCreate before the superclass
        // tears the activity down.
        AppUtils.clearActivityLoaded(this, "Collections - onDestroy");
        super.onDestroy();
    }

    //region Initialize
    public final void initializeViews() {
        try {
            // The static flags and lists survive from any earlier instance. Each creation
            // therefore starts with no payment mode, empty lists and balanceValid set.
            fifoMode = false;
            onAccount = false;
            balanceValid=true;
            invoices = new ArrayList<>();
            payments = new ArrayList<>();
            filteredInvoices=new ArrayList<>();
            balanceText = findViewById(R.id.tvBalance);
            paidText = findViewById(R.id.tvPaidFooter);
            keypadLayout=findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);


            // Select-all is offered only in mode 0, which matches toggleSelectAll acting only when
            // getParamByte201() is 0.
            if(RouteConfig.getParamByte201()==0) {
                headerToolbar.getMenu().findItem(131).setVisible(true);
            } else {
                headerToolbar.getMenu().findItem(131).setVisible(false);
            }

            listView = findViewById(R.id.list);
            CollectionPosting collectionPosting = new CollectionPosting(this);
            // CollectionPosting's static invoice type is set to AllInvoices before
            // getPendingInvoices is called with an empty argument. The resulting cursor is read
            // once by loadInvoiceData.
            CollectionPosting.setInvoiceType(CollectionPosting.PendingInvoiceType.AllInvoices);
            invoiceCursor = collectionPosting.getPendingInvoices("");
            // Denominations are built here so the arrays exist before any collection screen opens.
            // clearEntriesOnDeselect rebuilds them later.
            setDenominations();
        } catch (Exception e) {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }
    //endregion Initialize

    //region LoadData
    public final void loadInvoiceData() {
        try {
            // Clearing first lets a repeat call rebuild the list rather than append to it. A null
            // cursor leaves the list empty, and the empty list is still bound so the view shows no
            // rows.
            invoices.clear();
            if (invoiceCursor != null) {

                if (invoiceCursor.moveToFirst()) {
                    do {

                        InvoiceEntry newInvoiceEntry = new InvoiceEntry();

                        newInvoiceEntry.setCustomerId(invoiceCursor.getInt(invoiceCursor.getColumnIndex("CustomerID")));
                        newInvoiceEntry.setInvoiceNumber(invoiceCursor.getInt(invoiceCursor.getColumnIndex("InvoiceNumber")));
                        newInvoiceEntry.setInvoicePrefix(invoiceCursor.getString(invoiceCursor.getColumnIndex("InvoicePrefix")));
                        newInvoiceEntry.setInvoiceDate(invoiceCursor.getString(invoiceCursor.getColumnIndex("InvoiceDate")));
                        newInvoiceEntry.setTotalInvoiceAmount(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("TotalInvoiceAmount")));
                        // balanceAmount and outstandingBalance both come from BalanceAmount.
                        // balanceAmount is the displayed figure that allocation overwrites, while
                        // outstandingBalance stays fixed as the cap and base for keypad entries.
                        // amountDue comes from the separate AmountBal column, and allocation and
                        // the reset methods work from it.
                        newInvoiceEntry.setBalanceAmount(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("BalanceAmount")));
                        newInvoiceEntry.setOutstandingBalance(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("BalanceAmount")));

                        newInvoiceEntry.setPaidTotal(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("PaidAmount")));
                        newInvoiceEntry.setPaidAmount(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("PaidAmount")));

                        newInvoiceEntry.setAlreadyPaid(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("AlreadyPaid")));
                        newInvoiceEntry.setAmountPaid(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("AmountPaid")));
                        newInvoiceEntry.setSapNumber(invoiceCursor.getString(invoiceCursor.getColumnIndex("SAPNo")));
                        newInvoiceEntry.setDivisionId(invoiceCursor.getInt(invoiceCursor.getColumnIndex("DivisionID")));
                        newInvoiceEntry.setLoyaltyPoints(invoiceCursor.getInt(invoiceCursor.getColumnIndex("LoyaltyPoints")));
                        newInvoiceEntry.setAmountDue(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("AmountBal")));

                        // Keypad fields start at text "0", amount 0 and normal style. This is the
                        // same state calculateBalance restores when a zero amount is committed.
                        newInvoiceEntry.setEnteredText("0");
                        newInvoiceEntry.setEnteredAmount(0);
                        newInvoiceEntry.setTextStyle(Typeface.NORMAL);

                        // getColumnIndex returns -1 when a query lacks the column, so DueDate is
                        // optional. A missing due date becomes an empty string, which getView
                        // shows as a blank date.
                        int dueDateIndex = invoiceCursor.getColumnIndex("DueDate");
                        if (dueDateIndex != -1) {
                            newInvoiceEntry.setDueDate(invoiceCursor.getString(dueDateIndex));
                        } else {
                            newInvoiceEntry.setDueDate("");
                        }

                        int docTypeIndex = invoiceCursor.getColumnIndex("DocumentType");
                        if (docTypeIndex != -1) {
                            int docType = invoiceCursor.getInt(docTypeIndex);
                            newInvoiceEntry.setDocumentType(docType);
                            // Codes 0 and 2 share the invoice label, and any code outside 0 to 5
                            // gets an empty label. When the DocumentType column is absent,
                            // documentType stays 0 and the label is left unset.
                            if (docType == 1) {
                                newInvoiceEntry.setInvoiceType(getString(R.string.LblText_DocType_Payment));
                            } else if (docType == 0 || docType == 2) {
                                newInvoiceEntry.setInvoiceType(getString(R.string.LblText_DocType_Invoice));
                            } else if (docType == 3) {
                                newInvoiceEntry.setInvoiceType(getString(R.string.LblText_DocType_SalesReturn));
                            } else if (docType == 5) {
                                newInvoiceEntry.setInvoiceType(getString(R.string.LblText_DocType_CreditNotes));
                            } else if (docType == 4) {
                                newInvoiceEntry.setInvoiceType(getString(R.string.LblText_DocType_DebitNotes));
                            } else {
                                newInvoiceEntry.setInvoiceType("");
                            }
                        }
                        newInvoiceEntry.setSelected(false);

                        invoices.add(newInvoiceEntry);
                    }
                    while (invoiceCursor.moveToNext());
                }
                // The cursor is closed after its single pass. Loading the rows again needs a new
                // cursor from CollectionPosting, as initializeViews fetches.
                invoiceCursor.close();
            }
            // Binding the full list makes displayedInvoices refer to invoices, so later tap
            // positions index the master list directly.
            bindAdapter(invoices);
        } catch (Exception e) {
            FileLogger.logException("loadInvoiceData", e, getClass().getSimpleName());
        }
    }
    /**
     * Counts ticks over the full invoices list whatever the filter shows. The open*Collection
     * methods treat a count of zero as an on-account payment in modes 0 and 2.
     */
    public final int countSelectedInvoices() {
        int count = 0;

        for (int i = 0; i < invoices.size(); i++) {
            if (invoices.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }
    /**
     * Commits one row's keypad amount. Both values are rounded with getRoundedValue to
     * AppStartup.getSequenceLength(). Example: outstanding 250 and entered 100 give balance 150,
     * text 100 and a tick. Entered 300 exceeds 250, so nothing but the text style changes. Entered
     * 0 unticks the row and restores the balance to 250 with text 0.
     */
    public final void calculateBalance(InvoiceEntry invoiceEntry) {
        try {
            double enteredAmount = AppUtils.getRoundedValue(invoiceEntry.getEnteredAmount(), AppStartup.getSequenceLength());
            double balanceAmount = AppUtils.getRoundedValue(invoiceEntry.getOutstandingBalance(), AppStartup.getSequenceLength());

            if (enteredAmount != 0) {
                if (enteredAmount <= balanceAmount) {
                    invoiceEntry.setPaidTotal(invoiceEntry.getAlreadyPaid() + enteredAmount);
                    invoiceEntry.setBalanceAmount(balanceAmount - enteredAmount);
                    invoiceEntry.setEnteredText(AppUtils.truncateToConfiguredDecimals(enteredAmount));
                    invoiceEntry.setSelected(true);
                }
            } else {
                invoiceEntry.setSelected(false);
                invoiceEntry.setBalanceAmount(invoiceEntry.getOutstandingBalance());
                invoiceEntry.setEnteredText("0");
            }
            invoiceEntry.setTextStyle(Typeface.NORMAL);

            // The adapter is refreshed so the new balance, text and tick appear without rebinding
            // the list.
            invoiceAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            FileLogger.logException("setBalCalculation", e, getClass().getSimpleName());
        }
    }
    /**
     * position refers to filteredInvoices when it is non-empty, and otherwise to invoices. The
     * mirror search in invoices matches on invoice number plus prefix and stops at the first
     * match, so the master list keeps the same tick as the filtered row.
     */
    public final void setInvoiceChecked(int position, boolean isChecked, CompoundButton cb) {
        try {
            if (filteredInvoices.size() > 0) {
                filteredInvoices.get(position).setSelected(isChecked);
                for (int i = 0; i < invoices.size(); i++) {
                    if (filteredInvoices.get(position).getInvoiceNumber() == invoices.get(i).getInvoiceNumber() &&
                            filteredInvoices.get(position).getInvoicePrefix().equals(invoices.get(i).getInvoicePrefix())) {
                        invoices.get(i).setSelected(isChecked);
                        break;
                    }
                }
            } else {
                invoices.get(position).setSelected(isChecked);
            }
        } catch (Exception e) {
            FileLogger.logException("setCheckBoxData", e, getClass().getSimpleName());
        }
    }
    /**
     * A payment counts as partial when its amount is above zero and its remaining value differs
     * from that amount. Example: amount 100 with 40 remaining gives true; amount 100 with 100
     * remaining gives false; amount 0 is never counted. An empty list gives false.
     */
    public final boolean hasPartialPayments() {
        boolean hasPartialPayments = false;
        for (int i = 0; i < payments.size(); i++) {

            PaymentEntry paymentEntry = payments.get(i);

            if (paymentEntry.getRemaining() != paymentEntry.getAmount()) {

                if (paymentEntry.getAmount() > 0) {
                    hasPartialPayments = true;
                }
            }
        }

        return hasPartialPayments;
    }
    //endregion LoadData

    //region CashCollection
    public final void openCashCollection() {
        // openCashCollection passes 2, so an existing payment of type 2 blocks it when the check
        // is enabled.
        if (isPaymentModeConflict(2))
            return;

        // In modes 0 and 2 the on-account flag is recomputed from the ticks: no ticked rows means
        // an on-account payment. In mode 1 the flag set by chooseAccountPaymentMode is kept.
        // pendingIndex is dropped without committing a typed amount.
        if (RouteConfig.getParamByte201() == 0 || (RouteConfig.getParamByte201() == 2)) {
            pendingIndex = -1;
            onAccount = countSelectedInvoices() <= 0;
        }

        if (onAccount && RouteConfig.getParamByte270() == 1)
            ToastMessage.create(this, getString(R.string.Msg_OnAccount), ToastMessage.created).show();
        Intent cashObj = new Intent(this, CashCollection.class);
        // With getParamByte270() equal to 1, an on-account payment is launched through
        // CommonMethodsV2.launchPendingIntent, while a payment for ticked rows starts directly.
        // Both use request code 1, so onActivityResult treats them alike. On account with
        // getParamByte270() equal to 0 only shows a message and clears the flag, and any other
        // value does nothing.
        if (RouteConfig.getParamByte270() == 1 && onAccount) {
            cashObj.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
            cashObj.putExtra("TotalPaidAmount", getTotalPaidAmount());
            cashObj.putExtra("TotalCheckedAmount", getCheckedBalanceAmount());
            cashObj.putExtra("CCDId", ccdId);
            CommonMethodsV2.launchPendingIntent(this, cashObj, 1);
        } else if (!onAccount) {
            cashObj.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
            cashObj.putExtra("TotalPaidAmount", getTotalPaidAmount());
            cashObj.putExtra("TotalCheckedAmount", getCheckedBalanceAmount());
            cashObj.putExtra("CCDId", ccdId);
            startActivityForResult(cashObj, 1);
        } else if (RouteConfig.getParamByte270() == 0) {
            ToastMessage.create(this, getString(R.string.Msg_SelectInvoiceForCash), ToastMessage.created).show();
            onAccount = false;
        }
    }//Cash CollectionOpen
    /**
     * Active only when AppSettings.unusedLowerE is 1. Any existing payment whose type equals the
     * argument shows the single-mode message and makes the caller return without opening its
     * screen. An empty payments list never conflicts.
     */
    public final boolean isPaymentModeConflict(int targetPaymentType) {
        boolean conflictDetected = false;

        if (AppSettings.unusedLowerE == 1) {
            for (int i = 0; i < payments.size(); i++) {
                if (payments.get(i).getPaymentType() == targetPaymentType) {
                    ToastMessage.create(this, getString(R.string.Msg_OneModeOfPayment), ToastMessage.created).show();
                    conflictDetected = true;
                }
            }
        }

        return conflictDetected;
    }
    /**
     * Sums the keypad amounts of ticked rows across the full list. Example: ticked rows with 40
     * and 60 entered give 100, and an unticked row with 25 typed adds nothing. Any exception is
     * logged, and the partial sum reached so far is returned.
     */
    public double getTotalPaidAmount() {
        double amount = 0.0;
        try {
            for (int i = 0; i < invoices.size(); i++) {
                InvoiceEntry invoiceEntry = invoices.get(i);
                if (invoiceEntry.isSelected())
                    amount += invoiceEntry.getEnteredAmount();
            }
        } catch (Exception e) {
            FileLogger.logException("getTotalPaidAmt", e, getClass().getSimpleName());
        }
        return amount;
    }

    // method to reset the amount applied to all selected invoices
    public final void clearPendingInvoiceEntry() {
        // Returns every ticked row to its amountDue balance and alreadyPaid total, clears its
        // entered text and unticks it. It also clears select-all and resets its icon. In filtered
        // mode only rows that pass the filter are reset, so ticked rows hidden by the query keep
        // their state. balanceValid ends true once the loop completes.
        try {
            if (filteredInvoices.size() > 0) {
                for (int i = 0; i < filteredInvoices.size(); i++) {
                    if (filteredInvoices.get(i).isSelected()) {
                        balanceValid = false;
                        allChecked = false;
                        headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);
                        filteredInvoices.get(i).setSelected(false);
                        filteredInvoices.get(i).setBalanceAmount(filteredInvoices.get(i).getAmountDue());
                        filteredInvoices.get(i).setPaidTotal(filteredInvoices.get(i).getAlreadyPaid());
                        filteredInvoices.get(i).setAmountPaid(0);
                        filteredInvoices.get(i).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));

                        for (int j = 0; j < invoices.size(); j++) {
                            if (filteredInvoices.get(i).getInvoiceNumber() == invoices.get(j).getInvoiceNumber() &&
                                    filteredInvoices.get(i).getInvoicePrefix().equals(invoices.get(j).getInvoicePrefix())) {
                                invoices.get(j).setSelected(false);
                                invoices.get(j).setBalanceAmount(invoices.get(j).getAmountDue());
                                invoices.get(j).setPaidTotal(invoices.get(j).getAlreadyPaid());
                                invoices.get(j).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));
                                invoices.get(j).setAmountPaid(0);
                                break;
                            }
                        }
                    }
                }
                balanceValid = true;
            } else {
                for (int i = 0; i < invoices.size(); i++) {
                    InvoiceEntry invoiceEntry = invoices.get(i);

                    if (invoiceEntry.isSelected()) {
                        balanceValid = false;
                        allChecked = false;
                        headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);
                        invoices.get(i).setSelected(false);
                        invoices.get(i).setBalanceAmount(invoiceEntry.getAmountDue());
                        invoices.get(i).setPaidTotal(invoiceEntry.getAlreadyPaid());
                        invoices.get(i).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));
                        invoices.get(i).setAmountPaid(0);
                    }
                }
                balanceValid = true;
            }
        } catch (Exception e) {
            FileLogger.logException("clearPaymentEntryForPendingInvoice", e, getClass().getSimpleName());
        }
    }
    // method to reset amount specified to all selected invoices on header checkbox uncheck
    public final void clearPendingEntriesOnHeader() {
        // Performs the same per-row reset as clearPendingInvoiceEntry but leaves allChecked, the
        // select-all icon and balanceValid alone. It is reached from the header toggle, which has
        // already updated those.
        try {
            if (filteredInvoices.size() > 0) {
                for (int index = 0; index < filteredInvoices.size(); index++) {
                    if (filteredInvoices.get(index).isSelected()) {
                        filteredInvoices.get(index).setSelected(false);
                        filteredInvoices.get(index).setBalanceAmount(filteredInvoices.get(index).getAmountDue());
                        filteredInvoices.get(index).setPaidTotal(filteredInvoices.get(index).getAlreadyPaid());
                        filteredInvoices.get(index).setAmountPaid(0);
                        filteredInvoices.get(index).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));

                        for (int a = 0; a < invoices.size(); a++) {
                            if (filteredInvoices.get(index).getInvoiceNumber() == invoices.get(a).getInvoiceNumber() && filteredInvoices.get(index).getInvoicePrefix().equals(invoices.get(a).getInvoicePrefix())) {
                                invoices.get(a).setSelected(false);
                                invoices.get(a).setBalanceAmount(invoices.get(a).getAmountDue());
                                invoices.get(a).setPaidTotal(invoices.get(a).getAlreadyPaid());
                                invoices.get(a).setAmountPaid(0);
                                invoices.get(a).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));
                                break;
                            }
                        }
                    }
                }
            } else {
                for (int index = 0; index < invoices.size(); index++) {
                    InvoiceEntry invoiceEntry = invoices.get(index);

                    if (invoiceEntry.isSelected()) {
                        invoices.get(index).setSelected(false);
                        invoices.get(index).setBalanceAmount(invoiceEntry.getAmountDue());
                        invoices.get(index).setAmountPaid(0);
                        invoices.get(index).setPaidTotal(invoiceEntry.getAlreadyPaid());
                        invoices.get(index).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("clearPaymentEntryForPendingInvoiceOnHeaderChkBox", e, getClass().getSimpleName());
        }
    }
    // method to reset payment entries when an invoice is deselected
    public final void clearEntriesOnDeselect(int position) {
        // Empties payments, then nulls and rebuilds the denomination arrays from LocationConfig
        // and the constants, so any counts entered on a collection screen are dropped. All ticked
        // rows are then reset. The balance label is recomputed, which shows 0 in normal mode
        // because nothing is ticked any more, and the paid label returns to 0.
        try {
            payments.clear();
            denominations = null;
            denominationQuantities = null;
            denominationAmounts = null;
            setDenominations();
            clearPendingInvoiceEntry();
            balanceText.setText(getString(R.string.AdvList_Balance) + " : " + AppUtils.formatDouble(getTotalBalanceAmount()));
            paidText.setText(getString(R.string.LblText_Paid) + " : " + 0);
        } catch (Exception e) {
            FileLogger.logException("clearPaymentEntryOnDeselect", e, getClass().getSimpleName());
        }
    }
    // method to reset amount specified to all selected invoices on unselect of header checkbox
    public final void clearEntriesOnHeaderDeselect() {
        // Header version of the reset. Payments and row entries are cleared as in
        // clearEntriesOnDeselect, but the denomination arrays are kept as they are.
        try {
            payments.clear();
            clearPendingEntriesOnHeader();
            balanceText.setText(getString(R.string.AdvList_Balance) + " : " + AppUtils.formatDouble(getTotalBalanceAmount()));
            paidText.setText(getString(R.string.LblText_Paid) + " : " + 0);
        } catch (Exception e) {
            FileLogger.logException("clearPaymentEntryOnHeaderDeselect", e, getClass().getSimpleName());
        }
    }
    // method to filter data
    public final void filterInvoices() {
        // Rebuilds filteredInvoices from scratch on each query change. A null invoices list leaves
        // the filter empty and binds nothing new.
        try {
            filteredInvoices.clear();
            if (invoices == null)
                return;
            try {
                for (int i = 0; i < invoices.size(); i++) {
                    InvoiceEntry invoiceEntry = invoices.get(i);
                    String invoiceNumber = invoiceEntry.getInvoicePrefix() + invoiceEntry.getInvoiceNumber();

                    // A row matches when its number as text equals the query exactly, or when
                    // prefix plus number in upper case contains the upper-cased query. Example:
                    // prefix INV and number 1024 give INV1024, so the query inv10 matches through
                    // the contains test and 1024 matches through both tests.
                    if (!filterText.equals("") && (String.valueOf(invoiceEntry.getInvoiceNumber()).equals(filterText) || invoiceNumber.toUpperCase().contains(filterText.toString().toUpperCase()))) {
                        filteredInvoices.add(invoiceEntry);
                    }
                }

                // A query with no match binds the empty filtered list, so no rows show. Because
                // filteredInvoices is then empty, the other methods act on invoices.
                if (!filterText.equals("")) {
                    bindAdapter(filteredInvoices);
                } else {
                    bindAdapter(invoices);
                }
            } catch (Exception e) {
                FileLogger.logException("filterdData", e, getClass().getSimpleName());
            }
        } catch (Exception e) {
            FileLogger.logException("filteredData", e, getClass().getSimpleName());
        }
    }
    @Override
    public void onSearchQueryChanged(String query) {
        // Each change filters at once and then saves the query through AppUtils.saveHistory.
        // closeScreen later writes that history to file through saveHistoryToFile.
        filterText = query;
        filterInvoices();
        AppUtils.saveHistory(this,filterText.toString());
    }
    //endregion CashCollection

    //region Collection Options Menu
    public void chooseCashPayment() {
        // The codes 1, 2 and 3 are what chooseAccountPaymentMode dispatches on. Any code other
        // than 1 or 2 opens the MMT screen.
        try {
            chooseAccountPaymentMode(1);
        } catch (Exception e) {
            FileLogger.logException("btncash", e, getClass().getSimpleName());
        }
    }
    public void chooseChequePayment() {
        try {
            chooseAccountPaymentMode(2);
        } catch (Exception e) {
            FileLogger.logException("btncheque", e, getClass().getSimpleName());
        }
    }
    public void chooseMMTPayment() {
        try {
            chooseAccountPaymentMode(3);
        } catch (Exception e) {
            FileLogger.logException("btnMMT", e, getClass().getSimpleName());
        }
    }
    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            // Item ids double as actions in onCustomMenuItemClick: 1 cash, 2 print, 3 cheque and 4
            // MMT. Cheque is added only when CustomerSession.getPaymentType() is non-zero, and MMT
            // only when AppSettings.unusedA is 1. Clearing the menu first stops repeated calls
            // from adding duplicate items.
            menu.clear();
            menu.add(1, 1, Menu.NONE, R.string.TitleText_CashCollection);
            menu.add(1, 2, 1, R.string.TitleText_Print);
            menu.findItem(1).setIcon(R.drawable.action_cash);
            menu.findItem(2).setIcon(R.drawable.action_print);
            if (CustomerSession.getPaymentType() != 0) {
                menu.add(1, 3, 2, R.string.TitleText_ChequeCollection);
                menu.findItem(3).setIcon(R.drawable.action_cheque);
                if (AppSettings.unusedA == 1) {

                    menu.add(1, 4, 3, R.string.TitleText_MMTCollection);
                    menu.findItem(4).setIcon(R.drawable.action_cash);
                }
            } else {
                if (AppSettings.unusedA == 1) {

                    menu.add(1, 4, 3, R.string.TitleText_MMTCollection);
                    menu.findItem(4).setIcon(R.drawable.action_cash);
                }
            }

        } catch (Exception e) {
            FileLogger.logException("prepareToolbarFooterOptionsMenu", e, getClass().getSimpleName());
        }
    }
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // Ids 131 and R.id.item_next come from the header set up in onCreate, and ids 1 to 4 come
        // from populateOneClickMenu. Id 3 opens MMT instead of cheque when the payment type is 0.
        // Any other id returns false, leaving the click unhandled here.
        switch (item.getItemId()) {
            case 131:
                toggleSelectAll();
                return true;
            case R.id.item_next:
                showSummaryConfirmation();
                return true;
            case 1:
                chooseCashPayment();
                return true;
            case 3:
                if (CustomerSession.getPaymentType() != 0) {
                    chooseChequePayment();
                } else {
                    chooseMMTPayment();
                }
                return true;
            case 2:
                printCollections();
                return true;
            case 4:
                chooseMMTPayment();
                return true;
            default:
                return false;
        }
    }
    //endregion Collection Options Menu

    //region File Data

    //region ListView Data
    public final void bindAdapter(ArrayList<InvoiceEntry> invoices) {
        try {
            // A new adapter is made on each call, and its constructor points displayedInvoices at
            // the given list. After this call every stored row position refers to that list, and
            // scroll state resets with the new adapter.
            invoiceAdapter = new InvoiceListAdapter(this, R.layout.collection_mainv2, invoices);

            listView.setAdapter(invoiceAdapter);

        } catch (Exception e) {
            FileLogger.logException("setAdapter", e, getClass().getSimpleName());
        }
    }
    /**
     * Draws rows straight from the activity's displayedInvoices rather than from a list of its
     * own. The constructor's only effect is to assign that field, so creating an adapter also
     * changes which list the keypad handlers and the tap handler index.
     */
    public class InvoiceListAdapter extends BaseAdapter {

        public InvoiceListAdapter(Context appCtx, int iRowResource, ArrayList<InvoiceEntry> invoices) {
            try {
                Collections.this.displayedInvoices = invoices;
            } catch (Exception e) {
                FileLogger.logException("CollectionsListViewAdapter", e, InvoiceListAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            // The row count follows displayedInvoices, so it changes as soon as bindAdapter points
            // that field at another list.
            return displayedInvoices.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            try {
                // Standard view-holder reuse. A new row is inflated and its child views are cached
                // in a ViewHolder stored as the row's tag, and recycled rows fetch that holder
                // back instead of searching again.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.collection_mainv2, null);
                    holder.invoiceNoText = (TextView) convertView.findViewById(R.id.tvInvNo);
                    holder.amountText = (TextView) convertView.findViewById(R.id.tvAmountRow);
                    holder.paidText = (TextView) convertView.findViewById(R.id.tvPaidRow);
                    holder.balanceText = (TextView) convertView.findViewById(R.id.tvBalRow);
                    holder.dateText = (TextView) convertView.findViewById(R.id.tvInvDate);
                    holder.typeText = (TextView) convertView.findViewById(R.id.tvTypeRow);
                    holder.selectIcon = (ImageView) convertView.findViewById(R.id.imgSelectInvoice);
                    holder.collectionText = (TextView) convertView.findViewById(R.id.tvCollRow);
                    holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.linCollectionMainV2);
                    holder.dueDateText = (TextView) convertView.findViewById(R.id.tvDueDate);
                    holder.typeIcon = (ImageView) convertView.findViewById(R.id.imgInvoiceType);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    InvoiceEntry invoiceEntry = displayedInvoices.get(pos);
                    // The entry TextView's id is set to the row position. onValueChanged and
                    // btnKeyPadBackSpace rely on this to find the keypad row's text with
                    // findViewById(keypadIndex2).
                    holder.collectionText.setId(pos);
                    holder.invoiceNoText.setText(invoiceEntry.getInvoicePrefix() + "-" + invoiceEntry.getInvoiceNumber());
                    // The total is rounded with getSequenceLength before formatting. Paid and
                    // balance are formatted as stored, so balances written by allocation show
                    // their already rounded values.
                    holder.amountText.setText(AppUtils.formatDouble(AppUtils.getRoundedValue(invoiceEntry.getTotalInvoiceAmount(), AppStartup.getSequenceLength())));
                    holder.paidText.setText(AppUtils.formatDouble(invoiceEntry.getPaidAmount()));
                    holder.balanceText.setText(AppUtils.formatDouble(invoiceEntry.getBalanceAmount()));
                    holder.typeText.setText(invoiceEntry.getInvoiceType());
                    holder.collectionText.setText(invoiceEntry.getEnteredText());
                    holder.collectionText.setTypeface(null, invoiceEntry.getTextStyle());

                    try {
                        // Both dates are shown as dd/MM/yyyy with an English locale. A parse
                        // failure is caught here, so the rest of the row still fills. An empty due
                        // date skips formatting and shows blank.
                        String invoiceDate = AppUtils.getFormattedDateFull(invoiceEntry.getInvoiceDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        holder.dateText.setText(invoiceDate);

                        String dueDate = "";
                        if (!invoiceEntry.getDueDate().equals("")) {
                            dueDate = AppUtils.getFormattedDateFull(invoiceEntry.getDueDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        }
                        holder.dueDateText.setText(dueDate);

                    } catch (Exception ex) {
                        FileLogger.logException("getView: format date", ex, InvoiceListAdapter.class.getSimpleName());
                    }

                    // The tick icon mirrors isSelected on every redraw, so changing the flag and
                    // notifying the adapter is enough to update it.
                    holder.selectIcon.setTag(pos);
                    if (invoiceEntry.isSelected()) {
                        holder.selectIcon.setBackgroundResource(R.drawable.lv_circle_1);

                    } else {
                        holder.selectIcon.setBackgroundResource(R.drawable.lv_circle_untickv1);

                    }
                    // The keypad target row is forced bold with the selected background,
                    // overriding the textStyle applied above. Every other row is forced back to
                    // normal style.
                    if (pos == keypadIndex2) {

                        holder.collectionText.setTypeface(null, Typeface.BOLD);
                        holder.rowLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                    } else {
                        holder.collectionText.setTypeface(null, Typeface.NORMAL);
                        holder.rowLayout.setBackgroundResource(R.drawable.lv_bg_v2);
                    }

                    // Codes 1 to 5 each get an icon. Any other code, including 0 which still
                    // carries the invoice label, hides the icon.
                    switch (invoiceEntry.getDocumentType()) {
                        case 1:
                            holder.typeIcon.setBackgroundResource(R.drawable.lv_icon_payment);
                            break;
                        case 2:
                            holder.typeIcon.setBackgroundResource(R.drawable.lv_icon_pending_invoice);
                            break;
                        case 3:
                            holder.typeIcon.setBackgroundResource(R.drawable.lv_icon_sales_return);
                            break;
                        case 4:
                            holder.typeIcon.setBackgroundResource(R.drawable.lv_icon_debit_note);
                            break;
                        case 5:
                            holder.typeIcon.setBackgroundResource(R.drawable.lv_icon_credit_note);
                            break;
                        default:
                            holder.typeIcon.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, InvoiceListAdapter.class.getSimpleName());
            }

            return convertView;
        }
    }
    public final void printCollections() {
        // Each row, ticked or not, becomes a map of total, current balance, prefix, number and
        // date, all as strings. Balances therefore include any allocation already applied, and a
        // null prefix becomes empty through nullToEmpty. An exception stops the loop, and the rows
        // gathered so far are still printed.
        ArrayList<HashMap<String, String>> errors = new ArrayList<HashMap<String, String>>();

        try {
            for (InvoiceEntry invoiceEntry : invoices) {
                HashMap<String, String> errMap = new HashMap<String, String>();
                errMap.put("Amount", String.valueOf(invoiceEntry.getTotalInvoiceAmount()));
                errMap.put("Balance", String.valueOf(invoiceEntry.getBalanceAmount()));
                errMap.put("InvoicePrefix", AppUtils.nullToEmpty(invoiceEntry.getInvoicePrefix()));
                errMap.put("InvocieNo", String.valueOf(invoiceEntry.getInvoiceNumber()));
                errMap.put("Date", String.valueOf(invoiceEntry.getInvoiceDate()));
                errors.add(errMap);
            }
        } catch (Exception e) {
            FileLogger.logException("btnPrint", e, getClass().getSimpleName());
        }
        // getParamByte243() values 7 and 10 print through PrintAdapter. Otherwise the base
        // currency format is compared with a fixed literal ignoring case: a match sends the text
        // over BluetoothConnector, and anything else uses PrintAdapter.
        String billData=new OpenItemListPrinter().exportOpenItemList(errors);

        if(RouteConfig.getParamByte243()==7 || RouteConfig.getParamByte243()==10)
            new PrintAdapter(this).printReport(billData,"","","");
        else if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("ABBAR"))
            new BluetoothConnector(this).connectAndSend(billData,"");
        else
            new PrintAdapter(this).printReport(billData,"","","");
    }
    //endregion ListView Data

    //region SelectAll
    public final void toggleSelectAll() {
        // On-account mode blocks select-all with a message. Otherwise it acts only in mode 0 while
        // balanceValid is true: it flips allChecked and the icon, applies the new state through
        // setCheckBoxOnHeaderClick and then rebinds. An unticking dialog is answered after this
        // rebind, and its own handlers rebind or restore the toggle state.
        if (onAccount) {
            ToastMessage.create(this, getString(R.string.Msg_OnAccount), ToastMessage.created).show();
            return;
        }

        if (RouteConfig.getParamByte201() == 0 && balanceValid) {

            if (allChecked) {
                allChecked = false;
                headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);
            } else {
                allChecked = true;
                headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all_done);
            }

            setCheckBoxOnHeaderClick(allChecked);

            if (filteredInvoices.size() > 0) {
                bindAdapter(filteredInvoices);
            } else {
                bindAdapter(invoices);
            }
        }
    }

    //endregion SelectAll

    //region DialogOperations
    public double getCheckedBalanceAmount() {
        // Sums amountDue of ticked rows over the full list. Example: ticked rows due 200 and 100
        // with an unticked row due 50 give 300. The result is passed to collection screens as
        // TotalCheckedAmount.
        double amount = 0;
        try {
            for (int i = 0; i < invoices.size(); i++) {
                InvoiceEntry invoiceEntry = invoices.get(i);

                if (invoiceEntry.isSelected())
                    amount += invoiceEntry.getAmountDue();
            }
        } catch (Exception e) {
            FileLogger.logException("getCheckedBalanceAmt", e, getClass().getSimpleName());
        }
        return amount;
    }
    public double getTotalBalanceAmount() {
        double amount = 0;
        try {
            // In on-account or FIFO mode every row's current balance counts; otherwise only ticked
            // rows count. Example: balances 100 and 80 ticked and 50 unticked give 180 normally
            // and 230 in either mode.
            if (onAccount || fifoMode) {
                for (int i = 0; i < invoices.size(); i++)
                    amount += invoices.get(i).getBalanceAmount();

            } else {
                for (int i = 0; i < invoices.size(); i++) {
                    InvoiceEntry invoiceEntry = invoices.get(i);
                    if (invoiceEntry.isSelected())
                        amount += invoiceEntry.getBalanceAmount();
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getTotalBalanceAmt", e, getClass().getSimpleName());
        }
        return amount;
    }
    public void showSummaryConfirmation() {
        try {
            // The summary needs at least one collected payment. With none, a message shows and no
            // dialog opens.
            if (payments.size() == 0) {
                ToastMessage.create(this, getString(R.string.Msg_No_Collection_entry), ToastMessage.created).show();
                return;
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            //Setting Dialog Title
            alertDialog.setTitle(getString(R.string.LblText_Exit));
            //Setting Dialog Message
            alertDialog.setMessage(getString(R.string.Msg_DoUWantToContinue)).setCancelable(false)
                    .setPositiveButton(getString(R.string.LblText_Ok), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int id) {
                            FileLogger.writeLog("Do you want to continue - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            // Request code 3 makes onActivityResult finish this screen when the
                            // summary returns RESULT_OK. The OK button is disabled first so a
                            // second tap cannot launch the summary again.
                            Intent summaryObj = new Intent(Collections.this, CollectionSummaryV1.class);
                            summaryObj.putExtra(CollectionSummaryV1.invoiceExtra, false);
                            CommonMethodsV2.launchPendingIntent(Collections.this, summaryObj, 3);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getString(R.string.Msg_Cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    FileLogger.writeLog("Do you want to continue - No clicked", getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                                    dialog.dismiss();
                                }
                            });
            //Showing Alert Dialog
            alertDialog.create().show();
        } catch (Exception e) {
            FileLogger.logException("btnAdd", e, this.getClass().getSimpleName());
        }
    }

    //endregion DialogOperations

    //region Checkbox Operations
    public final void setCheckBoxOnHeaderClick(boolean isChecked) {
        try {
            // Ticking all marks every row that passes the filter, and mirrors each onto its master
            // entry by number and prefix. Without a filter it marks the whole list.
            if (isChecked) {
                if (filteredInvoices.size() > 0) {
                    for (int i = 0; i < filteredInvoices.size(); i++) {
                        filteredInvoices.get(i).setSelected(isChecked);

                        for (int j = 0; j < invoices.size(); j++) {
                            if (filteredInvoices.get(i).getInvoiceNumber() == invoices.get(j).getInvoiceNumber() && filteredInvoices.get(i).getInvoicePrefix().equals(invoices.get(j).getInvoicePrefix())) {
                                invoices.get(j).setSelected(isChecked);
                                break;
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < invoices.size(); i++) {
                        invoices.get(i).setSelected(isChecked);
                    }
                }
            } else {
                // Unticking in on-account or FIFO mode only clears ticks. Entered amounts and
                // payments are kept because those modes spread payment over rows rather than over
                // the ticked set.
                if (onAccount || fifoMode) {
                    if (filteredInvoices.size() > 0) {
                        for (int i = 0; i < filteredInvoices.size(); i++) {
                            filteredInvoices.get(i).setSelected(isChecked);


                            for (int j = 0; j < invoices.size(); j++) {

                                if (filteredInvoices.get(i).getInvoiceNumber() == invoices.get(j).getInvoiceNumber() &&
                                        filteredInvoices.get(i).getInvoicePrefix().equals(invoices.get(j).getInvoicePrefix())) {
                                    invoices.get(j).setSelected(isChecked);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < invoices.size(); i++) {
                            invoices.get(i).setSelected(isChecked);
                        }
                    }
                } else {
                    // In normal mode, existing payments turn unticking into a confirmed reset. Yes
                    // clears payments and row entries and rebinds. With no payments, ticks are
                    // cleared without asking.
                    if (payments.size() > 0) {
                        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.TitleText_Collections)).setMessage(getString(R.string.Msg_DeselectResetData))
                                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {

                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                            FileLogger.writeLog("Reset Data - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                        clearEntriesOnHeaderDeselect();

                                        if (filteredInvoices.size() > 0) {
                                            bindAdapter(filteredInvoices);
                                        } else {
                                            bindAdapter(invoices);
                                        }
                                    }
                                }).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                    FileLogger.writeLog("Reset Data - No clicked", getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                                // No restores the ticked icon and allChecked, because
                                // toggleSelectAll had already flipped both before this dialog
                                // appeared.
                                headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all_done);
                                allChecked = true;
                            }
                        }).show();
                    } else {
                        if (filteredInvoices.size() > 0) {
                            for (int i = 0; i < filteredInvoices.size(); i++) {
                                filteredInvoices.get(i).setSelected(isChecked);
                                for (int j = 0; j < invoices.size(); j++) {
                                    if (filteredInvoices.get(i).getInvoiceNumber() == invoices.get(j).getInvoiceNumber() &&
                                            filteredInvoices.get(i).getInvoicePrefix().equals(invoices.get(j).getInvoicePrefix())) {
                                        invoices.get(j).setSelected(isChecked);
                                        break;
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < invoices.size(); i++) {
                                invoices.get(i).setSelected(isChecked);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setCheckBoxOnCheckkBoxHeaderClick", e, getClass().getSimpleName());
        }
    }
    //endregion Checkbox Operations

    //endregion File Data

    //region Setup Views

    //region Setup Denominations
    public final void setDenominations() {
        try {
            // All three arrays take the length of LocationConfig's denominations, and the two
            // others are copied by index from AppConstants. Those constant arrays must be at least
            // as long; otherwise the copy stops at the first missing index, the exception is
            // logged and the rest stays at zero.
            denominations = LocationConfig.getDenominations();
            denominationQuantities = new int[denominations.length];
            denominationAmounts = new double[denominations.length];
            for (int i = 0; i < denominations.length; i++) {
                denominationQuantities[i] = AppConstants.denominationCodes[i];
                denominationAmounts[i] = AppConstants.denominationValues[i];
            }
        } catch (Exception e) {
            FileLogger.logException("setDenomination", e, getClass().getSimpleName());
        }
    }
    //endregion Setup Denominations

    //region KeyPad Operations
    @Override
    public void btnKeyPadOk(View button) {
        try {
            // The inherited keypad handling runs first. Then the target row's amount is committed
            // through calculateBalance and the keypad target is dropped, while pendingIndex is
            // left for the next tap or arrow press.
            super.btnKeyPadOk(button);
            if (keypadIndex2 >= 0) {
                InvoiceEntry invoiceEntry = displayedInvoices.get(keypadIndex2);
                calculateBalance(invoiceEntry);
                keypadIndex2 = -1; // Reset keypadIndex2 after processing
                invoiceAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadOk", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onValueChanged(String value) {
        try {
            FileLogger.writeLog("setValue - " + value, getClass().getSimpleName(), 2, "NAV");
            // Called with each new keypad value for the target row. An amount above the
            // outstanding balance, rounded to 2, is replaced by that balance. Example: outstanding
            // 80 and typed 95 show the limit message and store the truncated 80. Every accepted
            // value also clears payments, so editing an amount discards collected entries.
            InvoiceEntry invoiceEntry = displayedInvoices.get(keypadIndex2);

            if (value != null) {
                double enteredAmount = AppUtils.convertStringToDouble(value);
                double balanceAmount = AppUtils.getRoundedValue(invoiceEntry.getOutstandingBalance(), 2);

                if (enteredAmount > balanceAmount) {
                    ToastMessage.create(this, getString(R.string.Msg_GreaterThanCollectionAmount), ToastMessage.created).show();
                    value = AppUtils.truncateToConfiguredDecimals(balanceAmount);
                }

                invoiceEntry.setEnteredText(value);
                invoiceEntry.setEnteredAmount(AppUtils.convertStringToDouble(value));
                setKeypadText(invoiceEntry.getEnteredText());
                pendingReset = false;
                ((TextView) findViewById(keypadIndex2)).setText(value);
                payments.clear();
            }
        } catch (Exception e) {
            FileLogger.logException("setValue", e, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadBackSpace(View v) {
        try {
            // Removes the last character of the row's entered text, and an emptied text becomes 0.
            // Example: 125 becomes 12, and 5 becomes 0. The row text, the entry and the keypad
            // display are kept in step.
            InvoiceEntry invoiceEntry = displayedInvoices.get(keypadIndex2);
            String value = invoiceEntry.getEnteredText();
            value = value.substring(0, value.length() - 1);

            if (value.length() == 0) {
                value = "0";
            }

            ((TextView) findViewById(keypadIndex2)).setText(value);
            invoiceEntry.setEnteredText(value);
            invoiceEntry.setEnteredAmount(AppUtils.convertStringToDouble(value));
            setKeypadText(invoiceEntry.getEnteredText());
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadBackSpace", e, getClass().getSimpleName());
        }
    }
    //endregion KeyPad Operations

    //region Collection Data
    public void onBtnKeyPadDown(View view) {
        try {
            // The target moves down but never past the last row, so at the end of a 5-row list
            // index 4 stays 4. The keypad display restarts at 0. If a row was pending it is
            // committed before pendingIndex moves to the new target, and the list then scrolls to
            // the target.
            if (keypadIndex2 < invoiceAdapter.getCount() - 1) {
                keypadIndex2++;
            }
            movingDown = true;
            setKeypadText("0");

            if (pendingIndex != -1) {
                InvoiceEntry currentInvoice = displayedInvoices.get(pendingIndex);
                calculateBalance(currentInvoice);
                invoiceAdapter.notifyDataSetChanged();
                pendingIndex = keypadIndex2;
            }

            scrollToPosition(keypadIndex2);
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadDown", e, getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadUp(View view) {
        try {
            // Mirror of the down handler. The target stops at row 0, the old pending row is
            // committed before pendingIndex follows the target, and the list scrolls so the target
            // sits at the top.
            if (keypadIndex2 > 0) {
                keypadIndex2--;
            }
            movingUp = true;
            setKeypadText("0");

            if (pendingIndex != -1) {
                InvoiceEntry currentInvoice = displayedInvoices.get(pendingIndex);
                calculateBalance(currentInvoice);
                invoiceAdapter.notifyDataSetChanged();
                pendingIndex = keypadIndex2;
            }
            scrollToPosition(keypadIndex2);
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadUp", e, getClass().getSimpleName());
        }
    }
    //endregion Collection Data

    //region Navigation
    public final boolean showBackConfirmation() {
        // Returns true as soon as the dialog shows, so onKeyDown consumes the back key before the
        // user answers. Only OK leads to closeScreen; Cancel just dismisses the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        //Setting Dialog Title
        alertDialog.setTitle(getString(R.string.LblText_Exit));
        //Setting Dialog Message
        alertDialog.setMessage(getString(R.string.Msg_DoUWantGoBack)).setCancelable(false)
                .setPositiveButton(getString(R.string.LblText_Ok), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int id) {
                        FileLogger.writeLog("Do you want to go back - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        dialog.dismiss();
                        closeScreen();

                    }
                }).setNegativeButton(getString(R.string.Msg_Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                FileLogger.writeLog("Do you want to go back - No clicked", getClass().getSimpleName(), 3, "NAV");
                                ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                                dialog.dismiss();
                            }
                        });
        //Showing Alert Dialog
        alertDialog.create().show();
        return true;
    }
    public void onBackNavigation() {
        // Closes without any confirmation, unlike the hardware back key path, which asks first
        // through showBackConfirmation.
        closeScreen();
    }
    public final void closeScreen() {
        // Both static lists are set to null before finishing, so the next instance starts from the
        // lists initializeViews creates. The search history is then written to file.
        invoices = null;
        payments = null;
        finish();
        AppUtils.saveHistoryToFile(this);
    }
    //endregion Navigation

    //Account Payment Mode Operations

    //region AccountPayment Mode Operations
    public final void chooseAccountPaymentMode(int paymentMode) {
        // In mode 1 with getParamByte270() equal to 1 and neither mode chosen yet, a dialog lets
        // the user choose FIFO or on-account before the screen opens. In every other case mode 1
        // switches FIFO on directly and any other mode keeps the current flags. Codes 1 and 2 open
        // cash and cheque, and anything else opens MMT.
        if (RouteConfig.getParamByte201() == 1 && RouteConfig.getParamByte270() == 1 && !onAccount && !fifoMode) {
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.TitleText_Collections))
                    .setMessage(getString(R.string.Msg_FIFOOrOnAccountPayment))
                    .setPositiveButton(getString(R.string.Msg_FIFO), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int id) {
                            FileLogger.writeLog("Account payment - FIFO clicked", getClass().getSimpleName(), 3, "NAV");
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            fifoMode= true;
                            if (paymentMode == 1) {
                                openCashCollection();
                            } else if (paymentMode == 2) {
                                openChequeCollection();
                            } else {
                                openMMTCollection();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.Msg_OnAccount), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int id) {
                            FileLogger.writeLog("Account payment - OnAccount clicked", getClass().getSimpleName(), 3, "NAV");
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                            onAccount = true;
                            if (paymentMode == 1) {
                                openCashCollection();
                            } else if (paymentMode == 2) {
                                openChequeCollection();
                            } else {
                                openMMTCollection();
                            }
                        }
                    })
                    .show();
        } else {
            if (RouteConfig.getParamByte201() == 1) {
                fifoMode = true;
            }
            if (paymentMode == 1) {
                openCashCollection();
            } else if (paymentMode == 2) {
                openChequeCollection();
            } else {
                openMMTCollection();
            }
        }
    }
    public final void openChequeCollection() {
        // openChequeCollection passes 1 to the conflict check. As with cash, modes 0 and 2
        // rederive the on-account flag from the tick count and drop the pending keypad row.
        if (isPaymentModeConflict(1))
            return;

        if (RouteConfig.getParamByte201() == 0 || RouteConfig.getParamByte201() == 2) {
            pendingIndex = -1;
            onAccount = countSelectedInvoices() <= 0;
        }

        if (onAccount && RouteConfig.getParamByte270() == 1)
            ToastMessage.create(this, getString(R.string.Msg_OnAccount), ToastMessage.created).show();

        Intent chequeObj = new Intent(this, ChequeCollection.class);

        // The cheque screen gets ChequeEditState 0 and the three totals but no CCDId. It uses
        // request code 2, which onActivityResult handles the same way as code 1.
        if (RouteConfig.getParamByte270() == 1 && onAccount) {
            chequeObj.putExtra("ChequeEditState", 0);
            chequeObj.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
            chequeObj.putExtra("TotalPaidAmount", getTotalPaidAmount());
            chequeObj.putExtra("TotalCheckedAmount", getCheckedBalanceAmount());
            CommonMethodsV2.launchPendingIntent(this, chequeObj, 2);
        } else if (!onAccount) {
            chequeObj.putExtra("ChequeEditState", 0);
            chequeObj.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
            chequeObj.putExtra("TotalPaidAmount", getTotalPaidAmount());
            chequeObj.putExtra("TotalCheckedAmount", getCheckedBalanceAmount());
            startActivityForResult(chequeObj, 2);
        } else if (RouteConfig.getParamByte270() == 0) {
            ToastMessage.create(this, getString(R.string.Msg_SelectInvoiceForChq), ToastMessage.created).show();
            onAccount = false;
        }
    }
    public final void openMMTCollection() {
        // The MMT screen uses the same conflict code as cash and the same request code 1, so its
        // result goes through the cash path in onActivityResult. It receives only the total
        // balance and CCDId.
        if (isPaymentModeConflict(2))
            return;

        if (RouteConfig.getParamByte201() == 0 || RouteConfig.getParamByte201() == 2) {
            pendingIndex = -1;
            onAccount = countSelectedInvoices() <= 0;
        }

        if (onAccount && RouteConfig.getParamByte270() == 1)
            ToastMessage.create(this, getString(R.string.Msg_OnAccount), ToastMessage.created).show();
        Intent mmtObj = new Intent(this, MMTCollection.class);
        if (RouteConfig.getParamByte270() == 1 && onAccount) {

            mmtObj.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
            mmtObj.putExtra("CCDId", ccdId);
            CommonMethodsV2.launchPendingIntent(this, mmtObj, 1);
        } else if (!onAccount) {

            mmtObj.putExtra("TotalBalanceAmount", getTotalBalanceAmount());
            mmtObj.putExtra("CCDId", ccdId);
            startActivityForResult(mmtObj, 1);
        } else if (RouteConfig.getParamByte270() == 0) {

            ToastMessage.create(this, getString(R.string.Msg_SelectInvoiceForCash), ToastMessage.created).show();
            onAccount = false;
        }
    }
    //endregion AccountPayment Mode Operations

    //region Scrolling
    public void scrollToPosition(int position) {
        // Rebinding the adapter redraws every row, including the bold target, before the jump.
        // setSelectionFromTop(position, -1) places the target row at the top, one pixel above the
        // list edge. scrollPosition is stepped by one in the direction of the flags, and both
        // flags are cleared afterwards.
        InvoiceEntry selectedInvoice = displayedInvoices.get(position);

        scrollPosition = listView.getFirstVisiblePosition();
        View firstChild = listView.getChildAt(0);

        if (firstChild != null) {
            int top = firstChild.getTop();
        }

        if (movingUp && scrollPosition != 0) {
            scrollPosition = scrollPosition - 1;
        }

        if (movingDown && scrollPosition < invoiceAdapter.getCount() - 1) {
            scrollPosition = scrollPosition + 1;
        }

        bindAdapter(displayedInvoices);
        movingDown = false;
        movingUp = false;
        listView.setSelectionFromTop(position, -1);
    }
    //endregion Scrolling

    //region ActivityResult

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request code 1 (cash or MMT) and code 2 (cheque) share one path on RESULT_OK. It
            // spreads the payments, FIFO or over ticked rows, and rebinds whichever list is
            // active.
            if ((requestCode == 1) && resultCode == RESULT_OK) {
                if (fifoMode) {
                    applyCollectionsOnInvoicesAlternate();
                } else {
                    applyCollectionsOnInvoices();
                }

                if (filteredInvoices.size() > 0) {
                    bindAdapter(filteredInvoices);
                } else {
                    bindAdapter(invoices);
                }

                // Once no partial payment remains, both mode flags reset so the next payment
                // starts fresh. The balance label is hidden while an on-account payment is still
                // in progress.
                if (!hasPartialPayments()) {
                    onAccount = false;
                    fifoMode = false;
                }
                if (onAccount)
                    balanceText.setVisibility(View.GONE);
            } else if ((requestCode == 2) && resultCode == RESULT_OK) {
                if (fifoMode) {
                    applyCollectionsOnInvoicesAlternate();
                } else {
                    applyCollectionsOnInvoices();
                }

                if (filteredInvoices.size() > 0) {
                    bindAdapter(filteredInvoices);
                } else {
                    bindAdapter(invoices);
                }

                if (!hasPartialPayments()) {
                    onAccount = false;
                    fifoMode = false;
                }

                if (onAccount)
                    balanceText.setVisibility(View.GONE);
            } else if ((requestCode == 3) && resultCode == RESULT_OK) {
                finish();
            } else {
                // Any other result, such as a cancelled collection, keeps the rows as they are.
                // Only the mode flags are cleared when no partial payment remains.
                if (!hasPartialPayments()) {

                    onAccount = false;
                    fifoMode = false;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("onActivityResult", e, getClass().getSimpleName());
        }
    }
    public final void applyCollectionsOnInvoices() {
        try {
            double totalPaidAmount = 0.0;
            // Mode 2 changes only the labels. Paid is the sum of keypad amounts, and balance is
            // the ticked rows' amountDue minus that sum. Example: ticked rows due 200 and 100 with
            // 50 and 30 entered show paid 80 and balance 220.
            if (RouteConfig.getParamByte201() == 2) {


                totalPaidAmount = AppUtils.getRoundedValue(getTotalPaidAmount(), AppStartup.getSequenceLength());
                double bal = AppUtils.getRoundedValue(getCheckedBalanceAmount(), AppStartup.getSequenceLength());

                paidText.setText(getString(R.string.LblText_Paid) + " : " + AppUtils.formatDouble(getTotalPaidAmount()));
                balanceText.setText(getString(R.string.AdvList_Balance) + " : " + AppUtils.formatDouble(bal - totalPaidAmount));
            } else {
                double totalCashCollections = 0.0, totalChequeCollections = 0.0;

                // Sums every payment's amount into totalPaidAmount. This total is what the
                // allocation below spreads over the rows.
                for (int i = 0; i < payments.size(); i++) {
                    PaymentEntry paymentEntry = payments.get(i);

                    if (!AppUtils.nullToEmpty(String.valueOf(paymentEntry.getAmount())).equals("")) {
                        totalPaidAmount += paymentEntry.getAmount();

                        if (paymentEntry.getPaymentType() == 1) {
                            totalCashCollections += paymentEntry.getAmount();
                        } else {
                            totalChequeCollections += paymentEntry.getAmount();
                        }

                    }
                }

                if (onAccount)
                    paidText.setText(getString(R.string.LblText__OnAccount_Paid) + " : " + AppUtils.formatDouble(totalPaidAmount));
                else
                    paidText.setText(getString(R.string.LblText_Paid) + " : " + AppUtils.formatDouble(totalPaidAmount));

                // An on-account payment leaves the rows untouched, and only the paid label
                // reflects it.
                if (onAccount) {

                } else {
                    // The total is spread over ticked rows in list order, each taking up to its
                    // amountDue, and the rest carries on. Example: 150 over ticked rows due 100
                    // and 80 pays 100 then 50, leaving balances 0 and 30. A third ticked row then
                    // meets zero and is reset and unticked.
                    double enteredPaymentAmount = totalPaidAmount;

                    if (filteredInvoices.size() > 0) {
                        for (int i = 0; i < filteredInvoices.size(); i++) {
                            InvoiceEntry invoiceEntry = filteredInvoices.get(i);

                            boolean isSelected = invoiceEntry.isSelected();

                            if (isSelected && enteredPaymentAmount > 0.0) {
                                double outstandingBalance = invoiceEntry.getAmountDue();
                                double newBalance = 0.0;
                                double change = 0.0;
                                if (outstandingBalance <= enteredPaymentAmount) {
                                    newBalance = 0.0;
                                    change = enteredPaymentAmount - outstandingBalance;
                                    enteredPaymentAmount = outstandingBalance;
                                } else {
                                    newBalance = outstandingBalance - enteredPaymentAmount;
                                    change = 0.00;
                                }

                                // The rounded value is passed to the double setter at full
                                // precision.
                                filteredInvoices.get(i).setBalanceAmount(AppUtils.roundDecimal(newBalance, AppStartup.getSequenceLength()));
                                filteredInvoices.get(i).setEnteredText(AppUtils.truncateToConfiguredDecimals(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength())));

                                if (invoiceEntry.getAlreadyPaid() != 0.0) {
                                    filteredInvoices.get(i).setPaidTotal(invoiceEntry.getAlreadyPaid() + enteredPaymentAmount);
                                    filteredInvoices.get(i).setAmountPaid(enteredPaymentAmount);
                                } else {
                                    filteredInvoices.get(i).setPaidTotal(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength()));
                                    filteredInvoices.get(i).setAmountPaid(enteredPaymentAmount);
                                }

                                for (int j = 0; j < invoices.size(); j++) {
                                    if (filteredInvoices.get(i).getInvoiceNumber() == invoices.get(j).getInvoiceNumber() &&
                                            filteredInvoices.get(i).getInvoicePrefix().equals(invoices.get(j).getInvoicePrefix())) {
                                        invoices.get(j).setBalanceAmount(AppUtils.roundDecimal(newBalance, AppStartup.getSequenceLength()));
                                        invoices.get(j).setEnteredText(AppUtils.truncateToConfiguredDecimals(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength())));

                                        if (invoiceEntry.getAlreadyPaid() != 0.0) {
                                            invoices.get(j).setPaidTotal(invoiceEntry.getAlreadyPaid() + enteredPaymentAmount);
                                            invoices.get(j).setAmountPaid(enteredPaymentAmount);
                                        } else {
                                            invoices.get(j).setPaidTotal(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength()));
                                            invoices.get(j).setAmountPaid(enteredPaymentAmount);
                                        }
                                        break;
                                    }
                                }
                                // carry the remaining amount to the next invoice
                                enteredPaymentAmount = change;
                            } else if (isSelected && enteredPaymentAmount == 0.0) {

                                // A ticked row reached after the money has run out goes back to
                                // its amountDue and alreadyPaid, loses its tick, and clears
                                // select-all. The master entries with the same number and prefix
                                // get the same reset.
                                filteredInvoices.get(i).setBalanceAmount(invoiceEntry.getAmountDue());
                                filteredInvoices.get(i).setAmountPaid(0.0);
                                filteredInvoices.get(i).setPaidTotal(invoiceEntry.getAlreadyPaid());
                                filteredInvoices.get(i).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));
                                filteredInvoices.get(i).setSelected(false);
                                allChecked = false;
                                headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);

                                for (int j = 0; j < invoices.size(); j++) {
                                    if (filteredInvoices.get(i).getInvoiceNumber() == invoices.get(j).getInvoiceNumber() &&
                                            filteredInvoices.get(i).getInvoicePrefix().equals(invoices.get(j).getInvoicePrefix())) {
                                        invoices.get(j).setBalanceAmount(invoiceEntry.getAmountDue());
                                        invoices.get(j).setAmountPaid(0.0);
                                        invoices.get(j).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));
                                        invoices.get(j).setPaidTotal(invoiceEntry.getAlreadyPaid());
                                        invoices.get(j).setSelected(false);
                                    }
                                }
                            }
                        }
                        balanceValid = true;
                    } else {
                        // Unfiltered path with the same order and carry-over, written straight to
                        // the master list with no mirror step.
                        for (int i = 0; i < invoices.size(); i++) {
                            InvoiceEntry invoiceEntry = invoices.get(i);

                            boolean isSelected = invoiceEntry.isSelected();

                            if (isSelected && enteredPaymentAmount > 0.0) {

                                double outstandingBalance = invoiceEntry.getAmountDue();
                                double newBalance = 0.0;
                                double change = 0.0;

                                if (outstandingBalance <= enteredPaymentAmount) {
                                    newBalance = 0.0;
                                    change = enteredPaymentAmount - outstandingBalance;
                                    enteredPaymentAmount = outstandingBalance;
                                } else {
                                    newBalance = outstandingBalance - enteredPaymentAmount;
                                    change = 0.00;
                                }

                                invoices.get(i).setBalanceAmount(AppUtils.roundDecimal(newBalance, AppStartup.getSequenceLength()));
                                invoices.get(i).setEnteredText(AppUtils.truncateToConfiguredDecimals(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength())));

                                if (invoiceEntry.getAlreadyPaid() != 0.0) {
                                    invoices.get(i).setPaidTotal(invoiceEntry.getAlreadyPaid() + enteredPaymentAmount);
                                    invoices.get(i).setAmountPaid(enteredPaymentAmount);
                                } else {
                                    invoices.get(i).setPaidTotal(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength()));
                                    invoices.get(i).setAmountPaid(enteredPaymentAmount);
                                }
                                // carry the remaining amount to the next invoice
                                enteredPaymentAmount = change;
                            } else if (isSelected && enteredPaymentAmount == 0.0) {

                                invoices.get(i).setBalanceAmount(invoiceEntry.getAmountDue());
                                invoices.get(i).setAmountPaid(0.0);
                                invoices.get(i).setPaidTotal(invoiceEntry.getAlreadyPaid());
                                invoices.get(i).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));
                                invoices.get(i).setSelected(false);
                                balanceValid = false;
                                allChecked = false;
                                headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);
                            }
                        }
                        balanceValid = true;
                    }

                    // The balance label is recomputed after allocation, counting ticked rows, or
                    // every row in on-account or FIFO mode.
                    balanceText.setText(getString(R.string.AdvList_Balance) + " : " + AppUtils.formatDouble(getTotalBalanceAmount()));
                }
            }
        } catch (Exception e) {
            FileLogger.logException("applyCollectionsOnInvoices", e, getClass().getSimpleName());
        }
    }
    public final void applyCollectionsOnInvoicesAlternate() {
        try {
            double totalPaidAmount = 0.0;
            // In modes 0 and 2 the FIFO path only refreshes the labels: paid from keypad amounts
            // and balance from the ticked rows' amountDue. No row is changed.
            if (RouteConfig.getParamByte201() == 0 || RouteConfig.getParamByte201() == 2) {


                paidText.setText(getString(R.string.LblText_Paid) + " : " + AppUtils.formatDouble(getTotalPaidAmount()));
                balanceText.setText(getString(R.string.AdvList_Balance) + " : " + AppUtils.formatDouble(getCheckedBalanceAmount()));
            } else {
                double totalCashCollections = 0.0, totalChequeCollections = 0.0;

                for (int i = 0; i < payments.size(); i++) {
                    PaymentEntry paymentEntry = payments.get(i);

                    if (!AppUtils.nullToEmpty(String.valueOf(paymentEntry.getAmount())).equals("")) {
                        totalPaidAmount += paymentEntry.getAmount();

                        if (paymentEntry.getPaymentType() == 1) {
                            totalCashCollections += paymentEntry.getAmount();
                        } else {
                            totalChequeCollections += paymentEntry.getAmount();
                        }

                    }
                }

                if (onAccount)
                    paidText.setText(getString(R.string.LblText__OnAccount_Paid) + " : " + AppUtils.formatDouble(totalPaidAmount));
                else
                    paidText.setText(getString(R.string.LblText_Paid) + " : " + AppUtils.formatDouble(totalPaidAmount));
                // FIFO spreads the total over every row in list order, ticked or not. Example: 150
                // over rows due 100, 80 and 40 pays 100 and 50, leaving balances 0 and 30. The
                // third row meets zero and is reset and unticked.
                double enteredPaymentAmount = totalPaidAmount;

                if (filteredInvoices.size() > 0) {
                    for (int i = 0; i < filteredInvoices.size(); i++) {
                        InvoiceEntry invoiceEntry = filteredInvoices.get(i);

                        if (enteredPaymentAmount > 0.0) {

                            double outstandingBalance = invoiceEntry.getAmountDue();
                            double newBalance = 0.0;
                            double change = 0.0;
                            if (outstandingBalance <= enteredPaymentAmount) {
                                newBalance = 0.0;
                                change = enteredPaymentAmount - outstandingBalance;
                                enteredPaymentAmount = outstandingBalance;
                            } else {
                                newBalance = outstandingBalance - enteredPaymentAmount;
                                change = 0.00;
                            }

                            filteredInvoices.get(i).setBalanceAmount(AppUtils.roundDecimal(newBalance, AppStartup.getSequenceLength()));
                            filteredInvoices.get(i).setEnteredText(AppUtils.truncateToConfiguredDecimals(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength())));

                            if (invoiceEntry.getAlreadyPaid() != 0.0) {
                                filteredInvoices.get(i).setPaidTotal(invoiceEntry.getAlreadyPaid() + enteredPaymentAmount);
                                filteredInvoices.get(i).setAmountPaid(enteredPaymentAmount);
                            } else {
                                filteredInvoices.get(i).setPaidTotal(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength()));
                                filteredInvoices.get(i).setAmountPaid(enteredPaymentAmount);
                            }

                            for (int j = 0; j < invoices.size(); j++) {
                                if (filteredInvoices.get(i).getInvoiceNumber() == invoices.get(j).getInvoiceNumber() &&
                                        filteredInvoices.get(i).getInvoicePrefix().equals(invoices.get(j).getInvoicePrefix())) {
                                    invoices.get(j).setBalanceAmount(AppUtils.roundDecimal(newBalance, AppStartup.getSequenceLength()));
                                    invoices.get(j).setEnteredText(AppUtils.truncateToConfiguredDecimals(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength())));

                                    if (invoiceEntry.getAlreadyPaid() != 0.0) {
                                        invoices.get(j).setPaidTotal(invoiceEntry.getAlreadyPaid() + enteredPaymentAmount);
                                        invoices.get(j).setAmountPaid(enteredPaymentAmount);
                                    } else {
                                        invoices.get(j).setPaidTotal(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength()));
                                        invoices.get(j).setAmountPaid(enteredPaymentAmount);
                                    }
                                    break;
                                }
                            }
                            // carry the remaining amount to the next invoice
                            enteredPaymentAmount = change;
                        } else if (enteredPaymentAmount == 0.0) {

                            // Rows reached after the total is used up return to amountDue and
                            // alreadyPaid and lose their ticks. In the filtered path select-all is
                            // cleared too, and the matching master entries are reset.
                            filteredInvoices.get(i).setBalanceAmount(invoiceEntry.getAmountDue());
                            filteredInvoices.get(i).setAmountPaid(0.0);
                            filteredInvoices.get(i).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));
                            filteredInvoices.get(i).setPaidTotal(invoiceEntry.getAlreadyPaid());
                            filteredInvoices.get(i).setSelected(false);
                            balanceValid = false;
                            allChecked = false;
                            headerToolbar.getMenu().findItem(131).setIcon(R.drawable.action_select_all);

                            for (int j = 0; j < invoices.size(); j++) {
                                if (filteredInvoices.get(i).getInvoiceNumber() == invoices.get(j).getInvoiceNumber() &&
                                        filteredInvoices.get(i).getInvoicePrefix().equals(invoices.get(j).getInvoicePrefix())) {
                                    invoices.get(j).setBalanceAmount(invoiceEntry.getAmountDue());
                                    invoices.get(j).setAmountPaid(0.0);
                                    invoices.get(j).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));
                                    invoices.get(j).setPaidTotal(invoiceEntry.getAlreadyPaid());
                                    invoices.get(j).setSelected(false);
                                }
                            }
                        }
                    }
                    balanceValid = true;
                } else {
                    for (int i = 0; i < invoices.size(); i++) {
                        InvoiceEntry invoiceEntry = invoices.get(i);

                        if (enteredPaymentAmount > 0.0) {
                            double outstandingBalance = invoiceEntry.getAmountDue();
                            double newBalance = 0.0;
                            double change = 0.0;

                            if (outstandingBalance <= enteredPaymentAmount) {
                                newBalance = 0.0;
                                change = enteredPaymentAmount - outstandingBalance;
                                enteredPaymentAmount = outstandingBalance;
                            } else {
                                newBalance = outstandingBalance - enteredPaymentAmount;
                                change = 0.00;
                            }

                            invoices.get(i).setBalanceAmount(AppUtils.roundDecimal(newBalance, AppStartup.getSequenceLength()));
                            invoices.get(i).setEnteredText(AppUtils.truncateToConfiguredDecimals(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength())));

                            if (invoiceEntry.getAlreadyPaid() != 0.0) {
                                invoices.get(i).setPaidTotal(invoiceEntry.getAlreadyPaid() + enteredPaymentAmount);
                                invoices.get(i).setAmountPaid(enteredPaymentAmount);
                            } else {
                                invoices.get(i).setPaidTotal(AppUtils.roundDecimal(enteredPaymentAmount, AppStartup.getSequenceLength()));
                                invoices.get(i).setAmountPaid(enteredPaymentAmount);
                            }
                            // carry the remaining amount to the next invoice
                            enteredPaymentAmount = change;
                        } else if (enteredPaymentAmount == 0.0) {

                            invoices.get(i).setBalanceAmount(invoiceEntry.getAmountDue());
                            invoices.get(i).setAmountPaid(0.0);
                            invoices.get(i).setPaidTotal(invoiceEntry.getAlreadyPaid());
                            invoices.get(i).setEnteredText(AppUtils.truncateToConfiguredDecimals(0.0));
                            invoices.get(i).setSelected(false);
                            balanceValid = false;
                        }
                    }
                    balanceValid = true;
                }
                // The balance label is recomputed after the FIFO pass. With fifoMode set,
                // getTotalBalanceAmount sums every row's balance.
                balanceText.setText(getString(R.string.AdvList_Balance) + " : " + AppUtils.formatDouble(getTotalBalanceAmount()));

            }
        } catch (Exception e) {
            FileLogger.logException("applyCollectionsOnInvoices", e, getClass().getSimpleName());
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the first open layer. An open keypad is hidden, with any pending row
        // committed, and the footer returns. Otherwise an expanded search collapses and the query
        // is cleared. With neither open, the exit confirmation appears.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (keypadLayout.getVisibility() == View.VISIBLE) {
                FileLogger.writeLog("onKeyDown - keypadLayout hide", getClass().getSimpleName(), 4, "NAV");
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);

                if (pendingIndex != -1) {
                    InvoiceEntry invoiceEntry = displayedInvoices.get(pendingIndex);
                    calculateBalance(invoiceEntry);
                    pendingIndex = -1;
                    keypadIndex2 = -1;
                    invoiceAdapter.notifyDataSetChanged();
                }

                // Closing the keypad restores full-screen mode by setting FLAG_FULLSCREEN and
                // clearing FLAG_FORCE_NOT_FULLSCREEN on the window.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return true;
            } else {
                // Collapsing the search clears filterText but does not call filterInvoices, so the
                // rows bound at that moment stay shown.
                Toolbar searchBar = findViewById(R.id.toolbar_header);
                if (searchBar != null && searchBar.hasExpandedActionView()) {
                    searchBar.collapseActionView();
                    filterText = "";
                    return true;
                } else {
                    return showBackConfirmation();
                }
            }
        }

        return false;
    }
    @Override
    public void onResume() {
        // The app language is applied again on every resume, including after returning from a
        // collection screen.
        super.onResume();
        AppUtils.setLanguage(this);
    }
    //endregion ActivityResult

    public class InvoiceEntry {
        /**
         * One pending document row. Invoice number plus prefix is the key used to match a filtered
         * row with its master entry.
         */
        public String invoicePrefix, invoiceDate;
        public String invoiceType, dueDate, enteredText;
        /**
         * Three balance figures serve different steps. balanceAmount is shown and overwritten by
         * allocation. amountDue, from AmountBal, is the base for allocation and resets.
         * outstandingBalance, set once from BalanceAmount at load, caps keypad entries.
         */
        public double totalInvoiceAmount, balanceAmount, alreadyPaid;
        public double amountDue, paidAmount;
        public double outstandingBalance;
        /**
         * Numeric twin of enteredText, kept in step by the keypad handlers. getTotalPaidAmount
         * sums it for ticked rows, and calculateBalance commits it.
         */
        public double  enteredAmount;
        public int documentType;
        public boolean selected;
        /**
         * Typeface style code applied to the entry text before getView's keypad-row override.
         */
        public int textStyle;
        public int invoiceNumber;

        public void setCustomerId(int customerId) {
        }

        public void setInvoicePrefix(String invoicePrefix) {
            this.invoicePrefix = invoicePrefix;
        }

        public void setOutstandingBalance(double outstandingBalance) {
            this.outstandingBalance = outstandingBalance;
        }

        public void setInvoiceNumber(int invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public void setInvoiceDate(String invoiceDate) {
            this.invoiceDate = invoiceDate;
        }

        public void setTotalInvoiceAmount(double totalInvoiceAmount) {
            this.totalInvoiceAmount = totalInvoiceAmount;
        }

        public void setPaidTotal(double paidTotal) {
        }

        public void setLoyaltyPoints(int loyaltyPoints) {
        }

        public void setSapNumber(String sapNumber) {
        }

        public void setDivisionId(int divisionID) {
        }

        public void setAlreadyPaid(double alreadyPaid) {
            this.alreadyPaid = alreadyPaid;
        }

        public void setAmountPaid(double amountPaid) {
        }

        public void setDocumentType(int documentType) {
            this.documentType = documentType;
        }

        public void setAmountDue(double amountDue) {
            this.amountDue = amountDue;
        }

        public void setEnteredText(String enteredText) {
            this.enteredText = enteredText;
        }

        public void setEnteredAmount(double enteredAmount) {
            this.enteredAmount = enteredAmount;
        }

        public void setTextStyle(int textStyle) {
            this.textStyle = textStyle;
        }

        public int getDocumentType() {
            return documentType;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }

        public void setPaidAmount(double paidAmount) {
            this.paidAmount = paidAmount;
        }

        public void setBalanceAmount(double balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public double getAmountDue() {
            return amountDue;
        }

        public double getBalanceAmount() {
            return balanceAmount;
        }

        public double getAlreadyPaid() {
            return alreadyPaid;
        }

        public double getEnteredAmount() {
            return enteredAmount;
        }

        public double getOutstandingBalance() {
            return outstandingBalance;
        }

        public double getPaidAmount() {
            return paidAmount;
        }

        public String getEnteredText() {
            return enteredText;
        }

        public int getTextStyle() {
            return textStyle;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getInvoiceType() {
            return invoiceType;
        }

        public String getInvoiceDate() {
            return invoiceDate;
        }

        public double getTotalInvoiceAmount() {
            return totalInvoiceAmount;
        }

        public String getInvoicePrefix() {
            return invoicePrefix;
        }

        public int getInvoiceNumber() {
            return invoiceNumber;
        }

        public boolean isSelected() {
            return selected;
        }
    }
    public class PaymentEntry {
        /**
         * amount and remaining drive hasPartialPayments. paymentType is compared in
         * isPaymentModeConflict, and type 1 is tallied apart from all other types in the apply
         * methods.
         */
        public double amount;
        public int paymentType;
        public double remaining;

        public double getAmount() {
            return amount;
        }
        public int getPaymentType() {
            return paymentType;
        }
        public double getRemaining() {
            return remaining;
        }
    }
    public class ViewHolder {
        /**
         * Cached child views of one list row, stored as the row's tag so recycled rows skip
         * repeated findViewById calls.
         */
        public ImageView selectIcon;
        public LinearLayout rowLayout;
        public TextView invoiceNoText;
        public ImageView typeIcon;
        public TextView amountText;
        public TextView paidText;
        public TextView balanceText;
        public TextView dateText;
        public TextView typeText;
        public TextView collectionText;
        public TextView dueDateText;
    }

    //region Check CheckBox Entry

    public final void unselectInvoice(final boolean isChecked, final int position) {
        // Unticking a row while payments exist asks first. Yes clears all payments and every
        // ticked row, not just this one, and rebinds. No keeps the row ticked with the flag the
        // caller passed in. With no payments the row is unticked directly.
        try {

            if (payments.size() > 0) {

                new AlertDialog.Builder(Collections.this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.TitleText_Collections)).setMessage(getString(R.string.Msg_DeselectResetData))
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                    FileLogger.writeLog("Reset data - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                clearEntriesOnDeselect(position);
                                if (filteredInvoices.size() > 0) {
                                    bindAdapter(filteredInvoices);
                                } else {
                                    bindAdapter(invoices);
                                }
                            }

                        }).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                            FileLogger.writeLog("Reset data - No clicked", getClass().getSimpleName(), 3, "NAV");
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                        setInvoiceChecked(position, isChecked, null);
                    }

                }).show();
            } else {
                setInvoiceChecked(position, false, null);
            }
        } catch (Exception e) {
            FileLogger.logException("setOnCheckboxClick", e, getClass().getSimpleName());
        }
    }// unselectInvoice

    //endregion Check CheckBox Entry
}
