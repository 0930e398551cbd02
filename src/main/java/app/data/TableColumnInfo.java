/*
 * Holds one sequence number, table name and column-names string as public fields with matching
 * getters and setters; nothing in the class checks or parses the values.
 */
package app.data;

public class TableColumnInfo {

    public int seqNo;
    public String tableName;
    public String columnNames;

    public String getTableName() {
        return tableName;
    }

    public String getColumnNames() {
        return columnNames;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setColumnNames(String columnNames) {
        this.columnNames = columnNames;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }
}
