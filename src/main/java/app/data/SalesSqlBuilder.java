/*
 * Builds SQLite SELECT statements that list the products a salesperson can sell to the current
 * customer on the current visit, with prices, stock counts and a suggested order quantity on each
 * row. Each builder reads customer, route, visit and invoice state through static getters and
 * splices those values straight into the SQL text, so the query reflects that state at the moment
 * of the call. Four builders return the same columns in the same order, so their results line up
 * column for column; the presold-order builder returns a narrower set read from a stored order.
 * Each builder catches and logs its own failures and then returns whatever text it had.
 */
package app.data;

import android.content.Context;

import app.customer.InvoiceWriter;
import app.util.AppUtils;
import app.util.FileLogger;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

/**
 * Has no fields. Each call rebuilds its query from the current static session state, so one
 * instance can serve any number of customers and visits.
 */
public class SalesSqlBuilder {
    public SalesSqlBuilder(Context ctx) {
        // The cast throws ClassCastException if the application context is not the app's own
        // Application subclass. The local is not kept once the constructor returns.
        XnappPreSalesMain XnappPreSalesMain = (XnappPreSalesMain)
                ctx.getApplicationContext();
    }
    /**
     * Lists route-book items flagged INVCHECKFLAG = 1 for the current customer, with stock from
     * this visit's inventory count. The inner SELECT, aliased Temp, does the per-item work. The
     * outer SELECT re-exposes Temp's columns and adjusts SuggestedOrder by the summed
     * transaction-type-1 quantities of every customer whose BillToCustomer equals the current
     * customer's code.
     */
    public String buildDistributorSalesInvTrueSql() {
        // Stays null if anything before the assignment throws, so a caller gets null rather than
        // partial SQL on failure.
        String sqlstr = null;
        // Parameter values are collected here; the query text itself is built by concatenation
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        try {

            // Price column for the customer's price level
            String ColumnName;
            // Picks the product column that holds this customer's price. Level 0 means
            // DefaultDebitPrice; any other level n names the column PriceLevel followed by n, so
            // level 3 gives PriceLevel3. The (int) cast keeps a decimal form such as 3.0 out of
            // the name. A level with no matching column makes SQLite reject the query when it
            // runs.
            if (CustomerSession.getPriceLevel() == 0)
                ColumnName = "DefaultDebitPrice";
            else
                ColumnName = "PriceLevel" + (int) CustomerSession.getPriceLevel();

            // Pricing key 0 takes prices from the product's own columns only. Any other key also
            // joins RtPricingDetail and RtPricingControl and checks the agreement's date window,
            // as in the else branch.
            if (CustomerSession.getPricingKey() == 0) {
                // Each key is a Java literal with a backslash before the question mark. Read as a
                // regular expression, it matches the literal placeholder text, for example
                // ?RouteDay.
                map.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                // The same column name is spliced twice into the SQL below, once for ItemPrice and
                // once for OriginalPrice. Both therefore fall back to DefaultDebitPrice whenever
                // the product has no value at that level.
                map.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName));
                // The value from AppStartup.getVersion() is also the fallback RBCategoryID in the
                // SQL. A route-book row with no category reports that value instead of NULL.
                map.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                // The customer ID is also placed in the RtProduct join condition. Together with
                // INVCHECKFLAG = 1 there, it limits the route book to this customer's counted
                // items.
                map.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                // The visit key limits the RtCustomerInventory LEFT JOIN. For an item with no
                // count row on this visit, the CI columns are NULL. Inventory then falls back to
                // 0, while the SuggestedOrder arithmetic gives NULL, and so does the outer CASE.
                map.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
                // Only this builder records the customer code, because only its query filters
                // transactions by bill-to code.
                map.put("\\?CustomerCode", AppUtils.checkForNullStrings(CustomerSession.getCustomerCode()));


                // Temp's SuggestedOrder uses OrderPoint (NULL read as 0) when the counted item is
                // marked available and its stock nets to zero. Otherwise it is the route day's
                // build-to quantity minus the three location cases and shelf stock, minus
                // ExchangeQty. Example: BuildToQtyDay3 is 20, cases 2+1+0, shelf 3, exchange 1,
                // giving 20 - 6 - 1 = 13. The outer CASE adds the bill-to order total and floors
                // at 0: 13 + 4 gives 17, and 13 + (-20) gives 0.
                sqlstr = "SELECT Temp.TransactionType AS TransactionType, Temp.ItemNumber AS ItemNumber, Temp.Volume AS Volume, Temp.ItemCode AS ItemCode, Temp.EANNumber AS EANNumber, "
                        + "Temp.ItemDescription AS ItemDescription, Temp.ItemDescriptionA AS ItemDescriptionA, Temp.CategoryCode1 AS CategoryCode1, Temp.CategoryCode2 AS CategoryCode2, "
                        + "Temp.CategoryCode3  AS CategoryCode3 , Temp.CategoryCode4 AS CategoryCode4 , Temp.CategoryCode5 AS CategoryCode5 , Temp.CategoryCode6 AS CategoryCode6, Temp.CategoryCode7 AS CategoryCode7, "
                        + "Temp.CategoryCode8 AS CategoryCode8,  Temp.CategoryCode9 AS CategoryCode9, Temp.HierarchyID1 AS HierarchyID1, Temp.HierarchyID2 AS HierarchyID2, "
                        + "Temp.IsBUOM AS IsBUOM, Temp.UnitsOfMeasure AS UnitsOfMeasure, Temp.Numerator AS Numerator, "
                        + "Temp.Denominator AS Denominator, Temp.TaxID AS TaxID, Temp.UnitCost AS UnitCost, Temp.ItemQuantity AS ItemQuantity, "
                        + "CASE WHEN (Temp.SuggestedOrder + COALESCE(TempOrderQty.OrderQty, 0)) < 0 THEN 0 ELSE (Temp.SuggestedOrder + COALESCE(TempOrderQty.OrderQty, 0)) END AS SuggestedOrder, "
                        + "Temp.AlternativeQty AS AlternativeQty, Temp.ItemPrice AS ItemPrice, Temp.ItemDeposit AS ItemDeposit, "
                        + "Temp.UseAlternativeUOM AS UseAlternativeUOM, Temp.ChangeLimit AS ChangeLimit, Temp.OriginalPrice AS OriginalPrice, "
                        + "Temp.PriceLevel1 AS PriceLevel1, Temp.PriceLevel2 AS PriceLevel2, Temp.PriceLevel3 AS PriceLevel3, "
                        + "Temp.PriceLevel4 AS PriceLevel4, Temp.PriceLevel5 AS PriceLevel5, Temp.ItemWeight AS ItemWeight, "
                        + "Temp.UseFixedConversion AS UseFixedConversion, Temp.ItemExciseTax AS ItemExciseTax, Temp.ItemTotalPromotion AS ItemTotalPromotion, "
                        + "Temp.PriceChgIndicator AS PriceChgIndicator, Temp.Inventory AS Inventory, Temp.OrderPoint AS OrderPoint, Temp.RBCategoryID AS RBCategoryID, "
                        + "Temp.IsFreeGood AS IsFreeGood, Temp.BuildToQtyDay" + RouteControl.getRouteDay() + " AS BuildToQtyDay" + RouteControl.getRouteDay() + ", Temp.ldtcQtywrtUOM AS ldtcQtywrtUOM, "
                        + "Temp.BaseUnitQty AS BaseUnitQty, Temp.ExtendedAmount AS ExtendedAmount, Temp.NetAmount AS NetAmount, Temp.IsChanged AS IsChanged, Temp.IsPromoEnabled AS IsPromoEnabled, Temp.SequenceNumber AS SequenceNumber "
                        + ", Temp.HierarchyCode AS HierarchyCode, Temp.ShortDescription AS ShortDescription, Temp.TaxID1 AS TaxID1, Temp.MRP AS MRP, Temp.IsB2BProduct AS IsB2BProduct "
                        + "FROM ( SELECT CAST(1 AS Tinyint) AS TransactionType, RB.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, "
                        + "P.ItemDescription, P.ItemDescriptionA, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, P.HierarchyID1, "
                        + "P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, "
                        + "CAST(0 AS Float) AS ItemQuantity, CASE WHEN CI.Available = 1 AND ((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) = 0 "
                        + "THEN COALESCE(RB.OrderPoint,0) ELSE (BuildToQtyDay" + RouteControl.getRouteDay() + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) END AS SuggestedOrder, "
                        + "CASE UseAlternativeUOM WHEN 0 THEN 0 ELSE COALESCE(Weight,0) * (BuildToQtyDay" + RouteControl.getRouteDay() + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) End AS AlternativeQty, "
                        + "COALESCE(" + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, "
                        + "COALESCE(" + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, "
                        + "COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, "
                        + "P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS Float) AS ItemTotalPromotion, 0 AS PriceChgIndicator, "
                        + "COALESCE((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - CI.ExchangeQty, 0) AS Inventory, RB.OrderPoint, COALESCE(RB.RBCategoryID, " + AppStartup.getVersion() + ") AS RBCategoryID, "
                        + "0 AS IsFreeGood,BuildToQtyDay" + RouteControl.getRouteDay() + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, "
                        + "CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode AS HierarchyCode, COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, "
                        + "COALESCE(PI.ItemCode, '') AS IsB2BProduct "
                        + "FROM RtCurrentRouteBookInf AS RB  INNER JOIN RtProduct AS P ON RB.ItemNumber = P.ItemNumber AND RB.CustomerID = " + CustomerSession.getCustomerId() + " AND RB.INVCHECKFLAG = 1  "
                        + "LEFT JOIN RtCustomerInventory AS CI ON RB.ItemNumber = CI.ItemNumber AND CI.VisitKey = " + VisitSession.getVisitKey() + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode) AS Temp "

                        + "LEFT OUTER JOIN (SELECT TD.ItemNumber, SUM(TD.ItemQuantity) AS OrderQty FROM RtCstTrnDetail AS TD INNER JOIN RtCstTrnHeader AS TH ON TH.TransactionKey = TD.TransactionKey AND TH.TransactionType = 1 AND TD.TransactionType = 1 INNER JOIN RtCustomer AS Cust ON Cust.CustomerID = TH.CustomerID "
                        + "WHERE (Cust.BillToCustomer =" + AppUtils.checkForNullStrings(CustomerSession.getCustomerCode()) + ") "
                        + "GROUP BY TD.ItemNumber) AS TempOrderQty ON Temp.ItemNumber = TempOrderQty.ItemNumber";

            } else {
                // This branch records the same values as the key-0 branch plus the pricing key.
                // The route day again selects which BuildToQtyDay column the SQL reads, so the day
                // must match an existing column.
                map.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                // Price-column name used as the middle fallback. In this branch it is tried only
                // after the agreement's own DebitPrice.
                map.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName));
                map.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                // The pricing key is spliced into the RtPricingControl join below. Only control
                // rows with exactly this key can pass.
                map.put("\\?PricingKey", String.valueOf(CustomerSession.getPricingKey()));
                map.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                // The visit key limits the inventory LEFT JOIN exactly as in the key-0 branch.
                // Items without a count for this visit keep their row, with Inventory 0.
                map.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
                map.put("\\?CustomerCode", AppUtils.checkForNullStrings(CustomerSession.getCustomerCode()));

                // ItemPrice and OriginalPrice try the agreement's DebitPrice first, then the level
                // column, then DefaultDebitPrice. The deposit tries DepositPrice, then
                // DefaultDepositPrice, then 0. The control row must be current: date('now') is
                // SQLite's current UTC date, and a NULL StartDate or EndDate leaves that side
                // open. Only the day is compared, so an agreement ending today still applies.
                // Because RtPricingControl is inner-joined on PD.PricingKey, only items with a
                // detail row under this active key stay in the list.
                sqlstr = "SELECT Temp.TransactionType AS TransactionType, Temp.ItemNumber AS ItemNumber, Temp.Volume AS Volume, Temp.ItemCode AS ItemCode, Temp.EANNumber AS EANNumber, "
                        + "Temp.ItemDescription AS ItemDescription, Temp.ItemDescriptionA AS ItemDescriptionA, Temp.CategoryCode1 AS CategoryCode1, "
                        + "Temp.CategoryCode2 AS CategoryCode2, Temp.CategoryCode3  AS CategoryCode3 , Temp.CategoryCode4 AS CategoryCode4 , "
                        + "Temp.CategoryCode5 AS CategoryCode5 , Temp.CategoryCode6 AS CategoryCode6, Temp.CategoryCode7 AS CategoryCode7, "
                        + "Temp.CategoryCode8 AS CategoryCode8,  Temp.CategoryCode9 AS CategoryCode9, "
                        + " Temp.HierarchyID1 AS HierarchyID1, Temp.HierarchyID2 AS HierarchyID2, Temp.IsBUOM AS IsBUOM, "
                        + "Temp.UnitsOfMeasure AS UnitsOfMeasure, Temp.Numerator AS Numerator, Temp.Denominator AS Denominator, "
                        + "Temp.TaxID AS TaxID, Temp.UnitCost AS UnitCost, Temp.ItemQuantity AS ItemQuantity, "
                        + "CASE WHEN (Temp.SuggestedOrder + COALESCE(TempOrderQty.OrderQty, 0)) < 0 THEN 0 ELSE (Temp.SuggestedOrder + COALESCE(TempOrderQty.OrderQty, 0)) END AS SuggestedOrder, "
                        + "Temp.AlternativeQty AS AlternativeQty, Temp.ItemPrice AS ItemPrice, Temp.ItemDeposit AS ItemDeposit, "
                        + "Temp.UseAlternativeUOM AS UseAlternativeUOM, Temp.ChangeLimit AS ChangeLimit, Temp.OriginalPrice AS OriginalPrice, "
                        + "Temp.PriceLevel1 AS PriceLevel1, Temp.PriceLevel2 AS PriceLevel2, Temp.PriceLevel3 AS PriceLevel3, "
                        + "Temp.PriceLevel4 AS PriceLevel4, Temp.PriceLevel5 AS PriceLevel5, Temp.ItemWeight AS ItemWeight, "
                        + "Temp.UseFixedConversion AS UseFixedConversion, Temp.ItemExciseTax AS ItemExciseTax, Temp.ItemTotalPromotion AS ItemTotalPromotion, "
                        + "Temp.PriceChgIndicator AS PriceChgIndicator, Temp.Inventory AS Inventory, Temp.OrderPoint AS OrderPoint, "
                        + "Temp.RBCategoryID AS RBCategoryID, Temp.IsFreeGood AS IsFreeGood, Temp.BuildToQtyDay" + RouteControl.getRouteDay() + " AS BuildToQtyDay" + RouteControl.getRouteDay()
                        + ", Temp.ldtcQtywrtUOM AS ldtcQtywrtUOM, Temp.BaseUnitQty AS BaseUnitQty, Temp.ExtendedAmount AS ExtendedAmount, "
                        + "Temp.NetAmount AS NetAmount, Temp.IsChanged AS IsChanged, Temp.IsPromoEnabled AS IsPromoEnabled, Temp.SequenceNumber AS SequenceNumber, "
                        + "Temp.HierarchyCode AS HierarchyCode, Temp.ShortDescription AS ShortDescription, Temp.TaxID1 AS TaxID1, Temp.MRP AS MRP, Temp.IsB2BProduct AS IsB2BProduct "
                        + "FROM ( SELECT CAST(1 AS Tinyint) AS TransactionType, RB.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, "
                        + "P.ItemDescriptionA, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, P.HierarchyID1, "
                        + "P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, "
                        + "CAST(0 AS FLOAT) AS ItemQuantity, CASE WHEN CI.Available = 1 AND ((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) = 0 THEN "
                        + "COALESCE(RB.OrderPoint,0) ELSE (BuildToQtyDay" + RouteControl.getRouteDay() + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) END AS SuggestedOrder, "
                        + "CASE UseAlternativeUOM WHEN 0 THEN 0 ELSE COALESCE(Weight,0) * (BuildToQtyDay" + RouteControl.getRouteDay() + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) End AS AlternativeQty, "
                        + "COALESCE(PD.DebitPrice," + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, "
                        + "COALESCE(PD.DebitPrice," + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, "
                        + "COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, "
                        + "COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, "
                        + "CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, "
                        + "COALESCE((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty), 0) AS Inventory, RB.OrderPoint, "
                        + "COALESCE(RB.RBCategoryID, " + AppStartup.getVersion() + ") AS RBCategoryID, 0 AS IsFreeGood, BuildToQtyDay" + RouteControl.getRouteDay()
                        + ", CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, "
                        + "CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, P.HierarchyCode AS HierarchyCode , "
                        + "COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, "
                        + "COALESCE(PI.ItemCode, '') AS IsB2BProduct "
                        + "FROM RtCurrentRouteBookInf AS RB "
                        + "LEFT JOIN RtPricingDetail AS PD ON RB.ItemNumber = PD.ItemNumber "
                        + "INNER JOIN RtPricingControl AS PC ON PC.PricingKey = PD.PricingKey AND PC.PricingKey  = " + CustomerSession.getPricingKey() + " "
                        + "AND ((date('now') >= date(PC.StartDate) AND date(PC.EndDate) >= date('now')) OR "
                        + "(PC.StartDate IS NULL AND PC.EndDate IS NULL) OR (PC.StartDate IS NULL AND date(PC.EndDate) >= date('now')) OR "
                        + "(date('now') >= date(PC.StartDate) AND PC.EndDate IS NULL))  "
                        + "INNER JOIN RtProduct AS P ON RB.ItemNumber = P.ItemNumber AND RB.CustomerID = " + CustomerSession.getCustomerId() + " "
                        + "AND RB.INVCHECKFLAG = 1 "

                        + "LEFT JOIN RtCustomerInventory AS CI ON RB.ItemNumber = CI.ItemNumber AND CI.VisitKey = " + VisitSession.getVisitKey() + " "
                        + "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode) AS Temp LEFT OUTER JOIN ( SELECT TD.ItemNumber, SUM(TD.ItemQuantity) AS OrderQty FROM RtCstTrnDetail AS TD "
                        + "INNER JOIN RtCstTrnHeader AS TH ON TH.TransactionKey = TD.TransactionKey AND TH.TransactionType = 1 AND TD.TransactionType = 1 "
                        + "INNER JOIN RtCustomer AS Cust ON Cust.CustomerID = TH.CustomerID "
                        + " WHERE (Cust.BillToCustomer = " + AppUtils.checkForNullStrings(CustomerSession.getCustomerCode()) + ") GROUP BY TD.ItemNumber) AS TempOrderQty ON Temp.ItemNumber = TempOrderQty.ItemNumber";
            }

        } catch (Exception e) {

            // Any exception, including one thrown by a session getter, is logged under this tag,
            // and the method still returns sqlstr.
            FileLogger.logException("getDistributorSalesDetailsInvFlagTrue", e, SalesSqlBuilder.class.getSimpleName());
        } finally {
            // A failure while clearing is logged under a tag with a trailing " 1", which keeps it
            // apart from a failure while building.
            try {
                // Runs whether or not building failed. The map is local to this call, so clearing
                // it touches nothing outside.
                map.clear();
            } catch (Exception ex) {
                FileLogger.logException("getDistributorSalesDetailsInvFlagTrue 1", ex, SalesSqlBuilder.class.getSimpleName());
            }
        }
        // Null when building failed, otherwise the complete statement for the branch taken.
        return sqlstr;
    }

    /**
     * Reads the lines of one stored order, selected by OrderPrefix and OrderNumber values taken
     * from InvoiceWriter, and returns each product with the quantity still to deliver. It keeps
     * the order's own price, deposit, promotion and excise tax. Stock, order point and suggestion
     * columns are fixed at 0, and its column set differs from the other builders.
     */
    public String buildPresoldOrderInvoiceSql() {
        // Starts as an empty string, so on failure this builder returns "" where the other
        // builders return null.
        String sqlstr = "";
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        try {

            // ItemQuantity is the undelivered remainder: 10 ordered and 4 delivered give 6. The
            // order filters sit in the INNER JOIN's ON clause, which filters exactly as a WHERE
            // clause would. Unqualified names such as ItemCode, OrderPrefix, OrderNumber,
            // IsFreeGood and AlternativeQty must exist in only one of the two tables, or SQLite
            // reports an ambiguous column. BuildToQtyDay1 is a constant 0 here rather than
            // following the route day.
            sqlstr = "SELECT A.ItemTrxnCode AS TransactionType, "
                    + "A.ItemNumber, "
                    + "ItemCode,"
                    + "B.IsBatchManaged,"
                    + "B.TaxID,"
                    + "B.IsBUOM, "
                    + "B.UnitsOfMeasure, "
                    + "B.Numerator, "
                    + "B.Denominator, "
                    + "B.ItemDescription, "
                    + "ItemDescriptionA, "
                    + "COALESCE(A.ItemPrice,0) AS ItemPrice, "
                    + "COALESCE(A.ItemDeposit,0) AS ItemDeposit, "
                    + "A.OrderQuantity - A.DeliveredQuantity AS ItemQuantity,"
                    + " CAST(0 AS FLOAT) AS SuggestedOrder, "
                    + "COALESCE(A.ItemPromoAmount,0) AS ItemTotalPromotion, "
                    + "COALESCE(A.ItemExciseTax,0) AS ItemExciseTax, "
                    + "0 AS PriceChgIndicator, "
                    + "CAST(0 AS FLOAT) AS Inventory, "
                    + "CAST(0 AS FLOAT) AS OrderPoint, "
                    + "IsFreeGood, "
                    + "CAST(0 AS FLOAT) AS  BuildToQtyDay1 , "
                    + " B.ChangeLimit, "
                    + "COALESCE(A.ItemPrice,0) AS OriginalPrice,"
                    + " COALESCE(B.PriceLevel1,B.DefaultDebitPrice) AS PriceLevel1, "
                    + "COALESCE(B.PriceLevel2,B.DefaultDebitPrice) AS PriceLevel2, "
                    + "COALESCE(B.PriceLevel3,B.DefaultDebitPrice) AS PriceLevel3, "
                    + "COALESCE(B.PriceLevel4,B.DefaultDebitPrice) AS PriceLevel4, "
                    + "COALESCE(B.PriceLevel5,B.DefaultDebitPrice) AS PriceLevel5,"
                    + " B.Weight AS ItemWeight, "
                    + "AlternativeQty, "
                    + "B.UseAlternativeUOM,"
                    + " B.UseFixedConversion "
                    + "FROM RtCstOrderDetail AS A "
                    + "INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber "
                    + "AND OrderPrefix = " + AppUtils.checkForNullStrings(String.valueOf(InvoiceWriter.getAppliedPromotionIds())) + " "
                    + "AND OrderNumber = " + AppUtils.checkForNullStrings(String.valueOf(InvoiceWriter.getDocumentNumber()));


        } catch (Exception e) {
            // Logged under its own tag, after which the method returns whatever sqlstr holds, the
            // empty string if the assignment never finished.
            FileLogger.logException("getInvoiceFromPresoldOrder", e, SalesSqlBuilder.class.getSimpleName());
        } finally {
            // Unlike the other builders, the clear is not wrapped in its own try, so an exception
            // here would leave the method instead of being logged.
            map.clear();
        }
        // Either the full order-line query or the empty string.
        return sqlstr;
    }

    /**
     * Lists route-book items flagged INVCHECKFLAG = 0 for the current customer, meaning items
     * outside the visit count. ItemQuantity, SuggestedOrder and AlternativeQty are all fixed at 0.
     * Prices follow the same level and pricing-key rules as the counted builders, so rows from
     * both line up column for column.
     */
    public String buildSalesSqlInvFalse() {

        // Null if building fails, as in the other counted-item builders.
        String sqlstr = null;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        try {

            // Price column for the customer's price level
            String ColumnName;
            // Same price-column rule as the other builders. Level 0 reads DefaultDebitPrice, and
            // level n reads the column PriceLevel followed by n.
            if (CustomerSession.getPriceLevel() == 0)
                ColumnName = "DefaultDebitPrice";
            else
                ColumnName = "PriceLevel" + (int) CustomerSession.getPriceLevel();

            // The key-0 branch has no inventory join at all, so Inventory is the constant 0 for
            // every row it returns.
            if (CustomerSession.getPricingKey() == 0) {
                map.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));

                // The recorded column name matches the one spliced into both COALESCE expressions
                // below.
                map.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName));
                map.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                map.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                map.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));

                // The flag and customer filters sit in WHERE rather than in a join, which keeps
                // the same rows under an INNER JOIN. IsB2BProduct is the matching image row's
                // ItemCode, or '' when none exists. Because the image join is a plain LEFT OUTER
                // JOIN, a product with several image rows for its ItemCode appears once per row.
                sqlstr = "SELECT CAST(1 AS Tinyint) AS TransactionType, RB.ItemNumber AS ItemNumber, P.Volume, P.ItemCode, EANNumber, ItemDescription, ItemDescriptionA, "
                        + "CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9,  HierarchyID1, HierarchyID2, "
                        + "IsBUOM, "
                        + "UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,"
                        + "CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder,"
                        + "CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(" + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DEFAULTDEPOSITPRICE,0) AS ItemDeposit, "
                        + "UseAlternativeUOM, ChangeLimit, COALESCE(" + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS OriginalPrice, "
                        + "COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, "
                        + "COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, "
                        + "UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, "
                        + "0 AS Inventory, RB.OrderPoint AS OrderPoint, COALESCE(RB.RBCategoryID, " + AppStartup.getVersion() + ") AS RBCategoryID, "
                        + "0 AS IsFreeGood , BuildToQtyDay" + RouteControl.getRouteDay() + " ,CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, "
                        + "CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, "
                        + "P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, "
                        + "COALESCE(PI.ItemCode, '') AS IsB2BProduct "
                        + "FROM RtCurrentRouteBookInf AS RB "
                        + "INNER JOIN RTPRODUCT AS P ON RB.ItemNumber = P.ItemNumber"
                        + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode"
                        + " WHERE (RB.INVCHECKFLAG = 0) AND (RB.CUSTOMERID = " + CustomerSession.getCustomerId() + ")";

            } else {
                // Records the pricing key and the visit key. This branch, unlike key 0, left-joins
                // the visit's inventory.
                map.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));

                map.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName));
                map.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                map.put("\\?PricingKey", String.valueOf(CustomerSession.getPricingKey()));
                map.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                map.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));

                // Inventory here is the three location cases plus shelf stock, without subtracting
                // ExchangeQty, and is 0 when the visit has no count for the item. For example,
                // 2+1+0 cases and 3 on the shelf give 6. The pricing detail and date window work
                // as in the distributor builder, so only items with a detail row under the active
                // key remain.
                sqlstr = "SELECT CAST(1 AS Tinyint) AS TransactionType, RB.ItemNumber AS ItemNumber, P.Volume, P.ItemCode, EANNumber, ItemDescription, ItemDescriptionA, "
                        + "CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9,  HierarchyID1, HierarchyID2, "
                        + "IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, "
                        + "CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice," + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS ItemPrice, "
                        + "COALESCE(PD.DEPOSITPRICE,P.DEFAULTDEPOSITPRICE,0) AS ItemDeposit, UseAlternativeUOM, ChangeLimit, "
                        + "COALESCE(PD.DebitPrice," + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS OriginalPrice, "
                        + "COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, "
                        + "COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, "
                        + "COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, "
                        + "CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, COALESCE(CI.QTYLOC1CASE + CI.QTYLOC2CASE + CI.QTYLOC3CASE + CI.ShelfStockCase, 0) AS Inventory, "
                        + "RB.OrderPoint AS OrderPoint, COALESCE(RB.RBCategoryID, " + AppStartup.getVersion() + ") AS RBCategoryID, 0 AS IsFreeGood, BuildToQtyDay" + RouteControl.getRouteDay() + " , "
                        + "CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, "
                        + "0 AS IsChanged, 0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, "
                        + "P.HierarchyCode AS HierarchyCode, COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, "
                        + "COALESCE(PI.ItemCode, '') AS IsB2BProduct "
                        + " FROM RtCurrentRouteBookInf AS RB "
                        + "LEFT JOIN RtPricingDetail AS PD ON RB.ItemNumber = PD.ItemNumber "
                        + "INNER JOIN RtPricingControl AS PC ON PC.PricingKey = PD.PricingKey AND PC.PricingKey =" + CustomerSession.getPricingKey() + " "
                        + "AND ((date('now') >= date(PC.StartDate) AND date(PC.EndDate) >= date('now')) OR "
                        + "(PC.StartDate IS NULL AND PC.EndDate IS NULL) OR "
                        + "(PC.StartDate IS NULL AND date(PC.EndDate) >= date('now')) OR "
                        + "(date('now') >= date(PC.StartDate) AND PC.EndDate IS NULL))    "
                        + "INNER JOIN RTPRODUCT AS P ON RB.ItemNumber = P.ItemNumber AND RB.CUSTOMERID = " + CustomerSession.getCustomerId() + " "
                        + "AND RB.INVCHECKFLAG = 0 "
                        + "LEFT JOIN RtCustomerInventory AS CI ON RB.ItemNumber = CI.ItemNumber AND CI.VisitKey = " + VisitSession.getVisitKey()
                        + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode";

            }

        } catch (Exception e) {

            // Logged under this tag. The method then returns sqlstr, which is null if the failure
            // came before the assignment.
            FileLogger.logException("getSqlSalesDetailsInvFlagFalse", e, SalesSqlBuilder.class.getSimpleName());
        } finally {
            try {
                map.clear();
            } catch (Exception ex) {
                FileLogger.logException("getSqlSalesDetailsInvFlagFalse 1", ex, SalesSqlBuilder.class.getSimpleName());
            }
        }
        return sqlstr;
    }

    /**
     * Lists route-book items flagged INVCHECKFLAG = 1 for the current customer, with their visit
     * stock and suggested quantity. It uses the same per-item formulas as the distributor
     * builder's inner query. There is no bill-to order adjustment and no floor at 0, so
     * SuggestedOrder can be negative: build-to 5 against net stock 8 gives -3.
     */
    public String buildSalesSqlInvTrue() {
        String sqlstr = null;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        try {

            // Price column for the customer's price level
            String ColumnName;
            // Same price-column rule as the other builders. The name must match a real PriceLevel
            // column for the query to run.
            if (CustomerSession.getPriceLevel() == 0)
                ColumnName = "DefaultDebitPrice";
            else
                ColumnName = "PriceLevel" + (int) CustomerSession.getPriceLevel();

            // The key-0 branch inner-joins RtCustomerInventory, so an item without a count row for
            // this visit is left out. The pricing branch left-joins it and keeps such items.
            if (CustomerSession.getPricingKey() == 0) {
                map.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));

                map.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName));
                map.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                map.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                map.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));

                // AlternativeQty scales the build-to shortfall by the product Weight, with NULL
                // weight read as 0, whenever UseAlternativeUOM is anything but 0, NULL included.
                // For example, weight 0.5 with a shortfall of 13 gives 6.5. UseAlternativeUOM 0
                // gives 0 whatever the stock.
                sqlstr = "SELECT CAST( 1 AS Tinyint) AS TransactionType, RB.ItemNumber AS ItemNumber, P.Volume, P.ItemCode, EANNumber, ItemDescription, ItemDescriptionA, "
                        + "CategoryCode1, CategoryCode2,  CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, HierarchyID1, HierarchyID2, "
                        + "IsBUOM, "
                        + "UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,"
                        + " CAST(0 AS FLOAT) AS ItemQuantity,"
                        + " CASE WHEN CI.Available = 1 AND ((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) = 0 "
                        + "THEN COALESCE(RB.OrderPoint,0) ELSE (BuildToQtyDay" + RouteControl.getRouteDay() + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) END AS SuggestedOrder,"
                        + " CASE UseAlternativeUOM WHEN 0 THEN 0 ELSE COALESCE(Weight,0) * (BuildToQtyDay" + RouteControl.getRouteDay() + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) End AS AlternativeQty, "
                        + "COALESCE(" + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS ItemPrice, "
                        + "COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, UseAlternativeUOM, ChangeLimit, COALESCE(" + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ", P.DefaultDebitPrice) AS OriginalPrice, "
                        + "COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, "
                        + "COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, "
                        + "COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, "
                        + "COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, "
                        + "COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, "
                        + "P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, "
                        + "COALESCE((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - CI.ExchangeQty, 0) AS Inventory, RB.OrderPoint AS OrderPoint, COALESCE(RB.RBCategoryID,"
                        + "" + AppStartup.getVersion() + ") AS RBCategoryID, 0 AS IsFreeGood,BuildToQtyDay" + RouteControl.getRouteDay() + " , "
                        + "CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, "
                        + "CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,"
                        + "P.HierarchyCode AS HierarchyCode, COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, "
                        + "COALESCE(PI.ItemCode, '') AS IsB2BProduct "
                        + " FROM RtCurrentRouteBookInf AS RB "
                        + "INNER JOIN RtCustomerInventory AS CI ON RB.ItemNumber = CI.ItemNumber AND RB.INVCHECKFLAG = 1  AND RB.CustomerID = " + CustomerSession.getCustomerId() + " "
                        + "AND CI.VisitKey = " + VisitSession.getVisitKey()
                        + " INNER JOIN RtProduct AS P ON RB.ItemNumber = P.ItemNumber"
                        + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode";

            } else {
                // Records the pricing key in addition to the key-0 values. The same key filters
                // RtPricingControl below.
                map.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));

                map.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName));
                map.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                map.put("\\?PricingKey", String.valueOf(CustomerSession.getPricingKey()));
                map.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                map.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));

                // The zero-stock test uses net stock, after ExchangeQty. Take cases 1+0+0, shelf 1
                // and exchange 2: the net is 0, so an available item suggests its OrderPoint, say
                // 12. If Available is not 1, the ELSE applies: build-to 5 minus 2 minus 2 gives 1.
                // Prices take DebitPrice first, then the level column, then DefaultDebitPrice.
                sqlstr = "SELECT CAST(1 AS Tinyint) AS TransactionType, RB.ItemNumber AS ItemNumber, P.Volume, P.ItemCode, EANNumber, ItemDescription, ItemDescriptionA, "
                        + "CategoryCode1, CategoryCode2,  CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, HierarchyID1, HierarchyID2, "
                        + "IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, "
                        + "CAST(0 AS FLOAT) AS ItemQuantity, "
                        + "CASE WHEN CI.Available = 1 AND ((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) = 0 THEN "
                        + "COALESCE(RB.OrderPoint,0) ELSE (BuildToQtyDay" + RouteControl.getRouteDay() + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) END AS SuggestedOrder, "
                        + "CASE UseAlternativeUOM WHEN 0 THEN 0 ELSE COALESCE(Weight,0) * (BuildToQtyDay" + RouteControl.getRouteDay() + " - (CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty)) End AS AlternativeQty, "
                        + "COALESCE(PD.DebitPrice, " + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS ItemPrice, "
                        + "COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, UseAlternativeUOM, ChangeLimit, "
                        + "COALESCE(PD.DebitPrice, " + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",P.DefaultDebitPrice) AS OriginalPrice, "
                        + "COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, "
                        + "COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, "
                        + "COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, "
                        + "COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, "
                        + "COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, "
                        + "P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, "
                        + "CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, "
                        + "COALESCE((CI.QtyLoc1Case + CI.QtyLoc2Case + CI.QtyLoc3Case + CI.ShelfStockCase) - (CI.ExchangeQty), 0) AS Inventory, "
                        + "RB.OrderPoint AS OrderPoint, COALESCE(RB.RBCategoryID, " + AppStartup.getVersion() + ") AS RBCategoryID, 0 AS IsFreeGood, BuildToQtyDay" + RouteControl.getRouteDay() + " , "
                        + "CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, "
                        + "CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, "
                        + "P.HierarchyCode AS HierarchyCode, COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, "
                        + "COALESCE(PI.ItemCode, '') AS IsB2BProduct "
                        + " FROM RtCurrentRouteBookInf AS RB "
                        + "LEFT JOIN RtPricingDetail AS PD ON RB.ItemNumber = PD.ItemNumber "
                        + "INNER JOIN RtPricingControl AS PC ON PC.PricingKey = PD.PricingKey AND PC.PricingKey  = " + CustomerSession.getPricingKey() + " "
                        + "AND ((date('now') >= date(PC.StartDate) AND date(PC.EndDate) >= date('now')) OR "
                        + "(PC.StartDate IS NULL AND PC.EndDate IS NULL) OR "
                        + "(PC.StartDate IS NULL AND date(PC.EndDate) >= date('now')) OR "
                        + "(date('now') >= date(PC.StartDate) AND PC.EndDate IS NULL)) "
                        + "INNER JOIN RtProduct AS P ON RB.ItemNumber = P.ItemNumber AND RB.CustomerID = " + CustomerSession.getCustomerId() + " "
                        + "AND RB.INVCHECKFLAG = 1 "
                        + "LEFT JOIN RtCustomerInventory AS CI ON RB.ItemNumber = CI.ItemNumber AND CI.VisitKey = " + VisitSession.getVisitKey()
                        + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode";

            }

        } catch (Exception e) {

            // Logged under this tag. sqlstr is returned as it stands, null if the assignment never
            // finished.
            FileLogger.logException("getSqlSalesDetailsInvFlagTrue", e, SalesSqlBuilder.class.getSimpleName());
        } finally {
            try {
                map.clear();
            } catch (Exception ex) {
                FileLogger.logException("getSqlSalesDetailsInvFlagTrue 1", ex, SalesSqlBuilder.class.getSimpleName());
            }
        }
        // Null on failure, otherwise the statement for the branch chosen by the pricing key.
        return sqlstr;
    }

    /**
     * Covers every route-book item for the current customer, whatever its INVCHECKFLAG, in the
     * columns of the suggest-sales query it is unioned with. SuggestedOrder is simply OrderPoint,
     * with NULL read as 0.
     */
    public String buildSalesQty3Sql() {
        // Null if building fails, matching the other route-book builders.
        String sqlstr = null;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        try {

            // Price column for the customer's price level
            String ColumnName;
            // Same price-column rule as the other builders. Level 0 reads DefaultDebitPrice, and
            // level n reads the column PriceLevel followed by n.
            if (CustomerSession.getPriceLevel() == 0)
                ColumnName = "DefaultDebitPrice";
            else
                ColumnName = "PriceLevel" + (int) CustomerSession.getPriceLevel();

            // Stock still comes from the visit's count when one exists, giving stock minus
            // ExchangeQty. Inventory is 0 for items not counted on this visit.
            if (CustomerSession.getPricingKey() == 0) {
                map.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));

                map.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName));
                map.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                map.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                map.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));


                // The route book is aliased A and the product B in this branch, and the customer
                // filter sits in the product join's ON clause. AlternativeQty is fixed at 0 here,
                // whatever UseAlternativeUOM holds.
                sqlstr = "SELECT CAST(1 AS Tinyint) AS TransactionType, A.ItemNumber AS ItemNumber, B.Volume, B.ItemCode, EANNumber, "
                        + "ItemDescription, ItemDescriptionA, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, HierarchyID1, HierarchyID2, "
                        + "IsBUOM, "
                        + "UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(B.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, "
                        + "COALESCE(A.OrderPoint, 0) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(" + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",B.DefaultDebitPrice) AS ItemPrice, "
                        + "COALESCE(B.DefaultDepositPrice,0) AS ItemDeposit, "
                        + "UseAlternativeUOM, ChangeLimit, COALESCE(" + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",B.DefaultDebitPrice) AS OriginalPrice, COALESCE(B.PriceLevel1,B.DefaultDebitPrice) AS PriceLevel1, "
                        + "COALESCE(B.PriceLevel2,B.DefaultDebitPrice) AS PriceLevel2, COALESCE(B.PriceLevel3,B.DefaultDebitPrice) AS PriceLevel3, COALESCE(B.PriceLevel4,B.DefaultDebitPrice) AS PriceLevel4, "
                        + "COALESCE(B.PriceLevel5,B.DefaultDebitPrice) AS PriceLevel5, B.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, COALESCE((C.QtyLoc1Case + C.QtyLoc2Case + C.QtyLoc3Case + C.ShelfStockCase) - C.ExchangeQty, 0) AS Inventory, "
                        + "A.OrderPoint AS OrderPoint, COALESCE(A.RBCategoryID, " + AppStartup.getVersion() + ") AS RBCategoryID, 0 AS IsFreeGood, BuildToQtyDay" + RouteControl.getRouteDay() + " , "
                        + "CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, COALESCE(B.SequenceNumber, 0) AS SequenceNumber, "
                        + "B.HierarchyCode AS HierarchyCode , COALESCE(B.ShortDescription,B.ItemCode) AS ShortDescription, "
                        + "B.TaxID1 AS TaxID1, B.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct "
                        + "FROM RtCurrentRouteBookInf AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber "
                        + "AND A.CustomerID = " + CustomerSession.getCustomerId() + " "
                        + "LEFT JOIN RtCustomerInventory AS C ON A.ItemNumber = C.ItemNumber AND C.VisitKey = " + VisitSession.getVisitKey()
                        + " LEFT OUTER JOIN xdProductImage AS PI ON B.ItemCode = PI.ItemCode";
            } else {
                // Records the pricing key as well. That key is spliced into the RtPricingControl
                // join below.
                map.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));

                map.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName));
                map.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                map.put("\\?PricingKey", String.valueOf(CustomerSession.getPricingKey()));
                map.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                map.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));

                // Aliases change in this branch: C is the route book, B the pricing detail, A the
                // pricing control, D the product and E the visit inventory. A and B therefore name
                // different tables than in the key-0 branch, so text copied between branches needs
                // its aliases remapped. Prices take B.DebitPrice first, then the level column,
                // then the product default.
                sqlstr = "SELECT CAST(1 AS Tinyint) AS TransactionType, C.ItemNumber AS ItemNumber, D.Volume, D.ItemCode, EANNumber, "
                        + "ItemDescription, ItemDescriptionA, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, HierarchyID1, HierarchyID2, "
                        + "IsBUOM, "
                        + "UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(D.UnitCost, 0) AS UnitCost, "
                        + "CAST(0 AS FLOAT) AS ItemQuantity, COALESCE(C.OrderPoint, 0) AS SuggestedOrder, "
                        + "CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(B.DebitPrice," + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",D.DefaultDebitPrice) AS ItemPrice,"
                        + "COALESCE(B.DepositPrice,D.DefaultDepositPrice,0) AS ItemDeposit, "
                        + "UseAlternativeUOM, ChangeLimit, COALESCE(B.DebitPrice," + AppUtils.checkForNullStringsWithoutSingleQuote(ColumnName) + ",D.DefaultDebitPrice) AS OriginalPrice, "
                        + "COALESCE(D.PriceLevel1,D.DefaultDebitPrice) AS PriceLevel1, COALESCE(D.PriceLevel2,D.DefaultDebitPrice) AS PriceLevel2, COALESCE(D.PriceLevel3,D.DefaultDebitPrice) AS PriceLevel3, "
                        + "COALESCE(D.PriceLevel4,D.DefaultDebitPrice) AS PriceLevel4, COALESCE(D.PriceLevel5,D.DefaultDebitPrice) AS PriceLevel5, D.Weight AS ItemWeight, "
                        + "UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, COALESCE((E.QtyLoc1Case + E.QtyLoc2Case + E.QtyLoc3Case + E.ShelfStockCase) - E.ExchangeQty, 0) AS Inventory, C.OrderPoint AS OrderPoint, "
                        + "COALESCE(C.RBCategoryID, " + AppStartup.getVersion() + ") AS RBCategoryID, 0 AS IsFreeGood, BuildToQtyDay" + RouteControl.getRouteDay() + " , "
                        + "CAST(0 AS FLOAT) AS ldtcQtywrtUOM, CAST(0 AS FLOAT) AS BaseUnitQty, CAST(0 AS FLOAT) AS ExtendedAmount, CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged, 0 AS IsPromoEnabled, COALESCE(D.SequenceNumber, 0) AS SequenceNumber,D.HierarchyCode AS HierarchyCode, "
                        + "COALESCE(D.ShortDescription,D.ItemCode) AS ShortDescription, D.TaxID1 AS TaxID1, D.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct "
                        + " FROM RtCurrentRouteBookInf AS C LEFT JOIN RtPricingDetail AS B ON C.ItemNumber = B.ItemNumber "
                        + "INNER JOIN RtPricingControl AS A ON A.PricingKey = B.PricingKey AND A.PricingKey = " + CustomerSession.getPricingKey() + " "
                        + "AND ((date('now') >= date(A.StartDate) AND date(A.EndDate) >= date('now')) OR "
                        + "(A.StartDate IS NULL AND A.EndDate IS NULL) OR (A.StartDate IS NULL AND date(A.EndDate) >= date('now')) OR "
                        + "(date('now') >= date(A.StartDate) AND A.EndDate IS NULL))  "
                        + "INNER JOIN RtProduct AS D ON C.ItemNumber = D.ItemNumber AND C.CustomerID = " + CustomerSession.getCustomerId() + " "
                        + "LEFT JOIN RtCustomerInventory AS E ON C.ItemNumber = E.ItemNumber AND E.VisitKey = " + VisitSession.getVisitKey()
                        + " LEFT OUTER JOIN xdProductImage AS PI ON D.ItemCode = PI.ItemCode";

            }

        } catch (Exception e) {
            // Logged under this tag. The method then returns sqlstr as it stands, which is null if
            // building never finished.
            FileLogger.logException("getSqlSalesQty3", e, SalesSqlBuilder.class.getSimpleName());
        } finally {
            try {
                map.clear();
            } catch (Exception ex) {
                FileLogger.logException("getSqlSalesQty3 1", ex, SalesSqlBuilder.class.getSimpleName());
            }
        }
        // Null on failure, otherwise the full route-book statement.
        return sqlstr;

    }
}
