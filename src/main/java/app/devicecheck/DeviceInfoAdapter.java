/*
 * Binds a list of check items to the rows of a list view, one row per item, and colours each row
 * by its result. getView inflates the row layout and fills in the title, icon and value from the
 * item at that position. It then picks the result icon and the value colour from the item's result
 * state. A new row is inflated on every call and convertView is never reused. getItem returns null
 * and getItemId returns 0, so only getCount and getView read the list.
 */
package app.devicecheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class DeviceInfoAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<DeviceInfoItem> items;

    public DeviceInfoAdapter(Context context, ArrayList<DeviceInfoItem> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = layoutInflater.inflate(R.layout.menulist_full_device, null);

        if (myView != null) {

            TextView title = (TextView) myView.findViewById(R.id.tv_MenuText);
            ImageView image = (ImageView) myView.findViewById(R.id.iv_menuIcon);
            ImageView imageResult = (ImageView) myView.findViewById(R.id.iv_resulIcon);
            TextView value = (TextView) myView.findViewById(R.id.tv_MenuTextResult);

            title.setText(items.get(i).getTitle());
            image.setImageResource(items.get(i).getIconRes());
            value.setText(items.get(i).getValue());
            // Grey is the default value colour; only a failed row switches it to the accent colour
            // below.
            value.setTextColor(context.getResources().getColor(R.color.grey));

            // result state 0: failed, 1: passed
            if (items.get(i).getResultState() == 0) {
                imageResult.setImageResource(R.drawable.lv_circle_fail);
                value.setTextColor(context.getResources().getColor(R.color.colorAccent));

            } else if (items.get(i).getResultState() == 1) {
                imageResult.setImageResource(R.drawable.lv_circle_1);
            } else {

                // Any state other than 0 or 1 gets a neutral background icon and keeps the grey
                // value text.
                imageResult.setImageResource(R.drawable.bg_icon);
            }
        }
        return myView;
    }
}
