/*
 * Builds SQL text for promotion, quota, cap-quota and product-group lookups and runs it through
 * the application's data service. Most methods return a raw Cursor; the count methods return a
 * long and getUOMCapQuota returns a formatted string. Query values come from method arguments,
 * from CustomerSession getters, or from stored queries fetched by name, some filled from a
 * LinkedHashMap of placeholder values. Several methods read the shared mainApp.isSynced flag: when
 * it is set, a second UNION arm also matches products whose hierarchy code starts with a product
 * group's ProductHierarchyCode. Every method catches its own exceptions and logs them through
 * FileLogger, so a failure gives a null cursor, a zero count or an empty string.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

/**
 * Stateless query helper apart from the two public references set in the constructor. Methods can
 * be called in any order, and no method caches results, so each call runs a fresh query. Cursors
 * handed back are left open; only getUOMCapQuota closes the cursor it reads.
 */
public class PromotionQueries2 {
    /**
     * Kept for DbCommon.getOrderBy and UomHelper.getAutoUom, which both take a Context rather than
     * the application object.
     */
    public Context context;
    /**
     * Supplies dataService, which runs every query here, and the isSynced flag that adds
     * hierarchy-based UNION arms to several product-group queries.
     */
    public XnappPreSalesMain mainApp;

    /**
     * Casts the application context, not the passed context, so the Activity or Service used to
     * build this object does not matter; the application object must be of the cast class or the
     * cast throws ClassCastException before any field is usable.
     */
    public PromotionQueries2(Context context) {
        this.context = context;
        mainApp = (XnappPreSalesMain) context.getApplicationContext();
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private static String escapeSqlLiteral(String value) {
        // Returns null for null input, and string concatenation then writes the four letters null
        // inside the quotes, so a null code matches rows whose code is that literal text rather
        // than rows with SQL NULL.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Lists the code and both descriptions of every product linked to one cap-quota id through
     * RtProductGroupCap. A cap id with no linked products still yields a non-null, empty cursor;
     * only a thrown exception gives null.
     */
    public Cursor getCapQuotaItems(String routeProductCapQuotaId) {
        String itemsListQuery;
        Cursor itemsListCursor = null;

        try {
            // The id is quoted and escaped, so an id such as C'1 becomes 'C''1' in the WHERE
            // clause and is compared as text.
            itemsListQuery = "SELECT P.ItemCode, P.ItemDescription, P.ItemDescriptionA "
                    + "FROM RtProductGroupCap AS CG "
                    + "INNER JOIN RtProduct AS P "
                    + "ON P.ItemNumber = CG.ItemNumber "
                    + "WHERE CG.RouteProductCapQuotaID = '" + escapeSqlLiteral(routeProductCapQuotaId) + "'";

            itemsListCursor = mainApp.dataService.rawQuery(itemsListQuery, null);
        } catch (Exception ex) {
            FileLogger.logException("getCapQuotaItemsList", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return itemsListCursor;
    }

    /**
     * Returns every column of every RtRouteProductCapQuota row with no filter or ordering, so row
     * order is whatever the database gives.
     */
    public Cursor getCapQuotaList() {
        String capQuotaQuery;
        Cursor capQuotaCursor = null;

        try {
            capQuotaQuery = "SELECT * FROM RtRouteProductCapQuota";
            capQuotaCursor = mainApp.dataService.rawQuery(capQuotaQuery, null);
        } catch (Exception ex) {
            FileLogger.logException("getCapQuotaList", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return capQuotaCursor;
    }

    /**
     * Builds one of three customer-level quota queries. A non-empty quota code picks by code, and
     * the promotion type then decides the source table; an empty or null code ignores the type and
     * picks by plan number. In every branch the customer code is returned under the column name
     * Type, so callers read the same column names whichever branch ran.
     */
    public Cursor getCustPromoQuota(int promotionPlanNumber, String promotionQuotaCode, int promotionTypeCode) {
        String customerPromotionQuotaQuery;
        Cursor promotionQuotaCursor = null;

        try {
            if (promotionQuotaCode != null && promotionQuotaCode.length() > 0) {

                // Type 2 lists each customer mapped to any plan carrying this quota code; quota
                // and achieved figures come from the route quota table through per-plan scalar
                // subqueries, not from the customer quota table.
                if (promotionTypeCode == 2) {
                    customerPromotionQuotaQuery = "SELECT "
                            + "PC.PromotionPlanNumber, "
                            + "C.CustomerName AS CustomerName, "
                            + "C.CustomerCode AS Type, "
                            + "("
                            + "SELECT PromotionQuota FROM RtRoutePromotionQuota "
                            + "WHERE PromotionPlanNumber = PC.PromotionPlanNumber"
                            + ") AS PromotionQuota,"
                            + "("
                            + "SELECT PromotionAchieved "
                            + "FROM RtRoutePromotionQuota "
                            + "WHERE PromotionPlanNumber = PC.PromotionPlanNumber"
                            + ") AS PromotionAchieved "
                            + "FROM RtCustomer AS C "
                            + "INNER JOIN RtCustomerPromotionMapping AS CPM "
                            + "ON CPM.CustomerId = C.CustomerID "
                            + "INNER JOIN RtPromotionControl AS PC "
                            + "ON PC.PromotionPlanNumber = CPM.PromotionPlanNumber "
                            + "WHERE PC.PromotionQuotaCode = "
                            + AppUtils.sqlQuoteNullable(promotionQuotaCode);

                } else {
                    // Per-customer quota rows are read directly from RtCustomerPromotionQuota for
                    // the quota code, joined to RtCustomer only for name and code.
                    customerPromotionQuotaQuery = "SELECT "
                            + "B.CustomerName AS CustomerName, "
                            + " B.CustomerCode AS Type, "
                            + "PromotionQuota, "
                            + "PromotionAchieved, "
                            + "PromotionPlanNumber "
                            + "FROM RtCustomerPromotionQuota AS A "
                            + "INNER "
                            + " JOIN RtCustomer AS B ON A.CustomerId = B.CustomerID "
                            + "WHERE PromotionQuotaCode = "
                            + AppUtils.sqlQuoteNullable(promotionQuotaCode);

                }

            } else {
                // The plan number is an int, so it is appended without quotes; for plan 7 the
                // clause ends WHERE PromotionPlanNumber = 7.
                customerPromotionQuotaQuery = "SELECT "
                        + "B.CustomerName AS CustomerName, "
                        + "B.CustomerCode AS Type, "
                        + "PromotionQuota, "
                        + "PromotionAchieved, "
                        + "PromotionPlanNumber "
                        + "FROM RtCustomerPromotionQuota AS A "
                        + "INNER JOIN RtCustomer AS B ON A.CustomerId = B.CustomerID "
                        + "WHERE PromotionPlanNumber = "
                        + promotionPlanNumber;
            }

            if (!customerPromotionQuotaQuery.equals("")) {
                promotionQuotaCursor = mainApp.dataService.rawQuery(customerPromotionQuotaQuery, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getCustPromoQuota", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return promotionQuotaCursor;
    }

    /**
     * Fetches the query text stored under the given name and runs it unchanged; an empty stored
     * text skips the query and the method returns null.
     */
    public Cursor getCustomerList() {
        String customerListQuery;
        Cursor customerListCursor = null;

        try {
            customerListQuery = mainApp.dataService.getQuery("clsInformation_GetCustomerList_V1");
            if (!customerListQuery.equals("")) {
                customerListCursor = mainApp.dataService.rawQuery(customerListQuery, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getCustomerList", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return customerListCursor;
    }

    /**
     * Counts customer quota rows whose plan number matches OR whose quota code matches, so one row
     * sharing either value is counted. A customerId of 0 means all customers.
     * getRoutePromotionQuotaCount calls this with customerId 0 and adds the result to its own
     * count.
     */
    public long getCustomerPromotionQuotaCount(int promotionPlanNumber,
                                               String promotionQuotaCode, int customerId) {
        String countQuery;
        long count = 0;

        try {
            // Example: plan 12 and code Q'1 give WHERE PromotionPlannumber = 12 OR
            // PromotionQuotaCode = 'Q''1', counting rows for every customer.
            if (customerId == 0) {
                countQuery = "SELECT COUNT(*) FROM RtCustomerPromotionQuota "
                        + " WHERE PromotionPlannumber = " + promotionPlanNumber
                        + " OR PromotionQuotaCode = '" + escapeSqlLiteral(promotionQuotaCode) + "'";
            } else {
                // The parentheses keep the OR inside the customer filter; without them AND binds
                // first and rows of other customers matching the plan number would be counted.
                countQuery = "SELECT COUNT(*) FROM RtCustomerPromotionQuota "
                        + " WHERE (PromotionPlannumber = " + promotionPlanNumber
                        + " OR PromotionQuotaCode = '" + escapeSqlLiteral(promotionQuotaCode) + "')"
                        + "  AND CustomerID = " + customerId;
            }

            if (!countQuery.equals("")) {
                count = mainApp.dataService.getCount(countQuery);
            }
        } catch (Exception ex) {
            FileLogger.logException("getCustomerPromotionQuotaCount", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return count;
    }

    /**
     * Lists the segment master rows linked to the customer held in CustomerSession; the customer
     * id is read at call time and appended unquoted, so the session must already hold the current
     * customer.
     */
    public Cursor getCustomerSegment() {
        String customerSegmentQuery;
        Cursor customerSegmentCursor = null;
        try {
            customerSegmentQuery = "SELECT SM.SegmentID, SM.SegmentCode, SM.SegmentDescription, "
                    + "SM.SegmentDescriptionA FROM RtSegmentMaster AS SM "
                    + "INNER JOIN RtCustomerSegment AS CS ON CS.SegmentID = SM.SegmentID "
                    + "WHERE CS.CustomerID = " + CustomerSession.getCustomerId();

            customerSegmentCursor = mainApp.dataService.rawQuery(customerSegmentQuery, null);
        } catch (Exception ex) {
            FileLogger.logException("getCustomerSegment", ex,
                    PromotionQueries2.class.getSimpleName());
        }
        return customerSegmentCursor;
    }

    /**
     * Counts rows of item type 4 in the given product group, but only where that group is the
     * assignment group of a type-4 promotion. COUNT runs over joined rows, so if two type-4
     * promotions share the group each item is counted once per promotion; a group tied to no
     * type-4 promotion counts 0.
     */
    public long getFreeGiftCount(int groupNumber) {
        String query;
        long count = 0;

        try {
            query = "SELECT COUNT(B.ItemCode) "
                    + "FROM RtProduct AS B "
                    + "INNER JOIN RtProductGroup AS A "
                    + "ON A.ItemNumber = B.ItemNumber "
                    + "INNER JOIN RtPromotionControl As C "
                    + "ON C.AssignmentGroup = A.GroupNumber "
                    + "AND C.PromotionTypeCode = 4 "
                    + "WHERE B.ItemTypeCode = 4 "
                    + "AND A.GroupNumber = " + groupNumber;

            if (!query.equals("")) {
                count = mainApp.dataService.getCount(query);
            }
        } catch (Exception ex) {
            FileLogger.logException("getFreeGiftCount", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return count;
    }

    /**
     * Finds the first assignment slab of a plan: at most one row, holding RangeLow,
     * PromotionAmount and the unit and numerator of the qualification group's products. The LIMIT
     * 1 is appended after the optional UNION, so it applies to the combined result rather than to
     * one arm.
     */
    public Cursor getMinPromotions(int promotionPlanNumber) {
        String minPromoQuery;
        Cursor minPromoCursor = null;
        try {
            // First arm matches qualification-group products by item number only; slabs whose
            // derived QualificationUOM is NULL, meaning no product matched, are dropped.
            minPromoQuery = "SELECT PromotionPlanNumber,RangeLow,PromotionAmount ," +
                    "(SELECT DISTINCT " +
                    "B.UnitsOfMeasure AS UnitsOfMeasure " +
                    "FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON " +
                    "A.ItemNumber = B.ItemNumber " +
                    "WHERE A.GroupNumber IN (SELECT QualificationGroup " +
                    "FROM RtPromotionControl WHERE " +
                    "PromotionPlanNumber = " + promotionPlanNumber + ") " +
                    ") AS QualificationUOM, " +
                    "(" +
                    "SELECT DISTINCT " +
                    "B.Numerator AS Numerator " +
                    "FROM RtProductGroup AS A INNER " +
                    "JOIN RtProduct AS B ON " +
                    "A.ItemNumber = B.ItemNumber " +
                    "WHERE A.GroupNumber IN (SELECT QualificationGroup " +
                    "FROM RtPromotionControl WHERE " +
                    "PromotionPlanNumber = " + promotionPlanNumber +
                    ") " +
                    ") AS QualificationNumerator " +
                    "FROM RtPromotionAssignment " +
                    "WHERE PromotionPlanNumber=" + promotionPlanNumber + "  " +
                    "AND QualificationUOM IS NOT NULL";

            // When synced, a second arm matches products whose HierarchyCode begins with the
            // group's ProductHierarchyCode. Example: group code 0102 and product code 010203 give
            // SUBSTR(010203, 1, 4) = 0102, a match. Only base-unit products (IsBUOM = 1) of item
            // types 1, 3 or 4 join this way. UNION removes rows equal in both arms.
            if (mainApp.isSynced) {
                minPromoQuery += " UNION ";
                minPromoQuery += "SELECT PromotionPlanNumber,RangeLow,PromotionAmount , " +
                        "(SELECT DISTINCT " +
                        "B.UnitsOfMeasure AS UnitsOfMeasure " +
                        "FROM RtProductGroup AS A " +
                        "INNER JOIN RtProduct AS B " +
                        "ON (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) " +
                        "WHERE A.GroupNumber IN (SELECT QualificationGroup " +
                        "FROM RtPromotionControl WHERE " +
                        "PromotionPlanNumber = " + promotionPlanNumber + ") " +
                        ") AS QualificationUOM, " +
                        "(" +
                        "SELECT DISTINCT " +
                        "B.Numerator AS Numerator " +
                        "FROM RtProductGroup AS A INNER " +
                        "JOIN RtProduct AS B " +
                        "ON (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) " +
                        "WHERE A.GroupNumber IN (SELECT QualificationGroup " +
                        "FROM RtPromotionControl WHERE " +
                        "PromotionPlanNumber = " + promotionPlanNumber +
                        ") " +
                        ") AS QualificationNumerator " +
                        "FROM RtPromotionAssignment " +
                        "WHERE PromotionPlanNumber=" + promotionPlanNumber + "  " +
                        "AND QualificationUOM IS NOT NULL ";

            }

            if (!minPromoQuery.equals("")) {
                // Ascending on QualificationNumerator, then RangeLow, so for two slabs with the
                // same numerator and RangeLow 5 and 10, the slab starting at 5 is returned.
                minPromoQuery += " ORDER BY QualificationNumerator, RangeLow LIMIT 1";
                minPromoCursor = mainApp.dataService.rawQuery(minPromoQuery, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getMinPromotions", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return minPromoCursor;
    }

    /**
     * Returns remarks, start and end dates and mechanics for one plan from both the customer
     * mapping table and the customer promotion table. Rows from RtCustomerPromotion always carry
     * an empty PromotionRemarks and are never filtered by customer, in either branch.
     */
    public Cursor getPromotionStartEndDate(int promotionPlanNumber, int selectedCustomerId) {
        String query;
        Cursor startEndDateCursor = null;

        try {
            // A selectedCustomerId of 0 means no customer filter: every mapping row of the plan is
            // returned. The INNER JOIN has no ON clause; the WHERE clause supplies the join
            // condition.
            if (selectedCustomerId == 0) {
                query = "SELECT A.PromotionRemarks AS PromotionRemarks, "
                        + "B.StartDate AS StartDate, "
                        + "B.EndDate AS EndDate,"
                        + "A.PromotionMechanics AS PromotionMechanics "
                        + "FROM RtPromotionControl AS A "
                        + "INNER JOIN RtCustomerPromotionMapping AS B "
                        + "WHERE B.PromotionPlanNumber = A.PromotionPlanNumber "
                        + "AND B.PromotionPlanNumber = " + promotionPlanNumber + " "
                        + "UNION "
                        + " SELECT '' AS PromotionRemarks, "
                        + "B.StartDate AS StartDate, "
                        + "B.EndDate AS EndDate,"
                        + "A.PromotionMechanics AS PromotionMechanics  "
                        + "FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B "
                        + "WHERE  B.PromotionPlanNumber = A.PromotionPlanNumber "
                        + "AND B.PromotionPlanNumber = " + promotionPlanNumber;
            } else {
                // Each mapping criterion either equals the session customer's value or is NULL,
                // and a NULL column acts as a wildcard. The hierarchy test treats the mapping's
                // code as a prefix: mapping AB and customer ABCD give SUBSTR(ABCD, 1, 2) = AB, a
                // match. Segment matches if it is one of the customer's segments, NULL, or 0. The
                // customer id comes from the argument while segments use
                // CustomerSession.getCustomerId().
                query = "SELECT A.PromotionRemarks AS PromotionRemarks, "
                        + "B.StartDate AS StartDate, "
                        + "B.EndDate AS EndDate,"
                        + "A.PromotionMechanics AS PromotionMechanics "
                        + "FROM RtPromotionControl AS A "
                        + "INNER JOIN RtCustomerPromotionMapping AS B "
                        + "WHERE  B.PromotionPlanNumber = A.PromotionPlanNumber "
                        + "AND B.PromotionPlanNumber = " + promotionPlanNumber
                        + " AND "
                        + "(B.CustomerID = " + selectedCustomerId + " OR B.CustomerID IS NULL) AND "
                        + "(B.CustomerHierarchyCode LIKE SUBSTR('" + CustomerSession.getHierarchyCode()
                        + "', 1, length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL) AND "
                        + "(B.CategoryCode1 = " + CustomerSession.getCategoryCode1()
                        + " OR B.CategoryCode1 IS NULL) AND "
                        + "(B.CategoryCode2 = " + CustomerSession.getCategoryCode2()
                        + " OR B.CategoryCode2 IS NULL) AND "
                        + "(B.CategoryCode3 = " + CustomerSession.getCategoryCode3()
                        + " OR B.CategoryCode3 IS NULL) AND "
                        + "(B.CategoryCode4 = " + CustomerSession.getCategoryCode4()
                        + " OR B.CategoryCode4 IS NULL) AND "
                        + "(B.CategoryCode5 = " + CustomerSession.getCategoryCode5()
                        + " OR B.CategoryCode5 IS NULL) AND "
                        + "(B.CategoryCode6 = " + CustomerSession.getCategoryCode6()
                        + " OR B.CategoryCode6 IS NULL) AND "
                        + "(B.CategoryCode7 = " + CustomerSession.getCategoryCode7()
                        + " OR B.CategoryCode7 IS NULL) AND "
                        + "(B.CategoryCode8 = " + CustomerSession.getCategoryCode8()
                        + " OR B.CategoryCode8 IS NULL) AND "
                        + "(B.CategoryCode9 = " + CustomerSession.getCategoryCode9()
                        + " OR B.CategoryCode9 IS NULL) AND "
                        + "(B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = " + CustomerSession.getCustomerId() + ")"
                        + " OR B.SegmentID IS NULL OR B.SegmentID = 0) "
                        + " UNION "
                        + "SELECT '' AS PromotionRemarks, "
                        + "B.StartDate AS StartDate, "
                        + "B.EndDate AS EndDate, "
                        + "A.PromotionMechanics AS PromotionMechanics  "
                        + "FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B "
                        + "WHERE  B.PromotionPlanNumber = A.PromotionPlanNumber "
                        + "AND B.PromotionPlanNumber = " + promotionPlanNumber;
            }

            if (!query.equals("")) {
                startEndDateCursor = mainApp.dataService.rawQuery(query, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getPromotionStartEndDate", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return startEndDateCursor;
    }

    /**
     * Runs the stored product-list query with the ordering clause from DbCommon appended; the
     * cursor rows are in the order that clause sets.
     */
    public Cursor getProductList() {
        String productListQuery;
        Cursor productListCursor = null;

        try {
            productListQuery = mainApp.dataService.getQuery("clsInformation_GetProductList");

            if (productListQuery != null && !productListQuery.equals("")) {
                // The ordering clause from DbCommon goes last, after a space. A null or empty
                // stored query skips the call and leaves the cursor null.
                productListQuery += " " + DbCommon.getOrderBy(context);
                productListCursor = mainApp.dataService.rawQuery(productListQuery, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getProductList", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return productListCursor;
    }

    /**
     * Returns every slab of one plan with its ranges, repeat flag, amount, exclusion option, range
     * basis and type, plus units and numerators of the qualification and assignment groups. Each
     * scalar subquery re-reads the plan's group through RtPromotionControl, so the plan number is
     * inserted six times.
     */
    public Cursor getPromoAssignment(int promotionPlanNumber) {
        String promoAssignmentQuery;
        Cursor promoAssignmentCursor = null;
        try {
            // In the ON clause AND binds tighter than OR, so the IsBUOM and ItemTypeCode filters
            // apply only to the hierarchy-prefix match; a direct ItemNumber match joins regardless
            // of unit or item type. Adding parentheses would change which products count.
            promoAssignmentQuery = "SELECT "
                    + "A.PromotionPlanNumber AS PromotionPlanNumber,"
                    + "A.RangeLow AS RangeLow,"
                    + "A.RangeHigh AS RangeHigh,"
                    + "A.RepeatingRange AS RepeatingRange,"
                    + "A.PromotionAmount AS PromotionAmount, "
                    + "B.ExclusionOption AS ExclusionOption,"
                    + "(SELECT DISTINCT B.UnitsOfMeasure AS UnitsOfMeasure "
                    + "FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON "
                    + "(A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))"
                    + " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) "
                    + "WHERE A.GroupNumber IN (SELECT QualificationGroup "
                    + "FROM RtPromotionControl "
                    + "WHERE PromotionPlanNumber = " + promotionPlanNumber + ") "
                    + ") AS QualificationUOM, "
                    + "(SELECT DISTINCT B.Numerator AS Numerator "
                    + "FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON "
                    + "(A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))"
                    + " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) "
                    + "WHERE A.GroupNumber IN (SELECT QualificationGroup "
                    + "FROM RtPromotionControl "
                    + "WHERE PromotionPlanNumber = " + promotionPlanNumber + ") "
                    + ") AS QualificationNumerator, "
                    + "(SELECT DISTINCT B.UnitsOfMeasure AS UnitsOfMeasure "
                    + "FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON "
                    + "(A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))"
                    + " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) "
                    + "WHERE A.GroupNumber IN (SELECT AssignmentGroup "
                    + "FROM RtPromotionControl "
                    + "WHERE PromotionPlanNumber = " + promotionPlanNumber + ") "
                    + ") AS AssignmentUOM, "
                    + "(SELECT DISTINCT B.Numerator AS Numerator "
                    + "FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON "
                    + "(A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))"
                    + " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) "
                    + "WHERE A.GroupNumber IN (SELECT AssignmentGroup "
                    + "FROM RtPromotionControl "
                    + "WHERE PromotionPlanNumber = " + promotionPlanNumber + ") "
                    + ") AS AssignmentNumerator, "
                    + "B.RangeBasis AS RangeBasis, "
                    + "B.PromotionTypeCode AS PromotionTypeCode FROM RtPromotionAssignment "
                    + " A JOIN RtPromotionControl B "
                    + "ON A.PromotionPlanNumber = B.PromotionPlanNumber "
                    + "WHERE A.PromotionPlanNumber=" + promotionPlanNumber;

            if (!promoAssignmentQuery.equals("")) {
                // Same ordering as getMinPromotions but without LIMIT, so callers get all slabs,
                // lowest numerator first and then rising RangeLow.
                promoAssignmentQuery += "  ORDER BY QualificationNumerator, RangeLow ";
                promoAssignmentCursor = mainApp.dataService.rawQuery(promoAssignmentQuery, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getPromoAssignment", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return promoAssignmentCursor;
    }

    /**
     * Reads location quota, achieved and cap figures labelled Location. Type 2 looks the row up by
     * plan number and ignores the quota code; every other type looks it up by quota code and
     * ignores the plan number.
     */
    public Cursor getPromoLocationQuota(int promotionPlanNumber,
                                        String promotionQuotaCode, int promotionTypeCode) {

        Cursor routeLocationCursor = null;
        try {
            String routePromoLocationQuery;
            // Plan numbers are ints, so only the quota-code branch needs quoting and escaping.
            if (promotionTypeCode == 2) {
                routePromoLocationQuery = "SELECT 'Location' AS Type, "
                        + "PromotionQuota, "
                        + "PromotionAchieved, "
                        + "CapQuota "
                        + "FROM xdLocationPromotionQuota "
                        + "WHERE PromotionPlanNumber = " + promotionPlanNumber;
            } else {
                routePromoLocationQuery = "SELECT 'Location' AS Type, "
                        + "PromotionQuota, "
                        + "PromotionAchieved, "
                        + "CapQuota "
                        + "FROM xdLocationPromotionQuota "
                        + "WHERE PromotionQuotaCode = '" + escapeSqlLiteral(promotionQuotaCode) + "'";

            }

            routeLocationCursor = mainApp.dataService.rawQuery(routePromoLocationQuery, null);

        } catch (Exception ex) {
            FileLogger.logException("getPromoLocationQuota", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return routeLocationCursor;
    }

    /**
     * Lists the products of one product group. With isBUOM the query is built here with ten
     * columns, padding the hierarchy columns with NULL so a synced UNION arm can add real
     * hierarchy names; without it a stored query is filled from the parameter map and may gain a
     * seven-column synced arm.
     */
    public Cursor getPromoProductGroup(int groupNumber, boolean isBUOM) {
        Cursor productListCursor = null;
        String productListQuery;
        LinkedHashMap<String, String> paramsList = new LinkedHashMap<>();

        try {
            // The map maps each placeholder key to its replacement text; LinkedHashMap keeps
            // insertion order, so parameters reach getQueryWithParams in the order they are put.
            paramsList.put("\\?GroupNumber", Integer.toString(groupNumber));

            if (isBUOM) {
                // Direct item-number members of the group; the three NULL columns keep the column
                // count equal to the hierarchy arm, which UNION requires.
                productListQuery = "SELECT  A.GroupNumber AS GroupNumber, B.ItemNumber AS ItemNumber, B.ItemCode AS ItemCode, B.ItemDescription AS ItemDescription, B.ItemDescriptionA AS ItemDescriptionA, B.UnitsOfMeasure AS UnitsOfMeasure,A.Quantity AS Quantity, NULL AS ProductHierarchyCode, NULL AS HierarchyName, NULL AS HierarchyNameA " + "FROM RtProductGroup AS A " +
                        "INNER JOIN RtProduct AS B " +
                        "ON A.ItemNumber = B.ItemNumber " +
                        "WHERE A.GroupNumber = " + groupNumber;

                // Hierarchy members are restricted to base-unit items of type 1, and their names
                // come from xdProductHierarchy rows whose parent code equals the product's code
                // cut to the group code's length.
                if (mainApp.isSynced) {
                    productListQuery += " UNION ";
                    productListQuery += "SELECT DISTINCT A.GroupNumber, B.ItemNumber AS ItemNumber, B.ItemCode AS ItemCode, B.ItemDescription AS ItemDescription,B.ItemDescriptionA AS ItemDescriptionA, B.UnitsOfMeasure, A.Quantity, A.ProductHierarchyCode AS ProductHierarchyCode, C.Hierarchy_Name AS HierarchyName, C.Hierarchy_NameA AS HierarchyNameA " +
                            "FROM RtProductGroup AS A " +
                            "INNER JOIN RtProduct AS B " +
                            " ON (A.ProductHierarchyCode  = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode)) AND B.IsBUOM = 1 AND ItemTypeCode = 1) " +
                            "INNER JOIN xdProductHierarchy C ON C.ParenT_Hierarchy" +
                            "  = SUBSTR(B.HierarchyCode , 1, LENGTH(A.ProductHierarchyCode)) " +
                            "WHERE A.GroupNumber = " + groupNumber;
                }

                // Appended after the optional UNION, so it sorts the whole result; direct members
                // carry a NULL ProductHierarchyCode and sort together apart from hierarchy rows.
                productListQuery += " Order by ProductHierarchyCode";
            } else {
                // The stored query must return exactly seven columns matching the synced arm
                // below, or the UNION fails and the exception is logged with a null result.
                productListQuery = mainApp.dataService.getQueryWithParams("clsInformation_GetPromoProductGroup",
                        paramsList);


                // This arm allows item types 1, 3 and 4, wider than the type-1 filter in the
                // isBUOM branch.
                if (mainApp.isSynced) {
                    productListQuery += " UNION ";
                    productListQuery += "SELECT  A.GroupNumber,B.ItemNumber,B.ItemCode,B.ItemDescription,B.ItemDescriptionA,B.UnitsOfMeasure,A.Quantity " +
                            "FROM RtProductGroup AS A " +
                            "INNER JOIN RtProduct AS B " +
                            "ON (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                            " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) " +
                            " WHERE A.GroupNumber =" + groupNumber;
                }
            }
            if (!productListQuery.equals("")) {
                productListCursor = mainApp.dataService.rawQuery(productListQuery, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getPromoProductGroup", ex,
                    PromotionQueries2.class.getSimpleName());
        }
        return productListCursor;
    }

    /**
     * Works like getPromoProductGroup but selects groups through a quota code and keeps only
     * active products. isBUOM reads the qualification groups of every promotion with that code;
     * otherwise it reads their assignment groups. Both branches build the SQL here rather than
     * using a stored query.
     */
    public Cursor getPromoProductGroupForQuota(String promotionQuotaCode, boolean isBUOM) {
        String productListQuery;
        Cursor productListCursor = null;

        try {
            // Ten columns with NULL hierarchy padding, so the synced arm can fill
            // ProductHierarchyCode and the two hierarchy names.
            if (isBUOM) {
                productListQuery = "SELECT  A.GroupNumber AS GroupNumber, "
                        + "B.ItemNumber AS ItemNumber, "
                        + "B.ItemCode AS ItemCode, "
                        + "B.ItemDescription AS ItemDescription, "
                        + "B.ItemDescriptionA AS ItemDescriptionA,"
                        + "B.UnitsOfMeasure AS UnitsOfMeasure,"
                        + "A.Quantity AS Quantity, "
                        + "NULL AS ProductHierarchyCode, "
                        + " NULL AS HierarchyName, "
                        + "NULL AS HierarchyNameA "
                        + "FROM RtProductGroup AS A "
                        + "INNER JOIN RtProduct AS B "
                        + "ON A.ItemNumber = B.ItemNumber "
                        + "WHERE B.isActive = 1 AND A.GroupNumber IN "
                        + "(SELECT QualificationGroup FROM "
                        + "RtPromotionControl WHERE PromotionQuotaCode = "
                        + "'" + escapeSqlLiteral(promotionQuotaCode) + "')";

                if (mainApp.isSynced) {
                    productListQuery += " UNION ";
                    productListQuery += "SELECT DISTINCT A.GroupNumber, "
                            + "B.ItemNumber AS ItemNumber, "
                            + "B.ItemCode AS ItemCode, "
                            + "B.ItemDescription AS ItemDescription,"
                            + "B.ItemDescriptionA AS ItemDescriptionA, "
                            + "B.UnitsOfMeasure,"
                            + "A.Quantity, "
                            + "A.ProductHierarchyCode AS ProductHierarchyCode, "
                            + "C.Hierarchy_Name AS HierarchyName, "
                            + "C.Hierarchy_NameA AS HierarchyNameA "
                            + "FROM RtProductGroup AS A "
                            + "INNER JOIN RtProduct AS B "
                            + "ON (A.ProductHierarchyCode  = "
                            + "SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode)) "
                            + "AND B.IsBUOM = 1 AND ItemTypeCode = 1) "
                            + "INNER JOIN xdProductHierarchy C ON C.ParenT_Hierarchy"
                            + "  = SUBSTR(B.HierarchyCode , 1, LENGTH(A.ProductHierarchyCode)) "
                            + "WHERE B.isActive = 1 AND A.GroupNumber IN "
                            + "(SELECT QualificationGroup FROM "
                            + "RtPromotionControl WHERE PromotionQuotaCode = "
                            + "'" + escapeSqlLiteral(promotionQuotaCode) + "')";
                }

                productListQuery += " Order by ProductHierarchyCode";

            } else {
                // Seven-column form without hierarchy data; without sync no ORDER BY is added, so
                // row order is not fixed.
                productListQuery = "SELECT  A.GroupNumber AS GroupNumber,"
                        + "B.ItemNumber AS ItemNumber,"
                        + "B.ItemCode AS ItemCode,"
                        + "B.ItemDescription AS ItemDescription,"
                        + "B.ItemDescriptionA AS ItemDescriptionA,"
                        + "B.UnitsOfMeasure AS UnitsOfMeasure,"
                        + "A.Quantity AS Quantity "
                        + "FROM RtProductGroup AS A "
                        + "INNER JOIN RtProduct AS B "
                        + "ON A.ItemNumber = B.ItemNumber "
                        + "WHERE  B.isActive = 1 AND A.GroupNumber IN "
                        + "(SELECT AssignmentGroup FROM "
                        + "RtPromotionControl WHERE PromotionQuotaCode = "
                        + "'" + escapeSqlLiteral(promotionQuotaCode) + "')";

                // The ORDER BY A.GroupNumber sits at the end of the second arm and therefore sorts
                // the combined UNION result, not just hierarchy rows.
                if (mainApp.isSynced) {
                    productListQuery += " UNION ";
                    productListQuery += "SELECT  A.GroupNumber,B.ItemNumber,B.ItemCode,B.ItemDescription,B.ItemDescriptionA,B.UnitsOfMeasure,A.Quantity " +
                            "FROM RtProductGroup AS A " +
                            "INNER JOIN RtProduct AS B " +
                            "ON (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode)) " +
                            "AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) " +
                            " WHERE B.isActive = 1 AND A.GroupNumber IN " +
                            "(SELECT AssignmentGroup FROM RtPromotionControl WHERE " +
                            "PromotionQuotaCode = " + "'" + escapeSqlLiteral(promotionQuotaCode) + "')" +
                            " ORDER BY A.GroupNumber";

                }
            }
            if (!productListQuery.equals("")) {
                productListCursor = mainApp.dataService.rawQuery(productListQuery, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getPromoProductGroup", ex,
                    PromotionQueries2.class.getSimpleName());
        }
        return productListCursor;

    }

    /**
     * Returns route-level quota figures only when routeQuotaFlag is 1 or 3; any other flag leaves
     * the query empty and the method returns null without touching the database. With a quota
     * code, segmentType 2 sums route quota across all plans sharing that code, while other segment
     * types use the stored by-code query; without a code the stored by-plan query is used.
     */
    public Cursor getPromoQuota(int promotionPlanNumber,
                                String promotionQuotaCode, int promotionTypeCode, int routeQuotaFlag, int segmentType) {

        Cursor promoQuotaCursor = null;
        LinkedHashMap<String, String> paramsList = new LinkedHashMap<>();

        try {

            boolean isRouteEnabled = false;

            // Route quota is only looked up for flags 1 and 3
            if (routeQuotaFlag != 0) {
                // Flags 0, 2 and any other value leave isRouteEnabled false; the outer zero test
                // only skips the switch.
                switch (routeQuotaFlag) {
                    case 1:
                    case 3:
                        isRouteEnabled = true;
                        break;
                }
            }
            // Both placeholders are filled even when only one is used by the chosen stored query.
            // The quota code is passed through AppUtils.sqlQuoteNullable, so the stored query
            // receives it already in that form.
            paramsList.put("\\?PromotionPlanNumber", Integer.toString(promotionPlanNumber));
            paramsList.put("\\?PromotionQuotaCode", AppUtils.sqlQuoteNullable(promotionQuotaCode));
            String queryPromotionQuota;
            if (isRouteEnabled) {
                if (promotionQuotaCode != null && !promotionQuotaCode.equals("")) {

                    // Example: two plans sharing code Q1 with route quotas 100 and 50 and achieved
                    // 30 and 10 return one row of 150 and 40 labelled Route.
                    if (segmentType == 2) {
                        queryPromotionQuota = "SELECT 'Route' AS Type, " +
                                "SUM (RPQ.PromotionQuota) AS PromotionQuota, " +
                                "SUM(RPQ.PromotionAchieved) AS PromotionAchieved " +
                                "FROM RtRoutePromotionQuota AS RPQ " +
                                "INNER JOIN RtPromotionControl AS PC " +
                                "ON PC.PromotionPlanNumber = RPQ.PromotionPlanNumber "
                                + "WHERE PC.PromotionQuotaCode = '" + escapeSqlLiteral(promotionQuotaCode) + "'";
                    } else {


                        queryPromotionQuota = mainApp.dataService.getQueryWithParams("clsInformation_"
                                + "GetPromoQuotaRoute_ByCode", paramsList);
                    }

                } else {

                    queryPromotionQuota = mainApp.dataService.getQueryWithParams("clsInformation_"
                            + "GetPromoQuotaRoute", paramsList);
                }
            } else {
                // An empty string, not null, so the empty check below skips the query and the
                // cursor stays null.
                queryPromotionQuota = "";
            }

            if (!queryPromotionQuota.equals("")) {
                promoQuotaCursor = mainApp.dataService.rawQuery(queryPromotionQuota, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getPromoQuota", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return promoQuotaCursor;
    }

    /**
     * Returns slabs of every plan that carries the given quota code, with the same columns as
     * getPromoAssignment. isSynced picks the join form inside the unit and numerator subqueries:
     * synced also accepts hierarchy-prefix matches, unsynced matches by item number only.
     */
    public Cursor getPromoRangeWithQuotaCode(String promotionQuotaCode) {
        String PromoAssignmentQuery;
        Cursor PromoAssignmentCursor = null;

        try {
            // Each subquery uses alias A for RtProductGroup, the same letter as the outer
            // RtPromotionAssignment, so the plan-number correlation depends on how each A resolves
            // in its own scope; rename aliases with care.
            if (mainApp.isSynced) {
                PromoAssignmentQuery = "SELECT A.PromotionPlanNumber,"
                        + "A.RangeLow,"
                        + "A.RangeHigh,"
                        + "A.RepeatingRange,"
                        + "A.PromotionAmount, "
                        + "B.ExclusionOption, "
                        + "(SELECT DISTINCT "
                        + "B.UnitsOfMeasure AS UnitsOfMeasure "
                        + "FROM RtProductGroup AS A INNER "
                        + "JOIN RtProduct AS B "
                        + "ON (A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))"
                        + " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) "
                        + "WHERE A.GroupNumber IN (SELECT QualificationGroup "
                        + "FROM RtPromotionControl "
                        + "WHERE PromotionPlanNumber = A.PromotionPlanNumber)"
                        + " ) AS QualificationUOM, "
                        + "(SELECT DISTINCT "
                        + "B.Numerator AS Numerator "
                        + "FROM RtProductGroup AS A INNER "
                        + "JOIN RtProduct AS B "
                        + "ON (A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))"
                        + " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) "
                        + "WHERE A.GroupNumber IN (SELECT QualificationGroup "
                        + "FROM RtPromotionControl "
                        + "WHERE PromotionPlanNumber = A.PromotionPlanNumber)"
                        + " ) AS QualificationNumerator, "
                        + "(SELECT DISTINCT "
                        + "B.UnitsOfMeasure AS UnitsOfMeasure "
                        + "FROM RtProductGroup AS A INNER "
                        + "JOIN RtProduct AS B "
                        + "ON (A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))"
                        + " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) "
                        + "WHERE A.GroupNumber IN (SELECT AssignmentGroup "
                        + "FROM RtPromotionControl "
                        + "WHERE PromotionPlanNumber = A.PromotionPlanNumber)"
                        + " ) AS AssignmentUOM, "
                        + "(SELECT DISTINCT "
                        + "B.Numerator AS Numerator "
                        + "FROM RtProductGroup AS A INNER "
                        + "JOIN RtProduct AS B "
                        + "ON (A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))"
                        + " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) "
                        + "WHERE A.GroupNumber IN (SELECT AssignmentGroup "
                        + "FROM RtPromotionControl "
                        + "WHERE PromotionPlanNumber = A.PromotionPlanNumber)"
                        + " ) AS AssignmentNumerator, "
                        + "B.RangeBasis AS RangeBasis, "
                        + "B.PromotionTypeCode AS PromotionTypeCode "
                        + "FROM RtPromotionAssignment A "
                        + "JOIN RtPromotionControl "
                        + "B ON A.PromotionPlanNumber = B.PromotionPlanNumber "
                        + "WHERE B.PromotionQuotaCode = '" + escapeSqlLiteral(promotionQuotaCode) + "' ";
            } else {
                PromoAssignmentQuery = "SELECT A.PromotionPlanNumber AS PromotionPlanNumber,"
                        + "A.RangeLow AS RangeLow,"
                        + "A.RangeHigh AS RangeHigh,"
                        + "A.RepeatingRange AS RepeatingRange,"
                        + "A.PromotionAmount AS PromotionAmount, "
                        + "B.ExclusionOption AS ExclusionOption, "
                        + "(SELECT DISTINCT "
                        + "B.UnitsOfMeasure AS UnitsOfMeasure "
                        + "FROM RtProductGroup AS A INNER "
                        + "JOIN RtProduct AS B "
                        + "ON A.ItemNumber = B.ItemNumber "
                        + "WHERE A.GroupNumber IN (SELECT QualificationGroup "
                        + "FROM RtPromotionControl "
                        + "WHERE PromotionPlanNumber = A.PromotionPlanNumber) "
                        + ") AS QualificationUOM, "
                        + "(SELECT DISTINCT "
                        + "B.Numerator AS Numerator "
                        + "FROM RtProductGroup AS A INNER "
                        + "JOIN RtProduct AS B "
                        + "ON A.ItemNumber = B.ItemNumber "
                        + "WHERE A.GroupNumber IN (SELECT QualificationGroup "
                        + "FROM RtPromotionControl "
                        + "WHERE PromotionPlanNumber = A.PromotionPlanNumber) "
                        + ") AS QualificationNumerator, "
                        + "(SELECT DISTINCT "
                        + "B.UnitsOfMeasure AS UnitsOfMeasure "
                        + "FROM RtProductGroup AS A INNER "
                        + "JOIN RtProduct AS B "
                        + "ON A.ItemNumber = B.ItemNumber "
                        + "WHERE A.GroupNumber IN (SELECT AssignmentGroup "
                        + "FROM RtPromotionControl "
                        + "WHERE PromotionPlanNumber = A.PromotionPlanNumber) "
                        + ") AS AssignmentUOM, "
                        + "(SELECT DISTINCT "
                        + "B.Numerator AS Numerator "
                        + "FROM RtProductGroup AS A INNER "
                        + "JOIN RtProduct AS B "
                        + "ON A.ItemNumber = B.ItemNumber "
                        + "WHERE A.GroupNumber IN (SELECT AssignmentGroup "
                        + "FROM RtPromotionControl "
                        + "WHERE PromotionPlanNumber = A.PromotionPlanNumber) "
                        + ") AS AssignmentNumerator, "
                        + "B.RangeBasis AS RangeBasis, "
                        + "B.PromotionTypeCode AS PromotionTypeCode "
                        + "FROM RtPromotionAssignment A "
                        + "JOIN RtPromotionControl B ON A.PromotionPlanNumber = B.PromotionPlanNumber "
                        + "WHERE B.PromotionQuotaCode = '" + escapeSqlLiteral(promotionQuotaCode) + "' ";
            }

            if (!PromoAssignmentQuery.equals("")) {
                // Orders slabs across all matching plans together by numerator and RangeLow, so
                // slabs of different plans can interleave.
                PromoAssignmentQuery += "  ORDER BY QualificationNumerator, RangeLow ";
                PromoAssignmentCursor = mainApp.dataService.rawQuery(PromoAssignmentQuery, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getPromoRangeWithQuotaCode", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return PromoAssignmentCursor;
    }


    /**
     * Lists the products of a plan's assignment group, by item number and, when synced, also by
     * hierarchy prefix for base-unit items of types 1, 3 or 4. UNION drops rows found by both
     * routes, so a product listed both ways appears once with the same seven values.
     */
    public Cursor getPromotionAssignmentForSlab(int promotionPlanNumber) {
        String AssignmentForSlabQuery;
        Cursor assignmentForSlabCursor = null;
        try {
            AssignmentForSlabQuery = "SELECT  A.GroupNumber AS GroupNumber,B.ItemNumber AS ItemNumber,B.ItemCode AS ItemCode,B.ItemDescription AS ItemDescription,B.ItemDescriptionA AS ItemDescriptionA,B.UnitsOfMeasure AS UnitsOfMeasure,A.Quantity AS Quantity " +
                    "FROM RtProductGroup AS A " +
                    "INNER JOIN RtProduct AS B " +
                    "ON A.ItemNumber = B.ItemNumber " +
                    "WHERE A.GroupNumber IN" +
                    " (SELECT AssignmentGroup FROM RtPromotionControl " +
                    "WHERE PromotionPlanNumber = " + promotionPlanNumber + ")";

            // The second arm names columns without aliases; UNION takes result names from the
            // first arm, so callers still read GroupNumber, ItemNumber and the rest.
            if (mainApp.isSynced) {
                AssignmentForSlabQuery += " UNION ";
                AssignmentForSlabQuery += "SELECT  A.GroupNumber,B.ItemNumber,B.ItemCode,B.ItemDescription,B.ItemDescriptionA,B.UnitsOfMeasure,A.Quantity " +
                        "FROM RtProductGroup AS A " +
                        "INNER JOIN RtProduct AS B " +
                        "ON (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode)) " +
                        "AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) " +
                        " WHERE A.GroupNumber IN "
                        + "(SELECT AssignmentGroup FROM RtPromotionControl "
                        + "WHERE PromotionPlanNumber = " + promotionPlanNumber + " )";

            }

            if (!AssignmentForSlabQuery.equals("")) {
                assignmentForSlabCursor = mainApp.dataService.rawQuery(AssignmentForSlabQuery, null);
            }

        } catch (Exception ex) {
            FileLogger.logException("getPromotionAssignmentForSlab", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return assignmentForSlabCursor;
    }


    /**
     * Builds the promotion list shown for a segment, for all customers, or for the session
     * customer. Each branch unions promotions without a quota code, listed one per plan, with
     * quota-coded promotions grouped by quota code and description. The customer branches add rows
     * from RtCustomerPromotion grouped by promotion code and description.
     */
    public Cursor getPromotionList(int segmentId, int customerId) {
        Cursor promotionListCursor = null;
        String promotionScheduleQuery;
        LinkedHashMap<String, String> paramsList = new LinkedHashMap<>();

        try {
            // A positive segmentId takes precedence; customerId is then not looked at.
            if (segmentId > 0) {

                // Type codes 1 to 8 map to fixed labels and RangeBasis 0 to 2 to qualification
                // labels; any other code yields NULL in that label column. COALESCE turns missing
                // qualification group, assignment group and criteria key into 0, so callers can
                // test for 0 instead of NULL.
                promotionScheduleQuery = "SELECT DISTINCT "
                        + "A.PromotionPlanNumber AS PromotionPlanNumber, "
                        + "A.PromotionCode AS PromotionCode, "
                        + "A.PromotionDescription AS PromotionDescription, "
                        + "A.PromotionTypeCode AS PromotionTypeCode, "
                        + "A.PromotionQuotaCode AS PromotionQuotaCode, "
                        + "A.AllowPromotionQuota AS AllowPromotionQuota, "
                        + "CASE A.PromotionTypeCode "
                        + "WHEN 1 THEN 'Amount off line item' "
                        + "WHEN 2 THEN 'Percent off line item' "
                        + "WHEN 3 THEN 'Net price line item' "
                        + "WHEN 4 THEN 'Free goods (Exclusive)' "
                        + "WHEN 5 THEN 'Amount off invoice' "
                        + "WHEN 6 THEN 'percent off invoice' "
                        + "WHEN 7 THEN 'Free goods (Inclusive)' "
                        + "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, "
                        + "A.RangeBasis AS RangeBasis, "
                        + "CASE A.RangeBasis "
                        + "WHEN 0 THEN 'No qualification' "
                        + "WHEN 1 THEN 'On quantity' "
                        + "WHEN 2 THEN 'On amount' "
                        + "END AS Qualification, "
                        + "COALESCE(A.QualificationGroup, 0) AS QualificationGroup, "
                        + "COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, "
                        + "COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey, "
                        + "A.ExclusionOption AS ExclusionOption, "
                        + "A.PromotionRemarks AS PromotionRemarks, "
                        + "B.StartDate AS StartDate, "
                        + "B.EndDate AS EndDate, "
                        + "A.ConditionType AS ConditionType, "
                        + "A.DisplayType AS DisplayType, "
                        + "A.MinimumSKU AS MinimumSKU, "
                        + "A.PromotionMechanics AS PromotionMechanics,"
                        + " A.AllowCapQuota AS AllowCapQuota, "
                        + "A.AllowLocationQuota AS AllowLocationQuota "
                        + "FROM RtPromotionControl AS A "
                        + "INNER JOIN RtCustomerPromotionMapping AS B "
                        + "ON B.PromotionPlanNumber = A.PromotionPlanNumber "
                        + "WHERE "
                        + "A.PromotionQuotaCode IS NULL  AND B.SegmentID = " + segmentId + " "
                        + "UNION "
                        + "SELECT DISTINCT "
                        + "A.PromotionPlanNumber AS PromotionPlanNumber, "
                        + "A.PromotionCode AS PromotionCode, "
                        + "A.PromotionDescription AS PromotionDescription, "
                        + "A.PromotionTypeCode AS PromotionTypeCode, "
                        + "A.PromotionQuotaCode AS PromotionQuotaCode, "
                        + "A.AllowPromotionQuota AS AllowPromotionQuota, "
                        + "CASE A.PromotionTypeCode "
                        + "WHEN 1 THEN 'Amount off line item' "
                        + "WHEN 2 THEN 'Percent off line item' "
                        + "WHEN 3 THEN 'Net price line item' "
                        + "WHEN 4 THEN 'Free goods (Exclusive)' "
                        + "WHEN 5 THEN 'Amount off invoice' "
                        + "WHEN 6 THEN 'percent off invoice' "
                        + "WHEN 7 THEN 'Free goods (Inclusive)' "
                        + "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, "
                        + "A.RangeBasis AS RangeBasis, "
                        + "CASE A.RangeBasis "
                        + "WHEN 0 THEN 'No qualification' "
                        + "WHEN 1 THEN 'On quantity' "
                        + "WHEN 2 THEN 'On amount' "
                        + "END AS Qualification, "
                        + "COALESCE(A.QualificationGroup, 0) AS QualificationGroup, "
                        + "COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, "
                        + "COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey, "
                        + "A.ExclusionOption AS ExclusionOption, "
                        + "A.PromotionRemarks AS PromotionRemarks, "
                        + "B.StartDate AS StartDate, "
                        + "B.EndDate AS EndDate, "
                        + "A.ConditionType AS ConditionType, "
                        + "A.DisplayType AS DisplayType, "
                        + "A.MinimumSKU AS MinimumSKU, "
                        + "A.PromotionMechanics AS PromotionMechanics, "
                        + "A.AllowCapQuota AS AllowCapQuota, "
                        + "A.AllowLocationQuota AS AllowLocationQuota "
                        + "FROM RtPromotionControl AS A "
                        + "INNER JOIN RtCustomerPromotionMapping AS B "
                        + "ON B.PromotionPlanNumber = A.PromotionPlanNumber "
                        + "WHERE "
                        + "A.PromotionQuotaCode IS NOT NULL "
                        + "AND B.SegmentID = " + segmentId + " "
                        + "GROUP BY A.PromotionQuotaCode, A.PromotionDescription";

            } else {
                // Customer id 0 lists every mapped promotion and every RtCustomerPromotion row
                // with no customer filter.
                if (customerId == 0) {
                    promotionScheduleQuery = "SELECT DISTINCT "
                            + "A.PromotionPlanNumber AS PromotionPlanNumber, "
                            + "A.PromotionCode AS PromotionCode, "
                            + "A.PromotionDescription AS PromotionDescription, "
                            + "A.PromotionTypeCode AS PromotionTypeCode, "
                            + "A.PromotionQuotaCode AS PromotionQuotaCode, "
                            + "A.AllowPromotionQuota AS AllowPromotionQuota, "
                            + "CASE A.PromotionTypeCode "
                            + "WHEN 1 THEN 'Amount off line item' "
                            + "WHEN 2 THEN 'Percent off line item' "
                            + "WHEN 3 THEN 'Net price line item' "
                            + "WHEN 4 THEN 'Free goods (Exclusive)' "
                            + "WHEN 5 THEN 'Amount off invoice' "
                            + "WHEN 6 THEN 'percent off invoice' "
                            + "WHEN 7 THEN 'Free goods (Inclusive)' "
                            + "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, "
                            + "A.RangeBasis AS RangeBasis, "
                            + "CASE A.RangeBasis "
                            + "WHEN 0 THEN 'No qualification' "
                            + "WHEN 1 THEN 'On quantity' "
                            + "WHEN 2 THEN 'On amount' "
                            + "END AS Qualification, "
                            + "COALESCE(A.QualificationGroup, 0) AS QualificationGroup, "
                            + "COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, "
                            + "COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey, "
                            + "A.ExclusionOption AS ExclusionOption, "
                            + "A.PromotionRemarks AS PromotionRemarks, "
                            + "B.StartDate AS StartDate, "
                            + "B.EndDate AS EndDate, "
                            + "A.ConditionType AS ConditionType, "
                            + "A.DisplayType AS DisplayType, "
                            + "A.MinimumSKU AS MinimumSKU, "
                            + "A.PromotionMechanics AS PromotionMechanics, "
                            + "A.AllowCapQuota AS AllowCapQuota, "
                            + "A.AllowLocationQuota AS AllowLocationQuota "
                            + "FROM RtPromotionControl AS A "
                            + "INNER JOIN RtCustomerPromotionMapping AS B "
                            + "ON B.PromotionPlanNumber = A.PromotionPlanNumber "
                            + "WHERE "
                            + "A.PromotionQuotaCode IS NULL "
                            + "UNION "
                            + "SELECT DISTINCT "
                            + "A.PromotionPlanNumber AS PromotionPlanNumber, "
                            + "A.PromotionCode AS PromotionCode, "
                            + "A.PromotionDescription AS PromotionDescription, "
                            + "A.PromotionTypeCode AS PromotionTypeCode, "
                            + "A.PromotionQuotaCode AS PromotionQuotaCode, "
                            + "A.AllowPromotionQuota AS AllowPromotionQuota, "
                            + "CASE A.PromotionTypeCode "
                            + "WHEN 1 THEN 'Amount off line item' "
                            + "WHEN 2 THEN 'Percent off line item' "
                            + "WHEN 3 THEN 'Net price line item' "
                            + "WHEN 4 THEN 'Free goods (Exclusive)' "
                            + "WHEN 5 THEN 'Amount off invoice' "
                            + "WHEN 6 THEN 'percent off invoice' "
                            + "WHEN 7 THEN 'Free goods (Inclusive)' "
                            + "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, "
                            + "A.RangeBasis AS RangeBasis, "
                            + "CASE A.RangeBasis "
                            + "WHEN 0 THEN 'No qualification' "
                            + "WHEN 1 THEN 'On quantity' "
                            + "WHEN 2 THEN 'On amount' "
                            + "END AS Qualification, "
                            + "COALESCE(A.QualificationGroup, 0) AS QualificationGroup, "
                            + "COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, "
                            + "COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey, "
                            + "A.ExclusionOption AS ExclusionOption, "
                            + "A.PromotionRemarks AS PromotionRemarks, "
                            + "B.StartDate AS StartDate, "
                            + "B.EndDate AS EndDate, "
                            + "A.ConditionType AS ConditionType, "
                            + "A.DisplayType AS DisplayType, "
                            + "A.MinimumSKU AS MinimumSKU, "
                            + "A.PromotionMechanics AS PromotionMechanics, "
                            + "A.AllowCapQuota AS AllowCapQuota, "
                            + "A.AllowLocationQuota AS AllowLocationQuota "
                            + "FROM RtPromotionControl AS A "
                            + "INNER JOIN RtCustomerPromotionMapping AS B "
                            + "ON B.PromotionPlanNumber = A.PromotionPlanNumber "
                            + "WHERE "
                            + "A.PromotionQuotaCode IS NOT NULL "
                            + "GROUP BY A.PromotionQuotaCode, A.PromotionDescription "
                            + "UNION "
                            + "SELECT DISTINCT "
                            + "A.PromotionPlanNumber AS PromotionPlanNumber, "
                            + "A.PromotionCode AS PromotionCode, "
                            + "A.PromotionDescription AS PromotionDescription, "
                            + "A.PromotionTypeCode AS PromotionTypeCode, "
                            + "A.PromotionQuotaCode AS PromotionQuotaCode, "
                            + "A.AllowPromotionQuota AS AllowPromotionQuota, "
                            + "CASE A.PromotionTypeCode "
                            + "WHEN 1 THEN 'Amount off line item' "
                            + "WHEN 2 THEN 'Percent off line item' "
                            + "WHEN 3 THEN 'Net price line item' "
                            + "WHEN 4 THEN 'Free goods (Exclusive)' "
                            + "WHEN 5 THEN 'Amount off invoice' "
                            + "WHEN 6 THEN 'percent off invoice' "
                            + "WHEN 7 THEN 'Free goods (Inclusive)' "
                            + "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, "
                            + "A.RangeBasis AS RangeBasis, "
                            + "CASE A.RangeBasis "
                            + "WHEN 0 THEN 'No qualification' "
                            + "WHEN 1 THEN 'On quantity' "
                            + "WHEN 2 THEN 'On amount' "
                            + "END AS Qualification, "
                            + "COALESCE(A.QualificationGroup, 0) AS QualificationGroup, "
                            + "COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, "
                            + "COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey, "
                            + "A.ExclusionOption AS ExclusionOption, "
                            + "A.PromotionRemarks AS PromotionRemarks, "
                            + "B.StartDate AS StartDate, "
                            + "B.EndDate AS EndDate,"
                            + "A.ConditionType AS ConditionType, "
                            + "A.DisplayType AS DisplayType, "
                            + "A.MinimumSKU AS MinimumSKU, "
                            + "A.PromotionMechanics AS PromotionMechanics, "
                            + "A.AllowCapQuota AS AllowCapQuota, "
                            + "A.AllowLocationQuota AS AllowLocationQuota "
                            + "FROM RtPromotionControl AS A "
                            + "INNER JOIN RtCustomerPromotion AS B "
                            + "ON B.PromotionPlanNumber = A.PromotionPlanNumber "
                            + "GROUP BY A.PromotionCode, A.PromotionDescription";
                } else {

                    // Only tested against 0; the id placed in the query comes from
                    // CustomerSession.getCustomerId(). A mapping matches if it names that customer
                    // or its hierarchy code is a prefix of the session hierarchy code.
                    // RtCustomerPromotion rows match on CustomerKey equal to the session's sales
                    // promotion key.
                    promotionScheduleQuery = "SELECT DISTINCT "
                            + "A.PromotionPlanNumber AS PromotionPlanNumber, "
                            + "A.PromotionCode AS PromotionCode, "
                            + "A.PromotionDescription AS PromotionDescription, "
                            + "A.PromotionTypeCode AS PromotionTypeCode, "
                            + "A.PromotionQuotaCode AS PromotionQuotaCode, "
                            + "A.AllowPromotionQuota AS AllowPromotionQuota, "
                            + "CASE A.PromotionTypeCode "
                            + "WHEN 1 THEN 'Amount off line item' "
                            + "WHEN 2 THEN 'Percent off line item' "
                            + "WHEN 3 THEN 'Net price line item' "
                            + "WHEN 4 THEN 'Free goods (Exclusive)' "
                            + "WHEN 5 THEN 'Amount off invoice' "
                            + "WHEN 6 THEN 'percent off invoice' "
                            + "WHEN 7 THEN 'Free goods (Inclusive)' "
                            + "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, "
                            + "A.RangeBasis AS RangeBasis, "
                            + "CASE A.RangeBasis "
                            + "WHEN 0 THEN 'No qualification' "
                            + "WHEN 1 THEN 'On quantity' "
                            + "WHEN 2 THEN 'On amount' "
                            + "END AS Qualification, "
                            + "COALESCE(A.QualificationGroup, 0) AS QualificationGroup, "
                            + "COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, "
                            + "COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey, "
                            + "A.ExclusionOption AS ExclusionOption, "
                            + "A.PromotionRemarks AS PromotionRemarks, "
                            + "B.StartDate AS StartDate, "
                            + "B.EndDate AS EndDate, "
                            + "A.ConditionType AS ConditionType, "
                            + "A.DisplayType AS DisplayType, "
                            + "A.MinimumSKU AS MinimumSKU, "
                            + "A.PromotionMechanics AS PromotionMechanics, " +
                            "A.AllowCapQuota AS AllowCapQuota, " +
                            "A.AllowLocationQuota AS AllowLocationQuota " +
                            "FROM RtPromotionControl AS A " +
                            "INNER JOIN RtCustomerPromotionMapping AS B " +
                            "ON B.PromotionPlanNumber = A.PromotionPlanNumber " +
                            "WHERE " +
                            "A.PromotionQuotaCode IS NULL " +
                            " AND (B.CustomerID = " + CustomerSession.getCustomerId() +
                            " OR B.CustomerHierarchyCode = SUBSTR('" + CustomerSession.getHierarchyCode() + "'" +
                            ", 1, LENGTH(B.CustomerHierarchyCode)))" +
                            " UNION "
                            + "SELECT DISTINCT "
                            + "A.PromotionPlanNumber AS PromotionPlanNumber, "
                            + "A.PromotionCode AS PromotionCode, "
                            + "A.PromotionDescription AS PromotionDescription, "
                            + "A.PromotionTypeCode AS PromotionTypeCode, "
                            + "A.PromotionQuotaCode AS PromotionQuotaCode, "
                            + "A.AllowPromotionQuota AS AllowPromotionQuota, "
                            + "CASE A.PromotionTypeCode "
                            + "WHEN 1 THEN 'Amount off line item' "
                            + "WHEN 2 THEN 'Percent off line item' "
                            + "WHEN 3 THEN 'Net price line item' "
                            + "WHEN 4 THEN 'Free goods (Exclusive)' "
                            + "WHEN 5 THEN 'Amount off invoice' "
                            + "WHEN 6 THEN 'percent off invoice' "
                            + "WHEN 7 THEN 'Free goods (Inclusive)' "
                            + "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, "
                            + "A.RangeBasis AS RangeBasis, "
                            + "CASE A.RangeBasis "
                            + "WHEN 0 THEN 'No qualification' "
                            + "WHEN 1 THEN 'On quantity' "
                            + "WHEN 2 THEN 'On amount' "
                            + "END AS Qualification, "
                            + "COALESCE(A.QualificationGroup, 0) AS QualificationGroup, "
                            + "COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, "
                            + "COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey, "
                            + "A.ExclusionOption AS ExclusionOption, "
                            + "A.PromotionRemarks AS PromotionRemarks, "
                            + "B.StartDate AS StartDate, "
                            + "B.EndDate AS EndDate, "
                            + "A.ConditionType AS ConditionType, "
                            + "A.DisplayType AS DisplayType, "
                            + "A.MinimumSKU AS MinimumSKU, "
                            + "A.PromotionMechanics AS PromotionMechanics, " +
                            "A.AllowCapQuota AS AllowCapQuota, " +
                            "A.AllowLocationQuota AS AllowLocationQuota " +
                            "FROM RtPromotionControl AS A " +
                            "INNER JOIN RtCustomerPromotionMapping AS B " +
                            "ON B.PromotionPlanNumber = A.PromotionPlanNumber " +
                            "WHERE " +
                            "A.PromotionQuotaCode IS NOT NULL " +
                            "AND (B.CustomerID = " + CustomerSession.getCustomerId() + " " +
                            " OR B.CustomerHierarchyCode = SUBSTR('" + CustomerSession.getHierarchyCode() + "'" +
                            ", 1, LENGTH(B.CustomerHierarchyCode)))" +
                            " GROUP BY A.PromotionQuotaCode, A.PromotionDescription " +
                            " UNION " +
                            "SELECT DISTINCT " +
                            "A.PromotionPlanNumber AS PromotionPlanNumber, " +
                            "A.PromotionCode AS PromotionCode, " +
                            "A.PromotionDescription AS PromotionDescription, " +
                            "A.PromotionTypeCode AS PromotionTypeCode, " +
                            "A.PromotionQuotaCode AS PromotionQuotaCode, " +
                            "A.AllowPromotionQuota AS AllowPromotionQuota, " +
                            "CASE A.PromotionTypeCode " +
                            "WHEN 1 THEN 'Amount off line item' " +
                            "WHEN 2 THEN 'Percent off line item' " +
                            "WHEN 3 THEN 'Net price line item' " +
                            "WHEN 4 THEN 'Free goods (Exclusive)' " +
                            "WHEN 5 THEN 'Amount off invoice' " +
                            "WHEN 6 THEN 'percent off invoice' " +
                            "WHEN 7 THEN 'Free goods (Inclusive)' " +
                            "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, " +
                            "A.RangeBasis AS RangeBasis, " +
                            "CASE A.RangeBasis " +
                            "WHEN 0 THEN 'No qualification' " +
                            "WHEN 1 THEN 'On quantity' " +
                            "WHEN 2 THEN 'On amount' " +
                            "END AS Qualification, " +
                            "COALESCE(A.QualificationGroup, 0) AS QualificationGroup, " +
                            "COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, " +
                            "COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey, " +
                            "A.ExclusionOption AS ExclusionOption, " +
                            "A.PromotionRemarks AS PromotionRemarks, " +
                            "B.StartDate AS StartDate, " +
                            "B.EndDate AS EndDate," +
                            "A.ConditionType AS ConditionType, " +
                            "A.DisplayType AS DisplayType, " +
                            "A.MinimumSKU AS MinimumSKU, " +
                            "A.PromotionMechanics AS PromotionMechanics, " +
                            "A.AllowCapQuota AS AllowCapQuota, " +
                            "A.AllowLocationQuota AS AllowLocationQuota " +
                            "FROM RtPromotionControl AS A " +
                            "INNER JOIN RtCustomerPromotion AS B " +
                            "ON B.PromotionPlanNumber = A.PromotionPlanNumber " +
                            "WHERE B.CustomerKey = " + CustomerSession.getSalesPromotionKey() + " " +
                            "GROUP BY A.PromotionCode, A.PromotionDescription";

                }

            }

            if (!promotionScheduleQuery.equals("")) {
                promotionListCursor = mainApp.dataService.rawQuery(promotionScheduleQuery, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getPromotionList", ex,
                    PromotionQueries2.class.getSimpleName());
        } finally {
            paramsList.clear();
        }

        return promotionListCursor;
    }


    /**
     * Lists the products of a plan's qualification group, by item number and, when synced, also by
     * hierarchy prefix. The synced arm accepts only base-unit items of type 1, narrower than the
     * types 1, 3 and 4 used by getPromotionAssignmentForSlab.
     */
    public Cursor getPromotionQualificationForSlab(int promotionPlanNumber) {

        String PromoQuotaQualificationForSlabQuery;
        Cursor promoQuotaQualificationForSlabCursor = null;

        try {

            PromoQuotaQualificationForSlabQuery = "SELECT  A.GroupNumber AS GroupNumber,B.ItemNumber AS ItemNumber,B.ItemCode AS ItemCode,B.ItemDescription AS ItemDescription,B.ItemDescriptionA AS ItemDescriptionA,B.UnitsOfMeasure AS UnitsOfMeasure,A.Quantity AS Quantity " +
                    "FROM RtProductGroup AS A " +
                    "INNER JOIN RtProduct AS B " +
                    "ON A.ItemNumber = B.ItemNumber " +
                    "WHERE A.GroupNumber IN" +
                    " (SELECT QualificationGroup FROM RtPromotionControl WHERE PromotionPlanNumber = " + promotionPlanNumber + ")";

            // Second arm is added only when synced; unsynced callers see direct item members only.
            if (mainApp.isSynced) {
                PromoQuotaQualificationForSlabQuery += " UNION ";
                PromoQuotaQualificationForSlabQuery += "SELECT  A.GroupNumber,B.ItemNumber,B.ItemCode,B.ItemDescription,B.ItemDescriptionA,B.UnitsOfMeasure,A.Quantity " +
                        "FROM RtProductGroup AS A " +
                        "INNER JOIN RtProduct AS B " +
                        "ON (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode)) " +
                        "AND B.IsBUOM = 1 AND ItemTypeCode = 1) " +
                        " WHERE A.GroupNumber IN "
                        + "(SELECT QualificationGroup FROM RtPromotionControl WHERE PromotionPlanNumber = "
                        + promotionPlanNumber + " )";
            }

            if (!PromoQuotaQualificationForSlabQuery.equals("")) {
                promoQuotaQualificationForSlabCursor = mainApp.dataService.rawQuery(PromoQuotaQualificationForSlabQuery, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getPromotionQualificationForSlab", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return promoQuotaQualificationForSlabCursor;
    }


    /**
     * Counts product-group rows reached through qualification groups, matching promotions by plan
     * number OR quota code. Example: plan 4 with a five-item qualification group and one other
     * promotion sharing its code whose group has three items counts 8.
     */
    public long getQualificationCount(int promotionPlanNumber, String promotionQuotaCode) {
        String qualifyCountQuery;
        long count = 0;

        try {
            qualifyCountQuery = "SELECT COUNT(*) FROM RTPromotionControl A INNER JOIN RTProductGroup B on A.QualificationGroup = B.GroupNumber WHERE A.PromotionPlannumber = " + promotionPlanNumber + " OR A.PromotionQuotaCode = '" + escapeSqlLiteral(promotionQuotaCode) + "'";

            if (!qualifyCountQuery.equals("")) {
                count = mainApp.dataService.getCount(qualifyCountQuery);
            }
        } catch (Exception ex) {
            FileLogger.logException("getQualificationCount", ex, PromotionQueries2.class.getSimpleName());
        }

        return count;
    }

    /**
     * Reads location quota and achieved figures. Types other than 2 read one source row set by
     * quota code when one is given, else by plan number. Type 2 sums across every plan sharing the
     * quota code.
     */
    public Cursor getRemLocationQuota(int promotionPlanNumber,
                                      String promotionQuotaCode, int promotionTypeCode) {
        String routePromoLocationQuotaQuery;
        Cursor routeLocationCursor = null;
        try {
            if (promotionTypeCode != 2) {
                if (promotionQuotaCode != null && !promotionQuotaCode.equals("")) {
                    routePromoLocationQuotaQuery = "SELECT"
                            + " 'Location' AS Type,PromotionQuota,PromotionAchieved"
                            + " FROM xdLocationPromotionQuota WHERE PromotionQuotaCode = "
                            + AppUtils.sqlQuoteNullable(promotionQuotaCode);
                } else {
                    routePromoLocationQuotaQuery = "SELECT "
                            + "'Location' AS Type,PromotionQuota,PromotionAchieved "
                            + "FROM xdLocationPromotionQuota "
                            + "WHERE PromotionPlanNumber = "
                            + Integer.toString(promotionPlanNumber);
                }
            } else {
                // COALESCE makes an empty match return 0 and 0 instead of NULL, since SUM over no
                // rows is NULL; this branch has no Type column, unlike the other two.
                routePromoLocationQuotaQuery = "SELECT "
                        + "COALESCE(SUM(A.PromotionQuota), 0)"
                        + " AS PromotionQuota, "
                        + "COALESCE(SUM(A.PromotionAchieved), 0) "
                        + "AS PromotionAchieved FROM xdLocationPromotionQuota "
                        + "AS A INNER JOIN RtPromotionControl AS B "
                        + "ON A.PromotionPlanNumber=  B.PromotionPlanNumber "
                        + "\tWHERE B.PromotionQuotaCode = "
                        + AppUtils.sqlQuoteNullable(promotionQuotaCode);
            }

            if (!routePromoLocationQuotaQuery.equals("")) {
                routeLocationCursor = mainApp.dataService.rawQuery(routePromoLocationQuotaQuery, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getRemLocationQuota", ex,
                    PromotionQueries2.class.getSimpleName());
        }
        return routeLocationCursor;
    }

    /**
     * Route-level counterpart of getRemLocationQuota. Types other than 2 use the stored route
     * quota queries, by code when a code is given, else by plan; type 2 sums route quota and
     * achieved figures across plans sharing the code.
     */
    public Cursor getRemQuota(int promotionPlanNumber, String promotionQuotaCode, int promotionTypeCode) {
        Cursor remPromocursor = null;
        LinkedHashMap<String, String> paramsList = new LinkedHashMap<>();
        String queryRemPromotionQuota;
        try {
            if (promotionTypeCode != 2) {
                paramsList.put("\\?PromotionPlanNumber", Integer.toString(promotionPlanNumber));
                paramsList.put("\\?PromotionQuotaCode", AppUtils.sqlQuoteNullable(promotionQuotaCode));
                if (promotionQuotaCode != null && !promotionQuotaCode.equals("")) {
                    queryRemPromotionQuota = mainApp.dataService.getQueryWithParams("clsInformation_"
                            + "GetPromoQuotaRoute_ByCode", paramsList);
                } else {
                    queryRemPromotionQuota = mainApp.dataService.getQueryWithParams("clsInformation_"
                            + "GetPromoQuotaRoute", paramsList);
                }

            } else {
                // Example: plans with quotas 80 and 20 and achieved 15 and 5 give 100 and 20; no
                // matching plan gives 0 and 0.
                queryRemPromotionQuota = "SELECT "
                        + "COALESCE(SUM(A.PromotionQuota), 0) "
                        + "AS PromotionQuota, "
                        + "COALESCE(SUM(A.PromotionAchieved), 0) "
                        + "AS PromotionAchieved FROM RtRoutePromotionQuota "
                        + "AS A INNER JOIN RtPromotionControl AS B "
                        + "ON A.PromotionPlanNumber=  B.PromotionPlanNumber "
                        + "\tWHERE B.PromotionQuotaCode = "
                        + AppUtils.sqlQuoteNullable(promotionQuotaCode);
            }

            if (!queryRemPromotionQuota.equals("")) {
                remPromocursor = mainApp.dataService.rawQuery(queryRemPromotionQuota, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getRemQuota", ex, PromotionQueries2.class.getSimpleName());
        }

        return remPromocursor;
    }


    /**
     * Total quota rows for a plan or quota code: route rows plus customer rows across all
     * customers. Example: 3 route rows and 2 customer rows return 5.
     */
    public long getRoutePromotionQuotaCount(int promotionPlanNumber, String promotionQuotaCode) {
        String countQuery;
        long count = 0;

        try {
            countQuery = "SELECT COUNT(*)"
                    + " FROM RtRoutePromotionQuota "
                    + " WHERE PromotionPlannumber = " + promotionPlanNumber
                    + " OR PromotionQuotaCode = '" + escapeSqlLiteral(promotionQuotaCode) + "'";

            if (!countQuery.equals("")) {
                count = mainApp.dataService.getCount(countQuery);
                // The nested call catches its own exceptions and returns 0 on failure, so a
                // failing customer count leaves the route count as the result.
                count += getCustomerPromotionQuotaCount(promotionPlanNumber, promotionQuotaCode, 0);
            }

        } catch (Exception ex) {
            FileLogger.logException("getRoutePromotionQuotaCount", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return count;
    }

    /**
     * Same pattern as getProductList: the stored query plus the DbCommon ordering clause, skipped
     * and null when the stored text is null or empty.
     */
    public Cursor getTPRPromoList() {
        String TPRPromoProductListQuery;
        Cursor TPRPromoProductListCursor = null;

        try {
            TPRPromoProductListQuery = mainApp.dataService.getQuery("clsInformation_GetTPRPromoList");
            if (TPRPromoProductListQuery != null && !TPRPromoProductListQuery.equals("")) {
                TPRPromoProductListQuery += " " + DbCommon.getOrderBy(context);
                TPRPromoProductListCursor = mainApp.dataService.rawQuery(TPRPromoProductListQuery, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("getTPRPromoList", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return TPRPromoProductListCursor;
    }

    /**
     * Formats a cap-quota quantity using the unit of the first product in that cap group. With no
     * linked product the quantity is formatted by AppUtils without a unit lookup; otherwise
     * UomHelper converts it for that item code and the isBuom flag. Any exception returns an empty
     * string.
     */
    public String getUOMCapQuota(String capQuotaID, double qty, boolean isBuom) {
        String query;
        Cursor cursor;
        String itemCode = "";
        String result = "";

        try {
            query = "SELECT P.ItemCode FROM RtProductGroupCap AS CG INNER JOIN RtProduct " +
                    "AS P ON P.ItemNumber = CG.ItemNumber " +
                    "WHERE CG.RouteProductCapQuotaID = '" + escapeSqlLiteral(capQuotaID) + "' LIMIT 1";

            cursor = mainApp.dataService.rawQuery(query, null);

            // moveToFirst returns false for an empty result, leaving itemCode empty and sending
            // the quantity down the plain-number path.
            if (cursor != null && cursor.moveToFirst()) {
                itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
            }

            // The cursor is closed here because only the item code string is kept; nothing
            // returned refers to it.
            if (cursor != null) {
                cursor.close();
            }


            // An empty item code, whether from no rows or a blank ItemCode value, means there is
            // no product to convert units for.
            if (itemCode.length() == 0) {
                result = AppUtils.convertDoubleTrimZero(qty, 0);
            } else {
                result = UomHelper.getAutoUom(context, itemCode, qty, isBuom);
            }
        } catch (Exception ex) {
            FileLogger.logException("getUOMCapQuota", ex,
                    PromotionQueries2.class.getSimpleName());
        }

        return result;
    }

}
