/*
 * Runs a loop that applies pending database table updates, then blocks on a shared Monitor until
 * another part of the app signals it. The constructor installs a fresh Monitor as the
 * application's syncClient and wakes it. Each pass checks DbCommon for updates, runs them under
 * the pending lock with isPrinting set, marks RtDBTableUpdates as updated, and posts a completion
 * toast.
 */
package app.net;

import app.data.DbCommon;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Monitor;

public final class DbUpdateThread extends Thread {
	public Context context;
	public XnappPreSalesMain app;
	/**
	 * Handler() binds to the Looper of the thread that constructs this object, so the toast is
	 * shown on that thread.
	 */
	public Handler handler = new Handler();
	public static DbUpdateThread instance;

	public DbUpdateThread(Context context) {
		try {
			this.context = context;
			this.app = (XnappPreSalesMain) context.getApplicationContext();
			this.app.syncClient = new Monitor();
			this.app.syncClient.wakeWaiter();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static DbUpdateThread getInstance(Context context) {
		if (instance == null)
			instance = new DbUpdateThread(context);
		return instance;
	}

	public void run() {

		while (true) {

			try {

				FileLogger.logMessage("DB Update Thread Started", DbUpdateThread.class.getName());

				if (DbCommon.hasDBTableUpdates(context)) {

					try {
						app.pendingLock.lock();
						app.isPrinting = true;
						DbCommon.executeDBStatements(context);
						this.app.dataService.markTableUpdated("RtDBTableUpdates");
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(DbUpdateThread.this.context, R.string.Msg_Warehouse_Stock_Updation_Completed,
										Toast.LENGTH_LONG).show();
							}
						});
					} finally {
						// Runs even when the statements throw: it releases the pending lock,
						// clears isPrinting and dismisses any open alert dialog before the
						// exception reaches the outer catch.
						if (this.app.pendingLock.isLocked())
							this.app.pendingLock.unlock();
						this.app.isPrinting = false;
						if (AppUtils.alertDialog != null)
							AppUtils.alertDialog.dismiss();

					}
				}

				this.app.isPrinting = false;
				// Blocks here until the Monitor is signalled, so each later update pass runs only
				// on demand.
				this.app.syncClient.awaitSignal();

			} catch (Exception e) {

				FileLogger.logException("DBUpdateThread:", e, DbUpdateThread.class.getSimpleName());
			}

		}

	}

}
