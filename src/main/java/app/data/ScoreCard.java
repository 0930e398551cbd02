/*
 * Gathers per-route and per-customer counts from the local database into public double fields,
 * plus two formatted strings, which a screen then reads back through the getters. loadScoreCard
 * must run first; until then every field holds its Java default of 0 or null. The two route totals
 * are filtered by the current route week and day from RouteControl, and the other totals by the
 * customer key passed in. Each count comes from a named query template resolved by app.dataService
 * and read with queryLong.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class ScoreCard {

	public XnappPreSalesMain app;
	/**
	 * Counts come back from queryLong as long values and are widened to double when assigned, so
	 * dividing one total by another gives a fractional result.
	 */
	public double routeSequenceVisits, visitScore, routeScore;
	public double totalVisited, totalPogFacing, totalQtyAfter;
	public double totalFacing, totalPogQty, totalSurveyCompleted;
	public double totalSurvey, totalCheckList, totalCheckListVerified;
	public double totalAssets, totalAssetsVerified;
	public String scoreDate;
	public String visitStartTime;

	/**
	 * Casts the application object rather than the passed context, so any context works; the cast
	 * throws ClassCastException if the application is not XnappPreSalesMain.
	 */
	public ScoreCard(Context appContext) {
		app = (XnappPreSalesMain) appContext.getApplicationContext();
	}

	/**
	 * @return String
	 */
	public String getScoreDate() {

		return scoreDate;
	}

	/**
	 * Load the totals and visit start time used by the score card for a customer
	 * @param customerKey
	 */
	public void loadScoreCard(int customerKey) {

		// Maps placeholder tokens, written with an escaped question mark, to the values handed to
		// getQuery for each named template.
		LinkedHashMap<String, String> xnappPreSalesDBQueryMap = new LinkedHashMap<String, String>();

		try {

			xnappPreSalesDBQueryMap.put("\\?SequenceWeek", Integer.toString(RouteControl.getRouteWeek()));
			xnappPreSalesDBQueryMap.put("\\?SequenceDay", Integer.toString(RouteControl.getRouteDay()));

			String strQuery = app.dataService.getQuery("clsScoreCard_GetRtRouteSequenceTotalVisit", xnappPreSalesDBQueryMap);
			routeSequenceVisits = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetRtCstOpControlTotalVisited", xnappPreSalesDBQueryMap);
			totalVisited = app.dataService.queryLong(strQuery);

			// Cleared so that the week and day entries are not passed to the customer-level
			// templates; from here on the map holds only CustomerID.
			xnappPreSalesDBQueryMap.clear();

			xnappPreSalesDBQueryMap.put("\\?CustomerID", Integer.toString(customerKey));

			strQuery = app.dataService.getQuery("clsScoreCard_GetTotalQtyAfter", xnappPreSalesDBQueryMap);
			totalQtyAfter = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetTotalPOGQty", xnappPreSalesDBQueryMap);
			totalPogQty = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetTotalFacing", xnappPreSalesDBQueryMap);
			totalFacing = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetTotalPOGFacing", xnappPreSalesDBQueryMap);
			totalPogFacing = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetTotalSurvey", xnappPreSalesDBQueryMap);
			totalSurvey = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetTotalSurveyCompleted", xnappPreSalesDBQueryMap);
			totalSurveyCompleted = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetTotalCheckList", xnappPreSalesDBQueryMap);
			totalCheckList = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetTotalCheckListVerified", xnappPreSalesDBQueryMap);
			totalCheckListVerified = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetTotalAssets", xnappPreSalesDBQueryMap);
			totalAssets = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetTotalAssetsVerified", xnappPreSalesDBQueryMap);
			totalAssetsVerified = app.dataService.queryLong(strQuery);

			strQuery = app.dataService.getQuery("clsScoreCard_GetVisitStartTime", xnappPreSalesDBQueryMap);

			Cursor rs = null;

			// The visit start time needs a named column rather than a single number, so it is read
			// through a cursor; a null or empty template skips the query.
			if (strQuery != null && !strQuery.equals("")) {
				rs = app.dataService.rawQuery(strQuery, null);
			}

			if (rs != null) {
				// When there is no row, visitStartTime keeps its earlier value, which is null on a
				// fresh instance.
				if (rs.moveToFirst()) {
					visitStartTime = AppUtils.formatTime(rs.getString(rs.getColumnIndex("VisitStartDateTime")), true);
				}
				// Closed here because this cursor is local and is never returned.
				rs.close();
			}

			// Set on every successful load from the current date, whatever the customer.
			scoreDate = AppUtils.formatTime(AppUtils.getCurrentDateAndRtdFormat("mm/dd/yyyy"), true);

		} catch (Exception ex) {
			// A failure stops the sequence: fields assigned before it hold new values, later
			// fields keep their earlier ones, and nothing is rethrown to the caller.
			FileLogger.logError("getScoreCard", ex,ScoreCard.class.getSimpleName());
		}
	}

	/**
	 * @return double
	 */
	public double getTotalAssets() {

		return totalAssets;
	}

	/**
	 * @return double
	 */
	public double getTotalAssetsVerified() {

		return totalAssetsVerified;
	}

	/**
	 * @return double
	 */
	public double getTotalCheckList() {
		return totalCheckList;
	}

	/**
	 * @return double
	 */
	public double getTotalCheckListVerified() {
		return totalCheckListVerified;
	}

	/**
	 * @return double
	 */
	public double getTotalFacing() {
		return totalFacing;
	}

	/**
	 * @return double
	 */
	public double getVisitScore() {

		return visitScore;
	}

	/**
	 * @return double
	 */
	public double getRouteScore() {

		return routeScore;
	}

	/**
	 * @return double
	 */
	public double getTotalPogFacing() {

		return totalPogFacing;
	}

	/**
	 * @return double
	 */
	public double getTotalPogQty() {

		return totalPogQty;
	}

	/**
	 * @return double
	 */
	public double getTotalQtyAfter() {

		return totalQtyAfter;
	}

	/**
	 * @return double
	 */
	public double getTotalSurvey() {
		return totalSurvey;
	}

	/**
	 * @return double
	 */
	public double getTotalSurveyCompleted() {
		return totalSurveyCompleted;
	}

	/**
	 * @return double
	 */
	public double getRouteSequenceVisits() {

		return routeSequenceVisits;
	}

	/**
	 * @return double
	 */
	public double getTotalVisited() {

		return totalVisited;
	}

	/**
	 * @return String
	 */
	public String getVisitStartTime() {

		return visitStartTime;
	}
}
