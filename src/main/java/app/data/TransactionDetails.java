/*
 * Loads one RtCstTrnHeader row into public fields and answers whether a transaction has order
 * comments, using the application object reached through the stored context.
 * loadTransactionDetails must run before the getters return data; until then they return the Java
 * defaults of 0, 0.0 and null. The route type from RouteControl decides whether the header for a
 * given key or the latest header of a fixed type is loaded. Query failures are logged and leave
 * the fields as they were.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;
import app.util.Flags;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

/**
 * TransactionDetails
 * 
 * This class will be used to maintain the data related to transaction
 * 
 * 
 */
public class TransactionDetails {
	public int transactionKey;
	public int visitKey;
	public String documentPrefix;
	public int documentNumber;
	public double balanceDueAmount;
	/**
	 * Kept for the application lookup in both query methods and for the log tag in
	 * loadTransactionDetails.
	 */
	public Context context;
	public int routeKey;
	public double totalQuantity;

	/**
	 * TransactionDetails Constructor
	 * 
	 *@param context activity context reference
	 */
	public TransactionDetails(Context context) {
		this.context = context;
	}
	
	/**
	 * Which header is loaded depends on the route type, not only on the argument. Route types 4
	 * and 11 take Flags.defaultLevel and load the header whose TransactionKey is
	 * selectedTransactionKey. Other route types use a fixed transaction type, which ignores the
	 * argument unless that type equals Flags.defaultLevel. Fields are not cleared first, so when
	 * no row matches they keep their earlier values.
	 */
	public void loadTransactionDetails(int selectedTransactionKey){
        Cursor transactionsCurr = null;
        String qryOrdersCount;
        int transactionType;
        try{
            // the route type decides which transaction type is loaded
            if(RouteControl.getRouteType() == 6){
                transactionType = 10;
            }
            else if(RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11){
            	transactionType = Flags.defaultLevel;
            }            
            else{
                transactionType = 2;
            }

            XnappPreSalesMain application = (XnappPreSalesMain) context.getApplicationContext();

            //if transaction type is default level, then fetch transaction key accordingly
            if(transactionType == Flags.defaultLevel)
            {
            	qryOrdersCount = "Select TransactionKey,RouteKey,VisitKey,DocumentPrefix,DocumentNumber,BalanceDueAmount,TotalQuantity "
                        +"FROM RtCstTrnHeader "
                        +"WHERE TransactionKey =" + selectedTransactionKey;
            }
            //return last created transaction of this transaction type
            else
            {
            	qryOrdersCount = "Select TransactionKey,RouteKey,VisitKey,DocumentPrefix,DocumentNumber,BalanceDueAmount,TotalQuantity "
	                            + "FROM RtCstTrnHeader "
	                            + "WHERE TransactionType = " + transactionType + " ORDER BY TransactionKey desc limit 1";
            }
            // Execute query if query string is not null
            if(qryOrdersCount != null && !qryOrdersCount.equals(""))
            {
                transactionsCurr = application.dataService.executeQuery(qryOrdersCount,null);
            }

            // get the query result
            if(transactionsCurr != null && transactionsCurr.getCount() > 0) 
            {
                if(transactionsCurr.moveToFirst()){
                    do{
                        // These names must match the SELECT list: getColumnIndex returns -1 for a
                        // missing name, and the read that follows then fails and is logged.
                        transactionKey = transactionsCurr.getInt(transactionsCurr.getColumnIndex("TransactionKey"));
                        routeKey = transactionsCurr.getInt(transactionsCurr.getColumnIndex("RouteKey"));
                        visitKey = transactionsCurr.getInt(transactionsCurr.getColumnIndex("VisitKey"));
                        documentPrefix = transactionsCurr.getString(transactionsCurr.getColumnIndex("DocumentPrefix"));
                        documentNumber = transactionsCurr.getInt(transactionsCurr.getColumnIndex("DocumentNumber"));
                        balanceDueAmount= transactionsCurr.getDouble(transactionsCurr.getColumnIndex("BalanceDueAmount"));
                        totalQuantity = transactionsCurr.getDouble(transactionsCurr.getColumnIndex("TotalQuantity"));
                    }while(transactionsCurr.moveToNext());
                }				
                transactionsCurr.close();
            }
        }
        catch (Exception exp){
            FileLogger.logException("getTransactionDetails", exp,
                    this.context.getClass().getSimpleName());
        }
	}
	/**
	 * Counts RtOrderComments rows for the given key, which can differ from the loaded
	 * transactionKey field because the parameter shadows it. Returns true when the count is above
	 * zero, and false when there are no rows or any exception occurs. The count is aliased
	 * TransactionKey, but only its value is read.
	 */
	public boolean hasComments(int transactionKey){
		boolean hasComments = false;
        String qryOrdersCount;
        try{
        	XnappPreSalesMain application = (XnappPreSalesMain) context.getApplicationContext();
        	qryOrdersCount = "SELECT Count(*) as TransactionKey from RtOrderComments WHERE TransactionKey="+transactionKey;
            // Execute query if query string is not null
            if(qryOrdersCount != null && !qryOrdersCount.equals(""))
            {
               int commentCount = (int) application.dataService.executeScalar(qryOrdersCount);
               if(commentCount>0L){
            	   hasComments=true;
               }
            }
		}
        catch (Exception exp){
            FileLogger.logException("getNoSalesTransactionKey", exp,
            		TransactionDetails.class.getSimpleName());
        }
        return hasComments;
        
    }

	/**
	 * @return the transactionKey
	 */
	public int getTransactionKey() {
		return transactionKey;
	}

	/**
	 * @return the visitKey
	 */
	public int getVisitKey() {
		return visitKey;
	}

	/**
	 * @return the documentPrefix
	 */
	public String getDocumentPrefix() {
		return documentPrefix;
	}

	/**
	 * @return the documentNumber
	 */
	public int getDocumentNumber() {
		return documentNumber;
	}

	/**
	 * @return the balanceDueAmount
	 */
	public double getBalanceDueAmount() {
		return balanceDueAmount;
	}

	/**
	 * @return the routeKey
	 */
	public int getRouteKey() {
		return routeKey;
	}

	/**
	 * @return the totalQuantity
	 */
	public double getTotalQuantity() {
		return totalQuantity;
	}
}
