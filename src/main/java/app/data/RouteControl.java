/*
 * Keeps the current route's control values in static fields shared by the whole process, which
 * other data classes read; for example, getRouteKey scopes every RtAssetResponse query.
 * getRouteControlDetails fills these fields from the first RtRouteControl row of either the live
 * database or a RepairDbAdapter database, and they stay 0 or null until it or a setter runs.
 * setRouteControlDetails and updateWeekAndDays write values back. calculateWeekDay derives the
 * route week and day from a date and marks matching RtRouteSequence rows, and the remaining
 * queries count outlets or read app update details. The short methods at the end delegate to these
 * under other names.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.Calendar;
import java.util.LinkedHashMap;

public class RouteControl {

    /**
     * Supplies dataService for every query; the cast in the constructor fails unless the
     * application object is an XnappPreSalesMain.
     */
    public XnappPreSalesMain app;

    /**
     * Kept so getRouteControlDetails can open a RepairDbAdapter when asked to read the approved
     * database.
     */
    public Context context;

    /**
     * The route fields below are static, so every RouteControl instance and every static getter
     * sees the same values, and a load through any instance replaces them for all.
     */
    public static int locationId;
	
	public static int routeKey;
	
	public static int routeNumber;
	
	public static int salesmanId;
	
	public static int vehicleId;
	
	/**
	 * Loaded by narrowing the stored int to a byte, which keeps only its low 8 bits.
	 */
	public static byte routeType;
	
	public static String journeyDate;
	
	public static String fiscalDate;
	
	public static String defaultDelDate;
	
	/**
	 * Like routeStatus and fallbackDate, this changes only through its setter;
	 * getRouteControlDetails does not assign it.
	 */
	public static int routeCycle;

	public static int routeWeek;
	
	public static int routeDay;

    public static int routeYear;
	
	/**
	 * Only set and read through its accessors; neither loading nor saving touches it.
	 */
	public static String fallbackDate;
	
	public static int routeStatus;
	
	public RouteControl(Context context) {
		this.context = context;
        app = (XnappPreSalesMain)context.getApplicationContext();
	}
	
	public static int getLocationId() {
		return locationId;
	}
	
	public static int getRouteKey() {
		return routeKey;
	}
	
	public static int getRouteNumber() {
		return routeNumber;
	}
	
	public static int getSalesmanId() {
		return salesmanId;
	}
	
	public static int getVehicleId() {
		return vehicleId;
	}
	
	public static byte getRouteType() {
		return routeType;
	}
	
	public static String getJourneyDate() {
		return journeyDate;
	}

	public static String getFiscalDate() {
		return fiscalDate;
	}

	public static int getRouteWeek() {
		return routeWeek;
	}

	public static int getRouteDay() {
		return routeDay;
	}
	
	public static int getRouteCycle() {
		return routeCycle;
	}

    public static int getRouteYear() { return routeYear; }

	public static String getDefaultDelDate() {
		return defaultDelDate;
	}

	public static String getFallbackDate() {
		return fallbackDate;
	}
	
	public static int getRouteStatus() {
		return routeStatus;
	}

	/**
	 * These setters change only the in-memory values; setRouteControlDetails has to run to store
	 * them.
	 */
	public static void setFiscalDate(String value) {
		fiscalDate = value;
	}
	
	public static void setRouteWeek(int value) {
		routeWeek = value;
	}
	
	public static void setRouteDay(int value) {
		routeDay = value;
	}
	
	public static void setDefaultDelDate(String value) {
		defaultDelDate = value;
	}
	
	public static void setRouteStatus(int value) {
		routeStatus = value;
	}
	
	public static void setRouteCycle(int value) {
		routeCycle = value;
	}

	public static void setJourneyDate(String value) { journeyDate = value; }
	
	public static void setFallbackDate(String value) {
		fallbackDate = value;
	}
	
	/**
	 * Sets Route Control To The Database
	 */
	public void setRouteControlDetails() {
		
		// Only JourneyDate, FiscalDate, RouteWeekNumber, RouteDayNumber and DefaultDelDate are
		// written; the other stored route columns stay as they are.
		ContentValues rtRouteControlInfo = new ContentValues();
		
		try {

            rtRouteControlInfo.put("JourneyDate",journeyDate);

            rtRouteControlInfo.put("FiscalDate", fiscalDate);

            rtRouteControlInfo.put("RouteWeekNumber", routeWeek);

            rtRouteControlInfo.put("RouteDayNumber", routeDay);

            rtRouteControlInfo.put("DefaultDelDate",defaultDelDate);

            // A null where clause updates every row of RtRouteControl.
            app.dataService.update(rtRouteControlInfo, "RtRouteControl", null, null);
			
		} catch (Exception e) {
				FileLogger.logException("setRouteControlDetails",e,RouteControl.class.getSimpleName());
		}
	}
	
	/**
	 * Gets Route Control Details From The Database
	 */
	public void getRouteControlDetails(boolean fromApprovedDB) {
		// With fromApprovedDB true, the row comes from a newly opened RepairDbAdapter; otherwise
		// it comes from app.dataService. Only the first row is read. On an empty table every
		// static field keeps its previous value, and an exception part way leaves the fields read
		// so far updated.
		Cursor rsRouteControl = null;
		RepairDbAdapter cn = null;
		
		try {
			String strSQL = " SELECT LocationID, RouteKey, RouteNumber, SalesmanID, VehicleID, RouteType, JourneyDate, NumberOfDays, FiscalDate, " +
					"RouteWeekNumber, RouteDayNumber, DefaultDelDate, RouteKeyStatus FROM RtRouteControl";
			if(fromApprovedDB){
				cn = new RepairDbAdapter(context);
				cn.openDatabase();
                rsRouteControl = cn.getRecordsWithRawQuery(strSQL, null);
			}
			else{
                rsRouteControl = app.dataService.rawQuery(strSQL, null);
			}
			
			if (rsRouteControl!= null){
                if(rsRouteControl.moveToFirst()) {

                    locationId = rsRouteControl.getInt(rsRouteControl.getColumnIndex("LocationID"));
                    routeKey = rsRouteControl.getInt(rsRouteControl.getColumnIndex("RouteKey"));
                    routeNumber = rsRouteControl.getInt(rsRouteControl.getColumnIndex("RouteNumber"));
                    salesmanId = rsRouteControl.getInt(rsRouteControl.getColumnIndex("SalesmanID"));
                    vehicleId = rsRouteControl.getInt(rsRouteControl.getColumnIndex("VehicleID"));
                    routeType = (byte) rsRouteControl.getInt(rsRouteControl.getColumnIndex("RouteType"));
                    journeyDate = rsRouteControl.getString(rsRouteControl.getColumnIndex("JourneyDate"));
                    rsRouteControl.getInt(rsRouteControl.getColumnIndex("NumberOfDays"));

                    fiscalDate = rsRouteControl.getString(rsRouteControl.getColumnIndex("FiscalDate"));
                    routeWeek = rsRouteControl.getInt(rsRouteControl.getColumnIndex("RouteWeekNumber"));
                    routeDay = rsRouteControl.getInt(rsRouteControl.getColumnIndex("RouteDayNumber"));
                    defaultDelDate = rsRouteControl.getString(rsRouteControl.getColumnIndex("DefaultDelDate"));
                    rsRouteControl.getInt(rsRouteControl.getColumnIndex("RouteKeyStatus"));
                }
				rsRouteControl.close();
				
				// Only the adapter opened in this method is closed; the dataService connection
				// stays open for other callers.
				if(fromApprovedDB){
					cn.close();
				}
			}
			
		} catch (Exception e) {
				FileLogger.logException("getRouteControlDetails",e,RouteControl.class.getSimpleName());
		}
	}

    /** Update Current Week Number And Current Week Day */
    public void updateWeekAndDays(int currWeek, int currDay) {
        try {
            // With no WHERE clause, every RtRouteControl row gets the two numbers; the static
            // fields are not changed here.
            String str = "UPDATE RtRouteControl SET RouteWeekNumber = " + currWeek + "," + "RouteDayNumber = " + currDay;
            app.dataService.execSQL(str);
        }
        catch (Exception e) {
            FileLogger.logException("updateWeekAndDays",e, RouteControl.class.getSimpleName());
        }
    }

    /**  Calculate Current Week Day */
    public boolean calculateWeekDay(String strCurrentDay){

        boolean isUpdateWeekAndDays = false;
        try{

            if (LocationConfig.getWeekCalculationMode() == 2){

                Calendar nextWeeksculrCalc = AppUtils.parseCalendar(strCurrentDay);
                // With a minimum of 1 day, the week holding the 1st of the month counts as week 1
                // whatever weekday the 1st falls on.
                nextWeeksculrCalc.setMinimalDaysInFirstWeek(1);

                Calendar todaysCalendarCalc=AppUtils.parseCalendar(AppUtils.convertDateFormat(LocationConfig.getWeekStartDate(),"MM/dd/yyyy","yyyy-MM-dd"));
                // The week starts on the weekday of the configured week start date, which is
                // converted from MM/dd/yyyy before parsing.
                nextWeeksculrCalc.setFirstDayOfWeek(todaysCalendarCalc.get(Calendar.DAY_OF_WEEK));
                // Example: in a month starting on a Wednesday with Monday-start weeks, the 1st to
                // 5th are week 1 and the 10th is week 2.
                routeWeek = nextWeeksculrCalc.get(Calendar.WEEK_OF_MONTH);

                // Calendar numbers Sunday 1 to Saturday 7, so d = current weekday minus (start
                // weekday - 1) lies between -6 and 7. The chain adds 7 to values from 0 down to
                // -6, which makes the start weekday day 1. Example: start Monday (2), current
                // Friday (6) gives 6 - 1 = 5; current Sunday (1) gives 0, so day 7.
                if((nextWeeksculrCalc.get(Calendar.DAY_OF_WEEK)-(todaysCalendarCalc.get(Calendar.DAY_OF_WEEK)-1))==0)
                    routeDay=7;
                else if((nextWeeksculrCalc.get(Calendar.DAY_OF_WEEK)-(todaysCalendarCalc.get(Calendar.DAY_OF_WEEK)-1))==-1)
                    routeDay=6;
                else if((nextWeeksculrCalc.get(Calendar.DAY_OF_WEEK)-(todaysCalendarCalc.get(Calendar.DAY_OF_WEEK)-1))==-2)
                    routeDay=5;
                else if((nextWeeksculrCalc.get(Calendar.DAY_OF_WEEK)-(todaysCalendarCalc.get(Calendar.DAY_OF_WEEK)-1))==-3)
                    routeDay=4;
                else if((nextWeeksculrCalc.get(Calendar.DAY_OF_WEEK)-(todaysCalendarCalc.get(Calendar.DAY_OF_WEEK)-1))==-4)
                    routeDay=3;
                else if((nextWeeksculrCalc.get(Calendar.DAY_OF_WEEK)-(todaysCalendarCalc.get(Calendar.DAY_OF_WEEK)-1))==-5)
                    routeDay=2;
                else if((nextWeeksculrCalc.get(Calendar.DAY_OF_WEEK)-(todaysCalendarCalc.get(Calendar.DAY_OF_WEEK)-1))==-6)
                    routeDay=1;
                else
                    routeDay = (byte) (nextWeeksculrCalc.get(Calendar.DAY_OF_WEEK) - (todaysCalendarCalc.get(Calendar.DAY_OF_WEEK) - 1));

                // Set only after both week and day were assigned in this branch.
                isUpdateWeekAndDays = true;
            }
            else if(LocationConfig.getWeekCalculationMode() == 1){
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("\\?CalendarDate",strCurrentDay);
                // If getQuery yields null or empty text, or the query returns no row, week and day
                // keep their earlier values and the method returns false.
                String strDaysOfWeeks = app.dataService.getQuery("clsRouteControl_GetCalender", params);
                if(strDaysOfWeeks !=null && !strDaysOfWeeks.equals("")){
                    Cursor csrWeekAndDays = app.dataService.rawQuery(strDaysOfWeeks, null);
                    if(csrWeekAndDays != null){
                        if (csrWeekAndDays.moveToFirst()){
                            routeWeek = csrWeekAndDays.getInt(csrWeekAndDays.getColumnIndex("RouteWeek"));
                            routeDay = csrWeekAndDays.getInt(csrWeekAndDays.getColumnIndex("RouteDay"));
                            isUpdateWeekAndDays = true;
                        }
                        csrWeekAndDays.close();
                    }
                }
            }

            // In calculation of week and days and also setting InRoutePlan value to 1.
            String strInRoutePlan = "UPDATE RtRouteSequence SET InRoutePlan = 1 WHERE SequenceWeek = " + routeWeek + " AND SequenceDay = " + routeDay;
            // This runs in every mode, including when neither branch recomputed, so rows are
            // flagged for whatever week and day the static fields already hold. Rows already at 1
            // for other days are not reset.
            app.dataService.execSQL(strInRoutePlan);
        }
        catch (Exception e){
            FileLogger.logException("calculateWeekDay", e, RouteControl.class.getSimpleName());
        }
        return isUpdateWeekAndDays;
    }

    /** Counts the outlets that ordered this month */
    public long getOrderedOutletCountThisMonth() {
        // Counts distinct customers with at least one xoSOHeader row dated from the 1st of the
        // current month through today, as SQLite's date('now') gives them in UTC. A customer
        // missing from RtCustomer or xoRetailerInfo is not counted. The '0 month' and '0 days'
        // modifiers leave the month start unchanged.
        long value = 0;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(DISTINCT SOH.CustomerID) FROM xoSOHeader AS SOH");
            sb.append(" INNER JOIN RtCustomer AS RTC ON SOH.CustomerID = RTC.CustomerID");
            sb.append(" INNER JOIN xoRetailerInfo AS RI ON RTC.CustomerID = RI.CustomerID ");
            sb.append(" WHERE date(TransactionDateTime)  BETWEEN date('now','start of month','0 month','0 days')");
            sb.append(" AND date('now')");
            value = this.app.dataService.longForQuery(sb.toString());
        }
        catch (Exception e){
            FileLogger.logException("isOrderThisMonth", e, RouteControl.class.getSimpleName());
        }
        return value;
    }

	/** Gets No Of Outlets */
	public double getOutletCount() {
		long queryResult = 0;
		try {
			StringBuilder query = new StringBuilder();
            query.append("SELECT COUNT(DISTINCT CustomerID) FROM xoRetailerInfo ");
            queryResult = app.dataService.longForQuery(query.toString());
		}
		catch (Exception e) {
			FileLogger.logException("getOutletCount",e, RouteControl.class.getSimpleName());
		}

		return queryResult;
	}

    /** Gets No Of Outlets In The Current Route Week And Day */
    public double getRouteOutletCount() {
        long queryResult = 0;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT COUNT(DISTINCT RS.CustomerID) FROM xoRetailerInfo AS XORI");
            query.append(" INNER JOIN RtRouteSequence AS RS ON ");
            query.append(" XORI.CustomerID = RS.CustomerID");
            // Week and day come from the static fields, so this counts the outlets planned for
            // whatever week and day were last loaded or calculated.
            query.append(" AND RS.SequenceWeek = ");
            query.append(getRouteWeek());
            query.append(" AND RS.SequenceDay = ");
            query.append(getRouteDay());
            queryResult = app.dataService.longForQuery(query.toString());
        }
        catch (Exception e) {
            FileLogger.logException("getOutletCount",e, RouteControl.class.getSimpleName());
        }

        return queryResult;
    }

    /** Counts the outlets that ordered both this month and last month */
    public double getRepeatOrderOutletCount() {
        double value = 0;
        Cursor cursorValues = null;
        try {
            StringBuilder sb = new StringBuilder();
            // INTERSECT keeps only customers with orders in both ranges: this month's 1st through
            // today, and last month's 1st through its last day, which 'start of month' then '-1
            // days' yields. Example: a customer who ordered only last month is left out.
            sb. append("SELECT DISTINCT SOH.CustomerID FROM xoSOHeader AS SOH");
            sb. append(" INNER JOIN RtCustomer AS RTC ON SOH.CustomerID = RTC.CustomerID ");
            sb. append(" INNER JOIN xoRetailerInfo AS RI ON RTC.CustomerID = RI.CustomerID");
            sb. append(" WHERE date(TransactionDateTime) BETWEEN date('now','start of month','0 month','0 days')");
            sb. append(" AND date('now') ");
            sb. append(" INTERSECT ");
            sb. append("SELECT DISTINCT SOH.CustomerID FROM xoSOHeader AS SOH");
            sb. append(" INNER JOIN RtCustomer AS RTC ON SOH.CustomerID = RTC.CustomerID ");
            sb. append(" INNER JOIN xoRetailerInfo AS RI ON RTC.CustomerID = RI.CustomerID");
            sb. append(" WHERE date(TransactionDateTime) BETWEEN ");
            sb. append(" date('now','start of month','-1 month','0 days')");
            sb. append(" AND date('now','start of month','0 month','-1 days') ");
            cursorValues = this.app.dataService.rawQuery(sb.toString(), null);
            if (cursorValues != null) {
                // Each result row is one distinct customer id, so the cursor's row count is the
                // number of repeat customers.
                value = cursorValues.getCount();
            }
        }
        catch (Exception e){
            FileLogger.logException("isOrderThisMonth", e, RouteControl.class.getSimpleName());
        }
        finally {
            if (((cursorValues != null))  && (!cursorValues.isClosed())){
                cursorValues.close();
            }
        }
        return value;
    }

    // APK Download Details For Upgrading Version
    public static Cursor getApkDownloadDetails(Context cntx) {
        Cursor csrTemp = null;
        try {
            XnappPreSalesMain app = (XnappPreSalesMain)cntx.getApplicationContext();
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            sb.append("ForceApplicationUpdate, ");
            sb.append("DownloadPath ");
            sb.append(", AppVersion ");
            sb.append(" FROM RtMobileAppMaster ");
            csrTemp = app.dataService.rawQuery(sb.toString(),null);
        }
        catch (Exception e) {
            FileLogger.logException("getApkDownloadDetails",e, "DbRouteControl");
        }
        return csrTemp;
    }

	// Names other screens call these by
	public static byte getSalesType() { return getRouteType(); }
	/**
	 * The session id is the route key, the same value that scopes RtAssetResponse rows.
	 */
	public static int getSessionId() { return getRouteKey(); }
	public void saveRouteControl() { setRouteControlDetails(); }
	public void loadRouteControl(boolean fromApprovedDB) { getRouteControlDetails(fromApprovedDB); }
	public static Cursor queryApkDownloadDetails(Context cntx) { return getApkDownloadDetails(cntx); }
	public double countAllOutlets() { return getOutletCount(); }
	public double countRouteOutlets() { return getRouteOutletCount(); }
	public double countRepeatOutletsThisMonth() { return getRepeatOrderOutletCount(); }
	/**
	 * Despite its name, this returns getOrderedOutletCountThisMonth's count of distinct ordering
	 * customers, not a count of orders.
	 */
	public long countOrdersThisMonth() { return getOrderedOutletCountThisMonth(); }

}
