/*
 * Builds and runs order-history SQL against the local database; each method takes a Context whose
 * application object supplies the data service. getOrderHistoryList yields one summary row per
 * order, with a SalesType column of 1 from the xoSOHeader path or 2 from the HstCstTrnHeader path.
 * getOrderHistoryDetailLineCount and getOrderHistoryDetails take an OrderItem and branch on its
 * sales type and order status, the same values the list query emits, to pick the detail table and
 * key. getOrderStatus supplies the status lookup rows. Cursors are returned open, so the caller
 * owns them; on any exception the error is logged and null or 0 is returned.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.model.OrderItem;
import app.util.FileLogger;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

public class OrderHistoryQueries {
	/**
	 * getOrderHistoryList
	 * <p>
	 * This to show the list of orders and invoice details of the customer.
	 *
	 * @param context : Application context reference
	 * @param customerID : CustomerId of selected customer
	 * @return : Cursor reference
	 */
	public Cursor getOrderHistoryList(Context context, int customerID) {
		String orderChannelUnionQuery,distributionChannelUnionQuery;
		Cursor customerDataCursor = null;
		try{
			FileLogger.writeLog("getOrderHistoryList : start", "OrderHistory", 2,"TRACE");
			// Order-header path: each xoSOHeader row joins RtorderHistory where HHTOrderNo equals
			// prefix plus number (prefix 'A' and number 12 give 'A12') and the customer matches,
			// then joins xdSalesHeader by SAPNo. Status 3 takes tax and discount from the sales
			// header, and other statuses take them from the order header. COALESCE falls back to
			// BalanceDueAmount when no sales document joined. GROUP BY OrderNo leaves one row per
			// order number.
			distributionChannelUnionQuery = " SELECT XOSH.InternalDocumentNo AS InternalDocumentNo, (XOSH.DocumentPrefix || XOSH.DocumentNumber) AS OrderNo, " +
					"SH.DocumentNumber AS InvoiceNo, XOSH.TransactionDateTime AS OrderDate, "
					+ " COALESCE(SH.DocumentAmount, XOSH.BalanceDueAmount) AS TotalAmount, OH.OrderStatus AS OrderStatus, 1 AS SalesType, "
					+ " CASE WHEN (OH.OrderStatus = 3) THEN SH.TaxAmount ELSE XOSH.TotalTaxes END AS TotalTax, "
					+ " CASE WHEN (OH.OrderStatus = 3) THEN SH.DiscountAmount ELSE XOSH.DiscountAmount END AS DiscountAmt "
					+ "FROM xoSOHeader AS XOSH "
					+ " LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XOSH.DocumentPrefix || XOSH.DocumentNumber "
					+ " AND OH.CustomerID = XOSH.CustomerID "
					+ " LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = OH.SAPNo "
					+ "WHERE XOSH.CustomerID = " + customerID + " OR SH.CustomerID = " + customerID + " GROUP BY OrderNo ";
			// History path: OrderNo is DocumentNumber alone, tax and discount always come from
			// HstCstTrnHeader with NetOffAmount as the discount, and SalesType is 2. Its nine
			// columns line up in order with the first query's, so the two can be combined.
			orderChannelUnionQuery =   " SELECT SH.InternalDocumentNo AS InternalDocumentNo, HCTH.DocumentNumber AS OrderNo, " +
					"SH.DocumentNumber AS InvoiceNo, HCTH.TransactionDateTime AS OrderDate, "
					+ " COALESCE(SH.DocumentAmount, HCTH.BalanceDueAmount) AS TotalAmount, OH.OrderStatus AS OrderStatus, 2 AS SalesType, "
					+ "HCTH.TotalTaxes AS TotalTax, HCTH.NetOffAmount AS DiscountAmt "
					+ "FROM HstCstTrnHeader AS HCTH "
					+ " LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = HCTH.DocumentNumber "
					+ " AND OH.CustomerID = HCTH.CustomerID "
					+ " LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = OH.SAPNo "
					+ "WHERE HCTH.CustomerID = " + customerID + " OR SH.CustomerID = " + customerID + " GROUP BY OrderNo ";

			XnappPreSalesMain application=(XnappPreSalesMain)context.getApplicationContext();
			String sqlQuery;
			// Source 1 runs only the order-header query and 2 only the history query. Any other
			// value runs both, joined by UNION, which also drops rows that are identical across
			// the two.
			if(LocationConfig.getOrderHistorySource() == 1){
                sqlQuery = distributionChannelUnionQuery;
            }
            else if(LocationConfig.getOrderHistorySource() == 2){
                sqlQuery = orderChannelUnionQuery;
            }
            else{
                sqlQuery = distributionChannelUnionQuery + " UNION " + orderChannelUnionQuery;
            }
			customerDataCursor = application.dataService.executeQuery(sqlQuery, null);
		}
		catch(Exception exp){
			FileLogger.logException("getOrderHistoryList", exp, OrderHistoryQueries.class.getSimpleName());
		}
		return customerDataCursor;
	}

    /**
     * Counts lines from the same table and key that getOrderHistoryDetails uses for the same
     * order, so the count matches the rows that method returns. A null order or a failed query is
     * logged and gives 0.
     */
    public int getOrderHistoryDetailLineCount(Context context, OrderItem order){
        String sqlQuery;
        int count = 0;
        try {
            XnappPreSalesMain application = (XnappPreSalesMain) context.getApplicationContext();
            // sales type 1: order status 3 reads the sales detail lines, else the order detail lines
            if(order.getSalesType() == 1){
                if(order.getOrderStatus() == 3){
                    // Document numbers are text, so sqlEscapeString wraps them in single quotes
                    // and doubles any quote inside; the numeric InternalDocumentNo is appended
                    // bare.
                    sqlQuery = "SELECT Count(ItemNumber) FROM xdSalesDetail WHERE DocumentNumber = "+DatabaseUtils.sqlEscapeString(order.getInvoiceNo());
                }
                else{
                    sqlQuery = "SELECT Count(ItemNumber) FROM xoSODetail WHERE InternalDocumentNo = "+order.getInternalDocumentNo();
                }
            }
            else{
                // Any sales type other than 1 keys xdSalesDetail by the order number, not the
                // invoice number.
                sqlQuery = "SELECT Count(ItemNumber) FROM xdSalesDetail "
                        + " WHERE DocumentNumber = " + DatabaseUtils.sqlEscapeString(order.getOrderNo());
            }
            count = (int) application.dataService.executeScalar(sqlQuery);
        }
        catch (Exception exp){
            FileLogger.logException("getOrderHistoryDetailLines", exp, OrderHistoryQueries.class.getSimpleName());
        }
        return count;
    }

	/**
	 * getOrderHistoryDetails
	 * <p>
	 * This to show the history of order.
	 *
	 * @param context : Application context reference
	 * @param orderItem : Model class for order history row.
	 * @return : Cursor reference
	 */
	public Cursor getOrderHistoryDetails(Context context, OrderItem orderItem) {
		Cursor historyDetailCursor = null;
		try {
			FileLogger.writeLog("getOrderHistoryDetails : start", "OrderHistorySummary", 2,"TRACE");
			XnappPreSalesMain application = (XnappPreSalesMain) context.getApplicationContext();
			String sqlQuery;
			// Only the xoSODetail branch adds ItemDisplayQty, which is empty text when null, and
			// DistributedPromotionAmount, so the cursor's columns depend on the branch taken.
			if(orderItem.getSalesType() == 1){
				if(orderItem.getOrderStatus()==3){
					sqlQuery =" SELECT SequenceNumber, ItemNumber, ItemCode, ItemDescription, ItemDescriptionA," +
							"ItemQuantity,  ItemPrice, ItemTotalPromotion, ItemExciseTax, IsFreeGood " +
							" FROM xdSalesDetail WHERE DocumentNumber = "+DatabaseUtils.sqlEscapeString(orderItem.getInvoiceNo());
				}
				else{
					sqlQuery=" SELECT SequenceNumber, ItemNumber, ItemCode, ItemDescription, ItemDescriptionA," +
							"ItemQuantity,  ItemPrice, ItemTotalPromotion, ItemExciseTax, IsFreeGood ," +
                            "COALESCE(ItemDisplayQty, '') AS ItemDisplayQty, DistributedPromotionAmount " +
							"FROM xoSODetail WHERE InternalDocumentNo = "+ orderItem.getInternalDocumentNo();
				}
			}
			else{
				sqlQuery = " SELECT SequenceNumber, ItemNumber, ItemCode, ItemDescription, ItemDescriptionA," +
						"ItemQuantity,  ItemPrice, ItemTotalPromotion, ItemExciseTax, IsFreeGood " +
						" FROM xdSalesDetail  WHERE DocumentNumber = "+ DatabaseUtils.sqlEscapeString(orderItem.getOrderNo());
			}
			historyDetailCursor = application.dataService.executeQuery(sqlQuery, null);
		}
		catch (Exception exp)
		{
			FileLogger.logException("getOrderHistoryDetails", exp, OrderHistoryQueries.class.getSimpleName());
		}
		return historyDetailCursor;
	}

	/**
	 * Returns the status lookup rows of EnumType 1 with their colour code and image URL columns;
	 * the caller closes the cursor, and null comes back on failure.
	 */
	public Cursor getOrderStatus(Context context){
		Cursor orderStatusCursor = null;
		try{
			FileLogger.writeLog("getOrderStatus : start", "OrderHistoryList", 2,"TRACE");
			XnappPreSalesMain application = (XnappPreSalesMain) context.getApplicationContext();
			String sqlQuery = "SELECT StatusID, Description, DescriptionA, ColorCode, StatusImageURL, ModifiedDateTime "
					+ "FROM RtStatusEnum WHERE EnumType = 1";
			orderStatusCursor = application.dataService.executeQuery(sqlQuery, null);
		}
		catch(Exception exp){
			FileLogger.logException("getOrderStatus", exp, OrderHistoryQueries.class.getSimpleName());
		}
		return orderStatusCursor;
	}
}
