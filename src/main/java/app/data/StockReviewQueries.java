/*
 * Fetches stock review rows for a customer, either filtered by a category type or listed by item,
 * through named queries. Both methods pass the customer together with the current route key and
 * visit key, so they return data only for the visit in progress. Each returns an open cursor for
 * the caller to close, or null if the query text is empty or an error is logged.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

/**
 * Stock review lookups scoped to the route key and visit key. RouteControl and VisitSession
 * are read each time a method runs.
 */
public class StockReviewQueries  {
    public XnappPreSalesMain app;

    public StockReviewQueries(Context ctx) {
        app = (XnappPreSalesMain) ctx.getApplicationContext();
    }

    /////////////////////////////////////////////////
    //** ************  Methods *********************************************
    public Cursor getStockReviewByCategory(int categoryType, int customerId) {

        // Null is returned when the query text is empty or an exception is logged.
        Cursor c = null;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            params.put("\\?CategoryType", Integer.toString(categoryType));
            params.put("\\?CustomerID", Integer.toString(customerId));
            // The route and visit keys are read when the call is made, so calling this before a
            // visit has begun passes whatever keys are current at that moment.
            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
            String qry = app.dataService.getQueryWithParams("clsStockReview_GetStockReviewByCategory",params);
            if(qry!= null && !qry.equals(""))
                c = app.dataService.rawQuery(qry,null);
        } catch (Exception e) {
            FileLogger.logException("getStockReviewByCategory", e, StockReviewQueries.class.getSimpleName());
        }
        return c;
    }

    /**
     * Same filters as getStockReviewByCategory without the category type, so rows are returned per
     * item for the customer in the current visit.
     */
    public Cursor getStockReviewByItems(int costomerId) {
        Cursor c = null;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            params.put("\\?CustomerID", Integer.toString(costomerId));
            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));

            String qry = app.dataService.getQueryWithParams("clsStockReview_GetStockReviewByItems",params);
            if(qry!= null && !qry.equals(""))
                c = app.dataService.rawQuery(qry,null);
        } catch (Exception e) {
            FileLogger.logException("getStockReviewByItems", e, StockReviewQueries.class.getSimpleName());
        }
        return c;
    }
}
