/*
 * Works out taxes from tax master rows found by a pair of tax IDs, chaining the rows so a later
 * row can include the tax before it. calculateTax picks qualifying lines from the static line
 * lists of OrderTakingV2, InvoiceSales or ReturnsDamages. It writes tax results onto each line,
 * records one detail item per applied row in a shared static list chosen by referrer, then
 * recomputes the line total. calculateItemTaxes runs the same chaining over stats records into
 * InvoiceSaver.taxDetails. The single instance, the application object and the three detail lists
 * are static, and the constructor clears the lists, so getInstance clears them only when it first
 * creates the instance.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.customer.InvoiceWriter;
import app.model.ItemPricing;
import app.model.OrderModels;
import app.model2.StatsRecord;
import app.report.InvoiceSaver;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;

import java.util.ArrayList;

public class TaxCalculator2 {
    /**
     * Set by the first getInstance call and then reused; later calls ignore their context.
     */
    public static TaxCalculator2 instance;
    /**
     * Static and overwritten by every constructor call; getMrp and getTaxMaster run their queries
     * through it.
     */
    public static XnappPreSalesMain app;
    /**
     * Refilled by each calculateTax call with the lines that pass its filter.
     */
    public ArrayList<OrderModels.OrderLine2> taxableLines = new ArrayList<>();
    /**
     * Used only as the outer instance for creating inner PricedItem objects.
     */
    public ItemPricing taxLineStore = new ItemPricing();

    public TaxCalculator2(Context context) {
        app = (XnappPreSalesMain) context.getApplicationContext();
        OrderTransaction.taxLines.clear();
        InvoiceWriter.taxDetails.clear();
        InvoiceSaver.taxDetails.clear();
    }

    public static TaxCalculator2 getInstance(Context context) {
        if (instance == null) {
            instance = new TaxCalculator2(context);
        }
        return instance;
    }

    /**
     * Sets line total = order quantity × (unit price + other charge − discount amount +
     * accumulated tax). The unit price is the base price, the sell price when the document type is
     * 3 or the price type is "2", and the special price when the price type is "3". Example:
     * quantity 2, base 10, charge 1, discount 0.5 and tax 1.9 gives 2 × 12.4 = 24.8.
     */
    public final void computeLineTotal(OrderModels.OrderLine2 orderLine) {
        double baseUnitPrice = orderLine.getBasePrice();
        if (LocationConfig.getDocumentType() == 3) {
            baseUnitPrice = orderLine.getSellPrice();
        } else if (orderLine.getPriceType().equals(String.valueOf(2))) {
            baseUnitPrice = orderLine.getSellPrice();
        } else if (orderLine.getPriceType().equals(String.valueOf(3))) {
            baseUnitPrice = orderLine.getSpecialPrice();
        }
        double lineTotal = (orderLine.getOrderQty() * (baseUnitPrice + orderLine.getOtherCharge() -
                orderLine.getDiscountAmount() + orderLine.getTaxAccumulated()));
        orderLine.setLineTotal(lineTotal);
    }

    /**
     * Computes each record's taxes from its two tax IDs (countC, countD) and adds every tax amount
     * into valueS. Each tax row appends one detail item to InvoiceSaver.taxDetails. Returns the
     * sum of tax amount × valueI over all rows, and records without tax rows add nothing.
     */
    public double calculateItemTaxes(ArrayList<StatsRecord> records) {
        double totalAmount = 0;
        for (StatsRecord record : records) {
            // availDiscount carries the previous tax amount for taxes that include it
            double availTax = 0, availDiscount = 0, taxAmount = 0, tempTaxAmount = 0;
            ArrayList<ItemPricing.PricedItem> taxes = new ArrayList<>();
            // A null cursor from a failed lookup, or an empty one, adds no tax and no detail items
            // for the record.
            Cursor taxCursor = getTaxMaster(record.getCountC(), record.getCountD());
            if (taxCursor != null && taxCursor.getCount() > 0) {
                if (taxCursor.moveToFirst()) {
                    do {
                        // Tax columns go into PricedItem fields with unrelated names: shipping
                        // holds TaxPercentage, discount FixedAmount, minOrder ApplyTaxOn,
                        // quantityBreak TaxID and maxOrder IncludePreviousTax.
                        ItemPricing.PricedItem taxItem = taxLineStore.new PricedItem();
                        taxItem.setShipping(taxCursor.getDouble(taxCursor.getColumnIndex("TaxPercentage")));
                        taxItem.setDiscount(taxCursor.getDouble(taxCursor.getColumnIndex("FixedAmount")));
                        taxItem.setMinOrder(taxCursor.getInt(taxCursor.getColumnIndex("ApplyTaxOn")));
                        taxItem.setQuantityBreak(taxCursor.getInt(taxCursor.getColumnIndex("TaxID")));
                        taxItem.setMaxOrder(taxCursor.getInt(taxCursor.getColumnIndex("IncludePreviousTax")));
                        taxes.add(taxItem);
                    } while (taxCursor.moveToNext());
                }
                // Rows are copied into the list first, so the cursor can be closed before the
                // taxes are applied.
                taxCursor.close();
                for (int t=0; t < taxes.size(); t++) {
                    ItemPricing.PricedItem taxItem = taxes.get(t);
                    // A percentage takes precedence over a fixed amount. A row with both at zero
                    // still adds a detail item that carries the base and amount left over from the
                    // previous row.
                    if (taxItem.getShipping() > 0) {
                        double unitPrice = record.getValueA();
                        // ApplyTaxOn picks the base: 0 and 3 use valueA, 1 the product MRP looked
                        // up by type code, and 2 valueR. Any other code keeps the previous base.
                        switch (taxItem.getMinOrder()) {
                            case 0:
                                availTax = unitPrice;
                                break;
                            case 1:
                                availTax = getMrp(record.getTypeCode());
                                break;
                            case 2:
                                availTax = record.getValueR();
                                break;
                            case 3:
                                availTax = unitPrice;
                                break;
                        }
                        // Example: a 10% row on 100 gives 10, and a following 5% row with
                        // IncludePreviousTax 1 taxes 100 + 10 = 110, which gives 5.5.
                        if (taxItem.getMaxOrder() == 1)
                            availTax = availTax + availDiscount;
                        taxAmount = taxItem.getShipping() / 100 * availTax;
                        // valueT changes only for rows whose TaxID differs from countC, so it ends
                        // with the last such amount.
                        if (taxItem.getQuantityBreak() != record.getCountC()) {
                            record.setValueT(taxAmount);
                        }
                        record.setValueS((record.getValueS()) + taxAmount);
                        tempTaxAmount = taxAmount;
                        totalAmount += (tempTaxAmount * record.getValueI());
                    } else if (taxItem.getDiscount() > 0) {
                        availTax = 0;
                        availDiscount = taxItem.getDiscount();
                        taxAmount = availDiscount;
                        if (taxItem.getQuantityBreak() != record.getCountC()) {
                            record.setValueT(taxAmount);
                        }
                        record.setValueS((record.getValueS()) + taxAmount);
                        tempTaxAmount = taxAmount;
                        totalAmount += (tempTaxAmount * record.getValueI());
                    }
                    // Appended with no duplicate check, so calling this again for the same records
                    // adds the items again.
                    ItemPricing.PricedItem item = taxLineStore.new PricedItem();
                    item.setCurrency(record.getLabel());
                    item.setDiscountPct(record.getTypeCode());
                    item.setQuantityBreak(taxItem.getQuantityBreak());
                    item.setListPrice(availTax);
                    item.setTaxAmount(record.getValueI());
                    item.setNetPrice(taxAmount);
                    InvoiceSaver.taxDetails.add(item); //item obtained from taxLineStore
                    // Carries this row's amount forward for a following row that includes the
                    // previous tax.
                    availDiscount = taxAmount;
                }
            }
        }
        return totalAmount;
    }

    /**
     * For taxType 1, lines come from OrderTakingV2.orderLines when referrer is Flags.defaultLevel,
     * or from InvoiceSales.orderItems when referrer is 2, and only price type "1" lines are kept.
     * For taxTypes 2 and 3, ReturnsDamages lines whose price type equals the tax type are kept. A
     * line also needs status 1 and a positive line quantity. Any other taxType, or taxType 1 with
     * another referrer, selects nothing and returns 0. Returns the sum of line quantity × tax
     * amount over every applied row.
     */
    public double calculateTax(int referrer, int taxType) {
        double totalAmount = 0;

        // Cleared first so lines from an earlier call are not taxed again.
        taxableLines.clear();
        switch (taxType) {
            case 1:
                if (referrer == Flags.defaultLevel) {
                    for (OrderModels.OrderLine2 line : OrderTakingV2.orderLines) {
                        if (line.getPriceType().trim().equals(String.valueOf(1)) &&
                                line.getStatus() == 1 && line.getLineQty() > 0) {
                            taxableLines.add(line);
                        }
                    }
                } else if (referrer == 2) {
                    for (OrderModels.OrderLine2 line : InvoiceSales.orderItems) {
                        if (line.getPriceType().trim().equals(String.valueOf(1)) &&
                                line.getStatus() == 1 && line.getLineQty() > 0) {
                            taxableLines.add(line);
                        }
                    }
                }
                break;
            case 2:
            case 3:
                for (OrderModels.OrderLine2 line : ReturnsDamages.returnsDamagesItems) {
                    if (line.getPriceType().trim().equals(String.valueOf(taxType)) &&
                            line.getStatus() == 1 && line.getLineQty() > 0)
                        taxableLines.add(line);
                }
                break;
        }

        for (OrderModels.OrderLine2 line : taxableLines) {
            // availDiscount carries the previous tax amount for taxes that include it
            double availTax = 0, availDiscount = 0, taxAmount = 0;
            ArrayList<ItemPricing.PricedItem> taxes = new ArrayList<>();
            Cursor taxCursor = getTaxMaster(line.getTaxIdA(), line.getTaxIdB());
            if (taxCursor != null && taxCursor.getCount() > 0) {
                if (taxCursor.moveToFirst()) {
                    do {
                        // Same field mapping as in calculateItemTaxes, with leadTime also holding
                        // the row's TaxType.
                        ItemPricing.PricedItem taxItem = taxLineStore.new PricedItem();
                        taxItem.setShipping(taxCursor.getDouble(taxCursor.getColumnIndex("TaxPercentage")));
                        taxItem.setDiscount(taxCursor.getDouble(taxCursor.getColumnIndex("FixedAmount")));
                        taxItem.setMinOrder(taxCursor.getInt(taxCursor.getColumnIndex("ApplyTaxOn")));
                        taxItem.setQuantityBreak(taxCursor.getInt(taxCursor.getColumnIndex("TaxID")));
                        taxItem.setMaxOrder(taxCursor.getInt(taxCursor.getColumnIndex("IncludePreviousTax")));
                        taxItem.setLeadTime(taxCursor.getInt(taxCursor.getColumnIndex("TaxType")));
                        taxes.add(taxItem);
                    } while (taxCursor.moveToNext());
                }
                taxCursor.close();

                // getTaxMaster orders rows by IncludePreviousTax ascending, so rows that include
                // the previous tax come after the rows that do not.
                for (int t=0; t < taxes.size(); t++) {
                    // A TaxType other than 0 or 1 skips the whole row: no tax, no detail item and
                    // no change to availDiscount.
                    ItemPricing.PricedItem taxItem = taxes.get(t);
                    // tax type 0 applies only to lines without the discount flag
                    if((taxItem.getLeadTime() == 1) ||
                            (taxItem.getLeadTime() == 0 && line.getDiscountFlag() == 0)) {
                        if (taxItem.getShipping() > 0) {
                            // With several percentage rows, the line keeps the last rate applied.
                            line.setRateUsed(taxItem.getShipping());

                            // Same unit-price choice as computeLineTotal, but without the
                            // document-type-3 rule.
                            double baseUnitPrice = line.getBasePrice();
                            if (line.getPriceType().equals(String.valueOf(2)))
                                baseUnitPrice = line.getSellPrice();
                            else if (line.getPriceType().equals(String.valueOf(3)))
                                baseUnitPrice = line.getSpecialPrice();

                            // In pricing mode 4, the tax is the percentage of the unit price
                            // rounded to 2 decimals, then reduced in turn by each comma-separated
                            // promo code read as a percent. Example: 15% of 40 gives 6.00, and
                            // codes "10,20" give 6 × 0.9 × 0.8 = 4.32, which is not rounded again.
                            if (LocationConfig.getPricingMode() == 4) {
                                availTax = baseUnitPrice;
                                taxAmount = AppUtils.roundDecimal((taxItem.getShipping() / 100) * availTax, 2);
                                if (!line.getPromoCodes().equals("")) {
                                    String[] promoCodes = line.getPromoCodes().split(",");
                                    double tempTax = taxAmount;
                                    if(promoCodes != null && promoCodes.length > 0 ) {
                                        for (String promoCode : promoCodes) {
                                            try {
                                                // Empty entries such as the middle one in "10,,20"
                                                // are skipped, and an unparsable code is logged and
                                                // leaves the tax unchanged.
                                                if (promoCode.length() > 0) {
                                                    tempTax = tempTax - ((Double.parseDouble(promoCode) / 100) * tempTax);
                                                }
                                            } catch (Exception ex) {
                                                FileLogger.logException(
                                                        "calculateTax applyRounding 4 ", ex, TaxCalculator2.class.getSimpleName());
                                            }
                                        }
                                    }
                                    taxAmount = tempTax;

                                    line.setPromoCodesText("");
                                }
                                line.setTaxAmount(taxAmount);
                                // Set rather than added, so in this mode a later row replaces the
                                // line's tax, while totalAmount still counts every row.
                                line.setTaxAccumulated(taxAmount);
                                totalAmount += line.getLineQty()*taxAmount;
                                // The base is reset to the discounted price after the tax is
                                // computed, so the detail item records this value rather than the
                                // taxed base.
                                availTax = baseUnitPrice - line.getDiscountAmount() - line.getLineDiscount();
                            } else {
                                // ApplyTaxOn: 0 uses the base price minus discount amount and line
                                // discount, 1 the MRP of the item code, 2 the line's base amount
                                // and 3 the undiscounted price. A non-numeric item code makes
                                // Integer.valueOf throw, and nothing in this method catches it.
                                switch (taxItem.getMinOrder()) {
                                    case 0:
                                        availTax = baseUnitPrice
                                                - line.getDiscountAmount()
                                                - line.getLineDiscount();
                                        break;
                                    case 1:
                                        availTax = getMrp(Integer.valueOf(line.getItemCode()));
                                        break;
                                    case 2:
                                        availTax = line.getBaseAmount();
                                        break;
                                    case 3:
                                        availTax = baseUnitPrice;
                                        break;
                                }
                                // Example: a 10% row on 50 gives 5, and a following 2% row with
                                // IncludePreviousTax 1 taxes 55, which gives 1.1.
                                if (taxItem.getMaxOrder() == 1)
                                    availTax = availTax + availDiscount;
                                taxAmount = availTax * (taxItem.getShipping() / 100);

                                // The tax line amount changes only for rows whose TaxID differs
                                // from the line's first tax ID.
                                if (taxItem.getQuantityBreak() != line.getTaxIdA())
                                    line.setTaxLineAmount(taxAmount);
                                // Adds to the accumulated tax the line already carries, which
                                // computeLineTotal then prices in.
                                line.setTaxAccumulated(line.getTaxAccumulated() + taxAmount);
                                totalAmount += line.getLineQty()*taxAmount;
                            }
                        } else if (taxItem.getDiscount() > 0) {
                            // A fixed amount is per unit like a percentage amount: it is added to
                            // the accumulated tax and multiplied by the line quantity in the
                            // total.
                            availTax = 0;
                            availDiscount = taxItem.getDiscount();
                            taxAmount = availDiscount;

                            if (taxItem.getQuantityBreak() != line.getTaxIdA())
                                line.setTaxLineAmount(taxAmount);
                            line.setTaxAccumulated(line.getTaxAccumulated() + taxAmount);
                            totalAmount += line.getLineQty()*taxAmount;
                        }
                        // Detail item fields: currency holds the product code, discountPct the
                        // item code as an int, quantityBreak the TaxID, listPrice the base,
                        // taxAmount the line quantity and netPrice the tax.
                        ItemPricing.PricedItem item = taxLineStore.new PricedItem();
                        item.setCurrency(line.getProductCode());
                        item.setDiscountPct(AppUtils.convertStringToInteger(line.getItemCode()));
                        item.setQuantityBreak(taxItem.getQuantityBreak());
                        item.setListPrice(availTax);
                        item.setTaxAmount(line.getLineQty());
                        switch (taxType) {
                            case 1: {
                                item.setNetPrice(taxAmount);
                                break;
                            }
                            case 2: {
                                item.setNetPrice(taxAmount);
                                break;
                            }
                            case 3: {
                                item.setNetPrice(taxAmount);
                                break;
                            }
                            case 4: {
                                item.setNetPrice(taxAmount);
                                break;
                            }
                        }
                        // Items go to OrderTransaction.taxLines for referrer defaultLevel and to
                        // InvoiceWriter.taxDetails for referrer 2, unless contains finds an equal
                        // item under PricedItem's equals. Returns lines taxed under any other
                        // referrer get no stored items.
                        if (referrer == Flags.defaultLevel) {
                            if (!OrderTransaction.taxLines.contains(item)) OrderTransaction.taxLines.add(item); //item obtained from taxLineStore
                        } else if (referrer == 2) {
                            if(!InvoiceWriter.taxDetails.contains(item)) InvoiceWriter.taxDetails.add(item); //item obtained from taxLineStore
                        }
                        // Carries this row's amount forward for a following inclusive row.
                        availDiscount = taxAmount;
                    }
                }
                // Runs only when tax rows were found, so lines without any keep their earlier
                // total.
                computeLineTotal(line);
            }
        }
        return totalAmount;
    }

    /**
     * Returns the MRP of the first product row with that item number, or 0 when there is no row or
     * the query fails; the cursor is always closed.
     */
    public double getMrp(int itemCode) {
        String query;
        double mrp = 0;
        Cursor cursor;

        try {
            query = "SELECT MRP FROM RtProduct WHERE ItemNumber = " + itemCode;
            cursor = app.dataService.getRecordsWithRawQuery(query, null);
            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    mrp = cursor.getDouble(cursor.getColumnIndex("MRP"));
                }
                cursor.close();
            }
        } catch(Exception ex) {
            FileLogger.logException("getMRP", ex, TaxCalculator2.class.getSimpleName());
        }
        return mrp;
    }

    /**
     * Returns the tax master rows whose TaxID is taxA or taxB, ordered by IncludePreviousTax
     * ascending, and the caller must close the cursor. When both IDs are equal each matching row
     * comes back once, and the result is null if the query throws.
     */
    public Cursor getTaxMaster(int taxA, int taxB) {
        String query = null;
        Cursor taxCursor = null;
        try {
            query = "SELECT TaxID, TaxDescription, TaxPercentage, FixedAmount,"
                    + " IncludePreviousTax, ApplyTaxOn, TaxType"
                    +	" FROM RtTAXMaster WHERE TAXID IN (" + taxA + "," + taxB + ")"
                    + " ORDER BY IncludePreviousTax ASC";
            taxCursor = app.dataService.getRecordsWithRawQuery(query, null);
        } catch(Exception ex) {
            FileLogger.logException("getTaxMaster", ex, TaxCalculator2.class.getSimpleName());
        }
        return taxCursor;
    }

}
