/*
 * Shows one list row per category group passed in by the launching activity and returns the
 * position of the tapped row. onCreate sets the layout and calls intialize, which rebuilds groups
 * from the numbered entries of the filterCategory bundle extra. It then hands groups to
 * FilterAdapter through setupAdapter. The adapter writes the outer displayGroups field and reads
 * the outer groups field, and both refer to the same list. FilterResponse is a separate Parcelable
 * that carries a code and a value.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterProspect extends Activity
{
	public ArrayList<ArrayList<DbCategoryBase>> groups;
	public ArrayList<ArrayList<DbCategoryBase>> displayGroups;
	public static String EXTRA_DATA = "data";
	public static String EXTRA_RESPONSE_DATA = "responseData";
	public static String EXTRA_SELECTED_ID = "selectedId";
	public static String EXTRA_FILTER_CATEGORY = "filterCategory";
	public static String EXTRA_FILTER_TYPE = "filterType";
	public static String EXTRA_SCREEN_TYPE = "screenType";
	public static String EXTRA_SELECTED_FILTER = "SelectedFilter";
	public ListView _listview;
    
	public void btnReturnResponse(View view)
	{
		
		try
		{
			// Finishes without calling setResult, so the caller receives the default cancelled
			// result and no position.
			FilterProspect.this.finish();
		}

		catch (Exception ex)
		{

			FileLogger.logException("btnReturnResponse", ex, this.getClass().getSimpleName());
		}
	}

	public final void intialize()
	{
		try
		{
			// The layout set in onCreate must contain R.id.list, so this only works after
			// setContentView.
			_listview = (ListView) findViewById(R.id.list);
			
			groups = new ArrayList<ArrayList<DbCategoryBase>>();
			ArrayList<DbCategoryBase> selectedGroup = new ArrayList<DbCategoryBase>();
			HashMap<ArrayList<DbCategoryBase>, ArrayList<Integer>> parentChild = new HashMap<ArrayList<DbCategoryBase>, ArrayList<Integer>>();
			groups.clear();

			// If this extra is missing, cateBundle is null and the size call below throws. The
			// catch logs it and no adapter is set, so the list stays empty.
			Bundle cateBundle = getIntent().getBundleExtra(EXTRA_FILTER_CATEGORY);
			ArrayList<String> selectedIds = getIntent().getStringArrayListExtra(FilterProspect.EXTRA_SELECTED_ID);
			byte type = getIntent().getByteExtra(EXTRA_FILTER_TYPE, (byte) 0);
			int screenType = getIntent().getIntExtra(EXTRA_SCREEN_TYPE, 0);

			// Bundle keys are numbered from 1: "data1", "data2", ...
			for (int i = 0; i < cateBundle.size(); i++)
			{
				// For a bundle with three entries, i runs 0 to 2 and reads data1, data2 and data3
				// into groups[0..2]. A list position p therefore maps to the key data(p+1).
				ArrayList<DbCategoryBase> categories = cateBundle.getParcelableArrayList(EXTRA_DATA + (i + 1));

				groups.add(categories);
			}

			

			int filterindex = getIntent().getIntExtra(EXTRA_SELECTED_FILTER, -1);

			// The adapter's rows are the groups list itself, so a row position equals a group
			// index. The click handler below relies on this.
			setupAdapter(groups);
			
			_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id)
						{
							// Reuses the launching intent, so the caller gets its own extras back
							// plus responseData. That value is the zero-based row position, for
							// example 2 for the third group.
							Intent intent = getIntent();
							intent.putExtra(EXTRA_RESPONSE_DATA, position);
							setResult(RESULT_OK, intent);
							finish();
						}
				
					});
		}
		catch (Exception ex)
		{
			FileLogger.logException("intialize", ex, this.getClass().getSimpleName());
			
		}

	}
	public class ViewHolder
    {
        public TextView questionText;
    }
	/**
	 * Adapts the list of category groups to one row per group, using each position as its item id.
	 */
	public class FilterAdapter extends BaseAdapter
	{
		
		public FilterAdapter(ArrayList<ArrayList<DbCategoryBase>> groups)
		{
			try
			{
				
				// Stores the list in the outer activity's field, not an adapter field. getCount
				// and getItem read it from there, while getView reads the outer groups field,
				// which intialize passes in here.
				displayGroups = groups;
				
			}
			catch (Exception ex)
			{
				FileLogger.logException("FilterExpandableListAdapter", ex, FilterAdapter.class.getSimpleName());
			}
		}

		@Override
		public int getCount()
		{
			return displayGroups.size();

		}
        

		@Override
		public Object getItem(int position)
		{
			return displayGroups.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int groupPosition, View convertView, ViewGroup parent)
		{
			try
			{
				ViewHolder holder;
				DbCategoryBase childType;
				// Rows are recycled. A new row is inflated, and its TextView cached in a
				// ViewHolder tag, only when convertView is null; otherwise the cached holder is
				// reused.
				if(convertView == null)
				{
					holder = new ViewHolder();
					LayoutInflater layoutInfalater;
				
					layoutInfalater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = layoutInfalater.inflate(R.layout.filter_groupview_layout, null);
					
					holder.questionText = (TextView) convertView.findViewById(R.id.txt_Question);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				if(holder != null)
				{
					
					ArrayList<DbCategoryBase> category = groups.get(groupPosition);
					// Index of the last category in the group
					int object = -1;
					int index = -1;
					for (DbCategoryBase obj : category)			
					{
						childType = obj;
						object = ++index;
						
					}
					
					// For a group of three categories the loop leaves object at 2, so the row
					// shows the third title. An empty group leaves object at -1, get throws, and
					// the catch logs it and returns the view without setting new text.
					childType = category.get(object);
					
					holder.questionText.setText(childType.getTitle());
				}
				
			}
			catch (Exception ex)
			{
				FileLogger.logException("getView", ex, FilterAdapter.class.getSimpleName());
			}
			return convertView;
		}

		

	}
	public void setupAdapter(ArrayList<ArrayList<DbCategoryBase>> groups)
	{
		
		FilterAdapter adapter = new FilterAdapter(groups);
		_listview.setAdapter(adapter);
		
	}
	
	public static class FilterResponse implements Parcelable
	{
		public Integer filterCode;
		public String filterValue;

		/**
		 * CREATOR rebuilds instances through the Parcel constructor. That constructor must read
		 * the fields in the same order writeToParcel writes them: the int code first, then the
		 * string value.
		 */
		public static final Parcelable.Creator<FilterResponse> CREATOR = new Parcelable.Creator<FilterResponse>()
		{
			public FilterResponse createFromParcel(Parcel in)
			{
				return new FilterResponse(in);
			}

			public FilterResponse[] newArray(int size)
			{
				return new FilterResponse[size];
			}
		};
    	
		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			// filterCode is an Integer that is unboxed here, so it must be set before parceling or
			// writeInt throws a NullPointerException.
			out.writeInt(filterCode);
			out.writeString(filterValue);
		}

		public FilterResponse(Parcel in)
		{
			filterCode = in.readInt();
			filterValue = in.readString();
		}

		public FilterResponse()
		{

		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The language is reapplied here on every configuration change and again in onResume
		// through AppUtils.setLanguage.
		AppUtils.setLanguage(this);

	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When AppUtils.checkAndMarkActivityLoaded returns true, the activity finishes before any
		// layout is inflated or intialize runs. onDestroy calls clearActivityLoaded on the way
		// out.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		this.setContentView(R.layout.filter_prospect_layout);
		intialize();
		
	}
	@Override
	public void onDestroy()
	{
	
		AppUtils.clearActivityLoaded(this, "FilterProspect - onDestroy");
		super.onDestroy();
	
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		AppUtils.setLanguage(this);

	}
}
