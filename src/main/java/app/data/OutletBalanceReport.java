/*
 * Reads outlet balance data for the current route. Both methods choose their SQL by the base
 * currency format from LocationConfig. The V1 and V1_ALT formats, compared without case, use the
 * _V1 stored queries and other formats use the plain ones, except that getCustomerDetails builds
 * its own SQL inline when the format contains CURRENCY_FORMAT_DIRECT. Errors are logged and turned
 * into a null cursor or a zero total.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.HashMap;
import java.util.Map;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

public class OutletBalanceReport
{

   public XnappPreSalesMain app;


   public OutletBalanceReport(Context context)
   {
      app = (XnappPreSalesMain) context.getApplicationContext();
   }

   /**
    * Lists the customers scheduled for the given week and day of the route sequence; the caller
    * owns and must close the returned cursor, which is null on failure.
    */
   public Cursor getCustomerDetails(byte weekNumber, byte day)
   {
      Map<String, String> colValsMap = new HashMap<String, String>();
      String query;
      Cursor cursor = null;

      try
      {
         colValsMap.put("\\?WeekNo", String.valueOf(weekNumber));
         colValsMap.put("\\?DayNo", String.valueOf(day));
         colValsMap.put("\\?RouteNumber", Integer.toString(RouteControl.getRouteNumber()));

         if ((LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_V1) || (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_V1_ALT))))
         {
            query = app.dataService.getQueryWithParams("clsOutletBalanceReport_GetCustomerDetails_V1", colValsMap);
         }
         else
         {
            if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.CURRENCY_FORMAT_DIRECT))
            {
               // The inline query takes week and day straight from the byte parameters and does
               // not use the map. The left outer join keeps customers with no pending invoice,
               // whose sums come out 0, while a customer with balances of 100 and 50 shows 150.
               query = "SELECT DISTINCT B.CustomerID, B.CustomerCode, B.CustomerName, COALESCE(B.CustomerNameA,'') AS CustomerNameA, " +
                  "COALESCE(B.Address1,'') AS Address1, SUM(COALESCE(C.BalanceAmount,0)) AS BalanceAmount, " +
                  "COALESCE(C.InvoiceDate, '') AS InvoiceDate , SUM(COALESCE(C.TotalInvoiceAmount,0)) AS TotalInvoiceAmount , C.InvoicePrefix " +
                  "FROM RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID " +
                  "LEFT OUTER JOIN RtPendingInvoice C ON A.CustomerID = C.CustomerID " +
                  "WHERE A.SequenceWeek = " + weekNumber + " AND A.SequenceDay = " + day +
                  " GROUP BY B.CustomerID " +
                  "ORDER BY A.SequenceNumber";
            }
            else
            {
               query = app.dataService.getQueryWithParams("clsOutletBalanceReport_GetCustomerDetails", colValsMap);
            }
         }

         cursor = app.dataService.executeQuery(query, null);
      }
      catch (Exception exception)
      {
         FileLogger.logException("getCustomerDetails",exception, OutletBalanceReport.class.getSimpleName());
      }

      return cursor;
   }

   public double getTotalDebtAmount()
   {
      double totalDebtAmount = 0;

      try
      {
         final Map<String, String> colValsMap = new HashMap<String, String>();
         colValsMap.put("\\?RouteNumber", Integer.toString(RouteControl.getRouteNumber()));

         String query ;

         // The same V1 test as in getCustomerDetails, written in negated form; a DIRECT format
         // takes the plain query here, since this total has no inline variant.
         if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_V1) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_V1_ALT))
            query = app.dataService.getQueryWithParams("clsOutletBalanceReport_GetTotalDebtAmount" , colValsMap);
         else
            query = app.dataService.getQueryWithParams("clsOutletBalanceReport_GetTotalDebtAmount_V1" , colValsMap);

         // The scalar comes back as text and is converted to a double; any exception leaves the
         // total at 0.
         totalDebtAmount = AppUtils.convertStringToDouble(app.dataService.getScalarString(query));
      }
      catch (Exception exception)
      {
         FileLogger.logException("getTotalDebtAmount",exception, OutletBalanceReport.class.getSimpleName());
      }

      return totalDebtAmount;
   }
}
