/*
 * Manages a separate SQLite database file in a Repair folder under the app's base directory,
 * through a nested SQLiteOpenHelper whose create and upgrade callbacks only log and build no
 * tables. openDatabase must run before the query methods, which all use the shared database field.
 * getQuery reads stored SQL text by name from RtCoreSql, getRecordsWithRawQuery and getRouteKey
 * read data, and executeBatch applies statements in one transaction. After a failed read, each of
 * these retries up to AppSettings.dbRetryCount more times.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.FileLogger;

/**
 * Adapter class to open a DB connection and close the connection after we're done with our operations
 */
public class RepairDbAdapter {

	public SQLiteDatabase database;
	public Context appContext = null;
	public RepairOpenHelper repairHelper;

	public RepairDbAdapter(Context appContext) {
		this.appContext = appContext;

        String strPackageFolder = AppConstants.baseDir + "/Repair/";
        String strDBName        = strPackageFolder + "/XnappPresalesDB_Repair.s3db";

        // The helper is created at version 1, and no file is opened until openDatabase asks for a
        // writable database.
        this.repairHelper = new RepairOpenHelper(this.appContext, strDBName, null, 1);
	}

	/**
	 * Makes the same getWritableDatabase call twice; a second failure is rethrown to the outer
	 * catch and logged, leaving database at its previous value, which is null if it was never
	 * opened.
	 */
	public void openDatabase() {
		try {
			try {
                this.database = this.repairHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				FileLogger.logMessage("Exception in DB Open with Default Key with empty App instance key " + e, "XnappPreSalesDBAdapter");

				try {
					this.database = this.repairHelper.getWritableDatabase();
				} catch (SQLiteException ex) {
					FileLogger.logMessage("Exception in DB Open with Legacy Default Key with empty App instance key " + ex, "XnappPreSalesDBAdapter");
					throw ex;
				}
			}

			FileLogger.logMessage("DB opened", "RepairDBAdapter");

		} catch (SQLiteException e) {
			FileLogger.logMessage("Exception in DB open " + e.getMessage(), "RepairDBAdapter");
		}
	}

	/**
	 * close and closeDatabase both close the helper, which closes the database it opened; the
	 * database field keeps its reference.
	 */
	public void close() {

		try {
            this.repairHelper.close();

			FileLogger.logMessage("closed", "RepairDBAdapter");

		} catch (Exception e) {

			FileLogger.logException("close", e, "RepairDBAdapter");
		}
	}

	public void closeDatabase() {
		close();
	}

	public String getQuery(String strQueryName) {
		String strQuery = "";

		try {
			// LIKE with a bound name matches ASCII letters case-insensitively and treats % and _
			// in the name as wildcards. simpleQueryForString returns the first row's value and
			// throws when there is none, which starts the retry loop.
			String strQureySql = "SELECT QuerySql FROM RtCoreSql " + "WHERE QueryName " + "LIKE ?";
			SQLiteStatement stmQuerySql = this.database.compileStatement(strQureySql);
			stmQuerySql.bindString(1, String.valueOf(strQueryName));
			strQuery = stmQuerySql.simpleQueryForString();
			stmQuerySql.close();

			FileLogger.writeLog("getQuery", RepairDbAdapter.class.getSimpleName(), 5, "REPAIR");

		} catch (Exception e) {
			FileLogger.logException("getQuery", e, "XnappPreSalesRepairDBAdapter");

			// Each retry repeats the same statement; if every attempt fails, or dbRetryCount is 0,
			// the empty string is returned.
			for (int intRetry = 0; intRetry < AppSettings.dbRetryCount; intRetry++) {
				try {
					String strQureySql = "SELECT QuerySql FROM RtCoreSql " + "WHERE QueryName " + "LIKE ?";
					SQLiteStatement stmQuerySql = this.database.compileStatement(strQureySql);
					stmQuerySql.bindString(1, String.valueOf(strQueryName));
					strQuery = stmQuerySql.simpleQueryForString();
					stmQuerySql.close();

					FileLogger.writeLog("getQuery", RepairDbAdapter.class.getSimpleName(), 5, "REPAIR");

					break;

				} catch (SQLException sqlE) {
					FileLogger.logException("getQuery", e, "XnappPreSalesRepairDBAdapter");
				}
			}
		} 
		return strQuery;
	}

	/**
	 * Returns null when the first attempt and all retries fail; a returned cursor belongs to the
	 * caller, who must close it.
	 */
	public Cursor getRecordsWithRawQuery(String strRawQuery, String[] strSelArgs) {
		Cursor cur = null;

		try {
			cur = this.database.rawQuery(strRawQuery, strSelArgs);
		} catch (android.database.sqlite.SQLiteException e) {
			FileLogger.logMessage("Exception in getRecordsWithRawQuery " + e.getMessage() + strRawQuery, "RepairDBAdapter");

			for (int intRetry = 0; intRetry < AppSettings.dbRetryCount; intRetry++) {

				try {

					cur = this.database.rawQuery(strRawQuery, strSelArgs);

					break;

				} catch (SQLException sqlE) {
					FileLogger.logMessage("Exception in getRecordsWithRawQuery " + e.getMessage() + strRawQuery, "RepairDBAdapter");
				}

			}
		}

		return cur;
	}

	public int getRouteKey() {

		// Stays -1 when RtRouteControl has no rows or every attempt fails; only the first row's
		// RouteKey is read.
		int iRouteKey = -1;

		try {
			String strQuery = "SELECT RouteKey FROM RtRouteControl";

			Cursor resultCursor = this.database.rawQuery(strQuery, null);

			if (resultCursor != null) {
				if (resultCursor.moveToFirst()) {

					iRouteKey = resultCursor.getInt(resultCursor.getColumnIndexOrThrow("RouteKey"));

				}
				resultCursor.close();
			}

		} catch (Exception e) {

			FileLogger.logException("getRouteKey", e, RepairDbAdapter.class.getSimpleName());

			for (int intRetry = 0; intRetry < AppSettings.dbRetryCount; intRetry++) {

				try {
					String strQuery = "SELECT RouteKey FROM RtRouteControl";

					Cursor resultCursor = this.database.rawQuery(strQuery, null);

					if (resultCursor != null) {
						if (resultCursor.moveToFirst()) {

							iRouteKey = resultCursor.getInt(resultCursor.getColumnIndexOrThrow("RouteKey"));

						}
						resultCursor.close();
					}

					break;

				} catch (SQLException sqlE) {

					FileLogger.logException("getRouteKey", e, RepairDbAdapter.class.getSimpleName());

				}
			}
		}
		return iRouteKey;
	}

	/**
	 * Runs all statements in one transaction. The first failing statement ends it without marking
	 * it successful, so none of the batch is kept, and returns -1; 1 means every statement was
	 * committed. The finally block closes the helper on every path, so openDatabase must run again
	 * before any further call.
	 */
	public int executeBatch(String[] strDBLogQueries) {

		try {

			this.database.beginTransaction();

			for (String strQuery : strDBLogQueries) {

				try {

					this.database.execSQL(strQuery);

				} catch (SQLException e) {

					this.database.endTransaction();
					FileLogger.writeLog("executeDbLogQueries - " + e.toString(), RepairDbAdapter.class.getSimpleName(), 5, "REPAIR");

					return -1;
				}

			}

			this.database.setTransactionSuccessful();
			this.database.endTransaction();

			FileLogger.writeLog("executeDbLogQueries", RepairDbAdapter.class.getSimpleName(), 5, "REPAIR");

			return 1;
		} catch (SQLException e) {

			FileLogger.writeLog("executeDbLogQueries - " + e.toString(), RepairDbAdapter.class.getSimpleName(), 5, "REPAIR");

		} finally {

            this.repairHelper.close();
		}

		return -1;

	}

    /**
     * Opening a new file creates no tables, and a version change migrates nothing.
     */
    public class RepairOpenHelper extends SQLiteOpenHelper {

        public RepairOpenHelper(Context context, String strName, SQLiteDatabase.CursorFactory factory, int iVersion) {
            super(context, strName, factory, iVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {

                FileLogger.logMessage("Creating new database", "Repair");

                FileLogger.logMessage("DB created", "Repair");

            } catch (Exception e) {

                FileLogger.logMessage("Exception in onCreate " + e.getMessage(), "Repair");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int iOldVersion, int iNewVersion) {
            try {

                FileLogger.logMessage("DB upgraded", "Repair");

                FileLogger.logMessage("Upgrading to new version " + iOldVersion + "->" + iNewVersion, "Repair");

            } catch (SQLException e) {

                FileLogger.logMessage("Exception in onUpgrade " + e.getMessage(), "Repair");
            }
        }
    }

}
