/*
 * Keeps the order taken on a customer visit in static fields and shared lists, derives its totals,
 * and writes it to the database through app.dataService. Screens fill header values through the
 * static setters and the shared line lists. setHeaderProperties then computes quantities, sales,
 * header promotions, taxes and the balance due into the static totals. saveTransactionHeader or
 * saveRequestTransactionHeader writes the header, and saveOrderDetail or insertOrderDetail writes
 * the lines, promotion rows, quota updates and tax rows; updatePreviousTransaction rewrites a
 * saved transaction by deleting and re-inserting its details. Other methods build product-list SQL
 * or query earlier transactions, and resetState clears the shared state between orders.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.ReturnsDamages;

import app.model.ItemPricing;
import app.model.OrderModels;
import app.report2.OrderReport8;
import app.report2.PrintLogStore;
import app.model.CustomerPromotion;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Nearly all state is static, so every instance and every static caller reads and writes the same
 * totals and lists. Only app, promoDiscountTotal and discountCalculator belong to an instance, and
 * constructing an instance also replaces the static context that the static helpers use.
 */
public class OrderTransaction {

    /**
     * Application object taken from the context's application context in the constructor. Every
     * query and statement here goes through its dataService, and setHeaderProperties and
     * setPromotionDiscountInBasket also write fields on it.
     */
    public XnappPreSalesMain app;
    /**
     * Set to true by getReturnDamagesDetails once its query step finishes without an exception,
     * even when no cursor was produced; resetState sets it back to false.
     */
    public static boolean returnsLoaded;
    /**
     * Starts at 1 and resetState puts it back to 1, not 0. Both save methods pass it to the
     * writer's setPaymentType, and createOrderReport reports it under PaymentType.
     */
    public static byte pricingLevel = 1;
    /**
     * resetState sets all three to 0. documentKind changes through setDocumentKind or
     * setCreditLimitExceeded and goes to the writer's setCreditLimitExceeded; paymentType goes to
     * setPriceChanged; transactionKind is reported under CreditLimitExceeded in createOrderReport.
     */
    public static byte transactionKind,paymentType, documentKind;
    /**
     * totalQuantity, totalDebitSales, balanceDueAmount and totalTaxes are recomputed from scratch
     * on every setHeaderProperties run, so they describe the lines as they stood at that call.
     */
    public static double totalQuantity, totalDebitSales, balanceDueAmount, totalTaxes;
    /**
     * totalCreditSales and totalDamagedReturns are recomputed by setHeaderProperties.
     * totalOtherItems and otherItemsTotal are only reset by resetState and enter the taxable
     * amount, the balance and the stored net-off amount as they stand.
     */
    public static double totalCreditSales, totalOtherItems, otherItemsTotal, totalDamagedReturns;
    /**
     * netOffAmount is the signed header discount built up by setHeaderProperties;
     * subtotalBeforeDiscount and headerTaxAdjust hold its sales-side and return-side parts before
     * condition promotions; netOffTaxAmount is only read and written through its accessors.
     */
    public static double netOffAmount, netOffTaxAmount, subtotalBeforeDiscount, headerTaxAdjust;
    /**
     * headerDiscountAmount changes only through its setter and resetState leaves it alone.
     * headerDiscountTaxOffset is set in setHeaderProperties only when its tax branch runs with a
     * positive extra charge percent; otherwise it keeps its earlier value.
     */
    public static double headerDiscountAmount, headerDiscountTaxOffset;
    /**
     * deliveryDate must not be null when getDeliveryDate runs, because that method reads its
     * length. resetState sets the strings on this line to empty, except promoCodesApplied, which
     * it leaves unchanged.
     */
    public static String headerNote,orderComment,deliveryDate,orderDeliveryRoute,promoCodesApplied;
    /**
     * Comma-separated lists matched element by element in setPromotionQuota. All three must be
     * non-null before that call, and resetState does not clear them.
     */
    public static String customerPromotionList,locationPromotionList,promotionPlanList;
    /**
     * totalLines is recomputed by setHeaderProperties as sales lines minus return and damage lines
     * and can be negative; orderPriority goes to the writer's setWeekNumber.
     */
    public static int orderPriority,totalLines;
    /**
     * Not touched by resetState; only its two accessors and getPoReference use it.
     */
    public static String orderReference;

    /**
     * Per-instance sum of the tax parts of inclusive-tax promotions. setHeaderProperties zeroes
     * it, its own promotion loops and each getConditionDiscount call add to it, and
     * getConditionDiscount subtracts it from its base.
     */
    public double promoDiscountTotal = 0.0;
    /**
     * Both are cleared to empty by resetState and written to the header as given; the date reaches
     * the writer through setVerificationCode.
     */
    public static String presoldOrderPrefix, presoldOrderDate;

    /**
     * Promotion lines shared by all instances. setHeaderProperties and getConditionDiscount
     * overwrite the amounts of percentage entries and fill null item codes, and setPromoDetail and
     * setPromotionQuota persist them.
     */
    public static ArrayList<PromoLine> promoLines = new ArrayList<>();
    /**
     * Tax lines written by setTrnTaxDetail for the transaction being saved; resetState clears the
     * list.
     */
    public static ArrayList<ItemPricing.PricedItem> taxLines = new ArrayList<>();
    /**
     * Rebuilt on each setHeaderProperties run from the non-free, positive-quantity sales, return
     * and damage lines, and used as the set of lines allocatePromotionAmount spreads amounts over.
     */
    public static ArrayList<OrderModels.OrderLine2> discountItems = new ArrayList<>();

    /**
     * Replaced on every construction, so the static helpers use the context of the most recently
     * created instance; allocatePromotionAmount and getDiscountByConditionType need an instance to
     * have been created first.
     */
    public static Context context;
    /**
     * Created per instance and used by setHeaderProperties to turn the taxable amount into
     * totalTaxes.
     */
    public TaxCalculator discountCalculator = null;
    
    /**
     * Sets the shared static context before building the tax calculator and reading the
     * application object, since both read OrderTransaction.context.
     */
    public OrderTransaction(Context context) {
        OrderTransaction.context = context;
        discountCalculator = new TaxCalculator(OrderTransaction.context);
        app = ((XnappPreSalesMain) OrderTransaction.context.getApplicationContext());
    }

    /**
     * String.valueOf turns null into the text null, and DatabaseUtils.sqlEscapeString wraps the
     * result in single quotes and doubles any quote inside, so O'Brien becomes 'O''Brien' and a
     * null value becomes 'null'.
     */
    private static String sqlText(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    /**
     * Overwrites QuotaUsed with the value passed rather than adding to it, so callers must pass
     * the complete new total; saveOrderDetail passes the sum of the line's quota entries plus its
     * prior used quota. Failures are logged and not rethrown.
     */
    public void updateItemUsedCapQuota(String customerCapQuotaID, double quotaUsed) {

        try {

            // The quota goes in through Java's double formatting and the ID is quoted by sqlText,
            // so the ID is compared as text.
            String sqlcmd = "UPDATE RtRouteProductCapQuota SET QuotaUsed = " + quotaUsed + " WHERE RouteProductCapQuotaID = " + sqlText(customerCapQuotaID);

            app.dataService.executeSql(sqlcmd);

        } catch (Exception e) {
            FileLogger.logException("updateItemUsedCapQuota", e, OrderTransaction.class.getSimpleName());
        }
    }

    /**
     * Rewrites a saved transaction from the current static totals and the given lines, so
     * setHeaderProperties must already have run for those lines. Order: update the header, update
     * the promotion quota, delete all detail rows, re-insert the lines with their promotion and
     * tax rows, insert return reasons, then update the order comment.
     */
    public void updatePreviousTransaction(int transactionKey, ArrayList<OrderModels.OrderLine2> orderLines, boolean hasLotNoAndExpDate){
        String sqlcmd = "";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            // Keys are regular expressions for replaceAll, so the question mark is escaped;
            // without the backslash it would act as a quantifier on the character before it.
            params.put("\\?TotalQuantity", String.valueOf(OrderTransaction.getTotalQuantity()));
            params.put("\\?TotalDebitSales", String.valueOf(OrderTransaction.getTotalDebitSales()));
            params.put("\\?TotalCreditSales", String.valueOf(OrderTransaction.getTotalCreditSales()));
            params.put("\\?BalanceDueAmount", String.valueOf(OrderTransaction.getBalanceDueAmount()));
            params.put("\\?OrderPriority", String.valueOf(OrderTransaction.getOrderPriority()));
            params.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
            params.put("\\?TransactionKey", String.valueOf(transactionKey));
            params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
            params.put("\\?TotalDamagedReturns", String.valueOf(OrderTransaction.getTotalDamagedReturns()));
            // sqlQuoteNullable supplies the quoting for text values; numbers go in unquoted
            // through String.valueOf.
            params.put("\\?OrderDeliveryDate", AppUtils.sqlQuoteNullable(OrderTransaction.getDeliveryDate()));
            // Stored the way saveTransactionHeader stores it, other items plus the absolute
            // net-off amount: with other items 0 and netOffAmount -12.5 the column gets 12.5.
            params.put("\\?NetOffAmount", String.valueOf(OrderTransaction.getOtherItemsTotal() + Math.abs(OrderTransaction.getNetOffAmount())));
            params.put("\\?TotalLines", String.valueOf(totalLines));
            // Absolute value, as in saveTransactionHeader, so a negative offset is stored as
            // positive.
            params.put("\\?HeaderDiscountTaxOffset", String.valueOf(Math.abs(headerDiscountTaxOffset)));
            params.put("\\?PresoldOrderPrefix", AppUtils.sqlQuoteNullable(presoldOrderPrefix));
            params.put("\\?PresoldOrderDate", AppUtils.sqlQuoteNullable(presoldOrderDate));
            params.put("\\?TotalTaxes", String.valueOf(Math.abs(OrderTransaction.getTotalTaxes())));
            // The currency code column receives XnappPreSalesMain.sessionKey and the exchange rate
            // column receives XnappPreSalesMain.scaleFactor, both quoted as text;
            // saveTransactionHeader sends the same two values only when the location prints
            // currency on receipts.
            params.put("\\?SalesCurrencyCode", AppUtils.sqlQuoteNullable(XnappPreSalesMain.sessionKey));
            params.put("\\?ExchangeRate", AppUtils.sqlQuoteNullable(String.valueOf(XnappPreSalesMain.scaleFactor)));
            // The WHERE clause uses the current route, visit and customer from the session
            // classes, so a transaction saved under another visit or customer is not matched and
            // its header stays unchanged.
            sqlcmd = "UPDATE RtCstTrnHeader SET TotalQuantity = ?TotalQuantity ,TotalDebitSales = ?TotalDebitSales ,TotalCreditSales = ?TotalCreditSales ,BalanceDueAmount = ?BalanceDueAmount,Priority = ?OrderPriority,TotalDamagedReturns = ?TotalDamagedReturns, OrderDeliveryDate = ?OrderDeliveryDate, NetOffAmount = ?NetOffAmount, TotalLines = ?TotalLines, HeaderDiscountTaxOffset = ?HeaderDiscountTaxOffset, PresoldOrderPrefix = ?PresoldOrderPrefix, PresoldOrderDate = ?PresoldOrderDate, TotalTaxes = ?TotalTaxes, SalesCurrencyCode = ?SalesCurrencyCode, ExchangeRate =?ExchangeRate  WHERE RouteKey = ?RouteKey AND VisitKey = ?VisitKey AND TransactionKey = ?TransactionKey AND CustomerID = ?CustomerID";

            // Placeholders are replaced in insertion order. None of these keys is a prefix of
            // another, so the order does not change the result; a new key that prefixed an
            // existing one would replace part of that placeholder first.
            if(params.size() > 0) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    sqlcmd = sqlcmd.replaceAll(param.getKey(), param.getValue());
                }
            }

            app.dataService.executeSql(sqlcmd);

            //added this for the promotion quota
            PromotionQuery2.updatePromotionQuota(context, transactionKey, CustomerSession.getCustomerId());
            // Old detail, promotion, tax and return rows are removed first because saveOrderDetail
            // only inserts; without this the transaction would hold both the old and the new
            // lines.
            deleteTransactionDetailData(transactionKey);
            // saveOrderDetail also re-creates the promotion and tax rows just deleted, through
            // deletePromoAndUpdateData and setTrnTaxDetail, and adds this order's promotions to
            // the quota tables.
            saveOrderDetail(transactionKey, orderLines, hasLotNoAndExpDate);
            // insertReturnExchange stops at the first line of item type 1, so orderLines must list
            // return and damage lines before sales lines for their reasons to be saved.
            insertReturnExchange(transactionKey, orderLines);
            // The writer needs the order type before updateOrderComment runs, and it receives the
            // comment text through setPriority.
            OrderTransactionWriter eh = new OrderTransactionWriter(context);
            eh.setOrderType(Flags.defaultLevel);
            eh.setPriority(getOrderComment());
            eh.updateOrderComment(transactionKey);

        } catch (Exception e) {
            // An exception at any step skips the steps after it; the error is logged and not
            // rethrown, so the caller gets no signal of a partial update.
            FileLogger.logException("updatePreviousTransaction", e, OrderTransaction.class.getSimpleName());
        }finally {
            params.clear();
        }
    }

    /**
     * Moves a request to status 6 only while its status is 4 or 5, then refreshes the promotion
     * quota for the transaction even when no row changed.
     */
    public void cancelRequest(int transactionKey,boolean hasLotNo, int customerId){

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String sqlcmd ="";
        try{
            // Route key, transaction key and customer ID narrow the row; the visit key is not part
            // of the filter, so a request from an earlier visit on the same route is matched as
            // well.
            sqlcmd="  UPDATE RtCstTrnHeader SET RequestStatus=6 WHERE RouteKey = "+RouteControl.getRouteKey()+" AND TransactionKey ="+transactionKey+" AND CustomerID = "+customerId+" AND RequestStatus in (4,5)";
            app.dataService.executeSql(sqlcmd);
            //added this for the promotion quota
            PromotionQuery2.updatePromotionQuota(context, transactionKey,customerId);
        }
        catch (Exception e) {
            FileLogger.logException("updatePreviousTransaction for RequestCancelled", e, OrderTransaction.class.getSimpleName());
        }
        finally {
            params.clear();
        }


    }


    public static void setPresoldOrderPrefix(String prefix) {
        presoldOrderPrefix = prefix;
    }

    public static void setPresoldOrderDate(String presoldOrderDate) {
        OrderTransaction.presoldOrderDate = presoldOrderDate;
    }

    /**
     * Prepares for a new order by zeroing the totals, emptying the header strings and clearing the
     * shared lists, including the screens' order and return lists. It leaves netOffTaxAmount,
     * headerDiscountAmount, orderReference, promoCodesApplied, the three promotion lists and
     * discountItems as they are.
     */
    public static void resetState() {
        otherItemsTotal = 0.0;
        totalQuantity = 0.0;
        totalDebitSales = 0.0;
        totalCreditSales=0.0;
        totalOtherItems =0.0;
        totalDamagedReturns = 0.0;
        subtotalBeforeDiscount = 0.0;
        headerTaxAdjust = 0.0;
        netOffAmount = 0.0;
        totalTaxes = 0.0;
        balanceDueAmount = 0.0;
        headerDiscountTaxOffset = 0.0;
        headerNote = "";
        orderDeliveryRoute = "";
        orderComment = "";
        // An empty delivery date comes back unchanged from getDeliveryDate, because its length is
        // not above ten.
        deliveryDate = "";
        transactionKind = 0;
        paymentType = 0;
        // Restored to 1 to match the field's initial value, not to 0 like the other byte fields.
        pricingLevel = 1;
        documentKind = 0;
        orderPriority = 0;
        presoldOrderPrefix = "";
        presoldOrderDate = "";
        totalLines =0;
        returnsLoaded = false;


        // The screen lists are cleared in place, so any screen holding a reference to them sees an
        // empty order at once.
        OrderTransaction.promoLines.clear();
        OrderTransaction.taxLines.clear();
        OrderTakingV2.orderLines.clear();
        ReturnsDamages.returnsDamagesItems.clear();
    }

    public static void setOrderReference(String reference) {
        orderReference = reference;
    }

    public static String getOrderReference() {
        return orderReference;
    }

    public static void setPromoCodesApplied(String promoCodes) {
        promoCodesApplied = promoCodes;
    }

    /**
     * The list is matched later in setPromotionQuota as comma-separated elements, such as
     * 101,205,310, and must not be null by then.
     */
    public static void setPromotionPlanList(String planList) {
        promotionPlanList = planList;
    }

    public static void setCustomerPromotionList(String custPlanList) {
        customerPromotionList = custPlanList;
    }

    public static void setLocationPromotionList(String locPlanList) {
        locationPromotionList = locPlanList;
    }

    public static void setOrderPriority(int priority) {
        orderPriority = priority;
    }

    public static int getOrderPriority() {
        return orderPriority;
    }

    public static void setDeliveryDate(String deliveryDate) {
        OrderTransaction.deliveryDate= deliveryDate;
    }

    /**
     * Returns a date-only string: a value longer than ten characters is read as yyyy-MM-dd
     * HH:mm:ss and converted to yyyy-MM-dd, and anything of ten characters or fewer is returned
     * unchanged. deliveryDate must be non-null, since its length is read first.
     */
    public static String getDeliveryDate() {

        if (OrderTransaction.deliveryDate.length() > 10){

            return AppUtils.convertDateFormat(OrderTransaction.deliveryDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
        }else{

            return deliveryDate;
        }

    }

    public static double getNetOffTaxAmount() {
        return netOffTaxAmount;
    }

    public static void setNetOffTaxAmount(double netOffTaxAmount) {
        OrderTransaction.netOffTaxAmount = netOffTaxAmount;
    }
    public static String getPromoCodesApplied() {
        return promoCodesApplied;
    }

    public static String getPromotionPlanList() {
        return promotionPlanList;
    }

    public static double getNetOffAmount() {
        return netOffAmount;
    }

    public static void setPricingLevel(byte level) {
        pricingLevel = level;
    }

    public static byte getPricingLevel() {
        return pricingLevel;
    }

    public static byte getTransactionKind() {
        return transactionKind;
    }

    public static byte getPaymentType() {
        return paymentType;
    }

    public static double getTotalQuantity() {
        return totalQuantity;
    }

    public static double getTotalDebitSales() {
        return totalDebitSales;
    }

    public static double getTotalCreditSales() {
        return totalCreditSales;
    }

    public static double getTotalOtherItems() {
        return totalOtherItems;
    }

    public static double getTotalDamagedReturns() {
        return totalDamagedReturns;
    }

    public static double getOtherItemsTotal() {
        return otherItemsTotal;
    }
    /**
     * The comment text reaches the header through the writer's setPriority in both save methods
     * and in updatePreviousTransaction.
     */
    public static void setOrderComment(String comment) {

        orderComment= comment;

    }

    public static String getOrderComment() {
        return orderComment;
    }

    public static String getPresoldOrderDate() {
        return presoldOrderDate;
    }

    public static String getPresoldOrderPrefix() {
        return presoldOrderPrefix;
    }

    // Intentionally does nothing.
    public static void setReservedFlag(short flag) {
    }

    // Intentionally does nothing.
    public static void setReservedText(String text) {
    }

    // Names other screens use for the members above
    public static void noOpShort(short flag) { setReservedFlag(flag); }
    /**
     * Passes the value to setReservedFlag, so it is discarded.
     */
    public static void setRouteYear(short flag) { setReservedFlag(flag); }
    public static void noOpText(String text) { setReservedText(text); }
    /**
     * Passes the text to setReservedText, so it is discarded.
     */
    public static void setCustomerCode(String text) { setReservedText(text); }
    public static String getPoReference() { return getOrderReference(); }
    /**
     * Writes orderPriority, the same field setOrderPriority writes.
     */
    public static void setLineSequence(int priority) { setOrderPriority(priority); }
    public static String getOrderComments() { return getOrderComment(); }
    public static void setOrderComments(String comment) { setOrderComment(comment); }
    /**
     * Writes headerNote, which both save methods send to the writer's setCostCenterId and the
     * report shows under CostCenterID.
     */
    public static void setVarianceRemarks(String note) { headerNote = note; }
    /**
     * Writes documentKind, the value saveTransactionHeader hands to the writer's
     * setCreditLimitExceeded.
     */
    public static void setCreditLimitExceeded(byte kind) { setDocumentKind(kind); }
    /**
     * Writes pricingLevel, the value the writer receives through setPaymentType.
     */
    public static void setSalesMode(byte level) { setPricingLevel(level); }
    /**
     * Returns the delivery date in its date-only form through getDeliveryDate.
     */
    public static String getOrderDate() { return getDeliveryDate(); }
    /**
     * Returns totalTaxes with its sign; the saved header stores the absolute value.
     */
    public static double getVatAmount() { return getTotalTaxes(); }
    /**
     * Returns headerDiscountAmount, which only setHeaderDiscountAmount changes in this class.
     */
    public static double getVolumeDiscount() { return getHeaderDiscountAmount(); }
    public static double getDiscountAmount(String conditionType, boolean withTax) { return getDiscountByConditionType(conditionType, withTax); }
    
    /**
     * Returns true when at least one non-void, untransmitted header of the given transaction type
     * has a detail line of type 1 for the current customer and division. Existing customers are
     * matched by CustomerID, new ones by DSDNumber against the quoted customer code; any exception
     * leaves the result false.
     */
    public static boolean hasPreviousTransaction(Context context, boolean isNewCustomer, int transactionType) {

        boolean hasData = false;
        String sqlCmd = "";
        XnappPreSalesMain app = ((XnappPreSalesMain) context.getApplicationContext());
        try {

            sqlCmd = "SELECT COUNT(*) FROM RtCstTrnHeader AS A "
                    + "INNER JOIN RtCstTrnDetail AS B "
                    + "ON A.RouteKey = B.RouteKey AND A.VisitKey = B.VisitKey AND A.TransactionKey = B.TransactionKey "
                    + "WHERE A.TransactionType = " + transactionType
                    + " AND A.VoidIndicator = 0 AND A.TransmitIndicator = 0 "
                    + "AND B.TransactionType = 1 "
                    + ((!isNewCustomer) ? " AND CustomerID = " + CustomerSession.getCustomerId() + " AND DivisionID = " + DbCreditControl.getDivisionId()
                    : " AND DSDNumber = " + sqlText(CustomerSession.getCustomerCode()) +  " AND DivisionID = " + DbCreditControl.getDivisionId());

            // COUNT over the join counts detail rows, not headers, so any positive count is
            // enough.
            if(app.dataService.executeScalar(sqlCmd)>0L){
                hasData = true;
            }


        } catch (Exception e) {
            FileLogger.logException("checkPreviousTransactionData", e, context.getClass().getSimpleName());
        }
        return hasData;
    }

    /**
     * Finds the presold order prefix, number and order date for a document by joining the header
     * to RtCstOrderControl on prefix and number. The document filter sits in the ON clause, which
     * for an inner join filters the same way a WHERE clause would. Returns null on error; the
     * caller must close the cursor.
     */
    public Cursor getPreSoldOrderDetails(String documentPrefix, int documentNumber){
        Cursor cur= null;
        String sqlCmd = "";

        try {
           sqlCmd = "SELECT A.PresoldOrderPrefix, A.PresoldOrderNumber, B.OrderDate  FROM RtCstTrnHeader As A "
                    + "INner Join RtCstOrderControl AS B "
                    + "ON A.PresoldOrderPrefix = B.OrderPrefix AND  A.PresoldOrderNumber = B.OrderNumber "
                    + "AND  DocumentPrefix = " + sqlText(documentPrefix) + " AND DocumentNumber = " + documentNumber;

            cur=app.dataService.rawQuery(sqlCmd, null);

        } catch (Exception e) {
            FileLogger.logException("getPreSoldOrderDetails", e, context.getClass().getSimpleName());
        }
        return  cur;

    }

    /**
     * Returns every comment row for the transaction key, or null on error; the caller closes the
     * cursor.
     */
    public Cursor getPreOrderComment(int transactionKey){
        Cursor cursor= null;
        String sqlCmd = "";

        try{
            sqlCmd = "SELECT * FROM RtOrderComments WHERE TransactionKey = " + transactionKey;
            cursor=app.dataService.rawQuery(sqlCmd,null);
        } catch (Exception e) {
            FileLogger.logException("getPreOrderComment", e, OrderTransaction.class.getSimpleName());
        }

        return cursor;

    }

    public static byte getDocumentKind() {
        return documentKind;
    }
    public static String getCustomerPromotionList() {
        return customerPromotionList;
    }
    public static String getLocationPromotionList() {
        return locationPromotionList;
    }

    public static int getTotalLines() {
        return totalLines;
    }

    public static boolean getReturnsLoaded(){
        return returnsLoaded;
    }

    public static String getOrderDeliveryRoute() {
        return orderDeliveryRoute;
    }

    /**
     * Lists distinct non-void, untransmitted headers of transaction type 1 for the current
     * customer that carry returns: positive credit sales, positive damaged returns or a negative
     * total quantity, plus at least one detail line of type 2 to 5. DISTINCT is needed because the
     * join yields one row per matching detail line. The caller closes the cursor.
     */
    public Cursor getPreviousReturnTrnHeader(boolean isNewCustomer){
        HashMap<String, String> replacements = new HashMap<String, String>();
        Cursor cur = null;
        String sqlCommand = "";
        try {
            // Existing customers are matched by CustomerID and new ones by DSDNumber against the
            // quoted customer code.
            if(!isNewCustomer){

                sqlCommand = "SELECT DISTINCT A.RouteKey, A.VisitKey, A.TransactionKey, "
                        + "A.DocumentPrefix, A.DocumentNumber, A.TransactionDateTime, A.PresoldOrderPrefix, A.PresoldOrderDate, A.OrderDeliveryDate "
                        + "FROM RtCstTrnHeader AS A "
                        + "INNER JOIN RtCstTrnDetail AS B "
                        + "ON A.RouteKey = B.RouteKey AND A.VisitKey = B.VisitKey AND A.TransactionKey = B.TransactionKey  "
                        + "WHERE A.TransactionType = 1 "
                        + "AND A.VoidIndicator = 0 AND A.TransmitIndicator = 0 "
                        + "AND (A.TotalCreditSales > 0 OR A.TotalDamagedReturns > 0 OR A.TotalQuantity < 0) "
                        + "AND B.TransactionType IN (2, 3, 4, 5) AND CustomerID = " + CustomerSession.getCustomerId();
            }
            else{

                sqlCommand = "SELECT DISTINCT A.RouteKey, A.VisitKey, A.TransactionKey, "
                        + "A.DocumentPrefix, A.DocumentNumber, A.TransactionDateTime, A.PresoldOrderPrefix, A.PresoldOrderDate, A.OrderDeliveryDate "
                        + "FROM RtCstTrnHeader AS A "
                        + "INNER JOIN RtCstTrnDetail AS B "
                        + "ON A.RouteKey = B.RouteKey AND A.VisitKey = B.VisitKey AND A.TransactionKey = B.TransactionKey  "
                        + "WHERE A.TransactionType = 1 "
                        + "AND A.VoidIndicator = 0 AND A.TransmitIndicator = 0 "
                        + "AND (A.TotalCreditSales > 0 OR A.TotalDamagedReturns > 0 OR A.TotalQuantity < 0) "
                        + "AND B.TransactionType IN (2, 3, 4, 5) AND DSDNumber = " + sqlText(CustomerSession.getCustomerCode());
            }

            if(!sqlCommand.equals("")) cur = app.dataService.rawQuery(sqlCommand, null);

        }

        catch (Exception e) {
            FileLogger.logException("getPreviousReturnTrnHeader", e, OrderTransaction.class.getSimpleName());
        }
        return cur;
    }

    /**
     * Lists detail lines of types 2 to 5 across every non-void, untransmitted header of the
     * current customer, not of one transaction. The inner join to RtReturnExchange on route,
     * visit, transaction and item drops lines without a reason row, and a missing manufacture code
     * comes back as an empty string.
     */
    public Cursor getPreviousReturnTrnDetail(boolean isNewCustomer){
        HashMap<String, String> replacements = new HashMap<String, String>();
        Cursor cur = null;
        String sqlCommand="";
        try {
            if(!isNewCustomer){

                sqlCommand = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey, "
                        + "A.TransactionType, A.ItemNumber, A.ItemQuantity, A.DisplayItemQuantity, A.ItemPrice, B.ReasonCode, COALESCE(B.ManufactureCode,'') AS ManufactureCode, A.UnitCost, A.MRP "
                        + "FROM RtCstTrnDetail AS A "
                        +"INNER JOIN RtReturnExchange AS B "
                        +"ON B.RouteKey = A.RouteKey AND B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey AND B.ItemNumber = A.ItemNumber "
                        + "INNER JOIN RtCstTrnHeader AS C "
                        + "ON C.RouteKey = A.RouteKey AND C.VisitKey = A.VisitKey AND C.TransactionKey = A.TransactionKey "
                        + "WHERE A.TransactionType IN (2,3,4,5) "
                        + "AND C.VoidIndicator = 0 AND C.TransmitIndicator = 0 "
                        + "AND C.CustomerID = " + CustomerSession.getCustomerId();

            }
            else{
                sqlCommand = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey, "
                        + "A.TransactionType, A.ItemNumber, A.ItemQuantity, A.DisplayItemQuantity, A.ItemPrice, B.ReasonCode, COALESCE(B.ManufactureCode,'') AS ManufactureCode, A.UnitCost, A.MRP "
                        +"FROM RtCstTrnDetail AS A "
                        +"INNER JOIN RtReturnExchange AS B "
                        +"ON B.RouteKey = A.RouteKey AND B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey AND B.ItemNumber = A.ItemNumber "
                        + "INNER JOIN RtCstTrnHeader AS C "
                        + "ON C.RouteKey = A.RouteKey AND C.VisitKey = A.VisitKey AND C.TransactionKey = A.TransactionKey "
                        + "WHERE A.TransactionType IN (2,3,4,5) "
                        + "AND C.VoidIndicator = 0 AND C.TransmitIndicator = 0 "
                        + "AND DSDNumber = " + sqlText(CustomerSession.getCustomerCode());
            }
            if(!sqlCommand.equals("")) cur = app.dataService.rawQuery(sqlCommand, null);

        }

        catch (Exception e) {
            FileLogger.logException("getPreviousReturnTrnDetail", e, OrderTransaction.class.getSimpleName());
        }
        return cur;
    }


    /**
     * Returns item number, hierarchy code and quantity of the transaction's lines whose product
     * has ItemTypeCode 1, filtered by TransactionKey alone; the caller closes the cursor.
     */
    public Cursor getPreviousTrn(int transactionKey){
        Cursor cur = null;
        String sqlCommand = "";

        try {
            sqlCommand = "SELECT A.ItemNumber AS ItemNumber, A.HierarchyCode AS HierarchyCode, B.ItemQuantity AS ItemQuantity FROM RtProduct A INNER JOIN RtCstTrnDetail B ON A.ItemNumber = B.ItemNumber WHERE B.TransactionKey = " + transactionKey
                    + " AND ItemTypeCode = 1";

            if (!sqlCommand.equals("")) cur = app.dataService.rawQuery(sqlCommand, null);

        } catch (Exception e) {
            FileLogger.logException("getPreviousTrn", e, OrderTransaction.class.getSimpleName());
        }
        return cur;
    }

    /**
     * Lists distinct non-void, untransmitted headers of type Flags.defaultLevel with at least one
     * detail line of type 1, for the current customer and division; the customer filter is chosen
     * the same way as in hasPreviousTransaction.
     */
    public Cursor getPreviousTrnHeader(boolean isNewCustomer){

        Cursor cur = null;
        String sqlCommand= "";
        String sqlCustFilter = "";

        try {
            if(!isNewCustomer){
                sqlCustFilter = " AND CustomerID = " + CustomerSession.getCustomerId() + " AND DivisionID = " + DbCreditControl.getDivisionId();
            }
            else{
                sqlCustFilter = " AND DSDNumber = " + sqlText(CustomerSession.getCustomerCode()) + " AND DivisionID = " + DbCreditControl.getDivisionId();
            }

            sqlCommand = "SELECT DISTINCT A.RouteKey, A.VisitKey, A.TransactionKey, "
                    + "A.DocumentPrefix, A.DocumentNumber, A.TransactionDateTime, A.OrderDeliveryDate, A.PresoldOrderPrefix, A.PresoldOrderDate "
                    + "FROM RtCstTrnHeader AS A "
                    + "INNER JOIN RtCstTrnDetail AS B "
                    + "ON A.RouteKey = B.RouteKey AND A.VisitKey = B.VisitKey AND A.TransactionKey = B.TransactionKey "
                    + "WHERE A.TransactionType = " + Flags.defaultLevel + " AND A.VoidIndicator = 0 AND A.TransmitIndicator = 0 AND B.TransactionType = 1" + sqlCustFilter;

            cur = app.dataService.rawQuery(sqlCommand, null);

        } catch (Exception e) {
            FileLogger.logException("getPreviousTrnHeader", e, OrderTransaction.class.getSimpleName());
        }
        return cur;
    }

    /**
     * Returns the non-free detail lines of one transaction in one of three shapes. isSOAChecked is
     * tested first and wins when both flags are true: type 9 headers in request status 1, 4 or 5
     * with fulfilled quantities from the SOF tables. isMobileDirectOrderChecked gives the same for
     * status 4 only; otherwise untransmitted lines of types 1 and 5 come back with the named
     * customer filter.
     */
    public Cursor getPreviousTrnDetail(boolean isNewCustomer, boolean isSOAChecked, boolean isMobileDirectOrderChecked, int transactionKey) {
        Cursor cur = null;
        String sqlCmd = "";
        String sqlCustFilter = "";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            if(!isNewCustomer){
                params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                // The named query text, with ?CustomerID replaced, is appended after the
                // transaction-key condition, hence the leading space; only the third query shape
                // uses it.
                sqlCustFilter = " " + app.dataService.getQueryWithParams("clsOrderTransaction_GetPreviousTransaction_ExistingCustomerFilter",params);
            }
            else{
                // The customer code goes into the map as it is, without sqlText.
                params.put("\\?CustomerCode",  CustomerSession.getCustomerCode());
                sqlCustFilter = " " + app.dataService.getQueryWithParams("clsOrderTransaction_GetPreviousTransaction_NewCustomerFilter",params);
            }

            if(isSOAChecked){

                // The header join is written LEFT OUTER, but the WHERE tests on B columns drop
                // lines with no header, so only lines with a matching header return; the SOF joins
                // stay optional and COALESCE turns a missing fulfilled quantity into 0.
                sqlCmd = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey, A.ItemNumber, A.ItemQuantity, A.DisplayItemQuantity, A.TransactionType, D.InternalDocumentNo AS InternalDocumentNo ,COAlESCE(D.FulfillQuantity,0) AS  FulfillQuantity, A.ItemPrice AS ItemPrice "
                        +"FROM RtCstTrnDetail AS A "
                        +"LEFT OUTER JOIN RtCstTrnHeader AS B "
                        +"ON B.RouteKey = A.RouteKey AND B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey "
                        +"left join RtSOFHeader AS C "
                        +"ON  B.DocumentPrefix=C.DocumentPrefix AND B.DocumentNumber=C.DocumentNumber "
                        +"left join RtSOFDetail AS D "
                        +"ON  C.InternalDocumentNo=D.InternalDocumentNo AND A.ItemNumber=D.ItemNumber "
                        +"WHERE B.TransactionType = 9 AND B.RequestStatus IN (1, 4, 5) AND B.VoidIndicator = 0 AND  A.IsFreeGood  =  0 AND B.CustomerID ='" + CustomerSession.getCustomerId() + "' AND A.TransactionKey = " + transactionKey;
            }
            else if(isMobileDirectOrderChecked){

                sqlCmd = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey, A.ItemNumber, A.ItemQuantity, A.DisplayItemQuantity, A.TransactionType  ,COAlESCE(D.FulfillQuantity,0) AS  FulfillQuantity, A.ItemPrice AS ItemPrice "
                        +"FROM RtCstTrnDetail AS A "
                        +"LEFT OUTER JOIN RtCstTrnHeader AS B "
                        +"ON B.RouteKey = A.RouteKey AND B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey "
                        +"left join RtSOFHeader AS C "
                        +"ON  B.DocumentPrefix=C.DocumentPrefix AND B.DocumentNumber=C.DocumentNumber "
                        +"left join RtSOFDetail AS D "
                        +"ON  C.InternalDocumentNo=D.InternalDocumentNo AND A.ItemNumber=D.ItemNumber "
                        +"WHERE B.TransactionType = 9 AND B.RequestStatus = 4 AND B.VoidIndicator = 0 AND  A.IsFreeGood  =  0 AND B.CustomerID ='" + CustomerSession.getCustomerId() + "' AND A.TransactionKey = " + transactionKey;

            }else {
                sqlCmd = "SELECT A.RouteKey, A.VisitKey, A.TransactionKey, A.ItemNumber, A.ItemQuantity, A.DisplayItemQuantity, A.TransactionType,A.ItemPrice AS ItemPrice  "
                        +"FROM RtCstTrnDetail AS A "
                        +"LEFT OUTER JOIN RtCstTrnHeader AS B "
                        +"ON B.RouteKey = A.RouteKey AND B.VisitKey = A.VisitKey AND B.TransactionKey = A.TransactionKey "
                        +"WHERE A.TransactionType IN (1,5) "
                        +" AND B.VoidIndicator = 0 AND B.TransmitIndicator = 0 AND  A.IsFreeGood = 0 " +" AND A.TransactionKey = " + transactionKey + sqlCustFilter;
            }

            if(!sqlCmd.equals("")) cur = app.dataService.rawQuery(sqlCmd, null);

        } catch (Exception e) {
            FileLogger.logException("getPreviousTrnDetail", e, OrderTransaction.class.getSimpleName());
        }
        return cur;
    }

    /**
     * Builds, without running, the SQL listing return and damage candidates: base-UOM products of
     * item types 1 to 3 not already in RtCurrentRouteBookInf for the current customer, with zeroed
     * quantity columns and return and damage prices. With pricing key 0 prices come from product
     * defaults; otherwise RtPricingDetail for the key is left-joined with fallback to them.
     * Returns null if an exception occurs before the first assignment.
     */
    public final String getProductReturnDamageItemList() {
        String sqlCmd = null;
        try {
            if (CustomerSession.getPricingKey() == 0) {
                // The column list must keep the same count and order as the ItemQueryBuilder
                // query, because getReturnDamagesDetails joins the two with UNION. The
                // BuildToQtyDay alias takes the route day as a suffix, so route day 3 yields a
                // column named BuildToQtyDay3.
                sqlCmd = "SELECT CAST(2 AS Tinyint) AS TransactionType, P.ItemNumber AS ItemNumber , P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9,  P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, P.DefaultDebitPrice AS ItemPrice, COALESCE(P.DefaultCreditPrice,P.DefaultDebitPrice) AS ItemReturnsPrice, COALESCE(P.DefaultDamagePrice,P.DefaultDebitPrice) AS ItemDamagePrice, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(P.DefaultCreditPrice,0) AS OriginalPrice,  COALESCE(P.DefaultCreditPrice, P.DefaultDebitPrice) AS OriginalReturnsPrice, COALESCE(P.DefaultDamagePrice,P.DefaultDebitPrice) AS OriginalDamagePrice,  COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2,  COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4,  COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint,"
                        + AppStartup.getVersion() + " AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay" + RouteControl.getRouteDay()
                        + " ,   CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.MRP ,0) AS MRPDetails, CAST('' AS NVARCHAR(12)) AS PackedDate, -1 AS ReasonCode,  CAST('' AS NVARCHAR(100)) AS Description, -1 AS ReasonIndex,  COALESCE(P.SequenceNumber, 0) AS SequenceNumber, P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP FROM RtProduct AS P WHERE  P.IsBUOM = 1  AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2 OR P.ItemTypeCode = 3) AND  (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                        + CustomerSession.getCustomerId() + "))";
            } else {
                // Each price falls back in order: the pricing-detail price, the product default of
                // that kind, then DefaultDebitPrice. MRPDetails is fixed at 0 in this shape, while
                // the shape without a pricing key reads P.MRP.
                sqlCmd = "SELECT CAST(2 AS Tinyint) AS TransactionType, P.ItemNumber AS ItemNumber, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9,  P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.CreditPrice,P.DefaultCreditPrice,P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.CreditPrice, P.DefaultCreditPrice, P.DefaultDebitPrice) AS ItemReturnsPrice, COALESCE(PD.DamagePrice,P.DefaultDamagePrice,P.DefaultDebitPrice) AS ItemDamagePrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.CreditPrice,P.DefaultCreditPrice,P.DefaultDebitPrice) AS OriginalPrice, COALESCE(PD.CreditPrice,P.DefaultCreditPrice,P.DefaultDebitPrice) AS OriginalReturnsPrice, COALESCE(PD.DamagePrice,P.DefaultDamagePrice,P.DefaultDebitPrice) AS OriginalDamagePrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint,"
                        + AppStartup.getVersion() + " AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay" + RouteControl.getRouteDay()
                        + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount, 0 AS IsChanged,  0 AS IsPromoEnabled, CAST(0 AS FLOAT) AS MRPDetails, CAST('' AS NVARCHAR(12)) AS PackedDate, -1 AS ReasonCode, CAST('' AS NVARCHAR(100)) AS Description, -1 AS ReasonIndex, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, P.HierarchyCode AS HierarchyCode,  COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP FROM RtProduct AS P  LEFT OUTER JOIN RtPricingDetail AS PD ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
                        + CustomerSession.getPricingKey()
                        + " WHERE P.IsBUOM = 1  AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2 OR P.ItemTypeCode = 3) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                        + CustomerSession.getCustomerId() + "))";
            }
            // && binds tighter than ||, so the division filter applies when filtering is enabled
            // and either the location filter code is blank, or it is set and the customer's apply
            // flag is 1; a set code with apply flag 0 adds no filter.
            if (LocationConfig.isDivisionFilterEnabled() == 1 && (!LocationConfig.getDivisionFilterCode().trim().equals("") && CustomerSession.getApplyDivisionFilter() == 1 || LocationConfig.getDivisionFilterCode().trim().equals(""))) {
                sqlCmd = sqlCmd + "  AND (P.DivisionID =  " + DbCreditControl.getDivisionId() + ")";
            }
        } catch (Exception e) {
            FileLogger.logException("getProductReturnDamageItemList", e, OrderTransaction.class.getSimpleName());
        }
        return sqlCmd;
    }

    /**
     * Builds, without running, the SQL listing sellable products: active base-UOM items of types 1
     * and 2 not already in RtCurrentRouteBookInf for the customer. Three choices pick one of eight
     * templates: whether an authorized item list key is set, whether exclusion keys are set, and
     * whether a pricing key is set. Returns an empty string if building fails before the first
     * assignment.
     */
    public final String getProductSalesItemList() {
        String sqlCmd = "";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            int authorizedItemListKey = CustomerSession.getAuthorizedItemListKey();
            int pricingKey = CustomerSession.getPricingKey();
            byte priceLevel = CustomerSession.getPriceLevel();
            String exclusionKeys = CustomerSession.getExclusionKeys();
            String pricingField;
            // Level 0 selects DefaultDebitPrice and any other level n the column PriceLevel n, so
            // level 3 reads PriceLevel3. The name is pasted unquoted into COALESCE as a column, so
            // ItemPrice is the first non-null of the pricing-detail debit price (when a pricing
            // key is set), that column and DefaultDebitPrice.
            if (priceLevel == 0) {
                pricingField = "DefaultDebitPrice";
            } else {
                pricingField = "PriceLevel" + (int) priceLevel;
            }

            // With an authorized list only items in RtAuthorizedItemDetail for that key appear;
            // exclusion keys further remove items listed in RtExclusionItem.
            if (authorizedItemListKey != 0) {
                if (exclusionKeys.isEmpty()) {
                    if (pricingKey == 0) {
                        params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                        params.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(pricingField));
                        params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                        params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                        params.put("\\?AuthorizedItemListKey", String.valueOf(authorizedItemListKey));
                        // IsB2BProduct is the matching image row's item code or an empty string,
                        // so it is non-empty whenever an image row exists for the product.
                        sqlCmd = "SELECT CAST(1 AS Tinyint) AS TransactionType, AI.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE("
                                + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                                + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE("
                                + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                                + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint,"
                                + AppStartup.getVersion()
                                + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay"
                                + RouteControl.getRouteDay()
                                + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtAuthorizedItemDetail AS AI INNER JOIN RtProduct AS P ON AI.ItemNumber = P.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.MobileStatus = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (AI.AuthorizedItemListKey = "
                                + authorizedItemListKey
                                + ") AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                                + CustomerSession.getCustomerId() + "))";
                    } else {
                        params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                        params.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(pricingField));
                        params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                        params.put("\\?PricingKey", String.valueOf(pricingKey));
                        params.put("\\?AuthorizedItemListKey", String.valueOf(authorizedItemListKey));
                        params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                        sqlCmd = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice,"
                                + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                                + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.DebitPrice,"
                                + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                                + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint,"
                                + String.valueOf(AppStartup.getVersion())
                                + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay"
                                + String.valueOf(RouteControl.getRouteDay())
                                + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode  AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtProduct AS P LEFT JOIN RtPricingDetail AS PD  ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
                                + String.valueOf(pricingKey)
                                + "  INNER JOIN RtAuthorizedItemDetail AS AI ON P.ItemNumber = AI.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE AuthorizedItemListKey = "
                                + String.valueOf(authorizedItemListKey)
                                + " AND P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                                + String.valueOf(CustomerSession.getCustomerId()) + "))";
                    }
                } else if (pricingKey == 0) {
                    params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                    params.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(pricingField));
                    params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    params.put("\\?AuthorizedItemListKey", String.valueOf(authorizedItemListKey));
                    // Exclusion keys are pasted into IN (...) without quoting, so they must
                    // already be a comma-separated list of SQL values.
                    sqlCmd = "SELECT CAST(1 AS Tinyint) AS TransactionType, AI.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE("
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE("
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint,"
                            + AppStartup.getVersion()
                            + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay"
                            + RouteControl.getRouteDay()
                            + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtAuthorizedItemDetail AS AI INNER JOIN RtProduct AS P ON AI.ItemNumber = P.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.MobileStatus = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtExclusionItem WHERE  ExclusionKey IN ("
                            + exclusionKeys + "))) AND (AI.AuthorizedItemListKey = " + authorizedItemListKey
                            + ") AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                            + CustomerSession.getCustomerId() + "))";
                } else {
                    params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                    params.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(pricingField));
                    params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                    params.put("\\?PricingKey", String.valueOf(pricingKey));
                    params.put("\\?AuthorizedItemListKey", String.valueOf(authorizedItemListKey));
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    sqlCmd = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice,"
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.DebitPrice,"
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint,"
                            + String.valueOf(AppStartup.getVersion())
                            + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay"
                            + String.valueOf(RouteControl.getRouteDay())
                            + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode  AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtProduct AS P LEFT JOIN RtPricingDetail AS PD  ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
                            + String.valueOf(pricingKey)
                            + "  INNER JOIN RtAuthorizedItemDetail AS AI ON P.ItemNumber = AI.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE AuthorizedItemListKey = "
                            + String.valueOf(authorizedItemListKey)
                            + " AND P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtExclusionItem WHERE  ExclusionKey IN ("
                            + exclusionKeys
                            + ")))  AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                            + String.valueOf(CustomerSession.getCustomerId()) + "))";
                }
                // The division filter is appended only when an authorized list is set; the map is
                // cleared first so the named filter query receives just ?DivisionID.
                if (LocationConfig.isDivisionFilterEnabled() == 1
                        && (!LocationConfig.getDivisionFilterCode().trim().equals("") && CustomerSession.getApplyDivisionFilter() == 1 || LocationConfig.getDivisionFilterCode().trim().equals(""))) {
                    params.clear();
                    params.put("\\?DivisionID", String.valueOf(DbCreditControl.getDivisionId()));
                    sqlCmd = new StringBuilder().append(sqlCmd).append(" ")
                            .append(app.dataService.getQueryWithParams("clsOrderTransaction_DivisionFilter", params)).toString();
                }
            } else if (exclusionKeys.isEmpty()) {
                if (pricingKey == 0) {
                    params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                    params.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(pricingField));
                    params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    // Without an authorized list the product table itself is the source, and this
                    // branch appends no division filter.
                    sqlCmd = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9,  P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE("
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE("
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint,"
                            + AppStartup.getVersion()
                            + " AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay"
                            + RouteControl.getRouteDay()
                            + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RTPRODUCT AS P  LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode  WHERE P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 AND (P.ITEMTYPECODE = 1 OR P.ITEMTYPECODE = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                            + CustomerSession.getCustomerId() + "))";
                } else {
                    params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                    params.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(pricingField));
                    params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                    params.put("\\?PricingKey", String.valueOf(pricingKey));
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    sqlCmd = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2,  P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice,"
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.DebitPrice,"
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint,"
                            + AppStartup.getVersion()
                            + " AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay"
                            + RouteControl.getRouteDay()
                            + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode  AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtProduct AS P LEFT OUTER JOIN RtPricingDetail AS PD ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
                            + pricingKey
                            + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                            + CustomerSession.getCustomerId() + "))";
                }
            } else {
                if (pricingKey == 0) {
                    params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                    params.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(pricingField));
                    params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    params.put("\\?ExclusionKey", exclusionKeys);
                    sqlCmd = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE("
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS ItemPrice,COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE("
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight,P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion,0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint,"
                            + AppStartup.getVersion()
                            + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay"
                            + RouteControl.getRouteDay()
                            + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtProduct AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN (SELECT ItemNumber FROM RtExclusionItem WHERE ExclusionKey IN ("
                            + exclusionKeys
                            + "))) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                            + CustomerSession.getCustomerId() + "))";
                } else {
                    params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                    params.put("\\?PricingField", AppUtils.checkForNullStringsWithoutSingleQuote(pricingField));
                    params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                    params.put("\\?PricingKey", String.valueOf(pricingKey));
                    params.put("\\?ExclusionKey", exclusionKeys);
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    sqlCmd = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice,"
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.DebitPrice,"
                            + AppUtils.checkForNullStringsWithoutSingleQuote(pricingField)
                            + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint,"
                            + AppStartup.getVersion()
                            + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay"
                            + RouteControl.getRouteDay()
                            + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode  AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtProduct AS P LEFT JOIN RtPricingDetail AS PD  ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
                            + pricingKey
                            + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtExclusionItem WHERE  ExclusionKey IN ("
                            + exclusionKeys
                            + "))) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
                            + CustomerSession.getCustomerId() + "))";
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getProductSalesItemList", e, OrderTransaction.class.getSimpleName());
        } finally {
            // Runs on success and on failure alike.
            params.clear();
        }
        return sqlCmd;
    }

    /**
     * Runs the ItemQueryBuilder item query together with the return-and-damage product list,
     * sorted by DbCommon.getOrderBy. Returns null when neither part produced SQL or the query
     * fails; the caller closes the cursor.
     */
    public Cursor getReturnDamagesDetails() {
        Cursor cur = null;
        try {
            String sqlCmd = new ItemQueryBuilder(context).buildItemQuery();
            String productSql = getProductReturnDamageItemList();
            // Both parts present gives builder UNION products; only the product part gives that
            // part alone; an empty product part leaves the builder query as it is. UNION also
            // removes rows identical in every column.
            if (sqlCmd != null && sqlCmd.length() > 0 && productSql != null && productSql.length() > 0) {
                sqlCmd = sqlCmd + " UNION " + productSql;
            } else if (productSql != null && productSql.length() > 0) {
                sqlCmd = productSql;
            }
            if (sqlCmd != null && !sqlCmd.equals("")) {
                // The ORDER BY goes after the UNION, so it sorts the combined rows rather than one
                // part.
                String sortedSql = sqlCmd + " " + DbCommon.getOrderBy(context);
                cur = app.dataService.rawQuery(sortedSql, null);
            }
            returnsLoaded = true;
        } catch (Exception e) {
            FileLogger.logException("getReturnDamagesDetails", e, OrderTransaction.class.getSimpleName());
        }
        return cur;
    }

    /**
     * Picks a suggested-sales query from the customer's suggested order type and the mode, joins
     * it by UNION to the full sales product list and runs it sorted. Type 0 gives only the product
     * list; the caller closes the cursor.
     */
    public Cursor createOrderFromSuggestSales(int mode) {
        Cursor cur = null;
        try {
            byte suggestedOrderType = CustomerSession.getSuggestedOrderType();
            SalesSqlBuilder suggestedQuery = new SalesSqlBuilder(context);
            String sqlCmd;
            if (suggestedOrderType != 0) {
                // Mode 0: type 1 with suggested sales enabled uses the distributor inventory query
                // plus the inventory-false query, type 1 otherwise the quantity query, any other
                // type none. Other modes follow the same rules, except that an empty suggested
                // order key first selects the inventory-true plus inventory-false pair for any
                // non-zero type.
                if (mode == 0) {
                    if (suggestedOrderType == 1 && LocationConfig.isSuggestedSalesEnabled() == 1) {
                        String firstSql = suggestedQuery.buildDistributorSalesInvTrueSql();
                        // When the first part is empty no UNION is inserted, so only the second
                        // part remains.
                        sqlCmd = (firstSql != null && !firstSql.equals("") ? firstSql + " UNION " : firstSql) + suggestedQuery.buildSalesSqlInvFalse();
                    } else if (suggestedOrderType == 1) {
                        sqlCmd = suggestedQuery.buildSalesQty3Sql();
                    } else {
                        sqlCmd = "";
                    }
                } else if (CustomerSession.getSuggestedOrderKey().equals("")) {
                    String firstSql = suggestedQuery.buildSalesSqlInvTrue();
                    sqlCmd = (firstSql != null && !firstSql.equals("") ? firstSql + " UNION " : firstSql) + suggestedQuery.buildSalesSqlInvFalse();
                } else if (suggestedOrderType == 1 && LocationConfig.isSuggestedSalesEnabled() == 1) {
                    String firstSql = suggestedQuery.buildDistributorSalesInvTrueSql();
                    sqlCmd = (firstSql != null && !firstSql.equals("") ? firstSql + " UNION " : firstSql) + suggestedQuery.buildSalesSqlInvFalse();
                } else if (suggestedOrderType == 1) {
                    sqlCmd = suggestedQuery.buildSalesQty3Sql();
                } else {
                    sqlCmd = "";
                }
            } else {
                sqlCmd = "";
            }
            // The product list is always appended, so even with no suggested query the result
            // lists every sellable product.
            String fullSql = (sqlCmd != null && !sqlCmd.equals("") ? sqlCmd + " UNION " : sqlCmd) + getProductSalesItemList();
            if (fullSql != null && !fullSql.equals("")) {
                String sortedSql = fullSql + " " + DbCommon.getOrderBy(context);
                cur = app.dataService.rawQuery(sortedSql, null);
            }
        } catch (Exception e) {
            FileLogger.logException("createOrderFromSuggestSales", e, OrderTransaction.class.getSimpleName());
        }
        return cur;
    }

    /**
     * Inserts one RtCstTrnDetail row per line with positive quantity, free goods included, then
     * cap-quota updates and optional per-UOM rows, and finally the promotion rows, quota updates
     * and tax rows of the whole transaction. One try wraps everything, so an exception on a line
     * skips the remaining lines and the promotion and tax writes.
     */
    public void saveOrderDetail(int transactionKey, ArrayList<OrderModels.OrderLine2> orderLines, boolean hasLotNoAndExpDate) {

        String sqlCmd = "";

        try {

            for (OrderModels.OrderLine2 theLine : orderLines) {

                if (theLine.getQuantity()>0) {
                    double lineAmount = theLine.getPrice();

                    // Item type 2 stores the credit price and type 3 the damage price as
                    // ItemPrice; every other type, free goods included, stores the normal price.
                    if (theLine.getItemType().equals(String.valueOf(2)))
                        lineAmount = theLine.getCreditPrice();
                    else if (theLine.getItemType().equals(String.valueOf(3)))
                        lineAmount = theLine.getDamagePrice();

                    // A positive line amount is stored net of its tax, so 118 with tax 18 gives
                    // 100; zero or negative amounts are stored unchanged.
                    double tlineAmount = theLine.getLineAmount() > 0 ? theLine.getLineAmount() - theLine.getTaxAmount() : theLine.getLineAmount();
                    // With lot number and expiry data the MRP is parsed from the line's text form,
                    // and non-numeric text throws and ends the loop; otherwise the numeric MRP is
                    // used.
                    double itemSecondAmount = hasLotNoAndExpDate ? Double.valueOf(theLine.getMrpText()).doubleValue() : theLine.getMrp();

                    StringBuilder insCmd = new StringBuilder();

                    // Values bind by position to this column list: the net-of-tax amount lands in
                    // ItemExciseTax, the excise tax in PriceChgIndicator, the free-good flag in
                    // IsFreeGood, the quoted packed date in DisplayItemQuantity and the tax amount
                    // in ItemTaxAmount1. Keep both lists aligned when changing either.
                    insCmd.append("INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP) VALUES ( ");
                    insCmd.append(RouteControl.getLocationId()).append(", ");
                    insCmd.append(RouteControl.getRouteKey()).append(", ");
                    insCmd.append(VisitSession.getVisitKey()).append(", ");
                    insCmd.append(transactionKey).append(", ");
                    insCmd.append(theLine.getItemType()).append(",");
                    insCmd.append(theLine.getItemNumber()).append(",");
                    insCmd.append(theLine.getQuantity()).append(",");
                    insCmd.append(theLine.getAlternativeQty()).append(",");

                    insCmd.append(theLine.getUnitCost()).append(",");
                    insCmd.append(lineAmount).append(", ");
                    insCmd.append(theLine.getDeposit()).append(",");

                    insCmd.append(theLine.getPromotionAmount()).append(",");
                    insCmd.append(tlineAmount).append(",");
                    insCmd.append(theLine.getExciseTax()).append(",");
                    insCmd.append(theLine.getFreeGoodFlag()).append(", ");
                    insCmd.append(sqlText(theLine.getPackedDate())).append(", ");
                    insCmd.append(theLine.getTaxAmount()).append(", ");
                    insCmd.append(itemSecondAmount);
                    insCmd.append(")");

                    sqlCmd = insCmd.toString();
                    app.dataService.executeSql(sqlCmd);
                    // With route parameter 347 non-zero and a cap quota ID on the line, every
                    // OrderTakingV2.capQuotas entry with that ID is summed; entries 4 and 6 with a
                    // prior used quota of 10 write 20. Nothing is written when the sum is 0.
                    if (RouteConfig.getParamInt347() != 0 && theLine.getCapQuotaId() != null) {
                        double newQuotaUsed = 0.0;
                        for (OrderModels.CapQuota cq : OrderTakingV2.capQuotas) {
                            if (cq.getQuotaId().equals(theLine.getCapQuotaId())) {
                                newQuotaUsed += cq.getQuotaAmount();
                            }
                        }

                        if (newQuotaUsed > 0)
                            updateItemUsedCapQuota(theLine.getCapQuotaId(), newQuotaUsed + theLine.getPriorUsedQuota());
                    }
                    // UOM level detail lines
                    if (LocationConfig.isUomEnabled() == 1) {

                        // UomHelper splits the line per unit of measure; item number, quantity,
                        // cost, price, promotion, line amount and tax come from the split line,
                        // the rest from the parent line. Split lines without a positive quantity
                        // are skipped, and here the line amount is stored without subtracting tax.
                        for (OrderModels.OrderLine2 ua : UomHelper.getDetailUoms(context, theLine)) {
                            double itemUomQty = ua.getQuantity();
                            if (itemUomQty <= 0) continue;

                            sqlCmd = "INSERT INTO RtCstTrnDetailUOM ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP ) VALUES ( ";
                            sqlCmd += RouteControl.getLocationId() + ", ";
                            sqlCmd += RouteControl.getRouteKey() + ", ";
                            sqlCmd += VisitSession.getVisitKey() + ", ";
                            sqlCmd += transactionKey + ", ";
                            sqlCmd += theLine.getItemType() + ", ";
                            sqlCmd += ua.getItemNumber() + ", ";
                            sqlCmd += itemUomQty + ", ";
                            sqlCmd += theLine.getAlternativeQty() + ", ";
                            sqlCmd += ua.getUnitCost() + ", ";
                            sqlCmd += ua.getPrice() + ", ";
                            sqlCmd += theLine.getDeposit() + ", ";
                            sqlCmd += ua.getPromotionAmount() + ",";
                            sqlCmd += ua.getLineAmount() + ", ";
                            sqlCmd += theLine.getExciseTax() + ", ";
                            sqlCmd += theLine.getFreeGoodFlag() + ", ";
                            sqlCmd += sqlText(theLine.getPackedDate()) + ", ";
                            sqlCmd += ua.getTaxAmount() + ", ";
                            sqlCmd += theLine.getMrp();
                            sqlCmd += ")";

                            app.dataService.executeSql(sqlCmd);
                        }
                    }
                }
            }
            // Runs once after all lines, even for an empty list, and writes whatever promoLines
            // and taxLines hold at that moment.
            deletePromoAndUpdateData(transactionKey);
            setTrnTaxDetail(transactionKey);

        } catch (Exception e) {
            FileLogger.logException("saveOrderDetail", e, OrderTransaction.class.getSimpleName());
        }
    }

    /**
     * Inserts the same detail and per-UOM rows as saveOrderDetail, then the promotion, quota and
     * tax writes. It differs in three ways: no cap-quota update, free-good lines always keep the
     * normal price, and exceptions are not caught here but reach the caller.
     */
    public void insertOrderDetail(int transactionKey, ArrayList<OrderModels.OrderLine2> orderLines) {

        String sqlCmd = "";

        for (OrderModels.OrderLine2 theLine : orderLines) {

            if (theLine.getQuantity()>0) {
                double lineAmount = theLine.getPrice();
                // Only lines that are not free goods switch to the credit or damage price by item
                // type.
                if (theLine.getFreeGoodFlag() == 0) {

                    if (theLine.getItemType().equals(String.valueOf(2))) {
                        lineAmount = theLine.getCreditPrice();
                    } else if (theLine.getItemType().equals(String.valueOf(3))) {
                        lineAmount = theLine.getDamagePrice();
                    }
                }
                double tlineAmount  = theLine.getLineAmount();
                if (theLine.getLineAmount() > 0) {
                    tlineAmount = theLine.getLineAmount() - theLine.getTaxAmount();
                }

                StringBuilder insCmd = new StringBuilder();

                insCmd.append("INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP) VALUES ( ");
                insCmd.append(RouteControl.getLocationId()).append(", ");
                insCmd.append(RouteControl.getRouteKey()).append(", ");
                insCmd.append(VisitSession.getVisitKey()).append(", ");
                insCmd.append(transactionKey).append(", ");
                insCmd.append(theLine.getItemType()).append(",");
                insCmd.append(theLine.getItemNumber()).append(",");
                insCmd.append(theLine.getQuantity()).append(",");
                insCmd.append(theLine.getAlternativeQty()).append(",");
                insCmd.append(theLine.getUnitCost()).append(",");
                insCmd.append(lineAmount).append(", ");
                insCmd.append(theLine.getDeposit()).append(",");

                insCmd.append(theLine.getPromotionAmount()).append(",");
                insCmd.append(tlineAmount).append(",");
                insCmd.append(theLine.getExciseTax()).append(",");
                insCmd.append(theLine.getFreeGoodFlag()).append(", ");
                insCmd.append(sqlText(theLine.getPackedDate())).append(", ");
                insCmd.append(theLine.getTaxAmount()).append(", ");

                // The MRP text is appended as it is, unquoted, so it must already be a valid SQL
                // numeric value.
                insCmd.append(theLine.getMrpText());
                insCmd.append(")");

                sqlCmd = insCmd.toString();
                app.dataService.executeSql(sqlCmd);
                if ( LocationConfig.isUomEnabled()==1){
                    for (OrderModels.OrderLine2 ua : UomHelper.getDetailUoms(context,theLine)) {
                        double itemUomQty = ua.getQuantity();
                        if (itemUomQty <= 0) continue;
                        sqlCmd = "INSERT INTO RtCstTrnDetailUOM ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP) VALUES ( ";
                        sqlCmd += RouteControl.getLocationId() + ", ";
                        sqlCmd += RouteControl.getRouteKey() + ", ";
                        sqlCmd += VisitSession.getVisitKey() + ", ";
                        sqlCmd += transactionKey + ", ";
                        sqlCmd += theLine.getItemType() + ", ";
                        sqlCmd += ua.getItemNumber() + ", ";
                        sqlCmd += itemUomQty + ", ";
                        sqlCmd += theLine.getAlternativeQty() + ", ";
                        sqlCmd += ua.getUnitCost() + ", ";
                        sqlCmd += ua.getPrice() + ", ";
                        sqlCmd += theLine.getDeposit() + ", ";
                        sqlCmd += ua.getPromotionAmount() + ",";
                        sqlCmd += ua.getLineAmount() + ", ";
                        sqlCmd += theLine.getExciseTax() + ", ";
                        sqlCmd += theLine.getFreeGoodFlag() + ", ";
                        sqlCmd += sqlText(theLine.getPackedDate()) + ", ";
                        sqlCmd += ua.getTaxAmount() + ", ";
                        sqlCmd += theLine.getMrp();
                        sqlCmd += ")";
                        app.dataService.executeSql(sqlCmd);
                    }
                }
            }
        }
        deletePromoAndUpdateData(transactionKey);
        setTrnTaxDetail(transactionKey);
    }

    /**
     * Lists every cap-quota item with its quota, its used quota and the quantity this transaction
     * holds of it. The free-good and transaction-key tests sit in the LEFT JOIN's ON clause, so
     * items absent from the transaction still appear with a quantity of 0; the caller closes the
     * cursor.
     */
    public Cursor getCapQuotaDetails(int transactionKey){

        Cursor retval = null;

        try{

            String sqlCmd = "SELECT B.RouteProductCapQuotaID, A.CapQuota, A.QuotaUsed, B.ItemNumber, "
                    + "COALESCE(C.ItemQuantity, 0) AS RealTimeQty "
                    + "FROM RtRouteProductCapQuota AS A "
                    + "INNER JOIN RtProductGroupCap AS B ON B.RouteProductCapQuotaID = A.RouteProductCapQuotaID "
                    + "LEFT JOIN RtCstTrnDetail AS C ON C.ItemNumber = B.ItemNumber AND C.IsFreeGood  = 0 and C.TransactionKey = " + transactionKey;


            retval = app.dataService.rawQuery(sqlCmd, null);

        }catch (Exception ex){
            FileLogger.logException("getCapQuotaDetails", ex, OrderTransaction.class.getSimpleName());
        }

        return retval;

    }

    // Spreads a header promotion amount over the discounted lines, by quantity or by value.
    public static void allocatePromotionAmount(ArrayList<OrderModels.OrderLine2> lines, PromoLine promo, int promoMode) {
        // Only promotion types 5 and 6 are spread, and only when the amount is positive and
        // promoMode is not 0; each eligible line receives a per-unit share added to its allocated
        // promotion.
        if (promo.getPromotionTypeCode() == 5 || promo.getPromotionTypeCode() == 6) {
            double promoAmount = promo.getPromoAmount();
            double totalValue = 0.0;
            if (promoAmount > 0.0 && promoMode != 0) {
                // Item codes of the plan's product group limit which lines share the amount; with
                // no codes every line passed in shares it.
                Cursor cursor = PromotionQuery2.getProductGroupPMADetails(context, promo.getPromoPlanNumber());
                ArrayList<String> itemCodes = new ArrayList<>();
                ArrayList<OrderModels.OrderLine2> eligibleLines = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        itemCodes.add(cursor.getString(cursor.getColumnIndex("ItemCode")));
                    } while (cursor.moveToNext());
                }
                double totalQty = 0.0;
                for (OrderModels.OrderLine2 line : lines) {
                    // Unit price by item type: credit price for 2, damage price for 3, normal
                    // price otherwise; the same choice is repeated in the second loop so shares
                    // add up to the totals.
                    double linePrice = line.getPrice();
                    if (line.getItemType().equals(String.valueOf(2))) {
                        linePrice = line.getCreditPrice();
                    } else if (line.getItemType().equals(String.valueOf(3))) {
                        linePrice = line.getDamagePrice();
                    }
                    // promoMode 2 weights by the price after the line's own promotion amount, so
                    // earlier item promotions lower the line's share.
                    if (promoMode == 2) {
                        linePrice -= line.getPromotionAmount();
                    }
                    // With codes present, a line outside the list gets nothing and continue skips
                    // the all-lines path for it.
                    if (itemCodes.size() > 0) {
                        if (itemCodes.contains(line.getItemNumberCode())) {
                            totalValue += line.getQuantity() * linePrice;
                            totalQty += line.getQuantity();
                            eligibleLines.add(line);
                        }
                        continue;
                    }
                    eligibleLines.add(line);
                    totalValue += line.getQuantity() * linePrice;
                    totalQty += line.getQuantity();
                }
                for (OrderModels.OrderLine2 line : eligibleLines) {
                    double linePrice = line.getPrice();
                    if (line.getItemType().equals(String.valueOf(2))) {
                        linePrice = line.getCreditPrice();
                    } else if (line.getItemType().equals(String.valueOf(3))) {
                        linePrice = line.getDamagePrice();
                    }
                    if (promoMode == 2) {
                        linePrice -= line.getPromotionAmount();
                    }
                    // getLineType and getItemTransactionType read the same field, so promotions on
                    // transaction type 1 split by quantity and the others by value. Amount 30 over
                    // A (qty 2, price 10) and B (qty 1, price 40): by quantity each unit gets 10;
                    // by value A gets 10, 5 per unit, and B gets 20.
                    double share = promo.getLineType() == 1 ? line.getQuantity() / totalQty : line.getQuantity() * linePrice / totalValue;
                    // Dividing by the line quantity turns the line's share into a per-unit amount;
                    // totals of 0 give NaN or infinity in double arithmetic rather than an
                    // exception.
                    double unitAllocation = promo.getPromoAmount() * share / line.getQuantity();
                    // Adds to the allocation already on the line, so each call for another
                    // promotion stacks on top.
                    line.setAllocatedPromotion(line.getAllocatedPromotion() + unitAllocation);
                }
            }
        }
    }

    /**
     * Sums, per condition type, the amounts of promotions on transaction type 1 whose plan number
     * appears in CustPromotionList.addedPromotions, and returns the sum for LP, ONI or DT,
     * ignoring case, or 0 for any other value. A plan listed twice in addedPromotions counts
     * twice, since the inner loop does not stop at the first match.
     */
    public static double getDiscountByConditionType(String conditionType, boolean withTax) {
        try {
            double lpTotal = 0.0;
            double oniTotal = 0.0;
            double dtTotal = 0.0;
            for (PromoLine promo : promoLines) {
                for (CustomerPromotion custPromo : CustPromotionList.addedPromotions) {
                    if (promo.getPromoPlanNumber() == custPromo.getPlanNumber() && promo.getItemTransactionType() == 1) {
                        double promoAmount;
                        double balanceAmount;
                        // Types 5, 8 and 6 count the promotion amount, with tax added when withTax
                        // is set: tax mode 1 uses TaxCalculator.lastTaxPercentage, otherwise the
                        // promotion value as a percent, so 50 at 10 percent counts 55.
                        if (promo.getPromotionTypeCode() == 5 || promo.getPromotionTypeCode() == 8) {
                            if (withTax) {
                                if (LocationConfig.getTaxMode() == 1) {
                                    promoAmount = promo.getPromoAmount() + promo.getPromoAmount() * TaxCalculator.lastTaxPercentage / 100.0;
                                } else {
                                    promoAmount = promo.getPromoAmount() + promo.getPromoAmount() * promo.getPromoValue() / 100.0;
                                }
                            } else {
                                promoAmount = promo.getPromoAmount();
                            }
                            balanceAmount = 0.0;
                        } else if (promo.getPromotionTypeCode() == 6) {
                            if (withTax) {
                                if (LocationConfig.getTaxMode() == 1) {
                                    promoAmount = promo.getPromoAmount() + promo.getPromoAmount() * TaxCalculator.lastTaxPercentage / 100.0;
                                } else {
                                    promoAmount = promo.getPromoAmount() + promo.getPromoAmount() * promo.getPromoValue() / 100.0;
                                }
                            } else {
                                promoAmount = promo.getPromoAmount();
                            }
                            balanceAmount = 0.0;
                        } else if (promo.getPromotionTypeCode() == 1 || promo.getPromotionTypeCode() == 2 || promo.getPromotionTypeCode() == 3) {
                            // Types 1 to 3 count amount times quantity, so 2 times 5 gives 10, or
                            // 11.8 with withTax and an 18 percent rate.
                            balanceAmount = promo.getPromoAmount() * promo.getPromoQuantity();
                            if (withTax) {
                                balanceAmount += (LocationConfig.getTaxMode() == 1 ? TaxCalculator.lastTaxPercentage : promo.getPromoValue()) * balanceAmount / 100.0;
                            }
                            promoAmount = 0.0;
                        } else {
                            promoAmount = 0.0;
                            balanceAmount = 0.0;
                        }
                        double total = promoAmount + balanceAmount;
                        // A null condition type on the customer promotion adds to none of the
                        // three sums.
                        if (custPromo.getConditionType() != null && custPromo.getConditionType().equalsIgnoreCase("LP")) {
                            lpTotal += total;
                        } else if (custPromo.getConditionType() != null && custPromo.getConditionType().equalsIgnoreCase("ONI")) {
                            oniTotal += total;
                        } else if (custPromo.getConditionType() != null && custPromo.getConditionType().equalsIgnoreCase("DT")) {
                            dtTotal += total;
                        }
                    }
                }
            }
            // A null conditionType throws here, lands in the catch and gives 0.
            if (conditionType.equalsIgnoreCase("LP")) {
                return lpTotal;
            }
            if (conditionType.equalsIgnoreCase("ONI")) {
                return oniTotal;
            }
            if (conditionType.equalsIgnoreCase("DT")) {
                return dtTotal;
            }
        } catch (Exception e) {
            FileLogger.logException("getDiscountByConditionType", e, context.getClass().getSimpleName());
        }
        return 0.0;
    }

    /**
     * Recomputes the whole header from the shared line lists and promoLines. Order: reset totals;
     * sum sales, returns and damages; apply header promotions with an empty item code, fixed
     * amounts then percentages; apply ONI then DT condition promotions; optionally add taxes into
     * the sales totals; compute totalTaxes; apply LP; derive the balance due; refresh the basket
     * sums. Each step reads values set by the earlier ones, so reordering changes the totals.
     */
    public void setHeaderProperties() {

        try {

            // totalOtherItems, otherItemsTotal and headerDiscountTaxOffset are not reset here and
            // enter the results with whatever value they already hold.
            totalTaxes = 0.0;
            totalQuantity = 0.0;
            totalDebitSales = 0.0;
            totalCreditSales = 0.0;
            totalDamagedReturns = 0.0;
            subtotalBeforeDiscount = 0.0;
            headerTaxAdjust = 0.0;
            netOffAmount = 0.0;
            balanceDueAmount = 0.0;
            promoDiscountTotal = 0.0;
            int returnLineCnt = 0;
            totalLines = 0;

            discountItems.clear();

            double orderQuantity = 0.0;
            int orderLineCnt = 0;
            // Only non-free lines with positive quantity count; their net amounts make up
            // totalDebitSales and they join discountItems for promotion allocation.
            for (OrderModels.OrderLine2 orderLine : OrderTakingV2.orderLines) {

                if (orderLine.getQuantity() > 0 && orderLine.getFreeGoodFlag() == 0) {
                    orderLineCnt += 1;
                    orderQuantity += orderLine.getQuantity();
                    totalDebitSales += orderLine.getNetAmount();
                    discountItems.add(orderLine);
                }
            }

            double returnQuantity = 0.0;
            double damageQuantity = 0.0;
            int damageLineCnt = 0;
            for (OrderModels.OrderLine2 returnLine : ReturnsDamages.returnsDamagesItems) {

                if (returnLine.getQuantity() > 0 && returnLine.getFreeGoodFlag() == 0) {
                    // Order mode 3 books every return or damage line as a return; otherwise item
                    // type 2 goes to returns and 3 to damages, and a line of another type is
                    // counted in neither total but still joins discountItems.
                    if (LocationConfig.getOrderMode() == 3) {
                        returnQuantity += returnLine.getQuantity();
                        totalCreditSales += returnLine.getNetAmount();
                        returnLineCnt += 1;
                    } else if (returnLine.getItemType().equals(String.valueOf(2))) {
                        returnQuantity += returnLine.getQuantity();
                        totalCreditSales += returnLine.getNetAmount();
                        returnLineCnt += 1;
                    } else if (returnLine.getItemType().equals(String.valueOf(3))) {
                        damageQuantity += returnLine.getQuantity();
                        totalDamagedReturns += returnLine.getNetAmount();
                        damageLineCnt += 1;
                    }
                    discountItems.add(returnLine);
                }

            }

            // Return and damage lines are subtracted from sales lines and the result can be
            // negative: 5 sales lines, 2 returns and 1 damage give 2, and quantities 10, 3 and 1
            // give 6.
            totalLines = orderLineCnt - returnLineCnt - damageLineCnt;
            totalQuantity = orderQuantity - returnQuantity - damageQuantity;

            double orderDiscount = 0.0;
            double returnDiscount = 0.0;

            // Fixed amount header promotions without condition type
            for (PromoLine promo : OrderTransaction.promoLines) {
                // A null item code is replaced in place by an empty string so the comparison below
                // cannot throw; the change stays on the shared promotion.
                if (promo.getItemCode() == null) promo.setItemCode("");
                // Only promotions with an empty item code and type 5 are handled here; those whose
                // item code names a condition kind are left to getConditionDiscount.
                if (!promo.getItemCode().equals("") || promo.getPromotionTypeCode() != 5) continue;

                if (promo.getItemTransactionType() == 1) {
                    orderDiscount += promo.getPromoAmount();
                    // With an inclusive tax rate p the tax part of the amount is amount times (1
                    // minus 100 over p plus 100): 118 at 18 percent adds 18 to promoDiscountTotal.
                    if (AppSettings.inclusiveTaxPercent > 0) {
                        promoDiscountTotal += promo.getPromoAmount() * (1.0 - 100.0 / (AppSettings.inclusiveTaxPercent + 100.0));
                    }
                }
                if (promo.getItemTransactionType() == 2 || promo.getItemTransactionType() == 3) {
                    returnDiscount += promo.getPromoAmount();
                    if (AppSettings.inclusiveTaxPercent > 0) {
                        promoDiscountTotal += promo.getPromoAmount() * (1.0 - 100.0 / (AppSettings.inclusiveTaxPercent + 100.0));
                    }
                }
                // Called for every type 5 header promotion, whatever its transaction type.
                allocatePromotionAmount(discountItems, promo, LocationConfig.getPromoMode());
            }

            // Sales-side header discounts end up in subtotalBeforeDiscount and return-side ones in
            // headerTaxAdjust, and the percentage loop below adds to both.
            subtotalBeforeDiscount = orderDiscount;
            headerTaxAdjust = returnDiscount;
            // Rounding mode 4 with the rounded currency format rounds both to two decimals before
            // the percentage promotions are added.
            if (LocationConfig.getRoundingMode() == 4 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.ROUNDED_CURRENCY_FORMAT)) {
                subtotalBeforeDiscount = AppUtils.roundDecimal(subtotalBeforeDiscount, 2);
                headerTaxAdjust = AppUtils.roundDecimal(headerTaxAdjust, 2);
            }

            // Percentage header promotions without condition type
            for (PromoLine promo : OrderTransaction.promoLines) {
                if (promo.getItemCode() == null) promo.setItemCode("");
                if (!promo.getItemCode().equals("") || promo.getPromotionTypeCode() != 6) continue;

                if (promo.getItemTransactionType() == 1) {
                    double percent = promo.getPromoAmount();
                    // The base is the gross amount from volumeDiscountOnAmount when that applies,
                    // otherwise the net debit sales: 10 percent of 250 gives 25.
                    double baseAmount = volumeDiscountOnAmount(promo);
                    if (!(baseAmount > 0)) {
                        baseAmount = totalDebitSales;
                    }
                    double totalDiscount = baseAmount * percent / 100.0;

                    for (CustomerPromotion custPromo : CustPromotionList.addedPromotions) {

                        if (custPromo.getPlanNumber() != promo.getPromoPlanNumber()) continue;

                        // Only the first customer promotion with the same plan number is used, and
                        // the value returned by callWithZeroSecondAmount replaces the computed
                        // discount.
                        totalDiscount = AppUtils.callWithZeroSecondAmount(context, promo.getItemTransactionType(), 1, custPromo.getBudgetId(), totalDiscount, promo.getPromoPlanNumber(), custPromo.getPromoCode(), promo.getPromotionTypeCode(), promo.getPromoQuotaCode(), "", promo.getPromoDescription(), custPromo.getApplyOrder(),"",0,custPromo.getMaxApply(), custPromo.getMinApply());

                        if (!app.territoryCode.contains(app.userRole)) {
                            app.territoryCode = app.territoryCode + app.userRole;
                        }
                        if (!app.companyName.contains(app.languageCode)) {
                            app.companyName = app.companyName + app.languageCode;
                        }
                        break;
                    }

                    // With an inclusive tax rate the discount grows by that rate and the growth is
                    // added to promoDiscountTotal: 25 at 18 percent becomes 29.5 and adds 4.5.
                    if (AppSettings.inclusiveTaxPercent > 0) {
                        double extraCharge = AppSettings.inclusiveTaxPercent * totalDiscount / 100.0;
                        totalDiscount += extraCharge;
                        promoDiscountTotal += extraCharge;
                    }

                    // The promotion now holds the money amount instead of the percent, and
                    // setPromoDetail and setPromotionQuota later store this amount.
                    promo.setPromoAmount(totalDiscount);
                    subtotalBeforeDiscount += totalDiscount;
                }
                // Return-side percentage promotions follow the same steps against the return and
                // damage totals and add to headerTaxAdjust.
                if (promo.getItemTransactionType() == 2 || promo.getItemTransactionType() == 3) {
                    double percent = promo.getPromoAmount();
                    double baseAmount = volumeDiscountOnAmount(promo);
                    if (!(baseAmount > 0)) {
                        // With no gross base, return-side percentages use credit sales plus
                        // damaged returns.
                        baseAmount = totalCreditSales + totalDamagedReturns;
                    }
                    double totalDiscount = baseAmount * percent / 100.0;

                    for (CustomerPromotion custPromo : CustPromotionList.addedPromotions) {

                        if (custPromo.getPlanNumber() != promo.getPromoPlanNumber()) continue;

                        totalDiscount = AppUtils.callWithZeroSecondAmount(context, promo.getItemTransactionType(), 2, custPromo.getBudgetId(), totalDiscount, promo.getPromoPlanNumber(), custPromo.getPromoCode(), promo.getPromotionTypeCode(), promo.getPromoQuotaCode(), "", promo.getPromoDescription(), custPromo.getApplyOrder(),"",0,custPromo.getMaxApply(), custPromo.getMinApply());

                        if (!app.territoryCode.contains(app.userRole)) {
                            app.territoryCode = app.territoryCode + app.userRole;
                        }
                        if (!app.companyName.contains(app.languageCode)) {
                            app.companyName = app.companyName + app.languageCode;
                        }
                        break;
                    }

                    if (AppSettings.inclusiveTaxPercent > 0) {
                        double extraCharge = AppSettings.inclusiveTaxPercent * totalDiscount / 100.0;
                        totalDiscount += extraCharge;
                        promoDiscountTotal += extraCharge;
                    }

                    promo.setPromoAmount(totalDiscount);
                    headerTaxAdjust += totalDiscount;
                }
                // Runs for every type 6 header promotion, after its amount has been replaced.
                allocatePromotionAmount(discountItems, promo, LocationConfig.getPromoMode());
            }

            // Header discount so far, sales side minus return side: 30 minus 5 gives 25.
            double netAmount = subtotalBeforeDiscount - headerTaxAdjust;
            netOffAmount = netAmount;

            // ONI is applied to the header discount first and DT to the result, so the DT base
            // already includes the ONI discounts.
            double afterOni = netAmount + this.getConditionDiscount("ONI", netAmount);
            netOffAmount = afterOni;

            netOffAmount = afterOni + this.getConditionDiscount("DT", afterOni);

            // With route parameter 220 set to 1 and a taxable customer, the offset is the net-off
            // amount times the extra charge percent, so 40 at 5 percent gives 2, and each side's
            // tax is then added into its sales total.
            if(RouteConfig.getParamByte220() ==1 && CustomerSession.getIsTaxable() == 1) {
                if (LocationConfig.getExtraChargePercent() > 0.0F) {
                    headerDiscountTaxOffset = netOffAmount * LocationConfig.getExtraChargePercent() / 100.0;
                }

                // The shared TaxCalculator2 instance computes tax per transaction type; this is
                // separate from discountCalculator, which produces totalTaxes below.
                TaxCalculator2 calcTax = TaxCalculator2.getInstance(context);

                double tmpTotalDRTax = calcTax.calculateTax(Flags.defaultLevel, 1); // Total Tax For Order Items
                double tmpTotalCRTax = calcTax.calculateTax(Flags.defaultLevel, 2); // Total Tax For Return Items
                double tmpTotalDMTax = calcTax.calculateTax(Flags.defaultLevel, 3); // Total Tax For Damage Items

                // The same rounding rule as the header discounts rounds each tax to two decimals
                // before it is added.
                if (LocationConfig.getRoundingMode() == 4 && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.ROUNDED_CURRENCY_FORMAT)) {
                    tmpTotalDRTax = AppUtils.roundDecimal(tmpTotalDRTax, 2);
                    tmpTotalCRTax = AppUtils.roundDecimal(tmpTotalCRTax, 2);
                    tmpTotalDMTax = AppUtils.roundDecimal(tmpTotalDMTax, 2);
                }

                totalDebitSales = totalDebitSales + tmpTotalDRTax;
                totalCreditSales = totalCreditSales + tmpTotalCRTax;
                totalDamagedReturns = totalDamagedReturns + tmpTotalDMTax;
            }

            // Other items raise the taxable amount and returns, damages and the header discount
            // lower it: 500 + 0 − (50 + 20 + 30) gives 400.
            double taxableAmount = totalDebitSales + totalOtherItems - (totalCreditSales + totalDamagedReturns + netOffAmount);
            totalTaxes = discountCalculator.calculateTax(taxableAmount);

            // LP promotions are applied after totalTaxes is set, so they change netOffAmount and
            // the balance but not the taxable amount.
            double lpBase = netOffAmount;
            netOffAmount = lpBase + this.getConditionDiscount("LP", lpBase);

            // Sales plus other items, minus returns, damages and the header discount, plus taxes;
            // if LP raises the discount from 30 to 40 and taxes are 40, 500 − 50 − 20 − 40 + 40
            // gives 430.
            double varianceAfterLp = totalDebitSales + totalOtherItems - totalCreditSales - totalDamagedReturns - netOffAmount + totalTaxes;

            // The tax offset is subtracted only under the same conditions that can set it, and
            // only when it is non-zero.
            if(RouteConfig.getParamByte220() ==1 && CustomerSession.getIsTaxable() == 1 && LocationConfig.getExtraChargePercent() > 0.0F && getHeaderDiscountTaxOffset() != 0.0) {
                varianceAfterLp -= getHeaderDiscountTaxOffset();
            }

            // Rounded through AppUtils.getNearest50RoundedValue when the location has rounding
            // digits, otherwise kept as computed.
            if (LocationConfig.getRoundingDigits() > 0) {
                balanceDueAmount = AppUtils.getNearest50RoundedValue(varianceAfterLp); // Total Net Sales
            } else {
                balanceDueAmount = varianceAfterLp; // Total Net Sales
            }

            // Runs last so the basket sums read the promotion amounts already replaced above.
            setPromotionDiscountInBasket();

        } catch (Exception e) {
            // An exception leaves the totals as far as they had got; it is logged and not
            // rethrown.
            FileLogger.logException("setHeaderProperties", e, OrderTransaction.class.getSimpleName());
        }
    }

    /**
     * Applies the promotions whose item code equals conditionKind, ignoring case, and returns the
     * sales-side discount minus the return-side discount. It also grows promoDiscountTotal,
     * replaces percentage amounts with money amounts and allocates each promotion over
     * discountItems, so calling it twice for the same kind applies those effects twice.
     */
    public final double getConditionDiscount(String conditionKind, double actualAmount) {

        try {
            // Captured before this call adds to promoDiscountTotal: an actualAmount of 25 with
            // promoDiscountTotal 0 gives 25.
            double baseDiscount = actualAmount - promoDiscountTotal;
            double discountPlus = 0.0;
            double discountMinus = 0.0;

            // Fixed amount promotions of this condition type
            for (PromoLine promo : OrderTransaction.promoLines) {

                if (promo.getItemCode() == null) promo.setItemCode("");

                // Reads as: skip unless the item code matches and the type is 5 or 8, because &&
                // binds tighter than ||.
                if (!promo.getItemCode().equalsIgnoreCase(conditionKind) || promo.getPromotionTypeCode() != 5 && promo.getPromotionTypeCode() != 8) continue;

                // Fixed amounts add to the sales or return side by transaction type, with the same
                // inclusive-tax rule as setHeaderProperties.
                if (promo.getItemTransactionType() == 1) {
                    discountPlus += promo.getPromoAmount();
                    if (AppSettings.inclusiveTaxPercent > 0) {
                        promoDiscountTotal += promo.getPromoAmount() * (1.0 - 100.0 / (AppSettings.inclusiveTaxPercent + 100.0));
                    }
                }
                if (promo.getItemTransactionType() == 2 || promo.getItemTransactionType() == 3) {
                    discountMinus += promo.getPromoAmount();
                    if (AppSettings.inclusiveTaxPercent > 0) {
                        promoDiscountTotal += promo.getPromoAmount() * (1.0 - 100.0 / (AppSettings.inclusiveTaxPercent + 100.0));
                    }
                }
                allocatePromotionAmount(discountItems, promo, LocationConfig.getPromoMode());
            }

            // Percentage promotions of this condition type
            for (PromoLine promo : OrderTransaction.promoLines) {

                if (promo.getItemCode() == null) promo.setItemCode("");

                if (!promo.getItemCode().equalsIgnoreCase(conditionKind) || promo.getPromotionTypeCode() != 6) continue;

                if (promo.getItemTransactionType() == 1) {

                    // Percentages use the gross base when volumeDiscountOnAmount gives one.
                    double baseAmount = volumeDiscountOnAmount(promo);
                    double percent = promo.getPromoAmount();
                    if (!(baseAmount > 0)) {
                        // Otherwise the base is debit sales less the base discount and this call's
                        // fixed discounts: 500 − 25 − 10 gives 465, and 5 percent gives 23.25.
                        baseAmount = totalDebitSales - baseDiscount - discountPlus;
                    }
                    double promoAmount = baseAmount * percent / 100.0;

                    for (CustomerPromotion custPromo : CustPromotionList.addedPromotions) {

                        if (custPromo.getPlanNumber() != promo.getPromoPlanNumber()) continue;

                        promoAmount = AppUtils.callWithZeroSecondAmount(context, promo.getItemTransactionType(), 1, custPromo.getBudgetId(), promoAmount, promo.getPromoPlanNumber(), custPromo.getPromoCode(), promo.getPromotionTypeCode(), promo.getPromoQuotaCode(), "", promo.getPromoDescription(), custPromo.getApplyOrder(),"",0,custPromo.getMaxApply(), custPromo.getMinApply());

                        if (!app.territoryCode.contains(app.userRole)) {
                            app.territoryCode = app.territoryCode + app.userRole;
                        }
                        if (!app.companyName.contains(app.languageCode)) {
                            app.companyName = app.companyName + app.languageCode;
                        }
                        break;
                    }

                    if (AppSettings.inclusiveTaxPercent > 0) {
                        double extraPercentageCharge = AppSettings.inclusiveTaxPercent * promoAmount / 100.0;
                        promoAmount += extraPercentageCharge;
                        promoDiscountTotal += extraPercentageCharge;
                    }

                    // As in setHeaderProperties, the percent is replaced by the money amount,
                    // which later writes store.
                    promo.setPromoAmount(promoAmount);
                    discountPlus += promoAmount;
                }
                if (promo.getItemTransactionType() == 2 || promo.getItemTransactionType() == 3) {

                    double baseAmount = volumeDiscountOnAmount(promo);
                    double percent = promo.getPromoAmount();
                    if (!(baseAmount > 0)) {
                        // Return-side percentages start from credit sales plus damaged returns,
                        // less the base discount and this call's fixed return discounts.
                        baseAmount = totalCreditSales + totalDamagedReturns - baseDiscount - discountMinus;
                    }
                    double promoAmount = baseAmount * percent / 100.0;

                    for (CustomerPromotion custPromo : CustPromotionList.addedPromotions) {

                        if (custPromo.getPlanNumber() != promo.getPromoPlanNumber()) continue;

                        promoAmount = AppUtils.callWithZeroSecondAmount(context, promo.getItemTransactionType(), 2, custPromo.getBudgetId(), promoAmount, promo.getPromoPlanNumber(), custPromo.getPromoCode(), promo.getPromotionTypeCode(), promo.getPromoQuotaCode(), "", promo.getPromoDescription(), custPromo.getApplyOrder(),"",0,custPromo.getMaxApply(), custPromo.getMinApply());

                        if (!app.territoryCode.contains(app.userRole)) {
                            app.territoryCode = app.territoryCode + app.userRole;
                        }
                        if (!app.companyName.contains(app.languageCode)) {
                            app.companyName = app.companyName + app.languageCode;
                        }
                        break;
                    }

                    if (AppSettings.inclusiveTaxPercent > 0) {
                        double extraPercentageCharge = AppSettings.inclusiveTaxPercent * promoAmount / 100.0;
                        promoAmount += extraPercentageCharge;
                        promoDiscountTotal += extraPercentageCharge;
                    }

                    promo.setPromoAmount(promoAmount);
                    discountMinus += promoAmount;
                }
                allocatePromotionAmount(discountItems, promo, LocationConfig.getPromoMode());
            }

            // Positive when sales-side discounts exceed return-side ones; callers add it to the
            // amount they passed in.
            return discountPlus - discountMinus;

        } catch (Exception e) {
            FileLogger.logException("getConditionDiscount", e, OrderTransaction.class.getSimpleName());
        }
        return 0.0;

    }

    /**
     * Writes a new header row and then an order comment from the static totals, so
     * setHeaderProperties must have run first. The document number is the cached order number plus
     * one, so 41 gives 42; this method only reads the cache.
     */
    public void saveTransactionHeader() {

        OrderTransactionWriter oh = new OrderTransactionWriter(context);
        oh.setOrderType(Flags.defaultLevel);
        oh.setDocumentNumber(RtDocumentCache.getOrderNumber() + 1);
        oh.setDocumentPrefix(RtDocumentCache.getOrderPrefix());
        oh.setOrderDeliveryDate(getDeliveryDate());
        oh.setOrderDeliveryRoute(RouteControl.getRouteNumber());
        oh.setTotalQuantity(getTotalQuantity());
        oh.setTotalDebitSales(getTotalDebitSales());
        oh.setTotalCreditSales(getTotalCreditSales());
        oh.setTotalDamagedReturns(getTotalDamagedReturns());
        oh.setTotalOtherItems(getTotalOtherItems());
        // Taxes and the net-off amount are stored as absolute values, matching
        // updatePreviousTransaction.
        oh.setTotalTaxes(Math.abs(getTotalTaxes()));
        oh.setNetOffAmount(getOtherItemsTotal() + Math.abs(getNetOffAmount()));
        oh.setBalanceDueAmount(getBalanceDueAmount());
        // Values go to the writer setters shown: headerNote to setCostCenterId, delivery route to
        // setProfitCenterId, paymentType to setPriceChanged, documentKind to
        // setCreditLimitExceeded, the comment to setPriority, pricingLevel to setPaymentType,
        // orderPriority to setWeekNumber, the absolute tax offset to setExchangeRate, the presold
        // date to setVerificationCode and totalLines to setBeatId.
        oh.setCostCenterId(OrderTransaction.getHeaderNote());
        oh.setProfitCenterId(getOrderDeliveryRoute());
        oh.setDivisionId(DbCreditControl.getDivisionId());
        oh.setFiscalDate(RouteControl.getFiscalDate());
        oh.setDsdNumber(CustomerSession.getCustomerCode());
        oh.setPriceChanged(OrderTransaction.getPaymentType());
        oh.setCreditLimitExceeded(OrderTransaction.getDocumentKind());
        oh.setPriority(getOrderComment());
        oh.setPaymentType(getPricingLevel());
        oh.setWeekNumber(getOrderPriority());
        oh.setExchangeRate(Math.abs(getHeaderDiscountTaxOffset()));
        oh.setPresoldOrderPrefix(getPresoldOrderPrefix());
        oh.setVerificationCode(getPresoldOrderDate());
        oh.setBeatId(getTotalLines());

        // Only when the location prints currency on receipts are sessionKey and scaleFactor, as
        // text, sent through setSignaturePath and setVarianceRemarks.
        if (LocationConfig.isCurrencyOnReceipt() == 1) {
            oh.setSignaturePath(XnappPreSalesMain.sessionKey);
            oh.setVarianceRemarks(String.valueOf(XnappPreSalesMain.scaleFactor));
        }

        // The header is inserted before the comment, and insertOrderComment is called with an
        // empty string.
        oh.insertTransactionHeader(CustomerSession.getCustomerId());
        oh.insertOrderComment("");
    }

    /**
     * Logs the order XML to the print log and renders the order report, returning what
     * OrderReport8.generateOrderReport returns, or an empty string on any failure.
     */
    public String createOrderReport(Context context, int transactionKey, ArrayList<OrderModels.OrderLine2> orderLines) {
        String reportPdf = "";
        try {
            PrintLogStore printLogStore = new PrintLogStore(context);
            // A new order, with transactionKey -1, uses the cached prefix and number, so prefix SO
            // and number 42 give SO-42.
            String documentNo = RtDocumentCache.getOrderPrefix() + "-" + RtDocumentCache.getOrderNumber();
            String documentPrefix = RtDocumentCache.getOrderPrefix();
            String documentNumber = String.valueOf(RtDocumentCache.getOrderNumber());
            if (transactionKey != -1) {
                // A saved transaction uses its stored document number; getDocumentNumber returns
                // -1 when none is found, which gives SO--1.
                documentNumber = String.valueOf(getDocumentNumber(transactionKey));
                documentNo = RtDocumentCache.getOrderPrefix() + "-" + documentNumber;

                // Earlier print-log rows for this document and type are deleted first, so printing
                // again replaces the log entry instead of adding another.
                String whereCondition = "DocumentNumber = " + AppUtils.sqlQuoteNullable(documentNo) + " AND DocumentType = " + Flags.defaultLevel;

                ((XnappPreSalesMain) context.getApplicationContext()).dataService.deleteRows(whereCondition, "RtPrintLog");
            }
            // The XML is built for the key returned by getLastTransactionKey, with the document
            // prefix and number chosen above.
            StringWriter xmlString = DbCommon.createOrderXml(getLastTransactionKey(), orderLines, documentPrefix, documentNumber, context);
            printLogStore.insertPrintLog(documentNo, Flags.defaultLevel, (xmlString != null ? xmlString.toString() : null));

            OrderReport8 orderRpt = new OrderReport8();
            // Uses the signed net-off amount, unlike the header; with an extra charge of 5
            // percent, 100 becomes 105.
            double totalAmountCollected = getOtherItemsTotal() + getNetOffAmount();

            if (LocationConfig.getExtraChargePercent() > 0.0F) {
                totalAmountCollected = totalAmountCollected + (LocationConfig.getExtraChargePercent() * totalAmountCollected / 100.0);
            }

            HashMap<String, String> header = new HashMap<String, String>();

            // Keys and values pair by index; both arrays hold 34 entries and must keep the same
            // length and order.
            String[] keys = new String[]{"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber",
                    "DivisionID", "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix",
                    "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity",
                    "TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount",
                    "PaymentType", "CreditLimitExceeded", "PriceChanged", "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID", "ProfitCenterID", "NetOffAmountWithTax"
            };

            // By position, PaymentType gets pricingLevel, CreditLimitExceeded gets
            // transactionKind, PriceChanged gets paymentType, OrderDeliveryDate gets the current
            // date and time, DocumentNumber gets the cached order number, and CostCenterID and
            // ProfitCenterID get headerNote and the delivery route.
            String[] values = new String[]{String.valueOf(RouteControl.getLocationId()), String.valueOf(RouteControl.getRouteKey()),
                    String.valueOf(VisitSession.getVisitKey()), String.valueOf(Flags.defaultLevel), RtDocumentCache.getOrderPrefix(),
                    String.valueOf(RtDocumentCache.getOrderNumber()), String.valueOf(DbCreditControl.getDivisionId()), String.valueOf(RouteControl.getRouteNumber()),
                    String.valueOf(CustomerSession.getCustomerId()), RouteControl.getFiscalDate(), CustomerSession.getCustomerCode(), getPresoldOrderPrefix(),
                    "", AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"), String.valueOf(RouteControl.getRouteNumber()), "",

                    String.valueOf(getTotalQuantity()), String.valueOf(getTotalDebitSales()), String.valueOf(getTotalCreditSales()),
                    String.valueOf(getTotalOtherItems()), String.valueOf(getTotalDamagedReturns()), String.valueOf(getTotalTaxes()), String.valueOf(getBalanceDueAmount()), String.valueOf(OrderTransaction.getPricingLevel()),
                    String.valueOf(OrderTransaction.getTransactionKind()),
                    String.valueOf(OrderTransaction.getPaymentType()),
                    "", "",
                    String.valueOf(getOtherItemsTotal() + getNetOffAmount()), "",
                    "",
                    OrderTransaction.getHeaderNote(), OrderTransaction.getOrderDeliveryRoute(),String.valueOf(totalAmountCollected)
            };

            // Copies each key to the value at the same index; unequal array lengths would throw
            // and end in the catch.
            for (int s = 0; s < keys.length; s++) {
                header.put(keys[s], values[s]);
            }

            ArrayList<OrderReport8.OrderItem> lines = new ArrayList<OrderReport8.OrderItem>();
            OrderReport8.OrderItem item;
            // Lines with zero quantity are left out; item type text must parse as an integer,
            // otherwise the whole report fails and an empty string is returned.
            for (OrderModels.OrderLine2 ol : orderLines) {
                if (ol.getQuantity() > 0 ) {
                    item = orderRpt.new OrderItem();
                    item.setFoc(ol.getFreeGoodFlag());
                    item.setItemCode(ol.getItemNumberCode());
                    // The report's unit cost receives the line's deposit, and its amount the price
                    // chosen by item type.
                    item.setUnitCost(ol.getDeposit());
                    item.setItemDescription(ol.getItemDescription());
                    double lineAmount = ol.getPrice();
                    if (ol.getItemType().equals(String.valueOf(2))) {
                        lineAmount = ol.getCreditPrice();
                    } else if (ol.getItemType().equals(String.valueOf(3))) {
                        lineAmount = ol.getDamagePrice();
                    }
                    item.setAmount(lineAmount);
                    item.setQuantity(ol.getQuantity());
                    item.setDiscount(ol.getPromotionAmount());
                    item.setNetAmount(ol.getNetAmount());
                    item.setItemType(Integer.parseInt(ol.getItemType()));
                    item.setUom(ol.getUom());
                    lines.add(item);
                }
            }
            // The header map, report lines and order type go to the report generator, whose result
            // is returned.
            reportPdf = orderRpt.generateOrderReport(context, lines, header, Flags.defaultLevel);
        } catch (Exception e) {
            FileLogger.logException("createOrderReport", e, OrderTransaction.class.getSimpleName());
        }
        return reportPdf;
    }

    /**
     * Writes a header of order type 9 whose document number is the given transaction key, with day
     * number 5 for quick orders and 1 otherwise. Unlike saveTransactionHeader, taxes and the
     * net-off amount keep their sign, and no exchange rate, presold fields or currency values are
     * set; the comment is written with the given prefix.
     */
    public void saveRequestTransactionHeader(boolean isFromQuickOrder, int transactionKey, String prefix) {
        OrderTransactionWriter oh = new OrderTransactionWriter(context);

        oh.setOrderType(9);

        oh.setDocumentPrefix(RtDocumentCache.getOrderPrefix());
        oh.setOrderDeliveryDate(getDeliveryDate());

        oh.setOrderDeliveryRoute(RouteControl.getRouteNumber());
        oh.setTotalQuantity(getTotalQuantity());
        oh.setTotalDebitSales(getTotalDebitSales());
        oh.setTotalCreditSales(getTotalCreditSales());
        oh.setTotalDamagedReturns(getTotalDamagedReturns());
        oh.setTotalOtherItems(getTotalOtherItems());
        oh.setTotalTaxes(getTotalTaxes());
        oh.setNetOffAmount(getOtherItemsTotal() + getNetOffAmount());
        oh.setBalanceDueAmount(getBalanceDueAmount());
        oh.setCostCenterId(OrderTransaction.getHeaderNote());
        oh.setProfitCenterId(getOrderDeliveryRoute());
        oh.setDivisionId(DbCreditControl.getDivisionId());
        oh.setFiscalDate(RouteControl.getFiscalDate());
        oh.setDsdNumber(CustomerSession.getCustomerCode());
        oh.setPriceChanged(OrderTransaction.getPaymentType());
        oh.setCreditLimitExceeded(OrderTransaction.getDocumentKind());
        oh.setPriority(getOrderComment());
        oh.setPaymentType(getPricingLevel());
        oh.setBeatId(getTotalLines());
        oh.setWeekNumber(getOrderPriority());

        if (isFromQuickOrder) {
            // Both branches set the same document number and differ only in the day number.
            oh.setDocumentNumber(transactionKey);
            oh.setDayNumber((byte) 5);
        } else {
            oh.setDocumentNumber(transactionKey);
            oh.setDayNumber((byte) 1);
        }

        oh.insertTransactionHeader(CustomerSession.getCustomerId());
        oh.insertOrderComment(prefix);

    }

    /**
     * Returns, per cap-quota group touched by the transaction, the used quota minus this
     * transaction's non-free quantities: a used quota of 20 with 6 units here gives 14. Groups
     * with no lines in the transaction do not appear; the caller closes the cursor.
     */
    public Cursor getPreviousUsedCapQuota(int transactionKey) {
        Cursor cur = null;

        try {
            String sqlCmd = "SELECT B.RouteProductCapQuotaID, C.QuotaUsed - SUM(A.ItemQuantity) AS EditedUsedQuota "
                    + "FROM RtCstTrnDetail AS A "
                    + "INNER JOIN RtProductGroupCap AS B ON B.ItemNumber = A.ItemNumber "
                    + "INNER JOIN RtRouteProductCapQuota AS C ON C.RouteProductCapQuotaID = B.RouteProductCapQuotaID "
                    + "WHERE A.IsFreeGood  = 0 AND A.TransactionKey = " + transactionKey
                    + " GROUP BY b.RouteProductCapQuotaID";

            cur = app.dataService.rawQuery(sqlCmd, null);
        } catch (Exception ex) {
            FileLogger.logException("getPreviousUsedCapQuota", ex, OrderTransaction.class.getSimpleName());
        }

        return cur;
    }

    /**
     * Returns the gross amount of non-free, positive-quantity lines for a type 6 promotion whose
     * check flag is 1: sales lines for transaction type 1, return and damage lines together for 2
     * or 3. Every other case returns 0, which makes callers fall back to net totals.
     */
    public final double volumeDiscountOnAmount(PromoLine promo) {

        double retval = 0.0;
        try {
            if (promo.getPromotionTypeCode() == 6 && promo.getPromotionTypeCodeCheck() == 1) {

                switch (promo.getItemTransactionType()) {
                    case 1:

                        for (OrderModels.OrderLine2 theLine : OrderTakingV2.orderLines) {
                            if (theLine.getQuantity() > 0 && theLine.getFreeGoodFlag() == 0) {
                                retval += theLine.getGrossAmount();
                            }
                        }

                        break;
                    case 2:
                    case 3:

                        for (OrderModels.OrderLine2 theLine : ReturnsDamages.returnsDamagesItems) {
                            if (theLine.getQuantity() > 0  && theLine.getFreeGoodFlag() == 0) {

                                retval += theLine.getGrossAmount();

                            }
                        }

                        break;
                    default:

                        break;

                }

            }
        } catch (Exception e) {
            FileLogger.logException("volumeDiscountOnAmountBasic", e, OrderTransaction.class.getSimpleName());
        }

        return retval;

    }

    /**
     * Inner class, so each instance needs an enclosing OrderTransaction to be created. Several
     * accessor pairs read and write the same field under different names; getItemTransactionType,
     * getLineType and getLineKind all return lineType.
     */
    public class PromoLine {

        /**
         * Stored as PromoChgIndicator by setPromoDetail; setFreeGoodFlag also writes it.
         */
        public byte promoChgIndicator;
        /**
         * For type 6 promotions this first holds a percent, which setHeaderProperties or
         * getConditionDiscount replace with the money amount; other types keep the amount as set.
         */
        public double promoAmount;
        public String promotionIndicator;
        /**
         * Multiplied by promoAmount for types 1 to 3 in the discount sums and quota updates, and
         * required to be positive for types 4 and 7 to get a promotion row.
         */
        public double promoQuantity;
        public int itemNumber;
        /**
         * Matched as a whole element against the comma-separated promotion lists in
         * setPromotionQuota, and used as the quota key unless applyMode is 2.
         */
        public String promoQuotaCode;
        /**
         * The quota amount added for types 4 and 7 in setPromotionQuota; setFreeQuantity and
         * getQuotaQuantity also use it.
         */
        public double altPromoQuantity;
        public int promotionTypeCode;
        /**
         * Empty for header promotions and equal to a condition kind such as LP, ONI or DT for
         * condition promotions; getProductCode and getTaxCode return the same field, and header
         * calculation replaces a null value with an empty string.
         */
        public String itemCode;
        /**
         * Used as a tax percent on the promotion amount when the location's tax mode is not 1.
         */
        public double promoValue;
        public int promoPlanNumber;
        public String promoDescription;
        public int lineFlag;
        public String lineNote;
        /**
         * Value 2 makes setPromotionQuota update budgets by plan number instead of by quota code.
         */
        public int applyMode;
        /**
         * Value 1 on a type 6 promotion makes volumeDiscountOnAmount use gross line amounts as the
         * percentage base.
         */
        public int promotionTypeCodeCheck;
        public int lineSequence;
        /**
         * The transaction type the promotion applies to: 1 pairs it with the sales lines and 2 or
         * 3 with the return and damage lines in the calculations here; value 1 also selects
         * quantity-based allocation.
         */
        public int lineType;
        public int lineId;

        public int getLineId() {
            return lineId;
        }

        public int getLineFlag() {
            return lineFlag;
        }

        public double getAltPromoQuantity() {
            return altPromoQuantity;
        }

        public int getPromotionTypeCodeCheck() {
            return promotionTypeCodeCheck;
        }

        public String getItemCode() {
            return itemCode;
        }

        public int getApplyMode() {
            return applyMode;
        }

        public int getLineType() {
            return lineType;
        }

        /**
         * Same field as getItemCode; setPromoDetail passes it to UomHelper as the product code.
         */
        public String getProductCode() {
            return itemCode;
        }

        public int getItemNumber() {
            return itemNumber;
        }

        /**
         * Reads lineType, the same field getLineType returns.
         */
        public int getItemTransactionType() {
            return lineType;
        }

        public int getLineSequence() {
            return lineSequence;
        }

        public byte getPromoChgIndicator() {
            return promoChgIndicator;
        }

        public String getPromoQuotaCode() {
            return promoQuotaCode;
        }

        public double getPromoAmount() {
            return promoAmount;
        }

        public String getPromoDescription() {
            return promoDescription;
        }

        public String getLineNote() {
            return lineNote;
        }

        public String getPromotionIndicator() {
            return promotionIndicator;
        }

        public int getPromoPlanNumber() {
            return promoPlanNumber;
        }

        public double getPromoQuantity() {
            return promoQuantity;
        }

        public int getPromotionTypeCode() {
            return promotionTypeCode;
        }

        public double getPromoValue() {
            return promoValue;
        }

        public void setLineId(int lineId) {
            this.lineId = lineId;
        }

        public void setLineFlag(int lineFlag) {
            this.lineFlag = lineFlag;
        }

        public void setAltPromoQuantity(double altPromoQuantity) {
            this.altPromoQuantity = altPromoQuantity;
        }

        public void setPromotionTypeCodeCheck(int promotionTypeCodeCheck) {
            this.promotionTypeCodeCheck = promotionTypeCodeCheck;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setApplyMode(int applyMode) {
            this.applyMode = applyMode;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        /**
         * Writes itemCode, the same field setItemCode writes.
         */
        public void setProductCode(String productCode) {
            this.itemCode = productCode;
        }

        public void setItemNumber(int itemNumber) {
            this.itemNumber = itemNumber;
        }

        /**
         * Writes lineType, so it also changes what getLineType returns.
         */
        public void setItemTransactionType(int itemTransactionType) {
            this.lineType = itemTransactionType;
        }

        public void setLineSequence(int lineSequence) {
            this.lineSequence = lineSequence;
        }

        public void setPromoChgIndicator(byte promoChgIndicator) {
            this.promoChgIndicator = promoChgIndicator;
        }

        public void setPromoQuotaCode(String promoQuotaCode) {

            this.promoQuotaCode = promoQuotaCode;

        }

        public void setPromoAmount(double promoAmount) {
            this.promoAmount = promoAmount;
        }

        public void setPromoDescription(String promoDescription) {
            this.promoDescription = promoDescription;
        }

        public void setLineNote(String lineNote) {
            this.lineNote = lineNote;
        }

        public void setPromotionIndicator(String promotionIndicator) {
            this.promotionIndicator = promotionIndicator;
        }

        public void setPromoPlanNumber(int promoPlanNumber) {
            this.promoPlanNumber = promoPlanNumber;
        }

        public void setPromoQuantity(double promoQuantity) {
            this.promoQuantity = promoQuantity;
        }

        public void setPromotionTypeCode(int promotionTypeCode) {
            this.promotionTypeCode = promotionTypeCode;
        }

        // Names the promotion engine, invoice writer and screens use for the fields above
        public int getPlanNumber() { return promoPlanNumber; }
        public void setPlanNumber(int planNumber) { this.promoPlanNumber = planNumber; }
        public int getPromotionType() { return promotionTypeCode; }
        public void setPromotionType(int promotionType) { this.promotionTypeCode = promotionType; }
        /**
         * getDiscountValue and setDiscountValue read and write promoAmount.
         */
        public double getDiscountValue() { return promoAmount; }
        public void setDiscountValue(double discountValue) { this.promoAmount = discountValue; }
        public void setQuantity(double quantity) { this.promoQuantity = quantity; }
        /**
         * Writes promoChgIndicator.
         */
        public void setFreeGoodFlag(byte freeGoodFlag) { this.promoChgIndicator = freeGoodFlag; }
        public void setFreeQuantity(double freeQuantity) { this.altPromoQuantity = freeQuantity; }
        public double getQuotaQuantity() { return altPromoQuantity; }
        public void setNetAmount(double netAmount) { this.netAmount = netAmount; }
        /**
         * Writes lineFlag.
         */
        public void setItemTypeCode(int itemTypeCode) { this.lineFlag = itemTypeCode; }
        /**
         * Returns itemCode, the same value as getItemCode.
         */
        public String getTaxCode() { return itemCode; }
        /**
         * Returns promoDescription.
         */
        public String getPromotionOption() { return promoDescription; }
        public void setPromotionDescription(String description) { this.promoDescription = description; }
        public void setRemark(String remark) { this.lineNote = remark; }
        public void setQuotaReference(String quotaReference) { this.promoQuotaCode = quotaReference; }
        public int getLineKind() { return lineType; }
        // Promotion attributes the promotion engine copies onto the line
        public String promotionKey, promotionCode, promotionName, promotionCategory;
        public int quotaFlag, level, calculationBase;
        public double netAmount;
        public void setPromotionKey(String promotionKey) { this.promotionKey = promotionKey; }
        public void setPromotionCode(String promotionCode) { this.promotionCode = promotionCode; }
        public void setPromotionName(String promotionName) { this.promotionName = promotionName; }
        public void setPromotionCategory(String promotionCategory) { this.promotionCategory = promotionCategory; }
        public void setQuotaFlag(int quotaFlag) { this.quotaFlag = quotaFlag; }
        public void setLevel(int level) { this.level = level; }
        public void setCalculationBase(int calculationBase) { this.calculationBase = calculationBase; }

        public void setPromoValue(double promoValue) {

            this.promoValue = promoValue;

        }

    }

    /**
     * Writes a return-reason row for each positive-quantity line before the first line of item
     * type 1, plus per-UOM rows when UOM is enabled. A null reason or manufacture code is stored
     * as an empty string.
     */
    public void insertReturnExchange(int transactionKey, ArrayList<OrderModels.OrderLine2> orderLines) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        for (OrderModels.OrderLine2 line : orderLines) {
            // For item types 2, 3, 1, 2 only the first two lines are processed; everything from
            // the first type 1 line on is ignored.
            if (line.getItemType().equals(String.valueOf(1))) break;//Stop executing loop when items sorted by item type
            if (line.getQuantity() > 0 ) {
                // The map is reused, so it is cleared before each line's values go in.
                params.clear();
                params.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                params.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
                params.put("\\?TransactionKey", String.valueOf(transactionKey));
                params.put("\\?ItemTransactionType", String.valueOf(line.getItemType()));
                params.put("\\?ItemNumber", line.getItemNumber());
                params.put("\\?ReasonCode", (line.getReasonCode() != null ? line.getReasonCode() : ""));
                params.put("\\?ItemQuantity", String.valueOf(line.getQuantity()));
                params.put("\\?ManufactureCode", (line.getManufactureCode() != null ? line.getManufactureCode() : ""));
                // Values go through the named query's placeholder substitution.
                app.dataService.executeNamedQuery("clsOrderTransaction_InsertReturnExchange",params);
                // Return reason details per UOM level
                if (LocationConfig.isUomEnabled() == 1) {

                    // Split lines without a positive quantity are skipped; the quantity comes from
                    // the split line, the reason and manufacture code from the parent line.
                    for (OrderModels.OrderLine2 ua : UomHelper.getDetailUoms(context, line)) {
                        double itemUomQty = ua.getQuantity();
                        if (itemUomQty <= 0)
                            continue;

                        // Text values are quoted through sqlText and numbers appended as they are.
                        String sqlCmd = "INSERT INTO RtReturnExchangeUOM (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode)";
                        sqlCmd += " VALUES ( ";
                        sqlCmd += RouteControl.getRouteKey() + ",";
                        sqlCmd += VisitSession.getVisitKey() + ",";
                        sqlCmd += transactionKey + ",";
                        sqlCmd += line.getItemType() + ",";
                        sqlCmd += line.getItemNumber() + ",";
                        sqlCmd += sqlText(line.getReasonCode() != null ? line.getReasonCode() : "") + ",";
                        sqlCmd += itemUomQty + ",";
                        sqlCmd += sqlText(line.getManufactureCode() != null ? line.getManufactureCode() : "") +")";
                        app.dataService.executeSql(sqlCmd);
                    }
                }
            }
        }
    }

    public static void setDocumentKind(byte documentKind) {
        OrderTransaction.documentKind = documentKind;
    }

    public static String getHeaderNote() {
        return headerNote;
    }

    public static double getBalanceDueAmount() {
        return balanceDueAmount;
    }

    public static double getTotalTaxes() {
        return totalTaxes;
    }

    public static double getHeaderDiscountAmount() {
        return headerDiscountAmount;
    }

    public static void setHeaderDiscountAmount(double headerDiscountAmount) {
        OrderTransaction.headerDiscountAmount = headerDiscountAmount;
    }

    public static double getHeaderDiscountTaxOffset() {
        return headerDiscountTaxOffset;
    }

    /**
     * Writes the promotion rows first, then adds their amounts to the quota tables; nothing is
     * deleted here.
     */
    public final void deletePromoAndUpdateData(int transactionKey) {
        setPromoDetail(transactionKey);
        setPromotionQuota();
    }

    /**
     * Deletes every detail, plan, promotion, tax and return-reason row with the transaction key,
     * plus the UOM tables when UOM is enabled; the filter is the transaction key alone. A failure
     * is logged and the remaining deletes are skipped.
     */
    public void deleteTransactionDetailData(int transactionKey) {
        try{
            String sqlCmd;
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("\\?TransactionKey",Integer.toString(transactionKey));
            app.dataService.executeNamedQuery("clsOrderTransaction_DeleteTransactionDetail_RtCstTrnDetail",params);
            app.dataService.executeNamedQuery("clsOrderTransaction_DeleteTransactionDetail_RtCstProPlanDetail",params);
            app.dataService.executeNamedQuery("clsOrderTransaction_DeleteTransactionDetail_RtPromoDetail",params);
            app.dataService.executeNamedQuery("clsOrderTransaction_DeleteTransactionDetail_RtTrnTaxDetail",params);
            sqlCmd = "DELETE FROM RtReturnExchange WHERE TransactionKey = "+transactionKey;
            app.dataService.executeSql(sqlCmd);

            // UOM level detail tables
            if (LocationConfig.isUomEnabled() == 1) {
                // The UOM tables are cleared only when UOM is enabled, matching the inserts, which
                // also run only then.
                sqlCmd = "DELETE FROM RtTrnTaxDetailUOM WHERE TransactionKey = "+transactionKey;
                app.dataService.executeSql(sqlCmd);

                sqlCmd = "DELETE FROM RtPromoDetailUOM WHERE TransactionKey = "+transactionKey;
                app.dataService.executeSql(sqlCmd);

                sqlCmd = "DELETE FROM RtReturnExchangeUOM WHERE TransactionKey = "+transactionKey;
                app.dataService.executeSql(sqlCmd);

                sqlCmd = "DELETE FROM RtCstTrnDetailUOM WHERE TransactionKey = "+transactionKey;
                app.dataService.executeSql(sqlCmd);
            }

        }
        catch(Exception e){
            FileLogger.logException("deleteTransactionDetailData",e, OrderTransaction.class.getSimpleName());
        }
    }

    /**
     * Inserts a RtPromoDetail row per qualifying promotion, then per-UOM rows for types 1 to 4
     * when UOM is enabled. The per-UOM step runs whether or not the main row was written.
     */
    public final void setPromoDetail(int transactionKey) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {

            for (PromoLine promo : OrderTransaction.promoLines) {


                // Types 4 and 7 qualify by positive quantity, every other type by positive amount;
                // a type 4 line with quantity 0 is skipped even if it has an amount.
                if ((promo.getPromotionTypeCode() != 4 && promo.getPromotionTypeCode() != 7 && promo.getPromoAmount() > 0)
                        || ((promo.getPromotionTypeCode() == 4 || promo.getPromotionTypeCode() == 7)
                        && promo.getPromoQuantity() > 0)){

                    params.clear();
                    params.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                    params.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));

                    params.put("\\?TransactionKey", String.valueOf(transactionKey));
                    params.put("\\?ItemTransactionType", String.valueOf(promo.getItemTransactionType()));
                    // An item or plan number of 0 is written as the bare word null, which SQL
                    // reads as NULL.
                    if (promo.getItemNumber() == 0) {
                        params.put("\\?ItemNumber", "null");
                    } else {
                        params.put("\\?ItemNumber", String.valueOf(promo.getItemNumber()));
                    }
                    params.put("\\?PromotionTypeCode", String.valueOf(promo.getPromotionTypeCode()));

                    params.put("\\?PromotionAmount", String.valueOf(promo.getPromoAmount()));
                    params.put("\\?PromotionQuantity", String.valueOf(promo.getPromoQuantity()));
                    if (promo.getPromoPlanNumber() == 0) {
                        params.put("\\?PromotionPlanNumber", "null");
                    } else {
                        params.put("\\?PromotionPlanNumber", String.valueOf(promo.getPromoPlanNumber()));
                    }
                    // The indicator is quoted through sqlQuoteNullable, while the numeric values
                    // go in through String.valueOf.
                    params.put("\\?PromoChgIndicator", String.valueOf(promo.getPromoChgIndicator()));
                    params.put("\\?PromotionIndicator", AppUtils.sqlQuoteNullable(promo.getPromotionIndicator()));
                    params.put("\\?AltPromotionQuantity", String.valueOf(promo.getAltPromoQuantity()));

                    String sqlCommand = "INSERT INTO RtPromoDetail (RouteKey,VisitKey,TransactionKey,ItemTransactionType,ItemNumber,PromotionTypeCode,PromotionAmount,PromotionQuantity,PromotionPlanNumber,PromoChgIndicator,PromotionIndicator, PromotionQuantityA)VALUES (?RouteKey,?VisitKey,?TransactionKey,?ItemTransactionType,?ItemNumber,?PromotionTypeCode,?PromotionAmount,?PromotionQuantity,?PromotionPlanNumber,?PromoChgIndicator,?PromotionIndicator, ?AltPromotionQuantity)";
                    // Same substitution as updatePreviousTransaction; ?PromotionQuantity and
                    // ?AltPromotionQuantity do not collide because the escaped question mark must
                    // directly precede each name.
                    if(params.size() > 0) {
                        for (Map.Entry<String, String> param : params.entrySet()) {
                            sqlCommand = sqlCommand.replaceAll(param.getKey(), param.getValue());
                        }
                    }
                    app.dataService.executeSql(sqlCommand);

                }

                // Runs for every promotion, including those that got no main row.
                if (LocationConfig.isUomEnabled() == 1) {

                    int promotionTypeCode = promo.getPromotionTypeCode();
                    // continue moves to the next promotion, so types outside 1 to 4 get no UOM
                    // rows.
                    if (promotionTypeCode != 1 && promotionTypeCode != 2 && promotionTypeCode != 3 && promotionTypeCode != 4) continue;

                    // The promotion quantity is turned into a unit of measure, which UomHelper
                    // then splits into rows with their own item numbers, amounts and quantities.
                    String uom = UomHelper.getAutoUom(context, promo.getProductCode(), promo.getPromoQuantity(), true);
                    for (PromoLine up : UomHelper.getDetailUomsForPromotion(context, uom, promo)) {
                        double itemUomQty = up.getPromoQuantity();
                        if (itemUomQty <= 0) continue;

                        // Here a plan number of 0 is written as 0, not NULL as in the main row.
                        String sqlCommand = "INSERT INTO RtPromoDetailUOM (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, PromotionTypeCode, PromotionAmount, PromotionQuantity, PromotionPlanNumber,PromoChgIndicator,PromotionIndicator, PromotionQuantityA) VALUES ( ";
                        sqlCommand += RouteControl.getRouteKey() + ",";
                        sqlCommand += VisitSession.getVisitKey() + ",";
                        sqlCommand += transactionKey + ",";
                        sqlCommand += promo.getItemTransactionType() + ",";
                        sqlCommand += up.getItemNumber() + ",";
                        sqlCommand += promo.getPromotionTypeCode() + ",";
                        sqlCommand += up.getPromoAmount() + ",";
                        sqlCommand += itemUomQty + ",";
                        sqlCommand += promo.getPromoPlanNumber() + ",";
                        sqlCommand += (int) promo.getPromoChgIndicator() + ",";
                        sqlCommand += AppUtils.sqlQuoteNullable(promo.getPromotionIndicator()) + ",";
                        sqlCommand += (promo.getAltPromoQuantity() + ")");

                        app.dataService.executeSql(sqlCommand);
                    }
                }
            }

        }
         catch (Exception e) {
            FileLogger.logException("setPromoDetail", e, OrderTransaction.class.getSimpleName());
        }finally {
            params.clear();
        }
    }

    /**
     * Recomputes the three condition sums into the application object: LP into app.discountRate,
     * ONI into app.taxRate and DT into app.balanceAmount, all zeroed first. Amounts follow
     * getDiscountByConditionType, except that tax is added only when the location's promotion tax
     * mode is 1.
     */
    public final void setPromotionDiscountInBasket(){
        try {

            app.discountRate = 0.0;
            app.taxRate      = 0.0;
            app.balanceAmount = 0.0;

            for (PromoLine promo : OrderTransaction.promoLines) {

                for (CustomerPromotion custPromo : CustPromotionList.addedPromotions) {

                    // Only promotions on transaction type 1 whose plan number is in
                    // addedPromotions count, once per matching customer promotion.
                    if (promo.getPromoPlanNumber() == custPromo.getPlanNumber() && promo.getItemTransactionType() == 1) {

                        double promoAmount;
                        double balanceAmount;

                        if (promo.getPromotionTypeCode() == 5 || promo.getPromotionTypeCode() == 8) {

                            // Without promotion tax mode 1 the bare amount counts; otherwise tax
                            // mode 1 adds TaxCalculator.lastTaxPercentage and other modes add the
                            // promotion value as a percent.
                            if (LocationConfig.getPromoTaxMode() != 1) {
                                promoAmount = promo.getPromoAmount();
                            } else if (LocationConfig.getTaxMode() == 1) {
                                promoAmount = promo.getPromoAmount() + (promo.getPromoAmount() * TaxCalculator.lastTaxPercentage / 100.0);
                            } else {
                                promoAmount = promo.getPromoAmount() + (promo.getPromoAmount() * promo.getPromoValue() / 100.0);
                            }
                            balanceAmount = 0.0;

                        } else if (promo.getPromotionTypeCode() == 6) {

                            if (LocationConfig.getPromoTaxMode() != 1) {
                                promoAmount = promo.getPromoAmount();
                            } else if (LocationConfig.getTaxMode() == 1) {
                                promoAmount = promo.getPromoAmount() + (promo.getPromoAmount() * TaxCalculator.lastTaxPercentage / 100.0);
                            } else {
                                promoAmount = promo.getPromoAmount() + (promo.getPromoAmount() * promo.getPromoValue() / 100.0);
                            }
                            balanceAmount = 0.0;

                        } else if (promo.getPromotionTypeCode() == 1 || promo.getPromotionTypeCode() == 2 || promo.getPromotionTypeCode() == 3) {

                            balanceAmount = promo.getPromoAmount() * promo.getPromoQuantity();
                            // Types 1 to 3 count amount times quantity and get tax under the same
                            // promotion tax mode rule.
                            if (LocationConfig.getPromoTaxMode() == 1) {
                                balanceAmount += (LocationConfig.getTaxMode() == 1 ? TaxCalculator.lastTaxPercentage : promo.getPromoValue()) * balanceAmount / 100.0;
                            }
                            promoAmount = 0.0;

                        } else {
                            promoAmount = 0.0;
                            balanceAmount = 0.0;
                        }

                        double total = promoAmount + balanceAmount;
                        String conditionType = custPromo.getConditionType();

                        // A null condition type adds to none of the three fields.
                        if ((conditionType != null) && conditionType.equalsIgnoreCase("LP")) {

                            app.discountRate += total;

                        } else if ((conditionType != null) && conditionType.equalsIgnoreCase("ONI")) {

                            app.taxRate += total;

                        } else if ((conditionType != null) && conditionType.equalsIgnoreCase("DT")) {

                            app.balanceAmount += total;

                        }

                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setPromotionDiscountInBasket", e, OrderTransaction.class.getSimpleName());
        }
    }

    /**
     * Returns the first matching row's DocumentNumber, or -1 when there is no row or the query
     * fails; the cursor is closed here.
     */
    public int getDocumentNumber(int transactionKey) {
        
        int docNumber = -1;

        try {

            String sql = "SELECT DocumentNumber FROM RtCstTrnHeader WHERE TransactionKey = " + transactionKey;
            Cursor recCur = app.dataService.rawQuery(sql, null);

            if (recCur != null) {
                if (recCur.moveToFirst()) {
                    docNumber = recCur.getInt(recCur.getColumnIndex("DocumentNumber"));
                }
                recCur.close();
            }


        } catch (Exception e) {
            FileLogger.logException("getDocumentNumber", e, OrderTransaction.class.getSimpleName());
        }

        return docNumber;
    }

    /**
     * Runs the named query text and returns the first row's TransactionKey, or -1 when there is no
     * row or the query fails; the cursor is closed here.
     */
    public int getLastTransactionKey() {

        int trnKey = -1;

        try {

            // The SQL text comes from the data service's named queries rather than from this
            // class.
            String sql = app.dataService.getQueryText("clsOrderTransaction_GetLastTransactionKey");
            Cursor recCur = app.dataService.rawQuery(sql, null);

            if (recCur != null) {
                if (recCur.moveToFirst()) {
                    trnKey = recCur.getInt(recCur.getColumnIndex("TransactionKey"));
                }
                recCur.close();
            }


        } catch (Exception e) {
            FileLogger.logException("getLastTransactionKey", e, OrderTransaction.class.getSimpleName());
        }
        return trnKey;

    }

    /**
     * Adds each promotion's achieved amount to the route, customer and location quota tables whose
     * lists name it. For each list, a matching quota code updates by quota code, or by plan number
     * when applyMode is 2; otherwise a matching plan number updates by plan number. A null list
     * throws, and the exception ends the remaining updates.
     */
    public final void setPromotionQuota(){

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            for (PromoLine promoLine : OrderTransaction.promoLines) {

                // The pattern matches a whole comma-separated element: list A1,B2,C3 matches code
                // B2 but not B. The code goes into the pattern unescaped, so regular-expression
                // characters in it change the match.
                if (promotionPlanList.matches("(^|(.*,))" + promoLine.promoQuotaCode + "((,.*)|$)")){

                    params.clear();
                    // Types 4 and 7 add the alternative quantity, types 1 to 3 amount times
                    // quantity, so 1.5 times 4 gives 6, and every other type the amount.
                    if (promoLine.promotionTypeCode != 4 && promoLine.promotionTypeCode != 7) {
                        if (promoLine.promotionTypeCode != 1 && promoLine.promotionTypeCode != 2 && promoLine.promotionTypeCode != 3) {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount));
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount * promoLine.promoQuantity));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promoLine.altPromoQuantity));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promoLine.promoPlanNumber));
                    params.put("\\?PromotionQuotaCode", AppUtils.sqlQuoteNullable(promoLine.promoQuotaCode));
                    // Apply mode 2 updates the budget by plan number
                    if (promoLine.getApplyMode() == 2) {
                        // Both PromotionAchieved and PromotionApplied grow by the same value, and
                        // a null PromotionApplied counts as 0.
                        app.dataService.executeWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber", params);
                    }
                    else {
                        app.dataService.executeWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved WHERE PromotionQuotaCode = ?PromotionQuotaCode", params);
                    }
                } else if (promotionPlanList.matches("(^|(.*,))" + promoLine.promoPlanNumber + "((,.*)|$)")) {

                    params.clear();
                    if (promoLine.promotionTypeCode != 4 && promoLine.promotionTypeCode != 7) {
                        if (promoLine.promotionTypeCode != 1 && promoLine.promotionTypeCode != 2 && promoLine.promotionTypeCode != 3) {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount));
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount * promoLine.promoQuantity));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promoLine.altPromoQuantity));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promoLine.promoPlanNumber));
                    app.dataService.executeWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber", params);

                }

                // Customer quota rows are also filtered by the current customer ID.
                if (customerPromotionList.matches("(^|(.*,))" + promoLine.promoQuotaCode + "((,.*)|$)")) {

                    params.clear();
                    if (promoLine.promotionTypeCode != 4 && promoLine.promotionTypeCode != 7) {
                        if (promoLine.promotionTypeCode != 1 && promoLine.promotionTypeCode != 2 && promoLine.promotionTypeCode != 3) {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount));
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount * promoLine.promoQuantity));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promoLine.altPromoQuantity));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promoLine.promoPlanNumber));
                    params.put("\\?PromotionQuotaCode", AppUtils.sqlQuoteNullable(promoLine.promoQuotaCode));
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));

                    if (promoLine.getApplyMode() == 2) {
                        app.dataService.executeWithParams("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND CustomerID = ?CustomerID", params);
                    }
                    else {
                        app.dataService.executeWithParams("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved   WHERE PromotionQuotaCode = ?PromotionQuotaCode AND CustomerID = ?CustomerID", params);
                    }
                } else if (customerPromotionList.matches("(^|(.*,))" + promoLine.promoPlanNumber + "((,.*)|$)")) {

                    params.clear();
                    if (promoLine.promotionTypeCode != 4 && promoLine.promotionTypeCode != 7) {
                        if (promoLine.promotionTypeCode != 1 && promoLine.promotionTypeCode != 2 && promoLine.promotionTypeCode != 3) {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount));
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount * promoLine.promoQuantity));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promoLine.altPromoQuantity));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promoLine.promoPlanNumber));
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    app.dataService.executeWithParams("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND CustomerID = ?CustomerID", params);

                }

                // Location quota rows are also filtered by the location ID from LocationConfig.
                if (locationPromotionList.matches("(^|(.*,))" + promoLine.promoQuotaCode + "((,.*)|$)")) {

                    params.clear();
                    if (promoLine.promotionTypeCode != 4 && promoLine.promotionTypeCode != 7) {
                        if (promoLine.promotionTypeCode != 1 && promoLine.promotionTypeCode != 2 && promoLine.promotionTypeCode != 3) {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount));
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount * promoLine.promoQuantity));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promoLine.altPromoQuantity));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promoLine.promoPlanNumber));
                    params.put("\\?PromotionQuotaCode", AppUtils.sqlQuoteNullable(promoLine.promoQuotaCode));
                    params.put("\\?LocationID", String.valueOf(LocationConfig.getLocationId()));

                    if (promoLine.getApplyMode() == 2) {
                        app.dataService.executeWithParams("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND LocationID = ?LocationID", params);
                    }
                    else {
                        app.dataService.executeWithParams("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionQuotaCode = ?PromotionQuotaCode AND LocationID = ?LocationID", params);
                    }
                } else if (locationPromotionList.matches("(^|(.*,))" + promoLine.promoPlanNumber + "((,.*)|$)")) {

                    params.clear();
                    if (promoLine.promotionTypeCode != 4 && promoLine.promotionTypeCode != 7) {
                        if (promoLine.promotionTypeCode != 1 && promoLine.promotionTypeCode != 2 && promoLine.promotionTypeCode != 3) {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount));
                        } else {
                            params.put("\\?PromotionAchieved", String.valueOf(promoLine.promoAmount * promoLine.promoQuantity));
                        }
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(promoLine.altPromoQuantity));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(promoLine.promoPlanNumber));
                    params.put("\\?LocationID", String.valueOf(LocationConfig.getLocationId()));
                    app.dataService.executeWithParams("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND LocationID = ?LocationID", params);

                }
            }

        }
        catch (Exception e){
            FileLogger.logException("setPromotionQuota", e, OrderTransaction.class.getSimpleName());
        }
        finally {
            params.clear();
        }

    }

    /**
     * Inserts one tax row per taxLines entry through the named query, then per-UOM tax rows when
     * UOM is enabled. By the getters used, the tax code comes from getQuantityBreak, the taxable
     * amount from getListPrice, the tax amount from getNetPrice and the item number from
     * getDiscountPct, with 0 written as NULL.
     */
    public final void setTrnTaxDetail(int pTrnKey){

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {

            for (ItemPricing.PricedItem TaxLine : OrderTransaction.taxLines) {

                params.clear();
                params.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                params.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
                params.put("\\?TransactionKey", String.valueOf(pTrnKey));
                params.put("\\?TaxCode", String.valueOf(TaxLine.getQuantityBreak()));
                params.put("\\?TaxableAmount", String.valueOf(TaxLine.getListPrice()));
                params.put("\\?TaxAmount", String.valueOf(TaxLine.getNetPrice()));
                if (TaxLine.getDiscountPct() == 0) {
                    params.put("\\?ItemNumber", "null");
                } else {
                    params.put("\\?ItemNumber", String.valueOf(TaxLine.getDiscountPct()));
                }
                
                // The named query receives the placeholders put in the map just above.
                app.dataService.executeNamedQuery("clsOrderTransaction_SetTrnTaxDetail", params);
                
                //UOM LEVEL
                if (LocationConfig.isUomEnabled() == 1) {
                    String sqlCmd;
                    
                    // A positive getTaxAmount is split per unit of measure, with getCurrency
                    // passed as the product key and split rows without a positive amount skipped;
                    // otherwise a single UOM row with a NULL item number is written.
                    if (TaxLine.getTaxAmount() > 0) {
                        String uom = UomHelper.getAutoUom(context, TaxLine.getCurrency(), TaxLine.getTaxAmount(), true);
                        
                        for (ItemPricing.PricedItem t : UomHelper.getDetailUomsForTax(context,uom,TaxLine)) {
                            if (t.getTaxAmount() <= 0) continue;
                            sqlCmd = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES ( ";
                            sqlCmd += RouteControl.getRouteKey() + ",";
                            sqlCmd += VisitSession.getVisitKey() + ",";
                            sqlCmd += pTrnKey + ",";
                            sqlCmd += t.getDiscountPct() + ",";
                            sqlCmd += TaxLine.getQuantityBreak() + ",";
                            
                            sqlCmd += t.getListPrice() + ",";
                            sqlCmd += t.getNetPrice();
                            sqlCmd += ")";
                            app.dataService.executeSql(sqlCmd);

                        }

                    } else {
                        sqlCmd = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES ( ";
                        sqlCmd += RouteControl.getRouteKey() + ",";
                        sqlCmd += VisitSession.getVisitKey() + ",";
                        sqlCmd += pTrnKey + ",";
                        sqlCmd += "null,";
                        sqlCmd += TaxLine.getQuantityBreak() + ",";
                        
                        sqlCmd += TaxLine.getListPrice() + ",";
                        sqlCmd += TaxLine.getNetPrice();
                        sqlCmd += ")";
                        app.dataService.executeSql(sqlCmd);
                    }
                }//UOM End
                
            }

        } catch (Exception e) {
            FileLogger.logException("setTrnTaxDetail", e, OrderTransaction.class.getSimpleName());
        }
        finally {
            params.clear();
        }
    }


}
