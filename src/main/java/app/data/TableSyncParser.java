package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.util.JsonReader;
import android.util.JsonToken;

import app.model.ColumnDetails;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.io.IOException;
import java.util.HashMap;

/**
 * Holds no state, so one instance can serve any number of tables in turn.
 */
public class TableSyncParser {

    /**
     * Consumes the value of one row field so the reader stays positioned on the next name. The
     * field is matched case-insensitively against columnNames, and the first match decides the
     * read by the type code at the same index, so the two arrays must line up; a field not listed
     * goes to skipValue. A read error is logged and swallowed, and the caller carries on with the
     * reader wherever it stopped.
     */
    public final void readFieldForSkip(String name, JsonReader reader,
                                       String columnNames[], String columnTypes[]) {

        try {

            for (int columnCount = 0; columnCount < columnNames.length; columnCount++) {

                if (columnNames[columnCount].compareToIgnoreCase(name) == 0) {

                    // A JSON null has to be taken with nextNull; nextInt, nextDouble or nextString
                    // would throw on it.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        return;
                    }

                    switch (columnTypes[columnCount]) {
                        case "I":
                            reader.nextInt();
                            break;

                        case "D":
                            reader.nextDouble();
                            break;

                        default:
                            reader.nextString();
                            break;
                    }
                    return;
                }
            }
            reader.skipValue();
        } catch (Exception exception) {

            FileLogger.logException("checkNextFieldForSkipTable ", exception, AppConstants.logTag);
        }
    }

    /**
     * Fills one descriptor field chosen by the upper-cased key name and hands the same object
     * back, so the caller can keep passing it along across fields. Unknown keys are skipped; a
     * read error is logged and the object comes back with that field unchanged.
     */
    public final ColumnDetails readColumnDetailField(String name, JsonReader reader, ColumnDetails columnDetails) {

        try {

            switch (name.toUpperCase()) {

                case "SEQNO":
                    columnDetails.setSeqNo(reader.nextInt());
                    break;

                case "TABLENAME":
                    columnDetails.setTableName(reader.nextString());
                    break;

                case "COLUMNNAMES":
                    columnDetails.setColumnNames(reader.nextString());
                    break;

                case "COLUMNTYPES":
                    columnDetails.setColumnTypes(reader.nextString());
                    break;

                case "SYNCTYPE":
                    columnDetails.setSyncType(reader.nextString());
                    break;

                default:
                    reader.skipValue();
                    break;
            }
        } catch (Exception exception) {

            FileLogger.logException("checkNextFieldInColumnDetails ", exception, AppConstants.logTag);
        }
        return columnDetails;
    }

    /**
     * Reads one row field and binds it into the statement at the position AppUtils.getPosition
     * reports for the name in the table's full column list. Matching and type choice work as in
     * readFieldForSkip: the response column list decides how a value is read, while allColumns
     * decides where it is bound.
     */
    public final SQLiteStatement readFieldIntoStatement(String name, JsonReader reader,
                                                        SQLiteStatement statement, String columnNames[],
                                                        String columnTypes[], String allColumns[]) {

        try {

            for (int columnCount = 0; columnCount < columnNames.length; columnCount++) {

                if (columnNames[columnCount].compareToIgnoreCase(name) == 0) {

                    int index = AppUtils.getPosition(allColumns, name);

                    if (reader.peek() == JsonToken.NULL) {

                        // A position of -1 means nothing is bound, but the null is still consumed
                        // below so the next nextName call lines up.
                        if (index != -1)
                            statement.bindNull(index);

                        reader.nextNull();
                        return statement;
                    }

                    switch (columnTypes[columnCount]) {

                        // When the column has no position the value is still read and dropped;
                        // leaving it unread would make the reader's next nextName call fail.
                        case "I":
                            if (index != -1)
                                statement.bindLong(index, reader.nextInt());
                            else
                                reader.nextInt();
                            break;

                        case "D":
                            if (index != -1)
                                statement.bindDouble(index, reader.nextDouble());
                            else
                                reader.nextDouble();
                            break;

                        default:
                            if (index != -1)
                                statement.bindString(index, reader.nextString());
                            else
                                reader.nextString();
                            break;
                    }
                    return statement;
                }
            }
            // A field missing from the response column list is skipped and nothing is bound for
            // it, so after the caller's clearBindings its position stays NULL.
            reader.skipValue();
        } catch (Exception exception) {

            FileLogger.logException("checkNextFieldInTable ", exception, AppConstants.logTag);
        }
        return statement;
    }

    /**
     * Appends "?," once per column and cuts the final comma: 3 gives "?,?,?," and then "?,?,?",
     * and 1 gives "?". For 0 the string stays empty and the length check returns it as is.
     */
    public final String buildPlaceholders(int stringCount) {

        String placeHolders = "";

        for (int count = 0; count < stringCount; count++)
            placeHolders = placeHolders + "?,";

        return placeHolders.length() > 1 ? placeHolders.substring(0, placeHolders.length() - 1) : placeHolders;
    }

    /**
     * Writes every row object of the next JSON array into tableName and returns how many inserts
     * ran. The insert names no columns, so it takes one placeholder per column that
     * dataService.getTableColumns reports, and each value lands at its column's position in that
     * list. syncType picks the write: ROWSYNC replaces rows with a clashing key, TABLESYNC empties
     * the table first and then inserts, and any other value inserts without deleting. Errors are
     * logged and rethrown, and the statement is closed either way.
     */
    public int parseAndInsertTable(Context context, JsonReader reader, String tableName,
                                    String columnNames, String columnTypes, String syncType) throws IOException {

        // split keeps any spaces around the commas, so each name must match the payload's field
        // name exactly apart from letter case.
        String responseColNames[] = columnNames.split(",");
        String responseColTypes[] = columnTypes.split(",");

        XnappPreSalesMain xnappPreSalesMain = (XnappPreSalesMain) context.getApplicationContext();
        String totalColumnName[] = xnappPreSalesMain.dataService.getTableColumns(tableName);

        int count = 0;
        SQLiteStatement preparedStatement;
        String tableStringBind = buildPlaceholders(totalColumnName.length);
        // Doubling embedded quotes lets the table name go into the SQL text as a single
        // identifier.
        String quotedTableName = quoteIdentifier(tableName);
        String insertQuery = "INSERT INTO " + quotedTableName + " VALUES(" + tableStringBind + ");";

        if (syncType.equalsIgnoreCase("ROWSYNC")) {

            FileLogger.writeLog("parseAndInsertInTableV2 - Insert or replace table - : " + tableName, "DbSyncDownloadParser",
                    2, "TRACE");

            insertQuery = "INSERT OR REPLACE INTO " + quotedTableName + " VALUES(" + tableStringBind + ");";
        } else if (syncType.equalsIgnoreCase("TABLESYNC")) {

            FileLogger.writeLog("parseAndInsertInTableV2 - Insert table - : " + tableName, "DbSyncDownloadParser",
                    2, "TRACE");

            insertQuery = "INSERT INTO " + quotedTableName + " VALUES(" + tableStringBind + ");";

            // The delete runs before any row is read, so a payload that fails midway leaves the
            // table holding only the rows inserted before the failure.
            xnappPreSalesMain.dataService.deleteRows("1 = 1", quotedTableName);
        }

        preparedStatement = xnappPreSalesMain.dataService.compileStatement(insertQuery);

        try {

            reader.beginArray();

            while (reader.hasNext()) {

                reader.beginObject();

                // Without clearing, a field absent from this row would reuse the previous row's
                // bound value; cleared positions insert as NULL.
                preparedStatement.clearBindings();

                while (reader.hasNext()) {

                    preparedStatement = readFieldIntoStatement(reader.nextName(), reader,
                            preparedStatement, responseColNames, responseColTypes, totalColumnName);
                }
                reader.endObject();
                // Runs once per row object after all its fields are bound; count only rises when
                // executeInsert returns without throwing.
                preparedStatement.executeInsert();
                count++;
            }
            reader.endArray();
        } catch (Exception exception) {

            FileLogger.logException("parseAndInsertInTableV2 ", exception, AppConstants.logTag);

            throw exception;

        } finally {

            preparedStatement.close();
        }
        return count;
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so my"tbl becomes
     * "my""tbl".
     */
    private static String quoteIdentifier(String identifier) {

        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Moves the reader past a whole row array without touching the database, reading each listed
     * field with its declared type. It always returns 0, and any error is logged and rethrown.
     */
    public int parseAndSkipTable(JsonReader reader, String columnNames, String columnTypes) throws IOException {

        String responseColNames[] = columnNames.split(",");
        String responseColTypes[] = columnTypes.split(",");

        try {
            reader.beginArray();

            while (reader.hasNext()) {

                reader.beginObject();

                while (reader.hasNext()) {
                    readFieldForSkip(reader.nextName(), reader, responseColNames, responseColTypes);
                }
                reader.endObject();
            }
            reader.endArray();
        } catch (Exception exception) {

            FileLogger.logException("parseAndSkipInTableV2 ", exception, AppConstants.logTag);

            throw exception;
        }
        return 0;
    }

    /**
     * Reads the descriptor array into a raw map from table name to ColumnDetails; a later
     * descriptor with the same table name replaces the earlier one.
     */
    public HashMap parseColumnDetails(JsonReader reader) {

        HashMap columnDetails = new HashMap();

        try {

            reader.beginArray();

            while (reader.hasNext()) {

                String columnName = "";

                ColumnDetails column = new ColumnDetails();

                // A failure inside one entry is logged with the last table name and field read,
                // and that entry and the ones after it are not stored. The outer catch returns
                // whatever was collected so far.
                try {
                    reader.beginObject();

                    while (reader.hasNext()) {
                        columnName = reader.nextName();
                        column = readColumnDetailField(columnName, reader, column);
                    }
                    reader.endObject();

                    columnDetails.put(column.getTableName(), column);

                } catch (Exception exception) {
                    FileLogger.logException("parseColumnDetails Previous Table: " + column.getTableName() + " Next Column - " + columnName, exception, AppConstants.logTag);
                    break;
                }
            }
            reader.endArray();

        } catch (Exception exception) {

            FileLogger.logException("parseColumnDetails ", exception, AppConstants.logTag);
        }
        return columnDetails;
    }
}
