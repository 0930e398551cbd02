/*
 * Reviews an invoice's order lines before they are submitted. It totals the lines shared through
 * InvoiceSales.orderItems, fills the header with quantity, tax, discount and balance figures,
 * checks norm or category achievement, and lists each line through SummaryAdapter. onResume calls
 * loadInBackground, whose worker thread queues loadHeaderData, loadHighlightedHeaderData and
 * loadInvoiceSummaryData on the UI thread in that order, so sourceItems is filled before the list
 * is built from it. Amounts pass through the shared scaleFactor, which the currency menu replaces
 * before redrawing. The screen ends through setResult and finish: cancelled on back, 2 or 3 with a
 * norm id to jump to a norm, or OK after the done and credit checks.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.currency.Currency;
import app.customer.InvoiceFinaliser;
import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.PromotionEngine;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.TaxCalculator;
import app.model.ItemCatalog;
import app.model.OrderModels;
import app.printing.PrintAdapter;
import app.promotion.ui.CurrencyDialogFragment;
import app.report2.OrderReport3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ui.ThrottledDialogClickListener;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.PromotionSummary;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import app.util.AppConstants;
import app.util.FileLogger;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.PoReferenceDialog;
import app.util.UomHelper;

/**
 * Activity built on XnappBaseActivity, which supplies setupToolbars, headerToolbar and the search,
 * swipe and menu callbacks overridden below. Most fields are view references found once in
 * initViews, or running totals that the load methods reset and rebuild on each pass. saveDocument,
 * setResultOk and the adapter read those totals later, so they are only meaningful after
 * loadHeaderData or loadInvoiceSummaryData has run on the UI thread.
 */
public class InvoiceSummaryV2
        extends XnappBaseActivity {
    /**
     * Static, so the built rows outlive a single activity instance and every InvoiceSummaryV2
     * shares them. loadInvoiceSummaryData clears and refills this one list, and SummaryAdapter
     * reads it through adapterLines, which points at this same object rather than at a copy.
     */
    public static ArrayList<SummaryLine> summaryLines = new ArrayList<>();
    /**
     * Intent extra keys for the result of the submit-mode-2 path in showDoneDialog: the PO
     * reference value comes from InvoiceWriter.getPresoldOrderPrefix and the comments value from
     * InvoiceWriter.getInvoiceNote.
     */
    public static String EXTRA_PO_REFERENCE = "POREFERENCE";
    public static String EXTRA_COMMENTS = "COMMENTS";
    /**
     * Holds only the items-left prompt shown by loadHighlightedHeaderData, so that onPause can
     * dismiss it; the other dialogs in this class are shown without being stored.
     */
    public AlertDialog alertDialog;
    /**
     * Indeterminate, non-cancelable dialog shown by loadInBackground; the worker thread posts its
     * dismissal through uiHandler after queueing the three loaders.
     */
    public ProgressDialog loadingDialog;
    /**
     * Found in initViews only when the route type is 6; otherwise it stays null, and the
     * target-store branch hides the row by looking up its id instead of using this field.
     */
    public LinearLayout tableRow2;
    /**
     * The list whose adapter is replaced on every loadInvoiceSummaryData call.
     */
    public ListView orderListView;
    /**
     * Shows the balance due from InvoiceWriter, not the totals summed in this class.
     */
    public TextView totalValueView;
    /**
     * The application object, cast in initViews; loadHeaderData reads balanceAmount, taxRate and
     * discountRate from it, and onCreate reads its status message, territory code and company
     * name.
     */
    public XnappPreSalesMain appContext;
    /**
     * The same list object as InvoiceSales.orderItems, assigned in initViews. It holds every order
     * line, including those without a quantity, and is the source for header totals, category
     * counts and norm achievements.
     */
    public ArrayList<OrderModels.OrderLine2> allItems;
    /**
     * Footer caption with the count of type 0 lines on a second line.
     */
    public TextView totalLinesView;
    /**
     * Subset of allItems rebuilt in place by loadHeaderData: lines with an order quantity, or with
     * a demand quantity when market demand mode is 1. It feeds the list, the search filter, the
     * draft report and the premium order screen.
     */
    public ArrayList<OrderModels.OrderLine2> sourceItems;
    /**
     * Found only when the route type is not 6 and null otherwise, so loadHighlightedHeaderData
     * touches header1Value and header2Value only when that condition holds.
     */
    public TextView header1Value;
    /**
     * Set by the SummaryAdapter constructor to the list it was given, which in this class is
     * always summaryLines; getCount and getView read it.
     */
    public ArrayList<SummaryLine> adapterLines;
    public TextView header2Value;
    /**
     * Shows the customer balance due from DbCreditControl, first as plain text and then again with
     * an HTML label.
     */
    public TextView custBalanceView;
    /**
     * Found by initViews only for formats outside the eleven-format list, and written by
     * loadHeaderData only in that same case, so it is never used while null.
     */
    public TextView schemeValueView;
    /**
     * Shown only in market demand mode; otherwise loadHeaderData sets it to GONE.
     */
    public TextView totalDQtyView;
    /**
     * Receives the tax title and amount text chosen in loadHeaderData; for listed formats
     * initViews makes it invisible when tax calculation mode is 0.
     */
    public TextView taxView;
    public TextView custCodeView;
    /**
     * Footer caption with the rounded total quantity on a second line.
     */
    public TextView totalQtyTitleView;
    public TextView netAmountView;
    /**
     * Second header field whose meaning changes with settings: net discount, amount with VAT, or
     * summed line amount as gross.
     */
    public TextView volDiscountView;
    /**
     * Current search text; empty means no filter. onSearchQueryChanged sets it, and onKeyDown
     * clears it when the search view collapses.
     */
    public CharSequence searchText = "";
    /**
     * Net amount used for display and for the credit check in saveDocument: taxableAmount, passed
     * through AppUtils.getNearest50RoundedValue when rounding digits is above zero.
     */
    public double totalValue = 0;
    /**
     * Sum of base price times order quantity over the lines last passed to loadInvoiceSummaryData;
     * a value of zero makes getView hide each row's line-level tax text.
     */
    public double summaryGrossTotal = 0;
    /**
     * Total ordered quantity over sourceItems. In market demand mode, zero here together with a
     * positive discountTotal makes setResultOk ask before finishing.
     */
    public double availableQty = 0;
    /**
     * In market demand mode this sums each line's demand quantity, or its parsed discount text,
     * and is shown under the total demand quantity label; outside that mode it stays zero after
     * each load.
     */
    public double discountTotal = 0;
    /**
     * Created during field initialisation, which happens on the main thread for an activity, so
     * its posts run on the main queue in order with runOnUiThread posts made from other threads.
     */
    public Handler uiHandler = new Handler();
    /**
     * Sum of getNetAmount over type 0 lines, reset and rebuilt by each loadHeaderData; totalValue
     * is derived from it.
     */
    public double taxableAmount = 0;
    /**
     * Count of type 0 lines in sourceItems; free-good and other line types are not counted.
     */
    public int totalLines = 0;
    /**
     * Starts each load as base price times quantity over type 0 lines; the tax branch in
     * loadHeaderData then reuses it as the value shown in the tax field, so after a load it holds
     * whichever figure that branch computed.
     */
    public double grossAmount = 0;
    /**
     * Unit discount times quantity summed over type 0 lines, plus the invoice net discount added
     * once; shown as the discount for formats outside the eleven-format list.
     */
    public double discountAmount = 0;
    /**
     * Lines of allItems under the first and second compliance norm, from
     * TransactionBase.filterByHierarchy; when fewer than two norms are returned they keep the
     * previous load's contents, which start empty.
     */
    public ArrayList<OrderModels.OrderLine2> category1Items = new ArrayList<>();
    public ArrayList<OrderModels.OrderLine2> category2Items = new ArrayList<>();
    /**
     * Per-category achievement counts, zeroed at the start of each non-target-store pass and shown
     * as count(rowCount).
     */
    public int category1Count = 0;
    public int category2Count = 0;
    /**
     * Sum of getNetValue over type 0 lines, or line amount plus tax at lastTaxPercentage when tax
     * calculation mode is 1; shown as the amount with VAT in VAT mode.
     */
    public double netAmount = 0;
    /**
     * targetValue and achievedQty are sums added to by bindNormView for every norm cell; onResume
     * zeroes both because bindNormView never resets them.
     */
    public double targetValue = 0;
    public int achievedQty = 0;
    /**
     * Gates the items-left prompt in target store mode. Menu cases 1 and 2 set it false before
     * opening another screen, so the reload on returning skips the prompt; onCreate and the
     * prompt's Yes button set it true.
     */
    public boolean proceedAllowed = true;
    /**
     * Label for the PO reference menu item and for the mandatory-reference alert, chosen in
     * populateOneClickMenu from the base currency format and empty until that runs.
     */
    public String poReferenceLabel = "";
    /**
     * Text of the last draft report built in showDraftDocumentDialog and passed to shareDocument.
     */
    public String documentText = "";
    /**
     * Set by showDraftDocumentDialog from the print/email mode: 1 when that mode is 1, 2 when it
     * is 2, and 3 otherwise. shareDocument prints only for 1, and option 3 is turned into 1 before
     * sharing.
     */
    public int printOption = 0;

    /**
     * Writes the picked date as year-MM-dd through InvoiceWriter.setTransactionDescription.
     * DatePicker months are zero-based, so one is added and the result zero-padded: month index 0
     * becomes 01, index 8 becomes 09 and index 9 becomes 10; days 1 to 9 get a leading zero.
     * onCreateDialog builds the picker that uses this listener.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            try {
                InvoiceWriter.setTransactionDescription(year + "-"
                        + (monthOfYear < 9 ? "0" + (monthOfYear + 1)
                        : String.valueOf(monthOfYear + 1)) + "-"
                        + (dayOfMonth <= 9 ? "0" + dayOfMonth : String.valueOf(dayOfMonth)));
            } catch (Exception e) {
                // A failure to store the date is logged only; the picker closes either way.
                FileLogger.logException("mDateSetListener", e, getClass().getSimpleName());
            }
        }
    };

    /**
     * Recomputes the header totals from allItems and writes them to the header views. The whole
     * body is posted with runOnUiThread, so a caller on the worker thread returns at once and the
     * work runs later on the UI thread. sourceItems is rebuilt inside that runnable, so anything
     * that reads it must be queued after this call, as loadInBackground does. An error inside the
     * runnable is logged and leaves the fields it had not yet written showing their previous text.
     */
    public final void loadHeaderData() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reset the header totals before recalculating them
                        InvoiceSummaryV2.this.taxableAmount = 0;
                        // Cleared in place rather than replaced, so every holder of this
                        // reference, including the one loadInBackground passes to
                        // loadInvoiceSummaryData and PremiumOrder.previousLines, sees the rebuilt
                        // contents.
                        InvoiceSummaryV2.this.sourceItems.clear();
                        InvoiceSummaryV2.this.availableQty = 0;
                        InvoiceSummaryV2.this.discountTotal = 0;
                        InvoiceSummaryV2.this.totalLines = 0;
                        InvoiceSummaryV2.this.grossAmount = 0;
                        InvoiceSummaryV2.this.discountAmount = 0;
                        InvoiceSummaryV2.this.netAmount = 0;
                        // Local sums: lineAmount collects type 0 line amounts for the gross
                        // display and the tax-mode-1 net amount, while tax keeps the last positive
                        // line tax percent found in group mode 4 with the DOC_TYPE_P format.
                        double lineAmount = 0;
                        double tax = 0;

                        // Walks allItems rather than sourceItems, so lines filtered out by search
                        // still count toward the header.
                        for (OrderModels.OrderLine2 orderLine2 : InvoiceSummaryV2.this.allItems) {
                            // A line counts when it has an order quantity; in market demand mode a
                            // line with only a demand quantity counts too.
                            if ((orderLine2.getOrderQty() > 0) ||
                                    (LocationConfig.getMarketDemandMode() == 1 && orderLine2.getDemandQty() > 0)) {
                                // Quantity text containing a slash cannot be parsed as one number,
                                // so getOrderQty is added instead; otherwise the text itself is
                                // parsed, e.g. "12" adds 12. A demand-only line adds whatever its
                                // quantity text parses to.
                                if (orderLine2.getQtyText().contains("/")) {
                                    InvoiceSummaryV2.this.availableQty = InvoiceSummaryV2.this.availableQty
                                            + orderLine2.getOrderQty();
                                } else {
                                    InvoiceSummaryV2.this.availableQty = InvoiceSummaryV2.this.availableQty
                                            + Double.valueOf(orderLine2.getQtyText());
                                }

                                // Only for Market Demand Enabled
                                if (LocationConfig.getMarketDemandMode() == 1) {
                                    // Same slash rule for the demand total: slash text adds
                                    // getDemandQty, plain text adds the parsed discount text, and
                                    // a null discount text adds nothing.
                                    if (orderLine2.getQtyText().contains("/")) {
                                        InvoiceSummaryV2.this.discountTotal += orderLine2.getDemandQty();
                                    } else if (orderLine2.getDiscountText() != null) {
                                        InvoiceSummaryV2.this.discountTotal += Double.valueOf(orderLine2.getDiscountText());
                                    }
                                }

                                // Only line type 0 contributes to the line count and money totals;
                                // other line types still add to the quantities above and are still
                                // added to sourceItems below.
                                if (orderLine2.getLineType() == 0) {
                                    InvoiceSummaryV2.this.totalLines++;
                                    lineAmount += orderLine2.getLineAmount();
                                    // taxableAmount sums each line's net amount. It becomes
                                    // totalValue, which is shown as the net amount and checked
                                    // against the credit limit in saveDocument.
                                    InvoiceSummaryV2.this.taxableAmount += orderLine2.getNetAmount();

                                    // Remember the line's tax percent for the tax-inclusive split
                                    // after the loop; each later match overwrites the earlier one,
                                    // so the last positive percent wins.
                                    if ((LocationConfig.getGroupMode() == 4)
                                            && (orderLine2.getTaxPercent() > 0)
                                            && (LocationConfig.getBaseCurrencyFormat()
                                            .equals(AppConstants.DOC_TYPE_P))) {
                                        tax = orderLine2.getTaxPercent();
                                    }
                                    // Gross starts as base price times order quantity; the tax
                                    // branch after the loop may replace it.
                                    InvoiceSummaryV2.this.grossAmount = InvoiceSummaryV2.this.grossAmount
                                            + orderLine2.getBasePrice()
                                            * orderLine2.getOrderQty();
                                    // The discount figure is the unit discount × quantity, using
                                    // alt quantity when UOM basis is 1. The invoice's net discount
                                    // is added once after the loop.
                                    InvoiceSummaryV2.this.discountAmount = InvoiceSummaryV2.this.discountAmount
                                            + orderLine2.getUnitDiscount()
                                            * (LocationConfig.getUomBasis() == 1
                                            ? orderLine2.getAltQty() : orderLine2.getOrderQty());
                                    // Net value per line; the whole sum is replaced after the loop
                                    // when tax calculation mode is 1.
                                    InvoiceSummaryV2.this.netAmount += orderLine2.getNetValue();
                                }

                                // Added for every counted line type, so free-good lines appear in
                                // the list even though they add no money.
                                InvoiceSummaryV2.this.sourceItems.add(orderLine2);
                            }
                        }

                        // Tax calculation mode 1 applies one percentage to the summed line amount
                        // instead of using per-line net values, e.g. a line amount of 200 at 7
                        // percent gives 200 + 14 = 214.
                        if (LocationConfig.getTaxCalcMode() == 1) {
                            InvoiceSummaryV2.this.netAmount =
                                    lineAmount + lineAmount * TaxCalculator.lastTaxPercentage / 100.0;
                        }

                        // The total comes from InvoiceWriter.getBalanceDue, not from the local
                        // sums. The autoSync ternary repeated through this class multiplies by
                        // scaleFactor when autoSync is set and divides otherwise, e.g. 100 with a
                        // scaleFactor of 4 becomes 400 or 25 before formatting.
                        if (LocationConfig.getAmountDisplayMode() == 1) {
                            // Display mode 1 rounds the scaled total down with
                            // AppUtils.roundDecimalDown.
                            InvoiceSummaryV2.this.totalValueView.setText(AppUtils
                                    .roundDecimalDown(XnappPreSalesMain.autoSync ? InvoiceWriter
                                            .getBalanceDue() * XnappPreSalesMain.scaleFactor
                                            : InvoiceWriter.getBalanceDue() / XnappPreSalesMain.scaleFactor));
                        } else if (LocationConfig.getAmountDisplayMode() == 2) {
                            // Display mode 2 formats through CommonMethodsV2.formatCentsRounded.
                            InvoiceSummaryV2.this.totalValueView.setText(CommonMethodsV2
                                    .formatCentsRounded(XnappPreSalesMain.autoSync ? InvoiceWriter
                                            .getBalanceDue() * XnappPreSalesMain.scaleFactor
                                            : InvoiceWriter.getBalanceDue() / XnappPreSalesMain.scaleFactor));
                        } else {
                            // Any other display mode rounds to the sequence length and formats
                            // with AppUtils.formatDouble.
                            InvoiceSummaryV2.this.totalValueView.setText(AppUtils.formatDouble(AppUtils
                                    .roundDecimal(XnappPreSalesMain.autoSync ? InvoiceWriter
                                                    .getBalanceDue() * XnappPreSalesMain.scaleFactor
                                                    : InvoiceWriter.getBalanceDue() / XnappPreSalesMain.scaleFactor,
                                            AppStartup.getSequenceLength())));// TotalValue
                        }

                        InvoiceSummaryV2.this.totalLinesView.setText(InvoiceSummaryV2.this
                                .getString(R.string.FooterText_TotalLines) + "\n"
                                + InvoiceSummaryV2.this.totalLines);// Total Lines

                        // Total quantity is rounded to the sequence length, the same precision
                        // used for money here.
                        InvoiceSummaryV2.this.totalQtyTitleView
                                .setText(InvoiceSummaryV2.this
                                        .getString(R.string.FooterText_TotalCount)
                                        + "\n"
                                        + AppUtils.formatDouble(AppUtils.roundDecimal(
                                        InvoiceSummaryV2.this.availableQty,
                                        AppStartup.getSequenceLength())));// Total Qty

                        // Plain values set first; for every format they are rewritten below with
                        // HTML labels.
                        InvoiceSummaryV2.this.custBalanceView.setText(AppUtils
                                .formatDouble(DbCreditControl.getCustomerBalanceDue()));// Customer Balance

                        InvoiceSummaryV2.this.custCodeView.setText(CustomerSession
                                .getCustomerCode());// Customer Code

                        // totalValue is what saveDocument compares with the available credit, so
                        // it is recomputed on every header load.
                        if (LocationConfig.getRoundingDigits() > 0) {
                            InvoiceSummaryV2.this.totalValue = AppUtils
                                    .getNearest50RoundedValue(InvoiceSummaryV2.this.taxableAmount);
                        } else {
                            InvoiceSummaryV2.this.totalValue = InvoiceSummaryV2.this.taxableAmount;
                        }
                        // The invoice net discount is added once, after the per-line discounts, so
                        // it is not multiplied by any quantity.
                        InvoiceSummaryV2.this.discountAmount += InvoiceWriter.getNetDiscount();

                        // These three app-wide values are shown only in the header for the eleven
                        // listed formats.
                        String bal = AppUtils.formatDouble(InvoiceSummaryV2.this.appContext.balanceAmount);
                        String tax_percentage = AppUtils.formatDouble(
                                InvoiceSummaryV2.this.appContext.taxRate);
                        String discount = AppUtils.formatDouble(
                                InvoiceSummaryV2.this.appContext.discountRate);

                        // VAT mode uses the VAT label; otherwise the total-tax label, replaced by
                        // the sales-tax label when sales-tax mode is 1. One branch below rebuilds
                        // this title with a percentage.
                        String taxTitle;
                        if (LocationConfig.getVatMode() == 1) {
                            taxTitle = getString(R.string.LblText_VAT_Amt);
                        } else {
                            taxTitle = getString(R.string.LblText_TotalTax);
                            if (LocationConfig.getSalesTaxMode() == 1) {
                                taxTitle = getString(R.string.LblText_TotalSalesTax);
                            }
                        }

                        // The first matching branch sets taxAmount, and several reuse grossAmount
                        // as their working value.
                        String taxAmount;
                        // Group mode 4 with the DOC_TYPE_P format treats the balance due as
                        // tax-inclusive and takes out the tax part: 110 at 10 percent gives 110 −
                        // 110 × 100 / 110 = 10. With no positive percent found, tax is 0 and the
                        // result is 0.
                        if ((LocationConfig.getGroupMode() == 4)
                                && (LocationConfig.getBaseCurrencyFormat().equals(
                                AppConstants.DOC_TYPE_P))) {
                            InvoiceSummaryV2.this.grossAmount = AppUtils.roundDecimal(InvoiceWriter.getBalanceDue(), 2)
                                    - AppUtils.roundDecimal(InvoiceWriter.getBalanceDue(), 2) * (100.0 / (tax + 100.0));
                            // The extracted value is scaled and rounded like every displayed
                            // amount.
                            taxAmount = AppUtils.formatDouble(AppUtils.roundDecimal(
                                    XnappPreSalesMain.autoSync ? InvoiceSummaryV2.this.grossAmount
                                            * XnappPreSalesMain.scaleFactor
                                            : InvoiceSummaryV2.this.grossAmount
                                            / XnappPreSalesMain.scaleFactor, AppStartup.getSequenceLength()));
                        } else if (LocationConfig.getHeaderDiscountPercent() > 0) {
                            // With a header discount percent above zero, the value is gross minus
                            // the net discount, rounded to two places before scaling.
                            InvoiceSummaryV2.this.grossAmount = AppUtils.roundDecimal(
                                    InvoiceSummaryV2.this.grossAmount - InvoiceWriter.getNetDiscount(), 2);
                            taxAmount = AppUtils.formatDouble(AppUtils
                                    .roundDecimal(XnappPreSalesMain.autoSync ? InvoiceSummaryV2.this.grossAmount
                                                    * XnappPreSalesMain.scaleFactor
                                                    : InvoiceSummaryV2.this.grossAmount
                                                    / XnappPreSalesMain.scaleFactor,
                                            AppStartup.getSequenceLength()));
                        } else if ((InvoiceSummaryV2.this.grossAmount > 0)
                                && (InvoiceWriter.getTaxPaid() > 0)) {
                            // With both gross and tax paid, the text is the tax-inclusive gross
                            // followed by the tax in brackets, e.g. 100 and 7 give "107(7)" before
                            // scaling and formatting.
                            InvoiceSummaryV2.this.grossAmount += InvoiceWriter.getTaxPaid();
                            taxAmount = AppUtils.formatDouble(AppUtils.roundDecimal(
                                    XnappPreSalesMain.autoSync ? InvoiceSummaryV2.this.grossAmount
                                            * XnappPreSalesMain.scaleFactor
                                            : InvoiceSummaryV2.this.grossAmount
                                            / XnappPreSalesMain.scaleFactor, AppStartup.getSequenceLength()))
                                    + "("
                                    + AppUtils.formatDouble(AppUtils.roundDecimal(
                                    XnappPreSalesMain.autoSync ? InvoiceWriter.getTaxPaid()
                                            * XnappPreSalesMain.scaleFactor
                                            : InvoiceWriter.getTaxPaid()
                                            / XnappPreSalesMain.scaleFactor,
                                    AppStartup.getSequenceLength())) + ")";
                        } else if (InvoiceWriter.getTaxPaid() > 0) {
                            // Tax paid without gross: the amount is the tax alone and the title
                            // gains the tax percentage with no decimals, e.g. a lastTaxPercentage
                            // of 7 adds "(7%)".
                            taxAmount = AppUtils.formatDouble(AppUtils.roundDecimal(
                                    XnappPreSalesMain.autoSync ? InvoiceWriter.getTaxPaid()
                                            * XnappPreSalesMain.scaleFactor
                                            : InvoiceWriter.getTaxPaid()
                                            / XnappPreSalesMain.scaleFactor, AppStartup.getSequenceLength()));
                            if (LocationConfig.getVatMode() == 1) {
                                taxTitle = getString(R.string.LblText_VAT_Amt)
                                        + "("
                                        + AppUtils.convertDoubleTrimZero(
                                        TaxCalculator.lastTaxPercentage,
                                        0) + "%)";
                            } else {
                                taxTitle = getString(R.string.LblText_TotalTax);
                                if (LocationConfig.getSalesTaxMode() == 1) {
                                    taxTitle = getString(R.string.LblText_TotalSalesTax);
                                }

                                // The sales-tax or total-tax title chosen just above is suffixed
                                // the same way as the VAT title.
                                taxTitle = taxTitle
                                        + "("
                                        + AppUtils.convertDoubleTrimZero(
                                        TaxCalculator.lastTaxPercentage,
                                        0) + "%)";
                            }
                        } else if (InvoiceSummaryV2.this.grossAmount > 0) {
                            // Gross without tax paid shows the gross followed by "(0)"; with
                            // neither, the text is the single character 0.
                            taxAmount = AppUtils.formatDouble(AppUtils.roundDecimal(
                                    XnappPreSalesMain.autoSync ? InvoiceSummaryV2.this.grossAmount
                                            * XnappPreSalesMain.scaleFactor : InvoiceSummaryV2.this.grossAmount
                                            / XnappPreSalesMain.scaleFactor, AppStartup.getSequenceLength()))
                                    + "(0)";
                        } else {
                            taxAmount = "0";
                        }

                        // The same eleven-format list picks the header layout in onCreate and the
                        // views found in initViews, so this branch writes to the views of the
                        // layout used for these formats, while schemeValueView, found only for the
                        // other formats, is written only in the else branch.
                        if (LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_J)
                                || LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_K)
                                || LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_Q)
                                || LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_L)
                                || LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_T)
                                || LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_V)
                                || LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_U)
                                || LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_A)
                                || LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_B)
                                || LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_F)
                                || LocationConfig.getBaseCurrencyFormat()
                                .equalsIgnoreCase(AppConstants.DOC_TYPE_H)) {

                            ((TextView) InvoiceSummaryV2.this
                                    .findViewById(R.id.txtLPTitle))
                                    .setText(Html.fromHtml(InvoiceSummaryV2.this
                                            .getString(R.string.LblText_LP)
                                            + "<b>"
                                            + bal + "</b>"));
                            ((TextView) InvoiceSummaryV2.this
                                    .findViewById(R.id.txtDTTitle))
                                    .setText(Html.fromHtml(InvoiceSummaryV2.this
                                            .getString(R.string.LblText_DT)
                                            + "<b>"
                                            + tax_percentage + "</b>"));
                            ((TextView) InvoiceSummaryV2.this
                                    .findViewById(R.id.txtONITitle))
                                    .setText(Html.fromHtml(InvoiceSummaryV2.this
                                            .getString(R.string.LblText_ONI)
                                            + "<b>"
                                            + discount + "</b>"));

                            // Balance and code are rewritten with bold HTML values, replacing the
                            // plain text set above.
                            InvoiceSummaryV2.this.custBalanceView.setText(Html
                                    .fromHtml(InvoiceSummaryV2.this
                                            .getString(R.string.LblText_CustBal)
                                            + "<b>"
                                            + AppUtils
                                            .formatDouble(DbCreditControl
                                                    .getCustomerBalanceDue())
                                            + "</b>"));

                            InvoiceSummaryV2.this.custCodeView.setText(Html
                                    .fromHtml(InvoiceSummaryV2.this
                                            .getString(R.string.LblText_CustCode)
                                            + "<b>"
                                            + CustomerSession
                                            .getCustomerCode()
                                            + "</b>"));

                            // The tax field uses the title and amount text chosen by the branches
                            // above.
                            InvoiceSummaryV2.this.taxView.setText(Html
                                    .fromHtml(taxTitle + ": <b>"
                                            + taxAmount + "</b>"));// Tax
                            // The second field shows, in order of priority, the net discount when
                            // showVolumeDiscount is 1, the amount with VAT in VAT mode, or the
                            // summed type 0 line amount as gross.
                            if (AppSettings.showVolumeDiscount == 1) {
                                // The net discount shown here is scaled and rounded like the other
                                // amounts.
                                InvoiceSummaryV2.this.volDiscountView.setText(Html
                                        .fromHtml(InvoiceSummaryV2.this
                                                .getString(R.string.LblText_VolDisc)
                                                + "<b>"
                                                + AppUtils
                                                .formatDouble(AppUtils
                                                        .roundDecimal(
                                                                XnappPreSalesMain.autoSync ? InvoiceWriter
                                                                        .getNetDiscount()
                                                                        * XnappPreSalesMain.scaleFactor
                                                                        : InvoiceWriter
                                                                        .getNetDiscount()
                                                                        / XnappPreSalesMain.scaleFactor,
                                                                AppStartup
                                                                        .getSequenceLength()))
                                                + "</b>"));
                            } else if (LocationConfig.getVatMode() == 1) {
                                // netAmount here already includes the tax-mode-1 recalculation
                                // from after the loop.
                                InvoiceSummaryV2.this.volDiscountView.setText(Html
                                        .fromHtml(InvoiceSummaryV2.this
                                                .getString(R.string.LblText_Amt_with_vat)
                                                + "<b>"
                                                + AppUtils
                                                .formatDouble(AppUtils
                                                        .roundDecimal(
                                                                XnappPreSalesMain.autoSync ? InvoiceSummaryV2.this
                                                                        .netAmount
                                                                        * XnappPreSalesMain.scaleFactor
                                                                        : InvoiceSummaryV2.this
                                                                        .netAmount
                                                                        / XnappPreSalesMain.scaleFactor,
                                                                AppStartup
                                                                        .getSequenceLength()))
                                                + "</b>"));
                            } else {
                                // lineAmount is the local sum of type 0 line amounts, not the
                                // reused grossAmount field.
                                InvoiceSummaryV2.this.volDiscountView.setText(Html
                                        .fromHtml(InvoiceSummaryV2.this
                                                .getString(R.string.LblText_GrossAmt)
                                                + "<b>"
                                                + AppUtils
                                                .formatDouble(AppUtils
                                                        .roundDecimal(
                                                                XnappPreSalesMain.autoSync ? lineAmount
                                                                        * XnappPreSalesMain.scaleFactor
                                                                        : lineAmount
                                                                        / XnappPreSalesMain.scaleFactor,
                                                                AppStartup
                                                                        .getSequenceLength()))
                                                + "</b>"));
                            }
                        } else {
                            // Formats outside the list: balance, code, discount, net amount and
                            // tax, then the same three-way choice for the second field.
                            InvoiceSummaryV2.this.custBalanceView
                                    .setText(Html.fromHtml(InvoiceSummaryV2.this
                                            .getString(R.string.LblText_CustBal)
                                            + "<b>"
                                            + AppUtils
                                            .formatDouble(DbCreditControl
                                                    .getCustomerBalanceDue())
                                            + "</b>"));

                            InvoiceSummaryV2.this.custCodeView
                                    .setText(Html.fromHtml(InvoiceSummaryV2.this
                                            .getString(R.string.LblText_CustCode)
                                            + "<b>"
                                            + CustomerSession
                                            .getCustomerCode()
                                            + "</b>"));

                            // The discount shown is discountAmount, which already includes the
                            // invoice net discount added above.
                            InvoiceSummaryV2.this.schemeValueView
                                    .setText(Html
                                            .fromHtml(InvoiceSummaryV2.this
                                                    .getString(R.string.LblText_Discount)
                                                    + "<b>"
                                                    + AppUtils
                                                    .formatDouble(AppUtils
                                                            .roundDecimal(
                                                                    XnappPreSalesMain.autoSync ? InvoiceSummaryV2.this
                                                                            .discountAmount
                                                                            * XnappPreSalesMain.scaleFactor
                                                                            : InvoiceSummaryV2.this
                                                                            .discountAmount
                                                                            / XnappPreSalesMain.scaleFactor,
                                                                    AppStartup
                                                                            .getSequenceLength()))
                                                    + "</b>"));

                            // The net amount shown is totalValue, the same figure saveDocument
                            // checks against the credit limit.
                            InvoiceSummaryV2.this.netAmountView
                                    .setText(Html
                                            .fromHtml(InvoiceSummaryV2.this
                                                    .getString(R.string.LblText_NetAmount)
                                                    + "<b>"
                                                    + AppUtils
                                                    .formatDouble(AppUtils
                                                            .roundDecimal(
                                                                    XnappPreSalesMain.autoSync ? InvoiceSummaryV2.this
                                                                            .totalValue
                                                                            * XnappPreSalesMain.scaleFactor
                                                                            : InvoiceSummaryV2.this
                                                                            .totalValue
                                                                            / XnappPreSalesMain.scaleFactor,
                                                                    AppStartup
                                                                            .getSequenceLength()))
                                                    + "</b>"));

                            // Same tax text as in the listed-format branch.
                            InvoiceSummaryV2.this.taxView
                                    .setText(Html.fromHtml(taxTitle + ": <b>"
                                            + taxAmount + "</b>"));// Tax
                            // Same priority order as above: net discount, then amount with VAT,
                            // then summed line amount.
                            if (AppSettings.showVolumeDiscount == 1) {
                                InvoiceSummaryV2.this.volDiscountView
                                        .setText(Html
                                                .fromHtml(InvoiceSummaryV2.this
                                                        .getString(R.string.LblText_VolDisc)
                                                        + "<b>"
                                                        + AppUtils
                                                        .formatDouble(AppUtils
                                                                .roundDecimal(
                                                                        XnappPreSalesMain.autoSync ? InvoiceWriter
                                                                                .getNetDiscount()
                                                                                * XnappPreSalesMain.scaleFactor
                                                                                : InvoiceWriter
                                                                                .getNetDiscount()
                                                                                / XnappPreSalesMain.scaleFactor,
                                                                        AppStartup
                                                                                .getSequenceLength()))
                                                        + "</b>"));
                            } else if (LocationConfig.getVatMode() == 1) {
                                InvoiceSummaryV2.this.volDiscountView
                                        .setText(Html
                                                .fromHtml(InvoiceSummaryV2.this
                                                        .getString(R.string.LblText_Amt_with_vat)
                                                        + "<b>"
                                                        + AppUtils
                                                        .formatDouble(AppUtils
                                                                .roundDecimal(
                                                                        XnappPreSalesMain.autoSync ? InvoiceSummaryV2.this
                                                                                .netAmount
                                                                                * XnappPreSalesMain.scaleFactor
                                                                                : InvoiceSummaryV2.this
                                                                                .netAmount
                                                                                / XnappPreSalesMain.scaleFactor,
                                                                        AppStartup
                                                                                .getSequenceLength()))
                                                        + "</b>"));
                            } else {
                                InvoiceSummaryV2.this.volDiscountView
                                        .setText(Html
                                                .fromHtml(InvoiceSummaryV2.this
                                                        .getString(R.string.LblText_GrossAmt)
                                                        + "<b>"
                                                        + AppUtils
                                                        .formatDouble(AppUtils
                                                                .roundDecimal(
                                                                        XnappPreSalesMain.autoSync ? lineAmount
                                                                                * XnappPreSalesMain.scaleFactor
                                                                                : lineAmount
                                                                                / XnappPreSalesMain.scaleFactor,
                                                                        AppStartup
                                                                                .getSequenceLength()))
                                                        + "</b>"));
                            }
                        }

                        // Demand quantity is rounded to the sequence length like the other
                        // quantities; outside market demand mode the view is removed from layout
                        // rather than left empty.
                        if (LocationConfig.getMarketDemandMode() == 1) {
                            InvoiceSummaryV2.this.totalDQtyView
                                    .setText(InvoiceSummaryV2.this
                                            .getString(R.string.LblText_Tot_DQty)
                                            + "\n"
                                            + Html.fromHtml("<b>"
                                            + AppUtils.formatDouble(AppUtils
                                            .roundDecimal(
                                                    InvoiceSummaryV2.this.discountTotal,
                                                    AppStartup
                                                            .getSequenceLength()))
                                            + "</b>")); // Total D QTY
                        } else {
                            InvoiceSummaryV2.this.totalDQtyView.setVisibility(View.GONE); // Hide Total D QTY
                        }
                    } catch (Exception ex) {
                        FileLogger.logException("loadHeaderData->runOnUiThread", ex,
                                getClass().getSimpleName());
                    }
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("loadHeaderData", ex, getClass()
                    .getSimpleName());
        }
    }

    /**
     * Fills the achievement area on the UI thread. In target store mode it builds the norm grid
     * through customNormsViews and may prompt when few items are left; otherwise it counts ordered
     * lines in the first two compliance norm categories and shows each as count(rowCount). An
     * incomplete category turns red and, off route type 6, becomes a link that finishes with
     * result 2 or 3 and that norm's id.
     */
    public final void loadHighlightedHeaderData() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One repository serves both branches, including the threshold lookup.
                    NormsRepository dbNorms = new NormsRepository(InvoiceSummaryV2.this);

                    // Target store mode 1 shows per-norm cells instead of the two category
                    // headers.
                    if (LocationConfig.getTargetStoreMode() == 1) { // Target perfect store
                        try {
                            FileLogger.writeLog("LoadHighlightedHeaderData:EnableTargerPerfectStore",
                                    getClass().getSimpleName(), 4, "NAV");

                            // customNormsViews calls bindNormView for each norm, which adds to
                            // targetValue and achievedQty; those sums must be complete before the
                            // gap check below, which is why this call comes first.
                            InvoiceSummaryV2.this.customNormsViews(dbNorms
                                    .getNormDatas(CustomerSession.getCustomerId()));

                            // In this mode the category header row is hidden whatever the route
                            // type.
                            InvoiceSummaryV2.this.findViewById(R.id.tableRow2).setVisibility(View.GONE);
                            // Skips the prompt on the reload after returning from the promotion
                            // summary or premium order screens, which set proceedAllowed false.
                            if (!InvoiceSummaryV2.this.proceedAllowed) {
                                return;
                            }
                            // Prompt only when something is still missing and the gap is within
                            // the customer's threshold, e.g. target 10, achieved 8 and threshold 3
                            // give a gap of 2 and a prompt; a gap of 5 shows nothing.
                            if (InvoiceSummaryV2.this.targetValue
                                    - InvoiceSummaryV2.this.achievedQty > 0) {

                                if (InvoiceSummaryV2.this.targetValue
                                        - InvoiceSummaryV2.this.achievedQty <= dbNorms
                                        .getThresholdCount(CustomerSession
                                                .getCustomerId())) {

                                    // The message includes the gap with no decimals.
                                    AlertDialog.Builder tbuilder = new AlertDialog.Builder(InvoiceSummaryV2.this);
                                    tbuilder.setMessage(getString(R.string.Msg_Only)
                                            + " "
                                            + AppUtils.formatNumber(
                                            InvoiceSummaryV2.this.targetValue
                                                    - InvoiceSummaryV2.this.achievedQty,
                                            0) + " " + getString(R.string.Msg_ItemsLeft));

                                    tbuilder.setPositiveButton(
                                            getString(R.string.Msg_Yes),
                                            new ThrottledDialogClickListener() {
                                                @Override
                                                public void onThrottledDialogClick(
                                                        DialogInterface dialog, int id) {
                                                    // Yes leads to confirmExit, which asks again whether
                                                    // to go back and, if confirmed, cancels the
                                                    // promotion and finishes with RESULT_CANCELED.
                                                    InvoiceSummaryV2.this.proceedAllowed = true;
                                                    InvoiceSummaryV2.this.confirmExit();
                                                    dialog.dismiss();
                                                }
                                            }
                                    );

                                    // No only closes the prompt and leaves the screen open.
                                    tbuilder.setNegativeButton(
                                            getString(R.string.Msg_No),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    dialog.dismiss();
                                                }
                                            });

                                    // Kept in alertDialog so onPause can dismiss it.
                                    InvoiceSummaryV2.this.alertDialog = tbuilder.show();
                                }
                            }
                        } catch (Exception ex) {
                            FileLogger.logException("loadHighlightedHeaderData->runOnUiThread", ex,
                                    InvoiceSummaryV2.class.getSimpleName());
                        }
                    } else {
                        // Non-target mode: the first two returned norms define the two header
                        // categories.
                        ArrayList<DbCategoryBase> normInfo = dbNorms
                                .getComplianceNorms(2);
                        FileLogger.writeLog(
                                "LoadHighlightedHeaderData:DisabledTargetPerfectStore",
                                getClass().getSimpleName(), 4, "NAV");
                        // Counts restart on each pass, while the category lists are replaced only
                        // when at least two norms exist.
                        InvoiceSummaryV2.this.category1Count = 0;
                        InvoiceSummaryV2.this.category2Count = 0;
                        // Each category's lines come from TransactionBase.filterByHierarchy with
                        // that norm's id, applied to allItems.
                        if (normInfo.size() >= 2) {
                            InvoiceSummaryV2.this.category1Items = TransactionBase
                                    .filterByHierarchy(InvoiceSummaryV2.this, normInfo
                                            .get(0).getId(), true, InvoiceSummaryV2.this.allItems, false);

                            InvoiceSummaryV2.this.category2Items = TransactionBase
                                    .filterByHierarchy(InvoiceSummaryV2.this, normInfo
                                            .get(1).getId(), true, InvoiceSummaryV2.this.allItems, false);
                        } else if (RouteControl.getRouteType() != 6) {
                            // Fewer than two norms and not route type 6: hide both category
                            // headers and their row.
                            InvoiceSummaryV2.this.header1Value
                                    .setVisibility(View.GONE);
                            InvoiceSummaryV2.this.header2Value
                                    .setVisibility(View.GONE);
                            InvoiceSummaryV2.this.findViewById(R.id.tableRow2).setVisibility(View.GONE);
                        } else {
                            // Route type 6: the header values were never found, so the row field
                            // found in initViews is hidden instead.
                            InvoiceSummaryV2.this.tableRow2.setVisibility(View.GONE);
                        }

                        // Count the ordered items that match category 1 or category 2
                        if (LocationConfig.getSelectionMode() == 0) {
                            // Selected items mode
                            for (OrderModels.OrderLine2 orderLine : InvoiceSummaryV2.this.category1Items) {
                                // Selection mode 0: every category line with a positive order
                                // quantity counts once, with no grouping by product code.
                                if (orderLine.getOrderQty() > 0) {
                                    InvoiceSummaryV2.this.category1Count++;
                                }
                            }

                            // Category 2 uses the same positive-quantity rule.
                            for (OrderModels.OrderLine2 orderLine : InvoiceSummaryV2.this.category2Items) {
                                if (orderLine.getOrderQty() > 0) {
                                    InvoiceSummaryV2.this.category2Count++;
                                }
                            }
                        } else {
                            // All items mode
                            String norm1Items = "";
                            /* Category1 */
                            for (OrderModels.OrderLine2 normItem1 : InvoiceSummaryV2.this.category1Items) {
                                // All-items mode: the order quantities of every line in allItems
                                // with this product code are summed, so several lines for one
                                // product add up.
                                double sku_total = 0.00;
                                // Lines with a null product code on either side never match.
                                for (OrderModels.OrderLine2 orderItem : InvoiceSummaryV2.this.allItems) {
                                    if (normItem1.getProductCode() != null
                                            && orderItem.getProductCode() != null
                                            && normItem1.getProductCode().equals(orderItem.getProductCode())) {
                                        sku_total += orderItem.getOrderQty();
                                    }
                                }
                                // Exact-quantity mode compares the sum with getCapQty, the other
                                // mode with getMinQty; a null product code never counts.
                                if (LocationConfig.getNormCheckMode() == 1) { // Exact quantity
                                    // norm1Items is a comma-joined list of codes already counted,
                                    // so each code counts once: with ",A,B" the test string
                                    // ",A,B," contains ",B," and a second B is skipped.
                                    if (normItem1.getProductCode() != null
                                            && !(norm1Items + ",").contains("," + normItem1.getProductCode() + ",")
                                            && sku_total >= normItem1.getCapQty()) {
                                        InvoiceSummaryV2.this.category1Count++;
                                        norm1Items = norm1Items + "," + normItem1.getProductCode();
                                    }
                                } else {
                                    // Same once-per-code check against the minimum quantity.
                                    if (normItem1.getProductCode() != null
                                            && !(norm1Items + ",").contains("," + normItem1.getProductCode() + ",")
                                            && sku_total >= normItem1.getMinQty()) {
                                        InvoiceSummaryV2.this.category1Count++;
                                        norm1Items = norm1Items + "," + normItem1.getProductCode();
                                    }
                                }
                            }

                            // Category 2 repeats the same rules with its own list of counted
                            // codes.
                            String norm2Items = "";
                            /* Category2 */
                            for (OrderModels.OrderLine2 normItem2 : InvoiceSummaryV2.this.category2Items) {
                                double sku_total = 0.00;
                                // Summed over allItems, not over the category, so ordered lines
                                // outside the category still add to a matching code.
                                for (OrderModels.OrderLine2 orderItem : InvoiceSummaryV2.this.allItems) {
                                    if (normItem2.getProductCode() != null
                                            && orderItem.getProductCode() != null
                                            && normItem2.getProductCode().equals(orderItem.getProductCode())) {
                                        sku_total += orderItem.getOrderQty();
                                    }
                                }

                                // Exact-quantity and total-quantity checks mirror category 1.
                                if (LocationConfig.getNormCheckMode() == 1) { // Exact quantity
                                    if (normItem2.getProductCode() != null
                                            && !(norm2Items + ",").contains("," + normItem2.getProductCode() + ",")
                                            && sku_total >= normItem2.getCapQty()) {
                                        InvoiceSummaryV2.this.category2Count++;
                                        norm2Items = norm2Items + "," + normItem2.getProductCode();
                                    }
                                } else { // Total quantity
                                    if (normItem2.getProductCode() != null
                                            && !(norm2Items + ",").contains("," + normItem2.getProductCode() + ",")
                                            && sku_total >= normItem2.getMinQty()) {
                                        InvoiceSummaryV2.this.category2Count++;
                                        norm2Items = norm2Items + "," + normItem2.getProductCode();
                                    }
                                }
                            }
                        }

                        // Headers are written only off route type 6, where header1Value and
                        // header2Value were found, and only when both norms exist.
                        if (RouteControl.getRouteType() != 6 && normInfo.size() >= 2) {
                            // Shown as achieved(rowCount), e.g. 3 of 5 gives "3(5)".
                            String header1Code = InvoiceSummaryV2.this.category1Count + "(" + normInfo.get(0)
                                    .getRowCount() + ")";
                            // Underlined and bold while incomplete; a null title leaves the header
                            // empty.
                            InvoiceSummaryV2.this.header1Value.setText(
                                    normInfo.get(0).getTitle() != null ? Html
                                            .fromHtml(normInfo.get(0).getTitle()
                                                    + ": <u><b>" + header1Code + "</b></u>")
                                            : "");
                            String header2Code = InvoiceSummaryV2.this.category2Count + "(" + normInfo.get(1)
                                    .getRowCount() + ")";
                            InvoiceSummaryV2.this.header2Value.setText(
                                    normInfo.get(1).getTitle() != null ? Html
                                            .fromHtml(normInfo.get(1).getTitle()
                                                    + ": <u><b>" + header2Code + "</b></u>")
                                            : "");

                            // A category whose count equals its row count is rewritten bold
                            // without the underline.
                            if (normInfo.get(0).getRowCount() == InvoiceSummaryV2.this.category1Count) {
                                InvoiceSummaryV2.this.header1Value.setText(
                                        normInfo.get(0).getTitle() != null ? Html
                                                .fromHtml(normInfo.get(0).getTitle()
                                                        + ": <b>" + header1Code + "</b>")
                                                : "");
                            } else {
                                // Incomplete: the text turns red.
                                InvoiceSummaryV2.this.header1Value
                                        .setTextColor(getResources().getColor(
                                                R.color.red));

                                // Off route type 6 the incomplete header becomes a link.
                                if (RouteControl.getRouteType() != 6) {
                                    InvoiceSummaryV2.this.header1Value
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Cancels the previous promotion before finishing,
                                                    // as confirmExit and the norm-cell click also do.
                                                    new PromotionEngine(InvoiceSummaryV2.this)
                                                            .cancelPreviousPromotion();
                                                    FileLogger.writeLog(
                                                            "TextHeaderValue1 Clicked Finish-Category1",
                                                            getClass().getSimpleName(), 4, "NAV");
                                                    Intent resultData = new Intent();
                                                    resultData.putExtra("normID", normInfo
                                                            .get(0).getId());
                                                    // Result code 2 carries the first category's norm id
                                                    // as normID; the second header uses 3.
                                                    InvoiceSummaryV2.this.setResult(2,
                                                            resultData);
                                                    InvoiceSummaryV2.this.finish();
                                                }
                                            });
                                }
                            }

                            // Category 2 follows the same complete and incomplete rules as
                            // category 1.
                            if (normInfo.get(1).getRowCount() == InvoiceSummaryV2.this.category2Count) {
                                InvoiceSummaryV2.this.header2Value
                                        .setText(normInfo.get(1).getTitle() != null ? Html
                                                .fromHtml(normInfo.get(1).getTitle()
                                                        + ": <b>" + header2Code + "</b>")
                                                : "");
                            } else {
                                InvoiceSummaryV2.this.header2Value
                                        .setTextColor(getResources().getColor(
                                                R.color.red));

                                if (RouteControl.getRouteType() != 6) {
                                    InvoiceSummaryV2.this.header2Value
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    new PromotionEngine(InvoiceSummaryV2.this)
                                                            .cancelPreviousPromotion();
                                                    FileLogger.writeLog(
                                                            "TextHeaderValue2 Clicked Finish-Category2",
                                                            getClass().getSimpleName(), 4, "NAV");
                                                    Intent resultData = new Intent();
                                                    resultData.putExtra("normID", normInfo
                                                            .get(1).getId());
                                                    // Result code 3 distinguishes the second category
                                                    // from the first.
                                                    InvoiceSummaryV2.this.setResult(3,
                                                            resultData);
                                                    InvoiceSummaryV2.this.finish();
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("loadHighlightedHeaderData", ex, getClass()
                    .getSimpleName());
        }
    }

    /**
     * Turns the given order lines into SummaryLine rows in the static summaryLines and sets a new
     * SummaryAdapter on the list, all on the UI thread. Price and line totals are scaled for
     * display here, while the promotion amount text is stored unscaled and scaled in getView, so a
     * currency change needs this to run again. filterData may pass a filtered copy; every other
     * caller passes sourceItems.
     */
    public final void loadInvoiceSummaryData(ArrayList<OrderModels.OrderLine2> orderLines) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // summaryGrossTotal and summaryLines are reset first, so both describe
                        // only this call's lines.
                        InvoiceSummaryV2.this.summaryGrossTotal = 0;
                        InvoiceSummaryV2.summaryLines.clear();

                        // One input line usually gives one row; free-good lines sharing an item
                        // code with an earlier free-good row are folded into it instead.
                        for (OrderModels.OrderLine2 orderLine2 : orderLines) {

                            SummaryLine summaryLine = new SummaryLine();

                            summaryLine.setItemCode(orderLine2.getItemCode());
                            summaryLine.setItemDescription(orderLine2.getItemDescription());
                            summaryLine.setQtyText(orderLine2.getQtyText());
                            summaryLine.setItemName(orderLine2.getItemName());
                            summaryLine.setOrderQty(orderLine2.getOrderQty());
                            summaryLine.setMinQty(orderLine2.getMinQty());
                            summaryLine.setAchieveQty(orderLine2.getAchieveQty());
                            // A null sort text gives sort order 0; text that is not an integer
                            // throws, and the catch below then ends the whole load.
                            if (orderLine2.getSortOrderText() != null) {
                                summaryLine.setSortOrder(Integer
                                        .parseInt(orderLine2.getSortOrderText()));
                            } else {
                                summaryLine.setSortOrder(0);
                            }
                            // For a UOM flag of "0" the order line itself gets an automatic UOM
                            // from UomHelper.setAutoSo, so this changes the source line, not only
                            // the row.
                            if (orderLine2.getUomFlag() != null && orderLine2.getUomFlag().equals("0")) {
                                orderLine2.setAutoUom(UomHelper.setAutoSo(
                                        InvoiceSummaryV2.this, orderLine2.getItemCode(),
                                        orderLine2.getMinQty()));
                            }
                            summaryLine.setUomFlag(orderLine2.getUomFlag());
                            // Unit price text is the list price, scaled and formatted; getView may
                            // parse it back to show the cost difference.
                            summaryLine.setUnitPriceText(AppUtils.formatNumber(
                                    XnappPreSalesMain.autoSync ? orderLine2.getListPrice()
                                            * XnappPreSalesMain.scaleFactor
                                            : orderLine2.getListPrice()
                                            / XnappPreSalesMain.scaleFactor,
                                    AppStartup.getSequenceLength()));// Price

                            // Colour keys are passed through unchanged; getView turns them into
                            // the description colour.
                            summaryLine.setColorKeys(orderLine2.getColorKeys());

                            // Stock text is the sum of the four surcharge values, converted to
                            // display units by UomHelper.getAutoUom.
                            double tempStock = orderLine2.getSurchargeA() + orderLine2.getSurchargeB()
                                    + orderLine2.getSurchargeC() + orderLine2.getSurchargeD();
                            summaryLine.setStockText(UomHelper.getAutoUom(InvoiceSummaryV2.this,
                                    orderLine2.getItemCode(), tempStock, true));

                            // Line total text depends on the format: DOC_TYPE_J and DOC_TYPE_F
                            // show the line amount, the other listed formats show a unit price,
                            // and all others show the unit price. The promotion amount is
                            // conversion factor times quantity, with tax added under VAT for the
                            // listed formats.
                            if (LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_J)
                                    || LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_F)) {
                                // The line amount is scaled and rounded like other displayed
                                // amounts.
                                summaryLine.setLineTotalText(AppUtils
                                        .formatDouble(
                                                AppUtils.roundDecimal(
                                                        XnappPreSalesMain.autoSync ? orderLine2
                                                                .getLineAmount()
                                                                * XnappPreSalesMain.scaleFactor
                                                                : orderLine2
                                                                .getLineAmount()
                                                                / XnappPreSalesMain.scaleFactor,
                                                        AppStartup.getSequenceLength())));// Line Total
                            } else if (LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_K)
                                    || LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_Q)
                                    || LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_L)
                                    || LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_T)
                                    || LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_V)
                                    || LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_U)
                                    || LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_A)
                                    || LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_B)
                                    || LocationConfig.getBaseCurrencyFormat()
                                    .equalsIgnoreCase(AppConstants.DOC_TYPE_H)) {

                                // Under VAT, tax calculation mode 1 uses the single
                                // lastTaxPercentage and shows a tax-inclusive unit price;
                                // otherwise the line's own percent is used and the unit price
                                // shown as it is.
                                if (LocationConfig.getVatMode() == 1) {
                                    double tax;
                                    double BaseUnitPrice;
                                    // Example: a unit price of 50 at 7 percent shows 53.5 before
                                    // scaling.
                                    if (LocationConfig.getTaxCalcMode() == 1) {
                                        tax = TaxCalculator.lastTaxPercentage;
                                        BaseUnitPrice = orderLine2.getUnitPrice()
                                                + orderLine2.getUnitPrice()
                                                * tax / 100.0;
                                    } else {
                                        tax = orderLine2.getTaxPercent();
                                        BaseUnitPrice = orderLine2.getUnitPrice();
                                    }

                                    // With no alt quantity, the order quantity is copied into the
                                    // base quantity on the source line.
                                    if (orderLine2.getAltQty() == 0) {
                                        orderLine2.setBaseQty(orderLine2.getOrderQty());
                                    }
                                    // Promotion amount: conversion factor plus tax, times alt
                                    // quantity when UOM basis is 1 or order quantity otherwise,
                                    // e.g. 2 at 10 percent for 5 units gives 2.2 × 5 = 11.
                                    double lineAmount = (orderLine2.getConversionFactor()
                                            + orderLine2.getConversionFactor() * tax / 100.0)
                                            * (LocationConfig.getUomBasis() == 1 ? orderLine2
                                            .getAltQty() : orderLine2.getOrderQty());
                                    // A positive amount is rounded to the sequence length. Zero or
                                    // a negative amount goes through roundNormal instead,
                                    // and the adapter then decides from that text whether to show
                                    // the promotion.
                                    if (lineAmount > 0) {
                                        // Both branches show the same line total; only the
                                        // promotion text differs.
                                        summaryLine.setLineTotalText(AppUtils
                                                .formatDouble(AppUtils
                                                        .roundDecimal(
                                                                XnappPreSalesMain.autoSync ? BaseUnitPrice
                                                                        * XnappPreSalesMain.scaleFactor
                                                                        : BaseUnitPrice
                                                                        / XnappPreSalesMain.scaleFactor,
                                                                AppStartup
                                                                        .getSequenceLength())));// Line Total
                                        // Stored unscaled, since getView scales the promotion
                                        // amount when it shows it.
                                        summaryLine.setPromoAmountText(AppUtils
                                                .formatDouble(AppUtils
                                                        .roundDecimal(
                                                                lineAmount,
                                                                AppStartup
                                                                        .getSequenceLength())));// Line Promotion Amount
                                    } else {
                                        summaryLine.setLineTotalText(AppUtils
                                                .formatDouble(AppUtils
                                                        .roundDecimal(
                                                                XnappPreSalesMain.autoSync ? BaseUnitPrice
                                                                        * XnappPreSalesMain.scaleFactor
                                                                        : BaseUnitPrice
                                                                        / XnappPreSalesMain.scaleFactor,
                                                                AppStartup
                                                                        .getSequenceLength())));// Line Total
                                        summaryLine.setPromoAmountText(AppUtils
                                                .roundNormal(lineAmount));// Line Promotion Amount
                                    }
                                } else {
                                    // Without VAT the promotion amount is conversion factor times
                                    // quantity, e.g. 2 × 5 = 10.
                                    double lineAmount = orderLine2.getConversionFactor()
                                            * (LocationConfig.getUomBasis() == 1 ? orderLine2
                                            .getAltQty() : orderLine2.getOrderQty());
                                    if (lineAmount > 0) {
                                        // Line total is the scaled unit price in both branches.
                                        summaryLine.setLineTotalText(AppUtils
                                                .formatDouble(AppUtils
                                                        .roundDecimal(
                                                                XnappPreSalesMain.autoSync ? orderLine2
                                                                        .getUnitPrice()
                                                                        * XnappPreSalesMain.scaleFactor
                                                                        : orderLine2
                                                                        .getUnitPrice()
                                                                        / XnappPreSalesMain.scaleFactor,
                                                                AppStartup
                                                                        .getSequenceLength())));// Line Total
                                        summaryLine.setPromoAmountText(AppUtils
                                                .formatDouble(AppUtils
                                                        .roundDecimal(
                                                                lineAmount,
                                                                AppStartup
                                                                        .getSequenceLength())));// Line Promotion Amount
                                    } else {
                                        summaryLine.setLineTotalText(AppUtils
                                                .formatDouble(AppUtils
                                                        .roundDecimal(
                                                                XnappPreSalesMain.autoSync ? orderLine2
                                                                        .getUnitPrice()
                                                                        * XnappPreSalesMain.scaleFactor
                                                                        : orderLine2
                                                                        .getUnitPrice()
                                                                        / XnappPreSalesMain.scaleFactor,
                                                                AppStartup
                                                                        .getSequenceLength())));// Line Total
                                        summaryLine.setPromoAmountText(AppUtils
                                                .roundNormal(lineAmount));// Line Promotion Amount
                                    }
                                }
                            } else {
                                // Formats outside the eleven-format list use the non-VAT rule
                                // whatever the VAT mode.
                                double lineAmount = orderLine2.getConversionFactor()
                                        * (LocationConfig.getUomBasis() == 1 ? orderLine2
                                        .getAltQty() : orderLine2.getOrderQty());
                                // A positive amount is rounded to the sequence length; zero or
                                // below goes through roundNormal.
                                if (lineAmount > 0) {
                                    summaryLine.setLineTotalText(AppUtils
                                            .formatDouble(AppUtils
                                                    .roundDecimal(
                                                            XnappPreSalesMain.autoSync ? orderLine2
                                                                    .getUnitPrice()
                                                                    * XnappPreSalesMain.scaleFactor
                                                                    : orderLine2
                                                                    .getUnitPrice()
                                                                    / XnappPreSalesMain.scaleFactor,
                                                            AppStartup
                                                                    .getSequenceLength())));// Line Total

                                    summaryLine.setPromoAmountText(AppUtils
                                            .formatDouble(AppUtils
                                                    .roundDecimal(
                                                            lineAmount,
                                                            AppStartup
                                                                    .getSequenceLength())));
                                } else {
                                    summaryLine.setLineTotalText(AppUtils
                                            .formatDouble(AppUtils
                                                    .roundDecimal(
                                                            XnappPreSalesMain.autoSync ? orderLine2
                                                                    .getUnitPrice()
                                                                    * XnappPreSalesMain.scaleFactor
                                                                    : orderLine2
                                                                    .getUnitPrice()
                                                                    / XnappPreSalesMain.scaleFactor,
                                                            AppStartup
                                                                    .getSequenceLength())));// Line Total
                                    summaryLine.setPromoAmountText(AppUtils
                                            .roundNormal(lineAmount));// Line Promotion Amount
                                }
                            }
                            // Base price times order quantity, stored as lineTax and summed into
                            // summaryGrossTotal; getView shows it scaled when it is not zero.
                            double grossValue = orderLine2.getBasePrice()
                                    * orderLine2.getOrderQty();
                            summaryLine.setLineTax(AppUtils
                                    .roundDecimal(grossValue, AppStartup
                                            .getSequenceLength()));
                            // Demand quantity is converted to display units the same way as stock.
                            summaryLine.setDemandQtyText(UomHelper.getAutoUom(InvoiceSummaryV2.this,
                                    orderLine2.getItemCode(),
                                    orderLine2.getDemandQty(), true));
                            // Order quantity is set again here; free-good merging below reads it
                            // from existing rows.
                            summaryLine.setOrderQty(orderLine2.getOrderQty());
                            summaryLine.setLineType(orderLine2.getLineType());
                            summaryLine.setPremium(orderLine2.isPremium());
                            summaryLine.setAltItemCode(orderLine2.getAltItemCode());
                            summaryLine.setConversionFactor(orderLine2.getConversionFactor());
                            // Weight is rounded and a trailing ".0" dropped, so 12.0 shows as "12"
                            // while 12.5 stays "12.5".
                            String tempWeight = String
                                    .valueOf(AppUtils
                                            .roundDecimal(
                                                    orderLine2
                                                            .getWeight(),
                                                    AppStartup.getSequenceLength()));
                            if (tempWeight.endsWith(".0")) {
                                tempWeight = tempWeight.substring(0,
                                        tempWeight.length() - 2);
                            }
                            summaryLine.setWeight(tempWeight);
                            // Essential free goods are merged into an existing free good line
                            int orderLineFlag = 0;
                            // A free-good line whose item code matches an earlier free-good row is
                            // folded into that row: quantities 2 and 3 give one row of 5, and its
                            // quantity text is rebuilt with the incoming line's UOM id.
                            if (orderLine2.getLineType() == 1) {
                                for (int j = 0; j < InvoiceSummaryV2.summaryLines
                                        .size(); j++) {

                                    SummaryLine summaryX1 = InvoiceSummaryV2.summaryLines
                                            .get(j);
                                    // Only rows already in summaryLines are searched, so the first
                                    // free-good line for an item always becomes its own row.
                                    if (summaryX1.getItemCode().equals(
                                            orderLine2.getItemCode())
                                            && summaryX1.getLineType() == 1) {
                                        // Marks the row built above to be dropped, since its
                                        // quantity now lives in the existing row.
                                        orderLineFlag = 1;
                                        // Update the existing essential free good
                                        double updateQty = summaryX1.getOrderQty()
                                                + orderLine2.getOrderQty();
                                        summaryX1.setOrderQty(updateQty);
                                        summaryX1
                                                .setQtyText(UomHelper.getAutoUomWithQty(
                                                        InvoiceSummaryV2.this,
                                                        summaryX1.getItemCode(),
                                                        orderLine2.getUomId(), updateQty,
                                                        true));
                                        // The existing row is written back at the same index,
                                        // keeping its place in the list.
                                        InvoiceSummaryV2.summaryLines.set(j,
                                                summaryX1);
                                        break;
                                    }
                                }

                                // Free-good line total: the listed formats show the line amount
                                // and others the unit price, each followed by the free-good label
                                // in brackets; this only reaches the screen when the row was not
                                // merged.
                                if (LocationConfig.getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_J)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_K)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_Q)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_L)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_T)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_V)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_U)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_A)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_B)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_F)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_H)) {

                                    summaryLine
                                            .setLineTotalText(AppUtils
                                                    .formatDouble(AppUtils
                                                            .roundDecimal(
                                                                    XnappPreSalesMain.autoSync ? orderLine2
                                                                            .getLineAmount()
                                                                            * XnappPreSalesMain.scaleFactor
                                                                            : orderLine2
                                                                            .getLineAmount()
                                                                            / XnappPreSalesMain.scaleFactor,
                                                                    AppStartup
                                                                            .getSequenceLength()))
                                                    + "("
                                                    + InvoiceSummaryV2.this
                                                    .getString(R.string.LblText_OrdSummaryF)
                                                    + ")");// Line Total for free good
                                } else {
                                    summaryLine
                                            .setLineTotalText(AppUtils
                                                    .formatDouble(AppUtils
                                                            .roundDecimal(
                                                                    XnappPreSalesMain.autoSync ? orderLine2
                                                                            .getUnitPrice()
                                                                            * XnappPreSalesMain.scaleFactor
                                                                            : orderLine2
                                                                            .getUnitPrice()
                                                                            / XnappPreSalesMain.scaleFactor,
                                                                    AppStartup
                                                                            .getSequenceLength()))
                                                    + "("
                                                    + InvoiceSummaryV2.this
                                                    .getString(R.string.LblText_OrdSummaryF)
                                                    + ")");
                                }
                            }

                            // Display Premium order Total Value
                            if (orderLine2.isPremium()) {
                                // Runs after the free-good text, so a premium free-good line ends
                                // up with this text without the bracketed label; listed formats
                                // show the line amount, others the unit price.
                                if (LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_J)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_K)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_Q)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_L)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_T)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_V)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_U)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_A)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_B)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_F)
                                        || LocationConfig
                                        .getBaseCurrencyFormat()
                                        .equalsIgnoreCase(AppConstants.DOC_TYPE_H)) {

                                    summaryLine
                                            .setLineTotalText(AppUtils
                                                    .formatDouble(AppUtils
                                                            .roundDecimal(
                                                                    XnappPreSalesMain.autoSync ? orderLine2
                                                                            .getLineAmount()
                                                                            * XnappPreSalesMain.scaleFactor
                                                                            : orderLine2
                                                                            .getLineAmount()
                                                                            / XnappPreSalesMain.scaleFactor,
                                                                    AppStartup
                                                                            .getSequenceLength())));// Line Total
                                } else {
                                    summaryLine
                                            .setLineTotalText(AppUtils
                                                    .formatDouble(AppUtils
                                                            .roundDecimal(
                                                                    XnappPreSalesMain.autoSync ? orderLine2
                                                                            .getUnitPrice()
                                                                            * XnappPreSalesMain.scaleFactor
                                                                            : orderLine2
                                                                            .getUnitPrice()
                                                                            / XnappPreSalesMain.scaleFactor,
                                                                    AppStartup
                                                                            .getSequenceLength())));
                                }
                            }

                            // Added even for merged free-good lines, so summaryGrossTotal covers
                            // every input line.
                            InvoiceSummaryV2.this.summaryGrossTotal += grossValue;
                            // Unmerged rows are appended in input order; any sorting happens after
                            // the loop.
                            if (orderLineFlag == 0) {
                                InvoiceSummaryV2.summaryLines.add(summaryLine);
                            }
                        }
                        // LineOrderComparator puts larger sort orders first and the reverse then
                        // flips that, so sort mode 1 lists rows by ascending sort order, e.g. 3,
                        // 1, 2 becomes 1, 2, 3.
                        if (LocationConfig.getSortMode() == 1) {
                            Collections.sort(InvoiceSummaryV2.summaryLines,
                                    new LineOrderComparator());
                            Collections.reverse(InvoiceSummaryV2.summaryLines);
                        }
                        // A new adapter on each load; its constructor points adapterLines at
                        // summaryLines.
                        InvoiceSummaryV2.this.orderListView.setAdapter(new SummaryAdapter(
                                InvoiceSummaryV2.this,
                                R.layout.invoicesummary_listview_readonly_v2,
                                InvoiceSummaryV2.summaryLines));
                    } catch (Exception ex) {
                        FileLogger.logException("loadInvoiceSummaryData->runOnUiThread", ex,
                                getClass().getSimpleName());
                    }
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("loadInvoiceSummaryData", ex, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * Shows the loading dialog and runs the three loaders from a new thread. Each loader only
     * posts its work with runOnUiThread, and the dismissal goes through uiHandler onto the same
     * main queue, so they run in order: header totals and sourceItems, then the norm area, then
     * the list built from the filled sourceItems, then the dismissal.
     */
    public final void loadInBackground() {
        try {
            // Indeterminate and not cancelable, so the user waits until the queued work has run.
            loadingDialog = ProgressDialog.show(InvoiceSummaryV2.this, "",
                    getString(R.string.Msg_Loading), true, false);
            // The worker thread itself touches no views; every view change happens in the
            // runnables it posts.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadHeaderData();
                    loadHighlightedHeaderData();
                    // sourceItems is passed by reference before it is refilled; the header
                    // runnable queued first fills it before this runnable reads it.
                    loadInvoiceSummaryData(sourceItems);

                    try {
                        // Dismiss the progress dialog
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked because the dialog may already be gone, e.g. if the
                                // activity was left while the work was queued.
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
            FileLogger.logException("loadViewInThread", ex,
                    getClass().getSimpleName());
        }
    }

    /**
     * Asks whether to go back. Yes cancels the previous promotion, sets RESULT_CANCELED, finishes
     * and hides the keyboard; No only closes the dialog. The back key, a right swipe and the
     * items-left prompt's Yes all lead here.
     */
    public final void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Msg_Prompt));
        builder
                .setMessage(getString(R.string.Msg_DoUWantGoBack))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int id) {
                        // ThrottledDialogClickListener wraps the Yes action so repeated taps are
                        // handled through onThrottledDialogClick.
                        new PromotionEngine(InvoiceSummaryV2.this).cancelPreviousPromotion();
                        FileLogger.writeLog("setBackView: Finish - Cancelled",
                                getClass().getSimpleName(), 4, "NAV");

                        InvoiceSummaryV2.this.setResult(Activity.RESULT_CANCELED);
                        InvoiceSummaryV2.this.finish();

                        AppUtils.hideKeyboard(InvoiceSummaryV2.this);
                    }
                }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Fills one norm cell with its label, achieved count and target, coloured by whether the
     * target is met. It adds the target and the achieved count to targetValue and achievedQty,
     * which loadHighlightedHeaderData compares once every cell is bound.
     */
    public final void bindNormView(ArrayList<ItemCatalog.CatalogEntry> normEntries, int index,
                                   TextView normView, LinearLayout normCell) {
        // The text takes its natural width inside the weighted cell.
        normView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
        normView.setPadding(2, 0, 0, 0);
        normView.setTextColor(Color.BLACK);

        // getSku supplies the label and getStock the achieved count before this order's items are
        // added.
        String sku = normEntries.get(index).getSku();
        int norm1Stock = normEntries.get(index).getStock();
        // The entry's getMinQty value is used as the norm id for counting and for the result
        // intent, and getName as the norm code.
        final int normId = normEntries.get(index).getMinQty();
        final String strNormCode = normEntries.get(index).getName();
        // The price is formatted with no decimals and parsed back, so the target is whatever
        // whole-number text formatNumber gives; empty text leaves the target at 0.
        String targetText = AppUtils.formatNumber(
                normEntries.get(index).getPrice(), 0);
        double target = 0;
        if (targetText.length() > 0) {
            target = Double.valueOf(targetText);
        }

        // Supplies the assortment and child norm ids used for counting below.
        NormsRepository dbNorms = new NormsRepository(this);
        int countItems = 0;
        // Calculate achievements for the assortment group
        if (normId == 0 && normEntries.get(index).getName().equalsIgnoreCase("ASSORTMENT")) {
            // A zero id whose name is ASSORTMENT in any case sums the achievements of every
            // assortment norm id.
            for (Integer assortmentId : dbNorms.getAssortmentNormIds()) {
                countItems += TransactionBase.countAchievements(this, this.allItems, assortmentId);
            }
        } else if (normEntries.get(index).getMaxQty() == 1) {
            // A max quantity of 1 sums the achievements of the child norms under the entry's
            // category; any other entry counts its own id.
            for (Integer id : dbNorms.getChildNormIds(normEntries.get(index).getCategory())) {
                countItems += TransactionBase.countAchievements(this, this.allItems, id);
            }
        } else {
            countItems = TransactionBase.countAchievements(this, this.allItems, normId);
        }

        // Achieved count is the stored stock plus the counted achievements, e.g. stock 2 and 3
        // counted give 5.
        norm1Stock = norm1Stock + countItems;
        // Both sums are only ever added to here, which is why onResume zeroes them before
        // reloading.
        this.targetValue += target;
        this.achievedQty += norm1Stock;

        // Shown as label then bold achieved(target), e.g. "5(8)".
        normView.setText(Html.fromHtml(sku +
                "<b>" + norm1Stock +
                "(" +
                AppUtils.formatNumber(target, 0) +
                ")</b>"));

        // Met targets turn green; unmet ones turn red, are underlined, and make the whole cell a
        // link.
        if (norm1Stock >= target) {
            normView.setTextColor(Color.GREEN);
        } else if (norm1Stock < target) {
            normView.setTextColor(Color.RED);

            normView.setText(Html.fromHtml(sku +
                    "<u><b>" + norm1Stock +
                    "(" +
                    AppUtils.formatNumber(target, 0) +
                    ")</u></b>"));

            // The cell, not only the text, is clickable; it finishes with result 2, the same code
            // as the first category header, plus normID and normCode.
            normCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PromotionEngine(InvoiceSummaryV2.this)
                            .cancelPreviousPromotion();
                    FileLogger.writeLog("Norm Clicked Finish - Category1",
                            getClass().getSimpleName(), 4, "NAV");
                    Intent norm1Intent = new Intent();
                    // normId and strNormCode are final locals so the listener keeps this cell's
                    // values.
                    norm1Intent.putExtra("normID", normId);
                    norm1Intent.putExtra("normCode", strNormCode);
                    InvoiceSummaryV2.this.setResult(2, norm1Intent);
                    InvoiceSummaryV2.this.finish();
                }
            });
        } else {
            normView.setTextColor(Color.BLACK);
        }
        normCell.addView(normView);
    }

    /**
     * Builds an empty cell for the norm grid. A weight of 1 inside a parent with weight sum 2
     * makes the left and right cells share the row equally, and the 68-pixel minimum height
     * applies to both, including a right cell left empty.
     */
    public final LinearLayout createNormRow() {
        LinearLayout normCell = new LinearLayout(this, null, R.style.linSubHeader);
        normCell.setGravity(Gravity.CENTER_VERTICAL);
        normCell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        normCell.setPadding(0, 1, 0, 1);
        normCell.setWeightSum(1.0F);
        normCell.setMinimumHeight(68);
        return normCell;
    }

    /**
     * Finishes with RESULT_OK. In market demand mode, when nothing is ordered but demand exists,
     * it asks first: Yes finishes OK and No finishes RESULT_CANCELED. saveDocument calls this
     * after its credit check.
     */
    public final void setResultOk() {
        try {
            if (LocationConfig.getMarketDemandMode() == 1) {
                // availableQty and discountTotal come from the last loadHeaderData, e.g. 0 ordered
                // and 4 demanded raises the no-stock question.
                if (availableQty == 0 && discountTotal > 0) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.LblText_Market_Demand))
                            .setMessage(getString(R.string.Msg_Save_NoStock))
                            .setPositiveButton(
                                    getString(R.string.Msg_Yes),
                                    new ThrottledDialogClickListener() {
                                        @Override
                                        public void onThrottledDialogClick(
                                                final DialogInterface dialog,
                                                int id) {
                                            FileLogger.writeLog(
                                                    "No stock - Yes clicked Finish-Ok",
                                                    getClass().getSimpleName(),
                                                    3, "NAV");
                                            ((AlertDialog) dialog)
                                                    .getButton(DialogInterface.BUTTON_POSITIVE)
                                                    .setEnabled(false);
                                            // The footer next item is disabled before finishing,
                                            // so it cannot start another save while the activity
                                            // closes.
                                            Toolbar mToolbar = (Toolbar) InvoiceSummaryV2.this
                                                    .findViewById(R.id.toolbar_footer);
                                            Menu mainMenu = mToolbar.getMenu();
                                            MenuItem item = mainMenu.findItem(R.id.item_next);
                                            item.setEnabled(false);

                                            Intent intent = new Intent();
                                            InvoiceSummaryV2.this.setResult(Activity.RESULT_OK, intent);
                                            InvoiceSummaryV2.this.finish();
                                        }
                                    })
                            .setNegativeButton(
                                    getString(R.string.Msg_No),
                                    new ThrottledDialogClickListener() {
                                        @Override
                                        public void onThrottledDialogClick(
                                                final DialogInterface dialog,
                                                int id) {
                                            FileLogger.writeLog(
                                                    "No stock - No clicked Finish-Canceled",
                                                    getClass().getSimpleName(),
                                                    3, "NAV");
                                            ((AlertDialog) dialog)
                                                    .getButton(DialogInterface.BUTTON_POSITIVE)
                                                    .setEnabled(false);
                                            // The No answer reports cancelled without cancelling
                                            // the promotion.
                                            Intent intent = new Intent();
                                            InvoiceSummaryV2.this.setResult(Activity.RESULT_CANCELED, intent);
                                            InvoiceSummaryV2.this.finish();
                                        }
                                    }).show();
                } else {
                    // Demand with stock, or no demand: finish OK at once.
                    Intent intent = new Intent();
                    FileLogger.writeLog("SetResultOk MarketDemandEnabled Finish-Ok",
                            getClass().getSimpleName(), 3, "NAV");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                FileLogger.writeLog("SetResultOk Finish-Ok", getClass()
                        .getSimpleName(), 3, "NAV");
                // Outside market demand mode the next item is disabled before finishing, as in the
                // no-stock Yes path.
                Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_footer);
                Menu mainMenu = mToolbar.getMenu();
                MenuItem item = mainMenu.findItem(R.id.item_next);
                item.setEnabled(false);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception ex) {
            FileLogger.logException("setResultOk", ex, getClass()
                    .getSimpleName());
        }
    }

    /**
     * Prints the text through PrintAdapter only when printOption is 1 and the base currency format
     * contains DOC_TYPE_R; for any other option this method does nothing.
     */
    public void shareDocument(String documentText, int printOption) {
        try {
            if ((printOption == 1)
                    && (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.DOC_TYPE_R))) {
                PrintAdapter printAdapter = new PrintAdapter(this);
                printAdapter.printReport(documentText, "", "", "");
            }
        } catch (Exception e) {
            FileLogger.logException("shareDocument", e,
                    InvoiceSummaryV2.class.getSimpleName());
        }
    }

    /**
     * Asks whether to print, email, or choose between them, based on the print/email mode, and
     * records the choice in printOption before the dialog opens. For action 4 the positive button
     * builds the draft report from sourceItems with OrderReport3 when parameter 351 is 1 and the
     * format contains DOC_TYPE_R, then passes it to shareDocument; a format without it shows a
     * toast instead.
     */
    public final void showDraftDocumentDialog(final int action) {
        try {
            String message;
            String positiveLabel;
            String negativeLabel;
            // Modes 1 and 2 ask a yes/no question; any other mode labels the buttons print and
            // email.
            if (LocationConfig.getPrintEmailMode() == 1) {
                message = getString(R.string.Msg_DoyouwantPrint);
                positiveLabel = getString(R.string.Msg_Yes);
                negativeLabel = getString(R.string.Msg_No);
                printOption = 1;
            } else if (LocationConfig.getPrintEmailMode() == 2) {
                message = getString(R.string.Msg_DoyouwantEmail);
                positiveLabel = getString(R.string.Msg_Yes);
                negativeLabel = getString(R.string.Msg_No);
                printOption = 2;
            } else {
                message = getString(R.string.Msg_DoyouwantPrintEmail);
                positiveLabel = getString(R.string.TitleText_Print);
                negativeLabel = getString(R.string.LblText_email);
                printOption = 3;
            }
            // Cancelable, unlike the exit and done dialogs.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Msg_Prompt));
            builder.setMessage(message).setCancelable(true).setPositiveButton(positiveLabel,
                    new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int id) {
                            if (action == 4) {
                                if (RouteConfig.getParamInt351() == 1) {
                                    if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.DOC_TYPE_R)) {
                                        InvoiceSummaryV2.this.documentText = new OrderReport3()
                                                .buildReport(InvoiceSummaryV2.this, InvoiceSummaryV2.this.sourceItems, 2);
                                        // In the print-or-email mode the positive button carries
                                        // the print label, so option 3 becomes 1 before sharing.
                                        if (InvoiceSummaryV2.this.printOption == 3) {
                                            InvoiceSummaryV2.this.printOption = 1;
                                        }
                                        InvoiceSummaryV2.this.shareDocument(InvoiceSummaryV2.this.documentText,
                                                InvoiceSummaryV2.this.printOption);
                                    } else {
                                        Toast.makeText(InvoiceSummaryV2.this,
                                                InvoiceSummaryV2.this.getString(R.string.Msg_PrintNotAvailable),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (action == 5) {
                                RouteConfig.getParamInt352();
                            }
                        }
                    }).setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The negative button only closes the dialog.
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } catch (Exception ex) {
            FileLogger.logException("showDraftDocumentCustomerDialog", ex,
                    InvoiceSummaryV2.class.getSimpleName());
        }
    }

    /**
     * The list is rebuilt at once through filterData, then the query is saved to search history
     * with AppUtils.saveHistory.
     */
    @Override
    public void onSearchQueryChanged(String newQuery) {
        FileLogger.writeLog("OnSearch:" + newQuery, this.getClass()
                .getSimpleName(), 4, "NAV");
        this.searchText = newQuery;
        this.filterData();
        AppUtils.saveHistory(this, newQuery);
    }

    /**
     * A right swipe asks to go back, the same as the back key.
     */
    @Override
    public void onSwipeRight() {
        confirmExit();
    }

    /**
     * A left swipe opens the done dialog directly, without the PO reference check the next item
     * applies.
     */
    @Override
    public void onSwipeLeft() {
        showDoneDialog();
    }

    /**
     * Flips the order header between shown and GONE; isShown is also false when an ancestor is
     * hidden, in which case the header is set VISIBLE.
     */
    @Override
    public void toggleStatusBar() {
        try {
            LinearLayout mHeaderLayout = (LinearLayout) findViewById(R.id.linOrderHeader);
            if (mHeaderLayout.isShown()) {
                mHeaderLayout.setVisibility(View.GONE);
            } else {
                mHeaderLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            FileLogger.logException("onToggleStatusbar", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Handles the footer next item and the menu items added in populateOneClickMenu, whose ids 0
     * to 6 match the cases. Next opens the done dialog unless PO reference mode is 2 and the
     * presold order prefix is blank, in which case it only alerts that the reference is required.
     * Unknown ids return false; every handled id returns true.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.item_next) {
            switch (itemId) {
                case 0:
                    FileLogger.writeLog("Invoice Comments", getClass()
                            .getSimpleName(), 4, "NAV");
                    // Comments are saved to InvoiceWriter as they are typed inside CommentDialog.
                    new CommentDialog(this).show();
                    break;
                case 1:
                    // proceedAllowed is cleared before opening the promotion summary, so the
                    // reload on return skips the items-left prompt.
                    proceedAllowed = false;
                    CommonMethodsV2.launchPendingIntent(this, new Intent(
                            this, PromotionSummary.class), 0);
                    break;
                case 2:
                    try {
                        proceedAllowed = false;
                        Intent popupWindow = new Intent(this, PremiumOrder.class);
                        // PremiumOrder reads the current lines through this static field; it is
                        // the same list object as sourceItems.
                        PremiumOrder.previousLines = sourceItems;
                        popupWindow.putExtra("TransactionType", 2);
                        CommonMethodsV2.launchPendingIntent(this, popupWindow, 0);
                        break;
                    } catch (Exception ex) {
                        FileLogger.logException("Other Item Click : ", ex, InvoiceSummaryV2.class.getSimpleName());
                        break;
                    }
                case 3:
                    FileLogger.writeLog("POReference", getClass().getSimpleName(), 4, "NAV");
                    PoReferenceDialog poReferenceDialog = new PoReferenceDialog(InvoiceSummaryV2.this, 2, poReferenceLabel);
                    poReferenceDialog.show();
                    break;
                case 4:
                    showDraftDocumentDialog(4);
                    break;
                case 5:
                    showDraftDocumentDialog(5);
                    break;
                case 6:
                    FileLogger.logMessage("Select Currency Clicked", getClass().getSimpleName());
                    // The callback finds the currency whose code equals the chosen item text,
                    // copies its exchange rate into scaleFactor and its code into sessionKey,
                    // records both on InvoiceWriter, and redraws the header and list; the norm
                    // area is not recomputed. With no match nothing changes.
                    CurrencyDialogFragment currencyDialogFragment = new CurrencyDialogFragment(new CurrencyDialogFragment.CurrencySelectionListener() {
                        @Override
                        public void onConfirmed(DialogInterface dialog, int id, CharSequence[] items, ArrayList<Currency> currencyArrayList) {
                            for (int i = 0; i < currencyArrayList.size(); i++) {
                                if (!items[id].equals(currencyArrayList.get(i).getCurrencyCode())) {
                                    continue;
                                }
                                // scaleFactor is the value every displayed amount is multiplied or
                                // divided by, so it must be set before the reloads below.
                                XnappPreSalesMain.scaleFactor = currencyArrayList
                                        .get(i).getExchangeRate();
                                XnappPreSalesMain.sessionKey = String.valueOf(items[id]);

                                FileLogger.logMessage("Selected Currency and exchange rate" +
                                                String.valueOf(items[id]) + ":" + XnappPreSalesMain.scaleFactor,
                                        getClass().getSimpleName());

                                InvoiceWriter.setCurrencyCode(XnappPreSalesMain.sessionKey);
                                InvoiceWriter.setExchangeRate(XnappPreSalesMain.scaleFactor);
                                // Called on the UI thread, so runOnUiThread runs each loader at
                                // once, header first, keeping sourceItems filled before the list
                                // reads it.
                                loadHeaderData();
                                loadInvoiceSummaryData(sourceItems);
                                break;
                            }
                        }

                        @Override
                        public void onCancelled(DialogInterface dialog, int id) {
                        }
                    }, false, false);
                    currencyDialogFragment.show(getSupportFragmentManager(), getClass().getSimpleName());
                    break;
                default:
                    return false;
            }
        } else if (LocationConfig.getPoReferenceMode() != 2) {
            // A PO reference mode other than 2 needs no reference.
            showDoneDialog();
        } else if (InvoiceWriter.getPresoldOrderPrefix() != null
                && !InvoiceWriter.getPresoldOrderPrefix().trim().equals("")) {
            // Mode 2 requires a non-blank reference, read from the presold order prefix that also
            // goes out as EXTRA_PO_REFERENCE.
            showDoneDialog();
        } else {
            // Blank reference in mode 2: the screen stays open and only an alert using
            // poReferenceLabel is shown.
            FileLogger.writeLog("Alert:POReference Mandatory",
                    getClass().getSimpleName(), 3, "NAV");

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(InvoiceSummaryV2.this);

            builderSingle.setTitle(getString(R.string.Msg_Prompt));
            builderSingle
                    .setMessage(poReferenceLabel
                            + " "
                            + getString(R.string.Msg_PoPrompt));
            builderSingle.setCancelable(true);
            builderSingle.setNeutralButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                final DialogInterface dialog,
                                int which) {
                            dialog.cancel();
                        }
                    });

            builderSingle.create().show();
        }
        return true;
    }

    /**
     * Rebuilds the one-click menu from scratch: comment, promotion summary, other items, PO
     * reference, draft document, draft price list and, with more than one currency, currency
     * selection. Item ids equal the case numbers in onCustomMenuItemClick; items are added first
     * and then removed by id according to the settings. It also sets poReferenceLabel, which the
     * mandatory-reference alert reuses.
     */
    @Override
    public void populateOneClickMenu(final Menu menu) {
        menu.clear();

        // The six listed formats get the invoice-note title, all others the comment title; both
        // open the same CommentDialog.
        String labelComment = (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_K)
                && !LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_T)
                && !LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_V)
                && !LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_U)
                && !LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_A)
                && !LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_B))
                ? getString(R.string.TitleText_Comment)
                : getString(R.string.TitleText_Invoice_Note);

        menu.add(1, 0, 0, labelComment);
        menu.findItem(0).setIcon(R.drawable.action_notes);

        menu.add(2, 1, 1, R.string.TitleText_OdrPromoSummary);
        menu.findItem(1).setIcon(R.drawable.action_promotion_summary);

        menu.add(3, 2, 2, R.string.MenuText_Other);
        menu.findItem(2).setIcon(R.drawable.action_other_items);

        // DOC_TYPE_C and DOC_TYPE_D use the PO number title, DOC_TYPE_K its own title, and others
        // the PO reference title.
        if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(
                AppConstants.DOC_TYPE_C)
                || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(
                AppConstants.DOC_TYPE_D)) {
            poReferenceLabel = getString(R.string.TitleText_PO_Number);
        } else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(
                AppConstants.DOC_TYPE_K)) {
            poReferenceLabel = getString(R.string.TextTitle_MInumberInvoice);
        } else {
            poReferenceLabel = getString(R.string.TitleText_PO_Reference);
        }

        menu.add(4, 3, 3, poReferenceLabel);
        menu.findItem(3).setIcon(R.drawable.action_mi_number);

        // Share document
        menu.add(5, 4, 4, R.string.LblText_DraftInvoiceDocument);
        menu.findItem(4).setIcon(R.drawable.action_share);

        menu.add(6, 5, 5, R.string.LblText_DraftInvoicePriceList);
        menu.findItem(5).setIcon(R.drawable.action_share);

        // When parameter 351 or 352 is 1 and the print/email mode is not 0, only the draft item
        // whose parameter is 0 is removed; otherwise both go. E.g. 351 = 1 and 352 = 0 keeps the
        // draft document and removes the price list.
        if ((RouteConfig.getParamInt351() == 1 || RouteConfig.getParamInt352() == 1)
                && LocationConfig.getPrintEmailMode() != 0) {
            if (RouteConfig.getParamInt351() == 0) {
                menu.removeItem(4); // Hide Draft Invoice Document
            } else if (RouteConfig.getParamInt352() == 0) {
                menu.removeItem(5); // Hide Pricelist option
            }
        } else {
            menu.removeItem(4); // Hide Draft Invoice Document and Pricelist option
            menu.removeItem(5);
        }

        // The PO item is dropped when PO reference mode is 0 or the app setting hides it.
        if (LocationConfig.getPoReferenceMode() == 0
                || AppSettings.hidePoReference == 1)
            menu.removeItem(3); // Remove PO option

        // Other-items mode 0 removes the premium order entry.
        if (LocationConfig.getOtherItemsMode() == 0)
            menu.removeItem(2); // Remove other option

        // Offer currency selection only when more than one currency is available
        if (LocationConfig.getMultiCurrencyMode() == 1
                && DbCommon.getCurrencyCodes(this, false).size() > 1) {
            // Id 6 matches the currency case in onCustomMenuItemClick.
            menu.add(7, 6, 6, R.string.LblText_Select_Currency);
            menu.findItem(6).setIcon(R.drawable.action_cash);
        }
    }

    /**
     * Inflates the screen, picks the header layout by base currency format, sets RESULT_CANCELED
     * as the default result, finds the views and runs the negative-price check. The minimum-order
     * and quota alerts are shown only when that check passes, because a failing check has already
     * opened a dialog that finishes the screen. Loading itself happens in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_summary_v2);
        FileLogger.writeLog("onCreate", getClass().getSimpleName(), 4, "NAV");
        final int[] menuFooter = new int[]{103, R.id.item_next};
        final int[] menuHeader = new int[]{102};
        setupToolbars(true, true, true, true, true, menuFooter, menuHeader, getString(R.string.TitleText_InvoiceSummary));

        ViewStub stub = (ViewStub) findViewById(R.id.headerStub);
        // The same eleven-format list as in loadHeaderData and initViews: formats outside it get
        // the th header layout, formats in it the vn layout.
        if ((!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_J))
                && (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_K))
                && (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_Q))
                && (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_L))
                && (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_T))
                && (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_V))
                && (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_U))
                && (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_A))
                && (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_B))
                && (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_F))
                && (!LocationConfig.getBaseCurrencyFormat()
                .equalsIgnoreCase(AppConstants.DOC_TYPE_H))) {
            stub.setLayoutResource(R.layout.order_summary_header_th_v1);
        } else {
            stub.setLayoutResource(R.layout.order_summary_header_vn_v1);
        }
        // The stub must be inflated before initViews, which looks up views inside the inflated
        // header.
        stub.inflate();

        try {
            this.proceedAllowed = true;
            // Any exit that does not set its own result reports cancelled.
            setResult(Activity.RESULT_CANCELED, new Intent());
            // initViews sets appContext, which the status and quota checks below read.
            initViews();

            // checkOrderValueLessPromotion returns true when it has shown its blocking dialog, and
            // the alerts below are then skipped.
            if (!checkOrderValueLessPromotion()) {
                // Messages based on minimum order value
                if (!this.appContext.statusMessage.isEmpty()) {
                    AppUtils.showAlertDialog(this,
                            getString(R.string.LblText_MinSKU),
                            this.appContext.statusMessage);
                }

                // Either a territory code or a company name is enough to show the quota alert.
                if (!this.appContext.territoryCode.isEmpty()
                        || !this.appContext.companyName.isEmpty()) {
                    AppUtils.showQuotaAlert(this, this.appContext.territoryCode, this.appContext.companyName);
                }
            }
            FileLogger.writeLog("OnCreate:End", getClass().getSimpleName(), 4,
                    "NAV");
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    /**
     * Builds a date picker opened at the route's default delivery date, formatted as dd/MM/yyyy so
     * fixed positions can be cut out: day from characters 0–1, month from 3–4 less one for the
     * picker's zero-based months, and year from 6 on. Any failure is logged and null returned, so
     * no dialog is created.
     */
    @Override
    public Dialog onCreateDialog(int paramInt) {
        try {
            String date = AppUtils
                    .getFormattedDateFull(
                            RouteControl.getDefaultDelDate(),
                            new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
            int year = Integer.valueOf(date.substring(6));
            int month = Integer.valueOf(date.substring(3, 5)) - 1;
            int day = Integer.valueOf(date.substring(0, 2));
            return new DatePickerDialog(this,
                    mDateSetListener, year, month, day);
        } catch (Exception e) {
            FileLogger.logException("onCreateDialog", e, this.getClass()
                    .getSimpleName());
            return null;
        }
    }

    /**
     * The first back press, not a key repeat, closes an expanded search view and clears
     * searchText, or otherwise asks to leave through confirmExit; either way the key is consumed.
     * Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Toolbar mToolbar_header = (Toolbar) findViewById(R.id.toolbar_header);
            if (mToolbar_header.hasExpandedActionView()) {
                mToolbar_header.collapseActionView();
                this.searchText = "";
            } else {
                confirmExit();
            }
            return true;
        }
        return false;
    }

    /**
     * Dismisses the stored items-left prompt so it does not stay attached to a paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
            }
        } catch (Exception ex) {
            FileLogger.logException("onPause", ex, getClass().getSimpleName());
        }
    }

    /**
     * Each resume reloads everything, including after returning from the promotion summary,
     * premium order and other launched screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The norm sums are zeroed first because bindNormView only adds to them; without this
            // each resume would add the same targets again.
            this.targetValue = 0;
            this.achievedQty = 0;
            // The language is set before loadInBackground reads label strings.
            AppUtils.setLanguage(this);
            loadInBackground();
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
    }

    /**
     * Asks whether to continue. Yes disables itself and, in submit mode 2, finalises the transfer
     * order through InvoiceFinaliser and finishes OK with the PO reference and comments as extras;
     * in any other mode it goes through saveDocument's credit check. No disables its own button
     * and closes.
     */
    public void showDoneDialog() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Msg_Prompt));
            builder.setMessage(getString(R.string.Msg_DoUWantToContinue))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.Msg_Yes),
                            new ThrottledDialogClickListener() {
                                @Override
                                public void onThrottledDialogClick(
                                        final DialogInterface dialog, int id) {
                                    FileLogger.writeLog(
                                            "InvoiceSummaryV2 Done- Yes clicked Finish-Ok",
                                            getClass().getSimpleName(),
                                            3, "NAV");
                                    ((AlertDialog) dialog).getButton(
                                            DialogInterface.BUTTON_POSITIVE)
                                            .setEnabled(false);
                                    // Submit mode 2 skips the credit check in saveDocument.
                                    if (LocationConfig.getSubmitMode() == 2) {
                                        Intent resultData = new Intent();
                                        resultData.putExtra(EXTRA_PO_REFERENCE,
                                                InvoiceWriter.getPresoldOrderPrefix());
                                        resultData.putExtra(EXTRA_COMMENTS,
                                                InvoiceWriter.getInvoiceNote());

                                        // Finalising runs before setResult and finish.
                                        new InvoiceFinaliser(InvoiceSummaryV2.this).finaliseTransferOrder();
                                        InvoiceSummaryV2.this.setResult(Activity.RESULT_OK,
                                                resultData);
                                        InvoiceSummaryV2.this.finish();
                                    } else {
                                        // saveDocument decides between the credit notice and an
                                        // immediate setResultOk.
                                        saveDocument();
                                    }
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(getString(R.string.Msg_No),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int id) {
                                    FileLogger.writeLog(
                                            "InvoiceSummaryV2 Done- No clicked",
                                            getClass().getSimpleName(),
                                            3, "NAV");
                                    ((AlertDialog) dialog).getButton(
                                            DialogInterface.BUTTON_NEGATIVE)
                                            .setEnabled(false);
                                    dialog.dismiss();
                                }
                            });
            builder.create().show();
        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * Checks totalValue against the credit still available before finishing OK. Available credit
     * is limit minus balance due plus the order amount, e.g. 1000 − 800 + 100 = 300, which a total
     * of 350 exceeds. In sales mode 1 an excess sets the void indicator to 1 and shows a notice
     * whose OK button still calls setResultOk; otherwise setResultOk is called at once.
     */
    public final void saveDocument() {
        try {
            FileLogger.writeLog("btnSave", getClass()
                    .getSimpleName(), 4, "NAV");
            double availableCreditLimit = DbCreditControl
                    .getCreditLimit()
                    - DbCreditControl.getCustomerBalanceDue()
                    + DbCreditControl.getOrderAmount();

            // Only sales mode 1 is checked; other sales modes finish without comparing.
            if (totalValue > availableCreditLimit
                    && CustomerSession.getSalesMode() == 1) {
                InvoiceWriter.setVoidIndicator((byte) 1);
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Invoice))
                        .setMessage(
                                getString(R.string.Msg_CreditLimit_Exceeded))
                        .setNeutralButton(getString(R.string.Msg_Ok),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(
                                            final DialogInterface dialog,
                                            int id) {
                                        FileLogger.writeLog(
                                                "InvoiceSummaryV2 Credit Limit Exceeded clicked",
                                                getClass().getSimpleName(),
                                                3, "NAV");
                                        ((AlertDialog) dialog)
                                                .getButton(DialogInterface.BUTTON_NEUTRAL)
                                                .setEnabled(false);
                                        setResultOk();
                                    }
                                }).show();
            } else {
                setResultOk();
            }
            // Runs right after the notice is shown or setResultOk is called, not after the notice
            // is confirmed.
            AppUtils.hideKeyboard(InvoiceSummaryV2.this);
        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * Returns true when any line in InvoiceSales.orderItems has a negative unit price or the
     * balance due is negative, after showing a non-cancelable dialog that lists the promotions;
     * its OK button cancels the promotion and finishes with RESULT_CANCELED. Returns false
     * otherwise. An exception is logged and the flag as set so far is returned.
     */
    public final boolean checkOrderValueLessPromotion() {
        boolean isvalueMismatch = false;
        try {
            // Stops at the first negative unit price.
            for (OrderModels.OrderLine2 orderLine : InvoiceSales.orderItems) {
                if (orderLine.getUnitPrice() < 0) {
                    isvalueMismatch = true;
                    break;
                }
            }
            if (isvalueMismatch || InvoiceWriter.getBalanceDue() < 0) {
                String strPromotionMsg = getString(R.string.Msg_OrderValueLessPromotion) + "\n";
                // Promotion types 4 and 7 are left out. Types 1 to 3 show amount times quantity,
                // e.g. 2.5 × 4 = 10, and the rest the amount alone; each entry reads description :
                // line note : amount.
                for (OrderTransaction.PromoLine orderPromotion : InvoiceWriter.promotionItems) {
                    if (orderPromotion.getPromotionTypeCode() != 4
                            && orderPromotion.getPromotionTypeCode() != 7) {
                        if (orderPromotion.getPromotionTypeCode() == 1
                                || orderPromotion.getPromotionTypeCode() == 2
                                || orderPromotion.getPromotionTypeCode() == 3) {
                            String promoAmount = AppUtils.formatNumber(
                                    orderPromotion.getPromoAmount()
                                            * orderPromotion.getPromoQuantity(),
                                    AppStartup.getSequenceLength());
                            strPromotionMsg = strPromotionMsg
                                    + orderPromotion.getPromoDescription()
                                    + " : "
                                    + orderPromotion.getLineNote()
                                    + " : "
                                    + promoAmount + ".\n";
                        } else {
                            String promoAmount = AppUtils
                                    .formatNumber(
                                            orderPromotion.getPromoAmount(),
                                            AppStartup.getSequenceLength());
                            strPromotionMsg = strPromotionMsg
                                    + orderPromotion.getPromoDescription()
                                    + " : "
                                    + orderPromotion.getLineNote()
                                    + " : "
                                    + promoAmount + ".\n";
                        }
                    }
                }

                // The closing message line is appended after every promotion entry.
                strPromotionMsg = strPromotionMsg
                        + getString(R.string.Msg2_OrderValueLessPromotionInvoice);
                // Set again because a negative balance due alone can reach here with the flag
                // still false.
                isvalueMismatch = true;
                new AlertDialog.Builder(InvoiceSummaryV2.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Order))
                        .setMessage(strPromotionMsg)
                        .setCancelable(false)
                        .setNeutralButton(getString(R.string.Msg_Ok),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(
                                            final DialogInterface dialog, int id) {
                                        FileLogger.writeLog(
                                                "value lesser than Promotion Amount clicked Finish-Canceled",
                                                getClass().getSimpleName(),
                                                3, "NAV");
                                        ((AlertDialog) dialog).getButton(
                                                DialogInterface.BUTTON_NEUTRAL)
                                                .setEnabled(false);
                                        // The promotion is cancelled before reporting cancelled,
                                        // as confirmExit does.
                                        new PromotionEngine(InvoiceSummaryV2.this)
                                                .cancelPreviousPromotion();
                                        InvoiceSummaryV2.this.setResult(Activity.RESULT_CANCELED);
                                        InvoiceSummaryV2.this.finish();
                                    }
                                }).show();
            }
        } catch (Exception ex) {
            FileLogger.logException("checkOrderValueLessPromotion", ex,
                    getClass().getSimpleName());
        }
        return isvalueMismatch;
    }

    /**
     * Lays the norms out two per row in llCustom after clearing it, or hides llCustom when there
     * are none. Rows = size / 2 + size % 2, so 5 norms give 3 rows with starting indexes 0, 2 and
     * 4, and the last row's right cell stays empty because index 5 does not exist. Each row is
     * left cell, 2-pixel divider, right cell, followed by a 2-pixel horizontal line.
     */
    public final void customNormsViews(ArrayList<ItemCatalog.CatalogEntry> normEntries) {
        try {
            if (normEntries.size() > 0) {
                LinearLayout llCustom = (LinearLayout) findViewById(R.id.llCustom);
                // Clearing first matters because each resume rebuilds the grid.
                llCustom.removeAllViews();
                // Two norms per row
                int rows = normEntries.size() / 2 + normEntries.size() % 2;
                int i = 0;
                for (int j = 1; j <= rows; j++) {
                    LinearLayout parentLinearLayout = new LinearLayout(this);
                    parentLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
                    // Weight sum 2 pairs with each cell's weight of 1 from createNormRow.
                    parentLinearLayout.setWeightSum(2.0F);

                    LinearLayout leftCell = createNormRow();
                    LinearLayout verticalDivider = new LinearLayout(this);
                    verticalDivider.setLayoutParams(new LinearLayout.LayoutParams(2,
                            LinearLayout.LayoutParams.MATCH_PARENT, 0.0F));
                    verticalDivider.setBackgroundColor(Color
                            .parseColor("#e5e5e5"));

                    LinearLayout horizontalDivider = new LinearLayout(this);
                    horizontalDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            2, 0.0F));
                    horizontalDivider.setBackgroundColor(Color
                            .parseColor("#e5e5e5"));
                    LinearLayout rightCell = createNormRow();

                    // i is the left index of the current row: 0 on the first row and two more on
                    // each later row.
                    if (j == 1) {
                        i = 0;
                    } else {
                        i += 2;
                    }

                    for (int k = 1; k <= 2; k++) {
                        if (k == 1) {
                            bindNormView(
                                    normEntries,
                                    i,
                                    new TextView(this,
                                            null,
                                            R.style.linInfo_text),
                                    leftCell);
                        } else {
                            // Stops before the right cell when index i + 1 is past the end, e.g.
                            // with 5 entries and i = 4.
                            if (normEntries.size() <= i + 1) {
                                break;
                            }
                            bindNormView(
                                    normEntries,
                                    i + 1,
                                    new TextView(this,
                                            null,
                                            R.style.linInfo_text),
                                    rightCell);
                        }
                    }
                    // The empty right cell is still added, keeping the left cell at half width.
                    parentLinearLayout.addView(leftCell);
                    parentLinearLayout.addView(verticalDivider);
                    parentLinearLayout.addView(rightCell);

                    llCustom.addView(parentLinearLayout);
                    llCustom.addView(horizontalDivider);
                }
            } else {
                // An empty norm list hides the area instead of leaving an empty container.
                findViewById(R.id.llCustom).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            FileLogger.logException("customNormsViews", ex,
                    InvoiceSummaryV2.class.getSimpleName());
        }
    }

    /**
     * Rebuilds the list from sourceItems: all lines when searchText is empty, otherwise those
     * whose description, local name or code contain the text, ignoring case. The code checked is
     * the alt item code in search field mode 1, matching what getView shows, and the item code
     * otherwise. Nothing happens when sourceItems is null and the text is not empty.
     */
    public final void filterData() {
        if (this.searchText.equals("")) {
            loadInvoiceSummaryData(this.sourceItems);
        } else if (this.sourceItems != null) {
            // A new list, so sourceItems itself is never filtered.
            ArrayList<OrderModels.OrderLine2> filteredOrders = new ArrayList<>();
            try {
                for (int i = 0; i < this.sourceItems.size(); i++) {
                    OrderModels.OrderLine2 item = this.sourceItems.get(i);
                    boolean containsAltItemCode;

                    if (LocationConfig.getSearchFieldMode() == 1) {
                        containsAltItemCode = item.getAltItemCode()
                                .toUpperCase()
                                .contains(this.searchText.toString().toUpperCase());
                    } else {
                        containsAltItemCode = item.getItemCode().toUpperCase()
                                .contains(this.searchText.toString().toUpperCase());
                    }
                    // Matching is a substring test on upper-cased text, e.g. "cola" finds "Diet
                    // Cola 330".
                    if ((item.getItemDescription().toUpperCase()
                            .contains(this.searchText.toString().toUpperCase()))
                            || (item.getLocalItemName().toUpperCase()
                            .contains(this.searchText.toString().toUpperCase()))
                            || (containsAltItemCode)) {
                        filteredOrders.add(item);
                    }
                }
                loadInvoiceSummaryData(filteredOrders);
            } catch (Exception ex) {
                FileLogger.logException("filterdData", ex, this.getClass()
                        .getSimpleName());
            }
        }
    }

    /**
     * Binds shared state and header views once, from onCreate. allItems is the same list as
     * InvoiceSales.orderItems and sourceItems a new empty list. For formats outside the
     * eleven-format list it finds the scheme, net amount and other header views and shows a
     * payment type of cash for sales mode 0 or credit otherwise; for listed formats it finds fewer
     * views and hides the tax view when tax calculation mode is 0.
     */
    public final void initViews() {
        try {
            this.appContext = ((XnappPreSalesMain) getApplicationContext());
            XnappPreSalesMain.debugMode = true;
            this.allItems = InvoiceSales.orderItems;
            this.sourceItems = new ArrayList<>();
            // The delivery date field and title start invisible; for non-listed formats the field
            // is removed and the title reused for the payment type.
            findViewById(R.id.editTextDeliveryDate).setVisibility(View.INVISIBLE);
            findViewById(R.id.txtDeliveryDateTitle).setVisibility(View.INVISIBLE);

            // VAT mode titles the total as the net invoice amount.
            if (LocationConfig.getVatMode() == 1) {
                ((TextView) findViewById(R.id.txtTotalValTitle)).setText(getString(R.string.LblText_Net_invoice_Amt));
            } else {
                ((TextView) findViewById(R.id.txtTotalValTitle)).setText(getString(R.string.LblText_Total_Val_Title));
            }

            if ((!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_J))
                    && (!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_K))
                    && (!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_Q))
                    && (!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_L))
                    && (!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_T))
                    && (!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_V))
                    && (!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_U))
                    && (!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_A))
                    && (!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_B))
                    && (!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_F))
                    && (!LocationConfig.getBaseCurrencyFormat()
                    .equalsIgnoreCase(AppConstants.DOC_TYPE_H))) {
                findViewById(R.id.editTextDeliveryDate).setVisibility(View.GONE);
                findViewById(R.id.txtDeliveryDateTitle).setVisibility(View.VISIBLE);
                this.custBalanceView = (TextView) findViewById(R.id.txtCustBal);
                this.schemeValueView = (TextView) findViewById(R.id.txtSchVal);

                this.taxView = (TextView) findViewById(R.id.txtTaxTitle);
                this.custCodeView = (TextView) findViewById(R.id.txtCustCode);
                this.volDiscountView = (TextView) findViewById(R.id.txtVolDiscount);
                this.netAmountView = (TextView) findViewById(R.id.txtNetAmt);

                TextView deliveryDateTitle = (TextView) findViewById(R.id.txtDeliveryDateTitle);
                if (CustomerSession.getSalesMode() == 0) {
                    deliveryDateTitle.setText(getString(R.string.LblText_Payment_Type));
                    deliveryDateTitle.append(Html.fromHtml("<b>" +
                            getString(R.string.LblText_Cash) + "</b>"));
                } else {
                    deliveryDateTitle.setText(getString(R.string.LblText_Payment_Type));
                    deliveryDateTitle.append(Html.fromHtml("<b>" +
                            getString(R.string.LblText_Credit) + "</b>"));
                }
            } else {
                this.custBalanceView = (TextView) findViewById(R.id.txtCustBal);
                this.custCodeView = (TextView) findViewById(R.id.txtCustCode);

                this.taxView = (TextView) findViewById(R.id.txtTaxTitle);
                this.volDiscountView = (TextView) findViewById(R.id.txtVolDiscount);

                if (LocationConfig.getTaxCalcMode() == 0) {
                    this.taxView.setVisibility(View.INVISIBLE);
                }
            }
            // headerToolbar comes from the base class and must be set up by setupToolbars before
            // this runs.
            headerToolbar.setTitle(getString(R.string.LblText_InvoiceSummary) + "-" + CustomerSession.getCustomerName());
            this.orderListView = (ListView) findViewById(R.id.listView_OrderSummary);

            this.totalValueView = (TextView) findViewById(R.id.txtTotalVal);
            this.totalLinesView = (TextView) findViewById(R.id.txtNoOfLinesTitle);
            // Route type 6 decides whether the category row or its two header values are found;
            // the other stays null.
            if (RouteControl.getRouteType() == 6) {
                this.tableRow2 = (LinearLayout) findViewById(R.id.tableRow2);
                this.tableRow2.setVisibility(View.GONE);
            } else {
                this.header1Value = (TextView) findViewById(R.id.txtHeader1Val);
                this.header2Value = (TextView) findViewById(R.id.txtHeader2Val);
            }

            this.totalQtyTitleView = (TextView) findViewById(R.id.txtTotalQtyTitle);
            // Found for every format, after the branch that may already have found it.
            this.netAmountView = (TextView) findViewById(R.id.txtNetAmt);
            this.totalDQtyView = (TextView) findViewById(R.id.txtTotDQty);
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Edits the invoice note stored in InvoiceWriter. Every text change is written back at once,
     * so closing the dialog by any route keeps the last text; the layout's done button is hidden.
     */
    public class CommentDialog extends Dialog {
        public CommentDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setTitle(InvoiceSummaryV2.this.getResources().getString(
                    R.string.TitleText_Invoice_Note));
            this.setContentView(R.layout.order_comment_popup);
            findViewById(R.id.btnDone).setVisibility(View.GONE);
            try {
                // The field is an EditTextBackEvent so the keyboard's back key can be caught
                // below.
                final EditTextBackEvent txtComment = (EditTextBackEvent) findViewById(R.id.etCommentText);
                txtComment.requestFocus();

                // Simulate a tap so the soft keyboard opens on the comment field
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A down then up event at the field's (0, 0), sent 500 ms after the dialog
                        // is created.
                        txtComment.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN, 0, 0, 0));
                        txtComment.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_UP, 0, 0, 0));
                    }
                }, 500L);

                txtComment
                        .setOnEditTextImeBackListener(new EditTextBackEvent.ImeBackListener() {
                            @Override
                            public void onImeBack(EditTextBackEvent ctrl,
                                                  String text) {
                                // Back from the keyboard hides it and also dismisses the dialog,
                                // but only when the input method is accepting text.
                                InputMethodManager imm = (InputMethodManager) InvoiceSummaryV2.this
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm.isAcceptingText()) {
                                    imm.hideSoftInputFromWindow(
                                            txtComment.getWindowToken(), 0);
                                    CommentDialog.this.dismiss();
                                }
                            }
                        });
                // The counter shows remaining characters out of 100, e.g. a 30-character note
                // shows 70/100; it uses the raw text length.
                txtComment.setText(InvoiceWriter.getInvoiceNote());
                ((TextView) findViewById(R.id.tvRemainChr))
                        .setText((100 - InvoiceWriter.getInvoiceNote()
                                .length())
                                + "/100");
                txtComment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable et) {
                        ((TextView) CommentDialog.this.findViewById(R.id.tvRemainChr))
                                .setText((100 - et.length()) + "/100");
                        // Saved with AppUtils.removeSeparators applied, so the stored note can
                        // differ from the text on screen.
                        InvoiceWriter.setInvoiceNote(AppUtils
                                .removeSeparators(et.toString()));
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s,
                                                  int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                });
            } catch (Exception ex) {
                FileLogger.logException("Dialog onCreate: ", ex, CommentDialog.class.getSimpleName());
            }
        }
    }

    /**
     * Puts larger sortOrder first; equal sortOrders compare as 0.
     */
    public class LineOrderComparator
            implements Comparator<SummaryLine> {
        /**
         * Arguments are swapped in Integer.compare, giving descending order without subtraction
         * overflow; loadInvoiceSummaryData reverses the sorted list afterwards.
         */
        @Override
        public int compare(SummaryLine line1,
                           SummaryLine line2) {
            return Integer.compare(line2.getSortOrder(), line1.getSortOrder());
        }
    }

    /**
     * Display-ready copy of one order line. Most money fields are already formatted and scaled
     * text, except promoAmountText, which getView scales; lineTax holds base price times quantity.
     */
    public class SummaryLine {
        public double lineTax;
        public int lineType;
        public String itemCode;
        public boolean premium;
        public double orderQty;
        public int sortOrder;
        public String itemDescription;
        public double minQty;
        public String qtyText;
        public double achieveQty;
        public String lineTotalText;
        public double conversionFactor;
        public String demandQtyText;
        public String weight;
        public String itemName;
        public String unitPriceText;
        public String colorKeys;
        public String stockText;
        public String promoAmountText;
        public String altItemCode;

        public void setItemCode(String value) {
            this.itemCode = value;
        }

        public void setItemDescription(String value) {
            this.itemDescription = value;
        }

        public void setConversionFactor(double value) {
            this.conversionFactor = value;
        }

        public void setItemName(String value) {
            this.itemName = value;
        }

        public void setQtyText(String value) {
            this.qtyText = value;
        }

        public void setLineTotalText(String value) {
            this.lineTotalText = value;
        }

        public void setPremium(boolean value) {
            this.premium = value;
        }

        public void setPromoAmountText(String value) {
            this.promoAmountText = value;
        }

        public void setOrderQty(double value) {
            this.orderQty = value;
        }

        public void setSortOrder(int value) {
            this.sortOrder = value;
        }

        public void setAltItemCode(String value) {
            this.altItemCode = value;
        }

        public void setMinQty(double value) {
            this.minQty = value;
        }

        public void setLineTax(double value) {
            this.lineTax = value;
        }

        public void setUnitPriceText(String value) {
            this.unitPriceText = value;
        }

        public void setWeight(String value) {
            this.weight = value;
        }

        public String getColorKeys() {
            return this.colorKeys;
        }

        public double getAchieveQty() {
            return this.achieveQty;
        }

        public String getStockText() {
            return this.stockText;
        }

        public String getDemandQtyText() {
            return this.demandQtyText;
        }

        public int getLineType() {
            return this.lineType;
        }

        public String getItemCode() {
            return this.itemCode;
        }

        public String getItemDescription() {
            return this.itemDescription;
        }

        public double getConversionFactor() {
            return this.conversionFactor;
        }

        public String getItemName() {
            return this.itemName;
        }

        public String getQtyText() {
            return this.qtyText;
        }

        public String getLineTotalText() {
            return this.lineTotalText;
        }

        public String getPromoAmountText() {
            return this.promoAmountText;
        }

        public double getOrderQty() {
            return this.orderQty;
        }

        public int getSortOrder() {
            return this.sortOrder;
        }

        public String getAltItemCode() {
            return this.altItemCode;
        }

        public double getMinQty() {
            return this.minQty;
        }

        public double getLineTax() {
            return this.lineTax;
        }

        public String getUnitPriceText() {
            return this.unitPriceText;
        }

        public String getWeight() {
            return this.weight;
        }

        public boolean isPremium() {
            return this.premium;
        }

        public void setColorKeys(String value) {
            this.colorKeys = value;
        }

        public void setAchieveQty(double value) {
            this.achieveQty = value;
        }

        public void setStockText(String value) {
            this.stockText = value;
        }

        public void setDemandQtyText(String value) {
            this.demandQtyText = value;
        }

        public void setLineType(int value) {
            this.lineType = value;
        }

        // The UOM flag is not kept on the summary line
        public void setUomFlag(String value) {
        }
    }

    /**
     * Caches a row's child views so getView looks them up only when the row is first inflated.
     */
    public class ItemViewHolder {
        public ImageView promotionIcon;
        public LinearLayout stockRow;
        public RelativeLayout lineLevelTaxLayout;
        public TextView itemCode;
        public ImageView soAchievedIcon;
        public LinearLayout thbLayout;
        public RelativeLayout demandQtyLayout;
        public TextView itemDesc;
        public ImageView unitPriceIcon;
        public LinearLayout weightLayout;
        public TextView orderQty;
        public ImageView freeGoodIcon;
        public TextView totalLineAmt;
        public TextView promoAmt;
        public TextView soVal;
        public TextView lineLevelTax;
        public TextView cstStock;
        public TextView unitPrice;
        public TextView currency;
        public TextView demandQty;
        public TextView weight;
    }

    /**
     * Read-only list adapter over adapterLines; getItem returns null and getItemId 0, so rows are
     * identified only by position.
     */
    public class SummaryAdapter
            extends BaseAdapter {
        public int layoutId;

        /**
         * Points the outer adapterLines at the given list rather than keeping its own field, so
         * getCount and getView read whatever list was last handed to an adapter.
         */
        public SummaryAdapter(Context context, int layoutId, ArrayList<SummaryLine> lines) {
            InvoiceSummaryV2.this.adapterLines = lines;
            this.layoutId = layoutId;
        }

        @Override
        public int getCount() {
            return InvoiceSummaryV2.this.adapterLines.size();
        }

        /**
         * Reuses convertView when possible, then sets each field on every call, since a recycled
         * row carries the previous line's state. Free-good and premium rows hide price, stock and
         * promotion and show their icon. Errors are logged and the row is returned as it stands.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // The holder keeps references to the row's child views
                ItemViewHolder holder;

                // Inflated with a null parent, so the layout's root parameters are not resolved
                // against the list.
                if (convertView == null) {
                    convertView = ((LayoutInflater) InvoiceSummaryV2.this.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);

                    holder = new ItemViewHolder();
                    holder.demandQty = convertView.findViewById(R.id.tvDemandQty);
                    holder.weight = convertView.findViewById(R.id.tvWeight);
                    holder.itemCode = convertView.findViewById(R.id.tvItemCode);
                    holder.promoAmt = convertView.findViewById(R.id.tvPromoAmt);
                    holder.itemDesc = convertView.findViewById(R.id.tvItemDesc);
                    holder.orderQty = convertView.findViewById(R.id.tvOrder);
                    holder.totalLineAmt = convertView.findViewById(R.id.tvTotalLineAmt);
                    holder.soVal = convertView.findViewById(R.id.tvSOVal);
                    holder.lineLevelTax = convertView.findViewById(R.id.tvLineLevelTax);
                    holder.cstStock = convertView.findViewById(R.id.tvCstStock);
                    holder.unitPrice = convertView.findViewById(R.id.tvUnitPrice);
                    holder.currency = convertView.findViewById(R.id.tvTHB);
                    holder.promotionIcon = convertView.findViewById(R.id.imgPromotion);
                    holder.soAchievedIcon = convertView.findViewById(R.id.imgSOAchieved);
                    ImageView imgLineLevelTax = convertView
                            .findViewById(R.id.imgLineLevelTax);
                    holder.unitPriceIcon = convertView.findViewById(R.id.imgUnitPrice);
                    holder.stockRow = convertView.findViewById(R.id.lstRow3);
                    holder.freeGoodIcon = convertView.findViewById(R.id.imgFreegood);
                    holder.thbLayout = convertView.findViewById(R.id.thblayout);
                    holder.lineLevelTaxLayout = convertView.findViewById(R.id.lin_LineLevelTax);
                    holder.demandQtyLayout = convertView.findViewById(R.id.linDemandQty);
                    holder.weightLayout = convertView.findViewById(R.id.linWeight);
                    convertView.setTag(holder);
                } else {
                    // A recycled row brings its holder in the tag; a row without one is returned
                    // untouched by the null check below.
                    holder = (ItemViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    SummaryLine summaryX = InvoiceSummaryV2.this.adapterLines.get(position);

                    // Search field mode 1 shows the alt item code, the same field filterData
                    // searches.
                    if (LocationConfig.getSearchFieldMode() == 1) {
                        holder.itemCode.setText(summaryX.getAltItemCode());
                    } else {
                        holder.itemCode.setText(summaryX.getItemCode());
                    }
                    holder.itemDesc.setText(summaryX.getItemDescription());
                    holder.orderQty.setText(summaryX.getQtyText());
                    holder.totalLineAmt.setText(summaryX.getLineTotalText());

                    // The minimum quantity is shown as a raw double, e.g. 6.0.
                    holder.soVal.setText(String.valueOf(summaryX.getMinQty()));

                    // Cost difference mode subtracts the conversion factor from the parsed unit
                    // price text, e.g. "10.5" minus 2 shows 8.5; a factor of zero or less shows
                    // the text unchanged.
                    if (LocationConfig.getShowCostDiffMode() == 1) {
                        if (summaryX.getConversionFactor() > 0) {
                            double tempPdct = Double.parseDouble(summaryX.getUnitPriceText())
                                    - summaryX.getConversionFactor();
                            holder.unitPrice.setText(
                                    String.valueOf(
                                            AppUtils.roundDecimal(tempPdct,
                                                    AppStartup.getSequenceLength())));
                        } else {
                            holder.unitPrice.setText(summaryX.getUnitPriceText());
                        }
                        holder.unitPriceIcon.setBackgroundResource(R.drawable.lv_icon_unit_price_green);
                    } else {
                        holder.unitPrice.setText(summaryX.getUnitPriceText());
                        holder.unitPriceIcon.setBackgroundResource(R.drawable.lv_icon_unit_price);
                    }

                    holder.cstStock.setText(summaryX.getStockText());
                    // sessionKey holds the selected currency code set by the currency menu.
                    holder.currency.setText(XnappPreSalesMain.sessionKey);
                    // A zero summaryGrossTotal or DOC_TYPE_L hides the tax text; otherwise it is
                    // scaled like the other amounts. Weight follows the weight mode in both
                    // branches.
                    if (InvoiceSummaryV2.this.summaryGrossTotal == 0 || LocationConfig
                            .getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DOC_TYPE_L)) {
                        holder.lineLevelTax.setVisibility(View.INVISIBLE);

                        if (LocationConfig.getShowWeightMode() == 1) {
                            holder.weightLayout.setVisibility(View.VISIBLE);
                            holder.weight.setText(summaryX.getWeight());
                        } else {
                            holder.weightLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.lineLevelTax.setText(AppUtils.formatDouble(
                                XnappPreSalesMain.autoSync ? summaryX.getLineTax() * XnappPreSalesMain.scaleFactor
                                        : summaryX.getLineTax() / XnappPreSalesMain.scaleFactor));
                        if (LocationConfig.getShowWeightMode() == 1) {
                            holder.weightLayout.setVisibility(View.VISIBLE);
                            holder.weight.setText(summaryX.getWeight());
                        } else {
                            holder.weightLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Demand quantity is shown only in market demand mode off route type 6.
                    if (LocationConfig.getMarketDemandMode() == 1 && RouteControl
                            .getRouteType() != 6) {
                        holder.demandQtyLayout.setVisibility(View.VISIBLE);
                        holder.demandQty.setText(summaryX.getDemandQtyText());
                    } else {
                        holder.demandQtyLayout.setVisibility(View.GONE);
                    }

                    // The layout's visibility follows this line's lineTax, while the text view's
                    // own visibility was set above.
                    if (summaryX.getLineTax() == 0) {
                        holder.lineLevelTaxLayout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.lineLevelTaxLayout.setVisibility(View.VISIBLE);
                        holder.lineLevelTax.setText(AppUtils.formatDouble(
                                XnappPreSalesMain.autoSync ? summaryX.getLineTax() * XnappPreSalesMain.scaleFactor
                                        : summaryX.getLineTax() / XnappPreSalesMain.scaleFactor));
                    }
                    // A star when a minimum quantity exists and the order quantity reaches it,
                    // e.g. minimum 6 with 6 ordered.
                    if ((summaryX.getMinQty() > 0) && (summaryX.getOrderQty() >= summaryX.getMinQty())) {
                        holder.soAchievedIcon.setBackgroundResource(R.drawable.star); // MinQty reached
                    } else {
                        holder.soAchievedIcon.setBackgroundResource(R.drawable.star_disabled); // Greyed star
                    }

                    // Only the exact text "0.0" hides the amount and icon; any other text is
                    // parsed as a number and scaled here, since it was stored unscaled.
                    String strPromoAmount = summaryX.getPromoAmountText();
                    if (strPromoAmount.equals("0.0")) {
                        holder.promoAmt.setVisibility(View.INVISIBLE);
                        holder.promotionIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.promoAmt.setVisibility(View.VISIBLE);
                        holder.promotionIcon.setVisibility(View.VISIBLE);
                        holder.promoAmt.setText(AppUtils.formatDouble(AppUtils.roundDecimal(
                                XnappPreSalesMain.autoSync ? Double.valueOf(strPromoAmount) * XnappPreSalesMain.scaleFactor
                                        : Double.valueOf(strPromoAmount) / XnappPreSalesMain.scaleFactor,
                                AppStartup.getSequenceLength())));
                    }
                    // Normal rows show the price area; with parameter 341 set, the stock row is
                    // shown but its stock text is hidden.
                    if (summaryX.getLineType() != 1 && !summaryX.isPremium()) {
                        holder.thbLayout.setVisibility(View.VISIBLE);
                        holder.totalLineAmt.setVisibility(View.VISIBLE);
                        holder.freeGoodIcon.setVisibility(View.GONE);
                        if (RouteConfig.getParamInt341() == 1) {
                            holder.stockRow.setVisibility(View.VISIBLE);
                            holder.cstStock.setVisibility(View.INVISIBLE);
                        } else {
                            holder.stockRow.setVisibility(View.GONE);
                        }
                    } else {
                        // Free-good and premium rows hide stock, price and promotion, overriding
                        // the promotion visibility set above, and show the premium or free-good
                        // icon.
                        holder.stockRow.setVisibility(View.GONE);
                        holder.thbLayout.setVisibility(View.GONE);
                        holder.totalLineAmt.setVisibility(View.GONE);
                        holder.promoAmt.setVisibility(View.INVISIBLE);
                        holder.promotionIcon.setVisibility(View.INVISIBLE);
                        holder.freeGoodIcon.setVisibility(View.VISIBLE);

                        if (summaryX.isPremium()) {
                            holder.freeGoodIcon.setBackgroundResource(R.drawable.lv_icon_premium);
                        } else {
                            holder.freeGoodIcon.setBackgroundResource(R.drawable.lv_icon_freegood);
                        }
                    }

                    // Colour keys need at least one comma before AppUtils.parseColor is tried; a
                    // result of 0 falls back to black.
                    int itemNameColor = 0;
                    if (summaryX.getColorKeys() != null && summaryX.getColorKeys().length() > 0
                            && summaryX.getColorKeys().contains(",")) {
                        itemNameColor = AppUtils.parseColor(summaryX.getColorKeys().split(","));
                    }
                    if (itemNameColor != 0) {
                        holder.itemDesc.setTextColor(itemNameColor);
                    } else {
                        holder.itemDesc.setTextColor(Color.BLACK);
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, SummaryAdapter.class.getSimpleName());
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }
    }
}
