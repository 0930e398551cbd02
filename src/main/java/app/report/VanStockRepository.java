/*
 * Reads and changes van stock for the current route and inventory key. It joins product and
 * route-inventory tables and returns cursors of item rows with a computed quantity for each. The
 * spoil methods first call updateTransactionControl, which inserts a control record and keeps its
 * key in detailKey. They then run named queries for each item, changing route inventory and adding
 * or updating transaction-detail rows under that key, and the batch variant also adds batch-detail
 * rows. Most methods log and swallow exceptions, so the caller receives null, false, or an
 * unfinished run of writes instead of an exception.
 */
package app.report;

import app.data.DbCommon;
import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class VanStockRepository
{
	/**
	 * Key of the current control record, set by updateTransactionControl and read by
	 * isItemInTransactionDetail and both spoil loops; it stays stale until
	 * updateTransactionControl runs again.
	 */
	public int detailKey;
	/**
	 * Type code written to detail rows by the batch path and used in the existence check;
	 * updateVanSpoils writes 11 directly.
	 */
	public int transactionTypeCode = 11;
	public Context context;
	public XnappPreSalesMain app;

	public VanStockRepository(Context context)
	{
		this.context = context;
		// The application context must be the app's own application class, because this cast
		// throws ClassCastException otherwise; its dataService runs every query here.
		app = (XnappPreSalesMain) context.getApplicationContext();
	}

	/**
	 * Normalises a numeric string before it goes into query text, so " 2.50 " becomes "2.50". A
	 * null value throws NullPointerException and non-numeric text throws NumberFormatException.
	 */
	private static String toNumberLiteral(String value)
	{
		return new BigDecimal(value.trim()).toPlainString();
	}

	/**
	 * Turns " 007 " into "7"; null, non-integer or out-of-range text throws.
	 */
	private static String toIntegerLiteral(String value)
	{
		return Integer.toString(Integer.parseInt(value.trim()));
	}

	/**
	 * Doubles single quotes, so A'1 becomes A''1, and passes null through unchanged.
	 */
	private static String escapeQuotes(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns true when the named count query finds at least one detail row for the route,
	 * detailKey, type code, item and reason. It relies on detailKey already being set by
	 * updateTransactionControl.
	 */
	public final boolean isItemInTransactionDetail(int itemNumber, int vanSpoilReason)
	{
		LinkedHashMap<String, String> query = new LinkedHashMap<>();
		boolean result = false;

		try
		{
			query.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			query.put("\\?DetailKey", Integer.toString(detailKey));
			query.put("\\?TransactionTypeCode", Integer.toString(transactionTypeCode));
			query.put("\\?ItemNumber", Integer.toString(itemNumber));
			query.put("\\?VanSpoilReason", Integer.toString(vanSpoilReason));
			String sql = app.dataService.buildQuery("clsVanStock_subUpdateVanSpoilsBatch_CheckItemExist_InventoryTransactionDetail", query);
			// An empty or null query counts as 0 and so gives false; an exception also leaves the
			// result false.
			int count = (sql != null && !sql.equals("") ? (int) app.dataService.getScalarValue(sql) : 0);

			if (count > 0)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("CheckItemExistInInventoryTransactionDetail", e, VanStockRepository.class.getSimpleName());
		}

		return result;
	}

	/**
	 * The caller must close the returned cursor; null is returned if the query throws.
	 */
	public Cursor getVanGiftList()
	{
		Cursor cursor = null;
		String sql = "";

		try
		{
			// Qty is load + (add − cut) + (in − out) − (sale − return) + (end stock − spoils),
			// rounded to 3 places. For example 10 + (2 − 1) + (3 − 0) − (6 − 1) + (0 − 2) = 7.
			// Only positive balances are kept, for item type codes 3, 4 and 5.
			sql = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure,  Round(B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty),3) AS Qty, A.ItemTypeCode " + " FROM RtProduct AS A " + "INNER JOIN RtRouteInventory AS B " + "ON A.ItemNumber = B.ItemNumber " + "AND B.InventoryKey = " + RtDocumentCache.getInventoryKey() + " AND B.RouteKey = " + RouteControl.getRouteKey() + " AND (COALESCE(((B.LoadQty + B.LoadAddQty - B.LoadCutQty + B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty)) + (B.EndStockQty - B.VanSpoilsQty),0) > 0) " + "WHERE A.IsBUOM = 1 AND A.ItemTypecode IN (3,4,5)" + DbCommon.getOrderBy(context);

			if (sql != null && !sql.equals(""))
			{
				cursor = app.dataService.rawQuery(sql, null);
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("getVanGiftList", e, VanStockRepository.class.getSimpleName());
		}
		return cursor;
	}

	public Cursor getVanStockList()
	{
		Cursor cursor = null;
		String sql = "";

		try
		{
			// Uses the same balance formula as getVanGiftList but for type codes 1 and 2, and
			// keeps any non-zero balance, so negative stock rows are included as well.
			sql = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, Round(B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty),3) AS Qty, A.ItemTypeCode"
					+ " FROM RtProduct AS A "
					+ "INNER JOIN RtRouteInventory AS B "
					+ "ON A.ItemNumber = B.ItemNumber "
					+ "WHERE A.IsBUOM = 1 AND A.ItemTypeCode IN (1,2) "
					+ " AND B.RouteKey = " + RouteControl.getRouteKey() + " AND B.InventoryKey = " + RtDocumentCache.getInventoryKey() + " AND B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty) <> 0 "
					+ DbCommon.getOrderBy(context);

			if (sql != null && !sql.equals(""))
			{
				cursor = app.dataService.rawQuery(sql, null);
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("getVanStockList", e, VanStockRepository.class.getSimpleName());
		}

		return cursor;
	}

	public Cursor getVanStockListBatch()
	{
		Cursor cursor = null;
		String sql = "";

		try
		{
			// Returns one row per route-inventory row with its BatchNumber, and the balance here
			// is not rounded.
			sql = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, B.BatchNumber, B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty) AS Qty, A.ItemTypeCode"
					+ " FROM RtProduct AS A "
					+ "INNER JOIN RtRouteInventory AS B "
					+ "ON A.ItemNumber = B.ItemNumber "
					+ "WHERE A.IsBUOM = 1 "
					+ " AND A.ItemTypeCode IN (1,2) "
					+ " AND B.RouteKey = " + RouteControl.getRouteKey() + " AND B.InventoryKey = " + RtDocumentCache.getInventoryKey() + " AND B.LoadQty + (B.LoadAddQty - B.LoadCutQty) + (B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty) + (B.EndStockQty - B.VanSpoilsQty) <> 0 "
					+ DbCommon.getOrderBy(context);

			if (sql != null && !sql.equals(""))
			{
				cursor = app.dataService.rawQuery(sql, null);
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("getVanStockListBatch", e, VanStockRepository.class.getSimpleName());
		}

		return cursor;
	}

	public Cursor getVanStockListBatchCurrentDamages()
	{
		Cursor cursor = null;
		String sql = "";

		try
		{
			// Qty is damaged added minus damaged cut, and only non-zero rows are kept; there is no
			// IsBUOM or item-type filter.
			sql = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, B.BatchNumber, B.DamagedAddQty - B.DamagedCutQty AS Qty,A.ItemTypeCode "
					+ " FROM RtProduct AS A INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber "
					+ "AND B.InventoryKey = " + RtDocumentCache.getInventoryKey() + " AND B.RouteKey = " + RouteControl.getRouteKey()
					+ " AND B.DamagedAddQty - B.DamagedCutQty <> 0 "
					+ DbCommon.getOrderBy(context);

			if (sql != null && !sql.equals(""))
			{
				cursor = app.dataService.rawQuery(sql, null);
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("getVanStockListBatchCurrentDamages", e, VanStockRepository.class.getSimpleName());
		}

		return cursor;
	}

	public Cursor getVanStockListBatchCurrentVanSpoils()
	{
		Cursor cursor = null;
		String sql = "";

		try
		{
			// Qty is spoils minus spoil returns, with non-zero rows kept, per batch and with no
			// type filter.
			sql = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, B.BatchNumber, B.VanSpoilsQty - B.VanSpoilReturnsQty AS Qty, A.ItemTypeCode " 
					+ " FROM RtProduct AS A "
					+ "INNER JOIN RtRouteInventory AS B "
					+ "ON A.ItemNumber = B.ItemNumber AND B.InventoryKey = " + RtDocumentCache.getInventoryKey() + " "
					+ " AND B.RouteKey = " + RouteControl.getRouteKey() + " AND (B.VanSpoilsQty - B.VanSpoilReturnsQty <> 0) " + DbCommon.getOrderBy(context);

			if (sql != null && !sql.equals(""))
			{
				cursor = app.dataService.rawQuery(sql, null);
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("getVanStockListBatchCurrentVanSpoils", e, VanStockRepository.class.getSimpleName());
		}

		return cursor;
	}

	public Cursor getVanStockListCurrentDamages()
	{
		Cursor cursor = null;
		String sql = "";

		try
		{
			// Uses the same damage balance as the batch variant, rounded to 3 places and without
			// BatchNumber.
			sql = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, Round(B.DamagedAddQty - B.DamagedCutQty,3) AS Qty,A.ItemTypeCode "
					+ " FROM RtProduct AS A INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber "
					+ "AND B.InventoryKey = " + RtDocumentCache.getInventoryKey() + " AND B.RouteKey = " + RouteControl.getRouteKey()
					+ " AND B.DamagedAddQty - B.DamagedCutQty <> 0 "
					+ DbCommon.getOrderBy(context);

			if (sql != null && !sql.equals(""))
			{
				cursor = app.dataService.rawQuery(sql, null);
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("getVanStockListCurrentDamages", e, VanStockRepository.class.getSimpleName());
		}

		return cursor;
	}

	public Cursor getVanStockListCurrentVanSpoils()
	{
		Cursor cursor = null;
		String sql = "";

		try
		{
			// Uses the same spoil balance as the batch variant, rounded to 3 places and without
			// BatchNumber.
			sql = "SELECT A.ItemNumber, A.ItemCode, A.ItemDescription, A.ItemDescriptionA, A.EANNumber, A.UnitsOfMeasure, Round(B.VanSpoilsQty - B.VanSpoilReturnsQty,3) AS Qty, A.ItemTypeCode "
					+ "FROM RtProduct AS A INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber AND B.InventoryKey = " + RtDocumentCache.getInventoryKey()
					+ " AND B.RouteKey = " + RouteControl.getRouteKey() + " AND (B.VanSpoilsQty - B.VanSpoilReturnsQty <> 0) "
					+ DbCommon.getOrderBy(context);

			if (sql != null && !sql.equals(""))
			{
				cursor = app.dataService.rawQuery(sql, null);
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("getVanStockListCurrentVanSpoils", e, VanStockRepository.class.getSimpleName());
		}

		return cursor;
	}

	public Cursor getVanStockListForVanSpoil()
	{
		LinkedHashMap<String, String> query = new LinkedHashMap<>();
		Cursor cursor = null;
		String sql;

		try
		{
			query.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			query.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			// The SQL text comes from a named query, filled in with the current route key and
			// inventory key.
			sql = app.dataService.buildQuery("clsVanStock_GetVanStockListForVanSpoil_VanStock", query);

			if (sql != null && !sql.equals(""))
			{
				cursor = app.dataService.rawQuery(sql, null);
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("getVanStockListForVanSpoil", e, VanStockRepository.class.getSimpleName());
		}
		return cursor;
	}

	public Cursor getVanStockListForVanSpoilBatch()
	{
		LinkedHashMap<String, String> query = new LinkedHashMap<>();
		Cursor cursor = null;
		String sql;

		try
		{
			query.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			query.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
			sql = app.dataService.buildQuery("clsVanStock_GetVanStockListForVanSpoilBatch_VanStock", query);

			if (sql != null && !sql.equals(""))
			{
				cursor = app.dataService.rawQuery(sql, null);
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("getVanStockListForVanSpoilBatch", e, VanStockRepository.class.getSimpleName());
		}
		return cursor;
	}

	public final void updateTransactionControl()
	{
		InventoryTransactionControl itc;
		try
		{
			// Uses the cached inventory number plus one as the document number, so cached number
			// 41 gives document 42. The cache is only advanced and saved after the insert returns;
			// if the insert throws, the number stays at 41 and detailKey keeps its previous value.
			itc = new InventoryTransactionControl(context);
			itc.setTransactionType((byte) 3);
			itc.setDocumentNumber(RtDocumentCache.getInventoryNumber() + 1);
			itc.setDocumentPrefix(RtDocumentCache.getInventoryPrefix());
			itc.setInventoryKey(RtDocumentCache.getInventoryKey());
			detailKey = itc.insertITCRecord();

			// The increment must match the number used above, so the next document does not reuse
			// 42.
			RtDocumentCache.setInventoryNumber(RtDocumentCache.getInventoryNumber() + 1);
			RtDocumentCache.saveDocumentDetails(context, "InventoryPrefix");
		}
		catch (Exception e)
		{
			FileLogger.logException("setTransactionControl", e, VanStockRepository.class.getSimpleName());
		}
	}

	public void updateVanSpoils(HashMap<String, HashMap<String, String>> vanStockUpdates)
	{
		LinkedHashMap<String, String> query = new LinkedHashMap<>();
		try
		{
			// Resetting to 0 lets the check below detect that no control record key was obtained,
			// so no item rows are written without a parent key.
			detailKey = 0;
			updateTransactionControl();
			if (detailKey == 0)
			{
				return;
			}

			// Each entry holds the VSQty, ItemNumber and ReasonCode strings. HashMap order is
			// unspecified, and a parse failure on one entry stops the loop while the writes
			// already done remain.
			for (String key : vanStockUpdates.keySet())
			{
				HashMap<String, String> values = vanStockUpdates.get(key);
				String vsQty = toNumberLiteral(values.get("VSQty"));
				String itemNumber = toIntegerLiteral(values.get("ItemNumber"));
				String reasonCode = toIntegerLiteral(values.get("ReasonCode"));
				query.put("\\?VSQty", vsQty);
				query.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
				query.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
				query.put("\\?ItemNumber", itemNumber);

				// The route inventory update runs first, and the query map is cleared because the
				// insert below uses a different set of placeholders.
				app.dataService.executeNamedQuery("clsVanStock_subUpdateVanSpoils_Update_RouteInventory", query);

				query.clear();

				query.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
				query.put("\\?DetailKey", Integer.toString(detailKey));
				query.put("\\?TransactionTypeCode", String.valueOf(11));
				query.put("\\?ItemNumber", itemNumber);
				query.put("\\?ActualQuantity", vsQty);
				query.put("\\?VanSpoilReason", reasonCode);

				app.dataService.executeNamedQuery("clsVanStock_subUpdateVanSpoils_Insert_InventoryTransactionDetail", query);
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("subUpdateVanSpoils", e, VanStockRepository.class.getSimpleName());
		}
	}

	public void updateVanSpoilsBatch(HashMap<String, HashMap<String, String>> vanStockUpdates)
	{
		LinkedHashMap<String, String> query = new LinkedHashMap<>();
		try
		{
			detailKey = 0;
			updateTransactionControl();
			if (detailKey == 0)
			{
				return;
			}

			for (String key : vanStockUpdates.keySet())
			{
				HashMap<String, String> values = vanStockUpdates.get(key);
				// ItemNumber and ReasonCode come back in normalised form, so Integer.valueOf below
				// re-parses text that is already known to be valid.
				String vsQty = toNumberLiteral(values.get("VSQty"));
				String itemNumber = toIntegerLiteral(values.get("ItemNumber"));
				String reasonCode = toIntegerLiteral(values.get("ReasonCode"));

				query.put("\\?VSQty", vsQty);
				query.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
				query.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
				query.put("\\?ItemNumber", itemNumber);
				// The batch number has its quotes doubled here, but the batch-details insert below
				// passes it through sqlQuoteNullable instead.
				query.put("\\?BatchNumber", escapeQuotes(values.get("BatchNumber")));

				app.dataService.executeNamedQuery("clsVanStock_subUpdateVanSpoilsBatch_Update_RouteInventory", query);

				query.clear();

				// When a detail row already exists for this key, item and reason, it is updated
				// instead of inserted, so the same item and reason across several batches does not
				// add a second detail row.
				if (isItemInTransactionDetail(Integer.valueOf(itemNumber), Integer.valueOf(reasonCode)))
				{
					query.put("\\?VSQty", vsQty);
					query.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
					query.put("\\?DetailKey", Integer.toString(detailKey));
					query.put("\\?TransactionTypeCode", String.valueOf(transactionTypeCode));
					query.put("\\?ItemNumber", itemNumber);
					query.put("\\?VanSpoilReason", reasonCode);

					app.dataService.executeNamedQuery("clsVanStock_subUpdateVanSpoilsBatch_Update_InventoryTransactionDetail", query);
				}
				else
				{
					query.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
					query.put("\\?DetailKey", Integer.toString(detailKey));
					query.put("\\?TransactionTypeCode", String.valueOf(transactionTypeCode));
					query.put("\\?ItemNumber", itemNumber);
					query.put("\\?ActualQuantity", vsQty);
					query.put("\\?VanSpoilReason", reasonCode);

					app.dataService.executeNamedQuery("clsVanStock_subUpdateVanSpoilsBatch_Insert_InventoryTransactionDetail", query);
				}
				query.clear();

				// A batch-detail row is inserted for every entry, whichever branch above was
				// taken.
				query.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
				query.put("\\?DetailKey", Integer.toString(detailKey));
				query.put("\\?ItemNumber", itemNumber);
				query.put("\\?Quantity", vsQty);
				query.put("\\?BatchNumber", AppUtils.sqlQuoteNullable(values.get("BatchNumber")));
				query.put("\\?TransactionTypeCode", String.valueOf(transactionTypeCode));
				app.dataService.executeNamedQuery("clsVanStock_subUpdateVanSpoilsBatch_Insert_InventoryBatchDetails", query);
			}

		}
		catch (Exception e)
		{
			FileLogger.logException("subUpdateVanSpoilsBatch", e, VanStockRepository.class.getSimpleName());
		}
	}
}
