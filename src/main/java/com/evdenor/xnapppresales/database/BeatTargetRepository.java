/*
 * Reads and updates beat targets stored in RtBeatTarget through the application's dataService.
 * getDashboardData builds one query whose filter depends on AppSettings.beatTargetMode and on the
 * beat, week and day from RouteControl. It returns the open cursor to the caller, or null on
 * failure. updateBeatTarget computes four achievement values from named queries and writes them
 * back for each target row of one week and day. The static cursor ties the two together:
 * updateBeatTarget leaves its row cursor there, and constructing a repository closes it.
 */
package com.evdenor.xnapppresales.database;

import app.data.RouteControl;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

import app.util.AppSettings;
import app.util.FileLogger;

public class BeatTargetRepository {
    public XnappPreSalesMain app;
    /**
     * Static, so one cursor is shared by all instances; updateBeatTarget reads its rows into it.
     */
    public static Cursor cursor;

    /**
     * Rows are matched by comparing TargetName with toString() of these constants, which is the
     * constant name, so the column must hold exactly Sales, TLSD, ECO or LPPC.
     */
    public enum TargetType {
        Sales,
        TLSD,
        ECO,
        LPPC;

        public static TargetType[] all() {
            return new TargetType[]{Sales, TLSD, ECO, LPPC};
        }
    }

    /**
     * Closes any cursor left open by a previous updateBeatTarget run before this instance is used.
     */
    public BeatTargetRepository(Context context) {
        app = (XnappPreSalesMain) context.getApplicationContext();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * Achieved is TargetAchieved plus DailyAchievement, and percentages and balances are clamped
     * at 0. With real values TargetValue 1000, Threshold1 80 and achieved 500+100=600, the row
     * gives ThresholdMonthTarget 800, PercentageAchieved 60, Balance 400 and ThresholdBalance 200.
     * MonthTarget, Target and TillDateTarget all repeat TargetValue. The caller owns the returned
     * cursor and must close it.
     */
    public Cursor getDashboardData() {
        Cursor cursor = null;
        try {
            String query = "SELECT TargetName, TargetNameA, TargetGroup, " +
                    "TargetValue AS MonthTarget, TargetValue AS Target, TargetValue AS TillDateTarget," +
                    "(TargetValue * (Threshold1/100)) AS ThresholdMonthTarget, " +
                    "CASE WHEN (TargetAchieved + DailyAchievement) < 0 THEN 0 ELSE (TargetAchieved + DailyAchievement) END AS TargetAchieved," +
                    "CASE WHEN (((TargetAchieved + DailyAchievement)/TargetValue) * 100) < 0 THEN 0 ELSE ((TargetAchieved + DailyAchievement)/TargetValue) * 100 END AS PercentageAchievedMonth, " +
                    "CASE WHEN (((TargetAchieved+DailyAchievement)/TargetValue) * 100) < 0 THEN 0 ELSE (((TargetAchieved+DailyAchievement)/TargetValue) * 100) END AS PercentageAchieved, " +
                    "CASE WHEN (TargetAchieved+DailyAchievement) > TargetValue THEN 0 ELSE TargetValue - (TargetAchieved+DailyAchievement) END AS Balance," +
                    "CASE WHEN (TargetAchieved+DailyAchievement) > (TargetValue*(Threshold1/100)) THEN 0 ELSE (TargetValue*(Threshold1/100)) - (TargetAchieved+DailyAchievement) END AS ThresholdBalance, " +
                    "Threshold1, Threshold2, DisplayIndicator FROM RtBeatTarget ";

                // In mode 1, if any beat-less row exists for week 0, day 0, only week-0/day-0 rows
                // are shown. Otherwise rows for the beat from RouteControl.getRouteStatus() are
                // used. Other modes filter by the route's current week and day.
                if (AppSettings.beatTargetMode == 1) {
                    // Targets without a beat for week 0 / day 0 take precedence over beat-wise targets
                    boolean isLstTree = Integer.parseInt(app.dataService.executeScalarString("SELECT COUNT(*) FROM RtBeatTarget WHERE BeatID IS NULL AND WeekNumber = 0 AND DayNumber = 0")) > 0;
                    // The count comes back as a string. If it does not parse, the exception is
                    // caught below and the method returns null.
                    if (isLstTree)
                        query += " WHERE WeekNumber = 0 AND DayNumber = 0";
                    else
                        query += " WHERE BeatID = " + RouteControl.getRouteStatus();
                }
                else {
                    // Week and day are concatenated directly into the SQL text.
                    query += " WHERE WeekNumber = " + RouteControl.getRouteWeek() + " AND DayNumber = " + RouteControl.getRouteDay();
                }

                // Appended after either filter branch, so rows always come back in SequenceNumber
                // order.
                query += "  ORDER BY SequenceNumber";

            if (!query.equals(""))
                cursor = app.dataService.getRecordsWithRawQuery(query, null);
        } catch (Exception ex) {
            // Any failure, including a bad query or a parse error, leaves cursor null, so callers
            // must handle a null result.
            FileLogger.logException("getCustomerDashboardData", ex, BeatTargetRepository.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Recomputes achievements for the given week and day and writes them against that week and
     * day's RtBeatTarget rows, read into the shared static cursor. No rows means nothing is written. Any exception is
     * logged and the remaining rows are skipped.
     */
    public static void updateBeatTarget(Context ctx, int beatWeek, int beatDay) {
        // The same map first supplies the week and day to the three achievement queries and is
        // later cleared and refilled for each row update.
        LinkedHashMap<String, String> keyValuePairs = new LinkedHashMap<>();
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) ctx.getApplicationContext();
            keyValuePairs.put("\\?SequenceWeek", Integer.toString(beatWeek));
            keyValuePairs.put("\\?SequenceDay", Integer.toString(beatDay));
            String subQuery = app.dataService.getQueryWithParams("clsBeatReview_GetBeatTargetAch_Sales", keyValuePairs);
            //Sales
            int salesValue = (int) app.dataService.executeScalarLong(subQuery);

            subQuery = app.dataService.getQueryWithParams("clsBeatReview_GetBeatTargetAch_TLSD", keyValuePairs);
            //TLSD
            int tlsdValue = (int) app.dataService.executeScalarLong(subQuery);

            // ECO also feeds LPPC, which is TLSD divided by ECO in integer arithmetic only when
            // TLSD is larger, for example 25/10 = 2, and otherwise 0. If ECO is 0 while TLSD is
            // positive, the division throws, the catch logs it, and no row is updated.
            subQuery = app.dataService.getQueryWithParams("clsBeatReview_GetBeatTargetAch_ProductiveCall", keyValuePairs);
            //ECO
            int ecoValue = (int) app.dataService.executeScalarLong(subQuery);

            //LPPC
            int lppcValue = tlsdValue > ecoValue ? tlsdValue / ecoValue : 0;

            // The result is stored in the shared static cursor and is not closed here; the next
            // BeatTargetRepository constructor closes it.
            cursor = app.dataService.getRecordsWithRawQuery("SELECT TargetName FROM RtBeatTarget WHERE WeekNumber = ? AND DayNumber = ?", new String[]{String.valueOf(beatWeek), String.valueOf(beatDay)});
            if (cursor != null && cursor.moveToFirst()) {
                // Each row's TargetName is tested in the order Sales, TLSD, ECO, LPPC and takes
                // the matching value. Any other name gets 0.
                do {
                    //Sales
                    int targetAchieved = !cursor.getString(cursor.getColumnIndex("TargetName")).equals(TargetType.Sales.toString())
                            //TLSD
                            ? !cursor.getString(cursor.getColumnIndex("TargetName")).equals(TargetType.TLSD.toString())
                            //ECO
                            ? !cursor.getString(cursor.getColumnIndex("TargetName")).equals(TargetType.ECO.toString())
                            //LPPC
                            ? !cursor.getString(cursor.getColumnIndex("TargetName")).equals(TargetType.LPPC.toString())
                            ? 0
                            : lppcValue
                            : ecoValue
                            : tlsdValue
                            : salesValue;

                    // Only positive achievements are written, so a zero result leaves the stored
                    // row as it was.
                    if (targetAchieved > 0) {
                        // Clears the week and day sequence keys before the update keys are added,
                        // so the update statement receives only its own four parameters.
                        keyValuePairs.clear();
                        keyValuePairs.put("\\?TargetAchieved", Integer.toString(targetAchieved));
                        keyValuePairs.put("\\?TargetName", cursor.getString(cursor.getColumnIndex("TargetName")));
                        keyValuePairs.put("\\?WeekNumber", String.valueOf(beatWeek));
                        keyValuePairs.put("\\?DayNumber", String.valueOf(beatDay));
                        app.dataService.executeInsertOrUpdate("clsBeatReview_UpdateBeatTarget", keyValuePairs);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // An exception in one row ends the loop, so later rows keep their old values.
            FileLogger.logException("updateBeatTarget", ex, ctx.getClass().getSimpleName());
        }
    }
}
