/*
 * Runs a background loop that, while the session's initial-download state is 5, or 9 outside
 * explore mode, holds the application's UI lock and pushes pending local data to the server.
 * autoUpload first probes the web service with NetworkConnector, then gets a transaction key from
 * SyncClient, polls that key's status, and either deletes the queued upload data or rolls back
 * through resetSyncKeyStatus. The state byte in SessionControl and the key fields in AppSettings
 * are persisted, so an interrupted run resumes from state 9 with the saved keys. Day counts the
 * server reports then trigger a log upload.
 */
package app.net;

import app.data.LocationConfig;
import app.data.RouteControl;
import app.data.SessionControl;
import app.sync.SyncClient;
import app.sync.UploadManager;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.LogUploader;

import android.content.Context;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import org.json.JSONObject;

public final class AutoUploadThread extends Thread {

	public Context context;
	public XnappPreSalesMain app;
	/**
	 * Single shared instance, created lazily by getInstance; the Context passed on later calls is
	 * ignored once it exists.
	 */
	public static AutoUploadThread instance;

	public AutoUploadThread(Context context) {
		this.context = context;
		this.app = (XnappPreSalesMain) context.getApplicationContext();
	}

	public static AutoUploadThread getInstance(Context context) {
		if (instance == null)
			instance = new AutoUploadThread(context);
		return instance;
	}

	/**
	 * Does nothing unless the probe returns exactly the "passed" label; a failure label with a
	 * response message appended never matches.
	 */
	public final void autoUpload() {
		try {
			String webConnectionState = NetworkConnector.sendRequest(
					AppSettings.webServiceUrl, context);
			if (webConnectionState.equals(context
					.getString(R.string.LblText_InternetPassed))) {

				FileLogger.logMessage(
						"autoUpload started with routekey - "
								+ RouteControl.getRouteKey(),
						AutoUploadThread.class.getName());
				SyncClient req = new SyncClient(this.context,
						AppSettings.rt6Url, AppSettings.fallbackRt6Url,
						AppSettings.webServiceUrl);
				String syncKey = null;
				// 9: auto upload state
				if (SessionControl.getInitialDownload() == 9) {
					syncKey = AppSettings.autoUploadTransactionKey;

					// With no stored key, a leftover device-time key shows that an earlier request
					// was started and never settled, because it is cleared only on acceptance or
					// rollback. In that case the server is asked, with type 2, what it issued for
					// that key instead of starting a second upload.
					if (syncKey == null || syncKey.length() == 0) {

						if (AppSettings.deviceTimeSyncKey.equals("")) {
							// The key is persisted before the request is sent, so if the process
							// dies after sending, the next run takes the status-check branch
							// above.
							AppSettings.deviceTimeSyncKey = String
									.valueOf(System.currentTimeMillis());
							AppUtils.updateDeviceTimeSyncKey(AppSettings.deviceTimeSyncKey);
							syncKey = req
									.autoUpload(
											AppSettings.sqlConnectionName,
											AppSettings.deviceId,
											AppSettings.deviceTimeSyncKey);
						} else {
							syncKey = req.checkSyncTransKeyStatus(
									AppSettings.deviceTimeSyncKey,
									AppSettings.sqlConnectionName,
									AppSettings.deviceId, 2);
						}
					}
				}
				// 15: the transaction key has to be requested again
				if (SessionControl.getInitialDownload() != 9
						|| syncKey.equals(String
								.valueOf(15))) {
					// Coming from state 5, or being told to re-request, first persists state 9 so
					// a restart resumes this path. A stored key is still reused; only when none
					// exists is a fresh device-time key made and a new key requested.
					SessionControl sessionControl = new SessionControl(context);
					SessionControl
							.setInitialDownload((byte) 9);
					sessionControl.saveSessionControl();
					syncKey = AppSettings.autoUploadTransactionKey;
					if (syncKey == null || syncKey.length() == 0) {
						AppSettings.deviceTimeSyncKey = String
								.valueOf(System.currentTimeMillis());
						AppUtils.updateDeviceTimeSyncKey(AppSettings.deviceTimeSyncKey);
						syncKey = req.autoUpload(AppSettings.sqlConnectionName,
								AppSettings.deviceId,
								AppSettings.deviceTimeSyncKey);

					}

				}

				String AutoUploadState;
				// The flow below treats an empty message as acceptance; a null or empty key is
				// turned into code 31 so it still reaches the failure branch.
				if (syncKey != null && !syncKey.equals("")) {
					AutoUploadState = AppUtils.getDownloadErrorMessage(syncKey);
				} else {
					// 31: default error code when no key was received
					syncKey = String.valueOf(31);
					AutoUploadState = AppUtils
							.getSyncErrorMessage(Integer.valueOf(syncKey));
				}

				if (AutoUploadState.equals("")) {
					// Storing the accepted key and clearing the device-time key means a later run
					// at state 9 reuses this key for polling instead of requesting another.
					AppUtils.updateAutoUploadTransactionKey(syncKey);
					AppUtils.updateDeviceTimeSyncKey("");
					FileLogger.logMessage(
							"Auto upload started with TransactionKey - "
									+ syncKey, AutoUploadThread.class.getName());
					String downloadTransactionKey = req.checkSyncStatusV1(
							syncKey, AppSettings.sqlConnectionName,
							AppSettings.deviceId, 2);
					try {
						JSONObject object = new JSONObject(
								downloadTransactionKey);
						// optInt gives 0 when "status" is absent or not numeric, so such a reply
						// falls into the status-0 path and the key is polled again next cycle.
						int status = object.optInt("status");
						if (status == 1) {
							// A missing db_days or log_days comes back from optString as "", and
							// Integer.valueOf then throws; the catch below logs it and the rest of
							// this block is skipped.
							this.app.pendingCount = Integer.valueOf(object
									.optString("db_days"));
							this.app.errorCount = Integer.valueOf(object
									.optString("log_days"));
						}
						downloadTransactionKey = String.valueOf(status);
						// Status 0 leaves the key and state untouched. Status 1 means processed,
						// and the queued data is deleted. Any other value rolls back unless it is
						// a network error code, which keeps everything for a retry.
						if (!downloadTransactionKey.equals("0")) {
							if (downloadTransactionKey.equals("1")) {
								UploadManager manager = new UploadManager(this.context);
								manager.executeUploadQueries("DELETE");
								AppUtils.updateAutoUploadTransactionKey("");
								AppUtils.updateDeviceTimeSyncKey("");
								resetSyncKeyStatus();
								FileLogger
										.logMessage(
												"Auto Upload Processed, InitialDownload reset to DOWNLOAD_COMPLETED ",
												AutoUploadThread.class.getName());
							} else {
								if (!AppUtils
										.isNetworkErrorCode(downloadTransactionKey)) {
									/*
									 * Not processed, rollback
									 */
									AppUtils.updateAutoUploadTransactionKey("");
									AppUtils.updateDeviceTimeSyncKey("");
									resetSyncKeyStatus();
									FileLogger
											.logMessage(
													"Auto Upload not Processed, InitialDownload reset to DOWNLOAD_COMPLETED ",
													AutoUploadThread.class
															.getName());

								}
							}

						}
					} catch (Exception ex) {
						FileLogger
								.logException(
										"waitForTransactionKeyStatus - jsonObject- Case 3 and 9. ",
										ex, AutoUploadThread.class
												.getSimpleName());
					}

				} else {/*
						 * Key not accepted and not a network error:
						 * rollback data
						 */
					if (!AppUtils
							.isNetworkErrorCode(syncKey)) {
						AppUtils.updateAutoUploadTransactionKey("");
						AppUtils.updateDeviceTimeSyncKey("");
						resetSyncKeyStatus();
						FileLogger
								.logMessage(
										"Auto Upload not Processed, InitialDownload reset to DOWNLOAD_COMPLETED ",
										AutoUploadThread.class
												.getName());

					}

				}
				// The counts live on the shared application object, so a failed log upload keeps
				// them for the next cycle; they are zeroed only after upload returns normally.
				if (this.app.pendingCount > 0 || this.app.errorCount > 0) {
					try {
						boolean[] select = {true, true, true};
						int[] pgsvalues = {this.app.pendingCount, this.app.errorCount, 0};
						LogUploader logUp = new LogUploader(context);
						logUp.upload(0,select, pgsvalues);
						this.app.pendingCount = 0;
						this.app.errorCount = 0;
					} catch (Exception e1) {
						FileLogger
								.logException(
										"processSync - AutoUpload Log",
										e1,
										AutoUploadThread.class
												.getName());
					}
				}
			}
		} catch (Exception ex) {
			// Releases the UI lock taken in run before logging, so the UI is not left blocked
			// after a failure.
			if (this.app.uiLock.isLocked())
				this.app.uiLock.unlock();
			FileLogger.logException("startAutoUploadThread:", ex,
					AutoUploadThread.class.getSimpleName());

		}

	}



	/**
	 * Returns the session to state 5 and runs the ROLLBACK upload queries, so the next cycle
	 * starts a fresh upload; its own failures are only logged.
	 */
	public final void resetSyncKeyStatus() {
		try {
			SessionControl sessionControl = new SessionControl(context);
			// 5: download completed
			SessionControl.setInitialDownload((byte) 5);
			sessionControl.saveSessionControl();
			UploadManager manager = new UploadManager(this.context);
			manager.executeUploadQueries("ROLLBACK");

		} catch (Exception e) {
			FileLogger.logException("resetSyncKeyStatus", e,
					AutoUploadThread.class.getSimpleName());
		}
	}

	/**
	 * Each qualifying cycle holds the UI lock for the whole of autoUpload, then sleeps half the
	 * upload interval, read as minutes. Integer division applies: an interval of 5 gives 2 * 60 *
	 * 1000 = 120000 ms.
	 */
	public void run() {
		while (true) {
			try {
				// 5: download completed, 9: auto upload state
				if (SessionControl.getInitialDownload() == 5
						|| (SessionControl.getInitialDownload() == 9 && AppSettings.exploreMode == 0)) {
					FileLogger
							.logMessage(
									"auto upload Started",
									AutoUploadThread.class
											.getName());
					app.uiLock.lock();
					autoUpload();
					// autoUpload may already have released the lock in its catch block, so unlock
					// only if this thread still holds it.
					if (app.uiLock.isHeldByCurrentThread())
						app.uiLock.unlock();
					Thread.sleep((LocationConfig.getUploadInterval() / 2) * 60 * 1000);
				}
			} catch (Exception e) {
				// An interrupted sleep or any other failure releases the lock, is logged, and the
				// loop carries on.
				if (this.app.uiLock.isHeldByCurrentThread())
					this.app.uiLock.unlock();
				FileLogger.logException("startAutoUploadThread: run", e,
						AutoUploadThread.class.getSimpleName());
			}
		}
	}

}
