/*
 * Holds one table's column description as private fields with accessors and no logic: column
 * names, column types, key columns, a sequence number, a sync type and the table name. keyColumns
 * has a getter but no setter here.
 */
package app.model;

public class ColumnDetails {

    private String columnNames;
    private String columnTypes;
    private String keyColumns;
    private int seqNo;
    private String syncType;
    private String tableName;

    public String getColumnNames() { return columnNames; }
    public void setColumnNames(String columnNames) { this.columnNames = columnNames; }
    public String getColumnTypes() { return columnTypes; }
    public void setColumnTypes(String columnTypes) { this.columnTypes = columnTypes; }
    public String getKeyColumns() { return keyColumns; }
    public void setSeqNo(int seqNo) { this.seqNo = seqNo; }
    public void setSyncType(String syncType) { this.syncType = syncType; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
}
