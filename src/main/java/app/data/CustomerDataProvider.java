/*
 * Reads customer data for the sales screens from the app's local SQLite database through the
 * application object's dataService. Each query is either built as a SQL string with values from
 * CustomerSession, LocationConfig or a customerId argument written straight into it, or loaded as
 * stored query text through getQueryWithParams with its placeholders filled from a map. Every
 * query method catches exceptions, logs them through FileLogger and then returns null or a
 * fallback value. Methods that return a Cursor leave closing it to the caller, while
 * getMonthTarget and getIndicatorLabel close their own cursor. The constructor casts the
 * application context to XnappPreSalesMain, so it throws for any other application class.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

import java.util.LinkedHashMap;

public class CustomerDataProvider {
    /**
     * Used only to reach string resources in getIndicatorLabel.
     */
    public Context context;
    /**
     * Supplies dataService, which runs every query in this class.
     */
    public XnappPreSalesMain app;
    public CustomerDataProvider(Context context) {
        this.context = context;
        app = (XnappPreSalesMain)context.getApplicationContext();
    }

    /**
     * Returns the promotions that apply to the current customer as the UNION of three SELECTs with
     * the same columns. The first takes promotions assigned directly to a customer key in
     * RtCustomerPromotion. The second and third take promotions from RtCustomerPromotionMapping
     * without and with a PromotionQuotaCode. UNION drops rows that are exact duplicates, and the
     * final ORDER BY applies to the combined result. Returns null if building or running the query
     * fails, and the caller must close a returned cursor.
     */
    public Cursor getPromotionList(byte promotionScreenType){

        Cursor cursor = null;
        String query = null;
        int planCheck = 0;
        try{

            // Type 1 uses the primary promotion customer key and type 2 the secondary one. Any
            // other value falls back to key 0, so the first SELECT then matches only rows stored
            // with CustomerKey 0.
            if(promotionScreenType == 1)
                planCheck = CustomerSession.getPrimaryPromotionCustomerKey();
            else if(promotionScreenType == 2)
                planCheck = CustomerSession.getSecondaryPromotionCustomerKey();
            else
                planCheck =0;

            // Both ends of the date window are inclusive, and strftime reduces the stored dates to
            // day precision, so a promotion that starts and ends today is still listed. The LEFT
            // OUTER JOIN keeps promotions that have no quota row, with PromotionAchieved left
            // NULL. A missing PromotionQuota comes back as -1.
            query = "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, PromotionCode, " +
                    "PromotionDescription, PromotionTypeCode, QualificationGroup, AssignmentGroup," +
                    " PerformCriteriaKey, RangeBasis, AmountBasis,"+
                    "PromotionIndicator, ExclusionOption,ActiveIndicator, SequenceNumber, " +
                    "A.AllowPromotionQuota AS AllowPromotionQuota, " +
                    "COALESCE(A.PromotionQuota, -1) AS PromotionQuota, "+
                    "A.PromotionQuotaCode AS PromotionQuotaCode, "+
                    "A.DisplayType AS DisplayType, "+
                    "RPQ.PromotionAchieved AS PromotionAchieved "+
                    "FROM RtPromotionControl AS A " +
                    "INNER JOIN " +
                    "RtCustomerPromotion AS B "+
                    "ON A.PromotionPlanNumber = B.PromotionPlanNumber "+
                    "LEFT OUTER JOIN RtRoutePromotionQuota AS RPQ "+
                    "ON (A.PromotionPlanNumber = RPQ.PromotionPlanNumber OR A.PromotionQuotaCode = RPQ.PromotionQuotaCode) "+
                    "WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', '"+AppUtils.formatCurrentDate("yyyy-MM-dd")+"') AND "+
                    "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', '"+AppUtils.formatCurrentDate("yyyy-MM-dd")+"') "+
                    "AND B.CustomerKey = " + planCheck;

            // The first SELECT has just been assigned, so the text is never empty here and " UNION
            // " is always appended.
            if(query!= null && !query.equals("")) {
                query = query + " UNION ";
            }

            // A mapping row applies when any one of these holds: it names the customer ID, it
            // carries a hierarchy code that is a prefix of the customer's code, one of its nine
            // category codes equals the customer's, or all of its targeting columns are NULL,
            // which means it applies to every customer. For the prefix test, a mapping code
            // "01-02" has length 5, and SUBSTR cuts a customer code "01-02-07" to "01-02", so the
            // two match. The segment test accepts the customer's own segments, and also NULL or 0,
            // which mean no segment restriction. The category codes are written into the SQL
            // unquoted, as raw literals.
            query = query + "SELECT DISTINCT A.PromotionPlanNumber, A.PromotionCode, " +
                    "A.PromotionDescription, A.PromotionTypeCode, A.QualificationGroup, A.AssignmentGroup," +
                    " A.PerformCriteriaKey, A.RangeBasis, A.AmountBasis, " +
                    "A.PromotionIndicator, A.ExclusionOption, B.ActiveIndicator, B.SequenceNumber, " +
                    "A.AllowPromotionQuota AS AllowPromotionQuota, "+
                    "COALESCE(A.PromotionQuota, -1) AS PromotionQuota, "+
                    "A.PromotionQuotaCode AS PromotionQuotaCode, "+
                    "A.DisplayType AS DisplayType, "+
                    "RPQ.PromotionAchieved AS PromotionAchieved "+
                    "FROM RtPromotionControl AS A "+
                    "INNER JOIN "+
                    "RtCustomerPromotionMapping AS B "+
                    "ON A.PromotionPlanNumber = B.PromotionPlanNumber "+
                    "LEFT OUTER JOIN RtRoutePromotionQuota AS RPQ "+
                    "ON (A.PromotionPlanNumber = RPQ.PromotionPlanNumber OR A.PromotionQuotaCode = RPQ.PromotionQuotaCode) "+
                    "WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', '"+AppUtils.formatCurrentDate("yyyy-MM-dd")+"') AND "+
                    "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', '"+AppUtils.formatCurrentDate("yyyy-MM-dd")+"') AND "+
                    "(B.CustomerID = " + CustomerSession.getCustomerId()+ " "+
                    "OR B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode())+ ", 1, length(B.CustomerHierarchyCode)) "+
                    "OR B.CategoryCode1 = " + CustomerSession.getCategoryCode1()+ " "+
                    "OR B.CategoryCode2 = " + CustomerSession.getCategoryCode2()+ " "+
                    "OR B.CategoryCode3 = " + CustomerSession.getCategoryCode3()+ " "+
                    "OR B.CategoryCode4 = " + CustomerSession.getCategoryCode4()+ " "+
                    "OR B.CategoryCode5 = " + CustomerSession.getCategoryCode5()+ " "+
                    "OR B.CategoryCode6 = " + CustomerSession.getCategoryCode6()+ " "+
                    "OR B.CategoryCode7 = " + CustomerSession.getCategoryCode7() + " "+
                    "OR B.CategoryCode8 = " + CustomerSession.getCategoryCode8() + " "+
                    "OR B.CategoryCode9 = " + CustomerSession.getCategoryCode9() +  " "+
                    "OR (B.CustomerID IS NULL AND " +
                    "B.CustomerHierarchyCode IS NULL  "+
                    "AND B.CategoryCode1 IS NULL "+
                    "AND B.CategoryCode2 IS NULL "+
                    "AND B.CategoryCode3 IS NULL "+
                    "AND B.CategoryCode4 IS NULL "+
                    "AND B.CategoryCode5 IS NULL "+
                    "AND B.CategoryCode6 IS NULL "+
                    "AND B.CategoryCode7 IS NULL "+
                    "AND B.CategoryCode8 IS NULL "+
                    "AND B.CategoryCode9 IS NULL)) "+
                    "AND A.PromotionQuotaCode IS NULL "+
                    "AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = " + CustomerSession.getCustomerId() + ") OR B.SegmentID IS NULL OR B.SegmentID = 0) "+

                    "UNION "+
                    "SELECT DISTINCT A.PromotionPlanNumber, A.PromotionCode, " +
                    "A.PromotionDescription, A.PromotionTypeCode, A.QualificationGroup, A.AssignmentGroup," +
                    " A.PerformCriteriaKey, A.RangeBasis, A.AmountBasis, " +
                    "A.PromotionIndicator, A.ExclusionOption, B.ActiveIndicator, B.SequenceNumber, " +
                    "A.AllowPromotionQuota AS AllowPromotionQuota, "+
                    "COALESCE(A.PromotionQuota, -1) AS PromotionQuota, "+
                    "A.PromotionQuotaCode AS PromotionQuotaCode, "+
                    "A.DisplayType AS DisplayType, "+
                    "RPQ.PromotionAchieved AS PromotionAchieved "+
                    "FROM RtPromotionControl AS A "+
                    "INNER JOIN "+
                    "RtCustomerPromotionMapping AS B "+
                    "ON A.PromotionPlanNumber = B.PromotionPlanNumber "+
                    "LEFT OUTER JOIN RtRoutePromotionQuota AS RPQ "+
                    "ON (A.PromotionPlanNumber = RPQ.PromotionPlanNumber OR A.PromotionQuotaCode = RPQ.PromotionQuotaCode) "+
                    "WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', '"+AppUtils.formatCurrentDate("yyyy-MM-dd")+"') AND "+
                    "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', '"+AppUtils.formatCurrentDate("yyyy-MM-dd")+"') AND "+
                    "(B.CustomerID = " + CustomerSession.getCustomerId()+ " "+
                    "OR B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode())+ ", 1, length(B.CustomerHierarchyCode)) "+
                    "OR B.CategoryCode1 = " + CustomerSession.getCategoryCode1()+ " "+
                    "OR B.CategoryCode2 = " + CustomerSession.getCategoryCode2()+ " "+
                    "OR B.CategoryCode3 = " + CustomerSession.getCategoryCode3()+ " "+
                    "OR B.CategoryCode4 = " + CustomerSession.getCategoryCode4()+ " "+
                    "OR B.CategoryCode5 = " + CustomerSession.getCategoryCode5()+ " "+
                    "OR B.CategoryCode6 = " + CustomerSession.getCategoryCode6()+ " "+
                    "OR B.CategoryCode7 = " + CustomerSession.getCategoryCode7() + " "+
                    "OR B.CategoryCode8 = " + CustomerSession.getCategoryCode8() + " "+
                    "OR B.CategoryCode9 = " + CustomerSession.getCategoryCode9() +  " "+
                    "OR (B.CustomerID IS NULL AND " +
                    "B.CustomerHierarchyCode IS NULL  "+
                    "AND B.CategoryCode1 IS NULL "+
                    "AND B.CategoryCode2 IS NULL "+
                    "AND B.CategoryCode3 IS NULL "+
                    "AND B.CategoryCode4 IS NULL "+
                    "AND B.CategoryCode5 IS NULL "+
                    "AND B.CategoryCode6 IS NULL "+
                    "AND B.CategoryCode7 IS NULL "+
                    "AND B.CategoryCode8 IS NULL "+
                    "AND B.CategoryCode9 IS NULL)) "+
                    "AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = " + CustomerSession.getCustomerId() + ") OR B.SegmentID IS NULL OR B.SegmentID = 0) "+
                    "AND A.PromotionQuotaCode IS NOT NULL "+

                    "ORDER BY A.ExclusionOption DESC, B.SequenceNumber, A.PromotionTypeCode ";

            if(query != null && query.equals("")){
                return null;
            }

            try{
                cursor = app.dataService.getRecordsWithRawQuery(query, null);
            }
            catch(Exception ex){
                FileLogger.logException("GetCustomerWisePromotionList",ex,CustomerDataProvider.class.getSimpleName());
            }
        }
        catch(Exception ex){
            FileLogger.logException("GetCustomerWisePromotionList",ex,CustomerDataProvider.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Returns a single row holding the number of asset records for the customer and the sum of
     * their capacities. Because these are aggregates, a customer with no assets still gets one
     * row, with CabinetNo 0 and TotalVolume NULL. On failure the method returns null.
     */
    public Cursor getCabinetSummary(int customerId) {
        String query;
        Cursor cursor = null;
        try {
            query = "SELECT COUNT(*) AS CabinetNo, " +
                    "SUM(Capacity) AS TotalVolume " +
                    "FROM RtAssetDetails " +
                    "WHERE CustomerID = " + customerId;
            // The query string was just built, so this check always passes.
            if (!query.equals("")) {
                cursor = app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getCabinetsCapacityDetails", ex, CustomerDataProvider.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Loads the stored query named by procName and fills its customer placeholder from the current
     * session. The map key has a backslash before the question mark, which is the same form used
     * by every getQueryWithParams call in this document.
     */
    public Cursor getSalesHistory() {
        String procName = "clsCustomerReview_GetCustDateWiseSalesHistoryFrmHstCstTrnHeader";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String query;
        Cursor cursor = null;

        try {
            params.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            query = app.dataService.getQueryWithParams(procName, params);
            // If getQueryWithParams returns null, equals throws here, the exception is logged, and
            // the method returns a null cursor.
            if (!query.equals("")) {
                cursor = app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getCustDateWiseSalesHistoryFrmHstCstTrnHeader", ex, CustomerDataProvider.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * When the location's sales-history flag is 1, the method reads RtCustomerSalesHistory and
     * aliases its columns to target names. Otherwise it reads RtCustomerTarget rows with
     * ScreenName 1. The two branches return different column sets (SalesTarget and NoOfDocuments
     * in one, MonthTarget and Threshold1 in the other), so a caller has to read the columns that
     * belong to the branch that ran.
     */
    public Cursor getSalesTargets() {
        String query;
        Cursor cursor = null;
        try {
            if (LocationConfig.getCustomerSalesHistoryFlag() == 1) {
                query = "SELECT PeriodName AS TargetName,PeriodNameA AS TargetNameA, " +
                        "SalesAchieved AS TargetAchieved, SalesTarget, Threshold, NoOfDocuments " +
                        "FROM RtCustomerSalesHistory " +
                        "WHERE CustomerID = " + CustomerSession.getCustomerId() + " " +
                        "ORDER BY SequenceNumber";
            }
            else {
                query = "SELECT TargetName, TargetNameA, TargetAchieved, " +
                        "MonthTarget, Threshold1 " +
                        "FROM RtCustomerTarget " +
                        "WHERE CustomerID = " + CustomerSession.getCustomerId() + " " +
                        "AND ScreenName = 1 " +
                        "ORDER BY SequenceNumber";
            }
            if (!query.equals("")) {
                cursor = app.dataService.getRecordsWithRawQuery(query, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getCustDateWiseSalesHistoryFrmHstCstTrnHeader", ex, CustomerDataProvider.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Builds the dashboard target rows for ScreenName 0. Achievement is TargetAchieved plus
     * DailyAchievement. Balance is the amount still missing and is clamped to 0: with MonthTarget
     * 1000, TargetAchieved 600 and DailyAchievement 150, Balance is 250, and with an achievement
     * of 1200 it is 0. When a divisor such as MonthTarget or TillDateTarget is 0, SQLite returns
     * NULL for that percentage instead of raising an error.
     */
    public Cursor getDashboardData(int customerId) {
        Cursor cursor = null;
        try {
            // The LEFT OUTER JOIN keeps a target whose KPIIndicator has no row in
            // RtKPICalculationLogic, because KL.IsActive is then NULL, and drops only targets
            // whose logic row is inactive. Rows come out with HistoryIndicator descending, then by
            // SequenceNumber.
            String query = "SELECT CustomerID, TargetName, TargetNameA, TargetGroup, MonthTarget AS MonthTarget, MonthTarget AS Target, TillDateTarget, " +
                    "(MonthTarget*(Threshold1/100)) AS ThresholdMonthTarget,(TargetAchieved + DailyAchievement) AS TargetAchieved," +
                    "((TargetAchieved + DailyAchievement)/MonthTarget) * 100 AS PercentageAchievedMonth, " +
                    "((TargetAchieved + DailyAchievement)/TillDateTarget) * 100 AS PercentageAchieved, Threshold1, Threshold2, " +
                    "DisplayIndicator, ScreenName, SequenceNumber, IncludeTargetForPerfectStore, " +

                    "CASE WHEN (TargetAchieved+DailyAchievement) > MonthTarget THEN 0 " +
                    "ELSE MonthTarget - (TargetAchieved+DailyAchievement) " +
                    "END AS Balance," +

                    "CASE WHEN (TargetAchieved+DailyAchievement) > (MonthTarget*(Threshold1/100)) THEN 0 " +
                    "ELSE (MonthTarget*(Threshold1/100)) - (TargetAchieved+DailyAchievement) " +
                    "END AS ThresholdBalance," +
                    "HistoryIndicator " +
                    "FROM RtCustomerTarget AS CT LEFT OUTER JOIN RtKPICalculationLogic AS KL " +
                    "ON KL.KPIIndicator = CT.KPIIndicator " +
                    "WHERE CustomerID="+customerId+" " +
                    "AND ScreenName = 0 AND (KL.isActive = 1 OR KL.IsActive IS NULL) ORDER BY HistoryIndicator DESC,SequenceNumber";
            if (!query.equals("")) {
                cursor = app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getCustomerDashboardData", ex, CustomerDataProvider.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Returns the customer's PercentGrowth row, or null on failure. The caller must close the
     * cursor.
     */
    public Cursor getPercentGrowth(int customerId) {
        Cursor cursor = null;
        try {
            String query = "SELECT PercentGrowth FROM RptCustomerInformation WHERE CustomerID = " + customerId;
            if (!query.equals("")) {
                cursor = app.dataService.getRecordsWithRawQuery(query, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getCustomerPercentGrowth", ex, CustomerDataProvider.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Returns the MonthTarget of the customer's SALES target, read from the first row only, or 0
     * when there is no such row or the query fails. The cursor is always closed in the finally
     * block, so the caller receives only the plain value.
     */
    public double getMonthTarget(int customerId) {
        Cursor cursor = null;
        double value = 0;
        try {
            String query = "SELECT MonthTarget FROM RtCustomerTarget " +
                    "WHERE CustomerID = " + customerId + " " +
                    "AND KPIIndicator = 'SALES' ";

            if (!query.equals("")) {
                cursor = app.dataService.getRecordsWithRawQuery(query, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                // If the column is missing, getColumnIndex gives -1 and getDouble throws. That
                // exception is caught below, and the method returns 0.
                value = cursor.getDouble(cursor.getColumnIndex("MonthTarget"));
            }

        } catch (Exception ex) {
            FileLogger.logException("getCabinetsCapacityDetails", ex, CustomerDataProvider.class.getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return value;
    }

    /**
     * Retrieves pending invoice details
     */
    public Cursor getPendingInvoices(int customerId) {
        String procName = "clsCustomerReview_GetPendingInvoices";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String query;
        Cursor cursor = null;

        try {
            // Follows the same stored-query path as getSalesHistory, but the customer ID comes
            // from the argument rather than from the session.
            params.put("\\?CustomerID", Integer.toString(customerId));
            query = app.dataService.getQueryWithParams(procName, params);
            if (!query.equals("")) {
                cursor = app.dataService.getRecordsWithRawQuery(query, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getPendingInvoices", ex, CustomerDataProvider.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Returns the assortment label when the customer has at least one ASSORTMENT target row, and
     * otherwise returns defaultLabel. If anything throws, the result becomes the
     * LblText_IQ_Perfect label instead of defaultLabel.
     */
    public String getIndicatorLabel(int customerId, String defaultLabel){
        String text = defaultLabel;
        Cursor cursor = null;
        try{
            String query = "SELECT * " +
                    "FROM RtCustomerTarget " +
                    "WHERE KPIIndicator = 'ASSORTMENT' " +
                    "AND CustomerID = "+ customerId;

            cursor = app.dataService.getRecordsWithRawQuery(query,null);
            // A null cursor makes getCount throw here, which moves the result to the catch-path
            // label.
            if(cursor.getCount() > 0){
                text = context.getResources().getString(R.string.LblText_Assortment);
            }

        } catch (Exception ex) {
            FileLogger.logException("indicatorLabel", ex, CustomerDataProvider.class.getSimpleName());
            text = context.getResources().getString(R.string.LblText_IQ_Perfect);
        }finally {
            if (cursor != null )
                if (!cursor.isClosed())
                    cursor.close();
        }
        return text;
    }
}
