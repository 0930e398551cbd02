/*
 * Builds SQLite query text for minimum order quantities and for item-level promotions, embeds
 * customer values read from CustomerSession when each call runs, and runs the text through the
 * application's data service. getAllMOQ is static: it reads every row into a map and closes its
 * cursor before returning. getItemWisePromotionList joins two to four SELECT branches with UNION,
 * where the branch count depends on app.isSynced, and returns the open Cursor to the caller. On an
 * exception, getAllMOQ logs it and returns its map, possibly empty, while getItemWisePromotionList
 * logs it and returns null. CustomerSession must already describe the intended customer before
 * either method is called.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;
import app.util.AppUtils;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Promotion and minimum-order-quantity lookups for the current customer held in CustomerSession. The
 * constructor requires the application context to be an XnappPreSalesMain, otherwise the cast
 * throws ClassCastException.
 */
public class PromotionQueries {
    /**
     * Set once by the constructor and used only by getItemWisePromotionList, since the static
     * getAllMOQ takes the application from its own Context argument.
     */
    public XnappPreSalesMain app;
    public PromotionQueries(Context ct) {
        this.app = (XnappPreSalesMain) ct.getApplicationContext();
    }
    /**
     * Method: getAllMOQ
     * Description: This method returns all MOQ Details.
     *
     */

    public static Map<String, ArrayList<String>> getAllMOQ(Context ctx){
        // Keyed by ItemCode; each value list holds MinimumQuantity then FactorUOM, both as
        // strings, in that order. The map is returned even when no rows match or the query fails,
        // so callers get an empty map rather than null.
        Map<String, ArrayList<String>> moqList = new HashMap<String, ArrayList<String>>();
        String query = "";
        Cursor c = null;
        try {
            XnappPreSalesMain app;
            app = (XnappPreSalesMain) ctx.getApplicationContext();
            // The first branch matches MOQ rows tied to a specific ItemNumber. The second matches
            // rows with no ItemNumber to every product whose HierarchyCode begins with the row's
            // ProductHierarchyCode, limited to products with IsBUOM, IsActive and ItemTypeCode all
            // equal to 1. Both branches accept a row either for this customer ID or when its
            // CustomerHierarchyCode is a prefix of the session's code. For example, with session
            // code "A1B2C3" and row code "A1B2", SUBSTR takes the first 4 characters, "A1B2", and
            // LIKE matches.
            query = "SELECT P.ItemCode AS ItemCode, CPM.MinimumQuantity AS MinimumQuantity, CPM.FactorUOM AS FactorUOM " +
                    "FROM RtProduct AS P " +
                    "   INNER JOIN RtCustomerProductMOQ AS CPM ON P.ItemNumber = CPM.ItemNumber " +
                    "   WHERE (CPM.CustomerID = " + CustomerSession.getCustomerId() + " OR CPM.CustomerHierarchyCode LIKE SUBSTR("+AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode())+", 1, length(CPM.CustomerHierarchyCode)))" +

                    "   UNION " +

                    "   SELECT P.ItemCode AS ItemCode, CPM.MinimumQuantity AS MinimumQuantity, CPM.FactorUOM AS FactorUOM " +
                    "FROM RtProduct AS P " +
                    "   INNER JOIN RtCustomerProductMOQ AS CPM ON (CPM.ItemNumber IS NULL AND CPM.ProductHierarchyCode = SUBSTR(P.HierarchyCode, 1, LENGTH(CPM.ProductHierarchyCode)))\n" +
                    "   WHERE P.IsBUOM = 1 AND P.IsActive = 1 AND P.ItemTypeCode = 1 " +
                    "   AND (CPM.CustomerID = " + CustomerSession.getCustomerId() + " OR CPM.CustomerHierarchyCode LIKE SUBSTR("+AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode())+", 1, length(CPM.CustomerHierarchyCode)))";

            // Selection arguments are null because every value is already embedded in the query
            // text.
            c = app.dataService.rawQuery(query, null);
            if (c != null && c.moveToFirst()) {
                do {
                    String itemcode = null;
                    ArrayList<String> ddtls = new ArrayList<>();
                    // put overwrites an existing key, so when several rows share an ItemCode, such
                    // as one from each branch, the map keeps whichever row the cursor reads last.
                    // The query has no ORDER BY, so that order is not fixed by the query.
                    itemcode = c.getString(c.getColumnIndexOrThrow("ItemCode"));
                    ddtls.add(c.getString(c.getColumnIndexOrThrow("MinimumQuantity")));
                    ddtls.add(c.getString(c.getColumnIndexOrThrow("FactorUOM")));
                    moqList.put(itemcode,ddtls);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // The log tag uses the simple class name of the passed Context, not PromotionQueries.
            FileLogger.logException("getAllMOQ", e, ctx.getClass().getSimpleName());
        } finally {
            // The rows have already been copied into the map, so closing here is enough; callers
            // never see this cursor.
            if (c != null && !c.isClosed())
                c.close();
        }
        return moqList;
    }

    /**
     * promotype 1 selects CustomerSession's sales promotion key and 2 selects its return promotion
     * key; any other value matches B.CustomerKey against 0. The result is an open Cursor that the
     * caller must close, or null after a logged exception. Every branch must keep the same number
     * and order of columns, because UNION pairs columns by position and the result column names
     * come from the first SELECT.
     */
    public Cursor getItemWisePromotionList(int promotype, String currentDate) {
        String query="";
        try{
            // For example, promotype 2 puts the value of getReturnPromotionKey into the
            // CustomerKey filter of the first two branches. The mapping branches do not use it.
            int custpromotiontype;
            if (promotype == 1)
                custpromotiontype = CustomerSession.getSalesPromotionKey();
            else if (promotype == 2)
                custpromotiontype = CustomerSession.getReturnPromotionKey();
            else
                custpromotiontype=0;
            // First branch: customer promotions chosen by CustomerKey, whose qualification group
            // lists items by ItemNumber. A promotion passes when its StartDate is on or before
            // SQLite's current day and its EndDate is on or after currentDate, both reduced to
            // YYYY-MM-DD. The start is therefore checked against the clock rather than
            // currentDate. PromotionQuota becomes -1 when the LEFT JOIN finds no quota row. When
            // more than one quota row matches by plan number or quota code, the promotion appears
            // once per matching quota row.
            query = "SELECT D.ItemNumber AS ItemNumber, ItemCode, A.PromotionPlanNumber AS PromotionPlanNumber," +
                    "PromotionCode, PromotionDescription, PromotionTypeCode," +
                    "A.PromotionQuotaCode AS PromotionQuotaCode," +
                    "AllowPromotionQuota, " +
                    "CASE A.PromotionTypeCode " +
                    "WHEN 1 THEN 'Amount off line item' " +
                    "WHEN 2 THEN 'Percent off line item' " +
                    "WHEN 3 THEN 'Net price line item' " +
                    "WHEN 4 THEN 'Free goods (Exclusive)' " +
                    "WHEN 5 THEN 'Amount off invoice' " +
                    "WHEN 6 THEN 'percent off invoice' " +
                    "WHEN 7 THEN 'Free goods (Inclusive)' " +
                    "WHEN 8 THEN 'Loyalty Promotion' " +
                    "WHEN 9 THEN 'Scratch Card Promotion'  END AS PromotionType, " +
                    "RangeBasis, " +
                    "CASE A.RangeBasis " +
                    "WHEN 0 THEN 'No qualification' " +
                    "WHEN 1 THEN 'On quantity' " +
                    "WHEN 2 THEN 'On amount' END AS Qualification," +
                    " QualificationGroup, AssignmentGroup, " +
                    "PerformCriteriaKey, AmountBasis, PromotionIndicator, ExclusionOption, " +
                    "ActiveIndicator, " +
                    "B.SequenceNumber AS SequenceNumber, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                    "Q.PromotionAchieved AS PromotionAchieved, " +
                    "A.DisableGiftIcon AS DisableGiftIcon, A.PromotionMechanics AS PromotionMechanics, "+
                    "A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, A.DisplayType AS DisplayType "+
                    "FROM RtPromotionControl AS A " +
                    "INNER JOIN RtCustomerPromotion AS B " +
                    "ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                    "INNER JOIN RtProductGroup AS C " +
                    "ON A.QualificationGroup = C.GroupNumber " +
                    "INNER JOIN RtProduct AS D " +
                    "ON C.ItemNumber = D.ItemNumber " +
                    " LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR Q.PromotionQuotaCode = A.PromotionQuotaCode) "+
                    " WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', 'now') " +
                    "AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "+AppUtils.sqlQuoteNullable(currentDate)+") " +
                    "AND B.CustomerKey = "+custpromotiontype;

            // Second branch, added only when app.isSynced is true. It uses the same CustomerKey
            // and date filters, but a group entry matches every base-unit product (IsBUOM = 1)
            // whose HierarchyCode begins with the group's ProductHierarchyCode, instead of
            // matching one ItemNumber.
            if(app.isSynced && query!=null && !query.equals(""))
                query = query + " UNION " + "SELECT D.ItemNumber AS ItemNumber, ItemCode, A.PromotionPlanNumber AS PromotionPlanNumber," +
                        "PromotionCode, PromotionDescription, PromotionTypeCode," +
                        "A.PromotionQuotaCode AS PromotionQuotaCode," +
                        "AllowPromotionQuota," +
                        "CASE A.PromotionTypeCode " +
                        "WHEN 1 THEN 'Amount off line item' " +
                        "WHEN 2 THEN 'Percent off line item' " +
                        "WHEN 3 THEN 'Net price line item' " +
                        "WHEN 4 THEN 'Free goods (Exclusive)' " +
                        "WHEN 5 THEN 'Amount off invoice' " +
                        "WHEN 6 THEN 'percent off invoice' " +
                        "WHEN 7 THEN 'Free goods (Inclusive)' " +
                        "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, " +
                        "A.RangeBasis, " +
                        "CASE A.RangeBasis WHEN 0 THEN 'No qualification' " +
                        "WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' " +
                        "END AS Qualification, " +
                        "QualificationGroup, AssignmentGroup, " +
                        "PerformCriteriaKey, AmountBasis, PromotionIndicator, " +
                        "ExclusionOption, ActiveIndicator, " +
                        "B.SequenceNumber AS SequenceNumber, " +
                        "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                        "Q.PromotionAchieved AS PromotionAchieved, " +
                        "A.DisableGiftIcon AS DisableGiftIcon, A.PromotionMechanics AS PromotionMechanics, "+
                        "A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, A.DisplayType AS DisplayType "+
                        "FROM RtPromotionControl AS A " +
                        "INNER JOIN RtCustomerPromotion AS B " +
                        "ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                        "INNER JOIN RtProductGroup AS C " +
                        "ON A.QualificationGroup = C.GroupNumber " +
                        "INNER JOIN RtProduct AS D " +
                        "ON (C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) " +
                        " LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR Q.PromotionQuotaCode = A.PromotionQuotaCode)"+
                        " WHERE strftime('%Y-%m-%d', B.StartDate) " +
                        "<= strftime('%Y-%m-%d', 'now') AND " +
                        "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "+AppUtils.sqlQuoteNullable(currentDate)+") " +
                        "AND B.CustomerKey = "+custpromotiontype;

            // Puts UNION between the branches built so far and the mapping branch that follows.
            if(query!=null && !query.equals(""))
                query=query+" UNION ";

            // Third branch: promotions assigned through RtCustomerPromotionMapping by customer
            // attributes instead of by CustomerKey. Each attribute test passes when the mapping
            // column equals the session value or is NULL, so a NULL column acts as "any". The
            // hierarchy test is the same prefix rule used in getAllMOQ. The segment test passes
            // when the mapping's SegmentID is one of this customer's segments in
            // RtCustomerSegment, or is NULL or 0. Products are matched by ItemNumber, as in the
            // first branch.
            query = query +"SELECT D.ItemNumber, D.ItemCode AS ItemCode, A.PromotionPlanNumber, A.PromotionCode, A.PromotionDescription, " +
                    "A.PromotionTypeCode,A.PromotionQuotaCode AS PromotionQuotaCode," +
                    "A.AllowPromotionQuota,"+
                    "CASE A.PromotionTypeCode " +
                    "WHEN 1 THEN 'Amount off line item' " +
                    "WHEN 2 THEN 'Percent off line item' " +
                    "WHEN 3 THEN 'Net price line item' " +
                    "WHEN 4 THEN 'Free goods (Exclusive)' " +
                    "WHEN 5 THEN 'Amount off invoice' " +
                    "WHEN 6 THEN 'percent off invoice' " +
                    "WHEN 7 THEN 'Free goods (Inclusive)' " +
                    "WHEN 8 THEN 'Loyalty Promotion' " +
                    "WHEN 9 THEN 'Scratch Card Promotion'  END AS PromotionType, " +
                    "A.RangeBasis, " +
                    "CASE A.RangeBasis " +
                    "WHEN 0 THEN 'No qualification' " +
                    "WHEN 1 THEN 'On quantity' " +
                    "WHEN 2 THEN 'On amount' END AS Qualification, " +
                    "A.QualificationGroup, A.AssignmentGroup, A.PerformCriteriaKey, A.AmountBasis, A.PromotionIndicator, " +
                    "A.ExclusionOption, B.ActiveIndicator, B.SequenceNumber, " +
                    "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, " +
                    "A.DisableGiftIcon AS DisableGiftIcon, A.PromotionMechanics AS PromotionMechanics, "+
                    "A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, A.DisplayType AS DisplayType " +
                    " FROM RtPromotionControl AS A " +
                    "INNER JOIN RtCustomerPromotionMapping AS B " +
                    "ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                    "INNER JOIN RtProductGroup AS C " +
                    "ON A.QualificationGroup = C.GroupNumber " +
                    "INNER JOIN RtProduct AS D " +
                    "ON C.ItemNumber = D.ItemNumber " +
                    "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR Q.PromotionQuotaCode = A.PromotionQuotaCode) "+
                    " WHERE strftime('%Y-%m-%d', B.StartDate) " +
                    "<= strftime('%Y-%m-%d', 'now') AND " +
                    "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "+AppUtils.sqlQuoteNullable(currentDate)+") " +
                    "AND (B.CustomerID = "+ CustomerSession.getCustomerId() +" OR B.CustomerID IS NULL) " +
                    " AND (B.CustomerHierarchyCode LIKE SUBSTR("+AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode())+", 1, length(B.CustomerHierarchyCode)) " +
                    "OR B.CustomerHierarchyCode IS NULL) " +
                    "AND (B.CategoryCode1 = "+ CustomerSession.getCategoryCode1() +" OR B.CategoryCode1 IS NULL) " +
                    " AND (B.CategoryCode2 = "+ CustomerSession.getCategoryCode2() +" OR B.CategoryCode2 IS NULL) " +
                    " AND (B.CategoryCode3 = "+CustomerSession.getCategoryCode3()+" OR B.CategoryCode3 IS NULL) " +
                    " AND (B.CategoryCode4 = "+ CustomerSession.getCategoryCode4() +" OR B.CategoryCode4 IS NULL) " +
                    " AND (B.CategoryCode5 = "+ CustomerSession.getCategoryCode5() +" OR B.CategoryCode5 IS NULL) " +
                    " AND (B.CategoryCode6 = "+ CustomerSession.getCategoryCode6() +" OR B.CategoryCode6 IS NULL) " +
                    " AND (B.CategoryCode7 = "+ CustomerSession.getCategoryCode7() +" OR B.CategoryCode7 IS NULL) " +
                    " AND (B.CategoryCode8 = "+ CustomerSession.getCategoryCode8() +" OR B.CategoryCode8 IS NULL) " +
                    " AND (B.CategoryCode9 = "+CustomerSession.getCategoryCode9()+" OR B.CategoryCode9 IS NULL) " +
                    "AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = "+ CustomerSession.getCustomerId() +")" +
                    " OR B.SegmentID IS NULL OR B.SegmentID = 0) ";

            // Fourth branch, again only when app.isSynced is true. It uses the mapping filters of
            // the third branch with the hierarchy-prefix product match of the second, limited to
            // IsBUOM = 1.
            if(app.isSynced && query!=null && !query.equals("")) {
                query = query+ " UNION ";

                query = query + "SELECT D.ItemNumber, D.ItemCode AS ItemCode, A.PromotionPlanNumber, A.PromotionCode, A.PromotionDescription, " +
                        "A.PromotionTypeCode,A.PromotionQuotaCode AS PromotionQuotaCode," +
                        "A.AllowPromotionQuota, "+
                        "CASE A.PromotionTypeCode " +
                        "WHEN 1 THEN 'Amount off line item' " +
                        "WHEN 2 THEN 'Percent off line item' " +
                        "WHEN 3 THEN 'Net price line item' " +
                        "WHEN 4 THEN 'Free goods (Exclusive)' " +
                        "WHEN 5 THEN 'Amount off invoice' " +
                        "WHEN 6 THEN 'percent off invoice' " +
                        "WHEN 7 THEN 'Free goods (Inclusive)' " +
                        "WHEN 8 THEN 'Loyalty Promotion'  " +
                        "WHEN 9 THEN 'Scratch Card Promotion'  END AS PromotionType, " +
                        "A.RangeBasis, " +
                        "CASE A.RangeBasis WHEN 0 THEN 'No qualification' " +
                        "WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification, " +
                        "A.QualificationGroup, A.AssignmentGroup, A.PerformCriteriaKey, A.AmountBasis, A.PromotionIndicator, " +
                        "A.ExclusionOption, B.ActiveIndicator, B.SequenceNumber, " +
                        "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved," +
                        " A.DisableGiftIcon AS DisableGiftIcon, A.PromotionMechanics AS PromotionMechanics, "+
                        "A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, A.DisplayType AS DisplayType   "+
                        "FROM RtPromotionControl AS A " +
                        "INNER JOIN RtCustomerPromotionMapping AS B " +
                        "ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                        "INNER JOIN RtProductGroup AS C " +
                        "ON A.QualificationGroup = C.GroupNumber " +
                        "INNER JOIN RtProduct AS D " +
                        "ON  (C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) "+
                        "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR Q.PromotionQuotaCode = A.PromotionQuotaCode) "+
                        " WHERE strftime('%Y-%m-%d', B.StartDate) " +
                        "<= strftime('%Y-%m-%d', 'now') AND " +
                        "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "+AppUtils.sqlQuoteNullable(currentDate)+") " +
                        "AND (B.CustomerID = "+ CustomerSession.getCustomerId() +" OR B.CustomerID IS NULL) " +
                        " AND (B.CustomerHierarchyCode LIKE SUBSTR("+AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode())+", 1, length(B.CustomerHierarchyCode)) " +
                        "OR B.CustomerHierarchyCode IS NULL) " +
                        "AND (B.CategoryCode1 = "+ CustomerSession.getCategoryCode1() +" OR B.CategoryCode1 IS NULL) " +
                        " AND (B.CategoryCode2 = "+ CustomerSession.getCategoryCode2() +" OR B.CategoryCode2 IS NULL) " +
                        " AND (B.CategoryCode3 = "+CustomerSession.getCategoryCode3()+" OR B.CategoryCode3 IS NULL) " +
                        " AND (B.CategoryCode4 = "+ CustomerSession.getCategoryCode4() +" OR B.CategoryCode4 IS NULL) " +
                        " AND (B.CategoryCode5 = "+ CustomerSession.getCategoryCode5() +" OR B.CategoryCode5 IS NULL) " +
                        " AND (B.CategoryCode6 = "+ CustomerSession.getCategoryCode6() +" OR B.CategoryCode6 IS NULL) " +
                        " AND (B.CategoryCode7 = "+ CustomerSession.getCategoryCode7() +" OR B.CategoryCode7 IS NULL) " +
                        " AND (B.CategoryCode8 = "+ CustomerSession.getCategoryCode8() +" OR B.CategoryCode8 IS NULL) " +
                        " AND (B.CategoryCode9 = "+CustomerSession.getCategoryCode9()+" OR B.CategoryCode9 IS NULL) " +
                        " AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = "+ CustomerSession.getCustomerId() +")" +
                        " OR B.SegmentID IS NULL OR B.SegmentID = 0) ";
            }
            // ORDER BY must come after the last branch, because in SQLite it sorts the whole UNION
            // result. Here it sorts by ItemCode without regard to case, then by DisableGiftIcon in
            // ascending order. UNION also drops rows that are identical in every column across
            // branches.
            query = query +" ORDER BY ItemCode COLLATE NOCASE ASC,DisableGiftIcon";
            if(!query.equals("")){
                // The Cursor is returned open and unread, so the caller owns it and must close it.
                return app.dataService.rawQuery(query, null);
            }else
                return null;
        }catch(Exception e){
            // Any failure while building or running the query ends here, so callers must check for
            // null before using the result.
            FileLogger.logException("getItemWisePromotionList", e, PromotionQueries.class.getSimpleName());
            return null;
        }
    }

}
