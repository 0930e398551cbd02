/*
 * Moves the pending load sheet into route inventory. updateRouteInventory reads the load-control
 * rows for base-unit products into memory and opens a database transaction. It then creates one
 * transaction control record, whose key is kept in detailKey. For each row it inserts a
 * transaction detail. It then adds the quantities to the matching route inventory row, or inserts
 * a new row. Rows are matched by item and batch when batch management is on, and by item alone
 * otherwise. The transaction is marked successful only after every row is written, and any
 * exception makes the method return false.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RouteControl;
import app.data.RtDocumentCache;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.util.FileLogger;

public class RouteInventoryUpdater {
	
	/**
	 * Key of the control record from createTransactionControl, shared by every detail insert in
	 * one updateRouteInventory run.
	 */
	public int detailKey;
	public Context context;
	public XnappPreSalesMain app;
	
	public RouteInventoryUpdater(Context context) {
		this.context = context;
		app =(XnappPreSalesMain)context.getApplicationContext() ;
	}
	
	// Doubles single quotes so a value can be placed inside a SQL string literal
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil. A null is returned unchanged, and string
		// concatenation then writes it as the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Matches on route key, inventory key and item number, ignoring batch. An empty query, a zero
	 * count or an exception all give false.
	 */
	public final boolean checkItemExistInRouteInventory(int itemNumber)
	{
		boolean itmExist = false;
		LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
		try
		{
			String itmchk = "";
			para.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			para.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			para.put("\\?ItemNumber",  Integer.toString(itemNumber));
			itmchk = app.dataService.getQueryWithParams("clsLoadSheet_CheckItemExist_InRouteInventory", para);
			int exist = 0;
			if(itmchk != null && !itmchk.equals("")) {
				exist = (int) app.dataService.executeScalar(itmchk);
			} 
			if(exist > 0)
				itmExist = true;
		}
		catch(Exception e){
			FileLogger.logException("CheckItemExistInRouteInventory", e, RouteInventoryUpdater.class.getSimpleName());
		}
		return itmExist;
	}
	
	public final boolean checkItemBatchExistsInRouteInventory(int itemNumber,String batchNumber)
	{
		boolean itmExist = false;
		try
		{
			// The SQL text is built inline, so it is never empty and the count query always runs.
			// Only the batch value is quoted and escaped; the numeric parts are concatenated
			// directly.
			String itmchk = "SELECT COUNT(ItemNumber) AS TotalCount FROM RtRouteInventory WHERE RouteKey = "+RouteControl.getRouteKey()+" AND InventoryKey = "+RtDocumentCache.getInventoryKey()+" AND ItemNumber = "+itemNumber+" AND BatchNumber = '"+escapeSql(batchNumber)+"'";
			int exist = 0;
			if(itmchk != null && !itmchk.equals("")) {
				exist = (int) app.dataService.executeScalar(itmchk);
			} 
			if(exist > 0)
				itmExist = true;
		}
		catch(Exception e){
			FileLogger.logException("CheckItemExistInRouteInventory", e, RouteInventoryUpdater.class.getSimpleName());
		}
		return itmExist;
	}
	
	/**
	 * Returns only products flagged IsBUOM = 1, ordered by item code, with the columns
	 * updateRouteInventory reads by name. On an exception it logs and returns null.
	 */
	public Cursor getNewLoadSheet()  {
		String sql = "";
		Cursor result = null;
		try
		{
			sql = "SELECT  A.ItemNumber, B.ItemCode," +
					" B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure," +
					" B.EANNumber, A.LoadQuantity, A.AlternativeQty, B.ItemTypeCode, A.BatchNumber" +
					" FROM RtLoadControl AS A" +
					" INNER JOIN RtProduct AS B" +
					" ON A.ItemNumber = B.ItemNumber" +
					" WHERE B.IsBUOM = 1" +
							" ORDER BY B.ItemCode";
			result = app.dataService.rawQuery(sql, null);
		}
		catch(Exception e){
			FileLogger.logException("getNewLoadSheet", e, RouteInventoryUpdater.class.getSimpleName());
		}
		return result;		
	}
	
	public Cursor getNewLoadSheetBatch() {
		String sql = "";
		Cursor result = null;
		try
		{
			// Returns null when the named query is empty or an exception is logged.
			sql = app.dataService.getQuery("clsLoadSheet_GetNewLoadSheetBatch");
			if(sql != null && !sql.equals(""))
			{
				result = app.dataService.rawQuery(sql, null);
			}
		}
		catch(Exception e){
			FileLogger.logException("getNewLoadSheetBatch", e, RouteInventoryUpdater.class.getSimpleName());
		}
		return result;		
	}
	
	/**
	 * Same counter handling as the adjustment control, without a transfer location or invoice.
	 * Exceptions are logged inside, so the returned detailKey then keeps its earlier value, which
	 * is 0 on a fresh instance.
	 */
	public final int createTransactionControl()
	{
		InventoryTransactionControl tControl = new InventoryTransactionControl(context);
		try
		{			
			tControl.setTransactionType( (byte) 1);
			tControl.setDocumentNumber(RtDocumentCache.getInventoryNumber()+1);
			tControl.setDocumentPrefix(RtDocumentCache.getInventoryPrefix());
			tControl.setInventoryKey(RtDocumentCache.getInventoryKey());
			detailKey = tControl.insertITCRecord();
			//Update Counter
			RtDocumentCache.setInventoryNumber( RtDocumentCache.getInventoryNumber()+1);
			RtDocumentCache.saveDocumentDetails(context,"InventoryPrefix");
		} 
		catch (Exception e) { 
			FileLogger.logException("setTransactionControl", e, RouteInventoryUpdater.class.getSimpleName());
		}
		return detailKey;
	}
	
	public boolean updateRouteInventory() {
		boolean result = true;
		boolean txnOpen = false;
		
		ArrayList<HashMap<String, String>> RouteInventoryList = new ArrayList<HashMap<String, String>>();
		LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();

		try
		{
			// The cursor is read fully and closed before the transaction starts. Values are kept
			// as strings and later placed directly into the SQL or parameters. A null cursor gives
			// an empty list, and only the control record is then written.
			Cursor cursor = getNewLoadSheet();
			if(cursor != null) 
			{	
				if (cursor.moveToFirst()) 
				{
					do 
					{
						HashMap<String, String> RtPaymentCollection = new HashMap<String, String>();
						RtPaymentCollection.put("ItemCode", cursor.getString(cursor.getColumnIndex("ItemCode")));			
						// Read as an int and converted back to text, so it can be parsed again
						// with Integer.valueOf below.
						RtPaymentCollection.put("ItemNumber", Integer.toString(cursor.getInt(cursor.getColumnIndex("ItemNumber"))));
						RtPaymentCollection.put("LoadQuantity", cursor.getString(cursor.getColumnIndex("LoadQuantity")));
						RtPaymentCollection.put("AlternativeQty", cursor.getString(cursor.getColumnIndex("AlternativeQty")));
						RtPaymentCollection.put("BatchNumber", cursor.getString(cursor.getColumnIndex("BatchNumber")));
						RouteInventoryList.add(RtPaymentCollection);	
					}
					while (cursor.moveToNext());
				}
				cursor.close();
			}
			app.dataService.getDbTxn();
			// txnOpen records that the catch block must end the transaction.
			txnOpen = true;
			
			//Seq Transaction Control
			createTransactionControl();
			
			for(HashMap<String, String> item : RouteInventoryList)
			{
				para.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
				para.put("\\?DetailKey", Integer.toString(detailKey));
				para.put("\\?ItemNumber", item.get("ItemNumber"));
				para.put("\\?ActualQuantity", item.get("LoadQuantity"));
				para.put("\\?Weight", item.get("AlternativeQty"));
				app.dataService.executeQueryWithParams("clsLoadSheet_Insert_InventoryTransactionDetail", para);
				
				// Cleared after the detail insert so each inventory branch starts from an empty
				// parameter map.
				para.clear();
				
				// A BatchManagement value above 0 keys route inventory rows by item and batch.
				// Otherwise they are keyed by item only.
				if(LocationConfig.getBatchManagement() > 0)
				{
					
					boolean isauth_active = false;
					isauth_active = checkItemBatchExistsInRouteInventory(Integer.valueOf(item.get("ItemNumber")),item.get("BatchNumber"));
					if(isauth_active)
					{
						// Adds to the existing totals rather than replacing them. For example, a
						// stored LoadQty of 10 and a load of 5 leave 15.
						String rtinventoryupdate = "UPDATE RtRouteInventory SET LoadQty = LoadQty + " + item.get("LoadQuantity") + ", LoadWeight = LoadWeight + "+item.get("AlternativeQty")+" WHERE RouteKey = "+RouteControl.getRouteKey()+" AND InventoryKey = "+RtDocumentCache.getInventoryKey()+" AND ItemNumber = "+item.get("ItemNumber")+" AND BatchNumber = '"+escapeSql(item.get("BatchNumber"))+"'";
						app.dataService.execSQL(rtinventoryupdate);
					}
					else
					{
						para.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
						para.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
						para.put("\\?ItemNumber", item.get("ItemNumber"));
						para.put("\\?LoadQuantity", item.get("LoadQuantity"));
						para.put("\\?AlternativeQty", item.get("AlternativeQty"));
						para.put("\\?ItemCode", item.get("ItemCode"));
						// LoadQty and LoadWeight come from the load row, ItemCodeINV from the item
						// code, and every other quantity and weight column starts at 0.
						String rtinventoryinsert = "INSERT INTO RtRouteInventory ( RouteKey, InventoryKey, ItemNumber, BatchNumber, LoadQty, LoadAddQty,"+
								" LoadCutQty, LoadReqQty, TransferIn, TransferOut, SaleQty, ReturnQty," +
								" DamagedAddQty, DamagedCutQty, EndStockQty, UnLoadQty, DamagedUnloadQty," +
								" EndDamageQty, VanSpoilsQty, StockVarianceQty, VanSpoilReturnsQty, EndVanSpoilsQty, PrevStockQty," +
								" LOPICount, LIPICount, LoadWeight, LoadAddWeight, LoadCutWeight," +
								" TransferInWeight, TransferOutWeight, SaleWeight, ReturnWeight, DamagedAddWeight," +
								" DamagedCutWeight, EndStockWeight, UnLoadWeight, DamagedUnLoadWeight, EndDamageWeight," +
								" VanSpoilsWeight, StockVarianceWeight, VanSpoilReturnsWeight, EndVanSpoilsWeight, CheckInUser," +
								" CheckOutUser, ItemCodeINV )"+
								" VALUES ("+RouteControl.getRouteKey()+","+RtDocumentCache.getInventoryKey()+","+item.get("ItemNumber")+",'"+escapeSql(item.get("BatchNumber"))+"',"+item.get("LoadQuantity")
								+ ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,"+item.get("AlternativeQty")
								+ ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,'"+escapeSql(item.get("ItemCode"))+"')";
						app.dataService.execSQL(rtinventoryinsert);
					}
				}
				else {
					boolean isauth_active = false;
					isauth_active = checkItemExistInRouteInventory(Integer.valueOf(item.get("ItemNumber")));
					if(isauth_active)
					{
						para.put("\\?LoadQuantity", item.get("LoadQuantity"));
						para.put("\\?AlternativeQty", item.get("AlternativeQty"));							
						para.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
						para.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
						para.put("\\?ItemNumber", item.get("ItemNumber"));
						app.dataService.executeQueryWithParams("clsLoadSheet_Update_RouteInventory", para);
					}
					else 
					{	
						para.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
						para.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
						para.put("\\?ItemNumber", item.get("ItemNumber"));
						para.put("\\?LoadQuantity", item.get("LoadQuantity"));
						para.put("\\?AlternativeQty", item.get("AlternativeQty"));							
						para.put("\\?ItemCode", item.get("ItemCode"));
						app.dataService.executeQueryWithParams("clsLoadSheet_Insert_RouteInventory", para);				
					}
				}
			}
			// The success mark is set before ending, so this run commits. txnOpen is cleared first
			// so that an exception from endDbTxn does not end the transaction a second time in the
			// catch block.
			app.dataService.setDbTxnSuccessful();
			txnOpen = false;
			app.dataService.endDbTxn();
		} 
		catch (Exception e) { 
			FileLogger.logException("updateRouteInventory", e, RouteInventoryUpdater.class.getSimpleName());
			// The transaction is ended without the success mark, so the writes made in this run
			// are not committed, and the method reports false.
			if (txnOpen) {
				try {
					app.dataService.endDbTxn();
				} catch (Exception ex) {
					FileLogger.logException("updateRouteInventory", ex, RouteInventoryUpdater.class.getSimpleName());
				}
			}
			return false;
		}
		// Reached only when no exception occurred, so it is always true.
		return result;
	}
}
