/*
 * Keeps the current route's configuration in static fields that any screen can read without an
 * instance: route details, warehouse details and a large set of numbered route parameters, plus
 * two helper queries for chat contacts and used route credit. The constructor stores the context
 * and application object and resets the fields to defaults. loadRouteDetails then reads the first
 * route row from RtRouteDetails joined with RtRouteControl and finishes by calling
 * loadRouteParameters, which walks parameter rows and sends each ParameterID to a field here or in
 * AppSettings. Only the constructor assigns context, and only the constructor and
 * loadRouteParameters assign app, so the constructor must run before loadRouteDetails or the
 * static query methods. Otherwise the null reference is caught and logged, and the method falls
 * back to its default. The getters return whatever the last load left, and the alias getters at
 * the end expose some of these values under a second name.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.evdenor.xnapppresales.chat.ChatMessage;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.Map;

/**
 * All state is static and shared by every instance, so constructing a second RouteConfig resets
 * the values the first one loaded; an instance is needed only to call loadRouteDetails and
 * loadRouteParameters.
 */
public class RouteConfig {
    /**
     * Application object whose dataService runs the queries in this class; assigned by the Context
     * constructor and again at the start of loadRouteParameters, so it stays null until one of
     * them runs.
     */
    public static XnappPreSalesMain app;
    /**
     * Context kept for loadRouteDetails, which passes it on to loadRouteParameters, and for
     * countAllOutlets; only the Context constructor assigns it, and each new construction replaces
     * it.
     */
    public static Context context;

    /**
     * Byte parameters named after the ParameterID they are loaded from; loadRouteParameters
     * narrows each value with a byte cast, so a stored value outside -128 to 127 wraps, for
     * example 300 becomes 44 and 200 becomes -56.
     */
    public static byte paramByte201, paramByte202, paramByte203, paramByte204, paramByte205,
            paramByte206, paramByte207, paramByte208, paramByte209;
    public static byte paramByte210, paramByte212, paramByte213, paramByte214, paramByte220;
    public static byte paramByte221, paramByte223, paramByte225, paramByte226, paramByte227, paramByte229;
    public static byte paramByte230, paramByte232, paramByte233, paramByte234, paramByte235;
    public static byte paramByte236, paramByte242, paramByte243, paramByte249, paramByte250;
    public static byte paramByte254, paramByte255, paramByte257, paramByte258, paramByte260;
    public static byte paramByte262, paramByte263, paramByte266, paramByte270, paramByte271;
    public static byte paramByte277, forceGpsOff;
    /**
     * Int parameters named after their ParameterID; they keep the full int that Cursor.getInt
     * returns, with no narrowing.
     */
    public static int paramInt245, paramInt246, paramInt247, paramInt326, paramInt327;
    public static int paramInt328, paramInt329, paramInt330, paramInt331, paramInt332;
    public static int paramInt334, paramInt335, paramInt336, paramInt337, paramInt338;
    public static int paramInt339, paramInt340, paramInt341, paramInt342, paramInt343;
    public static int paramInt344, paramInt345, paramInt346, paramInt347, paramInt348;
    public static int paramInt349, paramInt350, paramInt351, paramInt352, paramInt353;
    public static int paramInt354, paramInt355, paramInt376, paramInt378, paramInt384;
    public static int paramInt385;
    /**
     * Route values the screens read by name that none of the fields above holds. loadRouteParameters
     * loads them like the others; the code names no ParameterID for them, so they take IDs from
     * 2101 up in this order.
     */
    public static int allocationEnabled, appUpdateMode, autoEodUploadMode, b2bDashboardFlag, barcodeScanMode, beatSelectionMode, capQuotaFlag, checkerBypass, checkerMode, customerStockVisibleFlag, deliveryDateEditable, loadOutPrintFlag, maxPrintCopies, odometerMode, orderTakingMode, promotionFlag, routeDeviation, salesQuotaFlag, stockHistoryFlag, groupStatusResetEnabled, inputReferenceMode, loadRequestMode;
    /**
     * Route credit limit read from RtRouteDetails; the query turns a null column into 0 before
     * AppUtils converts the text to a double.
     */
    public static double creditLimit;
    /**
     * Maximum load limit, read as text and converted by AppUtils.convertStringToDouble; unlike the
     * credit limit and warehouse ID, the query applies no COALESCE to this column.
     */
    public static double maxLoadLimit;
    /**
     * Filled only by loadWarehouseDetails from the IsActive column, narrowed to a byte.
     */
    public static byte warehouseIsActive;
    /**
     * Loaded from ParameterIDs 295 to 298 into int fields of this class, while the IDs next to
     * them on either side go into AppSettings.
     */
    public static int paramInt295, paramInt296, paramInt297, paramInt298;
    /**
     * Set from the first route row by loadRouteDetails; the constructor starts them as empty
     * strings.
     */
    public static String adminEmail, currentConfigVersion, currentHhtVersion;
    /**
     * deviceUid, routeCode and routeDescription come from loadRouteDetails, while paramString239
     * and paramString275 come from ParameterIDs 239 and 275.
     */
    public static String deviceUid, paramString239, paramString275, routeCode, routeDescription;
    public static String routeName, routeNameA, warehouseDescription;
    /**
     * routeNumber is also the filter that keeps the current route out of getChatContacts;
     * warehouseId is 0 when the route row has no warehouse.
     */
    public static int routeNumber, warehouseId;

    /**
     * Assigns nothing, so the static fields, app and context keep whatever an earlier Context
     * construction or load left in them.
     */
    public RouteConfig() {
    }

    /**
     * Stores the context and application object, then sets the route fields and parameters to
     * their defaults: zero or empty for most, "11111" for paramString275 and 1 for paramInt338 and
     * paramInt345. Nothing is read from the database here; loadRouteDetails has to be called
     * afterwards to fill real values.
     */
    public RouteConfig(Context context) {
        RouteConfig.context = context;
        // The cast requires the application object to be the app's own Application subclass; its
        // dataService is what the queries in this class go through.
        app = (XnappPreSalesMain) context.getApplicationContext();
        routeNumber = 0;
        routeCode = "";
        routeName = "";
        routeNameA = "";
        maxLoadLimit = 0.0;
        warehouseId = 0;
        creditLimit = 0.0;
        paramByte201 = 0;
        paramByte202 = 0;
        paramByte203 = 0;
        paramByte204 = 0;
        paramByte205 = 0;
        paramByte206 = 0;
        paramByte207 = 0;
        paramByte208 = 0;
        paramByte209 = 0;
        paramByte210 = 0;
        forceGpsOff = 0;
        paramByte212 = 0;
        paramByte213 = 0;
        paramByte214 = 0;
        paramByte220 = 0;
        paramByte221 = 0;
        paramByte223 = 0;
        paramByte225 = 0;
        paramByte226 = 0;
        paramByte227 = 0;
        paramByte229 = 0;
        paramByte230 = 0;
        paramByte232 = 0;
        paramByte233 = 0;
        paramByte234 = 0;
        paramByte235 = 0;
        paramByte236 = 0;
        paramString239 = "";
        paramByte242 = 0;
        paramByte243 = 0;
        paramInt245 = 0;
        paramInt246 = 0;
        paramInt247 = 0;
        paramByte249 = 0;
        paramByte250 = 0;
        paramByte254 = 0;
        paramByte255 = 0;
        paramByte257 = 0;
        paramByte258 = 0;
        paramByte260 = 0;
        paramByte262 = 0;
        paramByte263 = 0;
        paramByte266 = 0;
        paramByte270 = 0;
        paramByte271 = 0;
        // Matches the fallback loadRouteParameters applies when ID 275 holds fewer than five
        // characters, so the value looks the same before a load and after a short stored value.
        paramString275 = "11111";
        paramByte277 = 0;
        warehouseDescription = "";
        warehouseIsActive = 0;
        paramInt326 = 0;
        paramInt327 = 0;
        paramInt328 = 0;
        paramInt329 = 0;
        paramInt330 = 0;
        paramInt331 = 0;
        paramInt332 = 0;
        paramInt334 = 0;
        paramInt335 = 0;
        paramInt337 = 0;
        // One of two parameters whose default is 1 rather than 0; paramInt345 is the other.
        paramInt338 = 1;
        paramInt339 = 0;
        paramInt340 = 0;
        paramInt341 = 0;
        paramInt342 = 0;
        paramInt343 = 0;
        paramInt346 = 0;
        currentHhtVersion = "";
        currentConfigVersion = "";
        adminEmail = "";
        paramInt298 = 0;
        paramInt295 = 0;
        paramInt296 = 0;
        paramInt297 = 0;
        paramInt344 = 0;
        paramInt345 = 1;
        paramInt347 = 0;
        paramInt348 = 0;
        paramInt351 = 0;
        paramInt352 = 0;
        paramInt349 = 0;
        paramInt353 = 0;
        paramInt354 = 0;
        paramInt355 = 0;
        routeDescription = "";
        paramInt376 = 0;
        paramInt378 = 0;
        paramInt336 = 0;
        paramInt384 = 0;
        paramInt385 = 0;
        deviceUid = "";
        allocationEnabled = 0;
        appUpdateMode = 0;
        autoEodUploadMode = 0;
        b2bDashboardFlag = 0;
        barcodeScanMode = 0;
        beatSelectionMode = 0;
        capQuotaFlag = 0;
        checkerBypass = 0;
        checkerMode = 0;
        customerStockVisibleFlag = 0;
        deliveryDateEditable = 0;
        loadOutPrintFlag = 0;
        maxPrintCopies = 0;
        odometerMode = 0;
        orderTakingMode = 0;
        promotionFlag = 0;
        routeDeviation = 0;
        salesQuotaFlag = 0;
        stockHistoryFlag = 0;
        groupStatusResetEnabled = 0;
        inputReferenceMode = 0;
        loadRequestMode = 0;
    }

    /**
     * Builds the chat contact list: a broadcast entry first, then one entry for each other route
     * and each user from a single UNION query. Any exception is logged and the list is returned
     * with whatever was added before it. So a query that throws yields an empty list, without even
     * the broadcast entry.
     */
    public static ArrayList<ChatMessage.ChatUser> getChatContacts() {
        ArrayList<ChatMessage.ChatUser> chatUsers = new ArrayList<ChatMessage.ChatUser>();
        try {
            String sql;
            ChatMessage.ChatUser user;
            // ChatUser is an inner class, so this instance serves as the outer object that each
            // new ChatUser is created through.
            ChatMessage chat = new ChatMessage();
            Cursor cursor;
            // Routes get type 1 and users type 2. The current route is left out by its number, and
            // RouteNameA falls back to RouteName. UNION drops rows that repeat exactly. The ORDER
            // BY applies to the combined result, so routes sorted by RouteName and users sorted by
            // Description come out mixed together.
            sql = "SELECT RouteCode AS UserCode, RouteName AS UserName, COALESCE(RouteNameA, RouteName) AS UserNameA,1 AS UserType "
                    + " FROM RtRouteDetails WHERE RouteNumber != " + getRouteNumber() + " UNION "
                    + "SELECT UserName AS UserCode, Description AS UserName, Description AS UserNameA, 2 AS UserType "
                    + "FROM xdUserList ORDER BY UserName";
            cursor = app.dataService.query(sql, null);
            // The broadcast entry is built only after the query returns, so it heads the list
            // whenever the query does not throw; its name is the location code plus ".ALL" and its
            // role is 1.
            user = chat.new ChatUser();
            user.setName(LocationConfig.getLocationCode() + ".ALL");
            user.setCode("ALL");
            user.setDisplayName("ALL");
            user.setRole(1);
            chatUsers.add(user);
            // A null or empty cursor leaves the list with only the broadcast entry.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    user = chat.new ChatUser();
                    // The name joins the location code and the UserCode column with an underscore,
                    // so location L1 and route code R05 give L1_R05; code and display name come
                    // from the UserName and UserNameA columns.
                    user.setName(LocationConfig.getLocationCode() + "_" + cursor.getString(cursor.getColumnIndex("UserCode")));
                    user.setCode(cursor.getString(cursor.getColumnIndex("UserName")));
                    user.setDisplayName(cursor.getString(cursor.getColumnIndex("UserNameA")));
                    // Role carries the query's UserType, 1 for a route and 2 for a user.
                    user.setRole(cursor.getInt(cursor.getColumnIndex("UserType")));
                    chatUsers.add(user);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            FileLogger.logException("getAllRouteDetails", e, "DbCreditControl");
        }
        return chatUsers;
    }

    /**
     * Sums the outstanding part of every credit row, CreditAmount minus ReceivedAmount, over the
     * whole RtRouteCredits table. For rows 100/40 and 50/50 the result is 60 + 0 = 60. A row with
     * more received than credited lowers the total, an empty table gives 0 through COALESCE, and
     * any exception is logged and returns 0.0.
     */
    public static double getUsedRouteCredit() {
        double usedCredit = 0.0;
        try {
            String sql;
            sql = "SELECT COALESCE(SUM(CreditAmount - ReceivedAmount),0) AS UsedCredit "
                    + "FROM RtRouteCredits";
            usedCredit = app.dataService.queryDouble(sql);
        } catch (Exception e) {
            FileLogger.logException("getUsedRouteCredit", e, "DbCreditControl");
        }
        return usedCredit;
    }

    /**
     * Reads the warehouse description and active flag with an SQL text looked up by name from the
     * data service. When that text is null or empty no query runs, and the two fields keep their
     * previous values, as they do on an empty result. The cursor is closed in the finally block
     * whenever one was opened.
     */
    public static void loadWarehouseDetails() {
        Cursor cursor = null;
        try {
            // The SQL is fetched by key rather than written here; its result must have Description
            // and IsActive columns for the reads below.
            String sql = app.dataService.getSqlStatement("clsRouteDetails_getWarehouseDetails");
            if (sql != null && !sql.equals("")) {
                cursor = app.dataService.query(sql, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read, even if the statement returns more.
                warehouseDescription = cursor.getString(cursor.getColumnIndex("Description"));
                warehouseIsActive = (byte) cursor.getInt(cursor.getColumnIndex("IsActive"));
            }
        } catch (Exception e) {
            FileLogger.logException("getWarehouseDetails", e, "DbCreditControl");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads route details from the first row of RtRouteDetails joined to RtRouteControl, then
     * loads route parameters with business type -1. If the join returns no row, the detail fields
     * keep their earlier values, but the parameters are still loaded. It relies on the static
     * context set by the constructor. A null context makes loadRouteParameters throw before its
     * own try block, and this method's catch logs it.
     */
    public void loadRouteDetails() {
        try {
            // The inner join keeps only routes that also have a control row; nullable numbers
            // become 0 and a null RouteNameA becomes an empty string, so routeNameA is not null
            // after a load.
            String sql = "SELECT A.RouteNumber, A.RouteCode, A.RouteName, COALESCE(A.RouteNameA, '') AS RouteNameA, A.MaxLoadLimit, "
                    + "COALESCE(A.WarehouseID, 0) AS WarehouseID,COALESCE(A.CreditLimit, 0) AS CreditLimit, "
                    + "COALESCE(A.ExposureLimit, 0) AS ExposureLimit, A.CurrentHHTVersion,A.CurrentConfigVersion, "
                    + "A.AdminEmail, A.Description,A.DeviceUID"
                    + " FROM RtRouteDetails AS A INNER JOIN RtRouteControl AS B ON A.RouteNumber = B.RouteNumber";
            Cursor cursor;
            cursor = app.dataService.query(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Numbers are read as text and converted through AppUtils rather than read
                    // with getInt.
                    routeNumber = AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("RouteNumber")));
                    routeCode = cursor.getString(cursor.getColumnIndex("RouteCode"));
                    routeName = cursor.getString(cursor.getColumnIndex("RouteName"));
                    routeNameA = cursor.getString(cursor.getColumnIndex("RouteNameA"));
                    maxLoadLimit = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("MaxLoadLimit")));
                    warehouseId = AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("WarehouseID")));
                    creditLimit = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("CreditLimit")));
                    AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("ExposureLimit")));
                    // Version strings, admin e-mail, description and device UID are taken as
                    // stored, so a null column leaves the field null rather than empty.
                    currentHhtVersion = cursor.getString(cursor.getColumnIndex("CurrentHHTVersion"));
                    currentConfigVersion = cursor.getString(cursor.getColumnIndex("CurrentConfigVersion"));
                    adminEmail = cursor.getString(cursor.getColumnIndex("AdminEmail"));
                    routeDescription = cursor.getString(cursor.getColumnIndex("Description"));
                    deviceUid = cursor.getString(cursor.getColumnIndex("DeviceUID"));
                }
                cursor.close();
            }
            // Runs after the detail read whether or not a row was found, and passes the static
            // context rather than a parameter.
            loadRouteParameters(context, -1);
        } catch (Exception e) {
            FileLogger.logException("getRouteDetails", e, RouteConfig.class.getSimpleName());
        }
    }

    // Business type -1 loads the route parameters; an empty business-type result falls back to them too.
    public void loadRouteParameters(Context context, int businessType) {
        // Assigned from the argument so the method works even when the static app was never set;
        // the argument shadows the static context field inside this method.
        RouteConfig.app = (XnappPreSalesMain) context.getApplicationContext();
        // The map is a snapshot taken before the loop and is only used for DEFAULTUOM.
        SharedPreferences preferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        Map<String, ?> map = preferences.getAll();
        // The editor is used only for ID 278, to save the default unit of measure the first time
        // it is taken from the parameters.
        SharedPreferences.Editor editor = preferences.edit();
        Cursor cursor = null;
        try {
            // For -1, a route parameter with the same ID overrides each location parameter through
            // the LEFT JOIN and COALESCE. For example, location 243 = 1 and route 243 = 2 give 2,
            // while an ID held only by the location keeps its location value. IDs present only in
            // RtRouteParameters are not returned. Any other value reads that business type's rows
            // in ID order.
            String sql = businessType == -1
                    ? "SELECT COALESCE(B.ParameterID, A.ParameterID) AS ParameterID, COALESCE(B.ParameterValue, A.ParameterValue) AS ParameterValue" +
                    " FROM RtLocationParameters AS A LEFT JOIN RtRouteParameters AS B ON A.ParameterID = B.ParameterID "
                    : "SELECT ParameterID,ParameterValue FROM RtBusinessTypeParameters WHERE BusinessType = "
                    + businessType + " ORDER BY ParameterID";
            cursor = app.dataService.query(sql, null);
            // When the chosen query gives no cursor or no rows, the location and route query runs
            // instead; for -1 this simply repeats the same query.
            if (cursor == null || cursor.getCount() == 0) {
                sql = "SELECT COALESCE(B.ParameterID, A.ParameterID) AS ParameterID, COALESCE(B.ParameterValue, A.ParameterValue) AS ParameterValue" +
                        " FROM RtLocationParameters AS A LEFT JOIN RtRouteParameters AS B ON A.ParameterID = B.ParameterID ";
                cursor = app.dataService.query(sql, null);
            }
            // Each row is dispatched by its ID; IDs without a case are skipped, and a later row
            // with the same ID overwrites an earlier one. The -1 query has no ORDER BY, so the
            // database decides the row order there. That matters where one case sets another
            // case's field, as 292 does. An exception in any case ends the loop and leaves later
            // rows unapplied.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The ID is read as an int to pick the case; each case then reads the value
                    // column as int or text, whichever its field needs.
                    int parameterId = cursor.getInt(cursor.getColumnIndex("ParameterID"));
                    switch (parameterId) {
                        case 201:
                            paramByte201 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 202:
                            paramByte202 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 203:
                            paramByte203 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 204:
                            paramByte204 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 205:
                            paramByte205 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 206:
                            paramByte206 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 207:
                            paramByte207 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 208:
                            paramByte208 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 209:
                            paramByte209 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 210:
                            paramByte210 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 211:
                            // ID 211 fills forceGpsOff, the same ID that setForceGpsOff writes
                            // back to RtRouteParameters.
                            forceGpsOff = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 212:
                            paramByte212 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 213:
                            paramByte213 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 214:
                            paramByte214 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        // Values read but not kept
                        case 215:
                        case 216:
                        case 217:
                        case 224:
                        case 228:
                        case 231:
                        case 248:
                        case 251:
                        case 252:
                        case 253:
                        case 256:
                        case 259:
                        case 261:
                        case 264:
                        case 265:
                        case 267:
                        case 268:
                        case 269:
                        case 272:
                        case 273:
                        case 274:
                        case 299:
                        case 333:
                        case 366:
                        case 381:
                            cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 218:
                            // An empty or null value makes this line throw, which leaves the loop
                            // through the catch below, so parameters in later rows keep their old
                            // values.
                            cursor.getString(cursor.getColumnIndex("ParameterValue")).charAt(0);
                            break;
                        case 219:
                        case 222:
                        case 237:
                        case 238:
                        case 240:
                        case 241:
                        case 244:
                            cursor.getString(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 220:
                            paramByte220 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 221:
                            paramByte221 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 223:
                            paramByte223 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 225:
                            paramByte225 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 226:
                            paramByte226 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 227:
                            paramByte227 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 229:
                            paramByte229 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 230:
                            paramByte230 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 232:
                            paramByte232 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 233:
                            paramByte233 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 234:
                            paramByte234 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 235:
                            paramByte235 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 236:
                            paramByte236 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 239:
                            // Taken as text with no length check, unlike IDs 275 and 287.
                            paramString239 = cursor.getString(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 242:
                            paramByte242 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 243:
                            paramByte243 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 245:
                            paramInt245 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 246:
                            paramInt246 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 247:
                            paramInt247 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 249:
                            paramByte249 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 250:
                            paramByte250 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 254:
                            paramByte254 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 255:
                            paramByte255 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 257:
                            paramByte257 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 258:
                            paramByte258 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 260:
                            paramByte260 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 262:
                            paramByte262 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 263:
                            paramByte263 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 266:
                            paramByte266 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 270:
                            paramByte270 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 271:
                            paramByte271 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 275:
                            paramString275 = cursor.getString(cursor.getColumnIndex("ParameterValue"));
                            // Values shorter than five characters are replaced by the default, so
                            // "101" becomes "11111" while "110100" is kept as it is; a null value
                            // would throw here and end the loop.
                            if (paramString275.length() < 5) {
                                paramString275 = "11111";
                            }
                            break;
                        case 277:
                            paramByte277 = (byte) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 278:
                            // A saved default unit of measure wins over the parameter value
                            if (map.get("DEFAULTUOM") == null
                                    || (map.get("DEFAULTUOM") != null && map.get("DEFAULTUOM").toString().length() == 0)) {
                                // Taken from the parameter and saved only when no non-empty
                                // DEFAULTUOM preference existed before the loop. Once the first
                                // load has saved it, later loads use the saved value, so a changed
                                // parameter takes effect only after the preference is cleared.
                                AppSettings.defaultUom = cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                editor.putString("DEFAULTUOM", AppSettings.defaultUom);
                                // apply writes the preference asynchronously and does not update
                                // the map snapshot, so a second 278 row in the same load would
                                // also take this branch.
                                editor.apply();
                            } else {
                                // String.valueOf turns the stored object into text, whatever type
                                // it was saved with.
                                AppSettings.defaultUom = String.valueOf(map.get("DEFAULTUOM"));
                            }
                            break;
                        case 279:
                            // IDs 278 to 294 are stored in AppSettings rather than in this class,
                            // so other code reads them from there.
                            AppSettings.param279 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 280:
                            AppSettings.param280 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 281:
                            AppSettings.param281 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            // When RouteControl reports route type 6, this is forced to 1
                            // regardless of the stored value. The route type at load time decides,
                            // so a later route-type change needs a reload.
                            if (RouteControl.getRouteType() == 6) {
                                AppSettings.param281 = 1;
                            }
                            break;
                        case 282:
                            AppSettings.param282 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 283:
                            AppSettings.param283 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 284:
                            AppSettings.param284 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 285:
                            AppSettings.param285 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 286:
                            AppSettings.param286 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 287:
                            AppSettings.permissionMask = cursor.getString(cursor.getColumnIndex("ParameterValue"));
                            // Masks shorter than eight characters fall back to all ones, so "1010"
                            // becomes "11111111"; a mask of eight or more characters is kept
                            // unchanged.
                            if (AppSettings.permissionMask.length() < 8) {
                                AppSettings.permissionMask = "11111111";
                            }
                            break;
                        case 288:
                            AppSettings.param288 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 289:
                            AppSettings.param289 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 290:
                            AppSettings.param290 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 291:
                            AppSettings.param291 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 292:
                            AppSettings.param292 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            // A value of 1 forces paramByte229 and paramByte230 to 1. This holds
                            // only when rows 229 and 230 come before 292, which the business-type
                            // query's ID order ensures. In the unordered -1 query, a later 229 or
                            // 230 row would overwrite the forced value.
                            if (AppSettings.param292 == 1) {
                                paramByte229 = 1;
                                paramByte230 = 1;
                            }
                            break;
                        case 293:
                            AppSettings.param293 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 294:
                            AppSettings.param294 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 295:
                            paramInt295 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 296:
                            paramInt296 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 297:
                            paramInt297 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 298:
                            paramInt298 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 300:
                            AppSettings.param300 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            // Mirrors ID 281 in the other direction: with route type 6 the stored
                            // value is replaced by 0, and the route type is read from RouteControl
                            // at the moment this row is handled.
                            if (RouteControl.getRouteType() == 6) {
                                AppSettings.param300 = 0;
                            }
                            break;
                        case 301:
                            AppSettings.param301 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 302:
                            AppSettings.param302 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 303:
                            AppSettings.param303 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 304:
                            AppSettings.param304 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 305:
                            AppSettings.param305 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 306:
                            AppSettings.param306 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 307:
                            AppSettings.param307 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 308:
                            AppSettings.param308 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 309:
                            AppSettings.logLevel = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 310:
                            AppSettings.param310 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 311:
                            AppSettings.param311 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 312:
                            AppSettings.param312 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 313:
                            AppSettings.param313 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 314:
                            AppSettings.param314 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 315:
                            AppSettings.param315 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 316:
                            AppSettings.param316 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 317:
                            AppSettings.param317 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 318:
                            AppSettings.param318 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 319:
                            AppSettings.param319 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 320:
                            AppSettings.param320 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 321:
                            AppSettings.param321 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 322:
                            AppSettings.param322 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 323:
                            AppSettings.param323 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 324:
                            AppSettings.param324 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 325:
                            AppSettings.param325 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 326:
                            // IDs 326 to 355 fill the int fields of this class without narrowing;
                            // 333 has no field and is among the values read but not kept.
                            paramInt326 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 327:
                            paramInt327 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 328:
                            paramInt328 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 329:
                            paramInt329 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 330:
                            paramInt330 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 331:
                            paramInt331 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 332:
                            paramInt332 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 334:
                            paramInt334 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 335:
                            paramInt335 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 336:
                            paramInt336 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 337:
                            paramInt337 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 338:
                            paramInt338 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 339:
                            paramInt339 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 340:
                            paramInt340 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 341:
                            paramInt341 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 342:
                            paramInt342 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 343:
                            paramInt343 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 344:
                            paramInt344 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 345:
                            paramInt345 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 346:
                            paramInt346 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 347:
                            paramInt347 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 348:
                            paramInt348 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 349:
                            paramInt349 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 350:
                            paramInt350 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 351:
                            paramInt351 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 352:
                            paramInt352 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 353:
                            paramInt353 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 354:
                            paramInt354 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 355:
                            paramInt355 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        // 376, 378, 384 and 385 are the only IDs above 355 and below 2101 with
                        // fields of their own; 366 and 381 are read and dropped.
                        case 376:
                            paramInt376 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 378:
                            paramInt378 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 384:
                            paramInt384 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 385:
                            paramInt385 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2101:
                            allocationEnabled = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2102:
                            appUpdateMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2103:
                            autoEodUploadMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2104:
                            b2bDashboardFlag = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2105:
                            barcodeScanMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2106:
                            beatSelectionMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2107:
                            capQuotaFlag = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2108:
                            checkerBypass = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2109:
                            checkerMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2110:
                            customerStockVisibleFlag = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2111:
                            deliveryDateEditable = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2112:
                            loadOutPrintFlag = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2113:
                            maxPrintCopies = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2114:
                            odometerMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2115:
                            orderTakingMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2116:
                            promotionFlag = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2117:
                            routeDeviation = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2118:
                            salesQuotaFlag = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2119:
                            stockHistoryFlag = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2120:
                            groupStatusResetEnabled = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2121:
                            inputReferenceMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                        case 2122:
                            loadRequestMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                            break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // The error is logged and swallowed: fields set from rows before the failure keep
            // their new values, and the rest keep what they had.
            FileLogger.logException("getRouteParameters", e, RouteConfig.class.getSimpleName());
        } finally {
            // Closes whichever cursor was last assigned, from the first query or from the
            // fallback.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }

    public static String getAdminEmail() {
        return adminEmail;
    }

    public static String getCurrentConfigVersion() {
        return currentConfigVersion;
    }

    public static String getCurrentHhtVersion() {
        return currentHhtVersion;
    }

    /**
     * DeviceUID from the route row; empty after construction until a load reads it.
     */
    public static String getDeviceUid() {
        return deviceUid;
    }

    /**
     * Returns the value from ID 211, or the last one set through setForceGpsOff.
     */
    public static byte getForceGpsOff() {
        return forceGpsOff;
    }

    /**
     * Changes the in-memory flag and writes the same value to RtRouteParameters under ID 211. The
     * UPDATE only changes an existing row. When the route table holds no 211 row, nothing is
     * stored, and the next -1 parameter load takes ID 211 from the location table again if it has
     * one. The context is used only for the log tag.
     */
    public static void setForceGpsOff(Context context, byte value) {
        try {
            String sql = "UPDATE RtRouteParameters SET ParameterValue = " + value + " WHERE ParameterID = "
                    + 211;
            // Assigned before the write, so the field changes even if the UPDATE throws.
            forceGpsOff = value;
            app.dataService.execute(sql);
        } catch (Exception e) {
            FileLogger.logException("setForceGPSOff", e, context.getClass().getSimpleName());
        }
    }

    /**
     * Credit limit from the last route-details load, 0 when the column was null.
     */
    public static double getCreditLimit() {
        return creditLimit;
    }

    public static double getMaxLoadLimit() {
        return maxLoadLimit;
    }

    public static String getParamString239() {
        return paramString239;
    }

    /**
     * After construction, or after a load that reads ID 275, the value has at least five
     * characters because of the "11111" fallback.
     */
    public static String getParamString275() {
        return paramString275;
    }

    public static String getRouteCode() {
        return routeCode;
    }

    public static String getRouteDescription() {
        return routeDescription;
    }

    public static String getRouteName() {
        return routeName;
    }

    public static String getRouteNameA() {
        return routeNameA;
    }

    /**
     * Read by getChatContacts to leave the current route out of the contact list; 0 until route
     * details load.
     */
    public static int getRouteNumber() {
        return routeNumber;
    }

    public static String getWarehouseDescription() {
        return warehouseDescription;
    }

    /**
     * Set only by loadWarehouseDetails, so it stays 0 after construction until that method reads a
     * row.
     */
    public static byte getWarehouseIsActive() {
        return warehouseIsActive;
    }

    public static int getWarehouseId() {
        return warehouseId;
    }

    public static byte getParamByte201() {
        return paramByte201;
    }

    public static byte getParamByte202() {
        return paramByte202;
    }

    public static byte getParamByte203() {
        return paramByte203;
    }

    public static byte getParamByte204() {
        return paramByte204;
    }

    public static byte getParamByte205() {
        return paramByte205;
    }

    public static byte getParamByte206() {
        return paramByte206;
    }

    public static byte getParamByte207() {
        return paramByte207;
    }

    public static byte getParamByte208() {
        return paramByte208;
    }

    public static byte getParamByte209() {
        return paramByte209;
    }

    public static byte getParamByte210() {
        return paramByte210;
    }

    public static byte getParamByte212() {
        return paramByte212;
    }

    public static byte getParamByte213() {
        return paramByte213;
    }

    public static byte getParamByte214() {
        return paramByte214;
    }

    public static byte getParamByte220() {
        return paramByte220;
    }

    public static byte getParamByte221() {
        return paramByte221;
    }

    public static byte getParamByte223() {
        return paramByte223;
    }

    public static byte getParamByte225() {
        return paramByte225;
    }

    public static byte getParamByte226() {
        return paramByte226;
    }

    public static byte getParamByte227() {
        return paramByte227;
    }

    /**
     * May be forced to 1 by ID 292 instead of keeping the value from its own row.
     */
    public static byte getParamByte229() {
        return paramByte229;
    }

    /**
     * May be forced to 1 by ID 292, just like paramByte229.
     */
    public static byte getParamByte230() {
        return paramByte230;
    }

    public static byte getParamByte232() {
        return paramByte232;
    }

    public static byte getParamByte233() {
        return paramByte233;
    }

    public static byte getParamByte234() {
        return paramByte234;
    }

    public static byte getParamByte235() {
        return paramByte235;
    }

    public static byte getParamByte236() {
        return paramByte236;
    }

    public static byte getParamByte242() {
        return paramByte242;
    }

    /**
     * The same value is also returned by getPrinterModel, getPrinterType and getPrinterMode.
     */
    public static byte getParamByte243() {
        return paramByte243;
    }

    public static byte getParamByte249() {
        return paramByte249;
    }

    public static byte getParamByte250() {
        return paramByte250;
    }

    public static byte getParamByte254() {
        return paramByte254;
    }

    public static byte getParamByte255() {
        return paramByte255;
    }

    public static byte getParamByte257() {
        return paramByte257;
    }

    public static byte getParamByte258() {
        return paramByte258;
    }

    public static byte getParamByte260() {
        return paramByte260;
    }

    public static byte getParamByte262() {
        return paramByte262;
    }

    public static byte getParamByte263() {
        return paramByte263;
    }

    public static byte getParamByte266() {
        return paramByte266;
    }

    public static byte getParamByte270() {
        return paramByte270;
    }

    public static byte getParamByte271() {
        return paramByte271;
    }

    public static byte getParamByte277() {
        return paramByte277;
    }

    /**
     * Int from ID 245, one of three parameters from 245 to 247 kept at full width while nearby IDs
     * are bytes or strings.
     */
    public static int getParamInt245() {
        return paramInt245;
    }

    public static int getParamInt246() {
        return paramInt246;
    }

    public static int getParamInt247() {
        return paramInt247;
    }

    public static int getParamInt326() {
        return paramInt326;
    }

    public static int getParamInt327() {
        return paramInt327;
    }

    public static int getParamInt328() {
        return paramInt328;
    }

    public static int getParamInt329() {
        return paramInt329;
    }

    public static int getParamInt330() {
        return paramInt330;
    }

    public static int getParamInt331() {
        return paramInt331;
    }

    public static int getParamInt332() {
        return paramInt332;
    }

    public static int getParamInt334() {
        return paramInt334;
    }

    public static int getParamInt335() {
        return paramInt335;
    }

    public static int getParamInt336() {
        return paramInt336;
    }

    public static int getParamInt337() {
        return paramInt337;
    }

    /**
     * Defaults to 1 after construction, unlike most parameters.
     */
    public static int getParamInt338() {
        return paramInt338;
    }

    public static int getParamInt339() {
        return paramInt339;
    }

    public static int getParamInt340() {
        return paramInt340;
    }

    public static int getParamInt341() {
        return paramInt341;
    }

    public static int getParamInt342() {
        return paramInt342;
    }

    public static int getParamInt343() {
        return paramInt343;
    }

    public static int getParamInt344() {
        return paramInt344;
    }

    /**
     * Also returned by getEodSyncMode.
     */
    public static int getParamInt346() {
        return paramInt346;
    }

    public static int getParamInt347() {
        return paramInt347;
    }

    public static int getParamInt348() {
        return paramInt348;
    }

    public static int getParamInt349() {
        return paramInt349;
    }

    public static int getParamInt350() {
        return paramInt350;
    }

    public static int getParamInt351() {
        return paramInt351;
    }

    public static int getParamInt352() {
        return paramInt352;
    }

    public static int getParamInt353() {
        return paramInt353;
    }

    public static int getParamInt354() {
        return paramInt354;
    }

    public static int getParamInt355() {
        return paramInt355;
    }

    public static int getParamInt376() {
        return paramInt376;
    }

    public static int getParamInt378() {
        return paramInt378;
    }

    public static int getParamInt384() {
        return paramInt384;
    }

    public static int getParamInt385() {
        return paramInt385;
    }

    /**
     * Loaded from ID 295 into this class rather than into AppSettings.
     */
    public static int getParamInt295() {
        return paramInt295;
    }

    public static int getParamInt296() {
        return paramInt296;
    }

    public static int getParamInt297() {
        return paramInt297;
    }

    public static int getParamInt298() {
        return paramInt298;
    }

    // Names the screens read the values above by
    public static byte getPrinterModel() { return paramByte243; }
    /**
     * getPrinterModel, getPrinterType and getPrinterMode all return the one value from ID 243, so
     * changing that parameter changes all three.
     */
    public static byte getPrinterType() { return paramByte243; }
    public static byte getPrinterMode() { return paramByte243; }
    /**
     * Alias of getParamInt346, loaded from ID 346.
     */
    public static int getEodSyncMode() { return paramInt346; }
    /**
     * Alias of getParamByte223, loaded from ID 223.
     */
    public static byte getStockControl() { return paramByte223; }
    /**
     * Alias of getParamByte220, loaded from ID 220.
     */
    public static byte getTaxMode() { return paramByte220; }
    /**
     * The PJP code is the route code itself; getPjpName and getRouteDisplayName both return
     * routeName, not routeNameA or the description.
     */
    public static String getPjpCode() { return routeCode; }
    public static String getPjpName() { return routeName; }
    public static String getRouteDisplayName() { return routeName; }
    public static int getAllocationEnabled() { return allocationEnabled; }
    public static int getAppUpdateMode() { return appUpdateMode; }
    public static int getAutoEodUploadMode() { return autoEodUploadMode; }
    public static int getB2BDashboardFlag() { return b2bDashboardFlag; }
    public static int getBarcodeScanMode() { return barcodeScanMode; }
    /**
     * Returns the int from ID 2105 unchanged, the same value as getBarcodeScanMode; no boolean
     * conversion is made.
     */
    public static int isScannerEnabled() { return barcodeScanMode; }
    public static int getBeatSelectionMode() { return beatSelectionMode; }
    public static int getCapQuotaFlag() { return capQuotaFlag; }
    /**
     * Returns the int from ID 2107 unchanged, the same value as getCapQuotaFlag.
     */
    public static int isCapQuotaEnabled() { return capQuotaFlag; }
    public static int getCheckerBypass() { return checkerBypass; }
    public static int getCheckerMode() { return checkerMode; }
    public static int getCustomerStockVisibleFlag() { return customerStockVisibleFlag; }
    /**
     * Same field as getCustomerStockVisibleFlag, loaded from ID 2110.
     */
    public static int getRow3VisibleFlag() { return customerStockVisibleFlag; }
    public static int getDeliveryDateEditable() { return deliveryDateEditable; }
    public static int getLoadOutPrintFlag() { return loadOutPrintFlag; }
    public static int getMaxPrintCopies() { return maxPrintCopies; }
    public static int getOdometerMode() { return odometerMode; }
    public static int getOrderTakingMode() { return orderTakingMode; }
    public static int getPromotionFlag() { return promotionFlag; }
    public static int getRouteDeviation() { return routeDeviation; }
    public static int getSalesQuotaFlag() { return salesQuotaFlag; }
    public static int getStockHistoryFlag() { return stockHistoryFlag; }
    /**
     * Returns the int from ID 2120 unchanged rather than a boolean.
     */
    public static int isGroupStatusResetEnabled() { return groupStatusResetEnabled; }
    /**
     * Returns inputReferenceMode, loaded from ID 2121.
     */
    public static int InputReferenceMode() { return inputReferenceMode; }
    /**
     * Creates a new RouteControl with the static context on every call and returns its outlet
     * count; nothing is cached in this class.
     */
    public static double countAllOutlets() { return new RouteControl(context).countAllOutlets(); }
}
