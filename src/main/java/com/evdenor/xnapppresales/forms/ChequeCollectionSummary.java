/*
 * Lists the cheque entries held in the shared CollectionsV2.paymentEntries and lets the user tap a
 * row to reopen that cheque for editing. loadChequeData keeps only entries of kind 2, turns them
 * into string maps keyed by columnNames, and binds them to the ListView through ChequeAdapter. For
 * route types other than 4 it also pushes the cheque total into CollectionSummary.chequeAmountView
 * and PayInvoice.chequeAmount. A tap opens ChequeCollection, or ChequeCollectionInvoice in invoice
 * mode, with request code 1. onActivityResult then clears editPending and, on success, reapplies
 * collections for route type 4 and reloads the list.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.RouteControl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice;
import com.evdenor.xnapppresales.forms.invoice.PayInvoice;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

	public class ChequeCollectionSummary extends XnappBaseActivity
	{
		/**
		 * Keys of each row map, read by index: 0 is the serial number, 1 the cheque reference, 2
		 * the date and 3 the amount. loadChequeData and getView both depend on this order.
		 */
		public String [] columnNames = {"Sr.", "ChequeNo", "Date", "Amount"};
		/**
		 * Filled by loadChequeData and handed to ChequeAdapter as the same object, so reloads
		 * clear and refill it rather than replace it.
		 */
		public ArrayList<HashMap<String, String>> chequeList ;
		public ListView listView;
		/**
		 * editPending blocks further row taps once an edit screen is launched, until
		 * onActivityResult sees request code 1. invoiceMode comes from the launching intent and
		 * decides which edit screen opens.
		 */
		public boolean editPending = false, invoiceMode = false;
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			try
			{

				// When the helper returns true, this instance finishes before any layout is set or
				// data loaded.
				if(AppUtils.checkAndMarkActivityLoaded(this)){
					finish();
					return;
				}
				setContentView(R.layout.cheque_collection_summary);
				setupToolbars(false,false, true, false, false, null,null, getString(R.string.TitleText_ChequeCollectionSummary));
				// Must run before loadChequeData, which uses listView and chequeList.
				initialize();
				loadChequeData();

			}
			catch(Exception ex)
			{
				FileLogger.logException("onCreate", ex,ChequeCollectionSummary.this.getClass().getSimpleName());
			}

		}


		/**
		 * Sums the amounts of every payment entry, of any kind. Unless CollectionsV2.onAccount is
		 * set, it walks allInvoices in order and gives each checked invoice as much of the
		 * remaining total as its balance, until the total runs out. Example: a total of 150 with
		 * checked balances 100 and 80 pays the first 100 (balance 0), then pays the second 50
		 * (balance 30). Later checked invoices are skipped once the total reaches 0. Called from
		 * onActivityResult for route type 4.
		 */
		public final void applyCollectionsOnInvoices() {
			try {
				//Applying Collection on Invoices after changes in Cheque
				CollectionsV2.PaymentEntry payEntry;
				double entryAmt = 0;
				for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
					payEntry = CollectionsV2.paymentEntries.get(i);
					if (AppUtils.nullToEmpty(String.valueOf(payEntry.getAmount())) != "") {
						entryAmt = entryAmt + payEntry.getAmount();
						if(payEntry.getKind() == 1){
							payEntry.getAmount();
						}else{
							payEntry.getAmount();
						}
					}
				}
				double totalAmount = entryAmt;
				CollectionsV2.CollectionItem item;
				if (!CollectionsV2.onAccount) {
					for (int i = 0; i < CollectionsV2.allInvoices.size(); i++) {
						item = CollectionsV2.allInvoices.get(i);
						//Set PaidAmount for selected Invoices
						if (item.isChecked() && totalAmount > 0) {
							double tempTotalAmount;
							// Starts as the invoice's full balance and is cut to the remaining
							// total when that total cannot cover it.
							double tempPaidAmount = item.getBalance();
							item.resetAllocation();
							if (tempPaidAmount <= totalAmount) {
								tempTotalAmount = 0;
								totalAmount = totalAmount - tempPaidAmount;

							} else {
								// Partial cover: the uncovered part becomes the new balance and
								// the whole remaining total is used up.
								tempTotalAmount = tempPaidAmount - totalAmount;
								tempPaidAmount = totalAmount;
								totalAmount = 0;

							}
							// Balance is rounded to AppStartup.getSequenceLength() decimals and
							// stored as a float.
							CollectionsV2.allInvoices.get(i).setBalance((float) AppUtils.roundDecimal(tempTotalAmount, AppStartup.getSequenceLength()));

							// A nonzero existing amount is added to this share to give the paid
							// amount; otherwise the share alone is rounded and stored. In both
							// branches the allocated payment is the unrounded share.
							if (item.getAmount() != 0) {
								double prevPayment = item.getAmount();
								CollectionsV2.allInvoices.get(i).setPaidAmount((float) (prevPayment + tempPaidAmount));
								CollectionsV2.allInvoices.get(i).setAllocatedPayment((float)tempPaidAmount);
							} else {
								CollectionsV2.allInvoices.get(i).setPaidAmount((float) AppUtils.roundDecimal(tempPaidAmount, AppStartup.getSequenceLength()));

								CollectionsV2.allInvoices.get(i).setAllocatedPayment((float)tempPaidAmount);
							}
						}
					}
				}
			} catch (Exception e) {
				FileLogger.logException("applyCollectionsOnInvoicesOnChkEdit", e,getClass().getSimpleName());
			}

		}

		public final void initialize()
			{
				try
				{
					// Defaults to false when the extra is absent, which selects the plain
					// collection edit screen.
					invoiceMode = getIntent().getBooleanExtra(CollectionSummaryV1.invoiceExtra, false);
					listView = (ListView) findViewById(R.id.listView_cheque);
					chequeList = new ArrayList<HashMap<String,String>>();
				}
				catch (Exception e)
				{
					FileLogger.logException("initialize", e, ChequeCollectionSummary.this.getClass().getSimpleName());
				}
			}


		public final void loadChequeData()
			{
				try
				{
					// Clearing rather than replacing keeps the list held by the adapter the same
					// object.
					chequeList.clear();
					int sno = 1;
					double chequeAmount = 0;
					CollectionsV2.PaymentEntry payEntry;
					for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) 
						{
							payEntry = CollectionsV2.paymentEntries.get(i);
							// Only kind 2 entries are listed, and serial numbers count only these.
							// For example, kinds 1, 2, 2 give rows 1 and 2.
							if(payEntry.getKind() == 2)
							{
							HashMap<String, String> map = new HashMap<String, String>();

							String sNo = String	.valueOf(sno);
							String chequeNumber =String.valueOf(payEntry.getReference());
							String chqNodate =String.valueOf(payEntry.getDate());
							// Stored as the double's string form; getView parses it back and
							// formats it.
							String chqNoAmount =String.valueOf(payEntry.getAmount());
							map.put(columnNames[0], sNo);
							map.put(columnNames[1], chequeNumber);
							map.put(columnNames[2], chqNodate);
							map.put(columnNames[3], chqNoAmount);
							chequeAmount += payEntry.getAmount();
							chequeList.add(map);

							sno++;
							}
					}
					// A new adapter is built and set on every load.
					ChequeAdapter chequeAdapter = new ChequeAdapter(ChequeCollectionSummary.this,
							R.layout.cheque_collection_main, chequeList);
					listView.setAdapter(chequeAdapter);
	                // For route type 4 the total is not pushed to CollectionSummary or PayInvoice;
	                // onActivityResult runs applyCollectionsOnInvoices for that route type
	                // instead.
	                if(RouteControl.getRouteType()!=4) {
	                    CollectionSummary.chequeAmountView.setText(String.valueOf(chequeAmount));
	                    PayInvoice.chequeAmount=chequeAmount;
	                }

				} catch (Exception e) {
				FileLogger.logException("loadChequeData", e, ChequeCollectionSummary.this.getClass().getSimpleName());
				}
			}
		
		
		/**
		 * Reads rows by position from chequeCollectionList. getItem and getItemId do not return
		 * row data.
		 */
		public class ChequeAdapter  extends BaseAdapter
			{

			public ArrayList<HashMap<String, String>> chequeCollectionList;
			public int layoutId;

			public ChequeAdapter(Context context, int layoutId,
					 ArrayList<HashMap<String, String>> list)
				{
					try
					{
						chequeCollectionList = list;
						this.layoutId = layoutId;
					} catch (Exception e)
					{
						FileLogger.logException("CollectionsListViewAdapter", e,ChequeAdapter.class .getSimpleName());
					}

				}

				@Override
				public int getCount() {
					return chequeCollectionList.size();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@SuppressLint("ClickableViewAccessibility") @Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					// A row view and its holder are created only when convertView is null;
					// otherwise the holder is taken from the tag. The touch listener and texts are
					// set again on every call for the current position.
					View v = convertView;
					ChequeRowHolder holder = null;
					try 
					{
						if (v == null)
						{
							holder = new ChequeRowHolder();
							LayoutInflater vi = LayoutInflater.from(ChequeCollectionSummary.this);
							v = vi.inflate(layoutId, null, true);

							holder.srNoView = (TextView) v.findViewById(R.id.tvSrNo);
							holder.chequeNoView = (TextView) v.findViewById(R.id.tvChqNo);
							holder.dateView = (TextView) v.findViewById(R.id.tvChkDate);
							holder.amountView = (TextView) v.findViewById(R.id.tvChqAmount);
							holder.rowLayout = (LinearLayout) v.findViewById(R.id.lstRow1);


							v.setTag(holder);

						}
						else
						{
							holder = (ChequeRowHolder) v.getTag();
						}

						if (holder != null)
						{
							final HashMap<String, String> item = chequeCollectionList.get(position);
							// Any touch event on the row, not just a click, starts an edit. It
							// returns false only while an edit is pending, and true otherwise,
							// even when parsing the cheque number fails.
							holder.rowLayout.setOnTouchListener(new View.OnTouchListener()
							{
								@SuppressLint("ClickableViewAccessibility")
								@Override
								public boolean onTouch(View v,
										MotionEvent event)
								{
									try
									{	if (editPending)
											return false;
										// The cheque number must parse as a long. Otherwise the
										// exception is logged and no edit screen opens.
										long chkNo=Long.valueOf(item
														.get(columnNames[1]));

										if (!invoiceMode)
										{	CollectionsV2 collections = new CollectionsV2();
											// Both totals come from a new CollectionsV2 instance
											// and go to the edit screen as extras.
											double amt= collections.getTotalBalanceAmount();
											double checkedAmount=collections.getCheckedBalanceAmount();
											Intent intent = new Intent(ChequeCollectionSummary.this,ChequeCollection.class);
											intent.putExtra("ChequeEditState", 1);
											intent.putExtra("ChequeNumber", chkNo);
											intent.putExtra("TotalBalanceAmount", amt);
											intent.putExtra("TotalCheckedAmount", checkedAmount);
											CommonMethodsV2.launchPendingIntent(
													ChequeCollectionSummary.this, intent, 1);
										}
										else
										{
											// Remaining invoice balance from the PayInvoice
											// statics. For example, invoice 500, cash 200 and
											// cheques 100 give 200.
											double amt = PayInvoice.invoiceAmount - (PayInvoice.cashAmount + PayInvoice.chequeAmount);
											Intent intent = new Intent(ChequeCollectionSummary.this,ChequeCollectionInvoice.class);
											intent.putExtra("ChequeEditState", 1);
											intent.putExtra("ChequeNumber", chkNo);
											intent.putExtra("TotalBalanceAmount", amt);
											CommonMethodsV2.launchPendingIntent(
													ChequeCollectionSummary.this, intent, 1);
										}

										// Set after the launch so the remaining events of this
										// gesture, and later taps, return false until
										// onActivityResult.
										editPending = true;

									} 
									catch (Exception e)
									{
										FileLogger.logException("getView - onTouch", e,getClass().getSimpleName());
									}

									return true;
								}

							});
							holder.srNoView.setText(String	.valueOf(item.get(columnNames[0])));
							holder.chequeNoView.setText(String	.valueOf(item.get(columnNames[1])));
							// The stored date string is shown in the app's configured date format.
							holder.dateView.setText(AppUtils.getFormattedDateFull(item.get(columnNames[2]), AppStartup.getDateFormat(),false));
							holder.amountView.setText(AppUtils.formatDouble(
									AppUtils.convertStringToDouble(item.get(columnNames[3]))));


						}
					} catch (Exception e) 
						{
							FileLogger.logException("getView", e,ChequeAdapter.class .getSimpleName());
						}

					return v;
				}
				
		}
		
		/**
		 * Holds a row's views so their lookups run once per inflated row.
		 */
		public class ChequeRowHolder 
			{
				public LinearLayout rowLayout;
			    public TextView srNoView, chequeNoView, dateView, amountView;
			    
			}

		@Override
		public void onActivityResult(int reqCode, int resCode, Intent data)
		  {
		    // Any result from the edit screen, request code 1, re-enables taps. Only a successful
		    // result reloads the list.
		    if(reqCode == 1)
		        editPending = false;
		    // For route type 4, payments are spread over the invoices again before the list is
		    // rebuilt.
		    if(reqCode == 1 && resCode == RESULT_OK ) {
		        	if(RouteControl.getRouteType()==4)
                        applyCollectionsOnInvoices();
		    	loadChequeData();
		    	editPending = false;
		    }
		  }

		@Override
		public void onResume() {
			super.onResume();
			// Language is applied again on every resume.
			AppUtils.setLanguage(this);
		}
		
		@Override
		public void onDestroy() {
			// Paired with the checkAndMarkActivityLoaded call in onCreate.
			AppUtils.clearActivityLoaded(this, "ChequeCollectionSummary - onDestroy");
			super.onDestroy();
		}

		/**
		 * Leaves fullscreen so the status bar shows, then restores fullscreen after
		 * AppConstants.statusBarDelay milliseconds. The Timer runs on its own thread, so the
		 * window flags are changed back through runOnUiThread.
		 */
		public void onToggleStatusbar(View v){
			try{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
							}
						});
					}
				};
				timer.schedule(task, AppConstants.statusBarDelay);
			}
			catch (Exception ex)
			{
				FileLogger.logException("onToggleStatusbar", ex, ChequeCollectionSummary.this.getClass().getSimpleName());
			}
		}
	}
