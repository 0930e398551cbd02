package app.menu;

public class MenuItem3 {

    public double action;
    public String endDate;
    public String expiryDate;
    public String iconRes;
    public int iconResId;
    public int key;
    public String label;
    public int menuId;
    public int surveyId;
    public String title;
    public double type;
    public int typeId;
}
