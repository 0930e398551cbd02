/*
 * Saves an in-progress order as rows of the local RtHoldedOrder table and restores it later, keyed
 * by route, visit, location, customer, transaction type and item. Every statement is built by
 * concatenating values from static session holders and the location configuration, so results
 * depend on those being set for the current visit. saveHeldData inserts or updates one row per
 * item with a quantity. applyHeldOrderToItems calls loadTaxIdForHeldOrder to store a tax ID in the
 * static OrderTakingV2.taxId, then copies matching rows onto OrderTakingV2.orderLines;
 * deleteHeldOrderWithSingleTax reuses that same static value. createHeldOrderTable must have run
 * first; the other methods log their exceptions and return defaults.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderTakingV2;

import app.model.OrderModels.OrderLine2;
import app.util.FileLogger;

import java.util.ArrayList;

public class HeldOrderDao {

	/**
	 * Walks the items in order and, for each one kept, counts its existing rows with
	 * getHeldOrderCountForItem to choose UPDATE or INSERT; each statement runs on its own, so an
	 * exception stops the loop with earlier items already written.
	 */
	public static void saveHeldData(Context context,
			ArrayList<OrderLine2> alOrderItems, int iTransType) {
		try {
			XnappPreSalesMain appMain = (XnappPreSalesMain) context
					.getApplicationContext();

			long orderCount = 0;
			String query = "";

			for (int i = 0; i < alOrderItems.size(); i++) {
				OrderLine2 orderItem = alOrderItems.get(i);

				// An item is kept when its quantity is positive, or, for transaction type 2 with
				// the demand flag at 1, when its demand quantity is positive; e.g. quantity 0 with
				// demand 3 is saved only in that mode, and items meeting neither test are skipped,
				// not deleted.
				if (orderItem.getItemQuantity() > 0.0D
						|| (iTransType == 2
								&& LocationConfig.getDemandQuantityFlag() == 1 && orderItem
								.getDemandQuantity() > 0.0D)) {
					orderCount = getHeldOrderCountForItem(context,
							orderItem.getItemNumber(), iTransType);

					if (orderCount > 0L) {
						// Display quantity and customer code are the only text values and are
						// quoted with sqlEscapeString; numbers are written in their Java string
						// form. DemandQuantity is updated only in demand mode, and this UPDATE
						// never changes PreOrderQuantity.
						query = "UPDATE RtHoldedOrder " + "SET ItemQuantity = "
								+ orderItem.getItemQuantity() + ", "
								+ "DisplayItemQuantity = " + DatabaseUtils.sqlEscapeString(String.valueOf(orderItem.getDisplayItemQuantity()))
								+ ", ItemPrice = " + orderItem.getItemPrice()
								+ ", TaxID = " + orderItem.getTaxId()
								+ ((iTransType == 2
										&& LocationConfig.getDemandQuantityFlag() == 1) ? ", DemandQuantity = "
										+ orderItem.getDemandQuantity() : "")
								+ " " + "WHERE " + "RouteKey = "
								+ RouteControl.getRouteKey()
								+ " AND VisitKey = "
								+ VisitSession.getVisitKey()
								+ " AND LocationID = "
								+ RouteControl.getLocationId()
								+ " AND CustomerID = "
								+ CustomerSession.getCustomerId()
								+ " AND ItemNumber = " + orderItem.getItemNumber()
								+ " AND ItemTransactionType = "
								+ orderItem.getItemTransactionType() + " AND TransactionType = "
								+ iTransType;
					} else {

						// Demand mode fills DemandQuantity; otherwise PreOrderQuantity is written,
						// with zero or negative values stored as 0.0 because the conditional
						// promotes the int 0 to double (e.g. -1.5 gives 0.0, 2.0 stays 2.0). In
						// both forms DSDNumber receives the customer code.
						if (iTransType == 2
								&& LocationConfig.getDemandQuantityFlag() == 1) {
							query = "INSERT INTO RtHoldedOrder "
									+ "(LocationID ,RouteKey ,VisitKey ,CustomerID ,DSDNumber,TransactionType , ItemTransactionType, ItemNumber ,"
									+ "ItemQuantity, DisplayItemQuantity, DemandQuantity, ItemPrice, TaxID ) VALUES ("
									+ RouteControl.getLocationId()
									+ ","
									+ RouteControl.getRouteKey()
									+ ","
									+ VisitSession.getVisitKey()
									+ ","
									+ CustomerSession.getCustomerId()
									+ ","
									+ DatabaseUtils.sqlEscapeString(String.valueOf(CustomerSession.getCustomerCode()))
									+ ","
									+ iTransType
									+ ","
									+ orderItem.getItemTransactionType()
									+ ","
									+ orderItem.getItemNumber()
									+ ","
									+ orderItem.getItemQuantity()
									+ ", "
									+ DatabaseUtils.sqlEscapeString(String.valueOf(orderItem.getDisplayItemQuantity()))
									+ " , "
									+ orderItem.getDemandQuantity()
									+ " , "
									+ orderItem.getItemPrice()
									+ " , "
									+ orderItem.getTaxId() + ")";
						} else {
							query = "INSERT INTO RtHoldedOrder "
									+ "(LocationID ,RouteKey ,VisitKey ,CustomerID ,DSDNumber,TransactionType , ItemTransactionType, ItemNumber ,"
									+ "ItemQuantity, DisplayItemQuantity ,PreOrderQuantity, ItemPrice, TaxID ) VALUES ("
									+ RouteControl.getLocationId()
									+ ","
									+ RouteControl.getRouteKey()
									+ ","
									+ VisitSession.getVisitKey()
									+ ","
									+ CustomerSession.getCustomerId()
									+ ","
									+ DatabaseUtils.sqlEscapeString(String.valueOf(CustomerSession.getCustomerCode()))
									+ ","
									+ iTransType
									+ ","
									+ orderItem.getItemTransactionType()
									+ ","
									+ orderItem.getItemNumber()
									+ ","
									+ orderItem.getItemQuantity()
									+ ", "
									+ DatabaseUtils.sqlEscapeString(String.valueOf(orderItem.getDisplayItemQuantity()))
									+ " , "
									+ ((orderItem.getPreOrderQuantity() > 0.0D) ? orderItem.getPreOrderQuantity()
											: 0)
									+ " , "
									+ orderItem.getItemPrice()
									+ " , "
									+ orderItem.getTaxId() + " )";
						}
					}

					appMain.dataService.executeSql(query);
				}
			}
		} catch (Exception e) {
			FileLogger.logException("saveHeldData", e,
					context.getClass().getSimpleName());
		}
	}

	/**
	 * Returns an open cursor over the held rows for this visit, customer and transaction type, or
	 * null on error; the caller must close it. Unlike the count and deleteHeldOrder methods it
	 * does not filter by route key or location.
	 */
	public static Cursor getHeldOrderData(Context context, int iTransType) {
		Cursor cursor = null;
		String query = "";

		try {
			XnappPreSalesMain appMain = (XnappPreSalesMain) context
					.getApplicationContext();

			// Demand mode selects DemandQuantity and otherwise PreOrderQuantity, so callers must
			// read the column that matches the mode.
			if (iTransType == 2
					&& LocationConfig.getDemandQuantityFlag() == 1) {
				query = "SELECT LocationID ,RouteKey ,VisitKey ,CustomerID ,DSDNumber,TransactionType ,ItemTransactionType, ItemNumber ,"
						+ "ItemQuantity, DisplayItemQuantity, DemandQuantity, ItemPrice FROM "
						+ "RtHoldedOrder "
						+ "WHERE "
						+ "VisitKey = "
						+ VisitSession.getVisitKey()
						+ " AND "
						+ "CustomerID = "
						+ CustomerSession.getCustomerId()
						+ " AND "
						+ "TransactionType = " + iTransType;
			} else {
				query = "SELECT LocationID ,RouteKey ,VisitKey ,CustomerID ,DSDNumber,TransactionType ,ItemTransactionType, ItemNumber ,"
						+ "ItemQuantity, DisplayItemQuantity,PreOrderQuantity, ItemPrice FROM "
						+ "RtHoldedOrder "
						+ "WHERE "
						+ "VisitKey = "
						+ VisitSession.getVisitKey()
						+ " AND "
						+ "CustomerID = "
						+ CustomerSession.getCustomerId()
						+ " AND "
						+ "TransactionType = " + iTransType;
			}

			if (!query.equals("")) {
				cursor = appMain.dataService.getRecordsWithRawQuery(query, null);
			}
		} catch (Exception e) {
			FileLogger.logException("getHeldOrderData", e,
					context.getClass().getSimpleName());
		}

		return cursor;
	}

	/**
	 * Copies held values onto OrderTakingV2.orderLines by ItemNumber, but only for rows under the
	 * tax ID chosen by loadTaxIdForHeldOrder. Returns true once any row matched an item. Items
	 * with no matching row keep their values.
	 */
	public static boolean applyHeldOrderToItems(Context context, int iTransType) {

		Cursor cursor = null;
		boolean bFlag = false;
		String query = "";

		try {
			XnappPreSalesMain appMain = (XnappPreSalesMain) context
					.getApplicationContext();

			// Reset before the lookup so a value from an earlier call is not reused if
			// loadTaxIdForHeldOrder fails before setting it.
			OrderTakingV2.taxId = 0;

			loadTaxIdForHeldOrder(context, iTransType);

			// Only ItemQuantity, DisplayItemQuantity, ItemPrice and TaxID are copied below;
			// PreOrderQuantity is selected but not applied, and DemandQuantity is not selected.
			query = "SELECT LocationID ,RouteKey ,VisitKey ,CustomerID ,DSDNumber,TransactionType ,ItemTransactionType, ItemNumber ,"
					+ "ItemQuantity, DisplayItemQuantity,PreOrderQuantity, ItemPrice, TaxID FROM "
					+ "RtHoldedOrder "
					+ "WHERE "
					+ "VisitKey = "
					+ VisitSession.getVisitKey()
					+ " AND "
					+ "CustomerID = "
					+ CustomerSession.getCustomerId()
					+ " AND "
					+ "TransactionType = "
					+ iTransType
					+ " AND TaxID = "
					+ OrderTakingV2.taxId;

			cursor = appMain.dataService.getRecordsWithRawQuery(query, null);

			// The early returns still pass through the finally block, which closes any cursor that
			// was opened.
			if (cursor == null) {
				return false;
			}

			if (!cursor.moveToFirst()) {
				return false;
			}

			while (true) {
				// Each row is checked against every order line, so n rows and m lines mean n×m
				// comparisons. ItemNumber is read from the cursor as text and compared with
				// equals, so an INTEGER value 12 read as "12" does not match an item number held
				// as "012".
				for (int j = 0; j < OrderTakingV2.orderLines.size(); j++) {
					OrderLine2 orderItem = (OrderTakingV2.orderLines.get(j));
					if (orderItem.getItemNumber().equals(
							cursor.getString(cursor
									.getColumnIndex("ItemNumber")))) {
						// A match counts as applied even if copying its values fails
						bFlag = true;

						orderItem.setItemQuantity(cursor.getDouble(cursor
								.getColumnIndex("ItemQuantity")));
						orderItem.setDisplayItemQuantity(cursor.getString(cursor
								.getColumnIndex("DisplayItemQuantity")));

						orderItem.setItemPrice(cursor.getDouble(cursor
								.getColumnIndex("ItemPrice")));
						orderItem.setTaxId(cursor.getInt(cursor
								.getColumnIndex("TaxID")));

						OrderTakingV2.orderLines.set(j, orderItem);

					}

				}

				if (!cursor.moveToNext()) {
					break;
				}
			}

		} catch (Exception e) {
			FileLogger.logException("getHeldOrderData", e,
					context.getClass().getSimpleName());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return bFlag;
	}

	/**
	 * The query pairs a bare TaxID with MAX, so SQLite takes TaxID from the row with the largest
	 * ItemQuantity * ItemPrice; e.g. 2 × 5.0 under tax 1 and 1 × 20.0 under tax 3 selects tax 3.
	 * With no matching rows the aggregate still returns one row, whose TaxID is NULL. The result
	 * goes into the static OrderTakingV2.taxId.
	 */
	public static void loadTaxIdForHeldOrder(Context context, int iTransType) {

		Cursor cursor = null;
		String query = "";

		try {
			XnappPreSalesMain appMain = (XnappPreSalesMain) context
					.getApplicationContext();

			query = "SELECT TaxID, MAX(ItemQuantity * ItemPrice) FROM "
					+ "RtHoldedOrder " + "WHERE " + "VisitKey = "
					+ VisitSession.getVisitKey() + " AND " + "CustomerID = "
					+ CustomerSession.getCustomerId() + " AND "
					+ "TransactionType = " + iTransType;

			if (!query.equals("")) {
				cursor = appMain.dataService.getRecordsWithRawQuery(query, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						OrderTakingV2.taxId = cursor.getInt(cursor
								.getColumnIndex("TaxID"));
					}
				}
			}
		} catch (Exception e) {
			FileLogger.logException("getTaxIDForHoldedOrder", e, context
					.getClass().getSimpleName());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Removes every held row for the current route, visit, location, customer and transaction
	 * type, across all tax IDs; SQLite table names ignore letter case, so RTHOLDEDORDER names the
	 * same table.
	 */
	public static void deleteHeldOrder(Context context, int iTransType) {
		try {
			XnappPreSalesMain appMain = (XnappPreSalesMain) context
					.getApplicationContext();
			String str = "";

			str = "DELETE FROM RTHOLDEDORDER " + "WHERE " + "RouteKey = "
					+ RouteControl.getRouteKey() + " AND " + "VisitKey = "
					+ VisitSession.getVisitKey() + " AND " + "LocationID = "
					+ RouteControl.getLocationId() + " AND " + "CustomerID = "
					+ CustomerSession.getCustomerId() + " AND "
					+ "TransactionType = " + iTransType;

			appMain.dataService.executeSql(str);
		} catch (Exception e) {
			FileLogger.logException("deleteHeldOrder", e, context.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Scoped by the current OrderTakingV2.taxId, so it targets the rows applied after
	 * loadTaxIdForHeldOrder has set that value.
	 */
	public static void deleteHeldOrderWithSingleTax(Context context,
			int iTransType) {
		try {
			XnappPreSalesMain appMain = (XnappPreSalesMain) context
					.getApplicationContext();
			String str = "";

			// Filters on the same visit, customer, transaction type and tax ID as
			// applyHeldOrderToItems, not on the route and location keys used by deleteHeldOrder.
			str = "DELETE FROM RtHoldedOrder " + "WHERE " + "VisitKey = "
					+ VisitSession.getVisitKey() + "  AND " + "CustomerID = "
					+ CustomerSession.getCustomerId() + " AND "
					+ "TransactionType = " + iTransType + " AND " + "TaxID = "
					+ OrderTakingV2.taxId;

			if (!str.equals("")) {
				appMain.dataService.executeSql(str);
			}

		} catch (Exception e) {
			FileLogger.logException("deleteHoldedOrderWithSingleTax", e,
					context.getClass().getSimpleName());
		}
	}

	/**
	 * IF NOT EXISTS makes repeated calls do nothing and leaves an existing table's columns
	 * unchanged; any exception here is dropped without logging.
	 */
	public static void createHeldOrderTable(Context context) {
		try {
			XnappPreSalesMain appMain = (XnappPreSalesMain) context
					.getApplicationContext();

			String sql = "CREATE TABLE IF NOT EXISTS"
					+ " RtHoldedOrder (LocationID INTEGER,"
					+ "RouteKey INTEGER,"
					+ "VisitKey INTEGER,"
					+ "CustomerID INTEGER,"
					+ "DSDNumber NVARCHAR(24),"
					+ "TransactionType TINYINT,"
					+ " ItemTransactionType TINYINT,"
					+ " ItemNumber INTEGER,"
					+ "ItemQuantity FLOAT,"
					+ " DisplayItemQuantity TEXT,"
					+ " DemandQuantity FLOAT,"
					+ " PreOrderQuantity FLOAT,"
					+ " ItemPrice FLOAT,"
					+ " TaxID INTEGER);";

			appMain.dataService.executeSql(sql);
		} catch (Exception e) {

		}
	}

	/**
	 * Counts rows for one item within the current route, visit, location, customer and transaction
	 * type; strItemNumber is placed unquoted, so it must be numeric text. An error yields 0, which
	 * saveHeldData treats as no existing row and answers with an INSERT.
	 */
	public static long getHeldOrderCountForItem(Context context,
			String strItemNumber, int iTransType) {
		long count = 0;
		String query = "";

		try {
			XnappPreSalesMain appMain = (XnappPreSalesMain) context
					.getApplicationContext();

			query = "SELECT COUNT(*) FROM RTHOLDEDORDER WHERE " + "RouteKey = "
					+ RouteControl.getRouteKey() + " AND " + "VisitKey = "
					+ VisitSession.getVisitKey() + " AND " + "LocationID = "
					+ RouteControl.getLocationId() + " AND " + "CustomerID = "
					+ CustomerSession.getCustomerId() + " AND " + "ItemNumber ="
					+ strItemNumber + " AND " + "TransactionType = "
					+ iTransType;

			count = appMain.dataService.simpleQueryForLong(query);
		} catch (Exception e) {
			FileLogger.logException("getHeldOrderCount", e, context.getClass()
					.getSimpleName());
		}

		return count;
	}

	/**
	 * Uses the same scope as deleteHeldOrder, so after that delete succeeds this returns 0; errors
	 * also give 0.
	 */
	public static long getHeldOrderCount(Context context, int iTransType) {
		long count = 0;
		String query = "";

		try {
			XnappPreSalesMain appMain = (XnappPreSalesMain) context
					.getApplicationContext();

			query = "SELECT COUNT(*) FROM RTHOLDEDORDER WHERE " + "RouteKey = "
					+ RouteControl.getRouteKey() + " AND " + "VisitKey = "
					+ VisitSession.getVisitKey() + " AND " + "LocationID = "
					+ RouteControl.getLocationId() + " AND " + "CustomerID = "
					+ CustomerSession.getCustomerId() + " AND "
					+ "TransactionType = " + iTransType;

			count = appMain.dataService.simpleQueryForLong(query);
		} catch (Exception e) {
			FileLogger.logException("getHeldOrderCount", e, context.getClass()
					.getSimpleName());
		}

		return count;
	}
}
