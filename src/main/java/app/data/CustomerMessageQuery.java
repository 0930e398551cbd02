/*
 * Builds and runs the customer-message lookup for the customer held in CustomerSession.
 * getCustomerMessage fills a placeholder map with the message type, customer ID, hierarchy code
 * and nine category codes. It asks the application's dataService to expand the stored query
 * clsCustomerMessage_GetCustomerMessage with that map and then executes the result.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.AppUtils;
import app.util.FileLogger;

public class CustomerMessageQuery
{

   /**
    * Application object reached through the context; its dataService supplies the stored queries
    * and runs them.
    */
   public XnappPreSalesMain app = null;

   /** Constructor
    *
    * @param context
    * */
   public CustomerMessageQuery(Context context)
   {
      app = (XnappPreSalesMain) context.getApplicationContext();
   }



   /**
    * Returns a cursor that the caller owns and must close, or null when the expanded query is
    * empty or any step throws; failures are only logged.
    */
   public Cursor getCustomerMessage(String messageType)
   {

      String query;
      Cursor cursor = null;
      final Map<String, String> colValsMap = new LinkedHashMap<String, String>();

      try
      {
         colValsMap.clear();

         // Text values go through sqlQuoteNullable while numeric codes are inserted with
         // String.valueOf, so only the message type and hierarchy code are quoted in the SQL.
         colValsMap.put("\\?MessageType", AppUtils.sqlQuoteNullable(messageType));
         colValsMap.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
         colValsMap.put("\\?HierarchyCode", AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode()));
         colValsMap.put("\\?CategoryCode1", String.valueOf(CustomerSession.getCategoryCode1()));
         colValsMap.put("\\?CategoryCode2", String.valueOf(CustomerSession.getCategoryCode2()));
         colValsMap.put("\\?CategoryCode3", String.valueOf(CustomerSession.getCategoryCode3()));
         colValsMap.put("\\?CategoryCode4", String.valueOf(CustomerSession.getCategoryCode4()));
         colValsMap.put("\\?CategoryCode5", String.valueOf(CustomerSession.getCategoryCode5()));
         colValsMap.put("\\?CategoryCode6", String.valueOf(CustomerSession.getCategoryCode6()));
         colValsMap.put("\\?CategoryCode7", String.valueOf(CustomerSession.getCategoryCode7()));
         colValsMap.put("\\?CategoryCode8", String.valueOf(CustomerSession.getCategoryCode8()));
         colValsMap.put("\\?CategoryCode9", String.valueOf(CustomerSession.getCategoryCode9()));

         query = app.dataService.getQueryWithParams("clsCustomerMessage_GetCustomerMessage", colValsMap);

         if (!query.equals(""))
            cursor = app.dataService.executeQuery(query, null);
      }
      catch (Exception exception)
      {
               FileLogger.logException("getCustomerMessage",exception, CustomerMessageQuery.class.getSimpleName());
      }
      finally
      {
         colValsMap.clear();
      }

      return cursor;
   }

}
