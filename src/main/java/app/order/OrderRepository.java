/*
 * Reads and writes order data in the local database through the application's dataService:
 * transaction headers in RtCstTrnHeader, SOF headers and lines, and the detail, promo, plan, tax
 * and comment rows tied to a transaction key. saveOrder is the main write path: insertOrderHeader
 * clones one header as a void, untransmitted row with RequestStatus 5, and the other insert
 * methods then copy the child rows of the old key to the new key. Each new SOF header accepted by
 * insertSofHeader moves matching headers from request status 2 to 3, and updateHeaderField later
 * acts on headers in status 3 whose SOF header markSofHeadersDownloaded has not yet flagged. Most
 * methods catch exceptions and report them through FileLogger or standard output, returning null,
 * false, 0 or -1 instead of throwing.
 */
package app.order;

import app.data.OrderTransaction;
import app.data.SessionControl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

/**
 * Keeps no per-call state besides the two fields below; each method builds its SQL, runs it
 * through preSalesMain.dataService and closes any cursor it opens, except getOrderStatusDetails
 * and getFreeGoodsItems, which hand their cursor to the caller.
 */
public class OrderRepository {

    /**
     * Application object whose dataService executes every query and statement in this class; set
     * once in the constructor.
     */
    public XnappPreSalesMain preSalesMain;
    /**
     * Static, so each new repository overwrites it for all instances; saveOrder passes it to
     * OrderTransaction.
     */
    public static Context appContext;
    public OrderRepository(Context context) {
        appContext = context;
        // The cast throws ClassCastException unless the application object is an
        // XnappPreSalesMain.
        preSalesMain = (XnappPreSalesMain)context.getApplicationContext();
    }

    /**
     * True when at least one type-9 transaction key is still in an active request state. The query
     * counts distinct keys, so several header rows sharing a key count once; statuses 0, 6 and 7
     * never count. Example: a key in status 3 with VoidIndicator 1 counts, while one in status 5
     * with VoidIndicator 1 does not.
     */
    public boolean hasPendingRequests() {
        long odrReqCnt = 0;
        String sql = "";
        try {
            sql = "SELECT COUNT(DISTINCT TransactionKey) AS TotalOrderCount"
                    + " FROM RtCstTrnHeader"
                    + " WHERE TransactionType = 9"
                    + " AND (RequestStatus <> 0"
                    + " AND RequestStatus <> 6"
                    + " AND RequestStatus <> 7 "
                    + " AND (RequestStatus <> 5 OR "
                    + " VoidIndicator = 0))"; //status 5 only counts when not void
            odrReqCnt = preSalesMain.dataService.executeScalarLong(sql);

        } catch (Exception ex) {
            FileLogger.logException("getOrderRequestCount", ex, OrderRepository.class.getSimpleName());
            // A failed count is reported as no pending requests rather than thrown.
            return false;
        }
        return (odrReqCnt > 0);
    }

    /**
     * Returns an open cursor over headers of type Flags.defaultLevel or 9 joined to their
     * customer, leaving out request status 6, which voidOrder sets. The caller owns and must close
     * the cursor; null comes back when the query throws. The inner join drops headers whose
     * CustomerID has no RtCustomer row.
     */
    public Cursor getOrderStatusDetails()
    {
        Cursor crsr = null;
        String qry="";
        try {
            // COALESCE falls back to CustomerName when CustomerNameA is NULL, so the column has a
            // value whenever CustomerName does.
            qry = "SELECT A.CustomerID,B.CustomerCode,B.CustomerName,"
                    + " COALESCE(B.CustomerNameA,B.CustomerName) AS CustomerNameA,"
                    + " DocumentPrefix,DocumentNumber,TransactionType,TransactionKey,RequestStatus,"
                    + " VoidIndicator FROM RtCstTrnHeader AS A"
                    + " INNER JOIN RtCustomer AS B ON B.CustomerID  = A.CustomerID"
                    + " WHERE TransactionType IN (" + Flags.defaultLevel +",9) AND RequestStatus NOT IN(6)";
            crsr = preSalesMain.dataService.rawQuery(qry, null);
        } catch (Exception ex) {
            FileLogger.logException("getOrderStatusDetails", ex, OrderRepository.class.getSimpleName());
        }
        return crsr;
    }

    /**
     * Counts header rows, not distinct transactions, with the given RequestStatus. Returns 0
     * without querying when the initial download status is anything but 5, and also when the query
     * throws.
     */
    public int getRequestStatusCount(int requestStatus)
    {
        int count = 0;
        String qry = "";
        Cursor crsr = null;
        try
        {
            //Count only when the initial download status is 5.
            int DownloadStatus = SessionControl.getInitialDownload();
            if(DownloadStatus == 5)
            {
                qry = "SELECT RequestStatus From RtCstTrnHeader WHERE RequestStatus = " + requestStatus;
                crsr = preSalesMain.dataService.rawQuery(qry, null);

                if(crsr != null)
                    count =  crsr.getCount();
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getRequestStatus", ex, OrderRepository.class.getSimpleName());
        }
        finally {
            // The cursor is closed on success and failure alike, since only its row count is
            // needed.
            if(crsr != null)
                crsr.close();
        }

        return count;
    }

    /**
     * Returns the Remarks of the customer's SOF header with this document number and the highest
     * InternalDocumentNo, or null when none matches or the query fails. docNo goes through
     * sqlLiteral, so a value like AB'1 becomes 'AB''1', and a null becomes NULL, which matches no
     * row.
     */
    public String getOrderRemarks(int customerId,String docNo)
    {
        String qry = "";
        Cursor crsr = null;
        String ordrRemarks = null;
        try
        {
            qry = "SELECT Remarks FROM RtSOFHeader WHERE CustomerID="+customerId+" AND DocumentNumber = " + sqlLiteral(docNo)
                    + " ORDER BY InternalDocumentNo DESC LIMIT 1";
            if (!qry.equals(""))
                crsr = preSalesMain.dataService.rawQuery(qry, null);
            if(crsr!=null && crsr.moveToFirst()) {
                // LIMIT 1 means the loop body runs at most once; ordrRemarks keeps the value read
                // from that row.
                do
                {
                    ordrRemarks = crsr.getString(crsr.getColumnIndex("Remarks"));

                } while(crsr.moveToNext());
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getCustomerName", ex, OrderRepository.class.getSimpleName());
        }
        finally {
            if(crsr != null && !crsr.isClosed()) {
                crsr.close();
            }
        }

        return ordrRemarks;

    }

    // Free-goods lines of the customer's latest sales-order fulfilment for the document, with
    // the ordered and the fulfilled quantity.
    public Cursor getFreeGoodsItems(int customerId, String docNo)
    {
        Cursor crsr = null;
        try
        {
            String qry = "SELECT P.ItemCode, P.ItemDescription, D.OrderQuantity, D.FulfillQuantity"
                    + " FROM RtSOFDetail AS D"
                    + " INNER JOIN RtProduct AS P ON P.ItemNumber = D.ItemNumber"
                    + " WHERE D.IsFreeGood = 1 AND D.InternalDocumentNo = (SELECT InternalDocumentNo FROM RtSOFHeader"
                    + " WHERE CustomerID = ? AND DocumentNumber = ? ORDER BY InternalDocumentNo DESC LIMIT 1)";
            // Customer and document number are bound as ? arguments; the subquery picks the single
            // newest InternalDocumentNo, so lines of older SOF headers for the same document are
            // left out. The caller must close the returned cursor, which is null if the query
            // throws.
            crsr = preSalesMain.dataService.rawQuery(qry, new String[]{String.valueOf(customerId), docNo});
        }
        catch (Exception ex)
        {
            FileLogger.logException("getFreeGoodsItems", ex, OrderRepository.class.getSimpleName());
        }
        return crsr;
    }

    /**
     * Inserts an SOF header unless one with the same InternalDocumentNo already exists, returning
     * the row id from insertData, or -1 when the row exists or an exception is thrown. All values
     * arrive as strings and are stored as given.
     */
    public long insertSofHeader(String   lctnId,
                                 String   intrlDocNo,
                                 String   SyncKey,
                                 String   rtNo,
                                 String   custId,
                                 String   docPrefix,
                                 String   dcmntNo,
                                 String   orderStatus,
                                 String   Remarks,
                                 String   downloadstatus)
    {
        try {
            String tableName = "RtSOFHeader";
            String pkColumnName = "InternalDocumentNo";
            long rowid = -1;
            boolean isExisting = false;
            // recordExists also returns false when its own query fails, in which case the insert
            // is attempted.
            isExisting = recordExists(tableName, pkColumnName, intrlDocNo);
            if (!isExisting)
            {
                ContentValues cv = new ContentValues();
                cv.put("LocationID", lctnId);
                cv.put("InternalDocumentNo", intrlDocNo);
                cv.put("SyncKey", SyncKey);
                cv.put("RouteNumber", rtNo);
                cv.put("CustomerID", custId);
                cv.put("DocumentPrefix", docPrefix);
                cv.put("DocumentNumber", dcmntNo);
                cv.put("OrderStatus", orderStatus);
                cv.put("Remarks", Remarks);
                cv.put("DownloadStatus", downloadstatus);
                // Before the insert, RtCstTrnHeader rows for this document number and prefix that
                // are still in request status 2 move to 3, the status updateHeaderField later
                // selects on.
                updateRequestStatus(3,dcmntNo,docPrefix);
                rowid =  preSalesMain.dataService.insertData(cv, tableName, null);
            }
            return rowid;
        } catch (Exception e) {
            FileLogger.logException("insertRtSOFHeader", e, OrderRepository.class.getSimpleName());
        }
        return -1;
    }

    /**
     * Same check-then-insert pattern as insertSofHeader, keyed on SOFLineID; returns -1 for an
     * existing line or an exception. Unlike the header insert it changes no request status.
     */
    public long insertSofDetail(String lctnId,
                                 String SOFLineID,
                                 String intrlDocNo,
                                 String trnsTypeCd,
                                 String itmNo,
                                 String odrQty,
                                 String fulfilQty,
                                 String isFreeGood)

    {
        try {
            String tableName = "RtSOFDetail";
            String pkColumnName = "SOFLineID";
            long rowid = -1;
            boolean isExisting = false;
            isExisting = recordExists(tableName, pkColumnName, SOFLineID);
            if (!isExisting)
            {
                ContentValues cv = new ContentValues();
                cv.put("LocationID", lctnId);
                cv.put("SOFLineID", SOFLineID);
                cv.put("InternalDocumentNo", intrlDocNo);
                cv.put("TransactionType", trnsTypeCd);
                cv.put("ItemNumber", itmNo);
                cv.put("OrderQuantity", odrQty);
                cv.put("FulfillQuantity", fulfilQty);
                cv.put("IsFreeGood", isFreeGood);

                rowid = preSalesMain.dataService.insertData(cv, tableName, null);
            }
            return rowid;
        } catch (Exception e) {
            FileLogger.logException("insertRTSOFDetail", e, OrderRepository.class.getSimpleName());
        }
        return -1;
    }

    /**
     * Copies an order as a new transaction. The last transaction key is read before and after
     * insertOrderHeader; if it did not change, no new header was detected (no source header, or
     * the insert failed inside its own catch), and the child copies are skipped so none are
     * attached to an older key. Otherwise the detail, comment, promo, plan and tax rows of trnsKey
     * are copied under the new key, which is why the header has to be inserted first.
     */
    public void saveOrder(int trnsKey)
    {
        OrderTransaction orderTransaction = new OrderTransaction(appContext);
        int prevTrnsKey = orderTransaction.getLastTransactionKey();
        insertOrderHeader(trnsKey);
        int newTrnsKey = orderTransaction.getLastTransactionKey();
        if (newTrnsKey == prevTrnsKey)
            return;
        insertCstTrnDetail(trnsKey,newTrnsKey);
        insertOrderComment(trnsKey,newTrnsKey);
        insertPromoDetail(trnsKey,newTrnsKey);
        insertCstProPlanDetail(trnsKey,newTrnsKey);
        insertTrnTaxDetail(trnsKey,newTrnsKey);
    }

    //Copies the order header into a new header row. It inserts only one order header
    public final void insertOrderHeader(int transKey) {
        String query;
        Cursor crsr = null;
        // Keys are regular-expression patterns, \? matching a literal question mark, for the named
        // placeholders in the statement text; LinkedHashMap keeps them in insertion order.
        LinkedHashMap<String, String> query_params = new LinkedHashMap<String, String>();
        try {
            // Only the first row of the source key is read; text columns are quoted through
            // AppUtils.sqlQuoteNullable, while numeric columns are passed as raw text.
            query = "SELECT * FROM RtCstTrnHeader WHERE TransactionKey = " + transKey;
            crsr = preSalesMain.dataService.rawQuery(query, null);

            if (crsr != null && crsr.moveToFirst())
            {
                query_params.put("\\?LocationID", crsr.getString(crsr.getColumnIndex("LocationID")));
                query_params.put("\\?RouteKey", crsr.getString(crsr.getColumnIndex("RouteKey")));
                query_params.put("\\?VisitKey", crsr.getString(crsr.getColumnIndex("VisItKey")));
                query_params.put("\\?TransactionType", crsr.getString(crsr.getColumnIndex("TransactionType")));
                query_params.put("\\?DocumentPrefix", AppUtils.sqlQuoteNullable(crsr.getString(crsr.getColumnIndex("DocumentPrefix"))));
                query_params.put("\\?DocumentNumber", crsr.getString(crsr.getColumnIndex("DocumentNumber")));
                query_params.put("\\?DivisionID", crsr.getString(crsr.getColumnIndex("DivisionID")));
                query_params.put("\\?RouteNumber", crsr.getString(crsr.getColumnIndex("RouteNumber")));
                query_params.put("\\?CustomerID", crsr.getString(crsr.getColumnIndex("CustomerID")));
                query_params.put("\\?FiscalDate", AppUtils.sqlQuoteNullable(crsr.getString(crsr.getColumnIndex("FiscalDate"))));
                query_params.put("\\?DSDNumber", AppUtils.sqlQuoteNullable(crsr.getString(crsr.getColumnIndex("DSDNumber"))));
                query_params.put("\\?PresoldOrderPrefix", AppUtils.sqlQuoteNullable(crsr.getString(crsr.getColumnIndex("PresoldOrderPrefix"))));
                query_params.put("\\?PresoldOrderNumber", crsr.getString(crsr.getColumnIndex("PresoldOrderNumber")));
                query_params.put("\\?OrderDeliveryDate", AppUtils.sqlQuoteNullable(crsr.getString(crsr.getColumnIndex("OrderDeliveryDate"))));
                query_params.put("\\?OrderDeliveryRoute", crsr.getString(crsr.getColumnIndex("OrderDeliveryRoute")));
                query_params.put("\\?NoSaleReasonCode", AppUtils.sqlQuoteNullable(crsr.getString(crsr.getColumnIndex("NoSaleReasonCode"))));
                query_params.put("\\?TotalQuantity", crsr.getString(crsr.getColumnIndex("TotalQuantity")));
                // TotalDebitSales and BalanceDueAmount are read as doubles and printed by Java, so
                // a stored 12 is written back as 12.0.
                query_params.put("\\?TotalDebitSales", String.valueOf(crsr.getDouble(crsr.getColumnIndex("TotalDebitSales"))));
                query_params.put("\\?TotalCreditSales", crsr.getString(crsr.getColumnIndex("TotalCreditSales")));
                query_params.put("\\?TotalOtherItems", crsr.getString(crsr.getColumnIndex("TotalOtherItems")));
                query_params.put("\\?TotalDamagedReturns", crsr.getString(crsr.getColumnIndex("TotalDamagedReturns")));
                query_params.put("\\?TotalTaxes", crsr.getString(crsr.getColumnIndex("TotalTaxes")));
                query_params.put("\\?BalanceDueAmount", String.valueOf(crsr.getDouble(crsr.getColumnIndex("BalanceDueAmount"))));
                query_params.put("\\?PaymentType", crsr.getString(crsr.getColumnIndex("PaymentType")));
                query_params.put("\\?CreditLimitExceeded", crsr.getString(crsr.getColumnIndex("CreditLimitExceeded")));
                query_params.put("\\?PriceChanged", crsr.getString(crsr.getColumnIndex("PriceChanged")));
                query_params.put("\\?VoidIndicator", "1");  //Void Indicator set to 1
                query_params.put("\\?TransmitIndicator", "0");  //Transmit Indicator set to 0
                query_params.put("\\?NetOffAmount", crsr.getString(crsr.getColumnIndex("NetOffAmount")));
                query_params.put("\\?Purpose", AppUtils.sqlQuoteNullable(crsr.getString(crsr.getColumnIndex("Purpose"))));
                query_params.put("\\?LoyaltyPoints", crsr.getString(crsr.getColumnIndex("LoyaltyPoints")));
                query_params.put("\\?CostCenterID", AppUtils.sqlQuoteNullable(crsr.getString(crsr.getColumnIndex("CostCenterID"))));
                query_params.put("\\?ProfitCenterID", AppUtils.sqlQuoteNullable(crsr.getString(crsr.getColumnIndex("ProfitCenterID"))));
                query_params.put("\\?OrderPriority", crsr.getString(crsr.getColumnIndex("Priority")));
                // Request status 5 together with VoidIndicator 1 keeps this copy out of the
                // hasPendingRequests count, while getOrderStatusDetails, which drops only status
                // 6, still lists it.
                query_params.put("\\?RequestStatus", Integer.toString(5));

                // TransactionDateTime is the one value not taken from the source row: the current
                // time, formatted as yyyy-MM-dd HH:mm:ss, is quoted straight into the statement
                // text. The source column Priority feeds the ?OrderPriority placeholder, which
                // fills the Priority column.
                String insertRtCstTrnHeaderGroupOrder = "INSERT INTO RtCstTrnHeader( "
                        + " LocationID, RouteKey,  VisitKey,  TransactionType,"
                        + " DocumentPrefix, DocumentNumber, DivisionID,"
                        + " RouteNumber, CustomerID, TransactionDateTime,"
                        + " FiscalDate, DSDNumber, PresoldOrderPrefix,"
                        + " PresoldOrderNumber, OrderDeliveryDate, OrderDeliveryRoute, NoSaleReasonCode,"
                        + " TotalQuantity, TotalDebitSales, TotalCreditSales, "
                        + " TotalOtherItems, TotalDamagedReturns, TotalTaxes, BalanceDueAmount,"
                        + " PaymentType, CreditLimitExceeded, PriceChanged,"
                        + " VoidIndicator, TransmitIndicator, NetOffAmount,"
                        + " Purpose, LoyaltyPoints, CostCenterID,"
                        + " ProfitCenterID, Priority,RequestStatus)"
                        + " VALUES ( ?LocationID, ?RouteKey,  ?VisitKey,  ?TransactionType,"
                        + " ?DocumentPrefix, ?DocumentNumber, ?DivisionID,"
                        + "?RouteNumber, ?CustomerID, " + "'" + AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss") + "'" + ","
                        + "?FiscalDate, ?DSDNumber,"
                        + "?PresoldOrderPrefix, ?PresoldOrderNumber, ?OrderDeliveryDate, ?OrderDeliveryRoute, ?NoSaleReasonCode,"
                        + " ?TotalQuantity, ?TotalDebitSales, ?TotalCreditSales, "
                        + " ?TotalOtherItems, ?TotalDamagedReturns,?TotalTaxes, ?BalanceDueAmount,"
                        + " ?PaymentType, ?CreditLimitExceeded, ?PriceChanged,"
                        + " ?VoidIndicator, ?TransmitIndicator, ?NetOffAmount,"
                        + " ?Purpose, ?LoyaltyPoints, ?CostCenterID,"
                        + " ?ProfitCenterID, ?OrderPriority,?RequestStatus)";

                preSalesMain.dataService.executeStatement(insertRtCstTrnHeaderGroupOrder, query_params);
            }
        } catch (Exception e) {
            FileLogger.logException("insertToRtCstTrnHeader", e, OrderRepository.class.getSimpleName());
        } finally {
            // The map is cleared and the cursor closed whether or not the insert threw.
            query_params.clear();
            if(crsr != null) {
                crsr.close();
            }
        }
    }

    //Insert All Detail Details.
    public final void insertCstTrnDetail(int trnsKey,int newTrnsKey) {
        String query;
        Cursor crsr = null;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();

        try {
            query = "SELECT * FROM RtCstTrnDetail WHERE TransactionKey = " + trnsKey;
            crsr = preSalesMain.dataService.rawQuery(query, null);

            if (crsr != null && crsr.moveToFirst()) {
                // One map is reused for every row; each pass overwrites all its keys, so no value
                // carries over from the previous line. Every copied line keeps its values except
                // TransactionKey, which becomes newTrnsKey, and is written by the statement named
                // clsOrderTransaction_InsertCstTrnDetail.
                do {
                    queryParams.put("\\?LocationID", crsr.getString(crsr.getColumnIndex("LocationID")));
                    queryParams.put("\\?RouteKey", crsr.getString(crsr.getColumnIndex("RouteKey")));
                    queryParams.put("\\?VisitKey", crsr.getString(crsr.getColumnIndex("VisitKey")));
                    queryParams.put("\\?TransactionKey", String.valueOf(newTrnsKey));//the new Transaction Key
                    queryParams.put("\\?TransactionType", crsr.getString(crsr.getColumnIndex("TransactionType")));
                    queryParams.put("\\?ItemNumber", crsr.getString(crsr.getColumnIndex("ItemNumber")));
                    queryParams.put("\\?ItemQuantity", crsr.getString(crsr.getColumnIndex("ItemQuantity")));
                    queryParams.put("\\?AlternativeQty", crsr.getString(crsr.getColumnIndex("AlternativeQty")));
                    queryParams.put("\\?UnitCost", crsr.getString(crsr.getColumnIndex("UnitCost")));
                    // ItemPrice goes through getDouble, so it is written in Java double form, such
                    // as 3.0 for a stored 3.
                    queryParams.put("\\?ItemPrice", String.valueOf(crsr.getDouble(crsr.getColumnIndex("ItemPrice"))));
                    queryParams.put("\\?ItemDeposit", crsr.getString(crsr.getColumnIndex("ItemDeposit")));
                    queryParams.put("\\?ItemTotalPromotion", crsr.getString ( crsr.getColumnIndex("ItemTotalPromotion")));
                    queryParams.put("\\?ItemExciseTax", crsr.getString(crsr.getColumnIndex("ItemExciseTax")));
                    queryParams.put("\\?PriceChgIndicator", crsr .getString(crsr.getColumnIndex("PriceChgIndicator")));
                    queryParams.put("\\?IsFreeGood", crsr.getString(crsr.getColumnIndex("IsFreeGood")));
                    queryParams.put("\\?DisplayItemQuantity", crsr.getString(crsr.getColumnIndex("DisplayItemQuantity")));

                    preSalesMain.dataService.executeInsertOrUpdate("clsOrderTransaction_InsertCstTrnDetail", queryParams);

                } while (crsr.moveToNext());
            }
        } catch (Exception e) {
            // An exception ends the copy at the failing row; lines already inserted under
            // newTrnsKey stay in place.
            FileLogger.logException("insertRtCstTrnDetail", e, OrderRepository.class.getSimpleName());
        } finally {
            queryParams.clear();
            if(crsr != null) {
                crsr.close();
            }
        }
    }

    //Insert All Promo Details.
    public final void insertPromoDetail(int trnsKey,int newTrnsKey) {
        String query;
        Cursor crsr = null;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();

        try {
            query = "SELECT * FROM RtPromoDetail WHERE TransactionKey =" + trnsKey;
            crsr = preSalesMain.dataService.rawQuery(query, null);

            // Copies every promo row of trnsKey under newTrnsKey with the statement named
            // clsOrderTransaction_SetPromoDetail.
            if ( crsr!= null && crsr.moveToFirst()) {
                do {
                    queryParams.put("\\?RouteKey", crsr.getString(crsr.getColumnIndex("RouteKey")));
                    queryParams.put("\\?VisitKey", crsr.getString(crsr.getColumnIndex("VisitKey")));
                    queryParams.put("\\?TransactionKey", String.valueOf(newTrnsKey));//the new Transaction Key
                    queryParams.put("\\?ItemTransactionType", crsr.getString(crsr.getColumnIndex("ItemTransactionType")));
                    String itemNumber = crsr.getString(crsr.getColumnIndex("ItemNumber"));
                    // A NULL ItemNumber is passed as the text null instead of a Java null, so the
                    // key always holds a string; PromotionPlanNumber below gets the same
                    // treatment.
                    if(itemNumber == null)
                        queryParams.put("\\?ItemNumber", "null");
                    else
                        queryParams.put("\\?ItemNumber", itemNumber);
                    queryParams.put("\\?PromotionTypeCode", crsr.getString(crsr.getColumnIndex("PromotionTypeCode")));
                    queryParams.put("\\?PromotionAmount", crsr.getString(crsr.getColumnIndex("PromotionAmount")));
                    queryParams.put("\\?PromotionQuantity", crsr.getString(crsr.getColumnIndex("PromotionQuantity")));
                    String promoPlnNo = crsr.getString(crsr.getColumnIndex("PromotionPlanNumber"));
                    if(promoPlnNo == null)
                        queryParams.put("\\?PromotionPlanNumber", "null");
                    else
                        queryParams.put("\\?PromotionPlanNumber", promoPlnNo);
                    queryParams.put("\\?PromoChgIndicator", crsr.getString(crsr.getColumnIndex("PromoChgIndicator")));
                    // PromotionIndicator is the only promo value quoted through sqlQuoteNullable;
                    // the others are passed as raw text.
                    queryParams.put("\\?PromotionIndicator", AppUtils.sqlQuoteNullable(crsr.getString(crsr.getColumnIndex("PromotionIndicator"))));

                    preSalesMain.dataService.executeInsertOrUpdate("clsOrderTransaction_SetPromoDetail", queryParams);

                } while (crsr.moveToNext());
            }
        } catch (Exception e) {
            FileLogger.logException("insertRtCstTrnDetail", e, OrderRepository.class.getSimpleName());
        } finally {
            queryParams.clear();
            if(crsr != null) {
                crsr.close();
            }
        }
    }

    //Insert All Cst Promo Plan Details.
    public final void insertCstProPlanDetail(int trnsKey,int newTrnsKey) {
        String query;
        Cursor crsr = null;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();

        try {
            query = "SELECT * FROM RtCstProPlanDetail WHERE TransactionKey = " + trnsKey;
            crsr = preSalesMain.dataService.rawQuery(query, null);

            // Copies each promotion-plan row of trnsKey to newTrnsKey with the statement named
            // clsOrderTransaction_SetCstProPlanDetail; values are passed exactly as read, with no
            // null replacement.
            if (crsr != null &&  crsr.moveToFirst())
            {
                do
                {
                    queryParams.put("\\?RouteKey", crsr.getString(crsr.getColumnIndex("RouteKey")));
                    queryParams.put("\\?VisitKey", crsr.getString(crsr.getColumnIndex("VisitKey")));
                    queryParams.put("\\?TransactionKey", String.valueOf(newTrnsKey));//the new Transaction Key
                    queryParams.put("\\?ItemTransactionType", crsr.getString(crsr.getColumnIndex("ItemTransactionType")));
                    queryParams.put("\\?PromotionPlanNumber", crsr.getString(crsr.getColumnIndex("PromotionPlanNumber")));
                    queryParams.put("\\?ActiveIndicator", crsr.getString(crsr.getColumnIndex("ActiveIndicator")));
                    queryParams.put("\\?SequenceNumber", crsr.getString(crsr.getColumnIndex("SequenceNumber")));

                    preSalesMain.dataService.executeInsertOrUpdate("clsOrderTransaction_SetCstProPlanDetail", queryParams);
                } while (crsr.moveToNext());

            }
        } catch (Exception e) {
            FileLogger.logException("insertRtCstProPlanDetail", e, OrderRepository.class.getSimpleName());
        } finally {
            queryParams.clear();
            if(crsr != null) {
                crsr.close();
            }
        }
    }

    //Insert All RtTrnTaxDetails.
    public final void insertTrnTaxDetail(int trnsKey,int newTrnsKey) {
        String query;
        Cursor crsr = null;
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();
        try {
            query = "SELECT * FROM RtTrnTaxDetail WHERE TransactionKey = " + trnsKey;
            crsr = preSalesMain.dataService.rawQuery(query, null);

            // Copies each tax row of trnsKey to newTrnsKey through the statement named
            // clsOrderTransaction_SetTrnTaxDetail.
            if (crsr != null &&  crsr.moveToFirst())
            {
                do
                {
                    queryParams.put("\\?RouteKey", crsr.getString(crsr.getColumnIndex("RouteKey")));
                    queryParams.put("\\?VisitKey", crsr.getString(crsr.getColumnIndex("VisitKey")));
                    queryParams.put("\\?TransactionKey", String.valueOf(newTrnsKey)); //the new Transaction Key
                    queryParams.put("\\?TaxCode", crsr.getString(crsr.getColumnIndex("TaxCode")));
                    // TaxableAmount is read as a double and printed in Java form, while TaxAmount
                    // keeps its stored text.
                    queryParams.put("\\?TaxableAmount", String.valueOf(crsr.getDouble(crsr.getColumnIndex("TaxableAmount"))));
                    queryParams.put("\\?TaxAmount", crsr.getString(crsr.getColumnIndex("TaxAmount")));
                    // Tax rows without an item are written with the text null, as in
                    // insertPromoDetail.
                    String itemNumber = crsr.getString(crsr.getColumnIndex("ItemNumber"));
                    if(itemNumber == null)
                        queryParams.put("\\?ItemNumber", "null");
                    else
                        queryParams.put("\\?ItemNumber", itemNumber);

                    preSalesMain.dataService.executeInsertOrUpdate("clsOrderTransaction_SetTrnTaxDetail", queryParams);

                }while (crsr.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("insertRtTrnTaxDetail",ex,OrderRepository.class.getSimpleName());
        } finally {
            queryParams.clear();
            if(crsr != null) {
                crsr.close();
            }
        }
    }

    //Insert All RtOrderComment Details
    public final void insertOrderComment(int trnsKey,int newTrnsKey) {
        String query;
        Cursor crsr = null;
        LinkedHashMap<String, String> query_params = new LinkedHashMap<String, String>();
        try
        {
            query = "SELECT * FROM RtOrderComments WHERE TransactionKey = " + trnsKey;
            crsr = preSalesMain.dataService.rawQuery(query, null);

            // Only the first comment row is copied, even when the source key has several.
            if (crsr != null && crsr.moveToFirst())
            {
                query_params.put("\\?RouteKey", crsr.getString(crsr.getColumnIndex("RouteKey")));
                query_params.put("\\?VisitKey", crsr.getString(crsr.getColumnIndex("VisitKey")));
                query_params.put("\\?TransactionKey", Integer.toString(newTrnsKey));
                // Both texts go through sqlLiteral, so they are quoted with inner quotes doubled
                // and a missing text becomes NULL; for example Don't ring becomes 'Don''t ring'.
                query_params.put("\\?InvoiceCommentText", sqlLiteral(crsr.getString(crsr.getColumnIndex("InvoiceCommentText"))));
                query_params.put("\\?DeliveryInstructText", sqlLiteral(crsr.getString(crsr.getColumnIndex("DeliveryInstructText"))));

                preSalesMain.dataService.executeInsertOrUpdate("clsCstTrnHeader_InsertOrderComment", query_params);

            }
        } catch (Exception e) {
            FileLogger.logException("insertOrderComment", e, OrderRepository.class.getSimpleName());
        } finally {
            query_params.clear();
            if (crsr != null) {
                crsr.close();
            }
        }
    }

    /**
     * Moves headers with this document number and prefix from request status 2 to the given
     * status. Headers in any other status are untouched, so once a document has moved, repeat
     * calls for it change nothing. insertSofHeader calls it with 3.
     */
    public final void updateRequestStatus(int status, String docNo, String docPrfx)
    {
        String qry;
        try
        {
            // The document number is escaped by sqlLiteral and the prefix by sqlEscapeString, so
            // both are compared as quoted string literals.
            qry = "UPDATE RtCstTrnHeader SET RequestStatus = " + status + " WHERE RequestStatus = 2"
                    + " AND DocumentNumber=" + sqlLiteral(docNo) + " AND DocumentPrefix = " + DatabaseUtils.sqlEscapeString(String.valueOf(docPrfx));
            preSalesMain.dataService.executeNonQuery(qry);
        }
        catch (Exception ex)
        { FileLogger.logException("updateRequestStatus", ex, OrderRepository.class.getSimpleName());}
    }

    /**
     * Flags every SOF header still at DownloadStatus 0 as 1. updateHeaderField acts only on
     * headers whose SOF header is at 0, so it has to run before this call to see them.
     */
    public void markSofHeadersDownloaded() {
        String query;
        try {
            query = "UPDATE RtSOFHeader SET DownloadStatus = 1"
                    + " WHERE DownloadStatus = 0";
            preSalesMain.dataService.executeNonQuery(query);
        } catch (Exception ex) {
            FileLogger.logException("updateDownloadStatus", ex, OrderRepository.class.getSimpleName());
        }
    }

    /**
     * True when RtSOFDetail has a line whose InternalDocumentNo equals docNo and whose ItemNumber
     * equals itmNo, both quoted through sqlLiteral. Errors are printed to standard output and
     * reported as false.
     */
    public boolean isSofDetailExisting(String docNo,String itmNo)
    {
        String qry;
        Cursor crsr = null;
        boolean isExisting = false;
        try
        {
            qry = "SELECT InternalDocumentNo FROM RtSOFDetail WHERE InternalDocumentNo = " + sqlLiteral(docNo) +
                    " AND ItemNumber = " + sqlLiteral(itmNo);
            crsr = preSalesMain.dataService.rawQuery(qry, null);
            // moveToFirst succeeds only when at least one matching line exists.
            if (crsr != null &&  crsr.moveToFirst())
                isExisting = true;
        }
        catch(Exception ex)
        { System.out.println("Eq.isExisting():" + ex.toString());}
        finally{
            if(crsr!=null && !crsr.isClosed())
                crsr.close();
        }
        return isExisting;
    }

    // Marks the order as void and sets its request status to 6.
    public void voidOrder(int transKey) {
        String query;
        try {
            // Updates every header row with this key. Status 6 removes the order from
            // getOrderStatusDetails and from the hasPendingRequests count.
            query = "UPDATE RtCstTrnHeader set VoidIndicator=1"
                    + ", RequestStatus =6 where TransactionKey =" + transKey;

            preSalesMain.dataService.executeNonQuery(query);
        } catch (Exception ex) {
            FileLogger.logException("updateOrderStatus", ex,OrderRepository.class.getSimpleName());
        }
    }

    /**
     * Sets one column of RtCstTrnHeader to val on each header in request status 3 that matches an
     * SOF header on route, customer, document prefix and number, where that SOF header has
     * OrderStatus odrStatus and DownloadStatus 0. field is placed in the SQL unquoted, so it must
     * name a column of that table. A header matched by several SOF headers is updated once per
     * match, each time with the same value.
     */
    public void updateHeaderField(String field, int val,int odrStatus)
    {
        Cursor crsr = null;
        String qry;
        int trnsKey;
        try
        {
            qry = "SELECT A.TransactionKey FROM RTCstTrnHeader AS A"
                    + " INNER JOIN RTSOFHeader AS B ON A.RouteNumber = B.RouteNumber"
                    + " AND A.CustomerID = B.CustomerID AND A.DocumentPrefix = B.DocumentPrefix"
                    + " AND A.DocumentNumber = B.DocumentNumber"
                    + " WHERE B.OrderStatus = " + odrStatus + " AND A.RequestStatus = 3"
                    + " AND B.DownloadStatus = 0";
            crsr = preSalesMain.dataService.rawQuery(qry, null);

            if(crsr != null && crsr.moveToFirst())
            {
                do {
                    // Each key gets its own UPDATE while the select cursor is still open; the
                    // first failure ends the loop and is logged, and earlier updates stay in
                    // place.
                    trnsKey = crsr.getInt(crsr.getColumnIndex("TransactionKey"));
                    qry = "UPDATE RTCstTrnHeader SET " + field + " = " + val
                            + " WHERE TransactionKey = " + trnsKey;
                    preSalesMain.dataService.executeNonQuery(qry);
                } while(crsr.moveToNext());
            }
        }
        catch(Exception ex)
        {
            FileLogger.logException("updateTransHeader", ex,OrderRepository.class.getSimpleName());
        }
        finally{
            if(crsr != null)
                crsr.close();
        }
    }

    /**
     * Checks whether a row in tbl_name has pkClmnNme equal to intIpFl. Table and column names are
     * joined into the SQL as given, while the value is escaped by sqlLiteral; a null value yields
     * = NULL, which SQL never treats as true, so the result is false. A failed query also yields
     * false, which insertSofHeader and insertSofDetail take as absence and then insert.
     */
    public final boolean recordExists(String tbl_name,
                                              String pkClmnNme,
                                              String intIpFl)
    {
        String qry;
        Cursor crsr = null;
        boolean isExisting = false;

        try {
            qry = "SELECT " + pkClmnNme + " FROM " + tbl_name + " WHERE " + pkClmnNme + " = " + sqlLiteral(intIpFl);
            crsr = preSalesMain.dataService.rawQuery(qry, null);
            if (crsr != null && crsr.moveToFirst())
                isExisting = true;
        } catch (Exception ex) {
            System.out.println("Eq.isExisting():" + ex.toString());
        } finally {
            if (crsr != null && !crsr.isClosed())
                crsr.close();
        }
        return isExisting;
    }

    /**
     * Turns a Java string into an SQL literal: null becomes the keyword NULL, and any other value
     * is wrapped in single quotes with inner quotes doubled, so A'B becomes 'A''B'.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

}
