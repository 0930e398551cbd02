/*
 * Converts item quantities and money amounts between units of measure, where a unit's
 * numerator/denominator ratio is the factor that scales quantities and prices.
 * getAllBuomByItemCode loads an item's unit rows from the database in cursor order.
 * computeAutoUom, setAutoSo and setUnitDisplay break a quantity into a slash string with one whole
 * count per unit. The getDetailUoms family goes the other way: it splits such a string and pairs
 * segment i with unit i of the list to build per-unit order, promotion, stock-request or tax
 * lines. Because the pairing is by position, the string and the list must come from the same
 * filters and order.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnappsales.ulph.R;

import app.model.ItemPricing;
import app.model.OrderModels;
import app.model2.StatsRecord;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderTransaction;

import java.util.ArrayList;

/**
 * Has no state of its own and every method is static. Mode flags and customer filters are read
 * from LocationConfig, CreditMode, CustomerSession and AppSettings when each call runs.
 */
public class UomHelper {

    /**
     * Builds a new promotion line for one unit segment and only reads promoLine. With a null
     * catalogUOM the line keeps promoLine's item number and amount. Otherwise it takes the unit's
     * item number and scales the amount by numerator/denominator. The line is created before the
     * try, so a thrown exception is logged and the partly filled line is still returned.
     */
    public static OrderTransaction.PromoLine createPromotionDetailUom(Context act, OrderModels.CatalogUom catalogUOM, OrderTransaction.PromoLine promoLine,
                                            String QtyUOM) {
        OrderTransaction orderTransaction = new OrderTransaction(act);
        OrderTransaction.PromoLine uomPromoLine = orderTransaction.new PromoLine();
        try {
            if (catalogUOM == null) {
                uomPromoLine.setItemNumber(promoLine.getItemNumber());
                // Promotion types 4 and 7 pass their amount through AppUtils.getRoundedValue with
                // AppStartup.getSequenceLength(). Other types keep the raw value.
                if (promoLine.getPromotionTypeCode() == 4 || promoLine.getPromotionTypeCode() == 7) {
                    uomPromoLine.setPromoAmount(AppUtils
                            .getRoundedValue(promoLine.getPromoAmount(),
                                    AppStartup.getSequenceLength()));
                }
                else {
                    uomPromoLine.setPromoAmount(promoLine.getPromoAmount());
                }
            } else {
                uomPromoLine.setItemNumber(Integer.valueOf(catalogUOM.getItemNumber()));

                // Scaling example: a unit with numerator 12 and denominator 1 turns a promo amount
                // of 2.5 into 30.0, which types 4 and 7 then round.
                if (promoLine.getPromotionTypeCode() == 4 || promoLine.getPromotionTypeCode() == 7) {
                    uomPromoLine.setPromoAmount(AppUtils
                            .getRoundedValue(
                                    promoLine.getPromoAmount()
                                            * (catalogUOM.getNumerator() / catalogUOM.getDenominator()),
                                    AppStartup.getSequenceLength()));
                }
                else {
                    uomPromoLine.setPromoAmount(promoLine.getPromoAmount()
                            * (catalogUOM.getNumerator() / catalogUOM.getDenominator()));
                }
            }
            // QtyUOM is the segment text, such as "3". A non-numeric segment makes Double.valueOf
            // throw, which is logged and leaves the quantity unset.
            uomPromoLine.setPromoQuantity(Double.valueOf(QtyUOM));

        } catch (Exception ex) {
            FileLogger.logException("addArrDetailPromotionUOM", ex,
                    act.getClass().getSimpleName());
        }
        return uomPromoLine;
    }

    /**
     * Does the same per-unit split for a stock request record. The null case copies TypeCode and
     * NameD. The unit case puts the unit's item number in TypeCode and its display unit in NameD.
     */
    public static StatsRecord createStockRequestDetail(Context act, OrderModels.CatalogUom catalogUOM, StatsRecord statsrecord,
                                                       String QtyDisplay) {
        StatsRecord uomStatsRecord = new StatsRecord();
        try {
            if (catalogUOM == null) {

                uomStatsRecord.setTypeCode(statsrecord.getTypeCode());
                uomStatsRecord.setNameD(statsrecord.getNameD());

                // ValueA is copied or scaled only when it is positive. Zero or negative values
                // leave the new record's default in place.
                if (statsrecord.getValueA() > 0)
                    uomStatsRecord.setValueA(statsrecord.getValueA());

            } else {
                uomStatsRecord.setTypeCode(Integer.valueOf(catalogUOM.getItemNumber()));

                uomStatsRecord.setNameD(catalogUOM.getDisplayUnit());

                if (statsrecord.getValueA() > 0)
                    uomStatsRecord.setValueA(
                            statsrecord.getValueA() * (catalogUOM.getNumerator() / catalogUOM.getDenominator()));

            }

            // RangeD holds this unit's segment quantity, parsed from text.
            uomStatsRecord.setRangeD(Double.valueOf(QtyDisplay));

        } catch (Exception ex) {
            FileLogger.logException("addArrDetailStockRequest", ex,
                    act.getClass().getSimpleName());
        }
        return uomStatsRecord;
    }

    /**
     * Makes a per-unit copy of a priced item. The null case copies discountPct, list price and net
     * price unchanged. The unit case scales both prices by numerator/denominator, so a list price
     * of 4.0 with a 6/1 unit becomes 24.0.
     */
    public static ItemPricing.PricedItem createTaxDetailUom(Context act, OrderModels.CatalogUom catalogUOMTax, ItemPricing.PricedItem pricedItem,
                                              String QtyDisplay) {
        ItemPricing itemPricing = new ItemPricing();
        ItemPricing.PricedItem uomPricedItem = itemPricing.new PricedItem();
        try {
            if (catalogUOMTax == null) {

                uomPricedItem.setDiscountPct(pricedItem.getDiscountPct());

                uomPricedItem.setListPrice(pricedItem.getListPrice());

                uomPricedItem.setNetPrice(pricedItem.getNetPrice());

            } else {
                // In the unit case, the unit's item number is parsed as an integer and stored in
                // the discountPct field.
                uomPricedItem.setDiscountPct(Integer.valueOf(catalogUOMTax.getItemNumber()));
                uomPricedItem.setListPrice(pricedItem.getListPrice()
                        * (catalogUOMTax.getNumerator() / catalogUOMTax.getDenominator()));
                uomPricedItem.setNetPrice(pricedItem.getNetPrice()
                        * (catalogUOMTax.getNumerator() / catalogUOMTax.getDenominator()));
            }

            // The segment quantity is stored in taxAmount. When there is no split,
            // getDetailUomsForTax reads that same field back as the quantity text.
            uomPricedItem.setTaxAmount(Double.valueOf(QtyDisplay));

        } catch (Exception ex) {
            FileLogger.logException("addArrDetailTaxUOM", ex,
                    act.getClass().getSimpleName());
        }
        return uomPricedItem;
    }

    /**
     * Builds one order line for a single unit and only reads the source line. The scale factor is
     * the source line's quantity/baseQuantity when catalogUOM is null, or the unit's
     * numerator/denominator otherwise. That factor multiplies the unit price, extended price,
     * gross amount and discount.
     */
    public static OrderModels.OrderLine2 createDetailUom(Context act, OrderModels.CatalogUom catalogUOM, OrderModels.OrderLine2 orderLine2,
                                                         String QtyDisplay) {

        OrderModels orderModels = new OrderModels();
        OrderModels.OrderLine2 orderLine = orderModels.new OrderLine2();
        try {
            double price = orderLine2.getUnitPrice();

            // price levels 2 and 3 override the unit price when the pricing mode is 0
            if (orderLine2.getPricingMode() == 0) {
                // The price level code is compared as text, so only the exact strings "2" and "3"
                // switch the price. Any other code keeps getUnitPrice.
                if (orderLine2.getPriceLevelCode().equals(String.valueOf(2)))
                    price = orderLine2.getLevel2Price();
                else if (orderLine2.getPriceLevelCode().equals(String.valueOf(3)))
                    price = orderLine2.getLevel3Price();
            }

            // Without a unit, the line keeps its own item, unit and display unit. Example:
            // quantity 6 over baseQuantity 12 gives factor 0.5, so a price of 10 becomes a unit
            // price of 5 before rounding.
            if (catalogUOM == null) {

                orderLine.setItemNumber(orderLine2.getItemNumber());
                orderLine.setUnitOfMeasure(orderLine2.getUnitOfMeasure());

                orderLine.setDisplayUnit(orderLine2.getDisplayUnit());

                orderLine.setUnitPrice(AppUtils.getRoundedValue((price * (orderLine2
                                .getQuantity() / orderLine2.getBaseQuantity())), AppStartup.getSequenceLength()));

                // Only pricing mode 1 rounds the scaled extended price; other modes store it
                // unrounded. The unit branch below makes the same split.
                if (orderLine2.getPricingMode() == 1) {
                    orderLine.setExtendedPrice(AppUtils.getRoundedValue(
                            (orderLine2.getExtendedPrice() * (orderLine2
                                    .getQuantity() / orderLine2.getBaseQuantity())),
                            AppStartup.getSequenceLength()));
                } else {
                    orderLine.setExtendedPrice((orderLine2.getExtendedPrice() * (orderLine2
                            .getQuantity() / orderLine2.getBaseQuantity())));
                }

                double unitGrossAmount = 0;
                // A positive gross amount has the discount taken off before scaling; zero or
                // negative gross is scaled as is. Example: gross 100, discount 10 and factor 0.5
                // give 45, and the discount itself becomes 5.
                if (orderLine2.getGrossAmount() > 0)
                    unitGrossAmount = orderLine2.getGrossAmount() - orderLine2.getDiscountAmount();
                else
                    unitGrossAmount = orderLine2.getGrossAmount();
                orderLine.setGrossAmount(unitGrossAmount * (orderLine2.getQuantity() / orderLine2
                        .getBaseQuantity()));

                orderLine.setDiscountAmount(orderLine2.getDiscountAmount()
                        * (orderLine2.getQuantity() / orderLine2.getBaseQuantity()));

            } else {

                // With a unit, the item number, unit of measure and display unit all come from the
                // catalog row. The factor is the unit's numerator/denominator, so 24/1 turns a
                // unit price of 1.25 into 30 before rounding.
                orderLine.setItemNumber(catalogUOM.getItemNumber());

                orderLine.setUnitOfMeasure(catalogUOM.getUnitOfMeasure());

                orderLine.setDisplayUnit(catalogUOM.getDisplayUnit());

                orderLine.setUnitPrice(AppUtils
                        .getRoundedValue(
                                (price * (catalogUOM.getNumerator() / catalogUOM
                                        .getDenominator())),
                                AppStartup.getSequenceLength()));
                if (orderLine2.getPricingMode() == 1) {
                    orderLine.setExtendedPrice(AppUtils
                            .getRoundedValue(
                                    (orderLine2.getExtendedPrice() * (catalogUOM
                                            .getNumerator() / catalogUOM
                                            .getDenominator())),
                                    AppStartup.getSequenceLength()));
                }
                else{
                    orderLine.setExtendedPrice((orderLine2.getExtendedPrice() * (catalogUOM
                            .getNumerator() / catalogUOM
                            .getDenominator())));
                }
                double unitGrossAmount = 0;
                if (orderLine2.getGrossAmount() > 0)
                    unitGrossAmount = orderLine2.getGrossAmount() - orderLine2.getDiscountAmount();
                else
                    unitGrossAmount = orderLine2.getGrossAmount();
                orderLine.setGrossAmount(unitGrossAmount
                        * (catalogUOM.getNumerator() / catalogUOM.getDenominator()));

                orderLine.setDiscountAmount(orderLine2.getDiscountAmount()
                        * (catalogUOM.getNumerator() / catalogUOM.getDenominator()));
            }

            // Quantity is set from this unit's segment text, not from a converted value. A parse
            // failure is logged and leaves it unset.
            orderLine.setQuantity(Double.valueOf(QtyDisplay));

        } catch (Exception ex) {
            FileLogger.logException("addArrDetailUOM", ex,
                    act.getClass().getSimpleName());
        }
        return orderLine;
    }

    /**
     * Turns a display quantity back into one number. A slash string pairs segment i with unit i of
     * the unfiltered unit list and adds up count times factor, so "2/3" with units 12/1 and 1/1
     * gives 2*12 + 3*1 = 27. A plain string is parsed directly. On any exception the sum built so
     * far is returned, so extra segments beyond the unit list add nothing.
     */
    public static double convertDisplayQtyToQty(Context act, String QtyDisplay,
                                                String itemCode) {
        double computedQty = 0;
        try {
            if(QtyDisplay.contains("/"))
            {
                String[] splitQty = QtyDisplay.split("/");
                // The list is loaded with lineFlag 0 and no customer filter, so the display string
                // has to follow that same unit order.
                ArrayList<OrderModels.CatalogUom> catalogUOMArrayList = UomHelper.getItemUoms(act, itemCode, false);
                for (int i = 0; i < splitQty.length; i++) {
                    OrderModels.CatalogUom catalogUOM = catalogUOMArrayList.get(i);
                    double uomConverted = (catalogUOM.getNumerator() / catalogUOM.getDenominator());
                    double itemQty = AppUtils.convertStringToDouble(splitQty[i]);
                    computedQty = computedQty
                            + (itemQty * uomConverted);
                }
            }else
            {
                computedQty = AppUtils.convertStringToDouble(QtyDisplay);
            }
        }catch (Exception ex)
        {
            FileLogger.logException("convertDisplayQtyT0Qty", ex,
                    act.getClass().getSimpleName());
        }
        return computedQty;
    }

    /**
     * Reads an item's unit rows from DbCommon.getAllUOMByItemCode and turns each kept row into a
     * CatalogUom in cursor order. The positional split methods depend on that order. Numerator and
     * Denominator are read as strings and converted through AppUtils. A null or empty cursor gives
     * an empty list, and an exception part-way gives the rows added so far.
     */
    public static ArrayList<OrderModels.CatalogUom> getAllBuomByItemCode(Context act, String itemcode, int lineFlag, int locationId, int ownerType, int altItemList) {
        ArrayList<OrderModels.CatalogUom> arrUOM = new ArrayList<>();
        try {
            Cursor mUOM = DbCommon
                    .getAllUOMByItemCode(act, itemcode, lineFlag, locationId, ownerType, altItemList);

            if (mUOM != null) {
                if (mUOM.moveToFirst()) {
                    do {
                        OrderModels orderModels = new OrderModels();
                        OrderModels.CatalogUom cUOM = orderModels.new CatalogUom();

                        String itemkey = mUOM.getString(mUOM
                                .getColumnIndex("ItemNumber"));
                        String BUOM = mUOM.getString(mUOM
                                .getColumnIndex("IsBUOM"));
                        cUOM.setItemNumber(itemkey);
                        cUOM.setIsBuom(BUOM);
                        cUOM.setNumerator(AppUtils.convertStringToDouble(mUOM.getString(mUOM
                                .getColumnIndex("Numerator"))));

                        cUOM.setDenominator(AppUtils.convertStringToDouble(mUOM.getString(mUOM
                                .getColumnIndex("Denominator"))));
                        String UOM = mUOM.getString(mUOM
                                .getColumnIndex("UnitsOfMeasure"));

                        String mobileVisible = mUOM.getString(mUOM
                                .getColumnIndex("MobileVisible"));
                        cUOM.setMobileVisible(mobileVisible);

                        cUOM.setUnitCost(mUOM.getDouble(mUOM
                                .getColumnIndex("UnitCost")));
                        // When the language is set, non-empty and not the English label resource,
                        // the display unit becomes the localized UnitsOfMeasureA text of the
                        // matching unit. UnitOfMeasure always keeps the raw code.
                        if (AppSettings.language != null
                                && AppSettings.language.length() != 0 && !AppSettings.language
                                .equalsIgnoreCase(act.getString(R.string.LblText_English))) {

                            String cursorUOMA = "";
                            // This lookup opens and scans the whole unit table once for each item
                            // row, and stops at the first row whose UnitsOfMeasure matches.
                            Cursor mUOMA = DbCommon.getAllUOM(act);

                            if (mUOMA != null) {
                                if (mUOMA.moveToFirst()) {
                                    do {
                                        if (UOM
                                                .equals(mUOMA.getString(mUOMA
                                                        .getColumnIndex("UnitsOfMeasure")))) {
                                            cursorUOMA = mUOMA
                                                    .getString(mUOMA
                                                            .getColumnIndex("UnitsOfMeasureA"));
                                            break;
                                        }
                                    } while (mUOMA.moveToNext());
                                }
                                mUOMA.close();
                            }
                            // If no row matches, or the localized value is null or empty, the raw
                            // unit code is used for display.
                            if (cursorUOMA == null || cursorUOMA.length() <= 0) {
                                cUOM.setDisplayUnit(UOM);
                                cUOM.setUnitOfMeasure(UOM);
                            } else {
                                cUOM.setDisplayUnit(cursorUOMA);
                                cUOM.setUnitOfMeasure(UOM);
                            }
                        } else {
                            cUOM.setDisplayUnit(UOM);
                            cUOM.setUnitOfMeasure(UOM);
                        }

                        // A row whose MobileVisible is null or "1" is kept, except that display
                        // mode 0 keeps only rows whose IsBUOM is "0". A row with any other
                        // MobileVisible value is kept only when the cursor has exactly one row, so
                        // a single hidden unit is still listed.
                        if (mobileVisible == null || mobileVisible.equals("1")) {
                            if (LocationConfig.getDisplayMode() == 0) {
                                if (cUOM.getIsBuom().equals("0")) {
                                    arrUOM.add(cUOM);
                                }
                            } else
                                arrUOM.add(cUOM);
                        } else {
                            if (mUOM.getCount() == 1)
                                arrUOM.add(cUOM);
                        }

                    } while (mUOM.moveToNext());
                }
                mUOM.close();
            }

        } catch (Exception ex) {
            FileLogger.logException("getAllBUOMByItemCode", ex,
                    act.getClass().getSimpleName());
        }
        return arrUOM;
    }

    /**
     * With applyCustomerFilter, the query uses the current location id, outlet owner type and
     * authorized item list key. Without it, all three are passed as 0.
     */
    public static ArrayList<OrderModels.CatalogUom> getBuomByItemCode(Context act, String itemcode, int lineFlag, boolean applyCustomerFilter) {
        ArrayList<OrderModels.CatalogUom> buoms = new ArrayList<>();
        if (applyCustomerFilter)
            buoms = getAllBuomByItemCode(act, itemcode, lineFlag, LocationConfig.getLocationId(), CreditMode.getOutletOwnerType(), CustomerSession.getAuthorizedItemListKey());
        else
            buoms = getAllBuomByItemCode(act, itemcode, lineFlag, 0, 0, 0);
        return buoms;
    }

    /**
     * Works like getBuomByItemCode with lineFlag fixed at 0. Most list-based methods here load
     * units through this form.
     */
    public static ArrayList<OrderModels.CatalogUom> getItemUoms(Context act, String itemcode, boolean applyCustomerFilter) {
        ArrayList<OrderModels.CatalogUom> buoms = new ArrayList<>();
        if (applyCustomerFilter)
            buoms = getAllBuomByItemCode(act, itemcode, 0, LocationConfig.getLocationId(), CreditMode.getOutletOwnerType(), CustomerSession.getAuthorizedItemListKey());
        else
            buoms = getAllBuomByItemCode(act, itemcode, 0, 0, 0, 0);
        return buoms;
    }

    /**
     * Wraps computeAutoUom with lineFlag 0 and either the session filters or zeros for location,
     * owner type and item list.
     */
    public static String getAutoUom(Context act, String itemcode, double QtyBuom, boolean applyCustomerFilter){
        String result;
        if (applyCustomerFilter)
            result = computeAutoUom(act, itemcode, 0, LocationConfig.getLocationId(), CreditMode.getOutletOwnerType(), QtyBuom, CustomerSession.getAuthorizedItemListKey());
        else
            result = computeAutoUom(act, itemcode, 0, 0, 0, QtyBuom, 0);
        return result;
    }

    /**
     * Works like getAutoUom but passes the caller's lineFlag through to the unit query.
     */
    public static String getAutoUomWithQty(Context act, String itemcode, int lineFlag, double QtyBuom, boolean applyCustomerFilter){
        String result;
        if (applyCustomerFilter)
            result = computeAutoUom(act, itemcode, lineFlag, LocationConfig.getLocationId(), CreditMode.getOutletOwnerType(), QtyBuom, CustomerSession.getAuthorizedItemListKey());
        else
            result = computeAutoUom(act, itemcode, lineFlag, 0, 0, QtyBuom, 0);
        return result;
    }

    /**
     * Breaks a base quantity into a slash string with one whole count per listed unit. In UOM mode
     * 0 it skips the unit lookup and returns the truncated quantity, so 27.9 gives "27". Otherwise
     * it walks the units in list order: each takes as many whole units as fit and passes the
     * remainder on. With units 12/1 and 1/1 and quantity 27, the result is "2/3".
     */
    public static String computeAutoUom(Context act, String itemcode, int lineFlag, int locationId, int ownerType, double QtyBuom, int altItemListKey) {
        String result = "";
        try {
            if (LocationConfig.getUomMode() != 0) {
                ArrayList<OrderModels.CatalogUom> uomarray = getAllBuomByItemCode(act, itemcode, lineFlag, locationId, ownerType, altItemListKey);

                double QtyConverted = 0;
                String arrQty[] = new String[uomarray.size()];
                // The last unit of the list is the reference unit. An empty list makes this get
                // throw, so the method logs the exception and returns an empty string.
                OrderModels.CatalogUom uom = uomarray.get(uomarray.size() - 1);
                // QtyConverted is the base quantity expressed in the last unit, rounded to the
                // nearest whole number. With a last unit of 1/6 and quantity 4, it is round(4*6/1)
                // = 24.
                QtyConverted = Math.round((QtyBuom * uom.getDenominator()) / (uom.getNumerator()));

                // in mode 2 the quantity is expressed relative to the last unit
                if (LocationConfig.getUomMode() == 2)
                    QtyBuom = QtyConverted;

                if (uomarray.size() > 1) {
                    for (int i = 0; i < uomarray.size(); i++) {
                        uom = uomarray.get(i);

                        double computedUOM = 0;
                        if (LocationConfig.getUomMode() == 2) {
                            // In mode 2, each unit's factor is measured against the last unit, so
                            // the last unit's factor is 1. With a last unit of 2/1, a 12/1 unit
                            // gets (12/2)/(1/1) = 6.
                            double numerator = uom.getNumerator() / uomarray.get(uomarray.size() - 1).getNumerator();
                            double denominator = uom.getDenominator() / uomarray.get(uomarray.size() - 1).getDenominator();
                            computedUOM = numerator / denominator;
                        } else
                            computedUOM = uom.getNumerator() / uom.getDenominator();

                        if (QtyBuom == 0) {
                            arrQty[i] = "0";
                        } else {
                            // The count is the truncated quotient and the remainder is QtyBuom %
                            // factor, so 27 with factor 12 writes "2" and leaves 3 for the next
                            // unit. A quantity below the factor writes "0" and passes on
                            // unchanged.
                            if (QtyBuom >= computedUOM) {
                                arrQty[i] = String.valueOf((int) (QtyBuom / computedUOM));
                                QtyBuom = QtyBuom % computedUOM;
                            } else {
                                arrQty[i] = "0";
                            }
                        }

                        if (i == 0)
                            result = arrQty[i];
                        else
                            result = result + "/" + arrQty[i];
                    }
                } else if (uomarray.size() == 1) {

                    // With exactly one unit, a quantity at or above the factor gives the whole
                    // count and drops the remainder, so 30 with 12/1 gives "2". A quantity below
                    // the factor gives the truncated raw quantity, so 7 gives "7".
                    uom = uomarray.get(0);

                    if (QtyBuom == 0) {
                        result = "0";
                    } else {
                        if (QtyBuom >= (uom.getNumerator() / uom.getDenominator())) {
                            result = String.valueOf((int) (QtyBuom / (uom.getNumerator() / uom.getDenominator())));
                        } else {
                            result = String.valueOf((int) QtyBuom);
                        }
                    }
                }
            } else
                result = String.valueOf((int) QtyBuom);

        } catch (Exception ex) {
            FileLogger.logException("getAutoUOM", ex,
                    act.getClass().getSimpleName());
        }
        return result;
    }

    /**
     * Returns numerator/denominator of the unit with the largest numerator in the filtered list.
     * On ties the earlier unit wins, because only a strictly larger numerator replaces it.
     * Example: units 1/1, 24/1 and 12/1 give 24. An empty list gives 1, while an exception leaves
     * the starting value 0.
     */
    public static double getConversionFactor(Context act, String itemCode) {
        double conversionFactor1 = 0;
        double uomNum = 0;
        double uomDen = 0;
        try {
            ArrayList<OrderModels.CatalogUom> arrUomMatrix = getItemUoms(act, itemCode, true);

            if (arrUomMatrix != null && arrUomMatrix.size() > 0) {
                uomNum = arrUomMatrix.get(0).getNumerator();
                uomDen = arrUomMatrix
                        .get(0).getDenominator();
                for (int i = 1; i < arrUomMatrix.size(); i++) {
                    if (arrUomMatrix.get(i).getNumerator() > uomNum) {
                        uomNum = arrUomMatrix.get(i).getNumerator();
                        uomDen = arrUomMatrix.get(i).getDenominator();
                    }
                }
                conversionFactor1 = uomNum / uomDen;
            } else {
                conversionFactor1 = 1;
            }
        } catch (Exception ex) {
            FileLogger.logException("getConversionFactor", ex, act.getClass()
                    .getSimpleName());
        }

        return conversionFactor1;
    }

    /**
     * Expands an order line into one line per unit. When UOM mode is not 0 and QuantityDisplay
     * contains a slash, segment i goes to createDetailUom with unit i of the customer-filtered
     * list. Otherwise a single line is built with no unit, scaled by the line's own
     * quantity/baseQuantity, with getQuantity as its quantity text.
     */
    public static ArrayList<OrderModels.OrderLine2> getDetailUoms(Context act, OrderModels.OrderLine2 orderLine) {

        ArrayList<OrderModels.OrderLine2> arrTemp = new ArrayList<>();
        try {
            if (LocationConfig.getUomMode() != 0) {

                ArrayList<OrderModels.CatalogUom> uomarray = getAllBuomByItemCode(act, orderLine.getItemNumber(), orderLine.getLineFlag(), LocationConfig.getLocationId(), CreditMode.getOutletOwnerType(), CustomerSession.getAuthorizedItemListKey());
                if (orderLine.getQuantityDisplay().contains("/")) {
                    String strQuantity[] = orderLine.getQuantityDisplay()
                            .split("/");
                    OrderModels.CatalogUom uom;
                    // split drops trailing empty strings, so "5/" gives one segment, which is
                    // paired with the first unit. "/" gives no segments and adds nothing.
                    if (strQuantity != null && strQuantity.length > 1) {
                        for (int i = 0; i < strQuantity.length; i++) {
                            // More segments than units makes get throw. The exception is logged
                            // and the lines built before that point are still returned.
                            uom = uomarray.get(i);
                            arrTemp.add(createDetailUom(act, uom,
                                    orderLine, strQuantity[i]));
                        }
                    } else if (strQuantity != null && strQuantity.length == 1) {
                        uom = uomarray.get(0);
                        arrTemp.add(createDetailUom(act, uom,
                                orderLine, strQuantity[0]));
                    }
                } else {
                    arrTemp.add(createDetailUom(act, null,
                            orderLine, String.valueOf(orderLine.getQuantity())));
                }
            } else {
                arrTemp.add(createDetailUom(act, null,
                        orderLine, String.valueOf(orderLine.getQuantity())));
            }
        } catch (Exception ex) {
            FileLogger.logException("getDetailUOM", ex,
                    act.getClass().getSimpleName());
        }
        return arrTemp;
    }

    /**
     * Works like getDetailUoms for promotions. The item code comes from promoLine.getTaxCode() and
     * the segments from strQuantity. Without a split, or in UOM mode 0, the line's own promo
     * quantity is used.
     */
    public static ArrayList<OrderTransaction.PromoLine> getDetailUomsForPromotion(Context act, String strQuantity, OrderTransaction.PromoLine promoLine) {

        ArrayList<OrderTransaction.PromoLine> arrTemp = new ArrayList<>();
        try {
            if (LocationConfig.getUomMode() != 0) {

                ArrayList<OrderModels.CatalogUom> uomarray = getAllBuomByItemCode(act, promoLine.getTaxCode(), promoLine.getLineFlag(), LocationConfig.getLocationId(), CreditMode.getOutletOwnerType(), CustomerSession.getAuthorizedItemListKey());
                if (strQuantity.contains("/")) {
                    String strQtyArray[] = strQuantity.split("/");
                    OrderModels.CatalogUom uom;
                    if (strQtyArray != null && strQtyArray.length > 1) {
                        for (int i = 0; i < strQtyArray.length; i++) {
                            uom = uomarray.get(i);
                            arrTemp.add(createPromotionDetailUom(act, uom,
                                    promoLine, strQtyArray[i]));
                        }
                    } else if (strQtyArray != null && strQtyArray.length == 1) {
                        uom = uomarray.get(0);
                        arrTemp.add(createPromotionDetailUom(act, uom,
                                promoLine, strQtyArray[0]));
                    }
                } else {
                    arrTemp.add(createPromotionDetailUom(act, null,
                            promoLine, String.valueOf(promoLine.getPromoQuantity())));
                }
            } else {
                arrTemp.add(createPromotionDetailUom(act, null,
                        promoLine, String.valueOf(promoLine.getPromoQuantity())));
            }
        } catch (Exception ex) {
            FileLogger.logException("getDetailUOMForPromotion", ex,
                    act.getClass().getSimpleName());
        }
        return arrTemp;
    }

    /**
     * Works like getDetailUoms for stock requests. The item code is statsrecord.getLabel() and the
     * unit list is unfiltered, the same list convertDisplayQtyToQty uses. Without a split, RangeD
     * is kept as the quantity.
     */
    public static ArrayList<StatsRecord> getDetailUomsForStockRequest(Context act, String strQuantity, StatsRecord statsrecord) {

        ArrayList<StatsRecord> arrTemp = new ArrayList<>();
        try {
            if (LocationConfig.getUomMode() != 0) {
                String itemCode = statsrecord.getLabel();
                ArrayList<OrderModels.CatalogUom> uomarray = getItemUoms(act, itemCode, false);
                if (strQuantity.contains("/")) {
                    String strQtyArray[] = strQuantity.split("/");
                    OrderModels.CatalogUom uom;
                    if (strQtyArray != null && strQtyArray.length > 1) {
                        for (int i = 0; i < strQtyArray.length; i++) {
                            uom = uomarray.get(i);
                            arrTemp.add(createStockRequestDetail(act, uom,
                                    statsrecord, strQtyArray[i]));
                        }
                    } else if (strQtyArray != null && strQtyArray.length == 1) {
                        uom = uomarray.get(0);
                        arrTemp.add(createStockRequestDetail(act, uom,
                                statsrecord, strQtyArray[0]));
                    }
                } else {
                    arrTemp.add(createStockRequestDetail(act, null,
                            statsrecord, String.valueOf(statsrecord.getRangeD())));
                }
            } else {
                arrTemp.add(createStockRequestDetail(act, null,
                        statsrecord, String.valueOf(statsrecord.getRangeD())));
            }
        } catch (Exception ex) {
            FileLogger.logException("getDetailUOMForStockRequest", ex,
                    act.getClass().getSimpleName());
        }
        return arrTemp;
    }

    /**
     * Works like getDetailUoms for tax lines. The item code is pricedItem.getCurrency() and the
     * unit list is customer-filtered. Without a split, taxAmount is kept as the quantity text.
     */
    public static ArrayList<ItemPricing.PricedItem> getDetailUomsForTax(Context act, String strQuantity, ItemPricing.PricedItem pricedItem) {

        ArrayList<ItemPricing.PricedItem> arrTemp = new ArrayList<>();
        try {
            if (LocationConfig.getUomMode() != 0) {

                ArrayList<OrderModels.CatalogUom> uomarray = getItemUoms(act, pricedItem.getCurrency(), true);
                if (strQuantity.contains("/")) {
                    String strQtyArray[] = strQuantity.split("/");
                    OrderModels.CatalogUom uom;
                    if (strQtyArray != null && strQtyArray.length > 1) {
                        for (int i = 0; i < strQtyArray.length; i++) {
                            uom = uomarray.get(i);
                            arrTemp.add(createTaxDetailUom(act, uom,
                                    pricedItem, strQtyArray[i]));
                        }
                    } else if (strQtyArray != null && strQtyArray.length == 1) {
                        uom = uomarray.get(0);
                        arrTemp.add(createTaxDetailUom(act, uom,
                                pricedItem, strQtyArray[0]));
                    }
                } else {
                    arrTemp.add(createTaxDetailUom(act, null,
                            pricedItem, String.valueOf(pricedItem.getTaxAmount())));
                }
            } else {
                arrTemp.add(createTaxDetailUom(act, null,
                        pricedItem, String.valueOf(pricedItem.getTaxAmount())));
            }
        } catch (Exception ex) {
            FileLogger.logException("getDetailUOMForTax", ex,
                    act.getClass().getSimpleName());
        }
        return arrTemp;
    }

    /**
     * Builds a suggested slash quantity from QtyUOM over the filtered unit list. In display mode
     * 0, a positive quantity is first raised to at least the smallest non-base unit size, then
     * broken down as in computeAutoUom. In UOM mode 0, the adjusted quantity is returned as a
     * double string such as "6.0".
     */
    public static String setAutoSo(Context act, String itemcode, double QtyUOM) {
        String result = "";
        try {

            ArrayList<OrderModels.CatalogUom> uomarray = getItemUoms(act, itemcode, true);

            double Qty = QtyUOM;
            double largestNumerator = 0;
            if (QtyUOM > 0 && LocationConfig.getDisplayMode() == 0) {
                OrderModels.CatalogUom uomMatrix;
                // The search starts from the first unit's raw numerator, not its
                // numerator/denominator, and only rows with IsBUOM "0" can lower it. Units 12/1
                // and 6/1, both non-base, give 6. An empty list makes this get throw, so the
                // method returns an empty string.
                largestNumerator = uomarray.get(0)
                        .getNumerator();
                for (int i = 0; i < uomarray.size(); i++) {
                    uomMatrix = uomarray.get(i);
                    if (uomMatrix.getIsBuom().equals("0")) {
                        if (uomMatrix.getNumerator()
                                / uomMatrix.getDenominator() < largestNumerator) {
                            largestNumerator = uomMatrix
                                    .getNumerator()
                                    / uomMatrix.getDenominator();
                        }
                    }
                }
                // A quantity below that minimum is replaced by it, so QtyUOM 4 becomes 6, while
                // QtyUOM 15 stays 15.
                if (!(QtyUOM < largestNumerator)) {
                    largestNumerator = QtyUOM;
                }
                Qty = largestNumerator;
            }

            if (LocationConfig.getUomMode() != 0) {

                OrderModels.CatalogUom uom;

                String arrQty[] = new String[uomarray.size()];

                if (uomarray.size() > 1) {
                    for (int i = 0; i < uomarray.size(); i++) {
                        uom = uomarray.get(i);

                        if (Qty == 0) {
                            arrQty[i] = "0";
                        } else {
                            if (Qty >= (uom.getNumerator() / uom
                                    .getDenominator())) {
                                // Display mode 1 truncates with an int cast; other modes floor and
                                // format through AppUtils.roundDecimalUp with 0 places. Continuing
                                // the example, 6 with units 12/1 and 6/1 gives "0/1".
                                if (LocationConfig.getDisplayMode() == 1)
                                    arrQty[i] = String.valueOf((int) (Qty / (uom
                                            .getNumerator() / uom
                                            .getDenominator())));
                                else
                                    arrQty[i] = AppUtils.roundDecimalUp(Math.floor(Qty / (uom
                                            .getNumerator() / uom
                                            .getDenominator())), 0);
                                Qty = Qty % (uom.getNumerator() / uom.getDenominator());
                            } else {
                                arrQty[i] = "0";
                            }
                        }

                        if (i == 0)
                            result = arrQty[i];
                        else
                            result = result + "/" + arrQty[i];
                    }
                } else if (uomarray.size() == 1) {

                    uom = uomarray.get(0);

                    if (Qty == 0) {
                        result = "0";
                    } else {
                        // The single-unit case works as in computeAutoUom: a whole count at or
                        // above the factor, otherwise the truncated quantity.
                        if (Qty >= (uom.getNumerator() / uom.getDenominator())) {
                            result = String.valueOf((int) (Qty / (uom.getNumerator() / uom.getDenominator())));
                        } else {
                            result = String.valueOf((int) Qty);
                        }
                    }
                }
            } else
                result = String.valueOf(Qty);

        } catch (Exception ex) {
            FileLogger.logException("setAutoSO", ex, act.getClass()
                    .getSimpleName());
        }
        return result;
    }

    /**
     * Works like computeAutoUom but reads the cursor directly. It first converts QtyBuom from the
     * unit named by unitofmeasure into base terms, then breaks it down over the kept rows. It
     * skips the localization and MobileVisible rules of getAllBuomByItemCode, so its unit list can
     * differ from the one the split methods pair against.
     */
    public static String setUnitDisplay(Context act, String itemCode, String unitofmeasure, int locationId,  double QtyBuom, boolean applyCustomerFilter) {
        String result = "";
        try {
            ArrayList<OrderModels.CatalogUom> arrUOM = new ArrayList<>();

            Cursor mUOM;
            // The customer filter works as in getBuomByItemCode: the session location, owner type
            // and item-list key, or zeros.
            if (applyCustomerFilter)
                mUOM = DbCommon.getAllUOMByItemCode(act, itemCode, locationId, LocationConfig.getLocationId(), CreditMode.getOutletOwnerType(), CustomerSession.getAuthorizedItemListKey());
            else
                mUOM = DbCommon.getAllUOMByItemCode(act, itemCode, locationId, 0, 0, 0);

            OrderModels orderModels = new OrderModels();
            if (mUOM != null) {
                if (mUOM.moveToFirst()) {
                    do {
                        OrderModels.CatalogUom cUOM = orderModels.new CatalogUom();
                        cUOM.setItemNumber(mUOM.getString(mUOM
                                .getColumnIndex("ItemNumber")));
                        String BUOM = mUOM.getString(mUOM
                                .getColumnIndex("IsBUOM"));
                        cUOM.setIsBuom(BUOM);
                        cUOM.setNumerator(AppUtils.convertStringToDouble(mUOM.getString(mUOM
                                .getColumnIndex("Numerator"))));

                        cUOM.setDenominator(AppUtils.convertStringToDouble(mUOM.getString(mUOM
                                .getColumnIndex("Denominator"))));

                        String UOM = mUOM.getString(mUOM
                                .getColumnIndex("UnitsOfMeasure"));
                        cUOM.setDisplayUnit(UOM);

                        // A row whose item number equals unitofmeasure scales the quantity by its
                        // factor, so 2 of a 12/1 unit becomes 24. This happens whether or not the
                        // row is kept below, and no match leaves the quantity as given.
                        if (cUOM.getItemNumber().equals(unitofmeasure)) {
                            QtyBuom = QtyBuom
                                    * (cUOM.getNumerator() / cUOM
                                    .getDenominator());
                        }

                        // Display mode 0 keeps only rows with IsBUOM "0"; other modes keep every
                        // row.
                        if (LocationConfig.getDisplayMode() == 0) {
                            if (cUOM.getIsBuom().equals("0")) {
                                arrUOM.add(cUOM);
                            }
                        } else
                            arrUOM.add(cUOM);

                    } while (mUOM.moveToNext());
                }
                mUOM.close();
            }

            OrderModels.CatalogUom uom;

            String arrQty[] = new String[arrUOM.size()];


            // Breaks the quantity down over the kept rows in order, so 24 with units 12/1 and 1/1
            // gives "2/0". An empty list leaves the result as an empty string.
            for (int i = 0; i < arrUOM.size(); i++) {
                uom = arrUOM.get(i);

                if (QtyBuom == 0) {
                    arrQty[i] = "0";
                } else {
                    if (QtyBuom >= (uom.getNumerator() / uom
                            .getDenominator())) {
                        arrQty[i] = String.valueOf((int) (QtyBuom / (uom
                                .getNumerator() / uom
                                .getDenominator())));
                        QtyBuom = QtyBuom % (uom.getNumerator() / uom.getDenominator());
                    } else {
                        arrQty[i] = "0";
                    }
                }

                if (i == 0)
                    result = arrQty[i];
                else
                    result = result + "/" + arrQty[i];
            }

        } catch (Exception ex) {
            FileLogger.logException("setUnitDisplay", ex,
                    act.getClass().getSimpleName());

        }
        return result;
    }
}
