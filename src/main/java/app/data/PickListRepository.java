/*
 * Loads and updates the merchandise pick list for a customer visit. The two readers expand stored
 * queries keyed by customer, the current route key and the visit key, and return a cursor either
 * by product category or by item. updatePickItemStatus writes back each row's status and reorder
 * flag through the same route and visit keys, taking the customer from CustomerSession. Each
 * reader returns null when the expanded query is null or empty or when an exception is logged.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.MerchandisePickList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util.FileLogger;

public class PickListRepository
{

   /**
    * Kept so updatePickItemStatus can fetch the application object again; it resolves to the same
    * application object that is stored in app.
    */
   public Context context = null;
   public XnappPreSalesMain app = null;

   public PickListRepository(Context context)
   {
      this.context = context;
      app = (XnappPreSalesMain) context.getApplicationContext();
   }


   /**
    * This Method returns the Category item list
    *
    * @param categoryType
    * @param customerId
    * @return
    */
   public Cursor getPickListByCategory(int categoryType, int customerId)
   {
      final Map<String, String> colValsMap = new LinkedHashMap<>();
      Cursor cursor = null;

      try
      {
         colValsMap.put("\\?CategoryType", Integer.toString(categoryType));
         colValsMap.put("\\?CustomerID", Integer.toString(customerId));
         // Route and visit keys are read from RouteControl and VisitSession at call time, so the
         // cursor reflects whichever route and visit are current then.
         colValsMap.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
         colValsMap.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));

         final String sqlQuery = app.dataService.getQueryWithParams("clsPickList_GetPickListByCategory", colValsMap);

         if (sqlQuery != null && !sqlQuery.equals(""))
            cursor = app.dataService.executeQuery(sqlQuery, null);

      }
      catch (Exception e)
      {
         FileLogger.logException("getPickListByCategory", e, PickListRepository.class.getSimpleName());
      }

      return cursor;
   }


   /**This method will load the Item list
    *
    * @param customerId
    */
   public Cursor getPickListByItems(int customerId)
   {

      Cursor pickListByItemsCursor = null;

      final Map<String, String> colValsMap = new LinkedHashMap<>();

      try
      {

         colValsMap.put("\\?CustomerID", Integer.toString(customerId));
         colValsMap.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
         colValsMap.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));

         final String sqlQuery = app.dataService.getQueryWithParams("clsPickList_GetPickListByItems", colValsMap);

         if (sqlQuery != null && !sqlQuery.equals(""))
            pickListByItemsCursor = app.dataService.executeQuery(sqlQuery, null);

      }
      catch (Exception e)
      {
         FileLogger.logException("getPickListByItems", e, PickListRepository.class.getSimpleName());
      }

      return pickListByItemsCursor;
   }


   /**
    * Updates the status and reorder flag of each given pick list item.
    *
    * @param byCategory - Set to true if its by category.
    * @param itemsArr
    */
   public boolean updatePickItemStatus(boolean byCategory, ArrayList<HashMap<String, String>> itemsArr)
   {
      // itemsArr.size() runs outside the try, so a null list throws out of the method; an empty
      // list updates nothing and returns true.
      final int itemsCount = itemsArr.size();

      for (int x = 0; x < itemsCount; x++)
      {
         try
         {
            final Map<String, String> colValsMap = new LinkedHashMap<>();

            String query;

            // Each row is read by MerchandisePickList column position: 3 is the status, 4 the
            // reorder flag, 5 the merch location and 0 the category code or item number.
            // String.valueOf turns a missing entry into the text null, while Status and
            // IsReordered are stored as they are.
            colValsMap.put("\\?Status", itemsArr.get(x).get(MerchandisePickList.columnNames[3]));
            colValsMap.put("\\?IsReordered", itemsArr.get(x).get(MerchandisePickList.columnNames[4]));
            colValsMap.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
            colValsMap.put("\\?MerchLocationID", String.valueOf(itemsArr.get(x).get(MerchandisePickList.columnNames[5])));
            colValsMap.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
            colValsMap.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));

            final XnappPreSalesMain application = (XnappPreSalesMain) context.getApplicationContext();

            if (byCategory)
            {
               query = "clsPickList_UpdatePickItemStatus_ByCategory";
               colValsMap.put("\\?ProductCategoryCode", String.valueOf(itemsArr.get(x).get(MerchandisePickList.columnNames[0])));
            }
            else
            {
               query = "clsPickList_UpdatePickItemStatus_ByItem";
               colValsMap.put("\\?ItemNumber", String.valueOf(itemsArr.get(x).get(MerchandisePickList.columnNames[0])));
            }

            // executeUpdate receives the stored query name, not SQL, together with the placeholder
            // map.
            application.dataService.executeUpdate(query, colValsMap);
         }
         catch (Exception e)
         {
            FileLogger.logException("updatePickItemStatus", e, PickListRepository.class.getSimpleName());
            // Stops at the first failing row: rows before it were already updated and later rows
            // are not attempted.
            return false;
         }
      }

      return true;
   }


}
