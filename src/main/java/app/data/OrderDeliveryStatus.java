/*
 * Reads and records the delivery state of pre-sold orders in the app database through the
 * application's dataService. Reads join RtCstOrderControl to RtOrderDeliveryStatus on prefix,
 * number and customer, and treat an order as undelivered when its delivery date is today or
 * earlier, its control Status is 0 and its status row is missing (the cursor reads also accept
 * DeliveryStatus 0). Writes first call deliveryStatusExists to choose UPDATE or INSERT, taking
 * route, location, customer and delivery-note values from static holders. Each query and write
 * method catches exceptions, logs them through FileLogger and returns a default.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.customer.InvoiceWriter;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

public class OrderDeliveryStatus {
    public Context context;
    public XnappPreSalesMain app;
    /**
     * Uses the application context, which must be a XnappPreSalesMain or the cast throws
     * ClassCastException; its dataService runs every query here.
     */
    public OrderDeliveryStatus(Context context) {
        this.context = context;
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Counts orders due today or earlier with Status 0 and no status row at all, so a row holding
     * DeliveryStatus 0 is not counted here, unlike in the cursor reads. A customerId of 0 counts
     * every customer, and the division filter is applied only when a customer is given. Returns 0
     * if the query fails.
     */
    public int getUnDeliveredOrderCount(int customerId){
        int count = 0;

        String sql = "";
        try {
            // The WHERE is left open so each optional filter ends in AND and the date clause
            // closes it; customerId 15 with division 3 gives "OrdCtrl.CustomerID = 15 AND
            // OrdCtrl.DivisionID = 3 AND ((strftime...".
            sql = " SELECT COUNT(*) FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus ON DelStatus.OrderNumber = OrdCtrl.OrderNumber AND DelStatus.OrderPrefix = OrdCtrl.OrderPrefix AND OrdCtrl.CustomerID = DelStatus.CustomerID WHERE ";
            if(customerId != 0)
            {
                sql += " OrdCtrl.CustomerID = "+customerId+" AND ";
                if(DbCreditControl.getDivisionId() > 0)
                {
                    sql += " OrdCtrl.DivisionID =  "+DbCreditControl.getDivisionId()+" AND ";
                }
            }
            // strftime reduces both sides to year-month-day, so an order due later today already
            // counts as due.
            sql += " ((strftime('%Y-%m-%d',  OrdCtrl.OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) AND OrdCtrl.Status = 0 AND DelStatus.DeliveryStatus IS NULL ";

            if (sql != null && !sql.equals("")) {
                count = (int) app.dataService.getScalarLong(sql);
            }
        }
        catch(Exception ex) {
            FileLogger.e("GetUnDeliveredOrderCount", ex, OrderDeliveryStatus.class.getSimpleName());
        }
        return count;

    }

    /**
     * True when at least one status row matches the current route key, this customer, the quoted
     * prefix and the number. The number is appended unquoted, so it is expected to hold digits.
     * The count comes back as text and goes through AppUtils.convertStringToInteger. Any exception
     * yields false, which makes the write methods insert rather than update.
     */
    public final boolean deliveryStatusExists(String orderPrefix, String orderNumber, int customerId) {
        boolean result = false;
        try {

            String sql = "SELECT COUNT(*) FROM RtOrderDeliveryStatus WHERE RouteKey = " + RouteControl.getRouteKey() + " AND CustomerID = " + customerId + " AND OrderPrefix = " + AppUtils.sqlQuoteNullable(orderPrefix) + " AND OrderNumber = "+orderNumber;

            int count = 0;
            if (sql != null && !sql.equals("")) {
                String tmpCount = app.dataService.getScalarString(sql);

                count = AppUtils.convertStringToInteger(tmpCount);
            }
            if (count > 0) {
                result = true;

            }

        } catch (Exception ex) {
            FileLogger.e("deliveryStatusExists", ex, OrderDeliveryStatus.class.getSimpleName());
        }
        return result;

    }

    /**
     * Returns one row per customer (CustomerName, CustomerID), sorted by name. The inner query
     * lists each customer per undelivered order and the outer DISTINCT collapses them. The INNER
     * JOIN on RtCustomer drops orders whose customer has no record. The caller owns the cursor;
     * null is returned on failure.
     */
    public Cursor getUnDeliveredCustomers(int customerId) {

        Cursor crs =null;
        String sql = "";
        try {
            sql =  "select DISTINCT CustomerName,CustomerID from ( SELECT DISTINCT cust.CustomerName,OrdCtrl.CustomerID,OrdCtrl.OrderPrefix AS PreSoldOrderPrefix, OrdCtrl.OrderNumber AS PreSoldOrderNumber  FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus  ON (DelStatus.OrderNumber = PreSoldOrderNumber ) AND (DelStatus.OrderPrefix = OrdCtrl.OrderPrefix) AND  (OrdCtrl.CustomerID == DelStatus.CustomerID)  INNER JOIN RtCustomer cust ON  OrdCtrl.CustomerID == cust.CustomerID WHERE ";

            if(customerId != 0)
            {
                sql =  "select DISTINCT CustomerName,CustomerID from ( SELECT DISTINCT cust.CustomerName,OrdCtrl.CustomerID,OrdCtrl.OrderPrefix AS PreSoldOrderPrefix, OrdCtrl.OrderNumber AS PreSoldOrderNumber  FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus  ON (DelStatus.OrderNumber = PreSoldOrderNumber ) AND (DelStatus.OrderPrefix = OrdCtrl.OrderPrefix) AND  (OrdCtrl.CustomerID == DelStatus.CustomerID)  INNER JOIN RtCustomer cust ON  OrdCtrl.CustomerID == cust.CustomerID WHERE ";

                // The customer filter and the division filter (only when the division id is above
                // 0) go inside the subquery, before the shared date and status clause.
                sql +=" OrdCtrl.CustomerID = "+customerId + " AND ";
                if(DbCreditControl.getDivisionId() > 0)
                {
                    sql += " OrdCtrl.DivisionID = "+DbCreditControl.getDivisionId()+" AND ";
                }
            }
            // The closing parenthesis ends the subquery so that ORDER BY applies to the distinct
            // customer list.
            sql += " ((strftime('%Y-%m-%d',  OrdCtrl.OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) AND OrdCtrl.Status = 0 AND (DelStatus.DeliveryStatus = 0 OR DelStatus.DeliveryStatus IS NULL))  Order by CustomerName";


            if (!sql.equals("")) {
                crs = app.dataService.rawQuery(sql, null);
            }
        }
        catch(Exception ex) {
            FileLogger.e("getUnDeliveredCustomers", ex, OrderDeliveryStatus.class.getSimpleName());
        }
        return crs;
    }

    /**
     * Lists undelivered orders of every customer, filtered only by division when the division id
     * is above 0. OrderNumber is built for display, so prefix "SO" and number 42 become "SO-42".
     * Status maps 0 to 3 to ND, PD, FD and FC. A missing reason type shows as 'N/A'. ReasonCode
     * becomes the RTListSelection description, or 0 when none matches. The LEFT JOIN on RtCustomer
     * keeps orders with no customer record, leaving CustomerName null.
     */
    public Cursor getUnDeliveredOrders() {

        Cursor crs =null;
        String sql = "";
        try {
            sql =  "SELECT cust.CustomerName,OrdCtrl.CustomerID,OrdCtrl.OrderPrefix AS PreSoldOrderPrefix, OrdCtrl.OrderNumber AS PreSoldOrderNumber, (OrdCtrl.OrderPrefix || '-' || CAST(OrdCtrl.OrderNumber AS NVARCHAR)) AS OrderNumber, OrderDate, OrderDeliveryDate, CASE Status WHEN 0 THEN 'ND' WHEN 1 THEN 'PD' WHEN 2 THEN 'FD' WHEN 3 THEN 'FC' END AS Status, OrdCtrl.PaymentType,CASE COALESCE(DelStatus.ReasonType,0) WHEN 0 THEN 'N/A' WHEN 1 THEN 'Salesman Reason' WHEN 2 THEN 'Customer Reason'  END AS ReasonType,COALESCE((SELECT Description FROM RTListSelection AS ls where ls.ListIDCode = DelStatus.ReasonCode) ,0) AS ReasonCode FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus ON (DelStatus.OrderNumber = OrdCtrl.OrderNumber) AND DelStatus.OrderPrefix = OrdCtrl.OrderPrefix AND  (OrdCtrl.CustomerID = DelStatus.CustomerID)  LEFT JOIN RtCustomer cust ON  OrdCtrl.CustomerID = cust.CustomerID WHERE ";

            if(DbCreditControl.getDivisionId() > 0)
            {
                sql += " OrdCtrl.DivisionID = "+DbCreditControl.getDivisionId()+" AND ";
            }
            sql += " ((strftime('%Y-%m-%d',  OrdCtrl.OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) AND OrdCtrl.Status = 0 AND (DelStatus.DeliveryStatus = 0 OR DelStatus.DeliveryStatus IS NULL)";

            if (!sql.equals("")) {
                crs = app.dataService.rawQuery(sql, null);
            }
        }
        catch(Exception ex) {
            FileLogger.e("getUnDeliveredOrderList - withoutcustomerid", ex, OrderDeliveryStatus.class.getSimpleName());
        }
        return crs;
    }

    /**
     * Same columns as getUnDeliveredOrders, but with a customerId of 0 neither the customer nor
     * the division filter is applied; with a customer, the division filter is added when its id is
     * above 0.
     */
    public Cursor getUnDeliveredOrderList(int customerId) {

        Cursor crs =null;
        String sql = "";
        try {
            sql =  "SELECT cust.CustomerName,OrdCtrl.CustomerID,OrdCtrl.OrderPrefix AS PreSoldOrderPrefix, OrdCtrl.OrderNumber AS PreSoldOrderNumber, (OrdCtrl.OrderPrefix || '-' || CAST(OrdCtrl.OrderNumber AS NVARCHAR)) AS OrderNumber, OrderDate, OrderDeliveryDate, CASE Status WHEN 0 THEN 'ND' WHEN 1 THEN 'PD' WHEN 2 THEN 'FD' WHEN 3 THEN 'FC' END AS Status, OrdCtrl.PaymentType,CASE COALESCE(DelStatus.ReasonType,0) WHEN 0 THEN 'N/A' WHEN 1 THEN 'Salesman Reason' WHEN 2 THEN 'Customer Reason'  END AS ReasonType,COALESCE((SELECT Description FROM RTListSelection AS ls where ls.ListIDCode = DelStatus.ReasonCode) ,0) AS ReasonCode FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus ON (DelStatus.OrderNumber = OrdCtrl.OrderNumber) AND DelStatus.OrderPrefix = OrdCtrl.OrderPrefix AND  (OrdCtrl.CustomerID = DelStatus.CustomerID)  LEFT JOIN RtCustomer cust ON  OrdCtrl.CustomerID = cust.CustomerID WHERE ";

            if(customerId != 0)
            {
                sql += " OrdCtrl.CustomerID = "+customerId + " AND ";
                if(DbCreditControl.getDivisionId() > 0)
                {
                    sql += " OrdCtrl.DivisionID = "+DbCreditControl.getDivisionId()+" AND ";
                }
            }
            sql += " ((strftime('%Y-%m-%d',  OrdCtrl.OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) AND OrdCtrl.Status = 0 AND (DelStatus.DeliveryStatus = 0 OR DelStatus.DeliveryStatus IS NULL)";

            if (!sql.equals("")) {
                crs = app.dataService.rawQuery(sql, null);
            }
        }
        catch(Exception ex) {
            FileLogger.e("getUnDeliveredOrderList", ex, OrderDeliveryStatus.class.getSimpleName());
        }
        return crs;
    }

    /**
     * Runs the same count as getUnDeliveredOrderCount and reports whether it is above 0; returns
     * false on failure.
     */
    public boolean isUnDeliveredOrderExist(int customerId) {
        boolean recordExist = false;

        String sql = "";
        try {
            sql = " SELECT COUNT(*) FROM RtCstOrderControl OrdCtrl LEFT JOIN RtOrderDeliveryStatus DelStatus ON DelStatus.OrderNumber = OrdCtrl.OrderNumber AND DelStatus.OrderPrefix = OrdCtrl.OrderPrefix AND OrdCtrl.CustomerID = DelStatus.CustomerID WHERE ";
            if(customerId != 0)
            {
                sql += " OrdCtrl.CustomerID = "+customerId+" AND ";
                if(DbCreditControl.getDivisionId() > 0)
                {
                    sql += " OrdCtrl.DivisionID =  "+DbCreditControl.getDivisionId()+" AND ";
                }
            }
            sql += " ((strftime('%Y-%m-%d',  OrdCtrl.OrderDeliveryDate)) <= strftime('%Y-%m-%d', 'now')) AND OrdCtrl.Status = 0 AND DelStatus.DeliveryStatus IS NULL ";

            int count = 0;
            if (sql != null && !sql.equals("")) {
                count = (int) app.dataService.getScalarLong(sql);
            }

            if(count>0)
                recordExist = true;
        }
        catch(Exception ex) {
            FileLogger.e("isUnDeliveredOrderExist", ex, OrderDeliveryStatus.class.getSimpleName());
        }
        return recordExist;
    }


    /**
     * Stores a status for the current order, whose prefix comes from
     * InvoiceWriter.getAppliedPromotionIds and number from getDocumentNumber, for the
     * CustomerSession customer. Statuses 0 and 3 clear the invoice link (null prefix, number 0).
     * Any other status stores the current RtDocumentCache delivery-note prefix and number. An
     * update also resets ReasonCode to null and ReasonType to 0.
     */
    public void updateOrderDeliveryStatus(int deliveryStatus) { //deliveryStatus  0 =  Not delivered 1=Partially Delivered, 2= Fully Delivered, 3= Full Cancelled
        try {
            String sql;
            // This local shadows the app field; both come from the same application context.
            XnappPreSalesMain app = (XnappPreSalesMain) this.context.getApplicationContext();
            String orderPrefix = InvoiceWriter.getAppliedPromotionIds() ;
            String orderNumber = String.valueOf( InvoiceWriter.getDocumentNumber());

            if(deliveryStatusExists(orderPrefix, orderNumber, CustomerSession.getCustomerId())){
                sql = "UPDATE RtOrderDeliveryStatus SET DeliveryStatus = " + deliveryStatus + ", ReasonCode = null,  ReasonType = 0, ";
                if (deliveryStatus == 3 || deliveryStatus == 0)
                    sql += " InvoicePrefix = null, InvoiceNumber = 0 ";
                else
                    sql += " InvoicePrefix = " + AppUtils.sqlQuoteNullable(RtDocumentCache.getDeliveryNotePrefix()) + ", InvoiceNumber = " + RtDocumentCache.getDeliveryNoteNumber();

                sql += " WHERE RouteKey = " + RouteControl.getRouteKey() + " AND CustomerID = " + CustomerSession.getCustomerId() + " AND OrderPrefix = "+AppUtils.sqlQuoteNullable(orderPrefix) + " AND OrderNumber = "+orderNumber;
            }
            else
            {
                sql = "INSERT INTO RtOrderDeliveryStatus (LocationID,RouteKey,CustomerID,OrderPrefix,OrderNumber,InvoicePrefix,InvoiceNumber,DeliveryStatus,ReasonType)  VALUES ("+LocationConfig.getLocationId()+","+RouteControl.getRouteKey()+","+CustomerSession.getCustomerId()+","+AppUtils.sqlQuoteNullable(orderPrefix)+","+orderNumber+",";
                if (deliveryStatus == 3 || deliveryStatus == 0)
                    sql += " Null,0,"+deliveryStatus+",0)";
                else
                    sql += AppUtils.sqlQuoteNullable(RtDocumentCache.getDeliveryNotePrefix()) + ","+RtDocumentCache.getDeliveryNoteNumber()+","+deliveryStatus+",0)";
            }
            if (!sql.equals("")) {
                app.dataService.execSql(sql);
            }
        } catch (Exception ex) {
            FileLogger.e("updateOrderDeliveryStatus", ex, context.getClass().getSimpleName());
        }
    }

    /**
     * For statuses other than 0 and 3, the prefix and number arguments are replaced by
     * InvoiceWriter's current values, so they only matter for not-delivered or cancelled orders.
     * An existing row gets only its ReasonType and ReasonCode changed, leaving DeliveryStatus and
     * the invoice columns as they were. A new row is inserted with the same invoice rule as
     * updateOrderDeliveryStatus.
     */
    public void updateOrderDeliveryStatusReason(int deliveryStatus, int reasonType, int reasonCode, String orderPrefix, String orderNumber, int customerId) { //deliveryStatus  0 =  Not delivered 1=Partially Delivered, 2= Fully Delivered, 3= Full Cancelled
        try {
            String sql;
            XnappPreSalesMain app = (XnappPreSalesMain) this.context.getApplicationContext();
            if (deliveryStatus != 3 && deliveryStatus != 0) {
                orderPrefix = InvoiceWriter.getAppliedPromotionIds();
                orderNumber = String.valueOf(InvoiceWriter.getDocumentNumber());
            }

            if(deliveryStatusExists(orderPrefix, orderNumber, customerId))
            {
                sql = "UPDATE RtOrderDeliveryStatus SET ReasonType = " + reasonType + ", ReasonCode = "+reasonCode +  " WHERE RouteKey = " + RouteControl.getRouteKey() + " AND CustomerID = " + customerId + " AND OrderPrefix = "+AppUtils.sqlQuoteNullable(orderPrefix) + " AND OrderNumber = "+orderNumber ;
            }
            else
            {
                sql = "INSERT INTO RtOrderDeliveryStatus (LocationID,RouteKey,CustomerID,OrderPrefix,OrderNumber,InvoicePrefix,InvoiceNumber,DeliveryStatus,ReasonType,ReasonCode)  VALUES ("+LocationConfig.getLocationId()+","+RouteControl.getRouteKey()+","+customerId+","+AppUtils.sqlQuoteNullable(orderPrefix)+","+orderNumber+",";
                if (deliveryStatus == 3 || deliveryStatus == 0)
                    sql += " Null,0,"+deliveryStatus+","+reasonType+","+reasonCode+" )";
                else
                    sql += AppUtils.sqlQuoteNullable(RtDocumentCache.getDeliveryNotePrefix())+","+RtDocumentCache.getDeliveryNoteNumber()+","+deliveryStatus+","+reasonType+","+reasonCode+" )";
            }
            if (!sql.equals("")) {
                app.dataService.execSql(sql);
            }
        } catch (Exception ex) {
            FileLogger.e("updateOrderDeliveryStatusReason", ex, context.getClass().getSimpleName());
        }
    }

    /**
     * Sets Status on the control row of the current customer and order; any value other than 0
     * drops the order from the undelivered reads above. Here the number is written as a quoted
     * literal. Returns true unless execSql throws, including when no row matched.
     */
    public boolean updateOrderControlStatus(int status) { //status 0 = Not delivered, 1 = Partially delivered, 2 = Fully delivered, 3 = Full cancelled

        boolean isSuccess = true;
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) this.context.getApplicationContext();
            String sql = "UPDATE RtCstOrderControl SET Status = "+status+" WHERE CustomerID = "+CustomerSession.getCustomerId()+" AND OrderPrefix = '"+InvoiceWriter.getAppliedPromotionIds()+"' AND OrderNumber = '"+InvoiceWriter.getDocumentNumber()+"'";

            app.dataService.execSql(sql);
        } catch (Exception ex) {
            isSuccess = false;
            FileLogger.e("updateRtCstOrderControl", ex, context.getClass().getSimpleName());
        }
        return isSuccess;
    }
}
