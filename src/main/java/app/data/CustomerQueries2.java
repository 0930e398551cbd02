/*
 * Runs customer-related lookups and updates against the local database through the application's
 * dataService, building SQL either inline or from named queries filled with "\\?Name" parameters.
 * Most methods read route, visit and customer state from RouteControl, VisitSession,
 * CustomerSession and LocationConfig at call time, so results depend on which route and visit are
 * current. Errors are logged through FileLogger and swallowed, and each method then returns its
 * starting value (empty string, 0, false or null cursor). Both static fields are written by the
 * constructor, so at least one instance must be created before the static methods are used.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomerQueries2 {
    /**
     * Shared by every instance and by the static methods; each new instance overwrites it with the
     * application object behind the context it was given.
     */
    public  static  XnappPreSalesMain app;
    /**
     * Also static and replaced on each construction; the static methods use it only to name the
     * logger source.
     */
    public static Context appContext;

    public CustomerQueries2(Context ctx) {
        appContext = ctx;
        app = (XnappPreSalesMain) appContext.getApplicationContext();
    }

    /////////////////////////////////////////////////
    //** ************  STATIC Methods *********************************************


    // **************************************************************************
    //Method       : getAreaTypeDesc
    //Purpose      : Get list selection description from code
    //Parameters   : list id code
    //Returns      : string
    //**************************************************************************
    public static String getAreaTypeDesc(String cdesc) {

        // Stays empty when the lookup throws, so callers get "" rather than null on failure.
        String description = "";
        try {
            // Quotes are doubled so the code cannot break out of the SQL literal
            String qry = "SELECT Description FROM RtListSelection WHERE ListIDCode = '" + String.valueOf(cdesc).replace("'", "''") + "'";
            if (qry!= null && !qry.equals("")) {
                description = app.dataService.executeScalarString(qry);
            }
        } catch (Exception e) {
            FileLogger.logException("getAreaTypDesc", e,appContext.getClass().getSimpleName());
        }
        return description;
    }

    public static String getStreetDescription(String streetCode) {


        // Returned unchanged if the query throws; the exception is logged under the name
        // getDistrictDesc.
        String streetDesc = "";

        try {
            // Quotes are doubled so the code cannot break out of the SQL literal
            String qry = "SELECT StreetDescription FROM RtStreetDetails where StreetCode = '" + String.valueOf(streetCode).replace("'", "''") + "'";
            if(qry!= null && !qry.equals("")){
                streetDesc = app.dataService.executeScalarString(qry);
            }

        } catch (Exception e) {
            FileLogger.logException("getDistrictDesc", e,appContext.getClass().getSimpleName());
        }

        return streetDesc;

    }

     // **************************************************************************
    //Method       : IsSalesDone
    //Purpose      : Check sales has been done on the current route or not
    //Parameters   : Customer ID
    //Returns      : boolean
    //**************************************************************************
    public boolean hasSalesDone(int custId){

        // False is also the answer when the count query throws, so a database error reads as "no
        // sales".
        boolean isSalesHasDone = false;
        try {
            long count = 0;
            String qry = "";
            // Counts transactions of types 1, 2, 9, 10 and 12 that are not voided, for this
            // customer on the current route key only; any count above zero means a sale was made.
            qry = "SELECT Count(*) as TotalCount " +
                    "FROM RtCstTrnHeader " +
                    "WHERE TransactionType IN (1, 2, 9, 10, 12) AND VoidIndicator = 0 AND " +
                    "CustomerID = " + custId + " AND RouteKey = "+ RouteControl.getRouteKey();

            if (!qry.equals("")) {

                count = app.dataService.executeScalarLong(qry);
                if (count > 0) {
                    isSalesHasDone = true;
                }
            }



        } catch (Exception e) {
            FileLogger.logException("IsSalesDone", e,CustomerQueries2.class.getSimpleName());
        }

        return isSalesHasDone;
    }

    // **************************************************************************
    //Method       : checkNoSalesTransaction
    //Purpose      : delete the no sales transaction when a normal transaction also exists
    //Parameters   : customer id
    //Returns      : NA
    //**************************************************************************
    public void deleteNoSaleIfPresent(int customerID) {

        // One map is reused for all three named calls; it is cleared before each reuse so only the
        // keys set for that call are passed.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            long noOfNoSalesTransaction = 0;
            String qryText = "";
            boolean isNormalTransactionExist = false;

            //Check number of normal transactions (Based on route).
            long counter=0;
            // The type counted as a normal transaction depends on the route: route types 4 and 11
            // use Flags.defaultLevel, sales mode flag 2 or route type 6 use 10, and anything else
            // uses 2. For example, route type 6 with sales mode flag 1 checks type 10.
            if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
                params.put("\\?TransactionType", String.valueOf(Flags.defaultLevel));
            }
            else if(LocationConfig.getSalesModeFlag()==2 || RouteControl.getRouteType()==6) {
                params.put("\\?TransactionType", String.valueOf(10));
            }
            else
            {
                params.put("\\?TransactionType", String.valueOf(2));
            }
            params.put("\\?CustomerID", String.valueOf(customerID));

            qryText = app.dataService.getQueryWithParams("CheckTransactionExists", params);
            if (!qryText.equals("")) {
                counter = app.dataService.executeScalarLong(qryText);
                if (counter > 0) {
                    isNormalTransactionExist = true;

                }
            }

            // The second check reuses CheckTransactionExists with type 4, the transaction type
            // this method later deletes.
            params.clear();
            //check whether no sales transaction are exist
            params.put("\\?TransactionType", String.valueOf(4));
            params.put("\\?CustomerID", String.valueOf(customerID));
            String qry = "";
            qry = app.dataService.getQueryWithParams("CheckTransactionExists", params);
            if (!qry.equals(""))
            {
                counter = app.dataService.executeScalarLong(qry);
                if (counter>0)
                {
                    noOfNoSalesTransaction = counter;
                }
            }

            //Check both transactions (one is no sales transaction and another one is normal transaction) are exist.
            //If both are exist then delete no sales transaction

            if(isNormalTransactionExist==true && noOfNoSalesTransaction > 0) {
                params.clear();
                params.put("\\?TransactionType", String.valueOf(4));
                params.put("\\?CustomerID", String.valueOf(customerID));
                app.dataService.executeNamedStatement("DeleteNoSale", params);
            }
        } catch (Exception e) {
            FileLogger.logException("checkNoSalesTransaction", e,CustomerQueries2.class.getSimpleName());
        }

    }

    /**
     * Uses the same CheckTransactionExists query as deleteNoSaleIfPresent, with the caller's type
     * instead of one chosen from the route; returns false on an empty query, a zero count or an
     * exception.
     */
    public boolean hasTransactionOfType(int customerID,int trantype) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        boolean istranExist = false;
        try {

            long count = 0;

            params.put("\\?TransactionType", String.valueOf(trantype));
            params.put("\\?CustomerID", String.valueOf(customerID));
            String qry = "";
            qry = app.dataService.getQueryWithParams("CheckTransactionExists", params);
            if (!qry.equals(""))
            {
                count = app.dataService.executeScalarLong(qry);
                if (count > 0)
                {
                   istranExist = true;
                }
            }
            return istranExist;
        } catch (Exception e) {
            FileLogger.logException("checkNoSalesTransaction", e,CustomerQueries2.class.getSimpleName());
        }
        return istranExist;
    }

    // **************************************************************************
    //Method       : getCustomerGeoCode
    //Purpose      : Get the Geocode of the customer
    //Parameters   : Customerid
    //Returns      : Cursor
    //**************************************************************************
    public Cursor getCustomerGeoCode(Integer custId) {

        // Null is returned if building or running the query throws; otherwise the caller receives
        // an open cursor and is responsible for closing it.
        Cursor c = null;
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("\\?CustID", String.valueOf(custId));
             String qry = app.dataService.getQueryWithParams("clsCustomerOperation_GetCustomerGeoCode",params);
             c = app.dataService.rawQuery(qry,null);
        } catch (Exception e) {
             FileLogger.logException("getCustomerGeoCode", e,CustomerQueries2.class.getSimpleName());
        }
        return c;
    }
 // **************************************************************************
    //Method       : getDefaultCashCustomer
    //Purpose      : Get the default cash customer
    //Parameters   : NA
    //Returns      : int
    //**************************************************************************
    public int getDefaultCashCustomer() {

        // Stays 0 when the query text is empty or the lookup throws, so 0 means no default cash
        // customer was found.
        int defaultCashCustId = 0;

        String custIdText;
        String query;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            // The default cash customer is looked up per route, keyed by the current route number.
            params.put("\\?RouteNumber", String.valueOf(RouteControl.getRouteNumber()));
            query = app.dataService.getQueryWithParams("clsCustomerOperation_fnGetDefaultCashCustomer", params);

            if (query != null && !query.equals("")) {
                custIdText = app.dataService.executeScalarString(query);
                defaultCashCustId = AppUtils.convertStringToInteger(custIdText);
            }
        } catch (Exception e) {
               FileLogger.logException("getDefaultCashCustomer", e,CustomerQueries2.class.getSimpleName());
        }
        finally {
            // Clearing the map runs whether or not the lookup succeeded.
            params.clear();
        }
        return defaultCashCustId;
    }

    public int getDistrictCount() {

        int disCount = 0;

        String query;
        try {
            query = app.dataService.getQuery("clsCustomerOperation_GetDistrictCount");
            if (query != null && !query.equals("")) {
                // The long count is narrowed to int by the cast.
                disCount = (int)app.dataService.executeScalarLong(query);
            }

        } catch (Exception e) {
            FileLogger.logException("getDistrictCount", e,CustomerQueries2.class.getSimpleName());
        }
        return disCount;
    }

    public Cursor getDistrictList() {

        String query;
        // Null when the named query is empty or fails; an open cursor otherwise, to be closed by
        // the caller.
        Cursor c = null;
        try {
            query = app.dataService.getQuery("clsCustomerOperation_GetDistrictList");
            if (query != null && !query.equals("")) {
                c = app.dataService.rawQuery(query,null);
            }

        } catch (Exception e) {
            FileLogger.logException("getDistrictList", e,CustomerQueries2.class.getSimpleName());
        }
        return c;
    }

     // **************************************************************************
    //Method       : getLastUnservicedCustID
    //Purpose      : to get last unserviced customer id
    //Questions    : NA
    //**************************************************************************
    public int getLastUnservicedCustomerId() {

        int lastUnservicedCustID = 0;
        try {

            String qry = "";
            String beatID = "";
            // With the beat filter on, the current route status value is compared against BeatID
            // to narrow the sequence.
            if(AppSettings.beatFilterFlag==1) {
                beatID = " AND BeatID = " + RouteControl.getRouteStatus();
            }

            // Picks the customer with the lowest SequenceNumber whose ServiceStatus is 0 for the
            // current route week and day, so the first unserviced stop in sequence order is
            // returned.
            qry = "SELECT CustomerID " +
                    "FROM RtRouteSequence " +
                    "WHERE SequenceWeek = " + RouteControl.getRouteWeek() +
                    " AND SequenceDay = " + RouteControl.getRouteDay() + beatID + " " +
                    "AND ServiceStatus = 0 " +
                    " ORDER BY SequenceNumber LIMIT 1";

            if (qry != null && !qry.equals("")) {
                // The qry variable is reused to hold the returned customer id text before it is
                // converted.
                qry = app.dataService.executeScalarString(qry);
                lastUnservicedCustID = AppUtils.convertStringToInteger(qry);
            }


        } catch (Exception ex) {
            FileLogger.logException("getLastUnservicedCustID", ex,CustomerQueries2.class.getSimpleName());
        }

        return lastUnservicedCustID;
    }

     // **************************************************************************
    //Method       : getMaxVisitKeyByCustomer
    //Purpose      : to get max visit key for selected customer
    //Questions    : Customer ID,
    //**************************************************************************
    public int getMaxVisitKeyByCustomer(int custId) {

        int visitKey = 0;

        try {


            String qry="";
            String qryString="";

            // A custId of 0 is treated as "no customer" and matches rows whose CustomerID is NULL
            // instead of rows with CustomerID 0.
            if (custId != 0 )
            {
                // COALESCE makes the query return 0 when no visit rows match, so the method yields
                // 0 rather than an empty result.
                qryString = "SELECT  COALESCE(MAX(VisitKey), 0) AS VisitKey "
                        + " FROM RtCstOpControl"
                        + " WHERE RouteKey = " + RouteControl.getRouteKey() +
                        " AND CustomerID = " + custId;
            }
            else
            {
                qryString = "SELECT  COALESCE(MAX(VisitKey), 0) AS VisitKey "
                        + " FROM RtCstOpControl"
                        + " WHERE RouteKey = " + RouteControl.getRouteKey() +
                        " AND CustomerID IS NULL";
            }

            if (qryString!= null && !qryString.equals("")) {
                qry = app.dataService.executeScalarString(qryString);
                visitKey=AppUtils.convertStringToInteger(qry);
            }



        }
        catch (Exception ex)
        {
            FileLogger.logException("getMaxVisitKeyByCustomer", ex,CustomerQueries2.class.getSimpleName());
        }

        return visitKey;
    }


    // **************************************************************************
    //Method       : getNextVisitKey
    //Purpose      : to get next visitkey
    //Questions    : NA,
    //**************************************************************************
    public int getNextVisitKey() {

        int visitKey = 0;
        try {

            String qry="";
            String qryString="";

            // The log table is read only when the visit log flag is 1; otherwise visitKey stays 0
            // before the increment.
            if(LocationConfig.getVisitLogFlag() == 1)
            {
                qryString = "SELECT  COALESCE(MAX(VisitKey), 0) AS VisitKey "
                        + " FROM RtCstOpControl_Log"
                        + " WHERE RouteKey = " + RouteControl.getRouteKey();

                qry = app.dataService.executeScalarString(qryString);
                visitKey=AppUtils.convertStringToInteger(qry);
            }

        }
        catch (Exception ex)
        {
            FileLogger.logException("getMaxVisitKeyByCustomer", ex,CustomerQueries2.class.getSimpleName());
        }
        finally {
            // The increment runs on every path, including a disabled flag or an exception, so the
            // result is at least 1. For example, a highest logged key of 7 gives 8, and a disabled
            // flag gives 1.
            visitKey= visitKey+1;
        }

        return visitKey;
    }

    // **************************************************************************
    //Method       : getNoSaleReason
    //Purpose      : To get the no sale reason on a transaction
    //Parameters   : NA
    //Returns      : String
    //**************************************************************************
    public String getNoSaleReason() {
        String noSaleReason = "";
        try {
            String qry="";
            // The query text is run without the empty check the other methods apply.
            qry = app.dataService.getQuery("clsCustomerOperation_getNoSaleReason");
            noSaleReason = app.dataService.executeScalarString(qry);

        } catch (Exception e) {
            FileLogger.logException("getNoSaleReason", e,CustomerQueries2.class.getSimpleName());
        }

        return noSaleReason;
    }

    // **************************************************************************
    //Method       : getTotalRouteDeviates
    //Purpose      : Get the total route deviations
    //Parameters   : newCustomer
    //Returns      : long
    //**************************************************************************
    public long getTotalRouteDeviates(Boolean isNewCustomer) {
        // A null isNewCustomer throws during unboxing inside the try, which is logged, and 0 is
        // returned.
        long resultVal = 0;
        try {
             String qry ="";
            // Chooses between two named queries, one counting route deviations for new customers
            // and one for existing customers.
            if (isNewCustomer)
            {
                 qry = app.dataService.getQuery("clsCustomerOperation_fnGetTotalRouteDeviates_NewCustomer");
            }
            else {
                 qry = app.dataService.getQuery("clsCustomerOperation_fnGetTotalRouteDeviates_ExistingCustomer");
            }
            if (qry != null && !qry.equals("")) {
                resultVal = app.dataService.executeScalarLong(qry);
            }
        }
        catch (Exception ex) {
            FileLogger.logException("getTotalRouteDeviates", ex,CustomerQueries2.class.getSimpleName());
        }
        return resultVal;
    }

    // **************************************************************************
    //Method       : updateCustomerStatus
    //Purpose      : Update the customer service status and visit compliance
    //Parameters   : customer id, service status
    //Returns      : NA
    //**************************************************************************
   public void updateCustomerStatus(int custId,int serviceStatus) {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {

            // Sets the service status first; if that statement throws, neither compliance update
            // below runs.
            params.put("\\?ServiceStatus", String.valueOf(serviceStatus));
            params.put("\\?CustomerID", Integer.toString(custId));

            app.dataService.executeNamedStatement("clsCustomerOperation_UpdateCustomerStatus",params);

            // Status maps to (GeoCodeCompliance, VisitCompliance) as 1 to (2,2), 2 to (1,1), 4 to
            // (2,1), 5 to (1,2); any other status, such as 3, gives (0,0) because the else branch
            // zeroes VisitCompliance and GeoCodeCompliance keeps its initial 0.
            int GeoCodeCompliance = 0;
            int VisitCompliance = 2;
            if (serviceStatus==1)
            {
                 GeoCodeCompliance = 2;
                 VisitCompliance = 2;
            }
            else if (serviceStatus==2)
            {
                 GeoCodeCompliance = 1;
                 VisitCompliance = 1;
            }
            else if (serviceStatus==4)
            {
                GeoCodeCompliance = 2;
                VisitCompliance = 1;
            }
            else if (serviceStatus==5)
            {
                 GeoCodeCompliance = 1;
                 VisitCompliance = 2;
            }
            else
            {
                 VisitCompliance = 0;
            }


            //Update customer count related details into RtCstOpControl table (Visit_Key wise)
            String strSql = "UPDATE RtCstOpControl " +
                    "SET GeoCodeCompliance = " + GeoCodeCompliance + ", " +
                    "VisitCompliance = " + VisitCompliance + " " +
                    "WHERE VisitKey = " + VisitSession.getVisitKey() + " " +
                    "AND customerid = " + CustomerSession.getCustomerId();

            // The row is chosen by the current visit key and the customer held in CustomerSession,
            // not by custId. These must refer to the same customer as the status update above.
            app.dataService.executeSql(strSql);

            //Update customer count related details into RtCstOpControl_Log table (Visit_Key wise)
            if(LocationConfig.getVisitLogFlag() == 1) {

                // The log row is matched by the log visit key rather than the current visit key,
                // with the same compliance values as the main table.
                String strSqlLog = "UPDATE RtCstOpControl_Log " +
                        "SET GeoCodeCompliance = " + GeoCodeCompliance + ", " +
                        "VisitCompliance = " + VisitCompliance + " " +
                        "WHERE VisitKey = " + VisitSession.getLogVisitKey() + " " +
                        "AND customerid = " + CustomerSession.getCustomerId();

                app.dataService.executeSql(strSqlLog);

            }
        } catch (Exception e) {
            FileLogger.logException("updateCustomerStatus", e,CustomerQueries2.class.getSimpleName());
        }
        finally {

            try {
                params.clear();
            } catch (Exception e) {
                FileLogger.logException("updateCustomerStatus 1 ", e,CustomerQueries2.class.getSimpleName());
            }

        }
    }
}
