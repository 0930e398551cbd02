/*
 * Wraps one SQLite database file, at a path from AppConstants, behind a single object that the
 * rest of the program calls for inserts, updates, deletes, queries, scalar lookups and
 * transactions. openDatabase must run first. The constructor only builds the DatabaseHelper, and
 * every other method works through the shared database field that openDatabase sets. Most read and
 * write methods try once, log the failure, then retry up to AppSettings.retryCount times, and they
 * write successful statements to a DB log, except for the RTOUTGOINGMSG table. Named SQL templates
 * are read from the RtCoreSql table and filled by regex text replacement before they run, and the
 * one-line methods at the end forward to these few methods under other names.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class DatabaseAdapter {

    /**
     * Owns the connection; opening goes through it, so onConfigure runs before the database field
     * is set.
     */
    public DatabaseHelper dbHelper;
    /**
     * Null until openDatabase succeeds; the query, write and transaction methods use it directly,
     * without checking for null.
     */
    public SQLiteDatabase database;
    /**
     * Kept for the backup step in openDatabase.
     */
    public Context context;

    public DatabaseAdapter(Context context) {
        this.context = context;
        // Version 1 with no cursor factory. SQLiteOpenHelper opens nothing here; the file is first
        // touched by getWritableDatabase in openDatabase.
        this.dbHelper = new DatabaseHelper(context, AppConstants.dbFilePath, null, 1);
    }

    /**
     * Backs up an existing file, opens the connection with one retry, and deletes the backup only
     * once the open has succeeded. It must run before any method that touches database.
     */
    public void openDatabase() {

        try {
            File dbPath = new File(AppConstants.dbFilePath);

            // An existing file is copied to the backup path before opening, so a failed open
            // leaves that copy in place.
            if (!dbPath.exists()) {

                FileLogger.logMessage("DB file not exists, Blank DB detected. Creating new database", "XnappPreSalesDBAdapter");
            } else {
                AppUtils.createBackUpDB(context, "", AppConstants.dbFilePath, AppConstants.dbBackupPath);
            }

            FileLogger.logMessage("Open DB file path: " + AppConstants.dbFilePath, "XnappPreSalesDBAdapter");
            try {
                // getWritableDatabase runs onConfigure, then onCreate for a new file, then onOpen.
                // Any exception gets one immediate second attempt, and if that also fails it is
                // rethrown.
                database = dbHelper.getWritableDatabase();
                FileLogger.logMessage("DB Open Success", "XnappPreSalesDBAdapter");
            } catch (Exception e) {
                FileLogger.logMessage("Exception" + e, "XnappPreSalesDBAdapter");

                try {
                    database = dbHelper.getWritableDatabase();
                    FileLogger.logMessage("DB Open Success", "XnappPreSalesDBAdapter");
                } catch (Exception ee) {
                    FileLogger.logMessage("Exception: " + ee, "XnappPreSalesDBAdapter");
                    // A rethrown SQLiteException is caught by the outer handler below and only
                    // logged, which leaves database unchanged; other exception types leave this
                    // method.
                    throw ee;
                }
            }
            // Reached only after an open succeeded, so the backup copy is removed only when the
            // live file opened.
            AppUtils.deleteFile(AppConstants.dbBackupPath);
            FileLogger.logMessage("DB opened", "XnappPreSalesDBAdapter");
        } catch (SQLiteException e) {
            FileLogger.logMessage("Exception in DB open " + e, "XnappPreSalesDBAdapter");
        }


    }

    public void close() {
        try {
            // Closes the connection cached by the helper. The database field still refers to that
            // closed object, so openDatabase must run again before further use.
            dbHelper.close();
            FileLogger.logMessage("closed", "XnappPreSalesDBAdapter");


        } catch (Exception e) {

            FileLogger.logException("close", e, "XnappPreSalesDBAdapter");
        }
    }

    public void deleteRecords(String tableName) {
        try {

            // The table name is pasted into the SQL text as is, so it must be a plain table
            // identifier.
            database.execSQL("DELETE FROM " + tableName + "");

            // Substring test on the upper-cased name, so any table whose name contains
            // RTOUTGOINGMSG in any case skips the DB log. insertData uses an exact
            // case-insensitive match instead, so for example RtOutgoingMsgArchive is unlogged here
            // but logged on insert.
            if (!tableName.toUpperCase().contains("RTOUTGOINGMSG")) {
                FileLogger.writeDbLog("executeNonQuery -> DELETE FROM " + tableName + "");
            }

            FileLogger.writeLog("deleteRecords" + " - DELETE -" + tableName,
                    DatabaseAdapter.class.getSimpleName(), Log.INFO, "DB");

        } catch (SQLException e) {

            FileLogger.logException("SQLException deleteRecords : " + tableName, e, "XnappPreSalesDBAdapter");

            // Retries at most retryCount times and stops at the first success; with a count of 0
            // or less nothing is retried. Only SQLException is caught inside the loop, and a
            // success on retry writes the DB log but not the INFO line.
            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {

                    database.execSQL("DELETE FROM " + tableName + "");
                    if (!tableName.toUpperCase().contains("RTOUTGOINGMSG")) {
                        FileLogger.writeDbLog("executeNonQuery -> DELETE FROM " + tableName + "");
                    }
                    break;
                } catch (SQLException ex) {
                    FileLogger.logException("SQLException deleteRecords : " + tableName, e, "XnappPreSalesDBAdapter");
                }
            }
        }
    }


    public void deleteRecordsWhere(String whereClause, String tableName) {
        try {

            // Both parts go into the text raw. whereClause takes no bound arguments, so any values
            // in it must already be SQL literals, e.g. Code = 'A1'.
            database.execSQL("DELETE FROM " + tableName + " WHERE " + whereClause);
            if (!tableName.toUpperCase().contains("RTOUTGOINGMSG"))
                FileLogger.writeDbLog("executeNonQuery -> DELETE FROM " + tableName + " WHERE " + whereClause);
            FileLogger.writeLog("deleteRecords" + " - DELETE -" + tableName + " Where -" + whereClause,
                    DatabaseAdapter.class.getSimpleName(), Log.INFO, "DB");

        } catch (SQLException e) {
            FileLogger.logException("SQLException deleteRecords : " + tableName + " WHERE " + whereClause, e, "XnappPreSalesDBAdapter");
            // Same retry rule as deleteRecords: up to retryCount attempts, stopping at the first
            // one that succeeds.
            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {

                    database.execSQL("DELETE FROM " + tableName + " WHERE " + whereClause);
                    if (!tableName.toUpperCase().contains("RTOUTGOINGMSG"))
                        FileLogger.writeDbLog("executeNonQuery -> DELETE FROM " + tableName + " WHERE " + whereClause);
                    break;
                } catch (SQLException ex) {
                    FileLogger.logException("SQLException deleteRecords : " + tableName + " WHERE " + whereClause, e, "XnappPreSalesDBAdapter");
                }
            }
        }
    }

    public void setTransactionSuccess() {
        try {
            // Marks the current transaction so that endTransaction commits it. It must come after
            // beginTransaction and before endTransaction on the same thread, and SQLiteDatabase
            // rejects a second call within one transaction.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            FileLogger.logException("setTransactionSuccess", ex, "XnappPreSalesDBAdapter");
            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {
                    database.setTransactionSuccessful();
                    break;
                } catch (SQLException e) {
                    FileLogger.logException("setTransactionSuccess", ex, "XnappPreSalesDBAdapter");
                }
            }
        }
    }

    public void beginTransaction() {
        try {
            // SQLiteDatabase starts an exclusive transaction. Nested calls are allowed, and only
            // the outermost endTransaction commits or rolls back.
            database.beginTransaction();
        } catch (Exception ex) {
            FileLogger.logException("beginTransaction", ex, "XnappPreSalesDBAdapter");
            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {
                    database.beginTransaction();
                    break;
                } catch (SQLException e) {
                    FileLogger.logException("beginTransaction", ex, "XnappPreSalesDBAdapter");
                }
            }
        }
    }

    public void endTransaction() {
        try {
            // Commits if setTransactionSuccess was called since the matching begin; otherwise the
            // work of the transaction is rolled back.
            database.endTransaction();
        } catch (Exception ex) {
            FileLogger.logException("endTransaction", ex, "XnappPreSalesDBAdapter");
            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {
                    database.endTransaction();
                    break;
                } catch (SQLException e) {
                    FileLogger.logException("endTransaction", ex, "XnappPreSalesDBAdapter");
                }
            }
        }
    }

    /**
     * Opening hooks for the adapter's file. It creates no tables itself, so a new file starts with
     * no tables.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String DATABASE_NAME, SQLiteDatabase.CursorFactory factory, int DATABASE_VERSION) {
            super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            try {
                // Runs before the connection is used, so the file keeps a rollback journal rather
                // than write-ahead logging.
                db.disableWriteAheadLogging();
            } catch (SQLException e) {
                FileLogger.logMessage("Exception in onConfigure " + e, "XnappPreSalesDBAdapter");
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // Called only for a file with no stored version. Nothing is created here, so a
                // fresh database has no tables until statements are run against it.
                FileLogger.logMessage("DB created", "XnappPreSalesDBAdapter");

            } catch (Exception e) {
                FileLogger.logMessage("Exception in onCreate " + e.getMessage(), "XnappPreSalesDBAdapter");
            }


        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            try {
                // Only logs the old and new version numbers; no schema changes happen here.
                FileLogger.logMessage("DB upgraded", "XnappPreSalesDBAdapter");
                FileLogger.logMessage("Upgrading to new version " + oldVersion + "->" + newVersion, "XnappPreSalesDBAdapter");
            } catch (SQLException e) {
                FileLogger.logMessage("Exception in onUpgrade " + e, "XnappPreSalesDBAdapter");
            }
        }
    }

    public long insertData(ContentValues cv, String tableName, String nullColumnHack) {

        // Starts at -1, the same value SQLiteDatabase.insert returns on failure, so a caller sees
        // -1 whether the insert failed quietly or every retry threw.
        long _id = -1;
        try {

            // insert catches SQL errors such as constraint violations and returns -1 instead of
            // throwing, so this catch and its retries only see exceptions that insert lets
            // through. nullColumnHack names a column that is set to NULL when cv is empty.
            _id = database.insert(tableName, nullColumnHack, cv);

            if (!tableName.equalsIgnoreCase("RTOUTGOINGMSG")) {
                // The logged text is rebuilt from cv by buildSqlStatement, e.g. INSERT INTO
                // Items(Name,Qty) Values ('Pen','3'). It is written whatever id insert returned.
                FileLogger.writeDbLog("executeNonQuery -> " + buildSqlStatement(cv, null, "INSERT", "INSERT INTO " + tableName));
            }

        } catch (Exception e) {
            FileLogger.logMessage("Exception in insertData " + e, "XnappPreSalesDBAdapter");


            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {

                    _id = database.insert(tableName, nullColumnHack, cv);

                    if (!tableName.equalsIgnoreCase("RTOUTGOINGMSG")) {
                        FileLogger.writeDbLog("executeNonQuery -> " + buildSqlStatement(cv, null, "INSERT", "INSERT INTO " + tableName));
                    }


                    break;

                } catch (SQLException f) {
                    FileLogger.logMessage("Exception in insertData " + e, "XnappPreSalesDBAdapter");
                }
            }

        }

        return _id;

    }

    /**
     * Like insertData, but the insert reports failure by throwing, so constraint violations reach
     * the log and the retry loop here.
     */
    public long insertDataOrThrow(ContentValues cv, String tableName, String nullColumnHack) {

        long _id = -1;

        try {
            // A retry that hits the same constraint fails the same way each time, and -1 is
            // returned after retryCount attempts.
            _id = database.insertOrThrow(tableName, nullColumnHack, cv);

            if (!tableName.equalsIgnoreCase("RTOUTGOINGMSG")) {
                FileLogger.writeLog("insertData" + " -" + tableName,
                        DatabaseAdapter.class.getSimpleName(), Log.INFO, "DB");
            }
            // Written for every table, whatever the name check above decided.
            FileLogger.writeLog("insertData" + " -" + tableName,
                    DatabaseAdapter.class.getSimpleName(), Log.INFO, "DB");

        } catch (Exception e) {
            FileLogger.logMessage("Exception in insertData " + e, "XnappPreSalesDBAdapter");


            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {

                    _id = database.insertOrThrow(tableName, nullColumnHack, cv);

                    if (!tableName.equalsIgnoreCase("RTOUTGOINGMSG")) {
                        FileLogger.writeLog("insertData" + " -" + tableName,
                                DatabaseAdapter.class.getSimpleName(), Log.INFO, "DB");
                    }
                    break;

                } catch (SQLException f) {
                    FileLogger.logMessage("Exception in insertData " + e, "XnappPreSalesDBAdapter");
                }
            }

        }

        return _id;
    }

    public int updateData(ContentValues cv, String tableName, String whereClause, String[] whereArgs) {
        // The number of rows changed. It stays 0 both when no row matched and when every attempt
        // failed.
        int count = 0;

        try {

            count = database.update(tableName, cv, whereClause, whereArgs);

            // The logged UPDATE shows whereClause as passed, with ? placeholders unfilled. For
            // example Qty=3 on Items with Id = ? and whereArgs {"7"} logs Update Items SET Qty = 3
            // WHERE Id = ?.
            String sql = buildSqlStatement(cv, whereClause, "UPDATE",
                    "Update " + tableName + " SET ");
            FileLogger.writeDbLog("executeNonQuery -> " + sql);

            FileLogger.writeLog("updateData" + " -" + tableName,
                    DatabaseAdapter.class.getSimpleName(), Log.INFO, "DB");


        } catch (Exception e) {
            FileLogger.logMessage("Exception in updateData " + e, "XnappPreSalesDBAdapter");

            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {

                    count = database.update(tableName, cv, whereClause, whereArgs);


                    String sql = buildSqlStatement(cv, whereClause, "UPDATE",
                            "Update " + tableName + " SET ");

                    FileLogger.writeDbLog("executeNonQuery -> " + sql);

                    break;

                } catch (SQLException f) {
                    FileLogger.logMessage("Exception in updateData " + e, "XnappPreSalesDBAdapter");

                }
            }

        }

        return count;
    }

    public Cursor getRecordsWithRawQuery(String sqlQuery, String[] conditions) {
        Cursor cursor = null;
        try {
            // The caller owns the returned cursor and must close it; null comes back when the
            // first attempt and every retry fail. Only an SQLiteException on the first attempt
            // starts the retries.
            cursor = database.rawQuery(sqlQuery, conditions);
        } catch (SQLiteException e) {
            FileLogger.logMessage("Exception in getRecordsWithRawQuery " + e.getMessage() + sqlQuery, "XnappPreSalesDBAdapter");


            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {

                    cursor = database.rawQuery(sqlQuery, conditions);
                    break;

                } catch (SQLException f) {
                    FileLogger.logMessage("Exception in getRecordsWithRawQuery " + e.getMessage() + sqlQuery, "XnappPreSalesDBAdapter");

                }
            }

        }

        return cursor;
    }

    public int getRecordCount(String primeryKey, String condition, String tableName) {

        Cursor cursor = null;

        try {
            // Selects one column under condition, which is used as raw WHERE text with no
            // arguments. The count is the cursor's row count, so the whole result is read to get
            // it.
            cursor = database.query(tableName, new String[]{primeryKey},
                    condition, null, null, null, null);
        } catch (Exception e) {
            FileLogger.logMessage("Exception in getRecordCount " + e, "XnappPreSalesDBAdapter");
            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {

                    cursor = database.query(tableName, new String[]{primeryKey},
                            condition, null, null, null, null);

                    break;

                } catch (SQLException f) {
                    FileLogger.logMessage("Exception in getRecordCount " + e, "XnappPreSalesDBAdapter");
                }
            }
        }
        try {
            return cursor.getCount();
        } finally {
            // Runs whether or not getCount succeeds, so the cursor is closed before the count is
            // returned.
            cursor.close();
        }
    }

    public String[] getColumnNames(String tableName) {

        Cursor cursor = null;

        String[] columns;
        // Reads the table only for its column metadata, so names come back even when the table has
        // no rows. There is no try or retry here, so an unknown table throws to the caller.
        cursor = database.query(tableName, null, null, null, null, null, null);
        try {
            columns = cursor.getColumnNames();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Fallback so that a returned value is an empty array rather than null.
        if (null == columns) {
            columns = new String[0];
        }
        return columns;

    }

    public int executeScalarInt(String sql) {
        int result = 0;
        try {
            SQLiteStatement statement = null;

            statement = database.compileStatement(sql);
            // The long is narrowed to int by dropping the high bits, e.g. 4294967297 becomes 1. A
            // query with no rows throws inside simpleQueryForLong and 0 is returned, and this
            // variant makes one attempt only.
            result = (int) statement.simpleQueryForLong();
            statement.close();
        } catch (Exception ex) {
            FileLogger.logException("executeScalarLong", ex, "XnappPreSalesDBAdapter");
        }
        return result;
    }

    public long executeScalarLong(String sql) {
        SQLiteStatement statement = null;
        long result = 0;
        try {
            statement = database.compileStatement(sql);
            // simpleQueryForLong reads the first column of the first row. No rows throws an
            // SQLException, so each retry fails the same way and 0 is returned after retryCount
            // attempts.
            result = statement.simpleQueryForLong();
            statement.close();
        } catch (Exception ex) {
            FileLogger.logException("executeScalarLong \n" + sql, ex, "XnappPreSalesDBAdapter");

            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {

                    statement = database.compileStatement(sql);
                    result = statement.simpleQueryForLong();
                    statement.close();
                    break;

                } catch (SQLException f) {
                    FileLogger.logException("executeScalarLong \n" + sql, ex, "XnappPreSalesDBAdapter");

                }
            }

        }

        return result;

    }

    public String executeScalarString(String sql) {
        SQLiteStatement statement;
        String result = "";
        try {
            statement = database.compileStatement(sql);
            // Reads the first column of the first row as text. When no row matches, every retry
            // fails the same way and the empty-string default is returned.
            result = statement.simpleQueryForString();

            statement.close();
        } catch (Exception ex) {
            FileLogger.logException("executeScalarString \n" + sql, ex, "XnappPreSalesDBAdapter");
            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {

                    statement = database.compileStatement(sql);
                    result = statement.simpleQueryForString();
                    statement.close();
                    break;

                } catch (SQLException f) {
                    FileLogger.logException("executeScalarString \n" + sql, ex, "XnappPreSalesDBAdapter");

                }
            }

        }

        return result;
    }

    public String getQuery(String queryName) {

        String sqlQuery = "";
        try {
            // The name is matched with LIKE, so % and _ in queryName act as wildcards and ASCII
            // letters match in any case. With several matching rows the first one returned is
            // used, and a name that matches nothing yields an empty string.
            sqlQuery = executeScalarString("SELECT QuerySql FROM RtCoreSql" + " WHERE QueryName LIKE '" + queryName + "'");

        } catch (Exception ex) {
            FileLogger.logException("getQuery \n" + sqlQuery, ex, "XnappPreSalesDBAdapter");

        }

        return sqlQuery;
    }

    public String getQueryWithParams(String queryName, Map<String, String> conditions) {

        String sqlQuery = "";
        try {
            sqlQuery = executeScalarString("SELECT QuerySql FROM " + "RtCoreSql" + " WHERE QueryName LIKE '" + queryName + "'");
            // Each key is a regular expression replaced throughout the text, while
            // quoteReplacement keeps $ and backslash in values literal. For example WHERE Id = @Id
            // with {@Id: 5} gives WHERE Id = 5. Keys apply in the map's iteration order, so a
            // value that contains a later key is replaced again. A null map throws at size(); the
            // catch logs it and the unfilled text is returned.
            if (!sqlQuery.equals("") && conditions.size() > 0) {

                for (Map.Entry<String, String> entry : conditions.entrySet()) {
                    sqlQuery = sqlQuery.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
                }

            }
        } catch (Exception ex) {

            FileLogger.logException("getQuery \n" + sqlQuery, ex, "XnappPreSalesDBAdapter");
        }

        return sqlQuery;
    }

    public void executeInsertOrUpdate(String queryName, Map<String, String> params) {

        String LoggedVal = "";
        String sql = "";
        try {

            // Fetched and filled as in getQueryWithParams. When params is null or the name matches
            // nothing, no statement runs, but the method still logs and returns normally.
            sql = executeScalarString("SELECT QuerySql FROM RtCoreSql WHERE QueryName LIKE '" + queryName + "'");
            if (!sql.equals("") && params != null) {
                if (params.size() > 0) {

                    for (Map.Entry<String, String> entry : params.entrySet()) {

                        sql = sql.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
                        // Values are collected with a leading comma, so after the split index 0 is
                        // empty and the values start at index 1.
                        LoggedVal += "," + entry.getValue();
                    }
                }

                database.execSQL(sql);
            }

            if(queryName.equals("clsReportLog_InsertPrintLog"))
            {
                // only the relevant parameter values of the print log are logged
                String[] strLogList = LoggedVal.split(",");

                // Keeps the second through fifth values. For example five values a,b,c,d,e build
                // ,a,b,c,d,e, which splits to ['',a,b,c,d,e] and is logged as b,c,d,e. At least
                // five values are needed, otherwise the index is out of range and the catch below
                // runs.
                LoggedVal = strLogList[2] + "," + strLogList[3] + "," + strLogList[4] + "," + strLogList[5];
                FileLogger.writeLog("XnappPreSalesDBAdapter" + "-executeInsertOrUpdate : " + queryName + " - " + LoggedVal,
                        DatabaseAdapter.class.getSimpleName(), Log.INFO, "DB");
            }
            else
            {
                FileLogger.writeDbLog("executeNonQuery -> " + sql);
            }
        } catch (Exception ex) {
            FileLogger.logException("executeInsertOrUpdate - " + queryName + " - " + LoggedVal, ex, "XnappPreSalesDBAdapter");


            // Retries reuse sql and LoggedVal as the first attempt left them, so placeholders that
            // were already replaced are not matched again. Only SQLException is caught inside the
            // loop.
            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {
                    if (!sql.equals("") && params != null) {
                        if (params.size() > 0) {

                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                sql = sql.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
                                LoggedVal += "," + entry.getValue();
                            }
                        }

                        database.execSQL(sql);
                    }

                    if(queryName.equals("clsReportLog_InsertPrintLog"))
                    {
                        String[] strLogList = LoggedVal.split(",");

                        LoggedVal = strLogList[2] + "," + strLogList[3] + "," + strLogList[4] + "," + strLogList[5];
                        FileLogger.writeLog("XnappPreSalesDBAdapter" + "-executeInsertOrUpdate : " + queryName + " - " + LoggedVal,
                                DatabaseAdapter.class.getSimpleName(), Log.INFO, "DB");
                    }
                    else
                    {
                        FileLogger.writeDbLog("executeNonQuery -> " + sql);
                    }
                    break;

                } catch (SQLException f) {
                    FileLogger.logException("executeInsertOrUpdate - " + queryName + " - " + LoggedVal, ex, "XnappPreSalesDBAdapter");

                }
            }

        }

    }

    /**
     * Runs SQL supplied by the caller after the same key replacement. It returns true on success
     * and also when nothing ran, which happens for empty sql or a null params map. It returns
     * false only after every retry failed.
     */
    public boolean executeStatement(String sql, LinkedHashMap<String, String> params) {
        String LoggedVal = "";
        try {

            if (!sql.equals("") && params != null) {
                if (params.size() > 0) {

                    for (Map.Entry<String, String> entry : params.entrySet()) {

                        sql = sql.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
                        LoggedVal += "," + entry.getValue();
                    }
                }

                database.execSQL(sql);
            }

            FileLogger.writeDbLog("executeNonQuery -> " + sql);
            return true;
        } catch (Exception ex) {
            FileLogger.logException("executeInsertOrUpdate - " + sql + " - " + LoggedVal, ex, "XnappPreSalesDBAdapter");


            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {
                    if (!sql.equals("") && params != null) {
                        if (params.size() > 0) {

                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                sql = sql.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
                                LoggedVal += "," + entry.getValue();
                            }
                        }

                        database.execSQL(sql);
                    }

                    FileLogger.writeDbLog("executeNonQuery -> " + sql);
                    return true;

                } catch (SQLException f) {
                    FileLogger.logException("executeInsertOrUpdate - " + sql + " - " + LoggedVal, ex, "XnappPreSalesDBAdapter");

                }
            }

        }

        return false;
    }

    public void executeNonQuery(String sql) {

        try {
            // The statement is logged only after it succeeds, and statements that mention
            // RTOUTGOINGMSG in any case are left out of the DB log.
            database.execSQL(sql);
            if (!sql.toUpperCase().contains("RTOUTGOINGMSG")) {
                FileLogger.writeDbLog("executeNonQuery -> " + sql);

            }
        } catch (SQLException e) {
            // The test is case-sensitive on the whole text, so the failure of any statement
            // containing upper-case ALTER, even inside a name or literal, is not logged, while
            // lower-case alter is.
            if (!sql.contains("ALTER")) {
                FileLogger.logException("excuteNonQuery - " + sql, e, "XnappPreSalesDBAdapter");
            }

            for (int i = 0; i < AppSettings.retryCount; i++) {
                try {

                    database.execSQL(sql);

                    if (!sql.toUpperCase().contains("RTOUTGOINGMSG")) {
                        FileLogger.writeDbLog("executeNonQuery -> " + sql);

                    }
                    break;

                } catch (SQLException ex) {
                    if (!sql.contains("ALTER")) {
                        FileLogger.logException("excuteNonQuery - " + sql, e, "XnappPreSalesDBAdapter");
                    }
                }
            }

        }

    }


    public SQLiteStatement compileStatement(String sql) {
        // Returns the compiled statement with no retry or logging; the caller binds, runs and
        // closes it.
        return database.compileStatement(sql);

    }

    // Builds a readable SQL text of an insert or update, used for logging only
    public String buildSqlStatement(ContentValues cv, String whereClause, String type, String sql) {
        // Entries come in the iteration order of the ContentValues set, which need not match the
        // order the values were put in.
        Set<Map.Entry<String, Object>> v = cv.valueSet();
        Iterator<Map.Entry<String, Object>> it = v.iterator();

        String field = "";
        String value = "";

        Object valObj;
        String fieldKey;
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            fieldKey = entry.getKey().toString();
            valObj = entry.getValue();
            // INSERT quotes every value as text, so a number appears as '3' and a null value as
            // 'null'.
            if (type.equals("INSERT")) {
                if (field.equals("")) {
                    field += fieldKey;
                } else {
                    field += ',' + fieldKey;
                }

                if (value.equals("")) {
                    value += "'" + valObj + "'";
                } else {
                    value += ',' + "'" + valObj + "'";
                }
            } else if (type.equals("UPDATE")) {

                // UPDATE leaves values unquoted, except the three date columns of RtRouteControl
                // and ProgramVersion of RtSessionControl when it is the first column written. The
                // first column is recognised by sql still ending in SET with its trailing space.
                if (sql.endsWith("SET ")) {
                    if ((sql.contains("RtSessionControl") && (fieldKey.equals("ProgramVersion")))
                            || (sql.contains("RtRouteControl") && (fieldKey.equals("DefaultDelDate") || fieldKey.equals("FiscalDate") || fieldKey.equals("JourneyDate")))) {
                        sql += fieldKey + " = " + "'" + valObj + "'";
                    } else {
                        sql += fieldKey + " = " + valObj + "";
                    }
                } else {
                    if (sql.contains("RtRouteControl") && (fieldKey.equals("DefaultDelDate") || fieldKey.equals("FiscalDate") || fieldKey.equals("JourneyDate"))) {
                        sql += "," + fieldKey + " = " + "'" + valObj + "'";
                    } else {
                        sql += "," + fieldKey + " = " + valObj + "";
                    }
                }
            }
        }

        // Any type other than INSERT or UPDATE returns sql unchanged. For INSERT, the column and
        // value lists are appended, e.g. INSERT INTO T(a,b) Values ('1','x').
        if (type.equals("INSERT")) {
            sql += "(" + field + ") Values (" + value + ")";
        }

        if (type.equals("UPDATE")) {
            // A null whereClause leaves the logged UPDATE without a WHERE part, as database.update
            // then changes every row.
            if (whereClause != null) {
                sql += " WHERE " + whereClause;
            }
        }

        return sql;
    }

    // Short names the callers use for the methods above
    public Cursor rawQuery(String sql, String[] args) { return getRecordsWithRawQuery(sql, args); }
    /**
     * Each returns a cursor the caller must close, or null when every attempt failed.
     */
    public Cursor executeQuery(String sql, String[] args) { return getRecordsWithRawQuery(sql, args); }
    public Cursor query(String sql, String[] args) { return getRecordsWithRawQuery(sql, args); }
    public Cursor executeCursor(String sql, String[] args) { return getRecordsWithRawQuery(sql, args); }
    public Cursor getCursor(String sql, String[] args) { return getRecordsWithRawQuery(sql, args); }
    public Cursor runQuery(String sql, String[] args) { return getRecordsWithRawQuery(sql, args); }

    /**
     * Raw SQL with one attempt plus retries. execute(String) differs from execute(String,
     * LinkedHashMap) below, which runs a named template from RtCoreSql.
     */
    public void executeSql(String sql) { executeNonQuery(sql); }
    public void execSQL(String sql) { executeNonQuery(sql); }
    public void execSql(String sql) { executeNonQuery(sql); }
    public void execute(String sql) { executeNonQuery(sql); }
    public void executeUpdate(String sql) { executeNonQuery(sql); }

    /**
     * Each fetches the named template and runs it, and with a null params map nothing executes.
     */
    public void executeNamedQuery(String queryName, LinkedHashMap<String, String> params) { executeInsertOrUpdate(queryName, params); }
    public void executeNamedStatement(String queryName, LinkedHashMap<String, String> params) { executeInsertOrUpdate(queryName, params); }
    public void executeNamedUpdate(String queryName, LinkedHashMap<String, String> params) { executeInsertOrUpdate(queryName, params); }
    public void execNamedQuery(String queryName, LinkedHashMap<String, String> params) { executeInsertOrUpdate(queryName, params); }
    public void execute(String queryName, LinkedHashMap<String, String> params) { executeInsertOrUpdate(queryName, params); }
    public void executeQueryWithParams(String queryName, LinkedHashMap<String, String> params) { executeInsertOrUpdate(queryName, params); }
    public void executeScript(String queryName, LinkedHashMap<String, String> params) { executeInsertOrUpdate(queryName, params); }
    public void executeUpdate(String queryName, Map<String, String> params) { executeInsertOrUpdate(queryName, params); }

    public boolean executeWithParams(String sql, LinkedHashMap<String, String> params) { return executeStatement(sql, params); }
    public boolean executeSqlWithParams(String sql, LinkedHashMap<String, String> params) { return executeStatement(sql, params); }
    /**
     * Copies a plain Map into a LinkedHashMap in its iteration order, so replacements follow that
     * order. A null map stays null, which again means nothing runs and true is returned.
     */
    public boolean executeSql(String sql, Map<String, String> params) { return executeStatement(sql, params == null ? null : new LinkedHashMap<>(params)); }
    public boolean executeParamSql(String sql, Map<String, String> params) { return executeStatement(sql, params == null ? null : new LinkedHashMap<>(params)); }

    /**
     * Return the stored template text for a name, or an empty string when none matches.
     */
    public String getSql(String queryName) { return getQuery(queryName); }
    public String getNamedQuery(String queryName) { return getQuery(queryName); }
    public String getQueryText(String queryName) { return getQuery(queryName); }
    public String getScript(String queryName) { return getQuery(queryName); }
    public String getSqlStatement(String queryName) { return getQuery(queryName); }
    public String getStatement(String queryName) { return getQuery(queryName); }

    /**
     * Return the filled template text without running it; this includes executeProcedure and
     * fetchJson.
     */
    public String getQuery(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String getNamedQuery(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String getNamedQueryWithParams(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String buildNamedQuery(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String buildQuery(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String buildSql(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String getQueryWithTokens(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String getSqlWithParams(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String resolveSql(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String executeProcedure(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String getFormattedScript(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }
    public String fetchJson(String queryName, Map<String, String> params) { return getQueryWithParams(queryName, params); }

    /**
     * Run a single-value query and return its first column as long, or 0 when there is no row or
     * every attempt failed.
     */
    public long executeScalar(String sql) { return executeScalarLong(sql); }
    public long getScalarValue(String sql) { return executeScalarLong(sql); }
    public long queryLong(String sql) { return executeScalarLong(sql); }
    public long longForQuery(String sql) { return executeScalarLong(sql); }
    public long queryForLong(String sql) { return executeScalarLong(sql); }
    public long getScalarLong(String sql) { return executeScalarLong(sql); }
    public long simpleQueryForLong(String sql) { return executeScalarLong(sql); }
    public long selectScalar(String sql) { return executeScalarLong(sql); }
    public long queryScalar(String sql) { return executeScalarLong(sql); }
    public long executeCount(String sql) { return executeScalarLong(sql); }
    public long getScalarNumber(String sql) { return executeScalarLong(sql); }
    public long getLongValue(String sql) { return executeScalarLong(sql); }
    public long parseNumber(String sql) { return executeScalarLong(sql); }
    /**
     * Uses the int variant, which makes one attempt only and narrows the value.
     */
    public int getCount(String sql) { return executeScalarInt(sql); }
    /**
     * Read the value as text and convert it with AppUtils.convertStringToDouble; an empty string
     * is passed in when no row matched or every attempt failed.
     */
    public double queryDouble(String sql) { return AppUtils.convertStringToDouble(executeScalarString(sql)); }
    public double getDoubleValue(String sql) { return AppUtils.convertStringToDouble(executeScalarString(sql)); }
    public double queryScalarDouble(String sql) { return AppUtils.convertStringToDouble(executeScalarString(sql)); }

    /**
     * Text results, where an empty string stands for no row or failure.
     */
    public String getScalarString(String sql) { return executeScalarString(sql); }
    public String getScalar(String sql) { return executeScalarString(sql); }
    public String getSingleValue(String sql) { return executeScalarString(sql); }
    public String getStringValue(String sql) { return executeScalarString(sql); }
    public String queryForString(String sql) { return executeScalarString(sql); }
    public String queryString(String sql) { return executeScalarString(sql); }

    /**
     * Forwards to insertData, so failures give -1 rather than an exception.
     */
    public long insert(ContentValues cv, String tableName, String nullColumnHack) { return insertData(cv, tableName, nullColumnHack); }
    public long insertRecord(ContentValues cv, String tableName, String nullColumnHack) { return insertData(cv, tableName, nullColumnHack); }
    public long insertRow(ContentValues cv, String tableName, String nullColumnHack) { return insertData(cv, tableName, nullColumnHack); }
    public int update(ContentValues cv, String tableName, String whereClause, String[] whereArgs) { return updateData(cv, tableName, whereClause, whereArgs); }
    /**
     * Takes whereClause first, then tableName, the reverse of most other methods here.
     */
    public void delete(String whereClause, String tableName) { deleteRecordsWhere(whereClause, tableName); }
    public void deleteRows(String whereClause, String tableName) { deleteRecordsWhere(whereClause, tableName); }
    /**
     * Empties the whole table with deleteRecords' retry and logging rules.
     */
    public void clearTable(String tableName) { deleteRecords(tableName); }
    // the statements of the table have run, so its rows are cleared
    public void markTableUpdated(String tableName) { deleteRecords(tableName); }
    public int countRows(String primaryKey, String condition, String tableName) { return getRecordCount(primaryKey, condition, tableName); }
    public String[] getTableColumns(String tableName) { return getColumnNames(tableName); }

    /**
     * getDbTxn and openTransaction begin a transaction, the two setters mark it successful, and
     * endDbTxn ends it.
     */
    public void getDbTxn() { beginTransaction(); }
    public void setTransactionSuccessful() { setTransactionSuccess(); }
    public void setDbTxnSuccessful() { setTransactionSuccess(); }
    public void endDbTxn() { endTransaction(); }
    public void openTransaction() { beginTransaction(); }
    /**
     * Marks success and ends in one step, so it must follow beginTransaction on the same thread,
     * and it finishes the innermost open transaction.
     */
    public void commitTransaction() { setTransactionSuccess(); endTransaction(); }
    /**
     * Both close the helper's connection, so openDatabase is needed before the adapter is used
     * again.
     */
    public void closeDatabase() { close(); }
    public void closeConnection() { close(); }

}
