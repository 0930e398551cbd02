/*
 * Static helpers that read and write the app's local SQLite tables through the application
 * object's dataService, building SQL either inline or from named queries filled from a map of
 * placeholder keys. Most methods catch every exception, log it through FileLogger and return a
 * neutral value (0, "0", an empty string or list, false or a null Cursor), so a caller cannot tell
 * a failure from an empty result. Methods that return a Cursor leave closing it to the caller; the
 * others close their own before returning. Many read session state at call time from RouteControl,
 * RtDocumentCache, CustomerSession, VisitSession, LocationConfig and AppSettings. Besides lookups,
 * the class builds the order, invoice and collection XML payloads, recomputes real-time KPI
 * achievements, keeps the on-device media folders in step with the media master, and ends with
 * alias methods that forward to the ones above.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.util.Xml;

import app.currency.Currency;
import app.customer.InvoiceWriter;
import app.model.ItemCatalog;
import app.model.OrderModels;
import app.net.NetworkConnector;
import app.sync.SyncClient;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

/**
 * All members are static except getDeliveryDate and getHolidays, which need an instance. The class
 * has no fields, so each call works only from its arguments, the database and the session classes
 * it reads.
 */
public class DbCommon {

	/**
	 * Returns an open Cursor of customer hierarchy nodes at hierarchyLevel, or null on failure;
	 * the caller must close it. With checkHierarchyWithCustomerTable true, the inline query keeps
	 * only nodes whose Parent_Hierarchy is a prefix of some RtCustomer.HierarchyCode, so nodes
	 * with no customer beneath them drop out. Otherwise the named query
	 * clsCommon_GetXDCustomerHierarchy supplies the base SQL.
	 */
	public static Cursor getCustomerHierarchy(Context context,
			int hierarchyLevel, String parentHierarchy, boolean checkHierarchyWithCustomerTable) 
	{
		XnappPreSalesMain xnappMain;
		String vSql = null;

		Map<String, String> sqlParams = new LinkedHashMap<>();
		Cursor vCursor = null;

		try {
			xnappMain = (XnappPreSalesMain) context.getApplicationContext();

			// Only the named query reads this entry; the inline branch below concatenates
			// hierarchyLevel directly, so there the map entry is not used.
			sqlParams.put("\\?Hierarchy_Level", Integer.toString(hierarchyLevel));
			if(checkHierarchyWithCustomerTable)
				vSql = "SELECT DISTINCT A.Parent_Hierarchy,A.Hierarchy_Name,A.Hierarchy_NameA,A.Hierarchy_Code " +
						" FROM xdCustomerHierarchy AS A INNER JOIN RtCustomer AS B ON B.HierarchyCode LIKE A.Parent_Hierarchy||'%' WHERE Hierarchy_Level =" + hierarchyLevel;
			else
				vSql =
					  xnappMain.dataService.getQueryWithParams("clsCommon_GetXDCustomerHierarchy", sqlParams);

			// A non-null parentHierarchy appends the clsCommon_ParentHierarchy clause after the
			// base query. The map is cleared first so only ?ParentCode is offered to it. A null
			// parent means no parent filter, which gives every node at the level.
			if (parentHierarchy != null) {
				sqlParams.clear();
				sqlParams.put("\\?ParentCode", parentHierarchy);
				vSql += " " + xnappMain.dataService.getQueryWithParams(
						"clsCommon_ParentHierarchy", sqlParams);
			}
			// The ORDER BY is appended last, after any parent clause. Any language other than the
			// English label sorts by Hierarchy_NameA; a null or empty language, or English, sorts
			// by Hierarchy_Name.
			if (vSql != null && !vSql.equals("")) {
				if (AppSettings.language != null
						&& AppSettings.language.length() != 0
						&& !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English)))
					vSql = vSql + " ORDER BY Hierarchy_NameA";
				else
					vSql = vSql + " ORDER BY Hierarchy_Name";
				vCursor = xnappMain.dataService.getRecordsWithRawQuery(
						vSql, null);
			}
		} catch (Exception excep) {
			FileLogger.logException("getCustomerHierarchy",
					excep, "DbCommon");
		}
		sqlParams.clear();
		return vCursor;
	}

	/**
	 * Total van stock for the items with the given item code and item type.
	 */
	public static double getVanStockByItemCode (Context context,
			String strItemCode, int ItemTypeCode) 
	{
		XnappPreSalesMain xnappMain;
		String vSql = null;

		Map<String, String> sqlParams = new LinkedHashMap<>();
		Cursor vCursor = null;
		double StockVal;
		StockVal = 0;


		try {
			xnappMain = (XnappPreSalesMain) context.getApplicationContext();    

			// Per inventory row the stock is (LoadQty + LoadAddQty - LoadCutQty + TransferIn -
			// TransferOut) - (SaleQty - ReturnQty) + (EndStockQty - VanSpoilsQty). For example,
			// 100 loaded, 10 added, 5 cut, no transfers, 40 sold, 5 returned, 0 end stock and 2
			// spoiled gives 105 - 35 - 2 = 68. SUM adds every product row that shares the item
			// code and type. COALESCE turns no matching rows into 0.
			vSql = "SELECT COALESCE(SUM(((B.LoadQty + B.LoadAddQty - B.LoadCutQty + B.TransferIn - B.TransferOut) - " +
					"(B.SaleQty - B.ReturnQty)) + " +
					"(B.EndStockQty - B.VanSpoilsQty)),0) AS StockValue " +
					"FROM RtProduct AS A " +
					"INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber " +
					"WHERE B.RouteKey = " + RouteControl.getRouteKey() + " " +
					"AND B.InventoryKey = " + RtDocumentCache.getInventoryKey() + " " +
					"AND A.ItemCode = '" + strItemCode + "' " +
					"AND A.ItemTypeCode =" + ItemTypeCode;


			if (vSql != null && !vSql.equals("")) {
				vCursor = xnappMain.dataService.getRecordsWithRawQuery(
						vSql, null);

				// With no cursor or no first row, StockVal keeps its starting value of 0.
				if (vCursor != null) {
					if (vCursor.moveToFirst())
						StockVal = vCursor.getDouble(vCursor
								.getColumnIndex("StockValue"));
				}
			}

		} catch (Exception excep) {
			FileLogger.logException("getVanStockByItemCode",
					excep, "DbCommon");
		}
		finally {
			sqlParams.clear();
		} 

		return StockVal; 
	}

	/**
	 * Returns every customer hierarchy node at the two customer levels set in LocationConfig, in
	 * one Cursor. Hierarchy_Level is included so the caller can tell the two levels apart. Returns
	 * null on failure; the caller closes the cursor.
	 */
	public static Cursor getCustomerHierarchyByLevels(Context context) 
	{
		XnappPreSalesMain xnappMain;
		String vSql = null;

		Map<String, String> sqlParams = new LinkedHashMap<>();
		Cursor vCursor = null;

		try {
			xnappMain = (XnappPreSalesMain) context.getApplicationContext();
			vSql = "SELECT DISTINCT Parent_Hierarchy, Hierarchy_Level, Hierarchy_Name," +
					"Hierarchy_NameA, Hierarchy_Code " +
					"FROM xdCustomerHierarchy " +
					"WHERE Hierarchy_Level IN (" + LocationConfig.getCustomerLevelOne() + "," + LocationConfig.getCustomerLevelTwo() + ")";
			// Sorting follows the same language rule as getCustomerHierarchy: Hierarchy_NameA for
			// any non-English language, Hierarchy_Name otherwise.
			if (vSql != null && !vSql.equals("")) {
				if (AppSettings.language != null
						&& AppSettings.language.length() != 0
						&& !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English)))
					vSql = vSql + " ORDER BY Hierarchy_NameA";
				else
					vSql = vSql + " ORDER BY Hierarchy_Name";
				vCursor = xnappMain.dataService.getRecordsWithRawQuery(
						vSql, null);
			}
		} catch (Exception excep) {
			FileLogger.logException("getCustomerHierarchy",
					excep, "DbCommon");
		}
		sqlParams.clear();
		return vCursor;
	}
	/**
	 * Van stock for the item with the given item number.
	 */
	public static long getVanStockByItemNumber (Context context,
			String strItemNumber) 
	{
		// Reads the item's van stock through the named query clsCommon_getVanStockByItemNumber,
		// filled with the current route key, the inventory key from RtDocumentCache and the item
		// number. The value is returned as a whole number by executeScalarLong. It is 0 when the
		// query text is empty or anything throws.
		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
		String vSql = null;
		long lStock;
		Map<String, String> sqlParams = new LinkedHashMap<>();
		
		lStock = 0;
		try {
			sqlParams.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			sqlParams.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			sqlParams.put("\\?ItemNumber", strItemNumber);
			vSql = xnappMain.dataService.getQueryWithParams(
					"clsCommon_getVanStockByItemNumber", sqlParams);
			
			if (vSql != null && !vSql.equals(""))
				lStock = xnappMain.dataService.executeScalarLong(vSql);

		} catch (Exception excep) {
			FileLogger.logException("getVanStockByItemNumber",
					excep, "DbCommon");
		}
		return lStock;
	}
	
	/**
	 * Collects each distinct non-null RtCustomer.HierarchyCode into a list in cursor order. The
	 * list is empty, never null, when there are no codes or the query fails. The finally block
	 * closes the cursor on every path.
	 */
	public static ArrayList<String> getCustomerHierarchyCodes(Context context) {
		
		ArrayList<String> listOfRecords = new ArrayList<String>();
		Cursor cursor = null;
		try {
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();
			String strSQL = "SELECT DISTINCT HierarchyCode FROM RtCustomer "
					+ "WHERE HierarchyCode IS NOT NULL";
			cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					listOfRecords.add(cursor.getString(cursor
							.getColumnIndex("HierarchyCode")));
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			FileLogger.logException("getCustomerHierarchyCode", ex, "DbCommon");
		} finally { 
			if (cursor != null && !cursor.isClosed())
            	cursor.close();
		}
		return listOfRecords;
	}
	
	/**
	 * Values the van stock through the named query clsCommon_getVanStockValuation. The column name
	 * passed as ?strColName decides what each unit is weighted by. Returns 0 when there is no row
	 * or on failure. getLoadedQty forwards here.
	 */
	public static double getVanStockValuation(Context context,
			boolean isNetTotal) {
		XnappPreSalesMain xnappMain;
		String vSQL = null;
		String strColName = "A.DefaultDebitPrice";
		double dStockValue = 0;
		Map<String, String> sqlParams = new LinkedHashMap<>();
		try {

			// isNetTotal true always keeps A.DefaultDebitPrice. Otherwise pricing unit mode 0
			// selects price, 1 selects A.Weight and 2 selects A.Volume. Any other mode falls
			// through the switch and keeps the DefaultDebitPrice default set above.
			if (!isNetTotal) {
				switch (LocationConfig.getPricingUnitMode()) {
				case 0:
					strColName = "A.DefaultDebitPrice";
					break;
				case 1:
					strColName = "A.Weight";
					break;
				case 2:
					strColName = "A.Volume";
					break;
				}
			}
			xnappMain = (XnappPreSalesMain) context.getApplicationContext();
			sqlParams.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			sqlParams.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			// The column name is handed to the query as text, so it must stay one of the three
			// column expressions chosen above.
			sqlParams.put("\\?strColName", strColName);
			vSQL = xnappMain.dataService.getQueryWithParams(
					"clsCommon_getVanStockValuation", sqlParams);

			Cursor vCursor = null;
			if (vSQL != null && !vSQL.equals(""))
				vCursor = xnappMain.dataService.getRecordsWithRawQuery(
						vSQL, null);

			// The first column is read as text and parsed with Double.valueOf, so "1250.5" becomes
			// 1250.5. The cursor is closed here, inside the try, after the value is read.
			if (vCursor != null) {
				if (vCursor.moveToFirst())
					dStockValue = Double.valueOf(vCursor.getString(0)
							.toString());

				vCursor.close();
			}
		} catch (Exception excep) {
			FileLogger.logException("getVanStockValuation",
					excep, "DbCommon");
		}
		return dStockValue;
	}
	
	/**
	 * Looks up the code a bill-to customer uses for an item in RtCustomerProduct. BillCustomerId
	 * is quoted as text while ItemNumber is placed unquoted, so ItemNumber must hold a numeric
	 * literal. Returns the first match, or an empty string when there is none.
	 */
	public static String getCustomerItemCode(Context context,
			String BillCustomerId, String ItemNumber) {
		String vCustItemCode = "";
		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
				.getApplicationContext();
		try {

			String vSQL = "SELECT CustomerItemCode from RtCustomerProduct WHERE BillToCustomer = '" +BillCustomerId+ "' AND ItemNumber = "+ItemNumber;


			Cursor vCursor = null;
			if (vSQL != null && !vSQL.equals(""))
				vCursor = xnappMain.dataService.getRecordsWithRawQuery(
						vSQL, null);

			if (vCursor != null) {
				if (vCursor.moveToFirst())
				{
					vCustItemCode = vCursor.getString(vCursor
			    		.getColumnIndex("CustomerItemCode"));
				}
				vCursor.close();
			}
		} catch (Exception excep) {
			FileLogger.logException("getCustomerItemCode",
					excep, "DbCommon");
		}
		return vCustItemCode;
	}
	
	/**
	 * Returns the WarehouseID of the current route number from RtRouteDetails as text. An empty
	 * result and any exception both give "0", so "0" stands for either case.
	 */
	public static String getWarehouseID(Context context) 
	{
		XnappPreSalesMain xnappMain;
		String strSQL;
		String WarehouseID="0";
		try 
		{
				xnappMain = (XnappPreSalesMain) context.getApplicationContext();
			
				strSQL = "SELECT WarehouseID FROM RtRouteDetails WHERE RouteNumber = " + RouteControl.getRouteNumber();
				WarehouseID = xnappMain.dataService.executeScalarString(strSQL);
				if(WarehouseID.length()>0)
					return WarehouseID;
				else
					return "0";
		} catch (Exception excep) {
				FileLogger.logException("getWarehouseID",
						excep,context.getClass().getSimpleName());
		}
		return "0"; 
	}

	/**
	 * Same pattern as getWarehouseID for the current customer's TINNumber in RtCustomerInfo: the
	 * stored text when it is non-empty, otherwise "0", including after any exception.
	 */
	public static String getCustomerTinID(Context context) 
	{
		XnappPreSalesMain xnappMain;
		String strSQL;
		String TinID="0";
		try 
		{
				xnappMain = (XnappPreSalesMain) context.getApplicationContext();
			
				strSQL = "SELECT TINNumber FROM RtCustomerInfo WHERE CustomerID = " + CustomerSession.getCustomerId();
				TinID = xnappMain.dataService.executeScalarString(strSQL);
				if(TinID.length()>0)
					return TinID;
				else
					return "0";
		} catch (Exception excep) {
				FileLogger.logException("getCustomerTinID",excep,context.getClass().getSimpleName());
		}
		return "0"; 
	}

	/**
	 * Returns a Cursor from the named query clsCommon_GetWarehouseList for the current route
	 * number. It is null on failure, and the caller closes it.
	 */
	public static Cursor getWarehouseList(Context context) {

		Cursor cursor = null;
		Map<String, String> sqlParams = new LinkedHashMap<>();
		try {
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();
			sqlParams.put("\\?RouteNumber", String.valueOf(RouteControl.getRouteNumber()));
			String strSQL = xnappMain.dataService.getQueryWithParams(
					"clsCommon_GetWarehouseList", sqlParams);
			cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);
		} catch (Exception ex) {
			FileLogger.logException("getWarehouseList", ex, "DbCommon");
		} finally {
			sqlParams.clear();
		}
		return cursor;
	}
	
	/**
	 * Returns a two-slot array [MessageKey, MessageText] for the RtMessage row that the customer's
	 * MessageKey3 points at. The array is always allocated, so when there is no such customer or
	 * message both slots stay null and the array itself is not null.
	 */
	public static String[] getCustomerMessage(Context context,int CustID) {
		
		String customerMessage[] = new String[2];
		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
				.getApplicationContext();
		try {
			
			String vSQL = "Select MessageKey,MessageText FROM RtMessage AS A INNER JOIN RtCustomer AS B ON B.MessageKey3 = A.MessageID where B.CustomerID = "+CustID;


			Cursor vCursor = null;
			if (vSQL != null && !vSQL.equals(""))
				vCursor = xnappMain.dataService.getRecordsWithRawQuery(
						vSQL, null);

			if (vCursor != null) {
				if (vCursor.moveToFirst())
				{
					customerMessage[0] = vCursor.getString(vCursor
			    		.getColumnIndex("MessageKey"));
					customerMessage[1] = vCursor.getString(vCursor
			    		.getColumnIndex("MessageText"));
				}
				vCursor.close();
			}
		} catch (Exception excep) {
			FileLogger.logException("getCustomerType",
					excep, "DbCommon");
		}
		return customerMessage;
	}
	
	/**
	 * Returns the Qty column of the first row of the named query clsCommon_GetWarehouseStockByItem
	 * for the item, or 0 when no row comes back.
	 */
	public static double getWarehouseStockByItem(Context context, int ItemNumber)
	 {
		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
		.getApplicationContext();
		Cursor cursor = null;
		Map<String, String> sqlParams = new LinkedHashMap<>();
		double itemQty = 0;

		try {
			sqlParams.put("\\?ItemNumber", Integer.toString(ItemNumber));

			String strSQL = xnappMain.dataService.getQueryWithParams(
			"clsCommon_GetWarehouseStockByItem", sqlParams);
			cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					itemQty = cursor.getDouble(cursor.getColumnIndex("Qty"));
				}
			}
			cursor.close();
		} catch (Exception ex) {
			FileLogger.logException("getWarehouseStockByItem", ex, "DbCommon");
		}

		return itemQty;
	}
	
	/**
	 * Adds one RtOrderComments row keyed by route, visit and transaction. SignaturePath goes
	 * through AppUtils.sqlQuoteNullable, and the numbers are written as bare literals. Failures
	 * only print a stack trace instead of going to FileLogger. updateRtOrderComments and
	 * updateGRNURL later update rows by the same three keys.
	 */
	public static void insertOrderComments(Context context, int RouteKey,
			int VisitKey, int TransactionKey, String SignaturePath, int uploadStatus) {

		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
				.getApplicationContext();
		try {
			String strSQL = "INSERT INTO RtOrderComments ( RouteKey, VisitKey, TransactionKey, " +
					"SignaturePath, SignatureUploadStatus)" +
					" VALUES(" +
					RouteKey + ","    +
					VisitKey  + ","  +
					TransactionKey + "," +
					AppUtils.sqlQuoteNullable(SignaturePath) + "," +
					uploadStatus  +
					")";

			xnappMain.dataService.executeNonQuery(strSQL);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Applies the item's promotion from the named query clsCommon_getDiscountedItemPrice to
	 * ItemPrice. Only the first returned row counts. Any exception returns 0, because finalPrice
	 * starts at 0.
	 */
	public static double getDiscountedItemPrice(Context context, String ItemNumber, double ItemPrice) {
		double finalPrice = 0;

		try {
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();

			float promotionAmt = 0;
			int promotionType = 0;

			Map<String, String> sqlParams = new LinkedHashMap<>();
			sqlParams.put("\\?ItemNumber", ItemNumber);

			String sql = xnappMain.dataService.getQueryWithParams(
					"clsCommon_getDiscountedItemPrice", sqlParams);

			Cursor cursor = null;

			if (sql != null && !sql.equals(""))
				cursor = xnappMain.dataService.getRecordsWithRawQuery(sql, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					promotionType = cursor.getInt(cursor
							.getColumnIndex("PromotionTypeCode"));
					promotionAmt = cursor.getFloat(cursor
							.getColumnIndex("PromotionAmount"));
				}
				cursor.close();
			}

			// PromotionTypeCode 1 subtracts a flat amount and 2 subtracts a percentage. For
			// ItemPrice 50 and PromotionAmount 10, type 1 gives 40 and type 2 gives 50 - 5 = 45.
			// No row, or any other type, leaves the price unchanged.
			if (promotionType == 1) {
				finalPrice = ItemPrice - promotionAmt;
			} else if (promotionType == 2) {
				finalPrice = ItemPrice - (ItemPrice * promotionAmt / 100);
			} else {
				finalPrice = ItemPrice;
			}

			// A flat amount larger than the price, such as 10 off 5, would give -5, so the result
			// is floored at 0.
			if (finalPrice < 0)
				finalPrice = 0;
		} catch (Exception ex) {
			FileLogger.logException("getDiscountedItemPrice", ex, "DbCommon");
		}
		return finalPrice;
	}
	/**
	 * True when RtDBTableUpdates holds at least one row. It does not run the statements;
	 * executeDBStatements does that.
	 */
	public static boolean hasDBTableUpdates(Context context) {
		boolean hasUpDates = false;
		try {
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();
			Cursor cursor = xnappMain.dataService.getRecordsWithRawQuery(
					"SELECT Statements FROM RtDBTableUpdates", null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					hasUpDates = true;
				}
				cursor.close();
			}
		} catch (Exception ex) {
			FileLogger.logException("isRtDBTableUpdates", ex, context.getClass()
					.getSimpleName());
		}
		return hasUpDates;
	}
	
	/**
	 * Reads one division's description through the named query clsCommon_GetDivisionDescription.
	 * An empty query text or a failure leaves the empty string.
	 */
	public static String getDivisionDescription(Context context, int DivisionID) 
	{
		XnappPreSalesMain xnappMain;
		String strSQL;
		String DivisionDescription = "";
		Map<String, String> sqlParams = new LinkedHashMap<>();
		try 
		{ 
			xnappMain = (XnappPreSalesMain) context.getApplicationContext();
			
			sqlParams.put("\\?DivisionID", Integer.toString(DivisionID));
			strSQL = xnappMain.dataService.getQueryWithParams(
					"clsCommon_GetDivisionDescription", sqlParams);
			if (strSQL != null && !strSQL.equals("")) {
				DivisionDescription = xnappMain.dataService.executeScalarString(strSQL);
			}

		} catch (Exception excep) {
			FileLogger.logException("getDivisionDescription",
					excep, "DbCommon");
		}
		sqlParams.clear();
		return DivisionDescription; 
	}
	
	/**
	 * Counts the RtProductGroup rows with the given group number and returns true only when the
	 * count is positive. The return inside the try still runs the finally, so the cursor is closed
	 * on that path too.
	 */
	public static boolean hasProductGroup(Context context,
			int productGroupNumber) {

		Cursor cursor = null;
		try {
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();
			String strSQL = "SELECT Count(GroupNumber) AS Value FROM RtProductGroup "
					+ "WHERE GroupNumber = " + productGroupNumber;
			if (strSQL != null && !strSQL.equals("")) {

				cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL,
						null);
			}

			if (cursor != null && cursor.moveToFirst()) {
				int value = cursor.getInt(cursor.getColumnIndex("Value"));
				if (value > 0)
					return true;
			}
		} catch (Exception ex) {
			FileLogger.logException("loadProductGroup", ex, context.getClass()
					.getSimpleName());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}
	
	/**
	 * Returns all divisions ordered by DivisionCode. getCreditControlID walks this cursor to map
	 * the configured division code to its id. The caller closes the cursor.
	 */
	public static Cursor getDivisionDetails(Context context) {
	
		Cursor cursor = null;
		
		try 
		{
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();
			String strSQL = "SELECT DivisionID, DivisionCode," +
					"DivisionDescription FROM RtDivisions ORDER BY DivisionCode ASC";

			cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);
		} catch (Exception ex) {
			FileLogger.logException("getDivisionDetails", ex, "DbCommon");
		}
		
		return cursor;
	}
	
	/**
	 * Returns true when any listed name maps to a media folder but has no file there; once set,
	 * the flag never resets. The folder comes from the extension (text from the last dot),
	 * compared ignoring case: video types go to Product Profile, document types to Product Docs,
	 * image types to Product Images. A name with no dot or another extension gets no path and
	 * never counts as missing. So "promo.MP4" is checked in Product Profile while "promo.zip" is
	 * skipped.
	 */
	public static boolean hasMissingMediaFiles(String[] strArray)
	    {
	        boolean blnResult = false;
	        try
	        {
	            File filePath = null;
	            for (int i = 0; i < strArray.length; i++)
	            {
	                String baseDir = AppConstants.baseDir;
	                String fileName = strArray[i];
	                String fileExtenstion="";
	                filePath = null;

	                // lastIndexOf keeps only the final extension, so "a.b.pdf" is treated as
	                // ".pdf".
	                if (fileName.contains("."))
	                    fileExtenstion = fileName.substring(fileName.lastIndexOf("."));

	                if (fileExtenstion.equalsIgnoreCase(".3gp")
	                    || fileExtenstion.equalsIgnoreCase(".mkv")
	                    || fileExtenstion.equalsIgnoreCase(".mp4")
	                    || fileExtenstion.equalsIgnoreCase(".avi")
	                    || fileExtenstion.equalsIgnoreCase(".flv")
	                    || fileExtenstion.equalsIgnoreCase(".webm")
	                    || fileExtenstion.equalsIgnoreCase(".ts"))
	                {
	                    filePath = new File(baseDir + "/Product Profile/" + fileName);
	                }
	                else if (fileExtenstion.equalsIgnoreCase(".pdf")
	                        || fileExtenstion.equalsIgnoreCase(".doc")
	                        || fileExtenstion.equalsIgnoreCase(".docx")
	                        || fileExtenstion.equalsIgnoreCase(".xls")
	                        || fileExtenstion.equalsIgnoreCase(".xlsx")
	                        || fileExtenstion.equalsIgnoreCase(".txt"))
	                {
	                    filePath = new File(baseDir + "/Product Docs/" + fileName);
	                }
	                else if (fileExtenstion.equalsIgnoreCase(".jpg")
	                        || fileExtenstion.equalsIgnoreCase(".jpeg")
	                        || fileExtenstion.equalsIgnoreCase(".png")
	                        || fileExtenstion.equalsIgnoreCase(".gif"))
	                {
	                    filePath = new File(baseDir + "/Product Images/" + fileName);
	                }
	                if (filePath != null)
	                {
	                    if (!filePath.exists())
	                        blnResult = true;
	                }
	            }
	        }
	        catch (Exception ex)
	        {
	            FileLogger.logException("newMediaFile", ex, "");
	        }
	        return blnResult;
	    }
	
	/**
	 * Returns nothing. It finds the customer's division and SalesMode, chooses the credit-control
	 * division, and hands all three to DbCreditControl.loadCreditDetails. setDivisionID forwards
	 * here.
	 */
	public static void getDivisionID(int customerID, Context objContext)
	{
		XnappPreSalesMain xnappMain;
	    try
	    {
	                xnappMain = (XnappPreSalesMain)objContext.getApplicationContext();
	                String strSQL = "SELECT B.DivisionID, A.SalesMode FROM RtCustomer AS A INNER JOIN RtCreditDetail AS B WHERE A.CustomerID="+customerID+" LIMIT 1";
	                Cursor cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);

	                if (cursor != null)
	                {
	                    // When the customer query returns no row, the first RtDivisions row is
	                    // used instead, with SalesMode fixed at 0.
	                    if (cursor.getCount() == 0)
	                    {
	                        cursor = xnappMain.dataService.getRecordsWithRawQuery("SELECT DivisionID, 0 AS SalesMode FROM RtDivisions LIMIT 1", null);
	                    }

	                    if (cursor != null)
	                        if (cursor.moveToFirst()) {
	                            int divisionID = cursor.getInt(cursor.getColumnIndex("DivisionID"));
	                            // The configured division code is used only when it is non-blank
	                            // and CustomerSession's credit control mode is 1. Otherwise the
	                            // customer's own division is also the credit-control division.
	                            int creditControlDivisionID;

	                            // credit control division taken from the configured division code
	                            if(!LocationConfig.getDivisionCode().trim().equals("") && CustomerSession.getCreditControlMode()==1)
	                                creditControlDivisionID = getCreditControlID(objContext);
	                            else
	                                creditControlDivisionID = divisionID;
	                            // SalesMode is narrowed to a byte, so only its low eight bits
	                            // reach loadCreditDetails; values 0 to 127 pass unchanged.
	                            byte salesMode = (byte) cursor.getInt(cursor.getColumnIndex("SalesMode"));

	                            new DbCreditControl(objContext).loadCreditDetails(customerID,
	                                    divisionID, creditControlDivisionID, salesMode);
	                        }
	                    cursor.close();
	                }
	            }
	            catch (Exception ex)
	            {
	                FileLogger.logException("getDivisionID", ex, objContext.getClass().getSimpleName());
	        }
	    }
	
	/**
	 * Recomputes today's achievement for each real-time KPI in list and writes it into the target
	 * table chosen by type: 1 route, 2 beat, 3 customer. Entries are read as getKPIIndicators
	 * fills them: the category holds KPIIndicator and the max quantity holds HasChildKPI. Every
	 * aggregate figure is queried once up front. Each entry then takes one of those figures or,
	 * for parent KPIs, the sum of its children's DailyAchievement.
	 */
	public static void nonNormsRealTimeUpdate(Context context, int type, ArrayList<ItemCatalog.CatalogEntry> list) {

        XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
        int transactionType;
        String rtTable = "";
        String strQuery = "";
        String where = "";
        String taskWhere = "";
        int result = 0;
        int lppc = 0;

        // Route types 3, 4, 8 and 11 count transactions of type Flags.defaultLevel, type 6 counts
        // type 10, and every other route type counts type 2. This type filters the SALES,
        // SALES_GROSS and TSD queries and the detail side of TLS.
        if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 3
                || RouteControl.getRouteType() == 8 || RouteControl.getRouteType() == 11)
            transactionType = Flags.defaultLevel;
        else if (RouteControl.getRouteType() == 6)
            transactionType = 10;
        else
            transactionType = 2;


        try {

            // Each case sets three filters: strQuery on the transaction header, where on the
            // target table, and taskWhere for the TASK count. Every transaction query below ends
            // with "AND " + strQuery, and only types 1 to 3 set it.
            switch (type) {

                // Route targets leave taskWhere empty, so TASK counts every task response joined
                // to any route sequence row.
                case 1:
                    rtTable = "RtRouteTarget";
                    strQuery = "CTH.RouteKey = " + RouteControl.getRouteKey();
                    where = "RouteNumber = " + RouteControl.getRouteNumber();
                    break;

                case 2:
                    rtTable = "RtBeatTarget";
                    strQuery = "CTH.BeatID = " + RouteControl.getRouteStatus();

                    // With beatMode other than 1, beat figures are keyed on the route week and day
                    // rather than the beat id, and the task count is narrowed to the same week and
                    // day.
                    if (AppSettings.beatMode != 1) {
                        strQuery = "CTH.WeekNumber = " + RouteControl.getRouteWeek() + " " +
                                "AND CTH.DayNumber = " + RouteControl.getRouteDay();
                        where = "WeekNumber = " + RouteControl.getRouteWeek() + " " +
                                "AND DayNumber = " + RouteControl.getRouteDay();
                        taskWhere = "WHERE RS.SequenceWeek = " + RouteControl.getRouteWeek() + " " +
                                "AND RS.SequenceDay = " + RouteControl.getRouteDay();
                    } else {
                        // In beatMode 1 the target rows depend on a count. If any RtBeatTarget
                        // rows have no BeatID and week and day 0, those rows are updated.
                        // Otherwise the rows whose BeatID equals RouteControl.getRouteStatus() are
                        // updated. The transaction queries keep the CTH.BeatID filter set above.
                        int nCount = Integer.parseInt(xnappMain.dataService.executeScalarString("SELECT " +
                                "COUNT(*) FROM RtBeatTarget WHERE BeatID IS NULL AND WeekNumber = 0 AND DayNumber = 0"));
                        where = (nCount > 0) ? " WeekNumber = 0 AND DayNumber = 0" : " BeatID = " + RouteControl.getRouteStatus();
                    }
                    break;

                case 3:
                    rtTable = "RtCustomerTarget";
                    strQuery = "CTH.CustomerID = " + CustomerSession.getCustomerId();
                    where = "CustomerID = " + CustomerSession.getCustomerId();
                    taskWhere = "WHERE RS.CustomerID = " + CustomerSession.getCustomerId();
                    break;
            }

            //---------------------------------------------------------------------------------------
            // SALES
            //---------------------------------------------------------------------------------------
            String query = "SELECT COALESCE(SUM(TotalDebitSales),0) AS " +
                    "SalesAch FROM RtCstTrnHeader AS CTH " +
                    "WHERE TransactionType = " + transactionType + " " +
                    "AND TotalQuantity > 0 " +
                    "AND VoidIndicator = 0 " +
                    "AND TotalDebitSales > 0 " +
                    "AND " + strQuery;

            // SALES sums TotalDebitSales over non-void headers that have positive quantity and
            // positive debit sales. COALESCE turns no rows into 0, and the long is narrowed to
            // int.
            int goal_sales = (int) xnappMain.dataService.executeScalarLong(query);

            //---------------------------------------------------------------------------------------
            // SALES GROSS
            //---------------------------------------------------------------------------------------
            query = "SELECT COALESCE(SUM(CTD.ItemPrice * CTD.ItemQuantity),0) " +
                    "AS SalesGross FROM RtCstTrnHeader AS CTH " +
                    "INNER JOIN RtCstTrnDetail AS CTD " +
                    "ON CTD.TransactionKey = CTH.TransactionKey " +
                    " AND CTH.VisitKey = CTD.VisitKey " +
                    "  WHERE CTH.TransactionType = " + transactionType + " " +
                    "AND CTH.TotalQuantity > 0 " +
                    "AND CTH.VoidIndicator = 0 " +
                    "AND CTH.TotalDebitSales > 0 " +
                    "AND " + strQuery;

            // SALES_GROSS sums ItemPrice times ItemQuantity over the detail lines of the same
            // headers. Details are joined to headers on both TransactionKey and VisitKey.
            int goal_sales_gross = (int) xnappMain.dataService.executeScalarLong(query);

            //---------------------------------------------------------------------------------------
            // TSD
            //---------------------------------------------------------------------------------------
            query = "SELECT COALESCE(COUNT(DocumentNumber),0) AS DocumentCount FROM RtCstTrnHeader AS CTH " +
                    "WHERE TransactionType = " + transactionType + " " +
                    "AND TotalQuantity > 0 " +
                    "AND VoidIndicator = 0 " +
                    "AND TotalDebitSales > 0 " +
                    "AND " + strQuery;

            // TSD counts the DocumentNumber values of those headers; COUNT already gives 0 when
            // there are no rows.
            int goal_tsd = (int) xnappMain.dataService.executeScalarLong(query);

            //---------------------------------------------------------------------------------------
            // ECO
            //---------------------------------------------------------------------------------------
            query = "SELECT COALESCE(COUNT(TotalCustomer.CustomerID),0) AS PRODAch " +
                    "FROM (SELECT DISTINCT CustomerID FROM RtCstTrnHeader AS CTH " +
                    "WHERE TransactionType = 1 " +
                    "AND TotalQuantity > 0 " +
                    "AND VoidIndicator = 0 " +
                    "AND TotalDebitSales > 0 " +
                    "AND " + strQuery + " ) AS TotalCustomer";

            // ECO counts the distinct customers that have a qualifying header, with
            // TransactionType fixed at 1 here instead of the route-derived type.
            int goal_eco = (int) xnappMain.dataService.executeScalarLong(query);

            //---------------------------------------------------------------------------------------
            // TLS
            //---------------------------------------------------------------------------------------
            query = "SELECT COALESCE(COUNT(CTD.ItemNumber), 0) AS TLSD FROM RtCstTrnHeader AS CTH " +
                    "INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey " +
                    "AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                    "WHERE CTH.TransactionType = 1 AND CTD.TransactionType = " + transactionType + " " +
                    "AND CTH.VoidIndicator = 0 " +
                    "AND CTD.ItemQuantity > 0 " +
                    "AND " + strQuery;

            // TLS counts detail lines with positive quantity, taking header type 1 and detail type
            // equal to the route-derived type, joined on route, visit and transaction keys. LPPC,
            // set next, is TLS divided by ECO in integer arithmetic, and only when ECO is positive
            // and TLS exceeds it. For example 25 lines over 10 customers gives 2, while 10 over 10
            // gives 0 instead of 1.
            int goal_tls = (int) xnappMain.dataService.executeScalarLong(query);

            //---------------------------------------------------------------------------------------
            // LPPC
            //---------------------------------------------------------------------------------------
            if (goal_eco > 0 && goal_tls > goal_eco)
                lppc = goal_tls / goal_eco;
            else
                lppc = 0;

            //---------------------------------------------------------------------------------------
            // BP
            //---------------------------------------------------------------------------------------
            query = "SELECT COALESCE(COUNT(TotalCustomer.CustomerID),0) AS CustCount " +
                    "FROM (SELECT DISTINCT C.CustomerID FROM RtRouteSequence AS RS " +
                    "INNER JOIN RtCustomer AS C ON C.CustomerID = RS.CustomerID " +
                    "WHERE C.CustomerStatus = 1 and RS.SequenceWeek = " + RouteControl.getRouteWeek() + " " +
                    "AND RS.SequenceDay = " + RouteControl.getRouteDay() + " ) AS TotalCustomer";

            // Planned outlets are the distinct active customers (status 1) in the route sequence
            // for the route's week and day, whatever the type.
            long plannedOutlets = xnappMain.dataService.executeScalarLong(query);
            // BP is ECO as a whole-number percentage of planned outlets: 12 served out of 40
            // planned gives 1200 / 40 = 30. The 100L keeps the product in long, and 0 planned
            // outlets gives 0 instead of dividing by zero.
            int goal_bp = plannedOutlets > 0 ? (int) (goal_eco * 100L / plannedOutlets) : 0;

            //---------------------------------------------------------------------------------------
            // TASK
            //---------------------------------------------------------------------------------------
            query = "SELECT COALESCE(COUNT(TASKID),0) AS TaskCount FROM RtTaskResponse AS TR " +
                    "INNER JOIN RtRouteSequence AS RS ON RS.CustomerID = " +
                    "TR.CustomerID " + taskWhere;

            // TASK joins responses to route sequence rows by customer, so a response whose
            // customer has several sequence rows is counted once per row.
            int goal_task = (int) xnappMain.dataService.executeScalarLong(query);

            //---------------------------------------------------------------------------------------
            // ASSORTMENT
            //---------------------------------------------------------------------------------------
            query = "SELECT SUM(RT.DailyAchievement) " +
                    "AS DailyAchievement " +
                    "FROM " + rtTable + " AS RT " +
                    "INNER JOIN RtKPICalculationLogic AS KCL " +
                    "ON UPPER(KCL.KPIIndicator) = UPPER(RT.KPIIndicator) " +
                    "WHERE KCL.IncludeInAssortment = 1 AND " + where;

            // ASSORTMENT sums the DailyAchievement values stored before this call, for KPIs
            // flagged IncludeInAssortment, because it runs before the loop below writes anything.
            int goal_assortment = (int) xnappMain.dataService.executeScalarLong(query);

            // Entries are handled in list order. A write made for an earlier entry is visible to
            // later parent-KPI queries on the same table.
            for (ItemCatalog.CatalogEntry d : list) {

                // A max quantity of 1 (HasChildKPI) marks a parent KPI. Any other value takes the
                // precomputed figure matching the upper-cased category.
                if (d.getMaxQty() != 1) {

                    switch (d.getCategory().toUpperCase(Locale.ROOT)) {

                        case "SALES":
                            result = goal_sales;
                            break;
                        case "SALES_GROSS":
                            result = goal_sales_gross;
                            break;
                        case "TSD":
                            result = goal_tsd;
                            break;
                        case "ECO":
                            result = goal_eco;
                            break;
                        case "TLS":
                            result = goal_tls;
                            break;
                        case "LPPC":
                            result = lppc;
                            break;
                        case "BP":
                            result = goal_bp;
                            break;
                        case "TASK":
                            result = goal_task;
                            break;
                        case "ASSORTMENT":
                            result = goal_assortment;
                            break;


                    }
                } else {
                    // A parent's result is the sum of DailyAchievement over target rows whose KPI
                    // names this category as ParentKPI. Both names are compared upper-cased, so
                    // case differences still match.
                    query = "SELECT SUM(RT.DailyAchievement) " +
                            "AS DailyAchievement " +
                            "FROM " + rtTable + " AS RT " +
                            "INNER JOIN RtKPICalculationLogic AS KCL " +
                            "ON UPPER(KCL.KPIIndicator) = UPPER(RT.KPIIndicator) " +
                            "WHERE  " + where + " " +
                            "AND UPPER(KCL.ParentKPI) = UPPER('" + d.getCategory() + "')";

                    result = (int) xnappMain.dataService.executeScalarLong(query);
                }


                // Only positive results are written, so a KPI whose figure comes out 0 keeps its
                // stored value. The UPDATE matches KPIIndicator exactly as stored in the category,
                // unlike the upper-cased joins above.
                if (result > 0) {
                    strQuery = "UPDATE " + rtTable + " SET DailyAchievement = " + result + " "
                            + "WHERE KPIIndicator = '" + d.getCategory() + "' AND " + where;

                    xnappMain.dataService.executeNonQuery(strQuery);
                }
            }


        } catch (Exception ex) {
            FileLogger.logException("nonNormsRealTimeUpdate", ex, context.getClass().getSimpleName());
        }
    }
	
	/**
	 * Returns DownloadDateTime of the first RtRouteControl row as stored, or an empty string when
	 * there is none or the read fails. getLastModifiedTime forwards here.
	 */
	public static String getDownloadTime (Context context) {

		Cursor cursor = null;

		try {
			String vStrQuery;

			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();

			vStrQuery = "SELECT DownloadDateTime FROM RtRouteControl";

			cursor = xnappMain.dataService.getRecordsWithRawQuery(vStrQuery, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String downloadTime = cursor.getString(cursor
							.getColumnIndex("DownloadDateTime"));
					cursor.close();
					return downloadTime;
				}
				else
					cursor.close();
			}

		} catch (Exception ex) {
			FileLogger.logException("getDownloadTime", ex, context
					.getClass().getSimpleName());
		}

		return "";
	}

	/**
	 * Returns an android.os.Message whose what field carries the outcome of resetting a customer's
	 * promotion quota on the server. buildQuotaMessage forwards here.
	 */
	public static Message resetPreviousLocationQuota(Context context, int customerId)
	{
		Message message = Message.obtain();

		try
		{


			FileLogger.writeLog("resetPreviousLocationQuota , customerId : " + customerId, "DbCommon", 5, "TRACE");
			// If the connectivity check against AppSettings.webServiceUrl does not return the
			// internet-passed label, what is set to 31 and no sync call is made.
			if (!NetworkConnector.sendRequest(AppSettings.webServiceUrl, context)
					.equals(context.getString(R.string.LblText_InternetPassed )))
			{
				message.what = 31;
			}
			else
			{
				String strResponse;

				// A new SyncClient is built on each call from the primary and fallback URLs in
				// AppSettings.
				SyncClient tempSyncClient = new SyncClient(context, AppSettings.rt6Url, AppSettings.fallbackRt6Url, AppSettings.webServiceUrl);

				strResponse = tempSyncClient.updatePromotionQuota(customerId);

				// The server reply must be an integer string. A non-numeric reply throws in
				// parseInt, and like any other failure it leaves what at its initial value.
				message.what = Integer.parseInt(strResponse);
				FileLogger.writeLog("resetPreviousLocationQuota , response : " + message.what, "DbCommon", 5, "TRACE");

			}

		} catch (Exception ex) {
			FileLogger.logException("resetPreviousLocationQuota", ex,
					context.getClass().getSimpleName());
		}

		return message;

	}
	
	/**
	 * Returns ExchangeRate of the first RtCurrencyConverter row, or 0. Unlike
	 * getCurrencyExchangeRate, it leaves autoSync untouched.
	 */
	public static double getExchangeRate(Context context) {
		double exchangeRate = 0;

		Cursor cursor = null;
		try {

			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
			String strQuery = "SELECT ExchangeRate FROM RtCurrencyConverter LIMIT 1";
			cursor = xnappMain.dataService.getRecordsWithRawQuery(strQuery,
					null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					exchangeRate = cursor.getDouble(cursor
							.getColumnIndex("ExchangeRate"));
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("getExchangeRate", ex, context.getClass()
					.getSimpleName());
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return exchangeRate;
	}
	
	/**
	 * Sets the application's isSynced flag to true when any product group carries a
	 * ProductHierarchyCode. It never sets the flag to false, so with no such groups the flag keeps
	 * its previous value.
	 */
	public static void setPromotionAtHierarchyLevelFlag(Context context)
	 {
	  XnappPreSalesMain xnappMain;
	  String strQuery;
	  
	  try
	  {
	   xnappMain = (XnappPreSalesMain)context.getApplicationContext();
	   
	   strQuery = "SELECT COUNT(*) FROM RtProductGroup WHERE ProductHierarchyCode IS NOT NULL";

	   if (xnappMain.dataService.executeScalarLong(strQuery) > 0L)
	    xnappMain.isSynced = true;
	  }
	  catch (Exception ex)
	  {
	   FileLogger.logException("setPromotionAtHierarchyLevelFlag",ex, "DbCommon");
	  }
	 }
	
	/**
	 * Returns every column of the RtOrderComments rows that have a GRNImagePath. getGRNFilesCount
	 * counts the same rows. The caller closes the cursor.
	 */
	public static Cursor getGRNFiles(Context context) 
	{
		Cursor cursor = null;
		String strSql = "";
		try 
		{

			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();

			FileLogger.writeLog(
					"getGRNFiles function called",
					"DbCommon", 3, "TRACE");

			strSql = "SELECT * FROM RtOrderComments WHERE GRNImagePath IS NOT null";

			cursor = xnappMain.dataService
					.getRecordsWithRawQuery(strSql, null);

		} catch (Exception ex) {
			FileLogger.logException("getGRNFiles", ex, context
					.getClass().getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * Writes url into the RtOrderComments column named by fileName for one route, visit and
	 * transaction. fileName is placed into the SQL as a column name, so it must name a real
	 * column. updateTransactionMediaPath and updateGrnMediaPath forward here.
	 */
	public static void updateGRNURL(Context context, int RouteKey,
			int VisitKey, int TransactionKey, String url, String fileName) {
		String query;
		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
		try {
			FileLogger.writeLog(
					"updateGRNURL function called",
					"DbCommon", 3, "TRACE");

			query = "UPDATE RtOrderComments SET " + fileName + " = '" + url + "' WHERE RouteKey = "
					+ RouteKey + " AND VisitKey = " + VisitKey + " AND TransactionKey = " + TransactionKey;
			xnappMain.dataService.executeNonQuery(query);
		} catch (Exception excep) {
			FileLogger.logException("updateGRNURL",
					excep, context.getClass().getSimpleName());
		}
	}
	
	/**
	 * Counts the same RtOrderComments rows that getGRNFiles returns, those with a GRNImagePath.
	 * Returns 0 on failure.
	 */
	public static int getGRNFilesCount(Context context) 
	{
		XnappPreSalesMain xnappMain;
		String strQuery;
		int count = 0;
		try 
		{ 
			xnappMain = (XnappPreSalesMain) context.getApplicationContext();
			
			FileLogger.writeLog(
					"getGRNFilesCount function called",
					"DbCommon", 3, "TRACE");

			strQuery = "SELECT Count(*) FROM RtOrderComments WHERE GRNImagePath IS NOT null";
			
			count = xnappMain.dataService.executeScalarInt(strQuery);
		} catch (Exception excep) {
			FileLogger.logException("getGRNFilesCount",
					excep, context.getClass().getSimpleName());
		}
		return count;
	}
	
	/**
	 * Reads the highest inventory document number through the named query
	 * clsCommon_GetLastLastInventoryDocumentNumber, stores it under InventoryPrefix and reloads
	 * the document cache. Unlike updateLastRtDocuments, it stores the number even when it is 0,
	 * for example when the query text is empty.
	 */
	public static void updateLastInventoryDocuments (Context context) 
	 { 

	  try
	  {
	   XnappPreSalesMain  xnappMain = (XnappPreSalesMain)context.getApplicationContext();

	   String strQuery = "";
	   int iMaxInvoiceNumber = 0;

	   strQuery = xnappMain.dataService.getQuery(
	       "clsCommon_GetLastLastInventoryDocumentNumber");

	   if (strQuery != null && !strQuery.equals("")) {

	    strQuery = xnappMain.dataService.executeScalarString(strQuery);

	    iMaxInvoiceNumber = AppUtils.convertStringToInteger(strQuery);
	   }
	   RtDocumentCache.updateMaxDocumentNumber(context,"InventoryPrefix", iMaxInvoiceNumber);
	   
	   // re-load the document details
	   RtDocumentCache.loadDocumentDetails(context);

	  } catch (Exception excep) {
	   FileLogger.logException("updateLastInventoryDocuments",
	     excep, "DbCommon");
	  } 

	 }
	
	/**
	 * Returns the name of the customer hierarchy node whose parent_hierarchy equals
	 * strParentHierarchy. It prefers the current language's column and falls back to the other
	 * one. The defaults read Hierarchy_NameA first, and the English branch swaps the two. For a
	 * non-English language with Hierarchy_NameA empty and Hierarchy_Name "Retail", it returns
	 * "Retail". Null or empty input returns an empty string. getHierarchyDescription(Context,
	 * String, String) is a different method.
	 */
	public static String getHierarchyDescription (Context context,
			String strParentHierarchy) {

		Cursor cursor = null;
		XnappPreSalesMain  xnappMain = (XnappPreSalesMain)context.getApplicationContext();

		String strName = "";
		String strSql = "";
		String strNameA = "";
		String strColName = "Hierarchy_NameA";
		String strColNameA = "Hierarchy_Name";

		try {
			if (strParentHierarchy != null) {
				if (strParentHierarchy.length() > 0) {
					strSql = "SELECT Hierarchy_Name, Hierarchy_NameA from " +
							"xdcustomerhierarchy WHERE parent_hierarchy = " +
							"'" + strParentHierarchy + "'";

					// English (or no language set) reads Hierarchy_Name first
					if (AppSettings.language == null
							|| AppSettings.language.length() == 0
							|| AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
						strColName = "Hierarchy_Name";
						strColNameA = "Hierarchy_NameA";
					}

					if (strSql != null && strSql.length() > 0) {
						
						cursor = xnappMain.dataService.getRecordsWithRawQuery(strSql, null);
						if (cursor != null && cursor.moveToFirst()) {
							strName = cursor.getString(cursor
									.getColumnIndex(strColName));
							// This return still runs the finally block, which closes the cursor.
							if (strName != null && strName.length() != 0)
								return strName;
							strNameA = cursor.getString(cursor
									.getColumnIndex(strColNameA));
						}
					}
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("getHierarchyDescription", ex,
					"DbCommon");
		}  finally {
			if (cursor != null && !cursor.isClosed())
            	cursor.close();
		}
		
		return strNameA;
	}
	
	/**
	 * Brings three document counters up to date, reloads the document cache, and returns 1 when
	 * everything ran or 0 when anything threw. Each step skips a zero number, so an empty source
	 * never overwrites a stored counter.
	 */
	public static int updateLastRtDocuments(Context context) {

		int iSuccess = 0;
		Map<String, String> sqlParams = new LinkedHashMap<>();

		try {
			int iMaxInvoiceNumber = 0;

			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();

			String strQuery = "";

			// Step one: the highest number among transaction types 1, 9 and 12 (from
			// getMaxDocumentNo) is written through the named update clsCommon_UpdateRtDocuments.
			iMaxInvoiceNumber = getMaxDocumentNo(context);

			if (iMaxInvoiceNumber != 0) {
				sqlParams.put("\\?DocumentNumber", Integer.toString(iMaxInvoiceNumber));
				xnappMain.dataService.executeInsertOrUpdate("clsCommon_UpdateRtDocuments", sqlParams);
			}

			iMaxInvoiceNumber = 0;
			
			// Step two: the last document number from clsCommon_GetLastRtDocument is stored under
			// InvoicePrefix.
			strQuery = xnappMain.dataService.getQuery(
					"clsCommon_GetLastRtDocument");
			

			if (strQuery != null && !strQuery.equals("")) {

				strQuery = xnappMain.dataService.executeScalarString(strQuery);

				iMaxInvoiceNumber = AppUtils.convertStringToInteger(strQuery);

				if (iMaxInvoiceNumber != 0)
					RtDocumentCache.updateMaxDocumentNumber(context, "InvoicePrefix",
							iMaxInvoiceNumber);
			}

			iMaxInvoiceNumber = 0;
			
			// Step three: the maximum for transaction type 8 is read, with the text "(8)" passed
			// as the type value, and stored under LoyaltyPrefix. The map still holds
			// ?DocumentNumber from step one alongside ?TransactionType.
			sqlParams.put("\\?TransactionType", "(8)");
			strQuery = xnappMain.dataService.getQueryWithParams(
					"clsCommon_GetMaxDocumentNo_Type", sqlParams);

			if (strQuery != null && !strQuery.equals("")) {

				strQuery = xnappMain.dataService.executeScalarString(strQuery);

				iMaxInvoiceNumber = AppUtils.convertStringToInteger(strQuery);

				if (iMaxInvoiceNumber != 0)
					RtDocumentCache.updateMaxDocumentNumber(context, "LoyaltyPrefix",
							iMaxInvoiceNumber);
			}

			// re-load the document details
			RtDocumentCache.loadDocumentDetails(context);

			// Success is reported only after the cache reload, so a failure in any step or in the
			// reload returns 0.
			iSuccess = 1;
		} catch (Exception excep) {
			FileLogger.logException("updateLastRtDocuments", excep, "DbCommon");
			iSuccess = 0;
		} finally {
			sqlParams.clear();
		}
		return iSuccess;
	}
	
	/**
	 * Uses the same language fallback as getHierarchyDescription, but takes its SQL from the named
	 * query clsCommon_GetXDHierarchyDescription, filtered by both parent hierarchy and level.
	 * getHierarchyDescription(Context, String, String) forwards here.
	 */
	public static String getHierarchyDescriptionByLevel (Context context,
			String strParentHierarchy, String strlevel) {

		Cursor cursor = null;
		XnappPreSalesMain  xnappMain = (XnappPreSalesMain)context.getApplicationContext();

		String strName = "";
		String strSql = "";
		String strNameA = "";
		String strColName = "Hierarchy_NameA";
		String strColNameA = "Hierarchy_Name";
		Map<String, String> sqlParams = new LinkedHashMap<>();
		try {
			if (strParentHierarchy != null) {
				if (strParentHierarchy.length() > 0) {
					
					// The parent goes through sqlQuoteNullable while strlevel is passed exactly as
					// given, so the level must already be valid SQL text such as "3".
					sqlParams.put("\\?Parent_Hierarchy", AppUtils.sqlQuoteNullable(strParentHierarchy));
					sqlParams.put("\\?Hierarchy_Level", strlevel);	
					strSql = xnappMain.dataService.getQueryWithParams(
							"clsCommon_GetXDHierarchyDescription", sqlParams);

					// English (or no language set) reads Hierarchy_Name first
					if (AppSettings.language == null
							|| AppSettings.language.length() == 0
							|| AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
						strColName = "Hierarchy_Name";
						strColNameA = "Hierarchy_NameA";
					}

					if (strSql != null && strSql.length() > 0) {
						
						cursor = xnappMain.dataService.getRecordsWithRawQuery(strSql, null);
						if (cursor != null && cursor.moveToFirst()) {
							strName = cursor.getString(cursor
									.getColumnIndex(strColName));
							if (strName != null && strName.length() != 0)
								return strName;
							strNameA = cursor.getString(cursor
									.getColumnIndex(strColNameA));
						}
					}
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("getHierarchyDescription", ex,
					"DbCommon");
		}  finally {
			if (cursor != null && !cursor.isClosed())
            	cursor.close();
		}
		
		return strNameA;
	}
	
	/**
	 * Stores imageFile as the AssetPhotoPath of one asset; getAssetFiles later lists the rows that
	 * have a path. updateAssetPhotoPath forwards here.
	 */
	public static void updateRtAssetVerification(Context context, int iAssetID, String imageFile) {
		String query;
		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
		try {

			query = "UPDATE RtAssetVerification set AssetPhotoPath='"
					+ imageFile + "' " + "WHERE AssetID=" + iAssetID;

			xnappMain.dataService.executeNonQuery(query);
		} catch (Exception ex) {
			FileLogger.logException("updateRtAssetVerification", ex, context
					.getClass().getSimpleName());
		}
	}
	
	/**
	 * Reads the name at hierarchyLevel from the first row of getHierarchyStructure for strCode,
	 * using columns Level1_Name to Level9_Name. A level outside 1 to 9, no row, or a failure gives
	 * an empty string. The cursor from getHierarchyStructure is closed here. Four alias methods at
	 * the end of the class forward here.
	 */
	public static String getHierarchyLevelName(Context context,String strCode, int hierarchyLevel) {

        String strName = "";
        Cursor cursor=null;
        try {


            cursor=getHierarchyStructure(context, strCode);

            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    switch(hierarchyLevel)
                    {
                        case 1:
                            strName = cursor.getString(cursor.getColumnIndex("Level1_Name"));
                            break;
                        case 2:
                            strName = cursor.getString(cursor.getColumnIndex("Level2_Name"));
                            break;
                        case 3:
                            strName = cursor.getString(cursor.getColumnIndex("Level3_Name"));
                            break;
                        case 4:
                            strName = cursor.getString(cursor.getColumnIndex("Level4_Name"));
                            break;
                        case 5:
                            strName = cursor.getString(cursor.getColumnIndex("Level5_Name"));
                            break;
                        case 6:
                            strName = cursor.getString(cursor.getColumnIndex("Level6_Name"));
                            break;
                        case 7:
                            strName = cursor.getString(cursor.getColumnIndex("Level7_Name"));
                            break;
                        case 8:
                            strName = cursor.getString(cursor.getColumnIndex("Level8_Name"));
                            break;
                        case 9:
                            strName = cursor.getString(cursor.getColumnIndex("Level9_Name"));
                            break;
                    }


                }
                cursor.close();
            }

        } catch (Exception ex) {
            FileLogger.logException("getHierarchyLevelName", ex, context.getClass().getSimpleName());
        }
        return strName;
    }
	
	/**
	 * Same update shape as updateGRNURL: fileName names the RtOrderComments column that receives
	 * imageFile for one route, visit and transaction, and it is placed into the SQL unquoted.
	 */
	public static void updateRtOrderComments(Context context, int RouteKey,
			int VisitKey, int TransactionKey, String imageFile, String fileName) 
	{
		String query;
		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
		try {
			query = "UPDATE RtOrderComments set " + fileName + " = '"	+ imageFile + "' " +
					"WHERE RouteKey=" + RouteKey
					+ " AND VisitKey=" + VisitKey
					+ " AND TransactionKey=" + TransactionKey;
			xnappMain.dataService.executeNonQuery(query);
		} catch (Exception ex) {
			FileLogger.logException("updateRtOrderComments", ex, context
					.getClass().getSimpleName());
		}
	}
	
	/**
	 * Returns a Cursor from the named query clsNormsDefinition_GetHierarchyStructure for the given
	 * hierarchy name, or null when the query text is empty or on failure. getHierarchyLevelName
	 * reads and closes it.
	 */
	public static Cursor getHierarchyStructure(Context context, String strcode) 
	{
		Cursor cursor = null;
		Map<String, String> sqlParams = new LinkedHashMap<>();
		try 
		{
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();

			sqlParams.put("\\?HierarchyName", strcode);
			String strSQL = xnappMain.dataService.getQueryWithParams(
					"clsNormsDefinition_GetHierarchyStructure", sqlParams);
			
			if (!strSQL.equals(""))
			cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);
		} catch (Exception ex) {
			FileLogger.logException("getHierarchyStructure", ex, context.getClass()
					.getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * Survey mode 1 writes to xdSurveyResponse and any other mode to RtSurveyResponse, the same
	 * split getSurveyFiles reads from. The response of one question of one survey in one visit
	 * becomes imageFile. updateSurveyMediaPath forwards here with its own argument order.
	 */
	public static void updateSurvey(Context context, int RouteKey,
			int VisitKey, int QuestionID, int SurveyID, String imageFile) 
	{
		String query;
		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
		try {
			query = "UPDATE " + ((LocationConfig.getSurveyMode() == 1) ? "xd" : "Rt") + "SurveyResponse set SurveyResponse='"
					+ imageFile + "' " + "WHERE RouteKey=" + RouteKey
					+ " AND VisitKey=" + VisitKey + " AND QuestionID="
					+ QuestionID + " AND SurveyID =" + SurveyID;

			xnappMain.dataService.executeNonQuery(query);
		} catch (Exception ex) {
			FileLogger.logException("updateSurvey", ex, context
					.getClass().getSimpleName());
		}
	}

	/**
	 * Updates only the main task row, where SubTaskID is null, writing url into the RtTaskResponse
	 * column named by fileName. updateTaskMediaPath forwards here.
	 */
	public static void updateTaskURL(Context context, int RouteKey,
			int VisitKey, int TaskID, String url, String fileName) 
	{
		String query;
		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
		try {
			query = "UPDATE RtTaskResponse SET " + fileName + " = '" + url + "' WHERE RouteKey = "
					+ RouteKey + " AND VisitKey = " + VisitKey + " AND TaskID = " + TaskID + " AND SubTaskID IS null";
			xnappMain.dataService.executeNonQuery(query);
		} catch (Exception excep) {
			FileLogger.logException("updateTaskURL",
					excep, context.getClass().getSimpleName());
		}
	}
	
	/**
	 * Returns every RtOrderComments row and column without filtering, including rows with no
	 * signature path. The caller filters and closes the cursor.
	 */
	public static Cursor getSignatureFiles(Context context) 
	{
		Cursor cursor = null;
		String strSql = "";
		try 
		{
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();

			strSql = "SELECT * FROM RtOrderComments";
			cursor = xnappMain.dataService
					.getRecordsWithRawQuery(strSql, null);
		} catch (Exception ex) {
			FileLogger.logException("getSignatureFiles", ex, context
					.getClass().getSimpleName());
		}
		return cursor;
	}
	
	 /**
	  * Decides whether a promotion may be applied, based on LocationConfig's promotion quota mode.
	  * Mode 0 accepts every promotion, and a mode outside 0 to 3 rejects it, since validQuota
	  * starts false. A TotalQuota of -1 is accepted alongside positive totals wherever a total is
	  * checked.
	  */
	 public static boolean validRoutePromotionQuota(Context context,
	   int PromotionPlanNumber, double TotalQuota, double UsedQuota, String PromoQuotaCode) {
	  boolean validQuota = false;

	  try {
	   // Modes 1 and 3 only need a positive TotalQuota or -1; UsedQuota is not looked at.
	   if (LocationConfig.getPromotionQuotaMode() == 1) {
	    if (TotalQuota > 0 || TotalQuota == -1)
	     validQuota = true;
	   } else if (LocationConfig.getPromotionQuotaMode() == 2) {
	    if ((TotalQuota > 0 || TotalQuota == -1)
	      && ((TotalQuota - UsedQuota) > 0))
	     validQuota = true;
	    else {
	     if (isPromotionAvailable(context, PromotionPlanNumber, PromoQuotaCode))
	      validQuota = true;
	     else
	      validQuota = false;
	    }
	   } else if (LocationConfig.getPromotionQuotaMode() == 0)
	    validQuota = true;

	   else if (LocationConfig.getPromotionQuotaMode() == 3) {
	    if (TotalQuota > 0 || TotalQuota == -1)
	     validQuota = true;
	   }
	  } catch (Exception ex) {
	   FileLogger.logException("validRoutePromotionQuota", ex, context
	     .getClass().getSimpleName());
	  }
	  return validQuota;
	 }
	
	 /**
	  * Builds one catalog entry per KPI flagged RealTimeUpate = 1 and not tied to a norm.
	  * KPIIndicator is stored as the category and HasChildKPI as the max quantity, which is how
	  * nonNormsRealTimeUpdate reads them. An empty list means there is no such KPI or the query
	  * failed.
	  */
	 public static ArrayList<ItemCatalog.CatalogEntry> getKPIIndicators(Context context){
			
			ItemCatalog catalog;
			ItemCatalog.CatalogEntry catalogEntry;
			ArrayList<ItemCatalog.CatalogEntry> clist = new ArrayList<ItemCatalog.CatalogEntry>();
			
			Cursor cursor=null;
			try 
			{
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				String strSql = "SELECT KPIIndicator, HasChildKPI FROM RtKPICalculationLogic WHERE RealTimeUpate = 1 AND NormID is NULL";
			    cursor = xnappMain.dataService.getRecordsWithRawQuery(strSql, null);
				catalog = new ItemCatalog();
	            if (cursor != null) {
		            if (cursor.moveToFirst())
		               do {
			                // CatalogEntry is a non-static inner class, so each entry is created
			                // through the one ItemCatalog instance.
			                catalogEntry = catalog.new CatalogEntry();

			                catalogEntry.setCategory(cursor.getString(cursor.getColumnIndex("KPIIndicator")));
			                catalogEntry.setMaxQty(cursor.getInt(cursor.getColumnIndex("HasChildKPI")));

			                clist.add(catalogEntry);

		               } while (cursor.moveToNext());
		            cursor.close();
	            }
	           
			} catch (Exception ex) {
				FileLogger.logException("getKPIIndicators", ex, context.getClass().getSimpleName());
			}
			return clist;
		}
	 
		/**
		 * Returns the highest DocumentNumber among transaction types 1, 9 and 12, with COALESCE
		 * giving 0 for an empty table. convertStringToInteger turns the scalar text into an int.
		 * updateLastRtDocuments uses it in its first step.
		 */
		public static int getMaxDocumentNo(Context context) {
			int iMaxInvoiceNumber=0;
			try {
				XnappPreSalesMain xnappMain=(XnappPreSalesMain) context.getApplicationContext();
				String strQuery = "SELECT COALESCE(MAX(DocumentNumber), 0)" +
				" FROM RtCstTrnHeader WHERE TransactionType  IN (1,9,12)";
				
				strQuery = xnappMain.dataService.executeScalarString(strQuery);
				iMaxInvoiceNumber =	AppUtils.convertStringToInteger(strQuery);
				
				return iMaxInvoiceNumber;
			} catch (Exception excep) {
				FileLogger.logException("getMaxDocumentNo", excep, "DbCommon");
			}
			return iMaxInvoiceNumber;
		}
		
		/**
		 * Builds MediaName_VersionNo names, such as "Promo_3" for MediaName Promo and VersionNo 3,
		 * for media mapped to the hierarchy or mapped to none. Media with no mapping row come
		 * through the LEFT OUTER JOIN with a null hierarchy and pass the IS NULL test. A media
		 * version mapped to several matching hierarchies appears once per mapping.
		 */
		public static ArrayList<String> getMediaFileNames(Context context,String strCustomerHierarchy)
		{
			ArrayList<String> mediaFiles = new ArrayList<String>();
			String strSQL = null;
			Cursor cursor=null;
			try
			{

				// strCustomerHierarchy is the right side of LIKE, so any % or _ in it acts as a
				// wildcard.
				strSQL = "SELECT MediaName ||'_'|| VersionNo AS FileName FROM RtMediaMaster AS A " +
						"LEFT OUTER JOIN RtMediaMapping AS B on A.MediaID = B.MediaID " +
						"WHERE B.CustomerHierarchy like '" + strCustomerHierarchy + "' OR B.CustomerHierarchy IS NULL";

				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);
				if (cursor != null && cursor.moveToFirst())
				{
					do
					{
						String strfComponents= cursor.getString(cursor.getColumnIndex("FileName"));
						mediaFiles.add(strfComponents);
					} while (cursor.moveToNext());

				}

			} catch (Exception ex) {
				FileLogger.logException("getMediaFileName", ex, context.getClass().getSimpleName());
			}
			finally 
			{ 
				if (cursor != null && !cursor.isClosed())
	            	cursor.close();
			}
			return mediaFiles;

		}
		
		/**
		 * Builds the expected on-device name of each media file: the MediaName_VersionNo name plus
		 * the DownloadPath text from its last dot. So "Promo_3" with a path ending in ".mp4" gives
		 * "Promo_3.mp4", which the extension routing in hasMissingMediaFiles and deleteMediaFiles
		 * can place. Returns null when no cursor was obtained.
		 */
		public static String[] getMediaFiles (Context context) {

			String query = null;
			String[] mediaFiles = null;
			try {

				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();

				query = "SELECT MediaName ||'_'|| VersionNo AS FileName," + 
						" DownloadPath FROM RTMediaMaster";
				Cursor cursor = xnappMain.dataService.getRecordsWithRawQuery(query,
						null);
				if (cursor != null) {
					mediaFiles = new String[cursor.getCount()];
					if (cursor.moveToFirst()) {
						int count = 0;
						do {
							String fileName = "";
							String filePath = cursor.getString(cursor
									.getColumnIndex("DownloadPath"));

							// Rows with an empty DownloadPath are skipped without advancing count,
							// so the array, sized to the full row count, ends with that many null
							// slots.
							if (filePath.length() != 0) {
								if (filePath.contains("."))
									fileName = filePath.substring(filePath
											.lastIndexOf("."));
								mediaFiles[count++] = cursor.getString(cursor
										.getColumnIndex("FileName")) + fileName;
							}

						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Exception ex) {
				FileLogger.logException("getMediaFiles", ex, "DbCommon");
			}
			return mediaFiles;
		}
		
		/**
		 * Returns a Cursor of FileName and DownloadPath pairs to download. Mode 2 lists media
		 * master files, mode 3 lists task and subtask images with http links, and any other mode
		 * lists all of them. UNION drops duplicate rows, so task and subtask rows with the same
		 * URL appear once, as all of them are named 'Task'.
		 */
		public static Cursor getMediaDownloadCursor(Context context, int nMediaType)
		{
			Cursor cursor=null;
			String strSql = "";
		  
			try 
			{
				if (nMediaType == 2)
				{
				  strSql = "SELECT MediaName ||'_'|| VersionNo AS FileName, DownloadPath FROM RTMediaMaster";
				}
				else if (nMediaType == 3)
				{
					strSql = "SELECT 'Task' AS FileName, ImageURL AS DownloadPath FROM XnTaskDefinition WHERE ImageURL LIKE 'http%' " + 
										"UNION SELECT 'Task' AS FileName, ImageURL AS DownloadPath FROM XnSubtaskDefinition WHERE ImageURL LIKE 'http%'";
				}
				else
				{
					
					strSql =   "SELECT MediaName ||'_'|| VersionNo AS FileName, DownloadPath FROM RTMediaMaster" +
							" UNION SELECT 'Task' AS FileName, ImageURL AS DownloadPath FROM XnTaskDefinition WHERE ImageURL LIKE 'http%'" +
							" UNION SELECT 'Task' AS FileName, ImageURL AS DownloadPath FROM XnSubtaskDefinition WHERE ImageURL LIKE 'http%'";
		     	}
			
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				
				cursor = xnappMain.dataService.getRecordsWithRawQuery(strSql, null);
		    
			} catch (Exception ex) {
				FileLogger.logException("checkSessionControlDetails", ex, context.getClass().getSimpleName());
			}
		  
			return cursor;
		}
		/**
		* Looks up the item code and unit of measure for a scanned bar code.
		*/
		public static String scanBarCode(Context context, String sBarcode, boolean isAllDivision) {
			
			String vResult = "";
			Cursor vCursor = null;
			
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
			try {
				String vSQL = "";
				// isAllDivision drops the IsActive condition; both queries keep only item type 1
				// with MobileStatus 1. The first row in description and sequence order wins, and
				// the result is "ItemCode,UnitsOfMeasure", such as "A100,CS". No match gives an
				// empty string.
				if(isAllDivision)
					vSQL = "SELECT DISTINCT ItemCode,UnitsOfMeasure FROM RtProduct WHERE EANNumber = " + AppUtils.sqlQuoteNullable(sBarcode) + " AND ItemTypeCode = 1 AND MobileStatus = 1 ORDER BY ItemDescription,SequenceNumber";
				else
				vSQL = "SELECT DISTINCT ItemCode,UnitsOfMeasure FROM RtProduct WHERE EANNumber = " + AppUtils.sqlQuoteNullable(sBarcode) + " AND ItemTypeCode = 1 AND IsActive = 1 AND MobileStatus = 1 ORDER BY ItemDescription,SequenceNumber";
				
				if (vSQL != null && !vSQL.equals(""))
					vCursor = xnappMain.dataService.getRecordsWithRawQuery(vSQL, null);
				
				if (vCursor != null) {
					if (vCursor.moveToFirst()) {
						vResult = vCursor.getString(vCursor.getColumnIndex("ItemCode"));
						vResult += "," + vCursor.getString(vCursor.getColumnIndex("UnitsOfMeasure"));
					}
					vCursor.close();
				}
			} catch (Exception e) {
				FileLogger.logException("BarCodeScan",e,"DbCommon");
			}
			return vResult;
		}
		
		/**
		 * Tells whether one media version is within its StartDate to EndDate window today, both
		 * stored as yyyy-MM-dd text. The built SQL is also printed to standard output.
		 */
		public static boolean isMediaActive(Context context, String MediaName, String VersionNo)
		 {
		  String sql= null;
		  boolean isActive = false;
		  Date startDate,endDate,currentDate;      
		  Cursor cursor = null;

		  try
		  {
		   sql=  "SELECT StartDate,EndDate FROM  RtMediaMaster " +
		   " WHERE MediaName='" + MediaName + "' AND VersionNo ='" + VersionNo +"'" ;
      
		   System.out.println("check for customerHierarchy: "+sql);
		   XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
		
		   String strStartDate = null;
		   String strEndDate = null;
		   cursor = xnappMain.dataService.getRecordsWithRawQuery(sql, null);
		   if (cursor != null && cursor.moveToFirst())
		   {
		    strStartDate = cursor.getString(cursor.getColumnIndex("StartDate"));
		    strEndDate = cursor.getString(cursor.getColumnIndex("EndDate"));
		   }
		   // With no matching row both strings stay null, parsing throws, and the method returns
		   // false.
		   startDate = new SimpleDateFormat("yyyy-MM-dd").parse(strStartDate);
		   endDate = new SimpleDateFormat("yyyy-MM-dd").parse(strEndDate);
		   currentDate = new Date();
		   String strCurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
		   // Active when now is strictly between the two parsed dates, or when today's yyyy-MM-dd
		   // text equals the start or end text. The parsed dates sit at midnight, so on the end
		   // date itself now is already after the end and only the text comparison lets that day
		   // count.
		   isActive = currentDate.after(startDate) && currentDate.before(endDate) || strCurrentDate.equals(new SimpleDateFormat("yyyy-MM-dd").format(startDate))
		     || strCurrentDate.equals(new SimpleDateFormat("yyyy-MM-dd").format(endDate));
		  }
		  catch (Exception ex)
		  {
		   FileLogger.logException("getMediaStartDate", ex, context.getClass().getSimpleName());
		  }
		  
		  return isActive;
		 }
		
		/**
		 * Counts RtPromoDetail rows joined to their RtPromotionControl plan where either the plan
		 * number or the quota code matches, on the transaction key held in the application's
		 * selectedIndex. Returns false only when the count read is 0.
		 */
		public static boolean isPromotionAvailable(Context context, int PromotionPlanNumber, String PromoQuotaCode) 
		{
			Cursor cursor = null;
			String strSql = "";
			int result=0;
			
			try 
			{
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				
				strSql = "SELECT COUNT(A.PromotionPlanNumber) AS Available FROM RtPromoDetail AS A "+
						"INNER JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber "+
						"WHERE (B.PromotionPlanNumber = " + PromotionPlanNumber + " OR B.PromotionQuotaCode = '" + PromoQuotaCode + "') AND TransactionKey = " + xnappMain.selectedIndex;
						
				if (!strSql.equals("")) 
				    cursor = xnappMain.dataService.getRecordsWithRawQuery(strSql,	null);

					if (cursor != null) {
						if (cursor.moveToFirst())
							result = cursor.getInt(cursor.getColumnIndex("Available"));

						cursor.close();
					}
				
				if (result == 0)
					return false;
				
			} catch (Exception ex) {
				FileLogger.logException("availablePromotionDetails", ex, context.getClass().getSimpleName());
			}
			
			return true;
		}
		
		/**
		 * Reads the MessageText for CustomerSession's message key through clsCommon_fnGetMessage
		 * and breaks it into lines. getReportFooter and getFooterText forward here.
		 */
		public static String getOrderMessageText(Context context) {
			String messageText = "";
			Cursor cursor = null;
			Map<String, String> sqlParams = new LinkedHashMap<>();
			try {

				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				sqlParams.put("\\?MessageKey", String.valueOf(CustomerSession.getMessageKey()));
				String strQuery = xnappMain.dataService.getQueryWithParams(
						"clsCommon_fnGetMessage", sqlParams);
				if (strQuery != null && !strQuery.equals(""))
					cursor = xnappMain.dataService.getRecordsWithRawQuery(strQuery, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						messageText = cursor.getString(cursor.getColumnIndex("MessageText"));
						if (messageText != null && messageText.length() > 0) {
							// Text is broken after character 80 and again after 160. For example,
							// 200 characters give lines of 80, 80 and 40, and 100 characters give
							// 80 and 20. Exactly 160 characters takes the middle branch and gives
							// two lines of 80. Text of 80 characters or fewer just gets a trailing
							// newline, and an empty or null text is returned as read.
							if (messageText.length() > 160) {
								messageText = messageText.substring(0, 80)
										+ "\n" + messageText.substring(80, 160)
										+ "\n" + messageText.substring(160);

							} else if (messageText.length() > 80) {
								messageText = messageText.substring(0, 80)
										+ "\n" + messageText.substring(80);
							} else {
								messageText = messageText + "\n";
							}
						}
					}
					cursor.close();
				}
			} catch (Exception ex) {
				FileLogger.logException("createOrderXml", ex, "DbCommon");
			}
			return messageText;
		}


		/**
		 * True only when the first RtSessionControl row has a non-empty ProgramName; the value
		 * itself is not examined further.
		 */
		public static boolean hasSessionControl(Context context) {
			Cursor cursor = null;
			String strSql = "";
			boolean hasControl=false;

			try {

				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();

				strSql = "SELECT * FROM RtSessionControl";

				cursor = xnappMain.dataService
						.getRecordsWithRawQuery(strSql, null);
				if (cursor!=null) {
					if (cursor.moveToFirst())
					{
							String ENcryptedText = cursor.getString(cursor
							     .getColumnIndex("ProgramName"));
							if (ENcryptedText != null && ENcryptedText.length() > 0)
							{
		
							  hasControl = true;
		
							}

					 }
					cursor.close();
				}

			} catch (Exception ex) {
				FileLogger.logException("checkSessionControlDetails", ex, context
						.getClass().getSimpleName());
			}
			return hasControl;
		}
		
		/**
		 * Counts the route-sequence customers planned for a week and day, read from the first
		 * row's NumberOfOutlet. Returns 0 when nothing matches or on failure.
		 */
		public static int getNumberOfOutlets(Context context, int SequenceWeek, int SequenceDay, String BeatID) {
			
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();
			Cursor cursor = null;
			String strSql = "";
			int numberOfOutlet=0;

			try {

	            String qCond = "";
	            
	            // customerStatusMode 0 counts only customers with status 1. beatMode 0 ignores
	            // BeatID; any other mode adds BeatID as an unquoted literal, so BeatID must be
	            // numeric text.
	            if(AppSettings.customerStatusMode==0)
	                qCond = " AND B.CustomerStatus = 1";
	            if(AppSettings.beatMode == 0)
	                strSql = "SELECT COUNT(A.CustomerID) AS NumberOfOutlet FROM RtRouteSequence "
	                + " AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID "
	                + " WHERE A.SequenceWeek = " + SequenceWeek + " AND A.SequenceDay = "
	                + SequenceDay + qCond;
	            else
	            strSql = "SELECT COUNT(A.CustomerID) AS NumberOfOutlet FROM RtRouteSequence "
	            + " AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID "
	                + " WHERE A.BeatID = " + BeatID + " AND A.SequenceWeek = " + SequenceWeek + " AND A.SequenceDay = "
	                + SequenceDay + qCond;

				if (strSql!=null && !strSql.equals("")) {
					cursor = xnappMain.dataService
							.getRecordsWithRawQuery(strSql, null);
					
					if (cursor != null) {
						if (cursor.moveToFirst())
						{
							numberOfOutlet = cursor.getInt(cursor.getColumnIndex("NumberOfOutlet"));
						}
					}
					
				}

			} catch (Exception ex) {
				FileLogger.logException("getNumberOfQutlets", ex, "DbCommon");
			}
			finally {
				if (cursor != null && !cursor.isClosed())
	            	cursor.close();
			}
			
			return numberOfOutlet;
		}


		/**
		 * True when the customer has at least one non-void header of transaction type 1, 2, 4, 9,
		 * 10 or 12.
		 */
		public static boolean hasTransactions(Context context, int CustomerID) 
		{
			XnappPreSalesMain xnappMain;
			String strSql="";
			boolean exists = false;


			try 
			{
				xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				strSql = "SELECT Count(*) as TotalCount FROM RtCstTrnHeader "
						+ "WHERE TransactionType IN (1, 2, 4, 9, 10, 12) AND VoidIndicator = 0 AND "
						+ " CustomerID = " + CustomerID;
				if (xnappMain.dataService.executeScalarLong(strSql) > 0)
					exists = true;

			} catch (Exception ex) {
				FileLogger.logException("checkTransactionExists", ex, "DbCommon");
			}
			return exists;
		}
		
		/**
		 * Returns an ORDER BY clause with a leading space, ready to append to an item query. It
		 * orders by item code when the client format contains AppConstants.sortByItemCodeFormat,
		 * and otherwise by sequence number, hierarchy code, then description. Any exception, such
		 * as a null format, gives an empty string, which leaves the query unsorted.
		 */
		public static String getOrderBy(Context context) 
		{
			String sql_ORDER = "";
			try {
			
				String strFormat = LocationConfig.getClientFormat();
					
				if (strFormat.contains(AppConstants.sortByItemCodeFormat))
					sql_ORDER = " ORDER BY ItemCode, ItemDescription";
				else 
				{
					sql_ORDER = " ORDER BY SequenceNumber,HierarchyCode,ItemDescription";
				}

			} catch (Exception excep) {
				FileLogger.logException("getOrderBy", excep, "DbCommon");
			}
			return sql_ORDER;
		}
		/**
		 * Serialises one collection to XML. The document has a CollectionsXml root, then an
		 * RtCstTrnHeader with the document prefix, number, current timestamp and DbCreditControl
		 * division. After that come one PendingInvoice element per pending-invoice map, one
		 * ARDetails element per collection map and one RTCCD element per cheque map.
		 */
		public static StringWriter createCollectionsXml(
				HashMap<String, HashMap<String, String>> listPendingInvoice,
				HashMap<String, HashMap<String, String>> listCollection,
				HashMap<Integer, HashMap<String, String>> listCheque, int DocumentNumber, String DocumentPrefix
				) {
			StringWriter colTransactionXml = new StringWriter();
			XmlSerializer objXmlSerializer = Xml.newSerializer();

			try {

				objXmlSerializer.setOutput(colTransactionXml);
				objXmlSerializer.startDocument("UTF-8", Boolean.valueOf(true));
				objXmlSerializer.setFeature(
						"http://xmlpull.org/v1/doc/features.html#indent-output",
						true);

				objXmlSerializer.startTag(null, "CollectionsXml");
				objXmlSerializer.startTag(null, "RtCstTrnHeader");

				// Each name array is used both as the element names and as the keys looked up in
				// the matching inner map, so every map must use exactly these keys. A missing key
				// passes null to writeXmlElements for that element.
				String[] strMasterParamNames = {
						"DocumentPrefix", "DocumentNumber", 
						"TransactionDateTime","DivisionID"
				};
				

				String[] strDetailParamNames = {
						"AmountBal","BalanceAmount","PaidAmount", 
						"InvoicePrefix","AmountPaid","LoyaltyPoints",
						"InvoiceNumber"
				};
				
				String[] strARDetailParamNames = {
						"AlreadyPaid", "BalanceAmount", "PaidAmount",
						"InvoicePrefix", "TotalInvoiceAmount", "InvoiceDate",
						"InvoiceNumber", "SAPNo"

				};

				String[] strCCDParamNames = {
						"CCDID", "TypeCode", "CheckNumber", "CheckDate",
						"BankDetails", "BranchDetails", "Amount", "PaymentIndicator",
						"UpdateIndicator", "Comment", "InvoiceNumber"

				};

				// Values pair with strMasterParamNames by position. The timestamp is taken when
				// the document is written, as yyyy-MM-dd HH:mm:ss.
				String[] strMasterParamValues = {
						DocumentPrefix,
						String.valueOf(DocumentNumber),
						AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"), 
						String.valueOf(DbCreditControl.getDivisionId())
				};

				objXmlSerializer = AppUtils.writeXmlElements(objXmlSerializer,
						strMasterParamNames, strMasterParamValues);

				// A null back from writeXmlElements abandons the whole document, and the method
				// returns null instead of a partial writer.
				if (objXmlSerializer != null)
					objXmlSerializer.endTag(null, "RtCstTrnHeader");
				else
					return null;

				// HashMap iteration order is unspecified, so the PendingInvoice, ARDetails and
				// RTCCD elements may not follow the order in which the maps were filled.
				for (String invoice : listPendingInvoice.keySet()) {
					HashMap<String, String> details = listPendingInvoice.get(invoice);

					objXmlSerializer.startTag(null, "PendingInvoice");

					String[] strDetailParamValues = {
							details.get(strDetailParamNames[0]),
							details.get(strDetailParamNames[1]),
							details.get(strDetailParamNames[2]),
							details.get(strDetailParamNames[3]),
							details.get(strDetailParamNames[4]),
							details.get(strDetailParamNames[5]),
							details.get(strDetailParamNames[6])
							
					};
					
					objXmlSerializer = AppUtils.writeXmlElements(
							objXmlSerializer, strDetailParamNames,
							strDetailParamValues);

					if (objXmlSerializer != null)
						objXmlSerializer.endTag(null, "PendingInvoice");
					else
						return null;

				}
				
				for (String ardetails : listCollection.keySet()) {
					HashMap<String, String> Details = listCollection.get(ardetails);

					objXmlSerializer.startTag(null, "ARDetails");

					String[] strARDetailParamValues = {
							Details.get(strARDetailParamNames[0]),
							Details.get(strARDetailParamNames[1]),
							Details.get(strARDetailParamNames[2]),
							Details.get(strARDetailParamNames[3]),
							Details.get(strARDetailParamNames[4]),
							Details.get(strARDetailParamNames[5]),
							Details.get(strARDetailParamNames[6]),
							Details.get(strARDetailParamNames[7])
					};

					objXmlSerializer = AppUtils.writeXmlElements(
							objXmlSerializer, strARDetailParamNames,
							strARDetailParamValues);

					if (objXmlSerializer != null)
						objXmlSerializer.endTag(null, "ARDetails");
					else
						return null;

				}
				
				// The cheque map's Integer key is written as the RTCCD InvoiceNumber; it is not
				// read from the inner map.
				for (Integer ccdkey : listCheque.keySet()) {
					HashMap<String, String> ccdDetails = listCheque.get(ccdkey);

					objXmlSerializer.startTag(null, "RTCCD");

					String[] strCCDParamValues = {
						ccdDetails.get(strCCDParamNames[0]),
						ccdDetails.get(strCCDParamNames[1]),
						ccdDetails.get(strCCDParamNames[2]),
						ccdDetails.get(strCCDParamNames[3]),
						ccdDetails.get(strCCDParamNames[4]),
						ccdDetails.get(strCCDParamNames[5]),
						ccdDetails.get(strCCDParamNames[6]),
						ccdDetails.get(strCCDParamNames[7]),
						ccdDetails.get(strCCDParamNames[8]),
						ccdDetails.get(strCCDParamNames[9]),
						String.valueOf(ccdkey)
					};
					
					objXmlSerializer = AppUtils.writeXmlElements(
							objXmlSerializer, strCCDParamNames,
							strCCDParamValues);

					if (objXmlSerializer != null)
						objXmlSerializer.endTag(null, "RTCCD");
					else
						return null;

				}

				objXmlSerializer.endTag(null, "CollectionsXml");
				objXmlSerializer.endDocument();
				objXmlSerializer.flush();

				// Closing a StringWriter has no effect, so the returned writer still gives the
				// document text through toString().
				colTransactionXml.close();
			} catch (Exception ex) {
				// After an exception the writer is still returned, holding whatever had been
				// written before the failure.
				FileLogger.logException("createCollectionsXml", ex, "DbCommon");
			}
			return colTransactionXml;
		}

		/**
		 * Returns the total volume of the customer's counted stock for the visit recorded in
		 * RtCstOpControl. For each available row, the product's Volume is multiplied by its three
		 * location case counts plus shelf cases, and the products are summed. Returns 0 on
		 * failure.
		 */
		public static double getOutletInventoryVolume(int customerID, Context context) {
			Cursor cursor = null;
			String strSQL = "";
			double dVolume = 0;
			
			try {
				strSQL = "SELECT SUM(A.Volume * (B.QtyLoc1Case + B.QtyLoc2Case + B.QtyLoc3Case + B.ShelfStockCase)) " +
						"AS TotalVolume FROM rtproduct AS A " +
						"LEFT OUTER JOIN RtCustomerInventory AS B WHERE A.itemNumber = B.itemNumber " +
						" AND B.Available = 1 " +
						" AND B.Visitkey = (SELECT VisitKey FROM RtCstOpControl WHERE CustomerID = " + customerID +")";
				if(strSQL != null && !strSQL.equals(""))
					cursor = ((XnappPreSalesMain) context.getApplicationContext()).dataService.getRecordsWithRawQuery(
							strSQL, null);

				if (cursor != null) {
					if (cursor.moveToFirst())
						dVolume = cursor.getDouble(cursor
								.getColumnIndex("TotalVolume"));

					cursor.close();
				}
				
			} catch (Exception ex) {
				FileLogger.logException("getOutletInventory", ex, context.getClass().getSimpleName());
			}
			
			return dVolume;
		}
		
		/**
		 * Serialises the current invoice as an InvoiceTransactionXml document. It writes one
		 * RtCstTrnHeader built from InvoiceWriter, RouteControl, CustomerSession, VisitSession and
		 * the application's tax fields, then one RtCstTrnDetail per order line with a positive
		 * quantity. Returns null if writeXmlElements fails, otherwise the writer holding the text.
		 */
		public static StringWriter createInvoiceXml(int TransactionKey,
				ArrayList<OrderModels.OrderLine2> orderLines, int TransactionType, Context context) {
			StringWriter invoiceXml = new StringWriter();
			XmlSerializer objXmlSerializer = Xml.newSerializer();
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
					.getApplicationContext();

			try {

				objXmlSerializer.setOutput(invoiceXml);
				objXmlSerializer.startDocument("UTF-8", Boolean.valueOf(true));
				objXmlSerializer.setFeature(
						"http://xmlpull.org/v1/doc/features.html#indent-output",
						true);

				objXmlSerializer.startTag(null, "InvoiceTransactionXml");
				objXmlSerializer.startTag(null, "RtCstTrnHeader");
				
				String[] strMasterParamNames = {
						"LocationID", "RouteKey", "VisitKey", "TransactionType",
						"DocumentPrefix", "DocumentNumber", "DivisionID",
						"RouteNumber", "CustomerID", "FiscalDate", "DSDNumber",
						"PresoldOrderPrefix", "PresoldOrderNumber",
						"OrderDeliveryDate", "OrderDeliveryRoute",
						"NoSaleReasonCode", "TotalQuantity",
						"TotalDebitSales", "TotalCreditSales",
						"TotalOtherItems", "TotalDamagedReturns",
						"TotalTaxes",
						"BalanceDueAmount", "PaymentType",
						"CreditLimitExceeded", "PriceChanged",
						"VoidIndicator", "TransmitIndicator",
						"NetOffAmount", "Purpose", "LoyaltyPoints",
						"CostCenterID", "ProfitCenterID",
						"NetOffAmountWithTax", "Comments",
						"PONumber", "HeaderDiscountTaxOffset",
						"ONIPromotionAmount", "DTPromotionAmount",
						"HeaderLevelTax", "FiscalDocNo","VerificationCode","QRCode",
						"SalesCurrencyCode","ExchangeRate"
				};

				String transactionType;
				String documentPrefix;
				String documentNumber;

				// Transaction type 10 uses the delivery-note prefix and number from
				// RtDocumentCache. Every other value is written as type 2 with the invoice prefix
				// and number.
				if (TransactionType == 10) {
					transactionType = String.valueOf(10);
					documentPrefix = RtDocumentCache.getDeliveryNotePrefix();
					documentNumber = String.valueOf(RtDocumentCache.getDeliveryNoteNumber());
				} else {
					transactionType = String.valueOf(2);
					documentPrefix = RtDocumentCache.getInvoicePrefix();
					documentNumber = String.valueOf(RtDocumentCache.getInvoiceNumber());
				}

				// The NetOffAmountWithTax value is base amount plus net discount, raised by the
				// location tax percentage. For example, 90 at 5 percent gives 90 + 450 / 100 =
				// 94.5.
				double dTotalTax = InvoiceWriter.getBaseAmount()
						+ InvoiceWriter.getNetDiscount();

				double dTaxPercentage = LocationConfig
						.getTaxPercentage();

				dTotalTax += (dTaxPercentage * dTotalTax)
						/ 100.0;

				// for fiscal invoice
				String dispatchDate = AppUtils
						.formatCurrentDate("dd/MM/yyyy hh:mm:ss");

				// Values pair with strMasterParamNames by position, so both arrays must keep the
				// same length and order. Adding a field means inserting a name and a value at the
				// same index.
				String[] strMasterParamValues = {
						Integer.toString(RouteControl.getLocationId()),
						Integer.toString(RouteControl.getRouteKey()),
						Integer.toString(VisitSession.getVisitKey()),
						transactionType,
						documentPrefix,
						documentNumber,
						Integer.toString(DbCreditControl.getDivisionId()),
						Integer.toString(RouteControl.getRouteNumber()),
						Integer.toString(CustomerSession.getCustomerId()),
						RouteControl.getFiscalDate(), CustomerSession.getDsdNumber(),
						InvoiceWriter.getPresoldOrderPrefix(), "",
						dispatchDate, String.valueOf(RouteControl.getRouteYear()), "",
						String.valueOf(InvoiceWriter.getTotalQuantity()),
						String.valueOf(InvoiceWriter.getTotalDebitSales()),
						String.valueOf(InvoiceWriter.getTotalCreditSales()),
						String.valueOf(InvoiceWriter.getTotalOtherItems()),
						String.valueOf(InvoiceWriter.getTotalDamagedReturns()),
						String.valueOf(InvoiceWriter.getTotalTaxes()),
						String.valueOf(InvoiceWriter.getBalanceDue()),
						String.valueOf(InvoiceWriter.getPaymentType()),
						String.valueOf(InvoiceWriter.getCreditLimitExceeded()),
						String.valueOf(InvoiceWriter.getPriceChanged()),
						"", "",
						String.valueOf(InvoiceWriter.getBaseAmount()
								+ InvoiceWriter.getNetDiscount()),
						"",
						"", InvoiceWriter.getCostCenterId(),
						InvoiceWriter.getProfitCenterId(),
						String.valueOf(dTotalTax),
						InvoiceWriter.getLoyaltyCardNumber(),
						InvoiceWriter.getPresoldOrderPrefix(),
						String.valueOf(InvoiceWriter.getCashDiscount()),
						String.valueOf(xnappMain.taxRate),
						String.valueOf(xnappMain.balanceAmount),
						String.valueOf(TaxCalculator.lastTaxPercentage),
						InvoiceWriter.getFiscalDocNo(),
						InvoiceWriter.getVerificationCode(),
						InvoiceWriter.getQrCode(),
						InvoiceWriter.getInvoiceNote(),
						String.valueOf(InvoiceWriter.getDiscountTotal())
				};

				objXmlSerializer = AppUtils.writeXmlElements(objXmlSerializer,
						strMasterParamNames, strMasterParamValues);

				if (objXmlSerializer != null)
					objXmlSerializer.endTag(null, "RtCstTrnHeader");
				else
					return null;

				String[] strDetailParamNames = {	
						"LocationID", "RouteKey", "VisitKey",
						"TransactionKey", "TransactionType",
						"ItemNumber", "ItemCode",
						"ItemQuantity", "AlternativeQty", "UnitCost",
						"ItemPrice", "ItemDeposit", "ItemTotalPromotion",
						"ItemExciseTax", "PriceChgIndicator",
						"IsFreeGood", "ItemDescription",
						"NetAmount", "UnitsOfMeasure", "ItemWeight",
						"DisplayItemQuantity", "PromotionType",
						"PromotionPercent", "TaxPercentage",
						"ConversionFactor", "EANNumber", 
						"SequenceNumber", "ItemTransactionType",
						"HeaderPromotionComponent",	"ItemTaxAmount1",
						"TaxID", "Category"
				};

				// Only lines with a positive quantity become RtCstTrnDetail elements. Each detail
				// writes TransactionType 1 and carries the line's own ItemTransactionType in a
				// separate element.
				for (OrderModels.OrderLine2 orderLine : orderLines) {

					if (orderLine.getQuantity() > 0) {

						// ItemTransactionType "2" takes price type 2, "3" takes price type 3, and
						// anything else takes the base price. createOrderXml uses the same rule.
						String strItemPrice = (orderLine.getItemTransactionType().equals(String.valueOf(2)))
								? String.valueOf(orderLine.getPriceType2())
								: (orderLine.getItemTransactionType().equals(String.valueOf(3)))
								? String.valueOf(orderLine.getPriceType3())
								: String.valueOf(orderLine.getBasePrice());

						// getLevel3HierarchyName runs one query per line to fill Category, and
						// writes "NA" when no level-3 node matches.
						String[] strDetailParamValues = {
								String.valueOf(RouteControl.getLocationId()),
								String.valueOf(RouteControl.getRouteKey()),
								String.valueOf(VisitSession.getVisitKey()),
								String.valueOf(TransactionKey),
								String.valueOf(1),
								orderLine.getItemNumber(),
								orderLine.getItemCode(),
								String.valueOf(orderLine.getQuantity()),
								String.valueOf(orderLine.getAlternativeQty()),
								String.valueOf(orderLine.getUnitCost()),
								strItemPrice,
								String.valueOf(orderLine.getItemDeposit()),
								String.valueOf(orderLine
										.getItemTotalPromotion()),
								String.valueOf(orderLine.getItemExciseTax()),
								String.valueOf(orderLine.getPriceChgIndicator()),
								String.valueOf(orderLine.getFreeGoodFlag()),
								orderLine.getItemDescription(),
								String.valueOf(orderLine.getNetAmount()),
								orderLine.getUnitsOfMeasure(),
								orderLine.getItemWeight(),
								orderLine.getDisplayItemQuantity(),
								orderLine.getPromotionType(),
								orderLine.getPromotionPercent(),
								String.valueOf(orderLine.getTaxPercentage()),
								String.valueOf(orderLine.getConversionFactor()),
								String.valueOf(orderLine.getEanNumber()), 
								orderLine.getSequenceNumber(),
								String.valueOf(orderLine.getItemTransactionType()),
								String.valueOf(orderLine.getHeaderPromotionComponent()),
								String.valueOf(orderLine.getItemTaxAmount()),
								String.valueOf(orderLine.getTaxId()),
								getLevel3HierarchyName(xnappMain, orderLine.getItemCode())
						};

						objXmlSerializer.startTag(null, "RtCstTrnDetail");

						objXmlSerializer = AppUtils.writeXmlElements(
								objXmlSerializer, strDetailParamNames,
								strDetailParamValues);

						if (objXmlSerializer != null)
							objXmlSerializer.endTag(null, "RtCstTrnDetail");
						else
							return null;
					}
				}

				objXmlSerializer.endTag(null, "InvoiceTransactionXml");
				objXmlSerializer.endDocument();
				objXmlSerializer.flush();

				invoiceXml.close();
			} catch (Exception ex) {
				FileLogger.logException("createInvoiceXml", ex, "DbCommon");
			}
			return invoiceXml;
		}
		
		/**
		 * Returns a Cursor of premium-item candidates (item types limited by LocationConfig) with
		 * an available Quantity column. The caller closes it.
		 */
		public static Cursor getPremiumItems(Context context, int iMode) {
			Cursor cursor = null;
			String sqlQuery = null;
			try {

				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();
				// Mode 2 takes quantities from the van: the stock expression of
				// getVanStockByItemCode, summed per product over route inventory for the current
				// route and inventory key. Other modes take RtWarehouseInventory.Quantity, with
				// COALESCE giving 0 when there is no inventory row. Both keep only active
				// base-unit items.
				if (iMode == 2)
					sqlQuery = "SELECT A.ItemNumber,ItemCode,A.SequenceNumber, "
							+ "ItemDescription, ItemDescriptionA, ItemTypeCode, UnitsOfMeasure,"
							+ "Numerator, Denominator, COALESCE(SUM(((B.LoadQty + B.LoadAddQty - B.LoadCutQty "
							+ "+ B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty)) + "
							+ "(B.EndStockQty - B.VanSpoilsQty)),0) AS Quantity FROM RtProduct AS A "
							+ "LEFT JOIN RtRouteInventory AS B ON B.ItemNumber = A.ItemNumber "
							+ "AND B.RouteKey = " + RouteControl.getRouteKey() + " AND B.InventoryKey = "
							+ RtDocumentCache.getInventoryKey() + " WHERE A.IsActive = 1 AND  A.IsBUOM = 1";
				else
					sqlQuery = "SELECT A.ItemNumber,A.SequenceNumber,ItemCode, ItemDescription, "
							+ "ItemDescriptionA, ItemTypeCode, UnitsOfMeasure,Numerator, Denominator, "
							+ "COALESCE (B.Quantity, 0) AS Quantity FROM RtProduct AS A LEFT JOIN RtWarehouseInventory "
							+ "AS B ON A.ItemNumber = B.ItemNumber WHERE  A.IsActive = 1 AND  A.IsBUOM = 1";
				
				// The item type filter narrows to type 5 (filter 2), types 3 and 5 (filter 3), or
				// types 3, 4 and 5 (any other filter).
				if (LocationConfig.getItemTypeFilter() == 2)
					sqlQuery = sqlQuery
							+ " AND  A.ItemTypeCode = 5";
				else if (LocationConfig.getItemTypeFilter() == 3)
					sqlQuery = sqlQuery
							+ " AND  A.ItemTypeCode IN (3,5)";
				else
					sqlQuery = sqlQuery
							+ " AND  A.ItemTypeCode IN (3,4, 5)";
				
				// GROUP BY is appended after the type filter because it must follow the WHERE
				// conditions. Only mode 2 needs it, since only there does SUM combine inventory
				// rows per item.
				if (iMode == 2)
					sqlQuery = sqlQuery + " GROUP BY A.ItemNumber";

				if (!sqlQuery.equals(""))
					cursor = xnappMain.dataService.getRecordsWithRawQuery(
							sqlQuery, null);

			} catch (Exception ex) {
				FileLogger.logException("getPremiumItems", ex, context.getClass().getSimpleName());
			}
			return cursor;
		}

		/**
		 * Serialises the current order as OrderTransactionXml, with the same header-then-details
		 * layout as createInvoiceXml. Header figures come from OrderTransaction, and the caller
		 * supplies the document prefix and number.
		 */
		public static StringWriter createOrderXml(int TransactionKey,
				ArrayList<OrderModels.OrderLine2> orderLines, String DocumentPrefix, String documentNumber, Context context) {

			StringWriter orderXml = new StringWriter();
			XmlSerializer objXmlSerializer = Xml.newSerializer();
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();

			try {

				objXmlSerializer.setOutput(orderXml);
				objXmlSerializer.startDocument("UTF-8", Boolean.valueOf(true));
				objXmlSerializer.setFeature(
						"http://xmlpull.org/v1/doc/features.html#indent-output",
						true);

				objXmlSerializer.startTag(null, "OrderTransactionXml");
				objXmlSerializer.startTag(null, "RtCstTrnHeader");

				String[] strMasterParamNames = { "LocationID", "RouteKey",
						"VisitKey", "TransactionType", "DocumentPrefix",
						"DocumentNumber", "DivisionID",
						"RouteNumber", "CustomerID", "FiscalDate", "DSDNumber",
						"PresoldOrderPrefix", "PresoldOrderNumber",
						"OrderDeliveryDate", "OrderDeliveryRoute",
						"NoSaleReasonCode", "TotalQuantity",
						"TotalDebitSales", "TotalCreditSales",
						"TotalOtherItems", "TotalDamagedReturns",
						"TotalTaxes",
						"BalanceDueAmount", "PaymentType",
						"CreditLimitExceeded", "PriceChanged",
						"VoidIndicator", "TransmitIndicator",
						"NetOffAmount", "Purpose", "LoyaltyPoints",
						"CostCenterID", "ProfitCenterID",
						"NetOffAmountWithTax", "Comments",
						"ONIPromotionAmount", "DTPromotionAmount",
						"HeaderLevelTax","SalesCurrencyCode","ExchangeRate"
				};

				// The NetOffAmountWithTax value is other-items total plus net-off amount, raised
				// by the location tax percentage. For example, 200 at 10 percent gives 220.
				double dTotalTax = OrderTransaction.getOtherItemsTotal()
						+ OrderTransaction.getNetOffAmount();

				double dTaxPercentage = LocationConfig
						.getTaxPercentage();

				dTotalTax += (dTaxPercentage * dTotalTax)
						/ 100.0;

				// The delivery date is written as ddMMyyyy, unlike the dd/MM/yyyy hh:mm:ss text in
				// createInvoiceXml.
				String dispatchDate = AppUtils.formatCurrentDate("ddMMyyyy");

				// The header TransactionType is Flags.defaultLevel. Values pair with
				// strMasterParamNames by position, so the two arrays must change together.
				String[] strMasterParamValues = {
						Integer.toString(RouteControl.getLocationId()),
						Integer.toString(RouteControl.getRouteKey()),
						Integer.toString(VisitSession.getVisitKey()),

						String.valueOf(Flags.defaultLevel),
						DocumentPrefix, documentNumber,
						Integer.toString(DbCreditControl.getDivisionId()),
						Integer.toString(RouteControl.getRouteNumber()),
						Integer.toString(CustomerSession.getCustomerId()),
						RouteControl.getFiscalDate(), CustomerSession.getDsdNumber(),
						OrderTransaction.getPresoldOrderPrefix(), "",
						dispatchDate, String.valueOf(RouteControl.getRouteYear()), "",
						String.valueOf(OrderTransaction.getTotalQuantity()),
						String.valueOf(OrderTransaction.getTotalDebitSales()),
						String.valueOf(OrderTransaction.getTotalCreditSales()),
						String.valueOf(OrderTransaction.getTotalOtherItems()),
						String.valueOf(OrderTransaction
								.getTotalDamagedReturns()),
						String.valueOf(OrderTransaction.getTotalTaxes()),
						String.valueOf(OrderTransaction.getBalanceDueAmount()),
						String.valueOf(OrderTransaction.getPricingLevel()),
						String.valueOf(OrderTransaction.getTransactionKind()),
						String.valueOf(OrderTransaction.getPaymentType()),
						"", "", String
								.valueOf(OrderTransaction.getOtherItemsTotal()
										+ OrderTransaction.getNetOffAmount()),
						"", "", OrderTransaction.getHeaderNote(),
						OrderTransaction.getOrderDeliveryRoute(),
						String.valueOf(dTotalTax),
						OrderTransaction.getOrderComment(),
						String.valueOf(xnappMain.taxRate),
						String.valueOf(xnappMain.balanceAmount),
						String.valueOf(TaxCalculator.lastTaxPercentage),
						InvoiceWriter.getInvoiceNote(),
						String.valueOf(InvoiceWriter.getDiscountTotal())
				};

				objXmlSerializer = AppUtils.writeXmlElements(objXmlSerializer,
						strMasterParamNames, strMasterParamValues);

				if (objXmlSerializer != null)
					objXmlSerializer.endTag(null, "RtCstTrnHeader");
				else
					return null;

				String[] strDetailParamNames = {	"LocationID", "RouteKey", "VisitKey",
						"TransactionKey", "TransactionType",
						"ItemNumber", "ItemCode",
						"ItemQuantity", "AlternativeQty", "UnitCost",
						"ItemPrice", "ItemDeposit", "ItemTotalPromotion",
						"ItemExciseTax", "PriceChgIndicator",
						"IsFreeGood", "ItemDescription",
						"NetAmount", "UnitsOfMeasure", 
						"DisplayItemQuantity", "ExtendedAmount", "PromotionType",
						"PromotionPercent", "TaxPercentage", "ItemTaxAmount1",
						"TaxID", "EANNumber", "Category" };

				for (OrderModels.OrderLine2 orderLine : orderLines) {

					if (orderLine.getQuantity() > 0) {

						String strItemPrice = (orderLine.getItemTransactionType().equals(String.valueOf(2)))
								? String.valueOf(orderLine.getPriceType2())
								: (orderLine.getItemTransactionType().equals(String.valueOf(3)))
								? String.valueOf(orderLine.getPriceType3())
								: String.valueOf(orderLine.getBasePrice());

						// Order details write each line's own ItemTransactionType as
						// TransactionType. Category is filled only when the client format equals
						// AppConstants.customerSegmentFormat, ignoring case; otherwise it is left
						// empty and no hierarchy query runs.
						String[] strDetailParamValues = {
								String.valueOf(RouteControl.getLocationId()),
								String.valueOf(RouteControl.getRouteKey()),
								String.valueOf(VisitSession.getVisitKey()),
								String.valueOf(TransactionKey),
								String.valueOf(orderLine.getItemTransactionType()),
								orderLine.getItemNumber(),
								orderLine.getItemCode(),
								String.valueOf(orderLine.getQuantity()),
								String.valueOf(orderLine.getAlternativeQty()),
								String.valueOf(orderLine.getUnitCost()),
								strItemPrice,
								String.valueOf(orderLine.getItemDeposit()),
								String.valueOf(orderLine
										.getItemTotalPromotion()),
								String.valueOf(orderLine.getItemExciseTax()),
								String.valueOf(orderLine.getPriceChgIndicator()),
								String.valueOf(orderLine.getFreeGoodFlag()),
								orderLine.getItemDescription(),
								String.valueOf(orderLine.getNetAmount()),
								orderLine.getUnitsOfMeasure(),
								orderLine.getDisplayItemQuantity(),
								String.valueOf(orderLine.getExtendedAmount()),
								orderLine.getPromotionType(),
								orderLine.getPromotionPercent(),
								String.valueOf(orderLine.getTaxPercentage()),
								String.valueOf(orderLine.getItemTaxAmount()),
								String.valueOf(orderLine.getTaxId()),
								orderLine.getEanNumber(),
								LocationConfig.getClientFormat().equalsIgnoreCase(AppConstants.customerSegmentFormat)
									? getLevel3HierarchyName(xnappMain, orderLine.getItemCode())
									: ""
						};

						objXmlSerializer.startTag(null, "RtCstTrnDetail");

						objXmlSerializer = AppUtils.writeXmlElements(
								objXmlSerializer, strDetailParamNames,
								strDetailParamValues);

						if (objXmlSerializer != null)
							objXmlSerializer.endTag(null, "RtCstTrnDetail");
						else
							return null;
					}
				}

				objXmlSerializer.endTag(null, "OrderTransactionXml");
				objXmlSerializer.endDocument();
				objXmlSerializer.flush();

				orderXml.close();

			} catch (Exception ex) {
				FileLogger.logException("createOrderXml", ex, "DbCommon");
			}
			return orderXml;
		}

		/**
		 * Returns a Cursor for one item's line within a transaction, limited to active base-unit
		 * products of item type 3, 4 or 5. sItemNumber is quoted as text and TransactionKey is
		 * numeric. The empty-text check always passes, so the item filter is always appended.
		 */
		public static Cursor getPremiumItemsByTransaction(Context context,
				String sItemNumber, int TransactionKey) {
			Cursor cursor = null;
			try
			{

				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();
				String sqlQuery = "SELECT CTD.ItemNumber,ItemCode, ItemDescription, ItemDescriptionA,"
						+ " ItemTypeCode, UnitsOfMeasure,Numerator, Denominator "
						+ " FROM RtProduct  AS P INNER JOIN RtCstTrnDetail AS CTD"
						+ " ON CTD.ItemNumber = P.ItemNumber  WHERE   IsActive = 1 AND  IsBUOM = 1 AND"
						+ "  ItemTypeCode IN (3,4,5)"

						+ " AND CTD.TransactionKey = " + TransactionKey;

				if (!sqlQuery.equals("")) {
					sqlQuery = sqlQuery + " AND CTD.ItemNumber='" + sItemNumber
							+ "' ";
					cursor = xnappMain.dataService.getRecordsWithRawQuery(
							sqlQuery, null);
				}
			} catch (Exception ex) {
				FileLogger.logException("getPremiumItems", ex, context
						.getClass().getSimpleName());
			}
			return cursor;
		}
		
		/**
		 * Deletes on-device media files that are no longer wanted. Every name in mediaFiles that
		 * has no case-insensitive match in strMediaFiles is removed from its media folder.
		 */
		public static void deleteMediaFiles(String[] strMediaFiles, ArrayList<String> mediaFiles) 
		{
			try 
			{
				ArrayList<String> strFileName = new ArrayList<>();
				boolean blnFound;
				// First pass: collect the unmatched names. Null entries in strMediaFiles never
				// match, because equalsIgnoreCase returns false for null.
				for (int i = 0; i < mediaFiles.size(); i++) 
				{
					blnFound = false;
					for (int iCount = 0; iCount < strMediaFiles.length; iCount++) {
						if (mediaFiles.get(i).equalsIgnoreCase(strMediaFiles[iCount])) {
							blnFound = true;
							break;
						}
					}
					
					if (!blnFound)
						strFileName.add(mediaFiles.get(i));
				}
			    
				File filePath;
				// Second pass: each stale name is routed to a folder by extension, exactly as in
				// hasMissingMediaFiles, and the file is deleted if it exists. Names with any other
				// extension are left alone.
				for(int i =0; i < strFileName.size(); i++)
				{
					String baseDir = AppConstants.baseDir;
					String fileName = strFileName.get(i);
					String fileExtenstion="";
					filePath = null;
					
					if(fileName.contains("."))
						fileExtenstion = fileName.substring(fileName.lastIndexOf("."));
					
					if(fileExtenstion.equalsIgnoreCase(".3gp") || fileExtenstion.equalsIgnoreCase(".mkv")
							||fileExtenstion.equalsIgnoreCase(".mp4")||fileExtenstion.equalsIgnoreCase(".avi")
							||fileExtenstion.equalsIgnoreCase(".flv")||fileExtenstion.equalsIgnoreCase(".webm")
							||fileExtenstion.equalsIgnoreCase(".ts"))
					{
						filePath = new File(baseDir+"/Product Profile/"+fileName);
					}else if(fileExtenstion.equalsIgnoreCase(".pdf") || fileExtenstion.equalsIgnoreCase(".doc")
							||fileExtenstion.equalsIgnoreCase(".docx")|| fileExtenstion.equalsIgnoreCase(".xls")
							||fileExtenstion.equalsIgnoreCase(".xlsx")|| fileExtenstion.equalsIgnoreCase(".txt"))
					{
						filePath = new File(baseDir+ "/Product Docs/" +fileName);
					}else if(fileExtenstion.equalsIgnoreCase(".jpg") || fileExtenstion.equalsIgnoreCase(".jpeg")
							||fileExtenstion.equalsIgnoreCase(".png")|| fileExtenstion.equalsIgnoreCase(".gif"))
					{
						filePath = new File(baseDir + "/Product Images/" + fileName);
					}
					
					if(filePath!=null)
					{
						if(filePath.exists())
						{
							FileLogger.logWithLevel("deleteMediaFile:", strFileName.get(i), 5);
							filePath.delete();
						}
					}
				}

			} catch (Exception ex) {
				FileLogger.logException("deleteMediaFile", ex,"");
			}
		}
		/**
		 * Returns the distinct non-null HierarchyCode values of base-unit products of item type 1,
		 * in cursor order. The list is empty on failure. getHierarchyCodes and
		 * getItemHierarchyCodes forward here.
		 */
		public static ArrayList<String> getProductHierarchyCodes(Context context) {
			
			ArrayList<String> listOfRecords = new ArrayList<>();
			Cursor cursor = null;
			try {
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();
				String strSQL = "SELECT DISTINCT HierarchyCode FROM RtProduct "
						+ "WHERE IsBUOM = 1 AND ItemTypeCode = 1 AND HierarchyCode IS NOT NULL";
				cursor = xnappMain.dataService
						.getRecordsWithRawQuery(strSQL, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						listOfRecords.add(cursor.getString(cursor
								.getColumnIndex("HierarchyCode")));
					} while (cursor.moveToNext());
				}
			} catch (Exception ex) {
				FileLogger.logException("getProductHierarchyAll", ex, "DbCommon");
			} finally { 
				if (cursor != null && !cursor.isClosed())
	            	cursor.close();
			}
			return listOfRecords;
		}


		/**
		 * Returns the distinct customer hierarchies mapped to one media version, with mediaName
		 * and versionNo quoted as text. The SQL is also printed to standard output. An empty list
		 * covers unmapped media, unknown names and failed queries alike.
		 */
		public static ArrayList<String> getMediaCustomerHierarchies(Context context,String mediaName, String versionNo)
		{
			ArrayList<String> CustomerHierarchyList = new ArrayList<>();
			String sql= null;
			try
			{
				sql=  "SELECT DISTINCT A.CustomerHierarchy FROM RtMediaMapping AS A "
			           	+ "INNER JOIN RtMediaMaster AS B on A.MediaID =B.MediaID "
			           	+ "WHERE B.MediaName='"+ mediaName + "' AND B.VersionNo ='"+ versionNo +"'" ;
	           
				System.out.println("check for customerHierarchy: "+sql);
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				Cursor cursor = xnappMain.dataService.getRecordsWithRawQuery(sql, null);
				if (cursor != null && cursor.moveToFirst()) {
		            do {
		            	CustomerHierarchyList.add(cursor.getString(cursor
								.getColumnIndex("CustomerHierarchy")));
		               } while (cursor.moveToNext());
		          }
			}
			catch (Exception ex)
			{
				FileLogger.logException("displayMediaFiles", ex, context.getClass().getSimpleName());
			}
			return CustomerHierarchyList;
		}

		/**
		 * Returns a Cursor from clsCommon_GetProductCategoryDetails for one category type, or
		 * null. getCategoryCursor forwards here.
		 */
		public static Cursor getProductCategoryDetails(Context context, int itemCategoryType) {
			Cursor cursor = null;
			Map<String, String> sqlParams = new LinkedHashMap<>();
			
			try 
			{
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				
				sqlParams.put("\\?CategoryType", Integer.toString(itemCategoryType));
				String strSql = xnappMain.dataService.getQueryWithParams(
						"clsCommon_GetProductCategoryDetails", sqlParams);
				
				if (strSql != null && !strSql.equals(""))
					cursor = xnappMain.dataService.getRecordsWithRawQuery(strSql, null);
				
			} catch (Exception excep) {
				FileLogger.logException("getProductCategoryDetails", excep, "DbCommon");
			}
			
			sqlParams.clear();
			
			return cursor;
		}

	/**
	 * Looks the name up in sqlite_master with COLLATE NOCASE, so "rtproduct" finds RtProduct.
	 * Indexes and triggers also carry their table's tbl_name, and DISTINCT collapses them into one
	 * row. There is no try/catch here, so database errors reach the caller.
	 */
	public static boolean tableExists(Context context, String TableName) {
		XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
				.getApplicationContext();
		String strSql = "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '"
				+ TableName + "' COLLATE NOCASE";
		Cursor cursor = xnappMain.dataService.getRecordsWithRawQuery(
				strSql, null);
		if (cursor != null) {
			if ((cursor.getCount() > 0)) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

		/**
		 * Returns product hierarchy nodes at iLevel whose Parent_Hierarchy prefixes the
		 * HierarchyCode of some base-unit product of item type 1, optionally under
		 * parentHierarchy, sorted by the language rule. The level is concatenated inline, so the
		 * ?Hierarchy_Level entry is never read by a named query here. getHierarchyCursor forwards
		 * here.
		 */
		public static Cursor getProductHierarchy(Context context, int iLevel, String parentHierarchy) {
			Cursor cursor = null;
			Map<String, String> sqlParams = new LinkedHashMap<>();
			try {
					XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
							.getApplicationContext();
					sqlParams.put("\\?Hierarchy_Level", Integer.toString(iLevel));
					
					String strSQL = "SELECT DISTINCT A.Parent_Hierarchy, A.Hierarchy_Name, A.Hierarchy_NameA " +
							"FROM xdProductHierarchy AS A INNER JOIN RtProduct AS B " +
							"ON B.HierarchyCode LIKE A.Parent_Hierarchy||'%' " +
							"WHERE B.IsBUOM = 1 and B.ItemTypeCode = 1 AND Hierarchy_Level =" +(iLevel);

					if (parentHierarchy != null) {
						sqlParams.clear();
						sqlParams.put("\\?ParentCode", parentHierarchy);
						strSQL += " "
								+ xnappMain.dataService.getQueryWithParams(
										"clsCommon_ParentHierarchy", sqlParams);
					}

					if (strSQL != null && !strSQL.equals("")) {
						if (AppSettings.language != null
								&& AppSettings.language.length() != 0
								&& !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English)))
							strSQL = strSQL + " ORDER BY Hierarchy_NameA";
						else
							strSQL = strSQL + " ORDER BY Hierarchy_Name";
						cursor = xnappMain.dataService.getRecordsWithRawQuery(
								strSQL, null);
					}
			} 
			catch (Exception excep) {
				FileLogger.logException("getProductHierarchy", excep, "DbCommon");
			}
			return cursor;
		}

		/**
		 * Runs every statement stored in RtDBTableUpdates, in cursor order, through
		 * executeNonQuery, and returns true once at least one has run. No transaction is opened
		 * here, so an exception stops the remaining statements while the ones already run stay
		 * applied. The rows are not deleted, so hasDBTableUpdates keeps returning true.
		 */
		public static boolean executeDBStatements(Context context) {
			boolean executed = false;
			Cursor dbStatementsCursor = null;
			try {
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();
				dbStatementsCursor = xnappMain.dataService
						.getRecordsWithRawQuery(
								"SELECT Statements FROM RtDBTableUpdates", null);
				if (dbStatementsCursor != null) {
					if (dbStatementsCursor.moveToFirst()) {
						do {
							String dbQuery = dbStatementsCursor
									.getString(dbStatementsCursor
											.getColumnIndex("Statements"));
							xnappMain.dataService.executeNonQuery(dbQuery);
							executed = true;
						} while (dbStatementsCursor.moveToNext());
					}
					dbStatementsCursor.close();
				}
			} catch (Exception ex) {
				FileLogger.logException("executeDBStatements", ex, context
						.getClass().getSimpleName());
			}
			return executed;
		}
		/**
		 * Returns product hierarchy nodes at the two product levels from LocationConfig, with
		 * Hierarchy_Level included so one cursor serves both, sorted by the language rule.
		 * getAllHierarchyCursor forwards here.
		 */
		public static Cursor getProductHierarchyAll(Context context) {
			
			Cursor cursor = null;
			try {
				String strSQL="SELECT DISTINCT Hierarchy_Level, Parent_Hierarchy, Hierarchy_Name, Hierarchy_NameA " +
						"FROM xdProductHierarchy WHERE  Hierarchy_Level IN ("+LocationConfig.getProductLevelOne()+", "+LocationConfig.getProductLevelTwo()+")";
						
				if (strSQL != null && !strSQL.equals("")) {
					if (AppSettings.language != null
							&& AppSettings.language.length() != 0
							&& !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English)))
						strSQL = strSQL + " ORDER BY Hierarchy_NameA";
					else
						strSQL = strSQL + " ORDER BY Hierarchy_Name";
					cursor = ((XnappPreSalesMain) context.getApplicationContext()).dataService.getRecordsWithRawQuery(
							strSQL, null);
				}
			} catch (Exception ex) {
				FileLogger.logException("getProductHierarchyAll", ex, "DbCommon");
			}
			return cursor;
		}

		/**
		 * Returns every unit of measure, with UnitsOfMeasureA falling back to UnitsOfMeasure when
		 * it is null, so the alternate column is null only when both are.
		 */
		public static Cursor getAllUOM(Context context) {
			Cursor cursor = null;
			Map<String, String> sqlParams = new LinkedHashMap<>();
			try {
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();
				String strSQL = "SELECT UnitsOfMeasure, COALESCE(UnitsOfMeasureA,UnitsOfMeasure) AS UnitsOfMeasureA from RtUOM";
				cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL,
						null);
			} catch (Exception ex) {
				FileLogger.logException("getAllUOM", ex, "DbCommon");
			}
			sqlParams.clear();
			return cursor;
		}
		
		/**
		 * Function to get promotion description of the filter item 
		 * @param context
		 * @param nItemNumber
		 * @return promDesc
		 *
		 */
		public static String getPromotionDesc(Context context,int nItemNumber)
		{
			String promDesc = "";
			
			try{
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				
				// Picks a type-4 promotion whose qualification group contains the item. With
				// several matches and no ORDER BY, LIMIT 1 returns whichever row SQLite yields
				// first.
				String strSQL = "SELECT PC.PromotionDescription FROM RtPromotionControl AS PC "
						+ "INNER JOIN RtProductGroup AS PG ON PG.GroupNumber = PC.QualificationGroup "
						+ "WHERE PC.PromotionTypeCode = 4" 
						+ " AND  PG.ItemNumber = " + nItemNumber + " LIMIT 1";
				
				Cursor cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL,null);
	            if (cursor != null) {
		            if (cursor.moveToFirst())
		            	{
		            	   promDesc = cursor.getString(cursor.getColumnIndex("PromotionDescription"));
		            	}
		            cursor.close();
		        }

			}
			catch (Exception ex) {
				FileLogger.logException("getPromotionDesc", ex, context.getClass().getSimpleName());
			} 
			return promDesc;
		}
		
		/**
		 * Lists the unit rows of one item code. Item types come from itemTypeCode, or 1 and 2 when
		 * it is 0; a non-zero authorizedItemListKey keeps only items in that authorized list.
		 * RtUOM is outer-joined, so a unit with no RtUOM row passes every IS NULL branch. Rows
		 * sort by Numerator/Denominator descending, so a 24/1 unit comes before a 1/1 unit, with
		 * IsBUOM breaking ties.
		 */
		public static Cursor getAllUOMByItemCode(Context context, String itemCode, int itemTypeCode, int businessType, int outletType, int authorizedItemListKey) {
			Cursor cursor = null;
			try {
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();

				String strType;
				if (itemTypeCode != 0)
					strType = Integer.toString(itemTypeCode);
				else
					strType = "1,2";
				
				String strAuthorizedItemCondition = "";
				if(authorizedItemListKey != 0)
					strAuthorizedItemCondition = " INNER JOIN RtAuthorizedItemDetail AS AI ON AI.ItemNumber = A.ItemNumber AND AI.AuthorizedItemListKey = " + authorizedItemListKey;
						
				String strSQL = "SELECT A.ItemNumber, A.IsBUOM, A.Numerator, A.Denominator, A.UnitsOfMeasure, B.MobileVisible, A.UnitCost " +
						"FROM RtProduct AS A " + strAuthorizedItemCondition + " LEFT OUTER JOIN RtUOM AS B " +
						"ON UPPER(A.UnitsOfMeasure) = UPPER(B.UnitsOfMeasure) " +
						"WHERE A.ItemTypeCode IN (" + strType + ") " +
						"AND A.ItemCode = '" + itemCode + "' " +
						"AND (B.MobileVisible IS NULL OR B.MobileVisible = 1) " +
						" AND (B.BusinessType IS NULL OR B.BusinessType = " +businessType + ")" +
						" AND (B.OutletOwnerType IS NULL OR B.OutletOwnerType = " + outletType + ") " +
						"ORDER BY CAST(Numerator AS Float)/CAST(Denominator AS Float) DESC,IsBUOM";
				
				cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);

                // If the filtered query returns nothing, it is run again without the MobileVisible
                // condition, so an item whose only units are marked not mobile-visible still
                // returns rows.
                if(cursor == null || cursor.getCount() == 0){
                    strSQL = "SELECT A.ItemNumber, A.IsBUOM, A.Numerator, A.Denominator, A.UnitsOfMeasure, B.MobileVisible, A.UnitCost FROM RtProduct AS A " +
                            strAuthorizedItemCondition +" LEFT OUTER JOIN RtUOM AS B ON UPPER(A.UnitsOfMeasure) = UPPER(B.UnitsOfMeasure)" +
                            " WHERE A.ItemTypeCode IN (" + strType + ") AND A.ItemCode = '" + itemCode + "'" +
                            " AND (B.BusinessType IS NULL OR B.BusinessType = " +businessType + ")" +
						" AND (B.OutletOwnerType IS NULL OR B.OutletOwnerType = " + outletType + ")" +
                            " ORDER BY CAST(Numerator AS Float)/CAST(Denominator AS Float) DESC,IsBUOM";
                    cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);
                }
			} catch (Exception ex) {
				FileLogger.logException("getAllUOMByItemCode", ex, "DbCommon");
			}
			return cursor;
		}
		
		/**
		 * Returns one map per type 5 or 6 promotion row of the document with the given prefix and
		 * number within a route and visit. Each map holds PromotionDescription and PromotionAmount
		 * as text. routeKey and visitKey are concatenated unquoted. A fresh map is created for
		 * each row, so the entries never share one map.
		 */
		public static ArrayList<HashMap<String, String>> getPromotionDetails(Context context, String routeKey,
		    String visitKey, String docPrefix,
		    int docNumber) {
		  ArrayList<HashMap<String, String>> promList = new ArrayList<>();
		  HashMap<String, String> eachRow = new HashMap<>();
		  try {
		    String strSQL = "";
		    XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();

		    strSQL = "SELECT A.PromotionAmount, B.PromotionDescription FROM RtPromoDetail AS A " +
		        "INNER JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
		        " where A.RouteKey = " + routeKey + " and A.VisitKey = " + visitKey +
		        "  and A.PromotionTypeCode in(5,6) and A.TransactionKey IN(SELECT TransactionKey from RtCstTrnHeader where DocumentPrefix =" +
		        " '" + docPrefix + "' and DocumentNumber = " + docNumber + ")";

		    if (strSQL != null && !strSQL.equals("")) {

		      Cursor cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);
		      if (cursor != null) {
		        if (cursor.moveToFirst())
		          do {
		            eachRow = new HashMap<>();
		            eachRow.put("PromotionDescription",
		                cursor.getString(cursor.getColumnIndex("PromotionDescription")));

		            eachRow.put("PromotionAmount"
		                , cursor.getString(cursor.getColumnIndex("PromotionAmount")));
		            promList.add(eachRow);
		          } while (cursor.moveToNext());
		        cursor.close();
		      }
		    }
		  } catch (Exception e) {
		    FileLogger.logException("getPromotionDetails", e, "DbCommon");
		  }
		  return promList;
		}
		
		/**
		 * Maps ItemNumber to StockValue for every row of clsCommon_GetAllVanStock, filled with the
		 * route key and inventory key under the keys ?RoutKey and ?InventryKey. Rows with a null
		 * or empty item number are skipped. A repeated item number keeps the last value read.
		 */
		public static Map<String,Double> getAllVanStock(Context context) {
			
			Cursor cursor = null;
			Map<String, String> sqlParams = new HashMap<>();
			Map<String, Double> strStockDetails = new HashMap<String, Double>();
			
			try {
				sqlParams.put("\\?RoutKey", String.valueOf(RouteControl.getRouteKey()));
				sqlParams.put("\\?InventryKey", String.valueOf(RtDocumentCache.getInventoryKey()));
				
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();
				String strSQL = xnappMain.dataService.getQueryWithParams("clsCommon_GetAllVanStock", sqlParams);
				
				if (strSQL != null && !strSQL.equals("")){
					cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL,
						null);
				}

				if (cursor != null) {
	            	if (cursor.moveToFirst()) {
	                do {
	               	String strItemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));
	               	double val = cursor.getDouble(cursor.getColumnIndex("StockValue"));
	               	if(strItemNumber != null && strItemNumber.length() > 0)
	               		strStockDetails.put(strItemNumber, val);
	                } while (cursor.moveToNext());
	           		}
	            cursor.close();
	           	 }
			}catch (Exception ex) {
				FileLogger.logException("getAllVanStock", ex, "DbCommon");
			}
			
			return strStockDetails;
		}
		
		/**
		 * Returns a Cursor from clsCommon_GetRtListSelection for one list type, or null.
		 * getReasonForID reads a single description by ListIDCode instead.
		 */
		public static Cursor getReasonList(Context context, int iListTypeCode) {
			
			Cursor cursor = null;
			Map<String, String> sqlParams = new LinkedHashMap<>();
			try 
			{
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				
				sqlParams.put("\\?ListTypeCode", Integer.toString(iListTypeCode));
				String strSql = xnappMain.dataService.getQueryWithParams(
						"clsCommon_GetRtListSelection", sqlParams);
				
				if (strSql != null && !strSql.equals("")) {
					
					cursor = xnappMain.dataService.getRecordsWithRawQuery(strSql, null);
				}
				
			} catch (Exception ex) {
				FileLogger.logException("getReasonList", ex, "DbCommon");
			} 
			
			sqlParams.clear();
			
			return cursor;
		}

		/**
		 * The filter compares AssetPhotoPath with the four-letter text 'null'. A real SQL NULL
		 * also fails the <> test, so both are left out.
		 */
		public static Cursor getAssetFiles(Context context) {
			Cursor cursor = null;
			String strSql = "";
			try 
			{

				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();

				strSql = "SELECT RouteKey, VisitKey, AssetID, AssetPhotoPath "
						+ "FROM RtAssetVerification WHERE AssetPhotoPath" +
						" <> 'null'";

				cursor = xnappMain.dataService
						.getRecordsWithRawQuery(strSql, null);

			} catch (Exception ex) {
				FileLogger.logException("getAssetFiles", ex, context
						.getClass().getSimpleName());
			}
			return cursor;
		}

		/**
		 * Returns the Description of one RtListSelection entry by ListIDCode, or an empty string
		 * on failure.
		 */
		public static String getReasonForID(Context context, int iListID) 
		{
			XnappPreSalesMain xnappMain;
			String strSQL;
			String strReason = "";
			
			try 
			{
					xnappMain = (XnappPreSalesMain) context.getApplicationContext();
					strSQL = "SELECT Description FROM RtListSelection "
							+ "WHERE ListIDCode =" + iListID;
					if (strSQL != null && !strSQL.equals("")) {
						
						  strReason = xnappMain.dataService.executeScalarString(strSQL);
					}

			} catch (Exception excep) {
				FileLogger.logException("getReasonforID",
						excep, "DbCommon");
			}
			return strReason;
		}

		/**
		 * Returns a Cursor from the named query clsCommon_GetCustomerGeoDetails, or null when the
		 * query text is empty or on failure. The caller closes it.
		 */
		public static Cursor getBeatLocationDetails(Context context) {

			Cursor cursor = null;

			try {

				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();
				String strSQL = xnappMain.dataService
						.getQuery("clsCommon_GetCustomerGeoDetails");

				if (strSQL != null && !strSQL.equals("")) {

					cursor = xnappMain.dataService.getRecordsWithRawQuery(
							strSQL, null);
				}

			} catch (Exception ex) {
				FileLogger.logException("getBeatLocationDetails", ex, "DbCommon");
			}

			return cursor;
		}

		/**
		 * Returns a Cursor from the named query clsCommon_GetRouteSequenceDetails, or null when
		 * the query text is empty or on failure. The caller closes it.
		 */
		public static Cursor getRouteSequenceDetails(Context context) {

			Cursor cursor = null;

			try {

				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();
				String strSQL = xnappMain.dataService
						.getQuery("clsCommon_GetRouteSequenceDetails");

				if (strSQL != null && !strSQL.equals("")) {

					cursor = xnappMain.dataService.getRecordsWithRawQuery(
							strSQL, null);
				}

			} catch (Exception ex) {
				FileLogger.logException("getRouteSequenceDetails", ex, "DbCommon");
			}

			return cursor;
		}

		/**
		 * Returns the level-3 product hierarchy name whose Parent_Hierarchy prefixes the item's
		 * HierarchyCode. A Parent_Hierarchy of "0102" matches the code "010203" because substr
		 * takes its first four characters. Returns "NA" when no node matches or on failure.
		 * createInvoiceXml and createOrderXml call it once per detail line.
		 */
		public static String getLevel3HierarchyName(XnappPreSalesMain xnappMain, String itemCode) 
		{
			String level3Hirarchy = "NA";
			Cursor vCursor;
			String vSQL;
			try
			{
				vSQL = "SELECT DISTINCT Hierarchy_Name FROM xdProductHierarchy AS PH " +
						"INNER JOIN rtProduct AS P WHERE PH.Hierarchy_Level = 3 AND " +
						"PH.Parent_Hierarchy = substr(P.HierarchyCode, 1, length(PH.Parent_Hierarchy)) " +
						"AND P.itemCode = " + AppUtils.sqlQuoteNullable(itemCode);
				vCursor = xnappMain.dataService.getRecordsWithRawQuery(vSQL, null);
				if(vCursor != null)
				{
					if (vCursor.moveToFirst())
						level3Hirarchy = String.valueOf(vCursor.getString(vCursor.getColumnIndex("Hierarchy_Name")));
					vCursor.close();
				}
			}
			catch (Exception excep) {
				FileLogger.logException("createInvoiceXml", excep, "DbCommon");
			}
			return level3Hirarchy;
		}
		
		/**
		 * Returns a Cursor from clsCommon_GetSalesHistory for the current CustomerSession customer
		 * and itemNumber. The caller closes it.
		 */
		public static Cursor getSalesHistory(Context context, String itemNumber) {
			
			Cursor cursor = null;
			Map<String, String> sqlParams = new LinkedHashMap<>();
			try {
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				
				sqlParams.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
				sqlParams.put("\\?ItemNumber", itemNumber);
				String strSQL = xnappMain.dataService.getQueryWithParams("clsCommon_GetSalesHistory", sqlParams);
				
				if (strSQL != null && !strSQL.equals("")) {
					
					cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL, null);
				}
			} catch (Exception ex) {
				FileLogger.logException("getSalesHistory", ex, "DbCommon");
			}
			
			sqlParams.clear();
			
			return cursor;
		}
		/**
		 * Returns a Cursor over CategoryCode4Filter of the current customer's RtCustomerInfo row.
		 * The caller reads and closes it.
		 */
		public static Cursor getCategoryCode4Filter(Context context) {
			
			Cursor cursor = null;
			
			try 
			{
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();
				String strSql = "select CategoryCode4Filter from RtCustomerInfo where CustomerId="+CustomerSession.getCustomerId();

				if (strSql != null && !strSql.equals("")) {
					cursor = xnappMain.dataService
							.getRecordsWithRawQuery(strSql, null);

				}
			} catch (Exception excep) {
				FileLogger.logException("getCategoryCode4Filter", excep, "DbCommon");
			}
			
			return cursor;
		}

		/**
		 * Lists the bare file names in the Product Profile, Product Images and Product Docs
		 * folders under AppConstants.baseDir. Any missing folder is created first, so listFiles
		 * has a directory to read. Names carry no folder, so the same name in two folders appears
		 * twice. The folders are the same three used by the extension routing in
		 * hasMissingMediaFiles and deleteMediaFiles.
		 */
		public static ArrayList<String> getSdCardList() {
			ArrayList<String> listSD = new ArrayList<>();
			try {
				String[] folders = new String[] { "/Product Profile",
						"/Product Images", "/Product Docs" };

				ArrayList<File> filePath = new ArrayList<>();
				filePath.add(new File(AppConstants.baseDir + folders[0] + "/"));
				filePath.add(new File(AppConstants.baseDir + folders[1] + "/"));
				filePath.add(new File(AppConstants.baseDir + folders[2] + "/"));

				for (int i = 0; i < filePath.size(); i++) {
					if (!filePath.get(i).exists())
						filePath.get(i).mkdir();
					
					if (filePath.get(i) != null) {
						File[] fileList = filePath.get(i).listFiles();
						for (int j = 0; j < fileList.length; j++) {
							String strFileName = fileList[j].getName();
							listSD.add(strFileName);
						}
					}
				}
			} catch (Exception ex) {
				FileLogger.logException("getSdCardList", ex, "");
			}
			return listSD;
		}

		/**
		 * Returns the description of a category by number and type through
		 * clsCommon_GetCategoryDescription. A null or empty categoryID, or a failure, returns an
		 * empty string.
		 */
		public static String getCategoryDescription(Context context, String categoryID
				, int categoryType) {
		
			XnappPreSalesMain xnappMain = (XnappPreSalesMain)context.getApplicationContext();
			Map<String, String> sqlParams = new LinkedHashMap<>();
			if (categoryID != null) {
				
				try {
					if (categoryID.length() > 0) {
						
						sqlParams.put("\\?CategoryNumber", categoryID);
						sqlParams.put("\\?CategoryType", Integer.toString(categoryType));
						String strSql = xnappMain.dataService.getQueryWithParams("clsCommon_GetCategoryDescription", sqlParams);
						return xnappMain.dataService.executeScalarString(strSql);
					}						
				} catch (Exception excep)
				{
					FileLogger.logException("getCategoryDescription", excep,"DbCommon");
				}
			}

			return "";
		}

		/**
		 * Returns the name of the customer hierarchy node whose Hierarchy_Code is categoryID, with
		 * the same language fallback as getHierarchyDescription; categoryID is quoted with
		 * sqlQuoteNullable. The return inside the try still reaches the finally that closes the
		 * cursor.
		 */
		public static String getSubTypeDescription(Context context, String categoryID) {
			
			XnappPreSalesMain xnappMain = (XnappPreSalesMain)context.getApplicationContext();
			Map<String, String> sqlParams = new LinkedHashMap<>();
			String strName = "";
			String strNameA = "";
			String strSql="";
			String strColName = "Hierarchy_NameA";
			String strColNameA = "Hierarchy_Name";
			Cursor cursor = null;
			
			if (categoryID != null) {
				
				try {
					if (categoryID.length() > 0) {
						
						sqlParams.put("\\?CategoryNumber", categoryID);
						strSql = "select Hierarchy_Name, Hierarchy_NameA from xdCustomerHierarchy where Hierarchy_Code ="+
										AppUtils.sqlQuoteNullable(categoryID);
						
						// English (or no language set) reads Hierarchy_Name first
						if (AppSettings.language == null
								|| AppSettings.language.length() == 0
								|| AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
							strColName = "Hierarchy_Name";
							strColNameA = "Hierarchy_NameA";
						}
						


						if (strSql != null && strSql.length() > 0) {
					
							cursor = xnappMain.dataService.getRecordsWithRawQuery(strSql, null);
							
							if (cursor != null && cursor.moveToFirst()) {
								strName = cursor.getString(cursor
										.getColumnIndex(strColName));
								if (strName != null && strName.length() != 0)
									return strName;
								
							strNameA = cursor.getString(cursor
										.getColumnIndex(strColNameA));
							}
						}
						
					}						
				} catch (Exception excep)
				{
					FileLogger.logException("getSubTypeDescription", excep,"DbCommon");
				}
				finally {
		        	if (cursor != null && !cursor.isClosed())
		            	cursor.close();
				}
			}

			return strNameA;
		}
		
		 /**
		  * Finds the DivisionID whose DivisionCode equals LocationConfig's division code, both
		  * trimmed and compared ignoring case. It walks getDivisionDetails in code order and stops
		  * at the first match. Returns 0 when nothing matches or on failure. getDivisionID uses it
		  * in credit control mode 1.
		  */
		 public static int getCreditControlID(Context context)
	    {
	        int result=0;
	        try
	        {
	            Cursor c=getDivisionDetails(context);
	            if(c!=null)
	            {
	            if(c.moveToFirst())
	            {
	                do
	                {
	                    if(c.getString(c.getColumnIndex("DivisionCode")).trim().equalsIgnoreCase(LocationConfig.getDivisionCode().trim()))
	                    {
	                        result=Integer.parseInt(c.getString(c.getColumnIndex("DivisionID")));
	                        break;
	                    }
	                }while(c.moveToNext());
	            }
	                c.close();
	            }
	        }
	        catch (Exception e) {
	            FileLogger.logException("getCreditControlIDForAcme", e, context.getClass().getSimpleName());
	        }
	        return result;
	    }
		 
	     /**
	      * Returns photo-type survey responses (QuestionType 8) with their keys. Survey mode 1
	      * reads the xd response and Xn definition tables; any other mode reads the Rt pair,
	      * matching where updateSurvey writes.
	      */
	     public static Cursor getSurveyFiles(Context context) {
				Cursor cursor = null;
				String strSql = "";
				try 
				{

					XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
							.getApplicationContext();

					if (LocationConfig.getSurveyMode() == 1)					
						strSql = "SELECT A.RouteKey, A.VisitKey, A.QuestionID, A.SurveyID, A.SurveyResponse "
						+ "FROM xdSurveyResponse A INNER JOIN XnSurveyDefinition B ON A.QuestionID = B.QuestionID "
						+ "AND A.SurveyID = B.SurveyID "
						+ "WHERE B.QuestionType = 8";
					else
						strSql = "SELECT A.RouteKey, A.VisitKey, A.QuestionID, A.SurveyID, A.SurveyResponse "
								+ "FROM RtSurveyResponse A INNER JOIN RtSurveyDefinition B ON A.QuestionID = B.QuestionID "
								+ "AND A.SurveyID = B.SurveyID "
								+ "WHERE B.QuestionType = 8";

					cursor = xnappMain.dataService
							.getRecordsWithRawQuery(strSql, null);

				} catch (Exception ex) {
					FileLogger.logException("getSurveyFiles", ex, context
							.getClass().getSimpleName());
				}
				return cursor;
			}
	     
	     /**
	      * Returns the currencies to offer, base currency first. With invoiceCurrencyCode the list
	      * comes from codes on pending invoices, each with its stored rate; otherwise it comes
	      * from RtCurrencyMaster with descriptions. The list is empty on failure.
	      */
	     public static ArrayList<Currency> getCurrencyCodes(Context context,boolean invoiceCurrencyCode){
	 		Cursor cursor = null;
	 		ArrayList<Currency> currencyList =new ArrayList<>();
	 		try {
	 			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
	 					.getApplicationContext();

				// In invoice mode, the first SELECT yields the base currency as it appears on
				// pending invoices and the second every other non-empty code, grouped so each code
				// appears once. The non-invoice second part joins on inequality, so each non-base
				// currency repeats per location row until UNION removes the duplicates. ORDER BY
				// IsBaseCurrency DESC puts the base currency first.
				String strQuery = invoiceCurrencyCode ?
						"SELECT SalesCurrencyCode AS CurrencyCode, " +
								"COALESCE(ExchangeRate, 1) AS ExchangeRate , 1 AS IsBaseCurrency " +
								"FROM RtPendingInvoice " +
								"WHERE SalesCurrencyCode = ( " +
								"SELECT CurrencyCode FROM RtCurrencyMaster AS CM " +
								"INNER JOIN RtLocationDetails AS LD ON LD.BaseCurrencyID = CM.CurrencyID) " +
								"UNION " +
								"SELECT SalesCurrencyCode AS CurrencyCode, " +
								"COALESCE(ExchangeRate, 1) AS ExchangeRate , 0 AS IsBaseCurrency " +
								"FROM RtPendingInvoice " +
								"WHERE SalesCurrencyCode IS NOT NULL " +
								"AND SalesCurrencyCode != '' AND SalesCurrencyCode != " +
								"( SELECT CurrencyCode FROM RtCurrencyMaster AS CM " +
								"INNER JOIN RtLocationDetails AS LD ON LD.BaseCurrencyID = CM.CurrencyID) " +
								"GROUP BY SalesCurrencyCode " +
								"ORDER BY IsBaseCurrency DESC"

						: "SELECT CurrencyID,  CurrencyCode, CurrencyDescription, 1 AS IsBaseCurrency" +
						" FROM RtCurrencyMaster AS CM " +
						" INNER JOIN RtLocationDetails AS LD ON LD.BaseCurrencyID = CM.CurrencyID " +
						" UNION SELECT CurrencyID, CurrencyCode, CurrencyDescription, 0 AS IsBaseCurrency" +
						" FROM RtCurrencyMaster AS CM " +
						" INNER JOIN RtLocationDetails AS LD ON LD.BaseCurrencyID != CM.CurrencyID " +
						" ORDER BY IsBaseCurrency DESC";

	 			cursor = xnappMain.dataService.getRecordsWithRawQuery(strQuery, null);

	            currencyList.clear();
	 			if (cursor != null) {
	 				if (cursor.moveToFirst()) {
	 					do {
							Currency currency = new Currency();
	 						currency.setCurrencyCode(cursor.getString(cursor.getColumnIndexOrThrow("CurrencyCode")));
	 						if (!invoiceCurrencyCode)
	 							currency.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("CurrencyDescription")));
	 						// The base currency always gets rate 1.0, whatever is stored for it.
	 						boolean IsBaseCurrency= cursor.getInt(cursor.getColumnIndexOrThrow("IsBaseCurrency")) == 1;
	 						if(IsBaseCurrency) {
								currency.setExchangeRate(1.0);
							} else {
								// getCurrencyExchangeRate is called for every non-base row in both
								// modes, so it also resets the application's static autoSync each
								// time. Its rate is used only when invoiceCurrencyCode is false.
								double exchangeRate = getCurrencyExchangeRate(context);
								if(invoiceCurrencyCode) {
									currency.setExchangeRate(cursor.getDouble(cursor.getColumnIndexOrThrow("ExchangeRate")));
								} else {
									currency.setExchangeRate(exchangeRate);
								}
							}
							currencyList.add(currency);
	 					} while (cursor.moveToNext());

	 				}
	 			}
	 		} catch (Exception ex) {
	 			FileLogger.logException("getCurrencyCodes", ex,	"DbCommon");
	 		} finally {
	 			if (cursor != null && !cursor.isClosed())
	 				cursor.close();
	 		}
	 		return currencyList;
	 	}
			
			/**
			 * Returns every RtTaskResponse row that has a TaskURL. The caller closes the cursor.
			 */
			public static Cursor getTaskFiles(Context context) {
				Cursor cursor = null;
				try 
				{

					XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
							.getApplicationContext();

					String strSql = "SELECT * FROM RtTaskResponse " +
													 "WHERE TaskURL IS NOT null";

					cursor = xnappMain.dataService
							.getRecordsWithRawQuery(strSql, null);

				} catch (Exception ex) {
					FileLogger.logException("getSurveyFiles", ex, context
							.getClass().getSimpleName());
				}
				return cursor;
			}
			
			/**
			 * Returns the description of the currency with the given code, quoted as text, or an
			 * empty string when there is none.
			 */
			public static String getCurrencyDescription(String currencyCode, Context context){
				Cursor cursor = null;
				String currencyDescription = "";
				try{
					XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();

					String strSQL = "SELECT CM.CurrencyDescription FROM RtCurrencyMaster AS CM" +
							" WHERE CM.CurrencyCode = '" + currencyCode + "'";

					cursor = xnappMain.dataService.getRecordsWithRawQuery(strSQL,
							null);

					if(cursor != null){
						if(cursor.moveToFirst()){
							currencyDescription = cursor.getString(cursor.getColumnIndexOrThrow("CurrencyDescription"));
						}
					}
				}catch (Exception e) {
					FileLogger.logException("getCurrencyExchangeRate", e, context.getClass()
							.getSimpleName());
				} finally {
					if (cursor != null && !cursor.isClosed())
						cursor.close();
				}
				return currencyDescription;
			}

		/**
		 * True when the task and subtask definitions together hold at least one image with an http
		 * link.
		 */
		public static boolean hasTaskImages(Context context) {
			XnappPreSalesMain xnappMain;
			String strQuery;
			boolean iCount = false;


			try
			{
				xnappMain = (XnappPreSalesMain)context.getApplicationContext();

				strQuery = " SELECT SUM(CNTTable.CNT) AS CNT FROM ( " +
						"SELECT COUNT(ImageURL) AS CNT FROM xnTaskDefinition " +
						" WHERE ImageURL LIKE 'http%' " +
						" UNION " +
						"SELECT COUNT(ImageURL) AS CNT FROM XnSubtaskDefinition WHERE ImageURL LIKE 'http%') " +
						"AS CNTTable";

				if ((int) xnappMain.dataService.executeScalarLong(strQuery) > 0L)
					iCount = true;
			}
			catch (Exception ex)
			{
				FileLogger.logException("getTaskImageCount", ex, "DbCommon");
			}
			return iCount;
		}
					
			
			/**
			 * Returns ExchangeRate of the first RtCurrencyConverter row, or 0. As a side effect,
			 * it sets the application's static autoSync flag.
			 */
			public static double getCurrencyExchangeRate(Context context){
	 		Cursor cursor = null;
	 		double exchangeRate = 0;
	 		try {
	 			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
	 					.getApplicationContext();
	 		

	 			cursor = xnappMain.dataService.getRecordsWithRawQuery("SELECT * FROM RtCurrencyConverter  ",
	 					null);

	 			if (cursor != null) {
	 				if (cursor.moveToFirst()) {

	 					// autoSync becomes true when that row's FromCurrencyID equals the
	 					// configured base currency id, and false otherwise. With no row, the flag
	 					// is left as it was.
	 					if(cursor.getInt(cursor.getColumnIndexOrThrow("FromCurrencyID")) == LocationConfig.getBaseCurrencyId()){
			    		 XnappPreSalesMain.autoSync = true;
	 					}
			    		 else
			    			 XnappPreSalesMain.autoSync = false;
					exchangeRate = cursor.getDouble(cursor.getColumnIndexOrThrow("ExchangeRate"));		
	 				}
	 			}
	 		} catch (Exception ex) {
	 			FileLogger.logException("getCurrencyExchangeRate", ex, context.getClass()
	 					.getSimpleName());
	 		} finally {
	 			if (cursor != null && !cursor.isClosed())
	 				cursor.close();
	 		}
	 		return exchangeRate;
	 	}
			
		/**
		 * Returns the TradeIDNumber of the configured location from RtLocationDetails. Empty text
		 * or a failure gives "0", as in getCustomerTinID and getWarehouseID.
		 */
		public static String getTinID(Context context) 
		{
			XnappPreSalesMain xnappMain;
			String strSQL;
			String tinID=null;
			
			try 
			{
					xnappMain = (XnappPreSalesMain) context.getApplicationContext();
					
					strSQL = "SELECT TradeIDNumber FROM RtLocationDetails WHERE LocationID = " + LocationConfig.getLocationId();
					tinID = xnappMain.dataService.executeScalarString(strSQL);
					if(tinID.length()>0)
						return tinID;
					else
						return "0";
			} catch (Exception excep) {
					FileLogger.logException("getTinID",
							excep,context.getClass().getSimpleName());
			}
			return "0"; 
		}
		/**
		 * Returns the outlet stock of an item counted in the current visit, floored at 0, or 0
		 * when the item has no RtCustomerInventory row.
		 */
		public static long getCurrentStockByItemNumber(Context context, String itemNumber) {
			XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
			String sql;
			long val=0;
			try
			{
				// Three location case counts plus shelf stock, minus ExchangeQty, with each null
				// read as 0. For example 5 + 3 + 0 + 2 - 4 gives 6, while an ExchangeQty of 12
				// would give -2 and so returns 0.
				sql = "SELECT  CASE WHEN  ((COALESCE(CI.QtyLoc1Case,0) + " +
						"COALESCE(CI.QtyLoc2Case,0) + COALESCE(CI.QtyLoc3Case,0) + " +
						"COALESCE(CI.ShelfStockCase,0)) - (COALESCE(CI.ExchangeQty,0))) > 0 " +
						" THEN ((COALESCE(CI.QtyLoc1Case,0) + COALESCE(CI.QtyLoc2Case,0) + " +
						"COALESCE(CI.QtyLoc3Case,0) + COALESCE(CI.ShelfStockCase,0)) - " +
						"(COALESCE(CI.ExchangeQty,0))) " +
						" ELSE " +
						" 0 " +
						" END AS CSQ" +
						" FROM RtCustomerInventory AS CI" +
						" WHERE VisitKey = " + VisitSession.getVisitKey() +
						" AND ItemNumber = " + itemNumber;

				if(sql!=null && !sql.equals(""))
				{
					Cursor cursor = xnappMain.dataService.getRecordsWithRawQuery(sql, null);
					if(cursor!=null)
					{
						if(cursor.moveToFirst())
						{
							val = cursor.getLong(cursor.getColumnIndex("CSQ"));
						}
						cursor.close();
					}
				}

			}
			catch (Exception e) {
				FileLogger.logException("getCurrentStockByItemNumber", e, "DbCommon");
			}
			return val;
		}
		
		 /**
		  * Returns {total outstanding value, outstanding bill count} for the customer on the
		  * current route. Both are 0 when there is no row or on failure.
		  */
		 public static double[] getTotalInvoiceBalanceAmt (Context context,int vCustomerId) 
		 {
			 Cursor vCursor = null;
			 double dOSValue = 0;
			 double dOSBills = 0;
			 String vSQL = "";
			 
			 Map<String, String> sqlParams = new LinkedHashMap<>();
			 
			 try {
			   XnappPreSalesMain xnappMain = (XnappPreSalesMain)context.getApplicationContext();

			   sqlParams.put("\\?CustomerID", Integer.toString(vCustomerId));
			   sqlParams.put("\\?RouteNumber", Integer.toString(RouteControl.getRouteNumber()));
			   
			  	// The two legacy client formats use the _V1 named query; every other format uses
			  	// the standard one.
			  	if (LocationConfig.getClientFormat().equalsIgnoreCase(AppConstants.legacyFormatA)
				  || LocationConfig.getClientFormat().equalsIgnoreCase(AppConstants.legacyFormatB))
			  		vSQL = xnappMain.dataService.getQueryWithParams("clsCommon_GetTotalInvoiceBalanceAmtForCustomer_V1", sqlParams);
			  	else
				  vSQL = xnappMain.dataService.getQueryWithParams("clsCommon_GetTotalInvoiceBalanceAmtForCustomer", sqlParams);
			  
			   if (vSQL != null && !vSQL.equals("")) {
			    	vCursor = xnappMain.dataService.getRecordsWithRawQuery(
			      vSQL, null);
			   }

			   if(vCursor!=null) 
			   {
				   if (vCursor.moveToFirst()) 
				   {
					   dOSValue = vCursor.getDouble(vCursor.getColumnIndex("TotalOSValue"));
					   dOSBills = vCursor.getDouble(vCursor.getColumnIndex("TotalOSBills"));
				   }
				   vCursor.close();
			   }
			  
			   } catch (Exception excep) {
			   FileLogger.logException("getTotalInvoiceBalanceAmt", excep, "DbCommon");
			   } 
			 
			 sqlParams.clear();
			 return new double[] { dOSValue, dOSBills};
		}
		 
		 /**
		  * Returns a Cursor from clsCommon_GetCustomerCategoryDetails for one category type, or
		  * null.
		  */
		 public static Cursor getCustomerCategoryDetails(Context context, int itemCategoryType) {
			 Cursor cursor = null;
			 Map<String, String> sqlParams = new LinkedHashMap<>();
			 
			 try {
			  XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
			 
			  sqlParams.put("\\?CategoryType", Integer.toString(itemCategoryType));
			  String strSql = xnappMain.dataService.getQueryWithParams(
			    "clsCommon_GetCustomerCategoryDetails", sqlParams);
			 
			  if (strSql != null && !strSql.equals("")) 
			   cursor = xnappMain.dataService.getRecordsWithRawQuery(strSql, null);
			 
			 } catch (Exception excep) {
			  FileLogger.logException("getCustomerCategoryDetails", excep, "DbCommon");
			 }
			 
			 sqlParams.clear();
			 
			 return cursor;
			 
		 }
		 
		 /**
		  * Returns the summed Capacity of the customer's RtAssetDetails rows as text. It is null
		  * when the customer has no assets, because SQL SUM over no rows is NULL, and also null on
		  * failure.
		  */
		 public static String getTotalVolume(int customerID, Context context) {
				String vSql = null;
				String vVolume = null;
				Cursor vCursor = null;

				try {                       
                		vSql = "SELECT SUM(Capacity) AS TotalVolume FROM RtAssetDetails " +
			    				"WHERE CustomerID = " + customerID;
		                
        				if (vSql != null && !vSql.equals("")) {
        					vCursor = ((XnappPreSalesMain) context.getApplicationContext()).dataService
        							.getRecordsWithRawQuery(vSql, null);

        					if (vCursor != null) {
        						if (vCursor.moveToFirst())
        							vVolume = vCursor.getString(vCursor
        			                        .getColumnIndex("TotalVolume"));

        						vCursor.close();
        					}
        				}
        			
			} catch (Exception ex) {
				FileLogger.logException("getTotalVolume", ex, context.getClass().getSimpleName());
			}
			return vVolume;
		}
		
		/**
		 * categoryCodes is placed inside ('...'), so several codes must already be joined as A','B
		 * to produce ('A','B'). A single code needs no extra quoting.
		 */
		public static Cursor getCustomerCategoryDetailsByCode(Context context, String categoryCodes) {
			Cursor cursor = null;
			Map<String, String> sqlParams = new LinkedHashMap<>();

			try {
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				String strSql="SELECT CategoryNumber,CategoryCode, CategoryType,CategoryDescription " +
						"FROM RtCustomerCategory " +
						"WHERE CategoryCode in ('"+categoryCodes+"') Order By CategoryDescription";

				if (strSql != null && !strSql.equals("")) 
					cursor = xnappMain.dataService.getRecordsWithRawQuery(strSql, null);

			} catch (Exception excep) {
				FileLogger.logException("getCustomerCategoryDetails", excep, "DbCommon");
			}

			sqlParams.clear();

			return cursor;

		}

		/**
		 * Returns a Cursor from clsCommon_GetVanList for the route's vehicle id, or null on
		 * failure.
		 */
		public static Cursor getVanList(Context context) {

			Cursor vanList = null;
			Map<String, String> sqlParams = new LinkedHashMap<>();
			try {
				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context
						.getApplicationContext();
				sqlParams.put("\\?VehicleID", String.valueOf(RouteControl.getVehicleId()));
				String query = xnappMain.dataService.getQueryWithParams(
						"clsCommon_GetVanList", sqlParams);
				vanList = xnappMain.dataService.getRecordsWithRawQuery(query,
						null);
			} catch (Exception ex) {
				FileLogger.logException("getVanList", ex, "DbCommon");
			} finally {
				sqlParams.clear();
			}
			return vanList;
		}

		/**
		 * Instance method. It works out the delivery date for dateEntered by adding the customer's
		 * OutletLeadTime in days, pushed later by holidays. It stores the result on
		 * OrderTransaction as yyyy-MM-dd and returns it in the display format of
		 * AppStartup.getDateFormat().
		 */
		public String getDeliveryDate(Context context, String dateEntered, int customerId)
		{
			try {
				int leadTime = 0;
				String dateEnteredWithoutDay;

				// Input must be dd/MM/yy; from here on dateEntered is yyyy-MM-dd, the form
				// getHolidays and the SQL comparisons expect.
				dateEntered = AppUtils.convertDateFormat(dateEntered, "dd/MM/yy","yyyy-MM-dd");

				String sql = "SELECT OutletLeadTime FROM RtCustomerInfo WHERE CustomerID=" + customerId;
				Cursor cursor = ((XnappPreSalesMain) context.getApplicationContext()).dataService.
						getRecordsWithRawQuery(sql, null);

				if(cursor!=null){
					if(cursor.moveToFirst())
						leadTime = cursor.getInt(cursor.getColumnIndex("OutletLeadTime"));
					cursor.close();
				}

				// A lead time of 0 or less, including when the customer has no RtCustomerInfo row,
				// takes the else branch.
				if(leadTime > 0){

					/* The outlet has a lead time: extend it by one day when the entered date
					* is a holiday, and by one more day for every holiday met while counting it.
					*/

					ArrayList<String> holidayList = new ArrayList<String>();
					// getHolidays returns only holidays from the entered date up to one month
					// later, so holidays further out are not counted.
					holidayList = getHolidays(context, dateEntered);

					for(int i = 0; i < holidayList.size(); i++){

						// Each list entry equal to the entered date itself adds one day.
						if (dateEntered.equals(holidayList.get(i)))
						{
							leadTime = leadTime + 1;
						}
					}
					String holidayDateEntered = dateEntered;

					// The loop bound grows as holidays are found, so each holiday met extends the
					// count by one day. With lead time 2 and a holiday on the first day after the
					// entered date, three days are checked and 3 days are added.
					for(int i = 0; i < leadTime; i++){

						SimpleDateFormat dateFormatHolidays = new SimpleDateFormat("yyyy-MM-dd");

						Calendar cal = Calendar.getInstance();
						cal.setTime(dateFormatHolidays.parse(holidayDateEntered));
						cal.add(Calendar.DATE, 1);

						holidayDateEntered = dateFormatHolidays.format(cal.getTime());

						boolean holidayFound = false;

						for( int j = 0; j < holidayList.size(); j++){

							// contains is used instead of equals, so a stored value with extra
							// text after the date still matches.
							if(holidayList.get(j).contains(holidayDateEntered))
							{
								holidayFound = true;
								break;
							}
						}

						if(holidayFound == true){
							leadTime = leadTime + 1;
						}
					}

					// addDaysToDate applies the final count to the entered date. The two
					// getFormattedDateFull calls differ only in their boolean flag: the true form
					// feeds the stored delivery date and the false form is returned.
					dateEntered = AppUtils.addDaysToDate(dateEntered, leadTime);
					dateEnteredWithoutDay = AppUtils.getFormattedDateFull(dateEntered, AppStartup.getDateFormat(), true);
					dateEntered = AppUtils.getFormattedDateFull(dateEntered, AppStartup.getDateFormat(), false);
				}

				else{

					/* No lead time: use the order transaction's date. */

					dateEntered = AppUtils.getFormattedDateFull(OrderTransaction.getOrderDate(), AppStartup.getDateFormat(), false);

					// With no lead time the entered date is ignored, and OrderTransaction's order
					// date is used instead.
					dateEnteredWithoutDay = AppUtils.getFormattedDateFull(OrderTransaction.getOrderDate(), AppStartup.getDateFormat(), true);
				}

				// The stored delivery date is converted back from the display format to
				// yyyy-MM-dd.
				OrderTransaction.setDeliveryDate(AppUtils.convertDateWithFormat(dateEnteredWithoutDay, AppStartup.getDateFormat(),"yyyy-MM-dd"));
			}catch(Exception ex){
				FileLogger.logException("getDeliveryDate", ex,
						context.getClass().getSimpleName());
			}

			// On an exception, the value returned is whatever dateEntered held at that point,
			// which may already be in yyyy-MM-dd form.
			return dateEntered;

		}

		/**
		 * Returns the CalendarDate text of each RtHolidayCalendar entry from dateEntered through
		 * one calendar month later, with both ends included by BETWEEN. dateEntered must be
		 * yyyy-MM-dd, since both the parse and the text comparison in SQL rely on that form.
		 */
		public final ArrayList<String> getHolidays( Context context, String dateEntered ){

			ArrayList<String> holidayList = new ArrayList<String>();

			try {

				SimpleDateFormat dateFormatHolidays = new SimpleDateFormat("yyyy-MM-dd");
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateFormatHolidays.parse(dateEntered));
				// Calendar.add with MONTH keeps the day of month where possible, so the window is
				// one calendar month, not a fixed number of days.
				cal.add(Calendar.MONTH, 1);
				String endDate = dateFormatHolidays.format(cal.getTime());

				XnappPreSalesMain xnappMain = (XnappPreSalesMain) context.getApplicationContext();
				String sql = "SELECT CalendarDate FROM RtHolidayCalendar " +
						" WHERE CalendarDate BETWEEN '"+ dateEntered + "' " +
						"AND '" + endDate + "'";
				Cursor cursor = xnappMain.dataService.getRecordsWithRawQuery(sql, null);

				if(cursor!=null){
					if(cursor.moveToFirst()){
						do {
							holidayList.add(cursor.getString(cursor.getColumnIndex("CalendarDate")));
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}catch(Exception ex){
				FileLogger.logException("getHolidays", ex,
						context.getClass().getSimpleName());
			}
			return holidayList;
		}

	// Names other screens call the methods above by
	public static String getLastModifiedTime(Context context) { return getDownloadTime(context); }
	/**
	 * updateTransactionMediaPath and updateGrnMediaPath both forward to updateGRNURL, so each
	 * writes into whichever RtOrderComments column name is passed.
	 */
	public static void updateTransactionMediaPath(Context context, int routeKey, int visitKey, int transactionKey, String url, String column) { updateGRNURL(context, routeKey, visitKey, transactionKey, url, column); }
	public static void updateGrnMediaPath(Context context, int routeKey, int visitKey, int transactionKey, String url, String column) { updateGRNURL(context, routeKey, visitKey, transactionKey, url, column); }
	/**
	 * The argument order differs: this alias takes surveyId before questionId, while updateSurvey
	 * takes questionId before surveyId, and the call swaps them back.
	 */
	public static void updateSurveyMediaPath(Context context, int routeKey, int visitKey, int surveyId, int questionId, String url) { updateSurvey(context, routeKey, visitKey, questionId, surveyId, url); }
	public static void updateAssetPhotoPath(Context context, int assetId, String url) { updateRtAssetVerification(context, assetId, url); }
	public static void updateTaskMediaPath(Context context, int routeKey, int visitKey, int taskId, String url, String column) { updateTaskURL(context, routeKey, visitKey, taskId, url, column); }
	/**
	 * getReportFooter and getFooterText both return the line-broken message text built by
	 * getOrderMessageText.
	 */
	public static String getReportFooter(Context context) { return getOrderMessageText(context); }
	public static String getFooterText(Context context) { return getOrderMessageText(context); }
	public static String getPromotionDescription(Context context, int itemNumber) { return getPromotionDesc(context, itemNumber); }
	/**
	 * setDivisionID returns nothing; it runs getDivisionID, which loads the customer's credit
	 * details.
	 */
	public static void setDivisionID(int customerID, Context context) { getDivisionID(customerID, context); }
	public static Cursor getCategoryCursor(Context context, int level) { return getProductCategoryDetails(context, level); }
	public static Cursor getHierarchyCursor(Context context, int level, String parentHierarchy) { return getProductHierarchy(context, level, parentHierarchy); }
	public static ArrayList<String> getHierarchyCodes(Context context) { return getProductHierarchyCodes(context); }
	public static ArrayList<String> getItemHierarchyCodes(Context context) { return getProductHierarchyCodes(context); }
	public static Cursor getAllHierarchyCursor(Context context) { return getProductHierarchyAll(context); }
	/**
	 * getLoadedQty forwards to getVanStockValuation, so its figure depends on the column chosen
	 * there from isNetTotal and the pricing unit mode.
	 */
	public static double getLoadedQty(Context context, boolean isNetTotal) { return getVanStockValuation(context, isNetTotal); }
	/**
	 * The route's maximum stock of the item, which the load request shows and filters on: its
	 * RtLoadItems quantity for the route's load week and day (the route day shifted by
	 * routeDayOffset, as the load request's own item query reads it). 0 when the route has none.
	 */
	public static long getMaxStock(Context context, String itemNumber) {
		long maxStock = 0;
		// Values are bound through selectionArgs, and try-with-resources closes the cursor on
		// every path.
		try (Cursor cursor = ((XnappPreSalesMain) context.getApplicationContext()).dataService.getRecordsWithRawQuery(
				"SELECT COALESCE(SUM(LoadQuantity), 0) FROM RtLoadItems WHERE ItemNumber = ? AND LoadRouteWeek = ? AND LoadRouteDay = ?",
				new String[] {itemNumber, String.valueOf(RouteControl.getRouteWeek()), String.valueOf(RouteControl.getRouteDay() + AppSettings.routeDayOffset)})) {
			// The aggregate column has no alias, so it is read by index 0; COALESCE makes an item
			// with no matching rows read as 0.
			if (cursor != null && cursor.moveToFirst()) maxStock = cursor.getLong(0);
		} catch (Exception ex) {
			FileLogger.logException("getMaxStock", ex, "DbCommon");
		}
		return maxStock;
	}
	/**
	 * buildQuotaMessage forwards to resetPreviousLocationQuota, so it makes the same connectivity
	 * check and server call.
	 */
	public static Message buildQuotaMessage(Context context, int customerId) { return resetPreviousLocationQuota(context, customerId); }
	/**
	 * Overloads are chosen by the third argument's type. A String level goes to
	 * getHierarchyDescriptionByLevel, an int level goes to getHierarchyLevelName, and the
	 * two-argument form looks a node up by parent hierarchy.
	 */
	public static String getHierarchyDescription(Context context, String hierarchyCode, String level) { return getHierarchyDescriptionByLevel(context, hierarchyCode, level); }
	public static String getHierarchyDescription(Context context, String code, int level) { return getHierarchyLevelName(context, code, level); }
	public static String getHierarchyLabel(Context context, String code, int level) { return getHierarchyLevelName(context, code, level); }
	public static String getCategoryName(Context context, String code, int level) { return getHierarchyLevelName(context, code, level); }
	public static String getHierarchyNameByLevel(Context context, String code, int level) { return getHierarchyLevelName(context, code, level); }
	// The session is reloaded for the chosen customer
	public static void resetCustomerSession(int customerId, Context context) { new CustomerSession(context).loadCustomerDetails(customerId); }
}
