/*
 * Lists the secondary display entries of one contract, using the id taken from Contracts.extraKey
 * as set by the Contracts tab host. loadSecondaryItems reads each query row into a SecondaryItem,
 * converts the start and end dates to dd/MM/yyyy and joins the three measures into one dimension
 * string. It then installs a SecondaryAdapter that binds the shared items list into rows showing
 * serial, type, quantity, dates, dimension and remarks. onCreate marks the activity as loaded and
 * onDestroy clears the mark.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.util.AppUtils;
import app.util.FileLogger;

public class ContractsSecondary extends XnappBaseActivity {
	/**
	 * Shared by the activity and SecondaryAdapter; loadSecondaryItems refills it before setting
	 * each new adapter.
	 */
	public ArrayList<SecondaryItem> items=new ArrayList<SecondaryItem>();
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

        this.setContentView(R.layout.contract_details_secondary_layout);
        
        setupToolbars(false,false,true,false,false,new int[]{},new int[]{},getString(R.string.LblTitle_ContractsPrimary));
        
        listView=(ListView)findViewById(R.id.listViewSecondaryContract);

        // Loading needs listView for its final adapter call, so it runs after findViewById.
        loadSecondaryItems(this.getIntent().getStringExtra(Contracts.extraKey));
		}
        catch (Exception ex) {
            FileLogger.logException("getContractDetails", ex, this.getClass().getSimpleName());
        }
    }
	
	/**
	 * Holds display-ready strings; the dates are already converted when loaded.
	 */
	public class SecondaryItem
	{
		public String displayType="";
		public String quantity="";
		public String startDate="";
		public String endDate="";
		public String dimension="";
		public String remarks="";
	}
	
	public class SecondaryViewHolder {
		public TextView serialNo;
		public TextView type;
		public TextView quantity;
		public TextView startDate;
		public TextView endDate;
		public TextView dimension;
		public TextView remarks;
	}
	
	public class SecondaryAdapter extends BaseAdapter
    {
        public LayoutInflater inflater;

        public SecondaryAdapter(Context context)
        {
            try
            {
                inflater= LayoutInflater.from(context);
            }
            catch (Exception ex) {
                FileLogger.logException("ListViewAdapter", ex, SecondaryAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the SecondaryItem at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SecondaryViewHolder holder;

            try
            {
                // New rows are inflated and their seven views cached in a SecondaryViewHolder tag;
                // recycled rows reuse that tag.
                if (convertView == null) {
                    holder = new SecondaryViewHolder();
                    convertView =inflater.inflate(R.layout.contracts_secondary_child, null, true);

                    holder.serialNo = (TextView) convertView.findViewById(R.id.tvSr);
                    holder.type = (TextView) convertView.findViewById(R.id.tvType);
                    holder.quantity = (TextView) convertView.findViewById(R.id.tvQty);
                    holder.startDate = (TextView) convertView.findViewById(R.id.tvSd);
                    holder.endDate = (TextView) convertView.findViewById(R.id.tvEd);
                    holder.dimension = (TextView) convertView.findViewById(R.id.tvDimension);
                    holder.remarks = (TextView) convertView.findViewById(R.id.tvRemarks);
                    convertView.setTag(holder);
                } else {
                    holder = (SecondaryViewHolder) convertView.getTag();
                }


                if (holder != null) {

                    SecondaryItem item=new SecondaryItem();
                    item=items.get(position);

                    // Serial numbers are 1-based positions, so the third row shows 3.
                    holder.serialNo.setText(String.valueOf(position+1));
                    holder.type.setText(item.displayType);
                    holder.quantity.setText(item.quantity);

                    // Dates go through a second formatting with the same dd/MM/yyyy pattern and a
                    // fixed English locale, so the output does not follow the device locale.
                    holder.startDate.setText(AppUtils.getFormattedDate(item.startDate, new SimpleDateFormat("dd/MM/yyyy",new Locale("en"))));
                    holder.endDate.setText(AppUtils.getFormattedDate(item.endDate, new SimpleDateFormat("dd/MM/yyyy",new Locale("en"))));
                    holder.dimension.setText(item.dimension);
                    holder.remarks.setText(item.remarks);
                }
            }
            catch (Exception ex) {
                FileLogger.logException("getView", ex, SecondaryAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }
	
	public final void loadSecondaryItems(String contractId){
		try
		{
			
			// clear any old data if available
			items.clear();
			
			ContractQueries contractQueries=new ContractQueries(this);

			Cursor cursor=contractQueries.getSecondaryContractDetails(contractId);
			
			// A null or empty cursor still leads to an adapter being set, which shows an empty
			// list.
			if(cursor!=null)
			{
				if(cursor.moveToFirst())
				{
					do
					{
						SecondaryItem item=new SecondaryItem();
						item.displayType=cursor.getString(cursor.getColumnIndex("DisplayType"));
						item.quantity=cursor.getString(cursor.getColumnIndex("Quantity"));
						// Converts the raw column to dd/MM/yyyy through getFormattedDateFull,
						// using a new formatter for each call and a fixed English locale.
						item.startDate=AppUtils.getFormattedDateFull(cursor.getString(cursor.getColumnIndex("StartDate")),
								new SimpleDateFormat("dd/MM/yyyy",new Locale("en")), true);

						item.endDate=AppUtils.getFormattedDateFull(cursor.getString(cursor.getColumnIndex("EndDate")),
								new SimpleDateFormat("dd/MM/yyyy",new Locale("en")), true);
						// Joins width, height and depth with x, so 200, 90 and 45 give 200x90x45;
						// a null column appears as the text null.
						item.dimension=cursor.getString(cursor.getColumnIndex("Width"))+"x"
								+cursor.getString(cursor.getColumnIndex("Height"))+"x"
								+cursor.getString(cursor.getColumnIndex("Depth"));
						// Remarks are stored as the cursor returns them, with no default replacing
						// a null value.
						item.remarks=cursor.getString(cursor.getColumnIndex("Remarks"));
						items.add(item);
						
					}while (cursor.moveToNext());
				}
				cursor.close();
			}
			// The adapter is created after the loop, so it sees the complete list.
			listView.setAdapter(new SecondaryAdapter(this));
		}
		catch (Exception ex) {
            FileLogger.logException("getContractDetails", ex, this.getClass().getSimpleName());
        }
	}

	@Override
	public void onDestroy() {
        // Releases the mark that checkAndMarkActivityLoaded set in onCreate.
        app.util.AppUtils.clearActivityLoaded(this,"ContractsSecondary - onDestroy");
		super.onDestroy();
	}
}
