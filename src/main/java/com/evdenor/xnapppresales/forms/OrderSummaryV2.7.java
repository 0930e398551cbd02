package com.evdenor.xnapppresales.forms;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.RouteConfig;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;
import com.evdenor.xnappsales.ulph.R;

import app.report2.OrderReport3;
import app.report2.OrderDocumentWriter;
import app.report2.PreOrderPrinter;
import app.report2.PreOrderDocument;
import app.report2.PreOrderPdfPrinter;
import app.report2.PriceListCsvWriter;
import app.report2.PriceListPrinter;
import app.report2.PriceListPdfWriter;

import app.model.OrderModels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

import app.ui.ThrottledDialogClickListener;

import app.util.AppConstants;
import app.util.FileLogger;
import app.util.Flags;
import app.util.AppUtils;

@SuppressWarnings("unchecked")
public class OrderSummaryV2 extends XnappBaseActivity {
	public CharSequence searchText = "";
	public TextView fourthLabelView;
	public TextView amountLabel;
	public TextView netView;
	public int scratchCardState = 0;
	public double orderTotal = 0;

	public NormsRepository presenter;
	public XnappPreSalesMain app;
	public EditText codeInput;
	public boolean canSubmit = true;
	public boolean callbackMode = false;
    public int detailCount=0;
    public int dialogType=0;
	public boolean draftDocsProcessed = false;
	public int focusIndex = -1;
	public String remarks=""; //UOM Mode for order Summary
	public ArrayList<OrderModels.OrderLine2> filterableItems;
	public ArrayList<OrderModels.OrderLine2> itemsFull;
	public TextView discountView;
	public TextView customerBalanceView;
	public TextView discountLabel;


	/**
	 * Sorts lines by descending sort order, highest first.
	 */
	public class DescendingLineComparator implements Comparator<LineItem>
	{
		@Override
		public int compare(LineItem left, LineItem right) {
			if(left.getSortOrder()<right.getSortOrder()) {
				return 1;
			} else {
				return-1;
			}
		}
	}

	public final void showDraftDocumentCustomerDialog(final int actionId) {
		try{
			// Allocate promotions of type 5 and 6 to the full item list once
			if (LocationConfig.getPromotionAllocationMode() == 0 && !draftDocsProcessed) {
				// Only promotion types 5 and 6 are allocated, with 2 passed as the mode.
				for (OrderTransaction.PromoLine pl : OrderTransaction.promoLines) {
					if (pl.getPromotionTypeCode() == 6 || pl.getPromotionTypeCode() == 5) {
						OrderTransaction.allocatePromotionAmount(itemsFull, pl, 2);
					}
				}

				// Set only after the allocation loop so promotion types 5 and 6 are allocated once
				// per activity instance. Opening the dialog again must not allocate the same
				// amounts a second time.
				draftDocsProcessed = true;
			}
			String msg_s = "", yes = "", no = "";

			// Document mode 1 asks about printing only, and mode 2 about email only. Any other
			// value asks print or email, with those words as button labels. dialogType records
			// which prompt was shown.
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

			// This is a shallow copy of the filtered lines, so appending zero-quantity lines
			// leaves filterableItems unchanged. The appended line objects themselves are still
			// changed in place by setQty and setQtyText.
			ArrayList<OrderModels.OrderLine2> order = new ArrayList<OrderModels.OrderLine2>(filterableItems);

			AlertDialog.Builder myalert = new AlertDialog.Builder(this);
			myalert.setTitle(getString(R.string.Msg_Prompt));

			myalert.setMessage(msg_s)
					.setCancelable(true)
					.setPositiveButton(yes, new ThrottledDialogClickListener() {
						@Override
						public void onThrottledDialogClick(DialogInterface dialog, int id) {
							// When confirmed, action 8 builds the pre-order document and action 9
							// the price list. Each is gated by its own route parameter.
							if(OrderSummaryV2.isConfirmed(OrderSummaryV2.this)){
								if(actionId == 8){
									if (RouteConfig.getParamInt349() == 1) {
										if(!(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DOCUMENT_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.WRITER_FORMAT))){
											Toast.makeText(OrderSummaryV2.this, getString(R.string.Msg_EmailNotAvailable), Toast.LENGTH_SHORT).show();
										}else{
											// In zero-quantity mode 1, lines whose reference fails
											// validation are reset to 0 and "0/0" and added to the
											// document. Lines with status -1 are skipped. This
											// positive path also requires an order quantity above
											// 0 or status 0 or 3. The negative path has no such
											// check.
											if (LocationConfig.getZeroQtyMode() == 1) {
												for (int index = 0; index < OrderSummaryV2.getOrderLines(OrderSummaryV2.this).size(); index++)
												{
													OrderModels.OrderLine2 ol = (OrderModels.OrderLine2) OrderSummaryV2.getOrderLines(OrderSummaryV2.this).get(index);
													if (ol.getStatusCode() != -1)
													{
														if (!OrderSummaryV2.validateReference(OrderSummaryV2.this, ol.getReference()))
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

											if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
												if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT)){
													PreOrderPdfPrinter pp = new PreOrderPdfPrinter();
													OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pp.generatePdf(OrderSummaryV2.this, order));
													// Output mode 3 offers both print and email. After a
													// positive-button document it is stored as 1, so a
													// later negative press in this activity no longer
													// passes the mode 3 check.
													if(OrderSummaryV2.getOutputMode(OrderSummaryV2.this)==3)   OrderSummaryV2.setOutputMode(OrderSummaryV2.this, 1);
												}else if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DOCUMENT_FORMAT)){
													PreOrderDocument pr = new PreOrderDocument();
													OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pr.generatePdf(OrderSummaryV2.this, order, OrderSummaryV2.isDirty(OrderSummaryV2.this)));
													if(OrderSummaryV2.getOutputMode(OrderSummaryV2.this)==3)   OrderSummaryV2.setOutputMode(OrderSummaryV2.this, 1);
													// The dirty flag is read by the document generator
													// and then cleared, so the next document is built
													// with it false.
													OrderSummaryV2.setDirty(OrderSummaryV2.this, false);
												}else if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.WRITER_FORMAT)){
													OrderDocumentWriter pr = new OrderDocumentWriter();
													OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pr.createDocument(OrderSummaryV2.this, order, null));
												}
											} else {
												PreOrderPrinter pp = new PreOrderPrinter();
												OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pp.printPreOrder(OrderSummaryV2.this, order));
												if(OrderSummaryV2.getOutputMode(OrderSummaryV2.this)==3)   OrderSummaryV2.setOutputMode(OrderSummaryV2.this, 1);
											}
											shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), OrderSummaryV2.getOutputMode(OrderSummaryV2.this), actionId);
										}
									}
								}
								else if(actionId == 9){
									if (RouteConfig.getParamInt350() == 1) {
										if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT))
										{
											if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
												PriceListPdfWriter pprp = new PriceListPdfWriter();
												// From KitKat on, the price list is written as PDF
												// and also exported as CSV. Only the PDF result is
												// kept for sharing.
												OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pprp.printPriceList(OrderSummaryV2.this, OrderSummaryV2.getPromotionLines(OrderSummaryV2.this), OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this)));
												PriceListCsvWriter csv = new PriceListCsvWriter();
												csv.export(OrderSummaryV2.this, OrderSummaryV2.getPromotionLines(OrderSummaryV2.this), OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this));
											} else {
												PriceListPrinter pprp = new PriceListPrinter();
												OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pprp.printPriceList(OrderSummaryV2.this, OrderSummaryV2.getPromotionLines(OrderSummaryV2.this), OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this)));
											}

											if(OrderSummaryV2.getOutputMode(OrderSummaryV2.this) == 3)
												OrderSummaryV2.setOutputMode(OrderSummaryV2.this, 1);
											shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), OrderSummaryV2.getOutputMode(OrderSummaryV2.this), actionId);
										}else
											Toast.makeText(OrderSummaryV2.this,getString(R.string.Msg_EmailNotAvailable),Toast.LENGTH_SHORT).show();

									}
								}
							}
							else{
								if(actionId == 8){
									if (RouteConfig.getParamInt351() == 1) {
										// Unlike the other format checks, REPORT_FORMAT is matched
										// as a substring, not as an exact value.
										if(LocationConfig.getBaseCurrencyFormat().contains(AppConstants.REPORT_FORMAT)){
											OrderReport3 or2= new OrderReport3();
											OrderSummaryV2.setPromoCode(OrderSummaryV2.this, or2.buildReport(OrderSummaryV2.this, OrderSummaryV2.getPromotionLines(OrderSummaryV2.this), Flags.defaultLevel));
											if(OrderSummaryV2.getOutputMode(OrderSummaryV2.this)==3)   OrderSummaryV2.setOutputMode(OrderSummaryV2.this, 1);
											shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), OrderSummaryV2.getOutputMode(OrderSummaryV2.this), actionId);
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
							// The negative button produces a document only when the dialog offered
							// both print and email (mode 3). Otherwise it just dismisses.
							if (OrderSummaryV2.getOutputMode(OrderSummaryV2.this) == 3 && actionId == 8) {

								if (LocationConfig.getZeroQtyMode() == 1) {
									for (int index = 0; index < OrderSummaryV2.getOrderLines(OrderSummaryV2.this).size(); index++) {
										OrderModels.OrderLine2 ol = (OrderModels.OrderLine2) OrderSummaryV2.getOrderLines(OrderSummaryV2.this).get(index);
										if (ol.getStatusCode() != -1) {
											if (!OrderSummaryV2.validateReference(OrderSummaryV2.this, ol.getReference())) {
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
										OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pp.generatePdf(OrderSummaryV2.this, order));
									} else if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DOCUMENT_FORMAT)) {
										PreOrderDocument pr = new PreOrderDocument();
										OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pr.generatePdf(OrderSummaryV2.this, order, OrderSummaryV2.isDirty(OrderSummaryV2.this)));
										OrderSummaryV2.setDirty(OrderSummaryV2.this, false);
									}
									// Mode 2 is passed directly here, and the stored output mode
									// is left at 3.
									shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), 2, actionId);
								} else if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DOCUMENT_FORMAT)) {

									PreOrderPrinter pp = new PreOrderPrinter();
									OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pp.printPreOrder(OrderSummaryV2.this, order));
									shareDocument(OrderSummaryV2.getPromoCode(OrderSummaryV2.this), 2, actionId);
								} else {
									Toast.makeText(OrderSummaryV2.this, getString(R.string.Msg_EmailNotAvailable), Toast.LENGTH_SHORT).show();
								}
							} else if (OrderSummaryV2.getOutputMode(OrderSummaryV2.this) == 3 && actionId == 9) {
								if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PDF_FORMAT)) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										PriceListPdfWriter pprp = new PriceListPdfWriter();
										OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pprp.printPriceList(OrderSummaryV2.this, OrderSummaryV2.getPromotionLines(OrderSummaryV2.this), OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this)));
										PriceListCsvWriter csv = new PriceListCsvWriter();
										csv.export(OrderSummaryV2.this, OrderSummaryV2.getPromotionLines(OrderSummaryV2.this), OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this));
									} else {
										PriceListPrinter pprp = new PriceListPrinter();
										OrderSummaryV2.setPromoCode(OrderSummaryV2.this, pprp.printPriceList(OrderSummaryV2.this, OrderSummaryV2.getPromotionLines(OrderSummaryV2.this), OrderSummaryV2.getFocusIndex(OrderSummaryV2.this), OrderSummaryV2.getRemarks(OrderSummaryV2.this)));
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

	@Override
	public Dialog onCreateDialog(int id) {
		try{
			String orderDate = OrderTransaction.getDeliveryDate();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
			orderDate = AppUtils.getFormattedDateFull(orderDate, sdf, true);
			// This relies on the formatted date being exactly dd/MM/yyyy. The year is read from
			// index 6 on, the month from 3 to 5 and the day from 0 to 2. The month has 1
			// subtracted because DatePickerDialog months run from 0 to 11, so "12" becomes 11. Any
			// parse failure returns null, and no dialog is shown.
			int year = Integer.valueOf(orderDate.substring(6));
			int month = Integer.valueOf(orderDate.substring(3, 5)) - 1;
			int date = Integer.valueOf(orderDate.substring(0, 2));

			DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, date);
			return datePickerDialog;
		} catch (Exception ex){
			FileLogger.logException("onCreateDialog", ex, getClass().getSimpleName());
			return null;
		}

	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		try{
			FileLogger.writeLog("OnActivityResult req:" + requestCode + ",res:" + resultCode, getClass().getSimpleName(), 4, "NAV");
			switch (requestCode) {
				case 1:
					// The scratch card state becomes 2 whatever the result. Only RESULT_OK (-1)
					// refreshes the view, and prize type 5 also shows the scratch card rows.
					scratchCardState = 2;
					if(resultCode == 0) {
						Toast.makeText(this, "Scratch card not found", Toast.LENGTH_LONG).show();
					}else if(resultCode == -1){

						if(ScratchCardGame.currentPrize.getPrizeType() == 5) {
							findViewById(R.id.linRow8).setVisibility(View.VISIBLE);
							findViewById(R.id.tableRow8).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.txtScratchCardValue)).setText(Html.fromHtml(getString(R.string.LblText_ScratchCardValue) + "<b>" + ScratchCardGame.currentPrize.getPrizeValue() + "</b>"));
						}
				        loadViewInBackground();
						Toast.makeText(this, "Scratch Card updated successfully", Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					// Returning from request 2 reloads the summary only on RESULT_OK.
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
		
		// A second instance finishes here, before any layout or state is set up.
		if(AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		
		try
		{
			canSubmit = true;
			// The PreOrder extra switches to pre-order mode. The set quantity and its UOM are read
			// only in that mode. If the UOM extra is missing, remarks becomes null.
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

			// The header layout must be chosen before inflate(). The listed formats, matched
			// ignoring case, get the VN header. Every other format gets the TH header.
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
			
			// The default result is CANCELED, so the caller sees a cancel unless a result is set
			// again later.
			setResult(RESULT_CANCELED, new Intent());
			app = (XnappPreSalesMain) getApplicationContext();

			initialize();

			// The minimum SKU alert and the quota alert are separate, so both can appear when the
			// order value check fails.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 stops a held back key from opening several dialogs. Returning true
		// consumes the key, so the activity is never closed directly here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			// An open search is closed first and its text cleared. The back prompt then needs
			// another press.
			if (headerToolbar.isSearchActive()) {
				headerToolbar.closeSearch();
				searchText = "";
			}else{
		        // With VAT mode on and more than one order taken, back asks to confirm or discard
		        // the order instead of simply going back.
		        if (LocationConfig.getVatMode() != 0 && OrderTaking.orderCount > 1)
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
									OrderSummaryV2.this.confirmOrder();
								}

							})
							.setNegativeButton(getString(R.string.Lbl_DiscardOrder), new ThrottledDialogClickListener()
							{
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int id)
								{
									HeldOrderDao.getRemoveVisibility(OrderSummaryV2.this, Flags.defaultLevel);
									OrderTaking.orderDiscarded=true;
									dialog.dismiss();
									OrderSummaryV2.callRecalculate(OrderSummaryV2.this);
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
									OrderSummaryV2.callRecalculate(OrderSummaryV2.this);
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

}
