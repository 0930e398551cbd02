/*
 * Carries out the inventory load-in step. It recalculates end stock with named update queries,
 * reads the damage, van spoil and load-in cursors, writes an inventory transaction control record,
 * and adds per-item quantities to the route inventory, with one detail row for each item.
 * detailKey is shared between two methods. setTransactionControl stores the key returned by the
 * control insert, and setITDAndUpdateRouteInventory stamps that key on each detail row, so the
 * control record must be written first, as submitCheckerLoadIn does. The two entry methods end by
 * setting application state 4 and saving it. Exceptions are logged and never rethrown.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.data.SessionControl;
import app.model2.StatsRecord;
import app.util.FileLogger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import java.util.LinkedHashMap;

public class InLoadManager {

	public XnappPreSalesMain appMain;
	public Context context;
	/**
	 * Key of the control record written by setTransactionControl, and 0 until that method
	 * succeeds. It links every transaction detail row to that record.
	 */
	public int detailKey;
	
	public InLoadManager(Context context) {
        appMain = (XnappPreSalesMain) context.getApplicationContext();
        this.context = context;
    }
	
	/**
	 * Runs the end-stock calculation for the route and the cached inventory key. When the
	 * round-quantity flag is 1, a rounding query runs after it with the same parameters, so it
	 * works on the values the first query produced.
	 */
	public void calculateEndStock() {
		LinkedHashMap<String, String> prm = new LinkedHashMap<>();
		
		try {
			prm.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			prm.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			appMain.dataService.executeNamedQuery("clsInLoad_calculateEndStock", prm);

			if (LocationConfig.getRoundQtyFlag() == 1)
			{
				appMain.dataService.executeNamedQuery("clsInLoad_calculateEndStock_RoundQty", prm);
			}

		} catch (Exception e) {
            FileLogger.logException("calculateEndStock",e, InLoadManager.class.getSimpleName());
		}
	}
	
	/**
	 * Returns the damage rows for the route and inventory, or null when the query text is null or
	 * empty or an exception occurs.
	 */
	public Cursor getDamagesDetails() {
		Cursor cursor = null;
		String strQuery;
		LinkedHashMap<String, String> prm = new LinkedHashMap<>();
		
		try {
			prm.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			prm.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			
			strQuery = appMain.dataService.
					getQueryWithParams("clsInLoad_getDamageDetailsDamages", prm);
			if (strQuery != null && !strQuery.equals("")) {
				cursor = appMain.dataService.rawQuery(strQuery, null);
			} 
		} catch (Exception e) {
            FileLogger.logException("getDamageDetailsDamages",e, InLoadManager.class.getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * Same pattern as getDamagesDetails, but for van-spoil rows.
	 */
	public Cursor getVanSpoilsDetails() {
		Cursor cursor = null;
		String strQuery;
		LinkedHashMap<String, String> prm = new LinkedHashMap<>();
		
		try {
			prm.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			prm.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			
			strQuery = appMain.dataService.getQueryWithParams(
					"clsInLoad_getDamageDetailsVanSpoils", prm);
			if (strQuery != null && !strQuery.equals("")) {
				cursor = appMain.dataService.rawQuery(strQuery, null);
			}
		} catch (Exception e) {
            FileLogger.logException("getDamageDetailsVanSpoils",e, InLoadManager.class.getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * The clauses are added to the stored query text. This relies on that text ending inside a
	 * WHERE clause over an alias B.
	 */
	public Cursor getInLoadInfo() {
		Cursor cursor = null;
		String strQuery;
		LinkedHashMap<String, String> prm = new LinkedHashMap<>();
		
		try {
			prm.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			prm.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			strQuery = appMain.dataService.getQueryWithParams("clsInLoad_getInLoadInfo", prm);
			if (strQuery != null && !strQuery.equals("")) {
				StringBuilder strQueryB = new StringBuilder(strQuery);
				// Route type 7 leaves out items whose IsBatchManaged value is 2. ORDER BY is
				// appended after this filter so that the filter stays inside the WHERE clause.
				if(RouteControl.getRouteType() == 7){
					strQueryB.append(" AND B.IsBatchManaged <> 2");
				}
				strQueryB.append(" ORDER BY B.ItemCode");
				cursor = appMain.dataService.rawQuery(strQueryB.toString(), null);	
			}
		} catch (Exception e) {
            FileLogger.logException("getInLoadInfo",e, InLoadManager.class.getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * The two column arguments must match one of the four pairs checked below. Any other
	 * combination gives every item a quantity of 0, and then nothing is written. Items come from
	 * the static Load_PI_Check.items list.
	 */
	public void setITDAndUpdateRouteInventory(byte transactionTypeCode, 
			String comparisionColumn, String comparisionColumnDB) {
		
		StatsRecord typeDetails;
		double quantity = 0;
		String comparisionColumnValue;
		LinkedHashMap<String, String> prm = new LinkedHashMap<>();
		ContentValues itd;
		
		try {
			for (int i = 0; i < Load_PI_Check.items.size(); i++) {
				typeDetails = Load_PI_Check.items.get(i);
				
				if (comparisionColumn.equals("LIPICount <> 0") 
						&& comparisionColumnDB.equals("LIPICount")) {
					quantity = typeDetails.getValueM();
				} else if (comparisionColumn.equals("UnloadQty <> 0") 
						&& comparisionColumnDB.equals("UnloadQty")) {
					quantity = typeDetails.getValueO();
				} else if (comparisionColumn.equals("DamagedUnloadQty <> 0")
						&& comparisionColumnDB.equals("DamagedUnloadQty")) {
					quantity = typeDetails.getValueP();
				} else if (comparisionColumn.equals("VanSpoilReturnsQty <> 0") 
						&& comparisionColumnDB.equals("VanSpoilReturnsQty")) {
					quantity = typeDetails.getValueQ();
				} else {
					quantity = 0;
				}
				
				// The map is reused for each item, and clearing it keeps entries from one item out
				// of the next item's query.
				prm.clear();
				// Items with zero quantity are skipped entirely. Negative quantities pass this
				// test and are added like positive ones.
				if (quantity != 0) {
					// Builds an SQL expression that adds to the column instead of replacing it.
					// For example, LIPICount with a quantity of 5 gives "LIPICount + 5.0".
					comparisionColumnValue = comparisionColumnDB + " + " + quantity;
					
					prm.put("\\?ColumnName", comparisionColumnDB);
					prm.put("\\?ColumnValue", comparisionColumnValue);
					prm.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
					prm.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
					prm.put("\\?ItemNumber", Integer.toString(typeDetails.getTypeCode()));
					
					// The inventory update runs before the detail insert for each item. If either
					// throws, the loop stops, and the items already handled stay written.
					appMain.dataService.executeNamedQuery("clsInLoad_Update_RouteInventory", prm);

					//set inventory transaction details
					itd = new ContentValues();
					itd.put("RouteKey", RouteControl.getRouteKey());
					itd.put("DetailKey", detailKey);
					itd.put("TransactionTypeCode", transactionTypeCode);
					itd.put("ItemNumber", typeDetails.getTypeCode());
					itd.put("ActualQuantity", quantity);
	
					appMain.dataService.insertRecord(itd,
							"RtInventoryTransactionDetail", null);
				}
			}
		} catch (Exception e) {
            FileLogger.logException("setITDAndUpdateRouteInventory",e, InLoadManager.class.getSimpleName());
		}
	}
	
	/**
	 * Writes a control record of type 3 whose document number is one past the cached inventory
	 * number, then stores that new number and saves the document details. For example, a cached 41
	 * gives document 42, and the cache becomes 42.
	 */
	public void setTransactionControl() {
		try {
			//set ITC record
			InventoryTransactionControl invTransctrl = new InventoryTransactionControl(context);
			invTransctrl.setTransactionType((byte)3);
			invTransctrl.setInventoryKey(RtDocumentCache.getInventoryKey());
			invTransctrl.setDocumentNumber(RtDocumentCache.getInventoryNumber() + 1);
			invTransctrl.setDocumentPrefix(RtDocumentCache.getInventoryPrefix());
			detailKey = invTransctrl.insertITCRecord();
			// The cached number is only incremented after insertITCRecord returns. If the insert
			// throws, the increment and the save are skipped.
			RtDocumentCache.setInventoryNumber(RtDocumentCache.getInventoryNumber() + 1);
			RtDocumentCache.saveDocumentDetails(context, "InventoryPrefix");
		} catch (Exception e) {
            FileLogger.logException("setTransactionControl",e, InLoadManager.class.getSimpleName());
		} 
	}
	
	/**
	 * End stock is calculated before the control record is written, and no per-item detail rows
	 * are added in this path.
	 */
	public void automaticLoadIn() {
		try {
			calculateEndStock();
			setTransactionControl();
			SessionControl.setApplicationState((byte) 4);
			new SessionControl(context).updateApplicationState();
		} catch (Exception e) {
            FileLogger.logException("automaticLoadIn",e, InLoadManager.class.getSimpleName());
		}
	}
	
	/**
	 * The control record comes first so that detailKey is set before the type 6 detail rows are
	 * written from the LIPICount values. End stock is then recalculated after those counts have
	 * been added.
	 */
	public void submitCheckerLoadIn() {
		try {
			setTransactionControl();
			setITDAndUpdateRouteInventory((byte)6, "LIPICount <> 0", "LIPICount");
			calculateEndStock();
			
			// The state is set through the static setter, and then a new SessionControl instance
			// saves it.
			SessionControl.setApplicationState((byte) 4);
			new SessionControl(context).updateApplicationState();
		} catch (Exception e) {
            FileLogger.logException("submitCheckerLoadIn",e, InLoadManager.class.getSimpleName());
		}
	}
}
