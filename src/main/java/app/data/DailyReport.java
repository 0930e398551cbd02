/*
 * Collects one journey day's sales figures into public fields, which the getters return unchanged.
 * The constructor takes the application object whose dataService runs every query, so it must run
 * before loadDailyReport. loadDailyReport fills the figures in a fixed order, mostly from named
 * queries. When RouteConfig.getParamInt376() returns 1, inline SQL over the xoSO order tables for
 * the journey date either replaces a named query or adds its rows to that query's total. Any
 * exception ends the load and is logged, so fields set before the failure hold new values and
 * later ones keep their earlier values.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

import app.util.FileLogger;

/**
 *  Helper class to load DailyReport data
 * */
public class DailyReport {

    /**
     * Summed over rows during a load, like the other totals below; the constructor does not set
     * it, so it starts at Java's default of 0.0.
     */
    public double freeGoodsCount;
    /**
     * The application context is cast to this type, so a context whose application is of another
     * class throws ClassCastException in the constructor.
     */
    public XnappPreSalesMain app;

    // report variables
    public String visitRatio;  // Ratio of visit
    /**
     * Holds a whole count read through queryLong, stored as a double so it can feed the
     * SKU-per-order division directly.
     */
    public double salesOrderCount;  // Sales Order no.
    public double skuCount;
    /**
     * Derived as skuCount divided by salesOrderCount, not queried.
     */
    public double skuPerOrder; // SKU per order
    public double salesAmount; // Sales amount
    public double visitPercent; // Visit percentage
    public double netOffAmount; // Net off amount
    public double totalFreeGoods;
    public double invoiceDeduction;
    /**
     * Kept as the text queryString returns, not parsed into a number; empty until a load sets it.
     */
    public String posmCount;

    /**
     * Starting values that the getters return when no load has run or a load fails before reaching
     * a field; visitRatio starts as "0/0".
     */
    public DailyReport(Context context) {
        app = (XnappPreSalesMain) context.getApplicationContext();
        visitRatio = "0/0";
        salesOrderCount = 0;
        skuCount = 0;
        skuPerOrder = 0;
        skuPerOrder = 0;
        salesAmount = 0;
        visitPercent = 0;
        netOffAmount = 0;
        totalFreeGoods = 0;
        invoiceDeduction = 0;
        posmCount = "";
    }

    public double getSkuPerOrder() {
        return skuPerOrder;
    }


    /**
     * sequenceWeek and sequenceDay reach only the three named queries that take the params map
     * (beat plan, visited in beat, planned beat); the inline SQL filters by
     * RouteControl.getJourneyDate() instead.
     */
    public void loadDailyReport(int sequenceWeek,int sequenceDay) {
        // Reused for each named query text in turn; the same variable holds the SQL the next step
        // runs.
        String query = "";
        try {
            // visit ratio: outlets visited / planned beat
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // The keys carry a backslash before the question mark. The map is built once and
            // passed again to the visited-in-beat and planned-beat queries further down.
            params.put("\\?SequenceWeek", String.valueOf(sequenceWeek));
            params.put("\\?SequenceDay", String.valueOf(sequenceDay));
            query = app.dataService.getQueryWithParams("clsDailyReport_GetTotalBeatPlan",params);
            long totalPlan = app.dataService.queryLong(query);
            query = app.dataService.getQuery("clsDailyReport_GetTotalOutletsVisited");
            long totalVisited = app.dataService.queryLong(query);

            // Visited count first, then planned, for example 12 outlets visited of 20 planned
            // gives "12/20".
            visitRatio = totalVisited + "/" + totalPlan;

            String presalesOrdercountParam="";
            // UNION merges open invoice keys with the journey day's order document numbers and
            // drops duplicate values before counting. In SQLite, substr(x,0,11) returns the first
            // ten characters, so only the date part of each timestamp is compared with the journey
            // date.
            if(RouteConfig.getParamInt376()==1)
            {
                presalesOrdercountParam=" select count(*) AS TotalSalesOrder FROM " +
                        " (SELECT TransactionKey AS Trans FROM RtCstTrnHeader AS CTH WHERE CTH.BalanceDueAmount > 0 " +
                        "AND CTH.TransactionType IN (1,2) AND CTH.VoidIndicator = 0 " +
                        " union " +
                        " SELECT InternalDocumentNo AS Trans FROM XoSOHeader AS CTH " +
                        "LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = CTH.DocumentPrefix || CTH.DocumentNumber where OH.ORDERSTATUS IN (0,1,3,5) AND CTH.BalanceDueAmount > 0 AND CTH.TransactionType = 11 AND substr(CTH.TransactionDateTime,0,11)  = substr('" +
                        RouteControl.getJourneyDate() +
                        "',0,11))";
            }
            else{
                // Without the flag, only the named query counts sales orders.
                presalesOrdercountParam=app.dataService.getQuery("clsDailyReport_GetTotalSalesOrder");
            }
            // Sales Order no.
            double totalSales = app.dataService.queryLong(presalesOrdercountParam);
            // Replaced outright on each load, not added to, unlike the amount totals below.
            salesOrderCount = totalSales;

            String presalestotalSkuParam="";
            if(RouteConfig.getParamInt376()==1)
            {
                // UNION removes repeated item numbers across both invoice lines and order lines,
                // so the count is of distinct paid items with positive quantity, free goods
                // excluded.
                presalestotalSkuParam=" SELECT COALESCE(COUNT(TLSD),0) AS TLSD FROM " +
                        " (SELECT CTD.ItemNumber AS TLSD " +
                        "FROM  RtCstTrnHeader AS CTH " +
                        "INNER JOIN RtCstTrnDetail AS CTD " +
                        "ON CTH.RouteKey = CTD.RouteKey AND " +
                        " CTH.VisitKey = CTD.VisitKey " +
                        "AND CTH.TransactionKey = CTD.TransactionKey " +
                        "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID " +
                        " WHERE (CTH.TransactionType IN (1,2)) AND (CTD.TransactionType = 1) AND (CTH.VoidIndicator = 0) AND (CTD.ItemQuantity > 0) AND (CTD.IsFreeGood = 0) " +
                        " union " +
                        " SELECT XD.ItemNumber AS TLSD FROM  xoSOHeader AS XH " +
                        "INNER JOIN xoSODetail AS XD ON  XH.InternalDocumentNo = XD.InternalDocumentNo " +
                        "INNER JOIN  RtCustomer AS C ON C.CustomerID = XH.CustomerID " +
                        "LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber where OH.ORDERSTATUS IN (0,1,3,5) AND (XH.TransactionType = 11) AND (XD.ItemQuantity > 0) AND (XD.IsFreeGood = 0) AND  substr(XH.TransactionDateTime,0,11)  = substr('" +
                        RouteControl.getJourneyDate() +
                        "',0,11))";
            }
            else{
                presalestotalSkuParam=app.dataService.getQuery("clsDailyReport_GetTotalSKU");
            }

            // SKU Count
            double totalSKU = app.dataService.queryLong(presalestotalSkuParam);
            // Like the order count, overwritten by whichever query ran.
            skuCount = totalSKU;

            totalSKU = skuCount;
            double sOrderCount = salesOrderCount;

            // Both operands are doubles, so a zero order count does not throw: for example 15 SKUs
            // over 5 orders gives 3.0, while 0 over 0 gives NaN.
            skuPerOrder = totalSKU / sOrderCount;
            // String.valueOf(NaN) is "NaN", so the 0/0 case becomes 0.0; any other result is kept.
            skuPerOrder = String.valueOf(skuPerOrder).equalsIgnoreCase("nan") ? 0.0 : skuPerOrder;

            // calculate totalSalesAmount
            salesAmount = 0;

            if(RouteConfig.getParamInt376()==1)
            {

                // Grouping by the document makes each order yield one row, so its header
                // BalanceDueAmount is counted once even though the detail join produces a row per
                // order line.
                String queryString =" SELECT XH.BalanceDueAmount AS Amount " +
                        "FROM  xoSOHeader AS XH " +
                        "INNER JOIN xoSODetail AS XD ON  XH.InternalDocumentNo = XD.InternalDocumentNo  " +
                        "INNER JOIN RtCustomer AS C ON C.CustomerID = XH.CustomerID " +
                        "LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber where OH.ORDERSTATUS IN (0,1,3,5) " +
                        " AND (XH.TransactionType = 11) AND (XD.ItemQuantity > 0) AND (XD.IsFreeGood = 0) " +
                        " AND substr(XH.TransactionDateTime,0,11)  = substr('" +
                        RouteControl.getJourneyDate() +
                        "',0,11) GROUP BY XH.InternalDocumentNo, C.CustomerName, C.CustomerNameA, XH.BalanceDueAmount ";


                // The cursor is closed inside the null check after every row's Amount is added to
                // salesAmount.
                Cursor oCurSalesDetail = app.dataService.rawQuery(queryString, null);
                if (oCurSalesDetail != null) {
                    if (oCurSalesDetail.moveToFirst()) {
                        do {
                            salesAmount = salesAmount
                                    + oCurSalesDetail.getDouble(oCurSalesDetail.
                                    getColumnIndex("Amount"));
                        }
                        while (oCurSalesDetail.moveToNext());
                    }
                    if (oCurSalesDetail != null) {
                        oCurSalesDetail.close();
                    }
                }
            }
            // Runs whether or not the flag is set, so with the flag its rows add to the order
            // total gathered above.
            query = app.dataService.getQuery("clsDailyReport_GetTotalSalesAmount");
            Cursor oCurSalesDetail = app.dataService.rawQuery(query, null);
            if (oCurSalesDetail != null) {
                if (oCurSalesDetail.moveToFirst()) {
                    do {
                        salesAmount = salesAmount
                                + oCurSalesDetail.getDouble(oCurSalesDetail.
                                getColumnIndex("Amount"));
                    }
                    while (oCurSalesDetail.moveToNext());
                }
                if (oCurSalesDetail != null) {
                    oCurSalesDetail.close();
                }
            }
            // ------------------------------------------------------

            query = app.dataService.getQueryWithParams("clsDailyReport_GetTotalVistedInBeat",params);
            // Read through queryLong, then held as a double so the percentage below divides
            // without integer truncation.
            double totalVisitedInbeat = app.dataService.queryLong(query);

            if(RouteConfig.getParamInt376()==1)
            {
                query ="SELECT COUNT(Distinct XH.CustomerID) AS Noofcalls FROM xosoheader AS XH " +
                        "LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber where OH.ORDERSTATUS IN (0,1,3,5) AND (XH.TransactionType = 11) AND substr(XH.TransactionDateTime,0,11)  = substr('" +
                        RouteControl.getJourneyDate() +
                        "',0,11)";
                // Each distinct customer with an order on the journey date adds one to the visited
                // count.
                long callcount= app.dataService.queryLong(query);
                totalVisitedInbeat=totalVisitedInbeat+callcount;
            }

            query = app.dataService.getQueryWithParams("clsDailyReport_GetTotalPlannedBeat",params);
            double totalPlannedBeat = app.dataService.queryLong(query);
            // A zero planned count yields 0.0 instead of dividing; otherwise, for example, 8
            // visited of 10 planned gives 80.0.
            if (totalPlannedBeat == 0 || totalPlannedBeat == 0) {
                visitPercent = 0.0;
            } else {
                visitPercent = (totalVisitedInbeat / totalPlannedBeat) * 100.0;
            }

            // Amount calculation for net off
            netOffAmount = 0;
            if(RouteConfig.getParamInt376()==1)
            {

                // Each document's row is its lines' quantity times per-item promotion plus the
                // header discount; COALESCE turns a missing sum into 0, and the rows are added
                // into netOffAmount one by one.
                query=" SELECT COALESCE(SUM(XD.ItemQuantity * XD.ItemTotalPromotion) + XH.DiscountAmount,0) AS NetOffAmount " +
                        "FROM  xoSOHeader AS XH " +
                        "INNER JOIN xoSODetail AS XD ON  XH.InternalDocumentNo = XD.InternalDocumentNo " +
                        "LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber where  OH.ORDERSTATUS IN (0,1,3,5) " +
                        "AND (XH.TransactionType = 11) AND (XD.ItemQuantity > 0) AND (XD.IsFreeGood = 0) " +
                        " AND substr(XH.TransactionDateTime,0,11)  = substr('" +
                        RouteControl.getJourneyDate() +
                        "',0,11) GROUP BY XH.InternalDocumentNo";
                oCurSalesDetail = app.dataService.rawQuery(query, null);
                if (oCurSalesDetail != null) {
                    if (oCurSalesDetail.moveToFirst()) {
                        do {
                            netOffAmount = netOffAmount
                                    + oCurSalesDetail.getDouble(oCurSalesDetail
                                    .getColumnIndex("NetOffAmount"));
                        }
                        while (oCurSalesDetail.moveToNext());
                    }
                    if (oCurSalesDetail != null) {
                        oCurSalesDetail.close();
                    }
                }
            }
            // The named discount query's NetOffAmount rows are added on top of any order total
            // from the flagged step.
            query = app.dataService.getQuery("clsDailyReport_GetTotalDiscountValue");
            oCurSalesDetail = app.dataService.rawQuery(query, null);
            if (oCurSalesDetail != null) {
                if (oCurSalesDetail.moveToFirst()) {
                    do {
                        netOffAmount = netOffAmount
                                + oCurSalesDetail.getDouble(oCurSalesDetail
                                .getColumnIndex("NetOffAmount"));
                    }
                    while (oCurSalesDetail.moveToNext());
                }
                if (oCurSalesDetail != null) {
                    oCurSalesDetail.close();
                }
            }
            // ---------------------------------------------------------------
            // Free Goods Range
            freeGoodsCount = 0;
            if(RouteConfig.getParamInt376()==1)
            {

                // Distinct free item numbers are counted per document and then summed across
                // documents, so free item X in two orders and Y in one gives 3.
                query=" SELECT COUNT(DISTINCT XD.ItemNumber) AS FreeGoodsCount FROM  xoSOHeader AS XH " +
                        "INNER JOIN xoSODetail AS XD ON   XH.InternalDocumentNo =XD.InternalDocumentNo " +
                        "LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber where  OH.ORDERSTATUS IN (0,1,3,5) AND (XH.TransactionType = 11) AND " +
                        " (XD.ItemQuantity > 0) AND (XD.IsFreeGood = 1) " +
                        " AND substr(XH.TransactionDateTime,0,11)  = substr('" +
                        RouteControl.getJourneyDate() +
                        "',0,11) GROUP BY XH.InternalDocumentNo";

                oCurSalesDetail = app.dataService.rawQuery(query, null);
                if (oCurSalesDetail != null) {
                    if (oCurSalesDetail.moveToFirst()) {
                        do {
                            freeGoodsCount = freeGoodsCount
                                    + oCurSalesDetail.getDouble(oCurSalesDetail
                                    .getColumnIndex("FreeGoodsCount"));
                        }
                        while (oCurSalesDetail.moveToNext());
                    }
                    if (oCurSalesDetail != null) {
                        oCurSalesDetail.close();
                    }
                }
            }
            // Its FreeGoodsCount rows add to the same running total, whether or not the flagged
            // query ran.
            query = app.dataService.getQuery("clsDailyReport_GetDiscountVolumeCount");
            oCurSalesDetail = app.dataService.rawQuery(query, null);
            if (oCurSalesDetail != null) {
                if (oCurSalesDetail.moveToFirst()) {
                    do {
                        freeGoodsCount = freeGoodsCount
                                + oCurSalesDetail.getDouble(oCurSalesDetail
                                .getColumnIndex("FreeGoodsCount"));
                    } while (oCurSalesDetail.moveToNext());
                }
                if (oCurSalesDetail != null) {
                    oCurSalesDetail.close();
                }
            }
            // ---------------------------------------------------------------
            // Total Free Goods
            totalFreeGoods = 0;
            if(RouteConfig.getParamInt376()==1)
            {

                // Sums the quantities of free lines per order document; each document's sum is
                // then added to totalFreeGoods.
                query=" SELECT SUM(XD.ItemQuantity) AS TotalFreeGoods FROM  xoSOHeader AS XH " +
                        "INNER JOIN xoSODetail AS XD ON XH.InternalDocumentNo = XD.InternalDocumentNo " +
                        "LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber where OH.ORDERSTATUS IN (0,1,3,5) " +
                        " AND (XH.TransactionType = 11) AND (XD.ItemQuantity > 0) AND (XD.IsFreeGood = 1) " +
                        " AND substr(XH.TransactionDateTime,0,11)  = substr('"
                        +RouteControl.getJourneyDate() + "',0,11) "
                        + " GROUP BY XH.InternalDocumentNo";
                oCurSalesDetail = app.dataService.rawQuery(query, null);
                if (oCurSalesDetail != null) {
                    if (oCurSalesDetail.moveToFirst()) {
                        do {
                            totalFreeGoods = totalFreeGoods
                                    + oCurSalesDetail.getDouble(oCurSalesDetail
                                    .getColumnIndex("TotalFreeGoods"));
                        }
                        while (oCurSalesDetail.moveToNext());
                    }
                    if(oCurSalesDetail!=null){
                        oCurSalesDetail.close();
                    }
                }
            }
            // Adds the named query's TotalFreeGoods rows to the total gathered so far.
            query = app.dataService.getQuery("clsDailyReport_GetTotalDiscountVolume");
            oCurSalesDetail = app.dataService.rawQuery(query, null);
            if (oCurSalesDetail != null) {
                if (oCurSalesDetail.moveToFirst()) {
                    do {
                        totalFreeGoods = totalFreeGoods
                                + oCurSalesDetail.getDouble(oCurSalesDetail
                                .getColumnIndex("TotalFreeGoods"));
                    }
                    while (oCurSalesDetail.moveToNext());
                }
                if (oCurSalesDetail != null) {
                    oCurSalesDetail.close();
                }
            }
            //--------------------------------------------------------------------------
            // Total Invoice Deduction
            String TotalInvoiceDeductionParam="";
            if(RouteConfig.getParamInt376()==1)
            {
                // The outer query sums two inner totals: LP promotion amounts on the journey
                // date's orders, and every LP amount in RtPromoDetail with no date filter. Because
                // UNION drops duplicate rows, two equal inner totals, say 50 and 50, appear once
                // and sum to 50.
                TotalInvoiceDeductionParam=" SELECT COALESCE(SUM(PromotionAmount),0) AS PromotionAmount FROM " +
                        " (SELECT COALESCE(SUM(PromotionAmount),0) AS PromotionAmount FROM xoSOPromoDetail AS XP INNER JOIN xoSOHeader AS XH  ON XP.InternalDocumentNo =XH.InternalDocumentNo  LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber where OH.ORDERSTATUS IN (0,1,3,5) AND XP.ConditionType = 'LP' AND substr(XH.TransactionDateTime,0,11)  = substr('"
                        +
                        RouteControl.getJourneyDate() + "',0,11) " +
                        " UNION " +
                        " SELECT COALESCE(SUM(PromotionAmount),0) AS PromotionAmount FROM RtPromoDetail AS A INNER JOIN RtPromotionControl AS B ON  B.PromotionPlanNumber = A.PromotionPlanNumber WHERE B.ConditionType = 'LP')";
            }else{
                // Without the flag only this named query supplies the deduction.
                TotalInvoiceDeductionParam=app.dataService.getQuery("clsDailyReport_GetTotalInvoiceDeduction");
            }


            // Invoice Deduction.
            invoiceDeduction = 0;
            // Only the first column of the first row is read and assigned, not summed; an empty
            // result leaves the 0 set just above.
            oCurSalesDetail = app.dataService.rawQuery(TotalInvoiceDeductionParam, null);
            if (oCurSalesDetail != null) {
                if (oCurSalesDetail.moveToFirst()) {
                    invoiceDeduction = oCurSalesDetail.getDouble(0);
                }
                // Closed whether or not a row was present, as long as the cursor is not null.
                oCurSalesDetail.close();
            }


            //--------------------------------------------------------------------------
            // get POSM Count
            query = "SELECT COALESCE(COUNT(CTD.ItemNumber),0) AS POSMCount "
                    + "FROM  RtCstTrnHeader AS CTH "
                    + "INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey "
                    + "AND CTH.VisitKey = CTD.VisitKey "
                    + "AND CTH.TransactionKey = CTD.TransactionKey "
                    + "INNER JOIN RtProduct AS C ON C.ItemNumber = CTD.ItemNumber"
                    + " WHERE (CTH.TransactionType IN (1,2)) AND (CTD.TransactionType = 5) AND (CTH.VoidIndicator = 0) AND (CTD.ItemQuantity > 0) AND (CTD.IsFreeGood = 0) AND C.[ItemTypeCode] = 5";

            // Counts detail lines of transaction type 5 whose product has item type code 5, with
            // no date filter; the text result is stored as is.
            posmCount=app.dataService.queryString(query);
            //-------------------------------------------------------------------------
        } catch (Exception e) {
            // The exception is logged with this class's simple name and not rethrown, so the
            // caller gets no signal that the load stopped early.
            FileLogger.logException("getDailyReportDetail", e, DailyReport.class.getSimpleName());
        }
    }

    /**
     * Returns the per-document sum of distinct free item counts plus the named query's rows.
     */
    public double getFreeGoodsCount() {
        return freeGoodsCount;
    }

    /**
     * Returns the first value of the deduction query, not a sum over rows.
     */
    public double getInvoiceDeduction() {
        return invoiceDeduction;
    }

    /**
     * Returns the "visited/planned" text, for example "12/20".
     */
    public String getVisitRatio() {
        return visitRatio;
    }

    /**
     * Returns a value from 0 up, which can pass 100 when the flagged call count pushes visits
     * above the plan.
     */
    public double getVisitPercent() {
        return visitPercent;
    }

    public double getNetOffAmount() {
        return netOffAmount;
    }

    public double getTotalFreeGoods() {
        return totalFreeGoods;
    }

    /**
     * Returns the count as text, or "" when no load has reached that step.
     */
    public String getPosmCount() {
        return posmCount;
    }

    /**
     * Returns the order total with the flag set plus the named query's rows.
     */
    public double getSalesAmount() {
        return salesAmount;
    }

    public double getSalesOrderCount() {
        return salesOrderCount;
    }

    public double getSkuCount() {
        return skuCount;
    }
}
