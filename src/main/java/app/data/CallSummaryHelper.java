/*
 * Replaces the current route's call-summary record and later refreshes its visit counters.
 * setCallSummaryDetails deletes the route's existing summary and inserts one holding the count of
 * customers planned for today. updateCallSummaryDetails recomputes no-sale, visited, productive,
 * non-serviced and out-of-plan counts and writes them to that record. Both methods read the route
 * key, week and day from RouteControl's static state, so a route must be loaded before either
 * runs. Any failure is logged and swallowed, and counters whose queries come back empty stay at
 * zero.
 */
package app.data;

import android.content.Context;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

/**
 * Creating call summary header records and updating them.
 */
public class CallSummaryHelper {

	public Context context;
	public XnappPreSalesMain app;

	public CallSummaryHelper(Context context) {
		super();
		this.context = context;

		app = (XnappPreSalesMain) context.getApplicationContext();
	}

	// CallSummary:: Creation of data
	public void setCallSummaryDetails() {
		String query;
		// The map is keyed by the escaped placeholder name and is passed to dataService, which
		// builds the SQL from the named query.
		LinkedHashMap<String, String> contentValues = new LinkedHashMap<String, String>();

		try {
			// Gives today's date as text such as 2024-03-05, the form calculateWeekDay is handed
			// below.
			String currentDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
			RouteControl routeSession = new RouteControl(context);
			// The week and day that RouteControl returns further down are read only after this
			// call for today's date, so this call has to stay ahead of them.
			routeSession.calculateWeekDay(currentDate);

			// Blind Delete all existing Records
			contentValues.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
			// Removes every summary row for the route before the insert below, so repeated calls
			// leave one fresh record instead of piling up rows.
			app.dataService.executeNamedQuery("clsCallSummary_DeleteCallSummaryDetails", contentValues);
			// Cleared so RouteKey is not passed along with the week and day parameters of the next
			// query.
			contentValues.clear();

			contentValues.put("\\?SequenceWeek", String.valueOf(RouteControl.getRouteWeek()));
			contentValues.put("\\?SequenceDay", String.valueOf(RouteControl.getRouteDay()));
			query = app.dataService.getQueryWithParams("clsCallSummary_SetCallSummary_PlanCustomerCount",
					contentValues);

			// Stays 0 when the planned-count query text is missing, so a record is still inserted
			// with zero planned customers.
			int itemCount = 0;
			if (query != null && !query.equals("")) {
				// The scalar result is cast to int, so any fractional part is dropped.
				itemCount = (int) app.dataService.getScalarValue(query);
			}

			// Insert Record
			contentValues.clear();
			contentValues.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
			contentValues.put("\\?InPlanCustomers", String.valueOf(itemCount));
			// Stores the planned count for the route key; updateCallSummaryDetails later fills the
			// remaining counters of this record.
			app.dataService.executeNamedQuery("clsCallSummary_SetCallSummary_InsertRtCallSummary", contentValues);
		} catch (Exception ex) {
			FileLogger.logException("setCallSummaryDetails", ex,
					CallSummaryHelper.class.getSimpleName());
		} finally {
			// Runs on success and on failure alike, emptying the map after the method ends.
			contentValues.clear();
		}
	}

	// CallSummary:: Updating of data
	public void updateCallSummaryDetails() {
		String query;
		LinkedHashMap<String, String> contentValues = new LinkedHashMap<String, String>();
		try {
			int unProductive;
			// Every counter starts at 0 and keeps that value when its named query text comes back
			// null or empty.
			int noSaleCount = 0;
			int servicedCount = 0;
			int productiveCount = 0;
			int nonServiced = 0;
			int outPlan = 0;

			query = app.dataService.getQuery("clsCallSummary_UpdateCallSummary_NoSale");
			if (query != null && !query.equals("")) {
				noSaleCount = (int) app.dataService.getScalarValue(query);
			}

			query = app.dataService.getQuery("clsCallSummary_UpdateCallSummary_TotalVisited");
			if (query != null && !query.equals("")) {
				servicedCount = (int) app.dataService.getScalarValue(query);
			}

			query = app.dataService.getQuery("clsCallSummary_UpdateCallSummary_ProductiveCalls");
			if (query != null && !query.equals("")) {
				productiveCount = (int) app.dataService.getScalarValue(query);
			}

			// Calculations
			contentValues.put("\\?SequenceWeek", String.valueOf(RouteControl.getRouteWeek()));
			contentValues.put("\\?SequenceDay", String.valueOf(RouteControl.getRouteDay()));
			query = app.dataService.getQuery("clsCallSummary_UpdateCallSummary_RtNonServiced");
			if (query != null && !query.equals("")) {
				nonServiced = (int) app.dataService.getScalarValue(query);
			}
			// Visits that were not productive, e.g. 10 visited with 7 productive gives 3.
			unProductive = servicedCount - productiveCount;

			// Out of Plan = Total Visited - Scheduled Customers + Nonserviced
			query = app.dataService.getQueryWithParams("clsCallSummary_SetCallSummary_PlanCustomerCount",
					contentValues);
			if (query != null && !query.equals("")) {
				outPlan = (int) app.dataService.getScalarValue(query);
			}
			// For example 12 planned, 10 visited and 4 non-serviced gives 4 + 10 - 12 = 2
			// out-of-plan customers.
			outPlan = nonServiced + servicedCount - outPlan;

			// Update Record
			contentValues.clear();
			contentValues.put("\\?OutPlanCustomers", String.valueOf(outPlan));
			contentValues.put("\\?UnservicedCustomers", String.valueOf(nonServiced));
			contentValues.put("\\?TotalVisited", String.valueOf(servicedCount));
			contentValues.put("\\?ProductiveCalls", String.valueOf(productiveCount));
			contentValues.put("\\?UnProductiveCalls", String.valueOf(unProductive));
			contentValues.put("\\?NoSaleCalls", String.valueOf(noSaleCount));
			// The route key selects which summary record the update writes to.
			contentValues.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
			app.dataService.executeNamedQuery("clsCallSummary_UpdateCallSummary", contentValues);

		} catch (Exception ex) {
			FileLogger.logException("updateCallSummaryDetails", ex,
					CallSummaryHelper.class.getSimpleName());
		} finally {
			contentValues.clear();
		}
	}
}
