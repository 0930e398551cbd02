/*
 * Fetches sales history item details for the current customer, running the stored query under
 * clsSalesHistory_GetSalesHistoryItemDetail with the customer and transaction type as parameters.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;
import java.util.Map;

public class SalesHistoryQueries {
    public XnappPreSalesMain app;

    public SalesHistoryQueries(Context context) {
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Uses the CustomerSession customer and the given transaction type. Returns null when the query
     * text is null or empty, or when an error is logged.
     */
    public Cursor getSalesHistoryItemDetail(int transactionType) {
        Cursor cursor = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            // Both values are turned into decimal text, so a transaction type of 3 is passed as
            // "3".
            params.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            params.put("\\?TransactionType", Integer.toString(transactionType));

            String sql = app.dataService.getQuery("clsSalesHistory_GetSalesHistoryItemDetail", params);

            if (sql != null && !sql.equals("")) {
                cursor = app.dataService.rawQuery(sql, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getSalesHistoryItemDetail", e, SalesHistoryQueries.class.getSimpleName());
        } finally {
            // The parameter map is cleared only after getQuery has built the SQL text from it, so
            // clearing it here leaves the returned cursor untouched.
            params.clear();
        }

        return cursor;
    }
}
