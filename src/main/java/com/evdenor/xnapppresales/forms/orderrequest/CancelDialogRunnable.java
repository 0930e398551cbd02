/*
 * Worker-thread body started by CancelDialogClickListener. It resets the customer's previous
 * location quota and posts the returned Message to the owner's messageHandler for handling on the
 * UI thread.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import app.data.DbCommon;
import app.util.FileLogger;

public class CancelDialogRunnable implements Runnable {
	
	public final CancelDialogClickListener listener;
	
	public CancelDialogRunnable(CancelDialogClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		FileLogger.writeLog("Thread started", CancelDialogRunnable.class.getSimpleName(), 5, "TRACE");
		
		this.listener.owner.messageHandler.sendMessage(DbCommon.resetPreviousLocationQuota(this.listener.owner, this.listener.customerId)); 
	}
}
