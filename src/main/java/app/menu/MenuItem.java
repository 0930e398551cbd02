package app.menu;

public class MenuItem {

    public int disabledIconResId;
    public boolean enabled;
    public int iconResId;
    public String title;
    public int type;
}
