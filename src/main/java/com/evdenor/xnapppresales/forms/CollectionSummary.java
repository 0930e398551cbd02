/*
 * Runs the final summary screen of a collection. It hosts one tab per payment kind, shows totals
 * from the shared CollectionsV2 payment list, and on confirmation turns that list into string maps
 * that it posts. Outside invoice mode the maps go to CollectionPosting as a manual collection or
 * an on-account payment. In invoice mode the same totals decide whether the invoice is cash or
 * credit. A credit invoice then passes a chain of checks (invoice limit, intra-day limit, route or
 * customer credit, aged invoices, then an optional password) before finalizeInvoice runs. mapRTCCD
 * must run before either path because it rebuilds the totals both depend on, and RESULT_OK reaches
 * the caller only after a successful post or finalisation.
 */
package com.evdenor.xnapppresales.forms;

import app.customer.InvoiceFinaliser;
import app.customer.InvoiceWriter;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.AppStartup;
import app.ui.ThrottledClickListener;
import app.ui.ThrottledDialogClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.CollectionPosting;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnappsales.ulph.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the gesture listener itself, so the detector built in initialize reports flings back
 * to onFling; the other gesture callbacks do nothing or return false.
 */
public class CollectionSummary extends TabActivity implements GestureDetector.OnGestureListener {


    /**
     * Created in initialize; dispatchTouchEvent and onTouchEvent both feed it, so it must exist
     * before the first touch arrives.
     */
    public GestureDetector gestureDetector;
    /**
     * onConfigurationChanged closes and clears this menu when it is non-null.
     */
    public Menu optionsMenu;
    /**
     * Static, so each run of updateTotalAmounts reassigns it and chequeAmountView to the current
     * instance's views before writing to them.
     */
    public static TextView cashAmountView;
    public static TextView chequeAmountView;
    /**
     * Read once from the INVOICE extra in initialize. It decides which tabs are built, whether
     * cash entries reach collectionEntries, and whether processPayment posts a collection or
     * finalises an invoice.
     */
    public boolean isInvoiceMode = false;
    // get the total values from payment entry
    public double cashTotal = 0.0, creditTotal = 0.0, onAccountTotal = 0.0, collectedAmount = 0.0,
            invoiceAmount, mmtTotal = 0.0, availableCredit = 0, creditHeadroom = 0;
    /**
     * Shown only while finalizeInvoice waits on the location quota reset; messageHandler and
     * onDestroy dismiss it after checking it for null.
     */
    public ProgressDialog progressDialog;
    /**
     * Intent extra key for the invoice-mode flag, read in initialize and forwarded to the cash
     * tab, and to the cheque tab in invoice mode.
     */
    public static String invoiceExtraKey = "INVOICE";
    /**
     * Intent extra key for the invoice total; paymentEntryForInvoice reads it with a default of 0.
     */
    public static String invoiceAmountExtraKey = "INVOICE_AMOUNT";
    /**
     * Set to true when the user accepts any limit-override prompt, which makes checkCreditDays
     * route the flow through showDynamicPassword instead of finalising directly. Nothing in this
     * class sets it back to false.
     */
    public boolean overrideApproved = false;
    /**
     * Keyed by "prefix-number" and filled by mapPendingInvoice with invoices whose balance
     * changed. It is passed both to CollectionPosting and to InvoiceFinaliser, and stays empty in
     * invoice mode because mapPendingInvoice is not called there.
     */
    public HashMap<String, HashMap<String, String>> pendingInvoices;
    /**
     * Filled only by mapArDetails, so it is empty in invoice mode. It holds one map per invoice
     * receiving new money, or the single "OnAccount-0" entry.
     */
    public HashMap<String, HashMap<String, String>> arInvoices;
    /**
     * Keyed by a 1-based sequence built in mapRTCCD; each value holds one payment entry's fields
     * as strings.
     */
    public HashMap<Integer, HashMap<String, String>> collectionEntries;
    /**
     * Holds the remarks of the last entry in the payment list after mapRTCCD, and is handed to
     * InvoiceFinaliser.
     */
    public String lastComment = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When this check returns true, the activity finishes before any layout is set or state is
        // initialised, so none of the fields above are built for that instance.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.collection_summary_main);

        try {
            FileLogger.logMessage("Collection summary oncreate", this.getClass().getName());
            // Defaults the result to cancelled. Every exit other than a completed post or
            // finalisation, including a failure inside initialize, therefore reports
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED, new Intent());
            // initialize must come before initTabs: the tabs read isInvoiceMode, and
            // updateTotalAmounts needs the inflated layout. An exception in either step is logged
            // and the screen stays open with whatever was built.
            initialize();
            initTabs();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses a quota-loading dialog that is still showing when the activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Pairs with the loaded check in onCreate.
        AppUtils.clearActivityLoaded(this, "CollectionSummary - onDestroy");
        super.onDestroy();
    }

    /**
     * Reads the mode flag and creates the three empty result maps. It then computes the credit
     * figures used by the credit checks, wires the next arrow to btnDone, creates the gesture
     * detector and switches the window to full screen.
     */
    public final void initialize() {
        try {
            Intent data = getIntent();
            isInvoiceMode = data.getBooleanExtra(invoiceExtraKey, false);
            pendingInvoices = new HashMap<String, HashMap<String, String>>();
            arInvoices = new HashMap<String, HashMap<String, String>>();
            collectionEntries = new HashMap<Integer, HashMap<String, String>>();

            // The credit figures are only used when finalising an invoice, so they stay 0 outside
            // invoice mode. Example: a credit limit of 5000 and a balance due of 3200 give
            // creditHeadroom 1800, while a balance of 6000 clamps it to 0. availableCredit is not
            // clamped, so a route limit of 10000 with 12000 used gives -2000.
            if (isInvoiceMode) {
                // Calculates customer level available credit.
                if (DbCreditControl.getCustomerBalanceDue() > DbCreditControl.getCreditLimit())
                    creditHeadroom = 0;
                else
                    creditHeadroom = DbCreditControl.getCreditLimit() - DbCreditControl.getCustomerBalanceDue(); // available credit is the difference between credit limit and balance due amounts.

                // Calculates remaining route credit
                availableCredit = RouteConfig.getCreditLimit() - RouteConfig.getUsedRouteCredit();
            }

            // Set the right arrow click listener.
            Button rightBtn = ((Button) findViewById(R.id.btnRightArrow));
            // The done flow starts only from this button; btnDone runs through the throttled
            // listener's onThrottledClick.
            rightBtn.setOnClickListener(new ThrottledClickListener() {

                @Override
                public void onThrottledClick(View v) {
                    btnDone(v);
                    FileLogger.writeLog("Next - ButtonClick", this.getClass().getSimpleName(), 3, "NAV");
                }
            });

            // onToggleStatusbar later swaps these same two flags to show the status bar for a
            // while.
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            // Built with this activity as listener, so flings arrive at onFling.
            gestureDetector = new GestureDetector(this);

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }

    }

    // Initialize tabs
    public final void initTabs() {
        // Tabs are added in a fixed order: cash, cheque, MMT, ageing. At least one tab always
        // exists, because invoice mode always gets the cheque tab and the other mode always gets
        // the ageing tab.
        try {
            Drawable icons;

            Resources res = getResources();

            TabHost tabHost = getTabHost();
            TabHost.TabSpec tabSpec;

            Intent intent;

            // The cash tab depends only on the cashEnabled setting, and it receives the
            // invoice-mode flag.
            if (AppSettings.cashEnabled == 1) {
                intent = new Intent().setClass(this,
                        CashCollectionSummary.class);
                intent.putExtra(invoiceExtraKey, isInvoiceMode);
                icons = res.getDrawable(R.drawable.tab_icon_cash);
                tabSpec = tabHost
                        .newTabSpec(getString(R.string.LblText_Cash))
                        .setIndicator(getString(R.string.LblText_Cash), icons)
                        .setContent(intent);
                tabHost.addTab(tabSpec);
            }

            // Cheque Collection tab
            if (!isInvoiceMode) {
                // Outside invoice mode the cheque tab appears only when the customer's payment
                // type is non-zero, and it is started without the invoice-mode extra.
                if (CustomerSession.getPaymentType() != 0) {
                    icons = res.getDrawable(R.drawable.tab_icon_cheque);
                    intent = new Intent().setClass(this,
                            ChequeCollectionSummary.class);
                    tabSpec = tabHost
                            .newTabSpec(getString(R.string.LblText_Cheque))
                            .setIndicator(getString(R.string.LblText_Cheque),
                                    icons).setContent(intent);
                    tabHost.addTab(tabSpec);
                }
            } else {
                // In invoice mode the cheque tab is always added and receives the invoice-mode
                // flag.
                intent = new Intent().setClass(this,
                        ChequeCollectionSummary.class);
                intent.putExtra(invoiceExtraKey, isInvoiceMode);
                icons = res.getDrawable(R.drawable.tab_icon_cheque);
                tabSpec = tabHost
                        .newTabSpec(getString(R.string.LblText_Cheque))
                        .setIndicator(getString(R.string.LblText_Cheque), icons)
                        .setContent(intent);
                tabHost.addTab(tabSpec);
            }

            // MMT Tab
            if (AppSettings.mmtEnabled == 1) {
                // The MMT tab reuses the cash icon and is started without the invoice-mode extra
                // in either mode.
                icons = res.getDrawable(R.drawable.tab_icon_cash);
                intent = new Intent().setClass(this,
                        MMTCollectionSummary.class);
                tabSpec = tabHost
                        .newTabSpec(getString(R.string.LblText_MMT))
                        .setIndicator(getString(R.string.LblText_MMT),
                                icons).setContent(intent);
                tabHost.addTab(tabSpec);
            }


            // Ageing Summary
            if (!isInvoiceMode) {
                // The ageing tab is shown only outside invoice mode.
                icons = res.getDrawable(R.drawable.tab_icon_aging_invoice);
                intent = new Intent().setClass(this,
                        AgingCollectionSummary.class);
                tabSpec = tabHost
                        .newTabSpec(getString(R.string.LblText_Ageing))
                        .setIndicator(getString(R.string.LblText_Ageing),
                                icons).setContent(intent);
                tabHost.addTab(tabSpec);
            }

            // open first tab
            tabHost.setCurrentTab(0);

            // Fills the footer totals once the tabs exist.
            updateTotalAmounts();

        } catch (Exception ex) {
            FileLogger.logException("tabInitialise", ex,
                    this.getClass().getSimpleName());
        }
    }

    /**
     * These static accessors let the handler and the quota thread reach this instance's handler
     * and dialog.
     */
    public static Handler getMessageHandler(CollectionSummary collectionSummary) {
        return collectionSummary.messageHandler;
    }

    public static ProgressDialog getProgressDialog(CollectionSummary collectionSummary) {
        return collectionSummary.progressDialog;
    }

    /**
     * Built during field initialisation on the thread that creates the activity, so results sent
     * from the quota worker thread are handled there. getSyncErrorMessage maps msg.what to text.
     * Non-empty text is shown as an error. Empty text with code 1 means success, and any other
     * code only dismisses the dialog.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final String sync_msg = AppUtils
                    .getSyncErrorMessage(msg.what);
            if (!sync_msg.isEmpty()) {
                if (getProgressDialog(CollectionSummary.this) != null && getProgressDialog(CollectionSummary.this).isShowing()) {
                    getProgressDialog(CollectionSummary.this).dismiss();
                }
                Toast.makeText(CollectionSummary.this, sync_msg, Toast.LENGTH_LONG).show();
            } else if (sync_msg.isEmpty() && msg.what == 1) {
                // Quota update succeeded.
                if (getProgressDialog(CollectionSummary.this) != null) {
                    getProgressDialog(CollectionSummary.this).dismiss();
                }
                // The local promotion quota is reset only on success; on an error code it is left
                // as it was.
                PromotionQuery2.resetPromotionQuota(CollectionSummary.this);

                Toast.makeText(CollectionSummary.this,
                        CollectionSummary.this.getString(R.string.LblText_Location_QuotaUpdated), Toast.LENGTH_LONG).show();
            } else {
                if (getProgressDialog(CollectionSummary.this) != null && getProgressDialog(CollectionSummary.this).isShowing()) {
                    getProgressDialog(CollectionSummary.this).dismiss();
                }
            }
        }
    };


    public final void updateTotalAmounts() {
        // These locals shadow the fields of the same names, so this method never changes the
        // totals that finalizeInvoice and paymentEntryForInvoice use.
        double cashTotal = 0, chequeTotal = 0, mmtTotal = 0;
        cashAmountView = (TextView) findViewById(R.id.txt_TotalCashAmount);
        chequeAmountView = (TextView) findViewById(R.id.txt_TotalChequeAmount);
        TextView mmtAmountView = (TextView) findViewById(R.id.txt_TotalMMTAmount);
        // The MMT label and value are made visible only when MMT is enabled; otherwise the value
        // is still written but keeps its layout visibility.
        if (AppSettings.mmtEnabled == 1) {
            findViewById(R.id.txt_TotalMMT_labl).setVisibility(View.VISIBLE);
            mmtAmountView.setVisibility(View.VISIBLE);
        }

        try {
            // Kind 1 feeds the cash column and kind 2 amounts are summed into the cheque column;
            // every other kind feeds the MMT column. If paymentEntries is null, size() throws and
            // the catch below logs it without touching the views.
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                if (CollectionsV2.paymentEntries.get(i).getKind() == 1) {
                    cashTotal = CollectionsV2.paymentEntries.get(i).getAmount();
                } else if (CollectionsV2.paymentEntries.get(i).getKind() == 2) {
                    chequeTotal = chequeTotal + CollectionsV2.paymentEntries.get(i).getAmount();
                } else {
                    mmtTotal = CollectionsV2.paymentEntries.get(i).getAmount();
                }
            }
            chequeAmountView.setText(AppUtils.formatDouble(chequeTotal));
            cashAmountView.setText(AppUtils.formatDouble(cashTotal));
            mmtAmountView.setText(AppUtils.formatDouble(mmtTotal));
        } catch (Exception ex) {
            FileLogger.logException("getTotalAmount", ex,
                    this.getClass().getSimpleName());
        }
    }

    /**
     * Asks for confirmation. Yes disables its button and runs processPayment, while No only
     * disables its button as the dialog closes.
     */
    private void btnDone(View v) {
        FileLogger.logMessage("Collection summary done button clicked",
                this.getClass().getName());
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_Prompt))
                .setMessage(getString(R.string.Msg_DoUWantToContinue))
                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {

                    @Override
                    public void onThrottledDialogClick(
                            DialogInterface dialog, int which) {
                        FileLogger.writeLog("Do you want to continue - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                        Button bt = ((AlertDialog) dialog)
                                .getButton(DialogInterface.BUTTON_POSITIVE);
                        // Disabling the positive button stops a second tap from running
                        // processPayment twice before the dialog is gone.
                        bt.setEnabled(false);
                        processPayment();
                    }
                })
                .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog("Do you want to continue - No clicked", this.getClass().getSimpleName(), 3, "NAV");
                        Button bt = ((AlertDialog) dialog)
                                .getButton(DialogInterface.BUTTON_NEGATIVE);
                        bt.setEnabled(false);

                    }
                }).show();

    }

    public final void processPayment() {
        try {
            // mapRTCCD runs first in both modes because it rebuilds collectionEntries and the
            // totals that savePaymentEntry and paymentEntryForInvoice consume.
            mapRTCCD();

            if (!isInvoiceMode) {
                // Outside invoice mode an empty list aborts with a failure toast. The order that
                // follows matters: savePaymentEntry posts whatever mapArDetails and
                // mapPendingInvoice have put in the maps.
                if (CollectionsV2.paymentEntries.size() == 0) {
                    Toast.makeText(this, getString(R.string.Msg_Failed) + ". No collection entry.", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapArDetails();
                mapPendingInvoice();
                savePaymentEntry();
            } else {
                // Invoice mode has no empty-list check here, because a zero collection is the
                // credit-invoice case handled inside.
                paymentEntryForInvoice();
            }

        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex,
                    this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        super.dispatchTouchEvent(ev);
        // The views handle every event first, and the detector's verdict is returned, so a fling
        // anywhere on the screen, even over a tab, reaches onFling.
        return gestureDetector.onTouchEvent(ev);
    }

    // Method called when user clicks 'Back' key, once user clicks 'Ok' the
    // activity closes down.
    public final void confirmGoBack() {
        // Shows a non-cancellable prompt. Ok finishes with RESULT_CANCELED and leaves the shared
        // CollectionsV2 lists untouched; Cancel just closes the prompt.
        FileLogger.logMessage("Collection summary btnBack clicked", this
                .getClass().getName());
        // show message
        AlertDialog.Builder builder = new AlertDialog.Builder(
                CollectionSummary.this);
        builder.setTitle(getString(R.string.LblText_Exit));
        builder.setMessage(getString(R.string.Msg_DoUWantGoBack))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.LblText_Ok), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int id) {
                        FileLogger.writeLog(" go back - Ok clicked", this.getClass().getSimpleName(), 3, "NAV");
                        Button bt = ((AlertDialog) dialog)
                                .getButton(DialogInterface.BUTTON_POSITIVE);
                        bt.setEnabled(false);

                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FileLogger.writeLog("go back - Cancel clicked", this.getClass().getSimpleName(), 3, "NAV");
                        Button bt = ((AlertDialog) dialog)
                                .getButton(DialogInterface.BUTTON_NEGATIVE);
                        bt.setEnabled(false);
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app language after a configuration change and then closes and empties any
        // menu held in optionsMenu.
        AppUtils.setLanguage(CollectionSummary.this);
        if (optionsMenu != null) {
            optionsMenu.close();
            optionsMenu.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The language is re-applied on every resume, so a change made on another screen shows on
        // return.
        AppUtils.setLanguage(CollectionSummary.this);
    }

    public final void clearCollections() {
        try {
            // Nulls the shared invoice and payment lists once they are posted or finalised; later
            // readers of these lists, updateTotalAmounts included, must expect null.
            CollectionsV2.allInvoices = null;
            CollectionsV2.paymentEntries = null;
        } catch (Exception ex) {
            FileLogger.logException("destroyObjects", ex,
                    this.getClass().getSimpleName());
        }
    }

    // Finalizes the invoice and closes the screen.
    public final void finalizeInvoice() {
        // Reached from paymentEntryForInvoice, from each step of the credit-check chain, and from
        // onActivityResult after the password screen.
        try {

            // If location quota is enabled then update quota before finalizing the invoice.
            if (LocationConfig.getLocationLimit() == 1) {
                // The quota reset runs on its own thread and this method does not wait for it. The
                // result comes back later through messageHandler, which dismisses progressDialog
                // unless onDestroy has already done so.
                progressDialog = ProgressDialog.show(CollectionSummary.this, "", this.getString(R.string.LblText_Location_QuotaLoading));
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getMessageHandler(CollectionSummary.this).sendMessage(DbCommon.resetPreviousLocationQuota(CollectionSummary.this, CustomerSession.getCustomerId()));
                    }
                });
                thread.start();
            }

            // Recomputed with mmtTotal. So the amount handed to the finaliser, and the choice
            // of success message below, depend on cash, "P" cheques, "C" cheques and MMT.
            collectedAmount = AppUtils.roundDecimal(cashTotal + creditTotal + onAccountTotal + mmtTotal, AppStartup.getSequenceLength());

            // cashTotal is passed on its own. In invoice mode this is the only way cash reaches
            // the finaliser, since mapRTCCD keeps cash entries out of collectionEntries.
            new InvoiceFinaliser(this).finaliseTransactions(cashTotal, lastComment, pendingInvoices, collectionEntries, collectedAmount);

            // Example: cash 100 and MMT 50 round to 150, so the payment-collected message shows; a
            // credit invoice with nothing collected gets the invoice-taken message.
            if (collectedAmount != 0)
                Toast.makeText(CollectionSummary.this, getString(R.string.Msg_PaymentCollectSuccess), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(CollectionSummary.this, getString(R.string.Msg_InvoiceTakenSuccess), Toast.LENGTH_SHORT).show();

            // update achievements
            TransactionBase.updateAchievements(this, InvoiceSales.orderItems, -1);

            // delete customer orders from held orders
            HeldOrderDao.deleteHeldOrder(this, 2);


            // Set/reset some flags before finalizing the activity.
            OperationMenu.pendingBackView = true;
            // The lists are cleared, RESULT_OK is set and the activity finishes, in that order. An
            // exception anywhere above skips all three, so the screen stays open with
            // RESULT_CANCELED.
            clearCollections();
            setResult(RESULT_OK, new Intent());
            finish();
        } catch (Exception ex) {
            FileLogger.logException("finalizeInvoiceCall", ex,
                    this.getClass().getSimpleName());

        }
    }

    /**
     * Unused gesture callbacks from here down return false or do nothing; onFling does the swipe
     * handling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        try {
            // xDistance is positive for a left-to-right move, and yDistance is positive for an
            // upward move because it subtracts the end from the start.
            final float xDistance = e2.getX() - e1.getX(), yDistance = e1
                    .getY() - e2.getY();

            // A mostly horizontal swipe needs at least 120 px across, under 250 px of vertical
            // drift and at least 200 px/s of horizontal speed. Only a left-to-right swipe closes
            // the screen with RESULT_CANCELED, and it does so without the back prompt;
            // right-to-left is consumed with no action. Example: moving from x=100 to x=300 with
            // 30 px drift at 500 px/s closes the screen.
            if (Math.abs(yDistance) < 250 && Math.abs(velocityX) >= 200
                    && Math.abs(xDistance) >= 120) {
                if (xDistance > 0) {
                    setResult(RESULT_CANCELED);
                    finish();
                }

                return true;
            } else if (Math.abs(xDistance) < 250 && Math.abs(velocityY) >= 200
                    && Math.abs(yDistance) >= 120) {
                // A mostly vertical swipe that meets the same thresholds is consumed and does
                // nothing.
                return true;
            }
        } catch (Exception ex) {
            FileLogger.logException("onFling", ex, this.getClass()
                    .getSimpleName());
        }

        // Gestures below both sets of thresholds return false.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Reports every touch that reaches the activity itself as handled, after feeding it to the
        // detector.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press opens the prompt. Held-key repeats and all other
        // keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                FileLogger.logMessage("Collection summary onKeyDown clicked", this.getClass().getName());
                confirmGoBack();
            } catch (Exception ex) {
                FileLogger.logException("onKeyDown", ex, this.getClass()
                        .getSimpleName());
            }
            return false;
        }
        return false;
    }

    // Call back method for view manipulation
    public void onToggleStatusbar(View view) {
        try {
            // Shows the status bar by swapping the two fullscreen flags set in initialize.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // A new Timer runs on its own background thread, so the restore after
            // AppConstants.statusBarRestoreDelay is posted to the UI thread, where window flags
            // must be changed.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CollectionSummary.this.runOnUiThread(new Runnable() {
                        public void run() {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }
                    });
                }
            }, AppConstants.statusBarRestoreDelay);
        } catch (Exception ex) {
            FileLogger.logException("onToggleStatusbar", ex,
                    this.getClass().getSimpleName());
        }
    }

    // Builds AR detail maps for invoices being paid, or a single on-account entry
    public final void mapArDetails() {
        // Called only outside invoice mode, after mapRTCCD.
        try {
            if (!CollectionsV2.onAccount) {
                HashMap<String, String> arDetails;
                String index;

                for (CollectionsV2.CollectionItem ci : CollectionsV2.allInvoices) {
                    arDetails = new HashMap<String, String>();

                    // An invoice is written only when its paid amount exceeds what was already
                    // paid. Example: paid 500 with 300 already paid leaves 200, so it is written;
                    // paid 300 with 300 already paid leaves 0, so it is skipped.
                    if ((ci.getPaidAmount() - ci.getAlreadyPaid()) > 0) {
                        arDetails.put("AlreadyPaid", String.valueOf(ci.getAlreadyPaid()));
                        arDetails.put("BalanceAmount", String.valueOf(ci.getBalanceAmount()));
                        arDetails.put("PaidAmount", String.valueOf(ci.getPaidAmount()));
                        arDetails.put("InvoicePrefix", AppUtils.nullToEmpty(ci.getInvoicePrefix()));
                        arDetails.put("InvoiceNumber", String.valueOf(ci.getInvoiceNumber()));
                        arDetails.put("TotalInvoiceAmount", String.valueOf(ci.getAmount()));
                        arDetails.put("InvoiceDate", AppUtils.nullToEmpty(ci.getInvoiceDate()));
                        arDetails.put("SAPNo", AppUtils.nullToEmpty(ci.getSapNo()));
                        // The key is prefix, dash, number; for example, prefix INV and number 1042
                        // give "INV-1042". Two invoices with the same pair overwrite each other,
                        // and the raw prefix is used here, so a null prefix appears as "null" in
                        // the key.
                        index = ci.getInvoicePrefix() + "-" + ci.getInvoiceNumber();
                        arInvoices.put(index, arDetails);
                    }
                }
            } else {
                // On account, every payment entry's amount is summed into one float whatever its
                // kind. Example: entries of 100 and 250.5 give PaidAmount "350.5".
                float ps = 0;
                HashMap<String, String> arDetails = new HashMap<String, String>();
                for (CollectionsV2.PaymentEntry pf : CollectionsV2.paymentEntries) {
                    ps += pf.getAmount();
                }

                arDetails.put("PaidAmount", String.valueOf(ps));
                // Today's date, an empty prefix and number 0 form a single placeholder row, and
                // the fixed key OnAccount-0 keeps it to one entry.
                arDetails.put("InvoiceDate", AppUtils.formatCurrentDate("yyyy-MM-dd"));
                arDetails.put("InvoicePrefix", "");
                arDetails.put("InvoiceNumber", "0");

                arInvoices.put("OnAccount-0", arDetails);
            }
        } catch (Exception ex) {
            FileLogger.logException("mapArDetails", ex, getClass().getSimpleName());
        }
    }

    // Builds maps for invoices whose balance has changed
    public final void mapPendingInvoice() {
        // Runs over every invoice, in on-account mode as well. It keeps those whose BalanceAmount
        // differs from AmountBal, using the same prefix-number key as mapArDetails so both maps
        // line up per invoice. Example: AmountBal 800 and BalanceAmount 300 differ, so the invoice
        // is included; equal values leave it out.
        try {
            HashMap<String, String> pendingInvoice;
            String index;

            for (CollectionsV2.CollectionItem ci : CollectionsV2.allInvoices) {
                if (ci.getBalanceAmount() != ci.getAmountBal()) {
                    pendingInvoice = new HashMap<String, String>();
                    pendingInvoice.put("AmountBal", String.valueOf(ci.getAmountBal()));
                    pendingInvoice.put("BalanceAmount", String.valueOf(ci.getBalanceAmount()));
                    pendingInvoice.put("PaidAmount", String.valueOf(ci.getPaidAmount()));
                    pendingInvoice.put("InvoicePrefix", AppUtils.nullToEmpty(ci.getInvoicePrefix()));
                    pendingInvoice.put("InvoiceNumber", String.valueOf(ci.getInvoiceNumber()));
                    pendingInvoice.put("AmountPaid", String.valueOf(ci.getAmountPaid()));
                    pendingInvoice.put("LoyaltyPoints", String.valueOf(ci.getLoyaltyPoints()));
                    pendingInvoice.put("InvoiceDate", String.valueOf(ci.getInvoiceDate()));
                    index = ci.getInvoicePrefix() + "-" + ci.getInvoiceNumber();
                    pendingInvoices.put(index, pendingInvoice);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("mapPendingInvoice", ex, getClass().getSimpleName());
        }
    }

    // Builds collection entry maps and sums the totals per payment type
    public final void mapRTCCD() {
        // Totals and lastComment are zeroed first, so a second Done press recomputes them instead
        // of adding to the previous run.
        cashTotal = 0;
        creditTotal = 0;
        onAccountTotal = 0;
        mmtTotal = 0;
        lastComment = "";
        try {
            // sequence advances only for stored entries, so keys run from 1 to n without gaps.
            // Example: in invoice mode, cash 100, cheque P 200 and MMT 50 give key 1 (cheque) and
            // key 2 (MMT), with cashTotal 100, creditTotal 200 and mmtTotal 50.
            int sequence = 1;
            for (CollectionsV2.PaymentEntry pf : CollectionsV2.paymentEntries) {
                HashMap<String, String> ccdReturn = new HashMap<String, String>();

                // Cash entries are not included during invoice.
                if (!(isInvoiceMode && pf.getKind() == 1)) {
                    ccdReturn.put("CCDID", String.valueOf(pf.getIndex()));
                    ccdReturn.put("TypeCode", String.valueOf(pf.getKind()));
                    ccdReturn.put("CheckNumber", String.valueOf(pf.getReference()));
                    ccdReturn.put("CheckDate", AppUtils.sqlQuoteNullable(pf.getDate()));
                    ccdReturn.put("BankDetails", AppUtils.sqlQuoteNullable(pf.getBankName()));
                    ccdReturn.put("BranchDetails", AppUtils.sqlQuoteNullable(pf.getBranchName()));
                    ccdReturn.put("Amount", String.valueOf(pf.getAmount()));
                    ccdReturn.put("PaymentIndicator", String.valueOf(pf.getPaymentIndicator()));
                    ccdReturn.put("UpdateIndicator", String.valueOf(pf.getCount()));
                    ccdReturn.put("Comment", AppUtils.sqlQuoteNullable(pf.getRemarks()));
                    collectionEntries.put(sequence, ccdReturn);
                    sequence++;
                }

                // Collect summed total of cash, cheque entries against existing data in view, and of on-account payments during `Done` click of Payment Summary screen.
                if (pf.getKind() == 1) { // Cash
                    cashTotal = cashTotal + pf.getAmount();
                } else if (pf.getKind() == 2 && String.valueOf(pf.getPaymentIndicator()).equals("P")) { // Cheque
                    // A kind 2 entry counts toward creditTotal only with indicator P, and toward
                    // onAccountTotal only with indicator C. Any other indicator is still stored in
                    // collectionEntries but counted in no total.
                    creditTotal = creditTotal + pf.getAmount();
                } else if (pf.getKind() == 3) { //MMT
                    mmtTotal = mmtTotal + pf.getAmount();
                }

                // Total on-account credit amount ("C" in PaymentIndicator)
                if (pf.getKind() == 2 && String.valueOf(pf.getPaymentIndicator()).equals("C")) {
                    onAccountTotal = onAccountTotal + pf.getAmount();
                }

                // Populate latest found comment across payment entries
                lastComment = AppUtils.sqlQuoteNullable(pf.getRemarks());
            }
        } catch (Exception ex) {
            // An exception part-way leaves the totals and entries covering only the entries before
            // it, and processPayment still carries on with them.
            FileLogger.logException("mapRTCCD", ex, getClass().getSimpleName());
        }
    }

    // Is called for invoices
    public final void paymentEntryForInvoice() {
        try {
            // A missing amount extra defaults to 0, so only a zero collection can then match it
            // exactly.
            invoiceAmount = getIntent().getDoubleExtra(invoiceAmountExtraKey, 0);

            // Here we will get how much cash, cheque, on-account amounts are collected and summed up.
            // collectedAmount is basically total collection amount of cash, cheque, onaccount etc for the current ongoing invoice.
            collectedAmount = AppUtils.roundDecimal(cashTotal + creditTotal + onAccountTotal + mmtTotal, AppStartup.getSequenceLength());

            // The check passes when partial payments are allowed, the amount matches exactly, or
            // nothing was collected; anything else is rejected. Example: with partial payments
            // off, an invoice of 150 and a collection of 100 show the amount-fully-adjusted
            // message and nothing is saved.
            if (AppSettings.allowPartialPayment == 1 || collectedAmount == invoiceAmount
                    || collectedAmount == 0) {
                // Route type 2 refuses a zero collection and route type 1 refuses a positive one,
                // so each of these route types allows only one of the two invoice kinds.
                if (RouteControl.getRouteType() == 2 && collectedAmount == 0) {
                    Toast.makeText(
                            CollectionSummary.this,
                            getString(R.string.Msg_CashInvoiceAllowedForRoute),
                            Toast.LENGTH_LONG).show();
                    return;
                } else if (RouteControl.getRouteType() == 1
                        && collectedAmount > 0) {
                    Toast.makeText(
                            CollectionSummary.this,
                            getString(R.string.Msg_CreditInvoiceAllowedForRoute),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // Any non-zero collection makes a cash invoice, which is finalised at once with
                // none of the credit checks.
                if (collectedAmount != 0) {
                    // Cash invoice.
                    InvoiceWriter.setPaymentType((byte) 0);
                    finalizeInvoice();
                } else {
                    // Credit invoice.
                    InvoiceWriter.setPaymentType((byte) 1);
                    // Credit invoice amounts can be affected by the effects
                    // code. (prompts and credit limit restrictions)
                    if (!(RouteConfig.getParamByte203() == 0
                            || RouteConfig.getParamByte203() == 1
                            || RouteConfig.getParamByte203() == 2 || RouteConfig.getParamByte203() == 3)) {
                        // Values of setting 203 outside 0 to 3 stop here without a message, after
                        // the payment type has already been set to credit.
                        return;
                    }

                    // Sales mode 0 checks only the remaining route credit and finalises directly,
                    // skipping the intra-day, customer and aged-invoice checks and the password
                    // step. Example: availableCredit 2000 and an invoice of 2500 show the
                    // no-credit message.
                    if (CustomerSession.getSalesMode() == 0) {
                        if (invoiceAmount > availableCredit) {
                            // Check invoice limit against available route credit.
                            // Credit limit exceeded. Raise a message.
                            Toast.makeText(CollectionSummary.this, getString(R.string.Msg_NoEnoughCredit), Toast.LENGTH_LONG).show();
                        } else if (invoiceAmount < 0) {
                            // Negative amount.
                            // Treat as cash invoice.
                            InvoiceWriter.setPaymentType((byte) 0);
                            finalizeInvoice();
                        } else {
                            finalizeInvoice();
                        }
                    } else {
                        // Other sales modes compare against the invoice credit limit, unless the
                        // route type is 6. On excess, setting 203 decides: 2 asks and continues
                        // the chain on Yes, 3 finalises without further checks, and 0 or 1 block
                        // with a message.
                        if (invoiceAmount > DbCreditControl.getInvoiceCreditLimit() && RouteControl.getRouteType() != 6) {
                            // Invoice credit limit exceeded.
                            if (RouteConfig.getParamByte203() == 2) {
                                // Editable credit limit. Allow confirmation to override
                                new AlertDialog.Builder(CollectionSummary.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(getString(R.string.Msg_Prompt))
                                        .setMessage(getString(R.string.Msg_InvoiceCreditExceed) + " " + getString(R.string.Msg_DoUWantToContinue))
                                        .setPositiveButton(getString(R.string.Msg_Yes),
                                                new ThrottledDialogClickListener() {

                                                    @Override
                                                    public void onThrottledDialogClick(
                                                            DialogInterface dialog, int which) {
                                                        FileLogger.writeLog("Credit limit exceeded - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                                                        Button bt = ((AlertDialog) dialog)
                                                                .getButton(DialogInterface.BUTTON_POSITIVE);
                                                        bt.setEnabled(false);

                                                        // Continue checking the credit order.
                                                        overrideApproved = true;
                                                        // Yes records the override and moves on to the
                                                        // intra-day check; No closes the dialog with no
                                                        // further action.
                                                        checkIntraDayCredit();
                                                    }
                                                })
                                        .setNegativeButton(getString(R.string.Msg_No), null)
                                        .show();
                            } else if (RouteConfig.getParamByte203() == 3) {
                                // Uneditable credit limit. Allow credit orders to proceed.
                                finalizeInvoice();
                            } else {
                                // Uneditable credit limit. Do not allow credit orders to proceed.
                                Toast.makeText(CollectionSummary.this, getString(R.string.Msg_InvoiceCreditExceed), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Check for intra-day credit limit.
                            checkIntraDayCredit();
                        }
                    }
                }
            } else {
                Toast.makeText(CollectionSummary.this, getString(R.string.Msg_AmountFullyAdjusted), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            FileLogger.logException("paymentEntryForInvoice", ex, this.getClass().getSimpleName());
        }
    }

    // Is called during paying pending invoice and on account amount collections
    public final void savePaymentEntry() {
        try {
            // Posts the mapped data through CollectionPosting, which returns the document number
            // used for the optional report email.
            CollectionPosting collectionPosting = new CollectionPosting(CollectionSummary.this);
            String docNo;

            if (CollectionsV2.onAccount) {
                // The on-account call takes collectionEntries before arInvoices, while
                // processPaymentCollections takes them the other way round, so each call keeps its
                // own argument order.
                docNo = collectionPosting.processOnAccountCollections(CollectionSummary.this, pendingInvoices, collectionEntries, arInvoices, "MANUAL");
                if (AppSettings.autoEmail == 1) {
                    // With autoEmail on, the report for docNo is sent as report type 2 in both
                    // branches.
                    AppUtils.sendReportEmail(AppSettings.reportEmailId, 2, docNo, null);
                }
            } else {
                docNo = collectionPosting.processPaymentCollections(CollectionSummary.this, pendingInvoices, arInvoices, collectionEntries, "MANUAL");
                if (AppSettings.autoEmail == 1) {
                    AppUtils.sendReportEmail(AppSettings.reportEmailId, 2, docNo, null);
                }
            }

            // The success toast, clearing, RESULT_OK and finish run only if posting did not throw;
            // a failure is logged and the screen stays open with the maps still filled.
            Toast.makeText(CollectionSummary.this, getString(R.string.Msg_PaymentCollectSuccess), Toast.LENGTH_SHORT).show();

            clearCollections();

            setResult(RESULT_OK, new Intent());
            finish();

        } catch (Exception ex) {
            FileLogger.logException("paymentEntry", ex,
                    this.getClass().getSimpleName());

        }
    }

    public final void checkIntraDayCredit() {
        // Adds this invoice to today's invoiced total and compares the sum with the intra-day
        // limit; route type 6 skips this. Example: 4000 invoiced today plus an invoice of 1500
        // exceeds a limit of 5000. Only setting 203 = 2 lets the user override, and any other
        // value blocks. Passing, or an accepted override, moves on to checkCreditLimit.
        if ((CustomerSession.getTodaysInvoices(this) + invoiceAmount) > DbCreditControl.getIntradayCreditLimit()
                && RouteControl.getRouteType() != 6) {
            // Intra-Day Credit Limit exceeded.
            if (RouteConfig.getParamByte203() == 2) {
                // Editable credit limit. Allow confirmation to override
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_IntraDayCreditExceed)
                                + " "
                                + getString(R.string.Msg_DoUWantToContinue))
                        .setPositiveButton(getString(R.string.Msg_Yes),
                                new ThrottledDialogClickListener() {

                                    @Override
                                    public void onThrottledDialogClick(
                                            DialogInterface dialog, int which) {
                                        FileLogger.writeLog("Intra day credit limit exceeded - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                                        Button bt = ((AlertDialog) dialog)
                                                .getButton(DialogInterface.BUTTON_POSITIVE);
                                        bt.setEnabled(false);

                                        // Continue checking the credit order.
                                        overrideApproved = true;
                                        checkCreditLimit();
                                    }
                                })
                        .setNegativeButton(getString(R.string.Msg_No), null)
                        .show();
            } else {
                // Uneditable credit limit. Do not allow credit orders to
                // proceed.
                Toast.makeText(this, getString(R.string.Msg_IntraDayCreditExceed), Toast.LENGTH_LONG).show();
            }
        } else {
            checkCreditLimit();
        }
    }

    public final void checkCreditLimit() {
        // Route Credit Limit
        if (RouteConfig.getParamByte204() == 1) {
            if (invoiceAmount > (availableCredit + creditHeadroom) && RouteControl.getRouteType() != 6) {
                // Circuit Limit exceeded.
                if (RouteConfig.getParamByte203() == 2) {
                    // Editable credit limit. Allow confirmation to override
                    new AlertDialog.Builder(CollectionSummary.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Msg_CreditLimit_Exceeded)
                                    + " "
                                    + getString(R.string.Msg_DoUWantToContinue))
                            .setPositiveButton(getString(R.string.Msg_Yes),
                                    new ThrottledDialogClickListener() {

                                        @Override
                                        public void onThrottledDialogClick(
                                                DialogInterface dialog,
                                                int which) {
                                            FileLogger.writeLog(
                                                    "Credit limit exceeded - Yes clicked",
                                                    this.getClass().getSimpleName(), 3, "NAV");
                                            Button bt = ((AlertDialog) dialog)
                                                    .getButton(DialogInterface.BUTTON_POSITIVE);
                                            bt.setEnabled(false);

                                            // Continue checking the credit order.
                                            overrideApproved = true;
                                            checkCreditDays();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.Msg_No), null)
                            .show();
                } else {
                    // Uneditable credit limit. Do not allow credit orders to
                    // proceed.
                    Toast.makeText(
                            CollectionSummary.this,
                            getString(R.string.Msg_CreditLimit_Exceeded),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // Continue checking the credit order.
                checkCreditDays();
            }
        } else {
            // Check Main Credit Limit.
            if (invoiceAmount > creditHeadroom && RouteControl.getRouteType() != 6) {
                // Credit Limit exceeded.
                if (RouteConfig.getParamByte203() == 2) {
                    // Editable credit limit. Allow confirmation to override
                    new AlertDialog.Builder(CollectionSummary.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Msg_CreditLimit_Exceeded)
                                    + " "
                                    + getString(R.string.Msg_DoUWantToContinue))
                            .setPositiveButton(getString(R.string.Msg_Yes),
                                    new ThrottledDialogClickListener() {

                                        @Override
                                        public void onThrottledDialogClick(
                                                DialogInterface dialog,
                                                int which) {
                                            FileLogger.writeLog("Credit Limit Exceeded - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                                            Button bt = ((AlertDialog) dialog)
                                                    .getButton(DialogInterface.BUTTON_POSITIVE);
                                            bt.setEnabled(false);

                                            // Continue checking the credit order.
                                            overrideApproved = true;
                                            checkCreditDays();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.Msg_No), null)
                            .show();
                } else {
                    // Uneditable credit limit. Do not allow credit orders to
                    // proceed.
                    Toast.makeText(CollectionSummary.this,
                            getString(R.string.Msg_CreditLimit_Exceeded),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // Continue checking the credit order.
                checkCreditDays();
            }
        }
    }

    public final void checkCreditDays() {
        // The aged-invoice check applies only when setting 205 is 1 and the invoice is positive.
        // When no aged invoices are present, finalising here also requires the base currency
        // format to contain AppConstants.currencyFormatKey.
        if (RouteConfig.getParamByte205() == 1 && invoiceAmount > 0) {
            if (DbCreditControl.isAgedInvoicePresent()) {
                // Aged Invoices present.
                if (RouteConfig.getParamByte203() == 2) {
                    // Editable credit limit. Allow confirmation to override
                    new AlertDialog.Builder(CollectionSummary.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Msg_CreditDays_Exceeded)
                                    + " "
                                    + getString(R.string.Msg_DoUWantToContinue))
                            .setPositiveButton(getString(R.string.Msg_Yes),
                                    new ThrottledDialogClickListener() {

                                        @Override
                                        public void onThrottledDialogClick(
                                                DialogInterface dialog,
                                                int which) {
                                            FileLogger.writeLog(
                                                    "Credit Days Exceeded - Yes clicked",
                                                    this.getClass().getSimpleName(), 3, "NAV");
                                            Button bt = ((AlertDialog) dialog)
                                                    .getButton(DialogInterface.BUTTON_POSITIVE);
                                            bt.setEnabled(false);

                                            // Verify if a password is required.
                                            overrideApproved = true;
                                            // Accepting the aged-invoice prompt always leads to
                                            // the password step rather than straight to
                                            // finalising.
                                            showDynamicPassword();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.Msg_No), null)
                            .show();
                } else {
                    // Uneditable credit limit. Do not allow credit orders to
                    // proceed.
                    Toast.makeText(CollectionSummary.this,
                            getString(R.string.Msg_CreditDays_Exceeded),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.currencyFormatKey)) {
                    // No aged invoices present and processing is for credit invoice.
                    finalizeInvoice();
                }
            }
        } else if (overrideApproved) {
            // Verify if a password is required to override the 'Credit Limit
            // Exceeded' branch code effect.
            showDynamicPassword();
        } else {
            // No aged-invoice check applied and no override was approved along the way, so the
            // invoice is finalised directly. Example: an invoice within every limit, with setting
            // 205 = 0, ends here.
            finalizeInvoice();
        }
    }

    public final void showDynamicPassword() {
        // Opens the password screen with type 5 and request code 1, so finalisation waits for
        // onActivityResult.
        Intent intent = new Intent(this, DynamicPassword.class);
        intent.putExtra(DynamicPassword.passwordTypeExtra, 5);
        CommonMethodsV2.launchPendingIntent(CollectionSummary.this, intent, 1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1 finalises; a cancelled password leaves the screen
        // open so the user can press Done again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finalizeInvoice();
        }
    }
}
