/*
 * Lets the user record a cash payment against a balance passed in the launching intent, either by
 * typing one amount or by entering note counts per denomination in a list, using the keypad from
 * the base class. The collected amount is held in stored units, and views show it converted by
 * XnappPreSalesMain.scaleFactor: multiplied when autoSync is set, divided otherwise. On start it
 * looks for a kind-1 entry in the shared CollectionsV2.paymentEntries list, which decides between
 * adding a new entry and editing one. Confirming compares the collected amount with the balance
 * and may ask the user first. It then writes the entry, sets RESULT_OK and finishes, passing any
 * accepted excess to InvoiceWriter.setPromoDiscount and 0 otherwise.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.LocationConfig;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnappsales.ulph.R;

public class CashCollectionInvoice extends CustomKeypad {

    /**
     * Balance from the TotalBalanceAmount extra, rounded to AppStartup.getSequenceLength()
     * decimals; 0 when the extra is absent.
     */
    public double totalBalance = 0;
    /**
     * Amount being collected, in stored units; updateTotalAmount recomputes it from 0 on every
     * call, and confirmPayment compares it with balanceAmount.
     */
    public double collectedAmount = 0;
    /**
     * Amount of an existing kind-1 entry, taken only when CollectionsV2.onAccount is set; the
     * first updateTotalAmount call subtracts it.
     */
    public double previousAmount = 0;
    /**
     * Stays true unless loadRtccdEntries finds a kind-1 entry; updateRtccd uses it to choose
     * between appending and editing.
     */
    public boolean isNewEntry = true;
    /**
     * Position in CollectionsV2.paymentEntries of the entry being edited; -1 when no entry matched
     * targetId.
     */
    public int editIndex;
    public TextView totalAmountView, paidCashView;
    public EditText amountInput;
    public EditText remarksInput;
    /**
     * amountViewId is the view ID of the amount cell in the denomination row last touched (row
     * position + 30000); targetId is compared with each entry's getIndex to pick the entry to
     * edit.
     */
    public int amountViewId, targetId;
    /**
     * Row whose count the keypad is editing; -1 until a count cell is touched, and count input is
     * ignored while it stays -1.
     */
    public int selectedDenomIndex = -1;
    /**
     * Sum of the incoming balance and the amount already recorded at load time; this is the limit
     * that confirmPayment checks against.
     */
    public double balanceAmount;
    /**
     * Same array as denominationTable once the adapter is built, because the adapter constructor
     * assigns it; resetDenominations and updateTotalAmount take their loop length from it.
     */
    public double[] denominations;
    /**
     * Per-row note count and count times face value, indexed like denominations.
     */
    public int[] denominationCounts;
    public double[] denominationAmounts;
    /**
     * Makes the first updateTotalAmount call load the amount from the existing entry instead of
     * reading the inputs.
     */
    public boolean firstLoad = true;
    /**
     * Face values from LocationConfig.getDenominations(); its length sizes the count and amount
     * arrays.
     */
    public double[] denominationTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_collection);

        // Shows the toolbars with one action, the done item, which onCustomMenuItemClick handles.
        setupToolbars(true, true, true, false, false,
                new int[]{R.id.item_done},
                new int[]{},
                getString(R.string.TitleText_CashCollection));
        try {

            // A cancelled result is set first, so leaving by the back key or a swipe reports
            // RESULT_CANCELED; only the confirm paths replace it with RESULT_OK.
            setResult(RESULT_CANCELED, new Intent());

            totalBalance = getIntent().getDoubleExtra("TotalBalanceAmount", 0);
            totalBalance = AppUtils.roundDecimal(totalBalance, AppStartup.getSequenceLength());

            initializeViews();

        } catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }


    /**
     * Sizes the count and amount arrays from the configured face values and seeds each slot from
     * AppConstants.defaultCounts and defaultAmounts at the same index. If a default array is
     * shorter than the table, the index throws and the exception is logged, while the remaining
     * slots keep 0.
     */
    public final void setupDenominations() {
        try {
            denominationTable = LocationConfig.getDenominations();
            denominationCounts = new int[denominationTable.length];
            denominationAmounts = new double[denominationTable.length];

            for (int index = 0; index < denominationTable.length; index++) {
                denominationCounts[index] = AppConstants.defaultCounts[index];
                denominationAmounts[index] = AppConstants.defaultAmounts[index];
            }
        } catch (Exception e) {
            FileLogger.logException("setDenomination", e, getClass().getSimpleName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            // A first back press with no repeat hides an open keypad and shows the footer toolbar
            // again; only when the keypad is already hidden does it finish, with the result set in
            // onCreate.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                } else
                    finish();

            }

        } catch (Exception ex) {
            FileLogger.logException("onKeyDown", ex, getClass().getSimpleName());
        }
        // Reports every key as handled, including keys other than back, so none of them reach the
        // default handling.
        return true;
    }

    /**
     * Binds views and listeners, builds the denomination list, then loads any existing entry and
     * derives the collected amount and balanceAmount. The order matters: setupDenominations must
     * fill denominationTable before the adapter is built, and loadRtccdEntries must set editIndex
     * and previousAmount before the first updateTotalAmount call reads them.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initializeViews() {
        try {
            setMaxLength(14);

            /* Initialize Keypad Layout */
            keypadLayout = findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);

            editIndex = -1;
            collectedAmount = 0;

            totalAmountView = findViewById(R.id.tvTotalAmountCash);
            TextView amountCas = findViewById(R.id.tvAmountCash);
            paidCashView = findViewById(R.id.tvPaidCash);
            LinearLayout linAmount = findViewById(R.id.linAmount);

            amountInput = findViewById(R.id.etAmount);
            amountInput.requestFocus();

            remarksInput = findViewById(R.id.etRemarksData);

            keypadIndex = amountInput.getId();
            // The keypad starts open on the amount field, because keypadIndex sends keypad output
            // to amountInput through onValueChanged.
            keypadLayout.setVisibility(View.VISIBLE);

            amountInput.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint({"ClickableViewAccessibility"})
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the amount field resets the keypad display to 0, points the keypad
                    // at amountInput and hides the system keyboard; returning true consumes the
                    // touch, so the field's own touch handling does not run.
                    EditText key = findViewById(R.id.edtKeypadValue);
                    key.setText("0");
                    keypadIndex = getAmountInput().getId();
                    getKeypadLayoutAmount().setVisibility((View.VISIBLE));
                    footerToolbar.setVisibility((View.GONE));
                    getAmountInput().requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    return true;
                }

            });
            /* On Touching Remarks RTCCD View */
            remarksInput.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint({"ClickableViewAccessibility"})
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The remarks field takes text from the system keyboard instead, so the keypad
                    // is hidden and the footer shown; returning false lets the field's own touch
                    // handling run as well.
                    getKeypadLayoutRemarks().setVisibility((View.GONE));
                    footerToolbar.setVisibility((View.VISIBLE));
                    getRemarksInput().requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(getRemarksInput(), InputMethodManager.SHOW_IMPLICIT);
                    return false;
                }
            });

            // When showCashDetails is 0, the title row and the second body section are hidden.
            if ((AppSettings.showCashDetails == 0)) {
                findViewById(R.id.linTitle).setVisibility(View.GONE);
                findViewById(R.id.linBody2).setVisibility(View.GONE);
            }

            setupDenominations();

            // Shows the plain balance converted for display; it is rewritten further down once any
            // existing entry has been added in.
            amountCas.setText(
                    AppUtils.formatDouble(XnappPreSalesMain.autoSync ? ((totalBalance ) * XnappPreSalesMain.scaleFactor) : ((totalBalance) / XnappPreSalesMain.scaleFactor)));
            ListView list = findViewById(R.id.list);
            // The adapter's constructor stores denominationTable into denominations, which
            // resetDenominations, updateTotalAmount and onValueChanged read.
            CashDenominationAdapter adapter = new CashDenominationAdapter(this, R.layout.cash_main_collection, denominationTable);
            list.setAdapter(adapter);


            // First-load pass: while firstLoad is true, updateTotalAmount ignores its argument and
            // takes the amount of the entry at editIndex, minus previousAmount.
            loadRtccdEntries();
            updateTotalAmount(false);
            paidCashView.setVisibility(View.GONE);
            findViewById(R.id.tvPaidTxt).setVisibility(View.GONE);

            paidCashView.setVisibility(View.INVISIBLE);
            findViewById(R.id.tvPaidTxt).setVisibility(View.INVISIBLE);

            // The balance shown includes the amount already recorded. Example: a balance of 300
            // plus a matched entry of 200 with onAccount off (previousAmount 0) shows 500.
            amountCas.setText(
                    AppUtils.formatDouble(XnappPreSalesMain.autoSync ? ((totalBalance + collectedAmount) * XnappPreSalesMain.scaleFactor) : (totalBalance + collectedAmount) / XnappPreSalesMain.scaleFactor));


            // Rounded to the same number of decimals as totalBalance.
            balanceAmount = totalBalance + collectedAmount;
            balanceAmount = AppUtils.roundDecimal(balanceAmount, AppStartup.getSequenceLength());

            // With paidCashView empty the total shows the collected amount alone; otherwise its
            // text is parsed as a float and added in the non-autoSync branch.
            if (paidCashView.getText().toString().equals(""))
                totalAmountView.setText(
                        AppUtils.formatDouble(XnappPreSalesMain.autoSync ? (collectedAmount * XnappPreSalesMain.scaleFactor) : collectedAmount / XnappPreSalesMain.scaleFactor));
            else {
                float paidAmount = Float.valueOf(paidCashView.getText().toString());
                totalAmountView.setText(
                        AppUtils.formatDouble(XnappPreSalesMain.autoSync ? (collectedAmount * XnappPreSalesMain.scaleFactor) : collectedAmount / XnappPreSalesMain.scaleFactor + paidAmount));
            }

            // Hides the footer toolbar whenever the keypad is showing, which it is after the setup
            // above.
            if (!(keypadLayout.getVisibility() != View.VISIBLE)) {
                footerToolbar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * Zeroes every count and amount so that a typed amount alone defines the total; onValueChanged
     * calls it before using a positive typed amount.
     */
    public final void resetDenominations() {

        try {
            for (int index = 0; index < denominations.length; index++) {
                denominationCounts[index] = 0;
                denominationAmounts[index] = 0;
            }
        } catch (Exception e) {
            FileLogger.logException("resetDenomination", e, getClass().getSimpleName());
        }
    }

    /**
     * The first call loads the amount of the existing entry; later calls take the typed amount
     * when isAmount is true, or else the sum of the per-denomination amounts.
     */
    public void updateTotalAmount(boolean isAmount) {

        try {
            collectedAmount = 0;

            if (firstLoad) {
                firstLoad = false;

                if (CollectionsV2.paymentEntries.size() > 0) {
                    // The entry's amount is taken only when an entry was matched and its amount is
                    // positive, but previousAmount is subtracted whenever the list is non-empty.
                    // Example: an entry of 200 with previousAmount 200 yields 0; with
                    // previousAmount 0 it yields 200.
                    if (editIndex >= 0 && CollectionsV2.paymentEntries.get(editIndex).getAmount() > 0)
                        collectedAmount = CollectionsV2.paymentEntries.get(editIndex).getAmount();

                    collectedAmount -= previousAmount;
                }
            } else {
                if (isAmount) {
                    // The typed value is in display units and is converted back by scaleFactor. Text
                    // that cannot be parsed throws, is logged, and leaves collectedAmount at 0.
                    collectedAmount = XnappPreSalesMain.autoSync ? Double.valueOf(amountInput.getText().toString()) / XnappPreSalesMain.scaleFactor : Double.valueOf(amountInput.getText().toString()) * XnappPreSalesMain.scaleFactor;
                } else {
                    // Sum of count times face value over all rows. Example: 3 notes of 50 and 2 of
                    // 100 give 350.
                    for (int index = 0; index < denominations.length; index++)
                        collectedAmount += denominationAmounts[index];
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setTotalAmount", e, getClass().getSimpleName());
        }
    }


    /**
     * Writes collectedAmount and the remarks to the shared list, either appending a new kind-1
     * entry or overwriting the one at editIndex when loadRtccdEntries found one.
     */
    public final void updateRtccd() {
        try {
            if (isNewEntry)
                addNewRtccdEntry();
            else
                updateExistingRtccdEntry();
        } catch (Exception e) {
            FileLogger.logException("updateRTCCD", e, getClass().getSimpleName());
        }
    }

    /**
     * Scans the shared list for cash entries (kind 1) and skips the rest. Any match clears
     * isNewEntry. With onAccount set, previousAmount ends up as the amount of the last match.
     * editIndex ends up at the last entry whose getIndex equals targetId.
     */
    public final void loadRtccdEntries() {

        try {

            for (int index = 0; index < CollectionsV2.paymentEntries.size(); index++) {
                CollectionsV2.PaymentEntry entry = CollectionsV2.paymentEntries.get(index);
                if(entry.getKind() != 1)
                    continue;
                isNewEntry = false;

                if (CollectionsV2.onAccount)
                    previousAmount = entry.getAmount();

                if (targetId == entry.getIndex())
                    editIndex = index;
            }
        } catch (Exception e) {
            FileLogger.logException("getRTCCDData", e, getClass().getSimpleName());
        }
    }

    public final void addNewRtccdEntry() {
        try {
            // A CollectionsV2 instance is created because PaymentEntry is an inner class, and its
            // constructor needs an enclosing instance.
            CollectionsV2 collectionsV2 = new CollectionsV2();
            CollectionsV2.PaymentEntry entry = collectionsV2.new PaymentEntry();

            // New cash entries get kind 1, blank reference, date, bank and branch, indicator 'D'
            // and count 0; only the amount and the remarks come from this screen, and the remarks
            // first pass through AppUtils.removeSeparators.
            entry.setKind(1);
            entry.setReference("");
            entry.setDate("");
            entry.setBankName("");
            entry.setBranchName("");
            entry.setPaymentIndicator('D');
            entry.setCount(0);
            entry.setAmount(collectedAmount);
            entry.setRemarks(AppUtils.removeSeparators(remarksInput.getText().toString()));

            CollectionsV2.paymentEntries.add(entry);
        } catch (Exception e) {
            FileLogger.logException("setNewRTCCDData", e, getClass().getSimpleName());
        }
    }

    public final void updateExistingRtccdEntry() {
        try {
            // If editIndex is -1 the get throws, the exception is logged and no entry changes;
            // remarks are stored as typed.
            CollectionsV2.PaymentEntry entry = CollectionsV2.paymentEntries.get(editIndex);
            entry.setAmount(collectedAmount);
            entry.setRemarks(remarksInput.getText().toString());
        } catch (Exception e) {
            FileLogger.logException("setEditRTCCDData", e, getClass().getSimpleName());
        }
    }


    /**
     * Swiping right leaves without saving and keeps the cancelled result; swiping left runs the
     * same confirmation as the done item.
     */
    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public void onSwipeLeft() {
        confirmPayment();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onCustomMenuItemClick(MenuItem menuItem) {
        // Only the done item is handled here; any other item returns false.
        switch (menuItem.getItemId()) {
            case R.id.item_done:
                confirmPayment();
                return true;
        }
        return false;
    }

    /**
     * Builds one row per face value showing its count and amount. The constructor writes the outer
     * denominations field, so the outer loops that read it need the adapter to exist first.
     */
    public class CashDenominationAdapter extends BaseAdapter {
        public int layoutResId;
        public boolean firstRowPending = true;

        public CashDenominationAdapter(Context context, int resource,
                                       double[] values) {
            super();
            try {

                denominations = values;
                layoutResId = resource;
            } catch (Exception e) {
                FileLogger.logException("CashCollectionsListViewAdapter", e, CashDenominationAdapter.class.getSimpleName());
            }

        }

        @Override
        public int getCount() {
            // Row count follows denominations, the array given to the constructor.
            return denominations.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; rows are read by position from the outer
            // arrays.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            try {

                final DenominationViewHolder holder;

                if (convertView == null) {
                    holder = new DenominationViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(layoutResId, null);

                    holder.denominationView = convertView.findViewById(R.id.tvDenominationRow);
                    holder.countView = convertView.findViewById(R.id.tvCount);
                    holder.amountView = convertView.findViewById(R.id.tvAmountRow);

                    convertView.setTag(holder);
                } else {
                    holder = (DenominationViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    holder.countView.setId(position + 100);
                    holder.amountView.setId((position + 30000));

                    holder.countView.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint({"ClickableViewAccessibility"})
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Touching a count cell resets the keypad display to 0, sends keypad
                            // output to that cell, remembers the row and its amount cell ID, and
                            // returns true to consume the touch.
                            EditText key = findViewById(R.id.edtKeypadValue);
                            key.setText("0");

                            keypadIndex = holder.countView.getId();
                            getKeypadLayoutRow().setVisibility(View.VISIBLE);
                            footerToolbar.setVisibility(View.GONE);
                            holder.countView.requestFocus();
                            keypadIndex = holder.countView.getId();
                            selectedDenomIndex = position;
                            amountViewId = holder.amountView.getId();
                            return true;
                        }

                    });

                    // Cell texts come straight from the outer arrays, so a rebind shows the latest
                    // counts and amounts.
                    holder.denominationView.setText(String.valueOf(getDenominations()[position]));
                    holder.countView.setText(String.valueOf(getDenominationCounts()[position]));
                    holder.amountView.setText(String.valueOf(getDenominationAmounts()[position]));

                    if (position == 0 && firstRowPending) {
                        firstRowPending = false;
                    }
                }

            } catch (Exception e) {
                FileLogger.logException("getView", e, CashDenominationAdapter.class.getSimpleName());
            }

            return convertView;
        }

    }

    /**
     * Holds the three text views of a row so getView can reach them from the view's tag on reuse.
     */
    public class DenominationViewHolder {

        public TextView denominationView;
        public TextView countView;
        public TextView amountView;

    }

    /**
     * All three keypad accessors return the same keypadLayout.
     */
    private LinearLayout getKeypadLayoutRow() {
        return keypadLayout;
    }

    private LinearLayout getKeypadLayoutAmount() {
        return keypadLayout;
    }

    private LinearLayout getKeypadLayoutRemarks() {
        return keypadLayout;
    }

    private double[] getDenominations() {
        return denominations;
    }

    private int[] getDenominationCounts() {
        return denominationCounts;
    }

    private double[] getDenominationAmounts() {
        return denominationAmounts;
    }

    private double getCollectedAmount() {
        return collectedAmount;
    }

    private double getBalanceAmount() {
        return balanceAmount;
    }

    private EditText getRemarksInput() {
        return remarksInput;
    }

    private EditText getAmountInput() {
        return amountInput;
    }

    /**
     * Above balanceAmount, the payment is refused with a toast unless allowExcessCollection is 1,
     * in which case a Yes records the excess as the promo discount. An equal amount, or an empty
     * amount field, saves at once with discount 0. A smaller amount saves with discount 0 after a
     * Yes. Example: a balance of 100 and 120 collected with excess allowed gives a discount of 20.
     */
    public void confirmPayment() {
        try {
            if (collectedAmount > balanceAmount) {
                if (AppSettings.allowExcessCollection != 1) {
                    // The discount is reset to 0 when the excess is refused as well.
                    InvoiceWriter.setPromoDiscount(0);
                    Toast.makeText(this, getString(R.string.Msg_AmtGreaterBalAmt), Toast.LENGTH_SHORT).show();

                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(getString(R.string.Msg_Prompt));
                    alertDialogBuilder.setMessage(getString(R.string.Msg_AmtGreaterBalAmt) +
                            "." + getString(R.string.Msg_DoUWantToContinue));
                    // The dialog cannot be cancelled, so only Yes or No closes it; No just
                    // dismisses it and leaves the screen open.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saving order: set the discount, write the entry with updateRtccd,
                            // set RESULT_OK, then finish.
                            InvoiceWriter.setPromoDiscount(getCollectedAmount() - getBalanceAmount());
                            dialog.dismiss();
                            updateRtccd();
                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

            } else {
                // The empty-field test reads amountInput only; after a denomination count is typed
                // the field holds "0", so a denomination total below the balance still asks for
                // confirmation.
                if (collectedAmount == balanceAmount ||
                        amountInput.getText().toString().length() == 0) {
                    InvoiceWriter.setPromoDiscount(0);
                    updateRtccd();
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(getString(R.string.Msg_Prompt));
                    alertDialogBuilder.setMessage(getString(R.string.Msg_AmtLessBalAmt) +
                            "." + getString(R.string.Msg_DoUWantToContinue));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            InvoiceWriter.setPromoDiscount(0);
                            dialog.dismiss();
                            updateRtccd();
                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }

        } catch (Exception e) {
            FileLogger.logException("btnAdd", e, getClass().getSimpleName());
        }
    }

    /**
     * Writes each keypad value into the view whose ID is keypadIndex and drops the value if no
     * such view exists. For the amount field, a positive value clears the denomination arrays and
     * recomputes the total from the typed text, while zero or empty sets the total to 0. Any other
     * target is treated as a denomination count.
     */
    @Override
    public void onValueChanged(String value) {

        try {
            TextView textView = findViewById(keypadIndex);
            if (textView == null)
                return;

            textView.setText(value);


            if (keypadIndex == amountInput.getId()) {
                double amt = 0;

                // An empty value counts as 0.
                if (!value.equals(""))
                    amt = Double.valueOf(value);

                if (amt > 0) {
                    resetDenominations();
                    updateTotalAmount(true);

                    if (paidCashView.getText().toString().equals(""))
                        totalAmountView.setText(
                                AppUtils.formatDouble(XnappPreSalesMain.autoSync ? (collectedAmount * XnappPreSalesMain.scaleFactor) : collectedAmount / XnappPreSalesMain.scaleFactor));
                    else {
                        float paidAmount = Float.valueOf(paidCashView.getText().toString());
                        totalAmountView.setText(AppUtils.formatDouble(XnappPreSalesMain.autoSync ? (collectedAmount * XnappPreSalesMain.scaleFactor) : collectedAmount / XnappPreSalesMain.scaleFactor + paidAmount));
                    }
                } else {
                    collectedAmount = 0;
                    totalAmountView.setText("0");
                }
            } else {

                // A value that is not an integer throws here and is logged, after its text has
                // already been shown.
                int count = Integer.valueOf(value);

                if (count > 0 && selectedDenomIndex != -1) {

                    // Typing a positive count sets the amount field to 0, and
                    // updateTotalAmount(false) below sums the denominations. Example: face value
                    // 50 and count 3 store 150.0 in the row's amount cell and arrays.
                    amountInput.setText("0");
                    denominationCounts[selectedDenomIndex] = count;
                    denominationAmounts[selectedDenomIndex] = denominations[selectedDenomIndex] * denominationCounts[selectedDenomIndex];

                    final TextView amountTextView = findViewById(amountViewId);
                    amountTextView.setText(String.valueOf(denominationAmounts[selectedDenomIndex]));


                    updateTotalAmount(false);
                    if (paidCashView.getText().toString().equals(""))
                        totalAmountView.setText(
                                AppUtils.formatDouble(XnappPreSalesMain.autoSync ? (collectedAmount * XnappPreSalesMain.scaleFactor) : (collectedAmount / XnappPreSalesMain.scaleFactor)));
                    else {
                        float paidAmount = Float.valueOf(paidCashView.getText().toString());
                        totalAmountView.setText(
                                AppUtils.formatDouble(XnappPreSalesMain.autoSync ? (collectedAmount * XnappPreSalesMain.scaleFactor) : (collectedAmount / XnappPreSalesMain.scaleFactor) + paidAmount));
                    }

                } else if (count == 0 && selectedDenomIndex != -1) {
                    // A count of 0 clears that row's amount and recomputes the total; negative
                    // counts change nothing.
                    denominationCounts[selectedDenomIndex] = count;
                    denominationAmounts[selectedDenomIndex] = denominations[selectedDenomIndex] * denominationCounts[selectedDenomIndex];
                    final TextView amountTextView = findViewById(amountViewId);
                    amountTextView.setText(String.valueOf(denominationAmounts[selectedDenomIndex]));

                    updateTotalAmount(false);
                    if (paidCashView.getText().toString().equals(""))
                        totalAmountView.setText(
                                AppUtils.formatDouble(XnappPreSalesMain.autoSync ? (collectedAmount * XnappPreSalesMain.scaleFactor) : (collectedAmount / XnappPreSalesMain.scaleFactor)));
                    else {
                        float paidAmount = Float.valueOf(paidCashView.getText().toString());
                        totalAmountView.setText(
                                AppUtils.formatDouble(XnappPreSalesMain.autoSync ? (collectedAmount * XnappPreSalesMain.scaleFactor) : (collectedAmount / XnappPreSalesMain.scaleFactor) + paidAmount));
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setValue", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        // Runs after onCreate, so when autoFillCashAmount is 1 it replaces the values set in
        // initializeViews. The full balance goes into the amount field with commas removed, so
        // that Double.valueOf can parse it later, and collectedAmount is set to the rounded
        // balance. Any exception here is ignored and super.onResume still runs.
        try {
            if ((AppSettings.autoFillCashAmount == 1)) {

                amountInput.setText(
                        AppUtils.formatDouble(XnappPreSalesMain.autoSync ? getIntent().getDoubleExtra("TotalBalanceAmount", 0) * XnappPreSalesMain.scaleFactor : getIntent().getDoubleExtra("TotalBalanceAmount", 0) / XnappPreSalesMain.scaleFactor).replace(",", ""));
                totalAmountView.setText(
                        AppUtils.formatDouble(XnappPreSalesMain.autoSync ? getIntent().getDoubleExtra("TotalBalanceAmount", 0) * XnappPreSalesMain.scaleFactor : getIntent().getDoubleExtra("TotalBalanceAmount", 0) / XnappPreSalesMain.scaleFactor));
                collectedAmount = totalBalance;
            }
        } catch (Exception e) {
        }

        super.onResume();
    }

}
