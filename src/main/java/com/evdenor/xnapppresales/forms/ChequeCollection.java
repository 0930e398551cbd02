/*
 * Lets a collector enter a new cheque payment or edit one that is already listed, working against
 * a balance passed in through Intent extras. initialize reads the exchange rate, balances and bank
 * and branch lists, and it must run before loadChequeDetails, which uses those values in edit
 * mode. btnAdd runs validateData and then compares the amount with the balance, possibly asking
 * the user to confirm, before saveCheque checks the cheque date and duplicate numbers. A new entry
 * is then added to the static CollectionsV2.paymentEntries list, or the one at editIndex is
 * overwritten, and the activity finishes with RESULT_OK. Amounts are stored in base currency and
 * shown converted by exchangeRate, multiplied when XnappPreSalesMain.autoSync is set and divided
 * otherwise.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.customer.InvoiceWriter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.CollectionPosting;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.ui.ThrottledDialogClickListener;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * The saved cheque is passed on only through the shared static payment list and the result code;
 * the returned Intent carries no data.
 */
public class ChequeCollection extends XnappBaseActivity {
	
	private EditText remarksField, chequeNoField, amountField, bankNameField, branchNameField;
	private Spinner bankSpinner, branchSpinner;
	/**
	 * Each list is filled in the same loop as its spinner adapter, so list index i and spinner
	 * position i refer to the same bank or branch row.
	 */
	private ArrayList<NamedItem> bankList = new ArrayList<NamedItem>(), branchList = new ArrayList<NamedItem>();
	private Button dateButton, bankSelectButton, branchSelectButton;
	/**
	 * chequeDate is null until a date is picked or an edited cheque is loaded, and it is kept as
	 * yyyy-MM-dd so it can be compared with todayDate by getDateDifference.
	 */
	private String chequeDate, todayDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
	/**
	 * Set only in edit mode, from the ChequeNumber extra.
	 */
	private long chequeNumber;
	/**
	 * editState is 0 for add and 1 for edit; editIndex stays -1 until loadChequeDetails finds the
	 * entry; dateFieldId records which button opened the date picker; dateLimit is the post-dated
	 * day limit from LocationConfig.
	 */
	private int editState, editIndex, dateFieldId, selectedBankId, selectedBranchId, dateLimit;
	/**
	 * balance is the ceiling that btnAdd compares collectAmount against, while balanceInBase is
	 * the rounded starting balance; in edit mode balance can also include the edited cheque's own
	 * amount.
	 */
	private double collectAmount, /*Balance amount in Base currency*/balance, balanceInBase;
	/**
	 * exchangeRate falls back to 1 when the extra is missing, so a missing rate leaves amounts
	 * unchanged instead of dividing by zero.
	 */
	private double checkedAmount = 0.0, exchangeRate = 0.0;
	/**
	 * The bank name is captured before any confirm dialog opens, so the dialog callbacks save
	 * under the same name.
	 */
	private String selectedBankName = "";

	/**
	 * The next item takes the same path as a left swipe. The method returns false for other ids,
	 * so the base class can handle them, and true after a logged exception.
	 */
	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.item_next:
				btnAdd(null);
				return true;

			default:
				return false;
			}
		} catch (Exception e) {
			FileLogger.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A true result means an instance is already marked as loaded, so this one closes at once;
		// onDestroy clears the mark.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.cheque_collection);
		setupToolbars(true, false, true, false, false, new int[] {R.id.item_next}, null,
				getString(R.string.TitleText_ChequeCollection));

		try {
			// Cancel is set first so that leaving by back or by a right swipe reports no change;
			// only saveCheque replaces it with RESULT_OK.
			setResult(RESULT_CANCELED, new Intent());
			initialize();
			// Any value other than 1 is treated as add mode, and only edit mode looks up an
			// existing cheque.
			editState = getIntent().getIntExtra("ChequeEditState", 0);
			if (editState == 1) {
				chequeNumber = getIntent().getLongExtra("ChequeNumber", 0);
				loadChequeDetails(chequeNumber);
			}
		} catch (Exception e) {
			FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
		}
	}
	@Override
	public void onSwipeRight() {
		// Leaves without saving, and the result stays RESULT_CANCELED.
		finish();
	}
	@Override
	public void onSwipeLeft() {
		btnAdd(null);
	}
	/**
	 * Flow: validateData, then the bank name is read from the spinner or the free-text field, then
	 * the amount is checked against the balance, and any accepted case ends in saveCheque.
	 * On-account collections skip the balance checks entirely.
	 */
	public void btnAdd(View view) {
		try {
			if (validateData()) {
				if (bankSelectButton.getVisibility() == View.VISIBLE) {
					selectedBankName = bankSpinner.getSelectedItem().toString();
				} else {
					selectedBankName = bankNameField.getText().toString();
				}
				if (!CollectionsV2.onAccount)
				{
					// The entered amount is in the display currency, so commas are dropped, it is
					// converted back (divided by the rate with auto sync, else multiplied) and
					// rounded to the sequence length. Example: "1,200" at rate 2 gives 600 or 2400.
					collectAmount = AppUtils.roundDecimal(
							(XnappPreSalesMain.autoSync ? AppUtils.convertStringToDouble(amountField.getText().toString().replace(",", "")) / exchangeRate : AppUtils.convertStringToDouble(amountField.getText().toString().replace(",", "")) * exchangeRate),
							AppStartup.getSequenceLength());
					if (collectAmount == 0.0) {
						double collectionAmount;
						if (XnappPreSalesMain.autoSync) {
							collectionAmount = collectAmount * exchangeRate;
						} else {
							collectionAmount = collectAmount / exchangeRate;
						}
						amountField.setText(AppUtils.formatDouble(collectionAmount));
						Toast.makeText(this, getString(R.string.Msg_CollectAmtShouldNotZero), Toast.LENGTH_SHORT).show();
						return;
					}
					// Over the balance: when unusedI is 1 the user may confirm, and the excess
					// becomes the promo discount. For example, a collection of 1200 against a
					// balance of 1000 passes 200.
					if (collectAmount > balance) {
						if (AppSettings.unusedI == 1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ChequeCollection.this);
							builder.setTitle(getString(R.string.Msg_Prompt));
							builder.setMessage(getString(R.string.Msg_AmtGreaterBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue))
									.setCancelable(false)
									.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {@Override public void onThrottledDialogClick(DialogInterface dialog, int id) {
										InvoiceWriter.setPromoDiscount(collectAmount - balance);
										dialog.dismiss();
										saveCheque(selectedBankName);
									}})
									.setNegativeButton(getString(R.string.Msg_No),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							// If param 270 is 1 then an amount greater than
							// the balance amount is allowed only in on account
							// collection
							if (RouteConfig.getParamByte270() == 1 && CollectionsV2.onAccount) {
								InvoiceWriter.setPromoDiscount(0.0);
								saveCheque(selectedBankName);
							} else {
								InvoiceWriter.setPromoDiscount(0.0);
								Toast.makeText(this, getString(R.string.Msg_AmtGreaterBalAmt), Toast.LENGTH_SHORT).show();
							}
						}
					} else if (collectAmount != balance) {
						if (amountField.getText().toString().length() != 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ChequeCollection.this);
							builder.setTitle(getString(R.string.Msg_Prompt));
							builder.setMessage(getString(R.string.Msg_AmtLessBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue))
									.setCancelable(false)
									.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {@Override public void onThrottledDialogClick(DialogInterface dialog, int id) {
										InvoiceWriter.setPromoDiscount(0.0);
										dialog.dismiss();
										saveCheque(selectedBankName);
									}})
									.setNegativeButton(getString(R.string.Msg_No),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							InvoiceWriter.setPromoDiscount(0.0);
							saveCheque(selectedBankName);
						}
					} else {
						// The amount equals the balance exactly, which relies on both values being
						// rounded to the same sequence length.
						InvoiceWriter.setPromoDiscount(0.0);
						saveCheque(selectedBankName);
					}
			}
			else
			{
				saveCheque(selectedBankName);
			}
			}
		} catch (Exception e) {
			FileLogger.logException("btnAdd", e, this.getClass().getSimpleName());
		}
	}
	/**
	 * The clicked button's id is stored so that onDateSet writes the picked date back to that same
	 * button.
	 */
	public void getDateDialog(View view) {
		dateFieldId = view.getId();
		showDialog(view.getId());
	}
	private void saveCheque(String bankName) {
		// A positive difference means the cheque is dated after today. For example, with a limit
		// of 30, a cheque dated 45 days ahead gives 45 > 30 and goes through the checks below.
		if (AppUtils.getDateDifference(chequeDate, todayDate) > dateLimit) {
			// A cheque dated beyond the limit is rejected when sales mode is 0
			// and unused H is 0, or when param 101 is 0
			if (CustomerSession.getSalesMode() == 0 && AppSettings.unusedH == 0) {
				Toast.makeText(this, getString(R.string.Msg_CurrentDateChq), Toast.LENGTH_SHORT).show();
				return;
			} else if (CustomerSession.getParameter101() == 0) {
				Toast.makeText(this, getString(R.string.Msg_CurrentDateChq), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The cheque number is checked against stored collections through CollectionPosting, and
		// against entries already in the in-memory list.
		CollectionPosting colPost = new CollectionPosting(this);
		switch (editState) {
		case 0: // Add Cheque
			if (colPost.checkNumberExists(chequeNoField.getText().toString(), bankName)
					|| chequeNoExists(chequeNoField.getText().toString(), bankName)) {
				Toast.makeText(this, getString(R.string.Msg_ChequeNoExists), Toast.LENGTH_SHORT).show();
				return;
			}
			setNewRTCCDData();
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case 1: // Edit Cheque
			// The number is compared with the entry's own reference, or with the requested cheque
			// number when no entry was found. The duplicate checks run only when the number
			// changed, so resaving an unchanged cheque does not match itself.
			String originalNo = editIndex >= 0 ? CollectionsV2.paymentEntries.get(editIndex).getReference() : String.valueOf(chequeNumber);
			if ((!originalNo.equals(chequeNoField.getText().toString()) && chequeNoExists(chequeNoField.getText().toString(), bankName))
					|| (!originalNo.equals(chequeNoField.getText().toString()) && colPost.checkNumberExists(
							chequeNoField.getText().toString(), bankName))) {
				Toast.makeText(this, getString(R.string.Msg_ChequeNoExists), Toast.LENGTH_SHORT).show();
				return;
			}
			// This fails when editIndex is -1, because get(-1) throws inside setEditCustomerData
			// and it returns false.
			if (!setEditCustomerData()) {
				Toast.makeText(this, getString(R.string.Msg_Failed), Toast.LENGTH_SHORT).show();
				return;
			}
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		}
	}
	/**
	 * Only entries of kind 2 are compared. Cheque numbers are compared as numbers, so "0012"
	 * matches "12", while bank names must match exactly. A reference that cannot be parsed throws;
	 * the exception is logged and the method returns false.
	 */
	private boolean chequeNoExists(String chequeNo, String bankName) {
		boolean result = false;
		try {
			for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
				CollectionsV2.PaymentEntry paymentEntry = CollectionsV2.paymentEntries.get(i);
				if (paymentEntry.getKind() == 2) {
					if (Long.valueOf(paymentEntry.getReference()).equals(Long.valueOf(chequeNo))
							&& paymentEntry.getBankName().equals(bankName)) {
						return true;
					}
				}
			}
			return result;
		} catch (Exception e) {
			FileLogger.logException("chequeNoExists", e, this.getClass().getSimpleName());
		}
		return result;
	}
	@Override
	public Dialog onCreateDialog(int id) {

		Calendar c = Calendar.getInstance();
		int cyear = c.get(Calendar.YEAR);
		int cmonth = c.get(Calendar.MONTH);
		int cday = c.get(Calendar.DAY_OF_MONTH);
		return new DatePickerDialog(this, dateSetListener, cyear, cmonth, cday);
	}
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int yr, int month, int day) {
			// DatePicker months start at 0, so 1 is added and single digits are padded; for
			// example month 2 and day 7 give "03" and "07".
			String mnth = "";
			String dy = "";
			if (month < 9) {
				mnth = "0" + (month + 1);
			} else {
				mnth = String.valueOf(month + 1);
			}
			if (day <= 9) {
				dy = "0" + day;
			} else {
				dy = String.valueOf(day);
			}
			Calendar c = Calendar.getInstance();
			int weeknumber = c.get(Calendar.WEEK_OF_YEAR);
			((Button) findViewById(dateFieldId)).setText(dy+"/"+mnth+"/"+yr);
			chequeDate = yr + "-" + mnth + "-" + dy;
		}
	};
	/**
	 * A linear search by exact name. The -1 result tells loadChequeDetails to put the stored name
	 * into the free-text field instead.
	 */
	private int getBankNamePosition(String bankName) {
		try {
			for (int i = 0; i < bankList.size(); i++) {
				if (bankList.get(i).getName().equals(bankName)) {
					return i;
				}
			}
		} catch (Exception e) {
			FileLogger.logException("getBankNamePosition", e, this.getClass().getSimpleName());
		}
		return -1;
	}
	private int getBranchNamePosition(String branchName) {
		try {
			for (int i = 0; i < branchList.size(); i++) {
				if (branchList.get(i).getName().equals(branchName)) {
					return i;
				}
			}
		} catch (Exception e) {
			FileLogger.logException("getBranchNamePosition", e, this.getClass().getSimpleName());
		}
		return -1;
	}
	/**
	 * Reads the extras and configuration, binds views, fills the bank lists, and sets balance,
	 * which btnAdd and loadChequeDetails rely on.
	 */
	private void initialize() {
		try {
			dateLimit = LocationConfig.getChequeDateLimit();
			editIndex = -1;
			
			exchangeRate = getIntent().getDoubleExtra("ExchangeRate", 1);
			double balanceAmount = getIntent().getDoubleExtra("TotalBalanceAmount", 0);
			// When param 201 is 2, the balance becomes the total paid amount, and the amount field
			// is locked below to show it.
			if (RouteConfig.getParamByte201() == 2) {
				double totalPaidAmount = getIntent().getDoubleExtra("TotalPaidAmount", 0);
				checkedAmount = getIntent().getDoubleExtra("TotalCheckedAmount", 0);
				
				balanceAmount = totalPaidAmount;
				balanceAmount = AppUtils.roundDecimal(balanceAmount, AppStartup.getSequenceLength());
				checkedAmount = AppUtils.roundDecimal(checkedAmount, AppStartup.getSequenceLength());
			}
			
			remarksField = (EditText) findViewById(R.id.etRemarksData);
			chequeNoField = (EditText) findViewById(R.id.etChequeNoData);
			amountField = (EditText) findViewById(R.id.etAmountData);
			dateButton = (Button) findViewById(R.id.btnDate);
			bankNameField = (EditText) findViewById(R.id.etBank);
			branchNameField = (EditText) findViewById(R.id.etBranch);
			TextView balAmT = (TextView) findViewById(R.id.tvBalAmount);
			TextView balT = (TextView) findViewById(R.id.textView2);
			// On-account collections have no balance to show, so both balance labels are hidden.
			if (CollectionsV2.onAccount) {
				balAmT.setVisibility(View.INVISIBLE);
				balT.setVisibility(View.INVISIBLE);
			}
			if (RouteConfig.getParamByte201() == 2 && !CollectionsV2.onAccount) {
				amountField.setFocusable(false);
				amountField.setFocusableInTouchMode(false);
				amountField.setLongClickable(false);
				
				double balanceToDisplay;
				if (XnappPreSalesMain.autoSync)
					balanceToDisplay = balanceAmount * exchangeRate;
				else
					balanceToDisplay = balanceAmount / exchangeRate;
				amountField.setText(AppUtils.formatDouble(balanceToDisplay));
			}
			// Pre-fills the amount with the full balance in display currency, so the user only
			// needs to change it for a partial payment.
			if ((RouteConfig.getParamByte270() == 0) && !CollectionsV2.onAccount) {
				double balanceToDisplay;
				if (XnappPreSalesMain.autoSync)
					balanceToDisplay = balanceAmount * exchangeRate;
				else
					balanceToDisplay = balanceAmount / exchangeRate;
				amountField.setText(AppUtils.formatDouble(balanceToDisplay));
			}
			bankSelectButton = (Button) findViewById(R.id.btnSpinnerBank);
			branchSelectButton = (Button) findViewById(R.id.btnSpinnerBranch);

			// The two reason lists supply the bank and branch rows, in the order that loadBankData
			// takes them.
			Cursor bCursor = DbCommon.getReasonList(this, 28);
			Cursor bcCursor = DbCommon.getReasonList(this, 29);
			loadBankData(bCursor, bcCursor);
			
			// When param 201 is 2 the checked amount is the balance, else the balance amount
			if (RouteConfig.getParamByte201() == 2) {
				this.balanceInBase = checkedAmount;
			} else {
				this.balanceInBase = balanceAmount;
			}
			// For display, base 500 at rate 2 shows 1000 with auto sync and 250 without; btnAdd
			// reverses the conversion when reading the field.
			double balanceToDisplay;
			if (XnappPreSalesMain.autoSync)
				balanceToDisplay = balanceInBase * exchangeRate;
			else
				balanceToDisplay = balanceInBase / exchangeRate;
			balAmT.setText(AppUtils.formatDouble(balanceToDisplay));
			
			// The balance is rounded after the label is set so that comparisons in btnAdd use the
			// same sequence length as collectAmount.
			balanceInBase = AppUtils.roundDecimal(balanceInBase, AppStartup.getSequenceLength());
			balance = balanceInBase;
			
			if (AppSettings.unusedJ == 1 && RouteConfig.getParamByte270() == 0 && !CollectionsV2.onAccount) {
				if (XnappPreSalesMain.autoSync)
					balanceToDisplay = balanceAmount * exchangeRate;
				else
					balanceToDisplay = balanceAmount / exchangeRate;
				amountField.setText(AppUtils.formatDouble(balanceToDisplay));
			}
			
			// With no cheque number format configured, input is capped at 13 characters. With a
			// format, validateData instead requires the trimmed number to have exactly the
			// format's length.
			if (LocationConfig.getChequeNoFormat().length() == 0) {
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(13);
				chequeNoField.setFilters(FilterArray);
			}
		} catch (Exception e) {
			FileLogger.logException("initialize", e, this.getClass().getSimpleName());
		}
	}
	/**
	 * Column 0 holds the numeric id and column 3 the display name. An empty list hides the select
	 * button and shows a free-text field, and the save code checks that visibility to choose its
	 * source.
	 */
	private void loadBankData(Cursor bankCur, Cursor branchCur) {
		try {
			NamedItem bankData;
			bankSpinner = (Spinner) findViewById(R.id.spinnerBank);
			bankList = new ArrayList<NamedItem>();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (bankCur.moveToFirst()) {
				do {
					bankData = new NamedItem();
					bankData.setId(Integer.valueOf(bankCur.getString(0)));
					bankData.setName(bankCur.getString(3));
					adapter.add(bankCur.getString(3));
					bankList.add(bankData);
				} while (bankCur.moveToNext());
				bankCur.close();
			}
			if (bankList.size() == 0) {
				bankSelectButton.setVisibility(View.GONE);
				bankNameField.setVisibility(View.VISIBLE);
			} else {
				bankSpinner.setAdapter(adapter);
				bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The id is looked up in the parallel list by spinner position, which
						// works because both were filled in the same order.
						selectedBankId = bankList.get(bankSpinner.getSelectedItemPosition()).getId();
						Button btn = (Button) findViewById(R.id.btnSpinnerBank);
						btn.setText(bankSpinner.getItemAtPosition(position).toString());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}

			branchSpinner = (Spinner) findViewById(R.id.spinnerBranch);
			branchList = new ArrayList<NamedItem>();
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (branchCur.moveToFirst()) {
				do {
					bankData = new NamedItem();
					bankData.setId(Integer.valueOf(branchCur.getString(0)));
					bankData.setName(branchCur.getString(3));
					adapter.add(branchCur.getString(3));
					branchList.add(bankData);
				} while (branchCur.moveToNext());
				branchCur.close();
			}
			if (branchList.size() == 0) {
				branchSelectButton.setVisibility(View.GONE);
				branchNameField.setVisibility(View.VISIBLE);
			} else {
				branchSpinner.setAdapter(adapter);
				branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						selectedBranchId = branchList.get(branchSpinner.getSelectedItemPosition()).getId();
						Button btn = (Button) findViewById(R.id.btnSpinnerBranch);
						btn.setText(branchSpinner.getItemAtPosition(position).toString());
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		} catch (Exception e) {
			FileLogger.logException("loadBankData", e, this.getClass().getSimpleName());
		}
	}
	/**
	 * Holds an id and a display name for one bank or branch row.
	 */
	public class NamedItem {
		private String name;
		private Integer id;

		public String getName() {
			return name;
		}

		public Integer getId() {
			return id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setId(Integer id) {
			this.id = id;
		}
	}
	/**
	 * The visible button forwards clicks to the spinner so that its selection popup opens.
	 */
	public void spinnerBankClick(View view) {
		bankSpinner.performClick();
	}
	public void spinnerBranchClick(View view) {
		branchSpinner.performClick();
	}
	/**
	 * Finds the first kind 2 entry whose numeric reference equals chequeNo and copies it into the
	 * form. If nothing matches, editIndex stays -1.
	 */
	private void loadChequeDetails(long chequeNo) {
		try {
			for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
				CollectionsV2.PaymentEntry paymentEntry = CollectionsV2.paymentEntries.get(i);
				if (paymentEntry.getKind() == 2) {
					if (Long.parseLong(paymentEntry.getReference()) == chequeNo) {
						editIndex = i;						
						remarksField.setText(paymentEntry.getRemarks());
						chequeNoField.setText(paymentEntry.getReference());
						
						// The stored amount is in base currency and is converted here for display,
						// the same way as the balance label.
						double totalInBase = paymentEntry.getAmount();
						double displayVal;
						if (XnappPreSalesMain.autoSync)
							displayVal = totalInBase * exchangeRate;
						else
							displayVal = totalInBase / exchangeRate;
						amountField.setText(AppUtils.formatDouble(displayVal));
						
						// When param 201 is 2 the checked amount is the balance,
						// else the cheque's own amount is added back
						if (RouteConfig.getParamByte201() == 2) {
							balance = balanceInBase;
						} else {
							balance = balanceInBase + paymentEntry.getAmount();
						}
						
						int bankPosition = getBankNamePosition(paymentEntry.getBankName());
						if (bankPosition != -1) {
							bankSpinner.setSelection(bankPosition);
						} else {
							bankNameField.setText(paymentEntry.getBankName());
						}
						int branchPosition = getBranchNamePosition(paymentEntry.getBranchName());
						if (branchPosition != -1) {
							branchSpinner.setSelection(branchPosition);
						} else {
							branchNameField.setText(paymentEntry.getBranchName());
						}
						// The stored date is shown as it is kept, in yyyy-MM-dd, unlike the
						// picker's dd/MM/yyyy.
						dateButton.setText(paymentEntry.getDate());
						chequeDate = paymentEntry.getDate();
						editState = 1;
						return;
					}
				}
			}
		} catch (Exception e) {
			FileLogger.logException("loadChequeDetails", e, this.getClass().getSimpleName());
		}
	}
	/**
	 * Overwrites the entry at editIndex with the form values. The total is converted to base
	 * currency. Returns false when it fails, as when the cheque was not found and editIndex is -1.
	 */
	private boolean setEditCustomerData() {
		try {
			CollectionsV2.paymentEntries.get(editIndex).setReference(chequeNoField.getText().toString());
			CollectionsV2.paymentEntries.get(editIndex).setDate(chequeDate);
			if (bankSelectButton.getVisibility() == View.VISIBLE) {
				CollectionsV2.paymentEntries.get(editIndex).setBankName(bankSpinner.getSelectedItem().toString());
			} else {
				CollectionsV2.paymentEntries.get(editIndex).setBankName(bankNameField.getText().toString());
			}
			if (branchSelectButton.getVisibility() == View.VISIBLE) {
				CollectionsV2.paymentEntries.get(editIndex).setBranchName(branchSpinner.getSelectedItem().toString());
			} else {
				CollectionsV2.paymentEntries.get(editIndex).setBranchName(branchNameField.getText().toString());
			}
			// The amount is converted back to base currency the same way as in btnAdd, after the
			// comma separators are removed.
			CollectionsV2.paymentEntries.get(editIndex).setAmount(XnappPreSalesMain.autoSync ? Float.valueOf(amountField.getText().toString().replace(",", "")) / exchangeRate : Float.valueOf(amountField.getText().toString().replace(",", "")) * exchangeRate);
			CollectionsV2.paymentEntries.get(editIndex).setRemarks(
					AppUtils.removeSeparators(remarksField.getText().toString()));
			// The indicator is recomputed, so moving an edited cheque's date past the limit
			// changes it from 'C' to 'P'.
			if (AppUtils.getDateDifference(chequeDate, todayDate) > dateLimit) {
				CollectionsV2.paymentEntries.get(editIndex).setPaymentIndicator('P');
			} else {
				CollectionsV2.paymentEntries.get(editIndex).setPaymentIndicator('C');
			}
			return true;
		} catch (Exception e) {
			FileLogger.logException("setEditCustomerData", e, this.getClass().getSimpleName());
		}
		return false;
	}
	/**
	 * Builds a new kind 2 entry from the form. An outer CollectionsV2 instance is created because
	 * PaymentEntry is an inner class and needs one.
	 */
	private void setNewRTCCDData() {
		try {
			CollectionsV2 collectionsV2 = new CollectionsV2();
			CollectionsV2.PaymentEntry paymentEntry = collectionsV2.new PaymentEntry();
			paymentEntry.setKind(2);
			paymentEntry.setReference(chequeNoField.getText().toString());
			paymentEntry.setDate(chequeDate);
			if (bankSelectButton.getVisibility() == View.VISIBLE ) {
				paymentEntry.setBankName(bankSpinner.getSelectedItem().toString());
					} else {
				paymentEntry.setBankName(bankNameField.getText().toString());
			}
			if (branchSelectButton.getVisibility() == View.VISIBLE ) {
				paymentEntry.setBranchName(branchSpinner.getSelectedItem().toString());
					} else {
				paymentEntry.setBranchName(branchNameField.getText().toString());
			}
			
			// 'P' marks a cheque dated more than dateLimit days ahead and 'C' any other, matching
			// the rule used when editing.
			if (AppUtils.getDateDifference(chequeDate, todayDate) > dateLimit) {
				paymentEntry.setPaymentIndicator('P');
			} else {
				paymentEntry.setPaymentIndicator('C');
			}
			paymentEntry.setCount(0);
			// The display amount is converted back to base currency: divided by the rate with auto
			// sync, else multiplied.
			paymentEntry.setAmount(XnappPreSalesMain.autoSync ? Double.valueOf(amountField.getText().toString().replace(",", "")) / this.exchangeRate : Double.valueOf(amountField.getText().toString().replace(",", "")) * this.exchangeRate);
			paymentEntry.setRemarks(AppUtils.removeSeparators(remarksField.getText().toString()));
			
			// When param 201 is 2 only this cheque is kept
			if (RouteConfig.getParamByte201() == 2) {
				CollectionsV2.paymentEntries.clear();
				CollectionsV2.paymentEntries.add(paymentEntry);
			
			}else{
			CollectionsV2.paymentEntries.add(paymentEntry);
			}
			
		} catch (Exception e) {
			FileLogger.logException("setNewRTCCDData", e, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * The checks run in order, and the first one that fails shows its message and returns false.
	 */
	private boolean validateData() {
		try {
			if (amountField.getText().toString().equals("") && !amountField.getText().toString().equals("0")) {
				Toast.makeText(this, getString(R.string.Msg_AmtNotEmpty), Toast.LENGTH_SHORT).show();
				return false;
			}
			double collectionAmount;
			try {
				// Text that cannot be parsed counts as zero, so it gets the same message as a zero
				// amount.
				collectionAmount = Double.valueOf(amountField.getText().toString().replace(",", "")) / exchangeRate;
			}
			catch (Exception ex) {
				collectionAmount = 0.0;
			}
			if (collectionAmount <= 0) {
				Toast.makeText(this, getString(R.string.Msg_CollectAmtShouldNotZero), Toast.LENGTH_SHORT).show();
				return false;
			}
			if (chequeNoField.getText().toString().equals("")) {
				Toast.makeText(this, getString(R.string.Msg_ChqNoNotEmpty), Toast.LENGTH_SHORT).show();
				return false;
			}
			if (dateButton.getText().toString().equals("")) {
				Toast.makeText(this, getString(R.string.Msg_ChqDateNotEmpty), Toast.LENGTH_SHORT).show();
				return false;
			}
			// The check passes when any one of the two spinners or the two text fields has a
			// value; a spinner with no adapter returns a null selection.
			if (bankSpinner.getSelectedItem() == null && branchSpinner.getSelectedItem() == null 
					&& bankNameField.getText().toString().equals("") && branchNameField.getText().toString().equals("")) {
				Toast.makeText(this, getString(R.string.Msg_BankNotEmpty), Toast.LENGTH_SHORT).show();
				return false;
			}
			// Past dates are allowed up to getPreviousDateLimit days back; a limit of 0 or less
			// rejects any past date. For example, with a limit of 7, a cheque dated 10 days back
			// gives 10 > 7 and is rejected.
			if (AppUtils.getDateDifference(chequeDate, todayDate) < 0) {
				if (LocationConfig.getPreviousDateLimit() > 0) {
					if (AppUtils.getDateDifference(todayDate, chequeDate) > LocationConfig.getPreviousDateLimit()) {
						Toast.makeText(this, getString(R.string.Msg_NotAllowPreviousDate), Toast.LENGTH_SHORT).show();
						return false;
					}
				} else {
					Toast.makeText(this, getString(R.string.Msg_NotAllowPreviousDate), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			if ((LocationConfig.getChequeNoFormat().length() == 0)) {
			} else {
				// Only the length is compared with the format string, not the characters.
				if (!(chequeNoField.getText().toString().trim().length() == LocationConfig.getChequeNoFormat().length())) {
					Toast.makeText(this, getString(R.string.Msg_ChequeNoFormatNotMatch), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		} catch (Exception e) {
			FileLogger.logException("validateData", e, this.getClass().getSimpleName());
		}
		return true;
	}
	@Override
	public void onDestroy() {
		// Clears the loaded mark set in onCreate so that a later instance can open.
		AppUtils.clearActivityLoaded(this, "ChequeCollection - onDestroy");
		super.onDestroy();
	};
	@Override
	public void onResume() {
		super.onResume();
		// The language is reapplied on every resume, so a change made elsewhere takes effect when
		// the user returns.
		AppUtils.setLanguage(this);
	}
}
