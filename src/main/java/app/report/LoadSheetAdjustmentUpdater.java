/*
 * Applies load-sheet adjustments to route inventory. createAdjustmentControl inserts an inventory
 * transaction control record, keeps its key in detailKey, and advances and saves the cached
 * inventory document number. updateRouteAdjInventory uses that key to insert a transaction detail
 * for one item. It then updates the item's route inventory row, or inserts one if none exists, and
 * finally runs the load-control delete query. createAdjustmentControl must run first, because
 * detailKey stays 0 until it does. getNewLoadSheetWithAdjustment returns the adjustment rows to
 * process, using a query chosen by the warehouse active flag.
 */
package app.report;

import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.RtDocumentCache;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.util.FileLogger;

public class LoadSheetAdjustmentUpdater {
	
	/**
	 * Key returned by insertITCRecord in createAdjustmentControl. It is 0 until that runs, and
	 * both the existence check and the detail insert use it.
	 */
	public int detailKey;
	public Context context;
	public XnappPreSalesMain app;
	
	public LoadSheetAdjustmentUpdater(Context context) {
		this.context = context;
		// The application object must be an XnappPreSalesMain, or the constructor throws
		// ClassCastException. Its dataService runs every query here.
		app =(XnappPreSalesMain)context.getApplicationContext() ;
		
	}
	
	/**
	 * Looks the item up by route key, detailKey and item number. An empty query text, a zero count
	 * or any exception all give false, which sends updateRouteAdjInventory to its insert path.
	 */
	public final boolean checkItemExistInRouteInventory(int itemNumber)
	{
		boolean itmExist = false;
		LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
		try
		{
			String itmchk = "";
			para.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			para.put("\\?DetailKey", Integer.toString(detailKey));
			para.put("\\?ItemNumber",  Integer.toString(itemNumber));
			itmchk = app.dataService.getQueryWithParams("clsLoadSheetWithAdjustment_CheckItemExistInRouteInventory", para);
			int exist = 0;
			if(itmchk != null && !itmchk.equals("")) {
				exist = (int) app.dataService.executeScalar(itmchk);
			} 
			if(exist > 0)
				itmExist = true;
		}
		catch(Exception e){
			FileLogger.logException("CheckItemExistInRouteInventory", e, LoadSheetAdjustmentUpdater.class.getSimpleName());
		}
		return itmExist;
	}
	
	public Cursor getNewLoadSheetWithAdjustment() {
		// Warehouse details are reloaded first so that the active flag and warehouse id read below
		// are current.
		RouteConfig.loadWarehouseDetails();
		
		String sql = "";
		Cursor result = null;
		try
		{
			// An IsActive of 0 picks the inactive query, and any other value picks the active one.
			// The method returns null when the query text is empty or an exception occurs, so
			// callers must check for null and close the cursor.
			if(RouteConfig.getWarehouseIsActive() == 0)
			{
				sql = app.dataService.getQuery("clsLoadSheetWithAdjustment_GetNewLoadSheetWithAdjustment_InActive");				
			}
			else
				sql = app.dataService.getQuery("clsLoadSheetWithAdjustment_GetNewLoadSheetWithAdjustment_Active");
			
			if(sql != null && !sql.equals(""))
			{
				result = app.dataService.rawQuery(sql, null);
			}
		}
		catch(Exception e){
			FileLogger.logException("getNewLoadSheetWithAdjustment", e, LoadSheetAdjustmentUpdater.class.getSimpleName());
		}
		return result;		
	}
	
	//Creates the inventory transaction control record
	public void createAdjustmentControl(String invoiceNo)
	{
		InventoryTransactionControl tControl = new InventoryTransactionControl(context);
		tControl.setTransactionType((byte) 1);
		// Document number is the cached number plus one. The counter is advanced only after
		// insertITCRecord returns, so an insert that throws leaves the counter unchanged. For
		// example, a cache of 41 gives a record numbered 42, and the cache then becomes 42.
		// Nothing here catches exceptions, so they reach the caller.
		tControl.setDocumentNumber(RtDocumentCache.getInventoryNumber()+1);
		tControl.setDocumentPrefix(RtDocumentCache.getInventoryPrefix());
		tControl.setInventoryKey(RtDocumentCache.getInventoryKey());
		tControl.setTransferLocation(RouteConfig.getWarehouseId());
		tControl.setInvoiceNo(invoiceNo);
		detailKey = tControl.insertITCRecord();
		//Update Counter
		RtDocumentCache.setInventoryNumber(RtDocumentCache.getInventoryNumber()+1);
		RtDocumentCache.saveDocumentDetails(context,"InventoryPrefix");
	}
	
	/**
	 * Expects the keys ItemNumber, AdjustedQty, AlternativeQty, ReasonCode, LoadQuantity and
	 * ItemCode. A missing or non-numeric quantity makes Double.valueOf throw, which is logged and
	 * not rethrown. Steps already executed are not undone here.
	 */
	public void updateRouteAdjInventory(HashMap<String, String> item) 
	{
		LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
		try
		{
			para.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			para.put("\\?DetailKey", Integer.toString(detailKey));
			para.put("\\?ItemNumber", item.get("ItemNumber"));
			para.put("\\?ActualQuantity", item.get("AdjustedQty"));
			para.put("\\?Weight", item.get("AlternativeQty"));
			para.put("\\?VanSpoilReason", item.get("ReasonCode"));
			app.dataService.executeQueryWithParams("clsLoadSheetWithAdjustment_UpdateRouteAdjInventory_Insert_InventoryTransactionDetail", para);

			Double loadaddqty = 0.0,loadcutqty = 0.0;
			String addqtystr = "",cutqtystr = "";
			Double loadqty = Double.valueOf(item.get("LoadQuantity"));
			Double adjqty = Double.valueOf(item.get("AdjustedQty"));
			// Splits the difference into one non-zero side. Load 10 with adjusted 7 gives cut 3.0
			// and add 0.0. Load 7 with adjusted 10 gives add 3.0 and cut 0.0. Equal values leave
			// both at 0.0.
			if(loadqty > adjqty)
			{
				loadcutqty = (loadqty) - (adjqty);
			}
			else
			{
				loadaddqty = (adjqty) - (loadqty);
			}
			addqtystr = loadaddqty.toString();
			cutqtystr = loadcutqty.toString();

			
			// The map is reused, so it is cleared to keep the detail insert's ActualQuantity,
			// Weight and VanSpoilReason out of the route inventory query.
			para.clear();

			boolean isauth_active = false;
			isauth_active = checkItemExistInRouteInventory(Integer.valueOf(item.get("ItemNumber")));
			// An existing row takes the update query. Otherwise a new row is inserted, and that
			// path also needs ItemCode.
			if(isauth_active)
			{
				para.put("\\?LoadQuantity", item.get("LoadQuantity"));
				para.put("\\?AlternativeQty", item.get("AlternativeQty"));							
				para.put("\\?LoadAddqty", addqtystr);
				para.put("\\?LoadCutQty", cutqtystr);
				para.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
				para.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
				para.put("\\?ItemNumber", item.get("ItemNumber"));
				app.dataService.executeQueryWithParams("clsLoadSheetWithAdjustment_UpdateRouteAdjInventory_Update_RouteInventory", para);

			}
			else 
			{	
				para.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
				para.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
				para.put("\\?ItemNumber", item.get("ItemNumber"));
				para.put("\\?LoadQuantity", item.get("LoadQuantity"));
				para.put("\\?LoadAddqty", addqtystr);
				para.put("\\?LoadCutQty", cutqtystr);		
				para.put("\\?AlternativeQty", item.get("AlternativeQty"));
				para.put("\\?ItemCode", item.get("ItemCode"));
				app.dataService.executeQueryWithParams("clsLoadSheetWithAdjustment_UpdateRouteAdjInventory_Insert_RouteInventory", para);				
			}	

			// Runs the load-control delete once for each call, after this item's route inventory
			// write.
			String sql = app.dataService.getQuery("clsLoadSheet_Delete_LoadControl"); 
			app.dataService.execSQL(sql);
		} 
		catch (Exception e) { 
			FileLogger.logException("updateRouteInventory", e, LoadSheetAdjustmentUpdater.class.getSimpleName());
			
		}
		
	}
}
