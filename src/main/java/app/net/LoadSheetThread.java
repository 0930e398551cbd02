/*
 * Runs a retry loop that downloads the route's load sheet and stops once that succeeds.
 * downloadLoadSheet checks connectivity and gets a transaction key from SyncClient, using state 11
 * and status type 6. It then asks getSyncStatus for the download location and passes that to the
 * client's downloadLoadSheet. The state byte in SessionControl and the keys in AppSettings are
 * persisted, so an interrupted attempt resumes at state 11. run holds the network lock around each
 * attempt and sleeps the retry interval after a failure. On success it clears the singleton and
 * records the load sheet as downloaded.
 */
package app.net;

import app.data.LocationConfig;
import app.data.RouteControl;
import app.data.SessionControl;
import app.sync.SyncClient;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Context;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

public final class LoadSheetThread extends Thread {

	public Context context;
	public XnappPreSalesMain app;

	public static LoadSheetThread instance;
	/**
	 * Cleared only after a successful download, which ends run's loop.
	 */
	public boolean running = true;

	public LoadSheetThread(Context context) {
		this.context = context;
		this.app = (XnappPreSalesMain) context.getApplicationContext();
	}

	public static LoadSheetThread getInstance(Context context) {
		if (instance == null)
			instance = new LoadSheetThread(context);
		return instance;
	}

	/**
	 * Returns true only when a key was accepted, a non-empty location came back, and the final
	 * download mapped to an empty error message.
	 */
	public boolean downloadLoadSheet() {
		boolean isDownloaded = false;
		try {
			
			String webConnectionState = NetworkConnector.sendRequest(
					AppSettings.webServiceUrl, context);
			if (webConnectionState.equals(context
					.getString(R.string.LblText_InternetPassed))) {


				FileLogger.logMessage(
						"Loadsheet download started with routekey - "
								+ RouteControl.getRouteKey(),
						LoadSheetThread.class.getName());
				
				SyncClient req = new SyncClient(this.context,
						AppSettings.rt6Url, AppSettings.fallbackRt6Url,
						AppSettings.webServiceUrl);
				String syncKey = null;
				// 11: loadsheet sync key state
				if (SessionControl.getInitialDownload() == 11) {

					syncKey = AppSettings.loadSheetTransactionKey;

					// A leftover device-time key means an earlier key request was never settled,
					// so its status is queried with type 6 instead of sending a new request.
					if (syncKey == null || syncKey.length() == 0) {

						if (AppSettings.deviceTimeSyncKey.equals("")) {
							AppSettings.deviceTimeSyncKey = String
									.valueOf(System.currentTimeMillis());
							AppUtils.updateDeviceTimeSyncKey(AppSettings.deviceTimeSyncKey);
							syncKey = req.downloadLoadSheetV1(
									AppSettings.sqlConnectionName,
									RouteControl.getRouteKey(),
									AppSettings.deviceId,
									AppSettings.deviceTimeSyncKey);
						} else {
							syncKey = req.checkSyncTransKeyStatus(
									AppSettings.deviceTimeSyncKey,
									AppSettings.sqlConnectionName,
									AppSettings.deviceId, 6);
						}

					}
				}
				// 15: the transaction key has to be requested again
				if (SessionControl.getInitialDownload() != 11
						|| syncKey.equals(String
								.valueOf(15))) {
					// Persists state 11 before requesting, so a restart resumes here; a stored key
					// is reused, and a new one is requested only when none exists.
					SessionControl sessionControl = new SessionControl(context);
					SessionControl
							.setInitialDownload((byte) 11);
					sessionControl.saveSessionControl();
					syncKey = AppSettings.loadSheetTransactionKey;
					if (syncKey == null || syncKey.length() == 0) {
						AppSettings.deviceTimeSyncKey = String
								.valueOf(System.currentTimeMillis());
						AppUtils.updateDeviceTimeSyncKey(AppSettings.deviceTimeSyncKey);
						syncKey = req.downloadLoadSheetV1(
								AppSettings.sqlConnectionName,
								RouteControl.getRouteKey(),
								AppSettings.deviceId,
								AppSettings.deviceTimeSyncKey);
					}

				}

				String getLoadSheetState;
				// A null or empty key becomes code 31, so it still reaches the failure branch
				// below.
				if (syncKey != null && !syncKey.equals("")) {
					getLoadSheetState = AppUtils.getDownloadErrorMessage(syncKey);
				} else {
					// 31: default error code when no key was received
					syncKey = String.valueOf(31);
					getLoadSheetState = AppUtils
							.getSyncErrorMessage(Integer.valueOf(syncKey));
				}

				if (getLoadSheetState.equals("")) {
					AppUtils.saveLoadSheetKey(syncKey);
					AppUtils.updateDeviceTimeSyncKey("");
					FileLogger.logMessage(
							"Loadsheet download started with TransactionKey - "
									+ syncKey, LoadSheetThread.class.getName());


					String dingServiceResponse = "";

					boolean downloadState = false;
					// The reply is either the load-sheet location, logged later as a Url, or an
					// error code. A reply containing anyType{} maps to code 20, and an empty reply
					// maps to 31.
					dingServiceResponse = req.getSyncStatus(syncKey,
							AppSettings.sqlConnectionName,
							AppSettings.deviceId, 6);
					if (!dingServiceResponse.equals("")) {
						if (dingServiceResponse.contains("anyType{}")) {
							// an empty (anyType) response is reported as code 20
							getLoadSheetState = AppUtils
									.getDownloadErrorMessage(String.valueOf(20));
						} else {
							getLoadSheetState = AppUtils
									.getDownloadErrorMessage(dingServiceResponse);
						}
					} else {
						getLoadSheetState = AppUtils
								.getSyncErrorMessage(31);

					}
					if (getLoadSheetState.equals("")) {
						if (!dingServiceResponse.equals("")) {
							FileLogger
									.logMessage(
											"Loadsheet download started with Url - "
													+ dingServiceResponse,
											LoadSheetThread.class.getName());


							// The client's numeric result is cast to int and mapped to a message,
							// and an empty message marks success.
							String loadSheetState = AppUtils
									.getSyncErrorMessage((int) req.downloadLoadSheet(
											RouteControl.getRouteKey(),
											dingServiceResponse));
							if (loadSheetState.equals("")) {
								downloadState = true;
							}

						}

						// A failed download here leaves state 11 and the saved key in place, so
						// the next attempt polls the same key.
						isDownloaded = downloadState;

					} else {

						// A rejected status moves the session back to state 5, which makes the
						// next attempt request a key again.
						SessionControl sessionControl = new SessionControl(
								context);
						// 5: download completed
						SessionControl
								.setInitialDownload((byte) 5);
						sessionControl.saveSessionControl();
						FileLogger
								.logMessage(
										"Loadsheet not downloaded, InitialDownload state reset to DOWNLOAD_COMPLETED ",
										LoadSheetThread.class.getName());

					}

				} else {

					// Network error codes leave the key and state unchanged, so the retry resumes
					// from them.
					if (!AppUtils
							.isNetworkErrorCode(syncKey)) {
						try {
							/* Key not accepted and not a network error:
							 * reset the key and the download state
							 */
							
							AppUtils.saveLoadSheetKey("");
							AppUtils.updateDeviceTimeSyncKey("");
	
							SessionControl sessionControl = new SessionControl(
									context);
							SessionControl
									.setInitialDownload((byte) 5);
							sessionControl.saveSessionControl();
							FileLogger
									.logMessage(
											"Loadsheet not downloaded, InitialDownload reset to DOWNLOAD_COMPLETED ",
											LoadSheetThread.class
													.getName());
	
						} catch (Exception e) {
							FileLogger.logException("downloadLoadSheet2",
									e, LoadSheetThread.class
											.getSimpleName());
						}
	
					}
				}
			}
		} catch (Exception ex) {
			// Releases the network lock taken in run when an unexpected error escapes the attempt.
			if (this.app.networkLock != null) {
				if (this.app.networkLock.isLocked())
					this.app.networkLock.unlock();
			}
			FileLogger.logException("startLoadSheetDownloadThread:", ex,
					LoadSheetThread.class.getSimpleName());

		}
		return isDownloaded;
	}

	public void run() {

		while (running) {

			try {

				// 5: download completed
				if (SessionControl.getInitialDownload() == 5
						|| SessionControl.getInitialDownload() == 11) {

					FileLogger.logMessage(
							"LoadSheet download Started",
							LoadSheetThread.class.getName());

					app.networkLock.lock();
					if (downloadLoadSheet()) {
						// On success the lock is released, the loop ends, and instance is cleared.
						// A Thread cannot be started twice, so the next getInstance call builds a
						// new one.
						app.networkLock.unlock();
						running = false;
						instance = null;
						AppUtils.setLoadsheetDownloaded(true, this.context);
					}
					else {
						if (app.networkLock.isHeldByCurrentThread())
							app.networkLock.unlock();
						// The retry interval goes straight to Thread.sleep, so it is read as
						// milliseconds.
						Thread.sleep(LocationConfig
								.getRetryInterval());
					}
				}

			} catch (Exception e) {
				if (this.app.networkLock.isHeldByCurrentThread())
					this.app.networkLock.unlock();
				FileLogger.logException("startLoadSheetDownloadThread:", e,
						LoadSheetThread.class.getSimpleName());
			}

		}

		super.run();
	}

}
