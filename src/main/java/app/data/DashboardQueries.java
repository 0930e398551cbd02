/*
 * Supplies the route dashboard with its figures by running SQL through the application's data
 * service. Cursor methods return an open cursor, or null when a stored query text is empty or the
 * call throws, and the caller must close that cursor. Count and check methods close their own
 * cursor in a finally block, and scalar methods fall back to zero. Every method catches its
 * exceptions and writes them to the file log instead of throwing. One method writes the route's
 * used quota, which getRouteDashboardCapQuota then reads back.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.Calendar;
import java.util.Locale;

public class DashboardQueries {
    /**
     * Application object reached through the context; its dataService runs every query in this
     * class except the calendar count.
     */
    public XnappPreSalesMain app;
    public Context context;

    /**
     * The cast assumes the context's application object is the app's own application class; any
     * other type throws ClassCastException here.
     */
    public DashboardQueries(Context context) {
        this.context = context;
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Counts the days after today up to and including the month's last day, leaving out Sundays.
     * Today is never counted because the loop advances before it tests. Example: on Thursday the
     * 27th of a 30-day month it visits the 28th (Fri), the 29th (Sat) and the 30th (Sun), which
     * gives 2. Returns 0 on the last day of the month and when anything throws.
     */
    public long countDaysWithoutSundays() {
        int countedDays = 0;
        try {
            // The locale changes only week settings such as the first day of the week; the
            // DAY_OF_WEEK value tested for Sunday is the same under either locale.
            Calendar localCalendar = Calendar.getInstance(
                    LocationConfig.getCountryCode().equalsIgnoreCase("US") ? Locale.US : Locale.UK
            );
            // The clone keeps today's time of day, so both instants share a clock time and the
            // millisecond comparisons below step in whole days.
            Calendar lastDateOfMonth = (Calendar) localCalendar.clone();
            lastDateOfMonth.set(Calendar.DAY_OF_MONTH,
                    lastDateOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
            );
            // Equal instants mean today is the last day; without this return the do-while would
            // step into next month and count one day.
            if (localCalendar.getTimeInMillis() == lastDateOfMonth.getTimeInMillis()) {
                return 0;
            }
	        do {
		        localCalendar.add(Calendar.DAY_OF_MONTH, 1);
		        // In a do-while, continue still evaluates the loop condition, so a Sunday on the
		        // last day ends the loop without being counted.
		        if (localCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) continue;
		        countedDays++;
	        } while(localCalendar.getTimeInMillis() < lastDateOfMonth.getTimeInMillis());
        } catch (Exception e) {
            FileLogger.logException("DaysWithoutSundays", e, context.getClass().getSimpleName());
        }
        return countedDays;
    }

    /**
     * Looks up a stored SQL text by key and runs it. An empty text skips the query and leaves the
     * result null. A null text makes equals throw, which lands in the catch.
     */
    public Cursor getEndDayMtdHeaders() {
        String query;
        Cursor cursor = null;
        try {
            query = this.app.dataService.getQuery("clsRouteReview_GetEndDayMTDData_RtCstTrnHeader");
            if (!query.equals("")) {
                cursor = this.app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception exception) {
            FileLogger.logException("getEndDayMTDDataCTH", exception, DashboardQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Same lookup-then-run pattern as getEndDayMtdHeaders, for the goal-achievement query key.
     */
    public Cursor getEndDayMtdGoalAchievement() {
        String query;
        Cursor cursor = null;
        try {
            query = this.app.dataService.getQuery("clsRouteReview_GetEndDayMTDData_RtQuotaValueGoal");
            if (!query.equals("")) {
                cursor = this.app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception exception) {
            FileLogger.logException("getEndDayMTDDataGoalAch", exception, DashboardQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Same lookup-then-run pattern, for the linearity query key; the caller owns the returned
     * cursor.
     */
    public Cursor getLinearityData() {
        String query;
        Cursor cursor = null;
        try {
            query = this.app.dataService.getQuery("clsRouteReview_GetLinearityData");
            if (!query.equals("")) {
                cursor = this.app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception exception) {
            FileLogger.logException("getLinearityData", exception, DashboardQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Returns invoices with a positive balance, oldest first. AmountPaid is a constant 0 cast to
     * FLOAT, SAPNo and LoyaltyPoints have NULL replaced by '' and 0, and InvoiceDateDiff is the
     * fractional age in days from SQLite's julianday. For example, an invoice dated ten and a half
     * days ago gives about 10.5.
     */
    public Cursor getPendingInvoices() {
        Cursor cursor = null;
        try {
            //Pending invoices that still have an outstanding balance
            String query;
            query = "SELECT"
                    + " CustomerID"
                    + ", InvoiceNumber"
                    + ", InvoicePrefix"
                    + ", InvoiceDate"
                    + ", TotalInvoiceAmount"
                    + ", BalanceAmount"
                    + ", PaidAmount"
                    + ", CAST(0 AS FLOAT) AS AmountPaid"
                    + ", COALESCE(SAPNo, '') AS SAPNo"
                    + ", DivisionID"
                    + ", COALESCE(LoyaltyPoints, 0) AS LoyaltyPoints"

                    +", julianday('now') - julianday(InvoiceDate) AS InvoiceDateDiff"
                    + " FROM RtPendingInvoice"
                    + " WHERE BalanceAmount > 0"
                    + " ORDER BY InvoiceDate";
            cursor = app.dataService.getRecordsWithRawQuery(
                    query, null);
        } catch (Exception ex) {
            FileLogger.logException("getPendingInvoices", ex, DashboardQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Reads the quota limit and used amount of the current route, whose number is appended to the
     * SQL; updateUsedCapQuota writes the used figure read here.
     */
    public Cursor getRouteDashboardCapQuota() {
        Cursor cursor = null;
        try {
            String query = "SELECT SalesQuotaLimit,SalesQuotaUsed FROM RtRouteDetails WHERE RouteNumber = "
                    + RouteControl.getRouteNumber();
            if (!query.equals("")) {
                cursor = this.app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception exception) {
            FileLogger.logException("getRouteDashboardCapQuota", exception, DashboardQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Builds each target's dashboard figures in SQL. Achieved is TargetAchieved +
     * DailyAchievement, and it and both percentages are floored at 0; each balance is 0 once its
     * goal is passed. Example with real values: MonthTarget 200, Threshold1 90, achieved 150 + 30
     * = 180 gives ThresholdMonthTarget 180, PercentageAchievedMonth 90, Balance 20 and
     * ThresholdBalance 0. The LEFT JOIN keeps targets with no logic row (IsActive NULL) and drops
     * those whose logic row is inactive. History rows come first, then rows in sequence order.
     */
    public Cursor getRouteDashboardTargets() {
        Cursor cursor = null;
        try {
            String query = "SELECT TargetName, TargetNameA, TargetGroup, MonthTarget AS MonthTarget, MonthTarget AS Target, TillDateTarget,"
                    + "(MonthTarget * (Threshold1/100)) AS ThresholdMonthTarget, CASE WHEN (TargetAchieved + DailyAchievement) < 0 THEN 0 "
                    + "ELSE (TargetAchieved + DailyAchievement) END AS TargetAchieved,CASE WHEN (((TargetAchieved + DailyAchievement)/MonthTarget) "
                    + "* 100) < 0 THEN 0 ELSE ((TargetAchieved + DailyAchievement)/MonthTarget) * 100 END AS PercentageAchievedMonth, CASE "
                    + "WHEN (((TargetAchieved+DailyAchievement)/TillDateTarget) * 100) < 0 THEN 0 "
                    + "ELSE (((TargetAchieved+DailyAchievement)/TillDateTarget) * 100) END AS PercentageAchieved, CASE WHEN "
                    + "(TargetAchieved+DailyAchievement) > MonthTarget THEN 0 ELSE MonthTarget - (TargetAchieved+DailyAchievement) END "
                    + "AS Balance,CASE WHEN (TargetAchieved+DailyAchievement) > (MonthTarget*(Threshold1/100)) THEN 0 "
                    + "ELSE (MonthTarget*(Threshold1/100)) - (TargetAchieved+DailyAchievement) END AS ThresholdBalance,Threshold1, "
                    + "Threshold2, DisplayIndicator,HistoryIndicator FROM RtRouteTarget AS RT LEFT OUTER JOIN RtKPICalculationLogic "
                    + "AS KL ON KL.KPIIndicator = RT.KPIIndicator WHERE (KL.isActive = 1 OR KL.IsActive IS NULL) ORDER BY HistoryIndicator DESC, SequenceNumber";
            cursor = this.app.dataService.getRecordsWithRawQuery(query, null);
        } catch (Exception exception) {
            FileLogger.logException("getRouteDashboardTarget", exception, DashboardQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Returns every stored route message code and text; null if the query throws.
     */
    public Cursor getRouteMessages() {
        Cursor cursor = null;
        try {
            String query = "SELECT MessageCode, Message FROM RtRouteMessages";
            cursor = this.app.dataService.getRecordsWithRawQuery(query, null);
        } catch (Exception exception) {
            FileLogger.logException("getRouteMessages", exception, DashboardQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Same lookup-then-run pattern, for the route quota query key.
     */
    public Cursor getRouteQuota() {
        String query;
        Cursor cursor = null;
        try {
            query = this.app.dataService.getQuery("clsRouteReview_getRouteQuota");
            if (!query.equals("")) {
                cursor = this.app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception exception) {
            FileLogger.logException("getRouteQuota", exception, DashboardQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Same lookup-then-run pattern, for the route quota activity detail key.
     */
    public Cursor getRouteQuotaActivityDetail() {
        String query;
        Cursor cursor = null;
        try {
            query = this.app.dataService.getQuery("clsRouteReview_getRouteQuotaActDetail");
            if (!query.equals("")) {
                cursor = this.app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception exception) {
            FileLogger.logException("getRouteQuotaActDetail", exception, DashboardQueries.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Counts perfect-store status rows, either all of them or only those with DisplayIndicator =
     * 1, by running the query and taking the cursor's row count. Returns 0 on failure.
     */
    public int getAssortmentOutletCount(boolean displayIndicatorOnly) {
        Cursor cursor = null;
        int rowCount = 0;
        try {
            String query;
            if (!displayIndicatorOnly) {
                query = "SELECT * FROM RtPerfectStoreStatus";
            } else {
                query = "SELECT * FROM RtPerfectStoreStatus WHERE DisplayIndicator = 1";
            }
            cursor = this.app.dataService.getRecordsWithRawQuery(query, null);
            if (cursor != null) {
                rowCount = cursor.getCount();
            }
        } catch (Exception exception) {
            FileLogger.logException("getTotalAssortmentOutletCount", exception, DashboardQueries.class.getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rowCount;
    }

    /**
     * Runs the stored total-customers query as a scalar and narrows the long to int, so a value
     * beyond int range would wrap.
     */
    public int getTotalCustomers() {
        int customerCount = 0;
        try {
            customerCount = (int) this.app.dataService.executeScalarLong(this.app.dataService.getQuery("clsRouteReview_GetTotalCustomers"));
        } catch (Exception exception) {
            FileLogger.logException("getTotalCustomers", exception, DashboardQueries.class.getSimpleName());
        }
        return customerCount;
    }

    /**
     * Sums quantity × price over detail lines joined to their header on route, visit and
     * transaction key. It keeps only non-void headers of type 1 or 2 and lines that are not free
     * goods. A true flag selects detail types 2, 3, 4 and 5, and false selects type 1; for
     * example, false builds "A.TransactionType IN (1)". COALESCE turns an empty match into 0, and
     * the sum is read as a long.
     */
    public long getTotalGrossOrderSales(boolean freeGoodInclusiveFlag) {
        long lineCount = 0L;
        String query = "";
        try {
            query = "SELECT COALESCE(SUM(ItemQuantity*ItemPrice), 0) AS TotalGrossCount FROM RtCstTrnDetail A ";
            query += "INNER JOIN RtCstTrnHeader B ON A.RouteKey = B.RouteKey AND A.VisitKey = B.VisitKey AND A.TransactionKey = B.TransactionKey ";
            query += "WHERE A.TransactionType IN (";
            query += freeGoodInclusiveFlag ? "2,3,4,5" : "1";
            query += ") AND B.TransactionType IN (1,2) AND VoidIndicator = 0 AND A.IsFreeGood = 0";
            if (!query.equals("")) {
                lineCount = this.app.dataService.executeScalarLong(query);
            }
        } catch (Exception exception) {
            FileLogger.logException("getTotalGrossOrderSales", exception, DashboardQueries.class.getSimpleName());
        }
        return lineCount;
    }

    /**
     * Counts positive-quantity, non-free-good type-1 detail lines that belong to non-void type-1
     * headers. An empty match counts 0.
     */
    public int getTotalOrderLineCount() {
        int itemCount = 0;
        try {
            String str = "SELECT COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD ";
            itemCount = (int) this.app.dataService.executeScalarLong(str + "FROM RtCstTrnHeader CTH INNER JOIN RtCstTrnDetail CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey " + "AND CTH.TransactionKey = CTD.TransactionKey WHERE (CTH.TransactionType = 1) AND (CTD.TransactionType = 1) AND (CTH.VoidIndicator = 0) "
                    + "AND  (CTD.ItemQuantity > 0) AND (CTD.IsFreeGood = 0) ");
        } catch (Exception exception) {
            FileLogger.logException("getTotalOrderCount", exception, DashboardQueries.class.getSimpleName());
        }
        return itemCount;
    }

    /**
     * Runs the stored total-order-sales query as a long scalar; 0 when the stored text is empty or
     * the call fails.
     */
    public long getTotalOrderSales() {
        long orderSales = 0L;
        try {
            String query = this.app.dataService.getQuery("clsRouteReview_GetTotalOrderSales");
            if (!query.equals("")) {
                orderSales = this.app.dataService.executeScalarLong(query);
            }
        } catch (Exception exception) {
            FileLogger.logException("getTotalOrderCount", exception, DashboardQueries.class.getSimpleName());
        }
        return orderSales;
    }

    /**
     * True when at least one target row has KPIIndicator 'ASSORTMENT'. False on failure, and the
     * cursor is closed either way.
     */
    public boolean hasAssortmentKpi() {
        boolean hasAssortmentKpi = false;
        Cursor cursor = null;
        try {
            String query = "SELECT KPIIndicator FROM RtRouteTarget WHERE KPIIndicator = 'ASSORTMENT' ";
            cursor = this.app.dataService.getRecordsWithRawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0)
                hasAssortmentKpi = true;
        } catch (Exception exception) {
            FileLogger.logException("kpiIndicatorLabel", exception, DashboardQueries.class.getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasAssortmentKpi;
    }

    /**
     * Writes the sum of QuotaUsed over all product cap-quota rows, with no route filter in the
     * subquery, into the current route's SalesQuotaUsed. With no cap-quota rows, SUM yields NULL
     * and the column becomes NULL.
     */
    public void updateUsedCapQuota() {
        try {
            String query = "UPDATE RtRouteDetails SET SalesQuotaUsed = (SELECT SUM(QuotaUsed) AS QuotaUsed FROM RtRouteProductCapQuota) WHERE RouteNumber = "
                    + RouteControl.getRouteNumber();
            if (!query.equals("")) {
                this.app.dataService.executeNonQuery(query);
            }
        } catch (Exception exception) {
            FileLogger.logException("updateUsedCapQuota", exception, DashboardQueries.class.getSimpleName());
        }
    }
}
