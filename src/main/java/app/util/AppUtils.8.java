package app.util;

import app.customer.InvoiceWriter;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.PromotionQuery2;
import app.data.RouteControl;
import android.content.Context;
import android.content.SharedPreferences;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

/**
 * Static helpers. The quota check reads shared static state in InvoiceWriter, OrderTransaction,
 * CustomerSession, RouteControl and LocationConfig, so its result depends on what those hold at the
 * moment of the call.
 */
public class AppUtils {

    /**
     * checkForQuotaBudget uses this for every query and for most string lookups instead of the
     * context passed in. It must therefore be set before that method runs.
     */
    public static Context appContext;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Runs up to four quota checks in a fixed order (cap, route, customer, location) and returns
     * the amount that may be granted for this promotion, starting from exceedAmt. Each stage
     * compares its remaining balance with the value left by the stage before. A stage changes that
     * value only when its balance falls short of it or is used up. Messages for the user are left
     * in app.languageCode for the cap stage and in app.userRole for the others; nothing is shown
     * here. If orderType is neither 2 nor Commons.defaultLevel, or step_budget_check is not 1,
     * exceedAmt comes back unchanged.
     */
    public static double checkForQuotaBudget(Context _context, int orderType, int step_budget_check, int customerWise, double exceedAmt
            , int planNo, String promoName, int budgetMode, String schemeCode, String schemeId, double orderQuotaAmt
            , String docRefNo, int isPrevious, String promoBaseUOM, int baseUomConversion, int locationFlagForCheck, int capFlagForCheck) {

        boolean bln_validateRouteQuota = false, bln_validateCustomerQuota = false ;

        // The running value that every stage reads and narrows. exceedAmt itself is left untouched
        // so the messages always show the amount originally asked for.
        double exceedQuotaAmt = exceedAmt;
        // 1 validates only the route quota, 2 only the customer quota, and 3 both. Any other value
        // skips both, leaving only the cap and location checks.
        switch (customerWise) {
            case 1:
                bln_validateRouteQuota = true;
                break;
            case 2:
                bln_validateCustomerQuota = true;
                break;
            case 3:
                bln_validateRouteQuota = true;
                bln_validateCustomerQuota = true;
                break;
            default:
                break;
        }

        try {

            // The application object carries the message fields and selectedIndex. If it is not an
            // XnappPreSalesMain, the cast throws and the catch returns exceedAmt unchanged.
            XnappPreSalesMain app = ((XnappPreSalesMain) _context.getApplicationContext());
            // Clears the messages from the previous call. Cap messages are appended to
            // app.languageCode. Each route, customer or location message is assigned to
            // app.userRole rather than appended, so only the last of those survives the call.
            app.userRole = "";
            app.languageCode="";

            // Order type 2 works on the InvoiceWriter lines and Commons.defaultLevel works on the
            // OrderTransaction lines. Both are checked only when step_budget_check is 1.
            if ((orderType == 2 || orderType == Commons.defaultLevel) && step_budget_check == 1) {

                //--Cap Quota----------------------------------
                if (capFlagForCheck == 1) {

                    double totalBudgetGlobal = PromotionQuery2.getCapQuotaValue(appContext, planNo, schemeCode, isPrevious);
                    logTrace("getCapQuota: " + totalBudgetGlobal);

                    // A cap of -1 means no cap applies here. The whole cap stage is skipped and
                    // the value passes on unchanged.
                    if (totalBudgetGlobal != -1) {

                        //Check and reduce if any amount is in transaction
                        if (orderType == 2) {
                            // Lines in the current invoice that share this scheme code but belong
                            // to another plan draw on the same quota, so their value is taken off
                            // the balance. Lines of this same plan are not deducted. Modes 4 and 7
                            // deduct the quota quantity, modes 1 to 3 deduct amount times
                            // quantity, and every other mode deducts the amount alone. A null
                            // schemeCode matches no line, because equals(null) is false.
                            for (OrderTransaction.PromoLine invP : InvoiceWriter.promotionItems) {
                                if (invP.getSchemeCode() != null) {
                                    if (invP.getSchemeCode().equals(schemeCode)) {
                                        if (invP.getPlanNo() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                totalBudgetGlobal -= invP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {

                                                totalBudgetGlobal -= (invP.getSelectedAmount() * invP.getSelectedQuantity());
                                            } else {
                                                totalBudgetGlobal -= (invP.getSelectedAmount());
                                            }

                                        }
                                    }
                                }
                            }

                        } else if (orderType == Commons.defaultLevel) {
                            // The same deduction runs over the order's promo lines. A null
                            // schemeCode is checked explicitly here and skips every line.
                            for (OrderTransaction.PromoLine ordP : OrderTransaction.promoLines) {


                                if (ordP.getSchemeCode() != null && schemeCode != null){
                                    if (ordP.getSchemeCode().equals(schemeCode)) {
                                        if (ordP.getPlanNo() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                totalBudgetGlobal -= ordP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {

                                                totalBudgetGlobal -= (ordP.getSelectedAmount() * ordP.getSelectedQuantity());
                                            } else {
                                                totalBudgetGlobal -= (ordP.getSelectedAmount());
                                            }
                                        }
                                    }
                                }

                            }


                        }

                        //Checking Amount Balance With Current Amount
                        double roundBudgetAmount = totalBudgetGlobal - orderQuotaAmt;

                        if (roundBudgetAmount > 0) {
                            //Compare Current Balance Amount With Selected Amount
                            if (roundBudgetAmount < exceedQuotaAmt) {
                                // When isPrevious is not 0 the message is suppressed, but the
                                // amount is still adjusted below.
                                if (isPrevious == 0) {

                                    if (budgetMode == 4 || budgetMode == 7) {
                                        // Modes 4 and 7 show amounts as quantities converted
                                        // through the promotion's base unit. All other modes show
                                        // plain formatted numbers.
                                        String reducedFrom = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                        String reducedTo = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, roundBudgetAmount, true);
                                        app.languageCode = app.languageCode + docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Quantity_Red_From) +
                                                " " +
                                                reducedFrom +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (roundBudgetAmount > 0 ? reducedTo : "0");
                                    } else {
                                        app.languageCode = app.languageCode + docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Amount_Red_From) +
                                                " " +
                                                formatDouble(exceedAmt) +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (roundBudgetAmount > 0 ? formatDouble(roundBudgetAmount) : 0);

                                    }
                                    app.languageCode = app.languageCode + "\n";
                                }
                                exceedQuotaAmt = 0.0;
                                if (roundBudgetAmount > 0) {
                                    // Worked example: the balance after deductions is 80 and
                                    // orderQuotaAmt is 30, so roundBudgetAmount is 50. With a
                                    // running value of 60 the result is 30 + 50 = 80, and the
                                    // message reads reduced from exceedAmt to 50.
                                    exceedQuotaAmt = (orderQuotaAmt + roundBudgetAmount);
                                }

                            }

                            // Appends the scheme code to a comma-joined list, or the plan number
                            // when the code is null or empty; the list gets a leading comma. This
                            // happens only in the positive-balance branch, whether or not the
                            // value was cut. Each call appends again, and nothing here filters out
                            // duplicates.
                            if (orderType == 2) {
                                if (schemeCode != null && !schemeCode.equals("")) {
                                    InvoiceWriter.setPromotionCodes(InvoiceWriter.getPromotionCodes() + "," + schemeCode);
                                } else {
                                    InvoiceWriter.setPromotionCodes(InvoiceWriter.getPromotionCodes() + "," + planNo);
                                }
                            } else if (orderType == Commons.defaultLevel) {
                                if (schemeCode != null && !schemeCode.equals("")) {
                                    OrderTransaction.setPromoCodesApplied(OrderTransaction.getPromoCodesApplied() + "," + schemeCode);
                                } else {
                                    OrderTransaction.setPromoCodesApplied(OrderTransaction.getPromoCodesApplied() + "," + planNo);
                                }
                            }
                        } else if (roundBudgetAmount == 0) {

                            // Nothing is left in the cap, so the result is 0 whatever was asked
                            // for.
                            exceedQuotaAmt = 0.0;
                            if (isPrevious == 0) {
                                if (budgetMode == 4 || budgetMode == 7) {
                                    app.languageCode = app.languageCode + docRefNo + " , " + promoName + appContext.getString(R.string.LblText_CapQuotaZero);
                                } else {
                                    app.languageCode = app.languageCode + docRefNo + " , " + promoName + appContext.getString(R.string.LblText_CapBudgetZero);
                                }
                                app.languageCode = app.languageCode + "\n";

                            }

                        } else if (roundBudgetAmount < 0) {

                            // Here the balance is below orderQuotaAmt, so the value is clamped to
                            // the cap balance, or to 0 if that balance is not positive. Example:
                            // balance 20, orderQuotaAmt 30 and running value 50 give 20; a balance
                            // of -5 gives 0. A balance of exactly -1 after deductions leaves the
                            // value as it is.
                            if (totalBudgetGlobal != -1) {
                                if (totalBudgetGlobal < exceedQuotaAmt) {
                                    if (isPrevious == 0) {

                                        if (budgetMode == 4 || budgetMode == 7) {
                                            String reducedFrom = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                            String reducedTo = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, totalBudgetGlobal, true);
                                            app.languageCode = app.languageCode + docRefNo + " , " + promoName + " : " +
                                                    app.getString(R.string.Msg_Quantity_Red_From) +
                                                    " " +
                                                    reducedFrom +
                                                    " " + app.getString(R.string.Msg_Red_To) + " " +
                                                    (totalBudgetGlobal > 0 ? reducedTo : "0");
                                        } else {
                                            app.languageCode = app.languageCode + docRefNo + " , " + promoName + " : " +
                                                    app.getString(R.string.Msg_Amount_Red_From) +
                                                    " " +
                                                    formatDouble(exceedAmt) +
                                                    " " + app.getString(R.string.Msg_Red_To) + " " +
                                                    (totalBudgetGlobal > 0 ? formatDouble(totalBudgetGlobal) : 0);
                                        }
                                        app.languageCode = app.languageCode + "\n";
                                    }
                                    exceedQuotaAmt = totalBudgetGlobal > 0 ? totalBudgetGlobal : 0.0;
                                }
                            } else {
                                exceedQuotaAmt = 0.0;
                            }
                        }
                    }
                    //--END---Cap Quota----------------------------------

                }

                //--Route Quota--------------------------------------------------
                if (bln_validateRouteQuota) {

                    // The route quota is looked up for the current RouteControl route number.
                    // Unlike the cap stage, a -1 result does not skip this stage. The balance
                    // stays -1, so with a non-negative orderQuotaAmt it falls into the negative
                    // branch, where the sentinel checks leave the value unchanged.
                    double routeQuotaAmt = PromotionQuery2.getPendingRouteQuota(appContext,
                            planNo, RouteControl.getRouteNumber(), schemeCode, isPrevious);

                    logTrace("getPendingRouteQuota: " + routeQuotaAmt);

                    double pendingRouteQuotaAmt = routeQuotaAmt;

                    if (routeQuotaAmt != -1) {

                        //Check and reduce if any amount is in transaction
                        if (orderType == 2) {
                            for (OrderTransaction.PromoLine invP : InvoiceWriter.promotionItems) {
                                if (invP.getSchemeCode() != null) {
                                    if (invP.getSchemeCode().equals(schemeCode)) {
                                        if (invP.getPlanNo() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                pendingRouteQuotaAmt -= invP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {
                                                pendingRouteQuotaAmt -= (invP.getSelectedAmount() * invP.getSelectedQuantity());
                                            } else {
                                                pendingRouteQuotaAmt -= (invP.getSelectedAmount());
                                            }

                                        }
                                    }
                                }
                            }

                        } else if (orderType == Commons.defaultLevel) {
                            for (OrderTransaction.PromoLine ordP : OrderTransaction.promoLines) {
                                if (ordP.getSchemeCode() != null && schemeCode != null ) {
                                    if (ordP.getSchemeCode().equals(schemeCode)) {
                                        if (ordP.getPlanNo() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                pendingRouteQuotaAmt -= ordP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {

                                                pendingRouteQuotaAmt -= (ordP.getSelectedAmount() * ordP.getSelectedQuantity());
                                            } else {
                                                pendingRouteQuotaAmt -= (ordP.getSelectedAmount());
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        // When app.selectedIndex is not -1, the value getPreviousTrnDetail returns
                        // for that index is added back to the balance after the in-transaction
                        // deductions. The cap stage has no such step.
                        int selected_index = app.selectedIndex;

                        if (selected_index != -1) {
                            // Add the promo value of the previous transaction
                            double prevAmt = PromotionQuery2.getPreviousTrnDetail(appContext, selected_index, planNo, budgetMode, schemeCode);

                            pendingRouteQuotaAmt = pendingRouteQuotaAmt + prevAmt;
                            logTrace("getPreviousOrderPromoValue : " + pendingRouteQuotaAmt);
                        }
                    }

                    // This is the balance left for this order. The branches below handle a balance
                    // above, at and below zero differently.
                    double totalQuotaRoundAmount = pendingRouteQuotaAmt - orderQuotaAmt;

                    if (totalQuotaRoundAmount > 0) {

                        if (totalQuotaRoundAmount < exceedQuotaAmt) {
                            if (isPrevious == 0) {

                                if (budgetMode == 4 || budgetMode == 7) {
                                    String reducedFrom = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                    String reducedTo = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, totalQuotaRoundAmount, true);
                                    // Assigns rather than appends, so this replaces any earlier
                                    // route message.
                                    app.userRole = docRefNo + " , " + promoName + " : " +
                                            appContext.getString(R.string.Msg_Quantity_Red_From) +
                                            " " +
                                            reducedFrom +
                                            " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                            (totalQuotaRoundAmount > 0 ? reducedTo : "0");
                                } else {
                                    app.userRole = docRefNo + " , " + promoName + " : " +
                                            appContext.getString(R.string.Msg_Amount_Red_From) +
                                            " " +
                                            formatDouble(exceedAmt) +
                                            " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                            (totalQuotaRoundAmount > 0 ? formatDouble(totalQuotaRoundAmount) : 0);
                                }

                                app.userRole = app.userRole + "\n";
                            }

                            exceedQuotaAmt = 0.0;
                            if (totalQuotaRoundAmount > 0) {
                                exceedQuotaAmt = (orderQuotaAmt + totalQuotaRoundAmount);
                            }
                        }

                        if (orderType == 2) {
                            if (schemeCode != null && !schemeCode.equals("")) {
                                InvoiceWriter.setRoutePromotionCodes(InvoiceWriter.getRoutePromotionCodes() + "," + schemeCode);
                            } else {
                                InvoiceWriter.setRoutePromotionCodes(InvoiceWriter.getRoutePromotionCodes() + "," + planNo);
                            }
                        } else if (orderType == Commons.defaultLevel) {
                            if (schemeCode != null && !schemeCode.equals("")) {
                                OrderTransaction.setPromotionPlanList(OrderTransaction.getPromotionPlanList() + "," + schemeCode);
                            } else {
                                OrderTransaction.setPromotionPlanList(OrderTransaction.getPromotionPlanList() + "," + planNo);
                            }
                        }
                    } else if (totalQuotaRoundAmount == 0) {


                        // No route balance is left, so the result is 0. Later stages compare
                        // against 0 and cannot raise it, except through their own positive-balance
                        // branch.
                        exceedQuotaAmt = 0.0;
                        if (isPrevious == 0) {

                            if (budgetMode == 4 || budgetMode == 7) {
                                app.userRole = docRefNo + " , " + promoName + appContext.getString(R.string.LblText_QuotaZero);
                            } else {
                                app.userRole = docRefNo + " , " + promoName + appContext.getString(R.string.LblText_BudgetZero);
                            }
                            app.userRole = app.userRole + "\n";
                        }


                    } else if (totalQuotaRoundAmount < 0) {

                        // If deductions leave the balance at exactly -1, it is read as the
                        // no-quota sentinel and no clamp is applied. The else branch then sets the
                        // value to 0 only when the raw route quota was not -1.
                        if (pendingRouteQuotaAmt != -1) {
                            if (pendingRouteQuotaAmt < exceedQuotaAmt) {
                                if (isPrevious == 0) {

                                    if (budgetMode == 4 || budgetMode == 7) {
                                        String reducedFrom = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                        String reducedTo = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, pendingRouteQuotaAmt, true);
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Quantity_Red_From) +
                                                " " +
                                                reducedFrom +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (pendingRouteQuotaAmt > 0 ? reducedTo : "0");
                                    } else {
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Amount_Red_From) +
                                                " " +
                                                formatDouble(exceedAmt) +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (pendingRouteQuotaAmt > 0 ? formatDouble(pendingRouteQuotaAmt) : 0);
                                    }

                                    app.userRole = app.userRole + "\n";
                                }

                                exceedQuotaAmt = pendingRouteQuotaAmt > 0 ? pendingRouteQuotaAmt : 0.0;
                            }
                        } else if (routeQuotaAmt != -1) {
                            exceedQuotaAmt = 0.0;
                        }
                    }
                }
                //----Customer------------------------------------------------
                double custRoundAmount = -1;
                if (bln_validateCustomerQuota) {

                    // The customer quota is looked up for the current CustomerSession customer.
                    // Unlike the route and location lookups, it takes no isPrevious argument.
                    double custQuotaAmt = PromotionQuery2.getPendingCustomerQuota(appContext,
                            planNo, CustomerSession.getCustomerId(), schemeCode);

                    logTrace("getPendingCustomerQuota Customer : " + custQuotaAmt);

                    double pendingCustQuotaAmt = custQuotaAmt;

                    if (custQuotaAmt != -1) {

                        //Check and reduce if any amount is in transaction
                        if (orderType == 2) {
                            for (OrderTransaction.PromoLine invP : InvoiceWriter.promotionItems) {
                                if (invP.getSchemeCode() != null && schemeCode != null) {
                                    if (invP.getSchemeCode().equals(schemeCode)) {
                                        if (invP.getPlanNo() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                pendingCustQuotaAmt -= invP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {
                                                pendingCustQuotaAmt -= (invP.getSelectedAmount() * invP.getSelectedQuantity());
                                            } else {
                                                pendingCustQuotaAmt -= (invP.getSelectedAmount());
                                            }
                                        }
                                    }
                                }
                            }

                        } else if (orderType == Commons.defaultLevel) {
                            for (OrderTransaction.PromoLine ordP : OrderTransaction.promoLines) {
                                if (ordP.getSchemeCode() != null && schemeCode != null) {
                                    if (ordP.getSchemeCode().equals(schemeCode)) {
                                        if (ordP.getPlanNo() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                pendingCustQuotaAmt -= ordP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {

                                                pendingCustQuotaAmt -= (ordP.getSelectedAmount() * ordP.getSelectedQuantity());
                                            } else {
                                                pendingCustQuotaAmt -= (ordP.getSelectedAmount());
                                            }

                                        }
                                    }
                                }
                            }

                        }

                        int selected_index = app.selectedIndex;

                        if (selected_index != -1) {
                            // Add the promo value of the previous transaction
                            double prevAmt = PromotionQuery2.getPreviousTrnDetail(appContext, selected_index, planNo, budgetMode, schemeCode);

                            pendingCustQuotaAmt = pendingCustQuotaAmt + prevAmt;
                            logTrace("getPreviousOrderPromoValue Customer : " + pendingCustQuotaAmt);
                        }
                    }

                    // Kept outside the block because the location condition reads it. It stays -1
                    // when the customer quota is not validated.
                    custRoundAmount = pendingCustQuotaAmt - orderQuotaAmt;

                    if (custRoundAmount > 0) {

                        if (custRoundAmount < exceedQuotaAmt) {
                            if (isPrevious == 0) {

                                if (budgetMode == 4 || budgetMode == 7) {
                                    String reducedFrom = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                    String reducedTo = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, custRoundAmount, true);
                                    app.userRole = docRefNo + " , " + promoName + " : " +
                                            appContext.getString(R.string.Msg_Quantity_Red_From) +
                                            " " +
                                            reducedFrom +
                                            " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                            (custRoundAmount > 0 ? reducedTo : "0");
                                } else {
                                    app.userRole = docRefNo + " , " + promoName + " : " +
                                            appContext.getString(R.string.Msg_Amount_Red_From) +
                                            " " +
                                            formatDouble(exceedAmt) +
                                            " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                            (custRoundAmount > 0 ? formatDouble(custRoundAmount) : 0);
                                }

                                app.userRole = app.userRole + "\n";
                            }

                            exceedQuotaAmt = 0.0;

                            if (custRoundAmount > 0) {
                                exceedQuotaAmt = (orderQuotaAmt + custRoundAmount);
                            }
                        }

                        if (orderType == 2) {
                            if (schemeCode != null && !schemeCode.isEmpty()) {
                                InvoiceWriter.setCustomerPromotionCodes(InvoiceWriter.getCustomerPromotionCodes() + "," + schemeCode);
                            } else {
                                InvoiceWriter.setCustomerPromotionCodes(InvoiceWriter.getCustomerPromotionCodes() + "," + planNo);
                            }
                        } else if (orderType == Commons.defaultLevel) {
                            if (schemeCode != null && !schemeCode.isEmpty()) {
                                OrderTransaction.setCustomerPromotionList(OrderTransaction.getCustomerPromotionList() + "," + schemeCode);
                            } else {
                                OrderTransaction.setCustomerPromotionList(OrderTransaction.getCustomerPromotionList() + "," + planNo);
                            }
                        }
                    } else if (custRoundAmount == 0) {


                        exceedQuotaAmt = 0.0;
                        if (isPrevious == 0) {

                            if (budgetMode == 4 || budgetMode == 7) {
                                app.userRole = docRefNo + " , " + promoName + ": Customer quota is zero";
                            } else {
                                app.userRole = docRefNo + " , " + promoName + ": Customer budget is zero";
                            }
                            app.userRole = app.userRole + "\n";

                        }


                    } else if (custRoundAmount < 0) {

                        // Same sentinel rule as the route stage. A balance of exactly -1 after
                        // deductions is not clamped, and the value is zeroed only when the raw
                        // customer quota was not -1.
                        if (pendingCustQuotaAmt != -1) {
                            if (pendingCustQuotaAmt < exceedQuotaAmt) {
                                if (isPrevious == 0) {

                                    if (budgetMode == 4 || budgetMode == 7) {
                                        String reducedFrom = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                        String reducedTo = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, pendingCustQuotaAmt, true);
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Quantity_Red_From) +
                                                " " +
                                                reducedFrom +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (pendingCustQuotaAmt > 0 ? reducedTo : "0");
                                    } else {
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Amount_Red_From) +
                                                " " +
                                                formatDouble(exceedAmt) +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (pendingCustQuotaAmt > 0 ? formatDouble(pendingCustQuotaAmt) : 0);
                                    }

                                    app.userRole = app.userRole + "\n";
                                }

                                exceedQuotaAmt = pendingCustQuotaAmt > 0 ? pendingCustQuotaAmt : 0.0;
                            }
                        } else if (custQuotaAmt != -1) {
                            exceedQuotaAmt = 0.0;
                        }
                    }

                }

                //-----END---------------------------------------------------
                if(locationFlagForCheck==1){
                    // Location quota mode 0 always checks the location quota. Mode 1 checks it
                    // only when the customer quota was not validated or the customer balance came
                    // out at -1 or below. That includes a customer quota of -1 with a non-negative
                    // orderQuotaAmt. Any other mode skips the location check entirely.
                    if((LocationConfig.getLocationQuotaMode()==0) ||
                            ((LocationConfig.getLocationQuotaMode()==1) && (!bln_validateCustomerQuota || custRoundAmount <=-1))) {

                        //--Location Quota----------------------------------
                        double locationQuotaAmt = PromotionQuery2.getPendingLocationQuota(appContext,
                                planNo, schemeCode, isPrevious);
                        logTrace("getPendingLocationQuota: " + locationQuotaAmt);

                        double totalQuotaLocationAmount = locationQuotaAmt;

                        // The location stage mirrors the route stage: in-transaction deductions
                        // first, then the previous transaction value when app.selectedIndex is not
                        // -1.
                        if (locationQuotaAmt != -1) {

                            //Check and reduce if any amount is in transaction
                            if (orderType == 2) {
                                for (OrderTransaction.PromoLine invP : InvoiceWriter.promotionItems) {
                                    if (invP.getSchemeCode() != null) {
                                        if (invP.getSchemeCode().equals(schemeCode)) {
                                            if (invP.getPlanNo() != planNo) {
                                                if (budgetMode == 4 || budgetMode == 7) {
                                                    totalQuotaLocationAmount -= invP.getQuotaQuantity();
                                                } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {
                                                    totalQuotaLocationAmount -= (invP.getSelectedAmount() * invP.getSelectedQuantity());
                                                } else {
                                                    totalQuotaLocationAmount -= (invP.getSelectedAmount());
                                                }

                                            }
                                        }
                                    }
                                }

                            } else if (orderType == Commons.defaultLevel) {
                                for (OrderTransaction.PromoLine ordP : OrderTransaction.promoLines) {
                                    if (ordP.getSchemeCode() != null && schemeCode != null) {
                                        if (ordP.getSchemeCode().equals(schemeCode)) {
                                            if (ordP.getPlanNo() != planNo) {
                                                if (budgetMode == 4 || budgetMode == 7) {
                                                    totalQuotaLocationAmount -= ordP.getQuotaQuantity();
                                                } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {
                                                    totalQuotaLocationAmount -= (ordP.getSelectedAmount() * ordP.getSelectedQuantity());
                                                } else {
                                                    totalQuotaLocationAmount -= (ordP.getSelectedAmount());
                                                }

                                            }
                                        }
                                    }

                                }

                            }

                            int selected_index = app.selectedIndex;

                            if (selected_index != -1) {
                                // Add the promo value of the previous transaction
                                double prevAmt = PromotionQuery2.getPreviousTrnDetail(appContext, selected_index, planNo, budgetMode, schemeCode);

                                totalQuotaLocationAmount = totalQuotaLocationAmount + prevAmt;
                                logTrace("getPreviousOrderPromoValue : " + totalQuotaLocationAmount);
                            }
                        }

                        //Checking Amount Balance With Current Amount
                        double totalQuotaRoundAmount = totalQuotaLocationAmount - orderQuotaAmt;

                        if (totalQuotaRoundAmount > 0) {
                            //Compare Current Balance Amount With Selected Amount
                            if (totalQuotaRoundAmount < exceedQuotaAmt) {
                                if (isPrevious == 0) {

                                    if (budgetMode == 4 || budgetMode == 7) {
                                        String reducedFrom = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                        String reducedTo = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, totalQuotaRoundAmount, true);
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Quantity_Red_From) +
                                                " " +
                                                reducedFrom +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (totalQuotaRoundAmount > 0 ? reducedTo : "0");
                                    } else {
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Amount_Red_From) +
                                                " " +
                                                formatDouble(exceedAmt) +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (totalQuotaRoundAmount > 0 ? formatDouble(totalQuotaRoundAmount) : 0);
                                    }

                                    app.userRole = app.userRole + "\n";
                                }

                                exceedQuotaAmt = 0.0;
                                if (totalQuotaRoundAmount > 0) {
                                    exceedQuotaAmt = (orderQuotaAmt + totalQuotaRoundAmount);
                                }


                            }

                            if (orderType == 2) {
                                if (schemeCode != null && !schemeCode.equals("")) {
                                    InvoiceWriter.setLocationPromotionCodes(InvoiceWriter.getLocationPromotionCodes() + "," + schemeCode);
                                } else {
                                    InvoiceWriter.setLocationPromotionCodes(InvoiceWriter.getLocationPromotionCodes() + "," + planNo);
                                }
                            } else if (orderType == Commons.defaultLevel) {
                                if (schemeCode != null && !schemeCode.equals("")) {
                                    OrderTransaction.setLocationPromotionList(OrderTransaction.getLocationPromotionList() + "," + schemeCode);
                                } else {
                                    OrderTransaction.setLocationPromotionList(OrderTransaction.getLocationPromotionList() + "," + planNo);
                                }
                            }
                        } else if (totalQuotaRoundAmount == 0) {

                            exceedQuotaAmt = 0.0;
                            // A location balance of exactly zero also clears the cap messages in
                            // app.languageCode, leaving only the location message in app.userRole.
                            app.languageCode = "";

                            if (isPrevious == 0) {
                                if (budgetMode == 4 || budgetMode == 7) {
                                    app.userRole = docRefNo + " , " + promoName + appContext.getString(R.string.LblText_Location_QuotaZero);
                                } else {
                                    app.userRole = docRefNo + " , " + promoName + appContext.getString(R.string.LblText_Location_BudgetZero);
                                }
                                app.userRole = app.userRole + "\n";

                            }
                        } else if (totalQuotaRoundAmount < 0) {

                            // A location balance of exactly -1 after deductions skips the clamp.
                            // The value is then zeroed only when the raw location quota was not
                            // -1.
                            if (totalQuotaLocationAmount != -1) {
                                if (totalQuotaLocationAmount < exceedQuotaAmt) {
                                    if (isPrevious == 0) {

                                        if (budgetMode == 4 || budgetMode == 7) {
                                            String reducedFrom = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                            String reducedTo = UomUtils.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, totalQuotaLocationAmount, true);
                                            app.userRole = docRefNo + " , " + promoName + " : " +
                                                    appContext.getString(R.string.Msg_Quantity_Red_From) +
                                                    " " +
                                                    reducedFrom +
                                                    " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                    (totalQuotaLocationAmount > 0 ? reducedTo : "0");
                                        } else {
                                            app.userRole = docRefNo + " , " + promoName + " : " +
                                                    appContext.getString(R.string.Msg_Amount_Red_From) +
                                                    " " +
                                                    formatDouble(exceedAmt) +
                                                    " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                    (totalQuotaLocationAmount > 0 ? formatDouble(totalQuotaLocationAmount) : 0);
                                        }

                                        app.userRole = app.userRole + "\n";
                                    }

                                    exceedQuotaAmt = totalQuotaLocationAmount > 0 ? totalQuotaLocationAmount : 0.0;
                                }
                            } else if (locationQuotaAmt != -1) {
                                exceedQuotaAmt = 0.0;
                            }
                        }

                        //--END---Location Quota----------------------------------

                    }

                }

            }

        } catch (Exception ex) {
            // Any exception is only logged, including a failed cast at the start. The method then
            // returns exceedQuotaAmt as it stood, which may already have been lowered by the
            // stages that finished before the failure.
            LogUtils.logError("checkForQuotaBudget ", ex, AppConstants.logTag);
        }

        logTrace("checkForQuotaBudget  : " + exceedQuotaAmt);

        return exceedQuotaAmt;
    }

    /**
     * Routes the raw quota and adjusted balance of each stage to LogUtils.logTrace.
     */
    private static void logTrace(String message) {
        LogUtils.logTrace(message);
    }


}
