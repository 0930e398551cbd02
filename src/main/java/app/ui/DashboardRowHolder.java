/*
 * Plain holder for row views: label and value texts, a container, and a title, icon and subtitle.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DashboardRowHolder {
    public TextView label;
    public TextView value;

    public LinearLayout container;

    public TextView title;
    public ImageView icon;
    public TextView subtitle;
}
