package app.menu;

public class MenuItemData {

    public boolean enabled;
    public String icon;
    public String id;
    public String title;
}
