/*
 * Holds a menu entry's id, title, icon and enabled flag as public fields.
 */
package app.menu;

public class MenuItemData {

    public boolean enabled;
    public int icon;
    public int id;
    public String title;
}
