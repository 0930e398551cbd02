/*
 * Activity screen that records one cheque payment (number, date, bank, branch, amount and remarks)
 * and either appends it to the shared static list CollectionsV2.paymentEntries or rewrites an
 * entry already in that list. onCreate runs initialize, which reads the outstanding balance from
 * the intent and fills the bank and branch pickers from the database. When the intent asks for an
 * edit, loadChequeDetails then copies the matching entry into the form. Saving, from the done menu
 * item or a left swipe, runs validateData, then the balance comparison in onSaveClicked with its
 * optional confirmation dialogs, then saveChequeFromDialog, which checks future dates and
 * duplicate numbers before calling addNewCheque or updateChequeData. Amounts are shown scaled by
 * XnappPreSalesMain.scaleFactor and converted back before they are compared or stored, with the
 * direction chosen by XnappPreSalesMain.autoSync.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.customer.InvoiceWriter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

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
import com.evdenor.xnapppresales.forms.ChequeCollection;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ChequeCollectionInvoice extends XnappBaseActivity {

    public EditText chequeNoEdit, amountEdit, bankEdit, branchEdit, remarksEdit;
    /**
     * The two buttons stand in for the spinners on screen. loadBankData sets their visibility, and
     * the save methods check it to decide whether a bank or branch name comes from a spinner or
     * from the matching text box.
     */
    public Button dateButton, bankButton, branchButton;
    public Spinner bankSpinner, branchSpinner;
    /**
     * loadBankData fills these lists in the same order as the spinner adapters, so a spinner
     * position indexes straight into them.
     */
    public ArrayList<ChequeCollection.NamedItem> bankList = new ArrayList<ChequeCollection.NamedItem>();
    public ArrayList<ChequeCollection.NamedItem> branchList = new ArrayList<ChequeCollection.NamedItem>();
    /**
     * totalBalance is the raw amount from the intent. balanceAmount is the limit that a collected
     * amount is compared against; initialize rounds it, and loadChequeDetails raises it by the
     * edited cheque's own amount.
     */
    public double totalBalance, balanceAmount;
    /**
     * editState is 0 for a new cheque and 1 for an edit. editIndex is the position of the edited
     * entry in CollectionsV2.paymentEntries, or -1 when no entry was found.
     */
    public int clickedViewId, bankId, branchId, editState, editIndex;
    public long chequeNumber;
    public String chequeDate;
    /**
     * Kept in yyyy-MM-dd, the same layout the date listener writes into chequeDate, so both
     * strings passed to AppUtils.getDateDifference share one layout.
     */
    public String todayDate = AppUtils.formatCurrentDate("yyyy-MM-dd"), paymentBank = "";
    /**
     * Threshold for getDateDifference(chequeDate, todayDate). A larger difference marks the cheque
     * as postdated and brings in the future-date rules.
     */
    public int currentDayCount;
    /**
     * Entered amount converted back to the stored unit. It is a field so the dialog listeners in
     * onSaveClicked can still read it after that method has returned.
     */
    public double collectedAmount = 0;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cheque_collection);
        setupToolbars(true, true, true, false, false,
                new int[]{R.id.item_done}, new int[]{},
                getString(R.string.TitleText_ChequeCollection));
        try {
            // Set first so that leaving by back or by a right swipe reports a cancellation. Only a
            // successful save replaces it with RESULT_OK.
            setResult(RESULT_CANCELED, new Intent());
            // initialize has to run before loadChequeDetails, because loadChequeDetails writes
            // into the views and spinners that initialize looks up and adds to the totalBalance it
            // reads.
            initialize();
            editState = getIntent().getIntExtra("ChequeEditState", 0);
            if (editState == 1) {//Edit
                chequeNumber = getIntent().getLongExtra("ChequeNumber", 0);
                // If no cheque entry has this number, the form stays as initialize left it and
                // editIndex stays -1.
                loadChequeDetails(chequeNumber);
            }
            // With no configured cheque number format, input is capped at 13 characters. With a
            // format, validateData instead requires the format's exact length.
            if (LocationConfig.getChequeNoFormat().length() == 0) {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(13);
                chequeNoEdit.setFilters(FilterArray);
            }
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The id passed in by showDialog is ignored. Every dialog is a date picker that opens on
        // today's date and reports to dateSetListener.
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(this,
                dateSetListener,
                year, month, day);
    }

    /**
     * Writes the picked date in two places: as dd/MM/yyyy on the button that opened the picker,
     * and as yyyy-MM-dd in chequeDate, which the date checks use.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener =

            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    String dayStr = "", monthStr = "";
                    // DatePicker months are zero-based, so one is added before padding. Month
                    // index 2 becomes "03", and day 5 becomes "05".
                    if ((month + 1) < 10) {
                        monthStr = "0" + (month + 1);
                    } else {
                        monthStr = String.valueOf(month + 1);
                    }
                    if (day <= 9) {
                        dayStr = "0" + day;
                    } else {
                        dayStr = String.valueOf(day);
                    }

                    Calendar c = Calendar.getInstance();
                    int week = c.get(Calendar.WEEK_OF_YEAR);

                    // getDateDialog stored clickedViewId just before the picker opened, so the
                    // text goes back to the button that was tapped.
                    Button button = (Button) findViewById(clickedViewId);
                    button.setText(new StringBuilder()

                            .append(dayStr).append("/")
                            .append(monthStr).append("/")
                            .append(year));
                    chequeDate = year + "-" + monthStr + "-" + dayStr;
                }
            };

    /**
     * Click handler for the date button. The view id serves as the dialog id and is also kept so
     * dateSetListener can find the button again.
     */
    public void getDateDialog(View view) {
        clickedViewId = view.getId();
        showDialog(view.getId());
    }

    /**
     * Runs validation, picks the bank name, converts the amount and compares it with
     * balanceAmount. An amount above the balance needs allowExcessCollection set to 1 plus a
     * confirmation, and the excess is passed to InvoiceWriter.setPromoDiscount. An amount below
     * the balance asks for confirmation and sets the discount to 0. An exact match saves straight
     * away.
     */
    public void onSaveClicked() {
        try {
            if (validateData()) {
                // A visible bank button means loadBankData found banks and the spinner is in use;
                // otherwise the free-text bank box is read.
                if (bankButton.getVisibility() == View.VISIBLE) {
                    paymentBank = bankSpinner.getSelectedItem().toString();
                } else {
                    paymentBank = bankEdit.getText().toString();
                }
                // Converted back by scaleFactor so the entered amount is in the same unit as
                // balanceAmount before the two are compared.
                collectedAmount = XnappPreSalesMain.autoSync ? Double.valueOf(amountEdit.getText().toString()) / XnappPreSalesMain.scaleFactor : Double.valueOf(amountEdit.getText().toString()) * XnappPreSalesMain.scaleFactor;
                // Example with autoSync on and a scaleFactor of 100: a balance of 12.5 is
                // displayed as 1250, and entering 1500 gives 1500 / 100 = 15. That is above 12.5,
                // so the excess path runs with a discount of 2.5.
                if (collectedAmount > balanceAmount) {
                    if (AppSettings.allowExcessCollection == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.Msg_Prompt));
                        builder.setMessage(getString(R.string.Msg_AmtGreaterBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // The listeners run after onSaveClicked has returned,
                                        // which is why collectedAmount and paymentBank are fields
                                        // rather than locals.
                                        InvoiceWriter.setPromoDiscount(collectedAmount - balanceAmount);
                                        saveChequeFromDialog(paymentBank);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Toast.makeText(this, getString(R.string.Msg_AmtGreaterBalAmt), Toast.LENGTH_SHORT).show();
                    }
                } else if (collectedAmount != balanceAmount && !(amountEdit.getText().toString().length() == 0)) {
                    // Reached when the amount is below the balance, since the greater case was
                    // handled above.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.Msg_Prompt));
                    builder.setMessage(getString(R.string.Msg_AmtLessBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    InvoiceWriter.setPromoDiscount(0);
                                    saveChequeFromDialog(paymentBank);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    InvoiceWriter.setPromoDiscount(0);
                    saveChequeFromDialog(paymentBank);
                }

            }
        } catch (Exception e) {
            FileLogger.logException("btnAdd", e, this.getClass().getSimpleName());
        }
    }


    /**
     * Applies the future-date rules first. It then checks the cheque number against posted
     * collections and against unsaved entries for the same bank, and only then adds or updates the
     * entry and closes with RESULT_OK. Any rejection shows a toast and leaves the screen open.
     */
    public final void saveChequeFromDialog(String bank) {
        // Dates further ahead than currentDayCount count as postdated, the same test addNewCheque
        // and updateChequeData use to choose 'P' over 'C'.
        if (AppUtils.getDateDifference(chequeDate, todayDate) > currentDayCount) {
            // Future-dated cheques are only accepted when all the enabling settings allow them
            if (CustomerSession.getSalesMode() == 0 && AppSettings.allowFutureCheque == 0) {
                Toast.makeText(this, getString(R.string.Msg_CurrentDateChq), Toast.LENGTH_SHORT).show();
                return;
            }
            // Even when the first case does not apply, either of these settings being 0 is enough
            // to reject the cheque.
            if (CustomerSession.getParameter101() == 0 || LocationConfig.getCurrentDateChequeAllowed() == 0) {
                Toast.makeText(this, getString(R.string.Msg_CurrentDateChq), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        CollectionPosting posting = new CollectionPosting(this);
        if (editState == 0) {//New
            // A new cheque is refused if CollectionPosting already holds the number for this bank,
            // or if an unsaved entry in the list does.
            if (posting.checkNumberExists(chequeNoEdit.getText().toString(), bank) || chequeNoExists(chequeNoEdit.getText().toString(), bank)) {
                Toast.makeText(this, getString(R.string.Msg_ChequeNoExists), Toast.LENGTH_SHORT).show();
            } else {
                addNewCheque();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        } else if (editState == 1) {//Edit
            // editIndex is -1 when loadChequeDetails found nothing. In that case the number passed
            // in the intent serves as the original.
            String originalNo = editIndex >= 0 ? CollectionsV2.paymentEntries.get(editIndex).getReference() : String.valueOf(chequeNumber);
            // The duplicate checks only run when the number was changed, so saving an edit under
            // its own number is never refused as a duplicate.
            if (!(originalNo.equals(chequeNoEdit.getText().toString())) && chequeNoExists(chequeNoEdit.getText().toString(), bank) ||
                    !(originalNo.equals(chequeNoEdit.getText().toString())) && posting.checkNumberExists(chequeNoEdit.getText().toString(), bank)) {
                Toast.makeText(this, getString(R.string.Msg_ChequeNoExists), Toast.LENGTH_SHORT).show();
            } else {
                // A false result means the entry could not be written, for example because
                // editIndex is -1, and the screen stays open.
                if (!updateChequeData()) {
                    Toast.makeText(this, getString(R.string.Msg_Failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // The done toolbar item registered in onCreate is the menu route into onSaveClicked.
        // Returning false leaves other items to the caller.
        if (item.getItemId() == R.id.item_done) {
            onSaveClicked();
            return true;
        }
        return false;
    }

    /**
     * A right swipe leaves without saving and keeps the cancelled result, while a left swipe runs
     * the same save as the done item.
     */
    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public void onSwipeLeft() {
        onSaveClicked();
    }

    /**
     * Scans only cheque entries (kind 2) for the same number and the exact same bank name. Numbers
     * are compared as longs, so "00123" matches "123". A reference or input that does not parse as
     * a number throws, which is logged and ends the scan with false.
     */
    public final boolean chequeNoExists(String chequeNo, String bank) {
        try {
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                if (CollectionsV2.paymentEntries.get(i).getKind() == 2) {
                    if (Long.valueOf(CollectionsV2.paymentEntries.get(i).getReference()).equals(Long.valueOf(chequeNo))
                            && CollectionsV2.paymentEntries.get(i).getBankName().equals(bank)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("chequeNoExists", ex, this.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Returns the index of the first bank whose name matches exactly, or -1. That index is also
     * the spinner position, because the list and the adapter were filled together.
     */
    public final int getBankNamePosition(String bankName) {
        int position = -1;
        try {
            for (int i = 0; i < bankList.size(); i++) {
                if (bankList.get(i).getName().equals(bankName)) {
                    position = i;
                    break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getBankNamePosition", ex, this.getClass().getSimpleName());
        }
        return position;
    }

    /**
     * Branch counterpart of getBankNamePosition, with the same first-match and -1 rules.
     */
    public final int getBranchNamePosition(String branchName) {
        int position = -1;
        try {
            for (int i = 0; i < branchList.size(); i++) {
                if (branchList.get(i).getName().equals(branchName)) {
                    position = i;
                    break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getBranchNamePosition", ex, this.getClass().getSimpleName());
        }
        return position;
    }

    public final void initialize() {
        try {
            // editIndex starts at -1, so an edit that never finds its cheque can be detected
            // later.
            currentDayCount = LocationConfig.getDayCount();
            editIndex = -1;
            Intent intent = getIntent();
            // The balance arrives in the stored unit and is scaled only for display.
            totalBalance = intent.getDoubleExtra("TotalBalanceAmount", 0);

            remarksEdit = (EditText) findViewById(R.id.etRemarksData);
            chequeNoEdit = (EditText) findViewById(R.id.etChequeNoData);
            amountEdit = (EditText) findViewById(R.id.etAmountData);
            dateButton = (Button) findViewById(R.id.btnDate);
            bankEdit = (EditText) findViewById(R.id.etBank);
            branchEdit = (EditText) findViewById(R.id.etBranch);
            TextView balAmount = (TextView) findViewById(R.id.tvBalAmount);
            TextView tvSelectBalAmount = (TextView) findViewById(R.id.textView2);
            bankButton = (Button) findViewById(R.id.btnSpinnerBank);
            branchButton = (Button) findViewById(R.id.btnSpinnerBranch);

            Cursor bankCursor = DbCommon.getReasonList(this, 28);//Load the Bank Data
            Cursor branchCursor = DbCommon.getReasonList(this, 29);//Load the Branch Data
            // loadBankData reads the id from column 0 and the name from column 3 of each row.
            loadBankData(bankCursor, branchCursor);
            // With autoFillAmount set, the amount box starts at the full balance, scaled for
            // display and with grouping commas removed so it parses back as a double.
            if (AppSettings.autoFillAmount == 1) {
                if (XnappPreSalesMain.autoSync)
                    amountEdit.setText(AppUtils.formatDouble(totalBalance * XnappPreSalesMain.scaleFactor).replace(",", ""));
                else
                    amountEdit.setText(AppUtils.formatDouble(totalBalance / XnappPreSalesMain.scaleFactor).replace(",", ""));
            }
            if (XnappPreSalesMain.autoSync)
                balAmount.setText(AppUtils.formatDouble(totalBalance * XnappPreSalesMain.scaleFactor));
            else
                balAmount.setText(AppUtils.formatDouble(totalBalance / XnappPreSalesMain.scaleFactor));
            // balanceAmount stays in the stored unit, rounded by AppUtils.roundDecimal with
            // AppStartup.getSequenceLength(), so it can be compared directly with collectedAmount.
            balanceAmount = AppUtils.roundDecimal(totalBalance, AppStartup.getSequenceLength());
        } catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }


    /**
     * The visible button only forwards taps to the spinner, which opens its list. The spinner's
     * listener then writes the choice back onto the button.
     */
    public void spinnerBankClick(View view) {
        bankSpinner.performClick();
    }

    public void spinnerBranchClick(View view) {
        branchSpinner.performClick();
    }

    /**
     * Builds each list and its adapter from the cursors row by row. An empty list hides the picker
     * button and shows a text box instead. A non-empty list gets a listener that stores the
     * selected id and mirrors the name on the button.
     */
    public final void loadBankData(Cursor bankCursor, Cursor branchCursor) {
        try {
            bankSpinner = (Spinner) findViewById(R.id.spinnerBank);
            bankList = new ArrayList<ChequeCollection.NamedItem>();
            ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (bankCursor.moveToFirst()) {
                do {
                    ChequeCollection cc = new ChequeCollection();
                    ChequeCollection.NamedItem bankItem = cc.new NamedItem();
                    // The id is read as text and converted. A non-numeric id throws, and the catch
                    // below skips the rest of this method.
                    bankItem.setId(Integer.valueOf(bankCursor.getString(0)));
                    bankItem.setName(bankCursor.getString(3));
                    bankAdapter.add(bankCursor.getString(3));
                    bankList.add(bankItem);
                } while (bankCursor.moveToNext());
                bankCursor.close();
            }
            if (bankList.size() == 0) {//Text box
                bankButton.setVisibility(View.GONE);
                bankEdit.setVisibility(View.VISIBLE);
            } else {//Spinner
                bankSpinner.setAdapter(bankAdapter);
                bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Indexing the list by spinner position works because the adapter and the
                        // list were filled in the same order.
                        bankId = bankList.get(bankSpinner.getSelectedItemPosition()).getId();
                        Button button = (Button) findViewById(R.id.btnSpinnerBank);
                        button.setText(bankSpinner.getItemAtPosition(pos).toString());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }

            branchSpinner = (Spinner) findViewById(R.id.spinnerBranch);
            branchList = new ArrayList<ChequeCollection.NamedItem>();
            ArrayAdapter<String> branchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (branchCursor.moveToFirst()) {
                do {
                    ChequeCollection cc = new ChequeCollection();
                    ChequeCollection.NamedItem branchItem = cc.new NamedItem();
                    branchItem.setId(Integer.valueOf(branchCursor.getString(0)));
                    branchItem.setName(branchCursor.getString(3));
                    branchAdapter.add(branchCursor.getString(3));
                    branchList.add(branchItem);
                } while (branchCursor.moveToNext());
                branchCursor.close();
            }
            if (branchList.size() == 0) {//Text box
                branchButton.setVisibility(View.GONE);
                branchEdit.setVisibility(View.VISIBLE);
            } else {//Spinner
                branchSpinner.setAdapter(branchAdapter);
                branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        branchId = branchList.get(branchSpinner.getSelectedItemPosition()).getId();
                        Button button = (Button) findViewById(R.id.btnSpinnerBranch);
                        button.setText(branchSpinner.getItemAtPosition(pos).toString());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        } catch (Exception e) {
            FileLogger.logException("loadBankData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Finds the first cheque entry whose number equals the one passed in, copies its fields into
     * the form and records its index in editIndex. A bank or branch name found in the lists
     * selects that spinner item; an unknown name goes into the text box.
     */
    public final void loadChequeDetails(long cheque) {
        try {
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                if (CollectionsV2.paymentEntries.get(i).getKind() == 2) {
                    if (Long.parseLong(CollectionsV2.paymentEntries.get(i).getReference()) == cheque) {
                        editIndex = i;
                        int bankPosition, branchPosition;
                        remarksEdit.setText(CollectionsV2.paymentEntries.get(i).getRemarks());
                        chequeNoEdit.setText(CollectionsV2.paymentEntries.get(i).getReference());
                        if (XnappPreSalesMain.autoSync)
                            amountEdit.setText(String.valueOf(CollectionsV2.paymentEntries.get(i).getAmount() * XnappPreSalesMain.scaleFactor));
                        else
                            amountEdit.setText(String.valueOf(CollectionsV2.paymentEntries.get(i).getAmount() / XnappPreSalesMain.scaleFactor));

                        // The edited cheque's own amount is added back because it is being
                        // replaced. With totalBalance 2 and a stored amount of 10, the new amount
                        // may go up to 12 without the excess prompt.
                        balanceAmount = totalBalance + CollectionsV2.paymentEntries.get(i).getAmount();
                        bankPosition = getBankNamePosition(CollectionsV2.paymentEntries.get(i).getBankName());
                        if (bankPosition != -1) {
                            bankSpinner.setSelection(bankPosition);
                        } else {
                            bankEdit.setText(CollectionsV2.paymentEntries.get(i).getBankName());
                        }
                        branchPosition = getBranchNamePosition(CollectionsV2.paymentEntries.get(i).getBranchName());
                        if (branchPosition != -1) {
                            branchSpinner.setSelection(branchPosition);
                        } else {
                            branchEdit.setText(CollectionsV2.paymentEntries.get(i).getBranchName());
                        }
                        // The button shows the date in the app's display format, while chequeDate
                        // keeps the stored string that the date checks use.
                        dateButton.setText(AppUtils.getFormattedDate(CollectionsV2.paymentEntries.get(i).getDate(), AppStartup.getDateFormat()));
                        chequeDate = CollectionsV2.paymentEntries.get(i).getDate();
                        editState = 1;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("loadChequeDetails", e, this.getClass().getSimpleName());
        }

    }

    /**
     * Overwrites the entry at editIndex in place. If the cheque was never found, editIndex is -1,
     * and the resulting exception is logged without saving and false returned.
     */
    public final boolean updateChequeData() {
        // Every field is overwritten, including the payment indicator, which is recomputed from
        // the new date.
        try {
            CollectionsV2.paymentEntries.get(editIndex).setReference(chequeNoEdit.getText().toString());
            CollectionsV2.paymentEntries.get(editIndex).setDate(chequeDate);
            if (bankButton.getVisibility() == View.VISIBLE) {
                CollectionsV2.paymentEntries.get(editIndex).setBankName(bankSpinner.getSelectedItem().toString());
            } else {
                CollectionsV2.paymentEntries.get(editIndex).setBankName(bankEdit.getText().toString());
            }
            if (branchButton.getVisibility() == View.VISIBLE) {
                CollectionsV2.paymentEntries.get(editIndex).setBranchName(branchSpinner.getSelectedItem().toString());
            } else {
                CollectionsV2.paymentEntries.get(editIndex).setBranchName(branchEdit.getText().toString());
            }
            // Converted back from the display unit the same way onSaveClicked does, so the stored
            // value matches the one that was compared with the balance.
            CollectionsV2.paymentEntries.get(editIndex).setAmount(XnappPreSalesMain.autoSync ? Double.valueOf(amountEdit.getText().toString()) / XnappPreSalesMain.scaleFactor : Double.valueOf(amountEdit.getText().toString()) * XnappPreSalesMain.scaleFactor);
            CollectionsV2.paymentEntries.get(editIndex).setRemarks(AppUtils.removeSeparators(remarksEdit.getText().toString()));
            if (AppUtils.getDateDifference(chequeDate, todayDate) > currentDayCount) {//Postdated
                CollectionsV2.paymentEntries.get(editIndex).setPaymentIndicator('P');
            } else {//Current
                CollectionsV2.paymentEntries.get(editIndex).setPaymentIndicator('C');
            }
            return true;
        } catch (Exception ex) {
            FileLogger.logException("setEditCustomerData", ex, this.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Builds a new entry from the form and appends it to the shared list. Kind 2 is what
     * chequeNoExists and loadChequeDetails filter on, so entries created here are found by both.
     */
    public final void addNewCheque() {
        try {
            CollectionsV2 cv = new CollectionsV2();
            CollectionsV2.PaymentEntry newInstance = cv.new PaymentEntry();

            newInstance.setKind(2);
            newInstance.setReference(chequeNoEdit.getText().toString());
            newInstance.setDate(chequeDate);
            if (bankButton.getVisibility() == View.VISIBLE) {
                newInstance.setBankName(bankSpinner.getSelectedItem().toString());
            } else {
                newInstance.setBankName(bankEdit.getText().toString());
            }
            if (branchButton.getVisibility() == View.VISIBLE) {
                newInstance.setBranchName(branchSpinner.getSelectedItem().toString());
            } else {
                newInstance.setBranchName(branchEdit.getText().toString());
            }
            // 'P' when the date lies further ahead than currentDayCount, otherwise 'C', matching
            // the future-date test in saveChequeFromDialog.
            if (AppUtils.getDateDifference(chequeDate, todayDate) > currentDayCount) {
                newInstance.setPaymentIndicator('P');
            } else {
                newInstance.setPaymentIndicator('C');
            }
            newInstance.setCount(0);
            newInstance.setAmount(XnappPreSalesMain.autoSync ? Double.valueOf(amountEdit.getText().toString()) / XnappPreSalesMain.scaleFactor : Double.valueOf(amountEdit.getText().toString()) * XnappPreSalesMain.scaleFactor);
            newInstance.setRemarks(AppUtils.removeSeparators(remarksEdit.getText().toString()));
            CollectionsV2.paymentEntries.add(newInstance);
        } catch (Exception ex) {
            FileLogger.logException("setNewRTCCDData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Checks run in this order: amount present, amount above zero, cheque number, date, bank or
     * branch, how far back the date lies, then cheque number length against the configured format.
     * The first failure shows its toast and returns false.
     */
    public final boolean validateData() {
        try {
            if (amountEdit.getText().toString().equals("") && !amountEdit.getText().toString().equals("0")) {
                Toast.makeText(this, getString(R.string.Msg_AmtNotEmpty), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                double number = 0;
                try {
                    // A value that does not parse leaves number at 0, so it is reported as a zero
                    // amount rather than as an error.
                    number = Double.valueOf(amountEdit.getText().toString().replace(",", "")) / XnappPreSalesMain.scaleFactor;
                } catch (Exception e) {
                }
                if (number <= 0) {
                    Toast.makeText(this, getString(R.string.Msg_CollectAmtShouldNotZero), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (chequeNoEdit.getText().toString().equals("")) {
                    Toast.makeText(this, getString(R.string.Msg_ChqNoNotEmpty), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (dateButton.getText().toString().equals("")) {
                    Toast.makeText(this, getString(R.string.Msg_ChqDateNotEmpty), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (bankSpinner.getSelectedItem() == null && branchSpinner.getSelectedItem() == null
                        && bankEdit.getText().toString().equals("") && branchEdit.getText().toString().equals("")) {
                    // Reached only when no spinner item is selected and both text boxes are empty,
                    // so a branch alone is enough to pass.
                    Toast.makeText(this, getString(R.string.Msg_BankNotEmpty), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (AppUtils.getDateDifference(chequeDate, todayDate) < 0) {
                    if (LocationConfig.getPreviousDateDays() <= 0) {
                        Toast.makeText(this, getString(R.string.Msg_NotAllowPreviousDate), Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (AppUtils.getDateDifference(todayDate, chequeDate)
                            > LocationConfig.getPreviousDateDays()) {
                        Toast.makeText(this, getString(R.string.Msg_NotAllowPreviousDate), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                // Only the length of the format is used. With a 6-character format, a 7-digit
                // number is refused.
                if (LocationConfig.getChequeNoFormat().length() != 0)
                    if (chequeNoEdit.getText().toString().trim().length() != LocationConfig.getChequeNoFormat().length()) {
                        Toast.makeText(this, getString(R.string.Msg_ChequeNoFormatNotMatch), Toast.LENGTH_SHORT).show();
                        return false;
                    }
            }
        } catch (Exception ex) {
            FileLogger.logException("validateData", ex, this.getClass().getSimpleName());
        }
        return true;
    }


}
