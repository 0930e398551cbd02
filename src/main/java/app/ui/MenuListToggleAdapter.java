/*
 * Shows MenuItem2 entries as menulist_full rows with a title and icon, and greys out disabled ones
 * with a disabled text colour, an optional disabled icon and a gradient background. isEnabled
 * returns each item's enabled flag, which the list uses to decide which rows can be clicked. A
 * fresh row is inflated on every getView call, so enabled rows never inherit disabled styling.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.menu.MenuItem2;

public class MenuListToggleAdapter extends BaseAdapter {

	public ArrayList<MenuItem2> items =new ArrayList<MenuItem2>();
	public Context context;
	public MenuListToggleAdapter(Context c, ArrayList<MenuItem2> menuItems)
	{
		items = menuItems;
		context = c;
	}
	
	@Override
	public int getCount() {
		
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, which is why enabled items need no styling reset.
        View rowView = vi.inflate(R.layout.menulist_full, null);
        TextView menuText;
        ImageView menuIcon;
        boolean menuIsEnabled;
        if (rowView != null)
        {
        	
            menuText = (TextView) rowView.findViewById(R.id.tv_MenuText);
            menuIcon = (ImageView) rowView.findViewById(R.id.iv_menuIcon);
            
        	menuText.setText(items.get(position).title);
        	menuIcon.setImageResource(items.get(position).iconResId);
        	menuIsEnabled = items.get(position).enabled;
        	 LinearLayout menu = (LinearLayout) rowView.findViewById(R.id.linMenuIem1);
        	if (!menuIsEnabled){
        		menuText.setTextColor(context.getResources().getColor(R.color.menulisttext_disabled));
        		// A disabledIconResId of 0 keeps the normal icon.
        		if (items.get(position).disabledIconResId!=0)
        			menuIcon.setImageResource(items.get(position).disabledIconResId);
        		 // The gradient background is applied only to disabled items.
        		 menu.setBackgroundResource(R.drawable.gradient_menu_item_up);
        		
        	}
        	return rowView;
        }
		return rowView;
	}

	/**
	 * The list asks this per position, and rows whose item is disabled are not clickable or
	 * selectable.
	 */
	@Override
    public boolean isEnabled(int pos) {
        return items.get(pos).enabled;
	}
}
