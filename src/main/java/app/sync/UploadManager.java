/*
 * Reads upload definitions from the RtUploadTables table and turns the rows their stored queries
 * select into JSON text shaped as {"NewDataSet": [{table: [rows]}]}, with one builder each for the
 * full, midday and automatic uploads. It also runs the DELETE, UPDATE or ROLLBACK statements
 * stored in that table, loads loadsheet.xml into RtLoadControl, and prunes old log files. Each
 * method runs its SQL through the dataService of the application object taken in the constructor.
 * When LocationConfig's UOM flag is 1, getNewUOMTableQuery points each stored query at a UOM
 * variant table before it runs. The automatic builder runs the UPDATE statements first and the
 * ROLLBACK statements if building fails. Exceptions are caught and logged or printed inside the
 * methods, so callers get an empty string, false or no effect instead.
 */
package app.sync;

import app.data.LocationConfig;
import app.report.LoadControlStore;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Builds upload JSON payloads and loads loadsheet data.
 */
public class UploadManager {
    /**
     * Kept so loadLoadSheetData can build a LoadControlStore from it for each inserted record.
     */
    public Context context;
    /**
     * Application object whose dataService runs every query and statement in this class.
     */
    public XnappPreSalesMain app;

    public UploadManager(Context context) {
        this.context = context;
        // The cast requires the application to be an XnappPreSalesMain; any other application
        // class makes the constructor throw ClassCastException.
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Deletes entries in the Logs folder under AppConstants.baseDir whose last-modified time is
     * before a cutoff. With a retention of 7 days, a file changed 8 days ago is removed and one
     * changed 6 days ago stays. If the folder does not exist, listFiles returns null, and the
     * exception from the loop is caught and printed, so nothing is deleted.
     */
    public void deleteOldLogs() {
        try {
            String path = AppConstants.baseDir + "/Logs/";
            File directory = new File(path);
            File[] files = directory.listFiles();
            Date d = new Date(System.currentTimeMillis());
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // The retention days are negated to move the calendar back; a retention of 0 puts the
            // cutoff at the current time, so nearly every existing entry qualifies.
            c.add(Calendar.DAY_OF_YEAR, -1 * LocationConfig.getLogRetentionDays());
            long cutoff = c.getTimeInMillis();

            for (File file : files) {
                if (file.lastModified() < cutoff) {
                    // The boolean result of delete is ignored, so an entry that cannot be deleted
                    // simply stays until a later call.
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs, in Priority order, each stored DELETE statement defined for the midday upload. No
     * transaction is opened here: if one statement throws, the loop stops, the ones already run
     * stay applied and the error is only logged.
     */
    public void deleteMidDayUploadData() {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM RtUploadTables WHERE WebmethodName = 'XnappMiddayUpload' AND UploadTableType = 'DELETE' ORDER BY Priority";
            cursor = app.dataService.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String tableName = cursor.getString(cursor.getColumnIndex("UploadTableName"));
                    query = cursor.getString(cursor.getColumnIndex("UploadQuery"));
                    // The rewrite uses the table name from the same definition row, so only
                    // statements for the four tables known to getNewUOMTableQuery change.
                    if (LocationConfig.getUomFlag() == 1) {
                        query = getNewUOMTableQuery(tableName, query);
                    }
                    // A null or empty stored statement is skipped rather than passed to execSQL.
                    if (query != null && !query.equals("")) {
                        app.dataService.execSQL(query);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            FileLogger.logError("deleteMidDayUploadData", e, UploadManager.class.getSimpleName());
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public String buildFullUploadJson(int loadControlCount) {
        StringBuilder buildJsonString = new StringBuilder();
        Cursor cursor = null;
        Cursor tablesCursor = null;
        try {
            String query = "SELECT * FROM RtUploadTables WHERE WebmethodName = 'XnappFullUpload' AND UploadTableType <> 'DELETE' ORDER BY Priority";
            tablesCursor = app.dataService.rawQuery(query, null);
            String tableSeparator = "";
            if (tablesCursor != null && tablesCursor.moveToFirst()) {
                // The separators tableSeparator, rowSeparator and columnSeparator start empty and become "," after their first
                // use, so commas fall only between items. Two tables with one row each give {
                // "NewDataSet": [ {"A": [ {…}],"B": [ {…}]}]}. If no RtUploadTables row matches,
                // the method returns an empty string rather than an empty object.
                buildJsonString.append("{ \"NewDataSet\": [ {");
                do {
                    String tableName = tablesCursor.getString(tablesCursor.getColumnIndex("UploadTableName"));
                    query = tablesCursor.getString(tablesCursor.getColumnIndex("UploadQuery"));

                    if (LocationConfig.getUomFlag() == 1) {
                        query = getNewUOMTableQuery(tableName, query);
                    }

                    // The number is appended after one space, so the stored query must end where a
                    // value fits: "... WHERE Id >" with 3 becomes "... WHERE Id > 3".
                    if (tablesCursor.getString(tablesCursor.getColumnIndex("UploadParameters")) != null && !tablesCursor.getString(tablesCursor.getColumnIndex("UploadParameters")).equals("")) {
                        query = query + " " + loadControlCount;
                    }

                    // With an empty query no cursor is opened; cursor is still null from the reset
                    // at the end of the previous pass, so the table is skipped.
                    if (query != null && !query.equals("")) {
                        cursor = app.dataService.rawQuery(query, null);
                    }

                    // A table whose query returns no rows is left out entirely, and tableSeparator stays
                    // unchanged, so no stray comma appears.
                    if (cursor != null && cursor.moveToFirst()) {
                        buildJsonString.append(tableSeparator);
                        // Table and column names are written without escapeJson, so they appear in
                        // the JSON exactly as stored in the definition or returned by the cursor.
                        buildJsonString.append("\"" + tableName + "\": [ ");
                        HashMap<String, String> columnTypes = null;
                        try {
                            Cursor innerCursor = app.dataService.rawQuery("PRAGMA table_info(" + tableName + ")", null);
                            columnTypes = new HashMap<>();
                            if (innerCursor.moveToFirst()) {
                                do {
                                    columnTypes.put(innerCursor.getString(innerCursor.getColumnIndex("name")), innerCursor.getString(innerCursor.getColumnIndex("type")));
                                } while (innerCursor.moveToNext());
                            }
                            if (!innerCursor.isClosed()) innerCursor.close();
                        } catch (Exception ex) {
                            FileLogger.logError("fillingFullUploadData", ex, UploadManager.class.getSimpleName());
                        }
                        String rowSeparator = "";
                        // Each cursor row becomes one JSON object whose keys are the cursor's
                        // column names in column order.
                        do {
                            buildJsonString.append(rowSeparator);
                            buildJsonString.append("{");
                            String columnSeparator = "";
                            for (int index = 0; index < cursor.getColumnCount(); index++) {
                                buildJsonString.append(columnSeparator);
                                buildJsonString.append("\"" + cursor.getColumnName(index) + "\": ");
                                try {
                                    // Types are compared as whole words ignoring case, so only
                                    // columns declared "double" or "float" use getDouble; a column
                                    // declared "REAL" goes to the string branch.
                                    if (columnTypes != null && columnTypes.get(cursor.getColumnName(index)) != null && (columnTypes.get(cursor.getColumnName(index)).equalsIgnoreCase("double"))) {
                                        // The value is written in quotes as Java prints a double,
                                        // so 2.5 becomes "2.5" and 3 becomes "3.0".
                                        buildJsonString.append("\"" + cursor.getDouble(index) + "\"");
                                    } else if (columnTypes != null && columnTypes.get(cursor.getColumnName(index)) != null && (columnTypes.get(cursor.getColumnName(index)).equalsIgnoreCase("float"))) {
                                        buildJsonString.append("\"" + cursor.getDouble(index) + "\"");
                                    } else {
                                        // If getString returns null, escapeJson returns null and
                                        // concatenation writes the letters null inside quotes, a
                                        // string rather than a JSON null.
                                        buildJsonString.append("\"" + escapeJson(cursor.getString(index)) + "\"");
                                    }
                                } catch (Exception ex) {
                                    // Only an exception whose message reports a failed BLOB to
                                    // string conversion makes the column be read again as a blob.
                                    // The Base64 output is appended on one line, in quotes. Any
                                    // other failure is logged and the value is written as null.
                                    if (ex.getMessage() != null && ex.getMessage().contains("Unable to convert BLOB to string")) {
                                        byte[] bData = cursor.getBlob(index);
                                        buildJsonString.append("\"" + Base64.encodeToString(bData, Base64.NO_WRAP) + "\"");
                                    } else {
                                        FileLogger.logError("fillingFullUploadData", ex, UploadManager.class.getSimpleName());
                                        buildJsonString.append("null");
                                    }
                                }
                                columnSeparator = ",";
                            }
                            buildJsonString.append("}");
                            rowSeparator = ",";
                        } while (cursor.moveToNext());
                        buildJsonString.append("]");
                        // Only a table that produced rows sets the separator, so skipped tables
                        // add no comma.
                        tableSeparator = ",";
                    }
                    // The cursor was opened only when the query was non-empty, so the close uses
                    // the same test.
                    if (query != null && !query.equals("")) {
                        cursor.close();
                    }
                    // Clearing the variable keeps the next definition, if its query is empty, from
                    // reusing this closed cursor; the finally block then closes only a cursor left
                    // open by an exception.
                    cursor = null;
                } while (tablesCursor.moveToNext());
                // Closes the object, the NewDataSet array and the outer object opened before the
                // loop.
                buildJsonString.append("}");
                buildJsonString.append("]");
                buildJsonString.append("}");
            }
        } catch (Exception ex) {
            FileLogger.logError("fillingFullUploadData", ex, UploadManager.class.getSimpleName());
        } finally {
            if (cursor != null) cursor.close();
            if (tablesCursor != null) tablesCursor.close();
        }
        return buildJsonString.toString();
    }

    /**
     * Replaces the contents of RtLoadControl with records parsed from loadsheet.xml under
     * AppConstants.baseDir, streaming it with a pull parser. Returns true when at least one insert
     * returns an id above -1. If the file cannot be opened, the exception comes before clearTable,
     * so the table keeps its rows and false is returned; a parse error later leaves the rows
     * inserted so far.
     */
    public boolean loadLoadSheetData(int deletionDateRange) {
        boolean loadLoadSheet = false;
        try {
            FileLogger.logInfo("fillingLoadSheetData started", UploadManager.class.getName());
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns local names, so prefixed tags still
            // match the names below.
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            File file = new File(AppConstants.baseDir + "/loadsheet.xml");
            FileInputStream fileInputStream = new FileInputStream(file);
            xmlPullParser.setInput(new InputStreamReader(fileInputStream));
            String XML_TAG_TABLE_NAME = "RtLoadControl";
            String XML_TAG_ROUTE_KEY = "RouteKey";
            String XML_TAG_ITEM_NUMBER = "ItemNumber";
            String XML_TAG_BATCH_NUMBER = "BatchNumber";
            String XML_TAG_LOAD_QTY = "LoadQuantity";
            String XML_TAG_ALTERNATIVE_QTY = "AlternativeQty";
            String XML_TAG_LOAD_ROUTE_WEEK = "LoadRouteWeek";
            String XML_TAG_LOAD_ROUTE_DAY = "LoadRouteDay";
            String XML_TAG_STATUS = "Status";

            String currentTag = "";

            // The table is cleared before parsing, so even a file with no records leaves
            // RtLoadControl empty.
            app.dataService.clearTable(XML_TAG_TABLE_NAME);
            int eventType = xmlPullParser.getEventType();

            // These values are reset after each record, so a record that lacks a tag gets an empty
            // value.
            String routeKey = "", itemNumber = "", batchNumber = "", loadQty = "", alterQty = "", loadRouteWeek = "", loadRouteDay = "", status = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // The tag just opened decides which field the following text event fills.
                    currentTag = xmlPullParser.getName().trim();
                } else if (eventType == XmlPullParser.TEXT) {
                    // Field tags match ignoring case; text that is exactly one space is ignored,
                    // while any other text, including other whitespace, replaces the field.
                    if (currentTag.trim().equalsIgnoreCase(XML_TAG_ROUTE_KEY)) {
                        if (!xmlPullParser.getText().equals(" "))
                            routeKey = xmlPullParser.getText();
                    } else if (currentTag.trim().equalsIgnoreCase(XML_TAG_ITEM_NUMBER)) {
                        if (!xmlPullParser.getText().equals(" "))
                            itemNumber = xmlPullParser.getText();
                    } else if (currentTag.trim().equalsIgnoreCase(XML_TAG_BATCH_NUMBER)) {
                        if (!xmlPullParser.getText().equals(" "))
                            batchNumber = xmlPullParser.getText();
                    } else if (currentTag.trim().equalsIgnoreCase(XML_TAG_LOAD_QTY)) {
                        if (!xmlPullParser.getText().equals(" "))
                            loadQty = xmlPullParser.getText();
                    } else if (currentTag.trim().equalsIgnoreCase(XML_TAG_ALTERNATIVE_QTY)) {
                        if (!xmlPullParser.getText().equals(" "))
                            alterQty = xmlPullParser.getText();
                    } else if (currentTag.trim().equalsIgnoreCase(XML_TAG_LOAD_ROUTE_WEEK)) {
                        if (!xmlPullParser.getText().equals(" "))
                            loadRouteWeek = xmlPullParser.getText();
                    } else if (currentTag.trim().equalsIgnoreCase(XML_TAG_LOAD_ROUTE_DAY)) {
                        if (!xmlPullParser.getText().equals(" "))
                            loadRouteDay = xmlPullParser.getText();
                    } else if (currentTag.trim().equalsIgnoreCase(XML_TAG_STATUS)) {
                        if (!xmlPullParser.getText().equals(" "))
                            status = xmlPullParser.getText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tagName = xmlPullParser.getName().trim();
                    // The record end tag must match RtLoadControl exactly, with case, unlike the
                    // field tags; each such closing tag inserts one row with the field values
                    // gathered since the last one.
                    if (tagName.equals(XML_TAG_TABLE_NAME)) {
                        // Insert into RtLoadControl using LoadControlStore
                        LoadControlStore loadControlStore = new LoadControlStore(context);
                        long id = loadControlStore.insertLoadControl(routeKey, itemNumber, batchNumber, loadQty, alterQty, loadRouteWeek, loadRouteDay, status);
                        // One successful insert is enough for a true result, even if later inserts
                        // fail.
                        if (id > -1) loadLoadSheet = true;
                        routeKey = ""; itemNumber = ""; batchNumber = ""; loadQty = ""; alterQty = ""; loadRouteWeek = ""; loadRouteDay = ""; status = "";
                    }
                    // Resetting after every closing tag means whitespace between elements, which
                    // follows a closing tag, matches no field and is dropped.
                    currentTag = "";
                }
                eventType = xmlPullParser.next();
            }

            FileLogger.logInfo("fillingLoadSheetData ended ", UploadManager.class.getName());
        } catch (Exception e) {
            FileLogger.logError("fillingLoadSheetData", e, UploadManager.class.getSimpleName());
        }
        return loadLoadSheet;
    }

    /**
     * Builds the midday upload payload the same way as buildFullUploadJson, but from the midday
     * definitions and without appending any parameter to the stored queries. Errors are logged
     * under the full upload's tag name.
     */
    public String buildMidDayUploadJson() {
        StringBuilder buildJsonString = new StringBuilder();
        Cursor cursor = null;
        Cursor tablesCursor = null;
        try {
            String query = "SELECT * FROM RtUploadTables WHERE WebmethodName = 'XnappMiddayUpload' AND UploadTableType <> 'DELETE' ORDER BY Priority";
            tablesCursor = app.dataService.rawQuery(query, null);
            String tableSeparator = "";
            if (tablesCursor != null && tablesCursor.moveToFirst()) {
                buildJsonString.append("{ \"NewDataSet\": [ {");
                do {
                    String tableName = tablesCursor.getString(tablesCursor.getColumnIndex("UploadTableName"));
                    query = tablesCursor.getString(tablesCursor.getColumnIndex("UploadQuery"));

                    if (LocationConfig.getUomFlag() == 1) {
                        query = getNewUOMTableQuery(tableName, query);
                    }

                    if (query != null && !query.equals("")) {
                        cursor = app.dataService.rawQuery(query, null);
                    }

                    // A table whose query returns no rows is left out and keeps the previous
                    // separator, as in the full upload.
                    if (cursor != null && cursor.moveToFirst()) {
                        buildJsonString.append(tableSeparator);
                        buildJsonString.append("\"" + tableName + "\": [ ");
                        HashMap<String, String> columnTypes = null;
                        try {
                            Cursor innerCursor = app.dataService.rawQuery("PRAGMA table_info(" + tableName + ")", null);
                            columnTypes = new HashMap<>();
                            if (innerCursor.moveToFirst()) {
                                do {
                                    columnTypes.put(innerCursor.getString(innerCursor.getColumnIndex("name")), innerCursor.getString(innerCursor.getColumnIndex("type")));
                                } while (innerCursor.moveToNext());
                            }
                            if (!innerCursor.isClosed()) innerCursor.close();
                        } catch (Exception ex) {
                            FileLogger.logError("fillingFullUploadData", ex, UploadManager.class.getSimpleName());
                        }
                        String rowSeparator = "";
                        do {
                            buildJsonString.append(rowSeparator);
                            buildJsonString.append("{");
                            String columnSeparator = "";
                            for (int index = 0; index < cursor.getColumnCount(); index++) {
                                buildJsonString.append(columnSeparator);
                                buildJsonString.append("\"" + cursor.getColumnName(index) + "\": ");
                                try {
                                    if (columnTypes != null && columnTypes.get(cursor.getColumnName(index)) != null && (columnTypes.get(cursor.getColumnName(index)).equalsIgnoreCase("double"))) {
                                        buildJsonString.append("\"" + cursor.getDouble(index) + "\"");
                                    } else if (columnTypes != null && columnTypes.get(cursor.getColumnName(index)) != null && (columnTypes.get(cursor.getColumnName(index)).equalsIgnoreCase("float"))) {
                                        buildJsonString.append("\"" + cursor.getDouble(index) + "\"");
                                    } else {
                                        buildJsonString.append("\"" + escapeJson(cursor.getString(index)) + "\"");
                                    }
                                } catch (Exception ex) {
                                    // A BLOB column is written as one-line Base64 in quotes; any
                                    // other read error is logged and written as a bare null.
                                    if (ex.getMessage() != null && ex.getMessage().contains("Unable to convert BLOB to string")) {
                                        byte[] bData = cursor.getBlob(index);
                                        buildJsonString.append("\"" + Base64.encodeToString(bData, Base64.NO_WRAP) + "\"");
                                    } else {
                                        FileLogger.logError("fillingFullUploadData", ex, UploadManager.class.getSimpleName());
                                        buildJsonString.append("null");
                                    }
                                }
                                columnSeparator = ",";
                            }
                            buildJsonString.append("}");
                            rowSeparator = ",";
                        } while (cursor.moveToNext());
                        buildJsonString.append("]");
                        tableSeparator = ",";
                    }
                    if (query != null && !query.equals("")) {
                        cursor.close();
                    }
                    // Cleared so an empty query in the next definition skips that table instead of
                    // reusing this cursor.
                    cursor = null;
                } while (tablesCursor.moveToNext());
                buildJsonString.append("}");
                buildJsonString.append("]");
                buildJsonString.append("}");
            }
        } catch (Exception ex) {
            FileLogger.logError("fillingFullUploadData", ex, UploadManager.class.getSimpleName());
        } finally {
            if (cursor != null) cursor.close();
            if (tablesCursor != null) tablesCursor.close();
        }
        return buildJsonString.toString();
    }

    /**
     * Builds the automatic midday payload from INSERT and OTHER definitions, first running the
     * stored UPDATE statements through executeUploadQueries. Unlike the other builders, a column
     * read error other than the BLOB case is rethrown, so the outer catch logs it and runs the
     * stored ROLLBACK statements. The returned string then holds only what was appended before the
     * failure and may not be complete JSON.
     */
    public String buildAutoUploadJson() {
        StringBuilder buildJsonString = new StringBuilder();
        Cursor cursor = null;
        Cursor tablesCursor = null;
        try {
            String query = "SELECT * FROM RtUploadTables WHERE WebmethodName = 'XnappMiddayAutoUpload' AND (UploadTableType = 'INSERT' OR UploadTableType = 'OTHER') ORDER BY Priority";
            tablesCursor = app.dataService.rawQuery(query, null);
            String tableSeparator = "";
            // The UPDATE statements run whenever the definition query returned a cursor, even when
            // no INSERT or OTHER definition exists.
            if (tablesCursor != null) {
                executeUploadQueries("UPDATE");
                if (tablesCursor.moveToFirst()) {
                    buildJsonString.append("{ \"NewDataSet\": [ {");
                    do {
                        String tableName = tablesCursor.getString(tablesCursor.getColumnIndex("UploadTableName"));
                        query = tablesCursor.getString(tablesCursor.getColumnIndex("UploadQuery"));

                        if (LocationConfig.getUomFlag() == 1) {
                            query = getNewUOMTableQuery(tableName, query);
                        }

                        if (query != null && !query.equals("")) {
                            cursor = app.dataService.rawQuery(query, null);
                        }

                        if (cursor != null && cursor.moveToFirst()) {
                            buildJsonString.append(tableSeparator);
                            buildJsonString.append("\"" + tableName + "\": [ ");
                            HashMap<String, String> columnTypes = null;
                            try {
                                Cursor innerCursor = app.dataService.rawQuery("PRAGMA table_info(" + tableName + ")", null);
                                columnTypes = new HashMap<>();
                                if (innerCursor.moveToFirst()) {
                                    do {
                                        columnTypes.put(innerCursor.getString(innerCursor.getColumnIndex("name")), innerCursor.getString(innerCursor.getColumnIndex("type")));
                                    } while (innerCursor.moveToNext());
                                }
                                if (!innerCursor.isClosed()) innerCursor.close();
                            } catch (Exception ex) {
                                FileLogger.logError("fillingFullUploadData", ex, UploadManager.class.getSimpleName());
                            }
                            String rowSeparator = "";
                            do {
                                buildJsonString.append(rowSeparator);
                                buildJsonString.append("{");
                                String columnSeparator = "";
                                for (int index = 0; index < cursor.getColumnCount(); index++) {
                                    buildJsonString.append(columnSeparator);
                                    buildJsonString.append("\"" + cursor.getColumnName(index) + "\": ");
                                    try {
                                        // Double and float columns share one branch here, and
                                        // their values are formatted by AppUtils.formatDouble
                                        // before quoting.
                                        if (columnTypes != null && columnTypes.get(cursor.getColumnName(index)) != null && (columnTypes.get(cursor.getColumnName(index)).equalsIgnoreCase("double") || columnTypes.get(cursor.getColumnName(index)).equalsIgnoreCase("float"))) {
                                            buildJsonString.append("\"" + AppUtils.formatDouble(cursor.getDouble(index)) + "\"");
                                        } else {
                                            buildJsonString.append("\"" + escapeJson(cursor.getString(index)) + "\"");
                                        }
                                    } catch (Exception ex) {
                                        if (ex.getMessage() != null && ex.getMessage().contains("Unable to convert BLOB to string")) {
                                            byte[] bData = cursor.getBlob(index);
                                            buildJsonString.append("\"" + Base64.encodeToString(bData, Base64.NO_WRAP) + "\"");
                                        } else {
                                            // Rethrowing sends the failure to the outer catch,
                                            // which triggers the ROLLBACK statements.
                                            throw ex;
                                        }
                                    }
                                    columnSeparator = ",";
                                }
                                buildJsonString.append("}");
                                rowSeparator = ",";
                            } while (cursor.moveToNext());
                            buildJsonString.append("]");
                            tableSeparator = ",";
                        }
                        if (query != null && !query.equals("")) {
                            cursor.close();
                        }
                        cursor = null;
                    } while (tablesCursor.moveToNext());
                    buildJsonString.append("}");
                    buildJsonString.append("]");
                    buildJsonString.append("}");
                }
            }
        } catch (Exception ex) {
            FileLogger.logError("fillingFullUploadData", ex, UploadManager.class.getSimpleName());
            // The ROLLBACK statements run after the error is logged and before the cursors are
            // closed in the finally block.
            executeUploadQueries("ROLLBACK");
        } finally {
            if (cursor != null) cursor.close();
            if (tablesCursor != null) tablesCursor.close();
        }
        return buildJsonString.toString();
    }

    private static String escapeJson(String value) {
        if (value == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Points the query at the UOM variant of four known tables by appending UOM to the table name
     * wherever it appears, so "SELECT * FROM RtPromoDetail" becomes "SELECT * FROM
     * RtPromoDetailUOM". Any other table name returns the query unchanged. The replacement is
     * plain text, so it also changes the name inside any longer identifier. A null tableName or
     * query is caught and logged, and the query is returned as given.
     */
    public final String getNewUOMTableQuery(String tableName, String query) {
        try {
            // Trimming lets a table name stored with surrounding spaces still match a case.
            switch (tableName.trim()) {
                case "RtCstTrnDetail":
                    query = query.replace("RtCstTrnDetail", "RtCstTrnDetailUOM");
                    break;
                case "RtReturnExchange":
                    query = query.replace("RtReturnExchange", "RtReturnExchangeUOM");
                    break;
                case "RtPromoDetail":
                    query = query.replace("RtPromoDetail", "RtPromoDetailUOM");
                    break;
                case "RtTrnTaxDetail":
                    query = query.replace("RtTrnTaxDetail", "RtTrnTaxDetailUOM");
                    break;
            }
        } catch (Exception ex) {
            FileLogger.logError("getNewUOMTableQuery", ex, UploadManager.class.getSimpleName());
        }
        return query;
    }

    /**
     * Runs, in Priority order, the automatic upload statements of the given UploadTableType; the
     * callers here pass "UPDATE" and "ROLLBACK". The type is inserted into the SQL text as given.
     * A failing statement stops the rest, is logged, and is not reported to the caller.
     */
    public void executeUploadQueries(String updateType) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM RtUploadTables WHERE WebmethodName = 'XnappMiddayAutoUpload' AND UploadTableType = '" + updateType + "' ORDER BY Priority";
            if (query != null && !query.equals("")) {
                cursor = app.dataService.rawQuery(query, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    query = cursor.getString(cursor.getColumnIndex("UploadQuery"));

                    // Each @LagTime placeholder becomes the lag time from LocationConfig, so "...
                    // - @LagTime" with a lag of 15 becomes "... - 15". A null stored query throws
                    // here, which ends the loop through the catch.
                    if (query.contains("@LagTime")) {
                        query = query.replace("@LagTime", "" + LocationConfig.getLagTime());
                    }

                    if (query != null && !query.equals("")) {
                        app.dataService.execSQL(query);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            FileLogger.logError("realTimeUploadData", e, UploadManager.class.getSimpleName());
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
