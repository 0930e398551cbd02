/*
 * Binds a list of StatsRecord rows to the stock_listrow layout. The looked-up views are cached in
 * a DashboardRowHolder stored as the row view's tag, so a recycled row skips findViewById.
 * compactMode and showDamageQty, fixed at construction, decide the weight sum and what the
 * subtitle shows.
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

import app.model2.StatsRecord;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.FileLogger;

public class StockListAdapter extends BaseAdapter {

	public Context context;
	/**
	 * getCount reads its size, so it must not be null; the constructor stores the caller's list
	 * reference.
	 */
	public ArrayList<StatsRecord> items;
	public boolean compactMode;
	public boolean showDamageQty;

	public StockListAdapter(Context context , ArrayList<StatsRecord> items, boolean compactMode, boolean showDamageQty) {

		super();

		this.context = context;
		this.items = items;
		this.compactMode = compactMode;
		this.showDamageQty = showDamageQty;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are not exposed: getItem returns null and getItemId returns 0 for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		try	{

		DashboardRowHolder holder = null;
		
		if (view == null) {
			
			holder = new DashboardRowHolder();

			LayoutInflater mInflater =  (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the attach flag has no effect.
			view = mInflater.inflate(R.layout.stock_listrow, null, true);
			holder.title = (TextView) view.findViewById(R.id.tv_ItemCode);
            holder.label = (TextView)view.findViewById(R.id.tv_Qty);
			holder.value = (TextView) view.findViewById(R.id.tv_Itemdesc);
			holder.subtitle = (TextView) view.findViewById(R.id.tv_dmgQty);
			holder.container = (LinearLayout) view.findViewById(R.id.lstRow1);
			holder.icon = (ImageView) view.findViewById(R.id.imageView3);

			view.setTag(holder);
		}
		else
			holder = (DashboardRowHolder) view.getTag();
		
		// A recycled view with no tag yields a null holder and is returned unbound.
		if (holder != null){


			StatsRecord row = items.get(position);

            // Compact rows use a weight sum of 2 and hide the icon and subtitle. Full rows use 3
            // and fill the subtitle from getNameJ when showDamageQty is set, otherwise from
            // getSecondaryQty.
            if (this.compactMode) {

                holder.container.setWeightSum(2f);
                holder.icon.setVisibility(View.GONE);
                holder.subtitle.setVisibility(View.GONE);
            }
            else {

                holder.container.setWeightSum(3f);

                if (showDamageQty) {
                    holder.subtitle.setText(row.getNameJ());
                } else {
                    holder.subtitle.setText(row.getSecondaryQty());
                }
            }

			holder.title.setText(row.getLabel());
			holder.label.setText(row.getNameH());
			holder.value.setText(row.getNameB());
		}

		return view;

        } catch (Exception e) {
            // Any exception while inflating or binding is logged, and the view as it stands,
            // possibly null or partly bound, is returned.
            FileLogger.logException("getView", e, StockListAdapter.class.getSimpleName());
        }

        return view;
    }

}
