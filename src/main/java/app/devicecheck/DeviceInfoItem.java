/*
 * Mutable record for one device check row, read by the list adapter and by the PDF report.
 * resultState picks the adapter's icon: 0 failed, 1 passed, any other value neutral. passed picks
 * the < or > sign in the report. rowType 7 or 8 adds the RAM or internal memory figures to the
 * report.
 */
package app.devicecheck;

public class DeviceInfoItem {

    public String title;
    public int iconRes;
    public int resultState;
    public String value;
    public boolean passed;
    public int rowType;

    public int getIconRes() {
        return iconRes;
    }

    public int getRowType() {
        return rowType;
    }

    public String getTitle() {
        return title;
    }

    public int getResultState() {
        return resultState;
    }

    public String getValue() {
        return value;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setRowType(int rowType) {
        this.rowType = rowType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setResultState(int resultState) {
        this.resultState = resultState;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
