/*
 * Edits a single MMT or MQR payment inside the static CollectionsV2.paymentEntries list, which it
 * shares with the collections screens. onCreate reads the payment type and then calls initViews.
 * initViews loads the rate and balance from the intent, findCollectionIndex locates an existing
 * entry of kind 3 or 4, and computeTotalAmount seeds the amount and reference from it.
 * addCollection checks the typed amount against the balance, requires a reference, and checks MQR
 * references for duplicates. It then calls updateCollection, which appends a new entry or
 * overwrites the one found, and the screen returns RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.LocationConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.CollectionPosting;
import com.evdenor.xnappsales.ulph.R;

import java.text.NumberFormat;
import java.util.Locale;

import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Screen for entering one MMT or MQR payment in the shared CollectionsV2.paymentEntries list. The
 * amount field is converted back by exchangeRate before it is stored, or by scaleFactor in debug
 * mode: divided with autoSync, else multiplied. With a rate of 2.0, a typed 500 is stored as 250 or 1000.
 */
public class MMTCollection extends CustomKeypad
{
    public EditText amountInput;
    /**
     * Balance from the "TotalBalanceAmount" extra, rounded; like currentAmount, it is in stored
     * units rather than displayed ones.
     */
    public double totalBalance = 0;
    public EditText referenceInput;
    /**
     * Position in paymentEntries of the entry being edited, or -1 when findCollectionIndex found
     * none.
     */
    public int editIndex;
    /**
     * Cleared by findCollectionIndex when a kind 3 or 4 entry exists; it chooses between
     * addNewEntry and updateExistingEntry.
     */
    public boolean isNewEntry = true;
    public double currentAmount;
    /**
     * Amount the edited entry held when the screen opened; addCollection accepts up to
     * totalBalance plus this value.
     */
    public double previousAmount = 0;
    /**
     * Lets computeTotalAmount seed from the list only on its first call; later calls reparse the
     * amount field instead.
     */
    public boolean firstLoad = true;
    public String originalReference = "";
    /**
     * Taken from the "ExchangeRate" extra, defaulting to 1.0; debug mode uses
     * XnappPreSalesMain.scaleFactor in its place.
     */
    public double exchangeRate = 0;

    // 3 = MMT, 4 = MQR
    public int collectionType = 3;

    @Override
    public void onSwipeRight() {
        // Return to parent activity
        finish();
    }

    @Override
    public void onSwipeLeft()
    {
        addCollection();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // Handle next button action (same as onSwipeLeft)
        try {
            // Other menu items return false so that the base class can handle them.
            if (item.getItemId() != R.id.item_next) {
                return false;
            }
            addCollection();
        } catch (Exception e) {
            FileLogger.logException("onToolBarMenuItemSelected", e, getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public void onValueChanged(String value) {
        try {
            // The custom keypad reports each value change here, and the value is mirrored into the
            // amount field.
            amountInput.setText(value);
        } catch (Exception e) {
            FileLogger.logException("setValue", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle instance)
	{
		super.onCreate(instance);
		try
		{
			if(AppUtils.checkAndMarkActivityLoaded(this))
			{
				finish();
				return;
			}
			setContentView(R.layout.mmt_collection);

            Bundle extras = getIntent().getExtras();

            // A missing key falls back to 3 (MMT); if the extras bundle is null, the exception is
            // caught and logged below.
            collectionType = extras.getInt(CollectionsV2.paymentTypeCodeKey, 3);

            // Only 3 gets the MMT title; any other value, including 4, gets the MQR title.
            if (collectionType == 3)
                setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, null, getString(R.string.TitleText_MMTCollection));
            else
                setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, null, getString(R.string.TitleText_MQRCollection));

            initViews();
        }
		catch(Exception ex)
		{
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}
	}
    @Override
    public void onDestroy()
	{
		AppUtils.clearActivityLoaded(this, "MMTCollection - onDestroy");
		super.onDestroy();
	}
	public void addCollection()
	{
		try
		{
            // The locale comes from LocationConfig's language, so grouping and decimal separators
            // are parsed the way that language writes them.
            NumberFormat nf = NumberFormat.getInstance(new Locale(LocationConfig.getLanguageCode()));
            Double tmpAmt = 0.00;

            // A blank or unparsable field leaves tmpAmt at 0.00, which passes the balance check; a
            // blank field is then stopped by the empty-amount check below.
            try {
                tmpAmt = XnappPreSalesMain.autoSync ? nf.parse(amountInput.getText().toString()).doubleValue()
                        /
                        (XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate) : nf.parse(amountInput.getText().toString()).doubleValue() * (XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate);

            } catch (Exception ex) {
                FileLogger.logException("btnAdd - parse amount", ex, getClass().getSimpleName());
            }

            // Example: with totalBalance 1000 and previousAmount 200, converted amounts up to 1200
            // are accepted and 1200.01 is rejected.
            if (tmpAmt > (totalBalance + previousAmount)) {
                Toast.makeText(MMTCollection.this, getString(R.string.Msg_AmtGreaterBalAmt), Toast.LENGTH_SHORT).show();
                return;
            }

            // The reference is checked before the amount; only an empty string is rejected, so
            // whitespace passes.
            if (referenceInput.getText().toString().equalsIgnoreCase(""))
			{
				Toast.makeText(MMTCollection.this, getString(R.string.Msg_MMTReferenceNo), Toast.LENGTH_SHORT).show();
				return;
			}
			else if (amountInput.getText().toString().equalsIgnoreCase(""))
			{
				Toast.makeText(MMTCollection.this, getString(R.string.Msg_AmtNotEmpty), Toast.LENGTH_SHORT).show();
				return;
			}

            if(collectionType == 4){
                CollectionPosting cp = new CollectionPosting(this);

                // A new MQR entry is checked against stored references through CollectionPosting,
                // while an edited one is checked only against the in-memory list.
                if ((isNewEntry && cp.mqrReferenceExists(referenceInput.getText().toString())) || (!isNewEntry && isReferenceUsed(referenceInput.getText().toString()))) {
                    Toast.makeText(MMTCollection.this, getString(R.string.Msg_MQRRefNoExists), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // updateCollection parses the field again itself instead of reusing tmpAmt.
            updateCollection();

			// The result intent is empty; the caller sees the change through the shared
			// paymentEntries list.
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
		}
		catch(Exception ex)
		{
			FileLogger.logException("btnAdd", ex, getClass().getSimpleName());
		}
	}
	
	/**
	 * Scans every entry, and the last one of kind 3 or 4 wins whatever collectionType is. Example:
	 * for a list holding [cash, MMT, MQR], editIndex ends at 2.
	 */
	public final void findCollectionIndex()
	{
		try
		{
			CollectionsV2.PaymentEntry rTGS = null;

			for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++)
			{
				rTGS = CollectionsV2.paymentEntries.get(i);
				if (rTGS.getKind() == 3 || rTGS.getKind() == 4)
				{
					isNewEntry = false;
					if (CollectionsV2.onAccount) {
						rTGS.getAmount();
					}
					editIndex = i;
				}
			}
		}catch(Exception ex)
		{
			FileLogger.logException("getRTCCDData", ex, getClass().getSimpleName());
		}
	}
	@SuppressLint("ClickableViewAccessibility")
	public final void initViews()
	{
		try
		{
			// The keypad stays hidden until the amount field is touched.
			keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
			keypadLayout.setVisibility(View.GONE);

			currentAmount = 0;

			amountInput = (EditText)findViewById(R.id.etAmountData);
			referenceInput = (EditText)findViewById(R.id.etMMTReferenceNo);
			TextView tvBalAmount = (TextView)findViewById(R.id.tvBalAmount);

			// Reset before findCollectionIndex so that -1 reliably means no matching entry was
			// found.
			editIndex = -1;

			exchangeRate = getIntent().getDoubleExtra("ExchangeRate", 1.0);

			totalBalance = getIntent().getDoubleExtra("TotalBalanceAmount", 0.00);
			totalBalance = AppUtils.roundDecimal(totalBalance, AppStartup.getSequenceLength());
            currentAmount = totalBalance;
			
			// findCollectionIndex has to run first, because computeTotalAmount reads editIndex on
			// its first-load path.
			findCollectionIndex();
			computeTotalAmount();

			// For on-account collections, the balance label and both fields start blank.
			if (CollectionsV2.onAccount) {
				tvBalAmount.setText("");
				amountInput.setText("");
			}
			else {
				// Display converts the opposite way to storage: with autoSync the stored value is
				// multiplied. Example: a stored balance of 250 at rate 2.0 shows as 500.
				tvBalAmount.setText(AppUtils.formatDouble(XnappPreSalesMain.autoSync ? (totalBalance + previousAmount)*(XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate) : (totalBalance + previousAmount)/(XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate)));
				amountInput.setText(AppUtils.formatNumber(XnappPreSalesMain.autoSync ? currentAmount*(XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate) : currentAmount/(XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate),AppStartup.getSequenceLength()));
				referenceInput.setText(originalReference);
			}

			// Each touch resets both the keypad display and the field to "0", shows the keypad and
			// hides the soft keyboard. Returning true consumes the event, so the EditText never
			// handles the touch itself.
			amountInput.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
                    ((EditText) findViewById(R.id.edtKeypadValue)).setText("0");

                    amountInput.setText("0");
                    keypadLayout.setVisibility(View.VISIBLE);
                    amountInput.requestFocus();
                    InputMethodManager imm			= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);

					return true;
				}
			});

			amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					// The keypad is hidden once the amount field loses focus.
					if(hasFocus == false)
					{
						keypadLayout.setVisibility(View.GONE);
					}
				}
			});
			
			// Returns false so that the EditText still handles the touch and places the cursor as
			// usual.
			referenceInput.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
                    keypadLayout.setVisibility(View.GONE);
                    referenceInput.requestFocus();
                    InputMethodManager imm			= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(referenceInput, InputMethodManager.SHOW_IMPLICIT);

					return false;
				}
			});
		}
		catch(Exception ex)
		{
			FileLogger.logException("initialize", ex, getClass().getSimpleName());
		}
	}
	/**
	 * Compares case-insensitively against kind 4 entries only. With editIndex -1 it checks every
	 * one of them; with a positive editIndex it skips the entry at that index. An exception leaves
	 * the result false.
	 */
	public final boolean isReferenceUsed(String reference)
	{
		CollectionsV2.PaymentEntry rTGS = null;
		boolean mqrRefNoExists = false;
		try
		{
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                rTGS = CollectionsV2.paymentEntries.get(i);

                if (rTGS.getKind() == 4) {
                    if (editIndex == -1 || (editIndex > 0 && editIndex != i)) {
                        if (rTGS.getReference().equalsIgnoreCase(reference)) {
                            mqrRefNoExists = true;
                            break;
                        }
                    }
                }
            }
		}
		catch(Exception ex)
		{
			FileLogger.logException("mqrRefNoExists", ex, getClass().getSimpleName());
		}

		return mqrRefNoExists;
	}
	
	public final void updateExistingEntry()
	{
		try
		{
			// Only the amount and the reference are overwritten; the entry's kind and indicator
			// stay as they were.
			CollectionsV2.paymentEntries.get(editIndex).setAmount(currentAmount);
			CollectionsV2.paymentEntries.get(editIndex).setReference(referenceInput.getText().toString());
		}
		catch(Exception ex)
		{
			FileLogger.logException("setEditCustomerData", ex, getClass().getSimpleName());
		}
	}
	
	public final void addNewEntry()
	{
		try
		{
            // An amount of zero or less adds no entry.
            if (currentAmount > 0) {
                CollectionsV2 cV2 = new CollectionsV2();
                // PaymentEntry is an inner class, so creating one needs an enclosing CollectionsV2
                // instance.
                CollectionsV2.PaymentEntry paymentEntry = cV2.new PaymentEntry();
                paymentEntry.setKind(collectionType);
                paymentEntry.setReference(referenceInput.getText().toString());
                paymentEntry.setDate("");
                paymentEntry.setBankName("");
                paymentEntry.setBranchName("");
                // The indicator is 'M' for MMT and 'Q' for MQR; any other type leaves it unset.
                if (collectionType == 3) {
                    paymentEntry.setPaymentIndicator('M');
                } else if (collectionType == 4) {
                    paymentEntry.setPaymentIndicator('Q');
                }
                paymentEntry.setCount(0);
                paymentEntry.setAmount(currentAmount);
                paymentEntry.setRemarks("");

                CollectionsV2.paymentEntries.add(paymentEntry);
            }
		}
		catch(Exception ex)
		{
			FileLogger.logException("setNewRTCCDData", ex, getClass().getSimpleName());
		}
	}
	
	public void computeTotalAmount()
	{

		try
		{
            // Reset first so that an exception on either path leaves the amount at 0.
            currentAmount = 0;

            if (firstLoad) {
                firstLoad = false;
                if (CollectionsV2.paymentEntries.size() > 0) {
                    // An edited entry with a positive amount seeds the amount, the reference and
                    // previousAmount; otherwise the full balance is offered as the default.
                    if (editIndex >= 0 && CollectionsV2.paymentEntries.get(editIndex).getAmount() > 0) {
                        currentAmount = CollectionsV2.paymentEntries.get(editIndex).getAmount();
                        originalReference = CollectionsV2.paymentEntries.get(editIndex).getReference();
                        previousAmount = currentAmount;
                    } else {
                        currentAmount = totalBalance;
                    }
                } else {
                    previousAmount = 0;
                    currentAmount = totalBalance;
                }
            } else {
                NumberFormat nf = NumberFormat.getInstance(new Locale(LocationConfig.getLanguageCode()));

                // Uses the same conversion as addCollection, and keeps the typed reference for
                // later display.
                currentAmount = XnappPreSalesMain.autoSync ? nf.parse(amountInput.getText().toString()).doubleValue()/(XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate) : nf.parse(amountInput.getText().toString()).doubleValue()*(XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate);
                originalReference = referenceInput.getText().toString();
            }
        }
		catch(Exception ex)
		{
			FileLogger.logException("setTotalAmount", ex, getClass().getSimpleName());
		}
	}
	
	public final void updateCollection()
	{
		try
		{
            NumberFormat nf = NumberFormat.getInstance(new Locale(LocationConfig.getLanguageCode()));

			// Example: a typed 500 at rate 2.0 without autoSync is stored as 1000.
			currentAmount = XnappPreSalesMain.autoSync ? nf.parse(amountInput.getText().toString()).doubleValue()/(XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate) : nf.parse(amountInput.getText().toString()).doubleValue()*(XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate);
			
			if (isNewEntry) {
                addNewEntry();
            }
			else {
                updateExistingEntry();
            }
		}catch(Exception ex)
		{
			FileLogger.logException("updateRTCCD", ex, getClass().getSimpleName());
		}
		
	}
}
