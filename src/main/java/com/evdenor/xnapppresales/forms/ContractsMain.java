/*
 * Lists the current customer's contracts as an expandable list. loadContracts reads them from
 * ContractQueries into ContractRow objects numbered from 1 and hands them to ContractListAdapter
 * with a child count of 1. A group row shows the number, description, budget and used amount. Its
 * child row shows the type, version and dates, plus a button whose openDetails launches
 * ContractsV1 with the contract id. An expand listener collapses the previously expanded group,
 * which is tracked in expandedGroup. Touch handling, the status-bar toggle, the loaded mark and
 * the closing swipe work as in Contracts.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.ContractQueries;
import app.data.CustomerSession;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.BaseExpandableAdapter;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class ContractsMain extends ExpandableListActivity implements GestureDetector.OnGestureListener {
	public GestureDetector gestureDetector;
	public Menu menu;
	public ExpandableListView listView;

    /**
     * Index of the group expanded last, or -1 before any group has been expanded; only the expand
     * listener reads and updates it.
     */
    public int expandedGroup = -1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
	    super.dispatchTouchEvent(me);
	    return gestureDetector.onTouchEvent(me);
	}
	
	/**
	 * Converts density-independent pixels to physical pixels, rounded to the nearest pixel. At
	 * density 1.5, 20 dp gives 20*1.5+0.5 = 30.5, which is truncated to 30.
	 */
	public final int dpToPx(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Builds the list from scratch on each call: a new row list and a new adapter replace the old
	 * ones, and the expand listener is set again.
	 */
	public final void loadContracts() {
		try
		{
			ArrayList<ContractRow> listData=new ArrayList<ContractRow>();
			int rowCount=0;

			ContractQueries contractQueries=new ContractQueries(this);

			// A null cursor leaves listData empty, and the adapter is still installed with zero
			// groups.
			Cursor cursor=contractQueries.getContracts(CustomerSession.getCustomerId());
			if(cursor!=null)
			{
				if(cursor.moveToFirst())
				{
					do
					{
						// rowCount serves as the 1-based serial shown in each group row, and its
						// final value is the group count passed to the adapter.
						rowCount++;
						ContractRow contractRow=new ContractRow();
						contractRow.position=rowCount;
						contractRow.contractId=cursor.getString(cursor.getColumnIndex("ContractID"));
						contractRow.description=cursor.getString(cursor.getColumnIndex("Description"));
						contractRow.budget=cursor.getString(cursor.getColumnIndex("PromotionBudgetAmount"));
						contractRow.usedAmount=cursor.getString(cursor.getColumnIndex("UsedAmount"));
						contractRow.contractType=cursor.getString(cursor.getColumnIndex("ContractTypeName"));
						contractRow.versionNo=cursor.getString(cursor.getColumnIndex("VersionNo"));
						contractRow.startDate=cursor.getString(cursor.getColumnIndex("StartDate"));
						contractRow.endDate=cursor.getString(cursor.getColumnIndex("EndDate"));
						listData.add(contractRow);

					}while (cursor.moveToNext());
				}
				// The cursor can be closed here because every field has already been copied into
				// plain strings, which is all the adapter reads later.
				cursor.close();
			}
			listView = getExpandableListView();

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int displayWidth = displaymetrics.widthPixels;

			// Position the indicator appropriate to display width
			listView.setIndicatorBounds(displayWidth -dpToPx(20) ,displayWidth -dpToPx(2));

			// Passes the contract count as the group count and 1 as the child count, which matches
			// the single detail view that getChildView builds for each contract.
			setListAdapter(new ContractListAdapter(rowCount,listData, 1));

			// Keep only one group expanded at a time
			listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					// Expanding a different group collapses the recorded one, while re-expanding
					// the recorded group collapses nothing. For example, with group 2 open,
					// expanding group 5 collapses group 2 and records 5.
					if(expandedGroup!=-1)
					{
						if (groupPosition != expandedGroup)
						{
							listView.collapseGroup(expandedGroup);

						}
					}
					expandedGroup = groupPosition;
				}
			});

		}
		catch (Exception ex) {
            FileLogger.logException("getContractDetails", ex, this.getClass().getSimpleName());
        }
		
	}
	
	
	@Override
	public boolean onDown(MotionEvent arg0) {
	    return false;
	}
	
	@Override
	public void onLongPress(MotionEvent arg0) {
	    
	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
	        float arg3) {
	    return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
	    
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
	    return false;
	}
	
	public void onToggleStatusbar(View control){
		
		try
		{
			getWindow().addFlags(
                  WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        	getWindow().clearFlags(
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        	Timer t=new Timer();
			TimerTask task=new TimerTask(){

				@Override
				public void run() {
					ContractsMain.this.runOnUiThread(new Runnable() {
					     @Override
					     public void run() {
					         getWindow().addFlags(
					                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
					         getWindow().clearFlags(
					                   WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					     }
					});
				}
			
			};
			t.schedule(task, AppConstants.statusBarDelay);
		}
	    catch (Exception ex) {
            FileLogger.logException("onToggleStatusbar", ex, this.getClass().getSimpleName());
        }
		    
	}
	
	/**
	 * Plain holder for one cursor row. The string fields default to empty but take whatever the
	 * cursor returns, which can be null, and contractId has no default.
	 */
	public class ContractRow
	{
		public int position;
		public String contractId;
		public String description="";
		public String budget="";
		public String usedAmount="";
		public String contractType="";
		public String versionNo="";
		public String startDate="";
		public String endDate="";
	}
	/**
	 * Views of one inflated group row, found once and stored in the row's tag so that recycled
	 * rows skip findViewById.
	 */
	public class GroupViewHolder {
		public TextView serialNo;
		public TextView description;
		public TextView budget;
		public TextView spent;
        public LinearLayout container;
	}
	
	/**
	 * Starts ContractsV1 with the given id under Contracts.extraKey, launching it through
	 * CommonMethodsV2.launchPendingIntent with 0 as the third argument.
	 */
	public final void openDetails(String contractId){
	
		Intent contractsIntent;
		contractsIntent=new Intent(this,ContractsV1.class);
		contractsIntent.putExtra(Contracts.extraKey,contractId);
		CommonMethodsV2.launchPendingIntent(ContractsMain.this, contractsIntent,0);
	}

	// setup language
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppUtils.setLanguage(this);
		if(menu != null){
			menu.close();
			menu.clear();
		}
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the helper returns true, the activity finishes before any content is set; onDestroy
        // clears the mark.
        if(app.util.AppUtils.checkAndMarkActivityLoaded(this))
        {
            finish();
            return;
        }
        this.setContentView(R.layout.contracts);
        
        // Runs after setContentView, because it reads the expandable list view from that layout
        // and sets its adapter.
        loadContracts();
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		gestureDetector = new GestureDetector(this);
       
    }
	
	
	@Override
	public void onDestroy() {
        app.util.AppUtils.clearActivityLoaded(this,"ContractsMain - onDestroy");
		super.onDestroy();
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try
		{
		    // Uses the same thresholds as Contracts.onFling: a horizontal fling to the right
		    // closes this list, and other qualifying flings are consumed with no action.
		    if(Math.abs(e2.getY()-e1.getY())<250 && Math.abs(velocityX) >=200   && Math.abs(e2.getX()-e1.getX())>=120) {
		        
		            // Left to right swipe closes the screen
		            if (e2.getX() > e1.getX()) {  
		            	finish();
		            	return true;
		            }
		
		        return true;
		    }
		    else if(Math.abs(e2.getX()-e1.getX())<250 && Math.abs(velocityY) >=200   && Math.abs(e2.getY()-e1.getY())>=120) {
		        return true;
			}
			
		}
		catch (Exception ex) {
            FileLogger.logException("onFling", ex, this.getClass().getSimpleName());
        }
		
		
		return false;
	}
	
	@Override
    public void onResume() {
		super.onResume();
		// Re-applies the app language each time the screen returns to the foreground.
		AppUtils.setLanguage(this);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
        return true;
	}

	public class ContractListAdapter extends BaseExpandableAdapter
	{
		public ArrayList<ContractRow> contracts=new ArrayList<ContractRow>();
		
		/**
		 * Keeps a reference to the caller's list rather than a copy; groupCount and childrenCount
		 * go to BaseExpandableAdapter.
		 */
		public ContractListAdapter(int groupCount,ArrayList<ContractRow> listData, int childrenCount) {
			super(groupCount, childrenCount);
			contracts=listData;
		}
		
		
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
			
			// Inflates only when no recycled view is offered; later binds reuse the same widgets.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) ContractsMain.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.contracts_child, null);
                
				}
			
				// If inflation produces null, null is returned as the child view.
				if(convertView==null)
					return convertView;
				try
				{
					// Asks the list to scroll to groupPosition on every bind of a child view.
					listView.smoothScrollToPosition(groupPosition);
					
					TextView tvType=(TextView)convertView.findViewById(R.id.tvTypeValue);
					TextView tvVersionNo=(TextView)convertView.findViewById(R.id.tvVersionValue);
					TextView tvStartDate=(TextView)convertView.findViewById(R.id.tvFromValue);
					TextView tvEndDate=(TextView)convertView.findViewById(R.id.tvToValue);
					final Button btnDetails=(Button)convertView.findViewById(R.id.btnDetails);
					btnDetails.requestFocus();
					
					// The child always shows its group's row, and childPosition is not consulted
					// because each group has a single child.
					final ContractRow row=contracts.get(groupPosition);
					
					// A new listener is attached on every bind and captures this group's row, so a
					// recycled view opens the contract it currently shows.
					btnDetails.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							openDetails(row.contractId);
						}
					});
					tvType.setText(row.contractType);
					tvVersionNo.setText(row.versionNo);
					// Start and end dates are reformatted with the app-wide format from
					// AppStartup.
					tvStartDate.setText(AppUtils.getFormattedDate(row.startDate, AppStartup.getDateFormat()));
					tvEndDate.setText(AppUtils.getFormattedDate(row.endDate, AppStartup.getDateFormat()));
					
					
					
				}
				catch (Exception ex) {
		            FileLogger.logException("getChildView", ex, ContractListAdapter.class.getSimpleName());
		        }
			
			return convertView;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
			
            GroupViewHolder holder;
			try
            {
                if (convertView == null) {
                    holder = new GroupViewHolder();
                    LayoutInflater infalInflater = (LayoutInflater) ContractsMain.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.contracts_list_main, null);
                    holder.serialNo = (TextView) convertView.findViewById(R.id.tvSr);
                    holder.description = (TextView) convertView.findViewById(R.id.tvDesc);
                    holder.budget = (TextView) convertView.findViewById(R.id.tvBudget);
                    holder.spent = (TextView) convertView.findViewById(R.id.tvSpent);
                    holder.container = (LinearLayout) convertView.findViewById(R.id.linContractList);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }


                // holder is null only when a recycled view carries no GroupViewHolder tag, and the
                // view is then returned without binding.
                if (holder != null) {

                    listView.smoothScrollToPosition(groupPosition);

                    if (holder.container != null) {
                        // The background is set on every bind because a recycled view keeps the
                        // background from its previous group.
                        if (isExpanded) {
                            holder.container.setBackgroundResource(R.drawable.lstrow_main_expanded);
                        } else {
                            holder.container.setBackgroundResource(R.drawable.lstrow);
                        }
                    }



                    ContractRow row=new ContractRow();
                    row=contracts.get(groupPosition);

                    // Shows the 1-based serial assigned in loadContracts, not the adapter
                    // position.
                    holder.serialNo.setText(String.valueOf(row.position));
                    holder.description.setText(row.description);
                    holder.budget.setText(row.budget);
                    holder.spent.setText(row.usedAmount);
                }

                
            }
            catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, ContractListAdapter.class.getSimpleName());
            }
			return convertView;
		}
		
	}
}
