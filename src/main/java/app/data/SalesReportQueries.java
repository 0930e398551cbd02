/*
 * Builds SQL text for sales, return, order, invoice, collection and end-of-day reports and runs it
 * against the local transaction tables. Each query method hands back an Android cursor, except the
 * two loaders, which build lists from one. Most query methods take a boolean that picks the
 * connection: true opens the RepairDbAdapter held in the database field and reads through it,
 * false goes through the application's dataService. Several methods pick the header transaction
 * type from RouteControl.getRouteType(), and the sales-achievement query also switches table and
 * grouping on LocationConfig.getUomMode(). Each method catches any exception, logs it through
 * FileLogger and returns null, 0 or an empty list instead of throwing. Returned cursors stay open
 * for the caller, while the two load methods close the cursor they read.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.model.OrderModels;
import app.util.AppConstants;
import app.util.Flags;
import app.util.FileLogger;

/**
 * Holds the application object and one database adapter per instance. Each method builds its own
 * SQL and keeps no other state between calls, and every Lookup path opens the adapter itself, so
 * no call order is required.
 */
public class SalesReportQueries {
    /**
     * Application object taken from the context; its dataService runs every query on the
     * non-Lookup paths and in the methods that have no Lookup flag.
     */
    public XnappPreSalesMain app;
    /**
     * Created in the constructor but opened only when a Lookup path calls openDatabase just before
     * its query.
     */
    public RepairDbAdapter database = null;
    public SalesReportQueries(Context context)
    {
        // The cast throws ClassCastException if the application object is not of the expected
        // application type, so the constructor fails outside that application.
        app =  (XnappPreSalesMain)context.getApplicationContext();
        database = new RepairDbAdapter(context);
    }

    /** getItemAmountsForCustomer. Selects the sold and free-good lines of a transaction
     *  with their item details, for the customer print.
     */

    public Cursor getItemAmountsForCustomer(int transactionKey, boolean Lookup)
    {

        // Stays null when the query throws. On success the cursor is returned open, and the caller
        // reads and closes it.
        Cursor savedCustomerSO = null;
        LinkedHashMap<String, String> htKeys = new LinkedHashMap<String, String>();
        try {
            htKeys.put("\\?TransactionKey", Integer.toString(transactionKey));
            // Lookup true opens the adapter and runs the query through it; false runs the
            // identical statement through the application's dataService.
            if (Lookup) {
                database.openDatabase();
                // Qty comes from DisplayItemQuantity, while TotalValue and Discount multiply by
                // ItemQuantity. ItemPrice is the unit net price: price plus deposit minus
                // promotion plus excise. For price 10, deposit 1, promotion 2 and excise 0.5 it is
                // 9.5, and with ItemQuantity 3 TotalValue is 28.5 and Discount is 6. COALESCE
                // turns a NULL result, which any NULL operand gives in SQLite arithmetic, into 0.
                String sql = "SELECT P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty, COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit " +
                        "- CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, CTD.IsFreeGood, CTD.TransactionType, P.ItemTypeCode " +
                        ", COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP " +
                        "FROM  RtCstTrnDetail AS CTD " +
                        " INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber " +
                        " WHERE (CTD.TransactionKey = " + transactionKey + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0)";
                // sql was just assigned a non-empty literal, so this test passes and the query
                // runs whenever the assignment succeeded.
                if (sql != null && !sql.equals("")) {
                    savedCustomerSO = database.getRecordsWithRawQuery(sql, null);
                }
            } else {
                // Same statement text as the Lookup branch; only the connection that executes it
                // differs.
                String sql = "SELECT P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty, COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit" +
                        " - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, CTD.IsFreeGood, CTD.TransactionType, P.ItemTypeCode " +
                        ", COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP " +
                        "FROM  RtCstTrnDetail AS CTD " +
                        " INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber " +
                        " WHERE (CTD.TransactionKey = " + transactionKey + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0)";
                if (sql != null && !sql.equals("")) {
                    savedCustomerSO = app.dataService.rawQuery(sql, null);
                }
            }
        }  catch (Exception e)
        {
            // Logged under "getItemAmountForCustomer", without the s of the method name, so search
            // the log for that spelling.
            FileLogger.logException("getItemAmountForCustomer", e, SalesReportQueries.class.getSimpleName());
        }
        finally
        {
            htKeys.clear();
        }
        return savedCustomerSO;
    }

    /** getInvoiceDetailReport. Selects the sold and free-good lines of a transaction
     *  with their item details, without the item type.
     */

    public Cursor getInvoiceDetailReport(int transactionKey, boolean Lookup)
    {

        // Stays null if the query throws; the cursor is otherwise returned open to the caller.
        Cursor savedCustomerSO = null;
        LinkedHashMap<String, String> htKeys = new LinkedHashMap<String, String>();
        try {
            htKeys.put("\\?TransactionKey", Integer.toString(transactionKey));
            if (Lookup) {
                database.openDatabase();
                // Matches the statement in getItemAmountsForCustomer except that P.ItemTypeCode is
                // not selected, so readers of this cursor must not ask for that column.
                String sql = "SELECT P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty, COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit " +
                        "- CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, CTD.IsFreeGood, CTD.TransactionType " +
                        ", COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP " +
                        "FROM  RtCstTrnDetail AS CTD " +
                        " INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber " +
                        " WHERE (CTD.TransactionKey = " + transactionKey + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0)";
                if (sql != null && !sql.equals("")) {
                    savedCustomerSO = database.getRecordsWithRawQuery(sql, null);
                }
            } else {
                // Identical statement, run through dataService instead of the adapter.
                String sql = "SELECT P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty, COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit" +
                        " - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, CTD.IsFreeGood, CTD.TransactionType " +
                        ", COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP " +
                        "FROM  RtCstTrnDetail AS CTD " +
                        " INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber " +
                        " WHERE (CTD.TransactionKey = " + transactionKey + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0)";
                if (sql != null && !sql.equals("")) {
                    savedCustomerSO = app.dataService.rawQuery(sql, null);
                }
            }
        }  catch (Exception e)
        {
            FileLogger.logException("getInvoiceDetailReport", e, SalesReportQueries.class.getSimpleName());
        }
        finally
        {
            htKeys.clear();
        }
        return savedCustomerSO;
    }

    /**
     * Selects the lines of one transaction whose detail type is 2 or 3 and whose quantity is
     * positive, always through dataService since there is no Lookup flag. Unlike the sold-lines
     * query, the cursor has no Discount, IsFreeGood or ItemTypeCode columns. Returns null if the
     * query throws.
     */
    public Cursor getReturnItemAmountsForCustomer(int transactionKey)
    {
        Cursor savedCustomerSO = null;
        LinkedHashMap<String, String> htKeys = new LinkedHashMap<String, String>();
        try {
            htKeys.put("\\?TransactionKey", Integer.toString(transactionKey));
                // TotalValue is ItemQuantity times the unit net price shown in ItemPrice. For
                // ItemQuantity 2 and a unit net price of 9.5 it is 19.0, and a NULL operand makes
                // either column 0 through COALESCE.
                String sql = "SELECT P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty,COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + " +
                        "CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, CTD.TransactionType " +
                        ", COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP " +
                        "FROM  RtCstTrnDetail AS CTD " +
                        " INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber " +
                        " WHERE (CTD.TransactionKey = " + transactionKey + ") AND (CTD.TransactionType IN (2,3)) AND (CTD.ItemQuantity > 0)";
                if (sql != null && !sql.equals("")) {
                    // Runs the statement through dataService and returns the open cursor to the
                    // caller.
                    savedCustomerSO = app.dataService.rawQuery(sql, null);
                }
        }  catch (Exception e)
        {
            FileLogger.logException("getReturnItemAmountForCustomer", e, SalesReportQueries.class.getSimpleName());
        }
        finally
        {
            htKeys.clear();
        }
        return savedCustomerSO;
    }

    /** getSalesAchievementData. Selects the sold quantity, outlet count and value per product
     *  for the transaction type of the route.
     */

    public Cursor getSalesAchievementData()
    {

        // Stays null when the query throws.
        Cursor custData = null;
        String tranType = "";
        String groupByClause = "";
        // Default detail table, kept unless UOM mode 1 switches it below.
        String uomTable = "RtCstTrnDetail";
        try
        {

            // Header transaction type by route type: 6 gives 10; 4, 3 or 11 give 1; any other
            // route type gives 2. Route type 5, for example, filters CTH.TransactionType = 2. The
            // detail lines are filtered to type 1 separately in the SQL.
            if(RouteControl.getRouteType() == 6)
            {
                tranType = "10";
            }
            else if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 3 || RouteControl.getRouteType() == 11)
            {
                tranType = "1";
            }
            else
                tranType = "2";

            // UOM mode 1 reads RtCstTrnDetailUOM and groups by item code and unit of measure,
            // giving one row per item and unit. Any other mode reads RtCstTrnDetail and groups by
            // item code and description.
            if(LocationConfig.getUomMode() == 1)
            {
                uomTable = "RtCstTrnDetailUOM";
                groupByClause = "Group by P.ItemCode,P.UnitsOfMeasure";
            } else
                groupByClause = "Group by P.ItemCode,P.ItemDescription";

            // Sums only non-voided, non-free lines with positive quantity. OutletCount counts
            // distinct customers across each group's lines. TotalValue multiplies quantity by
            // price plus excise, without deposit or promotion: lines of 3 and 2 units at price 10
            // and excise 1 give ItemQuantity 5 and TotalValue 55. Rows follow the product sequence
            // number, then the description.
            String sql = "Select P.ItemCode,P.ItemTypeCode,P.ItemDescription,COALESCE(P.ItemDescriptionA,ItemDescription) AS ItemDescriptionA,SUM(CTD.ItemQuantity) AS ItemQuantity,"
                    + "COUNT(DISTINCT CTH.CustomerID) AS OutletCount,SUM(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemExciseTax)) AS TotalValue,"
                    + "P.CategoryCode1,P.CategoryCode2,P.CategoryCode3,P.CategoryCode4,P.CategoryCode5,P.CategoryCode6,P.CategoryCode7,"
                    + "P.CategoryCode8,P.CategoryCode9,P.HierarchyCode " +
                    ", COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP "
                    + "FROM "
                    + uomTable
                    + " As CTD "
                    + "INNER JOIN RtCstTrnHeader AS CTH ON CTD.Routekey = CTH.Routekey AND CTD.VisItKey = CTH.VisItKey "
                    + "AND CTD.TransactionKey = CTH.TransactionKey "
                    + "INNER JOIN RtProduct AS P ON P.ItemNumber = CTD.ItemNumber "
                    + " WHERE CTD.IsFreeGood = 0 AND CTH.VoidIndicator = 0 AND CTD.TransactionType = 1 AND CTD.ItemQuantity > 0 and CTH.TransactionType  = "
                    + tranType + " " + groupByClause + " ORDER BY P.SequenceNumber, P.ItemDescription";

            if (sql != null && !sql.equals(""))
            {
                // The open cursor goes back to the caller; custData stays null if building or
                // running the query throws.
                custData = app.dataService.rawQuery(sql, null);
            }

        } catch (Exception e)
        {
            FileLogger.logException("getSalesAchievementData", e, SalesReportQueries.class.getSimpleName());
        }

        return custData;
    }

    // Sold quantity and value per product category of category type 2
    public Cursor getSalesAchievementByCategory()
    {
        // Stays null if the query throws.
        Cursor data = null;
        try
        {
            // Groups by category description over category type 2, matching the product's
            // CategoryCode2 to the category number. There is no route-type, free-good,
            // transaction-type or quantity filter, so every non-voided line counts. VALUE is
            // quantity times price minus promotion, without deposit or excise: 4 units at price 10
            // with promotion 1 add 36.
            String sql = "SELECT PC.CategoryDescription,SUM(CTD.ItemQuantity) as QTY,SUM(CTD.ItemQuantity*(CTD.ItemPrice - CTD.ItemTotalPromotion)) as VALUE " +
                    "FROM RtCstTrnDetail CTD INNER JOIN RtCstTrnHeader CTH on CTD.routekey=CTH.routekey and CTD.visitkey=CTH.visitkey and CTD.transactionkey = CTH.transactionkey " +
                    "INNER JOIN RtProduct P on CTD.ItemNumber=P.ItemNumber " +
                    "INNER JOIN RtProductCategory PC ON P.CategoryCode2 = PC.CategoryNumber " +
                    "WHERE(PC.CategoryType = 2) and (CTH.voidindicator=0) " +
                    "GROUP BY  PC.CategoryDescription";
            // Execute SQL query.

            data = app.dataService.rawQuery(sql, null);
        } catch (Exception e)
        {
            // Logged under "getPrintSalesAchievementData", the same name getSalesAchievementByItem
            // uses.
            FileLogger.logException("getPrintSalesAchievementData", e, SalesReportQueries.class.getSimpleName());
        }
        // End of catch

        return data;
    }

    public Cursor getSalesAchievementByItem()
    {
        Cursor custData = null;
        // Starting value that is kept only if a getRouteType call throws before the assignment
        // below.
        int tranType = 2;
        try
        {
            // Route type 6 gives header type 10, route types other than 4, 3 and 11 give 2, and
            // route types 4, 3 and 11 take the value of Flags.defaultLevel.
            tranType = RouteControl.getRouteType() == 6 ? 10 :
                    RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 3 && RouteControl.getRouteType() != 11 ? 2 : Flags.defaultLevel;
            // Always reads RtCstTrnDetailUOM and groups by item code and unit. Paid and free lines
            // are split by IsFreeGood: a paid line of 4 units and a free line of 2 units, both at
            // price 5 with excise 1, give ItemQuantity 4, TotalValue 24, FocQty 2 and FocAmount
            // 12.
            String sql = "Select P.ItemCode, P.ItemDescription, COALESCE(P.ItemDescriptionA,ItemDescription) AS ItemDescriptionA, P.UnitsOfMeasure," +
                    "SUM(CASE WHEN CTD.IsFreeGood = 0 THEN CTD.ItemQuantity ELSE 0 END) AS ItemQuantity," +
                    "SUM(CASE WHEN CTD.IsFreeGood = 0 THEN CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemExciseTax) ELSE 0 END) AS TotalValue," +
                    "SUM(CASE WHEN CTD.IsFreeGood = 1 THEN CTD.ItemQuantity ELSE 0 END) AS FocQty," +
                    "SUM(CASE WHEN CTD.IsFreeGood = 1 THEN CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemExciseTax) ELSE 0 END) AS FocAmount " +
                    "FROM RtCstTrnDetailUOM As CTD INNER JOIN RtCstTrnHeader AS CTH ON CTD.Routekey = CTH.Routekey AND CTD.VisItKey = CTH.VisItKey AND CTD.TransactionKey = CTH.TransactionKey " +
                    "INNER JOIN RtProduct AS P ON P.ItemNumber = CTD.ItemNumber " +
                    "WHERE CTH.VoidIndicator = 0 AND CTD.TransactionType = 1 AND CTD.ItemQuantity > 0 and CTH.TransactionType  = " +
                    tranType + " GROUP BY P.ItemCode,P.UnitsOfMeasure ORDER BY P.SequenceNumber, P.ItemDescription";

            if (sql != null && !sql.equals(""))
            {
                // The open cursor goes back to the caller; custData stays null if the query
                // throws.
                custData = app.dataService.rawQuery(sql, null);
            }

        } catch (Exception e)
        {
            FileLogger.logException("getPrintSalesAchievementData", e, SalesReportQueries.class.getSimpleName());
        }

        return custData;
    }
    /**
     * getDailySalesReportData. Selects the transaction lines with item and customer details
     * for the daily sales report.
     */

    public final Cursor getDailySalesReportData()
    {
        // Stays null if the query throws; otherwise loadDailySalesReport reads and closes the
        // returned cursor.
        Cursor data = null;
        int tranType = 2;
        try
        {

            // Route types 4 and 11 filter header transaction type 1. Every other route type,
            // including 3 and 6, filters type 2.
            tranType = (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 11) ? 2
                    : 1;
            // One row per line of the UOM detail table. There is no void, quantity or free-good
            // filter, so IsFreeGood is returned for the reader to tell free lines apart. NetAmount
            // is quantity times price plus deposit minus promotion plus excise, with no COALESCE,
            // so a NULL operand gives a NULL amount.
            String sql = "SELECT CTH.DocumentNumber,CTH.DocumentPrefix,CTD.TransactionType,CTD.ItemPrice,CTD.ItemTotalPromotion,CTD.ItemQuantity,(CTD.ItemQuantity"
                    + " * (CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax)) As NetAmount,PR.ItemDescription,PR.UnitsOfMeasure,C.CustomerName , CTD.IsFreeGood "
                    + "FROM RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetailUOM AS CTD ON CTH.RouteKey = CTD.RouteKey AND "
                    + "CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey INNER JOIN RtProduct AS PR ON CTD.ItemNumber = PR.ItemNumber "
                    + "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE CTH.TransactionType = " + tranType;
            if (sql != null && !sql.equals(""))
            {

                data = app.dataService.rawQuery(sql, null);
            }
        } catch (Exception e)
        {
            FileLogger.logException("getDailySalesReport", e, SalesReportQueries.class.getSimpleName());
        }
        return data;
    }

    /**
     * Turns each row of getDailySalesReportData into an OrderLine2, in cursor order. Returns an
     * empty list, not null, when the query returns null, has no rows or throws. Lines read before
     * an exception stay in the returned list.
     */
    public ArrayList<OrderModels.OrderLine2> loadDailySalesReport()
    {

        ArrayList<OrderModels.OrderLine2> dailySalesLines = new ArrayList<OrderModels.OrderLine2>();
        Cursor data = null;
        try {


                data = getDailySalesReportData();
                if (data != null) {
                    // moveToFirst is false for an empty cursor, so the do-while body never runs on
                    // zero rows.
                    if (data.moveToFirst()) {
                        do {
                            // OrderLine2 is an inner class, so each line needs an enclosing
                            // OrderModels instance, created here for every row.
                            OrderModels dailySalesModel = new OrderModels();
                            OrderModels.OrderLine2 salesLine = dailySalesModel.new OrderLine2();


                            // Each column index is looked up by name on every row; getColumnIndex
                            // returns -1 for a name that is not in the select list.
                            salesLine.setDocumentNumber(data.getInt(data.getColumnIndex("DocumentNumber")));
                            salesLine.setDocumentPrefix(data.getString(data.getColumnIndex("DocumentPrefix")));
                            salesLine.setCustomerName(data.getString(data.getColumnIndex("CustomerName")));
                            salesLine.setItemDescription(data.getString(data.getColumnIndex("ItemDescription")));
                            salesLine.setUnitsOfMeasure(data.getString(data.getColumnIndex("UnitsOfMeasure")));
                            // Quantity is read as an int, while price, promotion and NetAmount are
                            // read as doubles.
                            salesLine.setItemQuantity(data.getInt(data.getColumnIndex("ItemQuantity")));
                            salesLine.setItemPrice(data.getDouble(data.getColumnIndex("ItemPrice")));
                            salesLine.setItemTotalPromotion(data.getDouble(data.getColumnIndex("ItemTotalPromotion")));
                            salesLine.setTransactionType(data.getInt(data.getColumnIndex("TransactionType")));
                            salesLine.setNetAmount(data.getDouble(data.getColumnIndex("NetAmount")));
                            // IsFreeGood is stored as a string, not as a number.
                            salesLine.setIsFreeGood(data.getString(data.getColumnIndex("IsFreeGood")));
                            dailySalesLines.add(salesLine);
                        } while (data.moveToNext());

                    }
                    // Closes the cursor whether or not it had rows, once the loop ends normally.
                    data.close();
                }



        } catch (Exception e)
        {
            FileLogger.logException("loadDailySalesReport", e, SalesReportQueries.class.getSimpleName());
        }
        return dailySalesLines;
    }

    public final Cursor getSalesSummaryData()
    {

        // Stays null if the query throws; loadSalesSummaryData reads and closes the returned
        // cursor.
        Cursor data = null;
        int tranType = 2;
        try
        {
            // Same route rule as getDailySalesReportData: route types 4 and 11 give header type 1,
            // and all others give 2.
            tranType = (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 11) ? 2
                    :  1;
            // DISTINCT with CTD.TransactionType in the select list gives one row per non-voided
            // document and distinct detail transaction type. A document with lines of two detail
            // types therefore appears twice.
            String sql = "SELECT DISTINCT CTH.DocumentNumber,CTH.TransactionDateTime,CTH.CustomerID,CTH.DocumentPrefix,CTH.BalanceDueAmount,CTH.PaymentType,CTD.TransactionType,C.CustomerName,C.CustomerCode " +
                    "from RtCstTrnHeader AS CTH INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID " +
                    "INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                    "WHERE CTH.VoidIndicator = 0 AND CTH.TransactionType = " + tranType;


            if (sql != null && !sql.equals(""))
            {
                data = app.dataService.rawQuery(sql, null);
            }
        } catch (Exception e)
        {
            FileLogger.logException("getSalesSummaryReport", e, SalesReportQueries.class.getSimpleName());
        }
        return data;
    }

    /**
     * Reads getSalesSummaryData into maps keyed by the column names, with every value stored as a
     * string. Returns an empty list when the cursor is null or empty, or when the read throws. The
     * cursor is closed after a normal read.
     */
    public ArrayList<HashMap<String, String>> loadSalesSummaryData()
    {

        ArrayList<HashMap<String, String>> dailySalesLines = new ArrayList<HashMap<String, String>>();
        Cursor data = null;
        try {


                data = getSalesSummaryData();

                if (data != null)
                {
                    // On an empty cursor moveToFirst is false, so no map is added and the cursor
                    // is still closed below.
                    if (data.moveToFirst()) {
                        do {
                            HashMap<String, String> inner = new HashMap<>();

                            String documentNumber = data.getString(data.getColumnIndex("DocumentNumber"));

                            String customerCode = data.getString(data.getColumnIndex("CustomerCode"));

                            String customerName = data.getString(data.getColumnIndex("CustomerName"));

                            String docPrefix = data.getString(data.getColumnIndex("DocumentPrefix"));

                            // BalanceDueAmount goes through a double, so 12 is stored as "12.0"
                            // and 12.5 as "12.5".
                            double docTotalAmount = data.getDouble(data.getColumnIndex("BalanceDueAmount"));

                            String customerID = data.getString(data.getColumnIndex("CustomerID"));

                            // PaymentType and TransactionType are read as ints and stored with
                            // String.valueOf, so 1 becomes "1".
                            int paymentType = data.getInt(data.getColumnIndex("PaymentType"));

                            int transactionType = data.getInt(data.getColumnIndex("TransactionType"));

                            String docDate = data.getString(data.getColumnIndex("TransactionDateTime"));

                            // Keys repeat the SQL column names exactly, so readers of the map use
                            // the same spelling as the query.
                            inner.put("DocumentNumber", documentNumber);
                            inner.put("CustomerCode", customerCode);
                            inner.put("CustomerName", customerName);

                            inner.put("DocumentPrefix", docPrefix);
                            inner.put("BalanceDueAmount", String.valueOf(docTotalAmount));
                            inner.put("CustomerID", customerID);
                            inner.put("PaymentType", String.valueOf(paymentType));
                            inner.put("TransactionType", String.valueOf(transactionType));
                            inner.put("TransactionDateTime", docDate);

                            dailySalesLines.add(inner);
                        } while (data.moveToNext());

                    }
                    data.close();
                }

        } catch (Exception e)
        {
            FileLogger.logException("loadSalesSummaryData", e, SalesReportQueries.class.getSimpleName());
        }
        return dailySalesLines;
    }

    /** getOrderReport. This method will select the data for the print Order Report
     *
     */

    public android.database.Cursor getOrderReport(boolean Lookup)
    {

        // Groups non-voided headers of type 1 or 12 with their paid detail lines of type 1 and
        // positive quantity, one row per transaction, ordered by visit. TotalQty sums quantities
        // and TLSD counts lines with a non-null ItemNumber. NetOffAmount adds line promotions to
        // the header net-off: 2 units at promotion 1.5 and 1 unit at 0.5, with a header value of
        // 3, give 6.5. Returns null if the query throws.
        android.database.Cursor c = null;
        try {
            // Lookup true opens the adapter and runs the query through it; false runs the same
            // statement through dataService.
            if (Lookup)

            {
                database.openDatabase();

                // Execute SQL query
                c = database
                        .getRecordsWithRawQuery(
                                "SELECT CTH.TransactionKey, CTH.VisitKey, C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount, " +
                                        "COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount "
                                        + "FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey "
                                        + "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE CTH.TransactionType IN (1,12) AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 "
                                        + "GROUP BY CTH.TransactionKey, CTH.VisitKey, C.CustomerName, C.CustomerNameA, CTH.BalanceDueAmount, CTH.NetOffAmount ORDER BY CTH.VisitKey",
                                null);
            }
            else
            {
                // Statement text matches the Lookup branch; only the connection differs.
                c = app.dataService
                        .rawQuery(
                                "SELECT CTH.TransactionKey, CTH.VisitKey, C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount, "
                                        + "COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount "
                                        + "FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey "
                                        + "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE CTH.TransactionType IN (1,12) AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 "
                                        + "GROUP BY CTH.TransactionKey, CTH.VisitKey, C.CustomerName, C.CustomerNameA, CTH.BalanceDueAmount, CTH.NetOffAmount ORDER BY CTH.VisitKey",
                                null);

            }
        } catch (Exception e) {
            FileLogger.logException("getOrderReport", e, SalesReportQueries.class.getSimpleName());
        }

        return c;

    }


    /** Same as GetOrderReport but return only invoice report */

    public android.database.Cursor getInvoiceReport(boolean Lookup)
    {
        android.database.Cursor c = null;

        try {
            // Header transaction type is 10 for route type 6 and 2 for any other route type.
            // Detail lines stay restricted to type 1.
            int transactionType = 2;

            if (RouteControl.getRouteType() == 6) {
                transactionType = 10;
            }

            // Same grouping and totals as getOrderReport, plus C.CustomerID, which equals the
            // header CustomerID it was joined on. The statement is built once and shared by both
            // connections below.
            String sql = "SELECT CTH.TransactionKey, CTH.VisitKey,  C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, C.CustomerID, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount, "
                    + "COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount "
                    + " FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey "
                    + "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE (CTH.TransactionType = " + transactionType + ") AND (CTD.TransactionType = 1) AND (CTH.VoidIndicator = 0) AND (CTD.ItemQuantity > 0) AND (CTD.IsFreeGood = 0)  GROUP BY  CTH.TransactionKey, CTH. Visitkey, C.CustomerName,C.CustomerNameA,CTH.BalanceDueAmount, CTH.NetOffAmount "
                    + " ORDER BY CTH.VisitKey";
            if (sql != null && !sql.equals(""))
            {
                // Lookup true opens the adapter before querying; false uses dataService with the
                // same SQL.
                if (Lookup)
                {
                    database.openDatabase();
                    c = database.getRecordsWithRawQuery(sql, null);
                } else
                    c = app.dataService.rawQuery(sql, null);
            }
        }
        catch (Exception ex)
        {

            FileLogger.logException("getInvoiceReport", ex, SalesReportQueries.class.getSimpleName());
        }
        return c;

    }

    /** Same as GetOrderReport but return only ReturnReport */

    public android.database.Cursor getReturnReport(boolean Lookup)
    {
        android.database.Cursor c = null;
        try {
            // Header type is 1 for route types 4, 3 and 11 and 2 for all others. Detail lines of
            // type 2 or 3 are grouped with no free-good filter, so free return lines count in
            // TotalQty and TLSD. NetOffAmount is computed as in getOrderReport.
            String sql = "SELECT CTH.TransactionKey, CTH.VisitKey, C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount, "
                    + "COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount "
                    + "FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey "
                    + "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE (CTH.TransactionType = "
                    + ((RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 3 && RouteControl.getRouteType() != 11) ? 2
                    : 1)
                    + ") AND (CTD.TransactionType IN (2,3)) AND (CTH.VoidIndicator = 0) AND (CTD.ItemQuantity > 0) GROUP BY CTH.TransactionKey, CTH.VisitKey,C.CustomerName, C.CustomerNameA, "
                    + "CTH.BalanceDueAmount, CTH.NetOffAmount ORDER BY CTH.VisitKey";

            if (sql != null && !sql.equals(""))
            {
                // Lookup true opens the adapter before querying; false uses dataService with the
                // same SQL.
                if (Lookup)
                {
                    database.openDatabase();
                    c = database.getRecordsWithRawQuery(sql, null);
                } else
                {
                    c = app.dataService.rawQuery(sql, null);
                }
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getReturnReport", ex, SalesReportQueries.class.getSimpleName());

        }
        return c;
    }

    /** getB2BOrderReport. This method will select the data for the print Order Report
     *  very near to GetOrderReport but only for the B2B orders of the journey date
     */

    public android.database.Cursor getB2BOrderReport(boolean Lookup)
    {
        android.database.Cursor c = null;
        try {
            // Joins B2B headers and details by internal document number instead of route, visit
            // and transaction keys. The order-history row is matched on prefix concatenated with
            // number, and only documents whose matched ORDERSTATUS is 0, 1, 3 or 5 are kept. No
            // NetOffAmount column is returned. SQLite substr with start 0 and length 11 yields the
            // first ten characters, so the header timestamp and the journey date are compared on
            // those characters only.
            String sql = " SELECT CTH.TransactionKey,CTD.InternalDocumentNo, C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, " +
                    "COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount " +
                    " FROM  xoSoHeader AS CTH INNER JOIN xoSoDetail AS CTD ON   CTH.InternalDocumentNo = CTD.InternalDocumentNo " +
                    "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID " +
                    " LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = CTH.DocumentPrefix || CTH.DocumentNumber where OH.ORDERSTATUS IN (0,1,3,5) " +
                    " AND CTH.TransactionType IN (11) " +
                    " AND  CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0" +
                    " AND substr(CTH.TransactionDateTime,0,11)  = substr('" + RouteControl.getJourneyDate() + "',0,11) GROUP BY CTH.TransactionKey, C.CustomerName, C.CustomerNameA, CTH.BalanceDueAmount " +
                    " ORDER BY CTH.TransactionKey";

            if (sql != null && !sql.equals(""))
            {
                // Lookup true opens the adapter before querying; false uses dataService with the
                // same SQL.
                if (Lookup)
                {
                    database.openDatabase();
                    c = database.getRecordsWithRawQuery(sql, null);
                } else
                    c = app.dataService.rawQuery(sql, null);
            }
        } catch (Exception ex)
        {
            FileLogger.logException("getB2BOrderReport", ex, SalesReportQueries.class.getSimpleName());
        }
        return c;
    }

    /** getB2BItemAmountsForCustomer. This method will select the data of a B2B order for the print customer report
     *
     */

    public Cursor getB2BItemAmountsForCustomer(int documentNumber, boolean Lookup)
    {


        // Stays null if the query throws; the caller owns the returned cursor.
        Cursor savedCustomerSO = null;
        try
        {
            // The two branches differ. Lookup reads DisplayItemQuantity, includes ItemDeposit in
            // ItemPrice and TotalValue, selects TransactionType and keeps only detail types 1 and
            // 5. The other branch reads ItemDisplayQty, returns the bare ItemPrice, leaves deposit
            // out of TotalValue and applies no transaction-type filter.
            if (Lookup)
            {
                database.openDatabase();
                String sql = "SELECT P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty, COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit " +
                        "- CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, CTD.IsFreeGood, CTD.TransactionType, P.ItemTypeCode " +
                        ", COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP " +
                        "FROM  xoSoDetail AS CTD " +
                        " INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber " +

                        " WHERE (CTD.InternalDocumentNo = " + documentNumber + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0)";
                if (sql != null && !sql.equals("")) {
                    savedCustomerSO = database.getRecordsWithRawQuery(sql, null);
                }
            }
            else
            {
                // Here ItemPrice is the plain price, while TotalValue uses price minus promotion
                // plus excise. For price 10, promotion 2, excise 0.5 and quantity 3, ItemPrice is
                // 10 and TotalValue is 25.5.
                String sql = "SELECT P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.ItemDisplayQty AS Qty, " +
                        " COALESCE((CTD.ItemPrice),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice " +
                        " - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, "
                        + "CTD.IsFreeGood, P.ItemTypeCode , "
                        + "COALESCE(P.ShortDescription,P.ItemCode) AS  ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP FROM "
                        + " xoSoDetail AS CTD  INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber "
                        + "  WHERE (CTD.InternalDocumentNo = " + documentNumber
                        + ") AND (CTD.ItemQuantity > 0)";
                if (sql != null && !sql.equals(""))
                    savedCustomerSO = app.dataService.rawQuery(sql, null);
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("getB2BItemAmountForCustomer", e, SalesReportQueries.class.getSimpleName());
        }
        return savedCustomerSO;
    }

    /** getPendingInvoiceArData() - used to  fetch the created and pending AR Data and associated Invoice related
     *  Data for the Cash payment type transactions
     */

    public Cursor getPendingInvoiceArData()
    {
        // Stays null if the query throws.
        Cursor c = null;
        String sqlStatement = "";
        try
        {

            // Joins pending invoices to their customer and to the transaction header with the same
            // prefix and number. Keeps headers with payment type 1 and rows whose ISNEW is 1.
            // Columns come back under the upper-case aliases given here.
            sqlStatement = "SELECT RTCUSTOMER.CUSTOMERCODE AS CUSTOMERCODE,RTCUSTOMER.CUSTOMERNAME AS CUSTOMERNAME, RTPENDINGINVOICE.TOTALINVOICEAMOUNT AS TOTALINVOICEAMOUNT, RTPENDINGINVOICE.INVOICEPREFIX AS  DOCPREFIX,  RTPENDINGINVOICE.INVOICENUMBER AS DOCNUM "
                    + " FROM RTPENDINGINVOICE INNER JOIN  RTCUSTOMER ON RTPENDINGINVOICE.CUSTOMERID = RTCUSTOMER.CUSTOMERID  INNER JOIN RTCSTTRNHEADER ON RTCSTTRNHEADER.DocumentPrefix=RTPENDINGINVOICE.InvoicePrefix AND RTCSTTRNHEADER.DocumentNumber=RTPENDINGINVOICE.InvoiceNumber "
                    + " WHERE  RTCSTTRNHEADER.PAYMENTTYPE = 1 AND ISNEW=1";

            // sqlStatement was just set to a non-empty literal, so the query runs whenever that
            // assignment succeeded.
            if (!sqlStatement.equals(""))
            {
                c = app.dataService.rawQuery(sqlStatement, null);
            }

        } catch (Exception e)
        {
            FileLogger.logException("getEndDayARData", e, SalesReportQueries.class.getSimpleName());
        }
        return c;
    }


    /**
     * Returns the voided headers of the given transaction type, with prefix and number joined into
     * INVOICENUMBER: prefix "INV" and number 42 give "INV42". Returns null if the query throws.
     */
    public Cursor getVoidedInvoices(int tranType)
    {
        Cursor c = null;
        String sqlStatement = "";
        try
        {
            sqlStatement = "SELECT (RTCSTTRNHEADER.DOCUMENTPREFIX ||  RTCSTTRNHEADER.DOCUMENTNUMBER) AS INVOICENUMBER , TRANSACTIONDATETIME , VOIDINDICATOR FROM RTCSTTRNHEADER" +
                    " WHERE (RTCSTTRNHEADER.TRANSACTIONTYPE = "+tranType+") " +
                    " AND (RTCSTTRNHEADER.VOIDINDICATOR = 1)";

            if (!sqlStatement.equals(""))
            {
                c = app.dataService.rawQuery(sqlStatement, null);
            }

        } catch (Exception e)
        {
            // Logged under the same name as the other end-of-day queries in this class.
            FileLogger.logException("getEndDayARData", e, SalesReportQueries.class.getSimpleName());
        }
        return c;
    }

    /** getEndDayCollectionData() - used to get the cash and cheque collections of the non-voided transactions
     */

    public Cursor getEndDayCollectionData()
    {
        Cursor c = null;
        String sqlStatement = "";
        try
        {

            // Implicit join on TransactionKey alone. Keeps collection rows with TypeCode 1 or 2
            // whose header is not voided, returning key, type code, payment indicator and amount.
            sqlStatement = "SELECT RTCCD.TRANSACTIONKEY AS TRANSACTIONKEY,RTCCD.TYPECODE AS TYPECODE,RTCCD.PAYMENTINDICATOR AS PAYMENTINDICATOR,RTCCD.AMOUNT AS AMOUNT FROM RTCCD,RTCSTTRNHEADER "
                    + "WHERE RTCCD.TRANSACTIONKEY=RTCSTTRNHEADER.TRANSACTIONKEY  "
                    + "AND RTCCD.TYPECODE IN (1,2) AND RTCSTTRNHEADER.VOIDINDICATOR=0";

            if (!sqlStatement.equals(""))
            {
                // The open cursor goes back to the caller; c stays null if the query throws.
                c = app.dataService.rawQuery(sqlStatement, null);
            }

        } catch (Exception e)
        {
            FileLogger.logException("getEndDayARData", e, SalesReportQueries.class.getSimpleName());
        }
        return c;
    }

    /**
     * getEndDayArDetails. Selects the AR details of the non-voided transactions.
     */

    public Cursor getEndDayArDetails()
    {
        Cursor c = null;
        try
        {

            // AR detail rows whose transaction key matches a non-voided header, with invoice
            // number, date, prefix and amount paid. Readers use the upper-case aliases set here.
            String activity = "SELECT RTARDETAIL.TRANSACTIONKEY AS TRANSACTIONKEY,RTARDETAIL.INVOICENUMBER As INVOICENUMBER,RTARDETAIL.INVOICEDATE AS INVOICEDATE,RTARDETAIL.INVOICEPREFIX AS INVOICEPREFIX,RTARDETAIL.AMOUNTPAID AS AMOUNTPAID FROM RTARDETAIL,RTCSTTRNHEADER "
                    + " WHERE RTARDETAIL.TRANSACTIONKEY = RTCSTTRNHEADER.TRANSACTIONKEY AND RTCSTTRNHEADER.VOIDINDICATOR=0";

            // Returns the open cursor to the caller, or null when rawQuery throws.
            c = app.dataService.rawQuery(activity, null);

        } catch (Exception e)
        {
            FileLogger.logException("getEndDayARData", e, SalesReportQueries.class.getSimpleName());
        }
        return c;
    }

    public Cursor getEndDayArDetailsWithInvoice()
    {
        Cursor c = null;
        try
        {

            // Same as getEndDayArDetails, plus InvoiceNumber <> 0, so AR rows with invoice number
            // 0 are left out.
            String activity = "SELECT RTARDETAIL.TRANSACTIONKEY AS TRANSACTIONKEY,RTARDETAIL.INVOICENUMBER As INVOICENUMBER,RTARDETAIL.INVOICEDATE AS INVOICEDATE,RTARDETAIL.INVOICEPREFIX AS INVOICEPREFIX,RTARDETAIL.AMOUNTPAID AS AMOUNTPAID FROM RTARDETAIL,RTCSTTRNHEADER "
                    + " WHERE RTARDETAIL.TRANSACTIONKEY = RTCSTTRNHEADER.TRANSACTIONKEY AND RTCSTTRNHEADER.VOIDINDICATOR = 0 AND  RtARDetail.InvoiceNumber <> 0";

            c = app.dataService.rawQuery(activity, null);

        } catch (Exception e)
        {
            FileLogger.logException("getEndDayARData", e, SalesReportQueries.class.getSimpleName());
        }
        return c;
    }

    /**
     * Returns the AR payments of non-voided type-3 headers with payment type 1, limited to stops
     * whose RtCstOpControl.RouteKey equals the argument. DocumentNumber joins prefix and number as
     * text. SAPNO comes from a LEFT JOIN, so it is NULL when no pending invoice has the same
     * prefix and number. The RtCustomer join adds no column and only keeps rows whose stop
     * customer exists.
     */
    public Cursor getEndDayArCollections(int _Collectionkey)
    {
        Cursor c = null;
        String sql = "";
        try
        {

            sql = "SELECT RtARDetail.TransactionKey AS TransactionKey, " +
                    "(RtCstTrnHeader.DocumentPrefix || RtCstTrnHeader.DocumentNumber) AS DocumentNumber, " +
                    "RtCstTrnHeader.TransactionDateTime AS TransactionDateTime, " +
                    "RtARDetail.InvoicePrefix AS InvoicePrefix,RtARDetail.AmountPaid AS AmountPaid," +
                    "RtPendingInvoice.SAPNo AS SAPNO " +
                    "FROM  RtARDetail INNER JOIN RtCstOpControl ON RtARDetail.VisitKey = RtCstOpControl.VisitKey " +
                    "INNER JOIN RtCstTrnHeader ON RtARDetail.TransactionKey = RtCstTrnHeader.TransactionKey" +
                    " AND RtARDetail.VisitKey = RtCstTrnHeader.VisitKey INNER JOIN RtCustomer ON RtCstOpControl.CustomerID = RtCustomer.CustomerID " +
                    "LEFT JOIN RtPendingInvoice ON RtARDetail.InvoicePrefix = RtPendingInvoice.InvoicePrefix AND RtARDetail.InvoiceNumber = RtPendingInvoice.InvoiceNumber " +
                    "WHERE (RtCstTrnHeader.PAYMENTTYPE = 1) and " +
                    " (RtCstTrnHeader.TransactionType = 3) And (RtCstTrnHeader.VoidIndicator = 0) " +
                    "And (RtCstOpControl.RouteKey = " + _Collectionkey + ")";
            if (sql != null && !sql.equals(""))
            {
                c = app.dataService.rawQuery(sql, null);
            }
        } catch (Exception e)
        {
            FileLogger.logException("getEndDayARData", e, SalesReportQueries.class.getSimpleName());
        }
        return c;
    }


    /**
     * Lists non-voided type-3 headers with each collection row and a Mode label, ordered by visit.
     * Lookup true reads through the opened adapter and false through dataService, with identical
     * SQL. Returns null if the query throws.
     */
    public Cursor getCollectionReport(boolean Lookup)
    {
        Cursor c = null;
        try {
            if (Lookup) {
                database.openDatabase();
                // TypeCode 1 or 2 is labelled 'Adv Cash' or 'Adv Chq' when the AR invoice prefix
                // is empty, and 'Cash' or 'Chq' when it is not. Codes 3 and 4 get fixed labels.
                // With no AR row the prefix is NULL, both comparisons are unknown, and Mode is
                // NULL for codes 1 and 2. DISTINCT merges identical rows, such as one payment
                // joined to several AR rows that give the same label.
                c = database.getRecordsWithRawQuery("SELECT DISTINCT C.CustomerID, C.CustomerName, COALESCE(C.CustomerNameA, '') AS CustomerNameA, CASE WHEN A.TypeCode = 1 AND AR.InvoicePrefix = '' THEN 'Adv Cash' " +
                                "WHEN A.TypeCode = 2 AND AR.InvoicePrefix = '' THEN 'Adv Chq' " +
                                "WHEN A.TypeCode = 1 AND AR.InvoicePrefix != '' THEN 'Cash' " +
                                "WHEN A.TypeCode = 2 AND AR.InvoicePrefix != '' THEN 'Chq' " +
                                "WHEN A.TypeCode = 3 THEN 'MMT' " +
                                "WHEN A.TypeCode = 4 THEN 'MQR' END AS Mode, A.Amount, B.DocumentNumber AS DocumentNumber, " +
                                "B.TransactionKey AS TransactionKey,B.DivisionID AS DivisionID, B.LoyaltyPoints AS LoyaltyPoints, B.TransmitIndicator AS TransmitIndicator " +
                                "FROM RtCCD AS A INNER JOIN RtCstTrnHeader AS B " +
                                "ON A.TransactionKey = B.TransactionKey AND A.RouteKey=B.RouteKey AND A.VisitKey=B.VisitKey " +
                                "LEFT JOIN RtARDetail AS AR " +
                                "ON A.TransactionKey = AR.TransactionKey AND A.RouteKey=AR.RouteKey AND A.VisitKey=AR.VisitKey " +
                                "INNER JOIN RtCustomer AS C " +
                                "ON B.CustomerID = C.CustomerID " +
                                "WHERE B.TransactionType = 3 AND B.VoidIndicator = 0 " +
                                "ORDER BY B.VisitKey",
                        null);
            } else {
                // Same statement as the Lookup branch, run through dataService.
                c = app.dataService.rawQuery("SELECT DISTINCT C.CustomerID, C.CustomerName, COALESCE(C.CustomerNameA, '') AS CustomerNameA, CASE WHEN A.TypeCode = 1 AND AR.InvoicePrefix = '' THEN 'Adv Cash' " +
                                "WHEN A.TypeCode = 2 AND AR.InvoicePrefix = '' THEN 'Adv Chq' " +
                                "WHEN A.TypeCode = 1 AND AR.InvoicePrefix != '' THEN 'Cash' " +
                                "WHEN A.TypeCode = 2 AND AR.InvoicePrefix != '' THEN 'Chq' " +
                                "WHEN A.TypeCode = 3 THEN 'MMT' " +
                                "WHEN A.TypeCode = 4 THEN 'MQR' END AS Mode, A.Amount, B.DocumentNumber AS DocumentNumber, " +
                                "B.TransactionKey AS TransactionKey,B.DivisionID AS DivisionID, B.LoyaltyPoints AS LoyaltyPoints, B.TransmitIndicator AS TransmitIndicator " +
                                "FROM RtCCD AS A INNER JOIN RtCstTrnHeader AS B " +
                                "ON A.TransactionKey = B.TransactionKey AND A.RouteKey=B.RouteKey AND A.VisitKey=B.VisitKey " +
                                "LEFT JOIN RtARDetail AS AR " +
                                "ON A.TransactionKey = AR.TransactionKey AND A.RouteKey=AR.RouteKey AND A.VisitKey=AR.VisitKey " +
                                "INNER JOIN RtCustomer AS C " +
                                "ON B.CustomerID = C.CustomerID " +
                                "WHERE B.TransactionType = 3 AND B.VoidIndicator = 0 " +
                                "ORDER BY B.VisitKey",
                        null);
            }
        }
        catch (Exception e) {
            FileLogger.logException("getCollectionReport", e, SalesReportQueries.class.getSimpleName());
        }

        return c;
    }

    public Cursor getCollectionDetailReport(boolean Lookup)
    {
        Cursor c = null;
        try {
            String sql = "";
            // The two statements select the same columns and differ only in ordering. A base
            // currency format that contains AppConstants.CURRENCY_SYMBOL orders by document prefix
            // and number; any other format orders by visit key.
            if (LocationConfig.getBaseCurrencyFormat().contains(AppConstants.CURRENCY_SYMBOL))
            {
                 // Unlike getCollectionReport, there is no label for TypeCode 4, so such rows get
                 // a NULL Mode. The amount is AR.AmountPaid, which is NULL when no AR row matches.
                 // Bank, cheque number and cheque date come from the collection row.
                 sql = "SELECT DISTINCT C.CustomerID, C.CustomerName, COALESCE(C.CustomerNameA, '') AS CustomerNameA, " +
                        "CASE WHEN A.TypeCode = 1 AND AR.InvoicePrefix = '' THEN 'Adv Cash' " +
                        "WHEN A.TypeCode = 2 AND AR.InvoicePrefix = '' THEN 'Adv Chq' " +
                        "WHEN A.TypeCode = 1 AND AR.InvoicePrefix != '' THEN 'Cash' " +
                        "WHEN A.TypeCode = 2 AND AR.InvoicePrefix != '' THEN 'Chq' " +
                        "WHEN A.TypeCode = 3 THEN 'MMT' " +
                        "END AS Mode, AR.AmountPaid, B.BalanceDueAmount ,B.DocumentNumber AS DocumentNumber," +
                        "B.DocumentPrefix, B.TransactionKey AS TransactionKey,B.DivisionID AS DivisionID, B.LoyaltyPoints AS LoyaltyPoints, B.TransmitIndicator AS TransmitIndicator " +
                        ",AR.InvoicePrefix, AR.InvoiceNumber,A.BankDetails, A.CheckNumber, A.CheckDate " +
                        "FROM RtCCD AS A INNER JOIN RtCstTrnHeader AS B " +
                        "ON A.TransactionKey = B.TransactionKey AND A.RouteKey=B.RouteKey AND A.VisitKey=B.VisitKey " +
                        "LEFT JOIN RtARDetail AS AR " +
                        "ON A.TransactionKey = AR.TransactionKey AND A.RouteKey=AR.RouteKey AND A.VisitKey=AR.VisitKey " +
                        "INNER JOIN RtCustomer AS C " +
                        "ON B.CustomerID = C.CustomerID " +
                        "WHERE B.TransactionType = 3 AND B.VoidIndicator = 0 " +
                        "ORDER BY " +
                        "B.DocumentPrefix,B.DocumentNumber";
            }
            else
            {
                sql =  "SELECT DISTINCT C.CustomerID, C.CustomerName, COALESCE(C.CustomerNameA, '') AS CustomerNameA, " +
                        "CASE WHEN A.TypeCode = 1 AND AR.InvoicePrefix = '' THEN 'Adv Cash' " +
                        "WHEN A.TypeCode = 2 AND AR.InvoicePrefix = '' THEN 'Adv Chq' " +
                        "WHEN A.TypeCode = 1 AND AR.InvoicePrefix != '' THEN 'Cash' " +
                        "WHEN A.TypeCode = 2 AND AR.InvoicePrefix != '' THEN 'Chq' " +
                        "WHEN A.TypeCode = 3 THEN 'MMT' " +
                        "END AS Mode, AR.AmountPaid, B.BalanceDueAmount ," +
                        "B.DocumentNumber AS DocumentNumber,B.DocumentPrefix, B.TransactionKey AS TransactionKey," +
                        "B.DivisionID AS DivisionID, B.LoyaltyPoints AS LoyaltyPoints, B.TransmitIndicator " +
                        "AS TransmitIndicator " +
                        ",AR.InvoicePrefix, AR.InvoiceNumber,A.BankDetails, A.CheckNumber, A.CheckDate " +
                        "FROM RtCCD AS A INNER JOIN RtCstTrnHeader AS B " +
                        "ON A.TransactionKey = B.TransactionKey AND A.RouteKey=B.RouteKey AND A.VisitKey=B.VisitKey " +
                        "LEFT JOIN RtARDetail AS AR " +
                        "ON A.TransactionKey = AR.TransactionKey AND A.RouteKey=AR.RouteKey AND A.VisitKey=AR.VisitKey " +
                        "INNER JOIN RtCustomer AS C " +
                        "ON B.CustomerID = C.CustomerID " +
                        "WHERE B.TransactionType = 3 AND B.VoidIndicator = 0 " +
                        "ORDER BY " +
                        "B.VisitKey";
            }

            if (sql != null && !sql.equals(""))
            {
                // Lookup true opens the adapter before querying; false uses dataService with the
                // same SQL.
                if (Lookup)
                {
                    database.openDatabase();
                    c = database.getRecordsWithRawQuery(sql, null);
                } else
                    c = app.dataService.rawQuery(sql, null);
            }
        }
        catch (Exception e) {
            FileLogger.logException("getCollectionReport", e, SalesReportQueries.class.getSimpleName());
        }

        return c;
    }

    /**
     * getCustomerIdByTransactionKey. Returns the customer ID of a transaction, or 0 if none is found.
     */

    public int getCustomerIdByTransactionKey(int TransctionKey, boolean Lookup)
    {

        // Stays 0 when no row matches or the query throws; only the first row's CustomerID is
        // read.
        int custID = 0;
        try
        {
            Cursor c;
            String sql = "SELECT CustomerID FROM RtCstTrnHeader WHERE TransactionKey =" + TransctionKey;

            // Both branches run the same statement; the Lookup branch opens the adapter first.
            if (Lookup)
            {
                database.openDatabase();
                if (sql != null && !sql.equals(""))
                {
                    c = database.getRecordsWithRawQuery(sql, null);
                    // An empty result leaves moveToFirst false, so custID keeps 0.
                    if (c != null && c.moveToFirst())
                    {
                        custID = c.getInt(c
                                .getColumnIndex("CustomerID"));
                        if (c != null)
                            c.close();
                    }
                }
            } else
            {
                if (sql != null && !sql.equals(""))
                {
                    c = app.dataService.rawQuery(sql, null);
                    if (c != null && c.moveToFirst())
                    {
                        custID = c.getInt(c
                                .getColumnIndex("CustomerID"));
                        if (c != null)
                            c.close();
                    }
                }
            }
        } catch (Exception e)
        {
        FileLogger.logException("getCustomerID",e,SalesReportQueries.class.getSimpleName());}

        return custID;
    }

    /** getB2BCustomerIdByDocumentNo. Returns the customer ID of a B2B order,
     *  looked up by its internal document number, or 0 if none is found.
     */

    public int getB2BCustomerIdByDocumentNo(int InternalDocumentNumber, boolean Lookup)
    {
        int custID = 0;
        try
        {
            Cursor c;
            // Reads the B2B header table by internal document number, the same key
            // getB2BItemAmountsForCustomer uses for its detail lines.
            String sql = "SELECT CustomerID FROM xoSoHeader WHERE InternalDocumentNo =" + InternalDocumentNumber;

            // Both branches run the same statement; the Lookup branch opens the adapter first, and
            // custID stays 0 on an empty result.
            if (Lookup)
            {
                database.openDatabase();
                if (sql != null && !sql.equals(""))
                {
                    c = database.getRecordsWithRawQuery(sql, null);
                    if (c != null && c.moveToFirst())
                    {
                        custID = c.getInt(c
                                .getColumnIndex("CustomerID"));
                        if (c != null)
                            c.close();
                    }
                }
            } else
            {
                if (sql != null && !sql.equals(""))
                {
                    c = app.dataService.rawQuery(sql, null);
                    if (c != null && c.moveToFirst())
                    {
                        custID = c.getInt(c
                                .getColumnIndex("CustomerID"));
                        if (c != null)
                            c.close();
                    }
                }
            }
        } catch (Exception e)
        {
        FileLogger.logException("getB2BCustomerID",e, SalesReportQueries.class.getSimpleName());}

        return custID;
    }

    /**
     * Stays null if the query throws.
     */
    public Cursor getSalesTotalsByPaymentType(int PaymentType)
    {
        Cursor data = null;
        try
        {
            // With no GROUP BY the query returns one row, and SUM over no matching headers gives
            // NULL. TOTALDEBITSALES subtracts each header's NETOFFAMOUNT before summing: debits
            // 100 and 50 with net-off 10 and 0 give 140. The filters sit in the last ON clause,
            // which for inner joins keeps the same rows as a WHERE.
            String sql = "SELECT  SUM(TOTALCREDITSALES) AS TOTALCREDITSALES,SUM(TOTALDEBITSALES - NETOFFAMOUNT) AS TOTALDEBITSALES "
                    + "FROM RTCSTTRNHEADER INNER JOIN RTCSTOPCONTROL ON RTCSTTRNHEADER.VISITKEY = RTCSTOPCONTROL.VISITKEY INNER JOIN RTCUSTOMER ON\n RTCSTOPCONTROL.CUSTOMERID = RTCUSTOMER.CUSTOMERID  "
                    + "AND TRANSACTIONTYPE = 2 AND VOIDINDICATOR=0 AND RTCSTTRNHEADER.PAYMENTTYPE = " + PaymentType;
            if (sql != null && !sql.equals(""))
            {
                // Returns the open cursor with that single aggregate row to the caller.
                data = app.dataService.rawQuery(sql, null);
            }
        } catch (Exception e)
        {
            FileLogger.logException("getSalesDatawithPaymentType", e, SalesReportQueries.class.getSimpleName());
        }
        return data;
    }


}
