package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.PromotionEngine;
import model.CustomNorms;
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

public class OrderSummaryV2 extends XnappBaseActivity {

    // Orders line items by descending sort order
    public class SortOrderComparator implements Comparator<LineItem> {
        /**
         * A higher sort order goes first: returning 1 when first is lower places first after
         * second.
         */
        @Override
        public int compare(LineItem first, LineItem second) {
            if (first.getSortOrder() < second.getSortOrder()) {
                return 1;
            }
            return -1;
        }
    }

    public NormsRepository presenter;
    public AlertDialog alertDialog;
    public ProgressDialog loadingDialog;
    public EditText dateInput;
    public ListView orderList;
    public TextView headerLabel;
    public XnappPreSalesMain application;
    public ItemCatalog itemCatalog;
    public String dateText;
    public EditText remarkInput;
    public TextView summaryView;
    public ArrayList<OrderModels.OrderItem> orderItems;
    public TextView amountLabel;
    public ArrayList<OrderModels.OrderItem> filteredItems;
    public TextView netView;
    public ArrayList<LineItem> summaryItems;
    public TextView discountLabel;
    public String promoCode;
    public TextView totalLabel;
    public TextView taxLabel;
    public ArrayList<String> paymentTypes;
    public TextView balanceLabel;
    public TextView customerBalanceView;
    public ArrayList<LineItem> orderLines = new ArrayList<>();
    public CharSequence searchText = "";
    public double grossAmount = 0;
    public double discountAmount = 0;
    public double vatAmount = 0;
    public int itemCount = 0;
    public int selectedIndex = 0;
    public Handler uiHandler = new Handler();
    public double totalAmount = 0;
    public double itemsValue = 0;
    public int rowIndex = 0;
    public double subtotal = 0;
    public double orderTotal = 0;
    public int counter = 0;
    public int sequenceNumber = 0;
    public ArrayList<OrderModels.OrderItem> sourceItems = new ArrayList<>();
    public ArrayList<OrderModels.OrderItem> pendingItems = new ArrayList<>();
    public int lastPosition = -1;
    public double netAmount = 0;
    public double bonusTotal = 0;
    public int stepNumber = 1;
    public double verifiedPrice = 0;
    public int draftCount = 0;
    public boolean canSubmit = true;
    public boolean callbackMode = false;
    public int selectedRow = -1;
    public String poLabel = "";
    public int roundedTotal = 0;
    public String orderNumber = "";
    public int detailCount = 0;
    public boolean confirmed = false;
    public int focusIndex = -1;
    public String remarks = "";
    public boolean isDirty = false;

    /**
     * Delivery date picker. A date before today is replaced by today's date, and the user is told
     * past dates are not allowed.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            try {
                String strmonth = "", strday = "";
                // DatePicker months are zero-based, so month is shifted by one and padded to two
                // digits. For example, month 8 becomes "09" and month 11 becomes "12".
                if (month < 9) strmonth = "0" + (month + 1);
                else strmonth = String.valueOf(month + 1);
                // Days are padded the same way, so day 5 becomes "05". Both dates must be built in
                // yyyy-MM-dd for the parse below.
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
                // Both sides are parsed from date-only strings, so the time of day is dropped and
                // only calendar days are compared. Picking today compares equal and is accepted.
                if (sdf1.parse(this_date).compareTo(sdf1.parse(sel_date)) > 0) {
                    // A past selection is not kept. The stored delivery date and the field both
                    // fall back to today before the alert is shown.
                    OrderTransaction.setDeliveryDate(this_date);
                    dateInput.setText(AppUtils.getFormattedDateFull(this_date, AppStartup.getDateFormat(), false));
                    AlertDialog.Builder sb = new AlertDialog.Builder(OrderSummaryV2.this);
                    sb.setMessage(R.string.Msg_Past_Date_Not_Allowed).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });
                    sb.show();
                    // stepNumber counts past-date rejections on top of its starting value of 1.
                    stepNumber = stepNumber + 1;
                } else {
                    OrderTransaction.setDeliveryDate(sel_date);
                    dateInput.setText(AppUtils.getFormattedDateFull(sel_date, AppStartup.getDateFormat(), false));
                }


            } catch (Exception e) {
                // If parsing fails, neither the delivery date nor the field is changed.
                FileLogger.logException("mDateSetListener", e, getClass().getSimpleName());
            }
        }
    };

    /**
     * These static accessors let other classes read, set and adjust this screen's fields and call
     * its methods on a given instance. Each setter and adder returns the new value.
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
     * Returns the value from before the increment, like the other getAndIncrement helpers.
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
        return obj.hasItemWithCode(val);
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
        return obj.application;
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

    public static EditText getRemarkInput(OrderSummaryV2 obj) {
        return obj.remarkInput;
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

    public static void callBindOrderItems(OrderSummaryV2 obj, ArrayList val) {
        obj.bindOrderItems(val);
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

    public static double callGetDefaultUomUnitPrice(OrderSummaryV2 obj, OrderModels.OrderItem orderItem) {
        return obj.getDefaultUomUnitPrice(orderItem);
    }

    public static int getAndIncrementCounter(OrderSummaryV2 obj) {
        return obj.counter++;
    }

    /**
     * roundedTotal is an int, so the compound assignment casts the sum back to int and drops the
     * fraction. For example, 10 plus 2.7 stores 12.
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

    public static void callSetLoading(OrderSummaryV2 obj, boolean val) {
        obj.setLoading(val);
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

    @Override
    public void onSearchQueryChanged(String query) {
        FileLogger.writeLog("OnSearch:" + query, getClass().getSimpleName(), 4, "NAV");
        searchText = query;
        applyFilter();
        AppUtils.saveHistory(this, query);
    }

    /**
     * Finishing the order runs at most one path, in this order: bank-credit loading, then the
     * minimum quantity and value check, then the volume check, then the confirmation prompt, and
     * otherwise the continue confirmation.
     */
    public void handleDoneClick(){

        // When bank credit is enabled and the reference limit is 1, only the loading state is set,
        // and none of the checks below run here.
        if (CreditMode.getBankCreditEnabled() != 0 &&
                LocationConfig.getReferenceLimit() == 1) {
            setLoading(true);
        } else {
            // If the minimum quantity and value are not met, this method does nothing further.
            if (isMinQuantityAndValueSatisfied()) {

                // Volume check mode 1 takes precedence over the confirmation prompt setting.
                if (LocationConfig.getVolumeCheckMode() == 1) {
                    checkVolumeCapacity(CustomerSession.getCustomerId());
                } else if ((LocationConfig.getConfirmOrderPrompt() != 0)) {
                    String confirmMsg = "";
                    // The prompt text depends on the order sequence. The first order with VAT and
                    // any later order get VAT-specific messages. A first order without VAT gets
                    // the generic question.
                    if (OrderTaking.orderSequence == 1 && OrderTaking.vatApplicable == true) {
                        confirmMsg = getString(R.string.Msg_ConfirmingVatFirstOrder);
                    } else if (OrderTaking.orderSequence > 1) {
                        confirmMsg = getResources().getString(R.string.Msg_ConfirmingVatNextOrder);
                    } else {
                        confirmMsg = getResources().getString(R.string.Msg_DoUWantToContinue);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.Msg_Prompt));
                    builder.setMessage(confirmMsg).setCancelable(false)
                            .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                                public void onThrottledDialogClick(DialogInterface dialog, int id) {

                                    // Confirming runs the scratch card step first, and the order
                                    // is processed only when it returns true. The dialog is
                                    // dismissed either way.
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
     * Returns true when any order line has a negative value or the balance due is negative. In
     * that case a dialog lists the promotions, and its button clears them and closes this screen
     * with RESULT_CANCELED.
     */
    public final boolean checkOrderValueLessPromotion() {
        boolean result = false;
        boolean blnCheckForPromo = false;
        try {
            // The scan stops at the first negative line value.
            for(OrderModels.OrderItem orderItem : OrderTaking.orderItems){
                if(orderItem.getItemValue() < 0){
                    blnCheckForPromo = true;
                    break;
                }
            }

            if (blnCheckForPromo || (OrderTransaction.getBalanceDueAmount() < 0)) {
                String strMsg = getString(R.string.Msg_OrderValueLessPromotion)+"\n";
                for (OrderTransaction.PromoLine promoRow : OrderTransaction.promoLines) {
                    // Promotions with type codes 4 and 7 are left out of the list.
                    if (promoRow.getPromotionTypeCode() != 4 && promoRow.getPromotionTypeCode() != 7) {
                        // For type codes 1 to 3 the listed amount is the per-unit amount times the
                        // quantity. For example, 2.5 × 4 shows 10. Other types show the amount
                        // alone.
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
                // The result is true as soon as the message is built, before the dialog is shown.
                result = true;

                AlertDialog.Builder dlgMsg = new AlertDialog.Builder(OrderSummaryV2.this);
                dlgMsg.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Order)).setMessage(strMsg)
                        .setCancelable(false)
                        .setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                                    public void onThrottledDialogClick(final DialogInterface dialog, int which) {
                                        FileLogger.writeLog("Order value lesser than Promotion Amount - Ok clicked Finish-Cancelled", getClass().getSimpleName(), 3, "NAV");
                                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                        // Promotions are cleared before the result is set and the
                                        // screen finishes, so nothing applied stays on the order.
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

    @Override
    public void onSwipeLeft() {
        // A left swipe goes straight to the scratch card step and processing. It skips the
        // confirmation prompt and the minimum quantity and value check used by handleDoneClick.
        if(startScratchCard()){
            processDoneClick();
        }
    }

    /**
     * Lays out the norms in rows of two cells with 2px dividers. An empty list hides the container
     * instead.
     */
    public final void customNormsViews(ArrayList<CustomNorms.Norm> norms) {
        try {
            if (norms.size() > 0) {
                LinearLayout llCustom = (LinearLayout) findViewById(R.id.llCustom);
                // Existing rows are removed first, so calling this again rebuilds the rows rather
                // than adding duplicates.
                llCustom.removeAllViews();
                // Two norms per row
                int rowCount = norms.size() / 2 + norms.size() % 2;
                // With 5 norms there are 3 rows, starting at indexes 0, 2 and 4. The last row has
                // only a left cell filled.
                int index = 0;
                for (int row = 1; row <= rowCount; row++) {
                    LinearLayout rowLayout = new LinearLayout(this);
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
                    rowLayout.setWeightSum(2.0f);
                    LinearLayout leftCell = createNormCell();
                    LinearLayout verticalDivider = new LinearLayout(this);
                    verticalDivider.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
                    verticalDivider.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    LinearLayout horizontalDivider = new LinearLayout(this);
                    horizontalDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2, 0.0f));
                    horizontalDivider.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    LinearLayout rightCell = createNormCell();
                    // Each row starts two norms after the previous one.
                    if (row == 1) {
                        index = 0;
                    } else {
                        index += 2;
                    }
                    for (int column = 1; column <= 2; column++) {
                        if (column == 1) {
                            addNormView(norms, index, new TextView(this, null, R.style.linInfo_text), leftCell);
                        } else {
                            int nextIndex = index + 1;
                            // On the last row of an odd-sized list there is no second norm, so the
                            // right cell is left empty but still added to keep the row's layout.
                            if (norms.size() <= nextIndex) {
                                break;
                            }
                            addNormView(norms, nextIndex, new TextView(this, null, R.style.linInfo_text), rightCell);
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
            // A null list also ends here, because the size check throws before anything is drawn.
            FileLogger.logException("customNormsViews", e, OrderSummary.class.getSimpleName());
        }
    }

    @Override
    public void onToggleStatusbar() {
        try {
            LinearLayout linOrderHeader = (LinearLayout) findViewById(R.id.linOrderHeader);
            // isShown is also false when an ancestor is hidden. In that case this sets the header
            // to VISIBLE even though it may still not appear.
            if (linOrderHeader.isShown()) {
                linOrderHeader.setVisibility(View.GONE);
            } else {
                linOrderHeader.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FileLogger.logException("onToggleStatusbar", e, getClass().getSimpleName());
        }
    }
}
