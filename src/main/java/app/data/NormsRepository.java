/*
 * Reads norm definitions, KPI calculation rules, customer and route targets, and route-book
 * product data from the application's shared SQLite data service. Read methods build SQL text from
 * current CustomerSession, VisitSession, LocationConfig and route values, step through the cursor,
 * and copy columns into ItemCatalog or DbCategoryBase objects through setters whose names often do
 * not match the column. Two methods write into static TransactionBase lists (promoRules,
 * categories) instead of, or as well as, returning results. The write methods adjust
 * DailyAchievement and OutletAchieved counters. Every method catches exceptions and logs them
 * through FileLogger, so a failure yields an empty list, 0, false or null rather than an
 * exception.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import app.model.ItemCatalog;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NormsRepository {

    /**
     * Application object obtained in the constructor; every rawQuery, getScalar, execSql and
     * getQuery call in this class goes through its dataService.
     */
    public XnappPreSalesMain app;
    /**
     * Besides the constructor, it is used only to read the English language label that decides
     * which description column is shown.
     */
    public Context context;
    public NormsRepository(Context context)
    {
        this.context = context;
        // The cast throws ClassCastException if the application object is not an
        // XnappPreSalesMain, so the repository can only be built inside that application.
        this.app = (XnappPreSalesMain)context.getApplicationContext();
    }

    // Reads go through the shared app.dataService, which stays open for the rest of the app, so
    // there is no connection of this repository's own to release.
    public void close()
    {
    }

    // Doubles single quotes so a value can sit inside a SQL string literal
    private static String escapeSql(String value)
    {
        // Example: the value O'Neil becomes O''Neil, which SQLite reads back as O'Neil inside
        // '...'. The callers in this class wrap the result in quotes themselves.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Loads one row per active base-unit product with ItemTypeCode 1 that is linked to the current
     * customer. It computes suggested orders, minimum orders and on-hand counts, and turns each
     * row into a CatalogDetail appended to TransactionBase.promoRules. That static list is the
     * real output. The method rebuilds the list from scratch on every call.
     */
    public Cursor loadSubCategoryItems()
    {
        // Declared outside the try so that the same reference can be returned after the loop or
        // after a caught exception.
        Cursor cursor = null;
        try
        {

            // Cleared before the query so that a repeated call replaces the list instead of
            // appending to it. If an exception occurs mid-loop, the list keeps the rows added
            // before the failure.
            TransactionBase.promoRules.clear();

            // Product rows (RTProduct) are left-joined to the customer's route book (matched by
            // item number or by hierarchy code), SKU purchases, hierarchy purchases, this visit's
            // inventory and the historical customer inventory. Because of the OR in the route-book
            // join, one product can pair with several route-book rows. DISTINCT only merges pairs
            // whose selected columns are all equal.
            StringBuilder sql = new StringBuilder();
            // Each stock count prefers this visit's RtCustomerInventory value, falls back to
            // HstCustomerInventory, and then falls back to 0. INVSuggestedOrder is BuildToQty
            // minus the four counts, floored at 0: BuildToQty 10 with counts 3, 2, 0 and 1 gives
            // 4, and counts summing to 12 give 0. A non-null per-hierarchy SOQ from the M subquery
            // wins over that value. SuggestedOrder and MinOrderQty subtract TargetAchieved with
            // the same floor, so 8 and 5 give 3. OOS is 1 when this visit shows Available 0 or the
            // history row shows TotalQuantity 0. Available falls back to the history ItemNumber,
            // then to -1.
            sql.append("SELECT DISTINCT COALESCE(A.ItemNumber, B.ItemNumber) AS ItemNumber, A.NormBinaryValues, ")
                    .append("COALESCE(M.SuggestedOrder,")
                    .append("CASE WHEN (A.BuildToQty - ((COALESCE(CI.QtyLoc1Case,COALESCE(HCI.QtyLoc1Case,0)) +  ")
                    .append("COALESCE(CI.QtyLoc2Case,COALESCE(HCI.QtyLoc2Case,0)) + COALESCE(CI.QtyLoc3Case,COALESCE(HCI.QtyLoc3Case,0)) +  ")
                    .append("COALESCE(CI.ShelfStockCase,COALESCE(HCI.ShelfStockCase,0))))) < 0 THEN 0 ")
                    .append("ELSE (A.BuildToQty - ((COALESCE(CI.QtyLoc1Case, COALESCE(HCI.QtyLoc1Case,0)) + ")
                    .append("COALESCE(CI.QtyLoc2Case,COALESCE(HCI.QtyLoc2Case,0)) + COALESCE(CI.QtyLoc3Case,COALESCE(HCI.QtyLoc3Case,0)) + ")
                    .append("COALESCE(CI.ShelfStockCase, COALESCE(HCI.ShelfStockCase,0))))) END) AS INVSuggestedOrder,  ")

                    .append("CASE WHEN (A.SuggestedOrder - A.TargetAchieved) < 0 THEN 0 ")
                    .append("ELSE (A.SuggestedOrder - A.TargetAchieved) END AS SuggestedOrder, ")
                    .append("CASE WHEN (A.MinOrderQty - A.TargetAchieved) < 0 THEN 0 ELSE (A.MinOrderQty - A.TargetAchieved) END AS MinOrderQty, ")
                    .append("A.MinOrderQty AS ActualMinOrderQty,  ")
                    .append("COALESCE(A.InvCheckFlag,COALESCE(B.StockTake,0)) AS InvCheckFlag, CPS.AverageSales, CP.TrendIndicator,  ")
                    .append("(COALESCE(CI.QtyLoc1Case,COALESCE(HCI.QtyLoc1Case,0)) + COALESCE(CI.QtyLoc2Case,COALESCE(HCI.QtyLoc2Case,0)) ")
                    .append("+ COALESCE(CI.QtyLoc3Case,COALESCE(HCI.QtyLoc3Case,0)) + COALESCE(CI.ShelfStockCase,COALESCE(HCI.ShelfStockCase,0))) ")
                    .append(" AS CSQ,")
                    .append("CASE WHEN CI.Available = 0 OR HCI.TotalQuantity = 0 THEN 1 ELSE 0 END AS OOS, COALESCE(CI.QtyLoc1Case,COALESCE(HCI.QtyLoc1Case,0)) ")
                    .append("AS QtyLoc1Case,  COALESCE(CI.QtyLoc2Case,COALESCE(HCI.QtyLoc2Case,0)) AS QtyLoc2Case, COALESCE(CI.QtyLoc3Case,COALESCE(HCI.QtyLoc3Case,0)) ")
                    .append("AS QtyLoc3Case, COALESCE(CI.ShelfStockCase,COALESCE(HCI.ShelfStockCase,0)) AS ShelfStockCase,  ")
                    .append("CI.DisplayItemQuantity1, CI.DisplayItemQuantity2, CI.DisplayItemQuantity3, CI.DisplayItemQuantity4, CI.DisplayTotalQty, ")
                    .append("COALESCE(CI.Available, COALESCE(HCI.ItemNumber, -1)) AS Available, CPS.LastSalesQuantity AS LastSalesQuantity, A.BuildToQty, CI.TransmitIndicator, CPS.UnservicedQty ")
                    .append(" FROM RTProduct AS B ")
                    .append(" LEFT JOIN RtRouteBook AS A ON A.CustomerID = " + CustomerSession.getCustomerId() + " AND (A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = B.HierarchyCode) ")
                    .append(" LEFT JOIN RptCustomerPurchasesSKU AS CPS ON CPS.ItemNumber = B.ItemNumber AND CPS.CustomerID = " + CustomerSession.getCustomerId())
                    .append(" LEFT JOIN RptCustomerPurchases AS CP ON CP.CustomerID = " + CustomerSession.getCustomerId() + " AND CP.ProductHierarchyCode = B.HierarchyCode ")
                    .append(" LEFT JOIN RtCustomerInventory AS CI ON CI.ItemNumber = B.ItemNumber AND CI.VisitKey = " + VisitSession.getVisitKey())
                    .append(" LEFT JOIN HstCustomerInventory AS HCI ON HCI.CustomerID = " + CustomerSession.getCustomerId() + " AND HCI.ItemNumber = B.ItemNumber ")

                    // Suggested order per product hierarchy
                    .append(" LEFT JOIN (")
                    .append("SELECT DISTINCT COALESCE(A.ItemNumber, B.ItemNumber) AS ItemNumber,")
                    .append("SOR.SOQ AS SuggestedOrder ")
                    .append("FROM RtRouteBook AS A ")
                    .append("INNER JOIN RTProduct AS B ON A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = B.HierarchyCode ")
                    .append("INNER JOIN (")
                    .append("SELECT DISTINCT B.HierarchyCode, ")
                    .append("COALESCE(CASE WHEN (A.BuildToQty - ")
                    .append("SUM(((COALESCE(CI.QtyLoc1Case,COALESCE(HCI.QtyLoc1Case,0)) + ")
                    .append("COALESCE(CI.QtyLoc2Case,COALESCE(HCI.QtyLoc2Case,0)) + ")
                    .append("COALESCE(CI.QtyLoc3Case,COALESCE(HCI.QtyLoc3Case,0)) + ")
                    .append("COALESCE(CI.ShelfStockCase,COALESCE(HCI.ShelfStockCase,0)))))) < 0 THEN 0 ")
                    .append(" ELSE (A.BuildToQty - SUM(((COALESCE(CI.QtyLoc1Case,COALESCE(HCI.QtyLoc1Case,0)) + ")
                    .append("COALESCE(CI.QtyLoc2Case,COALESCE(HCI.QtyLoc2Case,0)) + ")
                    .append("COALESCE(CI.QtyLoc3Case,COALESCE(HCI.QtyLoc3Case,0)) + COALESCE(CI.ShelfStockCase,COALESCE(HCI.ShelfStockCase,0)))))) END, ")
                    .append("A.SuggestedOrder) AS SOQ ")
                    .append("FROM RtRouteBook AS A ")
                    .append("INNER JOIN RTProduct AS B ON A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = HierarchyCode ")
                    .append("LEFT JOIN RtCustomerInventory AS CI ON CI.ItemNumber = B.ItemNumber AND CI.VisitKey = " + VisitSession.getVisitKey() + " ")
                    .append("LEFT JOIN HstCustomerInventory AS HCI ON HCI.CustomerID = A.CustomerID AND HCI.ItemNumber = B.ItemNumber ")
                    .append("WHERE B.IsBUOM = 1 AND B.IsActive = 1 AND B.ItemTypeCode = 1 ")
                    .append("AND ( A.CustomerID = " + CustomerSession.getCustomerId())
                    .append(" OR (A.CustomerHierarchyCode LIKE ")
                    .append("SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode()) + ", 1, length(A.CustomerHierarchyCode)))) ")
                    .append("GROUP BY B.HierarchyCode ")
                    .append(") AS SOR ON SOR.HierarchyCode = B.HierarchyCode ")
                    .append("WHERE B.IsBUOM = 1 AND B.IsActive = 1 AND B.ItemTypeCode = 1 ")
                    .append("AND ( A.CustomerID = " + CustomerSession.getCustomerId())
                    .append(" OR (A.CustomerHierarchyCode LIKE ")
                    .append("SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode()) + ", 1, length(A.CustomerHierarchyCode)))) ")
                    .append(") AS M ON M.ItemNumber = B.ItemNumber ")

                    .append(" WHERE B.IsBUOM = 1 AND B.IsActive = 1 AND B.ItemTypeCode = 1 ")
                    .append(" AND ( A.CustomerID = " + CustomerSession.getCustomerId())
                    .append(" OR CP.CustomerID = " + CustomerSession.getCustomerId())
                    .append(" OR CPS.CustomerID = " + CustomerSession.getCustomerId())
                    .append(" OR B.StockTake = 1 OR (A.CustomerHierarchyCode LIKE ")
                    .append("SUBSTR(" + AppUtils.sqlQuoteNullable(CustomerSession.getHierarchyCode()) + ", 1, length(A.CustomerHierarchyCode)))) ");

            // The M subquery works per HierarchyCode: BuildToQty minus the summed counts of every
            // item in that hierarchy, floored at 0, or A.SuggestedOrder when that result is NULL.
            // Every item of a hierarchy receives the same SOQ. In the outer WHERE, a route-book
            // CustomerHierarchyCode matches when it equals the leading characters of the
            // customer's code of the same length. For example, route-book code 01 and customer
            // code 0123 give SUBSTR = 01, which matches.
            String strSqlCmd =  sql.toString();
            // The builder above always produces text, so this check does not stop the query from
            // running.
            if(!strSqlCmd.equals(""))
            {
                // Null selection arguments: every value has already been embedded in the SQL text.
                cursor = app.dataService.rawQuery(strSqlCmd, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            ItemCatalog ic = new ItemCatalog();
                            ItemCatalog.CatalogDetail catalog = ic.new CatalogDetail();

                            // Column lookups are by alias name, so renaming an alias in the SQL
                            // above breaks the matching getColumnIndex call.
                            String itemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));
                            catalog.setItemNumberText(itemNumber);

                            // The norm flag string goes into the unit-of-measure slot.
                            // getTotalItemsByNorm treats this same string as one '0'/'1' character
                            // per norm, located at BinaryPosition.
                            String normFlags = cursor.getString(cursor.getColumnIndex("NormBinaryValues"));
                            catalog.setUnitOfMeasure(normFlags);

                            // LocationConfig chooses the source of the suggested quantity. Flag 0
                            // uses the route-book suggestion net of TargetAchieved. Any other
                            // value uses the inventory-based INVSuggestedOrder, or the hierarchy
                            // SOQ when one exists.
                            if ( LocationConfig.getInventorySuggestedOrderFlag() == 0 ) {
                                double suggOrder = cursor.getDouble(cursor.getColumnIndex("SuggestedOrder"));
                                catalog.setSuggestedOrder(suggOrder);
                            }
                            else
                            {
                                double suggOrder = cursor.getDouble(cursor.getColumnIndex("INVSuggestedOrder"));
                                catalog.setSuggestedOrder(suggOrder);
                            }

                            // CSQ is the total cases counted across the three locations plus shelf
                            // stock. It is stored as height.
                            double categorySOQ = cursor.getDouble(cursor.getColumnIndex("CSQ"));
                            catalog.setHeight(categorySOQ);

                            // AverageSales and TrendIndicator come from left joins and may be
                            // NULL. SQLite cursors read a NULL numeric column as 0.
                            double averageSales = cursor.getDouble(cursor.getColumnIndex("AverageSales"));
                            catalog.setLength(averageSales);

                            int trendSequence = cursor.getInt(cursor.getColumnIndex("TrendIndicator"));
                            catalog.setSequence(trendSequence);

                            // OOS (0 or 1) is kept in packQty. The three location counts and shelf
                            // stock below go into reorderPoint, leadDays, qtyLoc3Case and
                            // taxClass, in that order.
                            int oos = cursor.getInt(cursor.getColumnIndex("OOS"));
                            catalog.setPackQty(oos);

                            int qtyLoc1Case = cursor.getInt(cursor.getColumnIndex("QtyLoc1Case"));
                            catalog.setReorderPoint(qtyLoc1Case);

                            int qtyLoc2Case = cursor.getInt(cursor.getColumnIndex("QtyLoc2Case"));
                            catalog.setLeadDays(qtyLoc2Case);

                            int qtyLoc3Case = cursor.getInt(cursor.getColumnIndex("QtyLoc3Case"));
                            catalog.setQtyLoc3Case(qtyLoc3Case);

                            int shelfStockCase = cursor.getInt(cursor.getColumnIndex("ShelfStockCase"));
                            catalog.setTaxClass(shelfStockCase);

                            // InvCheckFlag comes from the route book, or else from the product's
                            // StockTake, or else 0. It is stored as stockOnHand.
                            int invCheckFlag = cursor.getInt(cursor.getColumnIndex("InvCheckFlag"));
                            catalog.setStockOnHand(invCheckFlag);

                            // Last sales quantity goes into depth and BuildToQty into volume.
                            // TransmitIndicator comes only from this visit's inventory, so it
                            // reads 0 when no visit row exists.
                            double lastSalesQty = cursor.getDouble(cursor.getColumnIndex("LastSalesQuantity"));
                            catalog.setDepth(lastSalesQty);

                            double buildToQty = cursor.getDouble(cursor.getColumnIndex("BuildToQty"));
                            catalog.setVolume(buildToQty);

                            int transmitIndicator = cursor.getInt(cursor.getColumnIndex("TransmitIndicator"));
                            catalog.setTransmitIndicator(transmitIndicator);

                            // Any availability value other than -1..2 is stored as 3
                            int available = cursor.getInt(cursor.getColumnIndex("Available"));
                            // Example: with no visit row but a history row, Available holds the
                            // history ItemNumber, such as 50123. That value falls outside -1..2,
                            // so groupId becomes 3. With neither row, Available is -1.
                            if(available == -1 || available == 0 || available == 1 || available == 2)
                                catalog.setGroupId(available);
                            else
                                catalog.setGroupId(3);

                            // The display quantities are read as text, not numbers, and fill the
                            // colour, brand, barcode, supplier and model slots, in that order.
                            String displayItemQty1 = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity1"));
                            catalog.setColour(displayItemQty1);

                            String displayItemQty2 = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity2"));
                            catalog.setBrand(displayItemQty2);

                            String displayItemQty3 = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity3"));
                            catalog.setBarcode(displayItemQty3);

                            String displayItemQty4 = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity4"));
                            catalog.setSupplier(displayItemQty4);

                            String displayItemQty5 = cursor.getString(cursor.getColumnIndex("DisplayTotalQty"));
                            catalog.setModel(displayItemQty5);

                            // UnservicedQty is stored as grossWeight. MinOrderQty net of
                            // achievement is stored as netWeight, and the raw MinOrderQty as
                            // density, so callers can compare the two.
                            double grWeight = cursor.getDouble(cursor.getColumnIndex("UnservicedQty"));
                            catalog.setGrossWeight(grWeight);

                            double netWeight = cursor.getDouble(cursor.getColumnIndex("MinOrderQty"));
                            catalog.setNetWeight(netWeight);

                            double density = cursor.getDouble(cursor.getColumnIndex("ActualMinOrderQty"));
                            catalog.setDensity(density);

                            // Rows are appended as read and are not deduplicated by item number. A
                            // product that matched several route-book rows can therefore appear
                            // more than once.
                            TransactionBase.promoRules.add(catalog);

                        }
                        while(cursor.moveToNext());
                    }
                    // Closed here because every row has already been copied into promoRules.
                    cursor.close();
                }
            }
        }
        catch(Exception ex)
        {
            // The log tag differs from the method name; search logs by this string.
            FileLogger.logException("getAllNormsSubCategoryItems", ex, NormsRepository.class.getSimpleName());
        }
        // Null when rawQuery returned null or threw before assignment. Otherwise it is the cursor
        // used by the loop above.
        return cursor;
    }

    /**
     * level is used as the CustomerID in RTCustomerTarget. For each parent KPI (HasChildKPI = 1)
     * that has a target for that customer, child norms are fetched from
     * TransactionBase.achievementStore. A parent with at least one child becomes a level-1
     * category, appended to TransactionBase.categories.
     */
    public ArrayList<DbCategoryBase> getAssortmentNorms(int level, int counter)
    {
        ArrayList<DbCategoryBase> cats = new ArrayList<>();
        try
        {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT COALESCE(KL.KPIIndicator,'') AS Code, COALESCE(CT.TargetName,'') AS Description, ")
                    .append(" COALESCE(CT.TargetNameA, CT.TargetName) AS DescriptionA, KL.NormID AS NormID ")
                    .append(" FROM RtKPICalculationLogic AS KL ")
                    .append(" LEFT JOIN RTCustomerTarget AS CT ON KL.KPIIndicator = CT.KPIIndicator ")
                    .append(" WHERE KL.HasChildKPI = 1 AND CT.CustomerID = " +level);

            String strSqlCmd =  sql.toString();
            Cursor cursor = app.dataService.rawQuery(strSqlCmd, null);

            // Any non-empty language that is not the English label (compared ignoring case)
            // selects DescriptionA. A null or empty language keeps Description.
            String title = "Description";
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                title = "DescriptionA";
            }

            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    String normCode = cursor.getString(cursor.getColumnIndex("Code"));

                    // cats is replaced on each row, so the method returns the child list of the
                    // last parent row processed. That list can be empty, or null if
                    // achievementStore returns null.
                    cats = TransactionBase.achievementStore.getNormsByParentKpi(normCode);
                    if(cats != null && cats.size() > 0)
                    {
                        DbCategoryBase cb = new DbCategoryBase();
                        // Ids are numbered consecutively from the caller's counter, but only for
                        // parents that are added. Example: counter 5 with three parents, the
                        // second of which has no children, gives ids 5 and 6. The incremented
                        // counter is not handed back to the caller.
                        cb.setId(counter);
                        cb.setCode(normCode);
                        cb.setLevel(1);
                        cb.setTitle(cursor.getString(cursor.getColumnIndex(title)));
                        cb.setChildren(cats);
                        TransactionBase.categories.add(cb);
                        counter += 1;
                    }
                }
                while(cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getAssortmentNorms", ex, NormsRepository.class.getSimpleName());
        }
        return cats;
    }

    /**
     * Returns the NormIDs flagged IncludeInAssortment = 1, in the order SQLite returns them, since
     * the query has no ORDER BY. The list is empty when no row matches or the query fails.
     */
    public ArrayList<Integer> getAssortmentNormIds()
    {
        ArrayList<Integer> normIDs = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            String sql = "SELECT NormID FROM RtKPICalculationLogic WHERE IncludeInAssortment = 1";
            cursor = app.dataService.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    normIDs.add(cursor.getInt(cursor.getColumnIndex("NormID")));
                }
                while(cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getAssortmentNormID", ex, NormsRepository.class.getSimpleName());
        }
        finally
        {
            // The finally block closes the cursor on both the normal and the exception path.
            // isClosed guards against closing twice.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return normIDs;
    }

    /**
     * Returns the RtNormDefinition rows whose NormID belongs to the given parent KPI. A null or
     * empty parent code instead selects every norm marked IncludeInAssortment. The result is empty
     * on no match or on failure.
     */
    public ArrayList<DbCategoryBase> getNormsByParentKpi (String parentKpiCode)
    {
        ArrayList<DbCategoryBase> cats = new ArrayList<>();
        try
        {
            StringBuilder sql = new StringBuilder();
            sql  .append("SELECT * FROM RtNormDefinition WHERE NormID IN (SELECT NormID FROM RtKPICalculationLogic WHERE ");

            if(parentKpiCode != null && !parentKpiCode.isEmpty()){
                // UPPER on both sides makes the match case-insensitive for ASCII letters, so ps1
                // matches PS1. escapeSql keeps a quote in the code from ending the literal.
                sql .append(" UPPER(ParentKPI) = UPPER('" + escapeSql(parentKpiCode) + "') ");
            }
            else
                sql.append(" IncludeInAssortment = 1 ");

            // Closes the IN (...) subquery that both branches open.
            sql.append(")");

            String strSqlCmd =  sql.toString();
            Cursor cursor = app.dataService.rawQuery(strSqlCmd, null);
            // The secondary column is the fallback used when the preferred language's description
            // is null or empty.
            String title = "Description";
            String secondaryTitle = "DescriptionA";

            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                title = "DescriptionA";
                secondaryTitle = "Description";
            }
            if(cursor != null)
            {

                if (cursor.moveToFirst())
                {
                    do
                    {
                        DbCategoryBase cb = new DbCategoryBase();

                        cb.setId(cursor.getInt(cursor.getColumnIndex("NormID")));
                        // ColorCode is stored as description, BinaryPosition as the text value,
                        // ComplianceDisplay as order and FontStyle as position. getNormsCategory
                        // and getNormSubCategoryData use the same mapping.
                        cb.setCode(cursor.getString(cursor.getColumnIndex("Code")));
                        cb.setTitle(cursor.getString(cursor.getColumnIndex(title)));
                        cb.setDescription(cursor.getString(cursor.getColumnIndex("ColorCode")));
                        cb.setValue(cursor.getString(cursor.getColumnIndex("BinaryPosition")));
                        cb.setOrder(cursor.getInt(cursor.getColumnIndex("ComplianceDisplay")));
                        cb.setPosition(cursor.getInt(cursor.getColumnIndex("FontStyle")));

                        // Example: with a non-English language and an empty DescriptionA, the
                        // title falls back to Description.
                        if (cb.getTitle() == null || cb.getTitle().length() == 0)
                            cb.setTitle(cursor.getString(cursor.getColumnIndex(secondaryTitle)));

                        cats.add(cb);
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getAssortmentNorms", ex, NormsRepository.class.getSimpleName());
        }
        return cats;
    }

    /**
     * Returns the NormIDs whose ParentKPI equals kpi, ignoring ASCII case. The result is empty on
     * no match or on failure, and the finally block closes the cursor in every case.
     */
    public ArrayList<Integer> getChildNormIds(String kpi)
    {
        ArrayList<Integer> normIDs = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            String sql = "SELECT NormID FROM RtKPICalculationLogic WHERE UPPER(ParentKPI) = UPPER('" + escapeSql(kpi) + "')";
            cursor = app.dataService.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    normIDs.add(cursor.getInt(cursor.getColumnIndex("NormID")));
                }
                while(cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getChildNormIDForKPI", ex, NormsRepository.class.getSimpleName());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return  normIDs;
    }

    /**
     * True only when at least one RtProduct row has StockTake = 1. It returns false for a zero
     * count, a null cursor or a caught exception.
     */
    public boolean hasStockTake()
    {
        boolean hasRtProduct = false;
        try
        {
            Cursor cursor = app.dataService.rawQuery("SELECT COUNT(ItemNumber) AS value FROM RtProduct WHERE StockTake = 1", null);
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    if (cursor.getInt(cursor.getColumnIndex("value")) > 0)
                    {
                        hasRtProduct= true;
                    }
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getCountStockTake", ex, NormsRepository.class.getSimpleName());
        }
        return hasRtProduct;
    }


    /**
     * level is the CustomerID. The method returns one CatalogEntry per KPI that is included in the
     * summary and has a ScreenName 0 target for that customer, ordered by the target's
     * SequenceNumber. Norm fields come from RtNormDefinition when a definition exists, and
     * otherwise from the KPI and target.
     */
    public ArrayList<ItemCatalog.CatalogEntry> getNormDatas(int level)
    {
        ArrayList<ItemCatalog.CatalogEntry> entries = new ArrayList<>();
        try
        {
            String strSqlCmd = "";
            // With the threshold flag at 1, Target is scaled by Threshold1 percent: MonthTarget
            // 200 and Threshold1 75.0 give 150. Otherwise Target is the full MonthTarget. The two
            // queries differ in nothing else.
            if (LocationConfig.getThresholdTargetFlag() == 1)
            {
                strSqlCmd = "SELECT ND.NormID, COALESCE(ND.Code, KL.KPIIndicator) AS Code, COALESCE(ND.Description, CT.TargetName) AS Description, " +
                        " COALESCE(COALESCE( ND.DescriptionA, CT.TargetNameA), COALESCE(ND.Description, CT.TargetName)) AS DescriptionA, " +
                        " (CT.MonthTarget * (CT.Threshold1/100)) AS Target, CT.TillDateTarget, CT.TargetAchieved,KL.HasChildKPI, KL.KPIIndicator " +
                        " FROM RtKPICalculationLogic AS KL" +
                        " INNER JOIN RTCustomerTarget AS CT ON KL.KPIIndicator = CT.KPIIndicator " +
                        " LEFT JOIN RtNormDefinition AS ND ON ND.NormID = KL.NormID " +
                        " WHERE KL.IncludeInSummary = 1 AND " +
                        " CT.ScreenName = 0 AND CT.CustomerID = " + level + " ORDER BY CT.SequenceNumber";
            }
            else
            {
                strSqlCmd = "SELECT ND.NormID, COALESCE(ND.Code, KL.KPIIndicator) AS Code, COALESCE(ND.Description, CT.TargetName) AS Description, " +
                        " COALESCE(COALESCE( ND.DescriptionA, CT.TargetNameA), COALESCE(ND.Description, CT.TargetName)) AS DescriptionA, " +
                        " CT.MonthTarget AS Target, CT.TillDateTarget, CT.TargetAchieved,KL.HasChildKPI, KL.KPIIndicator " +
                        "  FROM RtKPICalculationLogic AS KL" +
                        " INNER JOIN RTCustomerTarget AS CT ON KL.KPIIndicator = CT.KPIIndicator " +
                        " LEFT JOIN RtNormDefinition AS ND ON ND.NormID = KL.NormID " +
                        " WHERE KL.IncludeInSummary = 1 AND CT.ScreenName = 0 AND CT.CustomerID = " + level + " ORDER BY CT.SequenceNumber";
            }

            Cursor cursor = null;
            // Both branches assign non-empty SQL, so the query always runs.
            if(strSqlCmd != null && !strSqlCmd.equals(""))
            {
                cursor = app.dataService.rawQuery(strSqlCmd, null);
            }

            String title = "Description";
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                title = "DescriptionA";
            }
            if(cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        ItemCatalog ic = new ItemCatalog();
                        ItemCatalog.CatalogEntry entry = ic.new CatalogEntry();
                        // A colon is appended to the description for display: a description X
                        // becomes X:. Code holds the norm code, or the KPIIndicator when no
                        // definition exists.
                        entry.setSku(cursor.getString(cursor.getColumnIndex(title)) + ":");
                        entry.setName(cursor.getString(cursor.getColumnIndex("Code")));
                        // TargetAchieved goes into stock and Target into price. NormID goes into
                        // minQty and reads 0 when the LEFT JOIN found no definition. HasChildKPI
                        // goes into maxQty.
                        entry.setStock(cursor.getInt(cursor.getColumnIndex("TargetAchieved")));
                        entry.setPrice(cursor.getDouble(cursor.getColumnIndex("Target")));
                        entry.setMinQty(cursor.getInt(cursor.getColumnIndex("NormID")));
                        entry.setMaxQty(cursor.getInt(cursor.getColumnIndex("HasChildKPI")));
                        entry.setCategory(cursor.getString(cursor.getColumnIndex("KPIIndicator")));

                        entries.add(entry);
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getNormDatas", ex, NormsRepository.class.getSimpleName());
        }
        return entries;
    }

    /**
     * Returns every norm with a positive ColorPrioritySequence, sorted ascending by that sequence,
     * mapped the same way as in getNormsByParentKpi.
     */
    public ArrayList<DbCategoryBase> getNormsCategory()
    {
        ArrayList<DbCategoryBase> cats = new ArrayList<>();
        try
        {
            String strSqlCmd = "SELECT NormID, Code, Description, DescriptionA, ColorCode, BinaryPosition, ComplianceDisplay, FontStyle " +
                    "FROM RtNormDefinition WHERE ColorPrioritySequence > 0  ORDER BY ColorPrioritySequence";

            Cursor cursor = app.dataService.rawQuery(strSqlCmd, null);
            String title = "Description";
            String secondaryTitle = "DescriptionA";
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                title = "DescriptionA";
                secondaryTitle = "Description";
            }
            if(cursor != null)
            {

                if (cursor.moveToFirst())
                {
                    do
                    {
                        DbCategoryBase cb = new DbCategoryBase();

                        // NormID is read as text and parsed. A NULL or non-numeric value throws,
                        // the catch logs it, and the list then holds only the rows read before it.
                        cb.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("NormID"))));
                        cb.setCode(cursor.getString(cursor.getColumnIndex("Code")));
                        cb.setTitle(cursor.getString(cursor.getColumnIndex(title)));
                        cb.setDescription(cursor.getString(cursor.getColumnIndex("ColorCode")));
                        cb.setValue(cursor.getString(cursor.getColumnIndex("BinaryPosition")));
                        cb.setOrder(cursor.getInt(cursor.getColumnIndex("ComplianceDisplay")));
                        cb.setPosition(cursor.getInt(cursor.getColumnIndex("FontStyle")));

                        if (cb.getTitle() == null || cb.getTitle().length() == 0)
                            cb.setTitle(cursor.getString(cursor.getColumnIndex(secondaryTitle)));

                        cats.add(cb);
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getNormsCategory", ex, NormsRepository.class.getSimpleName());
        }
        return cats;
    }

    /**
     * Builds one category per RtModuleFlow step of the named module, ordered by StepNumber. The
     * parent is the norm in NormID1, and its children are the norms named in NormID2 to NormID10.
     * Each child costs one extra query through getNormSubCategoryData.
     */
    public ArrayList<DbCategoryBase> getNormsCategoryByModule(String modName)
    {
        ArrayList<DbCategoryBase> cats = new ArrayList<>();
        try
        {
            StringBuilder sql = new StringBuilder();
            // The stored ModuleName is trimmed and upper-cased but modName is not, so callers must
            // pass it already upper-case and trimmed. For example, Order never matches a stored
            // ORDER.
            sql .append("SELECT MF.NormID1 AS ParentID, ND.Code AS ParentNormCode, ND.Description, ND.DescriptionA, ND.ColorCode AS ParentColorCode, ND.FontStyle AS ParentFontStyle,")
                    .append("MF.NormID2 AS ChildID2, MF.NormID3 AS ChildID3, MF.NormID4 AS ChildID4, MF.NormID5 AS ChildID5, MF.NormID6 AS ChildID6,")
                    .append("MF.NormID7 AS ChildID7, MF.NormID8 AS ChildID8, MF.NormID9 AS ChildID9, MF.NormID10 AS ChildID10, ")
                    .append("ND.BinaryPosition AS BinaryPosition, ND.ComplianceDisplay AS ComplianceDisplay ")
                    .append("FROM RtNormDefinition AS ND ")
                    .append("INNER JOIN RtModuleFlow AS MF ON ND.NormID = MF.NormID1 ")
                    .append("WHERE UPPER(TRIM (MF.ModuleName)) = '" + escapeSql(modName) + "' ORDER BY MF.StepNumber");

            Cursor cursor = app.dataService.rawQuery(sql.toString(), null);

            String title = "Description";
            String secondaryTitle = "DescriptionA";

            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                title = "DescriptionA";
                secondaryTitle = "Description";
            }

            if(cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        DbCategoryBase cb = new DbCategoryBase();

                        // ParentID is parsed from text. A NULL value throws, the loop ends, and
                        // the categories built so far are returned.
                        cb.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("ParentID"))));
                        cb.setCode(cursor.getString(cursor.getColumnIndex("ParentNormCode")));
                        cb.setTitle(cursor.getString(cursor.getColumnIndex(title)));
                        cb.setDescription(cursor.getString(cursor.getColumnIndex("ParentColorCode")));
                        cb.setValue(cursor.getString(cursor.getColumnIndex("BinaryPosition")));
                        cb.setOrder(cursor.getInt(cursor.getColumnIndex("ComplianceDisplay")));
                        cb.setPosition(cursor.getInt(cursor.getColumnIndex("ParentFontStyle")));

                        if (cb.getTitle() == null || cb.getTitle().length() == 0)
                            cb.setTitle(cursor.getString(cursor.getColumnIndex(secondaryTitle)));


                        // Children keep column order 2 to 10. A NULL column is skipped, and so is
                        // an id with no RtNormDefinition row, because getNormSubCategoryData
                        // returns null for it.
                        ArrayList<DbCategoryBase> cbsC = new ArrayList<>();

                        String childNormID2 = cursor.getString(cursor.getColumnIndex("ChildID2"));
                        if(childNormID2 != null)
                        {
                            DbCategoryBase cbC = getNormSubCategoryData(childNormID2);
                            if(cbC != null)
                                cbsC.add(cbC);
                        }

                        String childNormID3 = cursor.getString(cursor.getColumnIndex("ChildID3"));
                        if(childNormID3 != null)
                        {
                            DbCategoryBase cbC = getNormSubCategoryData(childNormID3);
                            if(cbC != null)
                                cbsC.add(cbC);
                        }

                        String childNormID4 = cursor.getString(cursor.getColumnIndex("ChildID4"));
                        if(childNormID4 != null)
                        {
                            DbCategoryBase cbC = getNormSubCategoryData(childNormID4);
                            if(cbC != null)
                                cbsC.add(cbC);
                        }

                        String childNormID5 = cursor.getString(cursor.getColumnIndex("ChildID5"));
                        if(childNormID5 != null)
                        {
                            DbCategoryBase cbC = getNormSubCategoryData(childNormID5);
                            if(cbC != null)
                                cbsC.add(cbC);
                        }

                        String childNormID6 = cursor.getString(cursor.getColumnIndex("ChildID6"));
                        if(childNormID6 != null)
                        {
                            DbCategoryBase cbC = getNormSubCategoryData(childNormID6);
                            if(cbC != null)
                                cbsC.add(cbC);
                        }

                        String childNormID7 = cursor.getString(cursor.getColumnIndex("ChildID7"));
                        if(childNormID7 != null)
                        {
                            DbCategoryBase cbC = getNormSubCategoryData(childNormID7);
                            if(cbC != null)
                                cbsC.add(cbC);
                        }

                        String childNormID8 = cursor.getString(cursor.getColumnIndex("ChildID8"));
                        if(childNormID8 != null)
                        {
                            DbCategoryBase cbC = getNormSubCategoryData(childNormID8);
                            if(cbC != null)
                                cbsC.add(cbC);
                        }

                        String childNormID9 = cursor.getString(cursor.getColumnIndex("ChildID9"));
                        if(childNormID9 != null)
                        {
                            DbCategoryBase cbC = getNormSubCategoryData(childNormID9);
                            if(cbC != null)
                                cbsC.add(cbC);
                        }

                        String childNormID10 = cursor.getString(cursor.getColumnIndex("ChildID10"));
                        if(childNormID10 != null)
                        {
                            DbCategoryBase cbC = getNormSubCategoryData(childNormID10);
                            if(cbC != null)
                                cbsC.add(cbC);
                        }

                        // The children list may be empty when all nine child columns are NULL or
                        // unknown.
                        cb.setChildren(cbsC);
                        cats.add(cb);
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getNormsCategory", ex, NormsRepository.class.getSimpleName());
        }
        return cats;
    }

    /**
     * level is substituted for the ?CustomerID placeholder of the named stored query fetched
     * through getQuery. The open cursor is returned, and closing it is the caller's job. The
     * method returns null if getQuery yields an empty string, or null (which makes equals throw,
     * caught and logged).
     */
    public Cursor getNormCategoryMinLines(int level)
    {
        Cursor cursor = null;
        LinkedHashMap<String, String> queryVariables = new LinkedHashMap<String, String>();
        String strSqlCmd = null;
        try
        {
            // The key keeps the \\? prefix form that every getQuery call in this class uses.
            queryVariables.put("\\?CustomerID", Integer.toString(level));

            strSqlCmd = app.dataService.getQuery("clsNormsDefinition_GetNormCategoryMinLines", queryVariables);

            if(!strSqlCmd.equals(""))
            {
                cursor = app.dataService.rawQuery(strSqlCmd, null);
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getNormsCategoryMinLines", ex, NormsRepository.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Returns every norm with ComplianceDisplay = 1, each with its id, localized title and an item
     * count. counter is passed unchanged to getTotalItemsByNorm.
     */
    public ArrayList<DbCategoryBase> getComplianceNorms(int counter)
    {
        ArrayList<DbCategoryBase> categories = new ArrayList<>();
        try
        {
            String strSqlCmd = "SELECT NormID,  Description, DescriptionA FROM RtNormDefinition WHERE ComplianceDisplay = 1";
            Cursor cursor = app.dataService.rawQuery(strSqlCmd, null);
            String title = "Description";
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                title = "DescriptionA";
            }

            if(cursor != null)
            {

                if (cursor.moveToFirst())
                {
                    do
                    {
                        DbCategoryBase compItem = new DbCategoryBase();
                        // The id is set before the count is requested because getTotalItemsByNorm
                        // receives it through getId.
                        compItem.setId(cursor.getInt(cursor.getColumnIndex("NormID")));
                        compItem.setTitle(cursor.getString(cursor.getColumnIndex(title)));
                        // The count always uses the current CustomerSession customer. counter selects
                        // the scope in getTotalItemsByNorm, and each norm costs one extra query.
                        compItem.setRowCount(getTotalItemsByNorm(CustomerSession.getCustomerId(),compItem.getId(),counter));

                        categories.add(compItem);
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getNormsComplianceDisplay", ex, NormsRepository.class.getSimpleName());
        }
        return categories;
    }

    /**
     * childNormID is placed in the SQL without quotes, so it must be numeric text. The method
     * returns null when no norm has that id. It returns an unfilled DbCategoryBase when the cursor
     * is null, and a partly filled one if an exception occurs mid-read.
     */
    public DbCategoryBase getNormSubCategoryData(String childNormID)
    {
        DbCategoryBase cb = new DbCategoryBase();
        try
        {
            String strSqlCmd = "SELECT NormID, Code, Description, DescriptionA, ColorCode, BinaryPosition, ComplianceDisplay, FontStyle FROM RtNormDefinition WHERE NormID = " + childNormID;
            Cursor cursor = app.dataService.rawQuery(strSqlCmd, null);
            String title = "Description";
            String secondaryTitle = "DescriptionA";
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English)))
            {
                title = "DescriptionA";
                secondaryTitle = "Description";
            }
            if(cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    // Parsing from text throws on a non-numeric id. The catch then returns the
                    // object as filled so far.
                    cb.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("NormID"))));
                    cb.setCode(cursor.getString(cursor.getColumnIndex("Code")));
                    cb.setTitle(cursor.getString(cursor.getColumnIndex(title)));
                    cb.setDescription(cursor.getString(cursor.getColumnIndex("ColorCode")));
                    cb.setValue(cursor.getString(cursor.getColumnIndex("BinaryPosition")));
                    cb.setOrder(cursor.getInt(cursor.getColumnIndex("ComplianceDisplay")));

                    if(cb.getTitle() == null || cb.getTitle().length() == 0 )
                        cb.setTitle(cursor.getString(cursor.getColumnIndex(secondaryTitle)));
                }
                else
                {
                    // null is how callers such as getNormsCategoryByModule tell that the id did
                    // not exist.
                    cb = null;
                }
                cursor.close();
            }

        }
        catch (Exception ex)
        {
            FileLogger.logException("getNormsSubCategoryData", ex, NormsRepository.class.getSimpleName());
        }
        return cb;
    }

    /**
     * To check and update the PerfectStore Threshold 1 count
     * @param kpiIndicator
     * @return 1 when OutletAchieved is updated, otherwise 0
     */
    public int updateThresholdCount(String kpiIndicator)
    {
        // For the current customer and the given KPI, total achievement is TargetAchieved +
        // DailyAchievement, and the threshold is MonthTarget × Threshold1 / 100, truncated to a
        // whole number when read. Example: MonthTarget 40 with Threshold1 50.0 gives 20. A total
        // of 22 with OutletAchieved 0 sets the flag to 1 and returns 1. A total of 15 with
        // OutletAchieved 1 sets it to 0 and also returns 1. Any other case, a zero threshold or a
        // missing row leaves the flag unchanged and returns 0.
        int result = 0;
        int threshOption = 0;
        try
        {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT TargetAchieved + DailyAchievement AS TotalAchieved, ")
                    .append("(MonthTarget*(Threshold1/100)) AS ThresholdMonthTarget, OutletAchieved")
                    .append("\tFROM RtCustomerTarget")
                    .append(" WHERE KPIIndicator = '" + escapeSql(kpiIndicator) +"' AND CustomerID = " + CustomerSession.getCustomerId());

            String cmdSql = sb.toString();
            Cursor cursor = app.dataService.rawQuery(cmdSql, null);
            if(cursor != null && cursor.moveToFirst()) {

                long totalAchieved = cursor.getLong(cursor.getColumnIndex("TotalAchieved"));
                long thresholdmonthTarget = cursor.getLong(cursor.getColumnIndex("ThresholdMonthTarget"));
                int outletAchieved = cursor.getInt(cursor.getColumnIndex("OutletAchieved"));

                // -1 leaves OutletAchieved unchanged
                if (thresholdmonthTarget == 0)
                {
                    threshOption = -1;
                }
                else if ( totalAchieved >= thresholdmonthTarget && outletAchieved == 0 )
                {
                    threshOption = 1;
                }
                else if ( totalAchieved < thresholdmonthTarget && outletAchieved == 1 )
                {
                    threshOption = 0;
                }
                else
                {
                    threshOption = -1;
                }
            }
            else
            {
                threshOption = -1;
            }

            // Only a real flip between 0 and 1 reaches the UPDATE. The return value marks that a
            // flip happened, not its direction.
            if ( threshOption != -1)
            {
                result = 1;
                StringBuilder thpCount = new StringBuilder();
                thpCount.append("UPDATE RtCustomerTarget SET OutletAchieved = " + threshOption)
                        .append(" WHERE KPIIndicator = " + AppUtils.sqlQuoteNullable(kpiIndicator) + " AND CustomerID = " + CustomerSession.getCustomerId());
                app.dataService.execSql(thpCount.toString());
            }
            // result is returned from here on success. The return below is reached only after a
            // caught exception, which leaves result 0 unless the exception came after it was set
            // to 1, such as from execSql.
            return result;
        }
        catch(Exception ex)
        {
            FileLogger.logException("getPerfectStoreThresholdCount", ex, NormsRepository.class.getSimpleName());
        }
        return result;
    }

    /**
     * level is the CustomerID. The method returns the sum of ThresholdCount over that customer's
     * RtPerfectStoreStatus rows. With no rows, SUM yields NULL, which reads as 0. A null cursor or
     * a caught exception also returns 0.
     */
    public int getThresholdCount(int level)
    {
        try
        {
            String strSqlCmd = "SELECT Sum(ThresholdCount) AS ThresholdCount FROM RtPerfectStoreStatus where CustomerID =" + level;
            if(!strSqlCmd.equals(""))
            {
                Cursor cursor = app.dataService.rawQuery(strSqlCmd, null);
                if(cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        return cursor.getInt(cursor.getColumnIndex("ThresholdCount"));
                    }
                }
            }
        }
        catch(Exception ex)
        {
            FileLogger.logException("getPerfectStoreThresholdCount", ex, NormsRepository.class.getSimpleName());
        }
        return 0;
    }

    /**
     * Returns the ids of norms that are defined in RtNormDefinition and whose calculation logic
     * has RealTimeUpate = 1. The inner join drops ids missing from either table.
     */
    public ArrayList<Integer> getRealTimeTargetNormIds()
    {
        ArrayList<Integer> normIDs = new ArrayList<>();
        try
        {
            Cursor cursor = app.dataService.rawQuery("SELECT A.NormID FROM RtNormDefinition AS A "
                    + "INNER JOIN RtKPICalculationLogic AS B ON A.NormID = B.NormID "
                    + "WHERE B.RealTimeUpate = 1", null);

            if(cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        normIDs.add(cursor.getInt(cursor.getColumnIndex("NormID")));
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getRealTimeTargetNorms", ex, NormsRepository.class.getSimpleName());
        }
        return normIDs;
    }


   /**
    * Counts the route-book entries flagged for normID for this customer. HierarchyCountFlag 0
    * counts items, while any other flag counts distinct hierarchy codes. counter equal to
    * Flags.defaultLevel counts the customer scope. counter 2 also requires a matching
    * RtRouteInventory row for the current route and inventory key. Any other counter value leaves
    * the SQL null and returns 0. A non-zero authorized item list key restricts the count to that
    * list.
    */
   public int getTotalItemsByNorm(int customerId, int normID, int counter)
    {
        int result = 0;
        LinkedHashMap<String, String> queryVariables = new LinkedHashMap<String, String>();
        String strSqlCmd = null;
        try
        {
            queryVariables.put("\\?CustomerID", Integer.toString(customerId));
            queryVariables.put("\\?NormID", String.valueOf(normID));

            if(LocationConfig.getHierarchyCountFlag() == 0 )
            {
                if (counter == Flags.defaultLevel)
                {
                    if(CustomerSession.getAuthorizedItemListKey() != 0)
                    {
                        // SUBSTR is 1-based, so BinaryPosition counts from 0. Example:
                        // BinaryPosition 2 and NormBinaryValues 0010 give SUBSTR(...,3,1) = 1, so
                        // the route-book row counts for that norm.
                        strSqlCmd = "SELECT COALESCE(Count(C.ItemNumber), 0) AS TotalCount FROM RtRouteBook AS A "
                                + "INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' "
                                + "INNER JOIN RTProduct AS C ON A.ItemNumber = C.ItemNumber OR A.ProductHierarchyCode = C.HierarchyCode "
                                + "INNER JOIN RtAuthorizedItemDetail AS AI ON C.ItemNumber = AI.ItemNumber "
                                + "WHERE AI.AuthorizedItemListKey = " + CustomerSession.getAuthorizedItemListKey()
                                + " AND C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1 "
                                + "  AND A.CustomerID = " + customerId + " AND B.NormID = " + normID ;
                    }
                    else
                        strSqlCmd = app.dataService.getQuery("clsNormsDefinition_GetTotalItemsByNormsCode", queryVariables);
                }
                else if (counter == 2)
                {
                    // The route and inventory placeholders are added only here because only the
                    // invoice variants of the stored queries use them.
                    queryVariables.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                    queryVariables.put("\\?InventoryKey", String.valueOf(RtDocumentCache.getInventoryKey()));

                    if(CustomerSession.getAuthorizedItemListKey() != 0)
                    {
                        strSqlCmd = "SELECT COALESCE(Count(C.ItemNumber), 0) AS TotalCount FROM RtRouteBook AS A "
                                + "INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' "
                                + "INNER JOIN RTProduct AS C ON A.ItemNumber = C.ItemNumber "
                                + "OR A.ProductHierarchyCode = C.HierarchyCode "
                                + "INNER JOIN RtRouteInventory AS D ON C.ItemNumber = D.ItemNumber "
                                + "INNER JOIN RtAuthorizedItemDetail AS AI ON C.ItemNumber = AI.ItemNumber "
                                + "WHERE AI.AuthorizedItemListKey = " + CustomerSession.getAuthorizedItemListKey()
                                + "  AND C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1 "
                                + " AND A.CustomerID = " + customerId + " AND B.NormID = " + normID
                                + " AND D.RouteKey = " + RouteControl.getRouteKey()
                                + " AND D.InventoryKey = " + RtDocumentCache.getInventoryKey();
                    }
                    else
                        strSqlCmd = app.dataService.getQuery("clsNormsDefinition_GetTotalItemsByNormsCode_Invoice", queryVariables);
                }
            }
            else
            {
                if (counter == Flags.defaultLevel)
                {
                    if(CustomerSession.getAuthorizedItemListKey() != 0)
                    {
                        // The join here is on hierarchy code alone, and COUNT(DISTINCT) makes
                        // several items of one hierarchy count once.
                        strSqlCmd = "SELECT COALESCE(Count(DISTINCT C.HierarchyCode), 0) AS TotalCount FROM RtRouteBook AS A "
                                + "INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' "
                                + "INNER JOIN RTProduct AS C ON A.ProductHierarchyCode = C.HierarchyCode "
                                + "INNER JOIN RtAuthorizedItemDetail AS AI ON C.ItemNumber = AI.ItemNumber "

                                + " WHERE  AI.AuthorizedItemListKey = " + CustomerSession.getAuthorizedItemListKey()
                                + " AND C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1 "
                                + " AND A.CustomerID = " + customerId + " AND B.NormID = " + normID;
                    }
                    else
                        strSqlCmd = app.dataService.getQuery("clsNormsDefinition_GetTotalItemsByNormsCode_Hierarchy", queryVariables);
                }
                else if (counter == 2)
                {
                    queryVariables.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                    queryVariables.put("\\?InventoryKey", String.valueOf(RtDocumentCache.getInventoryKey()));

                    if(CustomerSession.getAuthorizedItemListKey() != 0)
                    {
                        // This branch alone also requires positive van stock: LoadQty +
                        // (LoadAddQty − LoadCutQty) + (TransferIn − TransferOut) − (SaleQty −
                        // ReturnQty) + (EndStockQty − VanSpoilsQty). Example: 10 + (2 − 1) + 0 −
                        // (8 − 1) + 0 = 4, so the row counts.
                        strSqlCmd = "SELECT COALESCE(Count(DISTINCT C.HierarchyCode), 0) AS TotalCount FROM RtRouteBook AS A "
                                + "INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' "
                                + "INNER JOIN RTProduct AS C ON A.ProductHierarchyCode = C.HierarchyCode "
                                + "INNER JOIN RtRouteInventory AS D ON C.ItemNumber = D.ItemNumber "
                                + "INNER JOIN RtAuthorizedItemDetail AS AI ON C.ItemNumber = AI.ItemNumber "
                                + " WHERE AI.AuthorizedItemListKey = " + CustomerSession.getAuthorizedItemListKey()
                                + " AND C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1 "
                                + "  AND A.CustomerID = " + customerId + " AND B.NormID = " + normID
                                + " AND D.RouteKey = " + RouteControl.getRouteKey()
                                + " AND D.InventoryKey = " + RtDocumentCache.getInventoryKey()
                                + "  AND  D.LoadQty + (D.LoadAddQty - D.LoadCutQty) + (D.TransferIn - D.TransferOut) - (D.SaleQty - D.ReturnQty) + (D.EndStockQty - D.VanSpoilsQty) >  0";
                    }
                    else
                        strSqlCmd = app.dataService.getQuery("clsNormsDefinition_GetTotalItemsByNormsCode_Hierarchy_Invoice", queryVariables);
                }
            }

            // strSqlCmd stays null for counter values other than the two handled, and the method
            // then returns 0.
            if(strSqlCmd != null)
            {
                if(!strSqlCmd.equals(""))
                {
                    // getScalar returns the single TotalCount value as text, which is then
                    // converted to an int.
                    String data = app.dataService.getScalar(strSqlCmd);
                    result = AppUtils.convertStringToInteger(data);
                }
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getTotalItemsByNorms", ex, NormsRepository.class.getSimpleName());
        }
        return result;
    }
    /**
     * Looks up the KPIIndicator of normId, but only when the KPI is marked RealTimeUpate = 1. An
     * empty result skips the update. It then changes DailyAchievement on every RtRouteTarget row
     * of that KPI. With ThresholdAchievementFlag 0, the change is quantity. Otherwise it is the 0
     * or 1 returned by updateThresholdCount for the current customer, so the route total moves by
     * one only when that customer's OutletAchieved flag flips.
     */
    public void updateIqDailyAchievement(int normId, int quantity, boolean isSubtract) {
        try {
            String strSqlCmd = "SELECT KPIIndicator FROM RtKPICalculationLogic WHERE NormID = " + normId + " AND RealTimeUpate = 1";
            String kpiNo = app.dataService.getScalar(strSqlCmd);

            // If getScalar returns null, length() throws, and the catch below logs it without any
            // update.
            if(kpiNo.length() > 0 ) {
                if (LocationConfig.getThresholdAchievementFlag() == 0 ) {
                    if (!isSubtract) {
                        strSqlCmd = "UPDATE RtRouteTarget SET DailyAchievement = DailyAchievement + " + quantity + " WHERE KPIIndicator = " + AppUtils.sqlQuoteNullable(kpiNo);
                    } else {
                        strSqlCmd = "UPDATE RtRouteTarget SET DailyAchievement = DailyAchievement - " + quantity + " WHERE KPIIndicator = " + AppUtils.sqlQuoteNullable(kpiNo);
                    }
                }
                else
                {
                    // updateThresholdCount writes RtCustomerTarget before this statement is built.
                    // The route row changes afterwards, and only by the returned 0 or 1. Example:
                    // a flip with isSubtract false adds 1.
                    int thpUpdate = updateThresholdCount(kpiNo);
                    if (!isSubtract) {
                        strSqlCmd = "UPDATE RtRouteTarget SET DailyAchievement = DailyAchievement + " + thpUpdate + " WHERE KPIIndicator = " + AppUtils.sqlQuoteNullable(kpiNo);
                    } else {
                        strSqlCmd = "UPDATE RtRouteTarget SET DailyAchievement = DailyAchievement - " + thpUpdate + " WHERE KPIIndicator = " + AppUtils.sqlQuoteNullable(kpiNo);
                    }
                }


                if (strSqlCmd != null) {
                    if (!strSqlCmd.equals("")) {
                        app.dataService.execSql(strSqlCmd);
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("updateIQDailyAchievement", ex, NormsRepository.class.getSimpleName());
        }
    }

    /**
     * Same KPI lookup as above, but it adjusts RtCustomerTarget for the given custID by quantity,
     * with no threshold handling. Example: DailyAchievement 10, quantity 3 and isSubtract true
     * give 7.
     */
    public void updateCustomerDailyAchievement(int normId, int quantity, boolean isSubtract, int custID) {
        try {
            String strSqlCmd = "SELECT KPIIndicator FROM RtKPICalculationLogic WHERE NormID = " + normId + " AND RealTimeUpate = 1";
            String kpiNo = app.dataService.getScalar(strSqlCmd);

            if(kpiNo.length() > 0 ) {
                if (!isSubtract) {
                    strSqlCmd = "UPDATE RtCustomerTarget SET DailyAchievement = DailyAchievement + " + quantity + " WHERE KPIIndicator = " + AppUtils.sqlQuoteNullable(kpiNo) + " AND CustomerID = " + custID;
                } else {
                    strSqlCmd = "UPDATE RtCustomerTarget SET DailyAchievement = DailyAchievement - " + quantity + " WHERE KPIIndicator = " + AppUtils.sqlQuoteNullable(kpiNo) + " AND CustomerID = " + custID;
                }

                if (strSqlCmd != null) {
                    if (!strSqlCmd.equals("")) {
                        app.dataService.execSql(strSqlCmd);
                    }
                }
            }
        } catch (Exception ex) {
            // The log tag repeats the one used by updateIqDailyAchievement, so log entries from
            // the two methods share a name.
            FileLogger.logException("updateIQDailyAchievement", ex, NormsRepository.class.getSimpleName());
        }
    }

    // Names the order screens call these by
    public ArrayList<Integer> getAssortmentIds() { return getAssortmentNormIds(); }
    /**
     * Each alias passes its arguments through unchanged, so it keeps the callee's results, null
     * cases and side effects.
     */
    public ArrayList<Integer> getNormsIds() { return getRealTimeTargetNormIds(); }
    public void updateAchievementFlag(int normId, int quantity, boolean isSubtract) { updateIqDailyAchievement(normId, quantity, isSubtract); }
    /**
     * These three aliases all return null for an unknown norm id, as getNormSubCategoryData does.
     */
    public DbCategoryBase getNormsById(String normId) { return getNormSubCategoryData(normId); }
    public DbCategoryBase getNorm(String normId) { return getNormSubCategoryData(normId); }
    public DbCategoryBase getNormById(String normId) { return getNormSubCategoryData(normId); }
    /**
     * moduleName must already be upper-case and trimmed to match, as in getNormsCategoryByModule.
     */
    public ArrayList<DbCategoryBase> getCategories(String moduleName) { return getNormsCategoryByModule(moduleName); }
    public ArrayList<DbCategoryBase> getHierarchy() { return getNormsCategory(); }
}
