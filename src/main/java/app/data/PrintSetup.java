/*
 * Persists and reads a route visit's stock-check data through the application's data service:
 * category and item stock counts, pick quantities, expiry batches and one before-image per merch
 * location. Every query is scoped by RouteControl.getRouteKey() and VisitSession.getVisitKey(),
 * which are read at call time, so both must already hold the current visit. The exists-methods run
 * a named count query. The write methods call them first to choose between a named update query
 * and a named insert query. The two bulk saves read app from their own context argument, but the
 * exists-checks they call, and every other method, use the static app set by the constructor, so a
 * PrintSetup must be built before any of them run.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.util.AppUtils;
import app.util.FileLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Stock-check data access for one route visit: each record is keyed by the current RouteControl
 * route key, VisitSession visit key and a customer and merch location, and is written as an update
 * when it already exists and as an insert otherwise.
 */
public class PrintSetup {

	/**
	 * Static, so each new PrintSetup overwrites it for all instances; it stays null until a
	 * constructor has run, and the exists-checks, getters and commitCapturedImage all read it.
	 */
	public static XnappPreSalesMain app;
	public Context context;

	public PrintSetup(Context context) {
		this.context = context;
		// getApplicationContext() must return the XnappPreSalesMain application, otherwise this
		// cast throws ClassCastException out of the constructor.
		app = (XnappPreSalesMain) context.getApplicationContext();
	}

	/**
	 * Saves each category entry first, then each item entry. For every entry it first decides
	 * whether a stock-count write is due and then whether a pick write is due. One bucket map is
	 * reused across queries, and it is emptied after each category stock write and after each pick
	 * write. Any exception, such as a missing map key or an unparsable PickQty, is logged under
	 * the context's class name and stops the rest of the save; writes already made stay in place.
	 */
	public void addOrUpdateStockCheck(Context context,
									  HashMap<Integer, HashMap<String, String>> stockCheckByCategory,
									  HashMap<Integer, HashMap<String, String>> stockCheckByItems,
									  int merchLocationId) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		//endregion
		try {
			//region Preparation
			XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
			//endregion

			//region Save Stock by Category
			for (Integer categoryCodeKey : stockCheckByCategory.keySet()) {
				// The outer key is the category code handed to the queries; the inner map holds
				// the entered field values as strings.
				HashMap<String, String> stockCheckCategory = stockCheckByCategory.get(categoryCodeKey);
				// Stock is written only when either flag is exactly "1". For example,
				// StockChkOtherItems "0" with InvCheckFlag "1" still writes, while "0" and "0"
				// skip straight to the pick step. A missing flag makes get return null, and equals
				// then throws into the outer catch.
				if (stockCheckCategory.get("StockChkOtherItems").equals("1") || stockCheckCategory.get("InvCheckFlag").equals("1")) {
					// The check uses the session customer and this method's merch location, the
					// same key values the write below puts into the bucket.
					if (categoryExistsInStock(CustomerSession.getCustomerId(), merchLocationId, categoryCodeKey)) {
						// LinkedHashMap keeps put order, so the update bucket hands its row fields
						// over first and its key values last, while the insert branch puts the
						// keys first.
						param.put("\\?TotalQtyBefore", AppUtils.checkForNullStrings(stockCheckCategory.get("TotalQtyBefore")));
						param.put("\\?TotalFacingBefore", AppUtils.checkForNullStrings(stockCheckCategory.get("TotalFacingBefore")));
						param.put("\\?MRP", AppUtils.checkForNullStrings(stockCheckCategory.get("MRP")));
						param.put("\\?TotalExpiryQty", AppUtils.checkForNullStrings(stockCheckCategory.get("TotalExpiryQty")));
						param.put("\\?Cmp1Name", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp1Name")));
						param.put("\\?Cmp1TotalFacing", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp1TotalFacing")));
						param.put("\\?Cmp1MRP", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp1MRP")));
						param.put("\\?Cmp2Name", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp2Name")));
						param.put("\\?Cmp2TotalFacing", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp2TotalFacing")));
						param.put("\\?Cmp2MRP", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp2MRP")));
						param.put("\\?CmpOtherName", AppUtils.checkForNullStrings(stockCheckCategory.get("CmpOtherName")));
						param.put("\\?CmpOtherTotalFacing", AppUtils.checkForNullStrings(stockCheckCategory.get("CmpOtherTotalFacing")));
						param.put("\\?CmpOtherMRP", AppUtils.checkForNullStrings(stockCheckCategory.get("CmpOtherMRP")));
						param.put("\\?CmpPromotion", AppUtils.checkForNullStrings(stockCheckCategory.get("CmpPromotion")));
						// The key values are session or method ints, while the row fields go
						// through AppUtils.checkForNullStrings.
						param.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
						param.put("\\?MerchLocationID", String.valueOf(merchLocationId));
						// Route and visit keys are read fresh from RouteControl and VisitSession
						// for every write, not once per call.
						param.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
						param.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
						param.put("\\?ProductCategoryCode", String.valueOf(categoryCodeKey));
						// The update and insert branches fill the same field names with the same
						// values; they differ only in put order and in which named query runs.
						app.dataService.executeInsertOrUpdate("clsStockCheck_AddOrUpdateStockCheck_UpdateByCategory", param);
					} else {
						param.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
						param.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
						param.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
						param.put("\\?MerchLocationID", String.valueOf(merchLocationId));
						param.put("\\?ProductCategoryCode", String.valueOf(categoryCodeKey));
						param.put("\\?TotalQtyBefore", AppUtils.checkForNullStrings(stockCheckCategory.get("TotalQtyBefore")));
						param.put("\\?TotalFacingBefore", AppUtils.checkForNullStrings(stockCheckCategory.get("TotalFacingBefore")));
						param.put("\\?MRP", AppUtils.checkForNullStrings(stockCheckCategory.get("MRP")));
						param.put("\\?TotalExpiryQty", AppUtils.checkForNullStrings(stockCheckCategory.get("TotalExpiryQty")));
						param.put("\\?Cmp1Name", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp1Name")));
						param.put("\\?Cmp1TotalFacing", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp1TotalFacing")));
						param.put("\\?Cmp1MRP", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp1MRP")));
						param.put("\\?Cmp2Name", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp2Name")));
						param.put("\\?Cmp2TotalFacing", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp2TotalFacing")));
						param.put("\\?Cmp2MRP", AppUtils.checkForNullStrings(stockCheckCategory.get("Cmp2MRP")));
						param.put("\\?CmpOtherName", AppUtils.checkForNullStrings(stockCheckCategory.get("CmpOtherName")));
						param.put("\\?CmpOtherTotalFacing", AppUtils.checkForNullStrings(stockCheckCategory.get("CmpOtherTotalFacing")));
						param.put("\\?CmpOtherMRP", AppUtils.checkForNullStrings(stockCheckCategory.get("CmpOtherMRP")));
						param.put("\\?CmpPromotion", AppUtils.checkForNullStrings(stockCheckCategory.get("CmpPromotion")));
						app.dataService.executeInsertOrUpdate("clsStockCheck_AddOrUpdateStockCheck_InsertByCategory", param);
					}
					// Empties the bucket so the pick write below starts with only its own keys.
					param.clear();
				}
				//region Add Pick Quantity
				if (stockCheckCategory.get("MerchLocationID").equals("-1")) {
					// The test reads MerchLocationID from the entry itself, not from the
					// merchLocationId argument. An entry marked "-1" gets no pick write, but any
					// stock write for it has already run.
					continue;
				}
				// PickQty is parsed as a double. "2.5" gives 2.5 and leads to a pick write, while
				// "0" or "-1" skips it. A null or non-numeric value throws and ends the whole save
				// through the outer catch.
				if (Double.valueOf(stockCheckCategory.get("PickQty")) > 0) {
					// The pick table is checked separately from the stock table, so the same entry
					// can be updated in one and inserted in the other.
					if (categoryExistsInPick(CustomerSession.getCustomerId(), merchLocationId, categoryCodeKey)) {
						param.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
						param.put("\\?MerchLocationID", String.valueOf(merchLocationId));
						param.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
						param.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
						param.put("\\?ProductCategoryCode", String.valueOf(categoryCodeKey));
						param.put("\\?PickQty", AppUtils.checkForNullStrings(stockCheckCategory.get("PickQty")));
						// The update bucket carries only PickQty beside the keys, so it sets no
						// Status or IsReordered value on an existing pick row.
						app.dataService.executeInsertOrUpdate("clsStockCheck_AddOrUpdatePickItems_UpdateByCategory", param);
					} else {
						param.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
						param.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
						param.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
						param.put("\\?MerchLocationID", String.valueOf(merchLocationId));
						param.put("\\?ProductCategoryCode", String.valueOf(categoryCodeKey));
						param.put("\\?PickQty", AppUtils.checkForNullStrings(stockCheckCategory.get("PickQty")));
						// New pick rows start with both Status and IsReordered at "0".
						param.put("\\?Status", "0");
						param.put("\\?IsReordered", "0");
						app.dataService.executeInsertOrUpdate("clsStockCheck_AddOrUpdatePickItems_InsertByCategory", param);
					}
					param.clear();
				}
				//endregion
			}
			//endregion

			//region Save Stock Check by Items
			for (Integer itemNumberKey : stockCheckByItems.keySet()) {
				// Item entries are keyed by item number and follow the same flag, stock and pick
				// order as categories, with UnitsOfMeasure added and no CmpPromotion.
				HashMap<String, String> stockCheckItems = stockCheckByItems.get(itemNumberKey);
				if (stockCheckItems.get("StockChkOtherItems").equals("1") || stockCheckItems.get("InvCheckFlag").equals("1")) {
					// Matches on item number instead of category code, still scoped to the session
					// customer and this merch location.
					if (itemExistsInStock(CustomerSession.getCustomerId(), merchLocationId, itemNumberKey)) {
						param.put("\\?TotalQtyBefore", AppUtils.checkForNullStrings(stockCheckItems.get("TotalQtyBefore")));
						param.put("\\?TotalFacingBefore", AppUtils.checkForNullStrings(stockCheckItems.get("TotalFacingBefore")));
						param.put("\\?UnitsOfMeasure", AppUtils.checkForNullStrings(stockCheckItems.get("UnitsOfMeasure")));
						param.put("\\?MRP", AppUtils.checkForNullStrings(stockCheckItems.get("MRP")));
						param.put("\\?TotalExpiryQty", AppUtils.checkForNullStrings(stockCheckItems.get("TotalExpiryQty")));
						param.put("\\?Cmp1Name", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp1Name")));
						param.put("\\?Cmp1TotalFacing", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp1TotalFacing")));
						param.put("\\?Cmp1MRP", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp1MRP")));
						param.put("\\?Cmp2Name", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp2Name")));
						param.put("\\?Cmp2TotalFacing", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp2TotalFacing")));
						param.put("\\?Cmp2MRP", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp2MRP")));
						param.put("\\?CmpOtherName", AppUtils.checkForNullStrings(stockCheckItems.get("CmpOtherName")));
						param.put("\\?CmpOtherTotalFacing", AppUtils.checkForNullStrings(stockCheckItems.get("CmpOtherTotalFacing")));
						param.put("\\?CmpOtherMRP", AppUtils.checkForNullStrings(stockCheckItems.get("CmpOtherMRP")));
						param.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
						param.put("\\?MerchLocationID", String.valueOf(merchLocationId));
						param.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
						param.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
						param.put("\\?ItemNumber", String.valueOf(itemNumberKey));
						app.dataService.executeInsertOrUpdate("clsStockCheck_AddOrUpdateStockCheck_UpdateByItems", param);
					} else {
						param.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
						param.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
						param.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
						param.put("\\?MerchLocationID", String.valueOf(merchLocationId));
						param.put("\\?ItemNumber", String.valueOf(itemNumberKey));
						param.put("\\?TotalQtyBefore", AppUtils.checkForNullStrings(stockCheckItems.get("TotalQtyBefore")));
						param.put("\\?TotalFacingBefore", AppUtils.checkForNullStrings(stockCheckItems.get("TotalFacingBefore")));
						param.put("\\?UnitsOfMeasure", AppUtils.checkForNullStrings(stockCheckItems.get("UnitsOfMeasure")));
						param.put("\\?MRP", AppUtils.checkForNullStrings(stockCheckItems.get("MRP")));
						param.put("\\?TotalExpiryQty", AppUtils.checkForNullStrings(stockCheckItems.get("TotalExpiryQty")));
						param.put("\\?Cmp1Name", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp1Name")));
						param.put("\\?Cmp1TotalFacing", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp1TotalFacing")));
						param.put("\\?Cmp1MRP", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp1MRP")));
						param.put("\\?Cmp2Name", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp2Name")));
						param.put("\\?Cmp2TotalFacing", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp2TotalFacing")));
						param.put("\\?Cmp2MRP", AppUtils.checkForNullStrings(stockCheckItems.get("Cmp2MRP")));
						param.put("\\?CmpOtherName", AppUtils.checkForNullStrings(stockCheckItems.get("CmpOtherName")));
						param.put("\\?CmpOtherTotalFacing", AppUtils.checkForNullStrings(stockCheckItems.get("CmpOtherTotalFacing")));
						param.put("\\?CmpOtherMRP", AppUtils.checkForNullStrings(stockCheckItems.get("CmpOtherMRP")));
						app.dataService.executeInsertOrUpdate("clsStockCheck_AddOrUpdateStockCheck_InsertByItems", param);
					}
				}
				//region Add Pick Quantity
				if (stockCheckItems.get("MerchLocationID").equals("-1")) {
					// Same "-1" rule as for categories, read from the item entry's own
					// MerchLocationID.
					continue;
				}
				// Same parsing rule as for categories: a positive PickQty such as "1" writes, and
				// "0" skips.
				if (Double.valueOf(stockCheckItems.get("PickQty")) > 0) {
					if (itemExistsInPick(CustomerSession.getCustomerId(), merchLocationId, itemNumberKey)) {
						param.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
						param.put("\\?MerchLocationID", String.valueOf(merchLocationId));
						param.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
						param.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
						param.put("\\?ItemNumber", String.valueOf(itemNumberKey));
						param.put("\\?PickQty", AppUtils.checkForNullStrings(stockCheckItems.get("PickQty")));
						app.dataService.executeInsertOrUpdate("clsStockCheck_AddOrUpdatePickItems_UpdateByItems", param);
					} else {
						param.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
						param.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
						param.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
						param.put("\\?MerchLocationID", String.valueOf(merchLocationId));
						param.put("\\?ItemNumber", String.valueOf(itemNumberKey));
						param.put("\\?PickQty", AppUtils.checkForNullStrings(stockCheckItems.get("PickQty")));
						param.put("\\?Status", "0");
						param.put("\\?IsReordered", "0");
						app.dataService.executeInsertOrUpdate("clsStockCheck_AddOrUpdatePickItems_InsertByItems", param);
					}
					param.clear();
				}
				//endregion
			}
			//endregion
		} catch (Exception ex) {
			// The error is logged with the caller's context class name as tag and is not rethrown,
			// so the method returns normally after a partial save.
			FileLogger.e("addOrUpdateStockCheck", ex, context.getClass().getSimpleName());
		} finally {
			param.clear();
		}
	}

	/**
	 * Counts pick rows for this customer, merch location and category in the current route visit.
	 * A null or empty query text leaves the count at 0. Any exception is logged and also gives
	 * false, so callers then take their insert path.
	 */
	public final boolean categoryExistsInPick(int customerId, int merchLocationId, int productCategoryCode) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		//endregion
		try {
			//region Set Parameter Bucket and Check
			param.put("\\?CustomerID", Integer.toString(customerId));
			param.put("\\?MerchLocationID", Integer.toString(merchLocationId));
			// Route and visit keys are not parameters; every check reads them from RouteControl
			// and VisitSession at call time.
			param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			param.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			param.put("\\?ProductCategoryCode", Integer.toString(productCategoryCode));
			// getQuery receives the query name and the bucket and returns query text, which
			// executeScalar then runs as a separate call.
			String query = app.dataService.getQuery("clsStockCheck_CheckCategoryExistsInPick", param);
			int resultCount = 0;
			if (query != null && !query.equals("")) {
				resultCount = (int) app.dataService.executeScalar(query);
			}
			// True for any count of 1 or more; 0 or a negative value gives false.
			return !(resultCount <= 0);
			//endregion
		} catch (Exception ex) {
			FileLogger.e("checkCategoryExistsInPick", ex, PrintSetup.class.getSimpleName());
		}
		return false;
	}

	/**
	 * Same count-and-compare steps as categoryExistsInPick, run with the stock query, so a
	 * category can exist in stock and not in pick.
	 */
	public final boolean categoryExistsInStock(int customerId, int merchLocationId, int productCategoryCode) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		//endregion
		try {
			//region Set Parameter Bucket and Check
			param.put("\\?CustomerID", Integer.toString(customerId));
			param.put("\\?MerchLocationID", Integer.toString(merchLocationId));
			param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			param.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			param.put("\\?ProductCategoryCode", Integer.toString(productCategoryCode));
			String query = app.dataService.getQuery("clsStockCheck_CheckCategoryExistsInStock", param);
			int resultCount = 0;
			if (query != null && !query.equals("")) {
				resultCount = (int) app.dataService.executeScalar(query);
			}
			return !(resultCount <= 0);
			//endregion
		} catch (Exception ex) {
			FileLogger.e("checkCategoryExistsInStock", ex, PrintSetup.class.getSimpleName());
		}
		return false;
	}

	/**
	 * Unlike the other per-row checks, this one takes the customer from CustomerSession rather
	 * than a parameter. The batch number narrows the match, so it is true only when a row for that
	 * item and batch exists in the current visit.
	 */
	public final boolean expiryExistsInStock(int merchLocationId, int itemNumber, int batchNo) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		//endregion
		try {
			//region Set Parameter Bucket and Check
			param.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
			param.put("\\?MerchLocationID", Integer.toString(merchLocationId));
			param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			param.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			param.put("\\?ItemNumber", Integer.toString(itemNumber));
			param.put("\\?BatchNo", Integer.toString(batchNo));
			String query = app.dataService.getQuery("clsStockCheck_CheckExpiryExists", param);
			int resultCount = 0;
			if (query != null && !query.equals("")) {
				resultCount = (int) app.dataService.executeScalar(query);
			}
			return !(resultCount <= 0);
			//endregion
		} catch (Exception ex) {
			FileLogger.e("checkExpiryExistsInStock", ex, PrintSetup.class.getSimpleName());
		}
		return false;
	}

	/**
	 * Item-level counterpart of categoryExistsInPick, matching on item number instead of category
	 * code.
	 */
	public final boolean itemExistsInPick(int customerId, int merchLocationId, int itemNumber) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		//endregion
		try {
			//region Set Parameter Bucket and Check
			param.put("\\?CustomerID", Integer.toString(customerId));
			param.put("\\?MerchLocationID", Integer.toString(merchLocationId));
			param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			param.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			param.put("\\?ItemNumber", Integer.toString(itemNumber));
			String query = app.dataService.getQuery("clsStockCheck_CheckItemExistsInPick", param);
			int resultCount = 0;
			if (query != null && !query.equals("")) {
				resultCount = (int) app.dataService.executeScalar(query);
			}
			return !(resultCount <= 0);
			//endregion
		} catch (Exception ex) {
			FileLogger.e("checkItemExistsInPick", ex, PrintSetup.class.getSimpleName());
		}
		return false;
	}

	/**
	 * Item-level counterpart of categoryExistsInStock. It returns false on an empty query or any
	 * exception, which sends addOrUpdateStockCheck to its insert query.
	 */
	public final boolean itemExistsInStock(int customerId, int merchLocationId, int itemNumber) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		//endregion
		try {
			//region Set Parameter Bucket and Check
			param.put("\\?CustomerID", Integer.toString(customerId));
			param.put("\\?MerchLocationID", Integer.toString(merchLocationId));
			param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			param.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			param.put("\\?ItemNumber", Integer.toString(itemNumber));
			String query = app.dataService.getQuery("clsStockCheck_CheckItemExistsInStock", param);
			int resultCount = 0;
			if (query != null && !query.equals("")) {
				resultCount = (int) app.dataService.executeScalar(query);
			}
			return !(resultCount <= 0);
			//endregion
		} catch (Exception ex) {
			FileLogger.e("checkItemExistsInStock", ex, PrintSetup.class.getSimpleName());
		}
		return false;
	}

	/**
	 * Tells commitCapturedImage whether the session customer already has an image row for this
	 * merch location in the current visit. On failure it returns false, which leads to an insert.
	 */
	public final boolean locationImageExists(int merchLocationId) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		//endregion
		try {
			//region Set Parameter Bucket and Check
			param.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
			param.put("\\?MerchLocationID", Integer.toString(merchLocationId));
			param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			param.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			String query = app.dataService.getQuery("clsStockCheck_CheckLocationImageExists", param);
			int resultCount = 0;
			if (query != null && !query.equals("")) {
				resultCount = (int) app.dataService.executeScalar(query);
			}
			return !(resultCount <= 0);
			//endregion
		} catch (Exception ex) {
			FileLogger.e("checkLocationImageExists", ex, PrintSetup.class.getSimpleName());
		}
		return false;
	}

	/**
	 * Stores the before-image bytes, together with the four key columns, in RtCstStockCheckImage.
	 * It updates the row matched by those keys when locationImageExists reports one and inserts a
	 * new row otherwise. Errors are logged and not rethrown.
	 */
	public void commitCapturedImage(byte[] capturedImageBeforeByte, int merchLocationId) {
		//region Preparation
		String whereClause;
		//endregion
		try {
			//region Set Content Values
			ContentValues values = new ContentValues();
			values.put("RouteKey", RouteControl.getRouteKey());
			values.put("VisitKey", VisitSession.getVisitKey());
			values.put("CustomerID", CustomerSession.getCustomerId());
			values.put("MerchLocationID", merchLocationId);
			// The byte array goes into the ImageBefore column; getStockCheckImage reads a blob
			// back from a column of the same name.
			values.put("ImageBefore", capturedImageBeforeByte);
			//endregion
			//region Commit Captured Image Before Byte
			if (locationImageExists(merchLocationId)) {
				// The clause is built only from int values. For example, route 12, visit 3,
				// customer 45 and location 2 give "RouteKey =12 AND VisitKey =3 AND CustomerID =45
				// AND MerchLocationID =2", and update is called with null selection arguments.
				whereClause = "RouteKey =" + RouteControl.getRouteKey() + " AND VisitKey =" + VisitSession.getVisitKey();
				whereClause += " AND CustomerID =" + CustomerSession.getCustomerId() + " AND MerchLocationID =" + merchLocationId;
				// Update and insert receive the same values, so an update also rewrites the four
				// key columns with the values they already match.
				app.dataService.update(values, "RtCstStockCheckImage", whereClause, null);
			} else {
				app.dataService.insert(values, "RtCstStockCheckImage", null);
			}
			//endregion
		} catch (Exception ex) {
			FileLogger.e("commitCapturedImage", ex, PrintSetup.class.getSimpleName());
		}
	}

	/**
	 * Writes one expiry row per entry, choosing update or insert by whether the entry's item and
	 * batch already exist for this visit. The outer map key only selects the entry; the item
	 * number that is checked and written is the entry's own ItemNumber string. Errors are logged
	 * under the context's class name and stop the remaining entries.
	 */
	public void commitStockExpiryDtls(Context context, HashMap<Integer,HashMap<String, String>> stockExpiryDtls, int merchLocationId) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		//endregion
		try {
			//region Preparation
			XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
			//endregion
			//region Loop Check and Insert or Update
			for(Integer itemNumberKey : stockExpiryDtls.keySet()) {
				HashMap<String,String> expiryDtls = stockExpiryDtls.get(itemNumberKey);
				// For example, an entry with ItemNumber "1001" and BatchNo "7" leads to the check
				// expiryExistsInStock(merchLocationId, 1001, 7). A missing or non-integer value
				// makes Integer.valueOf throw NumberFormatException.
				if (expiryExistsInStock(merchLocationId, Integer.valueOf(expiryDtls.get("ItemNumber")), Integer.valueOf(expiryDtls.get("BatchNo")))) {
					param.put("\\?ExpiryQty", AppUtils.checkForNullStrings(expiryDtls.get("ExpiryQty")));
					param.put("\\?ExpiryDate", AppUtils.checkForNullStrings(expiryDtls.get("ExpiryDate")));
					param.put("\\?BatchNo", AppUtils.checkForNullStrings(expiryDtls.get("BatchNo")));
					param.put("\\?ExpiryReason", AppUtils.checkForNullStrings(expiryDtls.get("ExpiryReason")));
					param.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
					param.put("\\?MerchLocationID", String.valueOf(merchLocationId));
					param.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
					param.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
					// ItemNumber and BatchNo go into the bucket as the entry's strings, not as the
					// parsed ints used for the check.
					param.put("\\?ItemNumber", AppUtils.checkForNullStrings(expiryDtls.get("ItemNumber")));
					app.dataService.executeInsertOrUpdate("clsStockCheck_CommitStockExpiryDtls_Update", param);
				} else {
					param.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
					param.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
					param.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
					param.put("\\?MerchLocationID", String.valueOf(merchLocationId));
					param.put("\\?ItemNumber", AppUtils.checkForNullStrings(expiryDtls.get("ItemNumber")));
					param.put("\\?ExpiryQty", AppUtils.checkForNullStrings(expiryDtls.get("ExpiryQty")));
					param.put("\\?ExpiryDate", AppUtils.checkForNullStrings(expiryDtls.get("ExpiryDate")));
					param.put("\\?BatchNo", AppUtils.checkForNullStrings(expiryDtls.get("BatchNo")));
					param.put("\\?ExpiryReason", AppUtils.checkForNullStrings(expiryDtls.get("ExpiryReason")));
					app.dataService.executeInsertOrUpdate("clsStockCheck_CommitStockExpiryDtls_Insert", param);
				}
				// Cleared after each write so that no key from one entry reaches the next entry's
				// query.
				param.clear();
			}
			//endregion
		} catch (Exception ex) {
			FileLogger.e("commitStockExpiryDtls", ex, context.getClass().getSimpleName());
		} finally {
			param.clear();
		}
	}

	/**
	 * Returns an open Cursor over the visit's category stock-check rows for the given customer,
	 * merch location and category type. It returns null when the query text is empty or an
	 * exception occurs. The caller owns a returned cursor and must close it.
	 */
	public Cursor getStockCheckByCategory(int CategoryType, int customerId, int merchLocationId) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		Cursor cursor = null;
		//endregion
		try {
			//region Set Parameters and Execute
			param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			param.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			param.put("\\?CustomerID", Integer.toString(customerId));
			param.put("\\?MerchLocationID", Integer.toString(merchLocationId));
			param.put("\\?CategoryType", Integer.toString(CategoryType));
			String query = app.dataService.getQuery("clsStockCheck_GetStockCheckByCategory", param);
			if (query != null && !query.equals("")) {
				cursor = app.dataService.getCursor(query, null);
			}
			//endregion
		} catch (Exception ex) {
			FileLogger.e("getStockCheckByCategory", ex, PrintSetup.class.getSimpleName());
		}
		return cursor;
	}

	/**
	 * Item-level counterpart of getStockCheckByCategory, with no category-type filter. It returns
	 * null on any exception; otherwise it returns the cursor that was opened, which is still null
	 * if the query text was empty.
	 */
	public Cursor getStockCheckByItems(int customerId, int merchLocationId) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		Cursor cursor = null;
		//endregion
		try {
			//region Set Parameters and Execute
			param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			param.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			param.put("\\?CustomerID", Integer.toString(customerId));
			param.put("\\?MerchLocationID", Integer.toString(merchLocationId));
			String query = app.dataService.getQuery("clsStockCheck_GetStockCheckByItems", param);
			if (query != null && !query.equals("")) {
				cursor = app.dataService.getCursor(query, null);
			}
			return cursor;
			//endregion
		} catch (Exception ex) {
			FileLogger.e("getStockCheckByItems", ex, PrintSetup.class.getSimpleName());
		}
		return null;
	}

	/**
	 * Reads the before-image blob for the session customer and this merch location, taking only
	 * the first row. It returns null when the query text is empty, no row matches, or anything
	 * throws. Once a cursor is opened it is closed in every case.
	 */
	public byte[] getStockCheckImage(int merchLocationId) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		byte[] capturedImageByte = null;
		//endregion
		try {
			//region Set Parameter Bucket and Fetch
			param.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
			param.put("\\?MerchLocationID", Integer.toString(merchLocationId));
			param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			param.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			String query = app.dataService.getQuery("clsStockCheck_GetStockCheckImage", param);
			Cursor cachedCursor = null;
			if (query != null && !query.equals("")) {
				cachedCursor = app.dataService.getCursor(query, null);
			}
			if (cachedCursor != null) {
				try {
					if (cachedCursor.moveToFirst()) {
						// getColumnIndex gives -1 when ImageBefore is absent from the result, and
						// getBlob(-1) then throws; the finally block still closes the cursor, and
						// the outer catch leaves the result null.
						capturedImageByte = cachedCursor.getBlob(cachedCursor.getColumnIndex("ImageBefore"));
					}
				} finally {
					cachedCursor.close();
				}
			}
			//endregion
		} catch (Exception ex) {
			FileLogger.e("getStockCheckImage", ex, PrintSetup.class.getSimpleName());
		}
		return capturedImageByte;
	}

	/**
	 * Opens a cursor over expiry rows for one item at this merch location, using the session
	 * customer. It returns null on empty query text or any exception, and the caller closes a
	 * returned cursor.
	 */
	public Cursor getStockExpiryDtlsByItem(int merchLocationId, int itemNumber) {
		//region Preparation
		LinkedHashMap<String, String> param = new LinkedHashMap<>();
		Cursor cursor = null;
		//endregion
		try {
			//region Set Parameters and Execute
			param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			param.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			param.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
			param.put("\\?MerchLocationID", Integer.toString(merchLocationId));
			param.put("\\?ItemNumber", Integer.toString(itemNumber));
			String query = app.dataService.getQuery("clsStockCheck_GetStockExpiryDtlsByItem", param);
			if (query != null && !query.equals("")) {
				cursor = app.dataService.getCursor(query, null);
			}
			return cursor;
			//endregion
		} catch (Exception ex) {
			FileLogger.e("getStockExpiryDtlsByItemNumber", ex, PrintSetup.class.getSimpleName());
		}
		return null;
	}

}
