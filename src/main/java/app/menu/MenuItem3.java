/*
 * Holds one menu entry as public fields, including date texts and a survey id, with no logic.
 */
package app.menu;

public class MenuItem3 {

    public int action;
    public String endDate;
    public String expiryDate;
    public int iconRes;
    public int iconResId;
    public int key;
    public String label;
    public int menuId;
    public int surveyId;
    public String title;
    public int type;
    public int typeId;
}
