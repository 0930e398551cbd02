/*
 * Drains a store of outgoing tracking messages one row at a time and publishes each through a
 * ReliablePublisher. Each pass reads the first row's MSGID, OUTGOINGMSG and ROUTINGKEY and
 * publishes under the application's pending lock. The row is deleted only when publish reports
 * success; otherwise the loop waits ten seconds before retrying.
 */
package app.net;

import app.data.OutgoingMessageStore;
import app.messaging.ReliablePublisher;
import app.util.FileLogger;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

public class TrackingMsgThread extends Thread {

	public static TrackingMsgThread instance;
	public ReliablePublisher sender;
	public static OutgoingMessageStore dbHelper;
	public XnappPreSalesMain app;
	public TrackingMsgThread(ReliablePublisher sender, Context context) {
		this.sender = sender;
		this.app = (XnappPreSalesMain)context.getApplicationContext();
	}

	public static TrackingMsgThread getInstance(ReliablePublisher sender, Context context) {
		if (instance == null)
			instance = new TrackingMsgThread(sender, context);
		// dbHelper is static and is replaced on every call, even when the instance already exists.
		dbHelper = new OutgoingMessageStore(context);
		return instance;
	}
	public void run() {
		while (true) {
			try {
				if (this.sender != null) {
					Cursor listMessages = dbHelper.getOutgoingMessage();
					if(listMessages != null) {
						if (listMessages.moveToFirst()) {
							int id = listMessages.getInt(listMessages.getColumnIndex("MSGID"));
							String message = listMessages.getString(listMessages.getColumnIndex("OUTGOINGMSG"));
							String routingKey = listMessages.getString(listMessages.getColumnIndex("ROUTINGKEY"));
							boolean sent = false;
							try {
								app.pendingLock.lock();
								// A thrown publish leaves sent false, so the row is kept and
								// retried after the sleep.
								sent = sender.publish(message, routingKey, null);
							} catch (Exception ex) {
								ex.printStackTrace();
							} finally {
								if (app.pendingLock.isLocked()) {
									app.pendingLock.unlock();
								}
							}
							// After a successful send the loop moves straight to the next row
							// without sleeping.
							if (sent) {
								FileLogger.logMessage("Tracking Msg Sent " + message, "DbCommon");
								dbHelper.deleteOutgoingMessage(id);
							} else {
								Thread.sleep(10 * 1000);//10000
							}
						} else {
							Thread.sleep(10 * 1000);//10000
						}
						listMessages.close();
					} else {
						Thread.sleep(10 * 1000);//10000
					}
				} else {
					Thread.sleep(10 * 1000);//10000
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			} catch (Exception ignored) {
				ignored.printStackTrace();
				try {
					Thread.sleep(10 * 1000);//10000
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}
	}
}
