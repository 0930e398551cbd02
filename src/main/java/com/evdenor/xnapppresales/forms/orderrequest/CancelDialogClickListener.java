/*
 * Carries out the OK button of the order-request dialogs in OrderRequestStatus. For action type 1
 * it withdraws the order. It then either opens NoSales, when the customer has no transactions
 * left, or shows a success toast and calls the owner's onResume. When the location limit setting
 * is 1, it also shows a progress dialog and starts CancelDialogRunnable on a new thread, whose
 * result reaches the owner's messageHandler.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import app.data.CustomerSession;
import app.data.CustomerQueries2;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.PromotionQuery2;
import app.data.VisitSession;
import app.data.VoidTransaction;

import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.evdenor.xnapppresales.forms.NoSales;
import com.evdenor.xnappsales.ulph.R;

public class CancelDialogClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * Supplies the context for database helpers and toasts. It also holds the orderDb,
	 * progressDialog and messageHandler used by this flow and its worker thread.
	 */
	public final OrderRequestStatus owner;
	
	/**
	 * Only 1 changes the order. The value 0, used for remark-only dialogs, skips those steps but
	 * not the location-quota check.
	 */
	public final int actionType;
	public final int requestStatus;
	public final int transactionKey;
	public final int customerId;
	
	public CancelDialogClickListener(OrderRequestStatus owner, int actionType, int requestStatus, int transactionKey, int customerId) {
		this.owner = owner;
		
		this.actionType = actionType;
		this.requestStatus = requestStatus;
		this.transactionKey = transactionKey;
		this.customerId = customerId;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		try {
			
			if (this.actionType == 1) {
				// Statuses 4 and 5 set the void flag, cancel the request and then save the order,
				// in that order.
				if (this.requestStatus == 4 || this.requestStatus == 5) {
					OrderTransaction ot = new OrderTransaction(this.owner);
					
					VoidTransaction voidTransaction = new VoidTransaction(this.owner);
					voidTransaction.updateVoidIndicator(this.transactionKey);

					ot.cancelRequest(this.transactionKey, true, this.customerId);
					
					this.owner.orderDb.saveOrder(this.transactionKey);
					
					// With no transactions left, the customer details, latest visit key and
					// division are loaded into the session before NoSales opens.
					if (!DbCommon.hasTransactions(this.owner, this.customerId)) {
						CustomerSession db = new CustomerSession(this.owner);
						db.loadCustomerDetails(this.customerId);
						
						VisitSession.setVisitKey(new CustomerQueries2(this.owner).getMaxVisitKeyByCustomer(this.customerId));
						DbCommon.getDivisionID(this.customerId, this.owner);

						Intent i = new Intent(this.owner, NoSales.class);
						i.putExtra(NoSales.callingScreenExtra, "ORDER_REQUEST_STATUS");

						CommonMethodsV2.launchPendingIntent(this.owner, i, 0);
					} else {
						Toast.makeText(this.owner, this.owner.getString(R.string.Msg_UpdateSuccess), Toast.LENGTH_SHORT).show();
						this.owner.onResume();
					}
					
				} else {
					// Other statuses return the promotion quota before voiding. Only status 1 then
					// navigates or refreshes, so a status-7 order is voided with no toast.
					PromotionQuery2.updatePromotionQuota(this.owner, this.transactionKey, this.customerId);
					
					this.owner.orderDb.voidOrder(this.transactionKey);
					
					if (this.requestStatus == 1) {
						if (!DbCommon.hasTransactions(this.owner, this.customerId)) {
							CustomerSession db = new CustomerSession(this.owner);
							db.loadCustomerDetails(this.customerId);
							VisitSession.setVisitKey(new CustomerQueries2(this.owner).getMaxVisitKeyByCustomer(this.customerId));
							DbCommon.getDivisionID(this.customerId, this.owner);

							Intent i = new Intent(this.owner, NoSales.class);
							i.putExtra(NoSales.callingScreenExtra, "ORDER_REQUEST_STATUS");

							CommonMethodsV2.launchPendingIntent(this.owner, i, 0);
						} else {
							Toast.makeText(this.owner, this.owner.getString(R.string.Msg_UpdateSuccess), Toast.LENGTH_SHORT).show();
							this.owner.onResume();
						}
					}
				}
				
			}
			
			// The dialog is kept on the owner so that messageHandler can dismiss it when the
			// worker posts its result.
			if (LocationConfig.getLocationLimit() == 1) {
				FileLogger.writeLog("Cancel - Ok clicked ", CancelDialogClickListener.class.getSimpleName(), 5, "TRACE");

				this.owner.progressDialog = ProgressDialog.show(this.owner, "", this.owner.getString(R.string.LblText_Location_QuotaLoading));
				
				new Thread(new CancelDialogRunnable(this)).start();
			}
			
			
		} catch (Exception ex) {
			FileLogger.logException("showAlertDialog - ok clicked", ex, CancelDialogClickListener.class.getSimpleName());
		}
		// Runs after the catch, so the dialog closes even when a step above threw.
		dialogInterface.dismiss();

	}
}
