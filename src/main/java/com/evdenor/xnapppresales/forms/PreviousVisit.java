/*
 * Lists the current customer's previous transactions and lets the user void one after a
 * confirmation dialog. onCreate binds the list view and the VoidTransaction store. onResume fills
 * visitList from the store's cursor and attaches the adapter and click listener. A confirmed click
 * calls deletePrevVisitData and then reloads the list. Voiding updates promotion quota and, when
 * the location limit setting is 1, resets the location quota on a worker thread whose result
 * Message comes back to messageHandler. After a void is confirmed, back and home lead to
 * OperationMenu instead of just closing.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.VoidTransaction;
import app.model.OrderModels;
import app.report2.PrintLogStore;
import app.ui.ListViewAdapter;
import app.ui.ThrottledItemClickListener;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviousVisit extends  XnappBaseActivity {
	public ListView listView;
	public VoidTransaction visitStore = null;
	public ArrayList<HashMap<String, String>> visitList = new ArrayList<HashMap<String, String>>();
	public float[] columnWeights = { 7, 1, 4, 2 };
	/**
	 * Keys of each row map in visitList. deletePrevVisitData reads them by index (1 the combined
	 * document number, 3 type, 4 key, 5 division, 6 loyalty points), so this order must stay in
	 * step with the puts in loadPreviousVisitData.
	 */
	public String[] columnNames = { "Sr", "DocumentNumber", "TrnDate",
			"TransactionType", "TransactionKey", "DivisionId",
			"LoyalityPoints","DocNoandPrefix" };
	/**
	 * Set by a confirmed void; from then on back and home call btnNext instead of finish.
	 */
	public boolean goNextOnBack = false;
	public Handler messageHandler;
	public ProgressDialog progressDialog;

	public PreviousVisit() {
		new Handler();
		// Built in the constructor, so the no-argument Handler binds to the Looper of the thread
		// creating the activity and handleMessage runs there; the background quota-reset threads
		// post their result Message here.
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				String retValue = "";
				super.handleMessage(msg);
				FileLogger.writeLog("messageHandler :  "+msg.what, getClass().getSimpleName(), 5, "TRACE");
				// msg.what is mapped to an error text. An empty text means success, and only then
				// does a code of 1 reset the promotion quota and show the quota-updated toast.
				retValue = AppUtils.getSyncErrorMessage(msg.what);

				// The progress dialog is dismissed before any outcome is shown, whatever the code.
				if ((progressDialog != null) && (progressDialog.isShowing()))
					progressDialog.dismiss();

				if (!retValue.isEmpty())
					Toast.makeText(PreviousVisit.this, retValue, Toast.LENGTH_LONG).show();
				else if (retValue.isEmpty()) {
					if (msg.what == 1) {
						PromotionQuery2.resetPromotionQuota(PreviousVisit.this);

						FileLogger.writeLog("messageHandler resetPromotionQuota", getClass().getSimpleName(), 5, "TRACE");

						Toast.makeText(PreviousVisit.this, getString(R.string.LblText_Location_QuotaUpdated), Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	@Override
	public void onSwipeRight() {
		btnNext(null);
	}

	@Override
	public void onSwipeLeft()
	{
		finish();
	}
	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {

		try {
			switch (item.getItemId())
			{
				case R.id.item_next:
					btnNext(null);
					break;
				default:
					return false;
			}
		} catch (Exception e) {
			FileLogger.logException("onToolBarMenuItemSelected", e, getClass()
					.getSimpleName());
		}
		return true;
	}

	/**
	 * Launches OperationMenu through CommonMethodsV2.launchPendingIntent and closes this screen.
	 * The View argument is not used, so swipe, menu and key paths pass null.
	 */
	public void btnNext(View v) {
		try {

			Intent iNext = new Intent(this, OperationMenu.class);
			CommonMethodsV2.launchPendingIntent(this, iNext, 0);
			finish();
		} catch (Exception ex) {
			FileLogger.logException("btnNext", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Voids the row at position in visitList, choosing the path from its TransactionType value.
	 * Types 1 and 3 go through the shared block guarded by result. Types 2 and 10 do all their
	 * work inside their case and leave result false. Any other type does nothing. A non-numeric
	 * type or key throws and lands in the catch, where it is only logged.
	 */
	public final void deletePrevVisitData(int position) {
		try {

			boolean result = false;
			switch (Integer.valueOf(visitList.get(position).get(
					columnNames[3]))) {
				case 1:
					result = true;
					break;
				case 2:
				case 10:
					// Invoices are voided through their order header
					OrderModels orderModels = new OrderModels();
					OrderModels.OrderHeader header = orderModels.new OrderHeader();
					// The list stores prefix and number joined by a hyphen, so "INV-42" gives
					// number 42 and prefix "INV".
					header.setDocumentNumber(AppUtils.convertStringToInteger(visitList.get(position).get(columnNames[1]).split("-")[1]));
					header.setDocumentPrefix(visitList.get(position).get(columnNames[1]).split("-")[0]);

					header.setTransactionDateTime(visitList.get(position).get("TransactionDateTime"));
					header.setTransactionType(AppUtils.convertStringToInteger(visitList.get(position).get("TransactionType")));
					header.setTransactionKey(AppUtils.convertStringToInteger(visitList.get(position).get("TransactionKey")));
					header.setDivisionId(AppUtils.convertStringToInteger(visitList.get(position).get("DivisionId")));
					header.setLoyaltyPoints(AppUtils.convertStringToInteger(visitList.get(position).get(columnNames[6])
					));
					header.setBalanceDueAmount(AppUtils.convertStringToDouble(visitList.get(position).get("BalanceDueAmount")));
					header.setPaymentType(AppUtils.convertStringToInteger(visitList.get(position).get("PaymentType")));

					// Quota is adjusted from the built header before the invoice is voided and its
					// row flagged.
					PromotionQuery2.updatePromotionQuota(this,header.build(),CustomerSession.getCustomerId());

					visitStore.voidInvoice(header);

					visitStore.updateVoidIndicator(Integer
							.valueOf(visitList.get(position).get(
									columnNames[4])));

					// The location quota is reset only when the limit setting equals 1. The
					// progress dialog stays up until messageHandler receives the worker's Message.
					if (LocationConfig.getLocationLimit() == 1) {
						progressDialog = android.app.ProgressDialog.show(this, "",getString(R.string.LblText_Location_QuotaLoading));
						new Thread(new Runnable() {
							public void run() {
								messageHandler.sendMessage(
										DbCommon.resetPreviousLocationQuota(PreviousVisit.this,CustomerSession.getCustomerId()));
							}
						}).start();
					}
					break;
				case 3:
					// Type 3 is voided by key, division and loyalty points. The boolean it returns
					// decides whether the shared block below runs.
					result = visitStore
							.voidARTransaction(
									Integer.valueOf(visitList
											.get(position)
											.get(columnNames[4])),
									Integer.valueOf(visitList
											.get(position)
											.get(columnNames[5])),
									Integer.valueOf(visitList
											.get(position)
											.get(columnNames[6])),
									CustomerSession.getCustomerId());
					break;
			}

			// Runs for type 1 always and for type 3 only when its void succeeded. It updates quota
			// by transaction key, flags the row voided and optionally resets the location quota.
			// It then logs the combined document number to the print log.
			if (result) {
				PromotionQuery2.updatePromotionQuota(this,
						AppUtils.convertStringToInteger(visitList.get(position).get("TransactionKey")),CustomerSession.getCustomerId());
				visitStore
						.updateVoidIndicator(Integer.valueOf(visitList
								.get(position)
								.get(columnNames[4])));

				if (LocationConfig.getLocationLimit() == 1) {
					progressDialog = android.app.ProgressDialog.show(this, "",
							getString(R.string.LblText_Location_QuotaLoading));

					// Reset the location quota in the background
					new Thread(new Runnable() {
						public void run() {
							messageHandler
									.sendMessage(
											DbCommon.resetPreviousLocationQuota(
													PreviousVisit.this, CustomerSession.getCustomerId()));
						}
					}).start();
				}
				PrintLogStore printLogStore=new PrintLogStore(this);
				printLogStore.logDocumentNumber(visitList.get(position).get(columnNames[1]));
			}
		} catch (Exception ex) {
			FileLogger.logException("deletePrevVisitData", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Must run before loadPreviousVisitData, which uses both listView and visitStore.
	 */
	public final void initialize() {
		try {

			listView = (ListView) findViewById(R.id.listView_PrevTrn);
			visitStore = new VoidTransaction(this);

		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Rebuilds visitList from the store's previous-transaction cursor, numbering rows from 1 in
	 * cursor order. A null or empty cursor leaves the list empty, but the adapter is still set, so
	 * the view shows no rows.
	 */
	public final void loadPreviousVisitData() {
		try {
			visitList.clear();
			Cursor previousVisitList = visitStore.getPreviousTransaction();
			if (previousVisitList != null) {
				if (previousVisitList.moveToFirst()) {
					int srNo = 1;
					do {
						HashMap<String, String> values = new HashMap<String, String>();

						String documentNo = previousVisitList
								.getString(previousVisitList
										.getColumnIndex("DocumentNumber"));
						String trnDate = previousVisitList
								.getString(previousVisitList
										.getColumnIndex("TransactionDateTime"));
						String trnType = previousVisitList
								.getString(previousVisitList
										.getColumnIndex("TransactionType"));
						String trnKey = previousVisitList
								.getString(previousVisitList
										.getColumnIndex("TransactionKey"));
						String divId = previousVisitList
								.getString(previousVisitList
										.getColumnIndex("DivisionID"));
						String balanceDueAmount = previousVisitList
								.getString(previousVisitList
										.getColumnIndex("BalanceDueAmount"));
						String paymentType = previousVisitList
								.getString(previousVisitList
										.getColumnIndex("PaymentType"));
						String docPrefix = previousVisitList
								.getString(previousVisitList
										.getColumnIndex("DocumentPrefix"));

						String loyalityPoints = previousVisitList
								.getString(previousVisitList
										.getColumnIndex("LoyaltyPoints"));

						// Joined as prefix-number; deletePrevVisitData splits this back apart on
						// the hyphen.
						String docAndPrefix=docPrefix+"-"+documentNo;

						values.put(columnNames[0], String.valueOf(srNo));
						values.put(columnNames[1], docAndPrefix);
						// The formatted date is shown, and the raw TransactionDateTime is kept
						// under its own key in the row map.
						values.put(columnNames[2], AppUtils.getFormattedDate(
								trnDate, AppStartup.getDateFormat()));
						values.put(columnNames[3], trnType);
						values.put(columnNames[4], trnKey);
						values.put(columnNames[5], divId);
						values.put(columnNames[6], loyalityPoints);
						// These extra keys are not among the displayed columns but are kept so
						// deletePrevVisitData can rebuild an order header. The cursor's DivisionID
						// column is stored under the DivisionId key that method reads.
						values.put("BalanceDueAmount", balanceDueAmount);
						values.put("PaymentType", paymentType);
						values.put("TransactionDateTime", trnDate);
						visitList.add(values);
						srNo += 1;
					} while (previousVisitList.moveToNext());
				}
				previousVisitList.close();
			}
			ListViewAdapter prevVisitAdapter = new ListViewAdapter(this,
					R.layout.common_listview, columnNames, visitList,
					columnWeights, 3, -1);
			listView.setAdapter(prevVisitAdapter);
			// The click listener is attached again on every reload.
			setOnClickProperty();

		} catch (Exception ex) {
			FileLogger.logException("loadPreviousVisitData", ex,
					getClass().getSimpleName());
		}
	}

	public final void setOnClickProperty() {
		try {
			listView.setOnItemClickListener(new ThrottledItemClickListener() {

				public void onThrottledItemClick(AdapterView<?> parent, View v,
				                                 final int position, long arg3) {
					// Each tap asks for confirmation. Yes disables its own button so a double tap
					// cannot void twice, voids the row, reloads the list and sets goNextOnBack.
					new AlertDialog.Builder(PreviousVisit.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(
									PreviousVisit.this
											.getString(R.string.Msg_DelPrevVisit))
							.setMessage(
									PreviousVisit.this
											.getString(R.string.Msg_VoidDeliverTransaction))
							.setPositiveButton(
									PreviousVisit.this
											.getString(R.string.Msg_Yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											FileLogger.writeLog(
													" you want to void this transaction - Yes clicked",
													getClass()
															.getSimpleName(),
													3, "NAV");
											((AlertDialog) dialog).getButton(
													DialogInterface.BUTTON_POSITIVE).setEnabled(false); // disable positive button to
							// avoid multiple click
											deletePrevVisitData(position);
											// The list is reloaded at once, while a quota reset
											// thread started by the void may still be running.
											loadPreviousVisitData();
											goNextOnBack = true;
										};
									}).setNegativeButton(
											PreviousVisit.this
													.getString(R.string.Msg_No),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													FileLogger.writeLog("you want to void this transaction - No clicked",
															getClass().getSimpleName(),
															3, "NAV");
													((AlertDialog) dialog).getButton(
														DialogInterface.BUTTON_POSITIVE).setEnabled(false); // disable positive button to
																// avoid multiple click
													if (dialog != null) {
														dialog.dismiss();
													}
												};
											}).show();
				}
			});
		} catch (Exception ex) {
			FileLogger.logException("setOnClickProperty", ex, getClass()
					.getSimpleName());
		}

	}

	// On create
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			XnappPreSalesMain commonData = (XnappPreSalesMain) getApplicationContext();
			// Closes a second copy when AppUtils reports this activity as already loaded;
			// onDestroy clears that mark.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			setContentView(R.layout.previous_transaction);

			setupToolbars(
					true,
					true,
					true,
					false,
					false,
					new int[] { R.id.item_next },
					null,
					this.getString(R.string.LblText_PreviousVisit));

			TextView tv = (TextView) findViewById(R.id.tvOutletName);
			tv.setText(CustomerSession.getCustomerName());

			initialize();

		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "PreviousVisit - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats of a held back key are ignored; only the first press navigates.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			if (goNextOnBack) {
				btnNext(null);
			} else {
				finish();
			}

		}

		else if (keyCode == KeyEvent.KEYCODE_HOME) {

			if (goNextOnBack) {
				btnNext(null);
			} else {
				finish();
			}
		}

		// false is returned on every path, after the navigation has already been started.
		return false;
	}

	@Override
	public void onResume() {
		// Language is applied and the list rebuilt on every resume, so returning from another
		// screen shows current rows.
		AppUtils.setLanguage(this);
		loadPreviousVisitData();
		super.onResume();

	}
}
