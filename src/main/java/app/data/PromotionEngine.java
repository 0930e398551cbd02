/*
 * Prices and applies customer promotions to the sale, invoice or returns lines that other screens
 * keep in static lists. promotionCalculation is the entry point. It clears the application-level
 * fields used to collect quota messages, loads product groups and plan tiers from the database,
 * and gathers the eligible lines into cartLines. For each added promotion, getPromotionAmount then
 * works out the benefit amount and applyPromotionLines turns it into line discounts, free-good
 * lines, promotion detail records or bonus points. Multi-group free goods whose quota covers only
 * part of the benefit are parked in appliedPromotions and granted through assignPromotion after
 * the loop. The fields multiplier, pendingQty, tierIndex and excludedItems carry state from
 * getPromotionAmount into applyPromotionLines, so the two must run in that order for each
 * promotion; cancelPreviousPromotion strips every result again.
 */
package app.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import app.customer.InvoiceWriter;
import app.model.OrderModels;
import app.model.OrderModels.OrderLine2;
import app.model.CustomerPromotion;
import app.report.InvoiceSaver;
import app.ui.ThrottledDialogClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

/**
 * Methods pass results to each other through the fields below rather than through return values.
 * Before changing how one method writes a field such as multiplier, pendingQty or tierIndex, check
 * every method that reads it. The three static lists are shared by every instance of the engine.
 */
public class PromotionEngine {

    /**
     * Pending free-good entries built by applyPromotionLines (types 4 and 10) for benefit groups
     * whose computed quantity is zero. The same case also reads them back to work out quota
     * already used per promotion code. promotionCalculation and cancelPreviousPromotion clear this
     * list.
     */
    public static ArrayList<FreeGoodLine> freeGoodLines = new ArrayList<>();
    /**
     * Every product-group row read by loadProductGroup. It is static, so all instances see one
     * copy, and it is cleared at each reload and by cancelPreviousPromotion.
     */
    public static ArrayList<ProductGroupItem> productGroups = new ArrayList<>();
    /**
     * The benefit-group rows of the promotion currently being applied. applyPromotionLines
     * rebuilds it, and promotionCalculation rebuilds it when it lowers a deferred tier.
     * distributeQuotaValueToLine reads it afterwards to find which lines get a share.
     */
    public static ArrayList<ProductGroupItem> selectedGroups = new ArrayList<>();
    /**
     * Set to -1 before each promotion, then to the number of complete qualifying sets by
     * getPromotionAmount. In type 2 a value above zero limits the discount to promoQuantity, which
     * is the set quantity times tierIndex, instead of the whole line.
     */
    public int tierIndex;
    /**
     * Item codes claimed by an exclusive promotion. getPromotionAmount and the discount loops skip
     * these codes. promotionCalculation and getPromotionData empty the list only when the
     * promotion key changes between consecutive promotions, so the exclusion holds across
     * promotions that share a key.
     */
    public ArrayList<String> excludedItems = new ArrayList<>();
    /**
     * How many times the qualifying value covers the tier threshold (0 or 1 for non-repeating
     * tiers). It is reset to 0 by getPromotionAmount. In types 4 and 10 it multiplies each group
     * quantity, and the value -1 is treated as no quantity.
     */
    public int multiplier = 0;
    /**
     * Rounding precision for repeating-tier amounts. The constructor replaces the default of 2
     * with AppStartup.getSequenceLength().
     */
    public int decimalPlaces = 2;
    /**
     * The value -1 means the quota balance covers the full computed amount. Otherwise
     * getPromotionAmount stores the number of whole tier amounts the balance can still pay for. In
     * types 4 and 10 a value other than -1 defers multi-group free goods into appliedPromotions.
     */
    public int pendingQty = -1;
    /**
     * Scratch list reused by several methods and cleared before each use. Do not expect it to hold
     * anything across calls.
     */
    public ArrayList<ProductGroupItem> matchedItems = new ArrayList<>();
    /**
     * The lines promotionCalculation collected for this run. Qualification, discounts, free-good
     * lookups and the final line totals all work on these same objects, so changes made to them
     * show up in the screen lists they came from.
     */
    public ArrayList<OrderLine2> cartLines = new ArrayList<>();
    /**
     * Tier rows read from the promotion assignment cursor, filtered by plan number wherever they
     * are used. getPromotionData empties this list in its finally block.
     */
    public ArrayList<PromotionTier> promotionTiers = new ArrayList<>();
    /**
     * The productGroups rows of the current promotion's qualification group, rebuilt by
     * getQualificationValue before getPromotionAmount runs. It is not rebuilt for qualification
     * types 0 and 3, which do not read it.
     */
    public ArrayList<ProductGroupItem> qualificationGroups = new ArrayList<>();
    /**
     * Multi-group free-good promotions held back because the quota did not cover every set.
     * promotionCalculation grants them through assignPromotion after all promotions have been
     * evaluated.
     */
    public ArrayList<AppliedPromotion> appliedPromotions = new ArrayList<>();
    /**
     * The code casts this to Activity for toasts and the weight prompt, and casts its application
     * context to the main application class. Both casts must succeed, or the surrounding catch
     * abandons the method.
     */
    public Context context;

    public PromotionEngine(Context context) {
        // Rounding precision comes from application settings, so repeating-tier amounts are
        // rounded to that many places rather than a fixed two.
        decimalPlaces = AppStartup.getSequenceLength();
        this.context = context;
    }

    // ── Core promotion engine methods ─────────────────────────────────────────

    public final void addFreeGoods(int flag, int docType, double freeGoodQty, double proToAddLinAmt,
                                   ProductGroupItem proGroup, int itemNumber, int sequenceNumber) {
        // Builds one free-good line and appends it to a screen list. With docType 1 it goes to
        // OrderTakingV2.orderLines when flag is Flags.defaultLevel, or to InvoiceSales.orderItems
        // when flag is 2. Any other docType sends it to ReturnsDamages.returnsDamagesItems. With
        // docType 1 and any other flag the line is built but not added. Any exception is logged
        // and the line is dropped.
        try {
            OrderModels orderModels = new OrderModels();
            OrderLine2 freeGoodLine = orderModels.new OrderLine2();
            // docType fills both the line type text and the transaction type. A free line made
            // with docType 1 therefore passes the type-1 checks in calculateLineTotal and
            // cancelPreviousPromotion like a sold line.
            freeGoodLine.setLineType(String.valueOf(docType));
            freeGoodLine.setTransactionType(docType);
            freeGoodLine.setItemNumber(String.valueOf(itemNumber));
            freeGoodLine.setItemCode(proGroup.getItemCode());
            freeGoodLine.setIsBuom(proGroup.getIsBuom());
            freeGoodLine.setUnitsOfMeasure(proGroup.getUnitsOfMeasure());
            freeGoodLine.setItemDescription(proGroup.getItemDescription() == null ? "" : proGroup.getItemDescription());
            freeGoodLine.setItemDescriptionA(proGroup.getItemDescriptionA() != null ? proGroup.getItemDescriptionA() : "");
            // Price and discount are both set to proToAddLinAmt, so price minus discount is zero.
            // For example, a price of 12.5 with a discount of 12.5 yields nothing per unit in
            // calculateLineTotal unless charge or excise amounts are present.
            freeGoodLine.setPrice(proToAddLinAmt);
            freeGoodLine.setPriceDiscount(0.0);
            freeGoodLine.setNumerator(AppUtils.convertStringToDouble(proGroup.getNumerator()));
            freeGoodLine.setDenominator(AppUtils.convertStringToDouble(proGroup.getDenominator()));
            freeGoodLine.setDepositAmount(0.0);
            freeGoodLine.setDiscount(proToAddLinAmt);
            freeGoodLine.setTaxAmount(0.0);
            freeGoodLine.setTaxAmount1(0.0);
            freeGoodLine.setSchemeFlag(0);
            // FreeGoodFlag 1 keeps the line out of every loop here that filters on flag 0
            // (qualification, discounts, cart collection). It is also how cancelPreviousPromotion
            // finds the line to remove.
            freeGoodLine.setFreeGoodFlag(1);
            freeGoodLine.setTaxId(proGroup.getTaxId());
            freeGoodLine.setTaxId1(proGroup.getTaxId1());
            freeGoodLine.setMrp(proGroup.getMrp());
            freeGoodLine.setItemTypeCode(proGroup.getItemTypeCode());
            double netValue;
            double lineAmount;
            // Weight is worked out only for alternative-UOM items. Without a fixed conversion, the
            // per-unit weight is typed by the user, and showDialog blocks this thread until the
            // prompt closes. With a fixed conversion, the stored item weight is used: 3 free units
            // at a weight of "0.5" give a total weight of 1.5, while the item weight field is
            // stored as 0.0.
            if (proGroup.getUseAlternativeUom().equals("1")) {
                if (AppUtils.convertStringToInteger(proGroup.getUseFixedConversion()) == 0) {
                    // Weight is entered by the user for items without a fixed conversion
                    String text = showDialog(proGroup.getItemDescription());
                    // An empty or null reply from the prompt gives a per-unit weight of 0, so the
                    // total weight becomes 0 as well.
                    if (text != null && text.length() != 0) {
                        netValue = AppUtils.convertStringToDouble(text);
                    } else {
                        netValue = 0.0;
                    }
                    lineAmount = freeGoodQty * netValue;
                } else {
                    lineAmount = freeGoodQty * AppUtils.convertStringToDouble(proGroup.getItemWeight());
                    netValue = 0.0;
                }
            } else {
                netValue = 0.0;
                lineAmount = 0.0;
            }
            double quantity = AppUtils.convertStringToDouble(proGroup.getNumerator());
            // Free quantity converted to base units as numerator × quantity / denominator. For
            // example, numerator 12, denominator 1 and 2 free units give 24 base units, which feed
            // the UOM display text and the base quantity fields.
            double quantityInBaseUOM = quantity * freeGoodQty / AppUtils.convertStringToDouble(proGroup.getDenominator());
            freeGoodLine.setUomDisplay(UomHelper.getAutoUomWithQty(context, freeGoodLine.getItemCode(), proGroup.getItemTypeCode(),
                    quantityInBaseUOM, true));
            freeGoodLine.setBaseQuantity(quantityInBaseUOM);
            freeGoodLine.setBaseQuantityText(String.valueOf(quantityInBaseUOM));
            freeGoodLine.setQtyText(freeGoodLine.getUomDisplay());
            freeGoodLine.setItemWeight(String.valueOf(netValue));
            freeGoodLine.setTotalWeight(lineAmount);
            freeGoodLine.setLineDiscountAmount(0.0);
            freeGoodLine.setLineTotal(0.0);
            freeGoodLine.setSequenceNumber(String.valueOf(sequenceNumber));
            // The conversion factor is looked up only when the base quantity is positive. A zero
            // free quantity leaves the factor at the line's default.
            if (freeGoodLine.getBaseQuantity() > 0.0) {
                freeGoodLine.setConversionFactor(UomHelper.getConversionFactor(context, freeGoodLine.getItemCode()));
            }
            if (docType == 1) {
                if (flag == Flags.defaultLevel) {
                    OrderTakingV2.orderLines.add(freeGoodLine);
                } else if (flag == 2) {
                    InvoiceSales.orderItems.add(freeGoodLine);
                }
            } else {
                ReturnsDamages.returnsDamagesItems.add(freeGoodLine);
            }
        } catch (Exception e) {
            FileLogger.logException("addFreeGoods", e, PromotionEngine.class.getSimpleName());
        }
    }

    public final void calculateLineTotal(OrderLine2 cl) {
        // Picks the unit price by transaction type, then sets lineTotal = quantity × (price +
        // charge − discount + excise). Type 1 always keeps the sale price. When the pricing mode
        // is 3, every other type uses the return price. Otherwise type 2 uses the return price,
        // type 3 the damage price, and other types keep the sale price. For example, quantity 4,
        // price 10, charge 1, discount 2 and excise 0 give 36.
        double price = cl.getPrice();
        if (!String.valueOf(cl.getTransactionType()).equals(String.valueOf(1))) {
            if (LocationConfig.getPricingMode() == 3) {
                price = cl.getReturnPrice();
            } else if (String.valueOf(cl.getTransactionType()).equals(String.valueOf(2))) {
                price = cl.getReturnPrice();
            } else if (String.valueOf(cl.getTransactionType()).equals(String.valueOf(3))) {
                price = cl.getDamagePrice();
            }
        }
        double lineTotal = cl.getQuantity() * (price + cl.getChargeAmount() - cl.getDiscount() + cl.getExciseAmount());
        cl.setLineTotal(lineTotal);
    }

    public final void assignPromotion(int flag, int returnType, int totalQuantity, int freeGoodsAppliedCount,
                                      CustomerPromotion promotion, ArrayList<ProductGroupItem> proGroups) {
        // Grants a deferred multi-group free-good promotion once its quota is settled. Only types
        // 4 and 10 with more than one group do anything. promotionCalculation passes totalQuantity
        // as the number of whole tier amounts allowed and freeGoodsAppliedCount as the stored
        // multiplier. Each group receives its quantity × totalQuantity free units.
        try {
            promotion.getPlanNumber();
            int proType = promotion.getPromotionType();
            promotion.getPromotionName();
            String productAdded = promotion.getRemark();
            if (productAdded != null) productAdded.length();
            if ((proType == 4 || proType == 10) && proGroups.size() > 1) {
                for (ProductGroupItem group : proGroups) {
                    // A group is skipped when its quantity or the applied count is zero. For
                    // example, a quantity of "2" with a count of 0 gives 0, so no free goods are
                    // granted for that group.
                    if (AppUtils.convertStringToDouble(group.getQuantity()) * freeGoodsAppliedCount == 0.0) {
                        continue;
                    }
                    // Double.parseDouble throws on a quantity that is not numeric. The
                    // method-level catch then stops the loop, and later groups get nothing.
                    double qty = Double.parseDouble(group.getQuantity()) * totalQuantity;
                    // When flag is 2 and returnType is 1, van stock is checked before granting.
                    // Other combinations grant the quantity directly.
                    if (flag == 2 && returnType == 1) {
                        // Base units needed, as floor(numerator × qty / denominator) rounded to 3
                        // places. For example, numerator 6, denominator 1 and 4 free units need 24
                        // units of stock.
                        double doubledQty = AppUtils.getRoundedValue(Math.floor(
                                AppUtils.convertStringToDouble(group.getNumerator()) * qty
                                        / AppUtils.convertStringToDouble(group.denominator)), 3);
                        double stock = DbCommon.getVanStockByItemCode(context, group.getItemCode(), group.getItemTypeCode());
                        double orderedQty = 0.0;
                        // Adds the quantities already on paid lines for the same item code and
                        // type code, when the line's transaction type equals returnType or is "4"
                        // or "5". Stock must cover both the ordered and the free quantity.
                        for (OrderLine2 cl : cartLines) {
                            if (cl.getItemCode().equals(group.getItemCode())
                                    && cl.getItemTypeCode() == group.getItemTypeCode() && cl.getFreeGoodFlag() == 0
                                    && (String.valueOf(cl.getTransactionType()).equals(String.valueOf(returnType))
                                    || String.valueOf(cl.getTransactionType()).equals("4") || String.valueOf(cl.getTransactionType()).equals("5"))) {
                                orderedQty += AppUtils.convertStringToDouble(cl.getQuantityText());
                            }
                        }
                        if (orderedQty > 0.0) doubledQty = orderedQty + doubledQty;
                        // Enough stock grants the group's free goods. Otherwise a toast naming the
                        // item code is posted to the UI thread and the group is skipped without a
                        // free line.
                        if (stock >= doubledQty) {
                            freeGoodsPromotion(flag, returnType, group, qty, promotion);
                            continue;
                        }
                        final String itemDesc = group.getItemCode();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.Msg_NoStock_FreeGood) + itemDesc,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                        continue;
                    }
                    freeGoodsPromotion(flag, returnType, group, qty, promotion);
                }
            }
            matchedItems.clear();
        } catch (Exception e) {
            FileLogger.logException("assignPromotion", e, PromotionEngine.class.getSimpleName());
        }
    }

    public final void applyPromotionLines(double promoAmount, int flag, int returnType,
                                          CustomerPromotion promotion, ArrayList<OrderLine2> lines) {
        // Turns the amount from getPromotionAmount into benefits on cartLines, choosing by
        // promotion type. Types 1 and 2 are per-line amount and percentage discounts, 3 is a price
        // override, 4 and 10 are free goods, 5 and 8 a quota-checked order-level amount, 6 an
        // order-level value stored as is, 7 free value taken off paid lines, and 9 loyalty points.
        // It relies on tierIndex, multiplier and pendingQty as getPromotionAmount left them for
        // this promotion.
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) context.getApplicationContext();
            int planNumber = promotion.getPlanNumber();
            int docType = promotion.getPromotionType();
            String summary = promotion.getPromotionName();
            int benefitGroupNumber = promotion.getBenefitGroupNumber();
            int calculationBase = promotion.getCalculationBase();
            byte exclusiveFlag = (byte) AppUtils.convertStringToInteger(promotion.getExclusive());
            String qualificationNote = promotion.getRemark();
            promotion.getQualificationType();
            int quotaFlag = promotion.getQuotaFlag();
            // An empty remark is stored as "0" on any pending free-good line this call creates.
            if (qualificationNote == null || qualificationNote.length() == 0) {
                qualificationNote = "0";
            }
            String promotionCode = promotion.getPromotionCode();
            // Collects the benefit group's rows. For types 1, 2 and 3 a row is added only if no
            // row with the same item code is already in the list, because ProductGroupItem.equals
            // compares item codes. Other types keep every row of the group.
            selectedGroups.clear();
            for (ProductGroupItem group : productGroups) {
                if (group.getGroupNumber() == benefitGroupNumber
                        && (docType != 2 && docType != 1 && docType != 3 || !selectedGroups.contains(group))) {
                    selectedGroups.add(group);
                }
            }
            ArrayList<OrderLine2> matchedLines = new ArrayList<>();
            switch (docType) {
                // Type 1 is an amount discount. discountMode "N" treats promoAmount as the line's
                // whole amount; any other mode treats it as an amount per unit, multiplied by
                // quantity. Each request passes through the quota check, and the remainder is
                // spread back per unit.
                case 1: {
                    // Only the first benefit row's item code and type code are passed to the quota
                    // check, for every line. An empty benefit group throws here, and the catch
                    // ends the method without any discount.
                    ProductGroupItem group = selectedGroups.get(0);
                    if (!appContext.territoryCode.contains(appContext.userRole)) {
                        appContext.territoryCode = appContext.territoryCode + appContext.userRole;
                    }
                    if (!appContext.companyName.contains(appContext.languageCode)) {
                        appContext.companyName = appContext.companyName + appContext.languageCode;
                    }
                    double totalLineValue = 0.0;
                    for (ProductGroupItem fg : selectedGroups) {
                        matchedLines.clear();
                        for (OrderLine2 cl : cartLines) {
                            if (cl.getItemCode().equals(fg.getItemCode()) && cl.getFreeGoodFlag() == 0) {
                                matchedLines.add(cl);
                            }
                        }
                        for (OrderLine2 cl : matchedLines) {
                            if (excludedItems.indexOf(cl.getItemCode()) >= 0) {
                                continue;
                            }
                            cl.setDiscountMode(promotion.getDiscountMode());
                            cl.setPromotionType(String.valueOf(1));
                            int returnTypeInt = Integer.valueOf(cl.getTransactionType());
                            double requestedAmount;
                            if (promotion.getDiscountMode().toUpperCase().equals("N")) {
                                requestedAmount = promoAmount;
                            } else {
                                requestedAmount = cl.getQuantity() * promoAmount;
                            }
                            // The returned value is the amount the quota allows. totalLineValue
                            // passes the amount already granted to earlier lines of this
                            // promotion.
                            double cappedQty = AppUtils.checkForQuotaBudget(context, flag, returnTypeInt, quotaFlag,
                                    requestedAmount, planNumber, summary, promotion.getPromotionType(),
                                    promotion.getPromotionKey(), group.getItemCode(), totalLineValue, promotionCode,
                                    promotion.getLevel(), "", group.getItemTypeCode(), promotion.getQuotaType(),
                                    promotion.getQuotaReference());
                            appContext.territoryCode = appContext.territoryCode + appContext.userRole;
                            if (!appContext.companyName.contains(appContext.languageCode)
                                    && !appContext.languageCode.isEmpty()) {
                                appContext.companyName = appContext.companyName + appContext.languageCode;
                            }
                            double cappedQtyForLine;
                            // There are three outcomes. If the allowed amount differs from the
                            // request and is positive, the line gets what is left after earlier
                            // lines, per unit: allowed 50, earlier 20 and quantity 5 give 6. If
                            // the request was allowed in full, mode "N" spreads promoAmount over
                            // the quantity (30 over 3 gives 10), and other modes take promoAmount
                            // per unit. Any other allowed value is used as it stands.
                            if (requestedAmount != cappedQty && cappedQty > 0.0) {
                                if (totalLineValue < cappedQty) {
                                    cappedQtyForLine = cappedQty - totalLineValue;
                                } else if (totalLineValue == cappedQty) {
                                    cappedQtyForLine = 0.0;
                                } else {
                                    cappedQtyForLine = cappedQty;
                                }
                                cappedQtyForLine /= cl.getQuantity();
                            } else if (requestedAmount == cappedQty) {
                                if (promotion.getDiscountMode().toUpperCase().equals("N")) {
                                    cappedQtyForLine = promoAmount / cl.getQuantity();
                                } else {
                                    cappedQtyForLine = promoAmount;
                                }
                            } else {
                                cappedQtyForLine = cappedQty;
                            }
                            // The running total adds the full value returned by the quota check,
                            // not the per-line share, so the next line's remainder is measured
                            // against it.
                            totalLineValue += cappedQty;
                            cl.setDiscount(cl.getDiscount() + cappedQtyForLine);
                            insertPromoDetail(flag, returnTypeInt, AppUtils.convertStringToInteger(cl.getItemNumber()),
                                    cl.getItemCode(), cl.getBaseQuantity(), cappedQtyForLine, 0, 0.0,
                                    cl.getNetAmount(), promotion, fg.getItemTypeCode());
                        }
                    }
                    break;
                }
                // Type 2 is a percentage discount. With tierIndex above zero, only the qualifying
                // part of a line carries it. Lines are grouped per benefit item, and
                // totalLineValue gathers the weights later used by distributeQuotaValueToLine.
                case 2: {
                    double discountValue = 0.0;
                    double appliedTotal = 0.0;
                    double totalLineValue = 0.0;
                    double requestedAmount = 0.0;
                    int quotaCapped = 0;
                    for (ProductGroupItem fg : selectedGroups) {
                        matchedLines.clear();
                        for (OrderLine2 cl : cartLines) {
                            if (!cl.getItemCode().equals(fg.getItemCode()) || cl.getFreeGoodFlag() != 0) {
                                continue;
                            }
                            // promoQuantity is the group's set quantity times tierIndex, converted
                            // by numerator/denominator when the row is not in base UOM. For
                            // example, a quantity of 2 with numerator 12, denominator 1 and
                            // tierIndex 3 gives 72. A set quantity of zero, or no tier index,
                            // falls back to the whole base quantity.
                            if (tierIndex > 0) {
                                double setQuantity = AppUtils.convertStringToDouble(fg.getQuantity());
                                if (!fg.getIsBuom().equals("1")) {
                                    int numerator = Integer.parseInt(fg.getNumerator());
                                    int denominator = Integer.parseInt(fg.getDenominator());
                                    setQuantity = AppUtils.convertStringToDouble(fg.getQuantity()) * numerator / denominator;
                                }
                                if (setQuantity == 0.0) {
                                    cl.setPromoQuantity(cl.getBaseQuantity());
                                } else {
                                    cl.setPromoQuantity(setQuantity * tierIndex);
                                }
                            } else {
                                cl.setPromoQuantity(cl.getBaseQuantity());
                            }
                            matchedLines.add(cl);
                            // This line's share of the weighting base, as (price + charge) ×
                            // promoQuantity, summed over every matched line of every benefit item.
                            totalLineValue += (cl.getPrice() + cl.getChargeAmount()) * cl.getPromoQuantity();
                        }
                        for (OrderLine2 cl : matchedLines) {
                            if (excludedItems.indexOf(cl.getItemCode()) >= 0) {
                                continue;
                            }
                            int returnTypeInt = Integer.valueOf(cl.getTransactionType());
                            // Calculation base 0 or 1 takes the percentage of the list price. Base
                            // 2 takes it of price minus the discount already applied, so earlier
                            // promotions shrink it: price 20, earlier discount 2 and 10% give 1.8
                            // instead of 2.0. The result is rounded to 5 places, then scaled by
                            // promoQuantity/baseQuantity when tiered (for example 2.0 × 72/100
                            // gives 1.44).
                            if (calculationBase == 1 || calculationBase == 0) {
                                discountValue = AppUtils.roundDecimal(cl.getPrice() * promoAmount / 100.0, 5);
                                if (tierIndex > 0) {
                                    discountValue = discountValue * cl.getPromoQuantity() / cl.getBaseQuantity();
                                }
                            } else if (calculationBase == 2) {
                                discountValue = AppUtils.roundDecimal((cl.getPrice() - cl.getDiscount()) * promoAmount
                                        / 100.0, 5);
                                if (tierIndex > 0) {
                                    discountValue = discountValue * cl.getPromoQuantity() / cl.getBaseQuantity();
                                }
                            }
                            // When the display mode is above zero, each percentage is appended to
                            // a comma list, so a line that gets 10% and then 5% shows "10,5". The
                            // percentage total below is summed regardless of display mode.
                            if (LocationConfig.getDiscountDisplayMode() > 0.0F) {
                                if (cl.getDiscountPercentList().equals("")) {
                                    cl.setDiscountPercentList("" + promoAmount);
                                } else {
                                    cl.setDiscountPercentList(cl.getDiscountPercentList() + "," + promoAmount);
                                }
                            }
                            cl.setDiscountPercentTotal(String.valueOf(
                                    AppUtils.convertStringToDouble(cl.getDiscountPercentTotal()) + promoAmount));
                            cl.setPromotionType(String.valueOf(2));
                            cl.setDiscountMode(promotion.getDiscountMode());
                            // Mode "N" asks the quota for the per-unit discount as is. Other modes
                            // ask for the discount times a quantity. That quantity is
                            // promoQuantity when tiered under distribution mode 1, otherwise the
                            // full line quantity.
                            if (promotion.getDiscountMode().toUpperCase().equals("N")) {
                                requestedAmount = discountValue;
                            } else {
                                double lineQuantity;
                                if (tierIndex > 0 && LocationConfig.getQuotaDistributionMode() == 1) {
                                    lineQuantity = cl.getPromoQuantity();
                                } else {
                                    lineQuantity = cl.getQuantity();
                                }
                                requestedAmount = lineQuantity * discountValue;
                            }
                            double cappedAmount = AppUtils.checkForQuotaBudget(context, flag, returnTypeInt, quotaFlag,
                                    requestedAmount, planNumber, summary, promotion.getPromotionType(),
                                    promotion.getPromotionKey(), "", appliedTotal, promotionCode, promotion.getLevel(),
                                    "", 0, promotion.getQuotaType(), promotion.getQuotaReference());
                            if (!appContext.companyName.contains(appContext.languageCode)) {
                                appContext.companyName = appContext.companyName + appContext.languageCode;
                            }
                            double lineDiscount;
                            // This mirrors type 1, but a cap also sets quotaCapped. For example, a
                            // request of 40 with 25 allowed and 10 already applied leaves 15,
                            // which over 5 units is 3 per unit. When more than the allowed amount
                            // was already applied, the allowed amount stays unchanged.
                            if (requestedAmount != cappedAmount && cappedAmount > 0.0) {
                                if (appliedTotal < cappedAmount) {
                                    cappedAmount -= appliedTotal;
                                } else if (appliedTotal == cappedAmount) {
                                    cappedAmount = 0.0;
                                }
                                lineDiscount = cappedAmount / (tierIndex > 0 && LocationConfig.getQuotaDistributionMode() == 1
                                        ? cl.getPromoQuantity() : cl.getQuantity());
                                quotaCapped = 1;
                            } else if (requestedAmount == cappedAmount) {
                                if (promotion.getDiscountMode().toUpperCase().equals("N")) {
                                    lineDiscount = discountValue / (tierIndex > 0
                                            && LocationConfig.getQuotaDistributionMode() == 1
                                            ? cl.getPromoQuantity() : cl.getQuantity());
                                } else {
                                    lineDiscount = discountValue;
                                }
                            } else {
                                lineDiscount = cappedAmount;
                                quotaCapped = 1;
                            }
                            // appliedTotal grows by the amount after the remainder step, so it
                            // tracks what the quota has released so far for this promotion.
                            appliedTotal += cappedAmount;
                            cl.setDiscount(cl.getDiscount() + lineDiscount);
                            insertPromoDetail(flag, returnTypeInt, AppUtils.convertStringToInteger(cl.getItemNumber()),
                                    cl.getItemCode(), cl.getBaseQuantity(), lineDiscount, 0, 0.0, cl.getNetAmount(),
                                    promotion, fg.getItemTypeCode());
                        }
                    }
                    // Under distribution mode 1, a capped quota-flagged promotion on more than one
                    // cart line is re-spread across the lines by value. It passes the last
                    // requested amount for the message text. Without a cap, promoQuantity is put
                    // back to the base quantity so later promotions start from whole lines.
                    if (LocationConfig.getQuotaDistributionMode() == 1 && quotaCapped != 0 && cartLines.size() > 1
                            && promotion.getQuotaFlag() != 0) {
                        distributeQuotaValueToLine(flag, returnType, promotion, cartLines, totalLineValue,
                                requestedAmount);
                    } else if (LocationConfig.getQuotaDistributionMode() == 1) {
                        for (OrderLine2 cl : cartLines) {
                            cl.setPromoQuantity(cl.getBaseQuantity());
                        }
                    }
                    if (!appContext.territoryCode.contains(appContext.userRole)) {
                        appContext.territoryCode = appContext.territoryCode + appContext.userRole;
                    }
                    if (!appContext.companyName.contains(appContext.languageCode)
                            && !appContext.languageCode.isEmpty()) {
                        appContext.companyName = appContext.companyName + appContext.languageCode;
                    }
                    break;
                }
                // Type 3 sets a quota-checked target price. Each line matched by item number, not
                // item code, gains price minus that value as extra discount; mode "N" divides it
                // by the line quantity. For example, price 15 and a target of 12 give 3 per unit.
                // excludedItems is not consulted in this case.
                case 3: {
                    double baseValue = AppUtils.callWithZeroSecondAmount(context, flag, 1, quotaFlag, promoAmount,
                            planNumber, summary, promotion.getPromotionType(), promotion.getPromotionKey(), "",
                            promotionCode, promotion.getLevel(), "", 0, promotion.getQuotaType(),
                            promotion.getQuotaReference());
                    if (!appContext.territoryCode.contains(appContext.userRole)) {
                        appContext.territoryCode = appContext.territoryCode + appContext.userRole;
                    }
                    if (!appContext.companyName.contains(appContext.languageCode)
                            && !appContext.languageCode.isEmpty()) {
                        appContext.companyName = appContext.companyName + appContext.languageCode;
                    }
                    for (ProductGroupItem fg : selectedGroups) {
                        matchedLines.clear();
                        for (OrderLine2 cl : cartLines) {
                            if (cl.getItemNumber().equals(fg.getItemNumber()) && cl.getFreeGoodFlag() == 0) {
                                matchedLines.add(cl);
                            }
                        }
                        for (OrderLine2 cl : matchedLines) {
                            double journalQty = cl.getPrice() - baseValue;
                            cl.setDiscountMode(promotion.getDiscountMode());
                            if (cl.getDiscountMode().toUpperCase().equals("N")) {
                                journalQty /= cl.getQuantity();
                            }
                            cl.setDiscount(cl.getDiscount() + journalQty);
                            insertPromoDetail(flag, Integer.valueOf(cl.getTransactionType()),
                                    AppUtils.convertStringToInteger(cl.getItemNumber()), cl.getItemCode(),
                                    cl.getBaseQuantity(), journalQty, 0, 0.0, cl.getNetAmount(), promotion,
                                    fg.getItemTypeCode());
                        }
                    }
                    break;
                }
                // Types 4 and 10 grant free goods. The allowed quantity comes from the quota. When
                // pending free-good lines exist, the quota is first reduced by the quantities
                // already held for this promotion code.
                case 4:
                case 10: {
                    ProductGroupItem group = selectedGroups.get(0);
                    double allowedQty;
                    if (freeGoodLines.size() > 0 && promotion.getQuotaFlag() != 0) {
                        String previousPromoCode = "";
                        double usedQty = 0.0;
                        allowedQty = promoAmount;
                        // Pending lines are walked in list order, counting only the first of each
                        // run of equal promotion codes. With codes A, A, B and a current code of
                        // A, the first A adds its quantity, the second is skipped, and B triggers
                        // a fresh quota lookup and ends the loop.
                        for (int index = 0; index < freeGoodLines.size(); index++) {
                            if (previousPromoCode.equals(freeGoodLines.get(index).getPromotionCode())) {
                                continue;
                            }
                            previousPromoCode = freeGoodLines.get(index).getPromotionCode();
                            if (!previousPromoCode.equals(promotionCode)) {
                                allowedQty = AppUtils.callWithZeroSecondAmount(context, flag, 1, quotaFlag, allowedQty,
                                        planNumber, summary, promotion.getPromotionType(), promotion.getPromotionKey(),
                                        group.getItemCode(), promotionCode, promotion.getLevel(),
                                        group.getItemNumber(), group.getItemTypeCode(), promotion.getQuotaType(),
                                        promotion.getQuotaReference());
                                break;
                            }
                            usedQty += freeGoodLines.get(index).getQuantity();
                            AppUtils.checkForQuotaBudget(context, flag, 1, quotaFlag, allowedQty, planNumber, summary,
                                    promotion.getPromotionType(), promotion.getPromotionKey(), group.getItemCode(),
                                    usedQty, promotionCode, promotion.getLevel(), group.getItemNumber(),
                                    group.getItemTypeCode(), promotion.getQuotaType(), promotion.getQuotaReference());
                            // After each counted pending line, the allowance becomes the route's
                            // pending quota minus the quantity already used.
                            allowedQty = PromotionQuery2.getPendingRouteQuota(context, planNumber,
                                    RouteControl.getRouteNumber(), promotion.getPromotionKey(), promotion.getLevel())
                                    - usedQty;
                        }
                    } else {
                        allowedQty = AppUtils.callWithZeroSecondAmount(context, flag, 1, quotaFlag, promoAmount,
                                planNumber, summary, promotion.getPromotionType(), promotion.getPromotionKey(),
                                group.getItemCode(), promotionCode, promotion.getLevel(), group.getItemNumber(),
                                group.getItemTypeCode(), promotion.getQuotaType(), promotion.getQuotaReference());
                    }
                    appContext.territoryCode = appContext.territoryCode + appContext.userRole;
                    if (!appContext.companyName.contains(appContext.languageCode)
                            && !appContext.languageCode.isEmpty()) {
                        appContext.companyName = appContext.companyName + appContext.languageCode;
                    }
                    // When no quantity is allowed, nothing is granted and no pending line is kept.
                    if (allowedQty == 0.0) {
                        if (!appContext.territoryCode.contains(appContext.userRole)) {
                            appContext.territoryCode = appContext.territoryCode + appContext.userRole;
                        }
                        if (!appContext.companyName.contains(appContext.languageCode)
                                && !appContext.languageCode.isEmpty()) {
                            appContext.companyName = appContext.companyName + appContext.languageCode;
                        }
                        break;
                    }
                    // With a single benefit row, all of allowedQty is granted to it. When flag is
                    // 2, the presold prefix setting is 1 and returnType is 1, stock must first
                    // cover the ordered units plus numerator × allowed / denominator rounded to 3
                    // places. Here the ordered quantity is counted only when the row's type code
                    // is 1 or 2.
                    if (selectedGroups.size() == 1) {
                        ProductGroupItem selectedGroup = selectedGroups.get(0);
                        if (flag == 2 && LocationConfig.getPresoldOrderPrefix() == 1 && returnType == 1) {
                            double presoldQty = AppUtils.getRoundedValue(
                                    AppUtils.convertStringToDouble(selectedGroup.getNumerator()) * allowedQty
                                            / AppUtils.convertStringToDouble(selectedGroup.denominator), 3);
                            double stock = DbCommon.getVanStockByItemCode(context, selectedGroup.getItemCode(),
                                    selectedGroup.getItemTypeCode());
                            double orderedQty = 0.0;
                            for (OrderLine2 cl : cartLines) {
                                if (cl.getItemCode().equals(selectedGroup.getItemCode())
                                        && (selectedGroup.getItemTypeCode() == 1 || selectedGroup.getItemTypeCode() == 2)
                                        && cl.getFreeGoodFlag() == 0) {
                                    orderedQty += AppUtils.convertStringToDouble(cl.getQuantityText());
                                }
                            }
                            if (stock >= orderedQty + presoldQty) {
                                // After the stock check passes, the grant uses a return type of 1
                                // rather than the caller's value.
                                freeGoodsPromotion(flag, 1, selectedGroup, allowedQty, promotion);
                                break;
                            }
                            final String itemDesc = selectedGroup.getItemCode();
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context,
                                            context.getString(R.string.Msg_NoStock_FreeGood) + itemDesc,
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                            break;
                        }
                        freeGoodsPromotion(flag, returnType, selectedGroup, allowedQty, promotion);
                        break;
                    }
                    // With several benefit rows, each row's quantity is multiplier × its set
                    // quantity. A non-zero result is granted now when pendingQty is -1, and
                    // skipped when pendingQty is set so that assignPromotion can grant it later. A
                    // zero result becomes a pending free-good line.
                    if (selectedGroups.size() > 1) {
                        for (ProductGroupItem selectedGroup : selectedGroups) {
                            double groupQuantity;
                            if (multiplier == -1) {
                                groupQuantity = 0.0;
                            } else {
                                groupQuantity = multiplier * AppUtils.convertStringToDouble(selectedGroup.getQuantity());
                            }
                            if (groupQuantity != 0.0) {
                                if (pendingQty != -1) {
                                    continue;
                                }
                                // Only the first tier of the plan is read. When it repeats,
                                // calculateFreeGoodQuantity derives the free quantity from
                                // complete qualifying sets; otherwise the row's set quantity is
                                // used as is.
                                ArrayList<PromotionTier> planTiers = new ArrayList<>();
                                for (PromotionTier tier : promotionTiers) {
                                    if (tier.getPlanNumber() == promotion.getPlanNumber()) {
                                        planTiers.add(tier);
                                        break;
                                    }
                                }
                                double freeQty;
                                if ((planTiers.size() > 0 ? planTiers.get(0).getRepeatingRange() : 0) == 1) {
                                    freeQty = calculateFreeGoodQuantity(lines, returnType, selectedGroup.getQuantity(),
                                            planTiers, promotion.getQualificationType());
                                } else {
                                    freeQty = AppUtils.convertStringToDouble(selectedGroup.getQuantity());
                                }
                                if (flag == 2 && LocationConfig.getPresoldOrderPrefix() == 1 && returnType == 1) {
                                    // This stock check matches the one in assignPromotion,
                                    // flooring the base units before rounding, with the ordered
                                    // units of the same item added when the row's type code is 1
                                    // or 2.
                                    double presoldQty = AppUtils.getRoundedValue(Math.floor(
                                            AppUtils.convertStringToDouble(selectedGroup.getNumerator()) * freeQty
                                                    / AppUtils.convertStringToDouble(selectedGroup.denominator)), 3);
                                    double stock = DbCommon.getVanStockByItemCode(context, selectedGroup.getItemCode(),
                                            selectedGroup.getItemTypeCode());
                                    double orderedQty = 0.0;
                                    for (OrderLine2 cl : cartLines) {
                                        if (cl.getItemCode().equals(selectedGroup.getItemCode())
                                                && (selectedGroup.getItemTypeCode() == 1 || selectedGroup.getItemTypeCode() == 2)
                                                && cl.getFreeGoodFlag() == 0) {
                                            orderedQty += AppUtils.convertStringToDouble(cl.getQuantityText());
                                        }
                                    }
                                    if (orderedQty > 0.0) {
                                        presoldQty = orderedQty + presoldQty;
                                    }
                                    if (stock >= presoldQty) {
                                        freeGoodsPromotion(flag, returnType, selectedGroup, freeQty, promotion);
                                        continue;
                                    }
                                    final String itemDesc = selectedGroup.getItemCode();
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context,
                                                    context.getString(R.string.Msg_NoStock_FreeGood) + itemDesc,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    continue;
                                }
                                freeGoodsPromotion(flag, returnType, selectedGroup, freeQty, promotion);
                                continue;
                            }
                            // No quantity available yet: keep the group as a pending free good line
                            FreeGoodLine freeGoodLine = new FreeGoodLine();
                            freeGoodLine.setPlanNumber(planNumber);
                            freeGoodLine.setPromotionName(summary);
                            freeGoodLine.setFlag(flag);
                            freeGoodLine.setReturnType(returnType);
                            freeGoodLine.setQuantity(allowedQty);
                            freeGoodLine.setBenefitGroupNumber(benefitGroupNumber);
                            freeGoodLine.setRemark(qualificationNote);
                            freeGoodLine.setItemNumber(selectedGroup.getItemNumber());
                            freeGoodLine.setAppliedQuantity(0.0);
                            double groupTotal;
                            if (multiplier == -1) {
                                groupTotal = 0.0;
                            } else {
                                groupTotal = AppUtils.convertStringToDouble(selectedGroup.getQuantity()) * multiplier;
                            }
                            freeGoodLine.setGroupQuantity(groupTotal);
                            freeGoodLine.setPromotionDescription(promotion.getPromotionDescription());
                            freeGoodLine.setPromotionKey(promotion.getPromotionKey());
                            freeGoodLine.setPromotionCode(promotion.getPromotionCode());
                            freeGoodLine.setQuotaFlag(promotion.getQuotaFlag());
                            freeGoodLine.setQuotaType(promotion.getQuotaType());
                            freeGoodLine.setQuotaReference(promotion.getQuotaReference());
                            freeGoodLine.setLevel(promotion.getLevel());
                            freeGoodLine.setPromotionType(promotion.getPromotionType());
                            freeGoodLine.setNumerator(selectedGroup.getNumerator());
                            freeGoodLine.setDenominator(selectedGroup.getDenominator());
                            // Van stock is stored only when flag is 2 and returnType is 1. In
                            // every other case the field stays at 0.
                            if (flag == 2 && returnType == 1) {
                                freeGoodLine.setAvailableStock(DbCommon.getVanStockByItemCode(context, selectedGroup.getItemCode(),
                                        selectedGroup.getItemTypeCode()));
                            }
                            freeGoodLine.setItemCode(selectedGroup.getItemCode());
                            freeGoodLines.add(freeGoodLine);
                        }
                        // Without a pending quantity, nothing more is recorded. Otherwise the
                        // promotion is parked with the allowed and the requested amounts and the
                        // amount of the plan's last tier in list order. promotionCalculation later
                        // divides both amounts by that tier amount to get set counts.
                        if (pendingQty == -1) {
                            if (!appContext.territoryCode.contains(appContext.userRole)) {
                                appContext.territoryCode = appContext.territoryCode + appContext.userRole;
                            }
                            if (!appContext.companyName.contains(appContext.languageCode)
                                    && !appContext.languageCode.isEmpty()) {
                                appContext.companyName = appContext.companyName + appContext.languageCode;
                            }
                        } else {
                            double tierAmount = 0.0;
                            for (PromotionTier tier : promotionTiers) {
                                if (tier.getPlanNumber() == promotion.getPlanNumber()) {
                                    tierAmount = tier.getAmount();
                                }
                            }
                            AppliedPromotion applied = new AppliedPromotion();
                            applied.setPromotion(promotion);
                            applied.setAppliedAmount(allowedQty);
                            applied.setTierAmount(tierAmount);
                            applied.setGroups(new ArrayList<>(selectedGroups));
                            applied.setPromoKey(promotion.getPromotionKey());
                            applied.setMultiplier(multiplier);
                            applied.setFlag(flag);
                            applied.setReturnType(returnType);
                            applied.setRequestedAmount(promoAmount);
                            appliedPromotions.add(applied);
                        }
                    }
                    break;
                }
                // Types 5 and 8 grant an order-level amount after the quota check. A positive
                // discount tax percent grosses it up: 50 with 10% becomes 55. A non-zero result is
                // stored as a single detail with item number 0 and an empty item code.
                case 5:
                case 8: {
                    double totalDiscount = AppUtils.callWithZeroSecondAmount(context, flag, 1, quotaFlag, promoAmount,
                            planNumber, summary, promotion.getPromotionType(), promotion.getPromotionKey(), "",
                            promotionCode, promotion.getLevel(), "", 0, promotion.getQuotaType(),
                            promotion.getQuotaReference());
                    if (!appContext.territoryCode.contains(appContext.userRole)) {
                        appContext.territoryCode = appContext.territoryCode + appContext.userRole;
                    }
                    if (!appContext.companyName.contains(appContext.languageCode)
                            && !appContext.languageCode.isEmpty()) {
                        appContext.companyName = appContext.companyName + appContext.languageCode;
                    }
                    int taxPercent = AppSettings.discountTaxPercent;
                    if (taxPercent > 0) totalDiscount += taxPercent * totalDiscount / 100.0;
                    if (totalDiscount != 0.0) {
                        insertPromoDetail(flag, returnType, 0, "", 0.0, totalDiscount, 0, 0.0, 0.0, promotion, 0);
                    }
                    break;
                }
                case 6:
                    // Type 6 stores promoAmount unchanged with no quota check.
                    // getAppliedPromotionNetAmount later reads a type 6 value as a percentage of
                    // the net value.
                    insertPromoDetail(flag, returnType, 0, "", 0.0, promoAmount, 0, 0.0, 0.0, promotion, 0);
                    break;
                // Type 7 turns promoAmount units of a benefit item into money at that item's price
                // and takes it off the paid lines of that item. Any value left over is converted
                // back into units of the next benefit item.
                case 7: {
                    ProductGroupItem lastGroup = null;
                    double remainingValue = 0.0;
                    for (ProductGroupItem fg : selectedGroups) {
                        lastGroup = fg;
                        if (promoAmount == 0.0 && remainingValue == 0.0) {
                            break;
                        }
                        double itemPrice = PromotionQuery2.getItemPrice(context,
                                AppUtils.convertStringToInteger(fg.getItemNumber()), returnType);
                        remainingValue = promoAmount * itemPrice;
                        matchedLines.clear();
                        for (OrderLine2 cl : cartLines) {
                            if (cl.getItemCode().equals(fg.getItemCode()) && cl.getFreeGoodFlag() == 0) {
                                matchedLines.add(cl);
                            }
                        }
                        for (OrderLine2 cl : matchedLines) {
                            int returnTypeInt = Integer.valueOf(cl.getTransactionType());
                            if (remainingValue == 0.0) {
                                break;
                            }
                            if (excludedItems.indexOf(cl.getItemCode()) >= 0) {
                                continue;
                            }
                            // If the line's remaining net value (base quantity × (price −
                            // discount)) covers what is left, the leftover is spread per unit and
                            // the job is finished. For example, 2 units at 10 give 20, and a line
                            // of 3 at 10 absorbs 20/3 per unit. Otherwise the line's whole net
                            // unit price is discounted, making the line free, and its value is
                            // subtracted.
                            if (cl.getBaseQuantity() * (cl.getPrice() - cl.getDiscount()) >= remainingValue) {
                                double journalQtyForLine = remainingValue / cl.getBaseQuantity();
                                cl.setDiscount(cl.getDiscount() + journalQtyForLine);
                                insertPromoDetail(flag, returnTypeInt,
                                        AppUtils.convertStringToInteger(cl.getItemNumber()), cl.getItemCode(),
                                        cl.getBaseQuantity(), journalQtyForLine, 0, 0.0, cl.getNetAmount(),
                                        promotion, fg.getItemTypeCode());
                                remainingValue = 0.0;
                                promoAmount = 0.0;
                            } else {
                                double journalQty = cl.getPrice() - cl.getDiscount();
                                cl.setDiscount(cl.getDiscount() + journalQty);
                                insertPromoDetail(flag, returnTypeInt,
                                        AppUtils.convertStringToInteger(cl.getItemNumber()), cl.getItemCode(),
                                        cl.getBaseQuantity(), journalQty, 0, 0.0, cl.getNetAmount(), promotion,
                                        fg.getItemTypeCode());
                                remainingValue -= journalQty * cl.getBaseQuantity();
                            }
                        }
                        if (remainingValue > 0.0) {
                            // Leftover value is converted into units at this item's price. A line
                            // of 1 at 10 against 20 leaves 10, which becomes 1 unit priced again
                            // for the next benefit item.
                            promoAmount = remainingValue / itemPrice;
                        }
                    }
                    // A positive leftover after every benefit item means the cart could not absorb
                    // the free value. A toast names the last benefit item's code.
                    if (promoAmount > 0.0 && lastGroup != null) {
                        final String itemDesc = lastGroup.getItemCode();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, itemDesc + "Is Not Sufficiently Present to Apply Promo.",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    break;
                }
                case 9:
                    // Type 9 adds promoAmount to the bonus points of every paid line matched by
                    // item number, but only when loyalty is enabled.
                    if (LocationConfig.isLoyaltyEnabled() == 1) {
                        for (ProductGroupItem fg : selectedGroups) {
                            matchedLines.clear();
                            for (OrderLine2 cl : cartLines) {
                                if (cl.getItemNumber().equals(fg.getItemNumber()) && cl.getFreeGoodFlag() == 0) {
                                    matchedLines.add(cl);
                                }
                            }
                            for (OrderLine2 cl : matchedLines) {
                                cl.setBonusPoints(cl.getBonusPoints() + promoAmount);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // Exclusive promotions keep their qualifying items out of later promotions
            if (exclusiveFlag == 1) {
                // Items with a positive quantity in the qualification group become excluded. When
                // the group also has zero-quantity rows, every row in the group flagged UseInOr
                // "1" is excluded too.
                int groupId = promotion.getQualificationGroupNumber();
                matchedItems.clear();
                for (ProductGroupItem pgi : qualificationGroups) {
                    if (pgi.getGroupNumber() == groupId && AppUtils.convertStringToDouble(pgi.getQuantity()) > 0.0) {
                        matchedItems.add(pgi);
                    }
                }
                for (ProductGroupItem pgi : matchedItems) {
                    if (excludedItems.indexOf(pgi.getItemCode()) < 0 && excludedItems != null) {
                        excludedItems.add(pgi.getItemCode());
                    }
                }
                matchedItems.clear();
                for (ProductGroupItem pgi : qualificationGroups) {
                    if (pgi.getGroupNumber() == groupId && AppUtils.convertStringToDouble(pgi.getQuantity()) == 0.0) {
                        matchedItems.add(pgi);
                    }
                }
                if (matchedItems.size() > 0) {
                    matchedItems.clear();
                    for (ProductGroupItem pgi : qualificationGroups) {
                        if (pgi.getGroupNumber() == groupId && pgi.getUseInOr().equals("1")) {
                            matchedItems.add(pgi);
                        }
                    }
                    for (ProductGroupItem pgi : matchedItems) {
                        String itemCode = pgi.getItemCode();
                        if (excludedItems.indexOf(pgi.getItemCode()) < 0 && excludedItems != null) {
                            excludedItems.add(pgi.getItemCode());
                        }
                    }
                }
            }
            matchedItems.clear();
        } catch (Exception e) {
            FileLogger.logException("assignPromotion", e, PromotionEngine.class.getSimpleName());
        }
    }

    public final double calculateFreeGoodQuantity(ArrayList<OrderLine2> lines, int returnType, String freeQuantity,
                                                  ArrayList<PromotionTier> planTiers, int qualificationType) {
        // Returns the number of complete qualifying sets × freeQuantity, or 0. Only lines with a
        // positive base quantity, no free-good flag, and a transaction type equal to returnType
        // count. Qualification type 1 sums the quantity text, type 2 sums the line amount, and
        // other types count nothing.
        try {
            double requiredQty = 0.0;
            double orderedQty = 0.0;
            // With no qualification rows, every counted line qualifies, and the required amount
            // falls back to the first tier's RangeLow below.
            if (qualificationGroups == null || qualificationGroups.size() <= 0) {
                for (OrderLine2 cl : lines) {
                    if (cl.getBaseQuantity() > 0.0 && cl.getFreeGoodFlag() == 0
                            && String.valueOf(cl.getTransactionType()).equals(String.valueOf(returnType))) {
                        if (qualificationType == 1) {
                            orderedQty += AppUtils.convertStringToDouble(cl.getQuantityText());
                        } else if (qualificationType == 2) {
                            orderedQty += cl.getLineAmount();
                        }
                    }
                }
            } else {
                // Each row adds its integer quantity to the requirement and the matching lines to
                // the ordered total. For example, rows needing 3 and 2 against 12 ordered units
                // give 12/5, which is 2 whole sets; with a free quantity of "1" the result is 2.
                for (ProductGroupItem pgi : qualificationGroups) {
                    ArrayList<String> itemCodes = new ArrayList<>();
                    itemCodes.add(pgi.getItemCode());
                    requiredQty += AppUtils.convertStringToInteger(pgi.getQuantity());
                    for (OrderLine2 cl : lines) {
                        if (itemCodes.contains(cl.getItemCode()) && cl.getBaseQuantity() > 0.0
                                && cl.getFreeGoodFlag() == 0 && String.valueOf(cl.getTransactionType()).equals(String.valueOf(returnType))) {
                            if (qualificationType == 1) {
                                orderedQty += AppUtils.convertStringToDouble(cl.getQuantityText());
                            } else if (qualificationType == 2) {
                                orderedQty += cl.getLineAmount();
                            }
                        }
                    }
                }
            }
            if (requiredQty == 0.0 && planTiers != null && planTiers.size() > 0) {
                requiredQty = planTiers.get(0).getRangeLow();
            }
            // A zero requirement returns 0 instead of dividing by zero.
            if (requiredQty == 0.0) {
                return 0.0;
            }
            double sets = (int) (orderedQty / requiredQty);
            return sets * AppUtils.convertStringToDouble(freeQuantity);
        } catch (Exception e) {
            FileLogger.logException("calculateFreeGoodQuantity", e, PromotionEngine.class.getSimpleName());
            return 0.0;
        }
    }

    public void clearPromotions() {
        // Same as cancelPreviousPromotion.
        cancelPreviousPromotion();
    }

    public void cancelPreviousPromotion() {
        // Strips every promotion result so that a fresh calculation can run. In the order and
        // invoice lists, only type 1 lines with a positive base quantity are touched. In the
        // returns list, every line with a positive base quantity is reset. Free-good lines among
        // them are removed through the iterator, which lets removal happen during the walk without
        // a ConcurrentModificationException.
        try {
            if (OrderTakingV2.orderLines != null && OrderTakingV2.orderLines.size() > 0) {
                Iterator<OrderLine2> it = OrderTakingV2.orderLines.iterator();
                while (it.hasNext()) {
                    OrderLine2 ol = it.next();
                    if (String.valueOf(ol.getTransactionType()).equals(String.valueOf(1)) && ol.getBaseQuantity() > 0.0) {
                        ol.setDiscount(0.0);
                        ol.setLineTotal(0.0);
                        ol.setTaxAmount(0.0);
                        ol.setTaxAmount1(0.0);
                        ol.setDiscountPercentTotal("");
                        ol.setPromotionType("");
                        ol.setPromotionAmount(0.0);
                        if (ol.getFreeGoodFlag() == 1) {
                            it.remove();
                        }
                    }
                }
            }
            if (ReturnsDamages.returnsDamagesItems != null && ReturnsDamages.returnsDamagesItems.size() > 0) {
                Iterator<OrderLine2> it = ReturnsDamages.returnsDamagesItems.iterator();
                while (it.hasNext()) {
                    OrderLine2 ol = it.next();
                    if (ol.getBaseQuantity() > 0.0) {
                        ol.setDiscount(0.0);
                        ol.setLineTotal(0.0);
                        ol.setTaxAmount(0.0);
                        ol.setTaxAmount1(0.0);
                        ol.setDiscountPercentTotal("");
                        ol.setPromotionType("");
                        ol.setPromotionAmount(0.0);
                        if (ol.getFreeGoodFlag() == 1) {
                            it.remove();
                        }
                    }
                }
            }
            if (InvoiceSales.orderItems != null && InvoiceSales.orderItems.size() > 0) {
                Iterator<OrderLine2> it = InvoiceSales.orderItems.iterator();
                while (it.hasNext()) {
                    OrderLine2 ol = it.next();
                    if (String.valueOf(ol.getTransactionType()).equals(String.valueOf(1)) && ol.getBaseQuantity() > 0.0) {
                        ol.setDiscount(0.0);
                        ol.setLineTotal(0.0);
                        ol.setTaxAmount(0.0);
                        ol.setTaxAmount1(0.0);
                        ol.setDiscountPercentTotal("");
                        ol.setPromotionType("");
                        ol.setPromotionAmount(0.0);
                        if (ol.getFreeGoodFlag() == 1) {
                            it.remove();
                        }
                    }
                }
            }
            // Empties the promotion and tax records on every writer along with the shared group,
            // pending free-good and deferred lists, so the next promotionCalculation starts from
            // nothing.
            CustPromotionList.addedPromotions.clear();
            OrderTransaction.promoLines.clear();
            InvoiceWriter.promotionItems.clear();
            freeGoodLines.clear();
            OrderTransaction.taxLines.clear();
            InvoiceWriter.taxDetails.clear();
            InvoiceSaver.taxDetails.clear();
            selectedGroups.clear();
            productGroups.clear();
            appliedPromotions.clear();
            OrderTakingV2.promoReset = false;
        } catch (Exception e) {
            FileLogger.logException("cancelPreviousPromotion", e, PromotionEngine.class.getSimpleName());
        }
    }

    public final void distributeQuotaValueToLine(int flag, int returnType, CustomerPromotion promotion,
                                                 ArrayList<OrderLine2> lines, double totalLineValue,
                                                 double quotaAmount) {
        // Re-spreads a capped type 2 discount across lines by value. It first takes back the
        // per-unit discount each line got from this plan, totalling discount × promoQuantity as
        // the reduction actually granted. It then removes the plan's detail records and hands each
        // line a share equal to its (price + charge) × promoQuantity over totalLineValue.
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) context.getApplicationContext();
            // userRole is cleared and then filled with this plan's message. The type 2 code in
            // applyPromotionLines appends it to territoryCode afterwards, where
            // promotionCalculation's messages also collect.
            appContext.userRole = "";
            // Flag Flags.defaultLevel reads OrderTransaction.promoLines; any other flag reads
            // InvoiceWriter.promotionItems, matching removeAppliedLinePromo.
            ArrayList<OrderTransaction.PromoLine> promoLines = flag == Flags.defaultLevel
                    ? OrderTransaction.promoLines
                    : InvoiceWriter.promotionItems;
            double totalReduction = 0.0;
            for (OrderLine2 cl : lines) {
                // Details are matched by item number and plan number. A line with several matching
                // details has each one taken back and counted.
                for (OrderTransaction.PromoLine pl : promoLines) {
                    if (cl.getItemNumber().equals(String.valueOf(pl.getItemNumber()))
                            && pl.getPlanNumber() == promotion.getPlanNumber()) {
                        totalReduction += pl.getDiscountValue() * cl.getPromoQuantity();
                        cl.setDiscount(cl.getDiscount() - pl.getDiscountValue());
                    }
                }
            }

            appContext.userRole = appContext.userRole + promotion.getPromotionCode() + " , "
                    + promotion.getPromotionName()
                    + " : " + appContext.getString(R.string.Msg_Amount_Red_From)
                    + " " + AppUtils.formatDouble(quotaAmount)
                    + " " + appContext.getString(R.string.Msg_Red_To)
                    + " " + AppUtils.formatDouble(totalReduction);

            // All details of the plan are dropped before the new per-line details are written, so
            // each line ends with one record for this plan.
            removeAppliedLinePromo(flag, promotion.getPlanNumber());
            // Example: a reduction of 30, line A worth 200 over 10 units and line B worth 100 over
            // 5 units (total 300). A gets 20, which is 2 per unit, and B gets 10, also 2 per unit.
            // Each line takes its share from the first matching benefit row only.
            for (OrderLine2 cl : lines) {
                for (ProductGroupItem pgi : selectedGroups) {
                    if (cl.getItemCode().equals(pgi.getItemCode())) {
                        double chargeAmount = (cl.getPrice() + cl.getChargeAmount()) * cl.getPromoQuantity();
                        double lineAmount = chargeAmount / totalLineValue * totalReduction;
                        double journalQty = lineAmount / cl.getPromoQuantity();
                        cl.setDiscount(cl.getDiscount() + journalQty);
                        insertPromoDetail(flag, returnType,
                                AppUtils.convertStringToInteger(cl.getItemNumber()),
                                cl.getItemCode(), cl.getPromoQuantity(), journalQty, 0, 0.0,
                                cl.getNetAmount(), promotion, pgi.getItemTypeCode());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("distributedQuotaValueToLine", e, PromotionEngine.class.getSimpleName());
        }
    }

    public void freeGoodsPromotion(int flag, int returnType, ProductGroupItem group,
                                   double quantity, CustomerPromotion promotion) {
        // Grants free units of a benefit row. When a cart line carries the row's item number, the
        // free line is priced at that line's price. Otherwise the item number is resolved to its
        // base-UOM item and priced from the database. Either path records a detail whose quantity
        // is the base units and whose value is the looked-up item price.
        try {
            int lineNumber = -1;
            for (int lc = 0; lc < cartLines.size(); lc++) {
                if (cartLines.get(lc).getItemNumber().equals(group.getItemNumber())) {
                    lineNumber = lc;
                    break;
                }
            }

            if (lineNumber > -1) {
                OrderLine2 ol = cartLines.get(lineNumber);
                int returnTypeInt = Integer.valueOf(ol.getTransactionType());
                double lineAmount = ol.getPrice();
                ol.getUomQuantity();
                int itemNumber = AppUtils.convertStringToInteger(ol.getItemNumber());
                double itemPrice = PromotionQuery2.getItemPrice(context, itemNumber, returnTypeInt);
                addFreeGoods(flag, returnType, quantity, lineAmount, group, itemNumber,
                        PromotionQuery2.getItemSequenceNo(context, itemNumber));
                // Base units recorded as numerator × quantity / denominator: numerator 24,
                // denominator 1 and 2 free units record 48.
                double amount = AppUtils.convertStringToDouble(group.getNumerator()) * quantity
                        / AppUtils.convertStringToDouble(group.getDenominator());
                insertPromoDetail(flag, returnType, itemNumber, ol.getItemCode(), amount, itemPrice, 0, quantity,
                        ol.getNetAmount(), promotion, group.getItemTypeCode());
                return;
            }
            int itemNumber;
            // A row not in base UOM is switched to its base-UOM item number. A lookup result of -1
            // falls back to the row's own item number.
            if ("1".equals(group.getIsBuom())) {
                itemNumber = AppUtils.convertStringToInteger(group.getItemNumber());
            } else {
                itemNumber = PromotionQuery2.getBUOMItemNumber(context, group.getItemCode(), group.getItemTypeCode());
                if (itemNumber == -1) {
                    itemNumber = AppUtils.convertStringToInteger(group.getItemNumber());
                }
            }
            double itemPrice = PromotionQuery2.getItemPrice(context, itemNumber, returnType);
            addFreeGoods(flag, returnType, quantity, itemPrice, group, itemNumber,
                    PromotionQuery2.getItemSequenceNo(context, itemNumber));
            double amount = AppUtils.convertStringToDouble(group.getNumerator()) * quantity
                    / AppUtils.convertStringToDouble(group.getDenominator());
            insertPromoDetail(flag, returnType, itemNumber, group.getItemCode(), amount, itemPrice, 0, quantity, 0.0,
                    promotion, group.getItemTypeCode());
        } catch (Exception e) {
            FileLogger.logException("freeGoodsPromotion", e, PromotionEngine.class.getSimpleName());
        }
    }

    public final double getAppliedPromotionNetAmount(double netValue) {
        // Totals the order-level promotions already recorded: type 5 values as amounts and type 6
        // values as percentages of netValue. For example, a net of 1000 with a type 5 value of 50
        // and a type 6 value of 5 gives 100. Route types 4 and 11 read the order details, other
        // routes the invoice details.
        double qualifyingValue = 0.0;
        try {
            ArrayList<OrderTransaction.PromoLine> promoLines =
                    RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11
                            ? OrderTransaction.promoLines : InvoiceWriter.promotionItems;
            for (OrderTransaction.PromoLine pl : promoLines) {
                if (pl.getPromotionType() == 5) {
                    qualifyingValue += pl.getDiscountValue();
                } else if (pl.getPromotionType() == 6) {
                    qualifyingValue += pl.getDiscountValue() * netValue / 100.0;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getAppliedPromotionNetAmount", e, PromotionEngine.class.getSimpleName());
        }
        return qualifyingValue;
    }

    public final double getPromotionAmount(CustomerPromotion promotion, ArrayList<OrderLine2> cartLines,
                                           double quotaBalance) {
        // Returns the benefit amount for one promotion against the given lines, or -1 when it does
        // not qualify; 0 can also come back. It sets multiplier, pendingQty and tierIndex for
        // applyPromotionLines, and it needs qualificationGroups loaded for this promotion, except
        // for qualification types 0 and 3.
        try {
            multiplier = 0;
            pendingQty = -1;
            matchedItems.clear();
            int groupId = promotion.getQualificationGroupNumber();
            int planId = promotion.getPlanNumber();
            int qualificationType = promotion.getQualificationType();
            int proType = promotion.getPromotionType();
            int calculationBase = promotion.getCalculationBase();
            ArrayList<PromotionTier> promotionList = new ArrayList<>();
            int tierCount = 0;
            double thresholdValue = 0.0;
            // After this loop thresholdValue holds the RangeLow of the plan's last tier, and
            // tierCount the number of tiers in the plan.
            for (PromotionTier promotionTier : promotionTiers) {
                if (promotionTier.getPlanNumber() == planId) {
                    promotionList.add(promotionTier);
                    thresholdValue = promotionTier.getRangeLow();
                    tierCount++;
                }
            }
            int hasQuantityRule = 0;
            int quantityNotMet = 0;
            int minSetCount = 0;
            double promotionAmount = 0.0;
            // Tiers are tried in list order. Most paths return on the first tier, and only failing
            // value or repeating tiers move on to the next.
            for (int tierPosition = 0; tierPosition < promotionList.size(); tierPosition++) {
                PromotionTier tier = promotionList.get(tierPosition);
                int repeatingRange = tier.getRepeatingRange();
                ArrayList<ProductGroupItem> quantityGroups = new ArrayList<>();
                int groupItemCount = 0;
                for (ProductGroupItem pgi : qualificationGroups) {
                    if (pgi.getGroupNumber() == groupId) groupItemCount++;
                }
                // Value based promotions without a qualifying product group
                if ((proType == 5 || proType == 6 || proType == 4)
                        && (qualificationType == 0 || qualificationType == 2) && groupItemCount == 0) {
                    // requiresGroup 1 rejects a promotion that has no qualification rows.
                    if (groupItemCount == 0 && promotion.getRequiresGroup() == 1) {
                        return -1.0;
                    }
                    double lineValue;
                    // Base 1 uses the gross line amounts. Base 2 uses base quantity × (price −
                    // discount), minus what getAppliedPromotionNetAmount finds for earlier
                    // order-level promotions. Any other base leaves 0, which a repeating tier with
                    // a positive RangeLow rejects.
                    if (calculationBase == 1) {
                        lineValue = 0.0;
                        for (OrderLine2 cl : cartLines) {
                            if (cl.getBaseQuantity() > 0.0 && cl.getFreeGoodFlag() == 0) {
                                lineValue += cl.getLineAmount();
                            }
                        }
                    } else if (calculationBase == 2) {
                        double netValue = 0.0;
                        for (OrderLine2 cl : cartLines) {
                            if (cl.getBaseQuantity() > 0.0 && cl.getFreeGoodFlag() == 0) {
                                netValue += cl.getBaseQuantity() * (cl.getPrice() - cl.getDiscount());
                            }
                        }
                        lineValue = netValue - getAppliedPromotionNetAmount(netValue);
                    } else {
                        lineValue = 0.0;
                    }
                    promotionAmount = qualifyingValue(repeatingRange, lineValue, tier);
                    // The first tier that gives an amount other than 0 or -1 wins. If none does,
                    // the last tier returns -1.
                    if (promotionAmount != -1.0 && promotionAmount != 0.0) {
                        return promotionAmount;
                    }
                    if (tierPosition == promotionList.size() - 1) {
                        return -1.0;
                    }
                    continue;
                }
                // Qualification types 0 and 3 need no product check, so the first tier's amount is
                // returned at once.
                if (qualificationType == 0 || qualificationType == 3) {
                    return tier.getAmount();
                }
                ArrayList<String> itemCodes = new ArrayList<>();
                // For repeating tiers this collects the mandatory rows (quantity above 0). An
                // empty result sends a repeating promotion to the general branch below.
                if (repeatingRange == 1) {
                    for (ProductGroupItem pgi : qualificationGroups) {
                        if (pgi.getGroupNumber() == groupId
                                && AppUtils.convertStringToDouble(pgi.getQuantity()) > 0.0) {
                            matchedItems.add(pgi);
                        }
                    }
                }
                int setCount;
                double qualifyingAmount;
                // Set counting applies only to single-tier plans with quantity qualification,
                // where the tier is non-repeating or has mandatory rows. The number of sets is the
                // smallest over the mandatory rows; optional rows can then lower it further.
                if (tierCount <= 1 && (repeatingRange != 1 || matchedItems.size() != 0) && qualificationType == 1) {
                    // Count complete sets of the mandatory items
                    matchedItems.clear();
                    for (ProductGroupItem pgi : qualificationGroups) {
                        if (pgi.getGroupNumber() == groupId
                                && AppUtils.convertStringToDouble(pgi.getQuantity()) > 0.0) {
                            matchedItems.add(pgi);
                        }
                    }
                    int size = matchedItems.size();
                    itemCodes.clear();
                    setCount = 0;
                    int countedGroups = 0;
                    int groupSets = 0;
                    // Each mandatory row's ordered quantity is summed from the quantity text,
                    // converted by denominator/numerator when the row is not in base UOM. For
                    // example, a row needing 2 with numerator 12 and denominator 1, against 36
                    // ordered, gives 3 and so 1 set. The first row sets the count, and later rows
                    // can only lower it.
                    for (ProductGroupItem group : matchedItems) {
                        itemCodes.clear();
                        if (!itemCodes.contains(group.getItemCode())) {
                            itemCodes.add(group.getItemCode());
                        }
                        double requiredQty = AppUtils.convertStringToInteger(group.getQuantity());
                        int numerator;
                        int denominator;
                        int isBaseUom;
                        if (!group.getIsBuom().equals("1")) {
                            numerator = Integer.parseInt(group.getNumerator());
                            denominator = Integer.parseInt(group.getDenominator());
                            isBaseUom = 0;
                        } else {
                            denominator = 1;
                            numerator = 1;
                            isBaseUom = 1;
                        }
                        double orderedQty = 0.0;
                        for (OrderLine2 cl : cartLines) {
                            if (!itemCodes.contains(cl.getItemCode()) || !(cl.getBaseQuantity() > 0.0)
                                    || cl.getFreeGoodFlag() != 0) {
                                continue;
                            }
                            if (excludedItems.contains(cl.getItemCode())) {
                                continue;
                            }
                            if (isBaseUom != 0) {
                                orderedQty += AppUtils.convertStringToDouble(cl.getQuantityText());
                                continue;
                            }
                            orderedQty += AppUtils.convertStringToDouble(cl.getQuantityText()) * denominator / numerator;
                        }
                        groupSets = (int) (orderedQty / requiredQty);
                        if (countedGroups == 0 || groupSets < setCount) {
                            setCount = groupSets;
                        }
                        countedGroups++;
                    }
                    matchedItems.clear();
                    for (ProductGroupItem pgi : qualificationGroups) {
                        if (pgi.getGroupNumber() == groupId
                                && AppUtils.convertStringToDouble(pgi.getQuantity()) == 0.0) {
                            matchedItems.add(pgi);
                        }
                    }
                    if (matchedItems.size() > 0) {
                        // Optional items ("or" items) must cover the rest of the tier per set
                        matchedItems.clear();
                        for (ProductGroupItem pgi : qualificationGroups) {
                            if (pgi.getUseInOr().equals("1")) {
                                matchedItems.add(pgi);
                            }
                        }
                        itemCodes.clear();
                        double orGroupQuantity = 0.0;
                        for (ProductGroupItem pgi : matchedItems) {
                            itemCodes.add(pgi.getItemCode());
                            orGroupQuantity += AppUtils.convertStringToDouble(pgi.getQuantity());
                        }
                        // Starting from the mandatory set count, this tests whether the optional
                        // rows also cover the rest of the tier for that many sets, lowering the
                        // count until they do. Example: RangeLow 10, optional quantities summing
                        // to 4, 3 sets and 20 optional units ordered. At 3 sets, (20−12)/6 gives
                        // 1, so it fails; at 2 sets, (20−8)/6 gives 2, so it stops at 2.
                        while (setCount > 0) {
                            double orderedValue = 0.0;
                            for (OrderLine2 cl : cartLines) {
                                if (!itemCodes.contains(cl.getItemCode()) || !(cl.getBaseQuantity() > 0.0)
                                        || cl.getFreeGoodFlag() != 0) {
                                    continue;
                                }
                                if (excludedItems.contains(cl.getItemCode())) {
                                    continue;
                                }
                                ProductGroupItem found = null;
                                for (ProductGroupItem pgi : matchedItems) {
                                    if (pgi.getItemCode().equals(cl.getItemCode())) {
                                        found = pgi;
                                        break;
                                    }
                                }
                                if (found == null) {
                                    continue;
                                }
                                if (!found.getIsBuom().equals("1")) {
                                    int numerator = Integer.parseInt(found.getNumerator());
                                    int denominator = Integer.parseInt(found.getDenominator());
                                    orderedValue += AppUtils.convertStringToDouble(cl.getQuantityText()) * denominator
                                            / numerator;
                                } else {
                                    orderedValue += AppUtils.convertStringToDouble(cl.getQuantityText());
                                }
                            }
                            double remaining = orderedValue - setCount * orGroupQuantity;
                            double tierRemainder = tier.getRangeLow() - orGroupQuantity;
                            // When RangeLow does not exceed the optional quantity, groupSets keeps
                            // its earlier value and the test below uses that.
                            if (tierRemainder > 0.0) {
                                groupSets = (int) (remaining / tierRemainder);
                            }
                            if (groupSets >= setCount) {
                                if (groupSets < setCount) {
                                    setCount = groupSets;
                                }
                                break;
                            }
                            setCount--;
                        }
                        // With no mandatory rows, the optional rows alone get one test. Covering
                        // the tier once gives 1 set; otherwise the count drops to -1, which the
                        // checks below reject for a positive RangeLow.
                        if (size == 0 && setCount == 0) {
                            double orderedValue = 0.0;
                            for (OrderLine2 cl : cartLines) {
                                if (!itemCodes.contains(cl.getItemCode()) || !(cl.getBaseQuantity() > 0.0)
                                        || excludedItems.contains(cl.getItemCode()) || cl.getFreeGoodFlag() != 0) {
                                    continue;
                                }
                                ProductGroupItem found = null;
                                for (ProductGroupItem pgi : matchedItems) {
                                    if (pgi.getItemCode().equals(cl.getItemCode())) {
                                        found = pgi;
                                        break;
                                    }
                                }
                                if (found == null) {
                                    continue;
                                }
                                if (!found.getIsBuom().equals("1")) {
                                    int numerator = Integer.parseInt(found.getNumerator());
                                    int denominator = Integer.parseInt(found.getDenominator());
                                    orderedValue += AppUtils.convertStringToDouble(cl.getQuantityText()) * denominator
                                            / numerator;
                                } else {
                                    orderedValue += AppUtils.convertStringToDouble(cl.getQuantityText());
                                }
                            }
                            if ((int) ((orderedValue - setCount * orGroupQuantity)
                                    / (tier.getRangeLow() - orGroupQuantity)) >= 1) {
                                setCount = 1;
                            } else {
                                setCount--;
                            }
                        }
                    }
                    // The qualifying amount is expressed in tier units, so 2 sets of a RangeLow of
                    // 10 count as 20. tierIndex keeps the set count for the type 2 discount.
                    if (setCount == 0) {
                        qualifyingAmount = 0.0;
                    } else {
                        qualifyingAmount = tier.getRangeLow() * setCount;
                    }
                    tierIndex = setCount;
                } else {
                    // The general branch takes every row of the group. thresholdValue becomes the
                    // sum of their quantities. hasQuantityRule stays 1 only if every row has a
                    // positive integer quantity.
                    matchedItems.clear();
                    for (ProductGroupItem pgi : qualificationGroups) {
                        if (pgi.getGroupNumber() == groupId) {
                            matchedItems.add(pgi);
                        }
                    }
                    int quantityItemCount = 0;
                    thresholdValue = 0.0;
                    for (ProductGroupItem pgi : matchedItems) {
                        itemCodes.add(pgi.getItemCode());
                        thresholdValue += AppUtils.convertStringToDouble(pgi.getQuantity());
                        if (AppUtils.convertStringToInteger(pgi.getQuantity()) > 0) {
                            quantityItemCount++;
                            quantityGroups.add(pgi);
                            hasQuantityRule = 1;
                        }
                    }
                    if (matchedItems.size() != quantityGroups.size()) {
                        quantityItemCount = 0;
                        hasQuantityRule = 0;
                    }
                    if (qualificationType == 1) {
                        // When only some rows carry quantities, each of those rows needs a cart
                        // line of the same item whose whole base quantity holds at least one set,
                        // using integer division: 7 against "3" gives 2. minSetCount keeps the
                        // smallest count, and any miss sets quantityNotMet.
                        if (hasQuantityRule == 0) {
                            int lineQualifies = 1;
                            for (ProductGroupItem group : quantityGroups) {
                                if (lineQualifies == 0) {
                                    continue;
                                }
                                for (OrderLine2 cl : cartLines) {
                                    if (group.getItemCode().equals(cl.getItemCode())) {
                                        int sets = (int) cl.getBaseQuantity()
                                                / AppUtils.convertStringToInteger(group.getQuantity());
                                        if (sets >= 1) {
                                            if (minSetCount == 0 || sets < minSetCount) {
                                                minSetCount = sets;
                                            }
                                            lineQualifies = 1;
                                        } else {
                                            lineQualifies = 0;
                                        }
                                        break;
                                    }
                                    lineQualifies = 0;
                                }
                            }
                            if (lineQualifies == 0) {
                                quantityNotMet = 1;
                            }
                        }
                        qualifyingAmount = 0.0;
                        int qualifiedCount = 0;
                        setCount = 0;
                        int countedLines = 0;
                        // All group items add their converted quantities to the qualifying amount.
                        // Rows with a required quantity also give a whole-set count, of which the
                        // minimum is kept. When every row has a quantity, a row with no cart line
                        // leaves qualifiedCount short and zeroes the sets.
                        for (OrderLine2 cl : cartLines) {
                            if (!itemCodes.contains(cl.getItemCode()) || cl.getFreeGoodFlag() != 0
                                    || !(cl.getBaseQuantity() > 0.0)) {
                                continue;
                            }
                            if (excludedItems.contains(cl.getItemCode())) {
                                continue;
                            }
                            ProductGroupItem found = null;
                            for (ProductGroupItem pgi : matchedItems) {
                                if (pgi.getItemCode().equals(cl.getItemCode())) {
                                    found = pgi;
                                    break;
                                }
                            }
                            if (found == null) {
                                continue;
                            }
                            double lineQuantity;
                            if (!found.getIsBuom().equals("1")) {
                                int numerator = Integer.parseInt(found.getNumerator());
                                int denominator = Integer.parseInt(found.getDenominator());
                                lineQuantity = AppUtils.convertStringToDouble(cl.getQuantityText()) * denominator
                                        / numerator;
                            } else {
                                lineQuantity = AppUtils.convertStringToDouble(cl.getQuantityText());
                            }
                            qualifyingAmount += lineQuantity;
                            if (AppUtils.convertStringToInteger(found.getQuantity()) <= 0) {
                                continue;
                            }
                            qualifiedCount++;
                            int requiredQuantity = AppUtils.convertStringToInteger(found.getQuantity());
                            int sets = (int) (lineQuantity / requiredQuantity);
                            if (countedLines == 0 || sets < setCount) {
                                setCount = sets;
                            }
                            countedLines++;
                        }
                        if (qualifiedCount < quantityItemCount) {
                            setCount = 0;
                        }
                    } else if (qualificationType == 2) {
                        // Value qualification uses the same minimum-quantity check on rows with
                        // quantities, comparing each row's quantity with the line's base quantity.
                        // The qualifying amount is then the gross (base 1) or net (base 2) value
                        // of the group's lines.
                        if (hasQuantityRule == 0) {
                            for (ProductGroupItem group : quantityGroups) {
                                int groupOk = 1;
                                for (OrderLine2 cl : cartLines) {
                                    if (group.getItemCode().equals(cl.getItemCode())) {
                                        groupOk = AppUtils.convertStringToInteger(group.getQuantity())
                                                > cl.getBaseQuantity() ? 0 : 1;
                                        break;
                                    }
                                    groupOk = 0;
                                }
                                if (groupOk == 0) {
                                    quantityNotMet = 1;
                                    break;
                                }
                            }
                        }
                        qualifyingAmount = 0.0;
                        if (calculationBase == 1) {
                            for (OrderLine2 cl : cartLines) {
                                if (itemCodes.contains(cl.getItemCode()) && cl.getBaseQuantity() > 0.0
                                        && !excludedItems.contains(cl.getItemCode()) && cl.getFreeGoodFlag() == 0) {
                                    qualifyingAmount += cl.getLineAmount();
                                }
                            }
                        } else if (calculationBase == 2) {
                            for (OrderLine2 cl : cartLines) {
                                if (itemCodes.contains(cl.getItemCode()) && cl.getBaseQuantity() > 0.0
                                        && !excludedItems.contains(cl.getItemCode()) && cl.getFreeGoodFlag() == 0) {
                                    qualifyingAmount += cl.getBaseQuantity() * (cl.getPrice() - cl.getDiscount());
                                }
                            }
                        }
                        setCount = 0;
                    } else {
                        qualifyingAmount = 0.0;
                        setCount = 0;
                    }
                }
                // A repeating tier needs at least one full RangeLow; otherwise the next tier is
                // tried, or -1 is returned on the last. For example, 25 against a RangeLow of 10
                // gives multiplier 2 and an amount of 2 × the tier amount, or minSetCount × the
                // amount when quantity rows set a minimum. A quota balance below the amount sets
                // pendingQty to the whole tier amounts it covers.
                if (repeatingRange == 1) {
                    if (qualifyingAmount < tier.getRangeLow()) {
                        if (tierPosition == promotionList.size() - 1) {
                            return -1.0;
                        }
                        continue;
                    }
                    multiplier = (int) (qualifyingAmount / tier.getRangeLow());
                    if (quantityNotMet == 0) {
                        double floor = Math.floor(qualifyingAmount / tier.getRangeLow());
                        promotionAmount = AppUtils.getRoundedValue(
                                (quantityGroups.size() > 0 && minSetCount > 0 ? minSetCount : floor)
                                        * tier.getAmount(), decimalPlaces);
                    }
                    if (quotaBalance < promotionAmount) {
                        pendingQty = (int) (quotaBalance / tier.getAmount());
                    }
                    return promotionAmount;
                }
                // A non-repeating tier qualifies at the first plan tier whose RangeLow, rounded to
                // 3 places, the amount reaches. When every row has a quantity, that tier also
                // needs at least RangeLow / thresholdValue whole sets: 20 over 5 needs 4 sets.
                multiplier = 0;
                for (PromotionTier candidate : promotionList) {
                    if (AppUtils.getRoundedValue(qualifyingAmount, 3)
                            >= AppUtils.getRoundedValue(candidate.getRangeLow(), 3)) {
                        int requiredSets = (int) (candidate.getRangeLow() / thresholdValue);
                        multiplier = 1;
                        tierIndex = setCount;
                        if (hasQuantityRule == 0) {
                            if (quantityNotMet != 0) {
                                continue;
                            }
                            return candidate.getAmount();
                        }
                        if (setCount < requiredSets) {
                            continue;
                        }
                        return candidate.getAmount();
                    }
                }
            }
            return -1.0;
        } catch (Exception e) {
            FileLogger.logException("getPromotionAmount", e, PromotionEngine.class.getSimpleName());
            return -1.0;
        }
    }

    public int getPromotionData(int flag, OrderLine2 ol) {
        // Checks whether the single line ol qualifies for any active added promotion. It loads
        // groups and tiers, runs getPromotionAmount on a one-line list, and returns 1 at the first
        // positive amount, otherwise 0. The finally block empties promotionTiers so the next call
        // reloads them.
        try {
            loadProductGroup();
            Cursor c = PromotionQuery2.getPromotionAssignment(context);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        PromotionTier tier = new PromotionTier();
                        tier.setPlanNumber(c.getInt(c.getColumnIndex("PromotionPlanNumber")));
                        tier.setRangeLow(c.getDouble(c.getColumnIndex("RangeLow")));
                        tier.setRangeHigh(c.getDouble(c.getColumnIndex("RangeHigh")));
                        tier.setRepeatingRange(c.getInt(c.getColumnIndex("RepeatingRange")));
                        tier.setAmount(c.getDouble(c.getColumnIndex("PromotionAmount")));
                        promotionTiers.add(tier);
                    } while (c.moveToNext());
                }
                c.close();
            }
            ArrayList<OrderLine2> promotionItems = new ArrayList<>();
            promotionItems.add(ol);
            String previousPromoKey = "";
            double promotionAmount = 0.0;
            for (CustomerPromotion promotion : CustPromotionList.addedPromotions) {
                tierIndex = -1;
                if (previousPromoKey != null && previousPromoKey.length() > 0 && promotion.getPromotionKey() != null
                        && !previousPromoKey.equals(promotion.getPromotionKey())) {
                    excludedItems.clear();
                }
                previousPromoKey = promotion.getPromotionKey();
                if (promotion.getStatus() == 1) {
                    if (promotion.getQualificationType() != 0 && promotion.getQualificationType() != 3) {
                        getQualificationValue(promotion.getQualificationGroupNumber(),
                                promotion.getQualificationType());
                    }
                    // The quota balance is read with return type 1 and an empty customer code. It
                    // reaches getPromotionAmount as the limit used to set pendingQty.
                    promotionAmount = getPromotionAmount(promotion, promotionItems,
                            AppUtils.checkQuotaBudget(context, flag, 1, promotion.getQuotaFlag(),
                                    promotion.getPlanNumber(), "", promotion.getPromotionType(),
                                    promotion.getPromotionKey(), promotion.getLevel()));
                }
                if (promotionAmount > 0.0) {
                    return 1;
                }
            }
            return 0;
        } catch (Exception e) {
            FileLogger.logException("getPromotionData", e, PromotionEngine.class.getSimpleName());
            return 0;
        } finally {
            promotionTiers.clear();
        }
    }

    public final void getQualificationValue(int groupNumber, int qualificationType) {
        // Narrows productGroups to one group into qualificationGroups, replacing what the previous
        // promotion left there.
        try {
            qualificationGroups.clear();
            for (ProductGroupItem pg : productGroups) {
                if (pg.getGroupNumber() == groupNumber) {
                    qualificationGroups.add(pg);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getQualificationValue", e, PromotionEngine.class.getSimpleName());
        }
    }

    public void insertPromoDetail(int flag, int lineType, int itemNumber, String itemCode, double quantity,
                                  double discountValue, int freeGoodFlag, double freeQuantity,
                                  double netAmount, CustomerPromotion promotion, int itemTypeCode) {
        // Records one promotion detail. Flag Flags.defaultLevel writes to
        // OrderTransaction.promoLines, flag 2 to InvoiceWriter.promotionItems, and any other flag
        // writes nothing. Both lists hold the same PromoLine type, which is what
        // distributeQuotaValueToLine, removeAppliedLinePromo and getAppliedPromotionNetAmount read
        // back.
        try {
            if (flag == Flags.defaultLevel) {
                if (freeGoodFlag == 1) {
                    for (OrderTransaction.PromoLine pl : OrderTransaction.promoLines) {
                        if (pl.getLineType() == lineType && pl.getItemNumber() == itemNumber
                                && pl.getPlanNumber() == 0 && pl.getPromotionType() == 0) {
                            OrderTransaction.PromoLine npl = OrderTransaction.promoLines.get(0);
                            npl.setDiscountValue(discountValue);
                            npl.setFreeGoodFlag((byte) freeGoodFlag);
                            OrderTransaction.promoLines.set(0, npl);
                            return;
                        }
                    }
                }
                // An OrderTransaction instance is created because PromoLine is an inner class and
                // needs an enclosing instance.
                OrderTransaction orderTransaction = new OrderTransaction(context);
                OrderTransaction.PromoLine ol = orderTransaction.new PromoLine();
                ol.setLineType(lineType);
                ol.setItemNumber(itemNumber);
                ol.setItemCode(itemCode);
                ol.setPromotionType(promotion.getPromotionType());
                ol.setDiscountValue(discountValue);
                ol.setQuantity(quantity);
                ol.setPlanNumber(promotion.getPlanNumber());
                ol.setRemark(promotion.getRemark());
                ol.setFreeGoodFlag((byte) freeGoodFlag);
                ol.setPromotionKey(promotion.getPromotionKey());
                ol.setPromotionDescription(promotion.getPromotionDescription());
                ol.setPromotionCode(promotion.getPromotionCode());
                ol.setPromotionName(promotion.getPromotionName());
                ol.setQuotaFlag(promotion.getQuotaFlag());
                ol.setFreeQuantity(freeQuantity);
                ol.setLevel(promotion.getLevel());
                ol.setNetAmount(netAmount);
                ol.setCalculationBase(promotion.getCalculationBase());
                ol.setItemTypeCode(itemTypeCode);
                ol.setPromotionCategory(promotion.getPromotionCategory());
                ol.setQuotaReference(promotion.getQuotaCode());
                OrderTransaction.promoLines.add(ol);
            } else if (flag == 2) {
                if (freeGoodFlag == 1) {
                    for (OrderTransaction.PromoLine pl : InvoiceWriter.promotionItems) {
                        if (pl.getLineType() == lineType && pl.getItemNumber() == itemNumber
                                && pl.getPlanNumber() == 0 && pl.getPromotionType() == 0) {
                            OrderTransaction.PromoLine npl = InvoiceWriter.promotionItems.get(0);
                            npl.setDiscountValue(discountValue);
                            npl.setFreeGoodFlag((byte) freeGoodFlag);
                            InvoiceWriter.promotionItems.set(0, npl);
                            return;
                        }
                    }
                }
                OrderTransaction orderTransaction = new OrderTransaction(context);
                OrderTransaction.PromoLine ol = orderTransaction.new PromoLine();
                ol.setLineType(lineType);
                ol.setItemNumber(itemNumber);
                ol.setItemCode(itemCode);
                ol.setPromotionType(promotion.getPromotionType());
                ol.setDiscountValue(discountValue);
                ol.setQuantity(quantity);
                ol.setPlanNumber(promotion.getPlanNumber());
                ol.setRemark(promotion.getRemark());
                ol.setFreeGoodFlag((byte) freeGoodFlag);
                ol.setPromotionKey(promotion.getPromotionKey());
                ol.setPromotionDescription(promotion.getPromotionDescription());
                ol.setPromotionCode(promotion.getPromotionCode());
                ol.setPromotionName(promotion.getPromotionName());
                ol.setQuotaFlag(promotion.getQuotaFlag());
                ol.setFreeQuantity(freeQuantity);
                ol.setNetAmount(netAmount);
                ol.setLevel(promotion.getLevel());
                ol.setCalculationBase(promotion.getCalculationBase());
                ol.setItemTypeCode(itemTypeCode);
                ol.setPromotionCategory(promotion.getPromotionCategory());
                ol.setQuotaReference(promotion.getQuotaCode());
                InvoiceWriter.promotionItems.add(ol);
            }
        } catch (Exception e) {
            FileLogger.logException("insertPromoDetail", e, PromotionEngine.class.getSimpleName());
        }
    }

    public final void loadProductGroup() {
        // Rebuilds productGroups from the database cursor. The list is cleared only after the
        // query returns, and a null cursor leaves it empty.
        try {
            Cursor c = PromotionQuery2.getProductGroupDetailsForPromotions(context);
            productGroups.clear();
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        ProductGroupItem pgi = new ProductGroupItem();
                        pgi.setGroupNumber(c.getInt(c.getColumnIndex("GroupNumber")));
                        pgi.setItemNumber(c.getString(c.getColumnIndex("ItemNumber")));
                        pgi.setItemCode(c.getString(c.getColumnIndex("ItemCode")));
                        pgi.setItemDescription(c.getString(c.getColumnIndex("ItemDescription")));
                        pgi.setItemDescriptionA(c.getString(c.getColumnIndex("ItemDescriptionA")));
                        pgi.setItemPrice(c.getString(c.getColumnIndex("ItemPrice")));
                        pgi.setUnitsOfMeasure(c.getString(c.getColumnIndex("UnitsOfMeasure")));
                        pgi.setIsBuom(c.getString(c.getColumnIndex("IsBUOM")));
                        pgi.setItemWeight(c.getString(c.getColumnIndex("ItemWeight")));
                        pgi.setUseFixedConversion(c.getString(c.getColumnIndex("UseFixedConversion")));
                        pgi.setUseAlternativeUom(c.getString(c.getColumnIndex("UseAlternativeUOM")));
                        pgi.setItemDeposit(c.getString(c.getColumnIndex("ItemDeposit")));
                        pgi.setNumerator(c.getString(c.getColumnIndex("Numerator")));
                        pgi.setDenominator(c.getString(c.getColumnIndex("Denominator")));
                        pgi.setUseInOr(c.getString(c.getColumnIndex("UseInOr")));
                        pgi.setQuantity(c.getString(c.getColumnIndex("Quantity")));
                        pgi.setTaxId(c.getInt(c.getColumnIndex("TaxID")));
                        pgi.setTaxId1(c.getInt(c.getColumnIndex("TaxID1")));
                        pgi.setMrp(c.getDouble(c.getColumnIndex("MRP")));
                        pgi.setIsBatchManaged(c.getString(c.getColumnIndex("IsBatchManaged")));
                        // A failure reading HierarchyCode or ItemTypeCode is ignored, leaving the
                        // type code at its default 0 while the row is still added.
                        try {
                            pgi.setHierarchyCode(c.getString(c.getColumnIndex("HierarchyCode")));
                            pgi.setItemTypeCode(c.getInt(c.getColumnIndex("ItemTypeCode")));
                        } catch (Exception e) {
                            // HierarchyCode and ItemTypeCode are optional
                        }
                        productGroups.add(pgi);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadProductGroup", e, PromotionEngine.class.getSimpleName());
        }
    }

    public final boolean minSKUCheck(int minimumSKU, int groupId, ArrayList<OrderLine2> cartLines) {
        // Counts the cart lines whose item code belongs to the group; each line counts at most
        // once, but repeated lines of one item each count. A group with no rows at all counts
        // every cart line. For example, a minimum of 3, group items A, B and C, and a cart of A, A
        // and D give 2, so the result is false.
        boolean hasMinimumQty = false;
        try {
            boolean foundProductGroup = false;
            int checkNumberOfVariation = 0;
            for (OrderLine2 ol : cartLines) {
                for (ProductGroupItem pgi : productGroups) {
                    if (pgi.getGroupNumber() == groupId) {
                        foundProductGroup = true;
                        if (ol.getItemCode().equals(pgi.getItemCode())) {
                            checkNumberOfVariation++;
                            break;
                        }
                    }
                }
            }
            if (!foundProductGroup) checkNumberOfVariation = cartLines.size();
            if (checkNumberOfVariation >= minimumSKU) hasMinimumQty = true;
        } catch (Exception e) {
            FileLogger.logException("minSKUCheck", e, PromotionEngine.class.getSimpleName());
        }
        return hasMinimumQty;
    }

    public final double qualifyingValue(int thresholdType, double contractValue, PromotionTier tier) {
        // Repeating tiers return the whole multiples of RangeLow × the amount, rounded to
        // decimalPlaces, or -1 below the first multiple. For example, 250 against a RangeLow of
        // 100 and an amount of 5 gives 10, with multiplier 2. Other tiers compare values rounded
        // to 3 places and return the amount with multiplier 1, or 0 with multiplier 0.
        double quantityCap = 0.0;
        try {
            if (thresholdType == 1) {
                if (contractValue < tier.getRangeLow()) return -1.0;
                multiplier = (int) (contractValue / tier.getRangeLow());
                quantityCap = Math.floor(contractValue / tier.getRangeLow()) * tier.getAmount();
                quantityCap = AppUtils.getRoundedValue(quantityCap, decimalPlaces);
            } else {
                multiplier = 0;
                if (AppUtils.getRoundedValue(contractValue, 3) >= AppUtils.getRoundedValue(tier.getRangeLow(), 3)) {
                    multiplier = 1;
                    quantityCap = tier.getAmount();
                }
            }
        } catch (Exception e) {
            FileLogger.logException("onVolumeDiscount", e, PromotionEngine.class.getSimpleName());
        }
        return quantityCap;
    }

    public void promotionCalculation(int flag, int returnType) {
        // Runs the full promotion pass for one list: the order or invoice list for returnType 1,
        // chosen by flag, or the returns list otherwise. Each promotion is evaluated and applied
        // in the order of CustPromotionList.addedPromotions, then deferred free goods are granted
        // and every cart line total is recomputed.
        try {
            String previousPromoKey = "";
            XnappPreSalesMain appContext = (XnappPreSalesMain) context.getApplicationContext();
            // These application fields collect quota messages during the run: userRole from
            // distributeQuotaValueToLine, and territoryCode for the texts appended here and in
            // applyPromotionLines. They are cleared first so that only this run's messages remain.
            appContext.territoryCode = "";
            appContext.userRole = "";
            appContext.companyName = "";
            appContext.languageCode = "";
            appContext.discountRate = 0.0;
            appContext.taxRate = 0.0;
            appContext.balanceAmount = 0.0;
            appContext.statusMessage = "";
            freeGoodLines.clear();
            selectedGroups.clear();
            // The promotion code lists on both writers are set back to "0" before anything is
            // applied.
            InvoiceWriter.setCustomerPromotionCodes("0");
            InvoiceWriter.setRoutePromotionCodes("0");
            OrderTransaction.setCustomerPromotionList("0");
            OrderTransaction.setPromotionPlanList("0");
            OrderTransaction.setLocationPromotionList("0");
            InvoiceWriter.setLocationPromotionCodes("0");
            loadProductGroup();
            Cursor c = PromotionQuery2.getPromotionAssignment(context);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        PromotionTier tier = new PromotionTier();
                        tier.setPlanNumber(c.getInt(c.getColumnIndex("PromotionPlanNumber")));
                        tier.setRangeLow(c.getDouble(c.getColumnIndex("RangeLow")));
                        tier.setRangeHigh(c.getDouble(c.getColumnIndex("RangeHigh")));
                        tier.setRepeatingRange(c.getInt(c.getColumnIndex("RepeatingRange")));
                        tier.setAmount(c.getDouble(c.getColumnIndex("PromotionAmount")));
                        promotionTiers.add(tier);
                    } while (c.moveToNext());
                }
                c.close();
            }

            // Sale lists contribute only type 1 lines marked PromotionEligible "1" that have a
            // positive base quantity and no free-good flag. The returns list applies the same
            // checks without the transaction type filter.
            if (returnType == 1) {
                if (flag == Flags.defaultLevel) {
                    for (OrderLine2 ol : OrderTakingV2.orderLines) {
                        if (String.valueOf(ol.getTransactionType()).equals(String.valueOf(1))
                                && ol.getPromotionEligible().trim().equals("1")
                                && ol.getBaseQuantity() > 0.0 && ol.getFreeGoodFlag() == 0) {
                            cartLines.add(ol);
                        }
                    }
                } else if (flag == 2) {
                    for (OrderLine2 ol : InvoiceSales.orderItems) {
                        if (String.valueOf(ol.getTransactionType()).equals(String.valueOf(1))
                                && ol.getPromotionEligible().trim().equals("1")
                                && ol.getBaseQuantity() > 0.0 && ol.getFreeGoodFlag() == 0) {
                            cartLines.add(ol);
                        }
                    }
                }
            } else {
                for (OrderLine2 ol : ReturnsDamages.returnsDamagesItems) {
                    if (ol.getPromotionEligible().trim().equals("1") && ol.getBaseQuantity() > 0.0
                            && ol.getFreeGoodFlag() == 0) {
                        cartLines.add(ol);
                    }
                }
            }

            // Starts empty and takes the name of any promotion whose quota is reset, and is then
            // passed to the quota checks of the promotions after it.
            String customerCode = "";
            for (CustomerPromotion promotion : CustPromotionList.addedPromotions) {
                tierIndex = -1;
                if (previousPromoKey != null && previousPromoKey.length() > 0) {
                    if (promotion.getPromotionKey() != null && !previousPromoKey.equals(promotion.getPromotionKey())) {
                        excludedItems.clear();
                    }
                }
                previousPromoKey = promotion.getPromotionKey();
                if (promotion.getStatus() == 1) {
                    if (promotion.getQualificationType() != 0 && promotion.getQualificationType() != 3) {
                        getQualificationValue(promotion.getQualificationGroupNumber(),
                                promotion.getQualificationType());
                    }
                    double checkedAmount = AppUtils.checkQuotaBudget(context, flag, returnType,
                            promotion.getQuotaFlag(), promotion.getPlanNumber(), customerCode,
                            promotion.getPromotionType(), promotion.getPromotionKey(), promotion.getLevel());
                    double promoAmount = getPromotionAmount(promotion, cartLines, checkedAmount);
                    int appliedIndex = -1;
                    // Looks for a promotion deferred earlier under the same key. When this plan's
                    // last tier amount is lower, the deferred entry takes this promotion's benefit
                    // rows and the lower tier amount, so the final division yields more sets.
                    Iterator<AppliedPromotion> appliedIt = appliedPromotions.iterator();
                    while (appliedIt.hasNext()) {
                        AppliedPromotion applied = appliedIt.next();
                        if (previousPromoKey != null && previousPromoKey.equals(applied.getPromoKey())) {
                            appliedIndex = appliedPromotions.indexOf(applied);
                            break;
                        }
                    }
                    if (appliedIndex != -1) {
                        AppliedPromotion existing = appliedPromotions.get(appliedIndex);
                        PromotionTier selectedTier = null;
                        for (PromotionTier tier : promotionTiers) {
                            if (tier.getPlanNumber() == promotion.getPlanNumber()) {
                                selectedTier = tier;
                            }
                        }
                        if (selectedTier != null && selectedTier.getAmount() < existing.getTierAmount()) {
                            ArrayList<ProductGroupItem> groups = new ArrayList<>();
                            selectedGroups.clear();
                            for (ProductGroupItem group : productGroups) {
                                if (group.getGroupNumber() == promotion.getBenefitGroupNumber()) {
                                    selectedGroups.add(group);
                                    groups.add(group);
                                }
                            }
                            existing.setGroups(groups);
                            existing.setTierAmount(selectedTier.getAmount());
                        }
                    }
                    // Only a positive amount is applied. A quota number above 0 resets that quota
                    // first, and a minimum SKU count, when set, must also be met through
                    // minSKUCheck.
                    if (promoAmount > 0.0) {
                        int quotaId = AppUtils.convertStringToInteger(promotion.getQuotaNumber());
                        if (quotaId > 0) {
                            PromotionQuery2.resetPromotionQuota(context, quotaId);
                            customerCode = promotion.getPromotionName();
                        }
                        if (promotion.getMinimumSku() == 0
                                || minSKUCheck(promotion.getMinimumSku(), promotion.getQualificationGroupNumber(),
                                cartLines)) {
                            applyPromotionLines(promoAmount, flag, returnType, promotion, cartLines);
                        }
                    }
                }
            }

            // Deferred entries are granted at the end. For example, 15 allowed and 25 requested
            // against a tier of 5 give 3 and 5 sets. assignPromotion receives 3, and a
            // quota-flagged promotion adds a message stating the change from 5 to 3.
            for (AppliedPromotion applied : appliedPromotions) {
                CustomerPromotion promotion = applied.getPromotion();
                if (applied.getTierAmount() > 0.0) {
                    int quotaId = AppUtils.convertStringToInteger(promotion.getQuotaNumber());
                    if (quotaId > 0) {
                        PromotionQuery2.resetPromotionQuota(context, quotaId);
                        promotion.getPromotionName();
                    }
                    int maxQty = (int) (applied.getAppliedAmount() / applied.getTierAmount());
                    int minQty = (int) (applied.getRequestedAmount() / applied.getTierAmount());
                    assignPromotion(applied.getFlag(), applied.getReturnType(), maxQty, applied.getMultiplier(),
                            promotion, applied.getGroups());
                    if (promotion.getQuotaFlag() != 0) {
                        appContext.territoryCode = appContext.territoryCode + promotion.getPromotionName() + " : "
                                + appContext.getString(R.string.Msg_Set_Red_From) + " " + minQty
                                + " " + appContext.getString(R.string.Msg_Red_To) + " " + maxQty;
                    }
                }
            }

            // Totals are recomputed last, so that every discount added above is reflected in each
            // line total.
            for (OrderLine2 cl : cartLines) {
                calculateLineTotal(cl);
            }
        } catch (Exception e) {
            FileLogger.logException("promotionCalculation", e, PromotionEngine.class.getSimpleName());
        }
    }

    public final void removeAppliedLinePromo(int flag, int promoPlanNumber) {
        // Drops every detail of the given plan. Flag Flags.defaultLevel uses the order details;
        // any other flag uses the invoice details.
        try {
            ArrayList<OrderTransaction.PromoLine> promoLines;
            if (flag == Flags.defaultLevel) {
                promoLines = OrderTransaction.promoLines;
            } else {
                promoLines = InvoiceWriter.promotionItems;
            }

            if (promoLines != null && promoLines.size() > 0) {
                Iterator<OrderTransaction.PromoLine> it = promoLines.iterator();
                while (it.hasNext()) {
                    OrderTransaction.PromoLine pl = it.next();
                    if (pl.getPlanNumber() == promoPlanNumber) {
                        it.remove();
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("removeAppliedLinePromo", e, PromotionEngine.class.getSimpleName());
        }
    }

    /**
     * Shows a prompt titled with the item description; the field starts at "0" and accepts digits
     * only. The calculation runs on a worker thread, so the prompt is shown on the main thread and
     * the field is read once the prompt is closed.
     */
    public final String showDialog(final String headerMsg) {
        // The caller must not be on the UI thread. There the dialog would be shown directly and
        // await would then hold that thread, so the dismiss callback could never run.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(headerMsg);
            builder.setMessage("ItemWeight.FreeGoods");
            final EditText input = new EditText(context);
            input.setText("0");
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            builder.setView(input);
            builder.setNeutralButton(context.getString(R.string.LblText_Ok),
                    new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int arg1) {
                            try {
                                FileLogger.writeLog("Show - Ok clicked", this.getClass().getSimpleName(), 3, "NAV");
                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                // The prompt closes only when the field holds text, so an empty
                                // field keeps it open.
                                if (input.getText().toString().length() > 0) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.LblText_EnterValue),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception e) {
                                FileLogger.logException("showDialog onClick", e, context.getClass().getSimpleName());
                            }
                        }
                    });
            // The latch is released on dismissal, or when show throws, so await is not left
            // waiting on a prompt that never appeared.
            final CountDownLatch closed = new CountDownLatch(1);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    closed.countDown();
                }
            });
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        builder.show();
                    } catch (Exception e) {
                        FileLogger.logException("showDialog", e, PromotionEngine.class.getSimpleName());
                        closed.countDown();
                    }
                }
            });
            closed.await();
            return input.getText().toString();
        } catch (Exception e) {
            // An interrupted wait or any other failure returns "", which addFreeGoods reads as a
            // weight of 0.
            FileLogger.logException("showDialog", e, PromotionEngine.class.getSimpleName());
            return "";
        }
    }

    // ── Inner model classes ───────────────────────────────────────────────────

    public class PromotionTier {
        /**
         * One tier of a promotion plan. Qualification is measured against rangeLow and amount is
         * the benefit it grants. A repeatingRange of 1 means the benefit repeats for each whole
         * multiple of rangeLow.
         */
        public double rangeLow;
        public int planNumber;
        public double amount;
        public int repeatingRange;

        public double getAmount()                 { return amount; }
        public int getPlanNumber()                { return planNumber; }
        public double getRangeLow()               { return rangeLow; }
        public int getRepeatingRange()            { return repeatingRange; }
        public void setAmount(double value)       { amount = value; }
        public void setPlanNumber(int value)      { planNumber = value; }
        public void setRangeLow(double value)     { rangeLow = value; }
        public void setRepeatingRange(int value)  { repeatingRange = value; }
        public void setRangeHigh(double value)    { }
    }

    public class AppliedPromotion {
        /**
         * A multi-group free-good promotion held back for assignPromotion. appliedAmount is what
         * the quota allows, requestedAmount is the full amount, and tierAmount is the amount one
         * set costs, so dividing by it turns both into set counts.
         */
        public double appliedAmount;
        public int flag;
        public String promoKey;
        public ArrayList<ProductGroupItem> groups;
        public CustomerPromotion promotion;
        public double tierAmount;
        public int returnType;
        public double requestedAmount;
        public int multiplier;

        public int getMultiplier()                            { return multiplier; }
        public ArrayList<ProductGroupItem> getGroups()        { return groups; }
        public double getAppliedAmount()                      { return appliedAmount; }
        public CustomerPromotion getPromotion()               { return promotion; }
        public double getRequestedAmount()                    { return requestedAmount; }
        public int getReturnType()                            { return returnType; }
        public double getTierAmount()                         { return tierAmount; }
        public String getPromoKey()                           { return promoKey; }
        public int getFlag()                                  { return flag; }
        public void setMultiplier(int value)                  { multiplier = value; }
        public void setAppliedAmount(double value)            { appliedAmount = value; }
        public void setPromotion(CustomerPromotion value)     { promotion = value; }
        public void setRequestedAmount(double value)          { requestedAmount = value; }
        public void setReturnType(int value)                  { returnType = value; }
        public void setGroups(ArrayList<ProductGroupItem> v)  { groups = v; }
        public void setTierAmount(double value)               { tierAmount = value; }
        public void setPromoKey(String value)                 { promoKey = value; }
        public void setFlag(int value)                        { flag = value; }
    }

    public class ProductGroupItem {
        /**
         * One row of a product group. A quantity above zero marks a mandatory item with that set
         * size, while zero marks an optional one. useInOr "1" places the row in the optional pool.
         * numerator and denominator convert quantities for rows whose isBuom is not "1".
         */
        public double mrp;
        public int groupNumber;
        public String itemNumber;
        public int taxId;
        public String itemCode;
        public int taxId1;
        public String itemDescription;
        public int itemTypeCode;
        public String itemDescriptionA;
        public String unitsOfMeasure;
        public String isBuom;
        public String itemWeight;
        public String useFixedConversion;
        public String useAlternativeUom;
        public String numerator;
        public String denominator;
        public String useInOr;
        public String quantity;

        public void setItemDescriptionA(String value)   { itemDescriptionA = value; }
        public void setItemNumber(String value)         { itemNumber = value; }
        public void setItemTypeCode(int value)          { itemTypeCode = value; }
        public void setItemWeight(String value)         { itemWeight = value; }
        public void setMrp(double value)                { mrp = value; }
        public void setNumerator(String value)          { numerator = value; }
        public void setQuantity(String value)           { quantity = value; }
        public void setTaxId(int value)                 { taxId = value; }
        public void setTaxId1(int value)                { taxId1 = value; }
        public void setUnitsOfMeasure(String value)     { unitsOfMeasure = value; }
        public void setUseAlternativeUom(String value)  { useAlternativeUom = value; }
        public void setUseFixedConversion(String value) { useFixedConversion = value; }
        public void setUseInOr(String value)            { useInOr = value; }
        public String getDenominator()                  { return denominator; }
        public int getGroupNumber()                     { return groupNumber; }
        public String getIsBuom()                       { return isBuom; }
        public String getItemCode()                     { return itemCode; }
        public String getItemDescription()              { return itemDescription; }

        @Override
        public boolean equals(Object obj) {
            // Equality compares item codes only, so two rows for the same item code count as one
            // in the contains check that applyPromotionLines uses for types 1, 2 and 3.
            return getItemCode().equals(((ProductGroupItem) obj).getItemCode());
        }

        public String getItemDescriptionA()             { return itemDescriptionA; }
        public String getItemNumber()                   { return itemNumber; }
        public int getItemTypeCode()                    { return itemTypeCode; }
        public String getItemWeight()                   { return itemWeight; }
        public double getMrp()                          { return mrp; }
        public String getNumerator()                    { return numerator; }
        public String getQuantity()                     { return quantity; }
        public int getTaxId()                           { return taxId; }
        public int getTaxId1()                          { return taxId1; }
        public String getUnitsOfMeasure()               { return unitsOfMeasure; }
        public String getUseAlternativeUom()            { return useAlternativeUom; }
        public String getUseFixedConversion()           { return useFixedConversion; }
        public String getUseInOr()                      { return useInOr; }
        public void setDenominator(String value)        { denominator = value; }
        public void setGroupNumber(int value)           { groupNumber = value; }
        public void setIsBuom(String value)             { isBuom = value; }
        public void setItemCode(String value)           { itemCode = value; }
        public void setItemDescription(String value)    { itemDescription = value; }
        public void setItemPrice(String value)          { }
        public void setHierarchyCode(String value)      { }
        public void setIsBatchManaged(String value)     { }
        public void setItemDeposit(String value)        { }
    }

    public class FreeGoodLine {
        /**
         * A pending free-good entry for a benefit row whose computed quantity was zero. quantity
         * holds the quota-allowed amount, and availableStock is filled only when flag is 2 and
         * returnType is 1.
         */
        public double quantity;
        public int planNumber;
        public String promotionName;
        public double appliedQuantity;
        public int flag;
        public String remark;
        public double groupQuantity;
        public int returnType;
        public String itemNumber;
        public double availableStock;
        public int benefitGroupNumber;
        public String promotionDescription;
        public int quotaFlag;
        public String promotionKey;
        public int quotaType;
        public String promotionCode;
        public int quotaReference;
        public String itemCode;
        public int level;
        public String numerator;
        public int promotionType;
        public String denominator;

        public void setPromotionDescription(String value) { promotionDescription = value; }
        public void setAvailableStock(double value)       { availableStock = value; }
        public void setDenominator(String value)          { denominator = value; }
        public void setLevel(int value)                   { level = value; }
        public void setItemCode(String value)             { itemCode = value; }
        public void setItemNumber(String value)           { itemNumber = value; }
        public void setAppliedQuantity(double value)      { appliedQuantity = value; }
        public void setReturnType(int value)              { returnType = value; }
        public void setGroupQuantity(double value)        { groupQuantity = value; }
        public void setNumerator(String value)            { numerator = value; }
        public void setPromotionCode(String value)        { promotionCode = value; }
        public void setPromotionName(String value)        { promotionName = value; }
        public void setRemark(String value)               { remark = value; }
        public void setPlanNumber(int value)              { planNumber = value; }
        public void setPromotionKey(String value)         { promotionKey = value; }
        public void setPromotionType(int value)           { promotionType = value; }
        public void setQuantity(double value)             { quantity = value; }
        public void setFlag(int value)                    { flag = value; }
        public int getQuotaReference()                    { return quotaReference; }
        public int getQuotaType()                         { return quotaType; }
        public int getQuotaFlag()                         { return quotaFlag; }
        public int getBenefitGroupNumber()                { return benefitGroupNumber; }
        public String getPromotionDescription()           { return promotionDescription; }
        public double getAvailableStock()                 { return availableStock; }
        public String getDenominator()                    { return denominator; }
        public int getLevel()                             { return level; }
        public String getItemCode()                       { return itemCode; }
        public String getItemNumber()                     { return itemNumber; }
        public double getAppliedQuantity()                { return appliedQuantity; }
        public int getReturnType()                        { return returnType; }
        public double getGroupQuantity()                  { return groupQuantity; }
        public String getNumerator()                      { return numerator; }
        public String getPromotionCode()                  { return promotionCode; }
        public String getPromotionName()                  { return promotionName; }
        public String getRemark()                         { return remark; }
        public int getPlanNumber()                        { return planNumber; }
        public String getPromotionKey()                   { return promotionKey; }
        // Names FreeGoodAdjustment reads the line by
        public double getValue()                          { return appliedQuantity; }
        public void setValue(double value)                { appliedQuantity = value; }
        /**
         * Several alias getters return fields under other names. getTierNumber returns flag,
         * getSourceType returns returnType, getFreeGoodFlag returns quotaFlag, getRuleSetId
         * returns quotaReference, and getQualificationValue returns availableStock.
         */
        public double getRequiredQuantity()               { return quantity; }
        public double getMinimumQuantity()                { return groupQuantity; }
        public int getGroupNumber()                       { return benefitGroupNumber; }
        public int getPromoNumber()                       { return planNumber; }
        public int getTierNumber()                        { return flag; }
        public int getSourceType()                        { return returnType; }
        public int getFreeGoodFlag()                      { return quotaFlag; }
        public String getPromoTypeCode()                  { return promotionCode; }
        public String getPromoName()                      { return promotionName; }
        public String getPromoDescription()               { return promotionDescription; }
        public String getQualifyingRule()                 { return remark; }
        public int getDiscountType()                      { return promotionType; }
        public int getPriceLevel()                        { return level; }
        public int getFreeGoodType()                      { return quotaType; }
        public int getRuleSetId()                         { return quotaReference; }
        public double getQualificationValue()             { return availableStock; }
        public int getPromotionType()                     { return promotionType; }
        public double getQuantity()                       { return quantity; }
        public int getFlag()                              { return flag; }
        public void setQuotaReference(int value)          { quotaReference = value; }
        public void setQuotaType(int value)               { quotaType = value; }
        public void setQuotaFlag(int value)               { quotaFlag = value; }
        public void setBenefitGroupNumber(int value)      { benefitGroupNumber = value; }
    }
}
