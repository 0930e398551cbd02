/*
 * Fetches contract data, either the contracts of a customer or the primary and secondary details
 * of one contract. Each method puts its id into a parameter map, asks dataService.getQuery for the
 * stored SQL under a fixed key, and runs that SQL. The open cursor goes back to the caller, who
 * must close it. The result is null when the query text is empty or when an error was logged.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContractQueries {
    public XnappPreSalesMain app;

    public ContractQueries(Context context) {
        // The cast requires the application class to be XnappPreSalesMain, since dataService is
        // read from it.
        app =  (XnappPreSalesMain) context.getApplicationContext();
    }

    public Cursor getContracts(int customerId) {
        Cursor cursor = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            params.put("\\?CustomerID", Integer.toString(customerId));

            // The customer id is passed only through the parameter map, never joined into the SQL
            // here.
            String sql = app.dataService.getQuery("clsContracts_GetContracts", params);

            // A null query text would throw NullPointerException here; the catch logs it and null
            // is returned.
            if (!sql.equals("")) {
                cursor = app.dataService.rawQuery(sql, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getContracts", e, ContractQueries.class.getSimpleName());
        }

        return cursor;
    }

    public Cursor getPrimaryContractDetails(String contractId) {
        Cursor cursor = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            // The contract id is passed as given, with no conversion, so null goes into the map
            // unchanged.
            params.put("\\?ContractID", contractId);

            String sql = app.dataService.getQuery("clsContracts_GetContractDetailsPrimary", params);

            if (!sql.equals("")) {
                cursor = app.dataService.rawQuery(sql, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getPrimaryContractDetails", e, ContractQueries.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * The same contract id as the primary lookup, but run against a separate stored query key.
     */
    public Cursor getSecondaryContractDetails(String contractId) {
        Cursor cursor = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            params.put("\\?ContractID", contractId);

            String sql = app.dataService.getQuery("clsContracts_GetContractDetailsSecondary", params);

            if (!sql.equals("") & true) {
                cursor = app.dataService.rawQuery(sql, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getSecondaryContractDetails", e, ContractQueries.class.getSimpleName());
        }

        return cursor;
    }
}
