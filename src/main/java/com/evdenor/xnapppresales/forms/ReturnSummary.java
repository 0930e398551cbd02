/*
 * Shows a read-only summary of the return lines collected on the returns screen, with totals, tax,
 * discount and delivery date, and lets the user confirm or leave. On each resume a worker thread
 * calls loadHeaderData, loadTransactionDetails and loadReturnSummaryData. Each of these posts its
 * work to the UI thread, so the totals and the allLines list are built before the list adapter
 * reads them. Header figures come from the shared ReturnsDamages.returnsDamagesItems list plus
 * either OrderTransaction (route type 4 or 11) or InvoiceWriter (other route types), and the same
 * split decides where the delivery date and comment are stored. Confirming ends the activity with
 * RESULT_OK, while backing out or swiping right keeps the RESULT_CANCELED set in onCreate.
 */
package com.evdenor.xnapppresales.forms;

import app.data.RouteConfig;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.PromotionEngine;
import app.data.RouteControl;
import app.data.TaxCalculator;
import app.customer.InvoiceWriter;
import app.model.OrderModels;
import app.ui.ThrottledDialogClickListener;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Only one live instance is kept: onCreate marks the activity as loaded and onDestroy clears that
 * mark through AppUtils.
 */
public class ReturnSummary extends XnappBaseActivity {

    // Data members
    public CharSequence filterText = "";
    /**
     * Delivery date as formatted for display by loadTransactionDetails, read from OrderTransaction
     * or InvoiceWriter depending on route type.
     */
    public String deliveryDate;
    /**
     * Set from totalAmount in loadHeaderData, so it holds the sum of line amounts of the paid
     * lines with positive quantity.
     */
    public double netAmount =0;
    /**
     * Row maps shown in the list; cleared and rebuilt on every loadReturnSummaryData call, and
     * this same list object is handed to each new adapter.
     */
    public ArrayList<HashMap<String, String>> summaryRows = new ArrayList();

    // Adapter related data members
    public ArrayList<HashMap<String, String>> adapterRows;
    /**
     * Keys of each row map, used by index: 0 item code, 1 description, 2 ordered quantity text, 3
     * value text, 5 quantity, 6 free-good flag, 7 short description.
     */
    public final String[] columnKeys = new String[]{"Code", "Item Desc", "Ord", "Value", "Tax", "Qty", "IsFreeGood", "ShortDescription"};

    /**
     * Shown by loadViewInThread while the data loads and dismissed once the posted UI work has
     * run.
     */
    public ProgressDialog loadingDialog = null;
    /**
     * Created with the activity on the UI thread, so runnables posted to it run on the main looper
     * in the same queue as those from runOnUiThread.
     */
    public Handler uiHandler = new Handler();

    /**
     * Refers to the ReturnsDamages.returnsDamagesItems list itself, so the header totals reflect
     * whatever that list holds at each resume.
     */
    public ArrayList<OrderModels.OrderLine2> returnItems = null;
    /**
     * Lines from returnItems with a positive quantity. loadHeaderData clears and refills this same
     * object, which also feeds the list and the search filter.
     */
    public ArrayList<OrderModels.OrderLine2> allLines = null;


    /**
     * View references looked up in initializeViews; the private getters near the end of the class
     * return them.
     */
    public ListView listView = null;
    public TextView txtTotalValue = null;
    public TextView txtLines = null;
    public TextView txtTotalQty = null;
    public TextView txtSchVal = null;
    public TextView txtCustCode = null;
    public TextView txtTaxTitle = null;
    public TextView txtTotalTax = null;
    public TextView txtNetAmount = null;
    public EditText editTextDeliveryDate = null;


    // Counter values
    public static double totalReturnQty = 0;
    /**
     * Sum of line amounts of paid lines with positive quantity, reset to zero at the start of each
     * header load.
     */
    public double totalAmount = 0;
    /**
     * Number of paid (not free-good) lines with positive quantity, counted in loadHeaderData.
     */
    public int lineCount = 0;

    /**
     * Dialog id passed to showDialog for the date picker. Activity.showDialog reuses a dialog
     * already created for an id, so raising this value makes the next tap build a fresh picker
     * through onCreateDialog.
     */
    public int DATE_PICKER_ID = 1;

    /**
     * Starts as the sum of unit price times quantity of paid lines, then loadHeaderData overwrites
     * it with the figure shown in the tax field.
     */
    public double subTotal = 0;
    /**
     * Sum of tax per unit times quantity of paid lines, plus the absolute header discount; shown
     * with the discount label.
     */
    public double discountTotal = 0;

    /**
     * Takes the picked date and stores it as yyyy-MM-dd in OrderTransaction (route type 4 or 11)
     * or through InvoiceWriter otherwise. It then shows the date in the delivery-date field, and
     * dates before today are replaced by today.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                // monthOfYear is zero-based, so values 0 to 8 become "01" to "09" and 9 becomes
                // "10"; for example 2 gives "03".
                String dtMnt = monthOfYear < 9 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
                // Days 1 to 9 get a leading zero, so day 5 gives "05".
                String dtDay = dayOfMonth <= 9 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                Calendar cal = Calendar.getInstance();
                int currentYear = cal.get(Calendar.YEAR);
                // Calendar.MONTH is also zero-based, hence the +1 before padding.
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                String monthPad = "";
                if (month < 10) {
                    monthPad = "0";
                }
                String dayPad = "";
                if (day < 10) {
                    dayPad = "0";
                }
                String curDate = year + "-" + dtMnt + "-" + dtDay;
                // Built with the same zero padding as curDate so that both strings parse with the
                // yyyy-MM-dd pattern below.
                String today = currentYear + "-" + monthPad + month + "-" + dayPad + day;
                // Parsing both strings with one pattern makes compareTo work on whole days; a
                // picked date equal to today falls to the else branch and is accepted.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // A past date is replaced by today's date
                if (sdf.parse(today).compareTo(sdf.parse(curDate)) > 0) {
                    // Route types 4 and 11 keep the date on OrderTransaction, and every other
                    // route type keeps it through InvoiceWriter.setTransactionDescription.
                    // loadTransactionDetails and onCreateDialog read it back from the same place.
                    if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
                        OrderTransaction.setDeliveryDate(today);
                    } else {
                        InvoiceWriter.setTransactionDescription(today);
                    }

                    // On rejection the field shows today's date in the app's date format, and a
                    // message tells the user why.
                    getDeliveryDateEdit().setText(AppUtils.getFormattedDateFull(today, AppStartup.getDateFormat(), false));

                    new AlertDialog.Builder(ReturnSummary.this).setMessage(R.string.Msg_Past_Date_Not_Allowed)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                    // Advancing the id makes the next showDialog call create a new picker seeded
                    // from the stored date, instead of reusing the one that still holds the
                    // rejected date.
                    DATE_PICKER_ID = DATE_PICKER_ID + 1;
                } else {
                    if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
                        OrderTransaction.setDeliveryDate(curDate);
                    } else {
                        InvoiceWriter.setTransactionDescription(curDate);
                    }

                    // The field shows the date in the configured display format, while the stored
                    // value stays in yyyy-MM-dd.
                    getDeliveryDateEdit().setText(AppUtils.getFormattedDateFull(curDate, AppStartup.getDateFormat(), false));
                }
            } catch (Exception ex) {
                // Errors, including a date that fails to parse, are only logged, and the user sees
                // no message.
                FileLogger.logException("mDateSetListener", ex, getClass().getSimpleName());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prevent opening same screen if already loaded
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            // Finishing before any layout is set means this instance shows nothing; onDestroy
            // still calls AppUtils.clearActivityLoaded.
            finish();
            return;
        }

        try {
            FileLogger.writeTrace("onCreate", getClass().getSimpleName());

            // The layout must be set before the toolbar setup and the findViewById calls below,
            // which look up views in it.
            setContentView(R.layout.return_summary);

            // Common method to create the toolbar and attach event listeners
            setupToolbars(true, true, true, true, true, new int[]{103, R.id.item_next}, new int[]{102}, getString(R.string.TitleText_ReturnSummary));

            // Views of the header layout exist only after this inflate, so lookups of them in
            // initializeViews must follow it.
            ViewStub headerView = findViewById(R.id.headerStub);
            headerView.setLayoutResource(R.layout.return_summary_header);
            headerView.inflate();

            // Makes cancelled the default result; only processDoneClick replaces it with
            // RESULT_OK.
            setResult(Activity.RESULT_CANCELED, new Intent());

            initializeViews();

            // Setup the comment button and edittextbackevent for comment
            setupCommentEditor();

            // With getParamInt348 at 0, row2, row3 and llLine are hidden. The same value also
            // gates the promotion menu item and the promotion cancel in setBackView.
            if (RouteConfig.getParamInt348() == 0) {
                findViewById(R.id.row2).setVisibility(View.GONE);
                findViewById(R.id.row3).setVisibility(View.GONE);
                findViewById(R.id.llLine).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    /**
     * Shows the comment panel and brings up the keyboard on it, or hides the panel if it is
     * already showing. Once shown, the first touch on the comment field hides the header rows and
     * takes the window out of fullscreen; onKeyDown undoes both on back.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void toggleCommentPanel() {
        try {
            FileLogger.writeTrace("btnCollapseExpandComments", getClass().getSimpleName());
            final LinearLayout linComment = (LinearLayout) findViewById(R.id.linComment);
            if (linComment.getVisibility() == View.GONE) {

                linComment.setVisibility(View.VISIBLE);
                linComment.bringToFront();

                final EditTextBackEvent commentEdit = (EditTextBackEvent) findViewById(R.id.etCommentText);
                commentEdit.requestFocus();

                final Handler handler = new Handler();

                // Simulate a tap on the comment field so that the keyboard opens
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A down event followed by an up event forms a full tap. Because this runs
                        // a second later, the touch listener registered below is already in place
                        // and also sees this tap.
                        commentEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock
                                .uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN, 0, 0, 0));
                        commentEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock
                                .uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_UP, 0, 0, 0));

                    }
                }, 1000);


                // Set anew each time the panel opens, replacing any earlier listener on the field.
                commentEdit.setOnTouchListener(new View.OnTouchListener() {

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        findViewById(R.id.linTitle).setVisibility(View.GONE);
                        findViewById(R.id.linOrderHeader).setVisibility(View.GONE);

                        getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // Returning false leaves the touch unconsumed, so the field still handles
                        // it.
                        return false;
                    }
                });
            } else {
                linComment.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            FileLogger.logException("onBtnComment", ex, getClass().getSimpleName());
        }
    }

    /**
     * Clears any stored comment for this transaction, then copies every edit of the comment field
     * into OrderTransaction (route type 4 or 11) or into InvoiceWriter.setLoyaltyCardNumber for
     * other route types.
     */
    public final void setupCommentEditor() {
        if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
            OrderTransaction.setOrderComment("");
        } else {
            InvoiceWriter.setLoyaltyCardNumber("");
        }

        final EditTextBackEvent commentEdit = (EditTextBackEvent) findViewById(R.id.etCommentText);
        // Back pressed on the keyboard hides the panel and shows the title again. Unlike
        // onKeyDown, it leaves the order header hidden and the window flags as they are.
        commentEdit.setOnEditTextImeBackListener(new EditTextBackEvent.ImeBackListener() {

            @Override
            public void onImeBack(EditTextBackEvent editTextSearch, String text) {
                LinearLayout linComment = findViewById(R.id.linComment);
                linComment.setVisibility(View.GONE);

                findViewById(R.id.linTitle).setVisibility(View.VISIBLE);
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
                    // Text passes through AppUtils.removeSeparators, and the stored value is
                    // replaced with the whole text on each edit.
                    OrderTransaction.setOrderComment(AppUtils.removeSeparators(s.toString()));
                } else {
                    InvoiceWriter.setLoyaltyCardNumber(AppUtils.removeSeparators(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            LinearLayout linComment = (LinearLayout) findViewById(R.id.linComment);
            if (linComment.getVisibility() == View.VISIBLE) {
                linComment.setVisibility(View.GONE);
                findViewById(R.id.linTitle).setVisibility(View.VISIBLE);
                findViewById(R.id.linOrderHeader).setVisibility(View.VISIBLE);
                // Restores what the comment field's touch listener changed: header rows visible
                // again, fullscreen on, forced non-fullscreen off.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return true;
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReturnSummary.this);

                // set title
                alertDialogBuilder.setTitle(getString(R.string.Msg_Prompt));

                // set dialog message
                alertDialogBuilder
                        .setMessage(getString(R.string.Msg_DoUWantGoBack))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int id) {
                                // setBackView finishes with RESULT_CANCELED and, when
                                // getParamInt348 is 1, first cancels promotions.
                                setBackView();
                                dialog.dismiss();
                            }

                        })
                        .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }

            return true;
        }

        return false;
    }

    /**
     * Asks before finishing; only the positive button reaches processDoneClick, and the negative
     * button just closes the dialog.
     */
    public void showConfirmSaveDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(getString(R.string.Msg_Prompt));

        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.Msg_DoUWantToContinue))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int id) {
                        processDoneClick();
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Filters the lines by the search text and reloads the list.
     */
    public final void applyFilter() {
        // An empty filter shows all lines in allLines without calling wildCardFilter.
        if (filterText.equals("")) {
            loadReturnSummaryData(allLines);
        } else {
            // When allLines is null, nothing is reloaded and the list keeps its current rows.
            if (allLines != null) {
                // The filtered copy keeps the order of allLines, and allLines itself is left
                // untouched, so clearing the filter restores every line.
                ArrayList<OrderModels.OrderLine2> alterdList = new ArrayList<>();
                try {
                    for (int i = 0; i < allLines.size(); i++) {
                        OrderModels.OrderLine2 line = allLines.get(i);
                        boolean valid = wildCardFilter(line);

                        if (valid) {
                            alterdList.add(line);
                        }
                    }
                    loadReturnSummaryData(alterdList);
                } catch (Exception ex) {
                    FileLogger.logException("filterdData", ex, getClass().getSimpleName());
                }
            }

        }
    }

    /**
     * Returns true when every word of the search text is found in the line's code or descriptions.
     */
    public final boolean wildCardFilter(OrderModels.OrderLine2 data) {
        boolean found = false;

        try {
            String[] arr;

            // Words are split on single spaces. Two spaces in a row yield an empty word, which
            // matches every line. Text made only of spaces yields no words, so found stays false
            // and nothing matches.
            if (String.valueOf(filterText).contains(" ")) {
                arr = String.valueOf(filterText).split(" ");
            } else {
                arr = new String[]{String.valueOf(filterText)};
            }

            for (String el : arr) {
                boolean itemCode;

                // With display mode 1 the short description stands in for the item code, matching
                // what the adapter shows in the code column.
                if (LocationConfig.getDisplayMode() == 1)
                    itemCode = data.getShortDescription().toUpperCase().contains(el.toUpperCase());
                else
                    itemCode = data.getItemCode().toUpperCase().contains(el.toUpperCase());

                // Case is ignored by upper-casing both sides. Each word may match the description,
                // the long description or the code, but every word must match for the line to
                // pass; "milk 1l" passes a line whose description holds MILK and whose code holds
                // 1L.
                if (data.getItemDesc().toUpperCase().contains(el.toUpperCase()) || data.getLongDescription().toUpperCase().contains(el.toUpperCase()) || itemCode) {
                    found = true;
                } else {
                    found = false;
                    // The first word that matches nothing ends the loop with false.
                    break;
                }
            }
        } catch (Exception ex) {
            // Errors, such as a null text field on the line, are logged and the value of found at
            // that moment is returned.
            FileLogger.logException("wildCardFilter", ex, getClass().getSimpleName());
        }

        return found;
    }

    @Override
    public void onSearchQueryChanged(String text) {
        // The text replaces the filter on each change, the list is rebuilt, and the text is added
        // to the search history.
        filterText = text;
        applyFilter();
        AppUtils.saveHistory(this, text);
    }

    /**
     * Caches view references and takes the return lines. It must run after the header stub is
     * inflated in onCreate, and it gives allLines a fresh list that loadHeaderData refills on each
     * resume.
     */
    public final void initializeViews() {
        try {
            returnItems = ReturnsDamages.returnsDamagesItems;
            allLines = new ArrayList<>();
            listView = findViewById(R.id.listView_ReturnSummary);
            txtTotalValue = findViewById(R.id.txtTotalVal);
            txtLines = findViewById(R.id.txtNoOfLines);
            txtTotalQty = findViewById(R.id.txtTotalQty);

            txtSchVal = findViewById(R.id.txtSchVal);
            txtTaxTitle = findViewById(R.id.txtTaxTitle);
            txtTotalTax = findViewById(R.id.txtTotalTax);
            txtCustCode = findViewById(R.id.txtCustCode);

            txtNetAmount = findViewById(R.id.txtNetAmt);
            editTextDeliveryDate = findViewById(R.id.editTextDeliveryDate);



        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());

        }
    }

    /**
     * Computes totals from returnItems and fills the header fields. All work is posted to the UI
     * thread, so when called from the loading worker it runs before the list load that is posted
     * next.
     */
    @SuppressLint("SetTextI18n")
    public final void loadHeaderData() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every counter is reset first, because this runs on each resume and would
                        // otherwise add to the previous totals.
                        setTotalAmount(0);
                        allLines.clear();
                        totalReturnQty = 0;
                        setLineCount(0);
                        setSubTotal(0);
                        setDiscountTotal(0);
                        double taxPercent = 0;

                        // Only lines with positive quantity count. Free goods add to the quantity
                        // and appear in allLines, but not in the line count or amounts; a paid
                        // line of 3, a free line of 1 and a line of 0 give quantity 4, one line
                        // and two entries in allLines.
                        for (OrderModels.OrderLine2 l : returnItems) {
                            if (l.getQuantity() > 0) {
                                totalReturnQty = totalReturnQty + l.getQuantity();
                                if (l.getFreeGoodFlag() == 0) {
                                    incrementLineCount();
                                    // For location type 4 with the tax-inclusive format, the rate
                                    // of the last paid line with a positive tax percent is kept
                                    // for the inclusive split below.
                                    if (LocationConfig.getLocationType() == 4 && l.getTaxPercent() > 0 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.TAX_INCLUSIVE_FORMAT)) {
                                        taxPercent = l.getTaxPercent();
                                    }
                                    addTotalAmount(l.getLineAmount());
                                    setSubTotal(getSubTotal() + l.getUnitPrice() * l.getQuantity());
                                    setDiscountTotal(getDiscountTotal() + l.getTaxPerUnit() * l.getQuantity());
                                }
                                allLines.add(l);
                            }
                        }

                        double balanceDue;
                        // Route types other than 4 and 11 take header discount, balance and tax
                        // from InvoiceWriter, while 4 and 11 take them from OrderTransaction.
                        // Absolute values keep every figure positive, and the total is shown with
                        // an explicit minus sign below.
                        if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 11) {
                            addDiscountTotal(Math.abs(InvoiceWriter.getNetDiscount()));
                            balanceDue = Math.abs(InvoiceWriter.getBalanceDue());
                        } else {
                            addDiscountTotal(Math.abs(OrderTransaction.getNetOffAmount()));
                            balanceDue = Math.abs(OrderTransaction.getBalanceDueAmount());
                        }
                        double lastSaleTax;
                        if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 11) {
                            lastSaleTax = Math.abs(InvoiceWriter.getTaxPaid());
                        } else {
                            lastSaleTax = Math.abs(OrderTransaction.getTotalTaxes());
                        }

                        double cashDiscount;
                        if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 11) {
                            cashDiscount = Math.abs(InvoiceWriter.getCashDiscount());
                        } else {
                            cashDiscount = Math.abs(OrderTransaction.getHeaderDiscountTaxOffset());
                        }

                        setNetAmount(getTotalAmount());

                        String labelText = "";
                        // Tax mode 1 uses the VAT label; any other mode uses the total-tax label.
                        if (LocationConfig.getTaxMode() == 1) {
                            labelText = getString(R.string.LblText_VAT_Amt);
                        } else {
                            labelText = getString(R.string.LblText_TotalTax);
                        }
                        final String[] displayTaxValueString = {""};


                        if (LocationConfig.getLocationType() == 4 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.TAX_INCLUSIVE_FORMAT)) {
                            // Tax portion of a tax-inclusive total
                            setSubTotal(AppUtils.roundDecimal(balanceDue, 2) - AppUtils.roundDecimal(balanceDue, 2 ) * (100 / (taxPercent + 100)));
                            // The displayed value is the tax portion of the balance. For example,
                            // a balance of 115 at 15 percent gives 115 - 115 × 100/115 = 15; with
                            // no taxed line the rate stays 0, the factor is 1 and the tax is 0.
                            displayTaxValueString[0] = AppUtils.formatDouble(AppUtils.roundDecimal(getSubTotal(), AppStartup.getSequenceLength()));
                        } else {
                            // With a cash discount rate set, the shown figure is the unit-price
                            // subtotal less the absolute cash discount, rounded to 2 places.
                            if (LocationConfig.getCashDiscountRate() > 0) {
                                setSubTotal(AppUtils.roundDecimal(getSubTotal() - cashDiscount, 2));
                                displayTaxValueString[0] = AppUtils.formatDouble(AppUtils.roundDecimal(getSubTotal(), AppStartup.getSequenceLength()));
                            } else if (getSubTotal() != 0 && lastSaleTax != 0) {
                                setSubTotal(getSubTotal() + lastSaleTax);
                                displayTaxValueString[0] = AppUtils.formatDouble(AppUtils.roundDecimal(getSubTotal(), AppStartup.getSequenceLength()))
                                        + "(" + AppUtils.formatDouble(AppUtils.roundDecimal(lastSaleTax, AppStartup.getSequenceLength())) + ")";
                            } else if (lastSaleTax != 0) {
                                displayTaxValueString[0] = AppUtils.formatDouble(AppUtils.roundDecimal(lastSaleTax, AppStartup.getSequenceLength()));
                                if (LocationConfig.getTaxMode() == 1) {
                                    labelText = getString(R.string.LblText_VAT_Amt) + "("
                                            + AppUtils.convertDoubleTrimZero(TaxCalculator.lastTaxPercentage, 0) + "%)";
                                } else {
                                    labelText = getString(R.string.LblText_TotalTax) + "("
                                            + AppUtils.convertDoubleTrimZero(TaxCalculator.lastTaxPercentage, 0) + "%)";
                                }
                            }else if (getSubTotal() > 0) {
                                // A positive subtotal with no tax is shown with a bracketed 0; any
                                // other case shows a plain 0.
                                displayTaxValueString[0] = AppUtils.formatDouble(AppUtils.roundDecimal(getSubTotal(), AppStartup.getSequenceLength())) + "(0)";
                            } else {
                                displayTaxValueString[0] = "0";
                            }
                        }


                        // Amount format 1 rounds the balance down, 2 uses the cents formatter, and
                        // any other value rounds to the configured sequence length.
                        if (LocationConfig.getAmountFormat() == 1) {
                            getTotalValueText().setText("-" + AppUtils.roundDecimalDown(balanceDue));
                        } else if (LocationConfig.getAmountFormat() == 2) {
                            getTotalValueText().setText("-" + CommonMethodsV2.formatCentsRounded(balanceDue));
                        } else {
                            getTotalValueText().setText("-" + AppUtils.formatDouble(AppUtils.roundDecimal(balanceDue, AppStartup.getSequenceLength())));
                        }

                        getNoOfLinesText().setText(Integer.toString(getLineCount()));
                        getTotalQtyText().setText(AppUtils.formatNumber(totalReturnQty, AppStartup.getSequenceLength()));

                        setNetAmount(getTotalAmount());
                        // The customer code is shown in bold through Html.fromHtml.
                        getCustomerCodeText().setText(Html.fromHtml(getString(R.string.LblText_CustCode) + "<b>" + CustomerSession.getCustomerCode() + "</b>"));

                        // Currency formats outside the listed gross and tax formats show the tax
                        // label separately, along with the discount and net amount. The listed
                        // formats put label and value into the total-tax field only and leave
                        // discount and net amount as they were.
                        if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.GROSS_FORMAT_1)
                                && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_1)
                                && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_2)
                                && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_3)
                                && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_4)
                                && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_5)
                                && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_6)
                                && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_7)
                                && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_8)
                                && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.GROSS_FORMAT_2)
                                && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_9)) {
                            getTaxTitleText().setText(labelText);
                            getTotalTaxText().setText(Html.fromHtml(": <b>" + displayTaxValueString[0] + "</b>"));
                            getSchemeValueText().setText(Html.fromHtml(getString(R.string.LblText_Discount) + "<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(getDiscountTotal(), AppStartup.getSequenceLength())) + "</b>"));
                            getNetAmountText().setText(Html.fromHtml(getString(R.string.LblText_NetAmount) + "<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(getNetAmount(), AppStartup.getSequenceLength())) + "</b>"));

                        }else{

                            getTotalTaxText().setText(Html.fromHtml(labelText + ": <b>" + displayTaxValueString[0] + "</b>"));
                        }
                    } catch (Exception e) {
                        FileLogger.logException("loadHeaderData->runOnUiThread", e, getClass().getSimpleName());
                    }
                }
            });




        } catch (Exception ex) {
            FileLogger.logException("loadHeaderData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Swiping right leaves the screen the same way as confirming back in the dialog, but without
     * asking.
     */
    @Override
    public void onSwipeRight() {
        setBackView();
    }

    /**
     * isShown also reports false when an ancestor is hidden, and in that case the header is set
     * visible.
     */
    @Override
    public void toggleStatusBar() {
        try {
            LinearLayout linStatusBar = findViewById(R.id.linReturnHeader);
            if (linStatusBar.isShown()) {
                linStatusBar.setVisibility(View.GONE);
            } else {
                linStatusBar.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            FileLogger.logException("onToggleStatusbar", ex, getClass().getSimpleName());
        }
    }

    /**
     * Handles the footer next item and the one-click items built in populateOneClickMenu (id 1
     * comment, id 2 promotion summary). Unknown items return false, and handled ones return the
     * base class result.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.item_next) {
            showConfirmSaveDialog();
        } else if (item.getItemId() == 1) {
           toggleCommentPanel();
        } else if (item.getItemId() == 2) {
            // Opens the promotion summary through CommonMethodsV2.launchPendingIntent.
            Intent pendingintent = new Intent(this, PromotionSummary.class);

            CommonMethodsV2.launchPendingIntent(this, pendingintent, 0);
        } else {
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves the screen with a cancelled result.
     */
    public final void setBackView() {
        // Collapsing an expanded search view also clears filterText; the list is not reloaded
        // because the activity is finishing.
        try {
            Toolbar toolbarTop = (Toolbar) findViewById(R.id.toolbar_header);

            if (toolbarTop != null && toolbarTop.hasExpandedActionView()) {
                toolbarTop.collapseActionView();

                filterText = "";
            }

            // With getParamInt348 at 1, promotions applied earlier are cancelled through
            // PromotionEngine before the screen closes.
            if (RouteConfig.getParamInt348() == 1) {
                PromotionEngine m_promoEngine = new PromotionEngine(this);
                m_promoEngine.cancelPreviousPromotion();
            }

            setResult(Activity.RESULT_CANCELED);
            finish();

            // History is saved after finish is requested; finish only schedules the teardown, so
            // this call still runs.
            AppUtils.saveHistoryToFile(this);
        } catch (Exception ex) {
            FileLogger.logException("setBackView", ex, getClass().getSimpleName());
        }
    }

    /**
     * Turns the given lines into row maps and installs a new list adapter, all on the UI thread.
     * The value column depends on the base currency format and tax mode. Promotional lines are
     * marked, and free goods of one item are merged into one row.
     */
    public final void loadReturnSummaryData(final ArrayList<OrderModels.OrderLine2> allLineData) {

        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // summaryRows is reused, so it is cleared before rebuilding; the adapter
                        // created below takes this same list.
                        summaryRows.clear();

                        for (OrderModels.OrderLine2 brow : allLineData) {

                            boolean isAdd = false;
                            HashMap<String, String> row = new HashMap();
                            row.put(columnKeys[0], brow.getItemCode());
                            row.put(columnKeys[1], brow.getItemDesc());
                            row.put(columnKeys[2], String.valueOf(brow.getOrderedQty()));
                            row.put(columnKeys[6], String.valueOf(brow.getFreeGoodFlag()));
                            row.put(columnKeys[7], brow.getShortDescription());

                            // Gross formats show the gross amount, and the listed tax formats show
                            // a tax-aware value. Any other format shows the line amount, with the
                            // line tax in brackets when that is positive.
                            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.GROSS_FORMAT_1) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.GROSS_FORMAT_2)) {
                                row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(brow.getGrossAmount(), AppStartup.getSequenceLength())));
                            } else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_1)
                                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_2)
                                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_3)
                                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_4)
                                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_5)
                                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_6)
                                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_7)
                                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_8)
                                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_9)) {
                                if (LocationConfig.getTaxMode() == 1) {
                                    double displyTaxPercent = 0;
                                    double displyAmount = 0;
                                    // Tax-inclusive mode 1 grosses up the line amount by
                                    // TaxCalculator.lastTaxPercentage, so a line amount of 100 at
                                    // 10 percent shows 110. Otherwise the line's own percent is
                                    // used and the amount stays as it is.
                                    if (LocationConfig.getTaxInclusiveMode() == 1) {
                                        displyTaxPercent = TaxCalculator.lastTaxPercentage;
                                        displyAmount = brow.getLineAmount() + (brow.getLineAmount() * displyTaxPercent / 100);

                                    } else {
                                        displyTaxPercent = brow.getTaxPercent();
                                        displyAmount = brow.getLineAmount();

                                    }
                                    double totaltaxPerUnit = brow.getTaxPerUnit() * brow.getQuantity();
                                    // Line tax is grossed up by the same percent: tax per unit 2
                                    // and quantity 5 give 10, and at 10 percent 11, which is shown
                                    // in brackets after the amount when positive.
                                    double totalTaxPrcnt = totaltaxPerUnit + (totaltaxPerUnit * displyTaxPercent / 100);

                                    if (totalTaxPrcnt > 0) {
                                        row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(displyAmount, AppStartup.getSequenceLength()))
                                                + "(" + AppUtils.formatDouble(AppUtils.roundDecimal(totalTaxPrcnt, AppStartup.getSequenceLength())) + ")");
                                    } else {
                                        row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(displyAmount, AppStartup.getSequenceLength())));
                                    }

                                } else {
                                    // Without tax mode 1, the value is the line amount, with tax
                                    // per unit times quantity in brackets when that is positive.
                                    double taaxPerUnit = (brow.getTaxPerUnit() * brow.getQuantity());
                                    if (taaxPerUnit > 0) {
                                        row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(brow.getLineAmount(), AppStartup.getSequenceLength()))
                                                + "(" + AppUtils.formatDouble(AppUtils.roundDecimal(taaxPerUnit, AppStartup.getSequenceLength())) + ")");
                                    } else {
                                        row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(brow.getLineAmount(), AppStartup.getSequenceLength())));
                                    }

                                }
                            } else {
                                double lineTax = brow.getTaxPerUnit() * brow.getQuantity();
                                if (lineTax > 0) {
                                    row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(brow.getLineAmount(), AppStartup.getSequenceLength())) + "(" + AppUtils.formatDouble(AppUtils.roundDecimal(lineTax, AppStartup.getSequenceLength())) + ")");

                                } else {
                                    row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(brow.getLineAmount(), AppStartup.getSequenceLength())));

                                }

                            }


                            // A promotional line replaces the value set above with the gross
                            // amount for the listed formats or the line amount otherwise, followed
                            // by (P).
                            if (brow.isPromotional()) {
                                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.GROSS_FORMAT_1)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_1)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_2)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_3)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_4)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_5)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_6)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_7)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_8)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.GROSS_FORMAT_2)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_9)) {
                                    row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(brow.getGrossAmount(), AppStartup.getSequenceLength())) + "(P)");
                                } else {
                                    row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(brow.getLineAmount(), AppStartup.getSequenceLength())) + "(P)");
                                }
                            }

                            row.put(columnKeys[5], String.valueOf(brow.getQuantity()));

                            // For a free good the value is replaced again with the free-good label
                            // in brackets, so the free-good marker overrides the promotional one.
                            if (brow.getFreeGoodFlag() == 1) {
                                // Merge the free good into an existing free good row of the same item
                                for (HashMap<String, String> r : summaryRows) {
                                    // Only earlier rows for the same item code that are themselves
                                    // free goods qualify, so paid rows of that item stay separate.
                                    if (r.get(columnKeys[0]).equals(brow.getItemCode()) && r.get(columnKeys[6]).equals("1")) {
                                        isAdd = true;

                                        // Quantities are added, so an existing 2 and an incoming 3
                                        // give 5. The ordered text is rebuilt from that sum
                                        // through UomHelper, using the incoming line's UOM; the
                                        // value text of the first free-good row is kept.
                                        double qty = Double.parseDouble(r.get(columnKeys[5])) + brow.getQuantity();
                                        r.put(columnKeys[5], String.valueOf(qty));

                                        r.put(columnKeys[2], UomHelper.getAutoUomWithQty(ReturnSummary.this, r.get(columnKeys[0]), brow.getUomId(), qty, true));
                                        // Only the first matching row is merged into.
                                        break;
                                    }
                                }

                                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.GROSS_FORMAT_1)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_1)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_2)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_3)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_4)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_5)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_6)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_7)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_8)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.GROSS_FORMAT_2)
                                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT_9)) {
                                    row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(brow.getGrossAmount(), AppStartup.getSequenceLength())) + "(" + getString(R.string.LblText_OrdSummaryF) + ")");
                                } else {
                                    row.put(columnKeys[3], AppUtils.formatDouble(AppUtils.roundDecimal(brow.getLineAmount(), AppStartup.getSequenceLength())) + "(" + getString(R.string.LblText_OrdSummaryF) + ")");
                                }
                            }

                            // A row merged into an earlier free-good row is dropped here, so each
                            // item ends up with at most one free-good row.
                            if (!isAdd) {
                                summaryRows.add(row);
                            }
                        }

                        // A new adapter is set on every load, and its constructor points
                        // adapterRows at summaryRows.
                        ReturnSummaryListAdapter adap = new ReturnSummaryListAdapter(R.layout.returnsummary_listview_readonly, summaryRows);

                        listView.setAdapter(adap);

                    } catch (Exception e) {
                        FileLogger.logException("loadReturnSummaryData->runOnUiThread", e, getClass().getSimpleName());
                    }
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("loadReturnSummaryData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Shows the stored delivery date. The picker opens on a tap only when getParamByte258 is 1 and
     * the route type is 4 or 11; otherwise the field is disabled.
     */
    public final void loadTransactionDetails() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
                            deliveryDate = AppUtils.getFormattedDateFull(OrderTransaction.getDeliveryDate(), AppStartup.getDateFormat(), false);
                        } else {
                            deliveryDate = AppUtils.getFormattedDateFull(InvoiceWriter.getTransactionDescription(), AppStartup.getDateFormat(), false);
                        }
                        getDeliveryDateEdit().setText(deliveryDate);
                        if (RouteConfig.getParamByte258() == 1 && (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11)) {
                            getDeliveryDateEdit().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The current id decides whether showDialog reuses an existing
                                    // picker or calls onCreateDialog for a new one.
                                    showDialog(getDatePickerId());
                                }
                            });
                        } else {
                            getDeliveryDateEdit().setEnabled(false);
                        }
                    } catch (Exception e) {
                        FileLogger.logException("loadTransactionDetails->runOnUiThread", e, getClass().getSimpleName());
                    }
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("loadTransactionDetails", ex, getClass().getSimpleName());
        }
    }

    /**
     * Called when the activity is resumed from a paused state.
     */
    @Override
    public void onResume() {

        // Render the data of the screen in a worker thread
        loadViewInThread();

        // Loading starts on every resume, so coming back from the promotion summary recomputes the
        // totals and rows.
        super.onResume();
    }

    /**
     * Shows a progress dialog the user cannot cancel, then a worker thread posts header,
     * transaction and list work to the UI thread in that order. The dismissal is posted last on
     * the same main queue, so it runs after all three.
     */
    public final void loadViewInThread() {
        try {
            loadingDialog = ProgressDialog.show(ReturnSummary.this, "", getString(R.string.Msg_Loading), true, false);
            Thread workerThread = new Thread(new Runnable() {
                public void run() {

                    loadHeaderData();

                    loadTransactionDetails();

                    // allLines is passed by reference and is filled by the header runnable queued
                    // ahead of this one; the search filter is not applied here.
                    loadReturnSummaryData(allLines);

                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    } catch (Exception e) {
                        FileLogger.logException("onCreate - run", e, getClass().getSimpleName());
                    }

                }
            });
            workerThread.start();

        } catch (Exception ex) {
            FileLogger.logException("loadViewInThread", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds the date picker from the stored date, reformatted as dd/MM/yyyy with an English
     * locale so the fixed substring positions below hold. Errors are logged and null is returned.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        try {
            String date;
            if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
                date = AppUtils.getFormattedDateFull(OrderTransaction.getDeliveryDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
            } else {
                date = AppUtils.getFormattedDateFull(InvoiceWriter.getTransactionDescription(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
            }
            // The date is in dd/MM/yyyy form
            int year = Integer.valueOf(date.substring(6));
            // The day is in characters 0 to 1, the month in 3 to 4 and the year from 6 on; the
            // month is lowered by 1 because DatePickerDialog months are zero-based.
            int month = Integer.valueOf(date.substring(3, 5)) - 1;
            int day = Integer.valueOf(date.substring(0, 2));
            return new DatePickerDialog(this, mDateSetListener, year, month, day);
        } catch (Exception ex) {
            FileLogger.logException("onCreateDialog", ex, getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Called when the activity is being destroyed.
     */
    @Override
    public void onDestroy() {

        // Clears the loaded mark checked in onCreate so the screen can be opened again.
        AppUtils.clearActivityLoaded(this, "ReturnSummary - onDestroy");

        super.onDestroy();
    }


    /**
     * Rebuilds the one-click menu each time. Item 1 is always the comment, and item 2, the
     * promotion summary, appears only when getParamInt348 is 1; the ids match
     * onCustomMenuItemClick.
     */
    @Override
    public void populateOneClickMenu(Menu menu) {
        menu.clear();
        menu.add(1, 1, 0, R.string.TitleText_Comment);
        menu.findItem(1).setIcon(R.drawable.menu_icon_message);
        if (RouteConfig.getParamInt348() == 1) {
            menu.add(2, 2, 1, R.string.TitleText_OdrPromoSummary);
            menu.findItem(2).setIcon(R.drawable.action_promotion_summary);
        }
    }
    /**
     * Toggles the relevant tranc type button to credit or cash
     *
     * @param view Tranc type button
     */
    public void toggleTrancTypeClick(View view) {
        try {
            Button btn = findViewById(R.id.btnToggleTrancType);
            // The credit label switches to cash, and any other text switches to credit.
            if (btn.getText().equals(this.getString(R.string.LblText_Credit)))
                btn.setText(this.getString(R.string.LblText_Cash));
            else
                btn.setText(this.getString(R.string.LblText_Credit));
        } catch (Exception ex) {
            FileLogger.logException("toggleTrancTypeClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Disables the next item so a second tap cannot confirm again while the screen finishes, then
     * ends with RESULT_OK and saves the search history.
     */
    public void processDoneClick() {
        try {
            FileLogger.writeTrace("btnDone", getClass().getSimpleName());
            Toolbar toolbarFooter = (Toolbar) findViewById(R.id.toolbar_footer);
            toolbarFooter.getMenu().findItem(R.id.item_next).setEnabled(false);

            setResult(Activity.RESULT_OK, new Intent());
            finish();

            AppUtils.saveHistoryToFile(this);
        } catch (Exception ex) {
            FileLogger.logException("ProcessDoneClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * These accessors hold the header counters that loadHeaderData resets and accumulates on each
     * load.
     */
    private double getTotalAmount() {
        return totalAmount;
    }

    private double setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
        return this.totalAmount;
    }

    private double addTotalAmount(double amount) {
        this.totalAmount = this.totalAmount + amount;
        return this.totalAmount;
    }

    private int getLineCount() {
        return lineCount;
    }

    private int setLineCount(int lineCount) {
        this.lineCount = lineCount;
        return this.lineCount;
    }

    private int incrementLineCount() {
        this.lineCount = this.lineCount + 1;
        return this.lineCount;
    }

    private double getSubTotal() {
        return subTotal;
    }

    private double setSubTotal(double subTotal) {
        this.subTotal = subTotal;
        return this.subTotal;
    }


    private double getDiscountTotal() {
        return discountTotal;
    }

    private double setDiscountTotal(double discountTotal) {
        this.discountTotal = discountTotal;
        return discountTotal;
    }

    private double addDiscountTotal(double discountTotal) {
        this.discountTotal += discountTotal;
        return this.discountTotal;
    }

    private double getNetAmount() {
        return netAmount;
    }

    private double setNetAmount(double netAmount) {
        this.netAmount = netAmount;
        return netAmount;
    }

    /**
     * Holds a row's views in the row's tag so that recycled rows skip the findViewById lookups.
     */
    public class RowViewHolder {
        public TextView codeText;
        public TextView descText;
        public TextView orderText;
        public TextView valueText;

        public ImageView iconView;
    }

    private TextView getTotalValueText() {
        return txtTotalValue;
    }

    private TextView getNoOfLinesText() {
        return txtLines;
    }

    private TextView getTotalQtyText() {
        return txtTotalQty;
    }

    private TextView getSchemeValueText() {
        return txtSchVal;
    }

    private TextView getCustomerCodeText() {
        return txtCustCode;
    }

    private TextView getTaxTitleText() {
        return txtTaxTitle;
    }

    private TextView getTotalTaxText() {
        return txtTotalTax;
    }

    private TextView getNetAmountText() {
        return txtNetAmount;
    }

    private EditText getDeliveryDateEdit() {
        return editTextDeliveryDate;
    }

    private String[] getColumnKeys() {
        return columnKeys;
    }

    /**
     * Outer field read by the adapter. Each new adapter overwrites it, so whichever adapter is
     * attached reads the latest rows.
     */
    private ArrayList<HashMap<String, String>> getAdapterRows() {
        return adapterRows;
    }

    private ArrayList<HashMap<String, String>> setAdapterRows(ArrayList<HashMap<String, String>> rowData) {
        adapterRows = rowData;
        return adapterRows;
    }

    private int getDatePickerId() {
        return DATE_PICKER_ID;
    }

    /**
     * Read-only list adapter over row maps; its rows live in the outer adapterRows field, not in
     * the adapter itself.
     */
    public class ReturnSummaryListAdapter extends BaseAdapter {

        public int listRowLayoutID;

        public ReturnSummaryListAdapter(int rowViewID, ArrayList<HashMap<String, String>> data) {
            setAdapterRows(data);
            listRowLayoutID = rowViewID;
        }

        public int getCount() {
            // The count comes from the outer adapterRows field, which must be set before the list
            // asks for it.
            return getAdapterRows().size();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            try {
                RowViewHolder holder;

                // New rows are inflated without a parent and given a holder, and recycled rows
                // reuse the holder from their tag.
                if (convertView == null) {
                    holder = new RowViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(listRowLayoutID, null);

                    holder.codeText = (TextView) convertView.findViewById(R.id.tv1);
                    holder.descText = (TextView) convertView.findViewById(R.id.tv2);
                    holder.orderText = (TextView) convertView.findViewById(R.id.tv3);
                    holder.valueText = (TextView) convertView.findViewById(R.id.tv4);
                    LinearLayout row = (LinearLayout) convertView.findViewById(R.id.linTitle);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.imageView2);
                    convertView.setTag(holder);
                } else {
                    holder = (RowViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    // Display mode 1 shows the short description in the code column, matching the
                    // search in wildCardFilter.
                    if (LocationConfig.getDisplayMode() == 1)
                        holder.codeText.setText(getAdapterRows().get(position).get(getColumnKeys()[7]));
                    else
                        holder.codeText.setText(getAdapterRows().get(position).get(getColumnKeys()[0]));

                    holder.descText.setText(getAdapterRows().get(position).get(getColumnKeys()[1]));

                    holder.orderText.setText(getAdapterRows().get(position).get(getColumnKeys()[2]));
                    holder.valueText.setText(getAdapterRows().get(position).get(getColumnKeys()[3]));

                    // Weights 3, 2 and 2 share the row width among code, ordered quantity and
                    // value, and the icon is always hidden.
                    holder.codeText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
                    holder.orderText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
                    holder.valueText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
                    holder.iconView.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                // If binding fails, the row view is still returned as it stands.
                FileLogger.logException("getView", ex, ReturnSummaryListAdapter.class.getSimpleName());
            }
            return convertView;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null for every position; getView reads rows straight from adapterRows.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }
    }

}
