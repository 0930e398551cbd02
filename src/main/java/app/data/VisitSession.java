/*
 * Creates and updates the per-customer visit row in RtCstOpControl and, whenever
 * LocationConfig.getLogEnabled() returns 1, mirrors each change onto a row in RtCstOpControl_Log.
 * Instance fields collect the values for a new row, which insertRecord or insertLogRecord writes.
 * insertRecord then stores the new row's key in the static visitKey, which the static updates use
 * to find the row; log rows are found by logVisitKey. Keys and coordinates are static, so the
 * whole process shares them and every caller sees the latest visit. setGeoCodeMatchAndAutoNoSales
 * turns captured coordinates and sales into a customer service status.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import app.util.FileLogger;
import app.util.AppUtils;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class VisitSession {

	/**
	 * Key of the current visit row, shared by every instance. It is set by insertRecord or
	 * setVisitKey and read by the static updates to pick the row in RtCstOpControl.
	 */
	public static int visitKey;
	/**
	 * Key of the matching row in RtCstOpControl_Log. Only setLogVisitKey assigns it, so log
	 * updates match the key set there, not the one insertRecord found.
	 */
	public static int logVisitKey;

	public static int sequenceWeek;

	/**
	 * Process-wide coordinates reached through the static getters and setters, separate from the
	 * instance visitStart and visitEnd fields that the inserts write.
	 */
	public static double startGeoX;
	public static double startGeoY;
	public static double endGeoX;
	public static double endGeoY;

	public Context context;
	/**
	 * Static and reassigned by every constructor call. getCustomerStatus and getStartGeoCodeXY
	 * read it instead of their context, so they need an instance created first; otherwise the null
	 * access is caught and they return 0 or null.
	 */
	public static XnappPreSalesMain app;
	
	/**
	 * Values for the next insertRecord or insertLogRecord; the constructor zeroes them, and a
	 * customerId of 0 makes the insert write a null customer.
	 */
	public int customerId;
	public int inRoutePlan;
	public int odometerReading;
	public double visitStartGeoX;
	public double visitStartGeoY;
	public double visitEndGeoX;
	public double visitEndGeoY;
	public byte scannedFlag;
	public byte passwordUsed;


	public VisitSession(Context context){

		this.context = context;
		app = ((XnappPreSalesMain)context.getApplicationContext());

		customerId = 0;
		odometerReading = 0;
		visitStartGeoX = 0;
		visitStartGeoY = 0;
		visitEndGeoX = 0;
		visitEndGeoY = 0;
		scannedFlag = 0;
		inRoutePlan = 0;
		passwordUsed = 0;
	}

	
	/**
	 * Sets only the odometer, on the row for the current route key and the given visit key and
	 * customer; the log table is not touched.
	 */
	public void updateOdometerState(int customerId, int odometerReading, int visitKey){

		try
		{
			String sql = "UPDATE RtCstOpControl SET OdometerReading = " + odometerReading + 
				    	" WHERE RouteKey = " + RouteControl.getRouteKey() +" AND VisitKey = "+ visitKey  + 
						" AND CustomerID = " + customerId;
	
			app.dataService.executeSql(sql);
		}
		catch(Exception e)
		{
			FileLogger.logException("upDateOdometerState", e, VisitSession.class.getSimpleName());
		}
	}
	


	/**
	 * Writes start coordinates, scanned flag and odometer in one statement, matched by the current
	 * route key and the given visit key and customer.
	 */
	public void updateRecord(int odometerReading, double startGeoX, double startGeoY, byte scannedFlag, int customerId, int visitKey){

		try
		{
			String sql = "UPDATE RtCstOpControl SET StartGeoCodeX = " + startGeoX + ",StartGeoCodeY = " + startGeoY +
					",ScannedFlag = " + scannedFlag + ", OdometerReading = "+ odometerReading + " WHERE RouteKey = " + RouteControl.getRouteKey() + 
					" AND VisitKey = "+ visitKey  + " AND CustomerID = " + customerId;

			app.dataService.executeSql(sql);
		}
		catch(Exception e)
		{
			FileLogger.logException("updateRecord", e, VisitSession.class.getSimpleName());
		}
	}


	public void updateRoutePlan(String customerId){

		try
		{
			int routePlanVal = getRoutePlan(customerId);
			
			//only rows still marked as outside the route plan are updated
			if (routePlanVal != -1) {
			
				// Copies the route sequence's InRoutePlan onto this visit's row, matched by visit
				// key and customer without the route key. For example, a value of 1 turns rows
				// still at 0 into 1, while -1 skips both updates.
				String sql = "UPDATE RtCstOpControl SET InRoutePlan = " + routePlanVal + " WHERE VisitKey = " + 
						getVisitKey() + " AND customerid = " + customerId + " AND InRoutePlan = 0";

				if (sql != null && !sql.equals(""))
					app.dataService.executeSql(sql);

				// The log row is located by logVisitKey, not visitKey.
				if (LocationConfig.getLogEnabled() == 1)
				{
					String logSql = "UPDATE RtCstOpControl_Log SET InRoutePlan = " + routePlanVal + " WHERE VisitKey = " + 
							getLogVisitKey() + " AND customerid = " + customerId+ " AND InRoutePlan = 0";
					
					app.dataService.executeSql(logSql);
				}
			}			
		}
		catch(Exception e)
		{
			FileLogger.logException("updateRoutePlan", e, VisitSession.class.getSimpleName());
		}
	}

	/**
	 * Reads InRoutePlan from the first route sequence row for the current week, day and customer.
	 * It returns 0 when no row matches or an error occurs, and passes -1 through unchanged for
	 * callers to handle. The cursor is closed in finally on every path.
	 */
	public final int getRoutePlan(String customerId){

		int routePlanVal = 0;

		Cursor rsRoutePlan  = null;

		try
		{
			String sql = "SELECT InRoutePlan FROM RtRouteSequence WHERE SequenceWeek = " + RouteControl.getRouteWeek()
					+ " AND SequenceDay = " + RouteControl.getRouteDay() + " AND customerid = " + customerId;

			if (sql != null && !sql.equals(""))
				rsRoutePlan = app.dataService.rawQuery(sql, null);

			if (rsRoutePlan !=null && rsRoutePlan.moveToFirst()) {

				routePlanVal = rsRoutePlan.getInt(rsRoutePlan.getColumnIndex("InRoutePlan"));	
			}			

		}
		catch(Exception e)
		{
			FileLogger.logException("getRoutePlan", e, VisitSession.class.getSimpleName());
			routePlanVal = 0;
		}
		finally {

			if (rsRoutePlan !=null && !rsRoutePlan.isClosed())
				rsRoutePlan.close();
		}

		return routePlanVal;
	}

	/**
	 * Inserts a new visit row from the instance fields, with both start and end times set to now,
	 * then stores the customer's highest visit key in the static visitKey so later updates target
	 * this row. It also overwrites inRoutePlan and, in the -1 case, scannedFlag on this instance.
	 */
	public void insertRecord(){

		LinkedHashMap<String, String> parameters = new LinkedHashMap <> ();

		String custId;

		try
		{
			//a customer id of 0 is stored as null
			if(customerId !=0)
				custId = Integer.toString(customerId);
			else
				custId = "null";

			// With custId "null" the query compares customerid = null, which matches no row under
			// SQL null rules, so the value is 0.
			inRoutePlan = getRoutePlan(custId);
			
			//an inRoutePlan value of -1 falls back to 0 and sets scannedFlag to 10
			if (inRoutePlan == -1) {
				inRoutePlan = 0;
				scannedFlag = 10;
			}

			parameters.put("\\?LocationID", Integer.toString(RouteControl.getLocationId()));
			parameters.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			parameters.put("\\?CustomerID",custId);
			parameters.put("\\?OdometerReading",Integer.toString(odometerReading) );
			// The VisitDate placeholder sits inside quotes in the SQL, so the substituted date
			// becomes a string literal, while the numeric placeholders stay unquoted.
			parameters.put("\\?VisitDate",AppUtils.formatCurrentDate("yyyy-MM-dd"));
			parameters.put("\\?StartGeoCodeX", String.valueOf(visitStartGeoX));
			parameters.put("\\?StartGeoCodeY", String.valueOf(visitStartGeoY));
			parameters.put("\\?EndGeoCodeX", String.valueOf(visitEndGeoX));
			parameters.put("\\?EndGeoCodeY", String.valueOf(visitEndGeoY));
			parameters.put("\\?ScannedFlag", String.valueOf(scannedFlag));
			parameters.put("\\?InRoutePlan", String.valueOf(inRoutePlan));
			parameters.put("\\?IsPasswordUsed", String.valueOf(passwordUsed));

			// Start and end times come from two separate clock reads, so they can differ by a
			// second if the clock ticks between them.
			String sql = "INSERT INTO RtCstOpControl ( LocationID, "
					    +"RouteKey, "
						+"CustomerID, "
						+"OdometerReading, "
						+"VisitDate, "
						+"VisitStartDateTime, "
						+"VisitEndDateTime, "
						+"StartGeoCodeX, "
						+"StartGeoCodeY, "
						+"EndGeoCodeX, "
						+"EndGeoCodeY, "
						+"ScannedFlag, "
					    +"InRoutePlan, "
					    +"IsPasswordUsed "
						+" ) VALUES "
						+" ( ?LocationID, "
						+" ?RouteKey, "
						+" ?CustomerID, "
						+" ?OdometerReading,'"
						+"?VisitDate', '"
						+AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")+"', '"
						+AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")+"', "
						+" ?StartGeoCodeX, "
						+" ?StartGeoCodeY, "
						+" ?EndGeoCodeX, "
						+" ?EndGeoCodeY, "
						+" ?ScannedFlag, "
						+" ?InRoutePlan, "
						+" ?IsPasswordUsed"
						+")";

			app.dataService.executeSqlWithParams(sql, parameters);
			
			CustomerQueries2 addrHelper = new CustomerQueries2(context);

			// This relies on the row just inserted having the highest visit key for the customer.
			// If the insert threw, this line is not reached and visitKey keeps its old value.
			visitKey = addrHelper.getMaxVisitKeyByCustomer(AppUtils.convertStringToInteger(custId));


		}
		catch(Exception e)
		{
			FileLogger.logException("insertRecord", e, VisitSession.class.getSimpleName());	
		}
		finally
		{
			parameters.clear();
		}
	}
	
	/**
	 * Writes the same values as insertRecord into the log table as one concatenated statement. It
	 * neither reads nor sets logVisitKey, so setLogVisitKey must be called separately for later
	 * log updates to find this row.
	 */
	public void insertLogRecord(){

		String custId;

		try
		{
			//a customer id of 0 is stored as null
			if(customerId !=0)
				custId = Integer.toString(customerId);
			else
				custId = "null";
			
			inRoutePlan = getRoutePlan(custId);
			
			//an inRoutePlan value of -1 falls back to 0 and sets scannedFlag to 10
			if (inRoutePlan == -1) {
				inRoutePlan = 0;
				scannedFlag = 10;
			}

			String sql = "INSERT INTO RtCstOpControl_Log ( LocationID, "
						+"RouteKey, "
						+"CustomerID, "
						+"OdometerReading, "
						+"VisitDate, "
						+"VisitStartDateTime, "
						+"VisitEndDateTime, "
						+"StartGeoCodeX, "
						+"StartGeoCodeY, "
						+"EndGeoCodeX, "
						+"EndGeoCodeY, "
						+"ScannedFlag, "
						+"InRoutePlan, "
						+"IsPasswordUsed "
						+" ) VALUES "
						+" ( "+RouteControl.getLocationId()
						+"," +RouteControl.getRouteKey()
						+"," +custId
						+"," +odometerReading 
						+",'"+AppUtils.formatCurrentDate("yyyy-MM-dd")+"'"
						+", '"+AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")+"'"
						+", '"+AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")+"'"
						+", " +visitStartGeoX
						+"," +visitStartGeoY
						+", " +visitEndGeoX
						+", " +visitEndGeoY
						+", " +scannedFlag
						+", " + inRoutePlan
						+", " + passwordUsed
						+")";

			app.dataService.executeSql(sql);
		}
		catch(Exception e)
		{
			FileLogger.logException("insertRecord", e, VisitSession.class.getSimpleName());		
		}
	}
	
	/**
	 * Static update of odometer and scanned flag on the row for the current route key, the static
	 * visitKey and the customer. When logging is on, it applies the same update to the log row
	 * keyed by logVisitKey.
	 */
	public static void updateOdometerReading(Context context, int odometerReading, byte scannedFlag, int customerId) {

		Map<String, String> parameters = new HashMap<>();

		try {
			parameters.put("\\?OdometerReading", String.valueOf(odometerReading));
			parameters.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			parameters.put("\\?VisitKey",Integer.toString(VisitSession.getVisitKey()));
			parameters.put("\\?CustomerID",Integer.toString(customerId));

			XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();

			String sql = "UPDATE RtCstOpControl SET OdometerReading = " + odometerReading
						+" ,ScannedFlag = " + scannedFlag
						+" WHERE RouteKey = "+RouteControl.getRouteKey()
						+" AND VisitKey = "+VisitSession.getVisitKey()
						+" AND CustomerID = "+customerId;
			app.dataService.executeSql(sql);

			if (LocationConfig.getLogEnabled() == 1)
			{
				String logSql = "UPDATE RtCstOpControl_Log SET OdometerReading = " + odometerReading
								+" ,ScannedFlag = " + scannedFlag
								+" WHERE RouteKey = "+RouteControl.getRouteKey()
								+" AND VisitKey = "+VisitSession.getLogVisitKey()
								+" AND CustomerID = "+customerId;
				app.dataService.executeSql(logSql);
			}
		} catch (Exception e) {
			FileLogger.logException("updateOdometerReading", e, "DbCstOpControl");
		}
	}

	/**
	 * Stamps the end time as now on the current visit row through placeholders and, when logging
	 * is on, on the log row; each table gets its own clock read.
	 */
	public static void updateVisitEndDateTime(Context context, int customerId) {
		
		LinkedHashMap<String, String> parameters = new LinkedHashMap <> ();
		XnappPreSalesMain app;

		
		try {
			app = (XnappPreSalesMain) context.getApplicationContext();
						
			parameters.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			parameters.put("\\?VisitKey",Integer.toString(VisitSession.getVisitKey()));
			parameters.put("\\?CustomerID",Integer.toString(customerId));

			String sql = "UPDATE RtCstOpControl "
						+"SET VisitEndDateTime = '"+AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")+"' "
						+" WHERE RouteKey = ?RouteKey AND "
						+"VisitKey = ?VisitKey AND "
						+"CustomerID = ?CustomerID";
			  app.dataService.executeSqlWithParams(sql, parameters);	

			if (LocationConfig.getLogEnabled() == 1)
			{
				String logSql = "UPDATE RtCstOpControl_Log SET VisitEndDateTime =  " +
								"'"+AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")+"' "
								+"WHERE RouteKey = "+RouteControl.getRouteKey()
								+" AND VisitKey = "+VisitSession.getLogVisitKey()
								+" AND CustomerID = "+customerId;
				app.dataService.executeSql(logSql);
			}
		} catch (Exception e) {
			FileLogger.logException("updateVisitEndDateTime", e, "DbCstOpControl");
		}
		
		finally {
			
		      parameters.clear();
		}
		
	}


	public void setCustomerId(int customerId){
		this.customerId = customerId;
	}

	public void setOdometerReading(int odometerReading){
		this.odometerReading = odometerReading;
	}

	public void setVisitStartGeoX(double startGeoX){
		this.visitStartGeoX = startGeoX;
	}

	public void setVisitStartGeoY(double startGeoY){
		this.visitStartGeoY = startGeoY;
	}

	public void setScannedFlag(byte flag){
		this.scannedFlag = flag;
	}
	
	/**
	 * Updates the total visit time of the customer for the current visit.
	 */
	public static void updateTotalVisitTime(Context context, long totalVisitTime, int customerId) {

		LinkedHashMap<String, String> parameters = new LinkedHashMap <> ();

		try {
			parameters.put("\\?TotalVisitTime", String.valueOf(totalVisitTime));
			parameters.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			parameters.put("\\?VisitKey",Integer.toString(VisitSession.getVisitKey()));
			parameters.put("\\?CustomerID",Integer.toString(customerId));

			XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();

			app.dataService.executeNamedQuery("clsCstOpControl_UpdateTotalVisitTime", parameters);

			if (LocationConfig.getLogEnabled() == 1)
			{
				// The log row accumulates: COALESCE treats a null total as 0, so null plus 120
				// gives 120, and a later call with 30 gives 150.
				String sql = "UPDATE RtCstOpControl_Log SET TotalVisitTime = COALESCE(TotalVisitTime,0) + "+ totalVisitTime
								+" WHERE RouteKey = "+RouteControl.getRouteKey()
								+" AND VisitKey = "+VisitSession.getLogVisitKey()
								+" AND CustomerID = "+customerId;
				app.dataService.executeSql(sql);
			}
		} catch (Exception e) {
			FileLogger.logException("updateTotalVisitTime", e, "DbCstOpControl");
		}
	}
	
	
	/**
	 * The main row is updated by a named query with the five parameters; the log row uses
	 * concatenated values and logVisitKey.
	 */
	public static void updateStartGeoCodes(Context context ,double startGeoX, double startGeoY, int customerId) {

		LinkedHashMap<String, String> parameters = new LinkedHashMap <> ();

		try {
			XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
			
			parameters.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			parameters.put("\\?VisitKey",Integer.toString(VisitSession.getVisitKey()));
			parameters.put("\\?CustomerID",Integer.toString(customerId));
			parameters.put("\\?StartGeoCodeX", String.valueOf(startGeoX));
			parameters.put("\\?StartGeoCodeY", String.valueOf(startGeoY));

			app.dataService.executeNamedQuery("clsCstOpControl_UpdateStartGeoCodes", parameters);

			if (LocationConfig.getLogEnabled() == 1)
			{
				String sql = "UPDATE RtCstOpControl_Log SET StartGeoCodeX = " +startGeoX
							+",StartGeoCodeY = " + startGeoY 
							+" WHERE RouteKey = "+RouteControl.getRouteKey() 
							+" AND VisitKey = "+ VisitSession.getLogVisitKey()
							+ " AND CustomerID = " + customerId;
				app.dataService.executeSql(sql);
			}
		} catch (Exception e) {
			FileLogger.logException("insertRecord", e, "DbCstOpControl");
		}
	}
	


	/**
	 * Same pattern as updateStartGeoCodes, applied to the end coordinates.
	 */
	public static void updateEndGeoCodes(Context context, double endGeoX, double endGeoY, int customerId) {

		LinkedHashMap<String, String> parameters = new LinkedHashMap <> ();

		try {
			XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
			
			parameters.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			parameters.put("\\?VisitKey",Integer.toString(VisitSession.getVisitKey()));
			parameters.put("\\?CustomerID",Integer.toString(customerId));
			parameters.put("\\?EndGeoCodeX", String.valueOf(endGeoX));
			parameters.put("\\?EndGeoCodeY", String.valueOf(endGeoY));

			app.dataService.executeNamedQuery("clsCstOpControl_UpdateEndGeoCodes", parameters);

			if (LocationConfig.getLogEnabled() == 1)
			{
				String sql = "UPDATE RtCstOpControl_Log SET EndGeoCodeX = " +endGeoX
							+",EndGeoCodeY = " + endGeoY 
							+" WHERE RouteKey = "+RouteControl.getRouteKey() 
							+" AND VisitKey = "+ VisitSession.getLogVisitKey()
							+ " AND CustomerID = " + customerId; 
				app.dataService.executeSql(sql);
			}
		} catch (Exception e) {
			FileLogger.logException("insertRecord", e, "DbCstOpControl");
		}
	}
	
	
	/**
	 * Reads ServiceStatus for the customer regardless of week or day and converts the scalar text
	 * to an int; on any exception the result stays 0.
	 */
	public static int getCustomerStatus(Context context, int customerId) {

		String sql = "";
		int status = 0;

		try {
			sql =  "Select ServiceStatus from  RtRouteSequence WHERE CustomerID =" + customerId;

			status = AppUtils.convertStringToInteger(app.dataService.executeScalarString(sql));
			
		} catch (Exception e) {
			FileLogger.logException("getCustomerStatus", e, context.getClass().getSimpleName());
		}
		return status;
	}  

	/**
	 * Returns an open cursor over the start and end coordinates and TotalVisitTime of every visit
	 * row for the customer, with no route or visit filter. The caller closes it, and null comes
	 * back on failure.
	 */
	public static Cursor getStartGeoCodeXY(Context context, int customerId) {

		Cursor rsGeoCodes = null;

		try {
			String sql = "select StartGeoCodeX , StartGeoCodeY, EndGeoCodeX, EndGeoCodeY, TotalVisitTime  from RtCstOpControl where CustomerID = "
					+ customerId;

			if (sql != null && !sql.equals(""))
				rsGeoCodes = app.dataService.rawQuery(sql, null);

		} catch (Exception e) {
			FileLogger.logException("getStartGeoCodeXY", e, context.getClass().getSimpleName());
		}
		return rsGeoCodes;
	}

	/**
	 * Runs the named transaction query for the customer as a scalar; an empty query text or an
	 * exception leaves 0.
	 */
	public static long getTotalTransaction(Context context, int customerId) {

		LinkedHashMap<String, String> parameters = new LinkedHashMap <> ();
		long totalTransaction = 0;

		try {
			XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();

			parameters.put("\\?CustomerID",Integer.toString(customerId));

			String sql = app.dataService.getNamedQueryWithParams("clsCstOpControl_fnGetTotalTransaction", parameters);

			if (sql != null && !sql.equals(""))
				totalTransaction = app.dataService.executeScalarLong(sql);

		} catch (Exception e) {
			FileLogger.logException("getTotalTransaction", e, "DbCstOpControl");
		}
		finally {
			parameters.clear();
		}
		return totalTransaction;
	}

	/**
	 * Runs the named visit-time query with the current route key and the customer. It executes the
	 * query text without an emptiness check, and any exception returns 0.
	 */
	public static long getTotalVisitTime(Context context, int customerId) {

		Map<String, String> parameters = new HashMap<>();

		try {
			parameters.put("\\?RouteKey",Integer.toString(RouteControl.getRouteKey()));
			parameters.put("\\?CstId", String.valueOf(customerId));

			XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();

			String sql = app.dataService.getNamedQueryWithParams("clsCstOpControl_GetTotalVisitTime", parameters);

			return app.dataService.executeScalarLong(sql);
		} catch (Exception e) {
			FileLogger.logException("getTotalVisitTime", e, "DbCstOpControl");
			return 0;
		}
	}

	public static void setVisitKey(int key){
		visitKey = key;
	}

	public static int getVisitKey(){
		return visitKey;
	}
	
	public static void setLogVisitKey(int key){
		logVisitKey = key;
	}

	public static int getLogVisitKey(){
		return logVisitKey;
	}

	public static void setSequenceWeek(int week){
		sequenceWeek = week;
	}

	public static int getSequenceWeek(){
		return sequenceWeek;
	}

	public static void setStartGeoY(double geoY){
		startGeoY = geoY;
	}

	public static void setStartGeoX(double geoX){
		startGeoX = geoX;
	}

	public static double getStartGeoX(){
		return startGeoX;
	}

	public static double getStartGeoY(){
		return startGeoY;
	}

	/**
	 * Unlike the other readers this has no try block, so query errors reach the caller, who also
	 * owns the returned cursor.
	 */
	public static Cursor getCustomerVisitDetails(Context context) {

		XnappPreSalesMain app = ((XnappPreSalesMain)context.getApplicationContext());

		String sql = app.dataService.getNamedQuery("clsCstOpControl_GetCustomerVisitDetails");

		return app.dataService.rawQuery(sql, null);

	}

	public static void setEndGeoX(double geoX){
		endGeoX = geoX;
	}

	public static void setEndGeoY(double geoY){
		endGeoY = geoY;
	}

	public static double getEndGeoX(){
		return endGeoX;
	}

	public static double getEndGeoY(){
		return endGeoY;
	}
	
	
	/**
	 *Sets the service status of the customer from whether the captured geocodes
	 *match the customer geocode and whether sales were done for the customer
	 *
	 */
	public static void setGeoCodeMatchAndAutoNoSales( Context context, int CstId) {
		
		try {
			
			Cursor rsGeoCodes = null;
			
            double GeoStartX = 0;
            double GeoEndX = 0;
            
            double GeoStartY = 0;
            double GeoEndY = 0;
                		                   	                    
            // Taken from hasSalesDone, or true on route type 3 when a task is taken; it chooses
            // between the paired status codes below.
            Boolean autoNoSales;
            
            CustomerQueries2 addrHelper = new CustomerQueries2(context);

			//for route type 3 a task taken for the customer also counts
    		if(RouteControl.getRouteType() == 3 && new TaskRepository(context).isTaskTakenForCustomer(CstId)){
		        
		        autoNoSales = true;
                
		        }else{
		        	autoNoSales = addrHelper.hasSalesDone(CstId);
		        }
		            
		    //get the geocodes captured for the customer visit
            
            rsGeoCodes = addrHelper.getCustomerGeoCode(CstId);
		        
            // A missing or empty cursor leaves all four coordinates at 0; a non-null cursor is
            // closed either way.
            if (rsGeoCodes != null) {
            	if (rsGeoCodes.moveToFirst()) {
            	
					GeoStartX = rsGeoCodes.getDouble(rsGeoCodes.getColumnIndex("StartGeoCodeX"));
					GeoStartY = rsGeoCodes.getDouble(rsGeoCodes.getColumnIndex("StartGeoCodeY"));
					
					GeoEndX = rsGeoCodes.getDouble(rsGeoCodes.getColumnIndex("EndGeoCodeX"));
					GeoEndY= rsGeoCodes.getDouble(rsGeoCodes.getColumnIndex("EndGeoCodeY"));                       
			        
            	}
            	else {
            		GeoStartX = 0;
            		GeoStartY = 0;
            		GeoEndX = 0;
            		GeoEndY = 0;
            	}
            	rsGeoCodes.close();
            }
            	
          
            //no customer geocode available
            if ((CustomerSession.getGeoCodeY() == 0)&&(CustomerSession.getGeoCodeX() == 0))
            {
            	
            	// Without a customer geocode no distance check is made: status 5 when autoNoSales
            	// is true, 2 otherwise.
            	if (autoNoSales)  {
	            
					addrHelper.updateCustomerStatus(CstId, 5);        
	            
            	}else addrHelper.updateCustomerStatus(CstId, 2);
            	
            }
            else 
            {
	            //compare the geocodes with distance constraint
            	
            	float[] distanceResult = new float[3];
	            // Location.distanceBetween takes latitude then longitude, so the Y values act as
	            // latitude and X as longitude; the distance in meters lands in element 0.
	            Location.distanceBetween(CustomerSession.getGeoCodeY(), CustomerSession.getGeoCodeX(), GeoStartY,GeoStartX, distanceResult);
	            
	            
		        float[] distanceResult2 = new float[3];
		        Location.distanceBetween(CustomerSession.getGeoCodeY(), CustomerSession.getGeoCodeX(), GeoEndY,GeoEndX, distanceResult2);

	            
	            // A match at either the start or the end point counts. For example, with a limit
	            // of 100 and distances of 150 and 80, the end matches, giving status 1 when
	            // autoNoSales is true or 4 otherwise; both beyond the limit give 5 or 2. Captured
	            // coordinates left at 0 are measured to the point 0,0.
	            if (distanceResult[0] < LocationConfig.getGeoDistanceLimit() || distanceResult2[0] < LocationConfig.getGeoDistanceLimit()) 
		        { 	            	
	            	if (autoNoSales) {
	            		addrHelper.updateCustomerStatus(CstId, 1);
	            	}
	            	else addrHelper.updateCustomerStatus(CstId, 4);
	            	
	            }
		        else{
		        	if(autoNoSales){
		        		addrHelper.updateCustomerStatus(CstId, 5);
		        	}
		        	else addrHelper.updateCustomerStatus(CstId, 2);
		        }
		        
	    }
			
	} catch (Exception e) {
		
		FileLogger.logException("setGeoCodeMatchAndAutoNoSales", e, "DbCstOpControl");
	}

}

    /**
     * Alias for getVisitKey, returning the static visitKey.
     */
    public static int getVisitId() { return getVisitKey(); }
}
