package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.PromotionEngine;
import app.data.RouteConfig;
import app.model.ItemCatalog;
import app.model.OrderModels;
import app.printing.PrintAdapter;
import app.ui.ThrottledDialogClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public class OrderSummaryV2 extends XnappBaseActivity {

    public EditText dateInput;
    public ArrayList<LineItem> orderLines = new ArrayList<>();
    public NormsRepository presenter;
    public TextView dateView;
    public TextView netView;
    public TextView discountLabel;
    public TextView discountView;
    public TextView amountLabel;
    public ArrayList<OrderModels.OrderLine2> orderItems;
    public int scratchCardState = 0;
    public Handler uiHandler = new Handler();
    public ProgressDialog loadingDialog;
    public ArrayList<String> paymentTypes;
    public TextView customerBalanceView;
    public double bonusTotal = 0.0;
    public double orderTotal = 0.0;
    public int draftCount = 0;
    public TextView fourthLabelView;

    /**
     * A value of -1 means no sales mode has been chosen yet.
     */
    public int selectedRow = -1;
    public int itemCount = 0;
    public String selectedCode;
    public int lineCount = 0;

    public void shareDocument(String reportFilePath, int sharingModes, int forType) {
        String reportEmailId = "";
        try {

            // Mode 1 prints and mode 2 emails. Any other mode does nothing.
            if (sharingModes == 1) {

                // Printing happens only when the base currency format contains the print format.
                if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.PRINT_CURRENCY_FORMAT)) {
                    PrintAdapter printAdapter = new PrintAdapter(this);
                    printAdapter.printReport(reportFilePath, "", "", "");
                }

            } else if (sharingModes == 2) //Email Button Functionality
            {

                AppUtils.appFlag = false;
                if (LocationConfig.getReportEmailSetting() != null) {
                    // The recipient depends on this setting. "0" or blank uses the app's report
                    // address, and "1" uses the customer's email. Any other value is used as the
                    // address only if it is a valid email; otherwise the recipient stays empty.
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

                // Type 8 sends the pre-order document as report type 6. Any other type sends the
                // price list as report type 9.
                if (forType == 8) {
                    int reportType = 6;
                    String mailSubject = getString(R.string.LblText_PreOrderDocument);
                    String[] strArray = null;
                    // From API 19 the attachments are PDF, with a CSV added for the price list.
                    // Below API 19 a text file is sent instead.
                    if (android.os.Build.VERSION.SDK_INT >= 19) {

                        if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.CURRENCY_FORMAT_2)) {
                            // Only this currency format appends the route code to the attachment
                            // name.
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

    public final void showSalesModeDialog(boolean isButtonClicked) {

        CharSequence[] list = paymentTypes.toArray(new String[paymentTypes.size()]);
        AlertDialog.Builder dlb = new AlertDialog.Builder(this);
        dlb.setTitle(getString(R.string.TitleText_SalesMode));
        dlb.setCancelable(false);
        // The list starts on selectedRow, so -1 shows nothing checked.
        dlb.setSingleChoiceItems(list, this.selectedRow, new ThrottledDialogClickListener() {
            @Override
            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                // Picks are recorded only when the selection flag is 1. The first pick just
                // records the row. A change to a different row reloads the data, unless the
                // customer's sales mode is 0 or bank credit is 2.
                if (LocationConfig.getSalesModeSelectionFlag() == 1) {
                    if (OrderSummaryV2.getSelectedRow(OrderSummaryV2.this) != -1) {
                        if (CustomerSession.getSalesMode() != 0 && OrderSummaryV2.getSelectedRow(OrderSummaryV2.this) != which) {
                            OrderSummaryV2.setSelectedRow(OrderSummaryV2.this, which);
                            if (CreditMode.getBankCreditEnabled() != 2) {
                                OrderSummaryV2.callReloadData(OrderSummaryV2.this);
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
                // With no row chosen, OK warns the user and sets the read-only state to true, but
                // only when the dialog was opened by the button.
                if (OrderSummaryV2.getSelectedRow(OrderSummaryV2.this) != -1) {
                    dialog.dismiss();
                    // The order continues only when opened by the button and the minimums are met.
                    // With the draft check on, the draft count is updated; otherwise the summary
                    // is refreshed.
                    if (isButtonClicked && OrderSummaryV2.this.isMinQuantityAndValueSatisfied()) {
                        if (LocationConfig.getDraftCheckFlag() == 1) {
                            OrderSummaryV2.updateDraftCount(OrderSummaryV2.this, CustomerSession.getCustomerId());
                        } else {
                            OrderSummaryV2.refreshSummary(OrderSummaryV2.this);
                        }
                    }
                } else {
                    dialog.dismiss();
                    if (isButtonClicked) {
                        Toast.makeText(OrderSummaryV2.this, "Please select Salesmode", Toast.LENGTH_LONG).show();
                        OrderSummaryV2.applyReadOnly(OrderSummaryV2.this, true);
                    }
                }
            }
        });
        AlertDialog alert = dlb.create();
        alert.show();
    }

    public final void loadTransactionDetails() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        // Today's date is formatted as two-digit day, month and year before the
                        // delivery date is looked up.
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yy");
                        String dt = simpledateformat.format(calendar.getTime());
                        String str = new DbCommon().getDeliveryDate(OrderSummaryV2.this, dt, CustomerSession.getCustomerId());
                        OrderSummaryV2.getDateInput(OrderSummaryV2.this).setText(str);

                        // For these currency formats, the remark field also shows the delivery
                        // date.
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

                            OrderSummaryV2.getRemarkInput(OrderSummaryV2.this).setText(str);
                        }
                        // When this route parameter is 1, the date field opens a picker dialog.
                        // Otherwise the date field is locked, along with the remark field for the
                        // listed formats.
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

    public final void loadViewInBackground() {
        try {
            // Both totals are reset here because bindCategoryRow adds to them with +=. Without the
            // reset, each reload would stack onto the previous sums.
            orderTotal = 0.0;
            draftCount = 0;
            // This dialog is indeterminate and cannot be cancelled. Only the posted runnable below
            // dismisses it.
            loadingDialog = ProgressDialog.show(OrderSummaryV2.this, "", getString(R.string.Msg_Loading), true, false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // These steps run in this order on a background thread. The promotion lines
                    // are fetched only after the summary has been recalculated.
                    OrderSummaryV2.callEnableSave(OrderSummaryV2.this);
                    OrderSummaryV2.callRefreshSummary(OrderSummaryV2.this);
                    OrderSummaryV2.callRecalculate(OrderSummaryV2.this);
                    OrderSummaryV2.updateOrderLines(OrderSummaryV2.this, OrderSummaryV2.getPromotionLines(OrderSummaryV2.this));

                    try {
                        // The dialog belongs to the UI thread, so its dismissal is posted through
                        // uiHandler rather than done on the worker thread.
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

    public final void bindCategoryRow(final ArrayList<ItemCatalog.CatalogEntry> dataSet, int index, TextView itemView, LinearLayout row) {

        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        itemView.setLayoutParams(lparam);
        itemView.setPadding(2, 0, 0, 0);
        itemView.setTextColor(Color.BLACK);
        final String normDesc = dataSet.get(index).getDescription();
        int soq = dataSet.get(index).getSoq();
        int normDef = dataSet.get(index).getNormId();
        final String code = dataSet.get(index).getNormCode();
        // The target is rounded to whole units. An empty result is treated as "0" so that
        // Double.valueOf gets a number.
        String bill = AppUtils.roundDecimalUp(dataSet.get(index).getTarget(), 0);
        if (bill.length() <= 0) {
            bill = "0";
        }
        double normAchievment = Double.valueOf(bill);
        int achievedQty = 0;
        // A norm with id 0 and code ASSORTMENT counts achievements across every assortment id. A
        // group norm (flag 1) counts across its group's item ids. Any other norm counts only its
        // own id.
        if (normDef == 0 && dataSet.get(index).getNormCode().equalsIgnoreCase("ASSORTMENT")) {
            for (int val : this.presenter.getAssortmentIds()) {
                achievedQty = achievedQty + TransactionBase.countAchievements(this, this.orderItems, val);
            }
        } else if (dataSet.get(index).getGroupFlag() == 1) {
            for (int val : this.presenter.getGroupItemIds(dataSet.get(index).getGroupId())) {
                achievedQty = achievedQty + TransactionBase.countAchievements(this, this.orderItems, val);
            }
        } else {
            achievedQty = TransactionBase.countAchievements(this, this.orderItems, normDef);
        }
        // The achieved quantity adds the SOQ to what was counted in the current order items.
        achievedQty = soq + achievedQty;
        // These are running totals across every row bound since the last reset in
        // loadViewInBackground.
        orderTotal += normAchievment;
        this.draftCount += achievedQty;

        itemView.setText(Html.fromHtml(normDesc + "<b>" + achievedQty + "(" + AppUtils.roundDecimalUp(normAchievment, 0) + ")</b>"));
        // A row whose achieved quantity reaches the target is green and not clickable. A row below
        // target is red, underlined and clickable.
        if (achievedQty >= normAchievment) {
            itemView.setTextColor(Color.GREEN);
        } else if (((double) achievedQty) < normAchievment) {
            itemView.setTextColor(Color.RED);

            itemView.setText(Html.fromHtml(normDesc + "<u><b>" + achievedQty + "(" + AppUtils.roundDecimalUp(normAchievment, 0) + ")</u></b>"));

            final int normId = normDef;
            View.OnClickListener linClick1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an unmet norm cancels the current promotion and then finishes with
                    // result code 2. The result carries the norm id and code so the caller can
                    // open that norm.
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

    public final LinearLayout createSubHeaderLayout() {
        LinearLayout linSubHeader = new LinearLayout(this, null, R.style.linSubHeader);
        linSubHeader.setGravity(Gravity.CENTER_VERTICAL);
        // A width of 0 with weight 1 makes the header share the parent's width. The weight sum of
        // 1 lets its children take fractions of it.
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        linSubHeader.setLayoutParams(lparam);
        linSubHeader.setPadding(0, 1, 0, 1);
        linSubHeader.setWeightSum(1.0f);
        // The minimum height is 68 pixels, not density-independent units.
        linSubHeader.setMinimumHeight(68);
        return linSubHeader;
    }

    /**
     * Returns 1 for achieved and 0 for not achieved. It returns -1 when soqMode is not 0 and the
     * line is not selected, or when an exception is caught after that point.
     */
    public int getSoqIconState(LineItem line) {
        int soqIconIdentifier = -1;
        try {
            if (AppSettings.soqMode == 0) {
                // In soqMode 0 the icon is 1 only when the original price is positive and the line
                // amount is in (0, original price]. For example, price 10 and amount 8 give 1, and
                // price 10 and amount 12 give 0.
                if (!(line.getOriginalPrice() > 0.0d)) {
                    return 0;
                }
                if (LocationConfig.getSoqAchievementMode() == 0) {
                    if (!(line.getLineAmount() > 0.0d) || !(line.getOriginalPrice() >= line.getLineAmount())) {
                        return 0;
                    }
                } else if ((!(line.getLineAmount() > 0.0d) || !(line.getOriginalPrice() >= line.getLineAmount())) && (!(line.getAchievedValue() > 0.0d) || !(line.getAchievedValue() - line.getOriginalPrice() <= 0.0d))) {
                    return 0;
                }
                return 1;
            } else if (!line.isSelected()) {
                return soqIconIdentifier;
            } else {
                // Sums the original price of every line, this one included, whose remark equals
                // this line's remark. Lines with a null remark never match. For example, lines
                // with remark "A" priced 4 and 6 give 10, so a line priced 4 with an amount of 8
                // still gets icon 1.
                double achievedValue = 0.0d;
                // Total of all lines that share this line's remark
                for (LineItem lineCheck : this.orderLines) {
                    if (lineCheck.getRemark() != null && line.getRemark() != null && lineCheck.getRemark().equals(line.getRemark())) {
                        achievedValue += lineCheck.getOriginalPrice();
                    }
                }
                if (LocationConfig.getSoqAchievementMode() == 0) {
                    if (line.getOriginalPrice() >= line.getLineAmount() || achievedValue >= line.getLineAmount()) {
                        soqIconIdentifier = 1;
                    } else {
                        soqIconIdentifier = 0;
                    }
                } else if (line.getOriginalPrice() >= line.getLineAmount() || achievedValue >= line.getLineAmount() || (line.getAchievedValue() - line.getOriginalPrice() <= 0.0d)) {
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

    public final void checkVolumeCapacity(int orderType) {
        try {
            FileLogger.writeLog("setVolumeCalculation:" + orderType, getClass().getSimpleName(), 3, "NAV");

            // The capacity check runs only for ownership status "C". Every other status goes
            // straight to the continue prompt.
            if (CreditMode.getAssetOwnershipStatus().equalsIgnoreCase("C")) {
                double headerDiscount = OrderTransaction.getHeaderDiscountAmount() - this.bonusTotal;
                String volume = DbCommon.getTotalVolume(CustomerSession.getCustomerId(), this);
                double volumeCapacity = 0;
                if (volume != null) {
                    volumeCapacity = AppUtils.convertStringToDouble(volume);
                }
                // The tolerance is a percentage of the customer's total volume. For example,
                // discount minus bonus of -50, a volume of 200 and a tolerance of 10 give -50 + 20
                // = -30, which is an overbooking of 30. A null volume means a capacity of 0, so no
                // tolerance is added.
                double volumeRemaining = headerDiscount + ((((double) LocationConfig.getVolumeTolerancePercent()) * volumeCapacity) / 100);
                if (volumeRemaining < 0) {
                    volumeRemaining = Math.abs(volumeRemaining);
                    // The overbooked amount is stored as a positive value before the prompt is
                    // shown.
                    OrderTransaction.setNetOffTaxAmount(volumeRemaining);
                    FileLogger.writeLog("Alert:Capacity - Over booking by " + AppUtils.formatDouble(AppUtils.roundDecimal(volumeRemaining, AppStartup.getSequenceLength())), getClass().getSimpleName(), 3, "NAV");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    dialog.setTitle(getString(R.string.Msg_Prompt));
                    dialog.setMessage(getString(R.string.MsgTxt_Overbooking) + " " + AppUtils.formatDouble(AppUtils.roundDecimal(volumeRemaining, AppStartup.getSequenceLength())) + " " + getString(R.string.MsgTxt_Revise_Order)).setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int id) {
                            // Yes sends the user back to revise the order. No asks for a variance
                            // remark instead.
                            OrderSummaryV2.reviseOrder(OrderSummaryV2.this);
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

    public final void showCodeSelection() {
        final CharSequence[] codeOptions = {getString(R.string.LblText_SAPCode), getString(R.string.LblText_BarCode)};
        // The choice is cleared so an earlier pick does not carry over. Pressing OK with nothing
        // chosen still exports, without the barcode flag.
        selectedCode = "";
        try {
            new AlertDialog.Builder(this).setTitle(getString(R.string.LblText_SelectCode))
                    .setSingleChoiceItems(codeOptions, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OrderSummaryV2.setSelectedCode(OrderSummaryV2.this, codeOptions[which].toString());
                        }
                    }).setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (OrderSummaryV2.getSelectedCode(OrderSummaryV2.this)
                                    .equals(OrderSummaryV2.this.getString(R.string.LblText_BarCode))) {
                                // The barcode flag is only ever set here, never cleared.
                                OrderSummaryV2.setBarcodeSelected(OrderSummaryV2.this, true);
                            }
                            OrderSummaryV2.exportDocument(OrderSummaryV2.this, 8);
                            dialog.dismiss();
                        }
                    }).create().show();
        } catch (Exception ex) {
            FileLogger.logException("showCodeSelection", ex, getClass().getSimpleName());
        }
    }

    public final void showContinueConfirmation() {
        AlertDialog.Builder query = new AlertDialog.Builder(this);
        query.setTitle(getString(R.string.Msg_Prompt));
        query.setMessage(getString(R.string.Msg_DoUWantToContinue)).setCancelable(false).setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
            @Override
            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                // Finishing runs only when isReadyToFinish allows it. The dialog is dismissed
                // either way.
                if (OrderSummaryV2.isReadyToFinish(OrderSummaryV2.this)) {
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
        AlertDialog q = query.create();
        q.show();
    }

    public final void handleBackNavigation() {
        try {
            // Going back is blocked while a scratch card is in progress.
            if (this.scratchCardState != 0) {
                Toast.makeText(this, getString(R.string.Msg_backAfterScratch), Toast.LENGTH_LONG).show();
                return;
            }
            PromotionEngine ObjPromotionEngine = new PromotionEngine(this);
            // The promotion is cancelled before the activity finishes with result code 0.
            ObjPromotionEngine.cancelPreviousPromotion();
            FileLogger.writeLog("setBackView: Finish - Cancelled", getClass().getSimpleName(), 4, "NAV");
            setResult(0);
            finish();
            AppUtils.saveHistoryToFile(this);
        } catch (Exception ex) {
            FileLogger.logException("setBackView", ex, this.getClass().getSimpleName());
        }
    }

    public class DescendingLineComparator implements Comparator<LineItem> {

        @Override
        public int compare(LineItem lhs, LineItem rhs) {
            // A higher sort order sorts first. For example, 5 comes before 2.
            return lhs.getSortOrder() < rhs.getSortOrder() ? 1 : -1;
        }
    }
}
