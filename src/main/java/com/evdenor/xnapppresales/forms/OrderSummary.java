/*
 * Shows the summary of the order being taken: header totals, norm progress, the order lines and
 * the delivery date. From here the user confirms the order or leaves it. onCreate runs initialize
 * and the negative-value check, then loadViewInThread. That method's worker thread queues the
 * header, norm, delivery-date and line loaders onto the UI thread in that order. The lines are the
 * same list object as OrderTakingV2.orderLines, and OrderTransaction holds the header values that
 * the dialogs read and write. Confirming passes through confirmMethod, the minimum checks, an
 * optional capacity check and a scratch-card step before processDoneClick sets RESULT_OK; every
 * way back cancels the applied promotions first.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.ScratchCardManager;
import app.data.CustomerQueries;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.OrderTransaction.PromoLine;
import app.data.PromotionEngine;
import app.data.RouteConfig;
import app.data.TaxCalculator;
import app.model.ItemCatalog.CatalogEntry;
import app.model.OrderModels.OrderLine2;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;
import com.evdenor.xnappsales.ulph.R;

import app.ui.ThrottledDialogClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;
import app.util.PoReferenceDialog;
import app.util.UomHelper;

/**
 * Most fields cache views or running totals that the loaders fill and the confirm path reads. A
 * new total must be reset in the same place as the loader that sums it, or a reload after a
 * scratch card or other-items result will add onto the old value.
 */
public class OrderSummary extends XnappBaseActivity {

	/**
	 * Menu item ids, each also used as its own group id in populateOneClickMenu.
	 */
	private static final int COMMENT = 1;
	private static final int ORDERPRIORITY = 2;
	private static final int PROMOSUMMARY = 3;
	private static final int PREMIUMORDER = 4;
	private static final int SALESMODE = 5;
	private static final int PO_REFERENCE = 6;
	/**
	 * Request codes checked in onActivityResult. They are a separate number space from the menu
	 * ids above, so sharing the value 1 with COMMENT does not clash.
	 */
	private static final int SCRATCHCARDREQUEST = 1;
	private static final int PREMIUMORDER_REQUEST = 2;

	/**
	 * Created in initialize; gives the norm lists, threshold and assortment ids used by the norm
	 * header and createNormView.
	 */
	public NormsRepository complianceHelper;
	public AlertDialog mAlertDialog;
	public ProgressDialog progressDialog;
	public EditText deliveryDateText;
	public ListView orderListView;
	public TextView tvTotaVal;
	public XnappPreSalesMain appContext;
	public String totalValueText;
	public EditText EditText02;
	public TextView tvNoOfLines;
	public ArrayList<OrderLine2> orderLines;
	public TextView customerBalance;
	public ArrayList<OrderLine2> filteredLines;
	public TextView txtDiscount;
	public ArrayList<SummaryItem> summaryList;
	public TextView tvTax;
	public TextView txtCust;
	public TextView txtTotalQty;
	public ArrayList<String> salesModes;
	public TextView custNetAmount;
	public TextView txtVolDisc;
	/**
	 * Rows built by loadOrderSummaryData. The list is cleared and refilled on every load, then
	 * handed to a new SummaryAdapter, which points summaryList at this same list.
	 */
	public ArrayList<SummaryItem> summary_arr = new ArrayList<SummaryItem>();
	/**
	 * An empty value means no filter: filterdData then shows filteredLines unchanged.
	 */
	public CharSequence searchText = "";
	/**
	 * Set in loadHeaderData from orderTotalValue, rounded to the nearest 50 when decimal rounding
	 * is configured. processDoneClick compares it with the customer's available credit.
	 */
	public double netAmount = 0.0;
	/**
	 * Sum of unit price times quantity over the rows added to summary_arr. When it stays 0 the
	 * list header and every row hide the extra column.
	 */
	public double discountTotal = 0.0;
	/**
	 * Set to 1 when the customer is eligible for a scratch card and 0 otherwise, each time the
	 * header totals load.
	 */
	public double scratchCardValue = 0.0;
	/**
	 * 0 until a scratch card is launched, 1 while it is running and 2 once its result has come
	 * back. While it is not 0, setBackView refuses to leave and the discard choice in onKeyDown
	 * keeps the held order.
	 */
	public int scratchCardState = 0;
	/**
	 * Zero-based index into the High, Medium, Low choices; OrderTransaction stores the priority as
	 * this value plus one.
	 */
	public int priorIndex = 0;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI thread
	 * after those queued earlier by runOnUiThread.
	 */
	public Handler dialogHandler = new Handler();
	public double orderTotalValue = 0.0;
	public double totalQuantity = 0.0;
	public int lineCount = 0;
	/**
	 * Starts as the sum of unit price times quantity of normal lines; loadHeaderData then replaces
	 * it with the tax figure shown in tvTax, using the branch picked by pricing and tax settings.
	 */
	public double tvDiscount = 0.0;
	/**
	 * Base price times quantity of normal lines plus the volume discount, shown next to the
	 * discount label.
	 */
	public double grossValue = 0.0;
	/**
	 * Counts of achieved entries in the first two compliance categories when the perfect-store
	 * mode is off.
	 */
	public int tempAchieveNorms1 = 0;
	public int tempAchieveNorms2 = 0;
	/**
	 * Order lines of the first and second compliance categories, filtered by
	 * loadHighlightedHeaderData and counted into the two values above.
	 */
	public ArrayList<OrderLine2> contDist = new ArrayList<OrderLine2>();
	public ArrayList<OrderLine2> assortableCatlogList = new ArrayList<OrderLine2>();
	/**
	 * Read from the "PrevTransactionKey" extra, default -1, and passed to updateAchievements when
	 * the order is finished.
	 */
	public int prevTrX = -1;
	public double vatInclusiveTotal = 0.0;
	/**
	 * Unit cost times quantity over the full line list, summed only in order mode 1. getVatValue
	 * subtracts it from the header discount amount.
	 */
	public double tvNorms2Val = 0.0;
	/**
	 * Dialog id passed to showDialog for the delivery date. Raising it after a rejected past date
	 * makes the next showDialog build a fresh picker from the reset delivery date, instead of
	 * reusing the dialog already created under the old id.
	 */
	public int nIndex = 1;
	/**
	 * Together with tempAchieveNorms below, summed by createNormView over every norm cell;
	 * loadViewInThread resets both before each reload so the totals do not double.
	 */
	public double targetNorms = 0.0;
	public int tempAchieveNorms = 0;
	/**
	 * Cleared when the promotion summary or other-items screen is opened; while it is false, the
	 * perfect-store reminder in loadHighlightedHeaderData is skipped.
	 */
	public boolean isActivityActive = true;
	public String poReferenceLabel = "";
	/**
	 * Position in salesModes of the chosen payment mode; -1 means none chosen, in which case
	 * processDoneClick keeps the customer's own sales mode.
	 */
	public int salesModeIndex = -1;
	/**
	 * Whole-number total quantity of the full list, built by loadOrderSummaryData and tested
	 * against the minimum order quantity.
	 */
	public int orderQuantity = 0;

	/**
	 * Stores the picked delivery date in OrderTransaction as yyyy-MM-dd and shows it in the
	 * configured display format. A day before today is replaced by today and the user is told past
	 * dates are not allowed.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			try
			{
				// DatePicker months start at 0, so one is added and single digits are zero padded:
				// monthOfYear 0 gives "01", 8 gives "09" and 9 gives "10"; day 7 gives "07".
				String delvryMonth = monthOfYear < 9 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
				String delvryDay = dayOfMonth <= 9 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
				Calendar calendar = Calendar.getInstance();
				int currentYear = calendar.get(Calendar.YEAR);
				int currentMonth = calendar.get(Calendar.MONTH) + 1;
				int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
				String currentMonthVL = currentMonth < 10 ? "0" + currentMonth : String.valueOf(currentMonth);
				String currentDayVL = currentDay < 10 ? "0" + currentDay : String.valueOf(currentDay);
				String updatedDate = year + "-" + delvryMonth + "-" + delvryDay;
				String currentDateVL = currentYear + "-" + currentMonthVL + "-" + currentDayVL;
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				// Both strings are parsed with the same pattern, so the comparison is by calendar
				// day only; a positive result means the picked day is earlier than today.
				if (df.parse(currentDateVL).compareTo(df.parse(updatedDate)) > 0) {
					OrderTransaction.setDeliveryDate(currentDateVL);
					deliveryDateText.setText(AppUtils.getFormattedDateFull(currentDateVL, AppStartup.getDateFormat(), false));
					new AlertDialog.Builder(OrderSummary.this)
							.setMessage(R.string.Msg_Past_Date_Not_Allowed)
							.setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							}).show();
					// The dialog already built for the current id still holds the rejected day, so
					// the id moves on and the next tap creates a new picker from the corrected
					// date.
					nIndex += 1;
				} else {
					OrderTransaction.setDeliveryDate(updatedDate);
					deliveryDateText.setText(AppUtils.getFormattedDateFull(updatedDate, AppStartup.getDateFormat(), false));
				}
			} catch (Exception e)
			{
				FileLogger.logException("mDateSetListener", e, getClass().getSimpleName());
			}
		}
	};

	/**
	 * Validates the order and, depending on the configuration, asks for the sales mode,
	 * runs the volume calculation or asks for confirmation.
	 */
	public void confirmMethod() {
		// With bank credit and payment type both enabled, the sales-mode chooser comes first; its
		// OK button then runs the minimum checks and the same continuation as below.
		if (CreditMode.getBankCreditEnabled() != 0 && LocationConfig.getPaymentTypeEnabled() == 1) {
			salesModePopUp(true);
		} else if (isMinQuantityAndValueSatisfied()) {
			// Order mode 1 goes through the capacity check in getVatValue, which ends in
			// finalizethisorder when nothing is over booked.
			if (LocationConfig.getOrderMode() == 1) {
				getVatValue(CustomerSession.getCustomerId());
			} else if (LocationConfig.getAutoClear() != 0) {
				String alertMsg;
				// The message depends on the order counter in OrderTakingV2: first order with the
				// first-order VAT flag, a later order, or the plain continue prompt.
				if (OrderTakingV2.orderCount == 1 && OrderTakingV2.isFirstOrderVat)
					alertMsg = getString(R.string.Msg_ConfirmingVatFirstOrder);
				else if (OrderTakingV2.orderCount > 1)
					alertMsg = getResources().getString(R.string.Msg_ConfirmingVatNextOrder);
				else
					alertMsg = getResources().getString(R.string.Msg_DoUWantToContinue);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.Msg_Prompt));
				builder.setMessage(alertMsg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Msg_Yes),
								new ThrottledDialogClickListener() {
									@Override
									public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
										// When a scratch card is due this launches it and stops;
										// the user must confirm again after onActivityResult marks
										// it done.
										if (isOnScratchCardCompleted())
											processDoneClick();
										dialog.dismiss();
									}
								})
						.setNegativeButton(getString(R.string.Msg_No),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});
				builder.create().show();
			} else {
				// Remaining configurations skip straight to the plain yes/no confirmation.
				finalizethisorder();
			}
		}
	}

	/**
	 * Shows an alert and cancels the order when a line value or the balance due is negative.
	 *
	 * @return true if the alert was shown
	 */
	public final boolean checkOrderValueLessPromotion() {
		boolean flag = false;
		try {
			// A single negative line value, or a negative balance due, is enough to show the
			// alert.
			for (OrderLine2 lines : OrderTakingV2.orderLines) {
				if (lines.getLineValue() < 0.0) {
					flag = true;
					break;
				}
			}
			// Nothing negative found: return false so onCreate goes on to show its status and
			// quota alerts.
			if (!flag && !(OrderTransaction.getBalanceDueAmount() < 0.0)) {
				return flag;
			}
			String text = getString(R.string.Msg_OrderValueLessPromotion) + "\n";
			// Builds one text line per promotion for the alert. Types 4 and 7 are left out. Types
			// 1 to 3 show amount times promo quantity, so amount 2.5 with quantity 4 shows 10;
			// every other type shows the amount alone.
			for (PromoLine lines : OrderTransaction.promoLines) {
				if (lines.getPromotionTypeCode() != 4 && lines.getPromotionTypeCode() != 7) {
					if (lines.getPromotionTypeCode() != 1 && lines.getPromotionTypeCode() != 2 && lines.getPromotionTypeCode() != 3) {
						text = text + lines.getPromoDescription() + " : " + lines.getLineNote() + " : "
								+ AppUtils.formatNumber(lines.getPromoAmount(), AppStartup.getSequenceLength()) + ".\n";
						continue;
					}
					text = text + lines.getPromoDescription() + " : " + lines.getLineNote() + " : "
							+ AppUtils.formatNumber(lines.getPromoAmount() * lines.getPromoQuantity(), AppStartup.getSequenceLength()) + ".\n";
				}
			}
			text = text + getString(R.string.Msg2_OrderValueLessPromotionOrder);
			flag = true;
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt))
					.setMessage(text).setCancelable(false).setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
					FileLogger.writeLog("Order value lesser than Promotion Amount - Ok clicked Finish-Cancelled", getClass().getSimpleName(), 3, "NAV");
					((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
					// The only button cancels the applied promotions and closes the screen with
					// RESULT_CANCELED, so the order cannot be confirmed with a negative value.
					new PromotionEngine(OrderSummary.this).cancelPreviousPromotion();
					setResult(RESULT_CANCELED);
					OrderSummary.this.finish();
				}
			}).show();
			return true;
		} catch (Exception e) {
			FileLogger.logException("checkOrderValueLessPromotion", e, getClass().getSimpleName());
		}
		return flag;
	}

	/**
	 * Builds the norm grid, two norms per row.
	 */
	public final void customNormsViews(ArrayList<CatalogEntry> list) {
		try {
			if (list.size() > 0) {
				LinearLayout llCustom = (LinearLayout) findViewById(R.id.llCustom);
				llCustom.removeAllViews();
				// Rows needed for two cells per row, rounded up: 5 norms give 5/2 + 5%2 = 3 rows.
				int rowCount = list.size() / 2 + list.size() % 2;
				int index = 0;
				for (int row = 1; row <= rowCount; row++) {
					LinearLayout rowLayout = new LinearLayout(this);
					rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
					rowLayout.setWeightSum(2.0F);
					LinearLayout leftLayout = createNormLayout();
					LinearLayout verticalSeparator = new LinearLayout(this);
					verticalSeparator.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT, 0.0F));
					verticalSeparator.setBackgroundColor(Color.parseColor("#e5e5e5"));
					LinearLayout horizontalSeparator = new LinearLayout(this);
					horizontalSeparator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2, 0.0F));
					horizontalSeparator.setBackgroundColor(Color.parseColor("#e5e5e5"));
					LinearLayout rightLayout = createNormLayout();
					// The left cell of row r shows entry 2(r-1); for 5 norms the rows start at
					// index 0, 2 and 4.
					if (row == 1) {
						index = 0;
					} else {
						index += 2;
					}
					for (int column = 1; column <= 2; column++) {
						if (column == 1) {
							createNormView(list, index, new TextView(this, null, R.style.linInfo_text), leftLayout);
						} else {
							// An odd count leaves the last row's right cell empty: with 5 norms,
							// row 3 stops here because index 5 does not exist.
							if (list.size() <= index + 1) {
								break;
							}
							createNormView(list, index + 1, new TextView(this, null, R.style.linInfo_text), rightLayout);
						}
					}
					rowLayout.addView(leftLayout);
					rowLayout.addView(verticalSeparator);
					rowLayout.addView(rightLayout);
					llCustom.addView(rowLayout);
					llCustom.addView(horizontalSeparator);
				}
			} else {
				// No norms for this customer: the grid is hidden instead of left empty.
				findViewById(R.id.llCustom).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			FileLogger.logException("customNormsViews", e, OrderSummary.class.getSimpleName());
		}
	}

	public final void filterdData() {
		// A blank search shows every line of the order with a positive quantity; any other text
		// keeps only the lines that wildCardFilter accepts.
		if (searchText.equals("")) {
			loadOrderSummaryData(filteredLines);
		} else if (filteredLines != null) {
			ArrayList<OrderLine2> customers = new ArrayList<OrderLine2>();
			try {
				for (int i = 0; i < filteredLines.size(); i++) {
					OrderLine2 customer = filteredLines.get(i);
					// Each line is kept only when every search word matches it; see
					// wildCardFilter.
					if (wildCardFilter(customer))
						customers.add(customer);
				}
				loadOrderSummaryData(customers);
			} catch (Exception e) {
				FileLogger.logException("filterdData", e, getClass().getSimpleName());
			}
		}
	}

	public final void initialize() {
		try {
			complianceHelper = new NormsRepository(this);
			// Holds the same list object as OrderTakingV2.orderLines, so both see the same lines.
			orderLines = OrderTakingV2.orderLines;
			filteredLines = new ArrayList<OrderLine2>();
			orderListView = (ListView) findViewById(R.id.listView_OrderSummary);
			tvTotaVal = (TextView) findViewById(R.id.txtTotalVal);
			TextView tvTaxTitle = (TextView) findViewById(R.id.txtTotalValTitle);
			tvNoOfLines = (TextView) findViewById(R.id.txtNoOfLines);
			txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
			// The total label reads as net invoice amount when prices are VAT inclusive, otherwise
			// as the plain total value title.
			if (LocationConfig.getVatInclusive() == 1) {
				tvTaxTitle.setText(getString(R.string.LblText_Net_invoice_Amt));
			} else {
				tvTaxTitle.setText(getString(R.string.LblText_Total_Val_Title));
			}
			// Two header layouts exist (chosen in onCreate by the same currency formats), and only
			// the views present in the chosen one are looked up. The second branch has no discount
			// or net-amount views but does have EditText02.
			if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_J)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_K)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_Q)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_T)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_V)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_U)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_A)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_B)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_F)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_H)) {
				customerBalance = (TextView) findViewById(R.id.txtCustBal);
				txtDiscount = (TextView) findViewById(R.id.txtSchVal);
				tvTax = (TextView) findViewById(R.id.txtTaxTitle);
				txtCust = (TextView) findViewById(R.id.txtCustCode);
				txtVolDisc = (TextView) findViewById(R.id.txtVolDiscount);
				custNetAmount = (TextView) findViewById(R.id.txtNetAmt);
				deliveryDateText = (EditText) findViewById(R.id.editTextDeliveryDate);
				// The payment-type row shows the session's sales mode, 0 as cash and 1 as credit,
				// when payment type is enabled.
				if (LocationConfig.getPaymentTypeEnabled() == 1) {
					findViewById(R.id.linPaymentType).setVisibility(View.VISIBLE);
					TextView txtPaymentType = (TextView) findViewById(R.id.txtPaymentType);
					if (CustomerSession.getSalesMode() == 0)
						txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Cash) + "</b>"));
					else if (CustomerSession.getSalesMode() == 1)
						txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Credit) + "</b>"));
				} else
					findViewById(R.id.linPaymentType).setVisibility(View.INVISIBLE);
			} else {
				customerBalance = (TextView) findViewById(R.id.txtCustBal);
				txtCust = (TextView) findViewById(R.id.txtCustCode);
				tvTax = (TextView) findViewById(R.id.txtTaxTitle);
				txtVolDisc = (TextView) findViewById(R.id.txtVolDiscount);
				deliveryDateText = (EditText) findViewById(R.id.editTextDeliveryDate);
				EditText02 = (EditText) findViewById(R.id.EditText02);
				// With price tax mode 0 and one of these formats the tax label is hidden but kept
				// in place.
				if (LocationConfig.getPriceTaxMode() == 0
						&& (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_K)
						|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_Q)
						|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L)
						|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_T)
						|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_V)
						|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_U)
						|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_A)
						|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_B)
						|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_H))) {
					tvTax.setVisibility(View.INVISIBLE);
				}
			}

			// Set the sales type modes
			salesModes = new ArrayList<String>();
			salesModes.add(getString(R.string.LblText_Cash));
			salesModes.add(getString(R.string.LblText_Credit));
			if (CustomerSession.getSalesMode() == 0)
			{
				if (!(CreditMode.getBankCreditEnabled() == 1 && LocationConfig.getPaymentTypeEnabled() == 1)) {
					salesModeIndex = 0;
				}
				salesModes.remove(1);
			}
			else if (!(CreditMode.getBankCreditEnabled() == 1 && LocationConfig.getPaymentTypeEnabled() == 1))
			{
				salesModeIndex = 1;
				if (CreditMode.getBankCreditEnabled() == 2)
					salesModes.remove(0);
			}

			// Set the Customer Name as title for Order Summary screen
			headerToolbar.setTitle(getString(R.string.TitleText_OrderSummary) + "-" + CustomerSession.getCustomerName());

			// The priority of the previous transaction header is reused when one exists and a
			// selection index is set; otherwise the customer's default priority is used. Both are
			// stored one-based, hence the minus one.
			CustomerQueries custDb = new CustomerQueries(this);
			int prevTrx = custDb.getPreviousTrnHeader();
			if (appContext.selectedIndex == -1 || prevTrx == -1)
				priorIndex = custDb.getOrderPriority() - 1;
			else
				priorIndex = prevTrx - 1;

			// Writes the priority back at once, so the order carries one even if the priority
			// dialog is never opened.
			OrderTransaction.setOrderPriority(priorIndex + 1);
			prevTrX = getIntent().getIntExtra("PrevTransactionKey", -1);
		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}

	/**
	 * Method to validate the minimum order quantity and value
	 *
	 * @return true if minimum order quantity and value is satisfied else false.
	 */
	public boolean isMinQuantityAndValueSatisfied() {
		try {
			// check for minimum order quantity
			if (CreditMode.getMinimumOrderQuantity() > 0.0 &&
					orderQuantity < CreditMode.getMinimumOrderQuantity()) {
				// Warns with the shortfall, e.g. a minimum of 10 with 7 ordered shows 3. Yes
				// continues with the order anyway through the capacity check or the plain
				// confirmation.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.Msg_Prompt));
				builder.setMessage(getString(R.string.Msg_MinorderQunatity1) + " "
						+ (CreditMode.getMinimumOrderQuantity() - orderQuantity) + " " + getString(R.string.Msg_MinorderQunatity2))
						.setCancelable(false).
						setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
								if (LocationConfig.getOrderMode() == 1)
									getVatValue(CustomerSession.getCustomerId());
								else
									finalizethisorder();
								dialog.dismiss();
							}
						}).
						setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				// False tells the caller not to continue; the dialog's Yes handler continues
				// instead.
				return false;
			}
			// Check for minimum order value
			if (CreditMode.getMinimumOrderValue() > 0.0 &&
					OrderTransaction.getBalanceDueAmount() < CreditMode.getMinimumOrderValue()) {
				// Same warning for the balance due: a minimum value of 500 against a balance of
				// 420 shows 80.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.Msg_Prompt));
				builder.setMessage(getString(R.string.Msg_MinorderValue1) + " "
						+ AppUtils.formatNumber(CreditMode.getMinimumOrderValue() - OrderTransaction.getBalanceDueAmount(), AppStartup.getSequenceLength()) + ", " + getString(R.string.Msg_MinorderValue2))
						.setCancelable(false).
						setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
								if (LocationConfig.getOrderMode() == 1)
									getVatValue(CustomerSession.getCustomerId());
								else
									finalizethisorder();
								dialog.dismiss();
							}
						}).
						setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				return false;
			}
			// Both minimums are met, or are not configured (0 or less).
			return true;
		} catch (Exception error) {
			FileLogger.logException("isMinQuantityAndValueSatisfied", error,
					getClass().getSimpleName());
		}
		return false;
	}

	public final void loadHeaderData()
	{
		try
		{
			// Runs on the UI thread because it writes views and rebuilds filteredLines, which
			// loadOrderSummaryData reads next; loadViewInThread queues this loader first for that
			// reason.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try {
						orderTotalValue = 0.0;
						filteredLines.clear();
						totalQuantity = 0.0;
						lineCount = 0;
						tvDiscount = 0.0;
						// Eligibility is checked on each load, so a later isOnScratchCardCompleted
						// call sees the current answer.
						scratchCardValue = ScratchCardManager.checkScratchCardEligibility(OrderSummary.this, CustomerSession.getCustomerId()) ? 1 : 0;
						grossValue = 0.0;
						vatInclusiveTotal = 0.0;
						double netPriceTotal = 0.0;
						double inclusiveTaxRate = 0.0;
						double lineTaxRate = 0.0;
						// Only lines with a positive quantity are listed or counted. Lines of type
						// 0 also feed the line count and money totals, while other types are
						// listed and add to the quantity only.
						for (OrderLine2 line : orderLines) {
							if (line.getQuantity() > 0.0) {
								totalQuantity += line.getQuantity();
								if (line.getLineType() == 0) {
									lineTaxRate = line.getTaxRate();
									lineCount++;
									// In pricing mode 4 with this format the tax rate of the last
									// taxed line is kept for the tax-inclusive split below.
									if (LocationConfig.getPricingMode() == 4 && line.getTaxRate() > 0.0 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FMT_P)) {
										inclusiveTaxRate = line.getTaxRate();
									}
									netPriceTotal += line.getNetPrice();
									orderTotalValue += line.getLineValue();
									tvDiscount += line.getUnitPrice() * line.getQuantity();
									grossValue += line.getBasePrice() * line.getQuantity();
									vatInclusiveTotal += line.getVatInclusiveValue();
								}
								filteredLines.add(line);
							}
						}
						// In price tax mode 1 the VAT total is rebuilt from the net prices and the
						// last tax percentage: 200 at 5 percent gives 210.
						if (LocationConfig.getPriceTaxMode() == 1) {
							vatInclusiveTotal = netPriceTotal + TaxCalculator.lastTaxPercentage * netPriceTotal / 100.0;
						}
						// Rounding type 1 rounds the balance down, type 2 uses the cents rounding
						// helper, and any other value rounds to the configured number of decimals.
						if (LocationConfig.getRoundingType() == 1)
							totalValueText = AppUtils.roundDecimalDown(OrderTransaction.getBalanceDueAmount());
						else if (LocationConfig.getRoundingType() == 2)
							totalValueText = CommonMethodsV2.formatCentsRounded(OrderTransaction.getBalanceDueAmount());
						else
							totalValueText = AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount(), AppStartup.getSequenceLength()));
						tvTotaVal.setText(totalValueText);
						tvNoOfLines.setText(Integer.toString(lineCount));
						txtTotalQty.setText(AppUtils.formatNumber(totalQuantity, AppStartup.getSequenceLength()));
						// netAmount comes from the sum of line values, not from the balance due
						// shown above, and is what the credit check uses.
						if (LocationConfig.getDecimalRounding() > 0) {
							netAmount = AppUtils.getNearest50RoundedValue(orderTotalValue);
						} else {
							netAmount = orderTotalValue;
						}
						// Added after all lines, so the volume discount is counted once per load.
						grossValue += OrderTransaction.getVolumeDiscount();

						String discountRateText = AppUtils.formatDouble(appContext.discountRate);
						String balanceAmountText = AppUtils.formatDouble(appContext.balanceAmount);
						String taxRateText = AppUtils.formatDouble(appContext.taxRate);

						String taxText;
						if (LocationConfig.getVatInclusive() == 1)
							taxText = getString(R.string.LblText_VAT_Amt);
						else {
							taxText = getString(R.string.LblText_TotalTax);
							if (LocationConfig.getSalesTaxFlag() == 1)
								taxText = getString(R.string.LblText_TotalSalesTax);
						}

						String taxValue;
						// The tax inside a tax-inclusive balance is the balance minus its pre-tax
						// part: balance 112 at rate 12 gives 112 - 112 × 100/112 = 12.
						if (LocationConfig.getPricingMode() == 4 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FMT_P)) {
							// tax portion contained in the tax-inclusive balance
							tvDiscount = AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount(), 2) - AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount(), 2) * (100.0 / (inclusiveTaxRate + 100.0));
							taxValue = AppUtils.formatDouble(AppUtils.roundDecimal(tvDiscount, AppStartup.getSequenceLength()));
						} else if (LocationConfig.getDiscountRate() > 0.0f) {
							tvDiscount = AppUtils.roundDecimal(tvDiscount - OrderTransaction.getHeaderDiscountTaxOffset(), 2);
							taxValue = AppUtils.formatDouble(AppUtils.roundDecimal(tvDiscount, AppStartup.getSequenceLength()));
						} else if (tvDiscount > 0.0 && OrderTransaction.getTotalTaxes() > 0.0) {
							tvDiscount += OrderTransaction.getTotalTaxes();
							taxValue = AppUtils.formatDouble(AppUtils.roundDecimal(tvDiscount, AppStartup.getSequenceLength())) + "("
									+ AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getTotalTaxes(), AppStartup.getSequenceLength())) + ")";
						} else if (OrderTransaction.getTotalTaxes() > 0.0) {
							// Taxes without a unit-price total: the tax amount alone, with the
							// label extended by the last tax percentage.
							taxValue = AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getTotalTaxes(), AppStartup.getSequenceLength()));
							if (LocationConfig.getVatInclusive() == 1) {
								taxText = getString(R.string.LblText_VAT_Amt) + "("
										+ AppUtils.convertDoubleTrimZero(TaxCalculator.lastTaxPercentage, 0) + "%)";
							} else {
								String totalTaxText = getString(R.string.LblText_TotalTax);
								taxText = (LocationConfig.getSalesTaxFlag() == 1 ? getString(R.string.LblText_TotalSalesTax)
										: totalTaxText) + "(" + AppUtils.convertDoubleTrimZero(TaxCalculator.lastTaxPercentage, 0) + "%)";
							}
						} else if (tvDiscount > 0.0) {
							taxValue = AppUtils.formatDouble(AppUtils.roundDecimal(tvDiscount, AppStartup.getSequenceLength())) + "(0)";
						} else {
							taxValue = "0";
						}
						// The first header layout gets discount, net amount and balance labels;
						// the second gets three extra values from the application context, plus
						// the line tax rate when auto clear is 1.
						if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_J)
								&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_K)
								&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_Q)
								&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L)
								&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_T)
								&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_V)
								&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_U)
								&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_A)
								&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_B)
								&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_F)
								&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_H)) {
							customerBalance.setText(Html.fromHtml(getString(R.string.LblText_CustBal) + "<b>"
									+ AppUtils.formatDouble(DbCreditControl.getCustomerBalanceDue()) + "</b>"));
							txtCust.setText(Html.fromHtml(getString(R.string.LblText_CustCode)
									+ "<b>" + CustomerSession.getCustomerCode() + "</b>"));
							txtDiscount.setText(Html.fromHtml(getString(R.string.LblText_Discount)
									+ "<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(grossValue, AppStartup.getSequenceLength()))
									+ "</b>"));
							custNetAmount.setText(Html.fromHtml(getString(R.string.LblText_NetAmount)
									+ "<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(netAmount, AppStartup.getSequenceLength()))
									+ "</b>"));
							tvTax.setText(Html.fromHtml(taxText + ": <b>" + taxValue + "</b>"));
							if (AppSettings.volumeDiscountMode == 1) {
								txtVolDisc.setText(Html.fromHtml(getString(R.string.LblText_VolDisc)
										+ "<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getVolumeDiscount(), AppStartup.getSequenceLength())) + "</b>"));
							} else if (LocationConfig.getVatInclusive() == 1) {
								txtVolDisc.setText(Html.fromHtml(getString(R.string.LblText_Amt_with_vat)
										+ "<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(vatInclusiveTotal, AppStartup.getSequenceLength()))
										+ "</b>"));
							} else {
								txtVolDisc.setText(Html.fromHtml(getString(R.string.LblText_GrossAmt)
										+ "<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(netPriceTotal, AppStartup.getSequenceLength())) + "</b>"));
							}
						} else {
							((TextView) findViewById(R.id.txtLPTitle)).setText(Html.fromHtml(getString(R.string.LblText_LP) + "<b>" + discountRateText + "</b>"));
							((TextView) findViewById(R.id.txtDTTitle)).setText(Html.fromHtml(getString(R.string.LblText_DT) + "<b>" + balanceAmountText + "</b>"));
							((TextView) findViewById(R.id.txtONITitle)).setText(Html.fromHtml(getString(R.string.LblText_ONI) + "<b>" + taxRateText + "</b>"));
							customerBalance.setText(Html.fromHtml(getString(R.string.LblText_CustBal) + "<b>"
									+ AppUtils.formatDouble(DbCreditControl.getCustomerBalanceDue()) + "</b>"));
							txtCust.setText(Html.fromHtml(getString(R.string.LblText_CustCode)
									+ "<b>" + CustomerSession.getCustomerCode() + "</b>"));
							if (LocationConfig.getAutoClear() == 1) {
								tvTax.setText(Html.fromHtml(taxText + ":  (" + lineTaxRate + "%) <b>" + taxValue + "</b>"));
							} else {
								tvTax.setText(Html.fromHtml(taxText + ": <b>" + taxValue + "</b>"));
							}
							if (AppSettings.volumeDiscountMode == 1) {
								txtVolDisc.setText(Html.fromHtml(getString(R.string.LblText_VolDisc)
										+ "<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(OrderTransaction.getVolumeDiscount(), AppStartup.getSequenceLength())) + "</b>"));
							} else if (LocationConfig.getVatInclusive() == 1) {
								txtVolDisc.setText(Html.fromHtml(getString(R.string.LblText_Amt_with_vat)
										+ "<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(vatInclusiveTotal, AppStartup.getSequenceLength()))
										+ "</b>"));
							} else {
								txtVolDisc.setText(Html.fromHtml(getString(R.string.LblText_GrossAmt)
										+ "<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(netPriceTotal, AppStartup.getSequenceLength())) + "</b>"));
							}
						}
					} catch (Exception e) {
						FileLogger.logException("loadHeaderData->runOnUiThread", e, OrderSummary.class.getSimpleName());
					}
				}
			});
		} catch (Exception e)
		{
			FileLogger.logException("loadHeaderData", e, getClass().getSimpleName());
		}
	}

	public final void loadHighlightedHeaderData()
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Perfect-store mode shows the norm grid; otherwise the first two compliance
					// categories are shown as header counts.
					if (LocationConfig.getPerfectStoreEnabled() == 1)
					{
						try {
							FileLogger.writeLog("LoadHighlightedHeaderData:EnableTargerPerfectStore", getClass().getSimpleName(), 4, "NAV");
							// customNormsViews adds each cell's target and achieved count into
							// targetNorms and tempAchieveNorms, which the checks below read.
							customNormsViews(complianceHelper.getNormDatas(CustomerSession.getCustomerId()));
							findViewById(R.id.tableRow2).setVisibility(View.GONE);
							if (!isActivityActive) {
								return;
							}
							// The reminder appears only when some target is left and the gap is
							// within the customer's threshold: target 10, achieved 8, threshold 3
							// shows "2" items left; a gap of 5 shows nothing.
							if (!(targetNorms - tempAchieveNorms > 0.0)) {
								return;
							}
							if (!(targetNorms - tempAchieveNorms <= complianceHelper.getThresholdCount(CustomerSession.getCustomerId()))) {
								return;
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(OrderSummary.this);
							builder.setMessage(getString(R.string.Msg_Only) + " " + AppUtils.roundDecimalUp(targetNorms - tempAchieveNorms, 0) + " " + getString(R.string.Msg_ItemsLeft));
							builder.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
									// Yes leaves the summary through setBackView so the user can
									// add the missing items.
									isActivityActive = true;
									setBackView();
									dialog.dismiss();
								}
							});
							builder.setNegativeButton(getString(R.string.Msg_No),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
										}
									});
							// Kept so onPause can close it.
							mAlertDialog = builder.show();
						} catch (Exception e) {
							FileLogger.logException("loadHighlightedHeaderData->runOnUiThread", e, OrderSummary.class.getSimpleName());
						}
					}
					else
					{
						try {
							// Category 0 and 1 of the returned list become the two header values;
							// with fewer than two categories, both header views are hidden.
							final ArrayList<DbCategoryBase> normCategories = complianceHelper.getComplianceNorms(Flags.defaultLevel);
							FileLogger.writeLog("LoadHighlightedHeaderData:DisabledTargetPerfectStore", getClass().getSimpleName(), 4, "NAV");
							findViewById(R.id.llCustom).setVisibility(View.GONE);
							TextView txtHeaderValue1 = (TextView) findViewById(R.id.txtHeader1Val);
							TextView txtHeaderValue2 = (TextView) findViewById(R.id.txtHeader2Val);
							tempAchieveNorms1 = 0;
							tempAchieveNorms2 = 0;
							if (normCategories.size() >= 2) {
								contDist = TransactionBase.filterByHierarchy(OrderSummary.this, normCategories.get(0).getId(), true, orderLines, false);
								assortableCatlogList = TransactionBase.filterByHierarchy(OrderSummary.this, normCategories.get(1).getId(), true, orderLines, false);
							} else {
								txtHeaderValue1.setVisibility(View.GONE);
								txtHeaderValue2.setVisibility(View.GONE);
							}
							// Norm mode 0 counts every category line that has a positive quantity.
							if (LocationConfig.getNormMode() == 0) {
								for (OrderLine2 line : contDist) {
									if (line.getQuantity() > 0.0) {
										tempAchieveNorms1++;
									}
								}
								for (OrderLine2 line : assortableCatlogList) {
									if (line.getQuantity() > 0.0) {
										tempAchieveNorms2++;
									}
								}
							} else {
								// a group counts once when its ordered quantity reaches the minimum
								String normCodes11 = "";
								// Each group key counts once when the summed quantity of every
								// order line with that key reaches the line's minimum. For
								// example, two lines of one group with 2 and 3 against a minimum
								// of 4 add 1, and the later lines of that group are skipped.
								for (OrderLine2 line : contDist) {
									double qty = 0.0;
									for (OrderLine2 line1 : orderLines) {
										if (line.getGroupKey() != null && line1.getGroupKey() != null && line.getGroupKey().equals(line1.getGroupKey())) {
											qty += line1.getQuantity();
										}
									}
									// The collected keys are stored as ",k1,k2", so wrapping both
									// sides in commas keeps key 1 from matching inside key 12.
									if (line.getGroupKey() != null && !(normCodes11 + ",").contains("," + line.getGroupKey() + ",") && qty >= line.getMinimumQuantity()) {
										tempAchieveNorms1++;
										normCodes11 = normCodes11 + "," + line.getGroupKey();
									}
								}
								String normCodes12 = "";
								for (OrderLine2 line : assortableCatlogList) {
									double qty = 0.0;
									for (OrderLine2 line1 : orderLines) {
										if (line.getGroupKey() != null && line1.getGroupKey() != null && line.getGroupKey().equals(line1.getGroupKey())) {
											qty += line1.getQuantity();
										}
									}
									if (line.getGroupKey() != null && !(normCodes12 + ",").contains("," + line.getGroupKey() + ",") && qty >= line.getMinimumQuantity()) {
										tempAchieveNorms2++;
										normCodes12 = normCodes12 + "," + line.getGroupKey();
									}
								}
							}

							if (normCategories.size() >= 2) {
								// Shown as achieved(target), e.g. 3(5) when three of five lines
								// are met.
								String normText1 = tempAchieveNorms1 + "(" + normCategories.get(0).getRowCount() + ")";
								txtHeaderValue1.setText(normCategories.get(0).getTitle() != null
										? Html.fromHtml(normCategories.get(0).getTitle() + ": <u><b>" + normText1 + "</b></u>")
										: "");
								String normText2 = tempAchieveNorms2 + "(" + normCategories.get(1).getRowCount() + ")";
								txtHeaderValue2.setText(normCategories.get(1).getTitle() != null
										? Html.fromHtml(normCategories.get(1).getTitle() + ": <u><b>" + normText2 + "</b></u>")
										: "");
								// A category that is fully met loses its underline. An unmet one
								// turns red and, when tapped, cancels the promotions and returns
								// result 2 or 3 with the category id, so the caller can open that
								// category.
								if (normCategories.get(0).getRowCount() == tempAchieveNorms1) {
									txtHeaderValue1.setText(normCategories.get(0).getTitle() != null
											? Html.fromHtml(normCategories.get(0).getTitle() + ": <b>" + normText1 + "</b>")
											: "");
								} else {
									txtHeaderValue1.setTextColor(getResources().getColor(R.color.red));
									txtHeaderValue1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											new PromotionEngine(OrderSummary.this).cancelPreviousPromotion();
											FileLogger.writeLog("TextHeaderValue1 Clicked Finish-Category1", getClass().getSimpleName(), 4, "NAV");
											Intent data = new Intent();
											data.putExtra("normID", normCategories.get(0).getId());
											setResult(2, data);
											finish();
										}
									});
								}
								if (normCategories.get(1).getRowCount() == tempAchieveNorms2) {
									txtHeaderValue2.setText(normCategories.get(1).getTitle() != null
											? Html.fromHtml(normCategories.get(1).getTitle() + ": <b>" + normText2 + "</b>")
											: "");
								} else {
									txtHeaderValue2.setTextColor(getResources().getColor(R.color.red));
									txtHeaderValue2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											new PromotionEngine(OrderSummary.this).cancelPreviousPromotion();
											FileLogger.writeLog("TextHeaderValue2 Clicked Finish-Category2", getClass().getSimpleName(), 4, "NAV");
											Intent data = new Intent();
											data.putExtra("normID", normCategories.get(1).getId());
											setResult(3, data);
											finish();
										}
									});
								}
							}
							// A header with no title ends up with empty text, so its row and the
							// separator are hidden.
							if (txtHeaderValue1.getText().toString() == null
									|| txtHeaderValue1.getText().toString().equals("")) {
								txtHeaderValue1.setVisibility(View.GONE);
								findViewById(R.id.linHeader1).setVisibility(View.GONE);
								findViewById(R.id.linHeaderSep).setVisibility(View.GONE);
							}
							if (txtHeaderValue2.getText().toString() == null
									|| txtHeaderValue2.getText().toString().equals("")) {
								txtHeaderValue2.setVisibility(View.GONE);
								findViewById(R.id.linHeader2).setVisibility(View.GONE);
								findViewById(R.id.linHeaderSep).setVisibility(View.GONE);
							}
						} catch (Exception e) {
							FileLogger.logException("loadHighlightedHeaderData->runOnUiThread", e, OrderSummary.class.getSimpleName());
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

	/**
	 * Load all the items and total value, quantity of the order
	 */
	public final void loadOrderSummaryData(final ArrayList<OrderLine2> lines) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on the UI thread because it replaces the list adapter.
						discountTotal = 0.0;
						// Only a load of the full list sets the totals used by the order checks.
						if (lines == filteredLines) {
							orderQuantity = 0;
							tvNorms2Val = 0.0;
						}
						// Rebuilt from scratch each call, so filtering and reloading never stack
						// rows.
						summary_arr.clear();
						for (OrderLine2 line : lines) {
							SummaryItem item = new SummaryItem();
							item.setItemCode(line.getItemCode());
							item.setItemName(line.getItemName());
							item.setItemDescription(line.getItemDescription());
							item.setGroupName(line.getGroupName());
							// The sort key comes from the line's text sort order; a line without
							// one sorts as 0.
							if (line.getSortOrderText() != null)
								item.setSortOrder(Integer.parseInt(line.getSortOrderText()));
							else item.setSortOrder(0);
							// Amount text depends on the currency format. Most formats show the
							// line value with the base total in brackets when that total is
							// positive. The second set uses tax-adjusted values when VAT
							// inclusive, and formats J and F show the net price alone.
							if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_J) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_F)) {
								if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_K) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_Q) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_T) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_V) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_U) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_A) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_B) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_H)) {
									double basePrice = line.getBasePrice() * line.getQuantity();
									if (basePrice > 0.0) {
										item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(line.getLineValue(), AppStartup.getSequenceLength())) + "("
												+ AppUtils.formatDouble(AppUtils.roundDecimal(basePrice, AppStartup.getSequenceLength())) + ")");
									} else
										item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(line.getLineValue(), AppStartup.getSequenceLength())));
								} else if (LocationConfig.getVatInclusive() == 1) {
									double taxPercntage;
									double netPrice;
									if (LocationConfig.getPriceTaxMode() == 1) {
										taxPercntage = TaxCalculator.lastTaxPercentage;
										netPrice = line.getLineValue() + line.getLineValue() * taxPercntage / 100.0;
									} else {
										taxPercntage = line.getTaxRate();
										netPrice = line.getLineValue();
									}
									// Base total plus tax: base 10 × quantity 3 at 5 percent gives
									// 30 + 1.5 = 31.5, shown in brackets after the net value.
									double basePrice = line.getBasePrice() * line.getQuantity() + line.getBasePrice() * line.getQuantity() * taxPercntage / 100.0;
									if (basePrice > 0.0) {
										item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(netPrice, AppStartup.getSequenceLength())) + "("
												+ AppUtils.formatDouble(AppUtils.roundDecimal(basePrice, AppStartup.getSequenceLength())) + ")");
									} else
										item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(netPrice, AppStartup.getSequenceLength())));
								} else {
									double basePrice = line.getBasePrice() * line.getQuantity();
									if (basePrice > 0.0) {
										item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(line.getLineValue(), AppStartup.getSequenceLength())) + "("
												+ AppUtils.formatDouble(AppUtils.roundDecimal(basePrice, AppStartup.getSequenceLength())) + ")");
									} else
										item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(line.getLineValue(), AppStartup.getSequenceLength())));
								}
							} else {
								item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(line.getNetPrice(), AppStartup.getSequenceLength())));
							}
							// The total column is unit price times quantity, and it also feeds
							// discountTotal.
							double discValue = line.getUnitPrice() * line.getQuantity();
							item.setTotalText(AppUtils.formatDouble(AppUtils.roundDecimal(discValue, AppStartup.getSequenceLength())));
							item.setQuantity(line.getQuantity());
							item.setTypeCode(String.valueOf(line.getLineType()));
							boolean isExists;
							if (line.getLineType() == 1) {
								// free item lines of the same item are merged into one row
								isExists = false;
								// Looks for an existing free row of the same item code. When it
								// finds one, it adds this quantity to that row and rebuilds the
								// row's unit text for the new total, e.g. 2 and 3 become one row
								// of 5.
								for (int index = 0; index < summary_arr.size(); index++) {
									SummaryItem existing = summary_arr.get(index);
									if (!existing.getItemCode().equals(line.getItemCode()) || !existing.getTypeCode().equals("1")) {
										continue;
									}
									double qty = existing.getQuantity() + line.getQuantity();
									existing.setQuantity(qty);
									existing.setItemDescription(UomHelper.getAutoUomWithQty(OrderSummary.this, existing.getItemCode(), line.getUomId(), qty, true));
									summary_arr.set(index, existing);
									isExists = true;
									break;
								}
								// Free rows are marked with the free label after the value.
								if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_J) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_K) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_Q) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_T) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_V) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_U) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_A) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_B) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_F) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_H))
									item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(line.getLineValue(), AppStartup.getSequenceLength())) + "(" + getString(R.string.LblText_OrdSummaryF) + ")");
								else
									item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(line.getNetPrice(), AppStartup.getSequenceLength())) + "(" + getString(R.string.LblText_OrdSummaryF) + ")");
								item.setItemDescription(UomHelper.getAutoUomWithQty(OrderSummary.this, item.getItemCode(), line.getUomId(), item.getQuantity(), true));
							} else {
								isExists = false;
							}
							// Promotion lines override the amount text with a "(P)" mark, even
							// when they are free lines.
							if (line.isPromoLine()) {
								if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_J) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_K) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_Q) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_T) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_V) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_U) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_A) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_B) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_F) &&
										!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_H))
									item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(line.getLineValue(), AppStartup.getSequenceLength())) + "(P)");
								else
									item.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(line.getNetPrice(), AppStartup.getSequenceLength())) + "(P)");
							}

							// A merged free line is not added as a row, and its quantity and
							// unit-price total are not added to orderQuantity or discountTotal.
							if (!isExists) {
								discountTotal += discValue;
								if (lines == filteredLines)
									orderQuantity = (int) (orderQuantity + item.getQuantity());
								summary_arr.add(item);
							}
							if (LocationConfig.getOrderMode() == 1 && lines == filteredLines) {
								tvNorms2Val += line.getUnitCost() * line.getQuantity();
							}
						}
						// With no unit-price total, or in format L, the list header drops its tax
						// column and the other header columns are widened by weight; each row does
						// the same in getView.
						if (discountTotal == 0.0 || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L)) {
							findViewById(R.id.tvTax).setVisibility(View.GONE);
							findViewById(R.id.tvItemCode).setLayoutParams(new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0F));
							findViewById(R.id.tvOrder).setLayoutParams(new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));
							findViewById(R.id.tvValue).setLayoutParams(new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));
							findViewById(R.id.imageView3).setVisibility(View.GONE);
						}
						// The comparator orders by sortOrder from high to low and the reverse then
						// turns it low to high: 3,1,2 becomes 3,2,1 and then 1,2,3.
						if (LocationConfig.getSortOrderBy() == 1) {
							//descending order
							java.util.Collections.sort(summary_arr, new CustomComparator());
							java.util.Collections.reverse(summary_arr);
						}
						if (LocationConfig.getSalesTaxFlag() == 1) {
							((TextView) findViewById(R.id.tvTax)).setText(getString(R.string.LblText_SalesTax));
						}
						// A new adapter each time; its constructor points summaryList at
						// summary_arr, which getView and getCount read.
						orderListView.setAdapter(new SummaryAdapter(OrderSummary.this, R.layout.ordersummary_listview_readonly, summary_arr));
					} catch (Exception e) {
						FileLogger.logException("loadOrderSummaryData->runOnUiThread", e, OrderSummary.class.getSimpleName());
					}
				}
			});
		} catch (Exception e) {
			FileLogger.logException("loadOrderSummaryData", e, getClass().getSimpleName());
		}
	}

	/**
	 * Fills in the date of delivery.
	 */
	public final void loadTransactionDetails()
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try {
						// Today is passed in dd/MM/yy form and DbCommon returns the delivery date
						// text for this customer.
						Calendar calendar = Calendar.getInstance();
						String currentDate = new SimpleDateFormat("dd/MM/yy").format(calendar.getTime());
						String deliveryDate = new DbCommon().getDeliveryDate(OrderSummary.this, currentDate, CustomerSession.getCustomerId());
						deliveryDateText.setText(deliveryDate);
						// The second header layout also shows the date in EditText02.
						if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_J) ||
								LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_K) ||
								LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_Q) ||
								LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L) ||
								LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_T) ||
								LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_V) ||
								LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_U) ||
								LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_A) ||
								LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_B) ||
								LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_F) ||
								LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_H))
							EditText02.setText(deliveryDate);
						// An editable date opens the picker under the current nIndex; otherwise
						// the field, and EditText02 in the second layout, is disabled.
						if (RouteConfig.getDeliveryDateEditable() == 1) {
							deliveryDateText.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									showDialog(nIndex);
								}
							});
						} else {
							deliveryDateText.setEnabled(false);
							if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_J) ||
									LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_K) ||
									LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_Q) ||
									LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L) ||
									LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_T) ||
									LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_V) ||
									LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_U) ||
									LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_A) ||
									LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_B) ||
									LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_F) ||
									LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_H)) {
								EditText02.setEnabled(false);
							}
						}
					} catch (Exception e) {
						FileLogger.logException("loadTransactionDetails->runOnUiThread", e, getClass().getSimpleName());
					}
				}
			});
		} catch (Exception e)
		{
			FileLogger.logException("loadTransactionDetails", e, getClass().getSimpleName());
		}
	}

	public final void loadViewInThread()
	{
		try
		{
			// createNormView adds onto these, so they must start at zero before the norm loader
			// runs again.
			targetNorms = 0.0;
			tempAchieveNorms = 0;
			// Modal and not cancelable; it is closed by the last runnable posted below.
			progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true,
					false);
			// Each loader hands its work to the UI thread, so calling them from this thread queues
			// them in order. The dismiss posted afterwards through dialogHandler lands on the same
			// main queue, behind all four.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					loadHeaderData();
					loadHighlightedHeaderData();
					loadTransactionDetails();
					loadOrderSummaryData(filteredLines);
					try {
						dialogHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								ProgressDialog dialog = progressDialog;
								if (dialog != null && dialog.isShowing())
								{
									progressDialog.dismiss();
								}
							}
						});
					} catch (Exception e)
					{
						FileLogger.logException("onCreate - run", e, getClass().getSimpleName());
					}
				}
			}).start();
		} catch (Exception e)
		{
			FileLogger.logException("loadViewInThread", e, getClass().getSimpleName());
		}
	}

	public final void setBackView() {
		try {
			// After a scratch card has started, leaving is refused so the card's outcome stays
			// tied to this order.
			if (scratchCardState != 0) {
				Toast.makeText(this, getString(R.string.Msg_backAfterScratch), Toast.LENGTH_LONG).show();
				FileLogger.writeLog("setBackView:scratchCardStarted", getClass().getSimpleName(), 4, "NAV");
				return;
			}
			// Promotions applied to the order are undone before the screen closes with
			// RESULT_CANCELED.
			new PromotionEngine(this).cancelPreviousPromotion();
			FileLogger.writeLog("setBackView: Finish - Cancelled", getClass().getSimpleName(), 4, "NAV");
			setResult(RESULT_CANCELED);
			finish();
			// Runs after finish(), which only schedules the close, so the history is still saved.
			AppUtils.saveHistoryToFile(this);
		} catch (Exception e) {
			FileLogger.logException("setBackView", e, getClass().getSimpleName());
		}
	}

	/**
	 * Adds one norm cell showing achieved(target); a cell below target is red and opens the norm.
	 */
	public final void createNormView(ArrayList<CatalogEntry> list, int index, TextView view, LinearLayout layout) {
		// Builds one norm cell. The displayed count is the stored achieved count plus the order
		// lines that count toward this norm. It also adds into targetNorms and tempAchieveNorms,
		// which the perfect-store reminder reads.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
		view.setPadding(2, 0, 0, 0);
		view.setTextColor(Color.BLACK);
		String title = list.get(index).getTitle();
		int achievedCount = list.get(index).getAchievedCount();
		final int normId = list.get(index).getNormId();
		final String normCode = list.get(index).getNormCode();
		String target = AppUtils.roundDecimalUp(list.get(index).getTargetCount(), 0);
		// The rounded-up target text is parsed back into a number; an empty text counts as a
		// target of 0.
		double targetValue = Double.valueOf(target.length() <= 0 ? "0" : target);
		int orderedCount;
		// The combined assortment entry has id 0; its ordered count is the sum over every
		// assortment norm id from complianceHelper.
		if (normId == 0 && list.get(index).getNormCode().equalsIgnoreCase("ASSORTMENT")) {
			orderedCount = 0;
			for (Integer assortmentNormId : complianceHelper.getAssortmentNormIds()) {
				orderedCount += TransactionBase.countAchievements(this, orderLines, assortmentNormId);
			}
		} else {
			orderedCount = TransactionBase.countAchievements(this, orderLines, normId);
		}
		int achieved = achievedCount + orderedCount;
		targetNorms += targetValue;
		tempAchieveNorms += achieved;
		view.setText(Html.fromHtml(title + "<b>" + achieved + "(" + AppUtils.roundDecimalUp(targetValue, 0) + ")</b>"));
		// A met target is green. An unmet one is red and underlined, and tapping its cell cancels
		// the promotions and returns result 2 with the norm id and code.
		if (achieved >= targetValue) {
			view.setTextColor(Color.GREEN);
		} else if (achieved < targetValue) {
			view.setTextColor(Color.RED);
			view.setText(Html.fromHtml(title + "<u><b>" + achieved + "(" + AppUtils.roundDecimalUp(targetValue, 0) + ")</u></b>"));
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PromotionEngine(OrderSummary.this).cancelPreviousPromotion();
					FileLogger.writeLog("Norm Clicked Finish - Category1", getClass().getSimpleName(), 4, "NAV");
					Intent data = new Intent();
					data.putExtra("normID", normId);
					data.putExtra("normCode", normCode);
					setResult(2, data);
					finish();
				}
			});
		} else {
			view.setTextColor(Color.BLACK);
		}
		layout.addView(view);
	}

	@Override
	public void onSearchQueryChanged(String query) {
		FileLogger.writeLog("OnSearch:" + query, getClass().getSimpleName(), 4, "NAV");
		// The query is stored before filtering because wildCardFilter reads searchText, not the
		// argument.
		searchText = query;
		filterdData();
		AppUtils.saveHistory(this, query);
	}

	public final LinearLayout createNormLayout() {
		// Half-width cell (weight 1 of the row's 2), vertically centred, with a minimum height so
		// empty right cells keep the row even.
		LinearLayout layout = new LinearLayout(this, null, R.style.linSubHeader);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		layout.setPadding(0, 1, 0, 1);
		layout.setWeightSum(1.0F);
		layout.setMinimumHeight(68);
		return layout;
	}

	/**
	 * Checks the capacity of the customer and warns on over booking.
	 */
	public final void getVatValue(int customerId) {
		try {
			FileLogger.writeLog("setVolumeCalculation:" + customerId, getClass().getSimpleName(), 3, "NAV");
			// The capacity check applies only when the asset ownership status is "C"; any other
			// status goes straight to the confirmation.
			if (!CreditMode.getAssetOwnershipStatus().equalsIgnoreCase("C")) {
				finalizethisorder();
				return;
			}
			// Spare capacity is the header discount amount minus the unit-cost total plus a share
			// of the customer's volume. For example, 500 - 800 + 50 × 400/100 gives -100, which is
			// an over booking of 100.
			double assetValue = OrderTransaction.getHeaderDiscountAmount() - tvNorms2Val;
			String volume = DbCommon.getTotalVolume(CustomerSession.getCustomerId(), this);
			double vol = volume != null ? AppUtils.convertStringToDouble(volume) : 0.0;
			assetValue = assetValue + LocationConfig.getCapacityFactor() * vol / 100.0;
			if (assetValue < 0.0) {
				double alertVal = Math.abs(assetValue);
				// The over-booked amount is stored on the order before the user chooses what to
				// do.
				OrderTransaction.setNetOffTaxAmount(alertVal);
				FileLogger.writeLog("Alert:Capacity - Over booking by " + AppUtils.formatDouble(AppUtils.roundDecimal(alertVal, AppStartup.getSequenceLength())), getClass().getSimpleName(), 3, "NAV");
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt))
						.setMessage(getString(R.string.MsgTxt_Overbooking) + " " + AppUtils.formatDouble(AppUtils.roundDecimal(alertVal, AppStartup.getSequenceLength())) + " " + getString(R.string.MsgTxt_Revise_Order))
						.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
								// Yes leaves the summary to revise the order.
								setBackView();
							}
						}).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
						// No asks for variance remarks; their Done button continues to
						// finalizethisorder once the text is not empty.
						new CommentDialog(OrderSummary.this, "VarianceRemaks").show();
					}
				}).show();
				return;
			}
			finalizethisorder();
		} catch (Exception e) {
			FileLogger.logException("setVolumeCalculation", e, OrderSummary.class.getSimpleName());
		}
	}

	@Override
	public void onSwipeRight() {
		setBackView();
	}

	/**
	 * Confirms the order
	 */
	public final void finalizethisorder() {
		// Final yes/no step. Yes runs the scratch card when one is due, otherwise
		// processDoneClick.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Msg_Prompt));
		builder.setMessage(getString(R.string.Msg_DoUWantToContinue))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.Msg_Yes),
						new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
								if (isOnScratchCardCompleted())
									processDoneClick();
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.Msg_No),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}

	@Override
	public void onSwipeLeft() {
		// Swiping left confirms without the minimum, capacity or sales-mode checks, going straight
		// to the scratch-card step and processDoneClick.
		if (isOnScratchCardCompleted()) {
			processDoneClick();
		}
	}

	public final boolean isOnScratchCardCompleted() {
		try {
			// A scratch card is due when the customer is eligible for one (checked when the totals
			// load) and no result has come back yet. State 1 marks it as started, which blocks
			// going back. A false return means the caller must not finish the order;
			// onActivityResult sets state 2 so the next attempt passes.
			if (scratchCardValue > 0.0 && scratchCardState != 2) {
				scratchCardState = 1;
				Intent intent = new Intent(this, ScratchCardGame.class);
				intent.putExtra("Intent_TransactionType", Flags.defaultLevel);
				CommonMethodsV2.launchPendingIntent(this, intent, SCRATCHCARDREQUEST);
				return false;
			}
		} catch (Exception e) {
			FileLogger.logException("startScratchCard", e, getClass().getSimpleName());
		}
		return true;
	}

	@Override
	public void toggleStatusBar() {
		try {
			LinearLayout linOrderHeader = (LinearLayout) findViewById(R.id.linOrderHeader);
			// Shows or hides the order header block, based on whether it is currently shown.
			if (linOrderHeader.isShown()) {
				linOrderHeader.setVisibility(View.GONE);
			} else {
				linOrderHeader.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			FileLogger.logException("onToggleStatusbar", e, getClass().getSimpleName());
		}
	}

	/**
	 * Every search word must be found in the item name, alias or code (group name when configured).
	 */
	public final boolean wildCardFilter(OrderLine2 order) {
		boolean stringMatch = false;
		String[] stringtoken;
		try {
			// Splits on single spaces. "soap 500" gives two words that must both match, while
			// doubled spaces give empty words, which match every line. Text made only of spaces
			// gives no words and returns false.
			if (String.valueOf(searchText).contains(" ")) {
				stringtoken = String.valueOf(searchText).split(" ");
			} else {
				stringtoken = new String[]{String.valueOf(searchText)};
			}
			for (int i = 0; i < stringtoken.length; i++) {
				String word = stringtoken[i];
				// With the display-name flag set, the group name replaces the item code as the
				// third field tested.
				boolean codeMatch = LocationConfig.getDisplayNameFlag() == 1
						? order.getGroupName().toUpperCase().contains(word.toUpperCase())
						: order.getItemCode().toUpperCase().contains(word.toUpperCase());
				// One word that matches none of name, alias or the third field rejects the line at
				// once.
				if (!order.getItemName().toUpperCase().contains(word.toUpperCase())
						&& (!order.getItemAlias().toUpperCase().contains(word.toUpperCase()) && !codeMatch)) {
					return false;
				}
				stringMatch = true;
			}
		} catch (Exception e) {
			FileLogger.logException("wildCardFilter", e, getClass().getSimpleName());
		}
		return stringMatch;
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		int itemId = item.getItemId();
		// The next button confirms the order. PO reference mode 2 makes the PO reference
		// mandatory, so confirmation waits until OrderTransaction has a non-empty presold prefix.
		if (itemId == R.id.item_next) {
			if (LocationConfig.getPoReferenceMode() != 2) {
				confirmMethod();
			} else if (OrderTransaction.getPresoldOrderPrefix() != null && !OrderTransaction.getPresoldOrderPrefix().isEmpty()) {
				confirmMethod();
			} else {
				FileLogger.writeLog("Alert:POReference Mandatory", getClass().getSimpleName(), 3, "NAV");
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(getString(R.string.Msg_Prompt));
				// poReferenceLabel is filled in populateOneClickMenu and stays empty until the menu
				// has been prepared.
				alert.setMessage(poReferenceLabel + " " + getString(R.string.Msg_PoPrompt));
				alert.setCancelable(true);
				alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alert.create().show();
			}
			return true;
		}
		// The remaining ids are the menu entries added in populateOneClickMenu.
		switch (itemId) {
			case COMMENT:
				FileLogger.writeLog("Order Comments", getClass().getSimpleName(), 4, "NAV");
				new CommentDialog(this, "OrderComments").show();
				break;
			case ORDERPRIORITY:
				showOrderPriorityDialog();
				break;
			case PROMOSUMMARY:
				// Leaving for another screen turns off the perfect-store reminder until its Yes
				// button sets the flag again.
				isActivityActive = false;
				CommonMethodsV2.launchPendingIntent(this, new Intent(this, PromotionSummary.class), 0);
				break;
			case PREMIUMORDER:
				try {
					isActivityActive = false;
					Intent iPre = new Intent(this, PremiumOrder.class);
					// The other-items screen gets the listed lines through a static field, not
					// through the intent.
					PremiumOrder.previousLines = filteredLines;
					iPre.putExtra("TransactionType", Flags.defaultLevel);
					CommonMethodsV2.launchPendingIntent(this, iPre, PREMIUMORDER_REQUEST);
				} catch (Exception e) {
					FileLogger.logException("Other Item Click : ", e, OrderSummary.class.getSimpleName());
				}
				break;
			case SALESMODE:
				salesModePopUp(false);
				break;
			case PO_REFERENCE:
				FileLogger.writeLog("POReference", getClass().getSimpleName(), 4, "NAV");
				new PoReferenceDialog(this, Flags.defaultLevel, poReferenceLabel).show();
				break;
			default:
				return false;
		}
		return true;
	}

	@Override
	public void populateOneClickMenu(Menu menu) {
		try {
			// Each entry uses its id as its group, title order 0 to 5, and an icon; entries that
			// do not apply are removed at the end.
			menu.clear();
			// Six currency formats call this entry an order note; all others call it a comment.
			menu.add(COMMENT, COMMENT, 0,
					!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_K)
							&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_T)
							&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_V)
							&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_U)
							&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_A)
							&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_B)
							? getString(R.string.TitleText_Comment) : getString(R.string.TitleText_Order_Note));
			menu.findItem(COMMENT).setIcon(R.drawable.action_message);
			menu.add(ORDERPRIORITY, ORDERPRIORITY, 1, R.string.TitleText_OdrPriority);
			menu.findItem(ORDERPRIORITY).setIcon(R.drawable.action_delivery_priority);
			menu.add(PROMOSUMMARY, PROMOSUMMARY, 2, R.string.TitleText_OdrPromoSummary);
			menu.findItem(PROMOSUMMARY).setIcon(R.drawable.action_promotion_summary);
			menu.add(PREMIUMORDER, PREMIUMORDER, 3, R.string.MenuText_Other);
			menu.findItem(PREMIUMORDER).setIcon(R.drawable.action_other_items);
			menu.add(SALESMODE, SALESMODE, 4, R.string.TitleText_SalesMode);
			menu.findItem(SALESMODE).setIcon(R.drawable.action_trans_type);
			// Formats C and D name the PO entry as a number and the rest as a reference; the same
			// label is reused in the mandatory-PO alert and the PO dialog.
			if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_C)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_D)) {
				poReferenceLabel = getString(R.string.TitleText_PO_Reference);
			} else {
				poReferenceLabel = getString(R.string.TitleText_PO_Number);
			}
			menu.add(PO_REFERENCE, PO_REFERENCE, 5, poReferenceLabel);
			menu.findItem(PO_REFERENCE).setIcon(R.drawable.action_po_reference);
			if (LocationConfig.getOtherItemsEnabled() == 0) {
				menu.removeItem(PREMIUMORDER);
			}
			if ((!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_J)
					|| !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_F))
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_P)
					|| CreditMode.getBankCreditEnabled() == 0 || LocationConfig.getPaymentTypeEnabled() == 0) {
				menu.removeItem(SALESMODE);
			}
			// PO reference mode 0 hides the entry; mode 2 also makes it mandatory in
			// onCustomMenuItemClick.
			if (LocationConfig.getPoReferenceMode() == 0) {
				menu.removeItem(PO_REFERENCE);
			}
		} catch (Exception e) {
			FileLogger.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
		}
	}

	/**
	 * View for Order Priority Data
	 */
	public final void showOrderPriorityDialog() {
		FileLogger.writeLog("Order Priority", getClass().getSimpleName(), 4, "NAV");
		CharSequence[] items = {getString(R.string.LblText_High), getString(R.string.LblText_Medium), getString(R.string.LblText_Low)};

		AlertDialog.Builder orderPriority = new AlertDialog.Builder(this);
		orderPriority.setTitle(getResources().getString(R.string.TitleText_OdrPriority));
		// Preselects the current priority; a tap stores the choice and closes the dialog, with no
		// OK step.
		orderPriority.setSingleChoiceItems(items, priorIndex, new ThrottledDialogClickListener() {
			@Override
			public void onThrottledDialogClick(DialogInterface dialog, int which) {
				FileLogger.writeLog(" Order Priority list - Ok clicked", getClass().getSimpleName(), 3, "NAV");
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				priorIndex = which;
				OrderTransaction.setOrderPriority(which + 1);
				dialog.cancel();
			}
		});
		orderPriority.create().show();
	}

	/**
	 * Saves the sales mode, checks the credit limit and finishes the order
	 */
	public void processDoneClick()
	{
		try {
			FileLogger.writeLog("btnDone", getClass().getSimpleName(), 4, "NAV");
			int modeIndex = salesModeIndex;
			// A chosen mode index is stored as the sales mode (0 cash, 1 credit); with none
			// chosen, the session's mode is kept.
			OrderTransaction.setSalesMode(modeIndex == -1 ? CustomerSession.getSalesMode() : (byte) modeIndex);
			// Available credit adds this order's amount back: limit 1000, balance 700, order 100
			// gives 400, so a net amount of 450 exceeds it.
			double availableCredit = DbCreditControl.getCreditLimit() - DbCreditControl.getCustomerBalanceDue() + DbCreditControl.getOrderAmount();
			// The limit is checked against the session's sales mode, not the one just chosen.
			if (netAmount > availableCredit && CustomerSession.getSalesMode() == 1) {
				// Without bank credit, the order is flagged as over the limit and still finished
				// after the user confirms the warning; with bank credit it finishes without a
				// warning.
				if (CreditMode.getBankCreditEnabled() == 0) {
					OrderTransaction.setCreditLimitExceeded((byte) 1);
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt))
							.setMessage(getString(R.string.Msg_CreditLimit_Exceeded))
							.setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
									FileLogger.writeLog(" Credit limit exceeded - Ok clicked Finish OK", getClass().getSimpleName(), 3, "NAV");
									((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
									// Each finishing path updates the norm achievements from the
									// order lines before returning RESULT_OK.
									TransactionBase.updateAchievements(OrderSummary.this, orderLines, prevTrX);
									setResult(RESULT_OK, new Intent());
									OrderSummary.this.finish();
									// Auto clear mode 1 clears the loaded mark here as well as in
									// onDestroy.
									if (LocationConfig.getAutoClear() == 1) {
										AppUtils.clearActivityLoaded(OrderSummary.this, "OrderSummary - onDestroy");
									}
								}
							}).show();
				} else {
					FileLogger.writeLog(" Order Summary - Finish OK", getClass().getSimpleName(), 3, "NAV");
					TransactionBase.updateAchievements(this, orderLines, prevTrX);
					setResult(RESULT_OK, new Intent());
					this.finish();
					if (LocationConfig.getAutoClear() == 1) {
						AppUtils.clearActivityLoaded(this, "OrderSummary - onDestroy");
					}
				}
			} else {
				FileLogger.writeLog(" Order Summary - Finish OK", getClass().getSimpleName(), 3, "NAV");
				TransactionBase.updateAchievements(this, orderLines, prevTrX);
				setResult(RESULT_OK, new Intent());
				this.finish();
				if (LocationConfig.getAutoClear() == 1) {
					AppUtils.clearActivityLoaded(this, "OrderSummary - onDestroy");
				}
			}
			AppUtils.saveHistoryToFile(this);
		} catch (Exception e) {
			FileLogger.logException("ProcessDoneClick", e, getClass().getSimpleName());
		}
	}

	public final void salesModeAlert() {
		try
		{
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Msg_Prompt)).setMessage(getString(R.string.Msg_AlertSalesMode))
					.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int which) {
					// salesModeIndex already holds the new choice when this alert opens; the
					// buttons only decide whether the payment label is refreshed to match.
					if (LocationConfig.getPaymentTypeEnabled() == 1) {
						TextView txtPaymentType = (TextView) findViewById(R.id.txtPaymentType);
						if (salesModeIndex == 0) {
							FileLogger.writeLog("Alert:Sales Mode changes from Credit to Cash", getClass().getSimpleName(), 3, "TRACE");
							txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Cash) + "</b>"));
						} else if (salesModeIndex == 1) {
							FileLogger.writeLog("Alert:Sales Mode changes from Cash to Credit", getClass().getSimpleName(), 3, "TRACE");
							txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Credit) + "</b>"));
						}
					}
					dialog.dismiss();
				}
			}).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		} catch (Exception e) {
			FileLogger.logException("SalesModeAlert", e, getClass().getSimpleName());
		}
	}

	public void salesModePopUp(final boolean isConfirmDialogShown) {
		try
		{
			ArrayList<String> modes = salesModes;
			CharSequence[] items = modes.toArray(new String[modes.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.TitleText_SalesMode));
			builder.setCancelable(false);
			// The OK button starts disabled only in the sense that a tap enables it. The first
			// pick is stored directly. A later change is accepted only for a credit session
			// without bank credit mode 2 and is confirmed through salesModeAlert.
			builder.setSingleChoiceItems(items, salesModeIndex, new ThrottledDialogClickListener() {
				@Override
				public void onThrottledDialogClick(DialogInterface dialog, int selectedInd) {
					((AlertDialog) dialog).getButton(
							AlertDialog.BUTTON_POSITIVE).setEnabled(true);
					if (LocationConfig.getPaymentTypeEnabled() == 1) {
						if (salesModeIndex != -1) {
							// a change is only possible for credit customers without bank credit only mode
							if (CustomerSession.getSalesMode() != 0 && CreditMode.getBankCreditEnabled() != 2 && salesModeIndex != selectedInd) {
								salesModeIndex = selectedInd;
								salesModeAlert();
							}
						} else {
							salesModeIndex = selectedInd;
						}
					}
				}
			});
			builder.setPositiveButton(getString(R.string.Msg_Ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK during confirmation continues with the minimum checks and the
							// capacity check or confirmation. From the menu it only closes the
							// dialog.
							if (salesModeIndex != -1) {
								dialog.dismiss();
								if (isConfirmDialogShown && isMinQuantityAndValueSatisfied()) {
									if (LocationConfig.getOrderMode() == 1)
										getVatValue(CustomerSession.getCustomerId());
									else
										finalizethisorder();
								}
							} else {
								dialog.dismiss();
								// During confirmation a missing choice reopens the chooser, so the
								// order cannot continue without a mode.
								if (isConfirmDialogShown) {
									Toast.makeText(OrderSummary.this, "Please select Salesmode", Toast.LENGTH_LONG).show();
									salesModePopUp(true);
								}
							}
						}
					});
			builder.create().show();
		} catch (Exception e) {
			FileLogger.logException("SalesModePopUp", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			FileLogger.writeLog("OnActivityResult req:" + requestCode + ",res:" + resultCode, getClass().getSimpleName(), 4, "NAV");
			if (requestCode == SCRATCHCARDREQUEST) {
				// Marked done whatever the result, so isOnScratchCardCompleted lets the next
				// confirmation through.
				scratchCardState = 2;
				if (resultCode == RESULT_CANCELED) {
					Toast.makeText(this, "Scratch card not found", Toast.LENGTH_LONG).show();
				} else if (resultCode == RESULT_OK) {
					// Card type 5 shows its value in the header rows.
					if (ScratchCardGame.currentPrize.getCardType() == 5) {
						findViewById(R.id.linRow8).setVisibility(View.VISIBLE);
						findViewById(R.id.tableRow8).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.txtScratchCardValue))
								.setText(Html.fromHtml(getString(R.string.LblText_ScratchCardValue)
										+ "<b>"
										+ ScratchCardGame.currentPrize.getCardValue()
										+ "</b>"));
					}
					// The card can change the order, so totals, norms and lines are reloaded.
					loadViewInThread();
					Toast.makeText(this, "Scratch Card updated successfully", Toast.LENGTH_LONG).show();
				}
			} else if (requestCode == PREMIUMORDER_REQUEST && resultCode == RESULT_OK) {
				// Other items were added, so the whole summary is rebuilt.
				loadViewInThread();
			}
		} catch (Exception e) {
			FileLogger.logException("onActivityResult", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When the loaded mark says this screen is already open, this instance closes at once;
		// onDestroy clears the mark.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		try
		{
			isActivityActive = true;
			FileLogger.writeLog("onCreate", getClass().getSimpleName(), 4, "NAV");
			setContentView(R.layout.order_summary);
			setupToolbars(true, true, true,
					true, true,
					new int[]{R.id.item_next, 103}, new int[]{102}, getString(R.string.TitleText_OrderSummary));

			// Formats outside this list inflate the first header layout and the listed ones the
			// second; initialize and the loaders look up views by the same test.
			ViewStub v1Stub = (ViewStub) findViewById(R.id.headerStub);
			if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_J)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_K)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_Q)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_T)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_V)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_U)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_A)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_B)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_F)
					&& !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_H)) {
				v1Stub.setLayoutResource(R.layout.order_summary_header_th);
			} else
				v1Stub.setLayoutResource(R.layout.order_summary_header_vn);

			v1Stub.inflate();

			// A default result, so any close without an explicit result reports a cancel.
			setResult(RESULT_CANCELED, new Intent());

			appContext = (XnappPreSalesMain) getApplicationContext();

			initialize();
			// The status and quota alerts are shown only when no negative-value alert is pending.
			if (!checkOrderValueLessPromotion()) {
				if (!appContext.statusMessage.isEmpty()) {
					AppUtils.showAlertDialog(this, getString(R.string.LblText_MinSKU), appContext.statusMessage);
				}
				if (!appContext.territoryCode.isEmpty() || !appContext.companyName.isEmpty()) {
					AppUtils.showQuotaAlert(this, appContext.territoryCode, appContext.companyName);
				}
			}
			// Runs even when the negative-value alert is shown; that alert's button closes the
			// screen.
			loadViewInThread();
			FileLogger.writeLog("OnCreate:End", getClass().getSimpleName(), 4, "NAV");
		} catch (Exception e) {
			FileLogger.logException("onCreate", e, getClass().getSimpleName());
		}
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		try
		{
			// The stored delivery date is formatted as dd/MM/yyyy and read by position: characters
			// 0–1 for the day, 3–4 for the month and 6 onward for the year. The month is lowered
			// by one because the picker counts from 0.
			String selectedDate = AppUtils.getFormattedDateFull(OrderTransaction.getDeliveryDate(), new SimpleDateFormat(
					"dd/MM/yyyy", new Locale("en")), true);
			int year = Integer.valueOf(selectedDate.substring(6));
			int month = Integer.valueOf(selectedDate.substring(3, 5)) - 1;
			int day = Integer.valueOf(selectedDate.substring(0, 2));
			return new DatePickerDialog(this, dateSetListener, year, month, day);
		}
		catch (Exception e)
		{
			FileLogger.logException("onCreateDialog", e, getClass().getSimpleName());
			// A date that cannot be read yields no dialog.
			return null;
		}
	}

	@Override
	public void onDestroy() {
		// Clears the mark set by checkAndMarkActivityLoaded, so the screen can be opened again.
		AppUtils.clearActivityLoaded(this, "OrderSummary - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first collapses an open search and clears the query. In auto clear mode with more
		// than one order it asks to confirm or discard; otherwise it asks whether to go back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (headerToolbar.hasExpandedActionView()) {
				headerToolbar.collapseActionView();
				searchText = "";
			} else if (LocationConfig.getAutoClear() != 0 && OrderTakingV2.orderCount > 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.Lbl_Prompt));
				builder.setMessage(getString(R.string.Msg_ConfirmingVatSecondOrder))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Lbl_ConfirmOrder),
								new ThrottledDialogClickListener() {
									@Override
									public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
										confirmMethod();
									}
								})
						.setNegativeButton(getString(R.string.Lbl_DiscardOrder),
								new ThrottledDialogClickListener() {
									@Override
									public void onThrottledDialogClick(DialogInterface dialog, int which) {
										// Discarding deletes the held order and flags it for
										// OrderTakingV2 only when no scratch card has started;
										// setBackView then refuses to leave if one has.
										if (scratchCardState == 0) {
											HeldOrderDao.deleteHeldOrder(OrderSummary.this, Flags.defaultLevel);
											OrderTakingV2.orderDiscarded = true;
										}
										dialog.dismiss();
										setBackView();
									}
								});
				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.Msg_Prompt));
				builder.setMessage(getString(R.string.Msg_DoUWantGoBack))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Msg_Yes),
								new ThrottledDialogClickListener() {
									@Override
									public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
										FileLogger.writeLog("OrderSummary Go Back - Yes clicked", getClass().getSimpleName(), 3, "NAV");
										((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
										setBackView();
										dialog.dismiss();
									}
								})
						.setNegativeButton(getString(R.string.Msg_No),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										FileLogger.writeLog("OrderSummary Go Back - No clicked", getClass().getSimpleName(), 3, "NAV");
										((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
										dialog.dismiss();
									}
								});
				builder.create().show();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		try
		{
			// Closes the perfect-store reminder kept by loadHighlightedHeaderData, if one was
			// shown.
			AlertDialog dialog = mAlertDialog;
			if (dialog != null)
				dialog.dismiss();
		}
		catch (Exception e)
		{
			FileLogger.logException("onPause", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try
		{
			// The language is applied again each time the screen comes back.
			AppUtils.setLanguage(this);
		} catch (Exception e)
		{
			FileLogger.logException("onResume", e, getClass().getSimpleName());
		}
	}

	/**
	 * Dialog for the order comments or the variance remarks
	 */
	public class CommentDialog extends Dialog {
		/**
		 * "OrderComments" edits the order note; any other type edits the variance remarks and
		 * shows a Done button that continues to the confirmation.
		 */
		public String dialogType = "";

		public CommentDialog(Context context, String dialogType) {
			super(context);
			this.dialogType = dialogType;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (this.dialogType.equalsIgnoreCase("OrderComments")) {
				setTitle(OrderSummary.this.getResources().getString(R.string.TitleText_Order_Note));
			} else {
				setTitle(OrderSummary.this.getResources().getString(R.string.Msg_Title_VarianceRemarks));
			}
			setContentView(R.layout.order_comment_popup);
			try {
				final EditTextBackEvent commentText = (EditTextBackEvent) findViewById(R.id.etCommentText);
				commentText.requestFocus();
				// a simulated tap opens the soft keyboard
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						commentText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
								MotionEvent.ACTION_DOWN, 0.0F, 0.0F, 0));
						commentText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
								MotionEvent.ACTION_UP, 0.0F, 0.0F, 0));
					}
				}, 500L);
				// The keyboard's back key hides the keyboard and closes the dialog; the text is
				// already saved by the watcher below.
				commentText.setOnEditTextImeBackListener(new EditTextBackEvent.ImeBackListener() {
					@Override
					public void onImeBack(EditTextBackEvent ctrl, String text) {
						InputMethodManager imm = (InputMethodManager) OrderSummary.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isAcceptingText()) {
							imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
							CommentDialog.this.dismiss();
						}
					}
				});
				// Order comments have no Done button and show a counter of characters left out of
				// 100, e.g. 30 typed shows 70/100.
				if (this.dialogType.equalsIgnoreCase("OrderComments")) {
					findViewById(R.id.btnDone).setVisibility(View.GONE);
					commentText.setText(OrderTransaction.getOrderComments());
					findViewById(R.id.tvRemainChr).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tvRemainChr)).setText(100 - OrderTransaction.getOrderComments().length() + "/100");
				}
				commentText.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable editable) {
						// Every change is written straight into OrderTransaction, so closing the
						// dialog in any way keeps the text.
						if (CommentDialog.this.dialogType.equalsIgnoreCase("OrderComments")) {
							((TextView) CommentDialog.this.findViewById(R.id.tvRemainChr))
									.setText(100 - editable.length() + "/100");
							OrderTransaction.setOrderComments(editable.toString());
						} else {
							OrderTransaction.setVarianceRemarks(editable.toString());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
				});
				findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Variance remarks are mandatory: an empty field shows a toast and
							// keeps the dialog open.
							if (commentText.getText().toString().length() > 0) {
								((InputMethodManager) OrderSummary.this.getSystemService(Context.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
								CommentDialog.this.dismiss();
								finalizethisorder();
							} else {
								Toast.makeText(OrderSummary.this.getApplicationContext(),
										OrderSummary.this.getResources()
												.getString(R.string.Msg_VarianceRemarks_Mandatory), Toast.LENGTH_LONG).show();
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
	 * One row of the summary list. Amount and total are preformatted text. typeCode holds the line
	 * type as text, and "1" marks a free row that later free lines of the same item merge into.
	 */
	public class SummaryItem {
		public double quantity;
		public int sortOrder;
		public String itemCode;
		public String itemName;
		public String itemDescription;
		public String amountText;
		public String totalText;
		public String typeCode;
		public String groupName;

		public String getTypeCode() {
			return typeCode;
		}

		public String getItemCode() {
			return itemCode;
		}

		public String getItemName() {
			return itemName;
		}

		public String getItemDescription() {
			return itemDescription;
		}

		public String getAmountText() {
			return amountText;
		}

		public double getQuantity() {
			return quantity;
		}

		public int getSortOrder() {
			return sortOrder;
		}

		public String getGroupName() {
			return groupName;
		}

		public String getTotalText() {
			return totalText;
		}

		public void setTypeCode(String typeCode) {
			this.typeCode = typeCode;
		}

		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public void setItemDescription(String itemDescription) {
			this.itemDescription = itemDescription;
		}

		public void setAmountText(String amountText) {
			this.amountText = amountText;
		}

		public void setQuantity(double quantity) {
			this.quantity = quantity;
		}

		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public void setTotalText(String totalText) {
			this.totalText = totalText;
		}
	}

	/**
	 * Orders rows by sortOrder from high to low; loadOrderSummaryData reverses the result
	 * afterwards.
	 */
	public class CustomComparator implements Comparator<SummaryItem> {
		@Override
		public int compare(SummaryItem e1, SummaryItem e2) {
			return Integer.compare(e2.getSortOrder(), e1.getSortOrder());
		}
	}

	/**
	 * Caches the row views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public ImageView imageView2;
		public TextView tvName;
		public TextView tvCode;
		public TextView tv3;
		public TextView tv4;
		public TextView tv5;
	}

	/**
	 * Reads the outer summaryList, not its own copy, so the adapter and summary_arr share one
	 * list.
	 */
	public class SummaryAdapter extends BaseAdapter
	{
		public int layoutResourceId;

		public SummaryAdapter(Context context, int layoutResourceId,
							  ArrayList<SummaryItem> summary)
		{
			summaryList = summary;
			this.layoutResourceId = layoutResourceId;
		}

		@Override
		public int getCount() {
			return summaryList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				ViewHolder holder;
				// A new row is inflated and its views cached in the tag; a recycled row reuses the
				// cached views.
				if (convertView == null)
				{
					holder = new ViewHolder();
					convertView = ((LayoutInflater) OrderSummary.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResourceId, null);
					holder.tvName = (TextView) convertView.findViewById(R.id.tv1);
					holder.tvCode = (TextView) convertView.findViewById(R.id.tv2);
					holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
					holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
					holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
					LinearLayout linLayout = (LinearLayout) convertView.findViewById(R.id.linTitle);
					holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				if (holder != null)
				{
					SummaryItem itemVO = summaryList.get(position);
					// The first column shows the group name when the display-name flag is set,
					// otherwise the item code.
					if (LocationConfig.getDisplayNameFlag() == 1) {
						holder.tvName.setText(itemVO.getGroupName());
					} else {
						holder.tvName.setText(itemVO.getItemCode());
					}
					holder.tvCode.setText(itemVO.getItemName());
					holder.tv3.setText(itemVO.getItemDescription());
					holder.tv4.setText(itemVO.getAmountText());
					// Same rule as the list header: with no unit-price total, or in format L, the
					// total column and icon are hidden and the other columns are widened by
					// weight.
					if (discountTotal != 0.0 && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FMT_L))
						holder.tv5.setText(itemVO.getTotalText());
					else {
						holder.tv5.setVisibility(View.GONE);
						holder.tvName.setLayoutParams(new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0F));
						holder.tv3.setLayoutParams(new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));
						holder.tv4.setLayoutParams(new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));
						holder.imageView2.setVisibility(View.GONE);
					}
				}
			}
			catch (Exception e)
			{
				FileLogger.logException("getView", e, SummaryAdapter.class.getSimpleName());
			}
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			// Rows are not looked up through the adapter, so no item or id is provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}
	}
}
