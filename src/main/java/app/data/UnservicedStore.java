/*
 * Counts, lists and records customers who went unserviced on the current route day, and stores a
 * reason code for one or many of them. Each method fills a parameter map from RouteControl (route
 * key, sequence week and day) and hands it to a named query on the application's dataService.
 * Exceptions are logged through FileLogger instead of thrown, so callers get false, null or no
 * change on failure.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UnservicedStore {

    /**
     * Application object taken from the context; its dataService runs every query in this class.
     */
    public XnappPreSalesMain app;

    public UnservicedStore(Context context) {
        app =  ((XnappPreSalesMain)context.getApplicationContext());
    }

    /**
     * Resolves the count query for the current week and day and runs it as a scalar. The result is
     * true only when the count is above zero, so an empty query text or any exception leaves it
     * false.
     */
    public boolean hasUnserviced(){


        LinkedHashMap<String, String> parameters = new LinkedHashMap <> ();

        int unserviceCnt = 0;
        boolean hasunService = false;
        try {

            parameters.put("\\?SequenceWeek", String.valueOf(RouteControl.getRouteWeek()));
            parameters.put("\\?SequenceDay", String.valueOf(RouteControl.getRouteDay()));

            String sql = app.dataService.getNamedQueryWithParams("clsNonServiced_GetUnservicedCount", parameters);

            if (sql != null && !sql.equals(""))
                unserviceCnt =  (int) app.dataService.executeScalarLong(sql);


            if (unserviceCnt > 0)
                hasunService = true;
            else hasunService = false;

        } catch (Exception e) {
            FileLogger.logException("GetUnservicedCount", e, UnservicedStore.class.getSimpleName());
        }
        finally
        {
            parameters.clear();
        }

        return hasunService;

    }

    /**
     * Inserts one reason row per customer with the same reason code and route key, then runs one
     * update scoped to the current week and day. An empty list skips the inserts but still runs
     * the update. An exception stops the remaining inserts and skips the update, and inserts
     * already run are not undone here.
     */
    public void updateUnservicedAll(ArrayList<Integer> customerlist, Integer reasonCode) {

        LinkedHashMap<String, String> parameters = new LinkedHashMap <> ();

        try {

            for (int n=0; n<customerlist.size(); n++) {

                parameters.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                parameters.put("\\?CustomerID", customerlist.get(n).toString());
                parameters.put("\\?ReasonCode", String.valueOf(reasonCode));

                app.dataService.executeNamedQuery("clsNonServiced_UpdateUnservicedByCustomer_Insert", parameters);

                parameters.clear();

            }

            parameters.clear();
            parameters.put("\\?SequenceWeek", String.valueOf(RouteControl.getRouteWeek()));
            parameters.put("\\?SequenceDay", String.valueOf(RouteControl.getRouteDay()));

            app.dataService.executeNamedQuery("clsNonServiced_UpdateUnservicedAll_Update", parameters);

        } catch (Exception e) {
            FileLogger.logException("UpdateUnservicedAll", e, UnservicedStore.class.getSimpleName());
        }
        finally
        {
            parameters.clear();
        }
    }

    /**
     * Single-customer form: an insert carrying route key and reason, then an update narrowed to
     * this customer and the current week and day. If the insert throws, the update is skipped.
     */
    public void updateUnservicedByCustomer(Integer customer, Integer reasonCode) {

        LinkedHashMap<String, String> parameters = new LinkedHashMap <> ();

        try {

            parameters.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
            parameters.put("\\?CustomerID", String.valueOf(customer));
            parameters.put("\\?ReasonCode", String.valueOf(reasonCode));
            app.dataService.executeNamedQuery("clsNonServiced_UpdateUnservicedByCustomer_Insert", parameters);

            // Cleared so the update receives only customer, week and day, not the insert's route
            // key and reason code.
            parameters.clear();

            parameters.put("\\?CustomerID", String.valueOf(customer));
            parameters.put("\\?SequenceWeek", String.valueOf(RouteControl.getRouteWeek()));
            parameters.put("\\?SequenceDay", String.valueOf(RouteControl.getRouteDay()));
            app.dataService.executeNamedQuery("clsNonServiced_UpdateUnservicedByCustomer_Update", parameters);

        } catch (Exception e) {
            FileLogger.logException("UpdateUnservicedByCustomer", e, UnservicedStore.class.getSimpleName());
        }
        finally
        {
            parameters.clear();
        }
    }

    /**
     * Returns an open cursor that the caller must close. It returns null when the query text is
     * empty or any step throws, including a null query text reaching equals.
     */
    public Cursor getCustomerList() {

        LinkedHashMap<String, String> parameters = new LinkedHashMap <> ();

        Cursor custList = null;

        try {

            parameters.put("\\?SequenceWeek", String.valueOf(RouteControl.getRouteWeek()));

            parameters.put("\\?SequenceDay", String.valueOf(RouteControl.getRouteDay()));

            String sql = app.dataService.getNamedQueryWithParams("clsNonServiced_GetCustomerList", parameters);

            if (!sql.equals("")) {

                custList = app.dataService.rawQuery(sql, null);

            }
        }
        catch (Exception e) {
            FileLogger.logException("getCustomerList", e, UnservicedStore.class.getSimpleName());
        }

        return custList;
    }
}
