/*
 * Saves, clears and reads a customer's per-visit stock counts in the local database, and decides
 * whether stock-take applies to a customer. saveCustomerInventory inserts one row per item through
 * a named query tagged with the session's visit and route keys, and deleteCustomerInventory
 * removes that same visit and route's untransmitted rows. getCustomerInventoryItems picks one of
 * six product queries by visit key, stock-take mode and route parameter, and returns a cursor. The
 * static methods get the application object from the Context passed to each call, while instance
 * methods use the one captured by the constructor. Two static flags are shared by every instance:
 * one is set by a successful save, and the other only short-circuits the mandatory-stock check.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/** This class handles the customer inventory operations.*/
public class InvoiceAdapter {
	/**
	 * Application object cast from the context; its dataService runs every query in the instance
	 * methods.
	 */
	public XnappPreSalesMain app;
	public Context context;
	/**
	 * Static and shared across all callers; a successful save sets it to true, and only the setter
	 * can set it back to false.
	 */
	public static boolean customerInventorySaved = false;
	/**
	 * When true, isMandatoryStockAvailable returns true without querying; nothing in this class
	 * assigns it.
	 */
	public static boolean mandatoryStockChecked = false;

	public InvoiceAdapter(Context context) {
		// Assign the application and context references.
		this.context = context;
		// Throws ClassCastException if the application is not XnappPreSalesMain, leaving the
		// instance unusable.
		this.app = (XnappPreSalesMain) this.context.getApplicationContext();
	}

	/** Saves the customer inventory details.
	 * @param context Current activity context. */
	public static boolean saveCustomerInventory(Context context,HashMap<Integer, HashMap<String, String>> mapInventoryItems) {
		// Stays false unless every item is inserted without an exception.
		boolean result = false;
		// One map reused for every item. Each key has the form \?Name, which read as a regular
		// expression matches a literal ?Name placeholder.
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		try {
			XnappPreSalesMain appObj = (XnappPreSalesMain) context.getApplicationContext();
			// The iterator is advanced once per loop pass, with the map size as the bound, so each
			// key is visited exactly once; HashMap order is unspecified, so rows are inserted in
			// no set order. An empty map skips the loop, sets the saved flag and returns true.
			Iterator<Integer> keyValuePairs = mapInventoryItems.keySet().iterator();
			HashMap<String, String> hmItem;
			int key;

			for (int i = 0; i < mapInventoryItems.size(); i++) {
				key = keyValuePairs.next();
				// A null inner map makes the first get below throw NullPointerException; that
				// exception is caught and false is returned. A missing key yields null for that
				// column.
				hmItem = mapInventoryItems.get(key);
				// Parameters
				parameters.put("\\?QtyLoc1Case", AppUtils.sqlQuoteNullable(hmItem.get("QtyLoc1Case")));
				parameters.put("\\?QtyLoc2Case", AppUtils.sqlQuoteNullable(hmItem.get("QtyLoc2Case")));
				parameters.put("\\?QtyLoc3Case", AppUtils.sqlQuoteNullable(hmItem.get("QtyLoc3Case")));
				parameters.put("\\?ShelfStockCase", AppUtils.sqlQuoteNullable(hmItem.get("ShelfStockCase")));
				parameters.put("\\?OldestCode", AppUtils.sqlQuoteNullable(hmItem.get("OldestCode")));
				parameters.put("\\?ExchangeQty", AppUtils.sqlQuoteNullable(hmItem.get("ExchangeQty")));
				parameters.put("\\?PriceToConsumer", AppUtils.sqlQuoteNullable(hmItem.get("PriceToConsumer")));
				parameters.put("\\?Available", AppUtils.sqlQuoteNullable(hmItem.get("Available")));
				// Visit and route keys come from session state, not from the map, so every row
				// written in one call shares them; the item number is the outer map key.
				parameters.put("\\?VisitKey", AppUtils.sqlQuoteNullable(Integer.toString(VisitSession.getVisitKey())));
				parameters.put("\\?ItemNumber", AppUtils.sqlQuoteNullable(Integer.toString(key)));
				parameters.put("\\?RouteKey", AppUtils.sqlQuoteNullable(Integer.toString(RouteControl.getRouteKey())));
				parameters.put("\\?DisplayItemQuantity1", AppUtils.sqlQuoteNullable(hmItem.get("DisplayItemQuantity1")));
				parameters.put("\\?DisplayItemQuantity2", AppUtils.sqlQuoteNullable(hmItem.get("DisplayItemQuantity2")));
				parameters.put("\\?DisplayItemQuantity3", AppUtils.sqlQuoteNullable(hmItem.get("DisplayItemQuantity3")));
				parameters.put("\\?DisplayItemQuantity4", AppUtils.sqlQuoteNullable(hmItem.get("DisplayItemQuantity4")));
				parameters.put("\\?DisplayTotalQty", AppUtils.sqlQuoteNullable(hmItem.get("DisplayTotalQty")));
				// Execute query
				appObj.dataService.executeNamedQuery("clsCustomerInventory_InsertCustomerInventory",parameters);
				// Every key is put again on the next pass, so clearing here only keeps one item's
				// values from lasting past its insert.
				parameters.clear();
			}
			customerInventorySaved = true;
			result = true;
		} catch (Exception ex) {
			// Errors are logged with the caller's class name and never rethrown; the caller only
			// sees false.
			FileLogger.logException("addOrUpdateCustomerInventory", ex,context.getClass().getSimpleName());
		} finally {
			parameters.clear();
		}
		return result;
	}

	/** Deletes the customer inventory items.
	 * @param context Current activity context.
	 */
	public static void deleteCustomerInventory(Context context) {
		try {
			XnappPreSalesMain appObj = (XnappPreSalesMain) context.getApplicationContext();
			// Only rows with TransmitIndicator 0 for the session's current route and visit are
			// removed, so rows already marked transmitted survive.
			String query = "DELETE FROM RtCustomerInventory WHERE TransmitIndicator = 0 AND RouteKey = "+ 
					AppUtils.sqlQuoteNullable(Integer.toString(RouteControl.getRouteKey()))+ 
					" AND VisitKey = "+ AppUtils.sqlQuoteNullable(Integer.toString(VisitSession.getVisitKey()));
			// Any failure is logged and swallowed, so the caller cannot tell whether the delete
			// ran.
			appObj.dataService.executeSql(query);
		} catch (Exception e) {
			FileLogger.logException("deleteCustomerInventory", e,context.getClass().getSimpleName());
		}
	}

	public static boolean isCustomerInventorySaved() {
		return customerInventorySaved;
	}

	public static void setCustomerInventorySaved(boolean customerInventorySaved) {
		InvoiceAdapter.customerInventorySaved = customerInventorySaved;
	}

	/** Gets the customer inventory details.
	 * @param visitKey Key of the current visit.
	 * @param custKey Key of the current customer.
	 */
	public Cursor getCustomerInventoryItems(int visitKey, int custKey) {
		// Null is returned if building or running the query throws; otherwise the caller owns the
		// cursor and must close it.
		Cursor cursor = null;
		try {
			// Prepare the sql query.
			String query = "";
			// With no visit (key 0) there are no saved visit rows to join, so quantities are
			// either zero or taken from history.
			if (visitKey == 0) {
				if (LocationConfig.getStockTakeMode() == 0) {
					// Stock-take mode 0 lists every active base-unit item of type 1 with all
					// quantities 0 and Available as the text '-1'. InvCheckFlag comes from the
					// current route book for this customer or a null-customer row, else -1.
					query = "SELECT DISTINCT A.ItemNumber, A.ItemCode, A.ItemDescription, A.IsBUOM, A.Numerator, A.Denominator, A.CategoryCode1, A.CategoryCode2," +
							" A.CategoryCode3, A.CategoryCode4, A.CategoryCode5, A.CategoryCode6, A.CategoryCode7, A.CategoryCode8,  A.CategoryCode9,  A.HierarchyID1," +
							" A.HierarchyID2, COALESCE(A.ItemDescriptionA,'') AS ItemDescriptionA, A.UnitsOfMeasure, COALESCE(A.EANNumber,'') AS EANNumber," +
							" COALESCE(A.ItemShelfLife,0) AS ItemShelfLife, A.CodeDateFormat, CAST(0 AS FLOAT) AS QtyLoc1Case," +
							" CAST(0 AS FLOAT) AS QtyLoc2Case, CAST(0 AS FLOAT) AS QtyLoc3Case, CAST(0 AS FLOAT) AS ShelfStockCase," +
							" '' AS OldestCode, CAST(0 AS FLOAT) AS Qty, CAST(0 AS FLOAT) AS ExchangeQty, CAST(0 AS FLOAT) AS PriceToConsumer," +
							" '-1' AS Available, COALESCE(B.InvCheckFlag,-1) AS InvCheckFlag, A.SequenceNumber AS SequenceNumber ," +
							" A.HierarchyCode, A.StockTake, A.Volume, 0 AS TransmitIndicator,0 AS StockTakeFlag" +
							" , COALESCE(A.ShortDescription,A.ItemCode) AS ShortDescription" +
							" FROM RtProduct AS A LEFT OUTER JOIN RtCurrentRouteBookInf AS B ON B.ItemNumber = A.ItemNumber" +
							" AND (B.CustomerID = " + custKey + " OR B.CustomerID IS NULL) WHERE A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1";
				} else {
					// Route parameter 0 keeps products whose StockTake is 1 or 2. Otherwise the
					// route book is joined by item number or by hierarchy code, and a product is
					// kept when its route book flag is non-zero or its StockTake is 1. Both forms
					// fill quantities from this customer's history, with 0 where there is none.
					// Available is the history item number, or -1 when no history row exists.
					// DISTINCT only merges duplicate rows whose joined columns all match.
					query = (RouteConfig.getParamInt327() == 0) ?
							("SELECT DISTINCT A.ItemNumber, A.ItemCode, A.ItemDescription, A.IsBUOM, A.Numerator, A.Denominator, A.CategoryCode1, A.CategoryCode2," +
									" A.CategoryCode3, A.CategoryCode4, A.CategoryCode5, A.CategoryCode6, A.CategoryCode7, A.CategoryCode8,  A.CategoryCode9,  A.HierarchyID1," +
									" A.HierarchyID2, COALESCE(A.ItemDescriptionA,'') AS ItemDescriptionA, A.UnitsOfMeasure, COALESCE(A.EANNumber,'') AS EANNumber," +
									" COALESCE(A.ItemShelfLife,0) AS ItemShelfLife, A.CodeDateFormat, COALESCE(HCI.QtyLoc1Case, 0) AS QtyLoc1Case, COALESCE(HCI.QtyLoc2Case, 0) AS QtyLoc2Case," +
									"  COALESCE(HCI.QtyLoc3Case, 0) AS QtyLoc3Case, COALESCE(HCI.ShelfStockCase, 0) AS ShelfStockCase, '' AS OldestCode, COALESCE(HCI.TotalQuantity,0) AS Qty," +
									" CAST(0 AS FLOAT) AS  ExchangeQty, CAST(0 AS FLOAT) AS PriceToConsumer, COALESCE(HCI.ItemNumber, -1) AS Available, A.StockTake AS InvCheckFlag, " +
									" A.SequenceNumber AS SequenceNumber , A.HierarchyCode, A.StockTake, A.Volume, 0 AS TransmitIndicator, 0 AS StockTakeFlag, " +
									" COALESCE(A.ShortDescription,A.ItemCode) AS ShortDescription " +
									" FROM RtProduct AS A " +
									" LEFT OUTER JOIN HstCustomerInventory AS HCI ON HCI.ItemNumber = A.ItemNumber AND (HCI.CustomerID = " + custKey + " ) " +
									" WHERE (A.StockTake = 1 OR A.StockTake = 2) AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1") :
									("SELECT DISTINCT A.ItemNumber, A.ItemCode, A.ItemDescription, A.IsBUOM, A.Numerator, A.Denominator, A.CategoryCode1, A.CategoryCode2," +
											" A.CategoryCode3, A.CategoryCode4, A.CategoryCode5, A.CategoryCode6, A.CategoryCode7, A.CategoryCode8,  A.CategoryCode9,  A.HierarchyID1," +
											" A.HierarchyID2, COALESCE(A.ItemDescriptionA,'') AS ItemDescriptionA, A.UnitsOfMeasure, COALESCE(A.EANNumber,'') AS EANNumber," +
											" COALESCE(A.ItemShelfLife,0) AS ItemShelfLife, A.CodeDateFormat, COALESCE(HCI.QtyLoc1Case, 0) AS QtyLoc1Case, COALESCE(HCI.QtyLoc2Case, 0) AS QtyLoc2Case," +
											"  COALESCE(HCI.QtyLoc3Case, 0) AS QtyLoc3Case, COALESCE(HCI.ShelfStockCase, 0) AS ShelfStockCase, '' AS OldestCode, COALESCE(HCI.TotalQuantity,0) AS Qty," +
											" CAST(0 AS FLOAT) AS  ExchangeQty, CAST(0 AS FLOAT) AS PriceToConsumer, COALESCE(HCI.ItemNumber, -1) AS Available," +
											" COALESCE(RB.InvCheckFlag,COALESCE(A.StockTake,0)) AS InvCheckFlag,  A.SequenceNumber AS SequenceNumber ," +
											" A.HierarchyCode, A.StockTake, A.Volume, 0 AS TransmitIndicator, 0 AS StockTakeFlag ," +
											"  COALESCE(A.ShortDescription,A.ItemCode) AS ShortDescription " +
											" FROM RtProduct AS A " +
											" LEFT OUTER JOIN RtRouteBook AS RB ON (A.ItemNumber = RB.ItemNumber OR RB.ProductHierarchyCode = A.HierarchyCode) AND (RB.CustomerID = " + custKey + " ) " +
											" LEFT OUTER JOIN HstCustomerInventory AS HCI ON HCI.ItemNumber = A.ItemNumber AND (HCI.CustomerID = " + custKey + " ) " +
											" WHERE (RB.InvCheckFlag <> 0 OR A.StockTake = 1) AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1");
				}
			} else {
				// With a visit, RtCustomerInventory rows for that visit (or with a null VisitKey)
				// supply the counts. Qty is the sum of the three location columns and shelf stock,
				// so 2, 1, 0 and 3 give 6. StockTakeFlag is the row's VisitKey, which is null when
				// the item has no saved row.
				if (LocationConfig.getStockTakeMode() == 0) {
					query = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.IsBUOM, A.Numerator, A.Denominator, A.CategoryCode1, A.CategoryCode2, " +
							" A.CategoryCode3, A.CategoryCode4, A.CategoryCode5, A.CategoryCode6, A.CategoryCode7, A.CategoryCode8," +
							"  A.CategoryCode9, A.HierarchyID1, A.HierarchyID2, COALESCE(A.ItemDescriptionA,'') AS ItemDescriptionA, A.UnitsOfMeasure," +
							" COALESCE(A.EANNumber,'') AS EANNumber, COALESCE(A.ItemShelfLife,0) AS ItemShelfLife, A.CodeDateFormat," +
							" COALESCE(B.QtyLoc1Case,0) AS QtyLoc1Case, COALESCE(B.QtyLoc2Case,0) AS QtyLoc2Case, COALESCE(B.QtyLoc3Case,0) AS QtyLoc3Case," +
							" COALESCE(B.ShelfStockCase,0) AS ShelfStockCase, B.OldestCode, (COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) AS Qty," +
							" COALESCE(B.ExchangeQty,0) AS ExchangeQty, COALESCE(B.PriceToConsumer,0) AS PriceToConsumer, COALESCE(B.Available, -1) AS Available, COALESCE(C.InvCheckFlag,-1) AS InvCheckFlag ,A.SequenceNumber AS SequenceNumber ," +
							" A.HierarchyCode, B.DisplayItemQuantity1, B.DisplayItemQuantity2, B.DisplayItemQuantity3, B.DisplayItemQuantity4, B.DisplayTotalQty, A.StockTake, A.Volume, B.TransmitIndicator, B.VisitKey AS StockTakeFlag " +
							" ,  COALESCE(A.ShortDescription,A.ItemCode) AS ShortDescription" +
							" FROM RtProduct AS A " +
							"LEFT OUTER JOIN RtCustomerInventory AS B ON B.ItemNumber = A.ItemNumber  AND (B.VisitKey = " + visitKey + " OR B.VisitKey IS NULL )" +
							" LEFT OUTER JOIN RtCurrentRouteBookInf AS C ON C.ItemNumber = A.ItemNumber AND (C.CustomerID = " + custKey + " OR C.CustomerID IS NULL )" +
							" WHERE A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1";
				} else {
					// Location quantities prefer the visit row, then history, then 0. Qty is the
					// visit sum when it is above 0; otherwise it is 0 if the derived Available
					// equals 0, else the history TotalQuantity. Available is the visit row's
					// value, else the history item number, else -1. For example, a visit sum of 0,
					// a null visit Available and a history row with TotalQuantity 12 give Qty 12.
					// If the visit row's Available is 0, Qty is 0.
					query = (RouteConfig.getParamInt327() == 0) ?
							("SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.IsBUOM, A.Numerator, A.Denominator, A.CategoryCode1, A.CategoryCode2, " +
									" A.CategoryCode3, A.CategoryCode4, A.CategoryCode5, A.CategoryCode6, A.CategoryCode7, A.CategoryCode8, " +
									" A.CategoryCode9, A.HierarchyID1, A.HierarchyID2, COALESCE(A.ItemDescriptionA,'') AS ItemDescriptionA, A.UnitsOfMeasure," +
									" COALESCE(A.EANNumber,'') AS EANNumber, COALESCE(A.ItemShelfLife,0) AS ItemShelfLife, A.CodeDateFormat," +
									" COALESCE(B.QtyLoc1Case, COALESCE(HCI.QtyLoc1Case, 0)) AS QtyLoc1Case, COALESCE(B.QtyLoc2Case, COALESCE(HCI.QtyLoc2Case, 0)) AS QtyLoc2Case," +
									" COALESCE(B.QtyLoc3Case, COALESCE(HCI.QtyLoc3Case, 0)) AS QtyLoc3Case, COALESCE(B.ShelfStockCase, COALESCE(HCI.ShelfStockCase, 0)) AS ShelfStockCase, B.OldestCode," +
									" (CASE WHEN ((COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) > 0) THEN (COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) ELSE" +
									" (CASE WHEN ((COALESCE(B.Available, COALESCE(HCI.ItemNumber, -1))) == 0) THEN (0) ELSE " +
									" (COALESCE(HCI.TotalQuantity, 0)) END) END) as Qty," +
									" COALESCE(B.ExchangeQty,0) AS ExchangeQty, COALESCE(B.PriceToConsumer,0) AS PriceToConsumer, COALESCE(B.Available, COALESCE(HCI.ItemNumber, -1)) AS Available," +
									" A.StockTake AS InvCheckFlag ,A.SequenceNumber AS SequenceNumber , A.HierarchyCode, B.DisplayItemQuantity1, B.DisplayItemQuantity2, B.DisplayItemQuantity3," +
									" B.DisplayItemQuantity4, B.DisplayTotalQty, A.StockTake, A.Volume, B.TransmitIndicator, B.VisitKey AS StockTakeFlag" +
									" ,  COALESCE(A.ShortDescription,A.ItemCode) AS ShortDescription " +
									" FROM RtProduct AS A" +
									" LEFT OUTER JOIN RtCustomerInventory AS B ON B.ItemNumber = A.ItemNumber AND (B.VisitKey = " + visitKey + " OR B.VisitKey IS NULL )" +
									" LEFT OUTER JOIN HstCustomerInventory AS HCI ON HCI.ItemNumber = A.ItemNumber AND (HCI.CustomerID = " + custKey + ")" +
									" WHERE (A.StockTake = 1 OR A.StockTake = 2) AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1") :
									("SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.IsBUOM, A.Numerator, A.Denominator, A.CategoryCode1, A.CategoryCode2, " +
											" A.CategoryCode3, A.CategoryCode4, A.CategoryCode5, A.CategoryCode6, A.CategoryCode7, A.CategoryCode8, " +
											" A.CategoryCode9, A.HierarchyID1, A.HierarchyID2, COALESCE(A.ItemDescriptionA,'') AS ItemDescriptionA, A.UnitsOfMeasure," +
											" COALESCE(A.EANNumber,'') AS EANNumber, COALESCE(A.ItemShelfLife,0) AS ItemShelfLife, A.CodeDateFormat," +
											" COALESCE(B.QtyLoc1Case, COALESCE(HCI.QtyLoc1Case, 0)) AS QtyLoc1Case, COALESCE(B.QtyLoc2Case, COALESCE(HCI.QtyLoc2Case, 0)) AS QtyLoc2Case," +
											" COALESCE(B.QtyLoc3Case, COALESCE(HCI.QtyLoc3Case, 0)) AS QtyLoc3Case, COALESCE(B.ShelfStockCase, COALESCE(HCI.ShelfStockCase, 0)) AS ShelfStockCase, B.OldestCode," +
											" (CASE WHEN ((COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) > 0) THEN (COALESCE(B.QtyLoc1Case,0) + COALESCE(B.QtyLoc2Case,0) + COALESCE(B.QtyLoc3Case,0) + COALESCE(B.ShelfStockCase,0)) ELSE" +
											" (CASE WHEN ((COALESCE(B.Available, COALESCE(HCI.ItemNumber, -1))) == 0) THEN (0) ELSE " +
											" (COALESCE(HCI.TotalQuantity, 0)) END) END) as Qty, COALESCE(B.ExchangeQty,0) AS ExchangeQty, COALESCE(B.PriceToConsumer,0) AS PriceToConsumer, COALESCE(B.Available, COALESCE(HCI.ItemNumber, -1)) AS Available," +
											" COALESCE(RB.InvCheckFlag,COALESCE(A.StockTake,0)) AS InvCheckFlag ,A.SequenceNumber AS SequenceNumber , A.HierarchyCode, B.DisplayItemQuantity1, B.DisplayItemQuantity2, B.DisplayItemQuantity3," +
											" B.DisplayItemQuantity4, B.DisplayTotalQty, A.StockTake, A.Volume, B.TransmitIndicator, B.VisitKey AS StockTakeFlag" +
											" , COALESCE(A.ShortDescription,A.ItemCode) AS ShortDescription" +
											" FROM RtProduct AS A" +
											" LEFT OUTER JOIN RtRouteBook AS RB ON " +
											"(A.ItemNumber = RB.ItemNumber OR RB.ProductHierarchyCode = A.HierarchyCode) AND (RB.CustomerID = " + custKey + ")" +
											"LEFT OUTER JOIN RtCustomerInventory AS B ON B.ItemNumber = A.ItemNumber AND (B.VisitKey = " + visitKey + " OR B.VisitKey IS NULL)" +
											" LEFT OUTER JOIN HstCustomerInventory AS HCI ON HCI.ItemNumber = A.ItemNumber AND (HCI.CustomerID = " + custKey + ")" +
											" WHERE (RB.InvCheckFlag <> 0 OR A.StockTake = 1) AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1 ");
				}
			}
			// Every branch above assigns a non-empty literal, so this check only matters if a
			// branch is changed to leave the query empty.
			if ((query != null) && (!(query.equals("")))) {
				// Get the filter order by clause.
				String orderBy = "";
				// The ordering clause depends on the context and is appended after one space; an
				// empty clause leaves only a trailing space.
				orderBy = DbCommon.getOrderBy(context);
				// Append the order by clause to the query.
				query = query + " " + orderBy;

				cursor = app.dataService.rawQuery(query,null);
			}
		} catch (Exception e) {
			FileLogger.logException("getCustomerInventoryItems", e,InvoiceAdapter.class.getSimpleName());
		}
		return cursor;
	}

	/**
	 * Counts through a named query bound to the session's current visit key, and returns true when
	 * the scalar result parses to a number above zero.
	 */
	public boolean hasCustomerInventory(int visitKey) {
		boolean result = false;
		
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		String query = "";
		try {
			// Unlike the insert parameters, this value is not passed through sqlQuoteNullable.
			parameters.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			query = app.dataService.getNamedQuery("clsCustomerInventory_GetCustomerInventoryStatus",parameters);
			
			// An empty query string returns false without touching the database.
			if(!query.equals("")){
				// A null or non-numeric scalar makes parseInt throw NumberFormatException; it is
				// logged and false is returned.
				if(Integer.parseInt(app.dataService.executeScalarString(query)) > 0) {
					result = true;
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("getCustomerInventoryStatus", ex, InvoiceAdapter.class.getSimpleName());
		} finally {
			parameters.clear();
		}
		return result;
	}
	/** Checks the mandatory stock take items for the current customer.
	 * Returns true when the check is skipped or no mandatory items are found.
     * @param custKey Key of the current customer. */
	public boolean isMandatoryStockAvailable(int custKey) {
		boolean result = false;
		try {
			// Once the static flag is set, the count is skipped for every customer.
			if(mandatoryStockChecked){
				result = true;
			}else{
				String query = "";
				// Counts mandatory items: StockTake 2 when the route parameter is 0, otherwise
				// route book entries with InvCheckFlag 2 for this customer, matched by item number
				// or hierarchy code.
				query = (RouteConfig.getParamInt327() == 0) ?
						("SELECT COUNT(A.ItemNumber) AS Count FROM RtProduct AS A WHERE A.StockTake = 2 AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1") :
						("SELECT COUNT(A.ItemNumber) AS Count FROM RtProduct AS A " +
								"INNER JOIN RtRouteBook AS RB ON (A.ItemNumber = RB.ItemNumber " +
								"OR RB.ProductHierarchyCode = A.HierarchyCode) AND (RB.CustomerID = " + custKey + ")" +
								"WHERE RB.InvCheckFlag = 2 AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1");

				if (!query.equals("")) {
					// Passes only when the count is zero or less; a count of 3 returns false,
					// meaning mandatory items remain. Any exception also returns false.
					if (Integer.parseInt(app.dataService.executeScalarString(query)) <= 0) {
						result = true;
					}
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("isMandatoryStockAvailable", ex,InvoiceAdapter.class.getSimpleName());
		}
		return result;
	}

	/** Checks for the stock take items available for the current customer.
     * @param custKey Key of the current customer. */
	public boolean isStockTakeAvailable(int custKey) {
		boolean result = false;
		try {
			// Any base currency format other than the stock-take format (compared ignoring case)
			// makes stock-take count as available without a query. A null format throws
			// NullPointerException, which is caught and returns false.
			if(!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.STOCK_TAKE_FORMAT)){
				result = true;
			}else{
				String query = "";
				// Counts products with a non-zero StockTake, or, for a non-zero route parameter,
				// route book entries with a non-zero flag for this customer. A product matched by
				// both item number and hierarchy code can be counted more than once.
				query = (RouteConfig.getParamInt327() == 0) ?
						("SELECT COUNT(A.ItemNumber) AS Count FROM RtProduct AS A WHERE A.StockTake != 0 AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1") :
						("SELECT COUNT(A.ItemNumber) AS Count FROM RtProduct AS A " +
								"INNER JOIN RtRouteBook AS RB ON (A.ItemNumber = RB.ItemNumber " +
								"OR RB.ProductHierarchyCode = A.HierarchyCode) AND (RB.CustomerID = " + custKey + ")" +
								"WHERE RB.InvCheckFlag != 0 AND A.IsActive = 1 AND A.ISBUOM = 1 AND A.ItemTypeCode = 1");
				if (!query.equals("")) {
					// Any positive count returns true; a count of 0 leaves the result false.
					if (Integer.parseInt(app.dataService.executeScalarString(query)) > 0) {
						result = true;
					}
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("isStockTakeAvailable", ex,InvoiceAdapter.class.getSimpleName());
		}
		return result;
	}
}
