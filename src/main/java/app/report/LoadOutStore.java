/*
 * Records a route's load-out in the route inventory tables. It either copies the previous
 * inventory forward through submitLoadOut or applies a load sheet of item quantities through
 * finalizeLoadOutWithLoadSheet, which runs inside one database transaction. Every method works
 * against the inventory key cached in RtDocumentCache. Queries read rows at the current key,
 * load-sheet writes target the current key plus one, and the cached key is advanced and saved once
 * the new rows exist. setTransactionControl must run before detail rows are written, because the
 * detail inserts reference the detailKey it fills. Most methods log exceptions instead of throwing
 * them, so callers see false, null or a partly applied change.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.data.SessionControl;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class LoadOutStore
{
	/**
	 * Key returned by the most recent transaction control insert. setTransactionControl fills it
	 * and finalizeLoadOutWithLoadSheet writes it into every detail row, so it only holds a
	 * meaningful value after that call.
	 */
	public int detailKey;
	
	public Context context;
	public XnappPreSalesMain app;

	public LoadOutStore(Context context){
		this.context = context;
		// dataService is reached through the application object. The cast assumes the application
		// context is that class and throws ClassCastException otherwise.
		this.app = (XnappPreSalesMain)this.context.getApplicationContext();
	}

	/**
	 * Counts route inventory rows for the item at the next inventory key and returns true when the
	 * count is above zero. An empty or null SQL string leaves the count at 0, and a logged
	 * exception also returns false, so a failure reads the same as "not present".
	 */
	public final boolean itemExistsInRouteInventory(int ItemNumber)
	{
		boolean result = false;
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();
		try
		{
			paramInfo.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			// The key is the current one plus one because, during a load sheet, the new inventory
			// rows are written under the next key before the cached key is advanced. For example,
			// a cached key of 4 checks key 5.
			paramInfo.put("\\?InventoryKey",Integer.toString(RtDocumentCache.getInventoryKey() + 1));
			paramInfo.put("\\?ItemNumber",Integer.toString(ItemNumber));
			String sqlHashMap = app.dataService.getSqlWithParams("clsLoadSheet_CheckItemExist_InRouteInventory", paramInfo);
			int count = 0;
			if(sqlHashMap != null && !sqlHashMap.equals("")){
				count = (int)app.dataService.selectScalar(sqlHashMap);
			}
			if(count > 0){
				result = true;
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("CheckItemExistInRouteInventory", ex, LoadOutStore.class.getSimpleName());
		}
		return result;
	}
	
	/**
	 * Picks one of three named insert statements, each given the current route and inventory key.
	 * After the insert it advances the cached key by one and persists it, so later calls address
	 * the next key. If the statement throws, the key is not advanced.
	 */
	public final void insertPreviousRouteInventory()
	{
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();
		
		try
		{
			paramInfo.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			paramInfo.put("\\?InventoryKey",Integer.toString(RtDocumentCache.getInventoryKey()));

			// A route with zero outlets takes the statement labelled no auto-calculate. Otherwise
			// the choice depends on whether any inventory key has been issued yet, with 0 meaning
			// none.
			if(RouteConfig.countAllOutlets() == 0)
			{
				// No Auto Calculate Load Out
				app.dataService.executeNamedStatement("clsOutLoad_InsertPreviousRouteInventory_NoAutoCalculateLoadOut", paramInfo);
			}
			else
			{   // Auto Calculate Load Out
				if (RtDocumentCache.getInventoryKey() == 0)
				{
					app.dataService.executeNamedStatement("clsOutLoad_InsertPreviousRouteInventory_NoInventoryKey", paramInfo);
				}
				else
				{
					app.dataService.executeNamedStatement("clsOutLoad_InsertPreviousRouteInventory_InventoryKey", paramInfo);
				}
			}

			// increase the inventory key
			
			RtDocumentCache.setInventoryKey(RtDocumentCache.getInventoryKey() + 1);
			// Only the InventoryKey detail is saved here. The in-memory value was already raised
			// on the line above.
			RtDocumentCache.saveDocumentDetails(this.context,"InventoryKey");
		}
		catch (Exception ex)
		{
			FileLogger.logException("insertPreviousRouteInventory", ex, LoadOutStore.class.getSimpleName());
		}
	}
	
	/**
	 * Batch counterpart of insertPreviousRouteInventory, with the same branching and key advance
	 * but the Batch named statements. submitLoadOut chooses it when the location has batches.
	 */
	public final void insertPreviousRouteInventoryBatch()
	{
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();
		
		try
		{
			paramInfo.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			paramInfo.put("\\?InventoryKey",Integer.toString(RtDocumentCache.getInventoryKey()));

			if(RouteConfig.countAllOutlets() == 0)
			{
				// No Auto Calculate Load Out
				app.dataService.executeNamedStatement("clsOutLoad_InsertPreviousRouteInventoryBatch_NoAutoCalculateLoadOut", paramInfo);
			}
			else
			{   // Auto Calculate Load Out
				if (RtDocumentCache.getInventoryKey() == 0)
				{
					app.dataService.executeNamedStatement("clsOutLoad_InsertPreviousRouteInventoryBatch_NoInventoryKey", paramInfo);
				}
				else
				{
					app.dataService.executeNamedStatement("clsOutLoad_InsertPreviousRouteInventoryBatch_InventoryKey", paramInfo);
				}
			}

			// increase the inventory key
			
			RtDocumentCache.setInventoryKey(RtDocumentCache.getInventoryKey() + 1);
			RtDocumentCache.saveDocumentDetails(this.context,"InventoryKey");
		}
		catch (Exception ex)
		{
			FileLogger.logException("insertPreviousRouteInventoryBatch", ex, LoadOutStore.class.getSimpleName());
		}
	}
	
	/**
	 * Builds a type 1 control record numbered one past the cached inventory number and tied to the
	 * next inventory key, inserts it, and keeps its key in detailKey. It then raises the cached
	 * inventory number and saves it under the InventoryPrefix detail, leaving the inventory key
	 * unchanged. For example, cached number 17 and key 4 give a record with document number 18 and
	 * inventory key 5, and the cached number becomes 18. On an exception, detailKey keeps its
	 * previous value.
	 */
	public final void setTransactionControl()
	{
		try
		{
			// create a new inventory transaction control record

			InventoryTransactionControl inventoryTransactionControl = new InventoryTransactionControl(this.context);

			inventoryTransactionControl.setTransactionType((byte)1);
			inventoryTransactionControl.setDocumentNumber(RtDocumentCache.getInventoryNumber() + 1);
			inventoryTransactionControl.setDocumentPrefix(RtDocumentCache.getInventoryPrefix());
			inventoryTransactionControl.setInventoryKey(RtDocumentCache.getInventoryKey() + 1);

			detailKey = inventoryTransactionControl.insertITCRecord();
			
			// increase the inventory number

			RtDocumentCache.setInventoryNumber(RtDocumentCache.getInventoryNumber() + 1);
			RtDocumentCache.saveDocumentDetails(this.context,"InventoryPrefix");
		}
		catch (Exception ex)
		{
			FileLogger.logException("setTransactionControl", ex, LoadOutStore.class.getSimpleName());
		}
	}
	
	/**
	 * Returns the cursor of the named load-out info query at the current key, or null when the SQL
	 * is empty or an exception is logged. The caller owns the cursor and must close it.
	 */
	public Cursor getLoadOutInfo()
	{
		Cursor cursor = null;
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();

		try
		{
			paramInfo.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			paramInfo.put("\\?InventoryKey",Integer.toString(RtDocumentCache.getInventoryKey()));
			
			String sqlString = app.dataService.getSqlWithParams("clsOutLoad_subFetchLoadOutInfo", paramInfo);
			if(sqlString != null && !sqlString.equals("")){
				cursor = app.dataService.rawQuery(sqlString, null);
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("subFetchLoadOutInfo", ex, LoadOutStore.class.getSimpleName());
		}

		return cursor;
	}
	
	/**
	 * allItems is keyed by item code, and each value map supplies ItemNumber, LoadQty, LoadWeight
	 * and LOPICount; new rows also need EndStockQty, PrevStockQty and ItemCodeINV. For each item,
	 * the method writes a transaction detail row and then either adds to the existing route
	 * inventory row at the next key or inserts one. HashMap iteration order is unspecified, so
	 * items are not processed in any fixed order.
	 */
	public void finalizeLoadOutWithLoadSheet(HashMap<String,HashMap<String,String>> allItems)
	{
		// local variables

		HashMap<String, String> itemHashMap = new HashMap<String, String>();				
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();

		// perform the initial update

		boolean inTransaction = false;
		// An exception reaching the catch ends the open transaction without marking it successful.
		// The cached inventory key is only advanced after a successful commit.
		try
		{
			app.dataService.beginTransaction();
			// The flag tells the catch block whether endTransaction is still owed. It is cleared
			// before the normal endTransaction, so a throw from that call is not followed by a
			// second end.
			inTransaction = true;

			// create a new inventory transaction control record
			setTransactionControl();

			// perform the insert/update

			for (String itemCode : allItems.keySet()) 
			{
				itemHashMap = allItems.get(itemCode);

				// insert items into inventory transaction detail table

				paramInfo.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
				paramInfo.put("\\?DetailKey",Integer.toString(this.detailKey));
				paramInfo.put("\\?ItemNumber",itemHashMap.get("ItemNumber"));
				paramInfo.put("\\?ActualQuantity",itemHashMap.get("LoadQty"));
				paramInfo.put("\\?Weight",itemHashMap.get("LoadWeight"));

				app.dataService.executeNamedStatement("clsLoadSheet_Insert_InventoryTransactionDetail", paramInfo);
				// Cleared so the route inventory insert below receives only its own parameters.
				paramInfo.clear();

				// check if the item exists in the route inventory

				if (itemExistsInRouteInventory(Integer.valueOf(itemHashMap.get("ItemNumber")))==true)
				{
					// aready exists so update the load qty, weight and lopi count

					String sqlString = "UPDATE RtRouteInventory SET LoadQty = LoadQty + " + AppUtils.convertStringToDouble(itemHashMap.get("LoadQty")) + ", LoadWeight = LoadWeight + " + AppUtils.convertStringToDouble(itemHashMap.get("LoadWeight")) + ", LOPICount = " + AppUtils.convertStringToInteger(itemHashMap.get("LOPICount")) +
									" WHERE RouteKey = " + RouteControl.getRouteKey() + " AND InventoryKey =  " + (RtDocumentCache.getInventoryKey() + 1) + " AND ItemNumber = " + AppUtils.convertStringToInteger(itemHashMap.get("ItemNumber")) ;

					// For an existing row, LoadQty and LoadWeight are increased while LOPICount is
					// replaced. For example, a row with LoadQty 10 and a sheet LoadQty of "5" ends
					// at 15.0. The key filter uses the current key plus one, matching the
					// existence check.
					app.dataService.execSql(sqlString);	
				}
				else
				{
					// set the params
					
					paramInfo.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
					paramInfo.put("\\?InventoryKey",Integer.toString(RtDocumentCache.getInventoryKey() + 1));
					paramInfo.put("\\?ItemNumber",itemHashMap.get("ItemNumber"));
					paramInfo.put("\\?LoadQty",itemHashMap.get("LoadQty"));
					paramInfo.put("\\?EndStockQty",itemHashMap.get("EndStockQty"));
					paramInfo.put("\\?PrevStockQty",itemHashMap.get("PrevStockQty"));
					paramInfo.put("\\?LOPICount",itemHashMap.get("LOPICount"));
					paramInfo.put("\\?LoadWeight",itemHashMap.get("LoadWeight"));
					// ItemCodeINV is text, so it goes through sqlQuoteNullable. The numeric values
					// are substituted as given.
					paramInfo.put("\\?ItemCodeINV",AppUtils.sqlQuoteNullable(itemHashMap.get("ItemCodeINV")));
					
					app.dataService.executeNamedStatement("clsOutLoad_subFinalLoadOutWithLoadSheet_Insert_RouteInventory", paramInfo);
				}
			}

			// The load control rows are removed inside the same transaction as the item writes, so
			// they are committed together.
			String delSqlString = app.dataService.getSql("clsLoadSheet_Delete_LoadControl");
			app.dataService.execSql(delSqlString);

			app.dataService.setTransactionSuccessful();
			inTransaction = false;
			app.dataService.endTransaction();

			// set the inventory key

			RtDocumentCache.setInventoryKey(RtDocumentCache.getInventoryKey() + 1);
			RtDocumentCache.saveDocumentDetails(this.context,"InventoryKey");

			// set the application state

			if(RouteConfig.getParamByte242() == 1)
				SessionControl.setApplicationState((byte)2);
			else
				SessionControl.setApplicationState((byte)3);

			// Parameter 242 equal to 1 gives state 2, and any other value gives state 3. The
			// static state is set first and then written through a SessionControl instance.
			SessionControl sessionControl = new SessionControl(this.context);
			sessionControl.updateApplicationState();
		}
		catch (Exception ex)
		{
			if (inTransaction)
				app.dataService.endTransaction();
			FileLogger.logException("subFinalLoadOutWithLoadSheet", ex, LoadOutStore.class.getSimpleName());
		}
	}
	
	/**
	 * Uses the same three-way choice as insertPreviousRouteInventory, but with queries at the
	 * current key, and returns the cursor. It returns null on empty SQL or on a logged exception.
	 */
	public Cursor getLoadOutWithLoadSheet()
	{
		Cursor cursor = null;		
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();

		try
		{
			paramInfo.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			paramInfo.put("\\?InventoryKey",Integer.toString(RtDocumentCache.getInventoryKey()));

			if(RouteConfig.countAllOutlets() == 0)
			{
				// No Auto Calculate Load Out
				String sqlString = app.dataService.getSqlWithParams("clsOutLoad_subLoadOutWithLoadSheet_NoAutoCalculateLoadOut", paramInfo);
				if(sqlString != null && !sqlString.equals("")){
					cursor = app.dataService.rawQuery(sqlString, null);
				}
			}
			else
			{   // Auto Calculate Load Out
				if (RtDocumentCache.getInventoryKey() == 0)
				{
					String sqlString = app.dataService.getSqlWithParams("clsOutLoad_subLoadOutWithLoadSheet_NoInventoryKey", paramInfo);
					if(sqlString != null && !sqlString.equals("")){
						cursor = app.dataService.rawQuery(sqlString, null);
					}
				}				
				else
				{
					String sqlString = app.dataService.getSqlWithParams("clsOutLoad_subLoadOutWithLoadSheet_InventoryKey", paramInfo);
					if(sqlString != null && !sqlString.equals("")){
						cursor = app.dataService.rawQuery(sqlString, null);
					}
				}
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("subLoadOutWithLoadSheet", ex, LoadOutStore.class.getSimpleName());
		}		

		return cursor;
	}
	
	/**
	 * Load-out path without a load sheet. The order keeps keys aligned: the control record takes
	 * the cached key plus one, and the insert then advances the cached key to that same value. For
	 * example, key 4 gives a record with key 5, and the cached key then becomes 5. This method has
	 * no try block, so an exception from the SessionControl calls reaches the caller.
	 */
	public void submitLoadOut()
	{
		// set the transaction control & get the newly created detail key

		setTransactionControl();

		// insert the previous route inventory

		if(LocationConfig.getBatchCount() > 0)
			insertPreviousRouteInventoryBatch();
		else
			insertPreviousRouteInventory();

		// set the application state
		
		if(RouteConfig.getParamByte242() == 1)
			SessionControl.setApplicationState((byte)2);
		else
			SessionControl.setApplicationState((byte)3);

		SessionControl sessionControl = new SessionControl(this.context);
		sessionControl.updateApplicationState();
	}
}
