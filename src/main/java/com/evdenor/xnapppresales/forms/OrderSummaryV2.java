package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.ScratchCardManager;
import app.data.CreditMode;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.PromotionEngine;
import app.model.ItemCatalog;
import app.model.OrderModels;
import app.ui.ThrottledDialogClickListener;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import android.content.Intent;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import app.currency.Currency;
import app.data.CustomerQueries;
import app.data.AppStartup;
import app.data.OrderTransaction;
import app.data.LocationConfig;
import app.model.PreOrderStore;
import app.promotion.ui.CurrencyDialogFragment;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.CommonMethodsV2;
import app.util.PoReferenceDialog;
import app.util.UomHelper;
import app.data.DbCreditControl;
import app.data.TaxCalculator;
import java.util.Iterator;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import app.data.OrderTransaction;
import app.model.OrderModels.OrderLine2;
import app.util.Flags;
import java.util.Collections;
import android.view.Gravity;
import android.widget.Toast;
import app.data.DbCommon;
import app.data.RouteConfig;
import app.printing.PrintAdapter;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import app.data.HeldOrderDao;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewStub;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;
import app.report2.OrderReport3;
import app.report2.OrderDocumentWriter;
import app.report2.PreOrderPrinter;
import app.report2.PreOrderDocument;
import app.report2.PreOrderPdfPrinter;
import app.report2.PriceListCsvWriter;
import app.report2.PriceListPrinter;
import app.report2.PriceListPdfWriter;
import java.util.Locale;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import app.data.OrderTransaction;
import com.evdenor.xnapppresales.adapter.EditTextBackEvent;

/**
 * Nearly all state is kept in public fields that the load methods reset and refill on every
 * reload. Calling a method that adds to a total without the matching reset counts the same data
 * twice, so loadViewInBackground clears the norm totals before the norm cells add to them again.
 */
public class OrderSummaryV2 extends XnappBaseActivity {

    // Orders line items by descending sort order
    public class SortOrderComparator implements Comparator<LineItem> {
        @Override
        public int compare(LineItem first, LineItem second) {
            // Returns 1 when the first row has the smaller sort order, so rows with higher numbers
            // sort first: comparing 2 with 5 gives 1, and comparing 5 with 2 gives -1.
            if (first.getSortOrder() < second.getSortOrder()) {
                return 1;
            }
            return -1;
        }
    }

    /**
     * Supplies the norm cells, the items-left threshold, the two compliance categories, and the
     * assortment and child norm ids that are used when counting achievements.
     */
    public NormsRepository presenter;
    public AlertDialog alertDialog;
    /**
     * Non-cancelable progress dialog. loadViewInBackground opens it and closes it through
     * uiHandler once all four loads have been posted.
     */
    public ProgressDialog loadingDialog;
    /**
     * Delivery date box. loadTransactionDetails fills it and the date picker listener rewrites it;
     * it is disabled when the route does not allow picking a date.
     */
    public EditText dateInput;
    /**
     * List of order rows; loadOrderSummaryData attaches a new adapter to it on every rebuild.
     */
    public ListView orderList;
    public TextView headerLabel;
    public ItemCatalog itemCatalog;
    public String dateText;
    public TextView summaryView;
    /**
     * Assigned in initialize. The totals, the achievement counts and the zero-quantity document
     * lines are all read from it.
     */
    public ArrayList<OrderModels.OrderLine2> orderItems;
    public TextView amountLabel;
    public ArrayList<OrderModels.OrderLine2> filteredItems;
    public TextView netView;
    /**
     * The row list the adapter reads. LineItemAdapter's constructor points it at orderLines, so
     * both names refer to the same list while an adapter is attached.
     */
    public ArrayList<LineItem> summaryItems;
    public TextView discountLabel;
    public String promoCode;
    public TextView totalLabel;
    public TextView taxLabel;
    /**
     * Choices for the sales mode dialog: index 0 is cash and index 1 is credit. Cash customers get
     * only the cash entry, so a selectedRow index always lines up with this list.
     */
    public ArrayList<String> paymentTypes;
    public TextView balanceLabel;
    public TextView customerBalanceView;
    /**
     * Display rows built by loadOrderSummaryData from the filtered lines. Pre-orders save this
     * list through savePreOrder, and the SOQ remark totals are summed over it.
     */
    public ArrayList<LineItem> orderLines = new ArrayList<>();
    /**
     * Current search words. An empty value means that applyFilter shows the full positive-quantity
     * list.
     */
    public CharSequence searchText = "";
    /**
     * Set by applySalesMode from the summed line VAT, passed through getNearest50RoundedValue when
     * rounding digits are set. processDoneClick compares it with the available credit.
     */
    public double grossAmount = 0;
    public double discountAmount = 0;
    public double vatAmount = 0;
    /**
     * Sum of the positive quantities, counted by applySalesMode and compared with the minimum
     * order quantity. It is an int fed by double quantities through +=, so each addition drops the
     * fraction: 3 plus 2.5 stores 5.
     */
    public int itemCount = 0;
    public int selectedIndex = 0;
    /**
     * Created together with the activity, so it posts to the main thread; loadViewInBackground
     * uses it to close the progress dialog after the posted loads.
     */
    public Handler uiHandler = new Handler();
    /**
     * Working total in applySalesMode. It starts as list price times line amount for each line,
     * and is then replaced by a tax-aware or discount-adjusted figure that feeds the tax label
     * text.
     */
    public double totalAmount = 0;
    /**
     * Quantity times line value over the non-manual lines, plus the net-off amount; shown after
     * the discount title.
     */
    public double itemsValue = 0;
    /**
     * Count of non-manual lines with a positive quantity, shown in the header as the number of
     * lines.
     */
    public int rowIndex = 0;
    /**
     * Line subtotals plus the order's total taxes, or gross plus tax when rounding mode is 1;
     * shown as the amount with VAT.
     */
    public double subtotal = 0;
    /**
     * Sum of the norm targets added by bindCategoryRow. Together with draftCount it gives how many
     * items are still short for the items-left prompt.
     */
    public double orderTotal = 0;
    /**
     * Achievement count for the second compliance category; sequenceNumber holds the count for the
     * first.
     */
    public int counter = 0;
    public int sequenceNumber = 0;
    /**
     * Lines under the second compliance category; pendingItems holds the lines under the first.
     * Both start empty and keep their last values when fewer than two categories come back.
     */
    public ArrayList<OrderModels.OrderLine2> sourceItems = new ArrayList<>();
    public ArrayList<OrderModels.OrderLine2> pendingItems = new ArrayList<>();
    public int lastPosition = -1;
    /**
     * Sum of the line net amounts over all positive-quantity lines, manual ones included.
     */
    public double netAmount = 0;
    /**
     * Sum of bonus units times price. loadOrderSummaryData rebuilds it, and checkVolumeCapacity
     * subtracts it from the header discount.
     */
    public double bonusTotal = 0;
    /**
     * Id passed to showDialog for the date picker. Android caches one dialog per id, so the bump
     * after a rejected past date makes the next tap build a new picker that opens at the stored
     * date.
     */
    public int stepNumber = 1;
    public double verifiedPrice = 0;
    /**
     * Sum of the achieved quantities added by bindCategoryRow.
     */
    public int draftCount = 0;
    /**
     * Gates the items-left prompt in loadHighlightedHeaderData. It is set to false before the
     * promotion summary or premium items screen opens, and onCreate and the prompt's Yes set it
     * back to true.
     */
    public boolean canSubmit = true;
    /**
     * True when the "PreOrder" extra is set. The screen then saves to PreOrderStore instead of
     * updating achievements, uses pre-order titles and share options, and hides most menu items.
     */
    public boolean callbackMode = false;
    /**
     * Index into paymentTypes, or -1 when nothing is chosen yet. processDoneClick uses it as the
     * pricing level and falls back to the customer's sales mode when it is -1.
     */
    public int selectedRow = -1;
    /**
     * Menu title for the PO reference item, set by populateOneClickMenu and reused in the
     * mandatory PO prompt.
     */
    public String poLabel = "";
    public int roundedTotal = 0;
    /**
     * Formatted balance due, shown as the order total. isMinQuantityAndValueSatisfied parses it
     * back after removing commas, so a format that uses any other grouping character makes that
     * parse fail.
     */
    public String orderNumber = "";
    public int detailCount = 0;
    public boolean confirmed = false;
    /**
     * Pre-order only. It is read from the "SELECTED_SET_QTY" extra, remarks from
     * "SELECTED_SET_QTY_UOM", and both are passed to the price list writers.
     */
    public int focusIndex = -1;
    public String remarks = "";
    /**
     * Set when bar code is chosen in showCodeSelection. It is passed to PreOrderDocument and
     * cleared after each such document.
     */
    public boolean isDirty = false;

    /**
     * Checks the picked delivery date against today. Both dates are built as yyyy-MM-dd text and
     * parsed back, so only the day counts and the time of day plays no part.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            try {
                String strmonth = "", strday = "";
                // DatePicker months are 0-based, so month 8 becomes "09" and month 9 becomes "10";
                // days below 10 also get a leading zero.
                if (month < 9) strmonth = "0" + (month + 1);
                else strmonth = String.valueOf(month + 1);
                if (day <= 9) strday = "0" + day;
                else strday = String.valueOf(day);
                Calendar cal = Calendar.getInstance();
                int thisyear = cal.get(Calendar.YEAR);
                int thismonth = cal.get(Calendar.MONTH) + 1;
                int thisday = cal.get(Calendar.DAY_OF_MONTH);
                String strthisMonth = "", strthisDay = "";
                if (thismonth < 10) strthisMonth = "0" + thismonth;
                else strthisMonth = String.valueOf(thismonth);
                if (thisday < 10) strthisDay = "0" + thisday;
                else strthisDay = String.valueOf(thisday);
                String sel_date = "", this_date = "";
                sel_date = year + "-" + strmonth + "-" + strday;
                this_date = thisyear + "-" + strthisMonth + "-" + strthisDay;
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                // True only when today is later than the picked day, so picking today is accepted.
                // A past pick stores today's date instead and shows the not-allowed message.
                if (sdf1.parse(this_date).compareTo(sdf1.parse(sel_date)) > 0) {
                    OrderTransaction.setDeliveryDate(this_date);
                    dateInput.setText(AppUtils.getFormattedDateFull(this_date, AppStartup.getDateFormat(), false));
                    AlertDialog.Builder sb = new AlertDialog.Builder(OrderSummaryV2.this);
                    sb.setMessage(R.string.Msg_Past_Date_Not_Allowed).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });
                    sb.show();
                    stepNumber = stepNumber + 1;
                } else {
                    OrderTransaction.setDeliveryDate(sel_date);
                    dateInput.setText(AppUtils.getFormattedDateFull(sel_date, AppStartup.getDateFormat(), false));
                }


            } catch (Exception e) {
                FileLogger.logException("mDateSetListener", e, getClass().getSimpleName());
            }
        }
    };

    /**
     * Each static helper from here on reads, sets or adds to one field of the given activity and
     * returns the resulting value. A few call an instance method instead, and getAndIncrement
     * forms return the value from before the increment. Listeners and inner classes reach the
     * activity's state through them.
     */
    public static int getRowIndex(OrderSummaryV2 obj) {
        return obj.rowIndex;
    }

    public static ArrayList setSummaryItems(OrderSummaryV2 obj, ArrayList val) {
        return obj.summaryItems = val;
    }

    public static int setRowIndex(OrderSummaryV2 obj, int val) {
        return obj.rowIndex = val;
    }

    public static int getDetailCount(OrderSummaryV2 obj) {
        return obj.detailCount;
    }

    /**
     * Post-increment, so the first line counted in applySalesMode returns 0 and leaves rowIndex at
     * 1.
     */
    public static int getAndIncrementRowIndex(OrderSummaryV2 obj) {
        return obj.rowIndex++;
    }

    public static int setDetailCount(OrderSummaryV2 obj, int val) {
        return obj.detailCount = val;
    }

    public static void callLoadHighlightedHeaderData(OrderSummaryV2 obj) {
        obj.loadHighlightedHeaderData();
    }

    public static boolean callHasItemWithCode(OrderSummaryV2 obj, String val) {
        return obj.containsItemCode(val);
    }

    public static double getSubtotal(OrderSummaryV2 obj) {
        return obj.subtotal;
    }

    public static String getOrderNumber(OrderSummaryV2 obj) {
        return obj.orderNumber;
    }

    public static double setSubtotal(OrderSummaryV2 obj, double val) {
        return obj.subtotal = val;
    }

    public static String setOrderNumber(OrderSummaryV2 obj, String val) {
        return obj.orderNumber = val;
    }

    public static double addToSubtotal(OrderSummaryV2 obj, double val) {
        return obj.subtotal += val;
    }

    public static boolean isDirty(OrderSummaryV2 obj) {
        return obj.isDirty;
    }

    public static double getOrderTotal(OrderSummaryV2 obj) {
        return obj.orderTotal;
    }

    public static boolean setDirty(OrderSummaryV2 obj, boolean val) {
        return obj.isDirty = val;
    }

    public static double setOrderTotal(OrderSummaryV2 obj, double val) {
        return obj.orderTotal = val;
    }

    public static int getFocusIndex(OrderSummaryV2 obj) {
        return obj.focusIndex;
    }

    public static double addToOrderTotal(OrderSummaryV2 obj, double val) {
        return obj.orderTotal += val;
    }

    public static String getRemarks(OrderSummaryV2 obj) {
        return obj.remarks;
    }

    public static double getNetAmount(OrderSummaryV2 obj) {
        return obj.netAmount;
    }

    public static void callCustomNormsViews(OrderSummaryV2 obj, ArrayList val) {
        obj.customNormsViews(val);
    }

    public static double setNetAmount(OrderSummaryV2 obj, double val) {
        return obj.netAmount = val;
    }

    public static boolean isCallbackMode(OrderSummaryV2 obj) {
        return obj.callbackMode;
    }

    public static double addToNetAmount(OrderSummaryV2 obj, double val) {
        return obj.netAmount += val;
    }

    public static String getPromoCode(OrderSummaryV2 obj) {
        return obj.promoCode;
    }

    public static double addToVatAmount(OrderSummaryV2 obj, double val) {
        return obj.vatAmount += val;
    }

    public static String setPromoCode(OrderSummaryV2 obj, String val) {
        return obj.promoCode = val;
    }

    public static String getDateText(OrderSummaryV2 obj) {
        return obj.dateText;
    }

    public static void callShowDraftDocumentCustomerDialog(OrderSummaryV2 obj, int step) {
        obj.showDraftDocumentCustomerDialog(step);
    }

    public static String setDateText(OrderSummaryV2 obj, String val) {
        return obj.dateText = val;
    }

    public static boolean canSubmit(OrderSummaryV2 obj) {
        return obj.canSubmit;
    }

    public static XnappPreSalesMain getMainApp(OrderSummaryV2 obj) {
        return obj.app;
    }

    public static boolean setCanSubmit(OrderSummaryV2 obj, boolean val) {
        return obj.canSubmit = val;
    }

    public static TextView getHeaderLabel(OrderSummaryV2 obj) {
        return obj.headerLabel;
    }

    public static double getVerifiedPrice(OrderSummaryV2 obj) {
        return obj.verifiedPrice;
    }

    public static TextView getSummaryView(OrderSummaryV2 obj) {
        return obj.summaryView;
    }

    public static int getDraftCount(OrderSummaryV2 obj) {
        return obj.draftCount;
    }

    public static TextView getTaxLabel(OrderSummaryV2 obj) {
        return obj.taxLabel;
    }

    public static double getGrossAmount(OrderSummaryV2 obj) {
        return obj.grossAmount;
    }

    public static double setGrossAmount(OrderSummaryV2 obj, double val) {
        return obj.grossAmount = val;
    }

    public static ArrayList getFilteredItems(OrderSummaryV2 obj) {
        return obj.filteredItems;
    }

    public static TextView getAmountLabel(OrderSummaryV2 obj) {
        return obj.amountLabel;
    }

    public static TextView getTotalLabel(OrderSummaryV2 obj) {
        return obj.totalLabel;
    }

    public static TextView getDiscountLabel(OrderSummaryV2 obj) {
        return obj.discountLabel;
    }

    public static TextView getCustomerBalanceView(OrderSummaryV2 obj) {
        return obj.customerBalanceView;
    }

    public static TextView getNetView(OrderSummaryV2 obj) {
        return obj.netView;
    }

    public static TextView getBalanceLabel(OrderSummaryV2 obj) {
        return obj.balanceLabel;
    }

    public static EditText getDateInput(OrderSummaryV2 obj) {
        return obj.dateInput;
    }

    /**
     * Returns codeInput, the second edit box; loadTransactionDetails fills it with the delivery
     * date for some formats.
     */
    public static EditText getRemarkInput(OrderSummaryV2 obj) {
        return obj.codeInput;
    }

    public static int getStepNumber(OrderSummaryV2 obj) {
        return obj.stepNumber;
    }

    public static void callApplySalesMode(OrderSummaryV2 obj) {
        obj.applySalesMode();
    }

    public static int addToStepNumber(OrderSummaryV2 obj, int val) {
        return obj.stepNumber += val;
    }

    public static void callShowSalesModeAlert(OrderSummaryV2 obj) {
        obj.showSalesModeAlert();
    }

    public static double setDiscountAmount(OrderSummaryV2 obj, double val) {
        return obj.discountAmount = val;
    }

    public static void callHandleBackNavigation(OrderSummaryV2 obj) {
        obj.handleBackNavigation();
    }

    public static double addToDiscountAmount(OrderSummaryV2 obj, double val) {
        return obj.discountAmount += val;
    }

    public static AlertDialog setAlertDialog(OrderSummaryV2 obj, AlertDialog val) {
        return obj.alertDialog = val;
    }

    /**
     * Rebuilds the list rows from the given lines through loadOrderSummaryData.
     */
    public static void callBindOrderItems(OrderSummaryV2 obj, ArrayList val) {
        obj.loadOrderSummaryData(val);
    }

    public static int getCounter(OrderSummaryV2 obj) {
        return obj.counter;
    }

    public static ArrayList getOrderLines(OrderSummaryV2 obj) {
        return obj.orderLines;
    }

    public static int setCounter(OrderSummaryV2 obj, int val) {
        return obj.counter = val;
    }

    public static double callGetDefaultUomUnitPrice(OrderSummaryV2 obj, OrderModels.OrderLine2 orderItem) {
        return obj.getDefaultUomUnitPrice(orderItem);
    }

    public static int getAndIncrementCounter(OrderSummaryV2 obj) {
        return obj.counter++;
    }

    /**
     * roundedTotal is an int, so += narrows each sum: 3 plus 2.5 stores 5.
     */
    public static int addToRoundedTotal(OrderSummaryV2 obj, double val) {
        return obj.roundedTotal += val;
    }

    public static int getSequenceNumber(OrderSummaryV2 obj) {
        return obj.sequenceNumber;
    }

    public static double addToBonusTotal(OrderSummaryV2 obj, double val) {
        return obj.bonusTotal += val;
    }

    public static int setSequenceNumber(OrderSummaryV2 obj, int val) {
        return obj.sequenceNumber = val;
    }

    public static ListView getOrderList(OrderSummaryV2 obj) {
        return obj.orderList;
    }

    public static int getAndIncrementSequenceNumber(OrderSummaryV2 obj) {
        return obj.sequenceNumber++;
    }

    public static boolean callStartScratchCard(OrderSummaryV2 obj) {
        return obj.startScratchCard();
    }

    public static ArrayList getSourceItems(OrderSummaryV2 obj) {
        return obj.sourceItems;
    }

    public static int getLastPosition(OrderSummaryV2 obj) {
        return obj.lastPosition;
    }

    public static ArrayList setSourceItems(OrderSummaryV2 obj, ArrayList val) {
        return obj.sourceItems = val;
    }

    public static int getSelectedRow(OrderSummaryV2 obj) {
        return obj.selectedRow;
    }

    public static ArrayList getOrderItems(OrderSummaryV2 obj) {
        return obj.orderItems;
    }

    public static int setSelectedRow(OrderSummaryV2 obj, int val) {
        return obj.selectedRow = val;
    }

    public static ArrayList getPendingItems(OrderSummaryV2 obj) {
        return obj.pendingItems;
    }

    public static void callLoadTransactionDetails(OrderSummaryV2 obj) {
        obj.loadTransactionDetails();
    }

    public static ArrayList setPendingItems(OrderSummaryV2 obj, ArrayList val) {
        return obj.pendingItems = val;
    }

    public static void callCheckVolumeCapacity(OrderSummaryV2 obj, int val) {
        obj.checkVolumeCapacity(val);
    }

    public static double getTotalAmount(OrderSummaryV2 obj) {
        return obj.totalAmount;
    }

    public static NormsRepository getPresenter(OrderSummaryV2 obj) {
        return obj.presenter;
    }

    public static double setTotalAmount(OrderSummaryV2 obj, double val) {
        return obj.totalAmount = val;
    }

    public static void callShowContinueConfirmation(OrderSummaryV2 obj) {
        obj.showContinueConfirmation();
    }

    public static double addToTotalAmount(OrderSummaryV2 obj, double val) {
        return obj.totalAmount += val;
    }

    /**
     * Opens the sales mode dialog. A true argument makes its OK button continue into the done
     * checks.
     */
    public static void callSetLoading(OrderSummaryV2 obj, boolean val) {
        obj.showSalesModeDialog(val);
    }

    public static double getItemsValue(OrderSummaryV2 obj) {
        return obj.itemsValue;
    }

    public static int setSelectedIndex(OrderSummaryV2 obj, int val) {
        return obj.selectedIndex = val;
    }

    public static double setItemsValue(OrderSummaryV2 obj, double val) {
        return obj.itemsValue = val;
    }

    public static ArrayList getSummaryItems(OrderSummaryV2 obj) {
        return obj.summaryItems;
    }

    /**
     * searchText has to be set before applyFilter runs, because the filter reads it; the query is
     * saved to history after the list is refreshed.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        FileLogger.writeLog("OnSearch:" + query, getClass().getSimpleName(), 4, "NAV");
        searchText = query;
        applyFilter();
        AppUtils.saveHistory(this, query);
    }

    /**
     * Checks run in this order: a forced sales mode choice when bank credit is not 0 and the
     * reference limit is 1; otherwise the minimum quantity and value check, then the volume check,
     * a VAT-aware confirm prompt, or the plain continue prompt. Every path reaches
     * startScratchCard and processDoneClick only after the user confirms.
     */
    public void handleDoneClick(){

        if (CreditMode.getBankCreditEnabled() != 0 &&
                LocationConfig.getReferenceLimit() == 1) {
            // A true argument makes the dialog's OK rerun the minimum checks and continue, so this
            // path ends in the same place as the else branch.
            showSalesModeDialog(true);
        } else {
            // A false result means a minimum dialog is already showing, and its Yes button carries
            // on with the order by itself.
            if (isMinQuantityAndValueSatisfied()) {

                // Volume check mode 1 sends the order through checkVolumeCapacity, which ends in
                // the continue prompt when no overbooking is found.
                if (LocationConfig.getVolumeCheckMode() == 1) {
                    checkVolumeCapacity(CustomerSession.getCustomerId());
                } else if ((LocationConfig.getConfirmOrderPrompt() != 0)) {
                    String confirmMsg = "";
                    // The message depends on how many orders OrderTakingV2 has counted: the first
                    // order with its first-order VAT flag set, any later order, or the generic
                    // continue text.
                    if (OrderTakingV2.orderCount == 1 && OrderTakingV2.isFirstOrderVat == true) {
                        confirmMsg = getString(R.string.Msg_ConfirmingVatFirstOrder);
                    } else if (OrderTakingV2.orderCount > 1) {
                        confirmMsg = getResources().getString(R.string.Msg_ConfirmingVatNextOrder);
                    } else {
                        confirmMsg = getResources().getString(R.string.Msg_DoUWantToContinue);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.Msg_Prompt));
                    builder.setMessage(confirmMsg).setCancelable(false)
                            .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                                public void onThrottledDialogClick(DialogInterface dialog, int id) {

                                    // startScratchCard returns false when it has just launched the
                                    // game. The order then waits for onActivityResult to reload,
                                    // and the user confirms again; state 2 then lets the finish go
                                    // ahead.
                                    if (startScratchCard()) {
                                        processDoneClick();
                                    }
                                    dialog.dismiss();

                                }
                            })
                            .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    showContinueConfirmation();
                }
            }
        }
    }

    @Override
    public void onSwipeRight() {
        handleBackNavigation();
    }

    /**
     * Returns true when any order line has a negative item value or the balance due is negative.
     * It then lists the promotions in a dialog whose OK clears all promotions and closes the
     * screen with RESULT_CANCELED. onCreate uses the true result to skip its other alerts.
     */
    public final boolean checkOrderValueLessPromotion() {
        boolean result = false;
        boolean blnCheckForPromo = false;
        try {
            // A single negative item value is enough, so the loop stops at the first one.
            for(OrderModels.OrderLine2 orderItem : OrderTakingV2.orderLines){
                if(orderItem.getItemValue() < 0){
                    blnCheckForPromo = true;
                    break;
                }
            }

            if (blnCheckForPromo || (OrderTransaction.getBalanceDueAmount() < 0)) {
                String strMsg = getString(R.string.Msg_OrderValueLessPromotion)+"\n";
                for (OrderTransaction.PromoLine promoRow : OrderTransaction.promoLines) {
                    // Types 4 and 7 are left out. Types 1 to 3 show amount times quantity, so
                    // amount 2.5 with quantity 4 shows 10; the other types show the amount alone.
                    if (promoRow.getPromotionTypeCode() != 4 && promoRow.getPromotionTypeCode() != 7) {
                        if (promoRow.getPromotionTypeCode() == 1 || promoRow.getPromotionTypeCode() == 2 || promoRow.getPromotionTypeCode() == 3) {
                            String promoAmountStr = AppUtils.formatNumber(promoRow.getPromoAmount() * promoRow.getPromoQuantity(), AppStartup.getSequenceLength());
                            strMsg += promoRow.getPromoDescription() + " : " + promoRow.getLineNote() + " : " + promoAmountStr +".\n";
                        } else {
                            String promoAmountStr = AppUtils.formatNumber(promoRow.getPromoAmount(), AppStartup.getSequenceLength());
                            strMsg += promoRow.getPromoDescription() + " : " + promoRow.getLineNote() + " : " + promoAmountStr +".\n";
                        }
                    }
                }
                strMsg += getString(R.string.Msg2_OrderValueLessPromotionOrder);
                result = true;

                AlertDialog.Builder dlgMsg = new AlertDialog.Builder(OrderSummaryV2.this);
                // Not cancelable, so the OK button is the only way to close it.
                dlgMsg.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Order)).setMessage(strMsg)
                        .setCancelable(false)
                        .setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                                    public void onThrottledDialogClick(final DialogInterface dialog, int which) {
                                        FileLogger.writeLog("Order value lesser than Promotion Amount - Ok clicked Finish-Cancelled", getClass().getSimpleName(), 3, "NAV");
                                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                        PromotionEngine promotionEngine = new PromotionEngine(OrderSummaryV2.this);
                                        promotionEngine.clearPromotions();
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    }
                                }
                        )
                        .show();
            }
        } catch (Exception ex) {
            FileLogger.logException("checkOrderValueLessPromotion", ex, this.getClass().getSimpleName());
            // A negative item value found before the failure still counts
            result = result || blnCheckForPromo;
        }

        return result;
    }

    /**
     * Swiping left goes straight to the scratch card and finish step. It skips the PO, minimum,
     * volume and confirmation checks that the next button runs.
     */
    @Override
    public void onSwipeLeft() {
        if(startScratchCard()){
            processDoneClick();
        }
    }

    /**
     * Lays the norms out two per row in llCustom. Each row holds a left cell, a thin vertical
     * divider and a right cell, followed by a horizontal divider. Each bound cell adds to
     * orderTotal and draftCount, so a repeat call without resetting them counts every norm again.
     * An empty list hides the container.
     */
    public final void customNormsViews(ArrayList<ItemCatalog.CatalogEntry> norms) {
        try {
            if (norms.size() > 0) {
                LinearLayout llCustom = (LinearLayout) findViewById(R.id.llCustom);
                llCustom.removeAllViews();
                // Two norms per row
                int rowCount = norms.size() / 2 + norms.size() % 2;
                // Rows round up, so 5 norms give 3 rows, and the left cells take indexes 0, 2 and
                // 4.
                int index = 0;
                for (int row = 1; row <= rowCount; row++) {
                    LinearLayout rowLayout = new LinearLayout(this);
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
                    rowLayout.setWeightSum(2.0f);
                    LinearLayout leftCell = createSubHeaderLayout();
                    LinearLayout verticalDivider = new LinearLayout(this);
                    verticalDivider.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
                    verticalDivider.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    LinearLayout horizontalDivider = new LinearLayout(this);
                    horizontalDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2, 0.0f));
                    horizontalDivider.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    LinearLayout rightCell = createSubHeaderLayout();
                    if (row == 1) {
                        index = 0;
                    } else {
                        index += 2;
                    }
                    for (int column = 1; column <= 2; column++) {
                        if (column == 1) {
                            bindCategoryRow(norms, index, new TextView(this, null, R.style.linInfo_text), leftCell);
                        } else {
                            int nextIndex = index + 1;
                            // An odd count leaves the last row's right cell empty: with 5 norms,
                            // row 3 binds index 4 and stops at index 5.
                            if (norms.size() <= nextIndex) {
                                break;
                            }
                            bindCategoryRow(norms, nextIndex, new TextView(this, null, R.style.linInfo_text), rightCell);
                        }
                    }
                    rowLayout.addView(leftCell);
                    rowLayout.addView(verticalDivider);
                    rowLayout.addView(rightCell);
                    llCustom.addView(rowLayout);
                    llCustom.addView(horizontalDivider);
                }
            } else {
                findViewById(R.id.llCustom).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FileLogger.logException("customNormsViews", e, OrderSummary.class.getSimpleName());
        }
    }

    /**
     * Flips the order header between shown and gone. isShown is also false while a parent is
     * hidden, so in that case the header is set visible.
     */
    @Override
    public void toggleStatusBar() {
        try {
            LinearLayout linOrderHeader = (LinearLayout) findViewById(R.id.linOrderHeader);
            if (linOrderHeader.isShown()) {
                linOrderHeader.setVisibility(View.GONE);
            } else {
                linOrderHeader.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FileLogger.logException("onToggleStatusbar", e, getClass().getSimpleName());
        }
    }
    public XnappPreSalesMain app;
    public PreOrderStore currentOrder;
    // Formatted order value, checked against the minimum order value
    public EditText codeInput;
    public ArrayList<OrderModels.OrderLine2> filterableItems;
    public TextView dateView;
    public TextView fourthLabelView;
    public TextView discountView;
    public int lastLineIndex = 0;
    public int defaultTypeId = -1;

    /**
     * Three-way comparison on sort order with the higher value first. loadOrderSummaryData
     * reverses the sorted list afterwards, which gives ascending order.
     */
    public class DescendingLineComparator implements Comparator<LineItem> {
        @Override
        public int compare(LineItem o1, LineItem o2) {
            if (o1.getSortOrder() < o2.getSortOrder()) return 1;
            else if (o1.getSortOrder() > o2.getSortOrder()) return -1;
            else return 0;
        }

    }

    /**
     * Filters filterableItems, the positive-quantity lines collected by applySalesMode, and
     * rebuilds the rows. An empty search shows every line; otherwise wildCardFilter decides each
     * line. With a non-empty search and no list yet, nothing changes.
     */
    public final void applyFilter() {
        if (searchText.equals("")) {
            loadOrderSummaryData(filterableItems);
        } else if (filterableItems != null) {
            ArrayList<OrderModels.OrderLine2> filteredItems = new ArrayList<>();
            try {
                for (int i = 0; i < filterableItems.size(); i++) {
                    OrderModels.OrderLine2 iCls = filterableItems.get(i);
                    if (wildCardFilter(iCls)) {
                        filteredItems.add(iCls);
                    }
                }
                loadOrderSummaryData(filteredItems);
            } catch (Exception ex) {
                FileLogger.logException("filterdData", ex, getClass().getSimpleName());
            }
        }
    }

    /**
     * Menu ids 1 to 10 match those added in populateOneClickMenu, and item_next is the toolbar
     * action that finishes the order. Each handled case returns true and unknown ids return false.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.item_next:
                // PO reference mode 2 makes the reference mandatory for orders but not for
                // pre-orders. A blank reference shows a prompt instead of continuing.
                if (LocationConfig.getPoReferenceMode() == 2 && (!callbackMode)) {
                    if (OrderTransaction.getPoReference().trim() == null || OrderTransaction.getPoReference().trim().equals("")) {
                        FileLogger.writeLog("Alert:POReference Mandatory", this.getClass().getSimpleName(), 3, "NAV");
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrderSummaryV2.this);
                        alertDialog.setTitle(getString(R.string.Msg_Prompt));
                        alertDialog.setMessage(this.poLabel + " " + getString(R.string.Msg_PoPrompt));
                        alertDialog.setCancelable(true);
                        alertDialog.setNeutralButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    } else
                        handleDoneClick();
                } else
                    handleDoneClick();
                return true;
            case 1:
                FileLogger.writeLog("Order Comments", this.getClass().getSimpleName(), 4, "NAV");
                new CommentDialog(OrderSummaryV2.this, "OrderComments").show();
                return true;
            case 2:
                showPriorityDialog();
                return true;
            case 3: {
                // Cleared before the promotion summary opens; while it is false,
                // loadHighlightedHeaderData shows no items-left prompt.
                canSubmit = false;
                CommonMethodsV2.launchPendingIntent(this, new Intent(OrderSummaryV2.this, PromotionSummary.class), 0);
                return true;
            }
            case 4: {
                try {
                    // Request code 2 brings a reload on RESULT_OK in onActivityResult, and
                    // canSubmit being false keeps that reload from showing the items-left prompt.
                    canSubmit = false;
                    Intent other = new Intent(this, PremiumOrder.class);
                    // PremiumOrder checks the premium items against these lines already on the
                    // order.
                    PremiumOrder.previousLines = filterableItems;
                    other.putExtra("TransactionType", Flags.defaultLevel);
                    CommonMethodsV2.launchPendingIntent(this, other, 2);
                    return true;
                } catch (Exception em) {
                    FileLogger.logException("Other Item Click : ", em, OrderSummary.class.getSimpleName());
                    return true;
                }
            }
            case 5:
                // Only flips the text of the toggle button.
                toggleTrancTypeClick(null);
                return true;
            case 6: {
                FileLogger.writeLog("POReference", this.getClass().getSimpleName(), 4, "NAV");
                new PoReferenceDialog(OrderSummaryV2.this, Flags.defaultLevel, poLabel).show();
                return true;
            }
            case 7:
                // A false argument means OK only closes the dialog and does not continue into the
                // done checks.
                showSalesModeDialog(false);
                return true;
            case 8: {
                // With format K the user first picks SAP code or bar code, and showCodeSelection
                // then opens the same document dialog.
                if (!LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FORMAT_K))
                    showDraftDocumentCustomerDialog(8);
                else
                    showCodeSelection();
                return true;
            }
            case 9:
                showDraftDocumentCustomerDialog(9);
                return true;
            case 10:
                FileLogger.logMessage("Select Currency Clicked", getClass().getSimpleName());
                // Picking a currency sets the app-wide scale factor and session key, then
                // refreshes the header and the rows. This callback runs on the UI thread, so both
                // refreshes run at once, header first.
                new CurrencyDialogFragment(new CurrencyDialogFragment.CurrencySelectionListener() {
                    @Override
                    public void onConfirmed(DialogInterface dialog, int which, CharSequence[] items, ArrayList<Currency> currencyList) {
                        for (int i = 0; i < currencyList.size(); i++) {
                            // The picked label is matched to a currency by its code, and the loop
                            // stops at the first match.
                            if (items[which].equals(currencyList.get(i).getCurrencyCode())) {
                                getMainApp(OrderSummaryV2.this).scaleFactor = currencyList.get(i).getExchangeRate();
                                getMainApp(OrderSummaryV2.this).sessionKey = String.valueOf(items[which]);
                                FileLogger.logMessage("Selected Currency and exchange rate" + (String.valueOf(items[which])) + ":" + getMainApp(OrderSummaryV2.this).scaleFactor, this.getClass().getSimpleName());
                                applySalesMode();
                                loadOrderSummaryData(filterableItems);

                                break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DialogInterface dialog, int which) {

                    }
                }, false, false).show(getSupportFragmentManager(), this.getClass().getSimpleName());
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the unit price adjusted by the default UOM. The item's UOMs are searched for one
     * whose code or name equals AppSettings.defaultUom, ignoring case. With default UOM pricing
     * mode 1, the line's unit price is multiplied by that UOM's price per base unit: unit price 2
     * with UOM price 120 and factor 12 gives 2 × 10 = 20. With pricing off, or on any exception,
     * the plain unit price is returned.
     */
    public final double getDefaultUomUnitPrice(OrderModels.OrderLine2 iCls) {
        try {
            //find default uom
            String uomKey = AppSettings.defaultUom.toUpperCase();
            //get item uoms

            ArrayList<OrderModels.CatalogUom> itemUomAll = UomHelper.getItemUoms(this, iCls.getItemCode(), true);

            boolean searchUom = false;
            for (int i = 0; i < itemUomAll.size(); i++) {

                OrderModels.CatalogUom iMuom = itemUomAll.get(i);
                if (uomKey.equals(iMuom.getUomCode().toUpperCase()) || uomKey.equals(iMuom.getUomName().toUpperCase())) {
                    if (LocationConfig.getDefaultUomPricing() == 1) {
                        double unitPrice = itemUomAll.get(i).getPrice() / itemUomAll.get(i).getConversionFactor();
                        return iCls.getUnitPrice() * unitPrice;
                    }
                    searchUom = true;
                }
            }
            // Used only when no item UOM matched. The line's own UOM list supplies its last entry;
            // when that list is null or empty, the line's UOM price and factor are used.
            if (!searchUom){
                if(iCls.getUoms()==null || iCls.getUoms().size()<=0) {
                    if (LocationConfig.getDefaultUomPricing() == 1) {
                        double unitPrice = iCls.getUomPrice() / iCls.getConversionFactor();
                        return iCls.getUnitPrice() * unitPrice;
                    }
                }else{
                    if (LocationConfig.getDefaultUomPricing() == 1) {
                        double unitPrice = (iCls.getUoms().get(iCls.getUoms().size() - 1).getPrice() / iCls.getUoms().get(iCls.getUoms().size() - 1).getConversionFactor());
                        return iCls.getUnitPrice() * unitPrice;
                    }

                }
            }
        } catch (Exception em) {
            FileLogger.logException("getDefaultUOMUnitPrice", em, this.getClass().getSimpleName());
        }
        return iCls.getUnitPrice();
    }

    /**
     * Binds the views and sets the starting order state. It needs the content view, the inflated
     * header stub and app to be in place, and onCreate does those first. The format list that
     * decides which views are looked up matches the list applySalesMode uses to choose its label
     * branch, so the two lists must change together.
     */
    public final void initialize() {
        try {

            presenter = new NormsRepository(OrderSummaryV2.this);
            currentOrder = new PreOrderStore(OrderSummaryV2.this);
            // orderItems is the same list object as OrderTakingV2.orderLines, so both screens see
            // the same lines.
            orderItems = OrderTakingV2.orderLines;
            // applySalesMode fills it with the positive-quantity lines. Searching, the documents
            // and containsItemCode all read it.
            filterableItems = new ArrayList<>();
            orderList = (ListView) findViewById(R.id.listView_OrderSummary);
            summaryView = (TextView) findViewById(R.id.txtTotalVal);
            TextView totalLabelView = (TextView) findViewById(R.id.txtTotalValTitle);
            headerLabel = (TextView) findViewById(R.id.txtNoOfLines);
            fourthLabelView = (TextView) findViewById(R.id.txtTotalQty);
            // Net invoice mode changes only the caption of the total value.
            if (LocationConfig.getNetInvoiceMode() == 1) {
                totalLabelView.setText(getString(R.string.LblText_Net_invoice_Amt));
            }else{
                totalLabelView.setText(getString(R.string.LblText_Total_Val_Title));
            }
            // These formats use the first header layout, with a second edit box (codeInput) and no
            // dateView or discountView. The else branch binds those two views and the payment type
            // label instead.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_J)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_K)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_Q)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_L)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_T)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_V)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_U)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_A)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_B)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_F)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_H)){
                customerBalanceView = (TextView)findViewById(R.id.txtCustBal);
                discountLabel = (TextView)findViewById(R.id.txtCustCode);
                amountLabel=(TextView)findViewById(R.id.txtTaxTitle);
                netView = (TextView)findViewById(R.id.txtVolDiscount);
                dateInput = (EditText) findViewById(R.id.editTextDeliveryDate);
                codeInput=(EditText)findViewById(R.id.EditText02);
                // Tax title mode 0 hides the tax label for this subset of the formats, which
                // leaves out J and F.
                if(LocationConfig.getTaxTitleMode()==0 && (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_K)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_Q)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_L)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_T)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_V)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_U)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_A)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_B)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_H))) {
                    amountLabel.setVisibility(View.INVISIBLE);
                }
            }
            else {
            	customerBalanceView = (TextView)findViewById(R.id.txtCustBal);
                dateView = (TextView)findViewById(R.id.txtSchVal);
                amountLabel=(TextView)findViewById(R.id.txtTaxTitle);
                discountLabel = (TextView)findViewById(R.id.txtCustCode);
                netView = (TextView)findViewById(R.id.txtVolDiscount);
                discountView = (TextView)findViewById(R.id.txtNetAmt);
                dateInput = (EditText) findViewById(R.id.editTextDeliveryDate);
                // Payment type mode 1 shows the customer's sales mode, 0 as cash and 1 as credit;
                // any other sales mode leaves the text as laid out.
                if (LocationConfig.getPaymentTypeMode() == 1) {
                        findViewById(R.id.linPaymentType).setVisibility(View.VISIBLE);
                        final TextView txtPaymentType = (TextView) findViewById(R.id.txtPaymentType);
                        if (CustomerSession.getSalesMode() == 0)
                            txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Cash) + "</b>"));
                        else if (CustomerSession.getSalesMode() == 1)
                            txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Credit) + "</b>"));
                } else {
                    findViewById(R.id.linPaymentType).setVisibility(View.INVISIBLE);
                }
            }

            if(!callbackMode)
                headerToolbar.setTitle(getString(R.string.TitleText_OrderSummary) +"-"+ CustomerSession.getCustomerName());
            else
                headerToolbar.setTitle(getString(R.string.TitleText_PreOrderSummary) +"-"+ CustomerSession.getCustomerName());

            CustomerQueries dbHelper = new CustomerQueries(this);
            // Priority index. When the app has a selected index and the query finds a previous
            // header, that header's value is used; otherwise the default order priority is used.
            // Both are 1-based, so a value of 2 gives index 1, which is Medium in
            // showPriorityDialog.
            int headerIndex = dbHelper.getPreviousTrnHeader();
            if (app.selectedIndex != -1 && headerIndex != -1) {
                lastLineIndex = headerIndex - 1;
            } else {
                lastLineIndex = dbHelper.getOrderPriority() - 1;
            }
            // The same 1-based value is passed to setLineSequence right away. showPriorityDialog
            // later sets the order priority from lastLineIndex in the same 1-based form.
            OrderTransaction.setLineSequence(lastLineIndex + 1);
            // Taken from the "PrevTransactionKey" extra, -1 when absent, and passed to
            // updateAchievements when the order finishes.
            defaultTypeId = getIntent().getIntExtra("PrevTransactionKey", -1);
            paymentTypes=new ArrayList<>();
            paymentTypes.add(getString(R.string.LblText_Cash));
            paymentTypes.add(getString(R.string.LblText_Credit));
            // Cash customers (sales mode 0) get only the cash option. The row is preselected
            // unless bank credit and payment type mode are both 1; then it stays -1 and the user
            // must choose in the sales mode dialog.
            if(CustomerSession.getSalesMode()==0) {
                if (CreditMode.getBankCreditEnabled()!=1 || LocationConfig.getPaymentTypeMode() != 1) {
                    selectedRow = 0;
                }
                paymentTypes.remove(1);
            }
            else {
                if (CreditMode.getBankCreditEnabled()!=1 || LocationConfig.getPaymentTypeMode() != 1) {
                    selectedRow = 1;
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the overflow menu. It adds ids 1 to 9, each in a group and order based on its id,
     * removes entries according to configuration, and adds currency selection (id 10) last. These
     * ids must match the cases in onCustomMenuItemClick.
     */
    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            menu.clear();
            // Item 1 is the comment entry, titled order note for these formats. Both titles open
            // the same order comments dialog.
            if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_K) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_T) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_V) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_U) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_A) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_B))
                menu.add(1, 1, 0, getString(R.string.TitleText_Comment));
            else
                menu.add(1, 1, 0, getString(R.string.TitleText_Order_Note));
            menu.findItem(1).setIcon(R.drawable.action_message);
            menu.add(2, 2, 1, R.string.TitleText_OdrPriority);
            menu.findItem(2).setIcon(R.drawable.action_delivery_priority);
            menu.add(3, 3, 2, R.string.TitleText_OdrPromoSummary);
            menu.findItem(3).setIcon(R.drawable.action_promotion_summary);
            menu.add(4, 4, 3, R.string.MenuText_Other);
            menu.findItem(4).setIcon(R.drawable.action_other_items);
            menu.add(5, 5, 4, R.string.LblText_Credit);
            menu.findItem(5).setIcon(R.drawable.action_trans_type);
            // Formats C and D label the PO reference as a PO number.
            if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_C) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_D)) {
                poLabel = getString(R.string.TitleText_PO_Reference);
            } else {
                poLabel = getString(R.string.TitleText_PO_Number);
            }
            menu.add(6, 6, 5, poLabel);
            menu.findItem(6).setIcon(R.drawable.action_po_reference);
            menu.add(7, 7, 6, R.string.TitleText_SalesMode);
            menu.findItem(7).setIcon(R.drawable.action_po_reference);
            // Items 8 and 9 share the order document and the price list; their titles depend on
            // whether this is a pre-order or a draft order.
            String documentTitle;
            String priceListTitle;
            if (callbackMode) {
                documentTitle = getString(R.string.LblText_PreOrderDocument);
                priceListTitle = getString(R.string.LblText_PreOrderPriceList);
            } else {
                documentTitle = getString(R.string.LblText_DraftOrderDocument);
                priceListTitle = getString(R.string.LblText_DraftOrderPriceList);
            }
            menu.add(8, 8, 7, documentTitle);
            menu.findItem(8).setIcon(R.drawable.action_share);
            menu.add(9, 9, 8, priceListTitle);
            menu.findItem(9).setIcon(R.drawable.action_share);
            // Pre-orders with a share option on and sharing enabled keep each share item whose own
            // setting is on. For drafts, both items are removed when neither draft share is 1 or
            // sharing is off globally; otherwise each item is kept according to its own setting.
            if (callbackMode && (LocationConfig.getPreOrderDocumentShare() == 1 || LocationConfig.getPreOrderPriceListShare() == 1) && LocationConfig.getDocumentShareEnabled() != 0) {
                if (LocationConfig.getPreOrderDocumentShare() == 0) {
                    menu.removeItem(8);
                }
                if (LocationConfig.getPreOrderPriceListShare() == 0) {
                    menu.removeItem(9);
                }
            } else if ((LocationConfig.getDraftDocumentShare() != 1 && LocationConfig.getDraftPriceListShare() != 1) || LocationConfig.getDocumentShareEnabled() == 0) {
                menu.removeItem(8);
                menu.removeItem(9);
            } else {
                if (LocationConfig.getDraftDocumentShare() == 0) {
                    menu.removeItem(8);
                }
                if (LocationConfig.getDraftPriceListShare() == 0) {
                    menu.removeItem(9);
                }
            }
            if (LocationConfig.getOtherItemsEnabled() == 0) {
                menu.removeItem(4);
            }
            if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_J) || !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_F) || CreditMode.getBankCreditEnabled() == 0 || LocationConfig.getPaymentTypeMode() == 0) {
                menu.removeItem(5);
            }
            // Pre-orders keep only the promotion summary, the two share items and currency
            // selection.
            if (callbackMode) {
                menu.removeItem(1);
                menu.removeItem(2);
                menu.removeItem(4);
                menu.removeItem(5);
                menu.removeItem(6);
                menu.removeItem(7);
            }
            if (LocationConfig.getPoReferenceMode() == 0) {
                menu.removeItem(6);
            }
            if (LocationConfig.getPaymentTypeMode() == 0) {
                menu.removeItem(7);
            }
            // Currency selection appears only with multi-currency on and more than one currency
            // code.
            if (LocationConfig.getMultiCurrencyEnabled() == 1 && DbCommon.getCurrencyCodes(this, false).size() > 1) {
                menu.add(10, 10, 9, R.string.LblText_Select_Currency);
                menu.findItem(10).setIcon(R.drawable.action_cash);
            }
        } catch (Exception ex) {
            FileLogger.logException("onPrepareOptionsMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * Returns true when the minimum quantity and value are met or not configured. On false a
     * prompt is already showing. Its Yes continues to the volume check when draft count is
     * enabled, otherwise to the scratch card and finish, so false stops only the caller's own
     * path.
     */
    public boolean isMinQuantityAndValueSatisfied() {
        try {
            // Example: a minimum of 10 with an itemCount of 7 shows a shortfall of 3.
            if (CreditMode.getMinOrderQuantity() > 0.0 && itemCount < CreditMode.getMinOrderQuantity()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Msg_Prompt));
                builder.setMessage(getString(R.string.Msg_MinorderQunatity1) + " "
                        + AppUtils.formatNumber(CreditMode.getMinOrderQuantity() - (double) itemCount, AppStartup.getDecimalPlaces()) + " "
                        + getString(R.string.Msg_MinorderQunatity2)).setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                if (LocationConfig.getDraftCountEnabled() == 1) {
                                    checkVolumeCapacity(CustomerSession.getCustomerId());
                                } else if (startScratchCard()) {
                                    OrderSummaryV2.this.processDoneClick();
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return false;
            }
            // orderNumber is the formatted balance due from applySalesMode, and commas are removed
            // before parsing. Text that still does not parse, including an empty one before the
            // totals load, throws, and the catch returns false with no prompt.
            if (CreditMode.getMinOrderValue() > 0.0 && Double.parseDouble(orderNumber.replace(",", "")) < CreditMode.getMinOrderValue()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Msg_Prompt));
                builder.setMessage(getString(R.string.Msg_MinorderValue1) + " "
                        + AppUtils.formatDouble(AppUtils.roundDecimal(CreditMode.getMinOrderValue() - Double.parseDouble(orderNumber.replace(",", "")), AppStartup.getDecimalPlaces())) + ", "
                        + getString(R.string.Msg_MinorderValue2)).setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                if (LocationConfig.getDraftCountEnabled() == 1) {
                                    checkVolumeCapacity(CustomerSession.getCustomerId());
                                } else if (startScratchCard()) {
                                    OrderSummaryV2.this.processDoneClick();
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return false;
            }
            return true;
        } catch (Exception ex) {
            FileLogger.logException("isMinQuantityAndValueSatisfied", ex, getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Linear search over filterableItems by item code. Document building uses it to skip lines
     * already shown when adding zero-quantity lines, which it matches by their reference.
     */
    public final boolean containsItemCode(String itemCode) {
        for (int i = 0; i < filterableItems.size(); i++) {
            if (filterableItems.get(i).getItemCode().equals(itemCode)) {
                return true;
            }
        }
        return false;
    }
    /**
     * loyaltyPointsTotal is 1 when the customer was eligible for a scratch card at the last totals
     * load, else 0; startScratchCard reads it.
     */
    public double loyaltyPointsTotal = 0.0, taxPercent = 0.0;
    public int deliveryTermsCount = 0;
    public double amountValue = 0.0;
    public int pageCount = 0;

    /**
     * Recomputes the order header totals from the order lines and updates the header labels on the UI thread.
     * Amounts are shown multiplied or divided by the app's scale factor depending on the sync setting.
     */
    public final void applySalesMode() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every total is reset first, because this method runs again after a
                        // currency change and after returning from other screens.
                        vatAmount = 0.0;
                        // Cleared and refilled here. The lines it holds are what
                        // loadOrderSummaryData, searching and the documents use, so the rows
                        // follow the last totals pass.
                        filterableItems.clear();

                        itemCount = 0;

                        setRowIndex(OrderSummaryV2.this, 0);
                        totalAmount = 0.0;
                        setItemsValue(OrderSummaryV2.this, 0.0);
                        setSubtotal(OrderSummaryV2.this, 0.0);
                        loyaltyPointsTotal = ScratchCardManager.checkScratchCardEligibility(OrderSummaryV2.this, CustomerSession.getCustomerId()) ? 1 : 0;

                        // orderItems is the list shared with OrderTakingV2, so these totals follow
                        // its current lines.
                        Iterator iterator = orderItems.iterator();
                        double totalManualGrossValue = 0.0;
                        double inclusiveTaxRate = 0.0;
                        double lineTaxRate = 0.0;

                        while (iterator.hasNext()) {
                            OrderModels.OrderLine2 line = (OrderModels.OrderLine2) iterator.next();
                            // Lines with a zero or negative quantity are skipped entirely. They add
                            // to no total and are not put into the promotion lines.
                            if (line.getQuantity() > 0) {

                                itemCount += line.getQuantity();

                                // Lines with isManual not 0 still add to itemCount, the net amount
                                // and filterableItems. They do not add to the row count, VAT,
                                // gross or the other value totals.
                                if (line.getIsManual() == 0) {
                                    // Overwritten for every line, so after the loop it holds the
                                    // tax of the last non-manual line with a positive quantity. That
                                    // one rate is what the tax-percent label shows in the second
                                    // layout.
                                    lineTaxRate = line.getTax();
                                    getAndIncrementRowIndex(OrderSummaryV2.this);
                                    // Only tax method 4 with format P keeps an inclusive rate,
                                    // taken from the last such line with a positive tax.
                                    if (LocationConfig.getTaxMethod() == 4) {
                                        if (line.getTax() > 0 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FORMAT_P)) {
                                            inclusiveTaxRate = line.getTax();
                                        }
                                    }
                                    totalManualGrossValue += line.getLineGross();
                                    addToVatAmount(OrderSummaryV2.this, line.getVatAmount());

                                    // totalAmount starts as list price times line amount; further
                                    // down it is replaced by a tax-aware figure.
                                    totalAmount += (line.getItemListPrice() * line.getLineAmount());

                                    double lineValue = 0.0;

                                    // Unit price mode 1 values lines at their VAT-inclusive unit
                                    // price. For example, quantity 3 at 4.5 adds 13.5 to
                                    // itemsValue.
                                    if (LocationConfig.getUnitPriceMode() == 1) {
                                        lineValue = line.getUnitPriceInclVat();
                                    } else {
                                        lineValue = line.getLineAmount();
                                    }

                                    setItemsValue(OrderSummaryV2.this, getItemsValue(OrderSummaryV2.this) + ((line.getQuantity()) * lineValue));

                                    addToSubtotal(OrderSummaryV2.this, line.getLineSubtotal());
                                }

                                filterableItems.add(line);
                                addToNetAmount(OrderSummaryV2.this, line.getLineNetAmount());
                            }
                        }
                        // The lines carry their net amounts; the order's taxes (VAT) are worked out on
                        // the order's total, so they are added once to give the amount with VAT.
                        addToSubtotal(OrderSummaryV2.this, OrderTransaction.getTotalTaxes());

                        // Rounding mode 1 replaces the subtotal with gross plus tax at the last
                        // calculated rate: gross 200 at 7 % gives 214.
                        if (LocationConfig.getRoundingMode() == 1) {
                            double tempTax = 0;
                            tempTax = (totalManualGrossValue * TaxCalculator.lastTaxPercentage) / 100;
                            setSubtotal(OrderSummaryV2.this, totalManualGrossValue + tempTax);
                        }
                        // Three display modes for the balance due: 1 uses roundDecimalDown, 2 uses
                        // formatCentsRounded, and the others round to the sequence length. With
                        // autoSync the value is multiplied by the scale factor, otherwise divided:
                        // a balance of 150 with factor 0.5 shows as 75 or 300.
                        if (LocationConfig.getAmountDisplayMode() == 1) {
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                setOrderNumber(OrderSummaryV2.this, AppUtils.roundDecimalDown(OrderTransaction.getBalanceDueAmount() * getMainApp(OrderSummaryV2.this).scaleFactor));
                            } else {
                                setOrderNumber(OrderSummaryV2.this, AppUtils.roundDecimalDown(OrderTransaction.getBalanceDueAmount() / getMainApp(OrderSummaryV2.this).scaleFactor));
                            }
                        } else if (LocationConfig.getAmountDisplayMode() == 2) {
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                setOrderNumber(OrderSummaryV2.this, CommonMethodsV2.formatCentsRounded(OrderTransaction.getBalanceDueAmount() * getMainApp(OrderSummaryV2.this).scaleFactor));
                            } else {
                                setOrderNumber(OrderSummaryV2.this, CommonMethodsV2.formatCentsRounded(OrderTransaction.getBalanceDueAmount() / getMainApp(OrderSummaryV2.this).scaleFactor));
                            }
                        } else {
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                setOrderNumber(OrderSummaryV2.this, AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount() * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())));
                            } else {
                                setOrderNumber(OrderSummaryV2.this, AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount() / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())));
                            }
                        }

                        getSummaryView(OrderSummaryV2.this).setText(getOrderNumber(OrderSummaryV2.this));
                        // This is the count of non-manual lines with a positive quantity, not the
                        // count of all lines.
                        getHeaderLabel(OrderSummaryV2.this).setText(Integer.toString(getRowIndex(OrderSummaryV2.this)));
                        fourthLabelView.setText(AppUtils.formatNumber(itemCount, AppStartup.getSequenceLength()));

                        // grossAmount takes the summed VAT, passed through
                        // getNearest50RoundedValue when rounding digits are set; processDoneClick
                        // compares it with the available credit.
                        if (LocationConfig.getRoundingDigits() > 0) {
                            setGrossAmount(OrderSummaryV2.this, AppUtils.getNearest50RoundedValue(vatAmount));
                        } else {
                            setGrossAmount(OrderSummaryV2.this, vatAmount);
                        }

                        // The net-off amount is added once, after all lines are counted.
                        itemsValue += OrderTransaction.getNetOffAmount();

                        // Read from the app object; only the second header layout shows these
                        // three values.
                        String SA_CODE = AppUtils.formatDouble(getMainApp(OrderSummaryV2.this).discountRate);
                        String LP_EARNED = AppUtils.formatDouble(getMainApp(OrderSummaryV2.this).balanceAmount);
                        String OW_FOR_FREE = AppUtils.formatDouble(getMainApp(OrderSummaryV2.this).taxRate);

                        String vatAmtLabel = "";

                        // Default tax label: VAT flag 1 calls it VAT, otherwise total tax, or
                        // total sales tax when sales tax is enabled. The tax-only branch below may
                        // add the rate.
                        if (LocationConfig.getVatFlag() == 1) {
                            vatAmtLabel = getString(R.string.LblText_VAT_Amt);
                        } else {
                            vatAmtLabel = getString(R.string.LblText_TotalTax);

                            if (LocationConfig.getSalesTaxEnabled() == 1)
                                vatAmtLabel = getString(R.string.LblText_TotalSalesTax);
                        }

                        String grossValue = "";

                        // Tax method 4 with format P takes the tax out of the tax-inclusive
                        // balance, rounded to 2 places first: 107 at 7 % gives 107 − 107 × 100 /
                        // 107 = 7.
                        if (LocationConfig.getTaxMethod() == 4 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FORMAT_P)) {
                            totalAmount = AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount(), 2) - AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount(), 2) * (100.0 / (inclusiveTaxRate + 100.0));
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                            } else {
                                grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                            }
                        } else {
                            // With a cash discount rate the figure is the total less the header
                            // discount tax offset, rounded to 2 places.
                            if (LocationConfig.getCashDiscountRate() > 0) {

                                totalAmount = (AppUtils.roundDecimal(totalAmount - (OrderTransaction.getHeaderDiscountTaxOffset()), 2));
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                                } else {
                                    grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                                }
                            } else {
                                // When both are positive, the label shows total plus taxes with
                                // the taxes in brackets, as 110(10) for a total of 100 and taxes
                                // of 10.
                                if (totalAmount > 0 && OrderTransaction.getTotalTaxes() > 0) {
                                    totalAmount += OrderTransaction.getTotalTaxes();
                                    getMainApp(OrderSummaryV2.this);
                                    if (XnappPreSalesMain.autoSync) {
                                        grossValue = new StringBuilder().append(AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append("(").append(AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getTotalTaxes() * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append(")").toString();
                                    } else {
                                        grossValue = new StringBuilder().append(AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append("(").append(AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getTotalTaxes() / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append(")").toString();
                                    }

                                } else {
                                    // When only the taxes are positive, the label shows the taxes
                                    // alone, and its title gains the last tax rate in brackets
                                    // with a percent sign; the rate is scaled like the amounts.
                                    if (OrderTransaction.getTotalTaxes() > 0) {
                                        getMainApp(OrderSummaryV2.this);
                                        if (XnappPreSalesMain.autoSync) {
                                            grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getTotalTaxes() * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                                        } else {
                                            grossValue = AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getTotalTaxes() / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
                                        }
                                        if (LocationConfig.getVatFlag() == 1) {
                                            getMainApp(OrderSummaryV2.this);
                                            if (XnappPreSalesMain.autoSync) {
                                                vatAmtLabel = new StringBuilder().append(getString(R.string.LblText_VAT_Amt)).append("(").append(AppUtils.convertDoubleTrimZero((TaxCalculator.lastTaxPercentage * (getMainApp(OrderSummaryV2.this).scaleFactor)), 0)).append("%)").toString();
                                            } else {
                                                vatAmtLabel = new StringBuilder().append(getString(R.string.LblText_VAT_Amt)).append("(").append(AppUtils.convertDoubleTrimZero((TaxCalculator.lastTaxPercentage / (getMainApp(OrderSummaryV2.this).scaleFactor)), 0)).append("%)").toString();
                                            }
                                        } else {
                                            vatAmtLabel = getString(R.string.LblText_TotalTax);

                                            if (LocationConfig.getSalesTaxEnabled() == 1)
                                                vatAmtLabel = getString(R.string.LblText_TotalSalesTax);

                                            getMainApp(OrderSummaryV2.this);
                                            if (XnappPreSalesMain.autoSync) {
                                                vatAmtLabel = new StringBuilder().append(vatAmtLabel).append("(").append(AppUtils.convertDoubleTrimZero((TaxCalculator.lastTaxPercentage * (getMainApp(OrderSummaryV2.this).scaleFactor)), 0)).append("%)").toString();
                                            } else {
                                                vatAmtLabel = new StringBuilder().append(vatAmtLabel).append("(").append(AppUtils.convertDoubleTrimZero((TaxCalculator.lastTaxPercentage / (getMainApp(OrderSummaryV2.this).scaleFactor)), 0)).append("%)").toString();
                                            }
                                        }
                                    } else {
                                        // With no taxes the label shows the total followed by
                                        // "(0)", or "0" when the total is not positive.
                                        if (totalAmount > 0) {
                                            getMainApp(OrderSummaryV2.this);
                                            if (XnappPreSalesMain.autoSync) {
                                                grossValue = new StringBuilder().append(AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append("(").append(0).append(")").toString();
                                            } else {
                                                grossValue = new StringBuilder().append(AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))).append("(").append(0).append(")").toString();
                                            }
                                        }else {
                                            grossValue = "0";
                                        }
                                    }
                                }
                            }
                        }

                        // Formats outside this list use the layout bound in initialize's else
                        // branch, where the same list decides which views exist.
                        if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_J) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_K) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_Q) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_L) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_T) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_V) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_U) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_A) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_B) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_F) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_H)) {
                            String available_amt_title = getString(R.string.LblText_CustBal);
                            available_amt_title = available_amt_title + "<b>" + AppUtils.formatDouble(DbCreditControl.getCustomerBalanceDue()) + "</b>";
                            customerBalanceView.setText(Html.fromHtml(available_amt_title));

                            String balance_Amt_title = getString(R.string.LblText_CustCode);
                            balance_Amt_title = balance_Amt_title + "<b>" + CustomerSession.getCustomerCode() + "</b>";
                            getDiscountLabel(OrderSummaryV2.this).setText(Html.fromHtml(balance_Amt_title));

                            String totalDisc_title = getString(R.string.LblText_Discount);
                            // dateView carries the discount title with itemsValue, and
                            // discountView below carries the net amount title with grossAmount.
                            TextView NetLabel = dateView;
                            totalDisc_title = totalDisc_title + "<b>";
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                totalDisc_title = totalDisc_title + AppUtils.formatDouble(AppUtils.roundDecimal(getItemsValue(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                            } else {
                                totalDisc_title = totalDisc_title + AppUtils.formatDouble(AppUtils.roundDecimal(getItemsValue(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                            }
                            NetLabel.setText(Html.fromHtml(totalDisc_title));

                            String netAmt_title = getString(R.string.LblText_NetAmount);
                            TextView TotalLabel = discountView;
                            netAmt_title = netAmt_title + "<b>";
                            getMainApp(OrderSummaryV2.this);
                            if (XnappPreSalesMain.autoSync) {
                                netAmt_title = netAmt_title + AppUtils.formatDouble(AppUtils.roundDecimal(getGrossAmount(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                            } else {
                                netAmt_title = netAmt_title + AppUtils.formatDouble(AppUtils.roundDecimal(getGrossAmount(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                            }
                            TotalLabel.setText(Html.fromHtml(netAmt_title));

                            String vat_title = vatAmtLabel;
                            TextView grossLabel = amountLabel;
                            vat_title = vat_title + ": <b>" + grossValue + "</b>";
                            grossLabel.setText(Html.fromHtml(vat_title));

                            // Third label: volume discount mode 1 shows the net-off amount;
                            // otherwise VAT flag 1 shows the subtotal as the amount with VAT, and
                            // anything else shows the non-manual gross.
                            if (AppSettings.volumeDiscountMode == 1) {
                                String amt_with_vat_title = getString(R.string.LblText_VolDisc);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getNetOffAmount() * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getNetOffAmount() / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                netView.setText(Html.fromHtml(amt_with_vat_title));

                            } else if (LocationConfig.getVatFlag() == 1) {
                                String amt_with_vat_title = getString(R.string.LblText_Amt_with_vat);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(getSubtotal(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(getSubtotal(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                netView.setText(Html.fromHtml(amt_with_vat_title));
                            } else {
                                String amt_with_vat_title = getString(R.string.LblText_GrossAmt);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(totalManualGrossValue * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(totalManualGrossValue / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                netView.setText(Html.fromHtml(amt_with_vat_title));
                            }
                        } else {
                            // These formats also show the LP, DT and ONI figures.
                            String lp_title = getString(R.string.LblText_LP);
                            TextView SACodeLabel = findViewById(R.id.txtLPTitle);
                            lp_title = lp_title + "<b>" + SA_CODE + "</b>";
                            SACodeLabel.setText(Html.fromHtml(lp_title));

                            String dt_title = getString(R.string.LblText_DT);
                            TextView OWForFreeLabel = findViewById(R.id.txtDTTitle);
                            dt_title = dt_title + "<b>" + LP_EARNED + "</b>";
                            OWForFreeLabel.setText(Html.fromHtml(dt_title));

                            String oni_title = getString(R.string.LblText_ONI);
                            TextView LPLabel = findViewById(R.id.txtONITitle);
                            oni_title = oni_title + "<b>" + OW_FOR_FREE + "</b>";
                            LPLabel.setText(Html.fromHtml(oni_title));

                            String available_amt_title = getString(R.string.LblText_CustBal);
                            available_amt_title = available_amt_title + "<b>" + AppUtils.formatDouble(DbCreditControl.getCustomerBalanceDue()) + "</b>";
                            customerBalanceView.setText(Html.fromHtml(available_amt_title));

                            String balance_Amt_title = getString(R.string.LblText_CustCode);
                            balance_Amt_title = balance_Amt_title + "<b>" + CustomerSession.getCustomerCode() + "</b>";
                            getDiscountLabel(OrderSummaryV2.this).setText(Html.fromHtml(balance_Amt_title));

                            // Show tax percent mode 1 puts the line tax rate in brackets before
                            // the value, scaled like the amounts.
                            if (LocationConfig.getShowTaxPercent() == 1) {
                                balance_Amt_title = vatAmtLabel + ":  (";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    balance_Amt_title = balance_Amt_title + (lineTaxRate * getMainApp(OrderSummaryV2.this).scaleFactor) + "%) <b>" + grossValue + "</b>";
                                    amountLabel.setText(Html.fromHtml(balance_Amt_title));
                                } else {
                                    balance_Amt_title = balance_Amt_title + (lineTaxRate / getMainApp(OrderSummaryV2.this).scaleFactor) + "%) <b>" + grossValue + "</b>";
                                    amountLabel.setText(Html.fromHtml(balance_Amt_title));
                                }
                            } else {
                                TextView grossLabel = amountLabel;
                                vatAmtLabel = vatAmtLabel + ": <b>" + grossValue + "</b>";
                                grossLabel.setText(Html.fromHtml(vatAmtLabel));
                            }

                            if (AppSettings.volumeDiscountMode == 1) {
                                String amt_with_vat_title = getString(R.string.LblText_VolDisc);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getNetOffAmount() * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getNetOffAmount() / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                netView.setText(Html.fromHtml(amt_with_vat_title));

                            } else if (LocationConfig.getVatFlag() == 1) {
                                String amt_with_vat_title = getString(R.string.LblText_Amt_with_vat);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(getSubtotal(OrderSummaryV2.this) * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(getSubtotal(OrderSummaryV2.this) / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                netView.setText(Html.fromHtml(amt_with_vat_title));
                            } else {
                                String amt_with_vat_title = getString(R.string.LblText_GrossAmt);
                                amt_with_vat_title = amt_with_vat_title + "<b>";
                                getMainApp(OrderSummaryV2.this);
                                if (XnappPreSalesMain.autoSync) {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(totalManualGrossValue * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                } else {
                                    amt_with_vat_title = amt_with_vat_title + AppUtils.formatDouble(AppUtils.roundDecimal(totalManualGrossValue / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength())) + "</b>";
                                }
                                netView.setText(Html.fromHtml(amt_with_vat_title));
                            }
                        }
                    } catch (Exception e) {
                        FileLogger.logException("loadHeaderData->runOnUiThread", e, OrderSummary.class.getSimpleName());
                    }
                }
            });
        } catch (Exception e) {
            FileLogger.logException("loadHeaderData", e, getClass().getSimpleName());
        }
    }
    public TextView orderAmountView;
    public TextView creditLimitView;
    public TextView availableCreditView;
    public TextView priorityView;
    public TextView remarksView;

    public double bankCreditAmount = 0.0;
    public int startPosition = 0;
    public int endPosition = 0;

    //endregion
    public final void showPriorityDialog()
    {
        // Single-choice list of High, Medium and Low with lastLineIndex checked. A tap handles the
        // choice and cancels the dialog; the dialog has no OK button.
        FileLogger.writeLog("Order Priority", this.getClass().getSimpleName(), 4, "NAV");

        CharSequence[] items = new CharSequence[3];
        items[0] = getString(R.string.LblText_High);
        items[1] = getString(R.string.LblText_Medium);
        items[2] = getString(R.string.LblText_Low);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.TitleText_OdrPriority));
        builder.setSingleChoiceItems(items, lastLineIndex, new ThrottledDialogClickListener()
        {
            @Override
            public void onThrottledDialogClick(final DialogInterface dialog, int which)
            {
                FileLogger.writeLog(" Order Priority list - Ok clicked", this.getClass().getSimpleName(), 3, "NAV");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                // Stored 1-based: High is 1 and Low is 3. initialize reads the priority back minus
                // one.
                lastLineIndex = which;
                OrderTransaction.setOrderPriority(lastLineIndex + 1);
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Works in one of two modes. With target perfect store on, it draws the norm grid and may
     * prompt about items left; otherwise it shows the first two compliance categories as
     * achieved(target) headers. The work is posted to the UI thread, so from loadViewInBackground
     * it runs after applySalesMode.
     */
    public final void loadHighlightedHeaderData()
    {
        try
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (LocationConfig.getTargetPerfectStoreEnabled() == 1)
                    {
                        try
                        {
                            FileLogger.writeLog("LoadHighlightedHeaderData:EnableTargerPerfectStore", getClass().getSimpleName(), 4, "NAV");
                            customNormsViews(presenter.getNormDatas(CustomerSession.getCustomerId()));
                            findViewById(R.id.tableRow2).setVisibility(View.GONE);

                            if (canSubmit)
                            {
                                // orderTotal minus draftCount is what is still short of the norm
                                // targets, and customNormsViews has just filled both. For example,
                                // targets of 10 with 7 achieved leave 3, which prompts when the
                                // threshold is 3 or more.
                                if ((orderTotal - draftCount) > 0)
                                {
                                    if ((orderTotal - draftCount) <= presenter.getThresholdCount(CustomerSession.getCustomerId()))
                                    {
                                        AlertDialog.Builder alertbox = new AlertDialog.Builder(OrderSummaryV2.this);
                                        alertbox.setMessage(getString(R.string.Msg_Only) + " " + AppUtils.roundDecimalUp((orderTotal - draftCount), 0) + " " + getString(R.string.Msg_ItemsLeft));
                                        alertbox.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener()
                                        {
                                            @Override
                                            public void onThrottledDialogClick(DialogInterface arg0, int arg1)
                                            {
                                                // Yes leaves the screen with RESULT_CANCELED after
                                                // cancelling the previous promotion, so the missing
                                                // items can be added.
                                                canSubmit = true;
                                                handleBackNavigation();
                                                arg0.dismiss();
                                            }
                                        });
                                        alertbox.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                            }
                                        });
                                        // Kept so that onPause can dismiss it.
                                        alertDialog = alertbox.show();
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            FileLogger.logException("loadHighlightedHeaderData->runOnUiThread", e, OrderSummary.class.getSimpleName());
                        }
                    }
                    else
                    {
                        try
                        {
                            ArrayList<DbCategoryBase> categories = presenter.getComplianceNorms(Flags.defaultLevel);
                            String val1 = "";
                            String val2 = "";
                            FileLogger.writeLog("LoadHighlightedHeaderData:DisabledTargetPerfectStore", getClass().getSimpleName(), 4, "NAV");

                            findViewById(R.id.llCustom).setVisibility(View.GONE);
                            TextView header1 = (TextView) findViewById(R.id.txtHeader1Val);
                            TextView header2 = (TextView) findViewById(R.id.txtHeader2Val);

                            // Both counts are reset here because this runs again on every reload.
                            sequenceNumber = 0;
                            counter = 0;

                            // With fewer than two categories the headers are hidden, but the
                            // counting below still runs over whatever pendingItems and sourceItems
                            // already hold.
                            if (categories.size() >= 2)
                            {
                                pendingItems = TransactionBase.filterByHierarchy(OrderSummaryV2.this, categories.get(0).getId(), true, orderItems, false);
                                sourceItems = TransactionBase.filterByHierarchy(OrderSummaryV2.this, categories.get(1).getId(), true, orderItems, false);
                            }
                            else
                            {
                                header1.setVisibility(View.GONE);
                                header2.setVisibility(View.GONE);
                                findViewById(R.id.tableRow2).setVisibility(View.GONE);
                            }

                            // Count type 0 counts each line with a positive quantity.
                            if(LocationConfig.getNormCountType() == 0)
                            {
                                for (OrderLine2 orderLine : pendingItems)
                                {
                                    if (orderLine.getQuantity() > 0)
                                    {
                                        sequenceNumber++;
                                    }
                                }

                                for (OrderLine2 orderLine : sourceItems)
                                {
                                    if (orderLine.getQuantity() > 0)
                                    {
                                        counter++;
                                    }
                                }
                            }
                            else
                            {
                                // Each group code is counted once, when its total ordered quantity reaches the threshold
                                String keys = "";

                                for (OrderLine2 orderLine : pendingItems)
                                {
                                    // For each group code the quantity is summed over all order
                                    // lines. Example: group G1 with lines of 3 and 4 gives 7,
                                    // which is counted once when the threshold is 5 or less.
                                    double quantity = 0;
                                    for (OrderLine2 x : orderItems)
                                    {
                                        if (orderLine.getGroupCode() != null && x.getGroupCode() != null)
                                        {
                                            if (orderLine.getGroupCode().equals(x.getGroupCode()))
                                            {
                                                quantity += x.getQuantity();
                                            }
                                        }
                                    }

                                    if (LocationConfig.getUseSecondaryThreshold() == 1)
                                    {
                                        // keys holds text such as ",G1,G2". Appending a comma and
                                        // searching for ",code," keeps G1 from matching G10. The
                                        // secondary threshold applies when that setting is 1,
                                        // otherwise the primary one.
                                        if (orderLine.getGroupCode() != null && !(keys + ",").contains("," + orderLine.getGroupCode() + ","))
                                        {
                                            if (quantity >= orderLine.getSecondaryThreshold())
                                            {
                                                sequenceNumber++;
                                               keys +=  "," + orderLine.getGroupCode();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if (orderLine.getGroupCode() != null && !(keys + ",").contains("," + orderLine.getGroupCode() + ","))
                                        {
                                            if (quantity >= orderLine.getPrimaryThreshold())
                                            {
                                                sequenceNumber++;
                                                keys +=  "," + orderLine.getGroupCode();
                                            }
                                        }
                                    }
                                }

                                // Reset so that the second category's groups are counted on their
                                // own.
                                keys = "";

                                for (OrderLine2 orderLine : sourceItems)
                                {
                                    double quantity = 0;
                                    for (OrderLine2 x : orderItems)
                                    {
                                        if (orderLine.getGroupCode() != null && x.getGroupCode() != null)
                                        {
                                            if (orderLine.getGroupCode().equals(x.getGroupCode()))
                                            {
                                                quantity += x.getQuantity();
                                            }
                                        }
                                    }

                                    if (LocationConfig.getUseSecondaryThreshold() == 1)
                                    {
                                        if (orderLine.getGroupCode() != null && !(keys + ",").contains("," + orderLine.getGroupCode() + ","))
                                        {
                                            if(quantity >= orderLine.getSecondaryThreshold())
                                            {
                                                counter++;
                                                keys +=  "," + orderLine.getGroupCode();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if (orderLine.getGroupCode() != null && !(keys + ",").contains("," + orderLine.getGroupCode() + ","))
                                        {
                                            if(quantity >= orderLine.getPrimaryThreshold())
                                            {
                                                counter++;
                                                keys +=  "," + orderLine.getGroupCode();
                                            }
                                        }
                                    }

                                }
                            }

                            // Headers read as title: achieved(target). A met target is drawn bold.
                            // An unmet one turns red, and tapping it cancels the previous
                            // promotion and returns result 2 (first category) or 3 (second
                            // category) with the category's id as "normID".
                            if (categories.size() >= 2)
                            {
                                val1 = sequenceNumber + "(" + categories.get(0).getTargetCount() + ")";
                                // A null title leaves the header empty.
                                header1.setText((categories.get(0).getTitle() != null ? Html.fromHtml(categories.get(0).getTitle() + ": <u><b>" + val1 + "</b></u>") : ""));

                                val2 = counter + "(" + categories.get(1).getTargetCount() + ")";
                                header2.setText((categories.get(1).getTitle() != null ? Html.fromHtml(categories.get(1).getTitle() + ": <u><b>" + val2 + "</b></u>") : ""));

                                if (categories.get(0).getTargetCount() == sequenceNumber)
                                    header1.setText((categories.get(0).getTitle() != null ? Html.fromHtml(categories.get(0).getTitle() + ": <b>" + val1 + "</b>") : ""));
                                else
                                {
                                    header1.setTextColor(getResources().getColor(R.color.red));
                                    header1.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            new PromotionEngine(OrderSummaryV2.this).cancelPreviousPromotion();
                                            FileLogger.writeLog("TextHeaderValue1 Clicked Finish-Category1", getClass().getSimpleName(), 4, "NAV");
                                            Intent data = new Intent();
                                            data.putExtra("normID", categories.get(0).getId());
                                            setResult(2, data);
                                            finish();
                                        }
                                    });
                                }

                                if (categories.get(1).getTargetCount() == counter)
                                    header2.setText((categories.get(1).getTitle() != null ? Html.fromHtml(categories.get(1).getTitle() + ": <b>" + val2 + "</b>") : ""));
                                else
                                {
                                    header2.setTextColor(getResources().getColor(R.color.red));
                                    header2.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            new PromotionEngine(OrderSummaryV2.this).cancelPreviousPromotion();
                                            FileLogger.writeLog("TextHeaderValue2 Clicked Finish-Category2", getClass().getSimpleName(), 4, "NAV");
                                            Intent data = new Intent();
                                            data.putExtra("normID", categories.get(1).getId());
                                            setResult(3, data);
                                            finish();
                                        }
                                    });
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            FileLogger.logException("loadHighlightedHeaderData->runOnUiThread", ex, OrderSummary.class.getSimpleName());
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            FileLogger.logException("loadHighlightedHeaderData", e, getClass().getSimpleName());
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Process Done Click">
    public void processDoneClick()
    {
        // Ends the order with RESULT_OK. The pricing level is the chosen sales mode row, or the
        // customer's sales mode when no row is chosen. Credit customers whose VAT total is above
        // the available credit take the over-limit path.
        try
        {
            double totalCreditAvailable;

            FileLogger.writeLog("btnDone", getClass().getSimpleName(), 4, "NAV");

            if (selectedRow == -1)
            {
                OrderTransaction.setPricingLevel(CustomerSession.getSalesMode());
            }
            else
            {
                OrderTransaction.setPricingLevel((byte) selectedRow);
            }

            // Available credit is the limit minus the balance due plus the order amount from
            // DbCreditControl: a limit of 1000, a balance of 700 and an order amount of 100 give
            // 400, so a grossAmount of 450 goes over.
            totalCreditAvailable = DbCreditControl.getCreditLimit() - DbCreditControl.getCustomerBalanceDue() + DbCreditControl.getOrderAmount();

            if (grossAmount > totalCreditAvailable && CustomerSession.getSalesMode() == 1)
            {
                // Without bank credit, an over-limit order gets document kind 1.
                if (CreditMode.getBankCreditEnabled() == 0)
                    OrderTransaction.setDocumentKind((byte) 1);

                // Pre-orders are saved and closed even when over the limit, with no message.
                if (callbackMode)
                {
                    currentOrder.savePreOrder(orderLines);

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                {
                    if (CreditMode.getBankCreditEnabled() == 0)
                    {
                        // Without bank credit the over-limit message is shown, and achievements
                        // and the finish happen in its OK handler.
                        new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Msg_CreditLimit_Exceeded))
                            .setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener()
                            {
                                @Override
                                public void onThrottledDialogClick(DialogInterface arg0, int arg1)
                                {
                                    FileLogger.writeLog(" Credit limit exceeded - Ok clicked Finish OK", getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                    TransactionBase.updateAchievements(OrderSummaryV2.this, orderItems, defaultTypeId);
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();

                                    if (LocationConfig.getActivityLoadTracking() == 1)
                                    {
                                        AppUtils.clearActivityLoaded(OrderSummaryV2.this, "OrderSummary - onDestroy");
                                    }
                                }
                            })
                            .show();
                    }
                    else
                    {
                        FileLogger.writeLog(" Order Summary - Finish OK", getClass().getSimpleName(), 3, "NAV");
                        TransactionBase.updateAchievements(this, orderItems, defaultTypeId);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();

                        if (LocationConfig.getActivityLoadTracking() == 1)
                        {
                            AppUtils.clearActivityLoaded(this, "OrderSummary - onDestroy");
                        }
                    }
                }
            }
            else
            {
                FileLogger.writeLog(" Order Summary - Finish OK", getClass().getSimpleName(), 3, "NAV");

                // Within the limit, pre-orders save the rows and orders record achievements for
                // the order lines.
                if (callbackMode)
                    currentOrder.savePreOrder(orderLines);
                else
                    TransactionBase.updateAchievements(this, orderItems, defaultTypeId);

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();

                // Load tracking mode 1 clears the loaded mark here as well as in onDestroy.
                if (LocationConfig.getActivityLoadTracking() == 1)
                {
                    AppUtils.clearActivityLoaded(this, "OrderSummary - onDestroy");
                }
            }
            // finish() does not stop this method, so history is saved on every path; in the dialog
            // path this happens before OK is tapped.
            AppUtils.saveHistoryToFile(this);
        }
        catch (Exception e)
        {
            FileLogger.logException("ProcessDoneClick", e, getClass().getSimpleName());
        }
    }
	public TextView txtDocDate,fourthLabelText,txDiscount;
	public TextView txtNetAmount,txtHeadAmount;
	public int rowsorder=0;
	public int itemsorder=0;
	public int modeSwitch=-1;
	/**
	 * Rebuilds orderLines from the given lines on the UI thread and attaches a new adapter.
	 * Display text is formatted and scaled here, while promo amount and line tax stay unscaled
	 * numbers that getView scales. It also totals discountAmount (line taxes) and bonusTotal, and
	 * writes some defaults back into the order lines.
	 */
	public final void loadOrderSummaryData(final ArrayList<OrderModels.OrderLine2> lines) {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// Populate Order Summary fields from list of OrderLines
						// Clear variables
						setDiscountAmount(OrderSummaryV2.this, 0.0);
						bonusTotal = 0;
						orderLines.clear();

						for (OrderModels.OrderLine2 ol : lines) {
							double lineTax;
							boolean duplicate = false;
							LineItem li = new LineItem();
							li.setItemCode(ol.getItemCode());
							li.setItemDescription(ol.getItemDescription());
							li.setItemNumber(ol.getItemNumber());
							li.setQuantity(ol.getQuantity());
							li.setLineAmount(ol.getLineAmount());
							li.setOrderQuantity(String.valueOf(ol.getOrderQuantity()));
							li.setItemCodeAlt(ol.getItemCodeAlt());
							li.setDiscount(ol.getDiscount());
                            // A sort text that is not a whole number throws and ends the whole
                            // rebuild in the catch, leaving orderLines partly built and the old
                            // adapter in place.
                            if (ol.getSortOrderText()!=null)li.setSortOrder(Integer.parseInt(ol.getSortOrderText()));
							else li.setSortOrder(0);
							// A sales order UOM of "0" is replaced by the automatic one
							if(ol.getSoValue()!=null)
							if (ol.getSoValue().equals("0")) ol.setSoValue(UomHelper.setAutoSo(OrderSummaryV2.this, ol.getItemCode(), ol.getLineAmount()));
							// The replacement was written into the order line itself, so later
							// passes no longer see "0".
							li.setSoValue(ol.getSoValue());
							// Check premium item status.
							// and populate amount(total), discount and tax.
						double unitprice = getDefaultUomUnitPrice(ol);
							// The displayed unit price is scaled: multiplied by the scale factor
							// under autoSync, divided by it otherwise.
							if (getMainApp(OrderSummaryV2.this).autoSync)
								li.setUnitPriceText(AppUtils.formatNumber(unitprice * getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
							else
								li.setUnitPriceText(AppUtils.formatNumber(unitprice / getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
							// The unscaled unit price as text, not the scaled display value.
							li.setUnscaledUnitPrice(String.valueOf(unitprice));
							li.setColorCodes(ol.getColorCodes());
							double auprice = 0;
							// Base price plus promo discount, line discount and adjustment, turned
							// into the customer stock text by the automatic UOM helper.
							auprice =(ol.getBasePrice()+ol.getPromoDiscount()+ol.getLineDiscount()+ol.getAdjustment());
							li.setCstStock(UomHelper.getAutoUom(OrderSummaryV2.this, ol.getItemCode(),auprice,true));
							// Total column: modes 1 and 2 show the total amount, modes 3 to 11
							// with discount mode 1 show the amount with tax, and the rest show the
							// plain amount.
							if ((LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_1)||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_2)) {
							
								if (getMainApp(OrderSummaryV2.this).autoSync)
									li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()*getMainApp(OrderSummaryV2.this).scaleFactor,
											AppStartup.getSequenceLength())));
								else
									li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()/getMainApp(OrderSummaryV2.this).scaleFactor,
											AppStartup.getSequenceLength())));
							} else if (((LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_3)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_4)
								    ||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_5)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_6)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_7)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_8)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_9)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_10)
									||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_11)
								    ) && LocationConfig.getDiscountMode() == 1) {

								// tax is added to the amount and the discount
								double taxamount = 0;
								double taxIncAmount;
								
								// Tax mode 1 adds the last calculated tax rate, so an amount of
								// 100 at 7 % gives 107. Otherwise the line's discount rate is used
								// only for the promo amount, and the amount stays unchanged.
								if (LocationConfig.getTaxMode() == 1) {
									taxamount = TaxCalculator.lastTaxPercentage;
									taxIncAmount = ol.getAmount()+ ((ol.getAmount() * taxamount) / 100);
								} else {
									taxamount = ol.getDiscountRate()
											;
									taxIncAmount = ol.getAmount();
								}
								// A zero unit price is replaced by the price, on the order line
								// itself.
								if (ol.getUnitPrice()==0.0)ol.setUnitPrice(ol.getPrice());
								// The promo amount is the discount times the unit price (pricing
								// mode 1) or the price, plus the same rate's share: a discount of
								// 2 at price 50 gives 100, and a rate of 7 makes it 107.
								double unitDisc = (ol.getDiscount() *( LocationConfig.getPricingMode()==1? ol.getUnitPrice(): ol.getPrice())) ;
								unitDisc= unitDisc + (( ol.getDiscount() *( LocationConfig.getPricingMode()==1? ol.getUnitPrice(): ol.getPrice())) * taxamount / 100);
								
								// Both branches set the same total text; only a positive promo
								// amount is rounded.
								if (unitDisc > 0) {
										if (getMainApp(OrderSummaryV2.this).autoSync)
											li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(taxIncAmount*getMainApp(OrderSummaryV2.this).scaleFactor,
													AppStartup.getSequenceLength())));
										else
											li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(taxIncAmount/getMainApp(OrderSummaryV2.this).scaleFactor,
													AppStartup.getSequenceLength())));
										li.setPromoAmount(AppUtils.roundDecimal(unitDisc, AppStartup.getSequenceLength()));
					
									} else {
										if (getMainApp(OrderSummaryV2.this).autoSync)
											li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(taxIncAmount*getMainApp(OrderSummaryV2.this).scaleFactor,
													AppStartup.getSequenceLength())));
										else
											li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(taxIncAmount/getMainApp(OrderSummaryV2.this).scaleFactor,
													AppStartup.getSequenceLength())));
										li.setPromoAmount(unitDisc);

									}
								
								
								
							} else {
								double unitDisc = (ol.getDiscount() *( LocationConfig.getPricingMode()==1? ol.getUnitPrice(): ol.getPrice()) );
								if (unitDisc > 0) {
									if (getMainApp(OrderSummaryV2.this).autoSync)
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()*getMainApp(OrderSummaryV2.this).scaleFactor,
												AppStartup.getSequenceLength())));
									else
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()/getMainApp(OrderSummaryV2.this).scaleFactor,
												AppStartup.getSequenceLength())));
									li.setPromoAmount(AppUtils.roundDecimal(unitDisc, AppStartup.getSequenceLength()));
								}

								else {
									if (getMainApp(OrderSummaryV2.this).autoSync)
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()*getMainApp(OrderSummaryV2.this).scaleFactor,
												AppStartup.getSequenceLength())));
									else
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()/getMainApp(OrderSummaryV2.this).scaleFactor,
												AppStartup.getSequenceLength())));

									li.setPromoAmount(unitDisc);

								}

							}
							// Line tax is the tax rate times the price, not times the quantity. It
							// is added to discountAmount for rows that are not merged.
							lineTax = ol.getTaxRate() * ol.getPrice();

							li.setLineTax(AppUtils.roundDecimal(lineTax, AppStartup.getSequenceLength()));

							li.setQuantity(ol.getQuantity());
							li.setItemType(AppUtils.convertStringToInteger(ol.getItemType()));
							li.setPremium(ol.isPremium());
							// Free items (type 1) with the same item code collapse into the first
							// free row for that code. The summed quantity drives the recomputed
							// quantity, and the new LineItem is then dropped.
							if ("1".equals(ol.getItemType())) {
								// merge free items of the same product into one row
								for (int i = 0; i < orderLines.size(); i++) {
									LineItem summ = orderLines.get(i);
									if (summ.getItemCode().equals(
											ol.getItemCode())
											&& summ.getItemType() == 1) {

										summ.setQuantity(summ
												.getQuantity()
												+ ol.getQuantity());
										summ.setOrderQuantity(UomHelper.getAutoUomWithQty(OrderSummaryV2.this, summ.getItemCode(), ol.getUomId(), summ.getQuantity(),true));
										orderLines.set(i, summ);
										duplicate = true;
										break;
									}
								}
								String totalAmt="";
								
								// Free rows show the total amount for every sales mode listed and
								// the plain amount otherwise, followed by the free label in
								// brackets. Their order quantity is recomputed by the auto UOM
								// helper.
								if ((LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_1)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_3)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_4)
									    ||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_5)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_6)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_7)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_8)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_9)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_10)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_2)
									    ||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_11)
									    ) {
									if (getMainApp(OrderSummaryV2.this).autoSync) {
										totalAmt =AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()*getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
									}else totalAmt =AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()/getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
									li.setTotalLineAmount(totalAmt + "(" + getString(R.string.LblText_OrdSummaryF) + ")");
								}									

								else{
									if (getMainApp(OrderSummaryV2.this).autoSync) {
										totalAmt =AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()*getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
									}else totalAmt =AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()/getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()));
									li.setTotalLineAmount( totalAmt+ "(" + getString(R.string.LblText_OrdSummaryF) + ")");

									
								}
								li.setOrderQuantity(UomHelper.getAutoUomWithQty(OrderSummaryV2.this, li.getItemCode(), ol.getUomId(), li.getQuantity(),true));
							}
							// Premium lines replace any earlier total text with the amount
							// followed by "(P)".
							if (ol.isPremium()) {
								if ((LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_1)||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_3)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_4)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_5)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_6)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_7)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_8)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_9)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_10)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_2)
										||(LocationConfig.getBaseCurrencyFormat()).equalsIgnoreCase(AppConstants.SALES_MODE_11)
									    ) {
									if (getMainApp(OrderSummaryV2.this).autoSync)
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()*getMainApp(OrderSummaryV2.this).scaleFactor, AppStartup.getSequenceLength()))
												+ "(P)");
									else
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getTotalAmount()/getMainApp(OrderSummaryV2.this).scaleFactor,
												AppStartup.getSequenceLength()))
												+ "(P)");

								}else{
									if (getMainApp(OrderSummaryV2.this).autoSync)
										li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()*getMainApp(OrderSummaryV2.this).scaleFactor
											, AppStartup.getSequenceLength()))
											+ "(P)");
								else
									li.setTotalLineAmount(AppUtils.formatDouble(AppUtils.roundDecimal(ol.getAmount()/getMainApp(OrderSummaryV2.this).scaleFactor,
											AppStartup.getSequenceLength()))
											+ "(P)");

								}
								
							}

							// The secondary UOM quantity is kept as achievedValue for the SOQ
							// icon.
							li.setAchievedValue(ol.getSecondaryUomQty());
							li.setSelected(ol.isSelected());
							li.setRemark(ol.getRemark());

							// Only rows that are not merged add their line tax to discountAmount
							// and their quantity to roundedTotal.
							if (!duplicate) {
								
									addToDiscountAmount(OrderSummaryV2.this, lineTax);
								
									addToRoundedTotal(OrderSummaryV2.this, li.getQuantity());
								orderLines.add(li);
								

							}
							// This runs for every line, merged duplicates included. The discount
							// amount, this total and the rows are cleared at the start, so only the
							// rounded total keeps accumulating across calls.
							if (LocationConfig.getBonusMode() == 1) {
								// Example: 2 bonus units at price 5 add 10.
								addToBonusTotal(OrderSummaryV2.this, ol.getBonusUnitValue()*ol.getPrice()
				);
							}
							


						}// end for
						// Sort mode 1 sorts high to low and then reverses, so rows end in
						// ascending sort order: 3, 1, 2 becomes 1, 2, 3.
						if(LocationConfig.getSortMode()==1)
						{
							Collections.sort(orderLines, new DescendingLineComparator());
							Collections.reverse(orderLines);
						}

						// A new adapter is built each time, and its constructor points
						// summaryItems at orderLines.
						orderList.setAdapter(new LineItemAdapter(OrderSummaryV2.this, R.layout.ordersummary_listview_readonly_v2, orderLines));
						
					} catch (Exception e) {
						FileLogger.logException("loadOrderSummaryData->runOnUiThread", e, OrderSummary.class.getSimpleName());
					}
				}

			});
		} catch (Exception ex) {
			FileLogger.logException("loadOrderSummaryData", ex, getClass().getSimpleName());
		}
	}

	
	// Asks for confirmation and shows the switched payment type
	public final void showSalesModeAlert(){

		// The sales mode dialog has already changed selectedRow before this alert appears. Yes
		// only updates the payment type label when the sales mode switch is 1; No closes without
		// setting selectedRow back.
		try {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_Prompt))
					.setMessage(getString(R.string.Msg_AlertSalesMode))
					.setPositiveButton(getString(R.string.Msg_Yes),
							new ThrottledDialogClickListener() {

								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int which) {
									
									
									// Row 0 shows cash and row 1 shows credit.
									if(LocationConfig.getSalesModeSwitch()==1) {
										final TextView txtPaymentType = findViewById(R.id.txtPaymentType);
										if(getSelectedRow(OrderSummaryV2.this)==0){
											FileLogger.writeLog("Alert:Sales Mode changes from Credit to Cash",getClass().getSimpleName(), 3, "TRACE");
											txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Cash) + "</b>"));
																				
										}
										else if(getSelectedRow(OrderSummaryV2.this)==1){
											FileLogger.writeLog("Alert:Sales Mode changes from Cash to Credit",getClass().getSimpleName(), 3, "TRACE");
											txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Credit) + "</b>"));
											
											
										}
										
									}
									
									dialog.dismiss();

								}
							}).setNegativeButton(getString(R.string.Msg_No),
							new ThrottledDialogClickListener() {
								
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int which) {
									
				
									dialog.dismiss();
								}
							}).show();
		}
		catch (Exception error){
			FileLogger.logException("SalesModeAlert", error,getClass().getSimpleName() );
		}
	}
    public int scratchCardState = 0;
    public String selectedCode;
    public int lineCount = 0;

    /**
     * Prints or emails a generated document. Mode 1 prints reportFilePath when the format contains
     * the print format. Mode 2 emails fixed attachment names and does not use the path argument.
     * forType 8 means the order document, and any other value means the price list.
     */
    public void shareDocument(String reportFilePath, int sharingModes, int forType) {
        String reportEmailId = "";
        try {

            if (sharingModes == 1) {

                if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.PRINT_CURRENCY_FORMAT)) {
                    PrintAdapter printAdapter = new PrintAdapter(this);
                    printAdapter.printReport(reportFilePath, "", "", "");
                }

            } else if (sharingModes == 2) //Email Button Functionality
            {

                AppUtils.appFlag = false;
                // The recipient comes from the setting: null leaves it empty, "0" or blank uses
                // the app's report address, "1" uses the customer's email, and any other value is
                // used only if it is a valid email address.
                if (LocationConfig.getReportEmailSetting() != null) {
                    if (LocationConfig.getReportEmailSetting().equalsIgnoreCase("0") || LocationConfig.getReportEmailSetting().trim().equalsIgnoreCase("")) {
                        reportEmailId = AppUtils.getReportEmailId();
                    } else if (LocationConfig.getReportEmailSetting().equalsIgnoreCase("1")) {
                        reportEmailId = CustomerSession.getEmail();
                    } else {
                        if ((LocationConfig.getReportEmailSetting().length() > 0 && CommonMethodsV2.isValidEmail(LocationConfig.getReportEmailSetting()) ? 1 : 0) != 0) {
                            reportEmailId = LocationConfig.getReportEmailSetting();
                        }
                    }
                }

                if (forType == 8) {
                    int reportType = 6;
                    String mailSubject = getString(R.string.LblText_PreOrderDocument);
                    String[] strArray = null;
                    // API 19 and up attaches PDF files, and for format 2 the document name carries
                    // the route code; older versions attach text files. The price list also
                    // attaches a CSV on newer versions.
                    if (android.os.Build.VERSION.SDK_INT >= 19) {

                        if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.CURRENCY_FORMAT_2)) {
                            strArray = new String[]{"PreOrderDocument" + RouteConfig.getRouteCode() + ".pdf"};
                        } else {
                            strArray = new String[]{"PreOrderDocument" + ".pdf"};
                        }

                    } else {
                        strArray = new String[]{"PreOrderDocument.txt"};
                    }
                    AppUtils.sendReportEmail(reportEmailId, reportType, mailSubject, strArray);
                } else {
                    int reportType = 9;
                    String mailSubject = getString(R.string.LblText_PreOrderPriceList);
                    String[] strArray = null;
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        strArray = new String[]{"PriceListDocument" + ".pdf", "PriceListDocument.csv"};
                    } else {
                        strArray = new String[]{"PriceListDocument" + ".txt"};
                    }

                    AppUtils.sendReportEmail(reportEmailId, reportType, mailSubject, strArray);
                }
            }
        } catch (Exception exp) {
            FileLogger.logException("shareDocument", exp, InvoiceSummaryV2.class.getSimpleName());
        }
    }

    /**
     * Single-choice list of paymentTypes with selectedRow checked, not cancelable. When
     * isButtonClicked is true, OK continues to the minimum checks and then, depending on the draft
     * check flag, to the volume check or the continue prompt; when it is false, OK only closes the
     * dialog.
     */
    public final void showSalesModeDialog(boolean isButtonClicked) {

        CharSequence[] list = paymentTypes.toArray(new String[paymentTypes.size()]);
        AlertDialog.Builder dlb = new AlertDialog.Builder(this);
        dlb.setTitle(getString(R.string.TitleText_SalesMode));
        dlb.setCancelable(false);
        dlb.setSingleChoiceItems(list, this.selectedRow, new ThrottledDialogClickListener() {
            @Override
            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                // Taps change selectedRow only when the selection flag is 1. When a row is already
                // chosen, a change is taken only for non-cash customers, and the confirm alert
                // follows unless bank credit is 2; with no row yet, any tap is taken.
                if (LocationConfig.getSalesModeSelectionFlag() == 1) {
                    if (OrderSummaryV2.getSelectedRow(OrderSummaryV2.this) != -1) {
                        if (CustomerSession.getSalesMode() != 0 && OrderSummaryV2.getSelectedRow(OrderSummaryV2.this) != which) {
                            OrderSummaryV2.setSelectedRow(OrderSummaryV2.this, which);
                            if (CreditMode.getBankCreditEnabled() != 2) {
                                showSalesModeAlert();
                            }
                        }
                    } else {
                        OrderSummaryV2.setSelectedRow(OrderSummaryV2.this, which);
                    }
                }
            }
        });
        dlb.setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // With no row chosen, a toast appears and the dialog reopens, but only when the
                // done button opened it.
                if (OrderSummaryV2.getSelectedRow(OrderSummaryV2.this) != -1) {
                    dialog.dismiss();
                    if (isButtonClicked && OrderSummaryV2.this.isMinQuantityAndValueSatisfied()) {
                        if (LocationConfig.getDraftCheckFlag() == 1) {
                            checkVolumeCapacity(CustomerSession.getCustomerId());
                        } else {
                            showContinueConfirmation();
                        }
                    }
                } else {
                    dialog.dismiss();
                    if (isButtonClicked) {
                        Toast.makeText(OrderSummaryV2.this, "Please select Salesmode", Toast.LENGTH_LONG).show();
                        showSalesModeDialog(true);
                    }
                }
            }
        });
        AlertDialog alert = dlb.create();
        alert.show();
    }

    /**
     * Fills the delivery date from DbCommon using today's date and the customer, and decides
     * whether the user may change it.
     */
    public final void loadTransactionDetails() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yy");
                        String dt = simpledateformat.format(calendar.getTime());
                        String deliveryDate = new DbCommon().getDeliveryDate(OrderSummaryV2.this, dt, CustomerSession.getCustomerId());
                        OrderSummaryV2.getDateInput(OrderSummaryV2.this).setText(deliveryDate);

                        // For these formats codeInput shows the same date.
                        if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_1) ||
                                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_2) ||
                                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_3) ||
                                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_4) ||
                                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_5) ||
                                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_6) ||
                                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_7) ||
                                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_8) ||
                                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_9) ||
                                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_10) ||
                                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_11)) {

                            OrderSummaryV2.getRemarkInput(OrderSummaryV2.this).setText(deliveryDate);
                        }
                        // Route parameter 1 opens the picker through showDialog with stepNumber;
                        // otherwise the date box is disabled, and for these formats codeInput is
                        // disabled too.
                        if (RouteConfig.getParamByte258() == 1) {
                            OrderSummaryV2.getDateInput(OrderSummaryV2.this).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OrderSummaryV2.this.showDialog(OrderSummaryV2.getStepNumber(OrderSummaryV2.this));
                                }
                            });
                        } else {
                            OrderSummaryV2.getDateInput(OrderSummaryV2.this).setEnabled(false);
                            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_1) ||
                                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_2) ||
                                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_3) ||
                                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_4) ||
                                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_5) ||
                                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_6) ||
                                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_7) ||
                                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_8) ||
                                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_9) ||
                                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_10) ||
                                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_11))
                                OrderSummaryV2.getRemarkInput(OrderSummaryV2.this).setEnabled(false);
                        }
                    } catch (Exception ex) {
                        FileLogger.logException("loadTransactionDetails->runOnUiThread", ex, getClass().getSimpleName());
                    }
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("loadTransactionDetails", ex, OrderSummaryV2.this.getClass().getSimpleName());
        }
    }

    /**
     * Resets the norm totals, shows a progress dialog and calls the four load methods from a
     * worker thread. Each wraps its work in runOnUiThread, which from a worker thread queues the
     * work on the main thread in call order. The header totals therefore refill filterableItems
     * before the rows are built from that same list object. The dismiss is posted after them
     * through uiHandler.
     */
    public final void loadViewInBackground() {
        try {
            orderTotal = 0.0;
            draftCount = 0;
            loadingDialog = ProgressDialog.show(OrderSummaryV2.this, "", getString(R.string.Msg_Loading), true, false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    applySalesMode();
                    loadHighlightedHeaderData();
                    loadTransactionDetails();
                    loadOrderSummaryData(filterableItems);

                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        FileLogger.logException("onCreate - run", ex, getClass().getSimpleName());
                    }
                }
            }).start();
        } catch (Exception ex) {
            FileLogger.logException("loadViewInThread", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Fills one norm cell with its description and achieved(target), and adds its figures to
     * orderTotal and draftCount.
     */
    public final void bindCategoryRow(final ArrayList<ItemCatalog.CatalogEntry> dataSet, int index, TextView itemView, LinearLayout row) {

        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        itemView.setLayoutParams(lparam);
        itemView.setPadding(2, 0, 0, 0);
        itemView.setTextColor(Color.BLACK);
        final String normDesc = dataSet.get(index).getDescription();
        int soq = dataSet.get(index).getSoq();
        int normDef = dataSet.get(index).getNormId();
        final String code = dataSet.get(index).getNormCode();
        // The target is formatted by roundDecimalUp with 0 places and parsed back; an empty result
        // counts as 0.
        String bill = AppUtils.roundDecimalUp(dataSet.get(index).getTarget(), 0);
        if (bill.length() <= 0) {
            bill = "0";
        }
        double normAchievment = Double.valueOf(bill);
        int achievedQty = 0;
        // Achievements: an ASSORTMENT norm with id 0 sums over every assortment id, a group norm
        // sums over its child norms, and any other norm counts itself. The SOQ is then added.
        if (normDef == 0 && dataSet.get(index).getNormCode().equalsIgnoreCase("ASSORTMENT")) {
            for (int val : this.presenter.getAssortmentIds()) {
                achievedQty = achievedQty + TransactionBase.countAchievements(this, this.orderItems, val);
            }
        } else if (dataSet.get(index).getGroupFlag() == 1) {
            for (int val : this.presenter.getChildNormIds(dataSet.get(index).getCategory())) {
                achievedQty = achievedQty + TransactionBase.countAchievements(this, this.orderItems, val);
            }
        } else {
            achievedQty = TransactionBase.countAchievements(this, this.orderItems, normDef);
        }
        achievedQty = soq + achievedQty;
        orderTotal += normAchievment;
        this.draftCount += achievedQty;

        itemView.setText(Html.fromHtml(normDesc + "<b>" + achievedQty + "(" + AppUtils.roundDecimalUp(normAchievment, 0) + ")</b>"));
        // Example: a target of 5 with an SOQ of 1 and 3 counted gives 4, so the cell is red and
        // underlined. Tapping a short cell cancels the previous promotion and returns result 2
        // with "normID" and "normCode".
        if (achievedQty >= normAchievment) {
            itemView.setTextColor(Color.GREEN);
        } else if (((double) achievedQty) < normAchievment) {
            itemView.setTextColor(Color.RED);

            itemView.setText(Html.fromHtml(normDesc + "<u><b>" + achievedQty + "(" + AppUtils.roundDecimalUp(normAchievment, 0) + ")</u></b>"));

            final int normId = normDef;
            View.OnClickListener linClick1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PromotionEngine(OrderSummaryV2.this).cancelPreviousPromotion();
                    FileLogger.writeLog("Norm Clicked Finish - Category1", getClass().getSimpleName(), 4, "NAV");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("normID", normId);
                    resultIntent.putExtra("normCode", code);
                    OrderSummaryV2.this.setResult(2, resultIntent);
                    OrderSummaryV2.this.finish();
                }
            };
            row.setOnClickListener(linClick1);
        } else {
            itemView.setTextColor(Color.BLACK);
        }
        row.addView(itemView);
    }

    /**
     * Each cell takes weight 1 of the row's weight sum of 2, so the two cells split the row evenly
     * around the 2-pixel divider.
     */
    public final LinearLayout createSubHeaderLayout() {
        LinearLayout linSubHeader = new LinearLayout(this, null, R.style.linSubHeader);
        linSubHeader.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        linSubHeader.setLayoutParams(lparam);
        linSubHeader.setPadding(0, 1, 0, 1);
        linSubHeader.setWeightSum(1.0f);
        linSubHeader.setMinimumHeight(68);
        return linSubHeader;
    }

    /**
     * Star state for a row: 1 filled, 0 disabled, -1 hidden. soqMode 0 looks only at the row
     * itself. Other modes hide unselected rows and, for selected ones, also use the total of rows
     * sharing the remark. An exception returns the value reached so far.
     */
    public int getSoqIconState(LineItem line) {
        int soqIconIdentifier = -1;
        try {
            if (AppSettings.soqMode == 0) {
                // In soqMode 0 the icon is 1 only when the quantity is positive and the line
                // amount is in (0, quantity]. For example, quantity 10 and amount 8 give 1, and
                // quantity 10 and amount 12 give 0.
                if (!(line.getQuantity() > 0.0d)) {
                    return 0;
                }
                if (LocationConfig.getSoqAchievementMode() == 0) {
                    if (!(line.getLineAmount() > 0.0d) || !(line.getQuantity() >= line.getLineAmount())) {
                        return 0;
                    }
                } else if ((!(line.getLineAmount() > 0.0d) || !(line.getQuantity() >= line.getLineAmount())) && (!(line.getAchievedValue() > 0.0d) || !(line.getAchievedValue() - line.getQuantity() <= 0.0d))) {
                    return 0;
                }
                return 1;
            } else if (!line.isSelected()) {
                return soqIconIdentifier;
            } else {
                // Sums the quantity of every line, this one included, whose remark equals
                // this line's remark. Lines with a null remark never match. For example, lines
                // with remark "A" and quantities 4 and 6 give 10, so a line of quantity 4 with an amount of 8
                // still gets icon 1.
                double achievedValue = 0.0d;
                // Total of all lines that share this line's remark
                for (LineItem lineCheck : this.orderLines) {
                    if (lineCheck.getRemark() != null && line.getRemark() != null && lineCheck.getRemark().equals(line.getRemark())) {
                        achievedValue += lineCheck.getQuantity();
                    }
                }
                if (LocationConfig.getSoqAchievementMode() == 0) {
                    if (line.getQuantity() >= line.getLineAmount() || achievedValue >= line.getLineAmount()) {
                        soqIconIdentifier = 1;
                    } else {
                        soqIconIdentifier = 0;
                    }
                } else if (line.getQuantity() >= line.getLineAmount() || achievedValue >= line.getLineAmount() || (line.getAchievedValue() - line.getQuantity() <= 0.0d)) {
                    soqIconIdentifier = 1;
                } else {
                    soqIconIdentifier = 0;
                }
                return soqIconIdentifier;
            }
        } catch (Exception ex) {
            FileLogger.logException("setSOQIcon", ex, this.getClass().getSimpleName());
            return soqIconIdentifier;
        }
    }

    /**
     * The argument is only logged. Only asset ownership "C" is checked; every other status goes
     * straight to the continue prompt.
     */
    public final void checkVolumeCapacity(int orderType) {
        try {
            FileLogger.writeLog("setVolumeCalculation:" + orderType, getClass().getSimpleName(), 3, "NAV");

            if (CreditMode.getAssetOwnershipStatus().equalsIgnoreCase("C")) {
                double headerDiscount = OrderTransaction.getHeaderDiscountAmount() - this.bonusTotal;
                String volume = DbCommon.getTotalVolume(CustomerSession.getCustomerId(), this);
                double volumeCapacity = 0;
                if (volume != null) {
                    volumeCapacity = AppUtils.convertStringToDouble(volume);
                }
                // Remaining is the header discount minus the bonus total, plus the tolerance
                // percent of the customer's total volume. Example: a discount of 50, a bonus of 80
                // and a volume of 200 at 10 % give −10, an overbooking of 10 that is stored as the
                // net-off tax amount.
                double volumeRemaining = headerDiscount + ((((double) LocationConfig.getVolumeTolerancePercent()) * volumeCapacity) / 100);
                if (volumeRemaining < 0) {
                    volumeRemaining = Math.abs(volumeRemaining);
                    OrderTransaction.setNetOffTaxAmount(volumeRemaining);
                    FileLogger.writeLog("Alert:Capacity - Over booking by " + AppUtils.formatDouble(AppUtils.roundDecimal(volumeRemaining, AppStartup.getSequenceLength())), getClass().getSimpleName(), 3, "NAV");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    dialog.setTitle(getString(R.string.Msg_Prompt));
                    dialog.setMessage(getString(R.string.MsgTxt_Overbooking) + " " + AppUtils.formatDouble(AppUtils.roundDecimal(volumeRemaining, AppStartup.getSequenceLength())) + " " + getString(R.string.MsgTxt_Revise_Order)).setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int id) {
                            // Yes goes back to revise the order. No asks for variance remarks,
                            // whose Done leads to the continue prompt.
                            handleBackNavigation();
                        }
                    }).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int id) {
                            CommentDialog cManager = new CommentDialog(OrderSummaryV2.this, "VarianceRemaks");
                            cManager.show();
                        }
                    }).show();
                } else {
                    showContinueConfirmation();
                }
            } else {
                showContinueConfirmation();
            }
        } catch (Exception e) {
            FileLogger.logException("setVolumeCalculation", e, OrderSummary.class.getSimpleName());
        }
    }

    /**
     * No code is preselected. OK opens the draft document dialog whatever was picked, and only bar
     * code marks isDirty for PreOrderDocument.
     */
    public final void showCodeSelection() {
        final CharSequence[] codeOptions = {getString(R.string.LblText_SAPCode), getString(R.string.LblText_BarCode)};
        selectedCode = "";
        try {
            new AlertDialog.Builder(this).setTitle(getString(R.string.LblText_SelectCode))
                    .setSingleChoiceItems(codeOptions, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedCode = codeOptions[which].toString();
                        }
                    }).setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (selectedCode
                                    .equals(OrderSummaryV2.this.getString(R.string.LblText_BarCode))) {
                                OrderSummaryV2.setDirty(OrderSummaryV2.this, true);
                            }
                            showDraftDocumentCustomerDialog(8);
                            dialog.dismiss();
                        }
                    }).create().show();
        } catch (Exception ex) {
            FileLogger.logException("showCodeSelection", ex, getClass().getSimpleName());
        }
    }

    /**
     * Shared last step of the done paths. Yes runs the scratch card check and calls
     * processDoneClick when no game was launched.
     */
    public final void showContinueConfirmation() {
        AlertDialog.Builder query = new AlertDialog.Builder(this);
        query.setTitle(getString(R.string.Msg_Prompt));
        query.setMessage(getString(R.string.Msg_DoUWantToContinue)).setCancelable(false).setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
            @Override
            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                if (startScratchCard()) {
                    OrderSummaryV2.this.processDoneClick();
                }
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        query.create().show();
    }

    /**
     * Once a scratch card game has started (state 1 or 2), leaving is refused with a message.
     * Otherwise the previous promotion is cancelled and the screen closes with RESULT_CANCELED.
     */
    public final void handleBackNavigation() {
        try {
            if (this.scratchCardState != 0) {
                Toast.makeText(this, getString(R.string.Msg_backAfterScratch), Toast.LENGTH_LONG).show();
                return;
            }
            PromotionEngine ObjPromotionEngine = new PromotionEngine(this);
            ObjPromotionEngine.cancelPreviousPromotion();
            FileLogger.writeLog("setBackView: Finish - Cancelled", getClass().getSimpleName(), 4, "NAV");
            setResult(RESULT_CANCELED);
            finish();
            AppUtils.saveHistoryToFile(this);
        } catch (Exception ex) {
            FileLogger.logException("setBackView", ex, this.getClass().getSimpleName());
        }
    }
    public int dialogType=0;
	public boolean draftDocsProcessed = false;

	/**
	 * Asks whether to print, email or do either, then builds the order document (actionId 8) or
	 * the price list (actionId 9) and passes the file path to shareDocument. The path is kept in
	 * the promoCode field between those steps.
	 */
	public final void showDraftDocumentCustomerDialog(final int actionId) {
		try{
			// Allocate promotions of type 5 and 6 to the full item list once
			if (LocationConfig.getPromotionAllocationMode() == 0 && !draftDocsProcessed) {
				for (OrderTransaction.PromoLine pl : OrderTransaction.promoLines) {
					if (pl.getPromotionTypeCode() == 6 || pl.getPromotionTypeCode() == 5) {
						OrderTransaction.allocatePromotionAmount(orderItems, pl, 2);
					}
				}

				draftDocsProcessed = true;
			}
			String msg_s = "", yes = "", no = "";

			// Document mode 1 means print, 2 means email, and any other value offers both, with
			// the buttons labelled Print and Email (dialogType 3).
			if(LocationConfig.getDocumentMode() == 1) {

				msg_s = getString(R.string.Msg_DoyouwantPrint);
				yes = getString(R.string.Msg_Yes);
				no = getString(R.string.Msg_No);
				dialogType = 1;

			} else if(LocationConfig.getDocumentMode() == 2) {

				msg_s = getString(R.string.Msg_DoyouwantEmail);
				yes = getString(R.string.Msg_Yes);
				no = getString(R.string.Msg_No);
				dialogType = 2;

			} else {

				msg_s = getString(R.string.Msg_DoyouwantPrintEmail);
				yes = getString(R.string.TitleText_Print);
				no = getString(R.string.LblText_email);
				dialogType = 3;
			}

			// A copy of filterableItems, so zero-quantity lines added to it leave filterableItems
			// unchanged.
			ArrayList<OrderModels.OrderLine2> order = new ArrayList<OrderModels.OrderLine2>(filterableItems);

			AlertDialog.Builder myalert = new AlertDialog.Builder(this);
			myalert.setTitle(getString(R.string.Msg_Prompt));

			myalert.setMessage(msg_s)
					.setCancelable(true)
					.setPositiveButton(yes, new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(DialogInterface dialog, int id) {
							if(callbackMode){
								if(actionId == 8){
									if (RouteConfig.getParamInt349() == 1) {
										if(!(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DOCUMENT_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.WRITER_FORMAT))){
											Toast.makeText(OrderSummaryV2.this, getString(R.string.Msg_EmailNotAvailable), Toast.LENGTH_SHORT).show();
										}else{
											// Zero-quantity mode 1 adds order lines whose
											// reference is not among the shown item codes. It
											// skips status -1 and keeps only lines with a positive
											// order quantity or status 0 or 3. setQty(0) changes
											// the shared order line itself.
											if (LocationConfig.getZeroQtyMode() == 1) {
												for (int index = 0; index < orderItems.size(); index++)
												{
													OrderModels.OrderLine2 ol = orderItems.get(index);
													if (ol.getStatusCode() != -1)
													{
														if (!containsItemCode(ol.getReference()))
														{
															if (ol.getOrderQty() > 0 || ol.getStatusCode() == 0 || ol.getStatusCode() == 3)
															{
																ol.setQty(0);
																ol.setQtyText("0/0");
																order.add(ol);
															}
														}
													}
												}
											}

											// On API 19 and up the format decides between the PDF
											// printer, the document and the writer; older versions
											// use the plain pre-order printer. dialogType 3
											// becomes 1 so that the Print button shares by
											// printing.
											if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
												if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT)){
													PreOrderPdfPrinter pp = new PreOrderPdfPrinter();
													OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pp.createPdf(OrderSummaryV2.this, order));
													if(dialogType==3)   dialogType = 1;
												}else if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DOCUMENT_FORMAT)){
													PreOrderDocument pr = new PreOrderDocument();
													OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pr.generatePdf(OrderSummaryV2.this, order, OrderSummaryV2.isDirty(OrderSummaryV2.this)));
													if(dialogType==3)   dialogType = 1;
													OrderSummaryV2.setDirty(OrderSummaryV2.this, false);
												}else if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.WRITER_FORMAT)){
													OrderDocumentWriter pr = new OrderDocumentWriter();
													OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pr.createDocument(OrderSummaryV2.this, order, null));
												}
											} else {
												PreOrderPrinter pp = new PreOrderPrinter();
												OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pp.printPreOrder(OrderSummaryV2.this, order));
												if(dialogType==3)   dialogType = 1;
											}
											shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), dialogType, actionId);
										}
									}
								}
								else if(actionId == 9){
									// Pre-order price lists need route parameter 1 and the PDF
									// format; on API 19 and up a CSV is written next to the PDF.
									if (RouteConfig.getParamInt350() == 1) {
										if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT))
										{
											if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
												PriceListPdfWriter pprp = new PriceListPdfWriter();
												OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pprp.printPriceList(OrderSummaryV2.this, filterableItems, OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this)));
												PriceListCsvWriter csv = new PriceListCsvWriter();
												csv.export(OrderSummaryV2.this, filterableItems, OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this));
											} else {
												PriceListPrinter pprp = new PriceListPrinter();
												OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pprp.printPriceList(OrderSummaryV2.this, filterableItems, OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this)));
											}

											if(dialogType == 3)
												dialogType = 1;
											shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), dialogType, actionId);
										}else
											Toast.makeText(OrderSummaryV2.this,getString(R.string.Msg_EmailNotAvailable),Toast.LENGTH_SHORT).show();

									}
								}
							}
							else{
								if(actionId == 8){
									if (RouteConfig.getParamInt351() == 1) {
										// Order documents need route parameter 1 and the report
										// format.
										if(LocationConfig.getBaseCurrencyFormat().contains(AppConstants.REPORT_FORMAT)){
											OrderReport3 or2= new OrderReport3();
											OrderSummaryV2.setPromoCode(OrderSummaryV2.this, or2.buildReport(OrderSummaryV2.this, filterableItems, Flags.defaultLevel));
											if(dialogType==3)   dialogType = 1;
											shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), dialogType, actionId);
										}else{
											Toast.makeText(OrderSummaryV2.this,getString(R.string.Msg_PrintNotAvailable),Toast.LENGTH_SHORT).show();
										}
									}
								}
								else if(actionId == 9){
									RouteConfig.getParamInt352();
								}
							}
						}
					})
					.setNegativeButton(no, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The negative button builds and emails only in the both-options mode;
							// in the other modes it just closes. Here zero-quantity lines are
							// added whatever their quantity or status, apart from status -1.
							if (dialogType == 3 && actionId == 8) {

								if (LocationConfig.getZeroQtyMode() == 1) {
									for (int index = 0; index < orderItems.size(); index++) {
										OrderModels.OrderLine2 ol = orderItems.get(index);
										if (ol.getStatusCode() != -1) {
											if (!containsItemCode(ol.getReference())) {
												ol.setQty(0);
												ol.setQtyText("0/0");
												order.add(ol);
											}
										}
									}
								}


								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT)) {
										PreOrderPdfPrinter pp = new PreOrderPdfPrinter();
										OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pp.createPdf(OrderSummaryV2.this, order));
									} else if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DOCUMENT_FORMAT)) {
										PreOrderDocument pr = new PreOrderDocument();
										OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pr.generatePdf(OrderSummaryV2.this, order, OrderSummaryV2.isDirty(OrderSummaryV2.this)));
										OrderSummaryV2.setDirty(OrderSummaryV2.this, false);
									}
									// Always emails (mode 2), since this button is labelled Email
									// in the both-options mode.
									shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), 2, actionId);
								} else if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DOCUMENT_FORMAT)) {

									PreOrderPrinter pp = new PreOrderPrinter();
									OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pp.printPreOrder(OrderSummaryV2.this, order));
									shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), 2, actionId);
								} else {
									Toast.makeText(OrderSummaryV2.this, getString(R.string.Msg_EmailNotAvailable), Toast.LENGTH_SHORT).show();
								}
							} else if (dialogType == 3 && actionId == 9) {
								if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT)) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										PriceListPdfWriter pprp = new PriceListPdfWriter();
										OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pprp.printPriceList(OrderSummaryV2.this, filterableItems, OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this)));
										PriceListCsvWriter csv = new PriceListCsvWriter();
										csv.export(OrderSummaryV2.this, filterableItems, OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this));
									} else {
										PriceListPrinter pprp = new PriceListPrinter();
										OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pprp.printPriceList(OrderSummaryV2.this, filterableItems, OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this)));
									}

									shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), 2, actionId);
								} else
									Toast.makeText(OrderSummaryV2.this, getString(R.string.Msg_EmailNotAvailable), Toast.LENGTH_SHORT).show();
							}
							dialog.dismiss();
						}
					});

			AlertDialog dialogue = myalert.create();
			dialogue.show();
		}catch(Exception e){
			FileLogger.logException("showDraftDocumentCustomerDialog", e, InvoiceSummaryV2.class.getSimpleName());
		}
	}

	/**
	 * The id is ignored, and every call builds a date picker at the stored delivery date. The
	 * substrings assume dd/MM/yyyy text: the day comes from the first two characters, the month
	 * from the next pair minus one for the 0-based picker, and the year from the seventh character
	 * on. A failure returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		try{
			String orderDate = OrderTransaction.getDeliveryDate();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
			orderDate = AppUtils.getFormattedDateFull(orderDate, sdf, true);
			int year = Integer.valueOf(orderDate.substring(6));
			int month = Integer.valueOf(orderDate.substring(3, 5)) - 1;
			int date = Integer.valueOf(orderDate.substring(0, 2));

			DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener, year, month, date);
			return datePickerDialog;
		} catch (Exception ex){
			FileLogger.logException("onCreateDialog", ex, getClass().getSimpleName());
			return null;
		}

	}



	/**
	 * Request 1 is the scratch card. State 2 keeps the game from launching again and still blocks
	 * going back. RESULT_CANCELED (0) shows a not-found message; RESULT_OK (-1) shows the card
	 * value row for card type 5 and reloads. Request 2 is the premium items screen, reloaded on
	 * RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		try{
			FileLogger.writeLog("OnActivityResult req:" + requestCode + ",res:" + resultCode, getClass().getSimpleName(), 4, "NAV");
			switch (requestCode) {
				case 1:
					scratchCardState = 2;
					if(resultCode == 0) {
						Toast.makeText(this, "Scratch card not found", Toast.LENGTH_LONG).show();
					}else if(resultCode == -1){

						if(ScratchCardGame.currentPrize.getCardType() == 5) {
							findViewById(R.id.linRow8).setVisibility(View.VISIBLE);
							findViewById(R.id.tableRow8).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.txtScratchCardValue)).setText(Html.fromHtml(getString(R.string.LblText_ScratchCardValue) + "<b>" + ScratchCardGame.currentPrize.getCardValue() + "</b>"));
						}
				        loadViewInBackground();
						Toast.makeText(this, "Scratch Card updated successfully", Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					if (resultCode == -1 )
					{
						loadViewInBackground();
					}
					break;
			}
		}catch(Exception e){
			FileLogger.logException("onActivityResult", e, getClass().getSimpleName());
		}

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stops at once when the load guard reports the screen as already open; onDestroy clears
		// that mark.
		if(AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		
		try
		{
			canSubmit = true;
			callbackMode = getIntent().getBooleanExtra("PreOrder", false);
			
			if (callbackMode)
			{
				focusIndex = getIntent().getIntExtra("SELECTED_SET_QTY", -1);
				remarks = getIntent().getStringExtra("SELECTED_SET_QTY_UOM");
			}
				
			FileLogger.writeLog("onCreate", getClass().getSimpleName(), 4, "NAV");
			setContentView(R.layout.order_summary_v2);

			String title = callbackMode ? getString(R.string.TitleText_PreOrder_Taking) : getString(R.string.TitleText_Order_Taking);
			
			setupToolbars(true, true, true, true, true, new int[]{R.id.item_next, 103}, new int[]{102}, title);
			
			// decide which header layout to use
			ViewStub stub = findViewById(R.id.headerStub);

			// These formats use the second header layout; its views must match what initialize and
			// applySalesMode look up for the same formats.
			if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.VN_HEADER_FORMAT_1) ||
					LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DOCUMENT_FORMAT) ||
					LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.VN_HEADER_FORMAT_2) ||
					LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.VN_HEADER_FORMAT_3) ||
					LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.VN_HEADER_FORMAT_4) ||
					LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.VN_HEADER_FORMAT_5) ||
                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.VN_HEADER_FORMAT_6) ||
                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.VN_HEADER_FORMAT_7) ||
                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.VN_HEADER_FORMAT_8)||
                LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.VN_HEADER_FORMAT_9)||
					LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.VN_HEADER_FORMAT_10))
			{
				stub.setLayoutResource(R.layout.order_summary_header_vn_v1);
			}
			else
				stub.setLayoutResource(R.layout.order_summary_header_th_v1);
			
			stub.inflate();
			
			// The default result is RESULT_CANCELED, so leaving without a finish path reports a
			// cancel.
			setResult(RESULT_CANCELED, new Intent());
			// app must be set before initialize, which reads app.selectedIndex.
			app = (XnappPreSalesMain) getApplicationContext();

			initialize();

			// When promotions exceed the order the screen is already closing, so the min-SKU and
			// quota alerts are skipped; the load still runs.
			if (!checkOrderValueLessPromotion()) {
				if(!app.statusMessage.isEmpty())
				AppUtils.showAlertDialog(this, getString(R.string.LblText_MinSKU), app.statusMessage);
				if (!app.territoryCode.isEmpty() || !app.companyName.isEmpty())
					AppUtils.showQuotaAlert(this, app.territoryCode, app.companyName);
			}
			FileLogger.writeLog("OnCreate:End", getClass().getSimpleName(), 4, "NAV");
			loadViewInBackground();
			
		}catch(Exception ex){
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}

	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "OrderSummary - onDestroy");
		super.onDestroy();
}

	/**
	 * Back, on its first press only, collapses the search view if it is open; otherwise it asks
	 * before leaving. With VAT mode on and more than one order, the choices are confirm, which
	 * runs handleDoneClick, or discard. Returns true to consume the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			if (headerToolbar.hasExpandedActionView()) {
				headerToolbar.collapseActionView();
				searchText = "";
			}else{
		        if (LocationConfig.getVatMode() != 0 && OrderTakingV2.orderCount > 1)
				{
					AlertDialog.Builder myalert = new android.app.AlertDialog.Builder(this);
					myalert.setTitle(getString(R.string.Lbl_Prompt));

					myalert.setMessage(getString(R.string.Msg_ConfirmingVatSecondOrder))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.Lbl_ConfirmOrder), new ThrottledDialogClickListener()
							{
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int id)
								{
									handleDoneClick();
								}

							})
							.setNegativeButton(getString(R.string.Lbl_DiscardOrder), new ThrottledDialogClickListener()
							{
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int id)
								{
									// Discard deletes the held order only before any scratch card
									// game; after one, handleBackNavigation also refuses to leave.
									if (scratchCardState == 0) {
										HeldOrderDao.deleteHeldOrder(OrderSummaryV2.this, Flags.defaultLevel);
										OrderTakingV2.orderDiscarded=true;
									}
									dialog.dismiss();
									handleBackNavigation();
								}
							});

					AlertDialog dialogue = myalert.create();
					dialogue.show();

				}
				else
				{
					AlertDialog.Builder myalert = new android.app.AlertDialog.Builder(this);
					myalert.setTitle(getString(R.string.Msg_Prompt));

					myalert.setMessage(getString(R.string.Msg_DoUWantGoBack))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener()
							{
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int id)
								{
									((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
									handleBackNavigation();
									dialog.dismiss();

								}
							})
							.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
									dialog.dismiss();

								}
							});

					AlertDialog dialogue = myalert.create();
					dialogue.show();
				}
			}
			return true;
		}
		return false;
	}

    public OrderTransaction orderCmd;
    public ArrayList<LineItem> lineItems;

    /**
     * Closes the items-left prompt, the only dialog kept in alertDialog.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (this.alertDialog != null)
                this.alertDialog.dismiss();
        } catch (Exception e) {
            FileLogger.logException("onPause", e, this.getClass().getSimpleName());

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Set Language when resume
            AppUtils.setLanguage(this);

        } catch (Exception e) {
            FileLogger.logException("onResume", e, this.getClass().getSimpleName());

        }
    }

    /**
     * Changes only the text of the toggle button between cash and credit; no order state is
     * touched.
     */
    public void toggleTrancTypeClick(View v) {
        try {
            // Toggle transaction type
            Button toggleButton = (Button) findViewById(R.id.btnToggleTrancType);
            if (toggleButton.getText().equals(getString(R.string.LblText_Credit)))
                toggleButton.setText(getString(R.string.LblText_Cash));
            else
                toggleButton.setText(getString(R.string.LblText_Credit));

        } catch (Exception e) {
            FileLogger.logException("toggleTrancTypeClick", e, this.getClass().getSimpleName());

        }
    }

    /**
     * Adapter over summaryItems. getItem and getItemId return placeholders, and getView reads rows
     * straight from the list.
     */
    public class LineItemAdapter extends BaseAdapter {
        public int layout;

        public LineItemAdapter(Context context, int layoutResourceId, ArrayList<LineItem> data) {
            super();
            OrderSummaryV2.setSummaryItems(OrderSummaryV2.this, data);
            layout = layoutResourceId;
        }

        @Override
        public int getCount() {
            return OrderSummaryV2.getSummaryItems(OrderSummaryV2.this).size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ItemViewHolder holder;
            int txtColor = 0;

            try {

                // A new row is inflated only when none is recycled, and its holder is kept in the
                // tag so recycled rows skip the lookups.
                if (row == null) {
                    holder = new ItemViewHolder();

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(layout, null);

                    holder.itemCodeView = (TextView) row.findViewById(R.id.tvItemCode);
                    holder.promoAmountView = (TextView) row.findViewById(R.id.tvPromoAmt);
                    holder.itemDescriptionView = (TextView) row.findViewById(R.id.tvItemDesc);
                    holder.orderQuantityView = (TextView) row.findViewById(R.id.tvOrder);
                    holder.totalLineAmountView = (TextView) row.findViewById(R.id.tvTotalLineAmt);
                    holder.soValueView = (TextView) row.findViewById(R.id.tvSOVal);
                    holder.lineTaxView = (TextView) row.findViewById(R.id.tvLineLevelTax);
                    holder.cstStockView = (TextView) row.findViewById(R.id.tvCstStock);
                    holder.unitPriceView = (TextView) row.findViewById(R.id.tvUnitPrice);
                    holder.thbLabel = (TextView) row.findViewById(R.id.tvTHB);
                    holder.promoIcon = (ImageView) row.findViewById(R.id.imgPromotion);
                    holder.soAchievedIcon = (ImageView) row.findViewById(R.id.imgSOAchieved);
                    holder.unitPriceIcon = (ImageView) row.findViewById(R.id.imgUnitPrice);
                    holder.row3Layout = (LinearLayout) row.findViewById(R.id.lstRow3);
                    holder.freeGoodIcon = (ImageView) row.findViewById(R.id.imgFreegood);
                    holder.thbLayout = (LinearLayout) row.findViewById(R.id.thblayout);
                    holder.lineTaxLayout = (LinearLayout) row.findViewById(R.id.lin_LineLevelTax);
                    ImageView imgLineLevelTax = (ImageView) row.findViewById(R.id.imgLineLevelTax);
                    row.setTag(holder);

                } else {
                    holder = (ItemViewHolder) row.getTag();

                }

                if (holder != null) {
                    LineItem item = (LineItem) OrderSummaryV2.getSummaryItems(OrderSummaryV2.this).get(position);

                    if (LocationConfig.getAltItemCodeFlag() == 1) {
                        holder.itemCodeView.setText(item.getItemCodeAlt());
                    } else
                        holder.itemCodeView.setText(item.getItemCode());

                    holder.itemDescriptionView.setText(item.getItemDescription());
                    holder.orderQuantityView.setText(item.getOrderQuantity());

                    holder.totalLineAmountView.setText(item.getTotalLineAmount());

                    holder.soValueView.setText(item.getSoValue());

                    /* Unit Price quantity*/
                    if (LocationConfig.getNetUnitPriceFlag() == 1) {
                        if (item.getDiscount() > 0) {
                            // unitPriceText is formatted text, and one that does not parse as a
                            // double throws, so the catch returns the row partly filled. Example:
                            // "12.50" with a discount of 1.5 shows 11.0.
                            double newUnitPrice = (Double.parseDouble(item.getUnitPriceText()) - item.getDiscount());
                            holder.unitPriceView.setText(String.valueOf(AppUtils.roundDecimal(newUnitPrice, AppStartup.getSequenceLength())));
                        } else {
                            holder.unitPriceView.setText(item.getUnitPriceText());
                        }
                        holder.unitPriceIcon.setBackgroundResource(R.drawable.lv_icon_unit_price_green); // Change the BG resource.
                    } else {
                        holder.unitPriceView.setText(item.getUnitPriceText());
                        holder.unitPriceIcon.setBackgroundResource(R.drawable.lv_icon_unit_price);
                    }

                    holder.cstStockView.setText(item.getCstStock());
                    // The currency session key serves as the currency label.
                    holder.thbLabel.setText(OrderSummaryV2.getMainApp(OrderSummaryV2.this).sessionKey);

                    // SO Achieved
                    item.getQuantity();
                    int soFlag = getSoqIconState(item);

                    holder.soAchievedIcon.setImageDrawable(null);
                    holder.soAchievedIcon.setVisibility(View.VISIBLE);

                    if (soFlag == 0)
                        holder.soAchievedIcon.setImageDrawable(getResources().getDrawable(R.drawable.star_disabled));
                    else if (soFlag == 1)
                        holder.soAchievedIcon.setImageDrawable(getResources().getDrawable(R.drawable.star));
                    else
                        holder.soAchievedIcon.setVisibility(View.GONE);


                    /*PromoAmount*/
                    if (item.getPromoAmount() <= 0) {
                        holder.promoAmountView.setVisibility(View.INVISIBLE);
                        holder.promoIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.promoAmountView.setVisibility(View.VISIBLE);
                        holder.promoIcon.setVisibility(View.VISIBLE);
                        holder.promoAmountView.setText(AppUtils.formatDouble(
                                AppUtils.roundDecimal((OrderSummaryV2.getMainApp(OrderSummaryV2.this).autoSync
                                        ? item.getPromoAmount() * OrderSummaryV2.getMainApp(OrderSummaryV2.this).scaleFactor
                                        : item.getPromoAmount() / OrderSummaryV2.getMainApp(OrderSummaryV2.this).scaleFactor),
                                        AppStartup.getSequenceLength())));
                    }

                    /*Line Tax*/
                    if (item.getLineTax() == 0) {
                        holder.lineTaxLayout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.lineTaxLayout.setVisibility(View.VISIBLE);
                        holder.lineTaxView.setText(AppUtils.formatDouble(OrderSummaryV2.getMainApp(OrderSummaryV2.this).autoSync
                                ? item.getLineTax() * OrderSummaryV2.getMainApp(OrderSummaryV2.this).scaleFactor
                                : item.getLineTax() / OrderSummaryV2.getMainApp(OrderSummaryV2.this).scaleFactor));

                    }

                    /*Item Type (Select, Free & Premium)*/
                    boolean showPremiumIcon = item.isPremium();
                    // Free and premium rows hide the amount, the promo and the third row, and show
                    // their own icon.
                    if ((item.getItemType() == 1) || showPremiumIcon) {
                        //Free Item
                        holder.row3Layout.setVisibility(View.GONE);
                        holder.thbLayout.setVisibility(View.INVISIBLE);
                        holder.totalLineAmountView.setVisibility(View.INVISIBLE);
                        holder.promoAmountView.setVisibility(View.INVISIBLE);
                        holder.promoIcon.setVisibility(View.INVISIBLE);

                        holder.freeGoodIcon.setVisibility(View.VISIBLE);
                        if (showPremiumIcon)
                            holder.freeGoodIcon.setBackgroundResource(R.drawable.lv_icon_premium);
                        else
                            holder.freeGoodIcon.setBackgroundResource(R.drawable.lv_icon_freegood);
                    } else {
                        //Select Item
                        holder.row3Layout.setVisibility(View.VISIBLE);
                        holder.thbLayout.setVisibility(View.VISIBLE);
                        holder.totalLineAmountView.setVisibility(View.VISIBLE);
                        holder.freeGoodIcon.setVisibility(View.GONE);
                    }

                    // Runs after the item-type block and sets the third row's visibility for every
                    // row, free ones included.
                    if (RouteConfig.getRow3VisibleFlag() == 1) {
                        holder.row3Layout.setVisibility(View.VISIBLE);
                        if (RouteConfig.getCustomerStockVisibleFlag() == 1) {
                            holder.cstStockView.setVisibility(View.VISIBLE);
                        } else {
                            holder.cstStockView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.row3Layout.setVisibility(View.GONE);
                    }

                    // Colour codes are parsed only when they contain a comma, and a result of 0
                    // means black.
                    if (item.getColorCodes() != null && item.getColorCodes().length() > 0 && item.getColorCodes().contains(",")) {
                        txtColor = AppUtils.parseColor(item.getColorCodes().split(","));
                    }
                    if (txtColor != 0) {

                        holder.itemDescriptionView.setTextColor(txtColor);
                    } else {
                        holder.itemDescriptionView.setTextColor(Color.BLACK);
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, this.getClass().getSimpleName());

            }
            return row;
        }

    }

    /**
     * Views of one row, looked up once and kept in the row's tag.
     */
    public class ItemViewHolder {
        public TextView itemCodeView;
        public TextView itemDescriptionView;
        public TextView orderQuantityView;
        public TextView totalLineAmountView;
        public TextView promoAmountView;
        public TextView lineTaxView;
        public TextView soValueView;
        public TextView cstStockView;
        public ImageView promoIcon;
        public ImageView soAchievedIcon;
        public ImageView unitPriceIcon;

        public TextView unitPriceView;
        public TextView thbLabel;
        public LinearLayout row3Layout;
        public ImageView freeGoodIcon;
        public LinearLayout thbLayout;
        public LinearLayout lineTaxLayout;
    }

    /**
     * One display row. Text fields are preformatted and already scaled, while promoAmount and
     * lineTax are unscaled numbers that getView scales. quantity, lineAmount, achievedValue,
     * selected and remark feed the SOQ icon.
     */
    public class LineItem {
        public boolean selected = false;
        public int itemType;
        public String itemCode;
        public String itemDescription;
        public double discount;
        public String itemNumber;
        public String orderQuantity;
        public String totalLineAmount;
        public String unscaledUnitPrice;
        public boolean premium;
        public double promoAmount;
        public double quantity;
        public int sortOrder;
        public String itemCodeAlt;
        public double lineAmount;
        public double lineTax;
        public String unitPriceText;
        public String cstStock;
        public String soValue;
        public String remark;
        public double achievedValue;
        public String colorCodes;

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSelected(boolean isSelected) {
            selected = isSelected;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemDescription(String itemDescription) {
            this.itemDescription = itemDescription;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setItemNumber(String itemNumber) {
            this.itemNumber = itemNumber;
        }

        public void setOrderQuantity(String orderQuantity) {
            this.orderQuantity = orderQuantity;
        }

        public void setTotalLineAmount(String totalLineAmount) {
            this.totalLineAmount = totalLineAmount;
        }

        public void setUnscaledUnitPrice(String unscaledUnitPrice) {
            this.unscaledUnitPrice = unscaledUnitPrice;
        }

        public void setPremium(boolean premium) {
            this.premium = premium;
        }

        public void setPromoAmount(double promoAmount) {
            this.promoAmount = promoAmount;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setItemCodeAlt(String itemCodeAlt) {
            this.itemCodeAlt = itemCodeAlt;
        }

        public void setLineAmount(double lineAmount) {
            this.lineAmount = lineAmount;
        }

        public void setLineTax(double lineTax) {
            this.lineTax = lineTax;
        }

        public void setUnitPriceText(String unitPriceText) {
            this.unitPriceText = unitPriceText;
        }

        public double getAchievedValue() {
            return achievedValue;
        }

        public String getColorCodes() {
            return colorCodes;
        }

        public String getCstStock() {
            return cstStock;
        }

        public String getSoValue() {
            return soValue;
        }

        public String getRemark() {
            return remark;
        }

        public int getItemType() {
            return itemType;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemDescription() {
            return itemDescription;
        }

        public double getDiscount() {
            return discount;
        }

        public String getItemNumber() {
            return itemNumber;
        }

        public String getOrderQuantity() {
            return orderQuantity;
        }

        public String getTotalLineAmount() {
            return totalLineAmount;
        }

        public String getUnscaledUnitPrice() {
            return unscaledUnitPrice;
        }

        public double getPromoAmount() {
            return promoAmount;
        }

        public double getQuantity() {
            return quantity;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public String getItemCodeAlt() {
            return itemCodeAlt;
        }

        public double getLineAmount() {
            return lineAmount;
        }

        public double getLineTax() {
            return lineTax;
        }

        public String getUnitPriceText() {
            return unitPriceText;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isPremium() {
            return premium;
        }

        public void setAchievedValue(double achievedValue) {
            this.achievedValue = achievedValue;
        }

        public void setColorCodes(String colorCodes) {
            this.colorCodes = colorCodes;
        }


        public void setCstStock(String cstStock) {
            this.cstStock = cstStock;
        }

        public void setSoValue(String soValue) {
            this.soValue = soValue;
        }
    }

    /**
     * Type "OrderComments" edits the order comment with a 100-character counter and no Done
     * button. Any other type edits the order reference as variance remarks and keeps the Done
     * button.
     */
    public class CommentDialog extends Dialog {
        public String commentType;

        public CommentDialog(Context context, String commentType) {
            super(context);
            this.commentType = commentType;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (this.commentType.equalsIgnoreCase("OrderComments"))
                setTitle(getResources().getString(R.string.TitleText_Order_Note));
            else
                setTitle(getResources().getString(R.string.Msg_Title_VarianceRemarks));

            setContentView(R.layout.order_comment_popup);
            try {
                final EditTextBackEvent commentText = (EditTextBackEvent) findViewById(R.id.etCommentText);

                commentText.requestFocus();

                // Tap the field after a short delay
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentText.dispatchTouchEvent(android.view.MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                        commentText.dispatchTouchEvent(android.view.MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    }
                }, 500);

                // The back key on the soft keyboard closes the dialog; typed text has already been
                // stored by the watcher.
                commentText.setOnEditTextImeBackListener(new EditTextBackEvent.ImeBackListener() {
                    @Override
                    public void onImeBack(EditTextBackEvent editText, String text) {
                        dismiss();
                    }
                });

                if (this.commentType.equalsIgnoreCase("OrderComments")) {
                    findViewById(R.id.btnDone).setVisibility(View.GONE);
                    commentText.setText(OrderTransaction.getOrderComment());

                    findViewById(R.id.tvRemainChr).setVisibility(View.VISIBLE);
                    TextView remainingChar = (TextView) findViewById(R.id.tvRemainChr);
                    // The counter shows the characters remaining, so a 30-character comment shows
                    // 70/100.
                    remainingChar.setText(String.valueOf(100 - OrderTransaction.getOrderComment().length()) + "/100");
                }

                commentText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (commentType.equalsIgnoreCase("OrderComments")) {
                            TextView remainingChar = (TextView) findViewById(R.id.tvRemainChr);
                            remainingChar.setText(String.valueOf(100 - s.length()) + "/100");

                            // Each change is written straight to the transaction, and there is no
                            // separate save.
                            OrderTransaction.setOrderComment(s.toString());
                        } else {
                            OrderTransaction.setOrderReference(s.toString());
                        }
                    }
                });

                findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Empty remarks show a message and keep the dialog open. Otherwise the
                            // keyboard is hidden, the dialog is closed and the continue prompt is
                            // shown.
                            if (commentText.getText().toString().length() > 0) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                if (imm != null)
                                    imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);

                                dismiss();
                                showContinueConfirmation();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Msg_VarianceRemarks_Mandatory), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            FileLogger.logException("onClick Done: ", e, OrderSummary.class.getSimpleName());
                        }
                    }

                });


            } catch (Exception e) {
                FileLogger.logException("Dialog onCreate: ", e, CommentDialog.class.getSimpleName());

            }

        }

    }

    /**
     * Starts the scratch card game only when the customer is eligible for a scratch card (checked
     * when the totals load) and the game is not in state 2. Returns false when the game was
     * launched, and true otherwise, including when launching threw.
     */
    public final boolean startScratchCard() {
        try {
            // loyaltyPointsTotal comes from the last applySalesMode, and state 2 means a game has
            // already returned.
            if (loyaltyPointsTotal > 0 && scratchCardState != 2) {
                scratchCardState = 1; // Playing Now

                Intent intent = new Intent(this, ScratchCardGame.class);
                // Add intent extras
                intent.putExtra("Intent_TransactionType", Flags.defaultLevel);
                // Request code 1 comes back to onActivityResult, which sets state 2 and reloads.
                CommonMethodsV2.launchPendingIntent(this, intent, 1);
                return false;
            }
        } catch (Exception e) {
            FileLogger.logException("startScratchCard", e, this.getClass().getSimpleName());

        }
        return true;
    }

    /**
     * The search is split on single spaces, and each word must appear, ignoring case, in the
     * description, the secondary description or the item code (the alternate code when that flag
     * is 1). "cola 500" needs both words. An empty word from a double space matches every line. A
     * null field throws, and the result is then whether an earlier word matched.
     */
    public final boolean wildCardFilter(OrderModels.OrderLine2 line) {
        boolean show = false;
        String[] split;

        try {
            if (String.valueOf(searchText).contains(" ")) {
                split = String.valueOf(searchText).split(" ");
            } else {
                split = new String[]{String.valueOf(searchText)};
            }

            // Every word has to match the code, the description or the secondary description
            for (String item : split) {
                boolean codeMatch = (LocationConfig.getAltItemCodeFlag() == 1 ? line.getItemCodeAlt().toUpperCase().contains(item.toUpperCase()) : line.getItemCode().toUpperCase().contains(item.toUpperCase()));

                if (!line.getDescription().toUpperCase().contains(item.toUpperCase())
                        && !line.getSecondaryDescription().toUpperCase().contains(item.toUpperCase())
                        && !codeMatch) {
                    return false;
                }
                show = true;
            } // End for

        } catch (Exception ex) {
            FileLogger.logException("wildCardFilter", ex, this.getClass().getSimpleName());

        }

        return show;
    }
}
