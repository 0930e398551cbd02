/*
 * Runs an endless background loop under app.cacheLock. It first downloads order data when rows
 * with request status 2 exist, then uploads for rows with request status 3 and updates local
 * headers after a confirmed upload. getInstance keeps one thread object but replaces the shared
 * static service, repository, application and context on each call, so it must run before start.
 * Each iteration releases cacheLock before sleeping for LocationConfig's retry delay, and the loop
 * relocks at the top.
 */
package sync;

import app.data.LocationConfig;
import app.data.RouteControl;
import app.order.OrderRepository;

import android.content.Context;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.util.AppSettings;
import app.util.FileLogger;
import app.util.Flags;
import app.util.AppUtils;

public final class OrderSyncThread extends Thread {

    public static String newOrderSyncDataReceivedAction = "NEWORDERSYNCDATA_RECEIVED";

    public static Context context;
    public static XnappPreSalesMain app;
    public static OrderRepository database;

    public static OrderSyncThread instance;

    public static SofSyncService sofSyncService;

    /**
     * Ignores its argument; all shared state is set by getInstance.
     */
    public OrderSyncThread(Context paramContext) {
    }

    public static OrderSyncThread getInstance(Context paramContext) {
        if (instance == null) {
            instance = new OrderSyncThread(paramContext);
        }
        sofSyncService = new SofSyncService(paramContext, AppSettings.rt6Url, AppSettings.fallbackRt6Url, AppSettings.webServiceUrl);
        database = new OrderRepository(paramContext);
        app = (XnappPreSalesMain) paramContext.getApplicationContext();
        context = paramContext;
        return instance;
    }

    /**
     * Expects the caller to hold app.cacheLock and releases it on each path, so callers must not
     * unlock again afterwards. Only a successful upload skips the sleep, letting the loop check
     * for more work at once.
     */
    public final void checkRequestStatusReceived() {
        try {
            if (database.getRequestStatusCount(3) > 0) {
                if (sofSyncService.uploadSofData(AppSettings.sqlConnectionName, AppSettings.deviceId, AppSettings.deviceTimeSyncKey)) {
                    // These header updates, the download mark and the preference flag run only
                    // after the server confirmed the upload.
                    database.updateHeaderField("TransactionType", Flags.defaultLevel, 1);
                    database.updateHeaderField("RequestStatus", 4, 2);
                    database.markSofHeadersDownloaded();
                    app.isRefreshing = true;
                    AppUtils.savePreference(newOrderSyncDataReceivedAction, "TRUE", context);
                    app.cacheLock.unlock();
                } else {
                    FileLogger.logMessage("SetSOFDataStatus Error Waiting " + LocationConfig.getRetryDelay() / 60000L + " Min", OrderSyncThread.class.getName());
                    app.cacheLock.unlock();
                    // Sleeps after unlocking so other users of the cache are not blocked during
                    // the wait.
                    Thread.sleep(LocationConfig.getRetryDelay());
                }
            } else {
                app.cacheLock.unlock();
                Thread.sleep(LocationConfig.getRetryDelay());
            }
        } catch (Exception e) {
            // An interrupted sleep arrives here after the unlock, which is why ownership is
            // checked first.
            if (app.cacheLock.isHeldByCurrentThread())
                app.cacheLock.unlock();
            FileLogger.logException("checkRequestStatusReceived Service:", e, OrderSyncThread.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                app.cacheLock.lock();
                // Downloads first; the status upload then runs only if the download succeeded,
                // otherwise the iteration waits a full retry delay.
                if (database.getRequestStatusCount(2) > 0) {
                    FileLogger.logMessage("Order Sync started with Route Number: " + RouteControl.getRouteNumber(), OrderSyncThread.class.getName());
                    if (sofSyncService.downloadSofData(AppSettings.sqlConnectionName, RouteControl.getRouteNumber()))
                        checkRequestStatusReceived();
                    else {
                        FileLogger.logMessage("downloadSOFData Error Waiting " + LocationConfig.getRetryDelay() / 60000L + " Min", OrderSyncThread.class.getName());
                        app.cacheLock.unlock();
                        Thread.sleep(LocationConfig.getRetryDelay());
                    }
                } else {
                    checkRequestStatusReceived();
                }
            } catch (Exception e) {
                // Unlocks only if still held, because the failure may come after a branch
                // already released the lock.
                if (app.cacheLock.isHeldByCurrentThread())
                    app.cacheLock.unlock();
                FileLogger.logException("OrderSyncThread:", e, OrderSyncThread.class.getSimpleName());
            }
        }
    }

}
