/*
 * Finds the promotions that apply to the session customer's open order or invoice and returns them
 * as database cursors. getPromotionItemCodes collects quoted item codes from the in-memory sales
 * and return lines and sets the pricing date. getCustPromotionList reads those fields together
 * with CustomerSession values to build one SQL UNION statement, so both must be called on the same
 * instance and in that order. getLoyaltyPromotionList does not use that state; it lists the
 * customer's quota-based loyalty promotions. Every method catches its own exceptions, logs them
 * through FileLogger and returns the value reached so far instead of throwing.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.customer.InvoiceWriter;
import app.model.OrderModels;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;

import java.util.Calendar;

/**
 * Holds per-call query state in public fields. getPromotionItemCodes fills date and the two code
 * lists, and getCustPromotionList reads them back, so one instance carries the data from the first
 * call to the second.
 */
public class PromotionQuery {


    /**
     * Pricing date as produced by AppUtils.formatDateTime. Every validity check in
     * getCustPromotionList compares only its year-month-day part with a promotion's start and end
     * dates.
     */
    public String date;
    /**
     * Comma-separated, single-quoted sales item codes, ready to sit inside an SQL IN (...) list,
     * such as 'A1','B2'. An empty string means no sales line qualified, and getCustPromotionList
     * then adds none of its sales branches.
     */
    public String itemCodes = "";
    /**
     * Same format as itemCodes, but built from return lines. When it is empty,
     * getCustPromotionList adds no return branch, so no row has ItemTransactionType 2.
     */
    public String returnCodes = "";
    /**
     * Application object that provides the dataService used to run getCustPromotionList's query
     * and the isSynced flag that decides whether the hierarchy-based branches join that query.
     */
    public XnappPreSalesMain app;
    /**
     * Keeps the application context cast to XnappPreSalesMain. If the context's application is of
     * another class, the cast throws ClassCastException here, before any query state exists.
     */
    public PromotionQuery(Context context){
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Builds itemCodes and returnCodes from the active lines, sets date, and returns the item
     * codes followed by the return codes as one comma-joined string. A transType equal to
     * Flags.defaultLevel reads order lines from OrderTakingV2 and the order's delivery date. A
     * transType of 2 reads invoice lines from InvoiceSales and the invoice writer's delivery date.
     * Any other value leaves the fields unchanged. In both handled cases, return lines come from
     * ReturnsDamages.returnItems.
     */
    public String getPromotionItemCodes(int transType)
    {
        // Stays empty unless a code list holds entries at the end. If an exception is thrown, the
        // value reached so far is returned.
        String returns = "";
        try {
            // The chosen branch fixes both the source of the lines and the source of the delivery
            // date. The code-joining step after the branches is shared by all cases.
            if (transType == Flags.defaultLevel) {
                //GET LIST OF PROMOTION ITEMS IN ORDER LINE
                String currDate = RouteConfig.getParamByte255() == 1 ? OrderTransaction.getDeliveryDate() : AppUtils.formatDateTime(Calendar.getInstance(), false);
                // RouteConfig.getParamByte255() picks the date source: 1 uses the order's delivery
                // date, and any other value uses the device clock. The string is parsed to a
                // Calendar and formatted again with the second argument true, which gives the form
                // stored in date for the SQL date filters.
                setDate(AppUtils.formatDateTime(AppUtils.parseCalendar(currDate), true));
                // Reads the shared static order line list as it stands at this moment, so that
                // list must already hold the lines when this method runs.
                for (OrderModels.OrderLine2 ln : OrderTakingV2.orderLines) {
                    // A sales line counts only when its active flag trims to "1", its quantity is
                    // above zero and its transaction type trims to "1". Lines with any other
                    // transaction type never reach itemCodes.
                    if ((ln.getActiveFlag().trim().equals("1")) && (ln.getQuantity() > 0) && (ln.getTransactionType().trim().equals(String.valueOf(1)))) {
                        // A comma is written only before the second and later codes, so the list
                        // never starts with a separator.
                        if (itemCodes != null && itemCodes.length() > 0) {
                            itemCodes += ",";
                        }

                        // Each code is wrapped in single quotes, and any quote inside it is
                        // doubled, which is how SQL writes a literal quote. Code B'2 becomes
                        // 'B''2', so after A1 the field reads 'A1','B''2'.
                        itemCodes += "'" + String.valueOf(ln.getItemCode()).replace("'", "''") + "'";
                    }
                }

                //GET LIST OF RETURN ITEMS IN ORDER LINE
                for (OrderModels.OrderLine2 ln : ReturnsDamages.returnItems) {

                    // A return line needs only an active flag of "1" and a positive quantity.
                    // Unlike sales lines, its transaction type is not checked.
                    if ((ln.getActiveFlag().trim().equals("1")) && (ln.getQuantity() > 0)) {
                        if (returnCodes != null && returnCodes.length() > 0) {
                            returnCodes += ",";
                        }

                        // Quoted and escaped the same way as the sales codes, so both lists can be
                        // placed in an IN (...) clause unchanged.
                        returnCodes += "'" + String.valueOf(ln.getItemCode()).replace("'", "''") + "'";
                    }
                }
            } else if (transType == 2) {
                //GET LIST OF PROMOTION ITEMS IN INVOICE LINE
                String currDate = RouteConfig.getParamByte255() == 1 ? InvoiceWriter.getDeliveryDate() : AppUtils.formatDateTime(Calendar.getInstance(), false);
                // Same date rule as the order branch, except that it takes InvoiceWriter's
                // delivery date when RouteConfig.getParamByte255() is 1.
                setDate(AppUtils.formatDateTime(AppUtils.parseCalendar(currDate), true));
                // Invoice lines from InvoiceSales.orderItems must pass the same three tests as
                // order lines before their codes are added.
                for (OrderModels.OrderLine2 ln : InvoiceSales.orderItems) {
                    if ((ln.getActiveFlag().trim().equals("1")) && (ln.getQuantity() > 0) && (ln.getTransactionType().trim().equals(String.valueOf(1)))) {
                        if (itemCodes != null && itemCodes.length() > 0) {
                            itemCodes += ",";
                        }

                        itemCodes += "'" + String.valueOf(ln.getItemCode()).replace("'", "''") + "'";
                    }
                }

                //GET LIST OF RETURN ITEMS IN INVOICE LINE
                for (OrderModels.OrderLine2 ln : ReturnsDamages.returnItems) {

                    // Reads the same ReturnsDamages list as the order branch, so return codes are
                    // collected the same way for both handled transType values.
                    if ((ln.getActiveFlag().trim().equals("1")) && (ln.getQuantity() > 0)) {
                        if (returnCodes != null && returnCodes.length() > 0) {
                            returnCodes += ",";
                        }

                        returnCodes += "'" + String.valueOf(ln.getItemCode()).replace("'", "''") + "'";
                    }
                }
            }

            // With itemCodes 'A1' and returnCodes 'R9', returns becomes 'A1' here and 'A1','R9'
            // after the next step.
            if (itemCodes != null && itemCodes.length() > 0) {
                returns = itemCodes;
            }

            // The return codes are appended after a comma, so the item codes always come first in
            // the combined string.
            if (returnCodes != null && returnCodes.length() > 0) {
                returns = returns + "," + returnCodes;
            }
        }
        catch (Exception ex){
            // The failure is logged under the tag getCustPromotionItemList and not rethrown. Any
            // date or codes already stored stay in the fields and are what getCustPromotionList
            // will read.
            FileLogger.logException("getCustPromotionItemList",ex,PromotionQuery.class.getSimpleName());
        }

        return returns;
    }


    /**
     * Builds one SQL statement from up to twelve SELECT branches joined by UNION, runs it, and
     * returns a cursor of candidate promotions for the session customer. Sales branches are added
     * only when itemCodes is non-empty, and return branches only when returnCodes is non-empty.
     * Each side searches RtCustomerPromotion by key and RtCustomerPromotionMapping by customer
     * attributes. Each search has three forms: one matching item codes, one without items limited
     * to RangeBasis 0 or 2, and, when app.isSynced is set, one matching by product hierarchy.
     * trxType is written into every row as the TransactionType column.
     */
    public Cursor getCustPromotionList(int trxType) {
        // Stays null when neither code list has entries, or when building or running the query
        // throws, so callers must check for null before reading the cursor.
        Cursor returns = null;
        try
        {
            // Key that the sales-side RtCustomerPromotion branches match against B.CustomerKey.
            int customerKey = CustomerSession.getSalesPromotionKey();
            // Matched against B.CustomerKey only in the three return-side RtCustomerPromotion
            // branches. The return-side mapping branches ignore it and filter on customer ID,
            // hierarchy, categories and segment, as the sales side does.
            int returnKey = CustomerSession.getReturnPromotionKey();
            // Starts empty. Each later branch checks whether query already holds text and puts "
            // UNION " in front only in that case, so the first branch added never begins with
            // UNION.
            String query = "";
            // Guards all six sales branches. With no qualifying sales line, even the sales-side
            // branches without an item filter (RangeBasis 0 or 2) are not added.
            if (itemCodes != null && itemCodes.length() > 0) {
                // First sales branch: plans assigned to customerKey in RtCustomerPromotion whose
                // qualification group lists, by ItemNumber, a product whose ItemCode is in
                // itemCodes, and whose assignment period covers the pricing date. Its columns,
                // their order and their aliases must match every other branch exactly, because
                // UNION pairs columns by position. Fixed values fill the columns this table lacks:
                // '' for ExclusionCustomerCodes, 0 for GroupSequenceNo and 1 for
                // ItemTransactionType. A plan with no matching RtRoutePromotionQuota row gets
                // PromotionQuota -1 from the COALESCE and a null PromotionAchieved.
                query = "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber,PromotionCode," +
                        "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                        "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                        "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN " +
                        "'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods " +
                        "(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, " +
                        "CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity'" +
                        " WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup, AssignmentGroup," +
                        "PerformCriteriaKey, RangeBasis, AmountBasis, PromotionIndicator, ExclusionOption, " +
                        "AllowPromotionQuota, ActiveIndicator,B.SequenceNumber AS SequenceNumber," + trxType +
                        " AS TransactionType,1 AS ItemTransactionType,ConditionType, ProRata, " +
                        "A.PromotionQuotaCode AS PromotionQuotaCode, '' AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, " +
                        "A.PromotionMechanics AS PromotionMechanics, DisplayType, " +
                        "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                        "Q.PromotionAchieved AS PromotionAchieved, 0 AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota FROM RtPromotionControl AS A " +
                        "INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                        "INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber " +
                        "INNER JOIN RtProduct AS D ON C.ItemNumber = D.ItemNumber " +
                        "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                        "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                        "WHERE D.ItemCode IN (" + itemCodes + ")  AND B.CustomerKey = " + customerKey + " " +
                        "AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") " +
                        "AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + "))";

                // isSynced is read while the statement text is being built, so its value at this
                // moment decides whether the hierarchy-based branch becomes part of the query.
                if (app.isSynced){
                    if (query != null && !query.equals("")) {
                        query += " UNION ";
                    }

                    // Hierarchy form of the first branch. A product qualifies when the group's
                    // ProductHierarchyCode is the leading part of the product's HierarchyCode and
                    // the product has IsBUOM = 1, instead of matching by ItemNumber. For a group
                    // code of 10, product codes 10 and 1020 match, but 2010 does not. Only the
                    // synced branches label type 9 as 'Scratch Card Promotion'; in every other
                    // branch the CASE returns NULL for that type.
                    query += "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber,PromotionCode," +
                            "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                            "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                            "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' " +
                            "WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods " +
                            "(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 9 THEN 'Scratch Card Promotion'  END AS PromotionType, " +
                            "CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity'" +
                            " WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup, AssignmentGroup," +
                            "PerformCriteriaKey, RangeBasis, AmountBasis, PromotionIndicator, ExclusionOption, " +
                            "AllowPromotionQuota, ActiveIndicator,B.SequenceNumber AS SequenceNumber," + trxType +
                            " AS TransactionType,1 AS ItemTransactionType, ConditionType, ProRata, " +
                            "A.PromotionQuotaCode AS PromotionQuotaCode, '' AS ExclusionCustomerCodes," +
                            " HasQualifyProducts, MinimumSKU, " +
                            "A.PromotionMechanics AS PromotionMechanics,  DisplayType, " +
                            "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, " +
                            "0 AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota " +
                            " FROM RtPromotionControl AS A " +
                            "INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                            "INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber " +
                            "INNER JOIN RtProduct AS D ON  " +
                            "(C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND " +
                            "D.IsBUOM = 1) " +
                            "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                            "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                            "WHERE D.ItemCode IN (" + itemCodes + ")  AND B.CustomerKey = " + customerKey + " " +
                            "AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") " +
                            "AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + "))";

                }

                // Runs unconditionally inside the sales block, so the branch below without an item
                // filter always follows the sales branches added before it.
                if (query != null && !query.equals("")) {
                    query += " UNION ";
                }

                // Sales branch without an item filter: every plan assigned to customerKey and
                // valid on the pricing date whose RangeBasis is 0 ('No qualification') or 2 ('On
                // amount'), whether or not a listed item belongs to its group. Plans with
                // RangeBasis 1 ('On quantity') come only from the item-code branches. The date
                // test compares strftime('%Y-%m-%d', …) text, so times of day are ignored and both
                // the StartDate and EndDate days count as inside the period.
                query += "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber , PromotionCode," +
                        "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                        "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                        "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' " +
                        "WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods " +
                        "(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, " +
                        "CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' " +
                        "WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup,AssignmentGroup, " +
                        "PerformCriteriaKey, RangeBasis, A.AmountBasis, PromotionIndicator, ExclusionOption, " +
                        "AllowPromotionQuota,ActiveIndicator, B.SequenceNumber AS SequenceNumber," + trxType + " AS TransactionType," +
                        " 1 AS ItemTransactionType, ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, '' AS ExclusionCustomerCodes, " +
                        "HasQualifyProducts, MinimumSKU, " +
                        "A.PromotionMechanics AS PromotionMechanics, DisplayType, " +
                        " COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, 0 AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota FROM RtPromotionControl AS A " +
                        "INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                        "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                        "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                        "WHERE B.CustomerKey = " + customerKey + " AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") " +
                        "AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + "))  " +
                        "AND A.RangeBasis IN (0,2)";


                // From here to the end of the sales block, query already holds text, so each
                // mapping branch below is preceded by UNION.
                if (query != null && !query.equals("")) {
                    query += " UNION ";
                }

                // Mapping form of the item-code search. A RtCustomerPromotionMapping row applies
                // when each targeting column is either NULL or equal to the session customer's
                // value. For example, a row with only CategoryCode3 set reaches every customer
                // with that category 3 code, and a NULL CustomerID applies to any customer. These
                // rows carry their own ExclusionCustomerCodes, and their own GroupSequenceNo (0
                // when NULL), unlike the RtCustomerPromotion branches, which fix those to '' and
                // 0.
                query += "Select DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber,PromotionCode," +
                        "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                        "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                        "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' " +
                        "WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods " +
                        "(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, " +
                        "CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity'" +
                        " WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup, AssignmentGroup," +
                        "PerformCriteriaKey, RangeBasis, AmountBasis, PromotionIndicator, ExclusionOption, " +
                        "AllowPromotionQuota, ActiveIndicator,B.SequenceNumber AS SequenceNumber," + " " + trxType +
                        " AS TransactionType,1 AS ItemTransactionType, ConditionType, ProRata, " +
                        "A.PromotionQuotaCode AS PromotionQuotaCode, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, A.PromotionMechanics AS PromotionMechanics," +
                        " DisplayType, " +
                        "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                        "Q.PromotionAchieved AS PromotionAchieved, " +
                        "COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota FROM RtPromotionControl AS A " +
                        "INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                        "INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber " +
                        "INNER JOIN RtProduct AS D ON C.ItemNumber = D.ItemNumber " +
                        "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                        "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                        "WHERE D.ItemCode IN (" + itemCodes + ") " +
                        "AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") AND " +
                        "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ")) " +
                        "AND (B.CustomerID = " + CustomerSession.getCustomerId() + " OR B.CustomerID IS NULL) " +
                        " AND (B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode()) + ", 1, length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL)" +
                        " AND (B.CategoryCode1 = " + CustomerSession.getCategoryCode1() + " OR B.CategoryCode1 IS NULL) " +
                        " AND (B.CategoryCode2 = " + CustomerSession.getCategoryCode2() + " OR B.CategoryCode2 IS NULL) " +
                        " AND (B.CategoryCode3 = " + CustomerSession.getCategoryCode3() + " OR B.CategoryCode3 IS NULL) " +
                        " AND (B.CategoryCode4 = " + CustomerSession.getCategoryCode4() + " OR B.CategoryCode4 IS NULL) " +
                        " AND (B.CategoryCode5 = " + CustomerSession.getCategoryCode5() + " OR B.CategoryCode5 IS NULL) " +
                        " AND (B.CategoryCode6 = " + CustomerSession.getCategoryCode6() + " OR B.CategoryCode6 IS NULL) " +
                        " AND (B.CategoryCode7 = " + CustomerSession.getCategoryCode7() + " OR B.CategoryCode7 IS NULL) " +
                        " AND (B.CategoryCode8 = " + CustomerSession.getCategoryCode8() + " OR B.CategoryCode8 IS NULL) " +
                        " AND (B.CategoryCode9 = " + CustomerSession.getCategoryCode9() + " OR B.CategoryCode9 IS NULL)" +
                        " AND (B.SegmentID IN (SELECT SegmentID FROM " +
                        "RtCustomerSegment WHERE CustomerID = " + CustomerSession.getCustomerId() + ") " +
                        "OR B.SegmentID IS NULL OR B.SegmentID = 0) ";


                // Every mapping branch tests CustomerHierarchyCode by checking that the mapping's
                // code equals the leading part of the customer's code of the same length. A
                // mapping code AB against customer code ABCD compares AB with SUBSTR('ABCD', 1, 2)
                // = 'AB' and matches. The test uses LIKE, so SQLite compares ASCII letters without
                // regard to case.
                if (app.isSynced) {
                    if (query != null && !query.equals("")) {
                        query += " UNION ";
                    }
                    // Mapping branch with the product-hierarchy join used in the second branch:
                    // IsBUOM = 1 products under the group's hierarchy prefix whose ItemCode is
                    // listed. The customer filters are the same as in the mapping branch above.
                    // The segment test passes a mapping whose SegmentID is one of the customer's
                    // RtCustomerSegment rows, or is NULL or 0.
                    query += "Select DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber,PromotionCode," +
                            "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                            "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                            "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' " +
                            "WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' " +
                            "WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion'  " +
                            "WHEN 9 THEN 'Scratch Card Promotion'  END AS PromotionType, " +
                            "CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' " +
                            "WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup, AssignmentGroup," +
                            "PerformCriteriaKey, RangeBasis, AmountBasis, PromotionIndicator, ExclusionOption, " +
                            "AllowPromotionQuota, ActiveIndicator,B.SequenceNumber AS SequenceNumber," + " " + trxType +
                            " AS TransactionType,1 AS ItemTransactionType, ConditionType, ProRata, " +
                            "A.PromotionQuotaCode AS PromotionQuotaCode, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, A.PromotionMechanics AS PromotionMechanics," +
                            " DisplayType, " +
                            "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                            "Q.PromotionAchieved AS PromotionAchieved, " +
                            "COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota" +
                            " FROM RtPromotionControl AS A " +
                            "INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber " +
                            "INNER JOIN RtProduct AS D ON (C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, " +
                            "LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) " +
                            "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                            "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                            "WHERE D.ItemCode IN (" + itemCodes + ") " +
                            "AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") AND " +
                            "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ")) " +
                            "AND (B.CustomerID = " + CustomerSession.getCustomerId() + " OR B.CustomerID IS NULL) " +
                            " AND (B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode()) + ", 1, length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL)" +
                            " AND (B.CategoryCode1 = " + CustomerSession.getCategoryCode1() + " OR B.CategoryCode1 IS NULL) " +
                            " AND (B.CategoryCode2 = " + CustomerSession.getCategoryCode2() + " OR B.CategoryCode2 IS NULL) " +
                            " AND (B.CategoryCode3 = " + CustomerSession.getCategoryCode3() + " OR B.CategoryCode3 IS NULL) " +
                            " AND (B.CategoryCode4 = " + CustomerSession.getCategoryCode4() + " OR B.CategoryCode4 IS NULL) " +
                            " AND (B.CategoryCode5 = " + CustomerSession.getCategoryCode5() + " OR B.CategoryCode5 IS NULL) " +
                            " AND (B.CategoryCode6 = " + CustomerSession.getCategoryCode6() + " OR B.CategoryCode6 IS NULL) " +
                            " AND (B.CategoryCode7 = " + CustomerSession.getCategoryCode7() + " OR B.CategoryCode7 IS NULL) " +
                            " AND (B.CategoryCode8 = " + CustomerSession.getCategoryCode8() + " OR B.CategoryCode8 IS NULL) " +
                            " AND (B.CategoryCode9 = " + CustomerSession.getCategoryCode9() + " OR B.CategoryCode9 IS NULL)" +
                            " AND (B.SegmentID IN (SELECT SegmentID FROM " +
                            "RtCustomerSegment WHERE CustomerID = " + CustomerSession.getCustomerId() + ") " +
                            "OR B.SegmentID IS NULL OR B.SegmentID = 0)";
                }

                if (query != null && !query.equals("")) {
                    query += " UNION ";
                }

                // Mapping branch without an item filter: RangeBasis 0 or 2 plans mapped to this
                // customer by the same ID, hierarchy, category and segment tests, with no product
                // join. The quota table is joined before the mapping table here. Because the INNER
                // JOIN on B depends only on A, it still drops plans that have no mapping, so the
                // rows match those the other join order would give.
                query += "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber , PromotionCode," +
                        "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                        "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                        "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' " +
                        "WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' " +
                        "WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' END AS " +
                        "PromotionType, CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN " +
                        "'On quantity' WHEN 2 THEN 'On amount' END AS Qualification, QualificationGroup," +
                        "AssignmentGroup, PerformCriteriaKey, RangeBasis, A.AmountBasis, PromotionIndicator, " +
                        "ExclusionOption, AllowPromotionQuota,ActiveIndicator, B.SequenceNumber AS SequenceNumber, " + trxType + " AS" +
                        " TransactionType, 1 AS ItemTransactionType, ConditionType, ProRata, " +
                        "A.PromotionQuotaCode AS PromotionQuotaCode, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, A.PromotionMechanics AS PromotionMechanics, " +
                        "DisplayType, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                        "Q.PromotionAchieved AS PromotionAchieved, " +
                        "COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota FROM RtPromotionControl AS A " +
                        "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                        "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                        "INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                        "WHERE (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") AND " +
                        "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + "))  " +
                        "AND A.RangeBasis IN (0,2) " +
                        " AND (B.CustomerID = " + CustomerSession.getCustomerId() + " OR B.CustomerID IS NULL) " +
                        " AND (B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode()) + ", 1, length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL)" +
                        " AND (B.CategoryCode1 = " + CustomerSession.getCategoryCode1() + " OR B.CategoryCode1 IS NULL) " +
                        " AND (B.CategoryCode2 = " + CustomerSession.getCategoryCode2() + " OR B.CategoryCode2 IS NULL) " +
                        " AND (B.CategoryCode3 = " + CustomerSession.getCategoryCode3() + " OR B.CategoryCode3 IS NULL) " +
                        " AND (B.CategoryCode4 = " + CustomerSession.getCategoryCode4() + " OR B.CategoryCode4 IS NULL) " +
                        " AND (B.CategoryCode5 = " + CustomerSession.getCategoryCode5() + " OR B.CategoryCode5 IS NULL) " +
                        " AND (B.CategoryCode6 = " + CustomerSession.getCategoryCode6() + " OR B.CategoryCode6 IS NULL) " +
                        " AND (B.CategoryCode7 = " + CustomerSession.getCategoryCode7() + " OR B.CategoryCode7 IS NULL) " +
                        " AND (B.CategoryCode8 = " + CustomerSession.getCategoryCode8() + " OR B.CategoryCode8 IS NULL) " +
                        " AND (B.CategoryCode9 = " + CustomerSession.getCategoryCode9() + " OR B.CategoryCode9 IS NULL)" +
                        " AND (B.SegmentID IN (SELECT SegmentID FROM " +
                        "RtCustomerSegment WHERE CustomerID = " + CustomerSession.getCustomerId() + ") " +
                        "OR B.SegmentID IS NULL OR B.SegmentID = 0)";
            }


            // The return branches use returnKey instead of customerKey. When both lists hold
            // codes, the return branches are joined to the sales branches by UNION.
            if (returnCodes != null && returnCodes.length() > 0) {
                // The return-item query is appended to any query built for the sales items
                if (query != null && !query.equals("")) {
                    query += " UNION ";
                }
                // Return counterpart of the first sales branch. It uses the same joins and date
                // filter but matches against returnCodes and returnKey, and every row carries
                // ItemTransactionType 2. A plan found through both a sale and a return therefore
                // comes back as separate rows that UNION keeps apart.
                query += "Select DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber,PromotionCode," +
                        "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                        "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                        "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' " +
                        "WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' " +
                        "WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' END " +
                        "AS PromotionType, CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN " +
                        "1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification," +
                        "QualificationGroup, AssignmentGroup,PerformCriteriaKey, RangeBasis, AmountBasis, " +
                        "PromotionIndicator, ExclusionOption, AllowPromotionQuota, ActiveIndicator," +
                        "B.SequenceNumber AS SequenceNumber," + trxType + " AS TransactionType,2 AS ItemTransactionType," +
                        "ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, " +
                        "'' AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, A.PromotionMechanics AS PromotionMechanics, " +
                        "DisplayType, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                        "Q.PromotionAchieved AS PromotionAchieved, " +
                        "0 AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota " +
                        "FROM RtPromotionControl AS A " +
                        "INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                        "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                        "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                        "INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN " +
                        "RtProduct AS D ON C.ItemNumber = D.ItemNumber " +
                        "WHERE D.ItemCode IN (" + returnCodes + ")  AND B.CustomerKey = " + returnKey + " " +
                        "AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") " +
                        "AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + "))";

                // Same isSynced test as on the sales side. It adds the form for return codes that
                // matches products by hierarchy prefix with IsBUOM = 1.
                if (app.isSynced) {
                    if (query != null && !query.equals("")) {
                        query += " UNION ";
                    }

                    query += "Select DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber,PromotionCode," +
                            "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                            "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                            "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' " +
                            "WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods " +
                            "(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 9 THEN 'Scratch Card Promotion'  END AS PromotionType, " +
                            "CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity'" +
                            " WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup, AssignmentGroup," +
                            "PerformCriteriaKey, RangeBasis, AmountBasis, PromotionIndicator, ExclusionOption, " +
                            "AllowPromotionQuota, ActiveIndicator,B.SequenceNumber AS SequenceNumber," + trxType +
                            " AS TransactionType,2 AS ItemTransactionType, ConditionType, ProRata, " +
                            "A.PromotionQuotaCode AS PromotionQuotaCode, '' AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, " +
                            "A.PromotionMechanics AS PromotionMechanics, DisplayType, " +
                            "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                            "Q.PromotionAchieved AS PromotionAchieved, " +
                            "0 AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota " +
                            "FROM RtPromotionControl AS A " +
                            "INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                            "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                            "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                            "INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber " +
                            "INNER JOIN RtProduct AS D ON  (C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, " +
                            "LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) " +
                            "WHERE D.ItemCode IN (" + returnCodes + ")  AND B.CustomerKey = " + returnKey + " " +
                            "AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") " +
                            "AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + "))";
                }

                if (query != null && !query.equals("")) {
                    query += " UNION ";
                }

                // Return branch without an item filter, for RangeBasis 0 or 2 plans under
                // returnKey. It is added whenever returnCodes has entries, so when both lists are
                // filled, plans of both keys appear and are told apart by ItemTransactionType.
                query += "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber , PromotionCode," +
                        "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                        "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                        "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' " +
                        "WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods " +
                        "(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, " +
                        "CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' " +
                        "WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup,AssignmentGroup, " +
                        "PerformCriteriaKey, RangeBasis, A.AmountBasis, PromotionIndicator, ExclusionOption, " +
                        "AllowPromotionQuota,ActiveIndicator, B.SequenceNumber AS SequenceNumber," + trxType + " AS TransactionType," +
                        " 2 AS ItemTransactionType, ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, '' AS ExclusionCustomerCodes, " +
                        "HasQualifyProducts, MinimumSKU, A.PromotionMechanics AS PromotionMechanics, DisplayType, " +
                        "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                        "Q.PromotionAchieved AS PromotionAchieved, 0 AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota " +
                        "FROM RtPromotionControl AS A " +
                        "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                        "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                        "INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                        "WHERE B.CustomerKey = " + returnKey + " " +
                        "AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") AND " +
                        "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + "))  " +
                        "AND A.RangeBasis IN (0,2)";

                if (query != null && !query.equals("")) {
                    query += " UNION ";
                }

                // Return-side mapping search by item code. It applies the same customer ID,
                // hierarchy, category and segment tests as the sales-side mapping branches, so
                // these rows are selected by the session customer's attributes, not by returnKey.
                query += "Select DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber,PromotionCode," +
                        "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                        "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                        "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods " +
                        "(Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off " +
                        "invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' " +
                        "END AS PromotionType, CASE RangeBasis WHEN 0 THEN 'No qualification' " +
                        "WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification,QualificationGroup," +
                        " AssignmentGroup,PerformCriteriaKey, RangeBasis, AmountBasis, PromotionIndicator," +
                        " ExclusionOption, AllowPromotionQuota, ActiveIndicator,B.SequenceNumber AS SequenceNumber, " + trxType +
                        " AS TransactionType,2 AS ItemTransactionType, ConditionType, ProRata," +
                        " A.PromotionQuotaCode AS PromotionQuotaCode, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, " +
                        "A.PromotionMechanics AS PromotionMechanics, DisplayType, " +
                        "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                        "Q.PromotionAchieved AS PromotionAchieved, " +
                        "COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota " +
                        "FROM RtPromotionControl AS A " +
                        "INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                        "INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber " +
                        "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                        "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                        "INNER JOIN RtProduct AS D ON C.ItemNumber = D.ItemNumber " +
                        " WHERE D.ItemCode IN (" + returnCodes + ") " +
                        "AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") AND " +
                        "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ")) " +
                        "AND (B.CustomerID = " + CustomerSession.getCustomerId() + " OR B.CustomerID IS NULL) " +
                        " AND (B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode()) + ", 1, length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL)" +
                        " AND (B.CategoryCode1 = " + CustomerSession.getCategoryCode1() + " OR B.CategoryCode1 IS NULL) " +
                        " AND (B.CategoryCode2 = " + CustomerSession.getCategoryCode2() + "  OR B.CategoryCode2 IS NULL) " +
                        " AND (B.CategoryCode3 = " + CustomerSession.getCategoryCode3() + "  OR B.CategoryCode3 IS NULL) " +
                        " AND (B.CategoryCode4 = " + CustomerSession.getCategoryCode4() + "  OR B.CategoryCode4 IS NULL) " +
                        " AND (B.CategoryCode5 = " + CustomerSession.getCategoryCode5() + "  OR B.CategoryCode5 IS NULL) " +
                        " AND (B.CategoryCode6 = " + CustomerSession.getCategoryCode6() + "  OR B.CategoryCode6 IS NULL) " +
                        " AND (B.CategoryCode7 = " + CustomerSession.getCategoryCode7() + "  OR B.CategoryCode7 IS NULL) " +
                        " AND (B.CategoryCode8 = " + CustomerSession.getCategoryCode8() + "  OR B.CategoryCode8 IS NULL) " +
                        " AND (B.CategoryCode9 = " + CustomerSession.getCategoryCode9() + "  OR B.CategoryCode9 IS NULL)" +
                        " AND (B.SegmentID IN (SELECT SegmentID FROM " +
                        "RtCustomerSegment WHERE CustomerID = " + CustomerSession.getCustomerId() + ") " +
                        "OR B.SegmentID IS NULL OR B.SegmentID = 0)";

                // Mapping branch for return codes that joins products by hierarchy prefix. It is
                // present only when isSynced is set while the statement is built.
                if (app.isSynced) {
                    if (query != null && !query.equals("")) {
                        query += " UNION ";
                    }

                    query += "Select DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber,PromotionCode," +
                            "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                            "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN " +
                            "'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods " +
                            "(Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice'" +
                            " WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion'  " +
                            "WHEN 9 THEN 'Scratch Card Promotion'  END AS PromotionType, CASE RangeBasis WHEN 0 " +
                            "THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount'" +
                            " END AS Qualification,QualificationGroup, AssignmentGroup,PerformCriteriaKey, " +
                            "RangeBasis, AmountBasis, PromotionIndicator, ExclusionOption, AllowPromotionQuota," +
                            " ActiveIndicator,B.SequenceNumber AS SequenceNumber, " + trxType + " AS " +
                            "TransactionType,2 AS ItemTransactionType, ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, B.ExclusionCustomerCodes " +
                            "AS ExclusionCustomerCodes, HasQualifyProducts, MinimumSKU, " +
                            "A.PromotionMechanics AS PromotionMechanics, DisplayType, " +
                            "COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                            "Q.PromotionAchieved AS PromotionAchieved, " +
                            "COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota " +
                            " FROM RtPromotionControl AS A " +
                            "INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                            "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber " +
                            "OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                            "INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber " +
                            "INNER JOIN RtProduct AS D ON (C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, " +
                            "LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1) " +
                            " WHERE D.ItemCode IN (" + returnCodes + ") " +
                            "AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") AND " +
                            "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ")) " +
                            "AND (B.CustomerID = " + CustomerSession.getCustomerId() + " OR B.CustomerID IS NULL) " +
                            " AND (B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode()) + ", 1, length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL)" +
                            " AND (B.CategoryCode1 = " + CustomerSession.getCategoryCode1() + " OR B.CategoryCode1 IS NULL) " +
                            " AND (B.CategoryCode2 = " + CustomerSession.getCategoryCode2() + "  OR B.CategoryCode2 IS NULL) " +
                            " AND (B.CategoryCode3 = " + CustomerSession.getCategoryCode3() + "  OR B.CategoryCode3 IS NULL) " +
                            " AND (B.CategoryCode4 = " + CustomerSession.getCategoryCode4() + "  OR B.CategoryCode4 IS NULL) " +
                            " AND (B.CategoryCode5 = " + CustomerSession.getCategoryCode5() + "  OR B.CategoryCode5 IS NULL) " +
                            " AND (B.CategoryCode6 = " + CustomerSession.getCategoryCode6() + "  OR B.CategoryCode6 IS NULL) " +
                            " AND (B.CategoryCode7 = " + CustomerSession.getCategoryCode7() + "  OR B.CategoryCode7 IS NULL) " +
                            " AND (B.CategoryCode8 = " + CustomerSession.getCategoryCode8() + "  OR B.CategoryCode8 IS NULL) " +
                            " AND (B.CategoryCode9 = " + CustomerSession.getCategoryCode9() + "  OR B.CategoryCode9 IS NULL)" +
                            " AND (B.SegmentID IN (SELECT SegmentID FROM " +
                            "RtCustomerSegment WHERE CustomerID = " + CustomerSession.getCustomerId() + ") " +
                            "OR B.SegmentID IS NULL OR B.SegmentID = 0)";
                }


                if (query != null && !query.equals("")) {
                    query += " UNION ";
                }

                // Last return branch: mapping rows with RangeBasis 0 or 2 and no item filter. Its
                // filters are the same as those of the last sales branch, and it differs only in
                // ItemTransactionType 2. So when itemCodes is also filled, each plan it finds also
                // appears among the sales rows with ItemTransactionType 1.
                query += "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber , PromotionCode," +
                        "PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                        "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off " +
                        "line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' " +
                        "WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods " +
                        "(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, " +
                        "CASE RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' " +
                        "WHEN 2 THEN 'On amount' END AS Qualification, QualificationGroup,AssignmentGroup, " +
                        "PerformCriteriaKey, RangeBasis, A.AmountBasis, PromotionIndicator, ExclusionOption, " +
                        "AllowPromotionQuota,ActiveIndicator, B.SequenceNumber AS SequenceNumber, " + trxType + " AS TransactionType," +
                        " 2 AS ItemTransactionType, ConditionType, ProRata, A.PromotionQuotaCode AS PromotionQuotaCode, B.ExclusionCustomerCodes AS ExclusionCustomerCodes, " +
                        "HasQualifyProducts, MinimumSKU, A.PromotionMechanics AS PromotionMechanics," +
                        " DisplayType, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, " +
                        "Q.PromotionAchieved AS PromotionAchieved, " +
                        "COALESCE(B.GroupSequenceNo, 0) AS GroupSequenceNo, AllowLocationQuota, AllowCapQuota FROM RtPromotionControl AS A " +
                        "LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR Q.PromotionQuotaCode = A.PromotionQuotaCode) " +
                        "INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                        "WHERE (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + ") AND " +
                        "strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.sqlQuoteNullable(getDate()) + "))  " +
                        "AND A.RangeBasis IN (0,2) " +
                        " AND (B.CustomerID = " + CustomerSession.getCustomerId() + " OR B.CustomerID IS NULL) " +
                        " AND (B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode()) + ", 1, length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL)" +
                        " AND (B.CategoryCode1 = " + CustomerSession.getCategoryCode1() + " OR B.CategoryCode1 IS NULL) " +
                        " AND (B.CategoryCode2 = " + CustomerSession.getCategoryCode2() + "  OR B.CategoryCode2 IS NULL) " +
                        " AND (B.CategoryCode3 = " + CustomerSession.getCategoryCode3() + "  OR B.CategoryCode3 IS NULL) " +
                        " AND (B.CategoryCode4 = " + CustomerSession.getCategoryCode4() + "  OR B.CategoryCode4 IS NULL) " +
                        " AND (B.CategoryCode5 = " + CustomerSession.getCategoryCode5() + "  OR B.CategoryCode5 IS NULL) " +
                        " AND (B.CategoryCode6 = " + CustomerSession.getCategoryCode6() + "  OR B.CategoryCode6 IS NULL) " +
                        " AND (B.CategoryCode7 = " + CustomerSession.getCategoryCode7() + "  OR B.CategoryCode7 IS NULL) " +
                        " AND (B.CategoryCode8 = " + CustomerSession.getCategoryCode8() + "  OR B.CategoryCode8 IS NULL) " +
                        " AND (B.CategoryCode9 = " + CustomerSession.getCategoryCode9() + "  OR B.CategoryCode9 IS NULL)" +
                        " AND (B.SegmentID IN (SELECT SegmentID FROM " +
                        "RtCustomerSegment WHERE CustomerID = " + CustomerSession.getCustomerId() + ") " +
                        "OR B.SegmentID IS NULL OR B.SegmentID = 0)";
            }

            // Runs only a non-empty statement. With both code lists empty, no query is issued and
            // null is returned.
            if (query != null && !query.equals("")) {
                // The ORDER BY sorts the whole UNION result by output column names that every
                // branch defines. RtCustomerPromotion rows, and mapping rows whose GroupSequenceNo
                // is NULL, sort as 0, so they come before mapping rows with a sequence of 1 or
                // more. Within one group value, rows are ordered by PromotionTypeCode, then quota
                // code, then SequenceNumber. For example, a row with group 2 and type 1 comes
                // after a row with group 0 and type 5.
                query += " ORDER BY GroupSequenceNo, PromotionTypeCode, PromotionQuotaCode, SequenceNumber";
                // rawQuery gets no selection arguments because every value is already in the SQL
                // text. The cursor is returned open, and closing it is up to the caller.
                returns = app.dataService.rawQuery(query, null);
            }
        }
        catch (Exception ex){
            // Logged under this method's name. returns stays null, because the assignment from
            // rawQuery is the only place that sets it.
            FileLogger.logException("getCustPromotionList",ex,PromotionQuery.class.getSimpleName());
        }

        // The cursor holds one row per distinct combination of all selected columns. The same plan
        // can appear more than once when its rows differ, for example in ItemTransactionType,
        // SequenceNumber, or the quota values taken from different RtRoutePromotionQuota matches.
        return returns;
    }


    /**
     * Lists the loyalty promotions visible to the session customer, with the remaining quota of
     * each as TotalIncentive, and returns the cursor, or null on failure. It reads none of the
     * fields set by getPromotionItemCodes and has no date filter, so it can be called on its own.
     * The context argument, not the app field, supplies the application that runs the query.
     */
    public Cursor getLoyaltyPromotionList(Context context) {
        Cursor returns = null;
        try{
            XnappPreSalesMain dataService = (XnappPreSalesMain) context.getApplicationContext();

            // Two parts joined by UNION. DisplayType 1 rows take their quota from
            // RtCustomerPromotionQuota, matched by plan number or quota code and limited by
            // CPQ.CustomerID; they are grouped by quota code and description, so SQLite takes the
            // ungrouped columns from one row of each group. DisplayType 2 rows take their quota
            // from the route quota table, matched by plan number only, and are limited by
            // CPM.CustomerID. TotalIncentive is quota minus achieved, so 100 and 35 give 65. A
            // NULL on either side makes the difference NULL, which COALESCE turns into 0.
            // SubConditionType is returned under the name ConditionType.
            String query = "\tSELECT DISTINCT PC.PromotionPlanNumber AS PromotionPlanNumber," +
                    "PC.DisplayType AS DisplayType," +
                    "CASE PC.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN " +
                    "'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN " +
                    "'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN " +
                    "'percent off invoice' WHEN 7 THEN 'Free goods(Inclusive)' WHEN 8 THEN " +
                    "'Loyalty Promotion' END AS PromotionType," +
                    "CASE PC.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On " +
                    "quantity' WHEN 2 THEN 'On amount' END AS Qualification," +
                    "PC.AllowPromotionQuota AS AllowPromotionQuota," +
                    "PC.PromotionQuotaCode AS PromotionQuotaCode,PC.PromotionCode AS PromotionCode," +
                    "PC.PromotionDescription AS PromotionDescription," +
                    "PC.PromotionTypeCode AS PromotionTypeCode ,PC.SubConditionType AS ConditionType," +
                    "CPM.EndDate AS EndDate ," +
                    "COALESCE(CPQ.PromotionQuota-CPQ.PromotionAchieved, 0) AS TotalIncentive, " +
                    "PC.AssignmentGroup AS AssignmentGroup, PC.AllowCapQuota AS AllowCapQuota " +
                    "FROM RtPromotionControl AS PC " +
                    "INNER JOIN RtCustomerPromotionMapping AS CPM ON PC.PromotionPlanNumber = CPM.PromotionPlanNumber " +
                    "INNER JOIN RtCustomerPromotionQuota AS CPQ ON (CPQ.PromotionPlanNumber = PC.PromotionPlanNumber " +
                    "OR CPQ.PromotionQuotaCode = PC.PromotionQuotaCode) " +
                    "WHERE DisplayType = 1 AND CPQ.CustomerID = " + CustomerSession.getCustomerId() + " " +
                    "GROUP BY PC.PromotionQuotaCode, PC.PromotionDescription" +
                    " UNION " +
                    "SELECT DISTINCT PC.PromotionPlanNumber AS PromotionPlanNumber,PC.DisplayType AS DisplayType," +
                    "CASE PC.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item'" +
                    " WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice'" +
                    " WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods(Inclusive)' WHEN 8 THEN 'Loyalty Promotion' END" +
                    " AS PromotionType," +
                    "CASE PC.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END" +
                    " AS Qualification,PC.AllowPromotionQuota AS AllowPromotionQuota,PC.PromotionQuotaCode AS PromotionQuotaCode," +
                    "PC.PromotionCode AS PromotionCode,PC.PromotionDescription AS PromotionDescription," +
                    "PC.PromotionTypeCode AS PromotionTypeCode ,PC.SubConditionType AS ConditionType," +
                    "CPM.EndDate AS EndDate," +
                    "COALESCE(RPQ.PromotionQuota-RPQ.PromotionAchieved, 0) AS TotalIncentive, " +
                    "PC.AssignmentGroup AS AssignmentGroup, PC.AllowCapQuota AS AllowCapQuota FROM RtPromotionControl AS PC " +
                    "INNER JOIN RtCustomerPromotionMapping AS CPM ON PC.PromotionPlanNumber = CPM.PromotionPlanNumber" +
                    " INNER JOIN RtRoutePromotionQuota AS RPQ ON (RPQ.PromotionPlanNumber = PC.PromotionPlanNumber)" +
                    " WHERE DisplayType = 2 AND CPM.CustomerID = " + CustomerSession.getCustomerId();
            // rawQuery runs the statement with no selection arguments, and the open cursor goes to
            // the caller, who must close it.
            if (query != null && !query.equals("")) {
                returns = dataService.dataService.rawQuery(query, null);
            }
        }
        catch (Exception ex){
            // The failure is logged and null is returned, the same contract as
            // getCustPromotionList.
            FileLogger.logException("getLoyaltyPromotionList",ex,PromotionQuery.class.getSimpleName());
        }
        return returns;
    }

    /**
     * Read by every date filter in getCustPromotionList, always passed through
     * AppUtils.sqlQuoteNullable before it enters the SQL text.
     */
    public String getDate() {
        return date;
    }

    /**
     * Called by getPromotionItemCodes. A value set here from outside lasts only until the next
     * getPromotionItemCodes call with transType Flags.defaultLevel or 2 replaces it.
     */
    public void setDate(String date) {
        this.date = date;
    }

}
