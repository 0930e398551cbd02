/*
 * Computes customer taxes from a tax master query whose rows are loaded, in query order, into
 * taxList as PriceRecord objects: TaxID as tier, TaxPercentage as cost, FixedAmount as markup and
 * IncludePreviousTax as count. A customer tax ID string picks the applicable rows, character i
 * being '1' enabling row i. calculateTax records compounded per-tax lines, applyTax sets rate and
 * totals on an order line, and getTaxRate and getHeaderTax return one percentage. app is static
 * and set by every constructor.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.customer.InvoiceWriter;
import app.model.ItemPricing;
import app.model.OrderModels;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;

public class TaxCalculator
{
	public static XnappPreSalesMain app;
	public Context context;
	public ArrayList<ItemPricing.PriceRecord> taxList;
	public ItemPricing taxFactory;
	/**
	 * Shared by all instances; calculateTax sets it to the percentage of each tax it applies, so
	 * it holds the last applied rate and keeps its old value when none applies.
	 */
	public static double lastTaxPercentage;


	public TaxCalculator(Context context)
	{
		this.context = context;
		this.app = (XnappPreSalesMain) context.getApplicationContext();
		taxList = null;
		taxFactory = null;

		taxList = new ArrayList<ItemPricing.PriceRecord>();
		taxFactory = new ItemPricing();
	}

	/**
	 * positiveQuantity is the amount the percentages apply to. Taxes with IncludePreviousTax 0 use
	 * that amount, while others use it plus the taxes applied before them. With tax ID 11, 10%
	 * then 5% compounding, 100 yields 10, then 5.5 on 110, returning 15.5.
	 */
	public double calculateTax(double positiveQuantity)
	{
		Cursor overrideData = null;
		double totalTax;
		double extendedPrice;
		double grossAmount;

		String taxID;
		int taxOrdinal = 0;

		ItemPricing.PriceRecord taxRecord;
		ItemPricing.PricedItem invoiceLine;

		totalTax = 0;
		taxList.clear();
		overrideData = this.getTaxMasterCursor();
		if (overrideData != null)
		{
			if (overrideData.moveToFirst())
			{
				do
				{
					taxRecord = taxFactory.new PriceRecord();
					taxRecord.setTier(overrideData.getInt(overrideData.getColumnIndex("TaxID")));
					taxRecord.setNote(overrideData.getString(overrideData.getColumnIndex("TaxDescription")));
					taxRecord.setCost(overrideData.getDouble(overrideData.getColumnIndex("TaxPercentage")));
					taxRecord.setMarkup(overrideData.getDouble(overrideData.getColumnIndex("FixedAmount")));
					taxRecord.setCount(overrideData.getInt(overrideData.getColumnIndex("IncludePreviousTax")));
					taxList.add(taxRecord);
				} while (overrideData.moveToNext());
			}
			overrideData.close();
		}
		taxID = CustomerSession.getTaxId();
		// Tax is charged only when the customer is taxable, the location tax flag is on, and the
		// tax ID is non-empty and not 00000. Otherwise 0 is returned and no lines are added.
		if ((CustomerSession.getIsTaxable() != 0) && (LocationConfig.getTaxFlag() != 0) && (taxID != null) && (taxID.length() != 0) && (!taxID.equals("00000")))
		{
			grossAmount = positiveQuantity;
			// Each character of the tax ID flags whether the tax at the same position applies
			for (ItemPricing.PriceRecord row : taxList)
			{
				// A tax ID shorter than taxList leaves the later taxes unapplied; extra characters
				// are ignored.
				if (taxOrdinal >= taxID.length())
				{
					break;
				}
				if (taxID.charAt(taxOrdinal) == '1')
				{
					// A zero percentage skips the row, so its FixedAmount plays no part here.
					if (row.getCost() > 0)
					{
						lastTaxPercentage = row.getCost();
						if (row.getCount() == 0)
						{
							extendedPrice = (row.getCost() * positiveQuantity) / 100;
						}
						else
						{
							extendedPrice = (row.getCost() * grossAmount) / 100;
						}
						if (extendedPrice != 0)
						{
							invoiceLine = taxFactory.new PricedItem();
							invoiceLine.setQuantityBreak(row.getTier());
							if (row.getCount() == 0)
							{
								// The list price records the base the tax came from as an absolute
								// value while the net price keeps the sign, so a base of -100 at
								// 10% gives 100 and -10.
								invoiceLine.setListPrice(Math.abs(positiveQuantity));
							}
							else
							{
								invoiceLine.setListPrice(Math.abs(grossAmount));
							}
							invoiceLine.setDiscountPct(0);
							invoiceLine.setNetPrice(extendedPrice);
							// Route types 4 and 11 collect lines in OrderTransaction.taxLines, all
							// others in InvoiceWriter.taxDetails; neither list is cleared here, so
							// lines accumulate across calls.
							if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11)
							{
								OrderTransaction.taxLines.add(invoiceLine);
							} else {
								InvoiceWriter.taxDetails.add(invoiceLine);
							}
							grossAmount += extendedPrice;
							totalTax += extendedPrice;
						}
					}
				}
				taxOrdinal += 1;
			}
		}
		else
		{
			totalTax = 0;
		}
		return totalTax;
	}

	/**
	 * Returns the percentage of the last row enabled by the customer's tax ID from RtCustomer, not
	 * a sum, and ignores the taxable and location flags; tax ID 010 returns the second row's
	 * percentage. A null tax ID throws inside the try, and 0 is returned after logging.
	 */
	public double getHeaderTax(int customerId)
	{
		double taxCost = 0;

		Cursor overrideData = null;

		String taxID;
		int taxOrdinal = 0;

		try
		{
			overrideData = this.getTaxMasterCursor();
			if (overrideData != null)
			{
				if (overrideData.moveToFirst())
				{
					do
					{
						ItemPricing.PriceRecord taxRecord = taxFactory.new PriceRecord();
						taxRecord.setTier(overrideData.getInt(overrideData.getColumnIndex("TaxID")));
						taxRecord.setNote(overrideData.getString(overrideData.getColumnIndex("TaxDescription")));
						taxRecord.setCost(overrideData.getDouble(overrideData.getColumnIndex("TaxPercentage")));
						taxRecord.setMarkup(overrideData.getDouble(overrideData.getColumnIndex("FixedAmount")));
						taxRecord.setCount(overrideData.getInt(overrideData.getColumnIndex("IncludePreviousTax")));
						taxList.add(taxRecord);
					} while (overrideData.moveToNext());
				}
				overrideData.close();
			}
			taxID = getTaxId(customerId);

			for (ItemPricing.PriceRecord row : taxList)
			{
				if (taxOrdinal >= taxID.length())
				{
					break;
				}
				if (taxID.charAt(taxOrdinal) == '1')
				{
					taxCost = row.getCost();

				}
				taxOrdinal++;
			}
		} catch (Exception e) {
			FileLogger.e("getCaseCadeHeaderTax", e, TaxCalculator.class.getSimpleName());
		}

		return taxCost;
	}

	/**
	 * Returns an empty string when no customer row matches or the query fails.
	 */
	public String getTaxId(int customerId)
	{
		String taxId = "";
		try
		{
			XnappPreSalesMain app = (XnappPreSalesMain) context
					.getApplicationContext();
			String sqlStatement = "SELECT TaxID FROM RtCustomer WHERE CustomerID = "
					+ customerId + "";
			if (sqlStatement == null || sqlStatement.equals(""))
				return taxId;
			Cursor taxCursor = app.dataService.rawQuery(sqlStatement, null);
			if (taxCursor != null)
				if (taxCursor.moveToFirst())
					taxId = taxCursor.getString(taxCursor
							.getColumnIndex("TaxID"));
			taxCursor.close();
		}
		catch (Exception ex)
		{
			FileLogger.e("getTaxID", ex, TaxCalculator.class.getSimpleName());
		}
		return taxId;
	}

	/**
	 * Resolves the query text stored under a key, then runs it, returning null if the text is
	 * missing or empty or either step throws. The caller closes the cursor, and its row order
	 * fixes which tax ID character enables which tax.
	 */
	public final Cursor getTaxMasterCursor()
	{
		Cursor result = null;
		try
		{
			String sqlStatement = "clsHeaderLevelTax_CalculateTax_TaxMaster";
			sqlStatement = app.dataService.getQueryText(sqlStatement);
			if (sqlStatement == null || sqlStatement.equals(""))
				return result;
			result = app.dataService.rawQuery(sqlStatement, null);
		}
		catch (Exception ex)
		{
			FileLogger.e("getTaxMaster", ex, TaxCalculator.class.getSimpleName());
		}
		return result;
	}
	public double getTaxRate(int customerId)
	{
		double taxCost = 0;

		Cursor overrideData = null;

		String taxID;
		int taxOrdinal = 0;

		taxList.clear();
		overrideData = this.getTaxMasterCursor();
		if (overrideData != null)
		{
			if (overrideData.moveToFirst())
			{
				do
				{
					ItemPricing.PriceRecord taxRecord = taxFactory.new PriceRecord();
					taxRecord.setTier(overrideData.getInt(overrideData.getColumnIndex("TaxID")));
					taxRecord.setNote(overrideData.getString(overrideData.getColumnIndex("TaxDescription")));
					taxRecord.setCost(overrideData.getDouble(overrideData.getColumnIndex("TaxPercentage")));
					taxRecord.setMarkup(overrideData.getDouble(overrideData.getColumnIndex("FixedAmount")));
					taxRecord.setCount(overrideData.getInt(overrideData.getColumnIndex("IncludePreviousTax")));
					taxList.add(taxRecord);
				} while (overrideData.moveToNext());
			}
			overrideData.close();
		}
		taxID = getTaxId(customerId);
		// A null tax ID returns 0 here before the loop; otherwise the last enabled row's
		// percentage wins.
		if (taxID == null)
		{
			return taxCost;
		}

		for (ItemPricing.PriceRecord row : taxList)
		{
			if (taxOrdinal >= taxID.length())
			{
				break;
			}
			if (taxID.charAt(taxOrdinal) == '1')
			{
				taxCost = row.getCost();
			}
			taxOrdinal++;
		}
		return taxCost;
	}

	public void applyTax(OrderModels.OrderLine2 value, Context context)
	{
		Cursor overrideData = null;
		String taxID = null;

		ItemPricing.PriceRecord taxRecord;

		double taxValue = 0;

		int taxOrdinal = 0;
		taxList.clear();
		overrideData = this.getTaxMasterCursor();
		if (overrideData != null)
		{
			if (overrideData.moveToFirst())
			{
				do
				{
					taxRecord = taxFactory.new PriceRecord();
					taxRecord.setTier(overrideData.getInt(overrideData.getColumnIndex("TaxID")));
					taxRecord.setNote(overrideData.getString(overrideData.getColumnIndex("TaxDescription")));
					taxRecord.setCost(overrideData.getDouble(overrideData.getColumnIndex("TaxPercentage")));
					taxRecord.setMarkup(overrideData.getDouble(overrideData.getColumnIndex("FixedAmount")));
					taxRecord.setCount(overrideData.getInt(overrideData.getColumnIndex("IncludePreviousTax")));
					taxList.add(taxRecord);
				} while (overrideData.moveToNext());
			}
			overrideData.close();
		}
		taxID = CustomerSession.getTaxId();
		if ((CustomerSession.getIsTaxable() != 0) && (LocationConfig.getTaxFlag() != 0) && (taxID != null) && (taxID.length() != 0) && (!taxID.equals("00000")))
		{
			for (ItemPricing.PriceRecord row : taxList)
			{
				if (taxOrdinal >= taxID.length()) break;
				if (taxID.charAt(taxOrdinal) == '1')
				{
					// Each enabled row overwrites the line's rate and fixed amount, so the last
					// enabled row decides both; with no enabled row the line keeps the values it
					// had.
					value.setTaxPercentage(row.getCost());
					value.setTaxFixedAmount(row.getMarkup());
				}
				taxOrdinal += 1;
			}
			// A positive percentage takes precedence over the fixed amount: base 200, deduction 20
			// and 5% give 9 tax on 180 and a total of 209.
			if (value.getTaxPercentage() > 0)
			{
				double taxableAmount = value.getBaseAmount() - value.getDeductionAmount();
				double taxPercentage = value.getTaxPercentage() / 100;
				taxValue = taxPercentage * taxableAmount;
			}
			else if (value.getTaxFixedAmount() > 0)
			{
				taxValue = value.getTaxFixedAmount();
			}
			// The deduction only lowers the taxable base; both totals start from the full base
			// amount.
			value.setTotalAmount(value.getBaseAmount() + taxValue);
			value.setTaxInclusiveAmount(value.getBaseAmount() + taxValue);
		}
		else
		{
			// When tax does not apply only the total is set, so the tax-inclusive amount and rate
			// are left as they were.
			value.setTotalAmount(value.getBaseAmount());
		}
	}

}
