/*
 * Reads planogram data for a customer, a shelf or a merchandising location through named queries
 * filled with "\\?Name" parameters. The image lookup reads one blob from the first row and closes
 * its own cursor, while the two shelf lookups return open cursors to the caller. Failures are
 * logged and give a null result.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public  class PlanogramQueries {
    public  XnappPreSalesMain app;

    public PlanogramQueries(Context ctx) {
        app = (XnappPreSalesMain) ctx.getApplicationContext();
    }

    /////////////////////////////////////////////////
    //** ************  Methods *********************************************

    public byte[] getPlanogramImage(int customerId) {

        // Remains null when the query text is empty, no row matches, or reading the row throws.
        byte[] pplanogrmImage = null;
        Cursor c = null;
        try {

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("\\?CustomerID", Integer.toString(customerId));
            String qry = app.dataService.getQueryWithParams("clsPlanograms_GetPlanogramImage", params);
            if(qry!= null && !qry.equals("")){
                c = app.dataService.rawQuery(qry,null);
            }

            // Only the first row is read; any further matching rows are ignored.
            if (c!= null && c.moveToFirst())
            {
                int indx = c.getColumnIndex("PlanogramImage");
                pplanogrmImage = c.getBlob(indx);
            }

        } catch (Exception e) {
            FileLogger.logException("getPlanogramImage", e,PlanogramQueries.class.getSimpleName());
        }
        finally {
            // The cursor is closed here because only the byte array leaves this method.
            if(c!= null && !c.isClosed())
                c.close();
        }
        return pplanogrmImage;
    }


    /**
     * Returns an open cursor that the caller must close, or null when the query text is empty or
     * an exception is logged.
     */
    public Cursor getShelfDetails(int shelfId)
    {
        Cursor c=null;
        try{

            String qry="";
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("\\?ShelfID",Integer.toString(shelfId));
            qry = app.dataService.getQueryWithParams("clsPlanograms_GetShelfDetails",params);
            if (qry !=null && !qry.equals(""))
                c = app.dataService.rawQuery(qry,null);

        }catch (Exception ex) {
            FileLogger.logException("getShelfDetails", ex,PlanogramQueries.class.getSimpleName());
        }

        return c;
    }

    /**
     * Same pattern as getShelfDetails, keyed by merchandising location; the caller owns and closes
     * the returned cursor.
     */
    public Cursor getShelfLists(int merchLocationId)
    {
        String qry="";
        Cursor planogramLists=null;
        try{

            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("\\?MerchLocationID", Integer.toString(merchLocationId));
            qry = app.dataService.getQueryWithParams("clsPlanograms_GetPlanogramDetails_ShelfDetails",params);

            if (qry!= null && !qry.equals("")) {
                planogramLists = app.dataService.rawQuery(qry,null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getShelfLists", ex,PlanogramQueries.class.getSimpleName());
        }

        return planogramLists;
    }
}
