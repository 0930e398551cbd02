/*
 * Shows a read-only summary of the current invoice lines taken from InvoiceSales.orderItems and
 * lets the user confirm the invoice, cancel it, or jump back to an unmet norm. On each resume a
 * progress dialog appears and a worker thread queues three UI-thread jobs in order:
 * reloadHeaderData filters allLines into sourceLines and computes the totals,
 * reloadHighlightedHeaderData draws norm or category compliance, and loadInvoiceSummaryData turns
 * sourceLines into SummaryItem rows for SummaryAdapter. These jobs, the adapter and performSave
 * share the totals through activity fields. The outcome goes back to the caller as a result code:
 * RESULT_OK, RESULT_CANCELED, or 2 or 3 with a normID extra.
 */
package com.evdenor.xnapppresales.forms.invoice;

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
import android.util.Log;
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.customer.InvoiceFinaliser;
import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.PromotionEngine;
import app.data.RouteControl;
import app.data.TaxCalculator;
import app.model.ItemCatalog;
import app.model.OrderModels;

import app.ui.ThrottledDialogClickListener;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.OrderSummary;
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
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.PoReferenceDialog;
import app.util.UomHelper;

/**
 * State is kept in public fields that the inner classes and posted runnables read. The loaders run
 * their bodies through runOnUiThread, so these fields are read and written on the UI thread even
 * though a worker thread starts each load.
 */
public class InvoiceSummary extends XnappBaseActivity {
	//region References
	public TextView totalValueView;
	public ListView summaryList;
	public TextView lineCountView, header1View, header2View, totalCountView, custBalView, custCodeView;
	public TextView netAmountView,volDiscountView,totalQtyView,taxView,schemeValueView;
	public AlertDialog dialog;
	//endregion

	public boolean refreshOnResume = true;
	//region Variable declaration
	public static String poReferenceKey="POREFERENCE";
	public static String commentsKey="COMMENTS";
	/**
	 * Set by the SummaryAdapter constructor. getCount and getView read this outer field, so every
	 * adapter instance shows the list passed to the newest adapter.
	 */
	public ArrayList<SummaryItem> adapterItems;
	/**
	 * Rebuilt in place by loadInvoiceSummaryData and handed to each new SummaryAdapter, so
	 * clearing it also empties the list the current adapter reads.
	 */
	public ArrayList<SummaryItem> displayItems = new ArrayList<>();
	/**
	 * An empty value means no filter. applySearchFilter compares it upper-cased, and the back key
	 * clears it when it collapses the search view.
	 */
	public CharSequence searchText = "";
	/**
	 * The lines of allLines with a positive quantity, or with a positive demand quantity when
	 * market demand is on. reloadHeaderData clears and refills it, and it is the input to the list
	 * and to search filtering.
	 */
	public ArrayList<OrderModels.OrderLine2> sourceLines;
	/**
	 * grossTotal, rounded by AppUtils.getNearest50RoundedValue when getRoundingMode() is above 0.
	 * performSave compares it against the available credit.
	 */
	public double netTotal = 0.0;
	/**
	 * Holds the sum of unit cost times quantity over the lines last listed, not a count. A zero
	 * value hides the value column in both the title row and every list row.
	 */
	public double totalQuantity = 0d;
	/**
	 * Sum of quantities over sourceLines. Each quantity is parsed from the quantity text unless
	 * that text contains '/', in which case getQuantity() is used. setResultOk checks this value
	 * against zero.
	 */
	public double totalUnits = 0d;
	/**
	 * Sum of demand quantities, built the same way as totalUnits and only while market demand is
	 * on.
	 */
	public double demandTotal = 0d;
	/**
	 * Created with the activity on the UI thread, so the dismiss posted from the loading thread
	 * runs after the three loader jobs queued before it.
	 */
	public Handler handler = new Handler();
	/**
	 * Shown by startLoadingThread and dismissed by the runnable it posts once the loaders have
	 * run.
	 */
	public ProgressDialog loadingDialog;
	/**
	 * The application object, bound in initializeViews. It supplies the three rates shown in the
	 * header and the messages that onCreate checks.
	 */
	public XnappPreSalesMain appState;
	/**
	 * Sum of getLineValue() over the row type 0 lines in sourceLines.
	 */
	public double grossTotal = 0d;
	/**
	 * Number of row type 0 lines in sourceLines.
	 */
	public int lineCount = 0;
	/**
	 * Starts as the sum of unit cost times quantity over row type 0 lines. reloadHeaderData then
	 * reworks it into the figure shown beside the tax label.
	 */
	public double totalValue = 0d;
	/**
	 * Sum of unit price times quantity over row type 0 lines, plus InvoiceWriter.getNetDiscount().
	 */
	public double totalDiscount = 0d;
	/**
	 * The same list object as InvoiceSales.orderItems, so changes made to that list show up on the
	 * next load.
	 */
	public ArrayList<OrderModels.OrderLine2> allLines;
	/**
	 * Lines of the first and second compliance categories. They keep their earlier contents on a
	 * load that finds fewer than two categories.
	 */
	public ArrayList<OrderModels.OrderLine2> categoryOneLines=new ArrayList<>();
	public ArrayList<OrderModels.OrderLine2> categoryTwoLines=new ArrayList<>();
	/**
	 * Per-category compliance counts, reset on each highlighted-header load.
	 */
	public int category1Count=0,category2Count=0;
	/**
	 * Sum of getVatAmount() over row type 0 lines. When getTaxCalcMode() is 1 it is replaced by
	 * the gross amount raised by TaxCalculator.lastTaxPercentage.
	 */
	public double amountWithVat = 0;
	/**
	 * Running sums filled by addCategoryCell: the target values and the achieved counts. onResume
	 * zeroes them because every drawn cell adds to them.
	 */
	public double targetTotal = 0;
	public int targetCount = 0;
	/**
	 * Set in populateOneClickMenu and reused as the PO dialog title and in the mandatory-reference
	 * message, so it stays empty until the menu has been built.
	 */
	public String poLabel="";
	//endregion
	//region search filter
	@Override
	public void onSearchQueryChanged(String newText)
	{
		FileLogger.writeLog("OnSearch:"+newText,getClass().getSimpleName(), Log.INFO,"NAV");
		// Stored before filtering because applySearchFilter reads the field rather than a
		// parameter.
		searchText=newText;
		applySearchFilter();
		// The query is saved to search history only after the list has been filtered.
		AppUtils.saveHistory(this,newText);

	}
	//endregion

	@Override
	public void onSwipeRight() {
		// A right swipe takes the same path as the back key.
		showExitConfirmation();
	}

	@Override
	public void onSwipeLeft() {
		// A left swipe opens the done confirmation directly, without the PO reference check that
		// the Next toolbar item performs.
		showDoneConfirmation();
	}

	//region ShowExitConfirmation
	public final void showExitConfirmation()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.Msg_Prompt));
		// The dialog is not cancelable, so the user must choose Yes or No.
		builder.setMessage(getString(R.string.Msg_DoUWantGoBack))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.Msg_Yes),new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int id) {
						// Yes discards any applied promotion, finishes with RESULT_CANCELED and
						// then writes the history to file.
						PromotionEngine promotionEngine = new PromotionEngine(InvoiceSummary.this);
						promotionEngine.cancelPreviousPromotion();
						FileLogger.writeLog("setBackView: Finish - Cancelled",getClass().getSimpleName(), Log.INFO,"NAV");
						setResult(RESULT_CANCELED);
						finish();
						AppUtils.saveHistoryToFile(InvoiceSummary.this);
					}
				})
				.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	//endregion

	@Override
	public void toggleStatusBar()
	{
		try {
			LinearLayout orderHeaderLayout = ((LinearLayout)findViewById(R.id.linOrderHeader));
			// isShown() is also false when an ancestor is hidden, and in that case the header is
			// made visible.
			if(orderHeaderLayout.isShown()){
				orderHeaderLayout.setVisibility(View.GONE);
			}else{
				orderHeaderLayout.setVisibility(View.VISIBLE);
			}

		}catch(Exception e){
			FileLogger.logException("onToggleStatusbar", e, getClass().getSimpleName());
		}
	}

	//region Adding Catagory Cell
	public final void addCategoryCell(final ArrayList<ItemCatalog.CatalogEntry> t_catalog, final int index, TextView ctrl, LinearLayout t_holder) {
		// Fills one norm cell with the SKU, the achieved count and, in brackets, the target from
		// getPrice() rounded up to a whole number, and adds both numbers to the running target
		// sums. For stock 3, 2 achievements and price 8, the cell shows the SKU followed by 5(8).
		ctrl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.0f));
		ctrl.setPadding(2 , 0, 0,0);
		ctrl.setTextColor(Color.BLACK);
		final String title = t_catalog.get(index).getSku();
		int noOfUnitCount=t_catalog.get(index).getStock();
		final int NoMinimumQty=t_catalog.get(index).getMinQty();
		double price=0d;
		String aux = AppUtils.roundDecimalUp(t_catalog.get(index).getPrice(),0);

		// An empty rounding result is treated as "0" so that Double.valueOf does not throw.
		aux = (aux.length()>0)?aux:"0";
		price = Double.valueOf(aux);
		// The achieved count adds the entry's stock to the achievements that TransactionBase
		// counts over allLines for this entry's minimum quantity.
		int storeCount = noOfUnitCount + TransactionBase.countAchievements(this,allLines,NoMinimumQty);
		targetTotal+=price;
		targetCount+=storeCount;

		ctrl.setText(Html.fromHtml(title+ "<b>" +storeCount
				+ "("+AppUtils.roundDecimalUp(price,0)+")"+"</b>"));
		// A met target is shown in green. An unmet one is shown red and underlined, and its holder
		// becomes clickable.
		if(storeCount >= price) {
			ctrl.setTextColor(Color.GREEN);
		} else if(storeCount < price){
			ctrl.setTextColor(Color.RED);
			ctrl.setText(Html.fromHtml(title+ "<u><b>" +storeCount
					+ "("+AppUtils.roundDecimalUp(price,0)+")"+"</u></b>"));
			// The listener is set on the holder, so the whole cell area reacts. A click cancels
			// the applied promotion and returns result 2, with the entry's minimum quantity as
			// normID.
			t_holder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PromotionEngine promotionEngine = new PromotionEngine(InvoiceSummary.this);
					promotionEngine.cancelPreviousPromotion();
					FileLogger.writeLog("Norm Clicked Finish - Category1",getClass().getSimpleName(), Log.INFO,"NAV");
					Intent returnIntent = new Intent();
					returnIntent.putExtra("normID",NoMinimumQty);
					setResult(2,returnIntent);
					finish();
				}
			});
		}
		else{
			ctrl.setTextColor(Color.BLACK);
		}

		// The cell is added to the holder only after its text, colour and listener are set.
		t_holder.addView(ctrl);
	}
	//endregion

	//region Creating Row Layout
	public final LinearLayout createRowLayout()
	{
		LinearLayout ll=new LinearLayout(this,null,R.style.linSubHeader);
		ll.setGravity(android.view.Gravity.CENTER_VERTICAL);
		// Width 0 with weight 1 inside a parent whose weight sum is 2, so the two holders in a
		// norm row split the width evenly.
		ll.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f));
		ll.setPadding(0,1,0,1);
		ll.setWeightSum(1.0f);
		// The fixed minimum height keeps a row's two halves level even when one holder is empty.
		ll.setMinimumHeight(68);

		return ll;
	}
	//endregion

	//region Result Ok
	public final void setResultOk(){
		// Finishes with RESULT_OK. The exception is market demand being on with no ordered units
		// but some demand: the user is first asked whether to save, and No finishes with
		// RESULT_CANCELED instead.
		try {
			if (LocationConfig.getMarketDemandFlag() == 1) {
				// totalUnits and demandTotal come from the last reloadHeaderData run.
				if(totalUnits==0 && demandTotal>0)
				{
					new AlertDialog.Builder(InvoiceSummary.this).setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.LblText_Market_Demand))
							.setMessage(getString(R.string.Msg_Save_NoStock))
							.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int which) {
									FileLogger.writeLog("No stock - Yes clicked Finish-Ok", getClass().getSimpleName(), Log.DEBUG, "NAV");
									((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
									// The footer Next item is disabled before finishing so that it
									// cannot start a second save.
									Toolbar toolbar = findViewById(R.id.toolbar_footer);
									toolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
									Intent returnIntent = new Intent();
									setResult(RESULT_OK, returnIntent);
									finish();
								}
							})
							.setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int which) {
									FileLogger.writeLog("No stock - No clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
									((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
									Intent returnIntent = new Intent();
									setResult(RESULT_CANCELED, returnIntent);
									finish();
								}
							})
							.show();
				}else {
					FileLogger.writeLog("SetResultOk MarketDemandEnabled Finish-Ok", getClass().getSimpleName(), Log.DEBUG, "NAV");
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
			else{
				FileLogger.writeLog("SetResultOk Finish-Ok",getClass().getSimpleName(), Log.DEBUG,"NAV");
				// The footer Next item is disabled here too before the screen finishes with
				// RESULT_OK.
				Toolbar toolbar = findViewById(R.id.toolbar_footer);
				toolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
				Intent returnIntent = new Intent();
				setResult(RESULT_OK,returnIntent);
				finish();
			}
		}
		catch (Exception ex)
		{
			// Any failure is logged, and the screen then stays open with whatever result was set
			// before.
			FileLogger.logException("setResultOk",ex,getClass().getSimpleName());
		}
	}
	//endregion

	//region on Key Down event
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here. Held-key repeats and all other keys return
		// false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Toolbar tb = findViewById(R.id.toolbar_header);
			// When the header toolbar has an expanded action view, it is collapsed and the search text is cleared
			// instead of asking to leave.
			if(tb.hasExpandedActionView()){
				tb.collapseActionView();
				searchText = "";
			}else{
				showExitConfirmation();
			}
			// Returning true consumes the back press, so the back key alone does not close the
			// screen.
			return true;
		}
		else {
			return false;
		}
	}
	//endregion

	//region on Pause Activity
	@Override
    public void onPause() {
        super.onPause();
		try{
			// This field holds the near-target alert from reloadHighlightedHeaderData. Dismissing
			// it here keeps it from staying attached to a paused screen.
			if(dialog != null){
				dialog.dismiss();
			}
		}catch(Exception e){
			FileLogger.logException("onPause", e, getClass().getSimpleName());
		}
    }
	//endregion

	//region on Resume Activity
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Reset before reloading because addCategoryCell adds to these sums on every pass.
			targetTotal=0;
			targetCount=0;
			AppUtils.setLanguage(this);
			// Reloads on every resume, including returns from PromotionSummary and PremiumOrder.
			startLoadingThread();
		}catch(Exception e){
			FileLogger.logException("onResume", e, getClass().getSimpleName());
		}
	}
	//endregion

	//region On create options menu
	@Override
	public void populateOneClickMenu(Menu menu) {

		// The menu is cleared first so that rebuilding it does not duplicate items.
		menu.clear();

		// Item ids 0 to 3 match the cases in onCustomMenuItemClick. Item 0's title is the invoice
		// note string for the listed base currency formats and the comment string for any other
		// format.
		menu.add(1,0,0,(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_K)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_T)||
				LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_V)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_U)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_A)||
				LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_B))?getString(R.string.TitleText_Invoice_Note):getString(R.string.TitleText_Comment));
		menu.findItem(0).setIcon(R.drawable.action_notes);
		menu.add(2,1,1,R.string.TitleText_OdrPromoSummary);
		menu.findItem(1).setIcon(R.drawable.action_promotion_summary);
		menu.add(3, 2, 2, R.string.MenuText_Other);
		menu.findItem(2).setIcon(R.drawable.action_other_items);
		// The PO label is chosen here and kept in poLabel for the PO dialog and the
		// mandatory-reference message.
		if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_C) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_D)) {
			poLabel = getString(R.string.TitleText_PO_Number);
		} else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_K)) {
			poLabel = getString(R.string.TextTitle_MInumberInvoice);
		} else {
			poLabel = getString(R.string.TitleText_PO_Reference);
		}
		menu.add(4,3,3,poLabel);
		menu.findItem(3).setIcon(R.drawable.action_mi_number);

		// The PO entry is removed after being added, so it stays only when the reference mode is
		// non-zero and AppSettings.poReferenceDisabled is not 1.
		if (LocationConfig.getPoReferenceMode() == 0 || AppSettings.poReferenceDisabled == 1) {
			menu.removeItem(3);
		}

		// The other-items entry stays only when getOtherItemsEnabled() is non-zero.
		if(LocationConfig.getOtherItemsEnabled() == 0){
			menu.removeItem(2);
		}
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem menuitem){
		switch(menuitem.getItemId())
		{
			case 0: {
				FileLogger.writeLog("Invoice Comments", getClass().getSimpleName(), Log.INFO, "NAV");
				// The comment is edited in CommentDialog, which writes every change straight to
				// InvoiceWriter.
				new CommentDialog(this).show();
				return true;
			}

			case 1: {
				// Cleared so that the resume after returning skips the near-target alert.
				refreshOnResume = false;
				CommonMethodsV2.launchPendingIntent(InvoiceSummary.this,new Intent(InvoiceSummary.this, PromotionSummary.class),0);
				return true;
			}
			case 2: {
				try{
					refreshOnResume = false;
					Intent intent = new Intent(InvoiceSummary.this, PremiumOrder.class);
					// PremiumOrder reads the listed lines through this static field. It receives
					// the same list object that reloadHeaderData clears and refills.
					PremiumOrder.previousLines = sourceLines;
					intent.putExtra("TransactionType", 2);
					CommonMethodsV2.launchPendingIntent(InvoiceSummary.this,intent,0);
				}catch(Exception e){
					FileLogger.logException("Other Item Click : ", e, InvoiceSummary.class.getSimpleName());
				}
				return true;
			}
			case 3: {
				FileLogger.writeLog("POReference", getClass().getSimpleName(), Log.INFO, "NAV");
				// Opened with the label that populateOneClickMenu chose.
				new PoReferenceDialog(this,2,poLabel).show();
				return true;
			}

			case R.id.item_next: {
				//validate Transaction reference
				if (LocationConfig.getPoReferenceMode() != 2) {
					showDoneConfirmation();
				} else if (InvoiceWriter.getPresoldOrderPrefix() != null && !InvoiceWriter.getPresoldOrderPrefix().isEmpty()) {
					showDoneConfirmation();
				}
				else {
					FileLogger.writeLog("Alert:POReference Mandatory",getClass().getSimpleName(), Log.DEBUG,"NAV");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.Msg_Prompt));
					builder.setMessage(poLabel + " " + getString(R.string.Msg_PoPrompt));
					builder.setCancelable(true);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}
				return true;
			}
		}
		// Ids not handled here return false so that the caller can handle them.
		return false;
	}
	//endregion

	//region aux class SummaryItem
	public class SummaryItem
	{
		/**
		 * One list row. It holds the code and title, the description, the quantity text (kept in
		 * priceText), the value text with its suffixes, the row type as text, the demand UOM text
		 * in leftText, the extra value text and the cost amount.
		 */
		public String code;
		public String titleText;
		public String description;
		public String priceText;
		public String valueText;
		public String rowTypeText;
		public String extraText;
		public String leftText;

		public double getAmount() {
			return amount;
		}

		public void setAmount(double amount) {
			this.amount = amount;
		}

		/**
		 * Unit cost times quantity, rounded to the configured sequence length and shown in tv5.
		 */
		public double amount;

		public int getSequence() {
			return sequence;
		}

		public void setSequence(int sequence) {
			this.sequence = sequence;
		}

		/**
		 * Parsed from the line's sequence text, or 0 when that text is null. SummaryItemComparator
		 * sorts on it.
		 */
		public int sequence;
		public String getLeftText() {
			return leftText;
		}

		public void setLeftText(String leftText) {
			this.leftText = leftText;
		}

		public String getRowTypeText() {
			return rowTypeText;
		}

		public void setRowTypeText(String rowTypeText) {
			this.rowTypeText = rowTypeText;
		}

		/**
		 * Starts as the line quantity. Merged row type 1 lines add their quantities to it.
		 */
		public double quantity;
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getPriceText() {
			return priceText;
		}
		public void setPriceText(String priceText) {
			this.priceText = priceText;
		}
		public String getValueText() {
			return valueText;
		}
		public void setValueText(String valueText) {
			this.valueText = valueText;
		}
		public double getQuantity() {
			return quantity;
		}
		public void setQuantity(double quantity) {
			this.quantity = quantity;
		}

		public String getTitleText() {
			return titleText;
		}

		public void setTitleText(String titleText) {
			this.titleText = titleText;
		}

		public String getExtraText() {
			return extraText;
		}

		public void setExtraText(String text) {
			this.extraText = text;
		}
	}
	//endregion

    //region xthreading for all custom adapter loading of data
	public final void startLoadingThread() {
		try {
			// The progress dialog is indeterminate and not cancelable, so it stays up until the
			// posted dismiss runs.
			loadingDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The thread only queues work, because each of these calls posts its body with
					// runOnUiThread. The bodies therefore run on the UI thread in this order, with
					// the header first so that sourceLines is refilled before
					// loadInvoiceSummaryData reads the same list.
					reloadHeaderData();
					reloadHighlightedHeaderData();
					loadInvoiceSummaryData(sourceLines);
					try {
						handler.post(new Runnable() {
							@Override
							public void run() {
								final ProgressDialog lDialog = loadingDialog;
								// The dialog is dismissed only if it exists and is still showing.
								if(lDialog != null && lDialog.isShowing()) {
									loadingDialog.dismiss();
								}
							}
						});
					} catch (Exception e) {
						FileLogger.logException("onCreate - run",e,getClass().getSimpleName());
					}
				}
			});
			thread.start();
		}
		catch(Exception e)
		{
			FileLogger.logException("loadViewInThread",e,getClass().getSimpleName());
		}
	}
	//endregion

    //region async tasks loading of header data
	public final void reloadHeaderData() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						// All totals are reset before the loop because this runs on every resume,
						// and each total is built by adding.
						grossTotal = 0;
						sourceLines.clear();
						totalUnits = 0;
						demandTotal = 0;
						lineCount = 0;
						totalValue = 0d;
						totalDiscount = 0d;
						amountWithVat = 0;
						double grossAmount = 0;
						double taxPercent = 0;
						for (OrderModels.OrderLine2 cl : allLines) {
							// A line is kept when it has a quantity or, with market demand on, a
							// demand quantity. A line with quantity 0 and demand 4 is kept only
							// when getMarketDemandFlag() is 1.
							if (cl.getQuantity() > 0 || (LocationConfig.getMarketDemandFlag() == 1 && (cl.getDemandQty() > 0))) {
								// Quantity text without '/' is parsed as a number. For text
								// containing '/', getQuantity() is used instead.
								if(!cl.getQuantityText().contains("/"))
								{
									totalUnits += Double.valueOf(cl.getQuantityText());
								}
								else {
									totalUnits += cl.getQuantity();
								}
								if(LocationConfig.getMarketDemandFlag() == 1)
								{
									if(!cl.getQuantityText().contains("/"))
									{
										// A null demand text adds nothing.
										if(cl.getDemandQtyText() != null){
											demandTotal += Double.valueOf(cl.getDemandQtyText());
										}
									}
									else{
										demandTotal += cl.getDemandQty();
									}
								}
								// Only row type 0 lines count toward the line count and the money
								// totals. Lines of other row types still enter sourceLines and
								// totalUnits.
								if (cl.getRowType() == 0) {
									lineCount += 1;
									grossAmount += cl.getDisplayAmount();
									grossTotal += cl.getLineValue();
									// taxPercent keeps the last positive rate seen under pricing
									// mode 4 with format P. It is used below to split the tax out
									// of the balance.
									if(LocationConfig.getPricingMode() ==4 && cl.getTaxPercent() > 0 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.TRANS_TYPE_P)) {
										taxPercent = cl.getTaxPercent();
									}
									totalValue += (cl.getUnitCost() * cl.getQuantity());
									totalDiscount += (cl.getUnitPrice() * cl.getQuantity());
									amountWithVat += cl.getVatAmount();
								}
								sourceLines.add(cl);
							}
						}
						// Example: a gross amount of 200 with TaxCalculator.lastTaxPercentage at
						// 10 gives 220.
						if(LocationConfig.getTaxCalcMode() ==1){
							amountWithVat = grossAmount + grossAmount * TaxCalculator.lastTaxPercentage / 100.0;
						}
						// The total shows InvoiceWriter.getBalanceDue(), not the sums above.
						// getDisplayFormat() picks its formatting: 1 rounds down, 2 uses
						// formatCentsRounded, and any other value rounds to the sequence length.
						if(LocationConfig.getDisplayFormat()==1)
						{
							totalValueView.setText(AppUtils.roundDecimalDown(InvoiceWriter.getBalanceDue()));
						}
						else if(LocationConfig.getDisplayFormat()==2)
						{
							totalValueView.setText(CommonMethodsV2.formatCentsRounded(InvoiceWriter.getBalanceDue()));
						}
						else {
							totalValueView.setText(AppUtils.formatDouble(AppUtils.roundDecimal(InvoiceWriter.getBalanceDue(), AppStartup.getSequenceLength())));
						}
						lineCountView.setText(getString(R.string.FooterText_TotalLines) + "\n" + lineCount);
						totalCountView.setText(getString(R.string.FooterText_TotalCount)+"\n"+ AppUtils.formatDouble(AppUtils.roundDecimal(totalUnits,AppStartup.getSequenceLength())));
						// Read once and reused for both the plain and the labelled customer
						// balance text.
						final double custBal = DbCreditControl.getCustomerBalanceDue();
						custBalView.setText(AppUtils.formatDouble(custBal));
						custCodeView.setText(CustomerSession.getCustomerCode());
						// A rounding mode above 0 rounds grossTotal through
						// getNearest50RoundedValue. Otherwise netTotal equals grossTotal.
						if(LocationConfig.getRoundingMode() > 0)
						{
							netTotal = AppUtils.getNearest50RoundedValue(grossTotal);
						}
						else {
							netTotal = grossTotal;
						}
						// Added after the loop so that the displayed discount includes
						// InvoiceWriter's net discount.
						totalDiscount += InvoiceWriter.getNetDiscount();
						// These rates from the application object are shown only in the header
						// used by the formats listed below.
						String LPTit=AppUtils.formatDouble(appState.discountRate);
						String DTTit=AppUtils.formatDouble(appState.balanceAmount);
						String ONITit=AppUtils.formatDouble(appState.taxRate);
						String tax = getString(R.string.LblText_TotalTax);
						// The label is chosen in this order: VAT mode, then sales tax mode, then
						// the default total-tax string. The tax-paid-only branch below may replace
						// it.
						if(LocationConfig.getVatMode()==1)
						{
							tax = getString(R.string.LblText_VAT_Amt);
						}
						else if (LocationConfig.getSalesTaxMode() == 1) {
							tax = getString(R.string.LblText_TotalSalesTax);
						}
						String totVal="";
						if(LocationConfig.getPricingMode() == 4 &&LocationConfig.getBaseCurrencyFormat().equals(AppConstants.TRANS_TYPE_P)) {
							// Backs the tax out of a tax-inclusive balance. A balance of 110 with
							// taxPercent 10 gives 110 − 110×100/110 = 10. When no rate was found,
							// taxPercent stays 0 and the result is 0.
							totalValue = AppUtils.roundDecimal(InvoiceWriter.getBalanceDue(),2) - (AppUtils.roundDecimal(InvoiceWriter.getBalanceDue(),2)*(100/(taxPercent+100)));
							totVal = AppUtils.formatDouble(AppUtils.roundDecimal(totalValue, AppStartup.getSequenceLength()));

						} else if(LocationConfig.getHeaderDiscountRate()>0){

							// With a header discount rate, the shown figure is the cost total less
							// InvoiceWriter's cash discount, rounded to 2 places.
							totalValue=AppUtils.roundDecimal(totalValue-InvoiceWriter.getCashDiscount(),2);
							totVal=AppUtils.formatDouble(AppUtils.roundDecimal(totalValue,AppStartup.getSequenceLength()));
						}
						else if (totalValue > 0 && InvoiceWriter.getTaxPaid() > 0) {
							// The tax paid is added to the cost total and also shown in brackets,
							// so 50 with tax paid 5 shows 55 followed by (5).
							totalValue += InvoiceWriter.getTaxPaid();
							totVal = AppUtils.formatDouble(AppUtils.roundDecimal(totalValue, AppStartup.getSequenceLength()))+"("+AppUtils.formatDouble(AppUtils.roundDecimal(InvoiceWriter.getTaxPaid(), AppStartup.getSequenceLength()))+")";
						} else if (totalValue > 0) {
							totVal = AppUtils.formatDouble(AppUtils.roundDecimal(totalValue, AppStartup.getSequenceLength()))+"(0)";
						} else if (InvoiceWriter.getTaxPaid() > 0) {
							totVal = AppUtils.formatDouble(AppUtils.roundDecimal(InvoiceWriter.getTaxPaid(), AppStartup.getSequenceLength()));
							if (LocationConfig.taxLabelMode == 1) {
								tax = getString(R.string.LblText_VAT_Amt)+"("+AppUtils.convertDoubleTrimZero(TaxCalculator.lastTaxPercentage,0)+"%)";
							} else {
								tax = getString(R.string.LblText_TotalTax);
								if (LocationConfig.getSalesTaxMode() == 1) {
									tax = getString(R.string.LblText_TotalSalesTax);
								}

								tax=tax+"("+AppUtils.convertDoubleTrimZero(TaxCalculator.lastTaxPercentage,0)+"%)";
							}

						}
						else {
							totVal = "0";
						}
						// These formats use the header inflated from order_summary_header_vn in
						// onCreate, and initializeViews binds no scheme or net amount views for
						// them. The else branch fills those views instead.
						if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_J)
								|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_K)
								|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_Q)
								|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_L)
								|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_T)
								||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_V)
								||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_U)
								||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_A)
								||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_B)
								||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_F)
								||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_H)
						){
							((TextView) findViewById(R.id.txtLPTitle)).setText(Html.fromHtml(getString(R.string.LblText_LP)+"<b>" + LPTit + "</b>"));
							((TextView) findViewById(R.id.txtDTTitle)).setText(Html.fromHtml(getString(R.string.LblText_DT)+"<b>" + DTTit + "</b>"));
							((TextView) findViewById(R.id.txtONITitle)).setText(Html.fromHtml(getString(R.string.LblText_ONI)+"<b>" + ONITit + "</b>"));
							custBalView.setText(Html.fromHtml(getString(R.string.LblText_CustBal) + "<b>" + AppUtils.formatDouble(custBal) + "</b>"));
							custCodeView.setText(Html.fromHtml(getString(R.string.LblText_CustCode) + "<b>" + CustomerSession.getCustomerCode() + "</b>"));
							taxView.setText(Html.fromHtml(tax + ": " + "<b>" + totVal + "</b>"));
							// The second header figure is the volume discount when that is
							// enabled, otherwise the amount with VAT in VAT mode, otherwise the
							// gross amount.
							if(AppSettings.volumeDiscountEnabled==1)
							{
								volDiscountView.setText(Html.fromHtml(getString(R.string.LblText_VolDisc) +"<b>"+ AppUtils.formatDouble(AppUtils.roundDecimal(InvoiceWriter.getNetDiscount(),AppStartup.getSequenceLength()))+ "</b>"));
							}
							else if(LocationConfig.getVatMode()==1){
								volDiscountView.setText(Html.fromHtml(getString(R.string.LblText_Amt_with_vat) +"<b>"+ AppUtils.formatDouble(AppUtils.roundDecimal(amountWithVat,AppStartup.getSequenceLength()))+ "</b>"));
							}else{
								volDiscountView.setText(Html.fromHtml(getString(R.string.LblText_GrossAmt) +"<b>"+ AppUtils.formatDouble(AppUtils.roundDecimal(grossAmount,AppStartup.getSequenceLength()))+ "</b>"));
							}
						}
						else
						{
							custBalView.setText(Html.fromHtml(getString(R.string.LblText_CustBal) + "<b>" + AppUtils.formatDouble(custBal) + "</b>"));
							custCodeView.setText(Html.fromHtml(getString(R.string.LblText_CustCode) + "<b>" + CustomerSession.getCustomerCode() + "</b>"));
							schemeValueView.setText(Html.fromHtml( getString(R.string.LblText_Discount)+"<b>"+AppUtils.formatDouble(AppUtils.roundDecimal(totalDiscount,AppStartup.getSequenceLength()))+ "</b>"));
							netAmountView.setText(Html.fromHtml(getString(R.string.LblText_NetAmount)+"<b>"+AppUtils.formatDouble(AppUtils.roundDecimal(netTotal,AppStartup.getSequenceLength()))+ "</b>"));
							taxView.setText(Html.fromHtml(tax + ": " + "<b>" + totVal + "</b>"));
							if(AppSettings.volumeDiscountEnabled==1)
							{
								volDiscountView.setText(Html.fromHtml(getString(R.string.LblText_VolDisc) +"<b>"+ AppUtils.formatDouble(AppUtils.roundDecimal(InvoiceWriter.getNetDiscount(),AppStartup.getSequenceLength()))+ "</b>"));
							}
							else if(LocationConfig.getVatMode()==1){
								volDiscountView.setText(Html.fromHtml(getString(R.string.LblText_Amt_with_vat) +"<b>"+ AppUtils.formatDouble(AppUtils.roundDecimal(amountWithVat,AppStartup.getSequenceLength()))+ "</b>"));
							}
							else{
								volDiscountView.setText(Html.fromHtml(getString(R.string.LblText_GrossAmt) +"<b>"+ AppUtils.formatDouble(AppUtils.roundDecimal(grossAmount,AppStartup.getSequenceLength()))+ "</b>"));
							}
						}
						// The demand total is shown only while market demand is on; otherwise its
						// view is removed from the layout.
						if(LocationConfig.getMarketDemandFlag()==1) {
							totalQtyView.setText(getString(R.string.LblText_Tot_DQty) + "\n" + Html.fromHtml("<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(demandTotal, AppStartup.getSequenceLength())) + "</b>"));
						}
						else{
							totalQtyView.setVisibility(View.GONE);
						}
					}
					catch(Exception e){
						FileLogger.logException("loadHeaderData->runOnUiThread", e, getClass().getSimpleName());
					}
				}
			});
		}
		catch(Exception e){
			FileLogger.logException("loadHeaderData", e, getClass().getSimpleName());
		}
	}
	//endregion

	//region Loading Invoice Summary data
	public final void loadInvoiceSummaryData(final ArrayList<OrderModels.OrderLine2> orderLines)
	{
		try
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try
					{
						// Reset here rather than in reloadHeaderData because a search reruns only
						// this method.
						totalQuantity=0d;
						displayItems.clear();
						for(OrderModels.OrderLine2 cl:orderLines)
						{
							SummaryItem item = new SummaryItem();
							item.setCode(cl.getItemCode());
							item.setDescription(cl.getItemDescription());
							// priceText carries the quantity text, which the adapter shows in tv3.
							item.setPriceText(cl.getQuantityText());
							if(cl.getSequenceText()!=null)
							{
								// A sequence text that is not a whole number throws here. The
								// outer catch then stops the rebuild, leaving displayItems partly
								// filled and no new adapter set.
								item.setSequence(Integer.parseInt(cl.getSequenceText()));
							}
							else
							{
								item.setSequence(0);
							}
							// Formats J and F show the display amount with no bracketed figure.
							if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_J)
									||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_F))
							{
								item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(cl.getDisplayAmount(), AppStartup.getSequenceLength())));
							}
							else if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_K)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_Q)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_L)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_T)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_V)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_U)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_A)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_B)
									|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_H)
							)
							{
								// In VAT mode both figures include tax. The line value is raised
								// only when getTaxCalcMode() is 1, using
								// TaxCalculator.lastTaxPercentage; otherwise the line's own rate
								// applies to the unit price alone.
								if(LocationConfig.getVatMode() == 1){
									double taxPercent = 0;
									double newLineValue = cl.getLineValue();
									if(LocationConfig.getTaxCalcMode() ==1){
										taxPercent = TaxCalculator.lastTaxPercentage;
										newLineValue = cl.getLineValue() + cl.getLineValue() * taxPercent / 100.0;
									}else{
										taxPercent = cl.getTaxPercent();
									}
									// Example: unit price 10, rate 5 and quantity 3 give 10.5 per
									// unit and 31.5 in brackets.
									double newUnitPrice = cl.getUnitPrice() + cl.getUnitPrice() * taxPercent / 100.0;
									double tax = cl.getQuantity() * newUnitPrice;
									// The bracketed figure is left out when it is not positive.
									if(tax > 0){
										item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(newLineValue, AppStartup.getSequenceLength()))+"("+AppUtils.formatDouble(AppUtils.roundDecimal(tax, AppStartup.getSequenceLength()))+")");
									}else{
										item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(newLineValue, AppStartup.getSequenceLength())));
									}
								}else{
									// Outside VAT mode, the bracketed figure is unit price times
									// quantity.
									double tax = cl.getUnitPrice()*cl.getQuantity();
									if(tax > 0){
										item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(cl.getLineValue(), AppStartup.getSequenceLength()))+"("+AppUtils.formatDouble(AppUtils.roundDecimal(tax, AppStartup.getSequenceLength()))+")");
									}else{
										item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(cl.getLineValue(), AppStartup.getSequenceLength())));
									}
								}
							}
							else
							{
								double tax = cl.getUnitPrice()*cl.getQuantity();
								if(tax > 0){
									item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(cl.getLineValue(), AppStartup.getSequenceLength()))+"("+AppUtils.formatDouble(AppUtils.roundDecimal(tax, AppStartup.getSequenceLength()))+")");
								}else{
									item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(cl.getLineValue(), AppStartup.getSequenceLength())));
								}
							}
							// This holds unit cost times quantity, a money amount rather than a
							// count. It becomes the row amount and is added to totalQuantity.
							double quantity = cl.getUnitCost() * cl.getQuantity();
							item.setAmount(AppUtils.roundDecimal(quantity,AppStartup.getSequenceLength()));
							// leftText gets the demand quantity in automatic units and is shown in
							// the demand column.
							item.setLeftText(UomHelper.getAutoUom(InvoiceSummary.this,cl.getItemCode(), cl.getDemandQty(), true));
							item.setQuantity(cl.getQuantity());
							item.setRowTypeText(String.valueOf(cl.getRowType()));
							item.setTitleText(cl.getItemTitle());
							// The extra value is rounded and a trailing ".0" is cut, so 2.0 shows
							// as 2 while 2.5 stays.
							String val = String.valueOf(AppUtils.roundDecimal(cl.getExtraValue(),AppStartup.getSequenceLength()));
							if(val.endsWith(".0")){
								val = val.substring(0,val.length()-2);
							}
							item.setExtraText(val);
							boolean considerCashLine = false;
							// A row type 1 line is merged into an earlier row type 1 row with the
							// same code: the quantities add up, the quantity text is rebuilt with
							// setUnitDisplay, and the new item is dropped. For example, two such
							// lines of quantity 2 and 3 give one row of 5.
							if(cl.getRowType()==1)
							{
								for(int i=0;i<displayItems.size();i++)
								{
									SummaryItem temp = displayItems.get(i);
									if(temp.getCode().equals(cl.getItemCode()) && temp.getRowTypeText().equals("1"))
									{
										temp.setQuantity(temp.getQuantity()+cl.getQuantity());
										temp.setPriceText(UomHelper.setUnitDisplay(InvoiceSummary.this,temp.getCode(),"",cl.getUomIndex(),temp.getQuantity(),true));
										displayItems.set(i,temp);
										considerCashLine = true;
										break;
									}
								}

								// A row type 1 item that was not merged gets the
								// LblText_OrdSummaryF string in brackets after its value.
								if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_J)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_K)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_Q)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_L)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_T)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_V)
										||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_U)
										||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_A)
										||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_B)
										||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_F)
										||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_H))
								{
									item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(cl.getDisplayAmount(), AppStartup.getSequenceLength()))+"("+getString(R.string.LblText_OrdSummaryF)+")");
								}
								else
								{
									item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(cl.getLineValue(), AppStartup.getSequenceLength()))+"("+getString(R.string.LblText_OrdSummaryF)+")");
								}

							}
							// Promotional lines get a "(P)" suffix. This step runs last, so it
							// replaces any value text set above.
							if(cl.isPromotional())
							{
								if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_J)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_K)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_Q)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_L)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_T)
										|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_V)
										||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_U)
										||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_A)
										||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_B)
										||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_F)
										||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_H))
								{
									item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(cl.getDisplayAmount(), AppStartup.getSequenceLength()))+"(P)");
								}
								else
								{
									item.setValueText(AppUtils.formatDouble(AppUtils.roundDecimal(cl.getLineValue(), AppStartup.getSequenceLength()))+"(P)");
								}

							}
							// Merged lines still add their amount to the total, even though they
							// add no row.
							totalQuantity+=quantity;

							if(!considerCashLine)
							{
								displayItems.add(item);
							}

						}

						// A zero amount total or format L hides the value column. These weight
						// sums must match the ones in SummaryAdapter.getView so that the title row
						// lines up with the cells.
						if(totalQuantity == 0 || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_L))
						{
							//Hiding value field
							findViewById(R.id.tvTax).setVisibility(View.GONE);
							LinearLayout ll=((LinearLayout)findViewById(R.id.linTitle));
							ll.setWeightSum(5.5f);
							findViewById(R.id.imageView3).setVisibility(View.GONE);
							if(LocationConfig.getWeightEnabled() == 1) {
								findViewById(R.id.tvWeight).setVisibility(View.VISIBLE);
								ll.setWeightSum(7.5f);
								findViewById(R.id.imageView4).setVisibility(View.VISIBLE);
							}
						}
						else {
							if (LocationConfig.getWeightEnabled() == 1) {
								findViewById(R.id.tvWeight).setVisibility(View.VISIBLE);
								LinearLayout ll=((LinearLayout)findViewById(R.id.linTitle));
								ll.setWeightSum(9.0f);
								findViewById(R.id.imageView4).setVisibility(View.VISIBLE);
							}
						}

						// Market demand widens the title row and shows the demand column. Its
						// weight sum overrides the one set above.
						if(LocationConfig.getMarketDemandFlag() == 1){
							if(totalQuantity == 0){
								LinearLayout ll=((LinearLayout)findViewById(R.id.linTitle));
								ll.setWeightSum(7.0f);
							}else {
								LinearLayout ll=((LinearLayout)findViewById(R.id.linTitle));
								ll.setWeightSum(8.5f);
							}
							findViewById(R.id.tvDemandQty).setVisibility(View.VISIBLE);
							findViewById(R.id.imgDemandQty).setVisibility(View.VISIBLE);
						}

						// The comparator puts higher sequences first, and the reverse then gives
						// ascending order. Because the sort is stable, reversing also flips the
						// insertion order of rows with equal sequence.
						if(LocationConfig.getSortDescending() == 1){
							Collections.sort(displayItems, new SummaryItemComparator());
							Collections.reverse(displayItems);
						}


						//If sales tax active then set title to Sales Tax
						if(LocationConfig.getSalesTaxMode() == 1){
							((TextView) findViewById(R.id.tvTax)).setText(getString(R.string.LblText_SalesTax));
						}


						// A new adapter is set on every call, and its constructor points
						// adapterItems at displayItems.
						summaryList.setAdapter(new SummaryAdapter(InvoiceSummary.this,R.layout.ordersummary_listview_readonly,displayItems));
					}
					catch(Exception ex)
					{
						FileLogger.logException("loadInvoiceSummaryData->runOnUiThread",ex,getClass().getSimpleName());
					}
				}
			});

		}catch(Exception ex)
		{
			FileLogger.logException("loadInvoiceSummaryData", ex, getClass().getSimpleName());
		}
	}
	//endregion

	//region  async tasks loading highlighted header data
	public final void reloadHighlightedHeaderData () {
		try {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// One repository instance serves both the target-store branch and the
					// compliance branch.
					NormsRepository norm = new NormsRepository(InvoiceSummary.this);

					if(LocationConfig.getTargetStoreEnabled() == 1) {
						try{
							FileLogger.writeLog("LoadHighlightedHeaderData:EnableTargerPerfectStore", getClass().getSimpleName(), Log.INFO, "NAV");
							// Draws the norm grid, which also refills targetTotal and targetCount
							// before the check just below.
							customNormsViews(norm.getNormDatas(CustomerSession.getCustomerId()));

							// The category row is hidden because the grid replaces it.
							findViewById(R.id.tableRow2).setVisibility(View.GONE);


							// The alert appears only on a load where refreshOnResume is true.
							if (refreshOnResume){
								// Shown when the gap is positive and no larger than the customer's
								// threshold. A target of 20, a count of 17 and a threshold of 5
								// give a gap of 3, and the message reports 3.
								if((targetTotal - targetCount) > 0){
									if((targetTotal - targetCount) <= norm.getThresholdCount(CustomerSession.getCustomerId())) {
										AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceSummary.this);
										builder.setMessage(getString(R.string.Msg_Only) + " " + AppUtils.roundDecimalUp((targetTotal - targetCount), 0) + " " + getString(R.string.Msg_ItemsLeft));
										builder.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
											@Override
											public void onThrottledDialogClick(DialogInterface dialog, int id) {
												// Yes re-arms the alert for later loads and moves on
												// to the exit confirmation.
												refreshOnResume = true;
												showExitConfirmation();
												dialog.dismiss();
											}
										});
										builder.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
											public void onClick(final DialogInterface dialog, int id) {
												dialog.dismiss();
											}
										});
										// Kept in the dialog field so that onPause can dismiss it.
										dialog = builder.show();
									}
								}
							}

						}catch(Exception ex)
						{
							FileLogger.logException("loadHighlightedHeaderData->runOnUiThread",ex,InvoiceSummary.class.getSimpleName());
						}

					}
					else {

						// Compliance norms are fetched with argument 2, and only the first two
						// entries are used.
						final ArrayList<DbCategoryBase> tCategories = norm.getComplianceNorms(2);
						FileLogger.writeLog("LoadHighlightedHeaderData:DisabledTargetPerfectStore", getClass().getSimpleName(), Log.INFO, "NAV");
						category1Count=0;
						category2Count=0;

						// With fewer than two categories both headers are hidden, and the counts
						// below run over the category lists from earlier loads.
						if (tCategories.size() >= 2) {
							categoryOneLines = TransactionBase.filterByHierarchy(InvoiceSummary.this, tCategories.get(0).getId(), true, allLines, false);
							categoryTwoLines = TransactionBase.filterByHierarchy(InvoiceSummary.this, tCategories.get(1).getId(), true, allLines, false);
						} else {
							header1View.setVisibility(View.GONE);
							header2View.setVisibility(View.GONE);
						}

						String orderGroups = "";
						// Mode 0 counts the lines in each category that have a positive quantity.
						if (LocationConfig.getCategoryMode() == 0) {
							for (OrderModels.OrderLine2 line : categoryOneLines) {
								if (line.getQuantity() > 0) {
									category1Count += 1;
								}
							}
							for (OrderModels.OrderLine2 line : categoryTwoLines) {
								if (line.getQuantity() > 0) {
									category2Count += 1;
								}
							}
						} else {
							// Other modes count distinct group keys whose quantity, summed over
							// all lines sharing that key, reaches the line's minimum quantity.
							orderGroups = "";
							for (OrderModels.OrderLine2 line : categoryOneLines) {
								double totalqQty = 0;
								for (OrderModels.OrderLine2 line2 : allLines) {
									if (line.getGroupKey() != null && line2.getGroupKey() != null) {
										if (line.getGroupKey().equals(line2.getGroupKey())) {
											totalqQty += line2.getQuantity();
										}
									}
								}
								// orderGroups is a comma list of counted keys. Padding with commas
								// on both sides stops partial matches, so key 1 is not found in
								// ",12". Keys A, A, B that each meet their minimum add 1, skip,
								// then add 1, for a count of 2.
								if (line.getGroupKey() != null && !(orderGroups + ",").contains("," + line.getGroupKey() + ",") && totalqQty >= line.getMinimumQty()) {
									category1Count += 1;
									orderGroups += "," + line.getGroupKey();
								}
							}

							orderGroups = "";
							for (OrderModels.OrderLine2 line : categoryTwoLines) {
								double totalqQty = 0;
								for (OrderModels.OrderLine2 line2 : allLines) {
									if (line.getGroupKey() != null && line2.getGroupKey() != null) {

										if (line.getGroupKey().equals(line2.getGroupKey())) {
											totalqQty += line2.getQuantity();
										}
									}
								}
								if (line.getGroupKey() != null && !(orderGroups + ",").contains("," + line.getGroupKey() + ",") && totalqQty >= line.getMinimumQty()) {
									category2Count += 1;
									orderGroups += "," + line.getGroupKey();
								}
							}
						}
						if (tCategories.size() >= 2) {
							// The header shows the count and, in brackets, the category's row
							// count. A null title shows empty text.
							String category1String = category1Count + "(" + tCategories.get(0).getRowCount() + ")";
							TextView catTextView1 = header1View;
							catTextView1.setText((tCategories.get(0).getTitle() != null)?Html.fromHtml(tCategories.get(0).getTitle() + ": " + "<u><b>" + category1String + "</b></u>"):"");


							String category2String = category2Count + "(" + tCategories.get(1).getRowCount() + ")";

							TextView catTextView2 = header2View;
							catTextView2.setText((tCategories.get(1).getTitle() != null)?Html.fromHtml(tCategories.get(1).getTitle() + ": " + "<u><b>" + category2String + "</b></u>"):"");


							//for Category Compliance
							if (tCategories.get(0).getRowCount() == category1Count) {
								catTextView1.setText((tCategories.get(0).getTitle() != null)?Html.fromHtml(tCategories.get(0).getTitle() + ": " + "<b>" + category1String + "</b>"):"");
							} else {
								catTextView1.setTextColor(getResources().getColor(R.color.red));
								catTextView1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										PromotionEngine promotionEngine = new PromotionEngine(InvoiceSummary.this);
										promotionEngine.cancelPreviousPromotion();
										FileLogger.writeLog("TextHeaderValue1 Clicked Finish-Category1", getClass().getSimpleName(), Log.INFO, "NAV");
										Intent returnIntent = new Intent();
										returnIntent.putExtra("normID", tCategories.get(0).getId());
										setResult(2, returnIntent);
										finish();
									}
								});
							}
							// The same rule applies to the second category, except that an unmet
							// one returns result 3.
							if (tCategories.get(1).getRowCount() == category2Count) {
								catTextView2.setText((tCategories.get(1).getTitle() != null)?Html.fromHtml(tCategories.get(1).getTitle() + ": " + "<b>" + category2String + "</b>"):"");
							} else {
								catTextView2.setTextColor(getResources().getColor(R.color.red));
								catTextView2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										PromotionEngine promotionEngine = new PromotionEngine(InvoiceSummary.this);
										promotionEngine.cancelPreviousPromotion();
										FileLogger.writeLog("TextHeaderValue2 Clicked Finish-Category2", getClass().getSimpleName(), Log.INFO, "NAV");
										Intent returnIntent = new Intent();
										returnIntent.putExtra("normID", tCategories.get(1).getId());
										setResult(3, returnIntent);
										finish();
									}
								});
							}
						}
					}
				}
			});
		}
		catch (Exception e) {
			FileLogger.logException("loadHighlightedHeaderData", e, getClass().getSimpleName());
		}
	}
	//endregion

	//region Adapter
	public class ViewHolder{
		/**
		 * Caches a row's views in its tag so that a recycled row skips the findViewById lookups.
		 */
		public LinearLayout linTitle;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
		public TextView tv5;
		public TextView tv6;
		public ImageView imageView2;
		public ImageView imageView4;
		public TextView tvDemandQty;
		public ImageView imgDemandQty;

	}

	/**
	 * List adapter over the outer adapterItems field. getItem and getItemId return null and 0 for
	 * every position.
	 */
	public class SummaryAdapter extends BaseAdapter{
		public SummaryAdapter(Context t_ctx,int t_viewResId, ArrayList<SummaryItem> t_items)
		{
			// This writes the outer activity field, not an adapter member, so every adapter reads
			// the latest list.
			adapterItems=t_items;
			viewResId=t_viewResId;
		}
		public int viewResId;
		@Override
		public int getCount() {
			return  adapterItems.size();
		}

		@Override
		public Object getItem(int t_arg0) {
			return null;
		}

		@Override
		public long getItemId(int t_arg0) {
			return 0;
		}

		@Override
		public View getView(int t_position, View t_cView, ViewGroup t_parent) {
			ViewHolder viewHolder;
			try {
				// A new row is inflated and tagged only when there is no view to recycle;
				// otherwise the holder is read back from the tag.
				if (t_cView == null) {
					LayoutInflater inflater = (LayoutInflater)(getSystemService(Context.LAYOUT_INFLATER_SERVICE));
					t_cView = inflater.inflate(viewResId, null);
					viewHolder = new ViewHolder();
					viewHolder.tv1 = (TextView) t_cView.findViewById(R.id.tv1);
					viewHolder.tv2 = (TextView) t_cView.findViewById(R.id.tv2);
					viewHolder.tv3 = (TextView) t_cView.findViewById(R.id.tv3);
					viewHolder.tv4 = (TextView) t_cView.findViewById(R.id.tv4);
					viewHolder.tv5 = (TextView) t_cView.findViewById(R.id.tv5);
					viewHolder.linTitle = (LinearLayout) t_cView.findViewById(R.id.linTitle);
					viewHolder.imageView2 = (ImageView) t_cView.findViewById(R.id.imageView2);
					viewHolder.tvDemandQty = (TextView) t_cView.findViewById(R.id.tvDemandQty);
					viewHolder.imgDemandQty = (ImageView)t_cView.findViewById(R.id.imgDemandQty);
					viewHolder.imageView4 = (ImageView) t_cView.findViewById(R.id.imageView4);
					viewHolder.tv6 = (TextView) t_cView.findViewById(R.id.tv6);
					t_cView.setTag(viewHolder);
				} else {

					viewHolder = (ViewHolder) t_cView.getTag();
				}
				if (viewHolder != null) {
					SummaryItem detail = adapterItems.get(t_position);
					// Item display mode 1 shows the title and any other mode shows the code.
					// applySearchFilter follows the same rule.
					if(LocationConfig.getItemDisplayMode() == 1){
						viewHolder.tv1.setText(detail.getTitleText());
					}else{
						viewHolder.tv1.setText(detail.getCode());
					}
					viewHolder.tv2.setText(detail.getDescription());
					viewHolder.tv3.setText(detail.getPriceText());
					viewHolder.tv4.setText(detail.getValueText());
					// Reads totalQuantity from the last loadInvoiceSummaryData run. This must
					// match the title-row logic there so the columns line up.
					if (totalQuantity == 0 || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_L))
					{
						//Hiding value field
						viewHolder.tv5.setVisibility(View.GONE);
						viewHolder.linTitle.setWeightSum(5.5f);
						viewHolder.imageView2.setVisibility(View.GONE);
						if(LocationConfig.getWeightEnabled() == 1) {
							viewHolder.linTitle.setWeightSum(7.5f);
							viewHolder.imageView4.setVisibility(View.VISIBLE);
							viewHolder.tv6.setVisibility(View.VISIBLE);
							viewHolder.tv6.setText(detail.getExtraText());
						}
					} else {
						//show value
						viewHolder.tv5.setText(AppUtils.truncateToConfiguredDecimals(detail.getAmount()));
						if(LocationConfig.getWeightEnabled() == 1) {
							viewHolder.linTitle.setWeightSum(9.0f);
							viewHolder.imageView4.setVisibility(View.VISIBLE);
							viewHolder.tv6.setVisibility(View.VISIBLE);
							viewHolder.tv6.setText(detail.getExtraText());
						}
					}
					// Market demand widens the row and fills the demand column from leftText. Its
					// weight sum overrides the ones set above.
					if(LocationConfig.getMarketDemandFlag() == 1){
						if(totalQuantity == 0){
							viewHolder.linTitle.setWeightSum(7.0f);
						}else {
							viewHolder.linTitle.setWeightSum(8.5f);
						}

						viewHolder.tvDemandQty.setVisibility(View.VISIBLE);
						viewHolder.imgDemandQty.setVisibility(View.VISIBLE);
						viewHolder.tvDemandQty.setText(detail.getLeftText());
					}
				}
			}
			catch (Exception ex)
			{
				// A failed row is logged, and the view is returned as far as it was filled.
				FileLogger.logException("getView",ex,SummaryAdapter.class.getSimpleName());
			}
			return t_cView;
		}
	}
	//endregion

	//region SummaryItemComparator for custom sorting
	public class SummaryItemComparator implements Comparator<SummaryItem> {

		@Override
		public int compare(SummaryItem arg0, SummaryItem arg1) {
			// Higher sequence sorts first. Equal sequences compare as 0.
			return Integer.compare(arg1.getSequence(), arg0.getSequence());

		}

	}
	//endregion

	//region applySearchFilter adding in listview
	public final void applySearchFilter() {
		// An empty query lists all of sourceLines. Otherwise a line matches, ignoring case, when
		// its description, its alias, or its title or code (per item display mode) contains the
		// query; "ab" matches "Cabbage".
		if (searchText.equals("")) {
			loadInvoiceSummaryData(sourceLines);
		}
		else if(sourceLines != null)
		{
			// With a null sourceLines and a non-empty query, nothing is reloaded.
			ArrayList<OrderModels.OrderLine2> filterData = new ArrayList<>();
			try {

				for (int i=0;i<sourceLines.size();i++)
				{
					OrderModels.OrderLine2 ol=sourceLines.get(i);
					boolean isSameTitle = false;
					if(LocationConfig.getItemDisplayMode() == 1){
						isSameTitle = ol.getItemTitle().toUpperCase().contains(searchText.toString().toUpperCase());
					}else {
						isSameTitle = ol.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase());
					}

					if (ol.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase()) || ol.getItemAlias().toUpperCase().contains(searchText.toString().toUpperCase()) || isSameTitle)
					{
						filterData.add(ol);
					}
				}
				// The filtered lines go through the same loader. The header totals are not
				// recomputed.
				loadInvoiceSummaryData(filterData);
			} catch (Exception e) {
				FileLogger.logException("filterdData", e, getClass().getSimpleName());
			}
		}
	}
	//endregion

	//region checking order values less than promotion amount to show a alertdialog
	public final boolean checkOrderValueLessPromotion()
	{
		// Returns true once it has shown the blocking alert, and onCreate then skips its other
		// alerts.
		boolean  comingFromApply = false;
		try {

			// Any line with a negative value, or a negative balance due, triggers the alert.
			for (OrderModels.OrderLine2 ol : InvoiceSales.orderItems) {
				if (ol.getLineValue() < 0) {
					comingFromApply = true;
					break;
				}

			}

			if (comingFromApply || InvoiceWriter.getBalanceDue() < 0) {
				String promotionMsg = (getString(R.string.Msg_OrderValueLessPromotion) + "\n");
				for (OrderTransaction.PromoLine ol : InvoiceWriter.promotionItems) {
					// Promotion types 4 and 7 are left out of the message. Types 1 to 3 show
					// amount times quantity, so an amount of 2.5 with quantity 4 shows 10; other
					// types show the amount alone.
					if (ol.getPromotionTypeCode() == 4 || ol.getPromotionTypeCode() == 7) {
						continue;
					}
					if (ol.getPromotionTypeCode() == 1 || ol.getPromotionTypeCode() == 2 || ol.getPromotionTypeCode() == 3) {
						String qty = AppUtils.formatNumber(ol.getPromoAmount() * ol.getPromoQuantity(), AppStartup.getSequenceLength());
						promotionMsg = promotionMsg + ol.getPromoDescription() + " : " + ol.getLineNote() + " : " + qty + ".\n";
					} else {
						String qty = AppUtils.formatNumber(ol.getPromoAmount(), AppStartup.getSequenceLength());
						promotionMsg = promotionMsg + ol.getPromoDescription() + " : " + ol.getLineNote() + " : " + qty + ".\n";
					}
				}
				promotionMsg += getString(R.string.Msg2_OrderValueLessPromotionInvoice);

				comingFromApply = true;

				// The alert cannot be cancelled. Its only button cancels the promotion and
				// finishes with RESULT_CANCELED.
				new AlertDialog.Builder(InvoiceSummary.this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.MenuBtnText_Order))
						.setMessage(promotionMsg).setCancelable(false)
						.setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface dialog, int which) {
								FileLogger.writeLog("value lesser than Promotion Amount clicked Finish-Canceled", getClass().getSimpleName(), Log.DEBUG, "NAV");
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
								PromotionEngine promotionEngine = new PromotionEngine(InvoiceSummary.this);
								promotionEngine.cancelPreviousPromotion();
								setResult(RESULT_CANCELED);
								finish();
							}
						}).show();
			}
		}catch (Exception e) {
			FileLogger.logException("checkOrderValueLessPromotion", e, getClass().getSimpleName());
			// On an exception, the flag as set so far is returned.
			return  comingFromApply;
		}
		return comingFromApply;
	}
	//endregion

	//region normViews method for showing custom norm values
	public final void customNormsViews(final  ArrayList<ItemCatalog.CatalogEntry> t_items) {
		try {
			// Lays entries out two per row. noOfRows is size/2 rounded up, so 5 entries make 3
			// rows starting at index 0, 2 and 4, and the last row's second holder stays empty
			// because index 5 is past the end.
			if (t_items.size() > 0) {
				LinearLayout t_holder = (LinearLayout) findViewById(R.id.llCustom);
				// Old cells are removed first so that a reload does not stack a second grid.
				t_holder.removeAllViews();
				LinearLayout mainLL;
				LinearLayout row;
				LinearLayout vbar;
				LinearLayout hbar;
				LinearLayout fillbar;
				final int noOfRows = t_items.size() / 2 + t_items.size() % 2;
				int index = 0;


				for (int i = 1; i <= noOfRows; i++) {
					mainLL = new LinearLayout(this);
					mainLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
					mainLL.setWeightSum(2.0f);
					row = createRowLayout();
					vbar = new LinearLayout(this);
					// A 2-pixel vertical bar between the two holders and a 2-pixel bar under each
					// row serve as dividers.
					vbar.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
					vbar.setBackgroundColor(Color.parseColor("#e5e5e5"));
					hbar = new LinearLayout(this);
					hbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2, 0.0f));
					hbar.setBackgroundColor(Color.parseColor("#e5e5e5"));
					fillbar = createRowLayout();
					if (i == 1)
					{
						index = 0;
					}
					else
					{
						index+=2;
					}

					// The first cell of each row always exists because index is below size. The
					// second cell is added only when that entry exists.
					for (int j = index; j < index+2; j++) {
						if (j == index)
						{
							TextView ctrl = new TextView(this, null, R.style.linInfo_text);
							addCategoryCell(t_items, j, ctrl, row);
						}
						else
						{
							if (t_items.size() > j) {
								TextView t1 = new TextView(this, null, R.style.linInfo_text);
								addCategoryCell(t_items, j, t1, fillbar);
							}
							else
							{
								break;
							}

						}

					}
					mainLL.addView(row);
					mainLL.addView(vbar);
					mainLL.addView(fillbar);
					t_holder.addView(mainLL);
					t_holder.addView(hbar);
				}
			}
			else
			{
				// With no entries, the container is hidden and no cells are drawn.
				findViewById(R.id.llCustom).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			FileLogger.logException("customNormsViews",e,OrderSummary.class.getSimpleName());
		}

	}
	//endregion

	//region onCreate Activity
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.invoice_summary);

		FileLogger.writeLog("onCreate",getClass().getSimpleName(), Log.INFO,"NAV");

		setupToolbars(true,true,true,true,true,new int[]{103,R.id.item_next},new int[]{102},getString(R.string.TitleText_InvoiceSummary));

		// The header layout must be chosen before inflate(). The formats listed use the _vn
		// header, and initializeViews and reloadHeaderData bind that header's views in their
		// matching branches.
		final ViewStub headerStub = (ViewStub)findViewById(R.id.headerStub);
		if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_J)
				|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_K)
				|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_Q)
				|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_L)
				|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_T)
				|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_V)
				|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_U)
				|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_A)
				|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_B)
				|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_F)
				|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_H)) {
			headerStub.setLayoutResource(R.layout.order_summary_header_vn);
		} else {
			headerStub.setLayoutResource(R.layout.order_summary_header_th);
		}
		headerStub.inflate();

		try
		{
			// The default result is RESULT_CANCELED, so leaving without confirming reports a
			// cancel.
			refreshOnResume = true;
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED,returnIntent);
			// Views and appState must be bound before checkOrderValueLessPromotion runs and before
			// onResume starts loading.
			initializeViews();
			// The min-SKU and quota alerts are shown only when the promotion alert was not.
			if(!checkOrderValueLessPromotion()) {
				if(!appState.statusMessage.isEmpty()) {
					AppUtils.showAlertDialog(InvoiceSummary.this,getString(R.string.LblText_MinSKU),appState.statusMessage);
				}
				if((!appState.territoryCode.isEmpty()) || (!appState.companyName.isEmpty())) {
					AppUtils.showQuotaAlert(InvoiceSummary.this,appState.territoryCode,appState.companyName);
				}
			}
			FileLogger.writeLog("OnCreate:End",getClass().getSimpleName(), Log.INFO,"NAV");

		}catch (Exception ex)
		{
			FileLogger.logException("onCreate",ex, getClass().getSimpleName());
		}
	}
	//endregion

	//region Initialise views
	public final void initializeViews() {
		try {
			// allLines shares the list object with InvoiceSales.orderItems, while sourceLines
			// starts as a new empty list that each load refills.
			appState=(XnappPreSalesMain) getApplicationContext();
			allLines =InvoiceSales.orderItems;

			sourceLines= new ArrayList<>();
			//Hiding field
			findViewById(R.id.editTextDeliveryDate).setVisibility(View.INVISIBLE);
			findViewById(R.id.txtDeliveryDateTitle).setVisibility(View.INVISIBLE);
			if(LocationConfig.getVatMode()==1)
			{
				((TextView)findViewById(R.id.txtTotalValTitle)).setText(getString(R.string.LblText_Net_invoice_Amt));
			}
			else {
				((TextView)findViewById(R.id.txtTotalValTitle)).setText(getString(R.string.LblText_Total_Val_Title));
			}
			if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_J)
					|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_K)
					|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_Q)
					|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_L)
					|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_T)
					||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_V)
					||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_U)
					||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_A)
					||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_B)
					||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_F)
					||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TRANS_TYPE_H))
			{
				// For these formats, tableRow4 and the tax title are hidden when getTaxCalcMode()
				// is 0.
				custBalView = (TextView) findViewById(R.id.txtCustBal);
				custCodeView = (TextView) findViewById(R.id.txtCustCode);
				taxView = (TextView) findViewById(R.id.txtTaxTitle);
				volDiscountView = (TextView) findViewById(R.id.txtVolDiscount);
				if(LocationConfig.getTaxCalcMode() == 0){
					findViewById(R.id.tableRow4).setVisibility(View.GONE);
					taxView.setVisibility(View.INVISIBLE);
				}
			}
			else {
				//Hiding field
				findViewById(R.id.editTextDeliveryDate).setVisibility(View.GONE);
				findViewById(R.id.txtDeliveryDateTitle).setVisibility(View.VISIBLE);
				custBalView = (TextView) findViewById(R.id.txtCustBal);
				schemeValueView = (TextView) findViewById(R.id.txtSchVal);
				taxView = (TextView) findViewById(R.id.txtTaxTitle);
				custCodeView = (TextView) findViewById(R.id.txtCustCode);
				volDiscountView = (TextView) findViewById(R.id.txtVolDiscount);
				netAmountView = (TextView) findViewById(R.id.txtNetAmt);
				TextView payType = (TextView) findViewById(R.id.txtDeliveryDateTitle);
				// Sales mode 0 shows Cash and any other mode shows Credit. Mode 1 is also what
				// triggers the credit-limit check in performSave.
				if (CustomerSession.getSalesMode() == 0) {
					payType.setText(getString(R.string.LblText_Payment_Type));
					payType.append(Html.fromHtml("<b>" + getString(R.string.LblText_Cash) + "</b>"));
				} else {
					payType.setText(getString(R.string.LblText_Payment_Type));
					payType.append(Html.fromHtml("<b>" + getString(R.string.LblText_Credit) + "</b>"));
				}
			}
			headerToolbar.setTitle(getString(R.string.LblText_InvoiceSummary)+"-"+CustomerSession.getCustomerName());
			//for line count
			summaryList=(ListView) findViewById(R.id.listView_OrderSummary);
			totalValueView=(TextView) findViewById(R.id.txtTotalVal);
			lineCountView=(TextView) findViewById(R.id.txtNoOfLinesTitle);
			header1View=(TextView) findViewById(R.id.txtHeader1Val);
			header2View= (TextView) findViewById(R.id.txtHeader2Val);
			totalCountView=(TextView) findViewById(R.id.txtTotalQtyTitle);
			netAmountView = (TextView) findViewById(R.id.txtNetAmt);
			totalQtyView = (TextView) findViewById(R.id.txtTotDQty);
			// The demand column headers are shown from the start when market demand is on.
			if(LocationConfig.getMarketDemandFlag() == 1){
				findViewById(R.id.tvDemandQty).setVisibility(View.VISIBLE);
				findViewById(R.id.imgDemandQty).setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}

	//endregion

	//region onCreate Dialog PopUp
	@Override
	public Dialog onCreateDialog(int id) {
		try {
			// The default delivery date is formatted as dd/MM/yyyy, so characters 0–1 are the day,
			// 3–4 the month and 6 onward the year. The month is made zero-based for
			// DatePickerDialog.
			String dateSelected = AppUtils.getFormattedDateFull(RouteControl.getDefaultDelDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
			final int year = Integer.valueOf(dateSelected.substring(6));
			final int month = Integer.valueOf(dateSelected.substring(3, 5)) - 1;
			final int day = Integer.valueOf(dateSelected.substring(0, 2));
			return new DatePickerDialog(InvoiceSummary.this, mDateSetListener, year, month, day);
		}
		catch (Exception ex)
		{
			FileLogger.logException("onCreateDialog", ex, getClass().getSimpleName());
		}
		// When parsing fails, null is returned and no dialog is created.
		return null;
	}
	//endregion

	//region mDateSetListener calling WriteTransDescription method
	public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			try {
				// DatePicker months are zero-based, so month + 1 is written and padded to two
				// digits: month 8 becomes 09 and day 7 becomes 07. The result is stored as
				// year-MM-dd.
				InvoiceWriter.setTransactionDescription(year + "-" + (month < 9 ? ("0" + (month + 1)) : String.valueOf(month + 1)) + "-" + (day <= 9 ? ("0" + day) : String.valueOf(day)));
			} catch (Exception e) {
				FileLogger.logException("mDateSetListener", e, getClass().getSimpleName());
			}
		}
	};
	//endregion

	//region aux class for CommentDialog
	public class CommentDialog extends Dialog
	{

		/**
		 * Edits the invoice comment, which this dialog reads and writes through InvoiceWriter's
		 * loyalty card number accessors.
		 */
		public CommentDialog(Context context) {
			super(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setTitle(InvoiceSummary.this.getResources().getString(R.string.TitleText_Invoice_Note));
			setContentView(R.layout.order_comment_popup);
			// The done button is hidden, so the dialog closes through the keyboard back key or a
			// normal dismiss.
			findViewById(R.id.btnDone).setVisibility(View.GONE);
			try{
				final EditTextBackEvent commentInput = (EditTextBackEvent)findViewById(R.id.etCommentText);
				commentInput.requestFocus();

				//Simulating touch to display keyboard
				final Handler handler = new Handler();
				// After 500 ms, a synthetic down and up touch on the field brings up the soft
				// keyboard.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0,0,0));
						commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0,0,0));
					}
				}, 500);
				// Back from the keyboard hides it and closes the dialog, but only while the input
				// method is accepting text.
				commentInput.setOnEditTextImeBackListener(new EditTextBackEvent.ImeBackListener() {
					@Override
					public void onImeBack(EditTextBackEvent ctrl, String text) {
						final InputMethodManager imm = (InputMethodManager) InvoiceSummary.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						if(imm.isAcceptingText())
						{
							imm.hideSoftInputFromWindow(commentInput.getWindowToken(),0);
							CommentDialog.this.dismiss();
						}
					}
				});
				// Prefills the stored text. The counter shows 100 minus its length, so 37
				// characters show 63/100.
				commentInput.setText(InvoiceWriter.getLoyaltyCardNumber());
				((TextView)findViewById(R.id.tvRemainChr)).setText(100-InvoiceWriter.getLoyaltyCardNumber().length()+"/100");
				commentInput.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void afterTextChanged(Editable s) {
						((TextView)CommentDialog.this.findViewById(R.id.tvRemainChr)).setText(100-s.length()+"/100");
						// Each edit is saved at once after AppUtils.removeSeparators, so there is
						// no separate save step.
						InvoiceWriter.setLoyaltyCardNumber(AppUtils.removeSeparators(s.toString()));
					}
				});
			}catch(Exception ex){
				FileLogger.logException("Dialog onCreate: ", ex, CommentDialog.class.getSimpleName());
			}
		}
	}
	//endregion

	//region Done confirmation
	public void showDoneConfirmation() {
		// Yes either finalises a transfer order and returns the PO reference and comment as extras
		// with RESULT_OK when getReferenceMode() is 2, or runs performSave.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getString(R.string.Msg_Prompt));
			builder.setMessage(getString(R.string.Msg_DoUWantToContinue))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(DialogInterface dialog, int id) {
							FileLogger.writeLog("InvoiceSummary Done- Yes clicked",
									getClass().getSimpleName(), Log.DEBUG, "NAV");
							((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
							// Reference mode 2 skips the credit-limit check in performSave.
							if (LocationConfig.getReferenceMode() == 2) {
								FileLogger.writeLog("IMT customer calling GRN screen",getClass().getSimpleName(), Log.DEBUG,"TRACE");
								Intent returnIntent = new Intent();
								returnIntent.putExtra(poReferenceKey, InvoiceWriter.getPresoldOrderPrefix());
								returnIntent.putExtra(commentsKey, InvoiceWriter.getLoyaltyCardNumber());
								InvoiceFinaliser orderFinaliser = new InvoiceFinaliser(InvoiceSummary.this);
								orderFinaliser.finaliseTransferOrder();
								setResult(RESULT_OK, returnIntent);
								finish();
							} else {
								performSave();
							}
							dialog.dismiss();
						}
					})
					.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int id) {
							FileLogger.writeLog("InvoiceSummary Done- No clicked",
									getClass().getSimpleName(), Log.DEBUG, "NAV");
							((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		}
		catch (Exception e) {
			FileLogger.logException("btnDone",e,getClass().getSimpleName());
		}
	}
	//endregion

	//region save calculation for compliance compares with calculation val
	public final void performSave() {
		try
		{
			FileLogger.writeLog("btnSave",getClass().getSimpleName(), Log.INFO,"NAV");
			// Available credit is the limit minus the balance due plus the current order amount. A
			// limit of 1000, balance of 700 and order of 100 give 400, so a netTotal of 450 in
			// sales mode 1 exceeds it.
			double totAvlLimit = (DbCreditControl.getCreditLimit() - DbCreditControl.getCustomerBalanceDue()) + DbCreditControl.getOrderAmount();
			if( (netTotal > totAvlLimit) && (CustomerSession.getSalesMode() == 1))
			{
				// The void indicator is set to 1 before the alert appears, and OK still goes on to
				// setResultOk.
				InvoiceWriter.setVoidIndicator((byte) 1);
				new AlertDialog.Builder(InvoiceSummary.this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.MenuBtnText_Invoice))
						.setMessage(getString(R.string.Msg_CreditLimit_Exceeded))
						.setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface dialog, int which) {
								FileLogger.writeLog("InvoiceSummary Credit Limit Exceeded clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
								setResultOk();
							}
						})
						.show();
			}
			else
			{
				setResultOk();
			}
			// Runs right after the alert is shown or after setResultOk, without waiting for the OK
			// press.
			AppUtils.saveHistoryToFile(InvoiceSummary.this);
		}
		catch (Exception e) {
			FileLogger.logException("btnDone",e,getClass().getSimpleName());
		}
	}
	//endregion
}
