/*
 * Lists the primary display entries of one contract, whose id arrives under Contracts.extraKey
 * from the Contracts tab host. onCreate sets the layout and toolbar and finds the list view.
 * loadPrimaryItems then copies the query rows into items and installs a PrimaryAdapter that reads
 * that list directly. The activity-loaded mark set in onCreate is cleared in onDestroy.
 */
package com.evdenor.xnapppresales.forms;

import app.data.ContractQueries;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.FileLogger;

public class ContractsPrimary extends XnappBaseActivity {
	/**
	 * Shared by the activity and PrimaryAdapter; loadPrimaryItems refills it before setting each
	 * new adapter.
	 */
	public ArrayList<PrimaryItem> items=new ArrayList<PrimaryItem>();
	public ListView listView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		try
		{
        super.onCreate(savedInstanceState);

        // A true result finishes the activity before any layout or data loading happens.
        if(app.util.AppUtils.checkAndMarkActivityLoaded(this))
        {
            finish();
            return;
        }

        this.setContentView(R.layout.contract_details_primary_layout);
        
        setupToolbars(false,false,true,false,false,new int[]{},new int[]{},getString(R.string.LblTitle_ContractsPrimary));
        
        listView=(ListView)findViewById(R.id.listViewPrimaryContract);

        // Must follow findViewById, because loading ends by setting the adapter on listView.
        loadPrimaryItems(this.getIntent().getStringExtra(Contracts.extraKey));
		}
        catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }
	
	public class PrimaryItem
	{
		public String displayType="";
		public String percentOfDisplay;
		public String dimension="";
	}
	
	public class PrimaryViewHolder {
		public TextView serialNo;
		public TextView type;
		public TextView quantity;
		public TextView dimension;
	}
	
	public class PrimaryAdapter extends BaseAdapter
    {
        public LayoutInflater inflater;

        public PrimaryAdapter(Context context)
        {
            try
            {
                inflater=LayoutInflater.from(context);
            }
            catch (Exception ex) {
                FileLogger.logException("ListViewAdapter", ex, PrimaryAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the PrimaryItem at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            PrimaryViewHolder holder;

            try
            {
                // New rows are inflated and their views cached in a PrimaryViewHolder tag;
                // recycled rows reuse that tag.
                if (convertView == null) {
                    holder = new PrimaryViewHolder();
                    convertView = inflater.inflate(R.layout.contracts_primary_child, null, true);

                    holder.serialNo = (TextView) convertView.findViewById(R.id.tvSr);
                    holder.type = (TextView) convertView.findViewById(R.id.tvType);
                    holder.quantity = (TextView) convertView.findViewById(R.id.tvQty);
                    holder.dimension = (TextView) convertView.findViewById(R.id.tvDimension);
                    convertView.setTag(holder);
                } else {
                    holder = (PrimaryViewHolder) convertView.getTag();
                }


                if (holder != null) {

                    PrimaryItem item=new PrimaryItem();
                    item=items.get(position);

                    // Serial numbers are 1-based positions, so the first row shows 1.
                    holder.serialNo.setText(String.valueOf(position+1));
                    holder.type.setText(item.displayType);
                    holder.quantity.setText(item.percentOfDisplay);
                    holder.dimension.setText(item.dimension);
                }
            }
            catch (Exception ex) {
                FileLogger.logException("getView", ex, PrimaryAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }
	
	public final void loadPrimaryItems(String contractId) {
		try
		{
			
			// clear any old data if available
			items.clear();
			
			ContractQueries contractQueries=new ContractQueries(this);

			Cursor cursor=contractQueries.getPrimaryContractDetails(contractId);
			
			// A null or empty cursor still leads to an adapter being set, which shows an empty
			// list.
			if(cursor!=null)
			{
				if(cursor.moveToFirst())
				{
					do
					{
						PrimaryItem item=new PrimaryItem();
						item.displayType=cursor.getString(cursor.getColumnIndex("DisplayType"));
						item.percentOfDisplay=cursor.getString(cursor.getColumnIndex("PercentOfDisplay"));
						// Joins width, height and depth with x, so 120, 60 and 40 give 120x60x40;
						// a null column appears as the text null in the result.
						item.dimension=cursor.getString(cursor.getColumnIndex("Width"))+"x"
								+cursor.getString(cursor.getColumnIndex("Height"))+"x"
								+cursor.getString(cursor.getColumnIndex("Depth"));
						items.add(item);
						
					}while (cursor.moveToNext());
				}
				cursor.close();
			}
			// The adapter is created after the loop, so it sees the complete list.
			listView.setAdapter(new PrimaryAdapter(this));

		}
		catch (Exception ex) {
            FileLogger.logException("getContractDetails", ex, this.getClass().getSimpleName());
        }
		
	}

	@Override
	public void onDestroy() {
        // Releases the mark that checkAndMarkActivityLoaded set in onCreate.
        app.util.AppUtils.clearActivityLoaded(this,"ContractsPrimary - onDestroy");
		super.onDestroy();
	}
	
}
