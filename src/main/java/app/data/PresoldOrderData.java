/*
 * Static helpers that read presold orders for the customer currently held in CustomerSession. Each
 * call gets the application object from the given context to reach dataService.
 * getPresoldOrderStatus runs a stored scalar query and returns a count, while getPresoldOrders
 * returns open orders that are due for delivery.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.util.FileLogger;

import java.util.LinkedHashMap;

public class PresoldOrderData {
    /**
     * Returns the stored query's scalar result cast to int, and 0 when the query text is null or
     * empty or when any step throws.
     */
    public static int getPresoldOrderStatus(Context context) {
        String query;
        int count = 0;
        LinkedHashMap<String, String> clauses = new LinkedHashMap<String, String>();
        try {
            clauses.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            query = app.dataService.getQueryWithParams("clsPresoldOrder_getPresoldOrderStatus", clauses);
            if (query != null && !query.equals("")) {
                count = (int) app.dataService.executeScalarLong(query);
            }
        } catch (Exception ex1)	{
            FileLogger.logException("getPresoldOrderStatus", ex1, context.getClass().getSimpleName());
        } finally {
            clauses.clear();
        }
        return count;
    }

    /**
     * Lists orders for the current customer and division whose delivery date is on or before
     * today, using SQLite's 'now', which is UTC. Because the query keeps only Status 0, the mapped
     * Status column always reads 'ND'. Returns null on failure, and the caller must close the
     * cursor.
     */
    public static Cursor getPresoldOrders(Context context){
        Cursor cursor = null;
        String query;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            params.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            params.put("\\?DivisionID", Integer.toString(DbCreditControl.getDivisionId()));
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            // The display OrderNumber joins the prefix and number with a dash, so prefix "SO" and
            // number 42 give "SO-42". The raw parts stay available as PreSoldOrderPrefix and
            // PreSoldOrderNumber.
            query = "SELECT OrderPrefix AS PreSoldOrderPrefix, " +
                    "OrderNumber AS PreSoldOrderNumber, " +
                    "(OrderPrefix || '-' || CAST(OrderNumber AS NVARCHAR)) AS OrderNumber, " +
                    "OrderDate, OrderDeliveryDate, PromoRecalculate, " +
                    "CASE Status WHEN 0 THEN 'ND' WHEN 1 THEN 'PD' " +
                    "WHEN 2 THEN 'FD' WHEN 3 THEN 'FC' END AS Status, PaymentType " +
                    "FROM RtCstOrderControl " +
                    "WHERE CustomerID = " + CustomerSession.getCustomerId() +
                    " AND DivisionID = " + DbCreditControl.getDivisionId() + " " +
                    "AND ((strftime('%Y-%m-%d',  OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) " +
                    "AND Status = 0";

            if (query != null && !query.equals("")) {
                cursor = app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getPresoldOrders", ex, context.getClass().getSimpleName());
        }
        return cursor;
    }
}
