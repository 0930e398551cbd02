/*
 * Builds SQL text for the customer route-sequence lists and runs it through the application's
 * dataService, returning Cursors or single values. The three list queries return similar column
 * sets for sequenced, unsequenced and new customers, using fixed SequenceNumber markers (-1, -2)
 * so rows from each source can be told apart. Filtering switches on AppSettings.routeSequenceMode:
 * in mode 1 the beat is part of the filter, and otherwise the sequence week and day are used. Each
 * method catches exceptions, logs them through FileLogger under its own name, and returns a
 * default value (null cursor, false, "0" or an empty string) instead of throwing.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CustomerSequenceDao {
    /**
     * Application object cast from the context; its dataService runs every query in this class.
     */
    public XnappPreSalesMain app;

    public CustomerSequenceDao(Context context) {
        // The application context is cast to the application class, so a Context whose application
        // is a different class fails here with a ClassCastException.
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /*GetCustomerSequenceList with Base Query*/
    //getCustomerSequenceList
    public Cursor getCustomerSequenceList(int SequenceWeek, int SequenceDay) {
        // Stays null if building or running the query throws; a returned cursor is handed to the
        // caller open, so the caller is responsible for closing it.
        Cursor cursor = null;
        try {
            String strSql;
            // condition holds the optional beat filter, whereClause the extra join and WHERE text
            // appended after the fixed FROM list, and preSoldOrder the last select column; all
            // three are spliced into strSql below.
            StringBuilder condition = new StringBuilder();
            StringBuilder whereClause = new StringBuilder();
            StringBuilder preSoldOrder = new StringBuilder();
            // In beat mode the week/day filter is narrowed further by beat; in any other mode
            // condition stays empty and appends nothing.
            if (AppSettings.routeSequenceMode == 1)
                condition.append(" AND A.BeatID = " + RouteControl.getRouteStatus());
            // Route type 6 adds the order-control join and a computed PreSoldOrder column; any
            // other route type keeps the plain week/day WHERE and a constant -1.
            if (RouteControl.getRouteType() == 6) {
                // Only pre-sold customers: the join alone restricts the rows, no week/day filter is applied
                if (LocationConfig.getShowPreSoldCustomersOnly() == 1) {
                    whereClause.append(" INNER JOIN RtCstOrderControl AS OC ON OC.CustomerID = B.CustomerID ");
                    // PreSoldOrder is folded to 1 when the customer's lowest order-control Status
                    // exceeds 2; otherwise the CASE yields the Status column. COALESCE turns a
                    // customer with no rows into -1. For example, statuses {3,5} give 1.
                    preSoldOrder.append("COALESCE((SELECT CASE WHEN MIN(Status) > 2 THEN 1  ELSE Status END FROM RtCstOrderControl WHERE CustomerID = B.CustomerID GROUP BY CustomerID), -1) AS  PreSoldOrder");
                } else {
                    // The join is limited to Status 0 rows and is a LEFT join, so customers
                    // without such orders are kept. Several matching orders collapse under
                    // DISTINCT, because no OC column is selected.
                    whereClause.append(" LEFT OUTER JOIN RtCstOrderControl AS OC ON OC.CustomerID = B.CustomerID AND OC.Status = 0 ");
                    // The filter is the same as in the non-type-6 branch, with the beat condition
                    // appended when it is set.
                    whereClause.append(" WHERE A.SequenceWeek = " + SequenceWeek + " AND A.SequenceDay = " + SequenceDay + condition.toString());
                    preSoldOrder.append("COALESCE((SELECT CASE WHEN MIN(Status) > 2 THEN 1  ELSE Status END FROM RtCstOrderControl WHERE CustomerID = B.CustomerID GROUP BY CustomerID), -1) AS  PreSoldOrder");
                }
            } else {
                whereClause.append(" WHERE A.SequenceWeek = " + SequenceWeek + " AND A.SequenceDay = " + SequenceDay + condition.toString());
                // Without the order-control join there is nothing to compute, so every row reports
                // -1, the same value the COALESCE form gives a customer with no orders.
                preSoldOrder.append(" -1 AS PreSoldOrder");
            }
            // Columns with no source here (Notes, NoOfTills, the totals, OrderValue, OldestDate,
            // IsChecked) are selected as typed constants, nullable text columns are COALESCEd to
            // '', and coordinates to 0. RtRouteSequence decides the row set through its inner join
            // with RtCustomer, while the LEFT joins only add data. Competitor mapping is matched
            // against the DivisionID of the first RtDivisions row returned. Rows sort by sequence
            // number, then by customer name.
            strSql = "SELECT DISTINCT A.SequenceNumber, A.ServiceStatus, B.CustomerID, B.CustomerCode, B.BillToCustomer, B.CustomerName,  B.CategoryCode1, B.CategoryCode2, B.CategoryCode3, B.CategoryCode4, B.CategoryCode5, B.CategoryCode6, B.CategoryCode7, B.CategoryCode8,  B.CategoryCode9, B.HierarchyID1, B.HierarchyID2, COALESCE(B.CustomerNameA,'') AS CustomerNameA, COALESCE(B.Address1,'') AS Address1, COALESCE(B.Address2,'') AS Address2, COALESCE(B.Address3,'') AS Address3, COALESCE(B.Address4,'') AS Address4, COALESCE(B.City,'') AS City, COALESCE(B.State,'') AS State, B.SalesMode, COALESCE(B.Zip,'') AS Zip, COALESCE(B.Phone,'') AS Phone, COALESCE(B.Fax,'') AS Fax, COALESCE(B.Email,'') AS Email, COALESCE(B.ContactPerson,'') AS ContactPerson, COALESCE(B.GeoCodeX, 0) AS GeoCodeX, COALESCE(B.GeoCodeY, 0) AS GeoCodeY, B.CustomerStatus, '' AS CategoryCode, '' AS Notes, 0 AS NoOfTills, CAST(0 AS FLOAT) AS TotalOSBills, CAST(0 AS FLOAT) AS TotalOSValue, CAST(0 AS FLOAT) AS OrderValue, CAST(0 AS DATETIME) AS OldestDate, CAST(0 AS FLOAT) AS IsChecked," +
                    "B.HierarchyCode, COALESCE(C.LastInvoiceDate, '') AS LastInvoiceDate, COALESCE(D.ProductSectorCode1, '') AS ProductSectorCode1," +
                    "COALESCE(D.ProductSectorCode2, '') AS ProductSectorCode2, COALESCE(D.ProductSectorCode3, '') AS ProductSectorCode3," +
                    "COALESCE(E.CompetitorID1, '') AS CompetitorID1, COALESCE(E.CompetitorID2, '') AS CompetitorID2," +
                    "COALESCE(E.CompetitorID3, '') AS CompetitorID3, COALESCE(F.Description, '') AS AreaType," +
                    "COALESCE(D.Citadel, '') AS Citadel, COALESCE(E.CompetitorID4, '') AS CompetitorID4," +
                    "COALESCE(E.CompetitorID5, '') AS CompetitorID5, PSS.DisplayIndicator, " +
                    " C.LastInvoiceAmount, C.LastReceiptDate, C.LastReceiptAmount, C.LastVisitDate, C.AverageSales, C.MTDSales,  C.PerfectStatus, " +
                    "C.PointsAccumulated, C.PointsExpiryDate, C.SchemeCode, D.PerfectStoreEnrollEligible, D.PerfectStoreEnrollStatus, " +
                    " D.SPWEnrollEligible, D.SPWEnrollStatus, D.CategoryCode1 AS InfoCategoryCode1, D.CategoryCode2 AS InfoCategoryCode2, D.CategoryCode3 AS InfoCategoryCode3, D.CategoryCode4 AS InfoCategoryCode4," +
                    " D.CategoryCode5 AS InfoCategoryCode5,  D.CategoryCode6 AS InfoCategoryCode6, D.CategoryCode7 AS InfoCategoryCode7, D.CategoryCode8 AS InfoCategoryCode8, D.CategoryCode9 AS InfoCategoryCode9, D.ScanAllCabinetFlag, " +
                    "D.ScanWaiveFlag, D.AssetOwnershipStatus, D.BusinessType, D.TINNumber,B.EANNumber," +
                    "COALESCE(RC.CustomerID, 0) As RetailerCustomerID, " + preSoldOrder.toString() + " " +
                    "FROM RtRouteSequence AS A " +
                    "INNER JOIN RtCustomer AS B " +
                    "ON A.CustomerID = B.CustomerID  " +
                    "LEFT OUTER JOIN RptCustomerInformation AS C " +
                    "ON A.CustomerID = C.CustomerID " +
                    "LEFT OUTER JOIN RtPerfectStoreStatus AS PSS " +
                    "ON A.CustomerID = PSS.CustomerID " +
                    "LEFT OUTER JOIN RtCustomerInfo AS D " +
                    "ON A.CustomerID = D.CustomerID " +
                    "LEFT OUTER JOIN RtCompetitorMapping AS E " +
                    "ON A.CustomerID = E.CustomerID " +
                    "AND E.DivisionID  = (SELECT DivisionID FROM RtDivisions LIMIT 1) " +
                    "LEFT OUTER JOIN RtListSelection AS F " +
                    "ON F.ListIDCode = D.AreaType  " +
                    "LEFT OUTER JOIN xoRetailerInfo AS RC " + " ON B.CustomerID = RC.CustomerID " + whereClause + " ORDER BY A.SequenceNumber, B.CustomerName";
            // No selection arguments are passed because every value is already embedded in strSql.
            cursor = app.dataService.rawQuery(strSql, null);
        } catch (Exception e) {
            // The failure is logged and the method falls through to return null.
            FileLogger.logException("getCustomerSequenceList", e, CustomerSequenceDao.class.getSimpleName());
        }
        return cursor;
    }

    /*Get Customers not in the Route Sequence - with Base Query*/

    //GetCustomerNotInSequence
    public Cursor getCustomerNotInSequence(int SequenceWeek, int SequenceDay) {
        // Follows the same null-on-failure contract as getCustomerSequenceList, and the rows reuse
        // many of its column aliases.
        Cursor cursor = null;
        try {
            StringBuilder condition = new StringBuilder();
            String strSql;
            // The exclusion set is the route sequence for the current beat in beat mode, or for
            // the given week and day otherwise. Unlike getCustomerSequenceList, beat mode here
            // replaces the week/day filter instead of adding to it.
            if (AppSettings.routeSequenceMode == 1)
                condition.append(" BeatID = " + RouteControl.getRouteStatus());
            else
                condition.append(" SequenceWeek = " + SequenceWeek + " AND SequenceDay = " + SequenceDay);

            // SequenceNumber -1 and ServiceStatus 0 mark these rows as outside the sequence, and
            // CustomerNameA falls back to CustomerName rather than to ''. A customer is dropped
            // when their ID appears in any matching RtRouteSequence row. If that subquery yields a
            // NULL CustomerID, NOT IN matches nothing and the result is empty.
            strSql = "SELECT -1 AS SequenceNumber, 0 AS ServiceStatus, B.CustomerID, B.CustomerCode, B.BillToCustomer, B.CustomerName, " +
                    "B.CategoryCode1, B.CategoryCode2, B.CategoryCode3, B.CategoryCode4, B.CategoryCode5, B.CategoryCode6, B.CategoryCode7, " +
                    "B.CategoryCode8,  B.CategoryCode9,  B.HierarchyID1, B.HierarchyID2, B.EANNumber, " +
                    "COALESCE(B.CustomerNameA,B.CustomerName) AS CustomerNameA, COALESCE(B.Address1,'') AS Address1, COALESCE(B.Address2,'') AS Address2, " +
                    "COALESCE(B.Address3,'') AS Address3, COALESCE(B.City,'') AS City, COALESCE(B.State,'') AS State, B.SalesMode, COALESCE(B.Zip,'') AS Zip, " +
                    "COALESCE(B.Phone,'') AS Phone, COALESCE(B.Fax,'') AS Fax, COALESCE(B.Email,'') AS Email, COALESCE(B.ContactPerson,'') AS ContactPerson, " +
                    "COALESCE(B.GeoCodeX, 0) AS GeoCodeX, COALESCE(B.GeoCodeY, 0) AS GeoCodeY, B.CustomerStatus, '' AS CategoryCode, '' AS Notes, " +
                    "0 AS NoOfTills, CAST(0 AS FLOAT) AS TotalOSBills, CAST(0 AS FLOAT) AS TotalOSValue, CAST(0 AS FLOAT) AS OrderValue, " +
                    "CAST(0 AS DATETIME) AS OldestDate, CAST(0 AS FLOAT) AS IsChecked,B.HierarchyCode, D.BusinessType, COALESCE(C.LastInvoiceDate, '') AS LastInvoiceDate," +
                    "COALESCE(RC.CustomerID, 0) As RetailerCustomerID " +
                    "FROM RtCustomer AS B " +
                    " LEFT OUTER JOIN RtCustomerInfo AS D ON D.CustomerID = B.CustomerID " +
                    "LEFT OUTER JOIN RptCustomerInformation AS C ON C.CustomerID = B.CustomerID " +
                    " LEFT OUTER JOIN xoRetailerInfo AS RC " +
                    " ON B.CustomerID = RC.CustomerID " +
                    "WHERE B.CustomerID NOT IN ( SELECT DISTINCT CustomerID FROM RtRouteSequence WHERE " +
                    condition + " )";
            if (strSql != null && !(strSql.equals(""))) {
                cursor = app.dataService.rawQuery(strSql, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getCustomerNotInSequence", e, CustomerSequenceDao.class.getSimpleName());
        }
        return cursor;
    }

    /*Get New Customers in the Sequence*/

    //GetNewCustomerInSequence
    public Cursor getNewCustomerInSequence() {
        // Lists RtCstAddChgDetail rows with TypeCode 1 as new customers, giving them
        // SequenceNumber -2 and ServiceStatus 3 so they differ from sequenced rows and from the -1
        // unsequenced rows.
        Cursor cursor = null;
        try {
            // Columns that table lacks are filled with constants (CategoryCode6 to 9, the
            // hierarchy IDs, SalesMode 0, NULL BillToCustomer and EANNumber). CstID is returned
            // both as CustomerID and under its own name. The table's HierarchyCode comes back as
            // OutletSubType, while the HierarchyCode column itself is ''.
            String strSql = "SELECT -2 AS SequenceNumber, 3 AS ServiceStatus, CstID AS CustomerID, CustomerCode, NULL AS BillToCustomer, " +
                    "CustomerName, COALESCE(CategoryCode1,0) AS CategoryCode1, COALESCE(CategoryCode2,0) AS CategoryCode2,  " +
                    "COALESCE(CategoryCode3,0) AS CategoryCode3,  COALESCE(CategoryCode4,0) AS CategoryCode4," +
                    "COALESCE(CategoryCode5,0) AS CategoryCode5, 0 AS CategoryCode6, 0 AS CategoryCode7, 0 AS CategoryCode8," +
                    "  0 AS CategoryCode9,  0 AS HierarchyID1, 0 AS HierarchyID2, CustomerName AS CustomerNameA, COALESCE(Address1,'') AS Address1, " +
                    "COALESCE(Address2,'') AS Address2, COALESCE(Address3,'') AS Address3, COALESCE(Address4,'') AS Address4," +
                    "COALESCE(City,'') AS City, COALESCE(State,'') AS State, 0 AS SalesMode, COALESCE(Zip,'') AS Zip, COALESCE(Phone,'') AS Phone, " +
                    "COALESCE(Fax,'') AS Fax, COALESCE(Email,'') AS Email, COALESCE(ContactPerson,'') AS ContactPerson, COALESCE(GeoCodeX, 0) AS GeoCodeX, " +
                    "COALESCE(GeoCodeY, 0) AS GeoCodeY, CustomerStatus, '' AS CategoryCode, COALESCE(Notes,'') AS Notes, COALESCE(NoOfTills,0) AS NoOfTills, CAST(0 AS FLOAT) AS TotalOSBills, " +
                    "CAST(0 AS FLOAT) AS TotalOSValue, CAST(0 AS FLOAT) AS OrderValue, CAST(0 AS DATETIME) AS OldestDate, CAST(0 AS FLOAT) AS IsChecked, '' AS HierarchyCode , " +
                    "COALESCE(IDNumber,'') AS OwnerId, COALESCE(HierarchyCode,'') AS OutletSubType, COALESCE(DateOfBirth,'') AS DateOfBirth, " +
                    "COALESCE(ApplyConditionalDiscount,'') AS ApplyConditionalDiscount,COALESCE(AreaType,'') AS AreaType, CstID, NULL AS EANNumber  " +
                    "FROM RtCstAddChgDetail WHERE TypeCode = 1";
            cursor = app.dataService.rawQuery(strSql, null);
        } catch (Exception e) {
            FileLogger.logException("getNewCustomerInSequence", e, CustomerSequenceDao.class.getSimpleName());
        }
        return cursor;
    }

    /////////////// Add new Customer in Route sequence Start ///////////////
    public boolean addNewExistingCustomerInSequence(int SequenceWeek, int SequenceDay, int WorkingDay, int BeatID, ArrayList<String> customerList) {
        // Returns true only when the whole loop runs without an exception, and an empty
        // customerList also returns true. Inserts made before a failure are not rolled back here,
        // and the method returns false.
        boolean returnValue = false;
        try {
            String strSql;
            StringBuilder condition = new StringBuilder();
            StringBuilder seqWeek = new StringBuilder();
            StringBuilder seqDay = new StringBuilder();
            String workDay = null;
            String sqlInsert;

            // Mode 0 limits the next sequence number to the given week and day; any other mode
            // limits it to the beat.
            if (AppSettings.routeSequenceMode == 0) {
                seqWeek.append(" SequenceWeek = " + SequenceWeek);
                seqDay.append(" SequenceDay = " + SequenceDay);

                condition.append(seqWeek);
                condition.append(" AND ");
                condition.append(seqDay);
            } else {
                condition.append(" BeatID = " + BeatID);
            }

            // The next number is one past the current maximum in that scope, or 1 when the scope
            // is empty; for example, existing numbers 1 to 4 give 5.
            strSql = "SELECT COALESCE(MAX(SequenceNumber),0) + 1 AS SequenceNumber " +
                    "FROM RtRouteSequence " +
                    "WHERE " + condition.toString() +
                    "";

            // A zero or negative WorkingDay leaves workDay null before it is passed to
            // AppUtils.sqlQuoteNullable for the WorkingDay column.
            if (WorkingDay > 0)
                workDay = Integer.toString(WorkingDay);

            for (int i = 0; i < customerList.size(); i++) {
                // The maximum is queried again on each pass, after the previous insert, and each
                // inserted row falls inside the same scope. Consecutive customers therefore get
                // consecutive numbers; for example, with a current maximum of 4, three customers
                // get 5, 6 and 7.
                int SequenceNumber = (int) app.dataService.getScalarNumber(strSql);
                // Customer IDs are concatenated unquoted, so each list entry must be a numeric ID
                // string. Both forms store ServiceStatus 0 and InRoutePlan -1 and write week and
                // day; only the beat-mode form also writes BeatID.
                if (AppSettings.routeSequenceMode == 0)
                    sqlInsert = "INSERT INTO RtRouteSequence ( RouteKey, CustomerID, SequenceNumber, SequenceWeek, SequenceDay, ServiceStatus, WorkingDay, InRoutePlan" +
                            " ) VALUES (" + RouteControl.getRouteKey() + " , " + customerList.get(i) + "," + SequenceNumber + "," + SequenceWeek + "," + SequenceDay + ",0 ," +
                            AppUtils.sqlQuoteNullable(workDay) +
                            ",-1)";
                else
                    sqlInsert = "INSERT INTO RtRouteSequence ( RouteKey, CustomerID, SequenceNumber, SequenceWeek, SequenceDay, ServiceStatus, WorkingDay, BeatID, InRoutePlan" +
                            " ) VALUES (" + RouteControl.getRouteKey() + " , " + customerList.get(i) + "," + SequenceNumber + "," + SequenceWeek + "," + SequenceDay + ",0 ," +
                            AppUtils.sqlQuoteNullable(workDay) + "," + BeatID +
                            ",-1)";

                app.dataService.executeSql(sqlInsert);
            }
            returnValue = true;
        } catch (Exception e) {
            FileLogger.logException("addNewExistingCustomerInSequence", e, CustomerSequenceDao.class.getSimpleName());
            returnValue = false;
        }
        return returnValue;
    }

    /////////////// Add new Customer in Route sequence End ///////////////

    //getCustomerFrequency
    public String getCustomerFrequency(int CustomerID) {
        // Passes the ID to getQueryWithParams under the named query key, then runs the returned
        // text through getScalarString. The method stays "0" when that text is null or empty or
        // when anything throws. Unlike getOrderValue, a null scalar result is returned as null.
        String returnValue = "0";
        String response = "";
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        try {
            // The key holds a backslash before the question mark, the same placeholder form
            // getOrderValue uses.
            result.put("\\?CustomerID", Integer.toString(CustomerID));
            response = app.dataService.getQueryWithParams("clsCustomerSequenceList_GetCustomerFrequency", result);

            if (response != null && !(response.equals("")))
                returnValue = app.dataService.getScalarString(response);
        } catch (Exception e) {
            FileLogger.logException("getCustomerFrequency", e, CustomerSequenceDao.class.getSimpleName());
        } finally {
            result.clear();
        }
        return returnValue;
    }

    /*Get OUtlet Type*/

    public String getOutletType(String OutletCode) {
        // Returns the parent hierarchy code of OutletCode at the configured outlet-type hierarchy
        // level, or '' when no row matches or an error occurs.
        String returnValue = "", strSql = "";
        Cursor cursor = null;
        try {
            // Single quotes are doubled so an apostrophe stays inside the SQL string literal. A
            // null code is concatenated as the text null inside the quotes.
            String safeOutletCode = OutletCode != null ? OutletCode.replace("'", "''") : null;
            strSql = "Select COALESCE(Parent_Hierarchy_Code,'') AS Parent_Hierarchy_Code from " + "xdCustomerHierarchy"
                    + " where Hierarchy_Code='" + safeOutletCode + "' and Hierarchy_Level='" + LocationConfig.getOutletTypeHierarchyLevel() + "'";
            cursor = app.dataService.rawQuery(strSql, null);
            // Only the first matching row is read; moveToFirst is false on an empty result, which
            // leaves ''.
            if (cursor != null && cursor.moveToFirst())
                returnValue = cursor.getString(0);
        } catch (Exception e) {
            FileLogger.logException("getOutletType", e, CustomerSequenceDao.class.getSimpleName());
        } finally {
            // This method closes its cursor in finally, unlike the Cursor-returning methods, which
            // leave closing to their caller.
            if (cursor != null)
                cursor.close();
        }
        return returnValue;
    }

    /*Get Order Value from the Previous Transaction Value*/
    //getOrderValue
    public String getOrderValue(String CustomerID) {
        // Sends the current route key as ?RouteKey and the given CustomerID as ?DSDNumber to the
        // named previous-transaction query, and returns its scalar as a string.
        String orderValue = "0";
        String response = "";
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        try {
            result.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
            result.put("\\?DSDNumber", CustomerID);
            response = app.dataService.getQueryWithParams("clsCustomerSequenceList_PreviousTransValWithID", result);
            if (response != null && !(response.equals("")))
                orderValue = app.dataService.getScalarString(response);
        } catch (Exception e) {
            FileLogger.logException("getOrderValue", e, CustomerSequenceDao.class.getSimpleName());
        } finally {
            result.clear();
        }
        // A null scalar result is mapped back to "0", so this method never returns null.
        return orderValue != null ? orderValue : "0";

    }

    /**
     * Returns the customer's KPI target rows with ScreenName 0 that are flagged for perfect store,
     * ordered by CT.SequenceNumber, or null on error.
     */
    public Cursor getCustomerIqData(int customerId) {
        Cursor cursor = null;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append(" SELECT ND.Description,  ");
            sql.append("COALESCE(ND.DescriptionA,Description) AS DescriptionA, ");
            sql.append("CT.MonthTarget AS MonthTarget, CT.MonthTarget AS Target, CT.TillDateTarget, ");
            // Threshold1 is applied as a percentage of the month target; for example, MonthTarget
            // 200 with Threshold1 80 gives 200*(80/100) = 160.
            sql.append("(CT.MonthTarget*(CT.Threshold1/100)) AS ThresholdMonthTarget,");
            // Achievement adds today's DailyAchievement to the stored total, and that sum feeds
            // both percentages and both balances below.
            sql.append("(CT.TargetAchieved + CT.DailyAchievement) AS TargetAchieved,");
            // For example, an achievement of 150 against a MonthTarget of 200 gives 75.
            sql.append("((CT.TargetAchieved + CT.DailyAchievement)/CT.MonthTarget) * 100 AS PercentageAchievedMonth,");
            sql.append("((CT.TargetAchieved + CT.DailyAchievement)/CT.TillDateTarget) * 100 AS PercentageAchieved,");
            // Balances are clamped at 0 once achievement passes the target; against 200, an
            // achievement of 150 leaves 50 and 230 leaves 0. ThresholdBalance does the same
            // against the threshold target.
            sql.append("CASE WHEN (CT.TargetAchieved+CT.DailyAchievement) > CT.MonthTarget ");
            sql.append("THEN 0 ELSE CT.MonthTarget - (CT.TargetAchieved+CT.DailyAchievement) END AS Balance,");
            sql.append("CASE WHEN (CT.TargetAchieved+CT.DailyAchievement) > (CT.MonthTarget*(CT.Threshold1/100)) ");
            sql.append("THEN 0 ELSE (CT.MonthTarget*(CT.Threshold1/100)) - (CT.TargetAchieved+CT.DailyAchievement) END AS ThresholdBalance,");
            sql.append("CT.Threshold1, CT.Threshold2, CT.DisplayIndicator ");
            sql.append("FROM RtKPICalculationLogic AS KL ");
            sql.append("LEFT OUTER JOIN RtNormDefinition AS ND ON ND.NormID = KL.NormID ");
            // The inner join keeps only KPIs that have a target row, while the norm join is
            // optional, so Description and DescriptionA may both be NULL.
            sql.append("INNER JOIN RTCustomerTarget AS CT ON KL.KPIIndicator = CT.KPIIndicator ");
            sql.append("WHERE CT.IncludeTargetForPerfectStore = 1 ");
            sql.append("AND CT.ScreenName = 0 ");
            sql.append("AND CT.CustomerID =" + customerId + " ORDER BY CT.SequenceNumber");

            String strSql = sql.toString();
            if (strSql != null && !(strSql.equals(""))) {
                cursor = app.dataService.rawQuery(strSql, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getCustomerIqData", ex, CustomerSequenceDao.class.getSimpleName());
        }
        return cursor;
    }

}
