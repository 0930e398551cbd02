/*
 * Shows a list of MenuItem3 entries, each as a freshly inflated menulist_full row with the item's
 * title and icon. getView ignores convertView and inflates on every call, so no state carries over
 * between rows. getItem returns null and getItemId returns 0, so callers work from positions.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.menu.MenuItem3;

public class MenuListAdapter extends BaseAdapter {

	public ArrayList<MenuItem3> items =new ArrayList<MenuItem3>();
	public Context context;
	public MenuListAdapter(Context c, ArrayList<MenuItem3> menuItems)
	{
		// Keeps the caller's list as given and replaces the initial empty list. A null argument
		// makes getCount throw.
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
        // Inflated with no parent on every call, so the root layout params from XML are not
        // applied.
        View rowView = vi.inflate(R.layout.menulist_full, null);
        TextView menuText;
        ImageView menuIcon;
        // Both branches return rowView.
        if (rowView != null)
        {
        	
            menuText = (TextView) rowView.findViewById(R.id.tv_MenuText);
            menuIcon = (ImageView) rowView.findViewById(R.id.iv_menuIcon);
            
        	menuText.setText(items.get(position).title);
        	menuIcon.setImageResource(items.get(position).iconResId);
        	return rowView;
        }
		return rowView;
	}

}
