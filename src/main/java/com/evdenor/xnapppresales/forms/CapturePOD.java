/*
 * Captures a customer's signature as proof of delivery for one transaction, crops it to the drawn
 * area and saves it as a JPEG in the app's POD folder. It then records the file path in the order
 * comments for that route, visit and transaction. onCreate loads TransactionDetails and shows the
 * invoice summary panels unless the caller extra is "NoSales". Toolbar item 118 asks to clear the
 * pad, and item_next runs saveSignature. The screen closes only after a successful save or a
 * confirmed back press; setResult reports RESULT_CANCELED on a confirmed back and RESULT_OK after
 * a NoSales save.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.DbCommon;
import app.data.RouteControl;
import app.data.TransactionDetails;
import app.data.VisitSession;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.SignCapture;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileOutputStream;

import app.ui.ThrottledDialogClickListener;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class CapturePOD extends XnappBaseActivity {
    /**
     * Intent extra key holding the caller name; the value "NoSales" hides the invoice panels,
     * changes how the path is stored and picks which back setting applies.
     */
    public static String callingClassKey = "callingClass";
    /**
     * Transaction loaded in onCreate; it supplies the invoice figures and the route, visit and
     * transaction keys used in the file name.
     */
    public TransactionDetails podInvoice;
    public LinearLayout infoLayout1;
    public LinearLayout infoLayout2;
    public SignCapture signView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); {

            // Check for if activity already loaded
            if (AppUtils.checkAndMarkActivityLoaded(this))
            {
                // Another instance holds the loaded mark, so this one closes before building any
                // views; onDestroy clears the mark.
                finish(); // Close immediately
                return;
            }

            setContentView(R.layout.capturepod);
            try {
                FileLogger.writeLog("OnCreate", getClass().getSimpleName(), 4, "NAV");
                setupToolbars(true, false, true, false, false, new int[]{118, R.id.item_next}, new int[0],  getString(R.string.TitleText_POD));
                // Only route types 4 and 11 read the key from the intent; every other route type
                // loads transaction 0.
                int transactionKey = 0;
                if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
                    transactionKey = getIntent().getExtras().getInt("com.evdenor.xnapppresales.intentdata.transactionkey");
                }
                // Must run before the visibility calls below, which use the two layouts it finds.
                initInfoLayouts();
                TransactionDetails transactionDetails = new TransactionDetails(this);
                this.podInvoice = transactionDetails;
                transactionDetails.loadTransactionDetails(transactionKey);
                // A NoSales caller hides both invoice info panels. Any other caller, or none,
                // shows them.
                if (getIntent().getStringExtra(callingClassKey) == null || !getIntent().getStringExtra(callingClassKey).equals("NoSales")) {
                    this.infoLayout1.setVisibility(View.VISIBLE);
                    this.infoLayout2.setVisibility(View.VISIBLE);
                    showInvoiceInfo();
                } else {
                    this.infoLayout1.setVisibility(View.GONE);
                    this.infoLayout2.setVisibility(View.GONE);
                }
                // Brought to the front and made visible so the pad sits above the info panels for
                // drawing.
                SignCapture findViewById = (SignCapture) findViewById(R.id.signCapture1);
                this.signView = findViewById;
                findViewById.bringToFront();
                this.signView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                FileLogger.logException("onCreate", ex, getClass().getName());
            }
        }
    }

    // method		: showInvoiceInfo
    // description : to show Invoice Information
    public final void showInvoiceInfo() {
        TextView txtCustCode = (TextView) findViewById(R.id.txtCustCode);
        TextView txtInvNumber = (TextView) findViewById(R.id.txtInvNumber);
        TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        TextView txtTotalValue = (TextView) findViewById(R.id.txtTotalValue);
        String balanceText;
        // Picks the balance format from the location setting: mode 1 rounds the decimal down, mode
        // 2 formats rounded cents, and any other mode formats with AppStartup's sequence length.
        if (LocationConfig.getAmountFormatMode() == 1) {
            balanceText = AppUtils.roundDecimalDown(this.podInvoice.getBalanceDueAmount());
        } else if (LocationConfig.getAmountFormatMode() == 2) {
            balanceText = CommonMethodsV2.formatCentsRounded(this.podInvoice.getBalanceDueAmount());
        } else {
            balanceText = AppUtils.formatNumber(this.podInvoice.getBalanceDueAmount(), AppStartup.getSequenceLength());
        }
        // Labels stay plain and values are bolded through Html.fromHtml; the invoice reads as
        // prefix, hyphen, number, e.g. INV-1042.
        txtCustCode.setText(Html.fromHtml(getString(R.string.LblText_CustCode) + " <b>" + CustomerSession.getCustomerCode() + "</b>"));
        txtTotalQty.setText(Html.fromHtml(getString(R.string.LblText_Qty) + ": <b>" + AppUtils.convertDoubleTrimZero(this.podInvoice.getTotalQuantity(), AppStartup.getSequenceLength()) + "</b>"));
        txtTotalValue.setText(Html.fromHtml(getString(R.string.LblText_TotalVal) + " <b>" + balanceText + "</b>"));
        txtInvNumber.setText(Html.fromHtml(getString(R.string.AdvList_InvNo) + ": <b>" + this.podInvoice.getDocumentPrefix() + "-" + this.podInvoice.getDocumentNumber() + "</b>"));
    }

    public final void initInfoLayouts() {
        try {
            this.infoLayout1 = (LinearLayout) findViewById(R.id.linInfo1);
            this.infoLayout2 = (LinearLayout) findViewById(R.id.linInfo2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmClearSign() {
        // The Ok button is disabled on its first click so a quick second tap cannot clear again;
        // Cancel only closes the dialog.
        new AlertDialog.Builder(this).setTitle(getString(R.string.Alert_Clear_Sign)).setPositiveButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
            @Override
            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                FileLogger.writeLog("Clear Sign - ok clicked", getClass().getSimpleName(), 3, "NAV");
                ((AlertDialog) dialog).getButton(-1).setEnabled(false);
                CapturePOD.this.signView.clearSign();
            }
        }).setNegativeButton(getString(R.string.Msg_Cancel), (DialogInterface.OnClickListener) null).show();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == 118) {
                confirmClearSign();
            } else if (itemId == R.id.item_next) {
                saveSignature();
            } else {
                return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, getClass().getSimpleName());
        }
        return true;
    }

    public void saveSignature() {
        try {
            // With no points drawn, an alert asks for the customer's signature and the screen
            // stays open.
            if (this.signView.getSignPointCount() != 0) {
                View v = findViewById(R.id.signCapture1);
                v.setDrawingCacheEnabled(true);
                // The drawing cache is copied before it is disabled, because disabling it releases
                // the cached bitmap.
                Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
                v.setDrawingCacheEnabled(false);
                int[] rawpixels = new int[(bmp.getWidth() * bmp.getHeight())];
                bmp.getPixels(rawpixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                int rightmost = 0;
                int leftmost = bmp.getWidth();
                int bottommost = 0;
                int topmost = bmp.getHeight();
                // find the bounding box of all non-white pixels
                for (int i = 0; i < rawpixels.length; i++) {
                    // -1 is opaque white as an ARGB int, so every other pixel counts as ink; index
                    // i maps to column i % width and row i / width, e.g. width 200 and i 4230 give
                    // x 30, y 21.
                    if (rawpixels[i] != -1) {
                        int x = i % bmp.getWidth();
                        int y = i / bmp.getWidth();
                        if (x > rightmost) {
                            rightmost = x;
                        } else if (x < leftmost) {
                            leftmost = x;
                        }
                        if (y > bottommost) {
                            bottommost = y;
                        } else if (y < topmost) {
                            topmost = y;
                        }
                    }
                }
                // Pads the box by 10 pixels per side and clamps it to the bitmap, e.g. ink from x
                // 30 to 150 and y 20 to 80 on a 200 by 100 pad crops x 20 to 160 and y 10 to 90, a
                // 140 by 80 image; ink at x 195 pads to 205 and clamps to 199.
                int leftmost2 = leftmost - 10;
                int topmost2 = topmost - 10;
                int rightmost2 = rightmost + 10;
                int bottommost2 = bottommost + 10;
                if (leftmost2 < 0) {
                    leftmost2 = 0;
                }
                if (topmost2 < 0) {
                    topmost2 = 0;
                }
                if (rightmost2 >= bmp.getWidth()) {
                    rightmost2 = bmp.getWidth() - 1;
                }
                if (bottommost2 >= bmp.getHeight()) {
                    bottommost2 = bmp.getHeight() - 1;
                }
                Bitmap bmpSign = Bitmap.createBitmap(bmp, leftmost2, topmost2, rightmost2 - leftmost2, bottommost2 - topmost2);
                // mkdir creates only the POD folder itself, so baseDir must already exist.
                File folderforLogFiles = new File(AppConstants.baseDir + "/POD/");
                if (!folderforLogFiles.exists()) {
                    folderforLogFiles.mkdir();
                }
                // One file per route, visit and transaction key; an older file with the same name
                // is deleted first so the new signature replaces it.
                File podfile = new File(AppConstants.baseDir + "/POD//Sign_" + this.podInvoice.getRouteKey() + "_" + this.podInvoice.getVisitKey() + "_" + this.podInvoice.getTransactionKey() + ".jpg");
                if (podfile.exists()) {
                    podfile.delete();
                    FileLogger.logMessage("Already existing File Deleted " + podfile.getName(), getClass().getName());
                }
                // Written as a quality 100 JPEG; both bitmaps are recycled straight after, so
                // neither can be used past this point.
                FileOutputStream out = new FileOutputStream(podfile);
                bmpSign.compress(Bitmap.CompressFormat.JPEG, 100, out);
                bmpSign.recycle();
                bmp.recycle();
                out.close();
                // For any caller other than NoSales, the path goes into the SignaturePath of the
                // existing order comment and no result code is set.
                if (getIntent().getStringExtra(callingClassKey) == null || !getIntent().getStringExtra(callingClassKey).equals("NoSales")) {
                    if (podfile.exists()) {
                        DbCommon.updateRtOrderComments(this, RouteControl.getRouteKey(), VisitSession.getVisitKey(), this.podInvoice.getTransactionKey(), podfile.getPath(), "SignaturePath");
                    }
                } else {
                    if (podfile.exists()) {
                        // NoSales updates an existing comment row or inserts a new one holding the
                        // path, then reports RESULT_OK.
                        if (this.podInvoice.hasComments(this.podInvoice.getTransactionKey())) {
                            DbCommon.updateRtOrderComments(this, RouteControl.getRouteKey(), VisitSession.getVisitKey(), this.podInvoice.getTransactionKey(), podfile.getPath(), "SignaturePath");
                        } else {
                            DbCommon.insertOrderComments(this, RouteControl.getRouteKey(), VisitSession.getVisitKey(), this.podInvoice.getTransactionKey(), podfile.getPath(), 1);
                        }
                    }
                    setResult(RESULT_OK);
                }
            } else {
                AppUtils.showAlertDialog(this, getString(R.string.TitleText_POD), getString(R.string.Alert_Cust_Sign));
                return;
            }
        } catch (Exception ex) {
            // Any failure is logged and returns before finish, so the user stays on the pad and
            // can try again.
            FileLogger.logException("Capture POD onBtnDone", ex, getClass().getName());
            return;
        }
        // Reached only after a signature was saved.
        finish();
    }

    public final void confirmBack() {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setTitle(getString(R.string.Msg_Prompt));
        // The dialog cannot be cancelled, so the user must answer: Yes reports RESULT_CANCELED and
        // closes, No only dismisses. Each button disables itself on click so a double tap is not
        // handled twice.
        alt_bld.setMessage(getString(R.string.Msg_DoUWantGoBack)).setCancelable(false).setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FileLogger.writeLog("On back - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                ((AlertDialog) dialog).getButton(-1).setEnabled(false);
                dialog.dismiss();
                CapturePOD.this.setResult(RESULT_CANCELED);
                CapturePOD.this.finish();
            }
        }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FileLogger.writeLog("On back - No clicked", getClass().getSimpleName(), 3, "NAV");
                ((AlertDialog) dialog).getButton(-2).setEnabled(false);
                dialog.dismiss();
            }
        });
        alt_bld.create().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change so the screen keeps the chosen
        // locale.
        AppUtils.setLanguage(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It only asks to leave when the matching
        // setting (podBackConfirm or noSalesBackConfirm) is 1. Otherwise pressing back does
        // nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getIntent().getStringExtra(callingClassKey) == null || !getIntent().getStringExtra(callingClassKey).equals("NoSales")) {
                if (AppSettings.podBackConfirm == 1) {
                    confirmBack();
                }
                return true;
            } else if (AppSettings.noSalesBackConfirm == 1) {
                confirmBack();
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the loaded mark set in onCreate so the screen can be opened again.
        AppUtils.clearActivityLoaded(this, "CapturePOD - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reapplied on every resume so returning from another screen keeps the chosen
            // language.
            AppUtils.setLanguage(this);
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
    }
}
