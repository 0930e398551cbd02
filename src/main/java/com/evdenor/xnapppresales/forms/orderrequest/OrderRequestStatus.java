/*
 * Lists the stored order requests, labels each with a status derived from transaction type,
 * request status and void flag, and lets the user filter, search, open or cancel them. loadOrders
 * rebuilds orderList, while filterByStatus and applySearch build subsets. Every list shown goes
 * through updateListAdapter, whose adapter also sets displayedList, the list the click handlers
 * index by position. Long-click opens remark or cancel dialogs whose OK button is
 * CancelDialogClickListener, and any quota reset reports back through messageHandler. Filter
 * choices return from FilterOrderRequestStatus under request code 10, and filterApplied keeps
 * onResume from reloading over a filtered view.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.order.OrderRepository;
import app.ui.ThrottledItemClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;
import app.util.Monitor;
import sync.OrderSyncThread;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class OrderRequestStatus extends XnappBaseActivity {
	/**
	 * Every row read by loadOrders, cleared and refilled in place on each reload; filters and
	 * searches start from it.
	 */
	public ArrayList<OrderRequestItem> orderList = new ArrayList<OrderRequestItem>();
	/**
	 * Replaced by each filterByStatus call and null until the first one. Search uses it whenever
	 * filterType is not 0.
	 */
	public ArrayList<OrderRequestItem> filteredList;
	/**
	 * Filter choices handed to FilterOrderRequestStatus. openFilter also sends the first entry's
	 * code as the selected id, so this list must be filled before a filter is opened.
	 */
	public ArrayList<DbCategoryBase> filterCategories;
	public TextView filterText;
	public ListView listView;
	public OrderRepository orderDb;
	public static String EXTRA_RETURN_TO_HOME;
	/**
	 * An empty value means no search is active, and the source list is shown whole.
	 */
	public CharSequence searchText = "";
	public ProgressDialog progressDialog;
	/**
	 * Set only by the OrderStatusAdapter constructor, so it is always the list last passed to
	 * updateListAdapter. Click positions are looked up in it.
	 */
	public ArrayList<OrderRequestItem> displayedList;
	/**
	 * 0 means all orders; otherwise it holds the code last returned by the filter screen.
	 */
	public int filterType = 0;
	/**
	 * True after a filter result arrives and false again once an order is opened. While true,
	 * onResume keeps the current view instead of reloading.
	 */
	public boolean filterApplied = false;
	public XnappPreSalesMain appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_requet_status_layout);
		try {
			setupToolbars(false, false, true, true, true, null, new int[] { 102 },
					getString(R.string.MenuBtnText_OrderStatus));

			// When the helper reports true, the activity finishes before any view is set up.
			// onDestroy clears the mark again.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			FileLogger.writeLog(
					"OrderRequestStatus oncreate:", getClass().getSimpleName(), 2, "NAV");
			// initViews must run first, since loadOrders shows its result through listView.
			// onResume then reloads once more because filterApplied starts false.
			initViews();
			loadOrders();
			setItemClickListener();
			setItemLongClickListener();
			loadFilterCategories();
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "OrderRequestStatus - onDestroy");

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closeActivity so the search history is saved. Other keys return false
		// without calling the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setLanguage(this);
		try {
			// A positive database update setting wakes the app's sync monitor, if one exists, each
			// time the screen resumes.
			if (LocationConfig.getDbUpdateSetting() > 0) {
				Monitor syncMonitor = appContext.syncClient;

				if (syncMonitor != null) {

					syncMonitor.wakeWaiter();
				}
			}
		} catch (Exception ex) {

			FileLogger.logException("onResume - dbUpdateThreadEvent", ex, getClass().getSimpleName());
		}

		// Without an active filter, the view resets to all orders and reloads. The current search
		// text is not reapplied to the new list.
		if (!filterApplied) {
			filterType = 0;
			filterText.setText(getString(R.string.TitleText_Prospect_Filter_All));
			loadOrders();
		}
	}

	public void onBtnFilter(View view) {
		openFilter(-1);
	}

	/**
	 * Launches FilterOrderRequestStatus with request code 10, which onActivityResult matches. If
	 * filterCategories is empty, get(0) throws and the exception is only logged, so nothing opens.
	 */
	public final void openFilter(int selectedFilterType) {
		try {
			ArrayList<String> idList = new ArrayList<String>();
			idList.add(filterCategories.get(0).getCode());
			Intent intent = new Intent(OrderRequestStatus.this, FilterOrderRequestStatus.class);
			Bundle bundleDataCategories = new Bundle();
			bundleDataCategories.putParcelableArrayList(FilterOrderRequestStatus.dataExtra + "1",
					filterCategories);
			intent.putExtra(FilterOrderRequestStatus.filterCategoryExtra, bundleDataCategories);
			intent.putExtra(FilterOrderRequestStatus.filterTypeExtra, LocationConfig.getFilterType());
			intent.putExtra(FilterOrderRequestStatus.screenTypeExtra, 1);
			intent.putExtra(FilterOrderRequestStatus.callingScreenExtra, "ORDERREQUESTSTATUS");
			intent.putExtra(FilterOrderRequestStatus.selectedFilterExtra, selectedFilterType);

			intent.putStringArrayListExtra(FilterOrderRequestStatus.selectedIdExtra, idList);

			CommonMethodsV2.launchPendingIntent(OrderRequestStatus.this, intent, 10);
		} catch (Exception ex) {
			FileLogger.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Type 0 shows the given list unchanged and leaves filteredList empty. Types 1 to 6 keep the
	 * items whose status text matches one label, ignoring case. Any other type, or a null list,
	 * leaves the display as it was. For example, type 4 over items labelled Confirmed,
	 * ReRequisition and Cancelled keeps only the ReRequisition item.
	 */
	public final void filterByStatus(ArrayList<OrderRequestItem> list, int pFilterType) {
		try {

			// A fresh list is made on each call, so an adapter still showing an earlier result
			// keeps its own list.
			filteredList = new ArrayList<OrderRequestItem>();
			if (list != null) {
				if (pFilterType == 0)
					updateListAdapter(list);
				else if (pFilterType == 1) {
					filteredList.clear();
					for (int i = 0; i < list.size(); i++) {
						OrderRequestItem request = list.get(i);

						if (request.getStatusText().toUpperCase()
								.equalsIgnoreCase(getString(R.string.LblText_OrderStatusConfirmed))) {
							filteredList.add(request);
						}
					}
					updateListAdapter(filteredList);
				} else if (pFilterType == 2) {
					filteredList.clear();
					for (int i = 0; i < list.size(); i++) {
						OrderRequestItem request = list.get(i);

						if (request.getStatusText().toUpperCase()
								.equalsIgnoreCase(getString(R.string.LblText_OrderStatusUnconfirmed))) {
							filteredList.add(request);
						}
					}
					updateListAdapter(filteredList);
				} else if (pFilterType == 3) {
					filteredList.clear();
					for (int i = 0; i < list.size(); i++) {
						OrderRequestItem request = list.get(i);

						if (request.getStatusText().toUpperCase()
								.equalsIgnoreCase(getString(R.string.LblText_OrderStatusSentConfirmation))) {
							filteredList.add(request);
						}
					}
					updateListAdapter(filteredList);
				} else if (pFilterType == 4) {
					filteredList.clear();
					for (int i = 0; i < list.size(); i++) {
						OrderRequestItem request = list.get(i);
						// For types 4 to 6 the label is the receiver of the comparison, so items
						// with a null status text simply don't match.
						if (getString(R.string.LblText_OrderStatusReRequisition)
								.equalsIgnoreCase(request.getStatusText())) {
							filteredList.add(request);
						}
					}
					updateListAdapter(filteredList);
				} else if (pFilterType == 5) {
					filteredList.clear();
					for (int i = 0; i < list.size(); i++) {
						OrderRequestItem request = list.get(i);

						if (getString(R.string.LblText_OrderStatusReRequisitionEdited)
								.equalsIgnoreCase(request.getStatusText())) {
							filteredList.add(request);
						}
					}
					updateListAdapter(filteredList);
				} else if (pFilterType == 6) {
					filteredList.clear();
					for (int i = 0; i < list.size(); i++) {
						OrderRequestItem request = list.get(i);

						if (getString(R.string.LblText_OrderStatusCancelled)
								.equalsIgnoreCase(request.getStatusText())) {
							filteredList.add(request);
						}
					}
					updateListAdapter(filteredList);
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("filteredData", ex, getClass().getSimpleName());
		}
	}

	public final void initViews() {
		// appContext must be set here, before onResume reads its sync client.
		appContext = (XnappPreSalesMain) getApplicationContext();
		listView = (ListView) OrderRequestStatus.this.findViewById(R.id.listView_OrderStatus);
		filterText = (TextView) findViewById(R.id.tvFilter);

		filterCategories = new ArrayList<DbCategoryBase>();

		orderDb = new OrderRepository(this);

		// Clears the refreshing flag and stores FALSE for the new-order-sync preference each time
		// the screen is built.
		try {

			((XnappPreSalesMain) getApplicationContext()).isRefreshing = false;
			AppUtils.savePreference(OrderSyncThread.newOrderSyncDataReceivedAction, "FALSE", this);
		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Only codes 0 and 4 are offered, matching the two cases that onActivityResult handles.
	 */
	public void loadFilterCategories() {
		try {
			filterCategories.clear();

			DbCategoryBase category = new DbCategoryBase();
			category.setCode("0");
			category.setId(0);
			category.setTitle(getString(R.string.Msg_All));
			filterCategories.add(category);

			category = new DbCategoryBase();
			category.setCode("4");
			category.setId(4);
			category.setTitle(getString(R.string.LblText_OrderStatusReRequisition));
			filterCategories.add(category);

		} catch (Exception ex) {
			FileLogger.logException("loadAdvanceSpinner", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Reads all order rows into orderList and shows the whole list, ignoring any filter or search.
	 */
	public final void loadOrders() {
		Cursor cursor = null;
		String customerName = "CustomerName";
		// The CustomerNameA column is read when a language is set and differs from the English
		// label; otherwise CustomerName is read.
		if (AppSettings.language != null && AppSettings.language.length() != 0
				&& !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
			customerName = "CustomerNameA";
		}

		try {
			orderList.clear();

			orderDb = new OrderRepository(this);
			cursor = orderDb.getOrderStatusDetails();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						OrderRequestItem item = new OrderRequestItem();
						item.setCustomerCode(cursor.getString(cursor.getColumnIndex("CustomerCode")));
						item.setCustomerName(cursor.getString(cursor.getColumnIndex(customerName)));

						item.setDocumentPrefix(cursor.getString(cursor.getColumnIndex("DocumentPrefix")));
						item.setDocumentNumber(cursor.getString(cursor.getColumnIndex("DocumentNumber")));
						item.setCustomerId(cursor.getInt(cursor.getColumnIndex("CustomerID")));
						item.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TransactionKey")));
						item.setVoidIndicator(cursor.getInt(cursor.getColumnIndex("VoidIndicator")));

						int transactionType = cursor.getInt(cursor.getColumnIndex("TransactionType"));
						int requestStatus = cursor.getInt(cursor.getColumnIndex("RequestStatus"));
						item.setRequestStatus(requestStatus);
						// A transaction type equal to Flags.defaultLevel is Confirmed whatever its
						// request status. Type 9 maps status 1 to Unconfirmed and 2 or 3 to
						// SentConfirmation. It maps 4 and 5 to the two re-requisition labels, or
						// to Cancelled when voided, and 7 to Cancelled only when voided. Any other
						// combination, for example type 9 with status 7 and void flag 0, leaves
						// statusText null.
						if (transactionType == Flags.defaultLevel) {
							item.setStatusText(getString(R.string.LblText_OrderStatusConfirmed));
						} else if (transactionType == 9 && requestStatus == 1) {
							item.setStatusText(getString(R.string.LblText_OrderStatusUnconfirmed));
						} else if (transactionType == 9 && (requestStatus == 2
								|| requestStatus == 3)) {
							item.setStatusText(getString(R.string.LblText_OrderStatusSentConfirmation));
						} else if (transactionType == 9 && requestStatus == 4) {
							if (item.getVoidIndicator() != 1) {
								item.setStatusText(getString(R.string.LblText_OrderStatusReRequisition));
							} else {
								item.setStatusText(getString(R.string.LblText_OrderStatusCancelled));
							}
						} else if (transactionType == 9
								&& requestStatus == 5) {
							if (item.getVoidIndicator() != 1) {
								item.setStatusText(getString(R.string.LblText_OrderStatusReRequisitionEdited));
							} else {
								item.setStatusText(getString(R.string.LblText_OrderStatusCancelled));
							}
						} else if (transactionType == 9 && requestStatus == 7) {
							if (item.getVoidIndicator() == 1) {
								item.setStatusText(getString(R.string.LblText_OrderStatusCancelled));
							}
						}

						orderList.add(item);
					} while (cursor.moveToNext());
				}

				cursor.close();
			}

			// Runs even when the query returned no cursor, so the list then shows empty.
			updateListAdapter(orderList);
		} catch (Exception ex) {
			FileLogger.logException("loadOrderStatusDetails", ex, getClass().getSimpleName());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	@Override
	public void onSearchQueryChanged(String query) {
		searchText = query;
		if (filterType == 0)
			applySearch(orderList);
		else
			applySearch(filteredList);
		AppUtils.saveHistory(this, query);
	}

	/**
	 * Keeps the items whose customer code or name contains the search text, comparing upper-cased
	 * values; for example, "ab" matches code "XAB12". Empty text shows the list unchanged, and a
	 * null list leaves the display as it was.
	 */
	public final void applySearch(ArrayList<OrderRequestItem> list) {
		if (list != null) {
			try {
				ArrayList<OrderRequestItem> searchList = new ArrayList<OrderRequestItem>();
				if (!searchText.equals("")) {
					for (int i = 0; i < list.size(); i++) {
						OrderRequestItem request = list.get(i);

						if (request.getCustomerCode().toUpperCase().contains(searchText.toString().toUpperCase())
								|| (request.getCustomerName().toUpperCase()
										.contains(searchText.toString().toUpperCase()))) {
							searchList.add(request);
						}
					}

					if (!searchText.equals(""))
						updateListAdapter(searchList);
					else
						updateListAdapter(list);
				} else {
					updateListAdapter(list);
				}
			} catch (Exception ex) {
				FileLogger.logException("searchText", ex, getClass().getSimpleName());
			}
		}
	}

	/**
	 * Builds a new adapter on each call. Its constructor points displayedList at this list, which
	 * keeps click positions aligned with the rows shown.
	 */
	public void updateListAdapter(ArrayList<OrderRequestItem> arrayList) {
		OrderStatusAdapter adapter = new OrderStatusAdapter(this, R.layout.order_request_status_main, arrayList);
		listView.setAdapter(adapter);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// As in onResume, any returning screen first wakes the sync monitor.
			if (LocationConfig.getDbUpdateSetting() > 0) {
				if (appContext.syncClient != null) {
					appContext.syncClient.wakeWaiter();
				}

			}

		} catch (Exception ex) {

			FileLogger.logException("onActivityResult - dbUpdateThreadEvent", ex, getClass().getSimpleName());
		}

		// Only a filter result is handled. filterType takes the returned code, or -1 when the
		// extra is absent. Codes other than 0 and 4 still set filterApplied but leave the list
		// unchanged.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			filterApplied = true;
			filterType = data.getIntExtra(FilterOrderRequestStatus.responseDataExtra, -1);
			switch (filterType) {
			case 0:
				filterText.setText(getString(R.string.TitleText_Prospect_Filter_All));
				filterByStatus(orderList, 0);
				break;
			case 4:
				filterText.setText(getString(R.string.LblText_OrderStatusReRequisition));
				filterByStatus(orderList, 4);

				break;
			default:
				break;
			}

		}
	}

	public final void setItemClickListener() {
		try {
			listView.setOnItemClickListener(new ThrottledItemClickListener() {
				@Override
				public void onThrottledItemClick(AdapterView<?> adapter, View view, int pos, long id) {
					// While printing, row taps only show the loading dialog.
					if (((XnappPreSalesMain) getApplicationContext()).isPrinting) {
						AppUtils.showLoadingDialog();
					} else {
						// the position refers to the list the adapter currently shows
						OrderRequestItem orderReqItem = displayedList.get(pos);
						int requestStatus = orderReqItem.getRequestStatus();
						// Only statuses 1, 4 and 5 that are not voided open FreeGoodsDeficit.
						// Clearing filterApplied makes onResume reload the full list on return.
						if (requestStatus == 1 || requestStatus == 4
								|| requestStatus == 5) {
							int customerID = orderReqItem.getCustomerId();
							int transactionKey = orderReqItem.getTransactionKey();
							String documentNo = orderReqItem.getDocumentNumber();
							if (orderReqItem.getVoidIndicator() != 1) {
								filterApplied = false;
								Intent iOrder = new Intent(OrderRequestStatus.this, FreeGoodsDeficit.class);
								iOrder.putExtra("CustomerID", customerID);
								iOrder.putExtra("DocumentNo", documentNo);
								iOrder.putExtra("TransactionKey", transactionKey);
								iOrder.putExtra("RequestStatus", requestStatus);

								CommonMethodsV2.launchPendingIntent(OrderRequestStatus.this, iOrder, 0);

								FileLogger.writeLog("OrderRequestStatus onItemClick - startactivity FreeGoodsDeficit:",
										getClass().getSimpleName(), 2, "NAV");

								// When the launching intent carries EXTRA_RETURN_TO_HOME, this
								// screen closes after handing off.
								if (getIntent().hasExtra(EXTRA_RETURN_TO_HOME))
									finish();
							}

						}
					}
				}
			});
		} catch (Exception ex) {
			FileLogger.logException("onItemClick", ex, getClass().getSimpleName());
		}
	}

	public final void setItemLongClickListener() {
		try {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos, long id) {
					if (((XnappPreSalesMain) getApplicationContext()).isPrinting) {
						AppUtils.showLoadingDialog();
					} else {
						// the position refers to the list the adapter currently shows
						OrderRequestItem orderReqItem = displayedList.get(pos);
						String currentStatus = orderReqItem.getStatusText() != null ? orderReqItem.getStatusText() : "";
						int requestStatus = orderReqItem.getRequestStatus();
						int customerID = orderReqItem.getCustomerId();
						int transactionKey = orderReqItem.getTransactionKey();
						int voidIndicator = orderReqItem.getVoidIndicator();
						// Confirmed orders and statuses 4, 5 and 7 look up remarks first. With
						// remarks, confirmed or voided orders get a remark-only dialog, and the
						// rest get a choice of remark or cancel. Without remarks, the cancel
						// choice appears unless the order is confirmed; a confirmed order gets it
						// only at status 5 when not voided. For example, a confirmed order with
						// status 2 and no remarks shows nothing.
						if (currentStatus.equalsIgnoreCase(getString(R.string.LblText_OrderStatusConfirmed))
								|| requestStatus == 4 || requestStatus == 5
								|| requestStatus == 7) {
							String remarks = orderDb.getOrderRemarks(customerID, orderReqItem.getDocumentNumber());
							if (remarks != null && remarks.trim().length() > 0) {
								if (currentStatus.equalsIgnoreCase(getString(R.string.LblText_OrderStatusConfirmed))
										|| voidIndicator == 1) {
									showAlertDialog(getString(R.string.AdvList_OrderVal), remarks,
											0, transactionKey, 0, 0);
								} else {
									showCancelOptions(remarks, transactionKey, customerID, requestStatus);
								}
							} else if (!currentStatus.equalsIgnoreCase(getString(R.string.LblText_OrderStatusConfirmed))
									|| (requestStatus == 5 && voidIndicator != 1)) {
								showCancelOptions(null, transactionKey, customerID, requestStatus);
							}

						} else if (currentStatus.equalsIgnoreCase(getString(R.string.LblText_OrderStatusUnconfirmed))) {
							showAlertDialog(getString(R.string.LblText_OrderStatusCancelConfOrder),
									getString(R.string.Msg_CancelOrdertMSG), 1,
									transactionKey, 1, customerID);
						}
					}

					// Returning true consumes the long press, so no normal click follows it.
					return true;
				}

			});
		} catch (Exception ex) {
			FileLogger.logException("onItemLongClick", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Shows a single-choice chooser. With remarks, index 0 opens the remark and index 1 the cancel
	 * confirmation; without remarks, the only entry is cancel. The request status is passed on so
	 * the OK handler takes the cancel-request path for 4 and 5.
	 */
	public final void showCancelOptions(final String remarks, final int transactionKey, final int customerId,
			final int requestStatus) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.Msg_Prompt);
		if (remarks != null) {
			final CharSequence[] items = { getString(R.string.Msg_Remark),
					getString(R.string.LblText_OrderStatusCancelConfOrder) };

			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						showAlertDialog(getString(R.string.AdvList_OrderVal), remarks,
								0, transactionKey, 0, 0);
					} else {
						showAlertDialog(getString(R.string.LblText_OrderStatusCancelConfOrder),
								getString(R.string.Msg_CancelOrdertMSG), 1, transactionKey,
								requestStatus, customerId);
					}
					// Cancelling the chooser after opening the next dialog leaves only that dialog
					// showing.
					dialog.cancel();
				}
			});
		} else {
			final CharSequence[] items = { getString(R.string.LblText_OrderStatusCancelConfOrder) };

			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {

					showAlertDialog(getString(R.string.LblText_OrderStatusCancelConfOrder),
							getString(R.string.Msg_CancelOrdertMSG), 1, transactionKey,
							requestStatus, customerId);
					dialog.cancel();
				}
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * btnAction becomes the listener's action type: 0 for a remark-only dialog, 1 for cancel. The
	 * dialog can't be dismissed by back or by outside taps, so one of its buttons must be pressed.
	 */
	public final void showAlertDialog(String title, String message, int btnAction, int transKey, int requestStatus,
			int customerId) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);

			builder.setMessage(message);
			builder.setCancelable(false).setPositiveButton(getString(R.string.Msg_Ok),
					new CancelDialogClickListener(OrderRequestStatus.this, btnAction, requestStatus, transKey,
							customerId));
			builder.setNegativeButton(getString(R.string.Msg_No),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			// The button is fetched after show(), once the dialog has created its buttons.
			Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
			// a remark-only dialog shows just the positive button
			if (btnAction == 0) {
				nbutton.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			FileLogger.logException("showAlertDialog", ex, getClass().getSimpleName());
		}

	}

	/**
	 * getCount and getView read the activity's displayedList, which the constructor sets. getItem
	 * returns null and getItemId returns 0, so callers must use displayedList with the position.
	 */
	public class OrderStatusAdapter extends BaseAdapter {
		public int layoutResourceId;

		public OrderStatusAdapter(Context context, int layoutResourceId, ArrayList<OrderRequestItem> arrayList) {
			displayedList = arrayList;
			this.layoutResourceId = layoutResourceId;
		}

		public int getCount() {
			return displayedList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderRowHolder holder = null;
			View row = convertView;
			OrderRequestItem orderReqItem = displayedList.get(position);

			try {
				// New rows are inflated once, and their views are cached in a holder kept in the
				// row tag. Recycled rows reuse that holder.
				if (row == null) {
					holder = new OrderRowHolder();
					LayoutInflater inflater = (LayoutInflater) getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					row = inflater.inflate(layoutResourceId, null);

					holder.customerCodeView = (TextView) row.findViewById(R.id.tvCustomerCode);
					holder.docNumberView = (TextView) row.findViewById(R.id.tvDocNumber);
					holder.statusView = (TextView) row.findViewById(R.id.tvCurrentStatus);
					holder.customerNameView = (TextView) row.findViewById(R.id.tvCustomerName);

					row.setTag(holder);
				} else {
					holder = (OrderRowHolder) row.getTag();
				}

				if (holder != null) {
					// The document column joins prefix and number with a hyphen; for example,
					// prefix SO and number 1001 give SO-1001.
					String dNo = orderReqItem.getDocumentPrefix() + "-" + orderReqItem.getDocumentNumber();
					holder.docNumberView.setText(dNo);
					holder.customerCodeView.setText(orderReqItem.getCustomerCode());
					holder.customerNameView.setText(orderReqItem.getCustomerName());
					holder.statusView.setText(orderReqItem.getStatusText());

					// Remarks are queried from the database on every bind. A non-blank remark
					// shows the status in bold, and the else branch resets recycled rows to
					// normal.
					String remarks = orderDb.getOrderRemarks(orderReqItem.getCustomerId(),
							orderReqItem.getDocumentNumber());
					if (remarks != null && !remarks.trim().equals("")) {
						holder.statusView.setTypeface(null, Typeface.BOLD);
					} else {
						holder.statusView.setTypeface(null, Typeface.NORMAL);
					}

				}
			} catch (Exception ex) {
				FileLogger.logException("getView", ex, OrderStatusAdapter.class.getSimpleName());
			}

			return row;
		}
	}

	public class OrderRowHolder {
		public TextView docNumberView;
		public TextView customerCodeView;
		public TextView statusView;
		public TextView customerNameView;
	}

	/**
	 * Holds one row's values as read by loadOrders. statusText can be null for combinations that
	 * map to no label.
	 */
	public class OrderRequestItem {
		public String statusText;
		public String customerCode;
		public int customerId;
		public String customerName;
		public String documentNumber;
		public String documentPrefix;
		public int requestStatus;
		public int transactionKey;
		public int voidIndicator;

		public String getStatusText() {
			return statusText;
		}

		public String getCustomerCode() {
			return customerCode;
		}

		public int getCustomerId() {
			return customerId;
		}

		public String getCustomerName() {
			return customerName;
		}

		public String getDocumentNumber() {
			return documentNumber;
		}

		public String getDocumentPrefix() {
			return documentPrefix;
		}

		public int getRequestStatus() {
			return requestStatus;
		}

		public int getTransactionKey() {
			return transactionKey;
		}

		public int getVoidIndicator() {
			return voidIndicator;
		}

		public void setStatusText(String statusText) {
			this.statusText = statusText;
		}

		public void setCustomerCode(String customerCode) {
			this.customerCode = customerCode;
		}

		public void setCustomerId(int customerId) {
			this.customerId = customerId;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public void setDocumentNumber(String documentNumber) {
			this.documentNumber = documentNumber;
		}

		public void setDocumentPrefix(String documentPrefix) {
			this.documentPrefix = documentPrefix;
		}

		public void setRequestStatus(int requestStatus) {
			this.requestStatus = requestStatus;
		}

		public void setTransactionKey(int transactionKey) {
			this.transactionKey = transactionKey;
		}

		public void setVoidIndicator(int voidIndicator) {
			this.voidIndicator = voidIndicator;
		}
	}

	/**
	 * Finishes first, then writes the search history to file.
	 */
	public final void closeActivity() {
		finish();
		AppUtils.saveHistoryToFile(this);
	}

	// Receives the result of the location quota reset started after a cancellation
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			FileLogger.writeLog("messageHandler :  " + msg.what, getClass().getSimpleName(), 5,
					"TRACE");

			// Closes the progress dialog opened by CancelDialogClickListener before reporting.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			String message = "";

			// Code 31 shows the quota network-error message, and other codes map through
			// getSyncErrorMessage. A non-empty message is shown as a toast. An empty message with
			// code 1 resets the promotion quota and confirms the update, while an empty message
			// with any other code shows nothing.
			if (msg.what == 31) {

				message = getResources().getString(R.string.Msg_Quota_Update_Network_Error);
			} else {

				message = AppUtils.getSyncErrorMessage(msg.what);
			}

			if (!message.isEmpty())
				Toast.makeText(OrderRequestStatus.this, message, Toast.LENGTH_LONG).show();
			else {
				if (message.isEmpty() && msg.what == 1) {
					PromotionQuery2.resetPromotionQuota(OrderRequestStatus.this);
					FileLogger.writeLog("resetPromotionQuota :  " + getString(R.string.LblText_Location_QuotaUpdated),
							getClass().getSimpleName(), 5, "TRACE");

					Toast.makeText(OrderRequestStatus.this, getString(R.string.LblText_Location_QuotaUpdated),
							Toast.LENGTH_LONG).show();
				}
			}

		}
	};

}
