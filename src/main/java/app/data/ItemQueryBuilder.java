/*
 * Builds the SELECT that loads the current customer's route-book items joined to their base-unit
 * product rows (IsBUOM = 1), with quantity, amount and reason columns seeded as zero, -1 or empty.
 * The pricing key from CustomerSession chooses between two statements: one reads prices only from
 * RTPRODUCT, the other also pulls pricing detail under an in-date pricing control. Customer ID,
 * route day, pricing key and AppStartup.getVersion() are written into the text directly, so the
 * returned string carries every value inline.
 */
package app.data;

import android.content.Context;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class ItemQueryBuilder
{

	public ItemQueryBuilder(Context context)
	{
		XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
	}

	/**
	 * Reads session state at call time, so the text reflects whichever customer, route day and
	 * pricing key are current when it is called.
	 */
	public String buildItemQuery()
	{
		LinkedHashMap<String, String> sqlBindings = new LinkedHashMap<String, String>();
		try
		{
			String sqlStatement;
			// A pricing key of 0 selects the statement without RtPricingDetail and
			// RtPricingControl.
			if (CustomerSession.getCustomerPricingKey() == 0)
			{
				sqlBindings.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
				sqlBindings.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
				sqlBindings.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
				// Sale, returns and OriginalDamagePrice fall back from the product default to
				// DefaultDebitPrice, but OriginalPrice and OriginalReturnsPrice fall back to 0.
				// With DEFAULTCREDITPRICE null and DefaultDebitPrice 5, ItemPrice is 5 and
				// OriginalPrice is 0. The route day picks one build-to column, so day 3 reads
				// BuildToQtyDay3, and a missing RBCategoryID becomes the AppStartup.getVersion()
				// number. The customer filter sits in the INNER JOIN condition, so only that
				// customer's route-book rows survive.
				sqlStatement ="SELECT CAST(2 AS Tinyint) AS TransactionType, RB.ItemNumber AS ItemNumber, ItemCode, EANNumber, ItemDescription, "
				+"ItemDescriptionA, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6," +
						"CategoryCode7, CategoryCode8,  CategoryCode9,  HierarchyID1, HierarchyID2, IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS ItemReturnsPrice, COALESCE(P.DEFAULTDAMAGEPRICE,P.DefaultDebitPrice) AS ItemDamagePrice, COALESCE(P.DEFAULTDEPOSITPRICE,0) AS ItemDeposit, UseAlternativeUOM, "
				+ "ChangeLimit, COALESCE(P.DEFAULTCREDITPRICE,0) AS OriginalPrice, COALESCE(P.DEFAULTCREDITPRICE,0) AS OriginalReturnsPrice, COALESCE(P.DEFAULTDAMAGEPRICE,P.DefaultDebitPrice) AS OriginalDamagePrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, RB.OrderPoint AS OrderPoint, COALESCE(RB.RBCategoryID, "
				+ AppStartup.getVersion() + ") AS RBCategoryID, 0 AS IsFreeGood,BuildToQtyDay" + RouteControl.getRouteDay()
				+ " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,"
				+ "  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled,  CAST(0 AS FLOAT) AS MRPDetails,"
				+ " CAST('' AS NVARCHAR(12)) AS PackedDate, -1 AS ReasonCode,  CAST('' AS NVARCHAR(100)) AS Description, "
				+ "-1 AS ReasonIndex,  COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode AS HierarchyCode , "
				+ "COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP  "
				+ "FROM RtCurrentRouteBookInf AS RB INNER JOIN RTPRODUCT AS P ON RB.ItemNumber = P.ItemNumber AND RB.CUSTOMERID = "
				+ CustomerSession.getCustomerId() + " WHERE P.IsBUOM = 1";
			}
			else
			{
				// In this statement a pricing control joins only when its PricingKey equals the
				// customer's and today lies in its date window. That means both dates set with
				// StartDate <= today <= EndDate, both dates null, or one null with the other bound
				// met; StartDate null and EndDate yesterday excludes the control. SQLite's
				// date('now') gives the current UTC date, and date() drops any time part of the
				// stored dates, so both ends are inclusive.
				sqlBindings.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
				sqlBindings.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
				sqlBindings.put("\\?PricingKey", String.valueOf(CustomerSession.getCustomerPricingKey()));
				sqlBindings.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
				// Price columns fall back from the pricing detail price to the product default,
				// then to the default debit price. An item with no detail price and no default
				// credit price gets DefaultDebitPrice. The deposit falls back to 0, as above.
				sqlStatement = "SELECT CAST(2 AS Tinyint) AS TransactionType, RB.ItemNumber AS ItemNumber, ItemCode, EANNumber, ItemDescription, "
				+"ItemDescriptionA,  CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9,  HierarchyID1, HierarchyID2, "
				+"IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, "
				+"CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.CREDITPRICE,P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS ItemPrice,"
				+" COALESCE(PD.CREDITPRICE,P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS ItemReturnsPrice, COALESCE(PD.DAMAGEPRICE,P.DEFAULTDAMAGEPRICE,P.DefaultDebitPrice) AS ItemDamagePrice,"
				+" COALESCE(PD.DEPOSITPRICE,P.DEFAULTDEPOSITPRICE,0) AS ItemDeposit, UseAlternativeUOM, P.ChangeLimit  "
				+"AS ChangeLimit, COALESCE(PD.CREDITPRICE,P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS OriginalPrice,"
				+" COALESCE(PD.CREDITPRICE,P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS OriginalReturnsPrice, COALESCE(PD.DAMAGEPRICE,P.DEFAULTDAMAGEPRICE,P.DefaultDebitPrice) AS OriginalDamagePrice, "
				+"COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) "
				+"AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, "
				+"P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, RB.OrderPoint AS OrderPoint,"
				+" COALESCE(RB.RBCategoryID, " + AppStartup.getVersion() + ") AS RBCategoryID, 0 AS IsFreeGood,BuildToQtyDay" + RouteControl.getRouteDay() + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM, "
				+" CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount, "
				+" 0 AS IsChanged,  0 AS IsPromoEnabled, CAST(0 AS FLOAT) AS MRPDetails, "
				+"CAST('' AS NVARCHAR(12)) AS PackedDate, -1 AS ReasonCode,  CAST('' AS NVARCHAR(100)) AS Description, -1 AS ReasonIndex,  COALESCE(P.SequenceNumber, 0) AS "
				+"SequenceNumber, P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1,"
				+" P.MRP AS MRP "+ " FROM RtCurrentRouteBookInf AS RB LEFT JOIN RtPricingDetail AS PD ON RB.ItemNumber = PD.ItemNumber INNER JOIN RtPricingControl AS PC ON PC.PricingKey = PD.PricingKey AND PC.PricingKey = "
				+ CustomerSession.getCustomerPricingKey() + " AND "
				+"(("
					+"date('now') >= date(PC.StartDate) "
					+"AND "
					+"date(PC.EndDate) >= date('now')) "
					+"OR "
					+"(PC.StartDate IS NULL AND PC.EndDate IS NULL) "
					+"OR "
					+"(PC.StartDate IS NULL AND date(PC.EndDate) >= date('now')) "
					+"OR "
					+"(date('now') >= date(PC.StartDate) AND PC.EndDate IS NULL)) "
+" INNER JOIN RTPRODUCT AS P ON RB.ItemNumber = P.ItemNumber AND RB.CUSTOMERID = "
+ CustomerSession.getCustomerId()+" WHERE P.IsBUOM = 1";
			}
			return sqlStatement;
		}
		catch (Exception ex)
		{
			// The bindings map is cleared in finally on both paths, and after a logged exception
			// the method falls through to return null.
			FileLogger.e("getSqlReturnsDetails", ex, ItemQueryBuilder.class.getSimpleName());
		}
		finally
		{
			sqlBindings.clear();
		}
		return null;
	}
}
