/*
 * Drives the collection summary screen, which shows the collected payment entries on pager tabs
 * and then either posts a collection against open invoices or completes a sales invoice. Entries
 * come from CollectionsV2's static lists. mapPaymentEntries totals them by kind into the amount
 * fields and builds ccdEntries. On the collection path, mapArDetails and mapPendingInvoice build
 * keyed maps that savePaymentEntry passes to CollectionPosting. On the invoice path,
 * paymentEntryForInvoice applies route rules and then chains through checkIntraDayCredit,
 * checkCreditLimit and checkCreditDays, sometimes via the DynamicPassword screen, to
 * finalizeInvoice. That step saves, optionally prints by parsing InvoiceWriter's report and asking
 * for a TIN, and closes through finishActivity, whose quota reset runs on a worker thread that
 * reports back through handler.
 */
package com.evdenor.xnapppresales.forms;

import app.customer.InvoiceFinaliser;
import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.PromotionEngine;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.model.OrderModels;
import app.promotion.ui.ChequeCollectionFragment;
import app.report2.PrintLogStore;
import app.report2.VoucherXmlBuilder;
import app.ui.CollectionSummaryPagerAdapter;
import app.ui.ThrottledDialogClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.CollectionPosting;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnappsales.ulph.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Amounts, mode flags and the maps handed to posting or finalising are instance fields. The
 * mapping methods fill them and the credit and save methods read them, so calling these in a
 * different order changes what gets saved.
 */
public class CollectionSummaryV1 extends XnappBaseFragmentActivity {
    public ViewPager pager;
    public SlidingTabLayout slidingTabs;
    /**
     * Read from the invoiceExtra intent extra in initialize. It picks the invoice path in
     * processCollections, changes the tabs built by initTabs, keeps cash entries out of
     * ccdEntries, and enables the print and POD choices when finalising.
     */
    public boolean isInvoiceMode = false;
    /**
     * Read from allocationExtra. When true, mapPaymentEntries appends a zero cash entry and
     * savePaymentEntry posts with the mode string "ALLOCATION" instead of "MANUAL".
     */
    public boolean allocationMode = false;
    /**
     * Cash, cheque and credit totals are reset to zero and rebuilt on each mapPaymentEntries call.
     * Kind 2 entries go to chequeAmount only with indicator 'P' and to creditAmount only with
     * indicator 'C'.
     */
    public double cashAmount = 0;
    public double chequeAmount = 0;
    public double creditAmount = 0;
    public static String paymentTypeExtra = "PAYMENT_TYPE";
    public static String allocationExtra = "ALLOCATION";
    public static String invoiceExtra = "INVOICE";
    public static String invoiceAmountExtra = "INVOICE_AMOUNT";
    /**
     * Set in paymentEntryForInvoice from the invoiceAmountExtra extra, defaulting to 0. The
     * intra-day, credit-limit and credit-days checks compare against it, and an amount of 0 skips
     * the aged-invoice test in checkCreditDays.
     */
    public double invoiceAmount;
    /**
     * Sum of all five payment amounts, rounded to AppStartup.getSequenceLength() places. Zero
     * means no payment was taken, which selects credit payment type 1 in paymentEntryForInvoice
     * and the "invoice taken" toast in finalizeAndFinish.
     */
    public double totalAmount = 0;
    public double mmtAmount = 0;
    public double mqrAmount = 0;
    /**
     * Both credit headrooms are computed in initialize only in invoice mode, so they stay 0 on the
     * collection path. Only availableCredit is clamped at zero.
     */
    public double availableRouteCredit = 0;
    public double availableCredit = 0;
    /**
     * Set true whenever the user answers Yes to an exceeded-limit prompt. checkCreditDays then
     * sends the flow through showDynamicPassword instead of finalising directly.
     */
    public boolean creditOverride = false;
    /**
     * Reset at the start of saveInvoice and set true only after the finaliser returns.
     * finalizeAndFinish and the print prompt both test it before going on.
     */
    private boolean invoiceSaved = false;
    /**
     * Keyed by invoice prefix and number joined with "-". Values are string maps built in
     * mapPendingInvoice and mapArDetails. The same key overwrites the earlier entry.
     */
    public HashMap<String, HashMap<String, String>> pendingInvoices;
    public HashMap<String, HashMap<String, String>> arDetails;
    /**
     * Keyed by a counter starting at 1 for each mapPaymentEntries run. Each value holds one stored
     * payment entry's column strings.
     */
    public HashMap<Integer, HashMap<String, String>> ccdEntries;
    // Total amount views
    public static TextView cashTotalView;
    public static TextView chequeTotalView;

    /**
     * These static helpers only delegate to the instance member on the given screen. Listeners in
     * this file call several of them with CollectionSummaryV1.this to reach the outer screen.
     */
    public static boolean invokeProcessCollections(CollectionSummaryV1 c) { return c.processCollections(); }
    public static void invokeIntraDayCheck(CollectionSummaryV1 c) { c.checkIntraDayCredit(); }
    public static Handler getMessageHandler(CollectionSummaryV1 c) { return c.handler; }
    public static ProgressDialog getProgressDialog(CollectionSummaryV1 c) { return c.progressDialog; }
    public static String getTinNumber(CollectionSummaryV1 c) { return c.tinNumber; }
    /**
     * Stores the value on the given screen and returns the same value unchanged.
     */
    public static String setTinNumber(CollectionSummaryV1 c, String v) { c.tinNumber = v; return v; }
    public static void invokeCreditLimitCheck(CollectionSummaryV1 c) { c.checkCreditLimit(); }
    public static void invokeCreditDaysCheck(CollectionSummaryV1 c) { c.checkCreditDays(); }
    public static void invokeShowPassword(CollectionSummaryV1 c) { c.showDynamicPassword(); }
    public static void invokeFinishActivity(CollectionSummaryV1 c) { c.finishActivity(); }
    public static void invokeSaveInvoice(CollectionSummaryV1 c) { c.saveInvoice(); }
    public static void invokePrintInvoice(CollectionSummaryV1 c) { c.printInvoice(); }
    public static void invokeCapturePod(CollectionSummaryV1 c) { c.startCapturePod(); }

    /**
     * Confirms and then processes. The View argument is not read; onToolbarItemSelected passes
     * null. processCollections returns false for an invoice whose lines all have zero quantity,
     * for an empty non-allocation collection, or when an exception reaches it. Each of these opens
     * the failure alert.
     */
    private void btnDone(View v) {
        FileLogger.logMessage("Collection summary done button clicked", this.getClass().getName());
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_Prompt))
                .setMessage(getString(R.string.Msg_DoUWantToContinue))
                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog("Do you want to continue - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        // The Yes button is disabled just before this call, so a second tap on the
                        // same dialog cannot start processing again. A false result opens a
                        // non-cancelable alert whose OK is the only way out.
                        boolean status = processCollections(); // Collections processing
                        if (!status) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CollectionSummaryV1.this);
                            builder.setIcon(R.drawable.alert);
                            builder.setTitle(R.string.Msg_Title_Alert);
                            builder.setMessage(CollectionSummaryV1.this.getString(R.string.Msg_Invoice_taking_failed))
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // The failure path first undoes the applied
                                                    // promotion through PromotionEngine and only then
                                                    // closes the screen.
                                                    new PromotionEngine(CollectionSummaryV1.this).cancelPreviousPromotion();
                                                    FileLogger.writeLog("CollectionSummaryV1 - Finish: InvoiceSales Failed", this.getClass().getSimpleName(), 4, "NAV");
                                                    // The caller gets RESULT_OK here as well. This
                                                    // differs from confirmGoBack, which returns
                                                    // RESULT_CANCELED.
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog("Do you want to continue - No clicked", this.getClass().getSimpleName(), 3, "NAV");
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                    }
                })
                .show();
    }

    /**
     * Opens DynamicPassword with request code 1. onActivityResult calls finalizeInvoice only when
     * request 1 returns RESULT_OK, so every override path finalises only after the password screen
     * succeeds.
     */
    public final void showDynamicPassword() {
        Intent intent = new Intent(this, DynamicPassword.class);
        intent.putExtra(DynamicPassword.passwordTypeExtra, 5);
        CommonMethodsV2.launchPendingIntent(this, intent, 1);
    }

    @Override
    public boolean onToolbarItemSelected(MenuItem item) {
        try {
            // Only item_next is handled here. Other items return false so they can be handled
            // elsewhere. An exception is logged and the method still returns true.
            int itemId = item.getItemId();
            if (itemId != R.id.item_next) {
                return false;
            }
            btnDone(null);
        }
        // Handle exception
        catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Processes all collection data.
     *
     * @return false when processing failed
     */
    public final boolean processCollections() {
        boolean status = true;
        try {
            // Runs first on both paths, so the totals, paymentRemarks and ccdEntries reflect the
            // current entries before any check reads them.
            mapPaymentEntries();
            if (isInvoiceMode) {
                // An invoice is rejected only when no line has a positive quantity. For example,
                // quantities 0 and 0 return false, while 0 and 2 go on.
                boolean isZeroQty = true;
                for (OrderModels.OrderLine2 invItem : InvoiceSales.orderItems) {
                    if (invItem.getItemQuantity() > 0) {
                        isZeroQty = false;
                        break;
                    }
                }
                if (isZeroQty) {
                    return false;
                }
                // Returning here leaves status true even when paymentEntryForInvoice stops early
                // with its own toast, so btnDone shows no failure alert in those cases.
                paymentEntryForInvoice();
            } else {
                // In allocation mode, mapPaymentEntries has already appended a zero cash entry, so
                // an allocation run gets past this check even with nothing entered.
                if (CollectionsV2.paymentEntries.size() == 0 && !allocationMode) {
                    Toast.makeText(this, getString(R.string.Msg_Failed) + ". No collection entry.", Toast.LENGTH_SHORT).show();
                    status = false;
                } else {
                    // The two mapping steps fill arDetails and pendingInvoices before
                    // savePaymentEntry posts them together with ccdEntries.
                    mapArDetails();
                    mapPendingInvoice();
                    savePaymentEntry();
                }
            }
        } catch (Exception ex) {
            // Only exceptions that escape reach here. The mapping and saving methods catch and log
            // their own.
            status = false;
            FileLogger.logException("btnDone", ex, this.getClass().getSimpleName());
        }
        return status;
    }

    /**
     * Finalises the invoice and clears the shared collection lists. totalAmount is recomputed here
     * because the print path calls this method without going through paymentEntryForInvoice again.
     * For example, cash 100, cheque 50 and credit 25 give 175 before rounding. Exceptions are
     * logged and leave invoiceSaved false, so callers do not go on.
     */
    public final void saveInvoice() {
        InvoiceFinaliser invFinaliser;
        invoiceSaved = false;
        try {
            FileLogger.logMessage("SaveFinalizeInvoiceCall", this.getClass().getName());
            totalAmount = AppUtils.roundDecimal(cashAmount + chequeAmount + mmtAmount + mqrAmount + creditAmount, AppStartup.getSequenceLength());
            // The current order lines go to achievements before the finaliser runs, so both happen
            // in the same save.
            TransactionBase.updateAchievements(this, InvoiceSales.orderItems, -1);
            invFinaliser = new InvoiceFinaliser(this);
            // On the invoice path nothing in this class fills pendingInvoices, so the finaliser
            // receives the empty map created in initialize.
            invFinaliser.finaliseTransactions(cashAmount, paymentRemarks, pendingInvoices,
                    ccdEntries, totalAmount);
            invoiceSaved = true;
            // The held order is removed only after the finaliser has succeeded and invoiceSaved
            // has been set.
            HeldOrderDao.deleteHeldOrder(this, 2);
            OperationMenu.pendingBackView = true;
            // After this both shared lists are null. Any later loop over them in this class throws
            // and is caught by that method's own handler, so the save is meant to run once per
            // screen.
            clearCollections();

        } catch (Exception e) {
            FileLogger.logException("SaveFinalizeInvoiceCall", e, this.getClass().getSimpleName());
            Toast.makeText(this, getString(R.string.Msg_Failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Not cancelable, so only OK or Cancel closes it. OK returns RESULT_CANCELED and finishes;
     * Cancel just dismisses and stays on the screen.
     */
    public final void confirmGoBack() {
        FileLogger.logMessage("Collection summary btnBack clicked", this.getClass().getName());
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CollectionSummaryV1.this);
        alertDialog.setTitle(getString(R.string.LblText_Exit));
        alertDialog.setMessage(getString(R.string.Msg_DoUWantGoBack))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.LblText_Ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                FileLogger.writeLog(" go back - Ok clicked", this.getClass().getSimpleName(), 3, "NAV");
                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                CollectionSummaryV1.this.setResult(RESULT_CANCELED);
                                CollectionSummaryV1.this.finish();
                            }
                        });
        alertDialog.setNegativeButton(getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileLogger.writeLog("go back - Cancel clicked", this.getClass().getSimpleName(), 3, "NAV");
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Nulls the shared invoice and payment lists. The invoice save and the collection post each
     * call this only after they succeed.
     */
    public final void clearCollections() {
        try {
            CollectionsV2.allInvoices = null;
            CollectionsV2.paymentEntries = null;
        } catch (Exception ex) {
            FileLogger.logException("destroyObjects", ex, this.getClass().getSimpleName());
        }
    }

    public final void finalizeAndFinish() {
        try {
            FileLogger.logMessage("finalizeAndFinishActivity", this.getClass().getName());

            // Saving first means a failed save returns before any toast or navigation, leaving the
            // screen open so the user can retry.
            saveInvoice();
            if (!invoiceSaved) {
                return;
            }
            // A nonzero paid total shows the payment message and zero shows the invoice message.
            // For example, a fully credit invoice with cash 0 and cheques 0 shows
            // InvoiceTakenSuccess.
            if (totalAmount != 0) {
                Toast.makeText(this, getString(R.string.Msg_PaymentCollectSuccess),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.Msg_InvoiceTakenSuccess),
                        Toast.LENGTH_SHORT).show();
            }

            // The POD prompt is considered only on the invoice path, and only for route type 6 or
            // when the base currency format equals POD_FORMAT. Every other case closes directly.
            if (!isInvoiceMode) {
                finishActivity();
            } else if (RouteControl.getRouteType() == 6
                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.POD_FORMAT)) {
                // podPromptMode 1 asks first, 2 opens capture at once, and any other value closes.
                // Capture returns through podRequestCode, and onActivityResult closes the screen
                // for any result code.
                int promptForPOD = AppSettings.podPromptMode;
                switch (promptForPOD) {
                    case 1:
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                CollectionSummaryV1.this);
                        alertDialog.setTitle(getString(R.string.Msg_Prompt));
                        alertDialog.setMessage(getString(R.string.Msg_DoYouWantTakeSignature))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.Msg_Yes),
                                        new ThrottledDialogClickListener() {
                                            public void onThrottledDialogClick(DialogInterface dialog, int id) {
                                                invokeCapturePod(CollectionSummaryV1.this);
                                            }
                                        });
                        alertDialog.setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                invokeFinishActivity(CollectionSummaryV1.this);
                            }
                        });
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                        break;
                    case 2:
                        startCapturePod();
                        break;
                    default:
                        finishActivity();
                        break;
                }
            } else {
                finishActivity();
            }

        } catch (Exception ex) {
            FileLogger.logException("finalizeAndFinishActivity", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * When invoice printing is on, "Yes" saves and then prints; printing works from
     * InvoiceWriter's report. "No" goes through finalizeAndFinish, which saves and closes, as
     * it does without printing.
     */
    public final void finalizeInvoice() {
        try {
            // Printing is offered only when the print flag is 1 on an invoice. Otherwise, or when
            // the user answers No, finalizeAndFinish saves and closes.
            if ((LocationConfig.getPrintInvoiceFlag() == 1) && isInvoiceMode) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_DoUWantToPrintTheInvoice))
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                FileLogger.logMessage("EnablePrintOnInvoiceConfirm - Yes", this.getClass().getName());
                                // The Yes path does not call finishActivity itself. On this path,
                                // the only close in this class is in printResultReceiver's status
                                // 2 branch.
                                invokeSaveInvoice(CollectionSummaryV1.this);
                                if (invoiceSaved) {
                                    invokePrintInvoice(CollectionSummaryV1.this);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FileLogger.logMessage("EnablePrintOnInvoiceConfirm - No", this.getClass().getName());
                                finalizeAndFinish();
                            }
                        })
                        .show();
            } else {
                finalizeAndFinish();
            }
        } catch (Exception ex) {
            FileLogger.logException("finalizeInvoiceCall", ex, this.getClass().getSimpleName());
        }
    }

    public final void finishActivity() {
        try {
            // With location limit 1, closing waits for the quota reset. The database call runs on
            // a new thread and its Message is passed to handler, which dismisses progressDialog
            // and finishes.
            if (LocationConfig.getLocationLimit() == 1) { // reset previous location quota
                progressDialog = ProgressDialog.show(this, "", getString(R.string.LblText_Location_QuotaLoading));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = DbCommon.resetPreviousLocationQuota(CollectionSummaryV1.this, CustomerSession.getCustomerId());
                        // handler is created with the screen on the main thread, so the toast and
                        // finish in handleMessage run there and not on this worker thread.
                        getMessageHandler(CollectionSummaryV1.this).sendMessage(message);
                    }
                }).start();
            } else {
                // Without the quota reset, the screen closes at once with RESULT_OK.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception ex) {
            FileLogger.logException("finishActivity", ex, this.getClass().getSimpleName());
        }
    }

    public final void updateTotalAmounts() {
        // The views are looked up again on each call. MMT views are made visible only when
        // mmtTabEnabled is 1 and are never hidden here.
        cashTotalView = (TextView) findViewById(R.id.txt_TotalCashAmount);
        chequeTotalView = (TextView) findViewById(R.id.txt_TotalChequeAmount);
        TextView mmtTotalView = (TextView) findViewById(R.id.txt_TotalMMTAmount);
        if (AppSettings.mmtTabEnabled == 1) {
            findViewById(R.id.txt_TotalMMT_labl).setVisibility(View.VISIBLE);
            mmtTotalView.setVisibility(View.VISIBLE);
        }
        // mqrTotal is reset before the scan, so a screen with no kind 4 entry ends with 0.
        // initTabs reads it right after this call.
        mqrTotal = 0;
        double cashT = 0.00;
        double chequeT = 0.00;
        double mmtT = 0.00;
        try {
            // payment kinds: 1 cash, 2 cheque, 3 MMT, 4 MQR
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                // Cheque amounts add up across entries, but cash, MMT and MQR keep the amount of
                // the last entry of that kind. For example, cheques of 40 and 60 show 100, while
                // cash entries of 40 then 60 show 60.
                if (CollectionsV2.paymentEntries.get(i).getKind() == 1) {
                    cashT = CollectionsV2.paymentEntries.get(i).getAmount();
                } else if (CollectionsV2.paymentEntries.get(i).getKind() == 2) {
                    chequeT += CollectionsV2.paymentEntries.get(i).getAmount();
                } else if (CollectionsV2.paymentEntries.get(i).getKind() == 3) {
                    mmtT = CollectionsV2.paymentEntries.get(i).getAmount();
                } else if (CollectionsV2.paymentEntries.get(i).getKind() == 4) {
                    mqrTotal = CollectionsV2.paymentEntries.get(i).getAmount();
                }
            }
            // autoSync multiplies by the rate and otherwise divides. debugMode swaps scaleFactor
            // in for exchangeRate. For example, 200 at rate 4 shows 800 with autoSync and 50
            // without it.
            if (XnappPreSalesMain.autoSync) {
                chequeTotalView.setText(AppUtils.formatDouble(chequeT * (XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate)));
                cashTotalView.setText(AppUtils.formatDouble(cashT * (XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate)));
                mmtTotalView.setText(AppUtils.formatDouble(mmtT * (XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate)));
            } else {
                chequeTotalView.setText(AppUtils.formatDouble(chequeT / (XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate)));
                cashTotalView.setText(AppUtils.formatDouble(cashT / (XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate)));
                mmtTotalView.setText(AppUtils.formatDouble(mmtT / (XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate)));
            }
            // With bank credit on and an MQR amount present, the MMT label and value are reused to
            // show the converted MQR total.
            if (CreditMode.getBankCreditEnabled() == 1 && mqrTotal > 0) {
                ((TextView) findViewById(R.id.txt_TotalMMT_labl)).setText(R.string.LblText_MQR);
                mmtTotalView.setText(AppUtils.formatDouble(XnappPreSalesMain.autoSync
                        ? mqrTotal * (XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate)
                        : mqrTotal / (XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate)));
            }
        } catch (Exception ex) {
            FileLogger.logException("getTotalAmount", ex, this.getClass().getSimpleName());
        }
    }

    public final void initialize() {
        try {
            // Registered with a broadcast permission, so only senders holding that permission
            // reach printResultReceiver. onDestroy unregisters it.
            registerReceiver(printResultReceiver,
                    new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT"), "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);
            mqrTotal = 0;
            // Defaults to 1 when the caller sends no rate, which leaves amounts unchanged in the
            // totals view.
            exchangeRate = getIntent().getDoubleExtra("ExchangeRate", 1);
            // InvoiceWriter receives the same factor that updateTotalAmounts uses, scaleFactor in
            // debug mode and exchangeRate otherwise.
            InvoiceWriter.setDiscountTotal(XnappPreSalesMain.debugMode ? XnappPreSalesMain.scaleFactor : exchangeRate);
            isInvoiceMode = getIntent().getBooleanExtra(invoiceExtra, false);
            allocationMode = getIntent().getBooleanExtra(allocationExtra, false);
            pendingInvoices = new HashMap<>();
            arDetails = new HashMap<>();
            ccdEntries = new HashMap<>();
            // Customer headroom is the limit minus the balance due, clamped at zero. For example,
            // limit 1000 and balance 300 give 700, and balance 1200 gives 0.
            if (isInvoiceMode) {
                if (DbCreditControl.getCustomerBalanceDue() > DbCreditControl.getCreditLimit()) {
                    availableCredit = 0;
                } else {
                    availableCredit = DbCreditControl.getCreditLimit() - DbCreditControl.getCustomerBalanceDue();
                }
                // Route headroom is not clamped. For example, limit 500 with 600 used gives -100,
                // which lowers the combined figure in checkCreditLimit.
                availableRouteCredit = RouteConfig.getCreditLimit() - RouteConfig.getUsedRouteCredit();
            }
            // initTabs must run before the adapter is built, because the adapter is given tabCount
            // and selectInitialTab reads the tab positions it sets.
            initTabs();
            pager = (ViewPager) findViewById(R.id.pager_collection);
            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_collection);
            pager.setAdapter(new CollectionSummaryPagerAdapter(getSupportFragmentManager(), this, tabCount));
            slidingTabs.setViewPager(pager);
            selectInitialTab();
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * To map all ArDetails for Processing
     */
    public final void mapArDetails() {
        HashMap<String, String> item;
        String key;
        double totalPaidAmount = 0;
        try {
            // On account, all entries collapse into one record keyed "OnAccount-0". Its paid
            // amount is the sum of every entry, so 100 and 50 give "150.0", with today's date and
            // an empty prefix.
            if (CollectionsV2.onAccount) {
                HashMap<String, String> onAccountPayment = new HashMap<>();
                for (CollectionsV2.PaymentEntry entry : CollectionsV2.paymentEntries) {
                    totalPaidAmount += entry.getAmount();
                }
                onAccountPayment.put("PaidAmount", String.valueOf(totalPaidAmount));
                onAccountPayment.put("InvoiceDate", AppUtils.formatCurrentDate("yyyy-MM-dd"));
                onAccountPayment.put("InvoicePrefix", "");
                onAccountPayment.put("InvoiceNumber", "0");
                arDetails.put("OnAccount-0", onAccountPayment);

            } else {
                for (CollectionsV2.CollectionItem cItem : CollectionsV2.allInvoices) {
                    item = new HashMap<>();
                    // Only invoices whose allocated payment differs from what was already paid are
                    // recorded. An invoice with allocated 80 and already paid 80 is skipped.
                    if (cItem.getAllocatedPayment() - cItem.getAlreadyPaid() != 0) {
                        item.put("AlreadyPaid", String.valueOf(cItem.getAlreadyPaid()));
                        item.put("BalanceAmount", String.valueOf(cItem.getBalance()));
                        item.put("PaidAmount", String.valueOf(cItem.getAllocatedPayment()));
                        item.put("InvoicePrefix", AppUtils.nullToEmpty(cItem.getInvoicePrefix()));
                        item.put("InvoiceNumber", String.valueOf(cItem.getInvoiceNumber()));
                        item.put("TotalInvoiceAmount", String.valueOf(cItem.getAmount()));
                        item.put("InvoiceDate", AppUtils.nullToEmpty(cItem.getInvoiceDate()));
                        item.put("SAPNo", AppUtils.nullToEmpty(cItem.getSapNo()));
                        // The key uses the raw prefix, so a null prefix gives a key like
                        // "null-12", while the stored InvoicePrefix value is made empty by
                        // nullToEmpty.
                        key = cItem.getInvoicePrefix() + "-" + cItem.getInvoiceNumber();
                        arDetails.put(key, item);
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("mapArDetails", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * To map Pending Invoice Data for Processing
     */
    public final void mapPendingInvoice() {
        HashMap<String, String> pi;
        String key;
        try {
            for (CollectionsV2.CollectionItem cItem : CollectionsV2.allInvoices) {
                // An invoice is included only when its balance differs from AmountBal. This is an
                // exact double comparison.
                if (cItem.getBalance() != cItem.getAmountBal()) {
                    pi = new HashMap<>();
                    pi.put("AmountBal", String.valueOf(cItem.getAmountBal()));
                    pi.put("BalanceAmount", String.valueOf(cItem.getBalance()));
                    pi.put("PaidAmount", String.valueOf(cItem.getAllocatedPayment()));
                    pi.put("InvoicePrefix", AppUtils.nullToEmpty(cItem.getInvoicePrefix()));
                    pi.put("InvoiceNumber", String.valueOf(cItem.getInvoiceNumber()));
                    pi.put("AmountPaid", String.valueOf(cItem.getAmountPaid()));
                    pi.put("LoyaltyPoints", String.valueOf(cItem.getLoyaltyPoints()));
                    // String.valueOf turns a null date into the text "null" here, unlike
                    // mapArDetails, which stores an empty string.
                    pi.put("InvoiceDate", String.valueOf(cItem.getInvoiceDate()));
                    key = cItem.getInvoicePrefix() + "-" + cItem.getInvoiceNumber();
                    pendingInvoices.put(key, pi);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("mapPendingInvoice", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Holds the SQL-quoted remarks of the last entry processed by mapPaymentEntries. saveInvoice
     * passes it to finaliseTransactions.
     */
    public String paymentRemarks = "";

    public final void mapPaymentEntries() {
        HashMap<String, String> rtCcdMap;
        int ccdEntryId = 1;
        // All totals and remarks are reset so that a repeated call does not add to an earlier
        // run's sums.
        cashAmount = 0;
        chequeAmount = 0;
        creditAmount = 0;
        mmtAmount = 0;
        mqrAmount = 0;
        paymentRemarks = "";
        try {
            if (allocationMode) {
                // This appends to the shared list on each call in allocation mode, so the zero
                // entry is added again if this runs twice.
                addEmptyPaymentEntry();
            }
            for (CollectionsV2.PaymentEntry ccdObj : CollectionsV2.paymentEntries) {
                rtCcdMap = new HashMap<>();
                // cash entries of an invoice are not stored
                boolean isStore = !(isInvoiceMode && ccdObj.getKind() == 1);
                if (isStore) {
                    rtCcdMap.put("CCDID", String.valueOf(ccdObj.getIndex()));
                    rtCcdMap.put("TypeCode", String.valueOf(ccdObj.getKind()));
                    rtCcdMap.put("CheckNumber", String.valueOf(ccdObj.getReference()));
                    // Text fields go through sqlQuoteNullable, while numeric and indicator fields
                    // use String.valueOf, so the map values are already in the form the posting
                    // code expects.
                    rtCcdMap.put("CheckDate", AppUtils.sqlQuoteNullable(ccdObj.getDate()));
                    rtCcdMap.put("BankDetails", AppUtils.sqlQuoteNullable(ccdObj.getBankName()));
                    rtCcdMap.put("BranchDetails", AppUtils.sqlQuoteNullable(ccdObj.getBranchName()));
                    rtCcdMap.put("Amount", String.valueOf(ccdObj.getAmount()));
                    rtCcdMap.put("PaymentIndicator", String.valueOf(ccdObj.getPaymentIndicator()));
                    rtCcdMap.put("UpdateIndicator", String.valueOf(ccdObj.getCount()));
                    rtCcdMap.put("Comment", AppUtils.sqlQuoteNullable(ccdObj.getRemarks()));
                    ccdEntries.put(ccdEntryId, rtCcdMap);
                    ccdEntryId++;
                }
                // Example: cash 100, a kind 2 entry with 'P' of 50, and a kind 2 entry with 'C' of
                // 25 give cash 100, cheque 50 and credit 25. A kind 2 entry with any other
                // indicator counts in neither total.
                if (ccdObj.getKind() == 1) {
                    cashAmount += ccdObj.getAmount();
                }
                else if ((ccdObj.getKind() == 2)
                        && String.valueOf(ccdObj.getPaymentIndicator()).equals("P")) {
                    chequeAmount += ccdObj.getAmount();
                } else if (ccdObj.getKind() == 3) {
                    mmtAmount += ccdObj.getAmount();
                } else if (ccdObj.getKind() == 4) {
                    mqrAmount += ccdObj.getAmount();
                }
                if ((ccdObj.getKind() == 2) && String.valueOf(ccdObj.getPaymentIndicator()).equals("C")) {
                    creditAmount += ccdObj.getAmount();
                }
                // Overwritten on each pass, so only the last entry's remarks remain.
                paymentRemarks = AppUtils.sqlQuoteNullable(ccdObj.getRemarks());
            }
        } catch (Exception ex) {
            FileLogger.logException("mapRTCCD", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Reacts only to its print-result action and skips a result whose document number is empty.
     * Status codes other than 2 only show their message and leave the screen open.
     */
    public BroadcastReceiver printResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT")) {
                if (!intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER").equalsIgnoreCase("")) {

                    int iPrintStatus = intent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS");
                    String strDocumentNo = intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER");
                    FileLogger.logMessage("printInfoReceiver- iPrintStatus->" + iPrintStatus + "::strDocumentNo->" + strDocumentNo, this.getClass().getName());

                    switch (iPrintStatus) {
                        case 0:
                            Toast.makeText(CollectionSummaryV1.this, getString(R.string.Msg_ConnectionError), Toast.LENGTH_LONG).show();
                            break;

                        case 1:
                            Toast.makeText(CollectionSummaryV1.this, getString(R.string.Msg_PrintError), Toast.LENGTH_LONG).show();
                            break;

                        case 3:
                            Toast.makeText(CollectionSummaryV1.this, getString(R.string.Msg_Unabletoconnect), Toast.LENGTH_LONG).show();
                            break;

                        case 2:
                            if (strDocumentNo != null) {
                                // The pattern is escaped because split takes a regular expression,
                                // where a bare | would mean alternation. For example, "A1|A2"
                                // yields A1 and A2.
                                String[] arrDocNumbers = strDocumentNo.split("\\|");

                                for (String strDocNo : arrDocNumbers) {
                                    // Each non-empty number updates the print log, and each pass
                                    // also shows a toast and calls finishActivity. The XML print
                                    // format shows "XML Created" instead of the print message.
                                    if (!strDocNo.equals("") && strDocNo.length() > 0) {
                                        new PrintLogStore(CollectionSummaryV1.this).updatePrintLog(strDocNo);
                                    }
                                    if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.XML_PRINT_FORMAT)) {
                                        Toast.makeText(CollectionSummaryV1.this, "XML Created", Toast.LENGTH_LONG).show();
                                        invokeFinishActivity(CollectionSummaryV1.this);
                                    } else {
                                        Toast.makeText(CollectionSummaryV1.this, getString(R.string.Msg_PrintCompleted), Toast.LENGTH_LONG).show();
                                        invokeFinishActivity(CollectionSummaryV1.this);
                                    }
                                }
                            }
                            break;

                        case 4:
                            Toast.makeText(CollectionSummaryV1.this, getString(R.string.Msg_Bluetoothnotsuppored), Toast.LENGTH_LONG).show();
                            break;

                        case 5:
                            Toast.makeText(CollectionSummaryV1.this, getString(R.string.Msg_NopairedPrinter), Toast.LENGTH_LONG).show();
                            break;

                        case 6:
                            Toast.makeText(CollectionSummaryV1.this, AppSettings.printerAddress + getString(R.string.Msg_Notpairedlist), Toast.LENGTH_LONG).show();
                            break;

                        case 7:
                            Toast.makeText(CollectionSummaryV1.this, getString(R.string.Msg_SendMsgtoprinter), Toast.LENGTH_LONG).show();
                            break;

                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the DynamicPassword screen started by showDynamicPassword. Only a
        // successful return finalises the invoice; a cancelled return leaves the screen open with
        // nothing saved.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { // returned from DynamicPassword
            finalizeInvoice();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Looks up the current page's fragment by its pager tag and casts it to
            // ChequeCollectionFragment. If request 2 returns while a different kind of fragment is
            // current, the cast throws.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.pager_collection + ":" + pager.getCurrentItem());
            if (fragment != null) {
                ((ChequeCollectionFragment) fragment).refresh();
            }
        }
        else if(requestCode == podRequestCode){
            // POD capture closes the screen whatever result code it returns.
            finishActivity();
        }
    }

    /**
     * Receives the Message from finishActivity's worker thread. Code 31 uses the quota network
     * error text; other codes are mapped by getSyncErrorMessage.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                String errorMessage;
                if (message.what == 31)// Location quota Network error
                    errorMessage = getResources().getString(R.string.Msg_Quota_Update_Network_Error);
                else
                    errorMessage = AppUtils.getSyncErrorMessage(message.what);
                if (!errorMessage.isEmpty()) {
                    if (CollectionSummaryV1.getProgressDialog(CollectionSummaryV1.this) != null
                            && CollectionSummaryV1.getProgressDialog(CollectionSummaryV1.this).isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(CollectionSummaryV1.this, errorMessage, Toast.LENGTH_LONG).show();
                } else if (errorMessage.isEmpty() && message.what == 1) {
                    if (CollectionSummaryV1.getProgressDialog(CollectionSummaryV1.this) != null)
                        progressDialog.dismiss();
                    PromotionQuery2.resetPromotionQuota(CollectionSummaryV1.this);
                    Toast.makeText(CollectionSummaryV1.this, getString(R.string.LblText_Location_QuotaUpdated), Toast.LENGTH_LONG).show();
                } else if (CollectionSummaryV1.getProgressDialog(CollectionSummaryV1.this) != null
                        && CollectionSummaryV1.getProgressDialog(CollectionSummaryV1.this).isShowing())
                    progressDialog.dismiss();
                // Every branch, including the error ones, ends with RESULT_OK and finishes the
                // screen.
                Intent intent = new Intent();
                CollectionSummaryV1.this.setResult(Activity.RESULT_OK, intent);
                finish();
            } catch (Exception ex) {
                FileLogger.logException("handleMessage", ex, this.getClass().getSimpleName());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If AppUtils reports the screen as already marked loaded, this instance finishes before
        // setting its layout. onDestroy clears the mark.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.collection_summary_main_v1);
        setupToolbars(true, false, true, false, false,
                new int[]{R.id.item_next}, null, getString(R.string.TitleText_CollectionSummary));
        try {
            FileLogger.logMessage("Collection summary oncreate", this.getClass().getName());
            Intent intent = new Intent();
            // RESULT_CANCELED is the default, so leaving without a save or post reports cancelled
            // unless a later path sets RESULT_OK.
            setResult(Activity.RESULT_CANCELED, intent);
            initialize();

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "CollectionSummary - onDestroy");
        try {
            // Android throws IllegalArgumentException for a receiver that was never registered,
            // for example when onCreate finished early or initialize failed before registering.
            unregisterReceiver(printResultReceiver);
        } catch (IllegalArgumentException ex) {
            FileLogger.logException("onDestroy", ex, this.getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back opens the confirmation. Held-key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                FileLogger.logMessage("Collection summary onKeyDown clicked", this.getClass().getName());
                confirmGoBack();

            } catch (Exception ex) {
                FileLogger.logException("onKeyDown", ex, this.getClass().getSimpleName());
            }
        }
        // Returns false for every key and does not call super.
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The language is applied again on each resume.
        AppUtils.setLanguage(this);
    }

    /**
     * Posts the collected payments and closes the screen.
     */
    public final void savePaymentEntry() {
        // The mode string tells CollectionPosting whether this run is an allocation or a manual
        // collection.
        String strSalesMode = allocationMode ? "ALLOCATION" : "MANUAL";
        try {

            CollectionPosting collPost = new CollectionPosting(this);
            if (CollectionsV2.onAccount) {
                // The two posting calls take arDetails and ccdEntries in opposite positions, so
                // each call must keep the order its own method expects. Each returns a file name
                // that is emailed when autoEmail is 1.
                String siteFileName = collPost.processOnAccountCollections(this, pendingInvoices, ccdEntries, arDetails, strSalesMode);
                if (AppSettings.autoEmail == 1) {
                    AppUtils.sendReportEmail(AppSettings.reportEmailId, 2, siteFileName, null);
                }
            } else {
                String siteFileName = collPost.processPaymentCollections(this, pendingInvoices, arDetails, ccdEntries, strSalesMode);
                if (AppSettings.autoEmail == 1) {
                    AppUtils.sendReportEmail(AppSettings.reportEmailId, 2, siteFileName, null);
                }
            }
            // Success reaches this point only if posting did not throw. An exception skips the
            // clearing and closing and leaves the screen open.
            if (allocationMode) {
                Toast.makeText(this, getString(R.string.Msg_AllocationSuccess), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.Msg_PaymentCollectSuccess), Toast.LENGTH_SHORT).show();
            }
            clearCollections();
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            // Resets the shared allocation flag that initTabs reads, so the next screen does not
            // start in allocation mode.
            CollectionsV2.allocationMode = false;
            finish();
        } catch (Exception ex) {
            FileLogger.logException("paymentEntry", ex, this.getClass().getSimpleName());
        }
    }

    public final void paymentEntryForInvoice() {
        try {
            invoiceAmount = getIntent().getDoubleExtra(invoiceAmountExtra, 0);
            // Rounded to AppStartup.getSequenceLength() places before the exact comparisons below.
            totalAmount = AppUtils.roundDecimal(cashAmount + chequeAmount + creditAmount + mmtAmount + mqrAmount, AppStartup.getSequenceLength());
            // Route types 6 and 5 tie the invoice to the payment type sent by the caller. Type 0
            // with nothing paid, or type 1 with an amount paid, stops with a message.
            boolean creditOnDelivery = RouteControl.getRouteType() == 6 || RouteControl.getRouteType() == 5;
            if (creditOnDelivery) {
                int paymentType = getIntent().getIntExtra(paymentTypeExtra, 0);
                if ((paymentType == 0) && (totalAmount == 0)) {
                    Toast.makeText(this, getString(R.string.Msg_CashInvoiceAllowForCashOnDelivery),
                            Toast.LENGTH_LONG).show();
                    return;
                } else if (paymentType == 1 && totalAmount > 0) {
                    Toast.makeText(this, getString(R.string.Msg_CreitInvoiceAllowForCreditOnDelivery),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Without partial payments, a nonzero total must match the invoice exactly. For
            // invoice 500, paying 300 stops here, while paying 0 or 500 goes on.
            if (AppSettings.allowPartialPayment != 1 && ((totalAmount != invoiceAmount) && (totalAmount != 0)))
            {
                Toast.makeText(CollectionSummaryV1.this, getString(R.string.Msg_AmountFullyAdjusted),
                        Toast.LENGTH_LONG).show();
                return;
            } else if ((RouteControl.getRouteType() == 2) && (totalAmount == 0)) {
                // The route 2 and route 1 branches only show a message. Being else-if branches,
                // nothing further runs for them, so no invoice is saved.
                Toast.makeText(this, getString(R.string.Msg_CashInvoiceAllowedForRoute),
                        Toast.LENGTH_LONG).show();
            } else if (((RouteControl.getRouteType() == 1)
                    && ((totalAmount > 0)))) {
                Toast.makeText(this, getString(R.string.Msg_CreditInvoiceAllowedForRoute),
                        Toast.LENGTH_LONG).show();
            } else if (totalAmount != 0) {
                // Any payment means payment type 0, and the credit checks are skipped.
                InvoiceWriter.setPaymentType((byte) 0);
                finalizeInvoice();
            } else {
                // Zero paid means payment type 1, and the credit checks follow. If param byte 203
                // is outside 0 to 3, nothing further happens.
                InvoiceWriter.setPaymentType((byte) 1);
                if (RouteConfig.getParamByte203() == 0 || RouteConfig.getParamByte203() == 1 ||
                        RouteConfig.getParamByte203() == 2 || RouteConfig.getParamByte203() == 3) {
                    if (CustomerSession.getSalesMode() == 0) {
                        // In sales mode 0 only the route headroom is checked, and a passing
                        // invoice finalises without the intra-day, limit or days checks. A
                        // negative amount switches back to payment type 0.
                        if (invoiceAmount > availableRouteCredit) {
                            Toast.makeText(this, getString(R.string.Msg_NoEnoughCredit),
                                    Toast.LENGTH_LONG).show();
                            return;
                        } else if (invoiceAmount < 0) {
                            InvoiceWriter.setPaymentType((byte) 0);
                        }
                        finalizeInvoice();
                    } else {
                        // Route type 6 skips the per-invoice limit. When the limit is exceeded,
                        // byte 203 value 2 asks for an override, 3 finalises directly, and other
                        // values block with a toast.
                        if (invoiceAmount > DbCreditControl.getInvoiceCreditLimit()
                                && !(RouteControl.getRouteType() == 6)) {
                            if (RouteConfig.getParamByte203() == 2) {
                                new AlertDialog.Builder(this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(getString(R.string.Msg_Prompt))
                                        .setMessage(getString(R.string.Msg_InvoiceCreditExceed) + " " + getString(R.string.Msg_DoUWantToContinue))
                                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                                            @Override
                                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                                FileLogger.writeLog("Credit limit exceeded - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                creditOverride = true;
                                                invokeIntraDayCheck(CollectionSummaryV1.this);
                                            }

                                        })
                                        .setNegativeButton(getString(R.string.Msg_No), null).show();
                            } else if (RouteConfig.getParamByte203() == 3) {
                                //Log and Proceed
                                finalizeInvoice();
                            } else
                                //  Block and Do not proceed
                                Toast.makeText(this, getString(R.string.Msg_InvoiceCreditExceed),
                                        Toast.LENGTH_LONG).show();
                        } else
                            checkIntraDayCredit();
                    }
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("paymentEntryForInvoice", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Starts at 0 and is set from the "ExchangeRate" extra, default 1, in initialize before
     * updateTotalAmounts first divides by it.
     */
    public double exchangeRate = 0;

    public final void printInvoice() {

        Map<String, String> mpHeader = null;
        Map<String, String> mpDetail = new HashMap<String, String>();
        ArrayList<Map<String, String>> vcDetails = new ArrayList<Map<String, String>>();
        try {
            FileLogger.logMessage("printInvoiceForUL_ET -start", this.getClass().getName());
            // The maps are created inside the try, so a later failure leaves mpHeader non-null for
            // the order-line step.
            mpHeader = new HashMap<String, String>();
            mpDetail = new HashMap<String, String>();
            vcDetails = new ArrayList<Map<String, String>>();

            try {
                //get XML file
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setNamespaceAware(true);
                XmlPullParser parser = pullParserFactory.newPullParser();
                // The parser reads the report text that InvoiceWriter holds from the save, so this
                // must run after saveInvoice.
                parser.setInput(new StringReader(InvoiceWriter.getInvoiceReport()));
                int parserEvent = parser.getEventType();
                String currentTag = "";
                String currentSection = "";
                String expText = "";

                // Only tags named in these two lists are captured. Any other element's text is
                // ignored.
                String[] rtCstTrnHdrTags = new String[]{"LocationID", "RouteKey", "VisitKey", "TransactionType",
                        "DocumentPrefix", "DocumentNumber", "DivisionID", "RouteNumber", "CustomerID",
                        "FiscalDate", "DSDNumber", "PresoldOrderPrefix", "PresoldOrderNumber",
                        "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity",
                        "TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns",
                        "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded",
                        "PriceChanged", "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose",
                        "LoyaltyPoints", "CostCenterID", "ProfitCenterID", "NetOffAmountWithTax", "Comments", "PONumber", "HeaderDiscountTaxOffset", "ONIPromotionAmount", "DTPromotionAmount", "HeaderLevelTax"};

                String[] rtCstTrnDetailTags = new String[]{"LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType", "ItemNumber", "ItemCode", "ItemQuantity", "AlternativeQty", "UnitCost",
                        "ItemPrice", "ItemDeposit", "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood", "ItemDescription", "NetAmount", "UnitsOfMeasure",
                        "ItemWeight", "DisplayItemQuantity", "ExtendedAmount", "PromotionType", "PromotionPercent", "TaxPercentage", "ConversionFactor", "EANNumber", "SequenceNumber", "ItemTransactionType",
                        "HeaderPromotionComponent", "ItemTaxAmount1", "TaxID", "Category"};


                // A small state machine: a start tag sets currentTag and, for the two section
                // tags, currentSection. Text is stored under the current tag in the current
                // section's map. currentSection keeps its value until another section start tag.
                while (parserEvent != XmlPullParser.END_DOCUMENT) {
                    switch (parserEvent) {
                        case XmlPullParser.START_TAG:
                            currentTag = parser.getName().trim();
                            if (currentTag.equals("RtCstTrnHeader")) {
                                currentSection = "RtCstTrnHeader";
                            } else if (currentTag.equals("RtCstTrnDetail")) {
                                currentSection = "RtCstTrnDetail";
                            }
                            break;

                        case XmlPullParser.TEXT:
                            expText = parser.getText();
                            // Whitespace between elements arrives as blank text and is skipped
                            // here, so it does not overwrite a captured value.
                            if (expText != null && expText.trim().length() > 0) {

                                if (currentSection.equals("RtCstTrnHeader")) {

                                    for (int i = 0; i < rtCstTrnHdrTags.length; i++) {
                                        if (currentTag.equals(rtCstTrnHdrTags[i])) {
                                            mpHeader.put(rtCstTrnHdrTags[i], parser.getText().trim());
                                            break;
                                        }
                                    }

                                } else if (currentSection.equals("RtCstTrnDetail")) {
                                    for (int i = 0; i < rtCstTrnDetailTags.length; i++) {
                                        if (currentTag.equals(rtCstTrnDetailTags[i])) {
                                            mpDetail.put(rtCstTrnDetailTags[i], parser.getText().trim());
                                            break;
                                        }
                                    }

                                }

                            }
                            break;
                        case XmlPullParser.END_TAG:
                            currentTag = parser.getName().trim();
                            // Closing a detail element pushes the collected map and starts a new
                            // one. For example, ItemCode A and ItemQuantity 2 inside one
                            // RtCstTrnDetail become one map. Header tags that repeat overwrite
                            // their value.
                            if (currentTag.equals("RtCstTrnDetail")) {
                                vcDetails.add(mpDetail);
                                mpDetail = new HashMap<>();
                            }
                            break;

                        default:
                            break;
                    }
                    parserEvent = parser.next();
                }

            } catch (Exception ex) {
                // A parse error is logged and the method goes on with whatever was captured before
                // it.
                FileLogger.logException("printInvoiceForUL_ET-XmlPullParser ", ex, this.getClass().getSimpleName());
            }
        } catch (Exception ex) {
            FileLogger.logException("printInvoiceForUL_ET", ex, this.getClass().getSimpleName());
            return;
        }

            // build the order lines from the parsed details
            try {
                ArrayList<OrderModels.OrderLine2> vcOrderList = new ArrayList<OrderModels.OrderLine2>();
                OrderModels.OrderLine2 vcOrderSaleDetails;
                VoucherXmlBuilder voucherXmlBuilder = new VoucherXmlBuilder();

                for (Map<String, String> mpRows : vcDetails) {
                    OrderModels orderModels = new OrderModels();
                    vcOrderSaleDetails = orderModels.new OrderLine2();

                    // Integer.valueOf throws NumberFormatException when IsFreeGood is missing or
                    // not numeric. The catch below then logs and returns without showing the TIN
                    // dialog.
                    vcOrderSaleDetails.setFreeGoodFlag(Integer.valueOf(mpRows.get("IsFreeGood")));
                    vcOrderSaleDetails.setItemCode(mpRows.get("ItemCode"));
                    vcOrderSaleDetails.setItemDeposit(AppUtils.convertStringToDouble(mpRows.get("ItemDeposit")));
                    vcOrderSaleDetails.setItemDescription(mpRows.get("ItemDescription"));
                    vcOrderSaleDetails.setItemPrice(AppUtils.convertStringToDouble(mpRows.get("ItemPrice")));
                    vcOrderSaleDetails.setItemQuantity(AppUtils.convertStringToDouble(mpRows.get("ItemQuantity")));
                    vcOrderSaleDetails.setItemTotalPromotion(AppUtils.convertStringToDouble(mpRows.get("ItemTotalPromotion")));
                    vcOrderSaleDetails.setNetAmount(AppUtils.convertStringToDouble(mpRows.get("NetAmount")));
                    vcOrderSaleDetails.setTransactionType(mpRows.get("TransactionType"));
                    vcOrderSaleDetails.setUnitsOfMeasure(mpRows.get("UnitsOfMeasure"));
                    vcOrderSaleDetails.setItemExciseTax(AppUtils.convertStringToDouble(mpRows.get("ItemExciseTax")));
                    vcOrderSaleDetails.setItemWeight(mpRows.get("ItemWeight"));

                    vcOrderSaleDetails.setAlternativeQty(AppUtils.convertStringToDouble(mpRows.get("AlternativeQty")));
                    vcOrderSaleDetails.setDisplayItemQuantity(mpRows.get("DisplayItemQuantity"));
                    vcOrderSaleDetails.setItemTaxAmount(AppUtils.convertStringToDouble(mpRows.get("ItemTaxAmount1")));
                    vcOrderSaleDetails.setCategory(mpRows.get("Category"));

                    vcOrderList.add(vcOrderSaleDetails);
                }
                // Printing goes on only through the TIN dialog, whose OK writes the voucher from
                // these lines and the header.
                showEthiopiaTinDialog(this, voucherXmlBuilder, vcOrderList, mpHeader);
                FileLogger.logMessage("printInvoiceForUL_ET -Ends", this.getClass().getName());
            } catch (Exception ex) {
                FileLogger.logException("printInvoiceForUL_ET", ex, this.getClass().getSimpleName());
                return;
            }


    }

    public final void selectInitialTab() {
        // select tab button
        if (actionButtonTab != -1) {
            // The first tab that exists wins, in the order action, payment, summary, MMT, MQR. If
            // all positions are -1, the pager stays on its default page.
            pager.setCurrentItem(actionButtonTab);
        } else if (paymentTab != -1) // payment tab
        {
            pager.setCurrentItem(paymentTab);
        } else if (summaryTab != -1) {
            pager.setCurrentItem(summaryTab);
        } else if (mmtTab != -1) // mmt tab
        {
            pager.setCurrentItem(mmtTab);
        } else if (mqrTab != -1) {
            pager.setCurrentItem(mqrTab);
        }
    }

    /**
     * To add an empty payment entry (used in allocation mode)
     */
    public final void addEmptyPaymentEntry() {
        try {
            // PaymentEntry is an inner class, so a CollectionsV2 instance is needed only to create
            // it.
            CollectionsV2 collectionsV2 = new CollectionsV2();
            CollectionsV2.PaymentEntry rtCcdObj = collectionsV2.new PaymentEntry();
            rtCcdObj.setKind(1);
            rtCcdObj.setReference("");
            rtCcdObj.setBankName("");
            rtCcdObj.setBranchName("");
            rtCcdObj.setDate("");
            rtCcdObj.setPaymentIndicator('D');
            rtCcdObj.setCount(0);
            rtCcdObj.setAmount(0);
            rtCcdObj.setRemarks("");

            // Appends to the shared list. If the list is null the add throws, and the catch logs
            // it.
            CollectionsV2.paymentEntries.add(rtCcdObj);

        } catch (Exception ex) {
            FileLogger.logException("setNewRTCCDData", ex, this.getClass().getSimpleName());
        }
    }


    /**
     * Request code for POD capture, separate from 1 for the password screen and 2 for the cheque
     * refresh in onActivityResult.
     */
    public int podRequestCode = 5;

    public final void startCapturePod() {
        try {
            Intent podIntent = new Intent(this, CapturePOD.class);
            CommonMethodsV2.launchPendingIntent(this, podIntent, podRequestCode);

        } catch (Exception ex) {
            FileLogger.logException("startCapturePOD", ex, this.getClass().getSimpleName());
        }
    }

    // Tab positions, -1 when the tab is not shown
    public static int actionButtonTab;
    /**
     * Static tab positions are shared through the class and are reset to -1 at the start of each
     * initTabs call.
     */
    public static int paymentTab;
    public static int summaryTab;
    public static int mmtTab;
    public static int mqrTab;
    /**
     * Number of pages given to the pager adapter in initialize.
     */
    public int tabCount = 0;
    /**
     * Set by updateTotalAmounts from the last kind 4 entry. A positive value swaps the MMT tab for
     * the MQR tab.
     */
    public double mqrTotal = 0;

    /**
     * Calculates which tabs are shown and their positions.
     */
    public final void initTabs() {
        // update the view with heading and values
        try {
            // Runs first because the MMT and MQR tab choices below depend on the mqrTotal it sets.
            updateTotalAmounts();

            // tab initialise flag
            actionButtonTab = -1;
            paymentTab = -1;
            summaryTab = -1;
            mmtTab = -1;
            mqrTab = -1;
            tabCount = 0;

            // Positions are handed out in the order the tabs are added. For example, with the
            // action tab on, invoice mode, no allocation, MMT on and no MQR, the result is action
            // 0, payment 1, MMT 2, and tabCount 3 with no summary tab.
            if (AppSettings.actionButtonTabEnabled == 1) {
                actionButtonTab = tabCount;
                tabCount++;
            }

            // On the collection path, the payment tab appears only for a customer whose payment
            // type is not 0. On the invoice path it appears unless allocation is on.
            if (!isInvoiceMode) {
                if (CustomerSession.getPaymentType() != 0 && !CollectionsV2.allocationMode) {
                    paymentTab = tabCount; // payment tab
                    tabCount++;
                }
            } else if (!CollectionsV2.allocationMode) {
                paymentTab = tabCount; // payment tab
                tabCount++;
            }

            // MMT(Mobile Machine Transaction) tab
            if (AppSettings.mmtTabEnabled == 1 && mqrTotal == 0) {
                // MMT and MQR are exclusive, since one needs mqrTotal equal to 0 and the other
                // needs it above 0.
                mmtTab = tabCount; // for MMT payment
                tabCount++;
            }

            if ((CreditMode.getBankCreditEnabled() == 1) && (mqrTotal > 0)) {

                mqrTab = tabCount; // for MQR payment
                tabCount++;

            }

            // summary tab
            if (!isInvoiceMode) {
                // A summary tab is added only on the collection path.
                summaryTab = tabCount;
                tabCount++;
            }
        } catch (Exception ex) {
            FileLogger.logException("tabInitialise", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Checks the intra-day credit limit of the customer, then the credit limit.
     */
    public final void checkIntraDayCredit() {
        // Today's invoices plus this invoice are compared with the intra-day limit, and route type
        // 6 is exempt. For example, 800 already invoiced plus 300 against a limit of 1000 gives
        // 1100, which is exceeded.
        if ((CustomerSession.getTodaysInvoices(this) + invoiceAmount > DbCreditControl.getIntradayCreditLimit())
                && !(RouteControl.getRouteType() == 6)) {
            // With byte 203 value 2, Yes records the override and goes on to checkCreditLimit. Any
            // other value shows a message and stops.
            if (RouteConfig.getParamByte203() == 2) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_IntraDayCreditExceed) + " " + getString(R.string.Msg_DoUWantToContinue))
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("Intra day credit limit exceeded - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                creditOverride = true;
                                invokeCreditLimitCheck(CollectionSummaryV1.this);
                            }

                        })
                        .setNegativeButton(getString(R.string.Msg_No), null).show();
            } else {
                Toast.makeText(this, getString(R.string.Msg_IntraDayCreditExceed),
                        Toast.LENGTH_LONG).show();
            }


        } else {
            // Within the intra-day limit, the check moves on to the credit limit.
            checkCreditLimit();
        }
    }

    /**
     * Check whether the credit is available or not.if available goes to check credit days
     */
    public final void checkCreditLimit() {
        // With param byte 204 set to 1, the invoice may use the route and customer headroom
        // together. Otherwise only the customer headroom counts.
        if (RouteConfig.getParamByte204() == 1) {
            // Example: route headroom 200, customer headroom 700, invoice 850. Here 850 is within
            // 900 and passes, while the customer-only branch below finds 850 above 700 and flags
            // it.
            if ((invoiceAmount > (availableRouteCredit + availableCredit)) && !(RouteControl.getRouteType() == 6)) {

                if (RouteConfig.getParamByte203() == 2) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Msg_CreditLimit_Exceeded) + " " + getString(R.string.Msg_DoUWantToContinue))
                            .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                                @Override
                                public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                    FileLogger.writeLog("Credit limit exceeded - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                    creditOverride = true;
                                    invokeCreditDaysCheck(CollectionSummaryV1.this);
                                }

                            })
                            .setNegativeButton(getString(R.string.Msg_No), null).show();
                } else {
                    Toast.makeText(CollectionSummaryV1.this, getString(R.string.Msg_CreditLimit_Exceeded),
                            Toast.LENGTH_LONG).show();

                }

            } else {
                checkCreditDays();
            }
        } else {
            // Same outcome as above: byte 203 value 2 allows an override into checkCreditDays,
            // other values block with a message.
            if ((invoiceAmount > availableCredit) && !(RouteControl.getRouteType() == 6)) {
                if (RouteConfig.getParamByte203() == 2) {

                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Msg_CreditLimit_Exceeded) + " " + getString(R.string.Msg_DoUWantToContinue))
                            .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                                @Override
                                public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                    FileLogger.writeLog("Credit Limit Exceeded - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                    creditOverride = true;
                                    invokeCreditDaysCheck(CollectionSummaryV1.this);
                                }

                            })
                            .setNegativeButton(getString(R.string.Msg_No), null)
                            .show();
                } else {
                    Toast.makeText(CollectionSummaryV1.this, getString(R.string.Msg_CreditLimit_Exceeded),
                            Toast.LENGTH_LONG).show();

                }
            } else {
                checkCreditDays();
            }

        }
    }

    /**
     * Checks for aged invoices before the invoice is created.
     */
    public final void checkCreditDays() {
        // The aged-invoice rule applies only with param byte 205 set to 1 and a positive invoice
        // amount. Otherwise only the override flag decides between the password screen and
        // finalising.
        if ((RouteConfig.getParamByte205() == 1) && (invoiceAmount > 0)) {
            // With aged invoices present, byte 203 value 2 offers an override that goes straight
            // to the password screen.
            if (DbCreditControl.isAgedInvoicePresent()) {
                if (RouteConfig.getParamByte203() == 2) {

                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Msg_CreditDays_Exceeded) + " " + getString(R.string.Msg_DoUWantToContinue))
                            .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                                @Override
                                public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                    FileLogger.writeLog("Credit Days Exceeded - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                    creditOverride = true;
                                    invokeShowPassword(CollectionSummaryV1.this);
                                }

                            })
                            .setNegativeButton(getString(R.string.Msg_No), null).show();
                } else {
                    // Any other byte 203 value shows a message whose OK only disables the button.
                    // The flow ends here with nothing saved.
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Msg_ClearPendingInvoice))
                            .setPositiveButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                                @Override
                                public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                    FileLogger.writeLog("Please Clear the Pending Invoice - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                }

                            })
                            .show();

                }
            }
            else if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.CREDIT_DAYS_EXEMPT_FORMAT)) {
                // The exempt currency format finalises directly, even when creditOverride was set
                // by an earlier prompt, so no password is asked.
                finalizeInvoice();
            } else {

                // An earlier override requires the password screen. Its successful return calls
                // finalizeInvoice through onActivityResult.
                if (creditOverride) {
                    showDynamicPassword();

                } else {
                    finalizeInvoice();
                }
            }
        } else {

            // Same rule when the aged-invoice check does not apply: an override goes to the
            // password screen, otherwise the invoice is finalised directly.
            if (creditOverride) {
                showDynamicPassword();

            } else {
                finalizeInvoice();
            }
        }
    }

    /**
     * Created by finishActivity for the quota reset and dismissed by handler. It stays null when
     * no reset ran.
     */
    public ProgressDialog progressDialog;

    /**
     * Filled when OK is pressed in the TIN dialog. An empty value means nothing was entered.
     */
    public String tinNumber = "";

    /**
     * Prompts for the TIN number to include in the printed document.
     *
     * @param voucherXmlBuilder
     * @param vcOrderList
     * @param mpHeader
     */
    public void showEthiopiaTinDialog(final Activity activity, final VoucherXmlBuilder voucherXmlBuilder,
                                      final ArrayList<OrderModels.OrderLine2> vcOrderList,
                                      final Map<String, String> mpHeader) {
        // The dialog is built from the activity argument, but all other lookups and listeners use
        // this screen.
        final Dialog dialog = new Dialog(activity);
        try {
            FileLogger.logMessage("showDialogForEthiopia -starts", this.getClass().getName());
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setTitle("SELECT TIN NUMBER");
            // Not cancelable, so Back does not close it. OK with a valid choice is the only way
            // out.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_dialoffor_print_ethiopia);
            final RadioButton rbDefaultTin = (RadioButton) dialog.findViewById(R.id.rbDefaultTinNumber);
            final RadioButton rbEnterTin = (RadioButton) dialog.findViewById(R.id.rbEnteredTinNumber);
            final EditText etEnterTin = (EditText) dialog.findViewById(R.id.etEnterTinNo);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            // Starts with the default TIN chosen and the text box disabled, so pressing OK at once
            // uses CreditMode's TIN.
            rbDefaultTin.setChecked(true);
            etEnterTin.setEnabled(false);
            rbDefaultTin.setText("Include TIN Number");
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Each listener unchecks the other button and swaps the text colours, so only one
            // choice is checked. Choosing entry also enables the box and shows the keyboard.
            rbDefaultTin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        etEnterTin.setEnabled(false);
                        rbDefaultTin.setChecked(true);
                        rbEnterTin.setChecked(false);
                        rbDefaultTin.setTextColor(getResources().getColor(R.color.white));
                        rbEnterTin.setTextColor(getResources().getColor(R.color.keypad_key_selected));
                    }
                }
            });
            rbEnterTin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        etEnterTin.setEnabled(true);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        rbEnterTin.setChecked(true);
                        rbDefaultTin.setChecked(false);
                        rbEnterTin.setTextColor(getResources().getColor(R.color.white));
                        rbDefaultTin.setTextColor(getResources().getColor(R.color.keypad_key_selected));
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rbDefaultTin.isChecked()) {
                        tinNumber = CreditMode.getTinNumber();
                    } else if (rbEnterTin.isChecked()) {
                        tinNumber = etEnterTin.getText().toString();
                    }
                    // An empty entered TIN keeps the dialog open with a prompt. A default TIN is
                    // passed on even if it is empty.
                    if (rbEnterTin.isChecked() && getTinNumber(CollectionSummaryV1.this).isEmpty()) {
                        Toast.makeText(CollectionSummaryV1.this, "Please Enter TIN Number", Toast.LENGTH_SHORT).show();
                    } else {
                        // The voucher is written with the parsed lines, the header and the chosen
                        // TIN before the dialog closes.
                        voucherXmlBuilder.writeXml(CollectionSummaryV1.this, vcOrderList, mpHeader, 1, 1, getTinNumber(CollectionSummaryV1.this));
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
            FileLogger.logMessage("showDialogForEthiopia -Ends", this.getClass().getName());
        } catch (Exception ex) {
            FileLogger.logException("showDialogForEthiopia", ex, this.getClass().getSimpleName());
        }
    }
}
