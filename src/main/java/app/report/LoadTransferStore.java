/*
 * Records a transfer against the route's current inventory, covering add-ons, off-loads, damages
 * and van spoils entered on the transfer screen. commitTransfer creates one control record, then
 * writes detail rows for each of the four item lists and adds their quantities into the matching
 * route inventory column, and finally stores the per-batch breakdown. These steps read the static
 * lists and batchDetails of LoadTransferMainV1 together with the detailKey field. Unlike the
 * load-out, it works at the current inventory key and advances only the inventory number. The get
 * methods return cursors for item pickers, or null on empty SQL or error.
 */
package app.report;

import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LoadTransferStore
{
	public Context context;
	public XnappPreSalesMain app;

	/**
	 * Set by commitTransfer and read by updateTransactionDetails and updateItemBatchAdjustments.
	 * Calling those without commitTransfer uses 0 or the key from an earlier transfer.
	 */
	public int detailKey;

	public LoadTransferStore(Context context){
		this.context = context;
		this.app = (XnappPreSalesMain)this.context.getApplicationContext();
	}

	/**
	 * Same count as the load-out check, but at the current key rather than the key plus one,
	 * because a transfer changes the existing inventory instead of building the next one.
	 */
	public final boolean itemExistsInRouteInventory(int ItemNumber)
	{
		boolean result = false;
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();
		try
		{
			paramInfo.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			paramInfo.put("\\?InventoryKey",Integer.toString(RtDocumentCache.getInventoryKey()));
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
			FileLogger.logException("CheckItemExistInRouteInventory", ex, LoadTransferStore.class.getSimpleName());
		}
		return result;
	}

	/**
	 * toLocCode and toLocType are used only on the type 2 control record. The record is inserted
	 * first so detailKey is set before any detail or batch row is written. Each helper called
	 * afterwards logs its own exceptions and returns, so a failure in one list does not stop the
	 * others. Only a failure creating the record or saving the number ends the sequence here.
	 */
	public void commitTransfer(int toLocCode,byte toLocType)
	{
		try
		{

			// create a new inventory transaction control record

			InventoryTransactionControl inventoryTransactionControl = new InventoryTransactionControl(context);
			inventoryTransactionControl.setTransferLocation(toLocCode);
			inventoryTransactionControl.setTransactionType((byte)2);
			inventoryTransactionControl.setLocationType(toLocType);
			inventoryTransactionControl.setInventoryKey(RtDocumentCache.getInventoryKey());
			inventoryTransactionControl.setDocumentNumber(RtDocumentCache.getInventoryNumber() + 1);
			inventoryTransactionControl.setDocumentPrefix(RtDocumentCache.getInventoryPrefix());

			detailKey = inventoryTransactionControl.insertITCRecord();

			// increase the inventory number

			RtDocumentCache.setInventoryNumber(RtDocumentCache.getInventoryNumber() + 1);
			RtDocumentCache.saveDocumentDetails(this.context,"InventoryPrefix");			

			// update the transacted items

			updateTransactionDetails((byte)3,LoadTransferMainV1.addOnItems);
			updateTransactionDetails((byte)2,LoadTransferMainV1.offLoadItems);
			updateTransactionDetails((byte)4,LoadTransferMainV1.damagesItems);
			updateTransactionDetails((byte)12,LoadTransferMainV1.vanSpoilsItems);

			// update the route inventory

			updateRouteInventory("TransferIn", LoadTransferMainV1.addOnItems);
			updateRouteInventory("TransferOut", LoadTransferMainV1.offLoadItems);
			updateRouteInventory("DamagedCutQty", LoadTransferMainV1.damagesItems);
			updateRouteInventory("VanSpoilReturnsQty", LoadTransferMainV1.vanSpoilsItems);

			// update the batch adjustments

			updateItemBatchAdjustments();
		}
		catch (Exception ex)
		{
			FileLogger.logException("commitTransfer", ex, LoadTransferStore.class.getSimpleName());
		}
	}
	
	/**
	 * Unlike the other three pickers, this query takes no route or inventory key parameters.
	 */
	public Cursor getAddOnAddItem()
	{
		Cursor cursor = null;
		
		try
		{
			String sqlString = app.dataService.getSql("clsLoadTransfer_getLTAddOnAddItem");
			if(sqlString != null && !sqlString.equals("")){
				cursor = app.dataService.rawQuery(sqlString, null);
			}
		}
		catch (Exception ex)
		{	
			FileLogger.logException("getLTAddOnAddItem", ex, LoadTransferStore.class.getSimpleName());
		}
		
		return cursor;
	}
	
	public Cursor getDamageAddItem()
	{
		Cursor cursor = null;
		
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();
		
		try
		{
			paramInfo.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			paramInfo.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));

			String sqlString = app.dataService.getSqlWithParams("clsLoadTransfer_getLTDamageAddItem", paramInfo); 
			if(sqlString != null && !sqlString.equals("")){
				cursor = app.dataService.rawQuery(sqlString, null);
			}
		}
		catch (Exception ex)
		{	
			FileLogger.logException("getLTDamageAddItem", ex, LoadTransferStore.class.getSimpleName());
		}
		
		return cursor;
	}

	public Cursor getOffLoadAddItem()
	{
		Cursor cursor = null;
		
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();
		
		try
		{
			paramInfo.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			paramInfo.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));

			String sqlString = app.dataService.getSqlWithParams("clsLoadTransfer_getLTOffLoadAddItem", paramInfo); 
			if(sqlString != null && !sqlString.equals("")){
				cursor = app.dataService.rawQuery(sqlString, null);
			}
		}
		catch (Exception ex)
		{	
			FileLogger.logException("getLTOffLoadAddItem", ex, LoadTransferStore.class.getSimpleName());
		}
		
		return cursor;
	}

	public Cursor getSpoilsAddItem()
	{
		Cursor cursor = null;
		
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();
		
		try
		{
			paramInfo.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			paramInfo.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));

			String sqlString = app.dataService.getSqlWithParams("clsLoadTransfer_getLTSpoilsAddItem", paramInfo); 
			if(sqlString != null && !sqlString.equals("")){
				cursor = app.dataService.rawQuery(sqlString, null);
			}
		}
		catch (Exception ex)
		{	
			FileLogger.logException("getLTSpoilsAddItem", ex, LoadTransferStore.class.getSimpleName());
		}
		
		return cursor;
	}

	public Cursor getWarehouseStockBatchCodes()
	{
		Cursor cursor = null;
		
		try
		{
			String sqlString = app.dataService.getSql("clsLoadTransfer_getWarehouseStockBatchCodes");
			if(sqlString != null && !sqlString.equals("")){
				cursor = app.dataService.rawQuery(sqlString, null);
			}
		}
		catch (Exception ex)
		{	
			FileLogger.logException("getWarehouseStockBatchCodes", ex, LoadTransferStore.class.getSimpleName());
		}
		
		return cursor;
	}
	
	/**
	 * Returns the raw count from the named query, or 0 when the SQL is empty or an exception is
	 * logged. Callers treat any positive value as "has batch codes".
	 */
	public int isBatchCodeExists(int ItemNumber )
	{
		int cnt = 0;
		
		LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();		
				
		try
		{
			paramInfo.put("\\?ItemNumber",Integer.toString(ItemNumber));
			
			String sqlHashMap = app.dataService.getSqlWithParams("clsLoadTransfer_isBatchCodeExists", paramInfo);
			if(sqlHashMap != null && !sqlHashMap.equals("")){
				cnt = (int)app.dataService.selectScalar(sqlHashMap);	
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("isBatchCodeExists", ex, LoadTransferStore.class.getSimpleName());
		}
		
		return cnt;
	}
	
	/**
	 * Writes one batch detail row for each batchDetails entry with EnteredQty above zero. Each row
	 * uses that entry's own TransactionTypeCode, so all four tabs are handled in one pass.
	 * BatchCode is text and goes through sqlQuoteNullable.
	 */
	public void updateItemBatchAdjustments()
	{
		try
		{	
			// local variables
			
			HashMap<String, String> itemHashMap = new HashMap<String, String>();

			LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();
			
			// -----------------------------------------------------------
			// update batch details
			// -----------------------------------------------------------

			for (int i = 0; i < LoadTransferMainV1.batchDetails.size(); i++)
			{
				// Cleared each pass so a skipped entry cannot leave values behind for the next
				// one.
				paramInfo.clear();
				itemHashMap = LoadTransferMainV1.batchDetails.get(i);

				// select only the items with entered qty > 0
				
				if(AppUtils.convertStringToDouble(itemHashMap.get("EnteredQty")) > 0)
				{
					paramInfo.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
					paramInfo.put("\\?DetailKey",Integer.toString(this.detailKey));
					paramInfo.put("\\?ItemNumber",itemHashMap.get("ItemNumber"));
					paramInfo.put("\\?TransactionTypeCode",itemHashMap.get("TransactionTypeCode"));
					paramInfo.put("\\?Quantity",itemHashMap.get("EnteredQty"));
					paramInfo.put("\\?BatchNumber",AppUtils.sqlQuoteNullable(itemHashMap.get("BatchCode")));
					
					app.dataService.executeNamedStatement("clsLoadTransfer_insertInventoryBatchDetails", paramInfo);
				}
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("updateItemBatchAdjustments", ex, LoadTransferStore.class.getSimpleName());
		}		
	}

	/**
	 * fieldName must be TransferIn, TransferOut, DamagedCutQty or VanSpoilReturnsQty. It is placed
	 * directly in the SQL text and also selects both the batch type code and the insert column.
	 * Each item with EnteredQty above zero is either added to its existing row at the current key
	 * or inserted as a new row with BatchNumber 'X'.
	 */
	public void updateRouteInventory(String fieldName, ArrayList<HashMap<String, String>> items)
	{
		try
		{	
			// declare the variables

			HashMap<String, String> itemHashMap = new HashMap<String, String>();				
			String sqlString = "";

			int itemNumber = 0;
			boolean itemExists = false;

			// -----------------------------------------------------------
			// update the route inventory 
			// -----------------------------------------------------------	

			for (int i = 0; i < items.size(); i++)
			{
				itemHashMap = items.get(i);

				// select only the items with entered qty > 0
				
				if(AppUtils.convertStringToDouble(itemHashMap.get("EnteredQty")) > 0)
				{
					// get the item specific data

					itemNumber = Integer.valueOf(itemHashMap.get("ItemNumber")); 

					// check if the item is already exists or not in the route inventory

					itemExists = this.itemExistsInRouteInventory(itemNumber);
					// sqlString first holds an update for every row of the item. If any
					// batchDetails entry matches this tab's type and item, the string is nulled
					// and per-batch updates run instead. For example, off-load batches A=2 and B=3
					// for an item add 2 to row A and 3 to row B, rather than adding the item total
					// to every row of the item.
					if (itemExists == true)
					{
						// aready exists so perform the  update

						sqlString = "UPDATE RtRouteInventory SET " + fieldName + " = " + fieldName + " + " + AppUtils.convertStringToDouble(itemHashMap.get("EnteredQty")) + 
								" WHERE RouteKey = " + RouteControl.getRouteKey() + " AND InventoryKey = " + RtDocumentCache.getInventoryKey() + " AND ItemNumber = " + AppUtils.convertStringToInteger(itemHashMap.get("ItemNumber")) ;

						// A batch item's rows each take the quantity entered for their batch on this
						// tab (type 3 add-on, 2 off-load, 4 damages, 12 van spoils), not the item's whole.
						int typeCode = fieldName.equals("TransferIn") ? 3 : fieldName.equals("TransferOut") ? 2 : fieldName.equals("DamagedCutQty") ? 4 : 12;
						// The per-batch update passes its values as bound arguments to execSQL
						// instead of building them into the text.
						for (HashMap<String, String> batch : LoadTransferMainV1.batchDetails) {
							if (AppUtils.convertStringToInteger(batch.get("TransactionTypeCode")) == typeCode && AppUtils.convertStringToInteger(batch.get("ItemNumber")) == itemNumber) {
								sqlString = null;
								app.dataService.database.execSQL("UPDATE RtRouteInventory SET " + fieldName + " = " + fieldName + " + ? WHERE RouteKey = ? AND InventoryKey = ? AND ItemNumber = ? AND BatchNumber = ?",
										new Object[] {AppUtils.convertStringToDouble(batch.get("EnteredQty")), RouteControl.getRouteKey(), RtDocumentCache.getInventoryKey(), itemNumber, batch.get("BatchCode")});
							}
						}

						// A null here means the batch updates above already applied the quantity,
						// so the whole-item update is skipped.
						if (sqlString != null) app.dataService.execSql(sqlString);
					}
					else
					{

						// doesn't exists so perform an insert

						String values = "";
						// The quantity is a double, so "5" is written as 5.0. For instance,
						// DamagedCutQty with 5 gives the tail "0,0,5.0,0".
						double enteredQty = AppUtils.convertStringToDouble(itemHashMap.get("EnteredQty"));

						// The four checks are mutually exclusive. The resulting string fills
						// TransferIn, TransferOut, DamagedCutQty and VanSpoilReturnsQty in that
						// order, and an unrecognised fieldName leaves it empty.
						if (fieldName.equals("TransferIn"))
						{
							values = enteredQty + ",0,0,0";
						}

						if (fieldName.equals("TransferOut"))
						{
							values = "0," + enteredQty + ",0,0";
						}					

						if(fieldName.equals("DamagedCutQty"))
						{
							values = "0,0," + enteredQty + ",0";
						}						

						if (fieldName.equals("VanSpoilReturnsQty"))
						{
							values = "0,0,0," + enteredQty;
						}

						// The new row is keyed by route, current key, item number and BatchNumber
						// 'X', and the fixed middle list supplies zeros. ItemCodeInv is taken from
						// the map's "ItemCode" entry.
						sqlString = "INSERT INTO RtRouteInventory ( RouteKey, InventoryKey, ItemNumber, BatchNumber, LoadQty, LoadAddQty, LoadCutQty, LoadReqQty, SaleQty, ReturnQty, " + 
								"DamagedAddQty, EndStockQty, UnloadQty, DamagedUnloadQty, EndDamageQty, VanSpoilsQty, StockVarianceQty, EndVanSpoilsQty, PrevStockQty, " + 
								"LOPICount, LIPICount, LoadWeight, LoadAddWeight, LoadCutWeight, TransferInWeight, TransferOutWeight, SaleWeight, ReturnWeight, " + 
								"DamagedAddWeight, DamagedCutWeight, EndStockWeight, UnLoadWeight, DamagedUnloadWeight, EndDamageWeight, VanSpoilsWeight, StockVarianceWeight, " + 
								"VanSpoilReturnsWeight, EndVanSpoilsWeight, CheckInUser, CheckOutUser, ItemCodeInv, TransferIn, TransferOut, DamagedCutQty, VanSpoilReturnsQty ) VALUES (" + RouteControl.getRouteKey() + "," + RtDocumentCache.getInventoryKey() + "," + AppUtils.convertStringToInteger(itemHashMap.get("ItemNumber")) + 
								",'X',0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0," +
								AppUtils.sqlQuoteNullable(itemHashMap.get("ItemCode")) + "," +
								values + ")";

						app.dataService.execSql(sqlString);
					}
				}
			}

		}
		catch (Exception ex)
		{
			FileLogger.logException("updateRouteInventory", ex, LoadTransferStore.class.getSimpleName());
		}
	}

	/**
	 * Writes one detail row per entry with EnteredQty above zero. transactionKey becomes the type
	 * code, and the detailKey comes from commitTransfer.
	 */
	public void updateTransactionDetails(byte transactionKey, ArrayList<HashMap<String,String>> data)
	{
		try
		{	
			LinkedHashMap<String,String> paramInfo = new LinkedHashMap<String, String>();
			HashMap<String, String> itemHashMap = new HashMap<String, String>();

			for (int i = 0; i < data.size(); i++)
			{
				paramInfo.clear();
				itemHashMap = data.get(i);

				// select only the items with entered qty > 0  
				
				if(AppUtils.convertStringToDouble(itemHashMap.get("EnteredQty")) > 0)
				{
					paramInfo.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
					paramInfo.put("\\?DetailKey",Integer.toString(this.detailKey));
					paramInfo.put("\\?TransactionTypeCode",Integer.toString(transactionKey));
					paramInfo.put("\\?ItemNumber",itemHashMap.get("ItemNumber"));
					paramInfo.put("\\?ActualQuantity",itemHashMap.get("EnteredQty"));

					app.dataService.executeNamedStatement("clsLoadTransfer_updateTransactionDetails", paramInfo);
				}
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("updateTransactionDetails", ex, LoadTransferStore.class.getSimpleName());
		}
	}
}
