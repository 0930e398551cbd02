/*
 * Records the start and end of a route day in RtStartDay and gathers the day's totals. Odometer
 * readings are kept in fields through the setters. setStartDayDetails writes the start reading,
 * inserting a start row only when the route has none, and setEndDayDetails stamps the end time and
 * end odometer. setEndDayDone first calls setStartDayValues to refill the total fields from stored
 * queries and then writes them in one update, while the two getters read odometer values straight
 * from the database. Every method logs and swallows its exceptions, returning 0 or leaving state
 * as it was.
 */
package app.data;

import android.content.Context;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.AppUtils;
import app.util.FileLogger;

public class StartDayManager
{

   public XnappPreSalesMain app;

   /**
    * Filled by setStartDayValues and written by setEndDayDone; the values persist between calls on
    * the same instance.
    */
   public int totalDocuments;

   public double totalCashs, totalChecks,  totalCheckRequests, totalOrderAmount,
         totalInvoiceAmount, totalChargeSales, totalCashSales, totalAcctsReceivable, totalExpenses;

   /**
    * Held until setStartDayDetails or setEndDayDetails writes them; setStartOdometer and
    * setEndOdometer must be called first, or the constructor's 0 is written.
    */
   public int startOdometer , endOdometer;

   /**
    * Declared double but filled through an int cast in setStartDayValues, so they always hold
    * whole numbers.
    */
   public double totalQty , totalAlternativeQty;

   /**Constructor
    *
    * @param context
    * */
   public StartDayManager(Context context)
   {
      app = (XnappPreSalesMain) context.getApplicationContext();

      totalDocuments = 0;

      totalCashs = totalChecks = totalCheckRequests = totalOrderAmount =
            totalInvoiceAmount = totalChargeSales = totalCashSales = totalAcctsReceivable =
               totalExpenses = 0;

      totalQty = totalAlternativeQty = 0;


      startOdometer = 0;
      endOdometer = 0;
   }

   
  /** This method will get the Last Odometer Reading
    *
    * @return int
    */
   public int getLastOdometerReading()
   {
      int lastOdometerReading = 0;

      try{

         // Runs a stored query with no parameters and converts its single scalar text result to an
         // int; on an exception 0 is returned.
         String query = app.dataService.getQuery("clsStartDay_getLastOdometerReading");
         lastOdometerReading = AppUtils.convertStringToInteger(app.dataService.getScalarString(query));
         
      }catch (Exception exception){
         FileLogger.logException("setStartDayDetails", exception, StartDayManager.class.getSimpleName());
      }

      return lastOdometerReading;
   }

   /** This method is used to get the StartDay readings
    *
    * @return int
    * */
   public int getStartDayReading()
   {

      int startDayReading = 0;

      try{

         // Same pattern as getLastOdometerReading with a different stored query; 0 is returned on
         // failure.
         String query = app.dataService.getQuery("clsStartDay_getStartDayReading");
         startDayReading = AppUtils.convertStringToInteger(app.dataService.getScalarString(query));
         
      }catch (Exception exception){
         FileLogger.logException("setStartDayDetails", exception, StartDayManager.class.getSimpleName());
      }

      return startDayReading;

   }


   /** This function will write the end date and
    * end odometer readings of the route to the database.
    *
    * */
   public void setEndDayDetails()
   {
      final Map<String, String> colValsMap = new LinkedHashMap<String, String>();

      try
      {
         // The end time uses the same yyyy-MM-dd HH:mm:ss pattern as the start time written by
         // setStartDayDetails; endOdometer must be set through setEndOdometer first.
         colValsMap.put("\\?EndDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
         colValsMap.put("\\?RouteEndOdometer", Integer.toString(endOdometer));

         String query = app.dataService.getQueryWithParams("clsStartDay_UpdateStartDay", colValsMap);

         // The update runs only when the expanded query is non-empty; otherwise nothing is written
         // and nothing is logged.
         if (query != null && !query.equals(""))
            app.dataService.executeNonQuery(query);
      }
      catch (Exception exception)
      {
         FileLogger.logException("setEndDayDetails", exception, StartDayManager.class.getSimpleName());
      }
   }


   /** This function will write the summary details like total collection,
    * total order amounts etc to the database.
    *
    * */
   public void setEndDayDone()
   {
      final Map<String, String> colValsMap = new LinkedHashMap<String, String>();

      try
      {

         /*
         * calculate the new values to be entered.
         */
         setStartDayValues();

         // setStartDayValues catches its own errors, so the totals below are written even if some
         // were not refreshed and still hold earlier values.
         colValsMap.put("\\?TotalDocuments", String.valueOf(totalDocuments));
         // String.valueOf on a double gives Java's text form, such as 1250.5, and switches to
         // exponent form from ten million up, such as 1.0E7.
         colValsMap.put("\\?TotalCashs", String.valueOf(totalCashs));

         colValsMap.put("\\?TotalChecks", String.valueOf(totalChecks));

         colValsMap.put("\\?TotalCheckRequests", String.valueOf(totalCheckRequests));

         colValsMap.put("\\?TotalOrderAmount", String.valueOf(totalOrderAmount));
         colValsMap.put("\\?TotalInvoiceAmount", String.valueOf(totalInvoiceAmount));



         colValsMap.put("\\?TotalChargeSales", String.valueOf(totalChargeSales));

         colValsMap.put("\\?TotalCashSales", String.valueOf(totalCashSales));


         colValsMap.put("\\?TotalAcctsReceivable", String.valueOf(totalAcctsReceivable));

         colValsMap.put("\\?TotalExpenses", String.valueOf(totalExpenses));

         colValsMap.put("\\?InventoryVariance", String.valueOf(0.0));

         colValsMap.put("\\?TotalQty", String.valueOf(totalQty));
         colValsMap.put("\\?TotalAlternativeQty", String.valueOf(totalAlternativeQty));

         final String sqlQuery = "clsStartDay_setEndDayDone_UpdateRtStartDay" ;

         // The stored query name, not expanded SQL, goes to executeUpdate together with the map.
         app.dataService.executeUpdate(sqlQuery, colValsMap);

      }
      catch (Exception exception)
      {
         FileLogger.logException("setEndDayDone", exception, StartDayManager.class.getSimpleName());

      }
      finally
      {
         colValsMap.clear();
      }
   }

   /** This function will write the remaining settlement amount
    * to the database.
    *
    * */
   public void setEndDaySettlementDetails()
   {

      try
      {
         // Runs a stored query with no parameters, so it acts on whatever rows that query selects;
         // a failure is only logged.
         final String query = app.dataService.getQuery("clsStartDay_SetEndDaySettlementDetails");

         app.dataService.executeNonQuery(query);
      }
      catch (Exception exception)
      {
         FileLogger.logException("setEndDaySettlementDetails", exception, StartDayManager.class.getSimpleName());

      }
   }

   public void setEndOdometer(int endOdometer)
   {
      this.endOdometer = endOdometer;
   }

   public void setStartOdometer(int startOdometer)
   {
      this.startOdometer = startOdometer;
   }

   /** This method will insert the start day row with the
    * start odometer reading if none exists for the route.
    *
    * */
   public void setStartDayDetails()
   {
      final Map<String, String> colValsMap = new LinkedHashMap<String, String>();

      try
      {

         colValsMap.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));

         // The RouteKey entry stays in the map and is reused as the ?RouteKey placeholder of the
         // insert below.
         final String query = app.dataService.getQueryWithParams("clsStartDay_GetStartDayDetails", colValsMap);

         final int count =  AppUtils.convertStringToInteger(app.dataService.getScalarString(query));//count of start day rows for the route

         if (count == 0)//if no rows are present insert a row
         {
            colValsMap.put("\\?RouteStartOdometer" , String.valueOf(startOdometer));

            // The start time is embedded as a literal from getUtcTimestamp, while ?RouteKey and
            // ?RouteStartOdometer are placeholders that executeSql fills from the map, whose keys
            // escape the question mark.
            final String insertSql = "INSERT INTO RtStartDay (RouteKey, RouteStartDateTime, RouteStartOdometer ) "
                  + "VALUES ( ?RouteKey, '" + AppUtils.getUtcTimestamp("yyyy-MM-dd HH:mm:ss") + "', ?RouteStartOdometer )";

            // Because the insert depends on the count, calling this again for the same route adds
            // no second row and keeps the first start odometer.
            app.dataService.executeSql(insertSql, colValsMap);



         }

      }
      catch (Exception exception)
      {
         FileLogger.logException("setStartDayDetails", exception, StartDayManager.class.getSimpleName());

      }
      finally
      {
         colValsMap.clear();
      }
   }


   /** This method will load the summary values
    * for route reports from appropriate tables.
    *
    * */
   public final void setStartDayValues()
   {
      // Reused for every parameterised total and cleared between most steps, so that each stored
      // query sees the type code it needs.
      final Map<String, String> colValsMap = new LinkedHashMap<String, String>();

      try
      {

         String colValsStr ;

         //---- FOR TOTAL DOCUMENTS ---
         colValsStr = app.dataService.getQuery("clsStartDay_SetStartDayValues_TotDocuments");
         // Each total is refreshed only when its query text is non-null and non-empty; otherwise
         // the field keeps its previous value, which is 0 after construction.
         if (colValsStr != null && !colValsStr.equals(""))
            totalDocuments = (int) app.dataService.getScalarValue(colValsStr);

         //--- FOR TOTAL CASHS ----
         colValsMap.put("\\?TypeCode" , String.valueOf(1));//for cash
         // The same stored query serves cash, checks and check requests, told apart only by
         // TypeCode.
         colValsStr = app.dataService.getQueryWithParams("clsStartDay_SetStartDayValues_TotCashChqRequest",colValsMap);
         if (colValsStr != null && !colValsStr.equals(""))
            totalCashs = app.dataService.getDoubleValue(colValsStr);

         //--- FOR TOTAL CHECKS ----
         colValsMap.clear();
         colValsMap.put("\\?TypeCode" , String.valueOf(2));//for cheque
         colValsStr = app.dataService.getQueryWithParams("clsStartDay_SetStartDayValues_TotCashChqRequest",colValsMap);
         if (colValsStr != null && !colValsStr.equals(""))
            totalChecks = app.dataService.getDoubleValue(colValsStr);

         //--- FOR TOTAL CHECK REQUESTS-----
         colValsMap.clear();
         colValsMap.put("\\?TypeCode" , String.valueOf(3));//for cheque request
         colValsStr = app.dataService.getQueryWithParams("clsStartDay_SetStartDayValues_TotCashChqRequest",colValsMap);
         if (colValsStr != null && !colValsStr.equals(""))
            totalCheckRequests = app.dataService.getDoubleValue(colValsStr);

         //--- FOR TOTAL ORDER AMOUNTS----
         colValsMap.put("\\?TransactionType" , String.valueOf(1));//for Order
         // One stored query yields orders, invoices and receivables, selected by TransactionType.
         colValsStr = app.dataService.getQueryWithParams("clsStartDay_SetStartDayValues_TotOrderInvoiceAR_Amount",colValsMap);
         if (colValsStr != null && !colValsStr.equals(""))
            totalOrderAmount = app.dataService.getDoubleValue(colValsStr);

         //--- FOR TOTAL INVOICE AMOUNTS----
         colValsMap.clear();
         colValsMap.put("\\?TransactionType" , String.valueOf(2));//for invoice
         colValsStr = app.dataService.getQueryWithParams("clsStartDay_SetStartDayValues_TotOrderInvoiceAR_Amount",colValsMap);
         if (colValsStr != null && !colValsStr.equals(""))
            totalInvoiceAmount = app.dataService.getDoubleValue(colValsStr);

         //--- FOR TOTAL ACCOUNTS RECEIVABLES----
         colValsMap.clear();
         colValsMap.put("\\?TransactionType" , String.valueOf(3));//for AR
         colValsStr = app.dataService.getQueryWithParams("clsStartDay_SetStartDayValues_TotOrderInvoiceAR_Amount",colValsMap);
         if (colValsStr != null && !colValsStr.equals(""))
            totalAcctsReceivable = app.dataService.getDoubleValue(colValsStr);

         //-- FOR TOTAL CASH CREDIT SALES-------
         colValsMap.clear();
         colValsMap.put("\\?PaymentType" , String.valueOf(0));//for Cash
         // Cash and charge sales share one stored query, split by PaymentType.
         colValsStr = app.dataService.getQueryWithParams("clsStartDay_SetStartDayValues_CashCreditSales",colValsMap);
         if (colValsStr != null && !colValsStr.equals(""))
            totalCashSales = app.dataService.getDoubleValue(colValsStr);

         //-- FOR TOTAL CHARGE SALES --------
         colValsMap.clear();
         colValsMap.put("\\?PaymentType" , String.valueOf(1));//for Credit
         colValsStr = app.dataService.getQueryWithParams("clsStartDay_SetStartDayValues_CashCreditSales",colValsMap);
         if (colValsStr != null && !colValsStr.equals(""))
            totalChargeSales = app.dataService.getDoubleValue(colValsStr);


         //-- FOR TOTAL EXPENSES ----------
         colValsStr =app.dataService.getQuery("clsStartDay_SetStartDayValues_TotExpenseAmt");
         if (colValsStr != null && !colValsStr.equals(""))
            totalExpenses = app.dataService.getDoubleValue(colValsStr);


         //-- FOR TOTAL QUANTITY ----------
         colValsStr =app.dataService.getQuery("clsStartDay_SetStartDayValues_TotQty");
         // The int cast drops any fraction before the value is stored, so a sum of 12.75 is kept
         // as 12.0.
         if (colValsStr != null && !colValsStr.equals(""))
            totalQty = (int) app.dataService.getScalarValue(colValsStr);


         //-- FOR TOTAL ALTERNATIVE QUANTITY ----------
         colValsStr =app.dataService.getQuery("clsStartDay_SetStartDayValues_TotAlternativeQty");
         if (colValsStr != null && !colValsStr.equals(""))
            totalAlternativeQty = (int) app.dataService.getScalarValue(colValsStr);

      }
      catch (Exception exception)
      {
         // An exception here ends the remaining steps: later totals keep their earlier values
         // while the ones before it are already updated.
         FileLogger.logException("setStartDayValues", exception, StartDayManager.class.getSimpleName());

      }
      finally
      {
         colValsMap.clear();
      }
   }




}
