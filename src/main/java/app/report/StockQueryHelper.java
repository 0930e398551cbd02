/*
 * Runs the database reads and writes behind a stock load request. It checks whether an item is in
 * route inventory, lists load items and request details, reads average sales, and saves a request
 * with its detail lines. Every method goes through the dataService of the application object found
 * in the constructor; most fill named scripts with ?Name placeholders, while some build SQL text
 * directly. Route week, day and key come from static RouteControl and RtDocumentCache values,
 * which must be set first, and callers close any returned Cursor.
 */
package app.report;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.model2.StatsRecord;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StockQueryHelper {
	
	/**
	 * Application object whose dataService carries out every query and statement here; it is set
	 * once in the constructor.
	 */
	public XnappPreSalesMain app;
	public Context context;
	
	/**
	 * Also tries to add the DisplayQuantity text column to RtInventoryTransactionDetail, which
	 * getLoadItems reads. Any exception in this block is swallowed, so construction goes on
	 * whether or not the column was added.
	 */
	public StockQueryHelper(Context context) {
		try {
			this.context = context;
			app = (XnappPreSalesMain) context.getApplicationContext();

			String script = "ALTER TABLE RtInventoryTransactionDetail ADD DisplayQuantity TEXT";
			app.dataService.executeSql(script);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns true when the named script's scalar count for this route, inventory key and item is
	 * above zero. An empty script or any exception gives false.
	 */
	public final boolean itemExistsInRoute(int itemNumber) {
		boolean result = false;
		int count = 0;		
		String itemScript = "";

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		try {
			// Each key is a ?Name placeholder whose question mark is escaped with a backslash, as
			// a regular expression needs.
			params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			params.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			params.put("\\?ItemNumber", Integer.toString(itemNumber));

			itemScript = app.dataService.getFormattedScript("clsLoadSheet_CheckItemExist_InRouteInventory", params);
			if (itemScript != null && !itemScript.equals("")) {
				count = (int) app.dataService.executeScalar(itemScript);
				result = count > 0;
			}
		} catch (Exception e) {
			FileLogger.logException("CheckItemExistInRouteInventory", e, StockQueryHelper.class.getSimpleName());
		}		
		return result;
	}
	
	/**
	 * Detail key 0 selects the script for all request details, and any other key selects the
	 * script filtered by that key. The result is null if the script is empty or a step fails.
	 */
	public Cursor getLoadRequestDetails(int detailKey) {
		Cursor cursor = null;	
		String itemScript = "";

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		try {

			// Setting default week and day
			RouteControl theRoute = new RouteControl(context);
			String systemDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
			// Today's date is passed through calculateWeekDay before the static week and day are
			// read below, so the lookup uses the current route week and day rather than an earlier
			// value.
			theRoute.calculateWeekDay(systemDate);
			
			params.put("\\?LoadRouteWeek", Integer.toString(RouteControl.getRouteWeek()));
			// The load day is the route day plus AppSettings.routeDayOffset, the same shift
			// getLoadItems uses; for example, day 3 with offset 1 looks up load day 4.
			params.put("\\?LoadRouteDay", Integer.toString(RouteControl.getRouteDay() + AppSettings.routeDayOffset));

			if (detailKey == 0) {
				itemScript = app.dataService.getFormattedScript("clsStockRequest_getAllLoadRequestDetails", params);
			}			
			else {
				params.put("\\?DetailKey", Integer.toString(detailKey));
				itemScript = app.dataService.getFormattedScript("clsStockRequest_getAllLoadRequestDetails_DetailKey", params);
			}
			
			if (itemScript != null && !itemScript.equals("")) {
				cursor = app.dataService.executeQuery(itemScript, null);
			}
		} catch (Exception e) {
			FileLogger.logException("getLoadRequestDetails", e, StockQueryHelper.class.getSimpleName());
		} finally {
			params.clear();
		}		
		return cursor;
	}


	/**
	 * Appends its own WHERE clause to the raw script, so that script text must end where a WHERE
	 * can follow. It filters on TransmitIndicator 0 and the given type, and returns 0 on failure.
	 */
	public int getPendingDetailKey(int transactionType) {
		int keyValue = 0;
		try {
			String itemScript = app.dataService.getScript("clsInventoryTransactionControl_GetDetailKey");
			itemScript += " WHERE TransmitIndicator = 0 AND TransactionType = " + transactionType;
			keyValue = (int) app.dataService.executeScalar(itemScript);
		}
		catch (Exception e) {
			FileLogger.logException("getDetailKey", e, StockQueryHelper.class.getSimpleName());
		}		
		return keyValue;
	}

	
	public double getItemQty(int itemNumber, int transactionType) {
		double result = 0;
		String itemScript = "";

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		try {
			params.put("\\?TransactionType", String.valueOf(transactionType));
			// The item transaction type is always 1 here, whatever transactionType is passed.
			params.put("\\?ItemTransactionType", String.valueOf(1));
			params.put("\\?ItemNumber", String.valueOf(itemNumber));

			itemScript = app.dataService.getFormattedScript("clsStockRequest_getItemQty", params);
			if (itemScript != null && !itemScript.equals("")) {
				Cursor cursor = app.dataService.executeQuery(itemScript, null);
				if (cursor != null) {
					// Only the first row's ItemQuantity is read, and with no rows the result stays
					// 0. Unlike the Cursor-returning methods, this one closes its cursor itself.
					if (cursor.moveToFirst()) {
						result = cursor.getDouble(cursor.getColumnIndex("ItemQuantity"));
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			FileLogger.logException("getItemQty", e, StockQueryHelper.class.getSimpleName());
		} finally {
			params.clear();
		}		
		return result;
	}

	public Cursor getVanStockList(String itemPrice) {
		Cursor cursor = null;
		String itemScript = "";

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		try {
			params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			params.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			// The itemPrice argument fills the ?Lstr placeholder exactly as given.
			params.put("\\?Lstr", itemPrice);

			itemScript = app.dataService.getFormattedScript("clsStockRequest_getLRVanStockList", params);
			if (itemScript != null && !itemScript.equals("")) {
				cursor = app.dataService.executeQuery(itemScript, null);
			}
		} catch (Exception e) {
			FileLogger.logException("getLRVanStockList", e, StockQueryHelper.class.getSimpleName());
		}		
		return cursor;
	}

	/**
	 * Reads AvgSales as text from the first row of getAverageSalesCursor and converts it to a
	 * double. The result is 0 when there is no row or a step fails.
	 */
	public double getLastMonthSales(String itemNumber) {
		double result = 0;
		Cursor cursor = null;
		try {
			cursor = getAverageSalesCursor(itemNumber);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("AvgSales")));
				}
				cursor.close();
				// Nulling the cursor after closing keeps the finally block from closing it again,
				// so that block only closes a cursor left open by an exception.
				cursor = null;
			}
		}
		catch (Exception e) {
			FileLogger.logException("getLastMonthSales", e, StockQueryHelper.class.getSimpleName());
		}
		finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}

	/**
	 * Runs two queries: the row count of the first becomes TotalDays, and the second uses that
	 * count with the item number to select the sales figure. Only the second cursor is returned.
	 */
	public Cursor getAverageSalesCursor(String itemNumber) {
		Cursor cursor = null;
		String itemScript = "";

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		try {
			// Unlike the load queries, week and day are used here without routeDayOffset.
			params.put("\\?RouteWeekNumber", Integer.toString(RouteControl.getRouteWeek()));
			params.put("\\?RouteDayNumber", Integer.toString(RouteControl.getRouteDay()));

			itemScript = app.dataService.getFormattedScript("clsStockRequest_getTotalDays", params);
			if (itemScript != null && !itemScript.equals("")) {
				// fetch total days
				cursor = app.dataService.executeQuery(itemScript, null);
			}

			int totalDays = 0;
			if (cursor != null) {
				totalDays = cursor.getCount();
				// A count of zero is raised to 1, so 0 rows pass TotalDays 1 and 22 rows pass 22.
				// If the first script was empty, the cursor is null and TotalDays stays 0.
				if (totalDays == 0) totalDays = 1;

				cursor.close();
				cursor = null;
			}

			// The same map is reused, so the second script also receives the week and day
			// placeholders.
			params.put("\\?TotalDays", Integer.toString(totalDays));
			params.put("\\?ItemNumber", itemNumber);

			itemScript = app.dataService.getFormattedScript("clsStockRequest_getLastMonthSales", params);
			if (itemScript != null && !itemScript.equals("")) {
				cursor = app.dataService.executeQuery(itemScript, null);
			}
		} catch (Exception e) {
			FileLogger.logException("itemNumber", e, StockQueryHelper.class.getSimpleName());
		}
		return cursor;
	}

	/**
	 * Returns active items with ItemTypeCode 1, each with LoadQty taken from RtLoadItems for the
	 * current week and the offset day.
	 */
	public Cursor getLoadItems(int detailKey) {
		Cursor cursor = null;

		try {
			String itemScript = "";
			// With key 0, the result is a UNION of items not loaded for that day (LoadQty 0) and
			// items loaded for it (their LoadQuantity), and Qty is 0 in every row. The ORDER BY
			// from DbCommon.getOrderBy is appended once and sorts the whole UNION.
			if (detailKey == 0) {
				itemScript = "SELECT DISTINCT A.ItemNumber AS ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, UnitsOfMeasure, EANNumber, COALESCE(DefaultDebitPrice, 0) AS DefaultDebitPrice, COALESCE(Weight, 0) AS Weight, COALESCE(Volume, 0) AS Volume," + 
				"CAST(0 AS Float) AS Qty, CAST(0 AS FLOAT) AS UnfulFilledTarget,CAST(0 AS FLOAT) AS BuildToQty, 0 AS Availability," +
				"COALESCE(CategoryCode1, 0) AS CategoryCode1, COALESCE(CategoryCode2, 0) AS CategoryCode2, COALESCE(CategoryCode3, 0) AS CategoryCode3, COALESCE(CategoryCode4, 0) AS CategoryCode4, COALESCE(CategoryCode5, 0) AS CategoryCode5, COALESCE(CategoryCode6, 0) AS CategoryCode6, COALESCE(CategoryCode7, 0) AS CategoryCode7, COALESCE(CategoryCode8, 0) AS CategoryCode8, COALESCE(CategoryCode9, 0) AS CategoryCode9, HierarchyCode, ItemTypeCode, 0 AS LoadQty, SequenceNumber " +
				" FROM RtProduct AS A " +
						" WHERE A.IsBUOM = 1 AND  A.ItemTypeCode = 1 AND A.IsActive = 1 AND  A.ItemNumber NOT IN (SELECT DISTINCT ItemNumber FROM RtLoadItems WHERE LoadRouteWeek =  " + RouteControl.getRouteWeek() + " AND LoadRouteDay = " + (RouteControl.getRouteDay() + AppSettings.routeDayOffset) + " ) " +
						"UNION SELECT DISTINCT A.ItemNumber AS ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, UnitsOfMeasure, EANNumber, COALESCE(DefaultDebitPrice, 0) AS DefaultDebitPrice, COALESCE(Weight, 0) AS Weight, COALESCE(Volume, 0) AS Volume," +
						"CAST(0 AS Float) AS Qty, CAST(0 AS FLOAT) AS UnfulFilledTarget,CAST(0 AS FLOAT) AS BuildToQty, 0 AS Availability," +
						"COALESCE(CategoryCode1, 0) AS CategoryCode1, COALESCE(CategoryCode2, 0) AS CategoryCode2, COALESCE(CategoryCode3, 0) AS CategoryCode3, COALESCE(CategoryCode4, 0) AS CategoryCode4, COALESCE(CategoryCode5, 0) AS CategoryCode5, COALESCE(CategoryCode6, 0) AS CategoryCode6, COALESCE(CategoryCode7, 0) AS CategoryCode7, COALESCE(CategoryCode8, 0) AS CategoryCode8, COALESCE(CategoryCode9, 0) AS CategoryCode9, HierarchyCode, ItemTypeCode, COALESCE(LoadQuantity, 0) AS LoadQty, SequenceNumber " +
						" FROM RtProduct AS A " + 
						"INNER  JOIN RtLoadItems AS B ON B.ItemNumber =  A.ItemNumber WHERE A.IsBUOM = 1 AND  A.ItemTypeCode = 1 AND A.IsActive = 1 AND ( B.LoadRouteWeek =  " + RouteControl.getRouteWeek() + " AND B.LoadRouteDay = " + (RouteControl.getRouteDay() + AppSettings.routeDayOffset) + ") " + 
						DbCommon.getOrderBy(context);
			} else {

				// With a detail key, both parts above also leave out items already in that detail.
				// A third part adds those items with Qty from ActualQuantity and their
				// DisplayQuantity, and it does not filter on IsBUOM. Every UNION part must keep
				// the same column count and order, and this branch has a DisplayQuantity column
				// that the key-0 branch lacks.
				itemScript = "SELECT DISTINCT A.ItemNumber AS ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, UnitsOfMeasure, EANNumber, COALESCE(DefaultDebitPrice, 0) AS DefaultDebitPrice, COALESCE(Weight, 0) AS Weight, COALESCE(Volume, 0) AS Volume," + 
				"CAST(0 AS Float) AS Qty, CAST(0 AS FLOAT) AS UnfulFilledTarget,CAST(0 AS FLOAT) AS BuildToQty, 0 AS Availability," +
				"COALESCE(CategoryCode1, 0) AS CategoryCode1, COALESCE(CategoryCode2, 0) AS CategoryCode2, COALESCE(CategoryCode3, 0) AS CategoryCode3, COALESCE(CategoryCode4, 0) AS CategoryCode4, COALESCE(CategoryCode5, 0) AS CategoryCode5, COALESCE(CategoryCode6, 0) AS CategoryCode6, COALESCE(CategoryCode7, 0) AS CategoryCode7, COALESCE(CategoryCode8, 0) AS CategoryCode8, COALESCE(CategoryCode9, 0) AS CategoryCode9, HierarchyCode, ItemTypeCode, 0 AS LoadQty, '' AS DisplayQuantity ,SequenceNumber" +
				" FROM RtProduct AS A " +
						" WHERE A.IsBUOM = 1 AND  A.ItemTypeCode = 1 AND A.IsActive = 1 AND  A.ItemNumber NOT IN (SELECT DISTINCT ItemNumber FROM RtLoadItems WHERE LoadRouteWeek =  " + RouteControl.getRouteWeek() + " AND LoadRouteDay = " + (RouteControl.getRouteDay() + AppSettings.routeDayOffset) + " )" +
						" AND A.ItemNumber NOT IN (SELECT DISTINCT ItemNumber FROM RtInventoryTransactionDetail WHERE DetailKey = " + detailKey + ")" +
						" UNION SELECT DISTINCT A.ItemNumber AS ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, UnitsOfMeasure, EANNumber, COALESCE(DefaultDebitPrice, 0) AS DefaultDebitPrice, COALESCE(Weight, 0) AS Weight, COALESCE(Volume, 0) AS Volume," +
						"CAST(0 AS Float) AS Qty, CAST(0 AS FLOAT) AS UnfulFilledTarget,CAST(0 AS FLOAT) AS BuildToQty, 0 AS Availability," +
						"COALESCE(CategoryCode1, 0) AS CategoryCode1, COALESCE(CategoryCode2, 0) AS CategoryCode2, COALESCE(CategoryCode3, 0) AS CategoryCode3, COALESCE(CategoryCode4, 0) AS CategoryCode4, COALESCE(CategoryCode5, 0) AS CategoryCode5, COALESCE(CategoryCode6, 0) AS CategoryCode6, COALESCE(CategoryCode7, 0) AS CategoryCode7, COALESCE(CategoryCode8, 0) AS CategoryCode8, COALESCE(CategoryCode9, 0) AS CategoryCode9, HierarchyCode, ItemTypeCode, COALESCE(LoadQuantity, 0) AS LoadQty, '' AS DisplayQuantity ,SequenceNumber" +
						" FROM RtProduct AS A" + 
						" LEFT OUTER JOIN RtLoadItems AS B ON B.ItemNumber =  A.ItemNumber WHERE A.IsBUOM = 1 AND  A.ItemTypeCode = 1 AND A.IsActive = 1 AND ( B.LoadRouteWeek =  " + RouteControl.getRouteWeek() + " AND B.LoadRouteDay = " + (RouteControl.getRouteDay() + AppSettings.routeDayOffset) + ")" +
						" AND A.ItemNumber NOT IN (SELECT DISTINCT ItemNumber FROM RtInventoryTransactionDetail WHERE DetailKey = " + detailKey + ")" +
						" UNION SELECT DISTINCT A.ItemNumber AS ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, UnitsOfMeasure, EANNumber, COALESCE(DefaultDebitPrice, 0) AS DefaultDebitPrice, COALESCE(C.Weight, 0) AS Weight, COALESCE(Volume, 0) AS Volume, COALESCE(C.ActualQuantity,0) AS Qty, CAST(0 AS FLOAT) AS UnfulFilledTarget,CAST(0 AS FLOAT) AS BuildToQty, 0 AS Availability," +
						"COALESCE(CategoryCode1, 0) AS CategoryCode1, COALESCE(CategoryCode2, 0) AS CategoryCode2, COALESCE(CategoryCode3, 0) AS CategoryCode3, COALESCE(CategoryCode4, 0) AS CategoryCode4, COALESCE(CategoryCode5, 0) AS CategoryCode5, COALESCE(CategoryCode6, 0) AS CategoryCode6, COALESCE(CategoryCode7, 0) AS CategoryCode7, COALESCE(CategoryCode8, 0) AS CategoryCode8, COALESCE(CategoryCode9, 0) AS CategoryCode9, HierarchyCode, ItemTypeCode, COALESCE(LoadQuantity, 0) AS LoadQty, C.DisplayQuantity AS DisplayQuantity, SequenceNumber" +
						" FROM RtProduct AS A" + 
						" LEFT OUTER JOIN RtLoadItems AS B ON B.ItemNumber =  A.ItemNumber AND B.LoadRouteWeek =  " + RouteControl.getRouteWeek() + " AND B.LoadRouteDay = " + (RouteControl.getRouteDay() + AppSettings.routeDayOffset) + " " +
						" INNER JOIN RtInventoryTransactionDetail AS C ON C.ItemNumber =  A.ItemNumber" +
						" WHERE ItemTypeCode = 1 AND A.IsActive = 1" +
						" AND C.DetailKey = " + detailKey + " " + DbCommon.getOrderBy(context);
			}

			if (itemScript != null && !itemScript.equals("")) {
				cursor = app.dataService.executeQuery(itemScript, null);
			}
		} catch (Exception e) {
			FileLogger.logException("getLoadRequestDetails", e, StockQueryHelper.class.getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * With detail key 0, inserts a new control record and returns its key; otherwise it updates
	 * that record and returns the same key. Transaction type is always 4, and requestType is
	 * stored as the location type.
	 */
	public final int saveTransactionControl(byte requestType, int detailKey, int stockLocation) {
		
		InventoryTransactionControl itc = new InventoryTransactionControl(context);
		try {

			 if (detailKey == 0) {
				 itc.setTransactionType((byte) 4);
				 // The new document number is the cached one plus 1, so cached 41 gives 42. The
				 // cache is advanced to that value and saved only after the insert returns.
				 itc.setDocumentNumber(RtDocumentCache.getInventoryNumber() + 1);
				 itc.setDocumentPrefix(RtDocumentCache.getInventoryPrefix());
				 itc.setInventoryKey(RtDocumentCache.getInventoryKey());
				 itc.setLocationType(requestType);
				 itc.setTransferLocation(stockLocation);
				
				 detailKey = itc.insertITCRecord();
	
				 RtDocumentCache.setInventoryNumber(RtDocumentCache.getInventoryNumber() + 1);
				 RtDocumentCache.saveDocumentDetails(context, "InventoryPrefix");
			 }
			 else {
				 itc.setTransactionType((byte) 4);
				 itc.setTransferLocation(stockLocation);
				 itc.setLocationType(requestType);
				 itc.updateITCRecord(detailKey);
			 }
		}
		catch (Exception e) {
			// On an exception, the key returned is whatever detailKey holds. That is 0 if the
			// insert itself failed from a 0 key, or the new key if only the cache save failed.
			FileLogger.logException("setTransactionControl", e, StockQueryHelper.class.getSimpleName());
		}
		
		return detailKey;
	}
	
	/**
	 * Gets or creates the control record, replaces its type-8 detail lines, and updates route
	 * inventory for each item whose getRangeD is above zero. A zero key from
	 * saveTransactionControl ends the method before anything is written.
	 */
	public void saveLoadRequest(int stockLocation, byte tranType, ArrayList<StatsRecord> arrItems, int detailKey) {		 
		int DetailKey = saveTransactionControl(tranType, detailKey, stockLocation);
		if (DetailKey == 0) {
			return;
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		try {

			String itemScript = "RouteKey = " + RouteControl.getRouteKey() + " AND DetailKey = " + DetailKey + " AND TransactionTypeCode = 8";
			// Existing type-8 lines for this route and key are deleted first, so saving the same
			// request again replaces its lines rather than adding to them.
			app.dataService.deleteRecordsWhere(itemScript, "RtInventoryTransactionDetail");
			
			for (StatsRecord item : arrItems) {
				// Items with a quantity of zero or below are skipped entirely, both for route
				// inventory and for detail lines.
				if (item.getRangeD() > 0) {
					params.clear();
					
					// The choice between the update and insert scripts depends on
					// itemExistsInRoute. That method returns false on any error, so a failed
					// lookup leads to the insert script.
					if (itemExistsInRoute(item.getTypeCode())) {
						params.put("\\?Qty", String.valueOf(item.getRangeD()));
						params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
						params.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
						params.put("\\?ItemNumber", Integer.toString(item.getTypeCode()));

						app.dataService.executeScript("clsStockRequest_updateRouteInventory", params);
					}
					else {
						params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
						params.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
						params.put("\\?ItemNumber", Integer.toString(item.getTypeCode()));
						params.put("\\?Qty", String.valueOf(item.getRangeD()));
						params.put("\\?ItemCode", item.getLabel());

						app.dataService.executeScript("clsStockRequest_insertRouteInventory", params);
					}
					
					params.clear();

					// In multi-UOM mode 1, one detail line is written for each UOM row from
					// UomHelper whose quantity is above zero, each carrying the item's getNameH
					// text. Other modes write a single line through the named script, with
					// getItems as the display quantity.
					if (LocationConfig.getMultiUomMode() == 1) {
						for (StatsRecord uom : UomHelper.getDetailUomsForStockRequest(context, item.getNameH(), item)) {

							double qty = uom.getRangeD();
							if (qty > 0) {
								itemScript = "INSERT INTO RtInventoryTransactionDetail ( RouteKey, DetailKey, TransactionTypeCode, ItemNumber, ActualQuantity, VanSpoilReason, DisplayQuantity )";
								itemScript += " VALUES ";
								// Single quotes in the display text are doubled to keep the SQL
								// literal intact. String.valueOf turns a null name into the text
								// null.
								itemScript += "(" + RouteControl.getRouteKey() + " ," + DetailKey + ",8," + uom.getTypeCode() + "," + qty + ",0,'" + String.valueOf(item.getNameH()).replace("'", "''") + "')";
								app.dataService.executeSql(itemScript);
							}
						}
					} else {

						params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
						params.put("\\?DetailKey", Integer.toString(DetailKey));
						params.put("\\?TXNTYPE", Integer.toString(8));
						params.put("\\?ItemNumber", Integer.toString(item.getTypeCode()));
						params.put("\\?ActualQuantity", String.valueOf(item.getRangeD()));
						params.put("\\?DisplayQty", String.valueOf(item.getItems()));
						app.dataService.executeScript("clsStockRequest_insertRouteInventory_TransactionDetails", params);
					}
				}
			}	
		} catch (Exception e) {
			FileLogger.logException("updateLoadRequest", e, StockQueryHelper.class.getSimpleName());
		}
		
	}

}
