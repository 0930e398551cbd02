/*
 * Reads and adjusts promotion data in the device's local database: item prices for the current
 * pricing settings, the pending promotion quota at route, customer and location level, product
 * groups tied to promotion plans, and the promotions offered for a set of items. Every method
 * reaches the database through the application object's data service, either by filling a named
 * query template from a placeholder map or by running SQL built inline. Quota rows carry
 * PromotionQuota, PromotionAchieved and PromotionApplied: the getters compute quota minus
 * achieved, the reset and JSON update methods clear or overwrite these columns, and
 * updatePromotionQuota subtracts what a transaction consumed. Customer, location, route and visit
 * identity are read from static session and config holders at call time. Exceptions are caught and
 * logged through FileLogger, and the caller gets a default value such as 0, -1, "" or null
 * instead.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.CustPromotionList;

import app.model.CustomerPromotion;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static except getPromotionList, which is an instance method and so needs an
 * object of this class to be called.
 */
public class PromotionQuery2 {

    /**
     * Returns one item's price for the current customer's pricing settings, or 0 when no query is
     * produced, no row matches or anything throws. The template is chosen from CustomerSession's
     * price level and pricing key, and Type selects the result column: 1 reads DefaultDebitPrice,
     * any other value reads DefaultCreditPrice.
     */
    public static double getItemPrice(Context ctx, int ItemNo, int Type) {
        double Price = 0;
        Cursor c = null;
        String Query = "";
        Map<String, String> strMap = new LinkedHashMap<>();
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            int PricingKey = CustomerSession.getPricingKey();
            byte PriceLevel = CustomerSession.getPriceLevel();
            // Four cases: level above 0 with key 0 uses the ForItemNumber template with column
            // PriceLevelN; level above 0 with a key uses ForPricingKey with PriceLevelN; level 0
            // or below with a key uses ForPricingKey with DefaultDebitPrice; no level and no key
            // uses GetPriceWithoutPricelevel with the item number only. PriceLevel is a byte, so a
            // negative value counts as no level.
            if (PriceLevel > 0) {
                if (PricingKey == 0) {
                    // The value substituted for ?PricingField is a column name rather than a data
                    // value; price level 3 gives "PriceLevel3". Map keys escape the question mark
                    // with a backslash, matching the ?Name placeholders used in the SQL of
                    // updateLocationPromotionQuota.
                    strMap.put("\\?PricingField", AppUtils.nullToEmpty("PriceLevel" + PriceLevel));
                    strMap.put("\\?ItemNumber", String.valueOf(ItemNo));
                    Query = appContext.dataService.
                            getQuery("clsPromotionQueries_fnGetItemPrice_ForItemNumber", strMap);
                } else {
                    strMap.put("\\?PricingField", AppUtils.nullToEmpty("PriceLevel" + PriceLevel));
                    strMap.put("\\?ItemNumber", String.valueOf(ItemNo));
                    strMap.put("\\?PricingKey", String.valueOf(PricingKey));
                    Query = appContext.dataService.
                            getQuery("clsPromotionQueries_fnGetItemPrice_ForPricingKey", strMap);
                }
            } else {
                if (PricingKey != 0) {
                    strMap.put("\\?PricingField", AppUtils.nullToEmpty("DefaultDebitPrice"));
                    strMap.put("\\?ItemNumber", String.valueOf(ItemNo));
                    strMap.put("\\?PricingKey", String.valueOf(PricingKey));
                    Query = appContext.dataService.
                            getQuery("clsPromotionQueries_fnGetItemPrice_ForPricingKey", strMap);
                } else {

                    strMap.put("\\?ItemNumber", String.valueOf(ItemNo));
                    Query = appContext.dataService.
                            getQuery("clsPromotionQueries_GetPriceWithoutPricelevel", strMap);
                }
            }

            // When getQuery yields null or "", the cursor stays null and the method falls through
            // to return 0.
            if (Query != null && !Query.equals("")) {
                c = appContext.dataService.runQuery(Query, null);
            }

            if (c != null) {
                if (c.moveToFirst()) {
                    // The column is read by name whichever template ran, so each template must
                    // return columns named DefaultDebitPrice and DefaultCreditPrice; a missing
                    // column makes the read fail, the exception is logged and 0 is returned. Only
                    // the first row is used.
                    if (Type == 1) {

                        Price = AppUtils.convertStringToDouble(c.getString(c.getColumnIndex("DefaultDebitPrice")));
                    } else {

                        Price = AppUtils.convertStringToDouble(c.getString(c.getColumnIndex("DefaultCreditPrice")));
                    }
                }
                c.close();
            }


        } catch (Exception e) {
            FileLogger.logException("getItemPrice", e, ctx.getClass().getSimpleName());
        } finally {
            strMap.clear();
        }
        return Price;
    }

    /**
     * Returns the route's remaining quota, PromotionQuota minus PromotionAchieved, read from the
     * RouteQuota column and raised to 0 when negative. It returns -1 when no query runs, no row
     * matches or an error occurs, so -1 means no quota row and 0 means the quota is used up.
     * Example: quota 100 and achieved 120 give -20, returned as 0.
     */
    public static double getPendingRouteQuota(Context ctx, int Planno, int RouteNo, String Code, int AllowPromotionQuota) {
        double Pendingquota = -1;
        Cursor c = null;
        String Query = "";
        Map<String, String> strMap = new LinkedHashMap<>();
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            strMap.put("\\?PromotionPlanNumber", String.valueOf(Planno));
            strMap.put("\\?RouteNumber", String.valueOf(RouteNo));
            // The map is filled before the branch, so it is built even when the inline query below
            // is used and the map is ignored.
            strMap.put("\\?PromotionQuotaCode", AppUtils.sqlQuoteNullable(Code));

            // With a non-empty code, AllowPromotionQuota 2 uses an inline query keyed by plan and
            // route number that ignores the code, and any other value uses the ByCode template.
            // With a null or empty code, the plain template is used whatever AllowPromotionQuota
            // is.
            if (Code != null && !Code.isEmpty()) {
                if (AllowPromotionQuota == 2) {
                    Query = "SELECT PromotionQuota - PromotionAchieved AS RouteQuota FROM RtRoutePromotionQuota " +
                            "WHERE PromotionPlanNumber = " + Planno + " AND RouteNumber = " + RouteNo;
                } else {
                    Query = appContext.dataService.
                            getQuery("clsPromotionQueries_fnGetPendingRouteQuota_ByCode", strMap);
                }
            } else {
                Query = appContext.dataService.
                        getQuery("clsPromotionQueries_fnGetPendingRouteQuota", strMap);
            }

            if (Query != null && !Query.equals("")) {
                c = appContext.dataService.runQuery(Query, null);
            }

            // Only the first matching row counts; later rows are ignored.
            if (c != null && c.moveToFirst()) {
                Pendingquota = c.getDouble(c.getColumnIndex("RouteQuota"));
                if (Pendingquota < 0) {
                    Pendingquota = 0;
                }
            }

        } catch (Exception e) {
            FileLogger.logException("getPendingRouteQuota", e, ctx.getClass().getSimpleName());
        }
        finally {
            // Closing in finally covers both the normal and the exception path; the isClosed check
            // stops a cursor from being closed twice.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            strMap.clear();
        }
        return Pendingquota;
    }

    /**
     * Returns the customer's remaining quota from the CustomerQuota column with the same contract
     * as getPendingRouteQuota: clamped to 0 when negative, and -1 when no row is found or an error
     * occurs. The non-zero customer path uses templates, while CustomerId 0 uses inline SQL.
     */
    public static double getPendingCustomerQuota(Context ctx, int PromotionPlanId, int CustomerId, String PromotionCode) {
        double Pendingquota = -1;
        Cursor c = null;
        String Query = "";
        Map<String, String> strMap = new LinkedHashMap<>();
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();

            strMap.put("\\?PromotionPlanNumber", String.valueOf(PromotionPlanId));
            strMap.put("\\?CustomerID", String.valueOf(CustomerId));
            strMap.put("\\?PromotionQuotaCode", AppUtils.sqlQuoteNullable(PromotionCode));

            // With CustomerId 0 the inline SQL has no CustomerID condition, so the first row of
            // any customer that matches the code, or the plan when the code is null or empty,
            // supplies the value.
            if (CustomerId == 0) {
                if (PromotionCode != null && !PromotionCode.isEmpty()) {
                    Query = "SELECT PromotionQuota - PromotionAchieved AS CustomerQuota FROM RtCustomerPromotionQuota WHERE PromotionQuotaCode = "
                            + AppUtils.sqlQuoteNullable(PromotionCode);
                } else {
                    Query = "SELECT PromotionQuota - PromotionAchieved AS CustomerQuota FROM RtCustomerPromotionQuota WHERE PromotionPlanNumber = "
                            + PromotionPlanId;
                }
            } else {
                if (PromotionCode != null && !PromotionCode.isEmpty()) {
                    Query = appContext.dataService.getQuery("clsPromotionQueries_fnGetPendingCustomerQuota_ByCode", strMap);
                } else {
                    Query = appContext.dataService.getQuery("clsPromotionQueries_fnGetPendingCustomerQuota", strMap);
                }
            }

            if (Query != null && !Query.equals("")) {
                c = appContext.dataService.runQuery(Query, null);
            }

            if (c != null && c.moveToFirst()) {
                Pendingquota = c.getDouble(c.getColumnIndex("CustomerQuota"));
                if (Pendingquota < 0) {
                    Pendingquota = 0;
                }
            }

        } catch (Exception e) {
            FileLogger.logException("getPendingCustomerQuota", e, ctx.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            strMap.clear();
        }
        return Pendingquota;

    }

    /**
     * Returns the remaining quota for the location given by LocationConfig, clamped to 0 and -1
     * when no row or on error. AllowPromotionQuota 2 matches rows by plan number; any other value
     * matches by quota code.
     */
    public static double getPendingLocationQuota(Context ctx, int PromotionPlanId, String PromotionCode, int AllowPromotionQuota) {
        double Pendingquota = -1;
        Cursor c = null;
        String Query = "";
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            if (AllowPromotionQuota == 2) {
                Query = "SELECT PromotionQuota - PromotionAchieved AS LocationQuota FROM xdLocationPromotionQuota WHERE PromotionPlanNumber = "
                        + PromotionPlanId + " AND LocationID = " + LocationConfig.getLocationId();

            } else {
                // String.valueOf turns a null code into the text null instead of throwing, and
                // doubling single quotes keeps the code inside the SQL literal, so O'Neil becomes
                // 'O''Neil'.
                Query = "SELECT PromotionQuota - PromotionAchieved AS LocationQuota FROM xdLocationPromotionQuota WHERE PromotionQuotaCode = '"
                        + String.valueOf(PromotionCode).replace("'", "''") + "' AND LocationID = " + LocationConfig.getLocationId();
            }
            // No empty check is needed here because both branches above always build a statement.
            c = appContext.dataService.runQuery(Query, null);
            if (c != null && c.moveToFirst()) {
                Pendingquota = c.getDouble(c.getColumnIndex("LocationQuota"));
                if (Pendingquota < 0) {
                    Pendingquota = 0;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getPendingLocationQuota", e, ctx.getClass().getSimpleName());

        }
        finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return Pendingquota;
    }


    /**
     * Sets PromotionApplied back to 0 on every non-zero quota row of the current location and of
     * the current session customer. The location update runs first and both share one try block,
     * so if it throws, the customer update is skipped.
     */
    public static void resetPromotionQuota(Context ctx) {
        try {
            FileLogger.writeLog("resetPromotionQuota", ctx.getClass().getSimpleName(), 5, "TRACE");
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            String locationQuery = " UPDATE xdLocationPromotionQuota SET  PromotionApplied = 0  WHERE PromotionApplied != 0  AND LocationID = " + LocationConfig.getLocationId();
            String customerQuery = " UPDATE RtCustomerPromotionQuota SET  PromotionApplied = 0  WHERE PromotionApplied != 0  AND CustomerID = " + CustomerSession.getCustomerId();
            appContext.dataService.executeSql(locationQuery);
            appContext.dataService.executeSql(customerQuery);
        } catch (Exception e) {
            FileLogger.logException("resetPromotionQuota", e, ctx.getClass().getSimpleName());
        }
    }

    /**
     * Clears the applied flag of one promotion plan's location and customer quota rows, as
     * resetPromotionQuota(Context) does for all of them.
     */
    public static void resetPromotionQuota(Context ctx, int planNumber) {
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            // Location and plan are passed as bind arguments rather than joined into the text; the
            // location update runs first, and a failure there skips the customer update, as in the
            // other overload.
            appContext.dataService.database.execSQL("UPDATE xdLocationPromotionQuota SET PromotionApplied = 0 WHERE PromotionApplied != 0 AND LocationID = ? AND PromotionPlanNumber = ?",
                    new Object[]{LocationConfig.getLocationId(), planNumber});
            appContext.dataService.database.execSQL("UPDATE RtCustomerPromotionQuota SET PromotionApplied = 0 WHERE PromotionApplied != 0 AND CustomerID = ? AND PromotionPlanNumber = ?",
                    new Object[]{CustomerSession.getCustomerId(), planNumber});
        } catch (Exception e) {
            FileLogger.logException("resetPromotionQuota", e, ctx.getClass().getSimpleName());
        }
    }

    /**
     * Parses a JSON object holding a LocationPromotionQuota array and, for each element,
     * overwrites PromotionQuota, PromotionAchieved and CapQuota of the matching current-location
     * rows. Only rows with PromotionApplied 0 are touched, so rows holding locally applied amounts
     * keep their values. The same JSON string then goes to updateCustomerPromotionQuota, so it
     * must also contain a CustomerPromotionQuota array. An exception, such as a missing key, stops
     * the remaining elements and also skips the customer update, because that call sits inside the
     * same try.
     */
    public static void updateLocationPromotionQuota(Context ctx, String strLocationQuotaJson) {
        XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
        String Query = "";
        Map<String, String> strMap = new LinkedHashMap<>();
        try {
            FileLogger.writeLog("updateLocationPromotionQuota", ctx.getClass().getSimpleName(), 5, "TRACE");
            JSONObject resultJSON = new JSONObject(strLocationQuotaJson);
            JSONArray locationPromotionQuota = resultJSON.getJSONArray("LocationPromotionQuota");
            JSONObject jsonObject;
            for (int i = 0; i < locationPromotionQuota.length(); i++) {
                jsonObject = locationPromotionQuota.getJSONObject(i);
                // The values are copied as strings into the ?Name placeholders of the statement
                // below; the one map is reused, and each put replaces the previous element's
                // value.
                strMap.put("\\?PromotionQuota", jsonObject.getString("PromotionQuota"));
                strMap.put("\\?PromotionAchieved", jsonObject.getString("PromotionAchieved"));
                strMap.put("\\?CapQuota", jsonObject.getString("CapQuota"));
                int planId = -1;
                String promotionCode = "";
                // A JSON null reads back here as the text null, so the case-insensitive compare
                // detects it and leaves the markers -1 and "" in place.
                if (!jsonObject.getString("PromotionPlanNumber").equalsIgnoreCase("null")) {
                    planId = jsonObject.getInt("PromotionPlanNumber");
                }
                if (!jsonObject.getString("PromotionQuotaCode").equalsIgnoreCase("null")) {
                    promotionCode = jsonObject.getString("PromotionQuotaCode");
                }
                // The plan number wins when present; otherwise rows are matched by quota code.
                // Example: PromotionPlanNumber null and PromotionQuotaCode Q1 give a WHERE clause
                // ending in PromotionQuotaCode = 'Q1'. When both are null the code stays "", so
                // only rows with an empty code match.
                if (planId != -1) {
                    Query = " UPDATE xdLocationPromotionQuota SET PromotionQuota = ?PromotionQuota, PromotionAchieved = ?PromotionAchieved, CapQuota = ?CapQuota "
                            + "WHERE LocationID = " + LocationConfig.getLocationId() + " AND PromotionApplied = 0 AND PromotionPlanNumber = " + planId;
                } else {
                    Query = " UPDATE xdLocationPromotionQuota SET PromotionQuota = ?PromotionQuota, PromotionAchieved = ?PromotionAchieved, CapQuota = ?CapQuota "
                            + "WHERE LocationID = " + LocationConfig.getLocationId() + " AND PromotionApplied = 0 AND PromotionQuotaCode = '" + promotionCode.replace("'", "''") + "'";
                }
                if (!Query.isEmpty()) {
                    appContext.dataService.executeParamSql(Query, strMap);
                }
            }
            //Customer Level Quota
            updateCustomerPromotionQuota(ctx, strLocationQuotaJson);
        } catch (Exception e) {
            FileLogger.logException("updateLocationPromotionQuota", e, ctx.getClass().getSimpleName());
        } finally {
            strMap.clear();
        }
    }

    /**
     * Applies the CustomerPromotionQuota array of the JSON to the current session customer's rows,
     * overwriting PromotionQuota and PromotionAchieved (no CapQuota at this level) only where
     * PromotionApplied is 0. As at location level, a plan number present in an element is matched
     * first, otherwise the quota code; any exception stops the rest of the array.
     */
    public static void updateCustomerPromotionQuota(Context ctx, String strCustomerQuotaJson) {
        XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
        String Query = "";
        Map<String, String> strMap = new LinkedHashMap<>();
        try {
            FileLogger.writeLog("updateCustomerPromotionQuota", ctx.getClass().getSimpleName(), 5, "TRACE");
            JSONObject resultJSON = new JSONObject(strCustomerQuotaJson);
            JSONArray customerPromotionQuota = resultJSON.getJSONArray("CustomerPromotionQuota");
            JSONObject jsonObject;
            for (int i = 0; i < customerPromotionQuota.length(); i++) {
                jsonObject = customerPromotionQuota.getJSONObject(i);
                strMap.put("\\?PromotionQuota", jsonObject.getString("PromotionQuota"));
                strMap.put("\\?PromotionAchieved", jsonObject.getString("PromotionAchieved"));
                int planId = -1;
                String promotionCode = "";
                if (!jsonObject.getString("PromotionPlanNumber").equalsIgnoreCase("null")) {
                    planId = jsonObject.getInt("PromotionPlanNumber");
                }
                if (!jsonObject.getString("PromotionQuotaCode").equalsIgnoreCase("null")) {
                    promotionCode = jsonObject.getString("PromotionQuotaCode");
                }
                // The base statement fixes customer and applied state; the branch below appends
                // exactly one of the plan or code conditions. Example: plan 7 gives a statement
                // ending in AND PromotionPlanNumber = 7.
                Query = " UPDATE RtCustomerPromotionQuota SET PromotionQuota = ?PromotionQuota, PromotionAchieved = ?PromotionAchieved WHERE CustomerID = " +
                        CustomerSession.getCustomerId() + " AND PromotionApplied = 0";
                if (planId != -1) {
                    Query += " AND PromotionPlanNumber = " + planId;
                } else {
                    Query += " AND PromotionQuotaCode = '" + promotionCode.replace("'", "''") + "'";
                }
                if (!Query.isEmpty()) {
                    appContext.dataService.executeParamSql(Query, strMap);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("updateCustomerPromotionQuota", e, ctx.getClass().getSimpleName());
        } finally {
            strMap.clear();
        }
    }

    /**
     * Returns the Description of the first row from the fnGetPerformCriteria template for the
     * given list id, or "" when there is no query, no row or an error.
     */
    public static String getPerformCriteria(Context ctx, int ListIDCode) {
        String Description = "";
        Cursor c = null;
        String Query = "";
        Map<String, String> strMap = new LinkedHashMap<>();
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            strMap.put("\\?ListIDCode", String.valueOf(ListIDCode));
            Query = appContext.dataService.
                    getQuery("clsPromotionQueries_fnGetPerformCriteria", strMap);
            if (Query != null && !Query.equals("")) {
                c = appContext.dataService.runQuery(Query, null);
            }

            if (c != null) {
                if (c.moveToFirst()) {
                    Description = c.getString(c.getColumnIndex("Description"));
                }
                c.close();
            }

        } catch (Exception e) {
            FileLogger.logException("getPerformCriteria", e, ctx.getClass().getSimpleName());
        } finally {
            strMap.clear();
        }
        return Description;
    }

    /**
     * For each promotion line of the transaction whose plan uses route or customer quota
     * (AllowPromotionQuota above 0) or location quota, works out the value the line consumed and
     * subtracts it from PromotionAchieved and PromotionApplied of the matching quota rows.
     * Lowering PromotionAchieved raises the pending quota returned by the getters above by the
     * same value. Each row can update location, route and customer quota, decided separately
     * below.
     */
    public static void updatePromotionQuota(Context ctx, int transactionKey, int customerID) {
        Cursor c;
        String Query = "";
        String updateQuery = "";
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            Query = "SELECT B.PromotionPlanNumber, B.PromotionQuantity, B.PromotionAmount, " +
                    " A.AllowPromotionQuota, A.PromotionQuotaCode, A.PromotionTypeCode, B.PromotionQuantityA, " +
                    "A.DisplayType, A.AllowLocationQuota " +
                    "FROM RtPromotionControl AS A INNER JOIN RtPromoDetail AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                    "WHERE (A.AllowPromotionQuota > 0 Or A.AllowLocationQuota = 1) AND B.TransactionKey = " + transactionKey;
            c = appContext.dataService.runQuery(Query, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        int allowPromotionQuota = c.getInt(c.getColumnIndex("AllowPromotionQuota"));
                        int promotionTypeCode = c.getInt(c.getColumnIndex("PromotionTypeCode"));
                        int planId = c.getInt(c.getColumnIndex("PromotionPlanNumber"));
                        String promoCode = c.getString(c.getColumnIndex("PromotionQuotaCode"));
                        double promoAmount = c.getDouble(c.getColumnIndex("PromotionAmount"));
                        double promoQty = c.getDouble(c.getColumnIndex("PromotionQuantity"));

                        // The consumed value depends on the promotion type: 7 and 4 use
                        // PromotionQuantityA, 1, 2 and 3 use quantity times amount, and other
                        // types use PromotionAmount as stored. Example: type 2 with quantity 3 and
                        // amount 1.5 gives 4.5.
                        if (promotionTypeCode == 7 || promotionTypeCode == 4) {
                            promoAmount = c.getDouble(c.getColumnIndex("PromotionQuantityA"));
                        } else if (promotionTypeCode == 1 || promotionTypeCode == 2 || promotionTypeCode == 3) {
                            promoAmount = promoQty * promoAmount;
                        }
                        boolean isCapped = false;
                        // AllowPromotionQuota 2 or 3 marks the plan as capped, which the location
                        // quota mode test below uses.
                        if (allowPromotionQuota == 2 || allowPromotionQuota == 3) {
                            isCapped = true;
                        }


                        //-1 when no customer quota row is found
                        double pendingCustomerQuota = getPendingCustomerQuota(ctx, planId, customerID, promoCode);

                        //if allow location level quota update is true.
                        if (c.getInt(c.getColumnIndex("AllowLocationQuota")) == 1 &&
                                //mode 0: always update the location quota
                                (LocationConfig.getLocationQuotaMode() == 0 ||
                                        //mode 1: only when not capped or no customer quota is found
                                        (LocationConfig.getLocationQuotaMode() == 1 && (!isCapped || (isCapped && pendingCustomerQuota == -1))))
                                ) {

                            // A location row is matched by plan number when DisplayType is 2, and
                            // by quota code otherwise, as in getCapQuotaValue. Example for the
                            // test above: mode 1, AllowPromotionQuota 3 and a customer quota row
                            // with 5 left mean capped with a quota found, so the location row is
                            // skipped; with no customer row, getPendingCustomerQuota returns -1
                            // and the update runs.
                            if (c.getInt(c.getColumnIndex("DisplayType")) == 2) {
                                updateQuery = "Update xdLocationPromotionQuota Set PromotionAchieved = PromotionAchieved - " +
                                        promoAmount + ", PromotionApplied = PromotionApplied - " + promoAmount +
                                        " WHERE PromotionPlanNumber = " + planId + " AND LocationID = " + LocationConfig.getLocationId();
                            } else {
                                updateQuery = "Update xdLocationPromotionQuota Set PromotionAchieved = PromotionAchieved - " +
                                        promoAmount + ", PromotionApplied = PromotionApplied - " + promoAmount +
                                        " WHERE PromotionQuotaCode = '" + String.valueOf(promoCode).replace("'", "''") + "' AND LocationID = " + LocationConfig.getLocationId();
                            }
                            // promoAmount is joined into the SQL as Java's text for a double, so
                            // 10 appears as 10.0.
                            appContext.dataService.executeSql(updateQuery);
                        }

                        //if allow route level quota update is true
                        if (allowPromotionQuota == 1 || allowPromotionQuota == 3) {
                            // Route rows match when either the plan number equals planId or the
                            // quota code matches by LIKE, limited to the route number from
                            // RouteControl. AllowPromotionQuota 1 updates the route only; 3
                            // updates route and customer.
                            updateQuery = " Update RtRoutePromotionQuota Set  PromotionAchieved = PromotionAchieved - " + promoAmount +
                                    ", PromotionApplied = PromotionApplied - " + promoAmount +
                                    " Where (PromotionPlanNumber = " + planId + " Or PromotionQuotaCode Like '" + String.valueOf(promoCode).replace("'", "''") +
                                    "') And RouteNumber = " + RouteControl.getRouteNumber();
                            appContext.dataService.executeSql(updateQuery);

                            if (allowPromotionQuota == 3) {
                                updateQuery = " Update RtCustomerPromotionQuota Set  PromotionAchieved = PromotionAchieved - " + promoAmount +
                                        ", PromotionApplied = PromotionApplied - " + promoAmount +
                                        " Where (PromotionPlanNumber = " + planId + " Or PromotionQuotaCode Like '" + String.valueOf(promoCode).replace("'", "''") +
                                        "') And CustomerID = " + customerID;
                                appContext.dataService.executeSql(updateQuery);
                            }
                        } else {

                            //When flag is set to customer level, customer Level quota update
                            updateQuery = " Update RtCustomerPromotionQuota Set  PromotionAchieved = PromotionAchieved - " + promoAmount +
                                    ", PromotionApplied = PromotionApplied - " + promoAmount +
                                    " Where (PromotionPlanNumber = " + planId + " Or PromotionQuotaCode Like '" + String.valueOf(promoCode).replace("'", "''") +
                                    "') And CustomerID = " + customerID;
                            // This branch covers every other AllowPromotionQuota value, including
                            // 2 and also 0, which reaches this loop when only the location flag
                            // selected the row; in those cases the customer rows are updated.
                            appContext.dataService.executeSql(updateQuery);
                        }

                    } while (c.moveToNext());
                }
                c.close();
            }

        } catch (Exception e) {
            FileLogger.logException("updatePromotionQuota", e, ctx.getClass().getSimpleName());
            e.printStackTrace();
        }


    }

    /**
     * Returns CapQuota for the current location, matched by plan number when displayType is 2 and
     * by quota code otherwise. Unlike the pending quota getters, the value is not clamped; -1
     * means no row or an error.
     */
    public static double getCapQuotaValue(Context ctx, int planId, String promoCode, int displayType) {
        double capQuota = -1;
        Cursor c = null;
        String query = "";
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            if (displayType == 2) {
                query = "SELECT CapQuota FROM xdLocationPromotionQuota WHERE PromotionPlanNumber = " + planId +
                        " AND LocationID = " + LocationConfig.getLocationId();
            } else {

                query = "SELECT CapQuota FROM xdLocationPromotionQuota WHERE PromotionQuotaCode = '" + String.valueOf(promoCode).replace("'", "''") +
                        "' AND LocationID = " + LocationConfig.getLocationId();
            }
            c = appContext.dataService.runQuery(query, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    capQuota = c.getDouble(c.getColumnIndex("CapQuota"));
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getCapQuotaValue", e, ctx.getClass().getSimpleName());

        }
        finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return capQuota;
    }

    /**
     * Builds a JSON array with one object of LocationPromotionQuotaID and PromotionApplied for
     * each current-location row whose PromotionApplied is non-zero. It returns null instead of an
     * empty array when no rows match or an error occurs, so callers must check for null. IDs are
     * read as strings and the applied amount as a double.
     */
    public static JSONArray getLocationPromotionQuota(Context ctx) {
        JSONArray retVal = null;
        Cursor c = null;
        XnappPreSalesMain appContext = null;
        String sqlStr = "";
        try {
            FileLogger.writeLog("getLocationPromoQuotaJson", ctx.getClass().getName(), 5, "TRACE");
            appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            sqlStr = "SELECT LocationPromotionQuotaID, PromotionApplied " +
                    " FROM xdLocationPromotionQuota " +
                    " WHERE PromotionApplied != 0 AND LocationID = " + LocationConfig.getLocationId();

            c = appContext.dataService.runQuery(sqlStr, null);
            if (c != null && c.moveToFirst()) {
                JSONObject json = null;
                retVal = new JSONArray();
                do {
                    json = new JSONObject();
                    json.put("LocationPromotionQuotaID", c.getString(c.getColumnIndex("LocationPromotionQuotaID")));
                    json.put("PromotionApplied", c.getDouble(c.getColumnIndex("PromotionApplied")));
                    retVal.put(json);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            FileLogger.logException("getLocationPromotionQuota", e, ctx.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return retVal;
    }

    /**
     * Same shape as getLocationPromotionQuota for customer quota rows, with
     * CustomerPromotionQuotaID as the id; the customer comes from the argument instead of the
     * session. Returns null when nothing matches or on error.
     */
    public static JSONArray getCustomerPromotionQuota(Context ctx, int customerId) {
        JSONArray retVal = null;
        Cursor c = null;
        XnappPreSalesMain appContext = null;
        String sqlStr = "";
        try {
            FileLogger.writeLog("getCustomerPromotionQuota", ctx.getClass().getName(), 5, "TRACE");
            appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            sqlStr = "SELECT CustomerPromotionQuotaID, PromotionApplied " +
                    " FROM RtCustomerPromotionQuota " +
                    " WHERE PromotionApplied != 0 AND CustomerID = " + customerId;

            c = appContext.dataService.runQuery(sqlStr, null);
            if (c != null && c.moveToFirst()) {
                JSONObject json = null;
                retVal = new JSONArray();
                do {
                    json = new JSONObject();
                    json.put("CustomerPromotionQuotaID", c.getString(c.getColumnIndex("CustomerPromotionQuotaID")));
                    json.put("PromotionApplied", c.getDouble(c.getColumnIndex("PromotionApplied")));
                    retVal.put(json);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            FileLogger.logException("getCustomerPromotionQuota", e, ctx.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return retVal;
    }

    /**
     * Returns an open cursor of GroupNumber, ItemNumber and ItemCode for the active items in the
     * plan's qualification group; the caller owns the cursor and must close it. Null is returned
     * on error.
     */
    public static Cursor getProductGroupPMADetails(Context ctx, int planID) {
        Cursor c = null;
        String Query = "";
        try {
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            Query = "SELECT A.GroupNumber AS GroupNumber,B.ItemNumber AS ItemNumber,B.ItemCode AS ItemCode " +
                    "FROM RtProductGroup AS A INNER JOIN RtProduct AS B " +
                    "ON A.ItemNumber = B.ItemNumber " +
                    "INNER JOIN RtPromotionControl AS C " +
                    "ON A.GroupNumber = C.QualificationGroup " +
                    " WHERE C.PromotionPlanNumber = " + planID + " AND B.IsActive = 1";

            // When the app is synced, a UNION adds items matched by hierarchy: a group row with no
            // item number and a ProductHierarchyCode that is a prefix of the item's HierarchyCode,
            // limited to active base-UOM items of type 1. Example: code 01 matches an item with
            // hierarchy 0102. UNION drops rows repeated by both parts.
            if (appContext.isSynced) {
                Query += " UNION ";
                Query += "SELECT A.GroupNumber,B.ItemNumber,B.ItemCode " +
                        "FROM RtProductGroup AS A " +
                        "INNER JOIN RtProduct AS B ON (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode)) " +
                        "AND A.ItemNumber IS NULL AND B.IsBUOM = 1  AND B.IsActive =  1 AND B.ItemTypeCode = 1" +
                        " ) INNER JOIN RtPromotionControl AS C ON A.GroupNumber = C.QualificationGroup " +
                        "WHERE C.PromotionPlanNumber =  " + planID;
            }

            if (Query != null && !Query.equals("")) {
                c = appContext.dataService.runQuery(Query, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getProductgroupPMADetails", e, ctx.getClass().getSimpleName());
        }
        return c;
    }

    /**
     * Returns an open cursor of item, price, unit and tax details for every group that is the
     * qualification or the assignment group of any plan in CustPromotionList.addedPromotions, a
     * static list shared with that form. The caller must close the cursor; null is returned on
     * error.
     */
    public static Cursor getProductGroupDetailsForPromotions(Context ctx) {
        Cursor c = null;
        String Query = "";
        String addedPromotionIds = "";
        try {


            // Joins the plan numbers with commas for the IN list; plans 12 and 15 give 12,15 and
            // the SQL reads IN ( 12,15 ).
            for (CustomerPromotion promotion : CustPromotionList.addedPromotions) {
                if (addedPromotionIds.length() == 0) {
                    addedPromotionIds = String.valueOf(promotion.getPromotionPlanNumber());
                } else {
                    addedPromotionIds += "," + promotion.getPromotionPlanNumber();

                }
            }
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            Query = "SELECT A.GroupNumber AS GroupNumber,B.ItemNumber AS ItemNumber," +
                    "B.ItemCode AS ItemCode,B.ItemDescription AS ItemDescription, ItemDescriptionA, " +
                    "COALESCE(B.DefaultDebitPrice,0) AS ItemPrice," +
                    "B.UnitsOfMeasure AS UnitsOfMeasure, B.IsBUOM AS IsBUOM, B.Weight AS ItemWeight, " +
                    "B.UseFixedConversion AS UseFixedConversion, B.UseAlternativeUOM AS UseAlternativeUOM, " +
                    "COALESCE(B.DefaultDepositPrice,0) AS ItemDeposit," +
                    "B.Numerator AS Numerator, B.Denominator AS Denominator, A.UseInOr AS UseInOr, " +
                    "A.Quantity AS Quantity, B.TaxID AS TaxID, B.TaxID1 AS TaxID1," +
                    "B.IsBatchManaged AS IsBatchManaged, A.ProductHierarchyCode AS HierarchyCode, " +
                    "B.ItemTypeCode AS ItemTypeCode, B.MRP AS MRP " +
                    "FROM RtProductGroup AS A INNER JOIN RtProduct AS B " +
                    "ON A.ItemNumber = B.ItemNumber INNER JOIN RtPromotionControl AS C ON " +
                    "A.GroupNumber = C.QualificationGroup OR A.GroupNumber = C.AssignmentGroup " +
                    "WHERE C.PromotionPlanNumber IN ( " + addedPromotionIds + " ) AND B.IsActive = 1";

            // UNION matches columns by position, so this SELECT must list the same columns in the
            // same order as the first one, whose names the result takes. The hierarchy-prefix rule
            // is the same as in getProductGroupPMADetails.
            if (appContext.isSynced) {
                Query += " UNION ";
                Query += "SELECT A.GroupNumber,B.ItemNumber,B.ItemCode," +
                        "B.ItemDescription, ItemDescriptionA, COALESCE(B.DefaultDebitPrice,0) AS ItemPrice," +
                        "B.UnitsOfMeasure, B.IsBUOM, B.Weight AS ItemWeight, B.UseFixedConversion, " +
                        "B.UseAlternativeUOM, COALESCE(B.DefaultDepositPrice,0) AS ItemDeposit," +
                        "B.Numerator, B.Denominator, A.UseInOr, A.Quantity, B.TaxID, B.TaxID1 AS TaxID1, " +
                        "B.IsBatchManaged, A.ProductHierarchyCode AS HierarchyCode, B.ItemTypeCode AS ItemTypeCode, B.MRP AS MRP " +
                        "FROM RtProductGroup AS A " +
                        "INNER JOIN RtProduct AS B ON (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode)) " +
                        "AND A.ItemNumber IS NULL AND B.IsBUOM = 1  AND B.IsActive =  1 AND B.ItemTypeCode = 1" +
                        " ) INNER JOIN RtPromotionControl AS C ON A.GroupNumber = C.QualificationGroup OR " +
                        "A.GroupNumber = C.AssignmentGroup WHERE C.PromotionPlanNumber IN ( " + addedPromotionIds + " )";
            }

            if (Query != null && !Query.equals("")) {
                // The ORDER BY sorts the combined result: groups in ascending order, and within a
                // group base-UOM rows (IsBUOM 1) before others.
                Query += " ORDER By A.GroupNumber ASC, IsBUOM DESC";
                c = appContext.dataService.runQuery(Query, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getProductgroupPMADetails", e, ctx.getClass().getSimpleName());
        }
        return c;
    }

    /**
     * Passes the comma-joined plan numbers of addedPromotions as ?PromotionPlanNumber into the
     * PromotionAssignment template and returns the open cursor for the caller to close, or null on
     * error.
     */
    public static Cursor getPromotionAssignment(Context ctx) {
        Cursor c = null;
        String Query = "";
        String addedPromotionIds = "";
        try {
            for (CustomerPromotion promotion : CustPromotionList.addedPromotions) {
                if (addedPromotionIds.length() == 0) {
                    addedPromotionIds = String.valueOf(promotion.getPromotionPlanNumber());
                } else {
                    addedPromotionIds += "," + promotion.getPromotionPlanNumber();

                }
            }
            XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            Map<String, String> strMap = new LinkedHashMap<>();
            strMap.put("\\?PromotionPlanNumber", addedPromotionIds);
            Query = appContext.dataService.
                    getQuery("clsPromotionQueries_GetProductgroup_PMA_Details_PromotionAssignment", strMap);

            if (Query != null && !Query.equals("")) {
                c = appContext.dataService.runQuery(Query, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getPromotionAssignment", e, ctx.getClass().getSimpleName());
        }
        return c;
    }


    /**
     * Works in two steps: finds the TransactionKey of the header with the given prefix and number,
     * then, if one is found, returns a cursor of that transaction's promotion lines for the
     * current route and visit, ordered by plan. Types 4 and 7, labelled free goods in
     * getPromotionList, are left out. Null is returned when the header is missing or on error.
     */
    public static Cursor getPromotionInformation(Context ctx, int DocumentNumber, String DocumentPrefix) {
        Cursor c = null;
        XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
        String query;
        int TransactionKey = 0;
        try {
            query = "Select TransactionKey from RtCstTrnHeader where DocumentPrefix = '" + String.valueOf(DocumentPrefix).replace("'", "''") + "' AND DocumentNumber =" + DocumentNumber;
            if (!query.equals("")) {
                Cursor keyCursor = appContext.dataService.runQuery(query, null);
                if (keyCursor != null && keyCursor.moveToFirst()) {
                    TransactionKey = keyCursor.getInt(keyCursor.getColumnIndex("TransactionKey"));
                }
            }
            // A TransactionKey of 0 doubles as not found, so a header whose key is really 0 yields
            // no lines.
            if (TransactionKey != 0) {
                query = "Select  A.PromotionAmount,A.PromotionQuantity,B.PromotionDescription ,B.PromotionPlanNumber From RtPromoDetail A Join RtPromotionControl B on \tA.PromotionPlanNumber = B.PromotionPlanNumber Where A.PromotionTypeCode NOT IN (4,7)  And RouteKey =" + RouteControl.getRouteKey() + "  AND  VisitKey = " + VisitSession.getVisitKey() + " AND TransactionKey=" + TransactionKey +
                        " Order By B.PromotionPlanNumber";

                if (!query.equals("")) {
                    c = appContext.dataService.runQuery(query, null);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getPromotionInformation", e, ctx.getClass().getSimpleName());
        }
        return c;
    }


    /**
     * Returns the SequenceNumber of the product with the given item number, or -1 when it is not
     * found or on error.
     */
    public static int getItemSequenceNo(Context ctx, int itemNo) {
        XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
        String query;
        int SequenceNo = -1;
        Cursor c = null;
        try {
            query = "SELECT SequenceNumber FROM RtProduct WHERE ItemNumber = " + itemNo;
            if (!query.equals("")) {
                c = appContext.dataService.runQuery(query, null);
                if (c != null && c.moveToFirst()) {
                    SequenceNo = c.getInt(c.getColumnIndex("SequenceNumber"));
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getItemSequenceNo", e, ctx.getClass().getSimpleName());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return SequenceNo;
    }

    /**
     * Returns MinimumSKU of the plan row with the given qualification group through the data
     * service's getDoubleValue, or 0.0 on error.
     */
    public static double getMinSKU(Context ctx, int planno, int qualificationGroup) {
        Map<String, String> strMap = new HashMap<String, String>();
        XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
        double MinSKU = 0.0;
        try {
            strMap.put("\\?PromotionPlanNumber", Integer.toString(planno));
            strMap.put("\\?QualificationGroup", Integer.toString(qualificationGroup));

            String Query = "select MinimumSKU from RTPromotionControl Where PromotionPlanNumber =" +
                    planno + " AND QualificationGroup = " + qualificationGroup;
            if (!Query.equals("")) {
                MinSKU = appContext.dataService.getDoubleValue(Query);
            }
        } catch (Exception e) {
            FileLogger.logException("getMinSKU", e, ctx.getClass().getSimpleName());
        }
        return MinSKU;
    }

    /**
     * Returns the item number of the active base-UOM product with this item code and type, or -1
     * when there is none or on error; the code's quotes are doubled for the literal.
     */
    public static int getBUOMItemNumber(Context ctx, String itemCode, int itemTypeCode) {
        XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
        String query;
        int ItemNumber = -1;
        Cursor c = null;
        try {
            query = "SELECT ItemNumber FROM RtProduct WHERE IsBUOM = 1 AND IsActive = 1 AND ItemCode = '" + String.valueOf(itemCode).replace("'", "''") + "' AND ItemTypeCode = " + itemTypeCode;
            if (!query.equals("")) {
                c = appContext.dataService.runQuery(query, null);
                if (c != null && c.moveToFirst()) {
                    ItemNumber = c.getInt(c.getColumnIndex("ItemNumber"));
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getBUOMItemNumber", e, ctx.getClass().getSimpleName());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ItemNumber;
    }

    /**
     * Sums the promotion value already recorded on a transaction for the plan, or for any plan
     * whose quota code matches by LIKE. The header join on route, visit and transaction key drops
     * lines whose header has RequestStatus 6 or 7. Each row is valued with the promoType argument,
     * not the row's own type, using the same formula as updatePromotionQuota. Example: type 1 with
     * rows of quantity 2 at 3 and quantity 1 at 4 gives 6 + 4 = 10. Returns 0 when nothing
     * matches.
     */
    public static double getPreviousTrnDetail(Context ctx, int transactionKey, int planId, int promoType, String promoCode) {
        XnappPreSalesMain appContext = (XnappPreSalesMain) ctx.getApplicationContext();
        String Query = "";
        double offTrnvalue = 0.0;
        Cursor c = null;
        Map<String, String>
                strMap = new LinkedHashMap<String, String>();
        try {
            strMap.put("\\?TransactionKey", Integer.toString(transactionKey));
            strMap.put("\\?PromotionPlanNumber", Integer.toString(planId));
            strMap.put("\\?PromoQuotaCode", AppUtils.sqlQuoteNullable(promoCode));
            // The explicit IS NULL test is needed because NOT IN on a NULL status yields NULL in
            // SQL, which would drop headers that have no status.
            Query = "Select A.PromotionQuantity, A.PromotionAmount,A.PromotionQuantityA From RTPromoDetail As A Inner Join RtPromotionControl As B " +
                    "ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtCstTrnHeader C ON A.RouteKey = C.RouteKey AND A.VisitKey = C.VisitKey AND A.TransactionKey = C.TransactionKey Where A.TransactionKey = " + transactionKey + " And " +
                    "( A.PromotionPlanNumber = " + planId + " OR B.PromotionQuotaCode like " + AppUtils.sqlQuoteNullable(promoCode) + ") AND  (C.RequestStatus IS NULL OR C.RequestStatus NOT IN (6,7))";
            c = appContext.dataService.runQuery(Query, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        double promoQty = c.getDouble(c.getColumnIndex("PromotionQuantity"));
                        double promoAmount = c.getDouble(c.getColumnIndex("PromotionAmount"));
                        if (promoType == 4 || promoType == 7) {
                            offTrnvalue = offTrnvalue + c.getDouble(c.getColumnIndex("PromotionQuantityA"));
                        } else if (promoType == 1 || promoType == 2 || promoType == 3) {
                            offTrnvalue = offTrnvalue + (promoQty * promoAmount);
                        } else {
                            offTrnvalue = offTrnvalue + promoAmount;
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            FileLogger.logException("getPreviousTrnDetail", e, ctx.getClass().getSimpleName());
        }
        return offTrnvalue;
    }

    /**
     * Returns an open cursor of promotions for the given items, or null on error. StrItemCode is
     * placed verbatim inside IN ( ), so the caller must pass a ready SQL list such as 'A1','B2'.
     * Three SELECTs are joined by UNION: promotions assigned to the session customer's key whose
     * qualification group holds a listed item; every promotion with RangeBasis 0, whatever the
     * item or customer; and promotions from RtCustomerPromotionMapping for listed items, which
     * carry that table's ExclusionCustomerCodes where the other parts put ''.
     */
    public Cursor getPromotionList(String StrItemCode, Context ctx) {
        XnappPreSalesMain appContext;
        String query;
        Map<String, String>
                strMap = new LinkedHashMap<String, String>();
        Cursor c = null;
        try {
            appContext = (XnappPreSalesMain) ctx.getApplicationContext();
            strMap.put("\\?ItemCodeList", StrItemCode);

            query = "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber," +
                    "PromotionCode, PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                    "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' " +
                    "WHEN 2 THEN 'Percent off line item' " +
                    "WHEN 3 THEN 'Net price line item' " +
                    "WHEN 4 THEN 'Free goods (Exclusive)' " +
                    "WHEN 5 THEN 'Amount off invoice' " +
                    "WHEN 6 THEN 'percent off invoice' " +
                    "WHEN 7 THEN 'Free goods (Inclusive)' " +
                    "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, " +
                    "CASE RangeBasis WHEN 0 THEN 'No qualification' " +
                    "WHEN 1 THEN 'On quantity' " +
                    "WHEN 2 THEN 'On amount' END AS Qualification, " +
                    "QualificationGroup, AssignmentGroup,PerformCriteriaKey,RangeBasis," +
                    "AmountBasis, PromotionIndicator, ExclusionOption, AllowPromotionQuota, " +
                    "CAST(0 AS FLOAT) AS IsChecked, ConditionType, ProRata, PromotionQuotaCode, " +
                    "'' AS ExclusionCustomerCodes, MinimumSKU,DisplayType, AllowLocationQuota, AllowCapQuota " +
                    "FROM RtPromotionControl AS A INNER JOIN RtProductGroup AS B ON " +
                    "A.QualificationGroup = B.GroupNumber INNER JOIN RtProduct AS C ON B.ItemNumber = C.ItemNumber " +
                    "INNER JOIN RtCustomerPromotion AS D ON A.PromotionPlanNumber = D.PromotionPlanNumber " +
                    "WHERE C.ItemCode IN (" + StrItemCode + ")  AND D.CustomerKey = " + CustomerSession.getCustomerKey();
            if (query != null && !query.equals("")) {
                query += " UNION ";
            }
            //promotions without qualification (RangeBasis = 0)
            query += "SELECT DISTINCT PromotionPlanNumber,PromotionCode, PromotionDescription, " +
                    "PromotionTypeCode, HeaderPromoToLineLevelMode, " +
                    "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' " +
                    "WHEN 2 THEN 'Percent off line item' " +
                    "WHEN 3 THEN 'Net price line item' " +
                    "WHEN 4 THEN 'Free goods (Exclusive)' " +
                    "WHEN 5 THEN 'Amount off invoice' " +
                    "WHEN 6 THEN 'percent off invoice' " +
                    "WHEN 7 THEN 'Free goods (Inclusive)' " +
                    "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, " +
                    "CASE RangeBasis WHEN 0 THEN 'No qualification' " +
                    "WHEN 1 THEN 'On quantity' " +
                    "WHEN 2 THEN 'On amount' END AS Qualification," +

                    "QualificationGroup, AssignmentGroup,PerformCriteriaKey, " +
                    "RangeBasis, AmountBasis, PromotionIndicator, " +
                    "ExclusionOption,AllowPromotionQuota,CAST(0 AS FLOAT) AS IsChecked, " +
                    "ConditionType, ProRata, PromotionQuotaCode," +
                    "'' AS ExclusionCustomerCodes, MinimumSKU, DisplayType, AllowLocationQuota, AllowCapQuota  " +
                    "FROM RtPromotionControl WHERE RangeBasis = 0";
            // UNION removes only identical rows, so a plan found by the first and third parts
            // appears twice when its ExclusionCustomerCodes is not ''; all three parts must keep
            // the same column order, and IsChecked is always a float 0.
            query += " UNION ";
            query += "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber," +
                    "PromotionCode, PromotionDescription, PromotionTypeCode, HeaderPromoToLineLevelMode," +
                    "CASE PromotionTypeCode WHEN 1 THEN 'Amount off line item' " +
                    "WHEN 2 THEN 'Percent off line item' " +
                    "WHEN 3 THEN 'Net price line item' " +
                    "WHEN 4 THEN 'Free goods (Exclusive)' " +
                    "WHEN 5 THEN 'Amount off invoice' " +
                    "WHEN 6 THEN 'percent off invoice' " +
                    "WHEN 7 THEN 'Free goods (Inclusive)' " +
                    "WHEN 8 THEN 'Loyalty Promotion' END AS PromotionType, " +
                    "CASE RangeBasis WHEN 0 THEN 'No qualification' " +
                    "WHEN 1 THEN 'On quantity' " +
                    "WHEN 2 THEN 'On amount' END AS Qualification, " +
                    "QualificationGroup, AssignmentGroup,PerformCriteriaKey,RangeBasis," +
                    "AmountBasis, PromotionIndicator, ExclusionOption, AllowPromotionQuota, " +
                    "CAST(0 AS FLOAT) AS IsChecked, ConditionType, ProRata, PromotionQuotaCode, " +
                    "D.ExclusionCustomerCodes AS ExclusionCustomerCodes, MinimumSKU, DisplayType, AllowLocationQuota, AllowCapQuota " +
                    "FROM RtPromotionControl AS A INNER JOIN RtProductGroup AS B ON " +
                    "A.QualificationGroup = B.GroupNumber INNER JOIN RtProduct AS C ON B.ItemNumber = C.ItemNumber " +
                    "INNER JOIN RtCustomerPromotionMapping AS D " +
                    "ON A.PromotionPlanNumber = D.PromotionPlanNumber " +
                    "WHERE C.ItemCode IN (" + StrItemCode + ") ";
            if (query != null && !query.equals("")) {
                c = appContext.dataService.runQuery(query, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getPromotionList", e, PromotionQuery2.class.getSimpleName());
        } finally {
            if (strMap != null)
                strMap.clear();
        }
        return c;
    }
}
