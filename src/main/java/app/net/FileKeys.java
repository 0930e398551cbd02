package app.net;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.sync.SyncClient;

import android.content.ContentValues;
import android.content.Context;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Warehouse stock sync, started by MainMenu with DbUpdateThread when the file sync interval is
 * above 0. Every interval (minutes) it asks for the warehouse stock modified time of the route's
 * warehouse. When it differs from the time saved under lastModifiedTimeKey (set from the database
 * by XnappSync after a full download), it fetches the update since the saved time, queues its
 * statements in RtDBTableUpdates and signals DbUpdateThread, which applies them.
 */
public final class FileKeys extends Thread {
	public static String lastModifiedTimeKey = "LASTMODIFIEDTIME";
	public Context context;
	public XnappPreSalesMain app;
	public static FileKeys instance;

	public FileKeys(Context context) {
		this.context = context;
		this.app = (XnappPreSalesMain) context.getApplicationContext();
	}

	public static FileKeys getInstance(Context context) {
		if (instance == null)
			instance = new FileKeys(context);
		return instance;
	}

	/**
	 * Same checks as the customer stock sync: "Null", an empty value, "anyType{}" or a value of 10
	 * characters or fewer is not a usable time, and an unchanged time means nothing new. The saved
	 * time moves on only after the statements are queued.
	 */
	public final void checkWarehouseStock() {
		try {
			SyncClient syncClient = new SyncClient(context, AppSettings.rt6Url, AppSettings.fallbackRt6Url, AppSettings.webServiceUrl);
			String warehouseId = String.valueOf(RouteConfig.getWarehouseId());
			String modifiedTime = syncClient.getWarehouseStockModifiedTime(warehouseId);
			if (modifiedTime == null || modifiedTime.equalsIgnoreCase("Null") || modifiedTime.contains("anyType{}")
					|| modifiedTime.length() <= 10
					|| modifiedTime.equalsIgnoreCase(AppUtils.getStringPreference(lastModifiedTimeKey, context)))
				return;
			String response = syncClient.getWarehouseStockUpdate(warehouseId,
					AppUtils.getStringPreference(lastModifiedTimeKey, context));
			if (response == null || response.isEmpty() || response.contains("anyType{}"))
				return;
			JSONArray statements = new JSONObject(response).getJSONArray("RtDBTableUpdates");
			for (int i = 0; i < statements.length(); i++) {
				ContentValues values = new ContentValues();
				values.put("Statements", statements.getJSONObject(i).getString("Statements"));
				app.dataService.insertData(values, "RtDBTableUpdates", null);
			}
			AppUtils.savePreference(lastModifiedTimeKey, modifiedTime, context);
			FileLogger.logMessage("Warehouse stock update queued: " + statements.length() + " statements", FileKeys.class.getName());
			if (statements.length() > 0 && app.syncClient != null)
				app.syncClient.wakeWaiter();
		} catch (Exception ex) {
			FileLogger.logException("checkWarehouseStock", ex, FileKeys.class.getSimpleName());
		}
	}

	public void run() {

		while (true) {

			try {
				Thread.sleep(LocationConfig.getFileSyncInterval() * 60 * 1000L);
				FileLogger.logMessage("Warehouse stock sync started with warehouse: " + RouteConfig.getWarehouseId(), FileKeys.class.getName());
				checkWarehouseStock();
			} catch (Exception e) {

				FileLogger.logException("FileKeys:", e, FileKeys.class.getSimpleName());
			}

		}

	}

}
