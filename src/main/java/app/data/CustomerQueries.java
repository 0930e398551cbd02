/*
 * Reads customer data from the local database, running every query through the data service of the
 * application object that the constructor casts from the context's application context. The
 * methods that return a Cursor hand it over still open, and the caller must close it. The others
 * close their own cursor or run a scalar query, and return a number, string or map. Several
 * methods take the customer from CustomerSession rather than from an argument. They fetch named
 * query text with getQuery, passing a map from an escaped placeholder pattern such as \?CustomerID
 * to its value. Where a try block catches an exception, it is logged and a default is returned:
 * -1, 0, null or an empty map.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomerQueries {
    /**
     * Shared by every method; only its dataService is used, and the constructor sets it once.
     */
    public XnappPreSalesMain app;

    public CustomerQueries(Context context)
    {
        // The cast throws ClassCastException if the application object is of another type; the
        // field keeps the process-wide application, not the context passed in.
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }
    /**
     * isNewCustomer picks both the table and the id: false reads RtCustomer by customerId, true
     * reads RtCstAddChgDetail by newUniqueId, and the other id is ignored. The new-customer branch
     * adds an empty SalesMode column and a CustomerNameA copy of CustomerName, so its row also
     * carries those column names. A null isNewCustomer throws NullPointerException on unboxing,
     * and with no try block it reaches the caller.
     */
    public Cursor getCustomerCursor(int newUniqueId, int customerId, Boolean isNewCustomer){
        String sqlQuery;

        if(!isNewCustomer)
            sqlQuery = "SELECT * FROM RtCustomer WHERE CustomerId = " + customerId;
        else
			sqlQuery = "SELECT *, '' AS SalesMode, CustomerName AS CustomerNameA FROM RtCstAddChgDetail WHERE CstID = " + newUniqueId;
        return app.dataService.executeQuery(sqlQuery, null);

    }	
    /**
     * Unlike getCustomerInformation, this reads RtCustomerInfo; no exception is caught here, and
     * the caller closes the cursor.
     */
    public Cursor getCustomerInfo(int customerId)
	{
		String query = "SELECT * From RtCustomerInfo  where CustomerId = "+ customerId;														
		return app.dataService.executeQuery(query, null);
	}

    /*
        Get Customer Information data 
    */
    public Cursor getCustomerInformation(int customerId){
		// Same shape as getCustomerInfo but against RptCustomerInformation, with the cursor again
		// left open for the caller.
		String sqlQuery = "SELECT * From RptCustomerInformation where CustomerId = "+ customerId;
        return app.dataService.executeQuery(sqlQuery,null);
    }
	/*
     * getPreviousTrnHeader
     * This retrieves Priority from RtcstTrnHeader table
     * @return int
     */
    public int getPreviousTrnHeader(){
        Cursor preOrder = null;
        String qryPrevTrn;
        // Stays -1 when no header matches or when any step throws, so callers see the same value
        // in both cases.
        int priority = -1;
        LinkedHashMap<String,String> orderTraxnPairs = new LinkedHashMap<String,String>();
        try{

            String filterKey = "";
            // When app.isLoggedIn is false, the filter comes from the ExistingCustomerFilter query
            // keyed by the session customer id; when true, it comes from the NewCustomerFilter
            // query keyed by the session customer code. The leading space keeps the filter text
            // from running into the preceding SQL.
            if(!app.isLoggedIn){
                orderTraxnPairs.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                filterKey = " " + app.dataService.getQuery("clsOrderTransaction_GetPreviousTransaction_ExistingCustomerFilter", orderTraxnPairs);
            }
            else{
                orderTraxnPairs.put("\\?CustomerCode", CustomerSession.getCustomerCode());
                filterKey = " " + app.dataService.getQuery("clsOrderTransaction_GetPreviousTransaction_NewCustomerFilter", orderTraxnPairs);
            }
            // Only transaction type 1 headers that are neither voided nor transmitted qualify,
            // further narrowed by the filter.
            qryPrevTrn = "SELECT Priority FROM RtCstTrnHeader WHERE TransactionType = 1"
                    +" AND VoidIndicator = 0 AND TransmitIndicator = 0 " + filterKey;
            // -1 leaves the key unrestricted; for example, selectedIndex 42 appends AND
            // TransactionKey = 42.
            if(app.selectedIndex!=-1){
                qryPrevTrn+= " AND TransactionKey = "+app.selectedIndex;
            }
            if(!qryPrevTrn.equals("")){
                preOrder = app.dataService.executeQuery(qryPrevTrn,null);
            }

            // get the query result
            if(preOrder != null){
                // Only the first row's Priority is read; with several matches the rest are
                // ignored, and with none priority stays -1.
                if(preOrder.moveToFirst()){
                    priority = preOrder.getInt(0);
                }
                preOrder.close();
            }
        }
        catch(Exception expHandler){
            //Put the exception to log file
            FileLogger.logException("getPreviousTrnHeader",
                    expHandler, CustomerQueries.class.getSimpleName());
        }
        return priority;
    }

	/**
	 * Returns the first column of the first row from the named date-of-birth query for the session
	 * customer, as stored text. It returns null when the query text is empty, no row matches, or
	 * an exception occurs.
	 */
	public String  getDateOfBirth(){ 
		String dob = null; 
		String qry;
		Cursor dobCursor = null;
		Map<String,String> customerId = new HashMap<String,String>();
		try{ 
			customerId.put("\\?CustomerId",String.valueOf(CustomerSession.getCustomerId())); 
			qry = app.dataService.getQuery("clrCustomerInfo_GetDateOfBirth", customerId);
			
			if(!qry.equals("")){ 
				dobCursor = app.dataService.executeQuery(qry,null);
			} 
			// get the query result
			if(dobCursor!=null){
				if(dobCursor.moveToFirst()){
					dob = dobCursor.getString(0);
				}
				dobCursor.close();
			}
		} 
		catch(Exception exp){
			FileLogger.logException("getDateOfBirth",exp,CustomerQueries.class.getSimpleName());
		} 

		return dob; 
	}

    /**
     * Maps CategoryNumber to CategoryDescription for every row; a repeated number keeps the last
     * row's description. An empty table or a failure gives an empty map, never null.
     */
    public HashMap<String, String> getCustomerCategoryMap(){
        HashMap<String, String> customerCategoryMap = new HashMap<String, String>();
        String customerCategoryTableQuery;
        Cursor customerCategoryCursor = null;
        try{
            customerCategoryTableQuery =  "Select CategoryNumber, CategoryDescription from RTCustomerCategory";
            customerCategoryCursor = app.dataService.executeQuery(customerCategoryTableQuery,null);

            if(customerCategoryCursor != null){
                if(customerCategoryCursor.moveToFirst()){
                    do{
                        String categoryNumber = customerCategoryCursor.getString(customerCategoryCursor.getColumnIndex("CategoryNumber"));
                        String categoryDesc = customerCategoryCursor.getString(customerCategoryCursor.getColumnIndex("CategoryDescription"));
                        customerCategoryMap.put(categoryNumber, categoryDesc);

                    }while(customerCategoryCursor.moveToNext());
                }
            }

        }catch(Exception exp){
            FileLogger.logException("getDateOfBirth", exp, CustomerQueries.class.getSimpleName());
        } finally{
            // The finally block closes the cursor whether the loop finished or threw.
            if(customerCategoryCursor != null && !customerCategoryCursor.isClosed())
                customerCategoryCursor.close();
        }
        return customerCategoryMap;
    }

    /**
     * Keys are Hierarchy_Code and values are Hierarchy_Name; only those two of the four selected
     * columns reach the map, and a duplicate code keeps the last row's name.
     */
    public HashMap<String,String> getCustomerHierarchyMap(){
        HashMap<String, String> customerHierarchyMap = new HashMap<String, String>();
        String customerHierarchyTableQuery;
        Cursor hierarchyCursor = null;
        try{
            customerHierarchyTableQuery = "SELECT Parent_Hierarchy,Hierarchy_Name,Hierarchy_NameA," +
                    "Hierarchy_Code  FROM xdCustomerHierarchy";
            hierarchyCursor = app.dataService.executeQuery(customerHierarchyTableQuery,null);

            if(hierarchyCursor != null){
                if(hierarchyCursor.moveToFirst()){
                    do{
                        String categoryNumber = hierarchyCursor.getString(hierarchyCursor.getColumnIndex("Hierarchy_Code"));
                        String categoryDesc = hierarchyCursor.getString(hierarchyCursor.getColumnIndex("Hierarchy_Name"));
                        customerHierarchyMap.put(categoryNumber, categoryDesc);

                    }while(hierarchyCursor.moveToNext());
                }
            }

        }
        catch(Exception exp){
            FileLogger.logException("getCustomerHierarchyList", exp, CustomerQueries.class.getSimpleName());
        }
        finally{
            if(hierarchyCursor != null && !hierarchyCursor.isClosed())
                hierarchyCursor.close();
        }
        return customerHierarchyMap;
    }
	
	/**
	 * Runs the named order-priority query for the session customer as a scalar, narrowed to int by
	 * the cast. It returns 0 when the query text is empty or the call throws.
	 */
	public int getOrderPriority(){
        LinkedHashMap<String,String> orderPriorityPairs = new LinkedHashMap<String,String>();
        String orderPriorityQuery = "";
        int priority = 0;
        try{
            orderPriorityPairs.put("\\?CustomerID",Integer.toString(CustomerSession.getCustomerId()));
            orderPriorityQuery = app.dataService.getQuery("clsCustomerInfo_GetOrderPriority", orderPriorityPairs);
            if(!orderPriorityQuery.equals("")){
                priority = (int)app.dataService.executeScalar(orderPriorityQuery);
            }
        }
        catch(Exception expHandler){
            FileLogger.logException("getOrderPriority", expHandler, CustomerQueries.class.getSimpleName());
        }
        finally{
            orderPriorityPairs.clear();
        }
        return priority;
    }

}
