/*
 * Returns eight weekly sales-quantity columns for a customer and a product. It tries the
 * product-category report first and falls back to the per-SKU report when that finds no rows. The
 * caller must close the cursor.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

/**
 * Database operations related to product sales info
 */
public class WeekSalesRepository {
	
	public XnappPreSalesMain application;
	
	public WeekSalesRepository(Context context) {
		application = (XnappPreSalesMain) context.getApplicationContext();
	}
	
	/**
	 * Returns sales info for a product
	 * @param customerId
	 * @param productCategory
	 * @param skuRefNumber
	 * @return Cursor (contains requested data)
	 */
	public Cursor getWeekSalesInfo(String customerId, String productCategory, int skuRefNumber) {
		
		Cursor cursor = null;
		String query = "";
	    
		try {
			query = "SELECT SalesQuantity1, SalesQuantity2, SalesQuantity3, SalesQuantity4, SalesQuantity5, SalesQuantity6, SalesQuantity7, SalesQuantity8" 
					+ " FROM RptCustomerPurchases"
					+ " WHERE CustomerID = ?"
					+ " AND ProductHierarchyCode = ?";
			
			// Customer ID and category are bound as arguments rather than concatenated.
			cursor = application.dataService.rawQuery(query, new String[] { customerId, productCategory });
			
			// A category match with at least one row wins, and the SKU table is not queried.
			if (cursor != null && cursor.getCount() > 0) {
				return cursor;
			} else {
				query = "SELECT SalesQuantity1, SalesQuantity2, SalesQuantity3, SalesQuantity4, SalesQuantity5, SalesQuantity6, SalesQuantity7, SalesQuantity8" 
						+ " FROM RptCustomerPurchasesSKU"
						+ " WHERE CustomerID = ?"
						+ " AND ItemNumber = " + skuRefNumber;
				
				cursor = application.dataService.rawQuery(query, new String[] { customerId });
				
				if (cursor != null && cursor.getCount() > 0) {
					return cursor;
				}
			}
						
		} catch (Exception exception) {
			FileLogger.logException("getWeekSalesInfo", exception, WeekSalesRepository.class.getSimpleName());
		}
		
		// Reached with the SKU query's cursor even when it has no rows, so callers must check
		// getCount as well as null.
		return cursor;
	}

}
