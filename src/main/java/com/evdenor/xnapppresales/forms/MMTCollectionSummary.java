/*
 * Lists the MMT payments (kind 3) held in the shared CollectionsV2.paymentEntries as numbered rows
 * of reference and amount. onCreate inflates the layout and calls initViews, which binds the
 * ListView and creates the row list; loadRows has to run after it. loadRows builds one string map
 * per entry, keyed by the headers array, and attaches a SummaryAdapter. The adapter reuses a
 * cheque row layout, hides its date and image views, and reformats the stored amount text.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import app.util.FileLogger;

public class MMTCollectionSummary extends XnappBaseActivity
{
	public ListView listView;
	public ArrayList<HashMap<String, String>> rows;
	/**
	 * These strings serve as the map keys shared by loadRows and getView.
	 */
	public String[] headers = new String[]{"Sr.", "Reference No", "Amount"};
	public final void initViews()
	{
		try
		{
			listView = (ListView) findViewById(R.id.listView_mmt);
			rows = new ArrayList<HashMap<String, String>>();
		}
		catch(Exception ex)
		{
			FileLogger.logException("initialize", ex, getClass().getSimpleName());
		}
	}
	public final void loadRows()
	{
		try
		{
			// Clearing the rows first means a repeated call rebuilds the list instead of appending
			// duplicates.
			rows.clear();
			HashMap<String, String> row;
			CollectionsV2.PaymentEntry mmt = null;
			// The serial number counts only MMT rows: for a list holding [MMT, cash, MMT], the
			// rows are numbered 1 and 2.
			int srNo = 1;

			for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++)
			{
				mmt = CollectionsV2.paymentEntries.get(i);

				// 3 = MMT
				if (mmt.getKind() == 3) {
					row = new HashMap<String, String>();
					row.put(headers[0], String.valueOf(srNo));
					row.put(headers[1], String.valueOf(mmt.getReference()));
					// The amount is stored as plain double text, for example "1500.0", and getView
					// parses it back before formatting it.
					row.put(headers[2], String.valueOf(mmt.getAmount()));
					
					mmt.getAmount();
					rows.add(row);	
					srNo++;
				}
			}
			// A new adapter is built on each load, using the cheque collection row layout.
			listView.setAdapter(new SummaryAdapter(this, R.layout.cheque_collection_main, rows));
		}
		catch(Exception ex)
		{
			FileLogger.logException("loadMMTData", ex, getClass().getSimpleName());
		}
	}
	@Override
	public void onCreate(Bundle instance)
	{
		super.onCreate(instance);
		try
		{
			if(AppUtils.checkAndMarkActivityLoaded(this))
			{
				finish();
				return;
			}
			setContentView(R.layout.mmt_collection_summary);
			setupToolbars(false, false, true, false, false, null, null, getString(R.string.TitleText_MMTCollectionSummary));
			initViews();
			loadRows();
		}
		catch(Exception ex)
		{
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}
	}
	@Override
	public void onDestroy()
	{
		AppUtils.clearActivityLoaded(this, "MMTCollectionSummary - onDestroy");
		super.onDestroy();
	}
	public class SummaryAdapter extends BaseAdapter
	{
		public ArrayList<HashMap<String, String>> rows;	
		public int layoutId;
	    public SummaryAdapter(Context context, int layoutId, ArrayList<HashMap<String, String>> rows)
	    {
	    	super();
	    	try
	    	{
	    		this.rows 	 				= rows;
	    		this.layoutId 	 			= layoutId;
	    	}
	    	catch(Exception exception)
	    	{
	    		FileLogger.logException("CollectionsListViewAdapter", exception, SummaryAdapter.class.getSimpleName()); 
	    	}
		}
	    @Override
	    public int getCount() {return rows.size();}
	    @Override
	    public Object getItem(int position)	{return null;}
		@Override
		public long getItemId(int position) {return 0;}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			try
			{
	    		RowHolder holder = null;
	    		
	    		// With no recycled view, a row is inflated and its holder is cached in the view's
	    		// tag; a recycled view reuses that holder.
	    		if (view == null) 
	    		{
	    			holder		= new RowHolder();
	    			view 		= LayoutInflater.from(MMTCollectionSummary.this).inflate(layoutId, null, true);
	    			holder.srNo = (TextView) view.findViewById(R.id.tvSrNo);
					holder.referenceText = (TextView) view.findViewById(R.id.tvChqNo);
					holder.dateText = (TextView) view.findViewById(R.id.tvChkDate);
					// MMT rows carry no date, so the date view and its image are hidden.
					holder.dateText.setVisibility(View.GONE);
					view.findViewById(R.id.imageView3).setVisibility(View.GONE);
					holder.amountText = (TextView) view.findViewById(R.id.tvChqAmount);
	    			holder.row 			= (LinearLayout) view.findViewById(R.id.lstRow1);
	    			view.setTag(holder);
	    		}
	    		else 
	    			holder = (RowHolder) view.getTag();
	    		
	    		if (holder != null)
	    		{
	    			HashMap<String, String> row = rows.get(position);
	    			holder.row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,9));

	    			// Each cell gets width 0 and a weight of 2, 4 or 3, so the three columns split
	    			// the row's width in the ratio 2:4:3; -2 is WRAP_CONTENT.
	    			holder.srNo.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 2));
					holder.referenceText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 4));
					holder.amountText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 3));

                    holder.srNo.setText(String.valueOf(row.get(headers[0])));
					holder.referenceText.setText(String.valueOf(row.get(headers[1])));
					// The stored text is converted back to a double so that the displayed amount
					// uses the app's number format.
					holder.amountText.setText(AppUtils.formatDouble(AppUtils.convertStringToDouble(row.get(headers[2]))));

	    		}		
	    	}
	    	catch(Exception ex)
	    	{
	    		FileLogger.logException("getView", ex, SummaryAdapter.class.getSimpleName());
	    	}
	        // The view is returned even when filling it failed, so the list still receives a row.
	        return view;
		}	    
	}
	public class RowHolder
	{
		public TextView srNo;
		public TextView referenceText;
		public TextView dateText;
		public TextView amountText;
		public LinearLayout row;
	}
}
