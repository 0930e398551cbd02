/*
 * Runs a cash collection screen. It reads a balance and an exchange rate from the launching Intent
 * and shows a list of denominations whose counts are typed on the inherited keypad. The resulting
 * cash amount is stored as a kind 1 entry in the static CollectionsV2.paymentEntries list. The
 * flow runs from onCreate through initialize, loadRtccdData and calculateTotalAmount, then
 * onValueChanged on each keypad edit, and finally btnAdd, which checks the amount against
 * balanceAmount and calls updateRtccd before finishing with RESULT_OK. Counts, amounts, entries
 * and onAccount are static state shared with CollectionsV2. Shown amounts are multiplied by
 * exchangeRate when XnappPreSalesMain.autoSync is true and divided by it otherwise.
 */
package com.evdenor.xnapppresales.forms;

import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.RouteConfig;
import app.ui.ThrottledDialogClickListener;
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
import com.evdenor.xnappsales.ulph.R;

import java.text.DecimalFormat;

public class CashCollection extends CustomKeypad {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the helper reports this activity as already loaded, the new instance closes at once.
        // onDestroy clears the mark again.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.cash_collection);

        setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, null, getString(R.string.TitleText_CashCollection));

        try {
            // Sets the result to canceled first, so leaving by back, swipe or an exception reports
            // cancel to the caller. Only btnAdd replaces it with RESULT_OK.
            setResult(RESULT_CANCELED, new Intent());

            // Defaults to 1.00 when the extra is absent, so the multiply and divide conversions
            // leave amounts unchanged.
            exchangeRate = getIntent().getDoubleExtra("ExchangeRate", 1.00);

            totalBalanceAmount = getIntent().getDoubleExtra("TotalBalanceAmount", 0.00);
            // Rounds using AppStartup.getSequenceLength() as the precision argument, the same one
            // btnAdd uses for collectedAmount.
            totalBalanceAmount = AppUtils.roundDecimal(totalBalanceAmount, AppStartup.getSequenceLength());

            // In mode 2 both figures come from the caller: the paid amount becomes collectedAmount
            // and the cheque total replaces the balance. For example, TotalPaidAmount 40 and
            // TotalCheckedAmount 100 give collectedAmount 40 and totalBalanceAmount 100.
            if (RouteConfig.getParamByte201() == 2) {
                double paidAmount = getIntent().getDoubleExtra("TotalPaidAmount", 0.00);
                double chequeAmount = getIntent().getDoubleExtra("TotalCheckedAmount", 0.00);
                paidAmount = AppUtils.roundDecimal(paidAmount, AppStartup.getSequenceLength());
                chequeAmount = AppUtils.roundDecimal(chequeAmount, AppStartup.getSequenceLength());
                collectedAmount = paidAmount;
                totalBalanceAmount = chequeAmount;
            }

            // Must run after the extras are read, because initialize uses exchangeRate,
            // totalBalanceAmount and collectedAmount.
            initialize();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    /**
     * Scans every payment entry of kind 1. Any such entry switches the screen to edit mode. When
     * onAccount is set, previousCollected takes the amount of the last kind 1 entry seen.
     * selectedIndex becomes the list position whose getIndex matches the CCDId extra, which
     * defaults to 0. If nothing matches, selectedIndex keeps the -1 set by initialize.
     */
    public final void loadRtccdData() {
        try {
            int ccdid = getIntent().getIntExtra("CCDId", 0);
            for (int j = 0; j < CollectionsV2.paymentEntries.size(); j++) {
                CollectionsV2.PaymentEntry paymentEntry = CollectionsV2.paymentEntries.get(j);
                if (paymentEntry.getKind() == 1) {
                    isNewEntry = false;
                    if (CollectionsV2.onAccount) {
                        previousCollected = paymentEntry.getAmount();
                    }
                    if (ccdid == paymentEntry.getIndex()) {
                        selectedIndex = j;
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getRTCCDData", ex, getClass().getSimpleName());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initialize() {
        try {
            setMaxLength(14);
            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);
            // Reset to -1 before loadRtccdData, so calculateTotalAmount and setEditRTCCDData can
            // tell when no existing entry was matched.
            selectedIndex = -1;

            totalAmountView = (TextView) findViewById(R.id.tvTotalAmountCash);
            TextView cashAmountView = (TextView) findViewById(R.id.tvAmountCash);
            paidCashView = (TextView) findViewById(R.id.tvPaidCash);
            LinearLayout amountLayout = (LinearLayout) findViewById(R.id.linAmount);

            if (CollectionsV2.onAccount) {
                amountLayout.setVisibility(View.GONE);
            }

            amountInput = (EditText) findViewById(R.id.etAmount);
            amountInput.requestFocus();
            remarksInput = (EditText) findViewById(R.id.etRemarksData);

            // keypadIndex is the id of the view that onValueChanged writes keypad input into.
            // Starting with the amount field makes the first keypad input edit the amount.
            keypadIndex = amountInput.getId();
            keypadLayout.setVisibility(View.VISIBLE);

            amountInput.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // The amount field opens the custom keypad unless mode 2 is active without
                    // onAccount, where the amount is fixed by the caller. Returning true consumes
                    // the touch so the system keyboard stays hidden, and hideSoftInputFromWindow
                    // closes any keyboard already open.
                    if (RouteConfig.getParamByte201() != 2 || CollectionsV2.onAccount) {
                        ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");
                        keypadIndex = amountInput.getId();
                        keypadLayout.setVisibility(View.VISIBLE);
                        footerToolbar.setVisibility(View.GONE);
                        amountInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    return true;
                }
            });

            remarksInput.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Remarks use the system keyboard, so the keypad is hidden and the footer
                    // restored. Returning false lets the EditText handle the touch as usual.
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                    remarksInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(remarksInput, InputMethodManager.SHOW_IMPLICIT);
                    return false;
                }
            });

            // Worked example: with balance 100 and rate 2, autoSync shows 200, otherwise 50.
            double totalBalance = XnappPreSalesMain.autoSync ? totalBalanceAmount * exchangeRate : totalBalanceAmount / exchangeRate;
            cashAmountView.setText(amountFormat.format(totalBalance));

            ListView cashListView = (ListView) findViewById(R.id.list);
            // The adapter constructor stores the array in this activity's denominations field.
            // resetDenominationCounts and calculateTotalAmount read its length, so the adapter
            // must be built before either runs.
            CollectionAdapter adapter = new CollectionAdapter(this, R.layout.cash_main_collection, CollectionsV2.denominations);
            cashListView.setAdapter(adapter);
            paidCashView.setVisibility(View.GONE);
            findViewById(R.id.tvPaidTxt).setVisibility(View.GONE);

            // Mode 2 only displays the caller's amounts. Both amount and balance are shown
            // converted, the keypad and the extra sections are hidden, and the cheque total
            // becomes the limit btnAdd checks against.
            if (RouteConfig.getParamByte201() == 2) {
                if (!CollectionsV2.onAccount) {
                    amountInput.setFocusable(false);
                    amountInput.setFocusableInTouchMode(false);
                }

                amountInput.setText(AppUtils.formatDouble(collectedAmount));
                double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate;
                totalAmountView.setText(AppUtils.formatDouble(totalAmount));

                double totalCheckAmount = XnappPreSalesMain.autoSync ? totalBalanceAmount * exchangeRate : totalBalanceAmount / exchangeRate;
                cashAmountView.setText(amountFormat.format(totalCheckAmount));

                keypadLayout.setVisibility(View.GONE);
                findViewById(R.id.linTitle).setVisibility(View.GONE);
                findViewById(R.id.linBody2).setVisibility(View.GONE);
                balanceAmount = totalBalanceAmount;
            } else {
                // When AppSettings.unusedK is 0, the title and second body sections are hidden, as
                // in mode 2.
                if (AppSettings.unusedK == 0) {
                    findViewById(R.id.linTitle).setVisibility(View.GONE);
                    findViewById(R.id.linBody2).setVisibility(View.GONE);
                }

                // loadRtccdData must run first. It sets selectedIndex and previousCollected, which
                // the first calculateTotalAmount call (firstLoad) uses to seed collectedAmount
                // from an existing entry.
                loadRtccdData();
                calculateTotalAmount(false);

                // The balance includes the amount already held by an edited entry. For example,
                // remaining balance 70 plus existing cash 30 shows and allows 100.
                double totalAmount = totalBalanceAmount + collectedAmount;
                totalAmount = XnappPreSalesMain.autoSync ? totalAmount * exchangeRate : totalAmount / exchangeRate;
                cashAmountView.setText(AppUtils.formatDouble(totalAmount));
                balanceAmount = totalBalanceAmount + collectedAmount;
            }

            // With paidCashView empty, the total is simply the converted collectedAmount.
            if (paidCashView.getText().toString().equals("")) {
                double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate;
                totalAmountView.setText(amountFormat.format(totalAmount));
            } else {
                float paidCash = Float.valueOf(paidCashView.getText().toString());
                double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate + paidCash;
                totalAmountView.setText(amountFormat.format(totalAmount));
            }

            // The keypad and footer toolbar are shown alternately throughout this screen, so the
            // footer is hidden while the keypad is up.
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                footerToolbar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Zeroes the static count and amount arrays up to this activity's denominations length.
     * Because the arrays are static, counts survive between openings of the screen until this
     * runs. It is called on back, after a confirmed partial payment, after an onAccount save, and
     * when a typed amount replaces the denomination counts.
     */
    public final void resetDenominationCounts() {
        try {
            for (int i = 0; i < denominations.length; i++) {
                CollectionsV2.denominationCounts[i] = 0;
                CollectionsV2.denominationAmounts[i] = 0.00;
            }
        } catch (Exception ex) {
            FileLogger.logException("resetDenomination", ex, getClass().getSimpleName());
        }
    }

    /**
     * Overwrites amount and remarks of the entry at selectedIndex. If selectedIndex is -1, get
     * throws, the exception is logged and the list stays unchanged.
     */
    public final void setEditRTCCDData() {
        try {
            CollectionsV2.paymentEntries.get(selectedIndex).setAmount(collectedAmount);
            CollectionsV2.paymentEntries.get(selectedIndex).setRemarks(remarksInput.getText().toString());
        } catch (Exception ex) {
            FileLogger.logException("setEditRTCCDData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds a cash entry of kind 1 with empty bank, date, branch and reference, payment indicator
     * 'D' and count 0. PaymentEntry is an inner class, so it needs a CollectionsV2 instance to be
     * created. Separators are removed from the remarks before storing.
     */
    public final void setNewRTCCDData() {
        try {
            CollectionsV2 v2 = new CollectionsV2();
            CollectionsV2.PaymentEntry entry = v2.new PaymentEntry();

            entry.setKind(1);
            entry.setBankName("");
            entry.setDate("");
            entry.setBranchName("");
            entry.setReference("");
            entry.setPaymentIndicator('D');
            entry.setCount(0);
            entry.setAmount(collectedAmount);
            entry.setRemarks(AppUtils.removeSeparators(remarksInput.getText().toString()));

            // In mode 2 the list is cleared first, so the cash entry becomes the only entry.
            // Otherwise it is appended after any existing entries.
            if (RouteConfig.getParamByte201() == 2) {
                CollectionsV2.paymentEntries.clear();
                CollectionsV2.paymentEntries.add(entry);
            } else {
                CollectionsV2.paymentEntries.add(entry);
            }
        } catch (Exception ex) {
            FileLogger.logException("setNewRTCCDData", ex, getClass().getSimpleName());
        }
    }

    /**
     * @param isTextInput true if user has set the amount by entering a value in the amount text box
     */
    public void calculateTotalAmount(boolean isTextInput) {
        // Always starts from zero and rebuilds collectedAmount. The first call seeds it from the
        // matched existing entry, taking its amount only if positive and then subtracting
        // previousCollected; for example, entry 30 and previousCollected 30 give 0. With entries
        // present but no match, the result is minus previousCollected. Later calls use either the
        // typed amount or the denomination sum.
        try {
            collectedAmount = 0.00;
            if (firstLoad) {
                firstLoad = false;
                int rtccdSize = CollectionsV2.paymentEntries.size();
                if (rtccdSize > 0) {
                    if (selectedIndex >= 0) {
                        if (CollectionsV2.paymentEntries.get(selectedIndex).getAmount() > 0) {
                            collectedAmount = CollectionsV2.paymentEntries.get(selectedIndex).getAmount();
                        }
                    }
                    collectedAmount -= previousCollected;
                }
            } else {
                if (isTextInput) {
                    // Typed text replaces the denomination sum entirely. It is converted back
                    // from the shown currency, the inverse of the autoSync display conversion.
                    collectedAmount = XnappPreSalesMain.autoSync ? Double.valueOf(amountInput.getText().toString()) / exchangeRate : Double.valueOf(amountInput.getText().toString()) * exchangeRate;
                } else {
                    // Sums the per-row amounts. For example, denominations 100 and 50 with counts
                    // 2 and 1 give amounts 200 and 50, so collectedAmount is 250.
                    for (int rowId = 0; rowId < denominations.length; rowId++) {
                        collectedAmount += CollectionsV2.denominationAmounts[rowId];
                    }
                }
                // For onAccount, the amount from the existing entry is added back while entryCount
                // is nonzero.
                if (CollectionsV2.onAccount && entryCount != 0) {
                    collectedAmount += previousCollected;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("setTotalAmount", ex, getClass().getSimpleName());
        }
    }

    /**
     * isNewEntry stays true unless loadRtccdData found a kind 1 entry, so the first save appends
     * and later saves edit in place.
     */
    public final void updateRtccd() {
        try {
            if (isNewEntry) {
                setNewRTCCDData();
            } else {
                setEditRTCCDData();
            }
        } catch (Exception ex) {
            FileLogger.logException("updateRTCCD", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onSwipeRight() {
        // Leaves without saving or resetting counts; the result stays canceled.
        finish();
    }

    @Override
    public void onSwipeLeft() {
        // A left swipe acts like the next button.
        btnAdd(null);
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            // Only the next item is handled here; other items return false so they are processed
            // elsewhere. true is returned even if btnAdd throws.
            if (item.getItemId() != R.id.item_next) {
                return false;
            }
            btnAdd(null);
        } catch (Exception ex) {
            FileLogger.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
        }
        return true;
    }

    public void btnAdd(View ignoredView) {
        try {
            // Rounds before comparing, so tiny floating residues do not pass as positive or as
            // different from the balance.
            collectedAmount = AppUtils.getRoundedValue(collectedAmount, AppStartup.getSequenceLength());
            // Rejects zero and negative amounts. NaN is rejected too, since NaN > 0 is false. The
            // rounded value is written back so the user sees what was rejected.
            if (!(collectedAmount > 0) || (collectedAmount == 0)) {
                amountInput.setText(AppUtils.formatDouble(collectedAmount));
                Toast.makeText(this, getString(R.string.Msg_CollectAmtShouldNotZero), Toast.LENGTH_SHORT).show();
                return;
            }

            // Outside onAccount, the amount is compared with balanceAmount: above it, below it
            // with a typed amount, or otherwise saved directly.
            if (!CollectionsV2.onAccount) {
                if (collectedAmount > balanceAmount) {
                    // Overpaying is allowed only when AppSettings.unusedI is 1, and then only
                    // after confirmation. Otherwise a toast is shown and the screen stays open.
                    if (AppSettings.unusedI == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CashCollection.this);
                        builder.setTitle(getString(R.string.Msg_Prompt));

                        String msg = getString(R.string.Msg_AmtGreaterBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue);
                        builder.setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int id) {
                                        // The excess is passed to InvoiceWriter.setPromoDiscount.
                                        // For example, collected 120 against balance 100 sets 20.
                                        InvoiceWriter.setPromoDiscount(collectedAmount - balanceAmount);
                                        dialog.dismiss();
                                        updateRtccd();
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                })
                                .setNegativeButton(getString(R.string.Msg_No),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                        builder.create().show();
                    } else if (RouteConfig.getParamByte270() == 1 && CollectionsV2.onAccount) {
                        InvoiceWriter.setPromoDiscount(0.00);
                        updateRtccd();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        Toast.makeText(this, getString(R.string.Msg_AmtGreaterBalAmt), Toast.LENGTH_SHORT).show();
                    }
                } else if (collectedAmount != balanceAmount && amountInput.getText().toString().length() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CashCollection.this);
                    builder.setTitle(getString(R.string.Msg_Prompt));
                    String msg = getString(R.string.Msg_AmtLessBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue);
                    builder.setMessage(msg)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                                @Override
                                public void onThrottledDialogClick(DialogInterface dialog, int id) {
                                    // Every non-overpay save sets the promo discount back to 0.00,
                                    // so an earlier overpay value does not remain.
                                    InvoiceWriter.setPromoDiscount(0.00);
                                    dialog.dismiss();
                                    updateRtccd();
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    resetDenominationCounts();
                                    finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.Msg_No),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                    builder.create().show();
                } else {
                    InvoiceWriter.setPromoDiscount(0.00);
                    updateRtccd();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                // onAccount collections skip all balance checks and always save, then clear the
                // counts.
                updateRtccd();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                resetDenominationCounts();
                finish();
            }
        } catch (Exception ex) {
            FileLogger.logException("btnAdd", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onValueChanged(String newValue) {
        try {
            // The keypad writes into whichever view keypadIndex names. If no view has that id, the
            // input is ignored.
            TextView targetView = (TextView) findViewById(keypadIndex);
            if (null == targetView) {
                return;
            }

            targetView.setText(newValue);

            if (keypadIndex == amountInput.getId()) {
                // An empty value counts as zero. A positive typed amount clears all denomination
                // counts, because the typed figure replaces their sum. For example, typing 50 with
                // rate 2 and autoSync off stores collectedAmount 100 and shows 50 again.
                double inputAmount = newValue.equals("") ? 0.00 : Double.valueOf(newValue);
                if (inputAmount > 0) {
                    resetDenominationCounts();
                    calculateTotalAmount(true);

                    String paidCashText = paidCashView.getText().toString();
                    if (paidCashText.equals("")) {
                        double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate;
                        totalAmountView.setText(amountFormat.format(totalAmount));
                    } else {
                        float paidCash = Float.valueOf(paidCashText);
                        double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate + paidCash;
                        totalAmountView.setText(amountFormat.format(totalAmount));
                    }
                } else {
                    collectedAmount = 0.00;
                    totalAmountView.setText("0");
                }
                return;
            }

            // Any other target is a denomination count view. Its value must parse as an integer;
            // if it does not, the exception is logged and nothing changes. Negative counts are
            // ignored.
            int rowValue = Integer.valueOf(newValue);

            if (rowValue > 0 && selectedDenomIndex != -1) {
                // Entering a positive count resets the typed amount to "0", so the total comes
                // from counts alone. For example, denomination 20 with count 3 stores 60 in that
                // row.
                amountInput.setText("0");
                int selectedIndex = selectedDenomIndex;
                CollectionsV2.denominationCounts[selectedIndex] = rowValue;
                CollectionsV2.denominationAmounts[selectedIndex] = denominations[selectedIndex] * CollectionsV2.denominationCounts[selectedIndex];

                ((TextView) findViewById(amountRowId)).setText(AppUtils.formatDouble(CollectionsV2.denominationAmounts[selectedDenomIndex]));

                calculateTotalAmount(false);

                String paidCashText = paidCashView.getText().toString();
                if (paidCashText.equals("")) {
                    double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate;
                    totalAmountView.setText(amountFormat.format(totalAmount));
                } else {
                    float paidCash = Float.valueOf(paidCashText);
                    double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate + paidCash;
                    totalAmountView.setText(amountFormat.format(totalAmount));
                }
            } else if (rowValue == 0 && selectedDenomIndex != -1) {
                int selectedIndex = selectedDenomIndex;
                CollectionsV2.denominationCounts[selectedIndex] = rowValue;
                CollectionsV2.denominationAmounts[selectedIndex] = denominations[selectedIndex] * CollectionsV2.denominationCounts[selectedIndex];
                ((TextView) findViewById(amountRowId)).setText(AppUtils.formatDouble(CollectionsV2.denominationAmounts[selectedDenomIndex]));
                calculateTotalAmount(false);

                String paidCashText = paidCashView.getText().toString();
                if (paidCashText.equals("")) {
                    double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate;
                    totalAmountView.setText(AppUtils.formatDouble(totalAmount));
                } else {
                    float paidCash = Float.valueOf(paidCashText);
                    double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate + paidCash;
                    totalAmountView.setText(AppUtils.formatDouble(totalAmount));
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("setValue", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the loaded mark set in onCreate, so the screen can be opened again.
        AppUtils.clearActivityLoaded(this, "BeatSelection - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back first closes the keypad. A second back resets counts and leaves with the
            // canceled result. Every key event is consumed, since true is always returned.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                } else {
                    resetDenominationCounts();
                    finish();
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onKeyDown", ex, getClass().getSimpleName());
        }

        return true;
    }

    @Override
    public void onResume() {
        try {
            // Runs after initialize and overrides its values. With AppSettings.unusedJ at 1, mode
            // 2 shows the caller amount. Mode 0 of getParamByte270 without onAccount prefills the
            // full balance; collectedAmount stores the unconverted balance while the fields show
            // the converted one. In every other case the amount is cleared.
            if (AppSettings.unusedJ == 1) {
                if (RouteConfig.getParamByte201() == 2) {
                    amountInput.setText(AppUtils.formatDouble(collectedAmount));
                    double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate;
                    totalAmountView.setText(AppUtils.formatDouble(totalAmount));
                    keypadLayout.setVisibility(View.GONE);
                } else if (RouteConfig.getParamByte270() == 0 && !CollectionsV2.onAccount) {
                    double totalAmount = XnappPreSalesMain.autoSync ? totalBalanceAmount * exchangeRate : totalBalanceAmount / exchangeRate;
                    amountInput.setText(AppUtils.formatDouble(totalAmount));
                    totalAmountView.setText(AppUtils.formatDouble(totalAmount));
                    collectedAmount = totalBalanceAmount;
                } else {
                    amountInput.setText("");
                    totalAmountView.setText("");
                    collectedAmount = 0.00;
                }
            } else {
                if (RouteConfig.getParamByte201() == 2) {
                    amountInput.setText(AppUtils.formatDouble(collectedAmount));
                    double totalAmount = XnappPreSalesMain.autoSync ? collectedAmount * exchangeRate : collectedAmount / exchangeRate;
                    totalAmountView.setText(AppUtils.formatDouble(totalAmount));
                    keypadLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
        // The base class resume runs only after this screen's fields are set.
        super.onResume();
    }

    /**
     * Caches a row's three views in the row's tag, so reused rows skip findViewById.
     */
    public class RowHolder {
        public TextView denominationView;
        public TextView countView;
        public TextView amountView;
    }

    /**
     * Feeds one row per denomination. Counts and amounts are read live from the static
     * CollectionsV2 arrays on each bind.
     */
    public class CollectionAdapter extends BaseAdapter {
        public int rowLayoutId;
        public boolean firstRender = true;

        public CollectionAdapter(Context context, int layoutId, double[] denominationData) {
            try {
                // The array is stored in the outer activity's field rather than the adapter, which
                // is why other methods can read it.
                denominations = denominationData;
                rowLayoutId = layoutId;
            } catch (Exception ex) {
                FileLogger.logException("CashCollectionsListViewAdapter", ex, CollectionAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return denominations.length;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                RowHolder row;

                if (convertView == null) {
                    // no reusable views
                    row = new RowHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(rowLayoutId, null);

                    row.denominationView = (TextView) convertView.findViewById(R.id.tvDenominationRow);
                    row.countView = (TextView) convertView.findViewById(R.id.tvCount);
                    row.amountView = (TextView) convertView.findViewById(R.id.tvAmountRow);

                    convertView.setTag(row);
                } else {
                    // reuse view
                    row = (RowHolder) convertView.getTag();
                }

                if (row != null) {
                    // Set id for each text view
                    row.countView.setId(position + 100);
                    row.amountView.setId(position + 30000);

                    row.countView.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");
                            // Records the row being edited: keypadIndex routes input to its count,
                            // selectedDenomIndex selects the array slot, and amountRowId names the
                            // view to refresh.
                            keypadIndex = row.countView.getId();
                            keypadLayout.setVisibility(View.VISIBLE);
                            footerToolbar.setVisibility(View.GONE);
                            row.countView.requestFocus();
                            keypadIndex = row.countView.getId();
                            selectedDenomIndex = position;

                            amountRowId = row.amountView.getId();
                            return true; // set to true to avoid displaying keyboard
                        }
                    });

                    // set default value
                    row.denominationView.setText(AppUtils.formatDouble(denominations[position]));
                    // Rebinding from the static arrays keeps recycled rows showing the correct
                    // row's values.
                    row.countView.setText(AppUtils.formatDouble(CollectionsV2.denominationCounts[position]));
                    row.amountView.setText(AppUtils.formatDouble(CollectionsV2.denominationAmounts[position]));

                    if (position == 0 && firstRender) {
                        firstRender = false;
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, CollectionAdapter.class.getSimpleName());
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed by position only, so no item object or id is supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    public EditText amountInput;
    public TextView totalAmountView;
    public TextView paidCashView;
    public EditText remarksInput;
    /**
     * Position in paymentEntries of the entry being edited, or -1 when there is none.
     */
    public int selectedIndex;
    public int entryCount;
    /**
     * Remaining balance in unconverted currency, after any mode 2 override.
     */
    public double totalBalanceAmount = 0.00;
    /**
     * Amount in unconverted currency. It is what gets saved and what btnAdd checks.
     */
    public double collectedAmount = 0.00;
    /**
     * Amount of an existing cash entry, used only when onAccount is set.
     */
    public double previousCollected = 0.00;
    /**
     * The limit btnAdd compares collectedAmount against.
     */
    public double balanceAmount;
    public boolean isNewEntry = true;

    public double[] denominations; // current denomination table values
    public int selectedDenomIndex = -1; // current index of selected denomination
    /**
     * Id of the amount view in the row whose count is being edited.
     */
    public int amountRowId;

    /**
     * Makes the first calculateTotalAmount call seed from an existing entry instead of from the
     * inputs.
     */
    public boolean firstLoad = true;
    /**
     * Formats display totals with exactly two decimals.
     */
    public DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * Replaced in onCreate by the Intent extra, which defaults to 1.00.
     */
    public double exchangeRate = 0.00;
}
