/*
 * Holds one menu entry as public fields with no logic; enabled starts true.
 */
package app.menu;

public class MenuItem2 {

    public int actionCode;
    public int disabledIconResId;
    public boolean enabled = true;
    public int iconRes;
    public int iconResId;
    public String label;
    public int menuCode;
    public int menuId;
    public String title;
    public int type;
}
