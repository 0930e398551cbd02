/*
 * Shows one customer's review screens inside a single activity: sales performance targets, invoice
 * ageing, sales history, promotions and sales by period. Menu, toolbar and swipe actions switch
 * between them. Each show method sets toolbar item and panel visibility, binds the column header
 * through bindHeader, then calls a load method. The load method reads a cursor from
 * CustomerDataProvider either into the shared rows list for a ListViewAdapter or into the target
 * lists for the nested expandable adapter. The performance and ageing loaders also build charts
 * that toggleChart reveals, and viewMode records the current view so toggleChart and toggleView
 * know what to switch. Leaving the screen goes through finishWithNext, the back key or swipes,
 * which consult the permission mask and static fields of CustomerDashboard.
 */
package com.evdenor.xnapppresales.forms;

import app.chart.BudgetChartBuilder;
import app.chart.LineChartBuilder;
import app.data.AppStartup;
import app.data.CustomerDataProvider;
import app.data.CreditMode;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.DbCommon;
import chartview.ChartView;
import app.model.TargetItem;
import app.ui.BaseExpandableAdapter;
import app.ui.ListViewAdapter;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CustomerReview extends XnappBaseActivity {

	/**
	 * Initial view index read from the MenuId extra; onCreate maps 0 to 4 to the performance,
	 * ageing, history, promotions and period views.
	 */
	public int menuId;
	/**
	 * Flips between 0 and 1 on each toggleView call outside the performance view, alternating the
	 * history and period views; which value picks which view depends on the permission mask.
	 */
	public int detailToggle = 0;
	/**
	 * Current view: 0 performance, 1 ageing, 2 history, 3 promotions, 4 period.
	 * showSalesPerformanceView does not set it, so 0 comes from the initial value or from menu
	 * item 1.
	 */
	public int viewMode = 0;
	public TextView iqPerfectText;
	/**
	 * Rebuilt by loadSalesPerformance: group rows and child rows, where a child belongs to the
	 * group whose TargetName column value equals the child's target group.
	 */
	public ArrayList<TargetItem> topLevelTargets, subTargets;
	public ListView listView;
	public TextView title1, title2, title3;
	public ExpandableListView expandableList;
	public CustomerDataProvider salesData;
	/**
	 * Shared table for the list views; each list loader clears and refills this same list before
	 * handing it to a new adapter, and the ageing chart reads it after loadInvoiceAgeing.
	 */
	public ArrayList<HashMap<String, String>> rows;

	/**
	 * Panels shown or hidden by the show methods; the two chart containers receive the chart views
	 * built by the loaders.
	 */
	public LinearLayout titleRow, bodyReview,salesPerfChart,invoiceAgeingChart, subAvgSales,subOutlet,subHeader1,subHeader2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the loaded check returns true the activity finishes before inflating anything;
		// onDestroy calls the matching clear.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.customer_review_layout);
		// The first id array lists footer items 301, 113, 103 and next; onCustomMenuItemClick
		// handles 301, 113 and next, and the show methods toggle the visibility of 113 and 301.
		setupToolbars(true, true,true, false, false, new int[] { 301, 113, 103, R.id.item_next }, new int[] {},
				getString(R.string.LblText_SalesHistoryPeriod));
		// Must follow setContentView and the toolbar setup, since it finds views in this layout
		// and sets the header toolbar title; salesData must also exist before any show method
		// below runs.
		initViews();
		salesData = new CustomerDataProvider(this);

		// Extras are read without a null check, so the launching intent must carry them.
		Bundle extras = getIntent().getExtras();
		menuId = extras.getInt("MenuId");
		String channel = getIntent().getExtras().getString("Channel");
		boolean iqPerfect = getIntent().getExtras().getBoolean("iqPerfect");
		boolean isAllZeroPerfectStore = getIntent().getExtras().getBoolean("isAllZeroPerfectStore");
		TextView channelText = (TextView) findViewById(R.id.tvChannelSubtype);
		channelText.setText(getString(R.string.LblText_Channel_sub_type));
		channelText.append(Html.fromHtml("<b>"+channel+"</b>"));
		iqPerfectText.setText(salesData.getIndicatorLabel(CustomerSession.getCustomerId(), getResources().getString(R.string.LblText_IQ_Perfect)));
		// A true iqPerfect flag selects the perfectoff drawable and false selects perfecton; the
		// check after this replaces either with perfect_default when the default flag is 1 and
		// isAllZeroPerfectStore is false.
		if (iqPerfect) {
			iqPerfectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfectoff, 0);
		} else {
			iqPerfectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfecton, 0);
		}
		if (LocationConfig.getPerfectStoreDefaultFlag() == 1 && !isAllZeroPerfectStore) {
			iqPerfectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfect_default, 0);
		}
		// A menuId outside 0 to 4 loads no view and leaves the layout's own visibility.
		switch (menuId) {
		case 0:
			showSalesPerformanceView();
			break;
		case 1:
			showAgeingView();
			break;
		case 2:
			showSalesHistoryView();
			break;
		case 3:
			showPromotionsView();
			break;
			
		case 4:
			showSalesPeriodView();
			break;
		}
		
		// When the seventh character of the permission mask is '0' the view is loaded and then
		// left at once through finishWithNext.
		if(AppSettings.permissionMask.charAt(6) == '0'){
			finishWithNext();				
		}
		FileLogger.writeLog("onCreate", getClass().getSimpleName(), 2, "NAV");
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "CustomerReview - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and finishes the screen; with mask index 5 set to '1' and a nonzero
		// dashboard menuId it first sets CustomerDashboard.finishOnResult. Other keys return false
		// without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FileLogger.writeLog("KEYCODE_BACK", getClass().getSimpleName(), 2, "NAV");
			if (AppSettings.permissionMask.charAt(5) == '1')
			{
				if(CustomerDashboard.menuId !=0){
					CustomerDashboard.finishOnResult =true;
				}
			}

			finish();
			return true;
		}
		return false;
	}

	/**
	 * Caches the layout's views into the fields and hides info rows depending on the base currency
	 * format; an exception is logged and leaves the fields after the failing lookup unset.
	 */
	public final void initViews() {
		try {
			 iqPerfectText = (TextView) findViewById(R.id.tvIQPerfect);
			title1 = (TextView) findViewById(R.id.lstTitleText1);
			title2=(TextView)findViewById(R.id.lstTitleText2);
			title3=(TextView)findViewById(R.id.lstTitleText3);
			titleRow = (LinearLayout) findViewById(R.id.lstTitle);
			listView = (ListView) findViewById(R.id.listView_CustomerReview);
			expandableList = (ExpandableListView) findViewById(R.id.listView_CustomerReviewExpandable);
			bodyReview=(LinearLayout)findViewById(R.id.linBodyReview);
			salesPerfChart=(LinearLayout)findViewById(R.id.liSalesPerfChart);
			invoiceAgeingChart=(LinearLayout)findViewById(R.id.liInvoiceAgeingChart);
			subHeader1=(LinearLayout)findViewById(R.id.linSubHeader1);
			subHeader2=(LinearLayout)findViewById(R.id.linSubHeader2);
			subOutlet=(LinearLayout)findViewById(R.id.linsubOutlet);
			subAvgSales=(LinearLayout)findViewById(R.id.linsubAvgSales);
			rows = new ArrayList<HashMap<String, String>>();
			headerToolbar.setTitle(getString(R.string.LblText_Profile));
			// linInfo3 is hidden only when the base currency format equals
			// HIDE_INFO_CURRENCY_FORMAT exactly.
			if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.HIDE_INFO_CURRENCY_FORMAT))
			{
				findViewById(R.id.linInfo3).setVisibility(View.GONE);
			}
			//The IQ Perfect indicator is only shown for "UL" currency formats
			if (!LocationConfig.getBaseCurrencyFormat().contains("UL")) {
				iqPerfectText.setVisibility(View.GONE);
				findViewById(R.id.llLine).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}

	/**
	 * Holds the four cells and the row layout of a group view so getGroupView can reuse an
	 * inflated convertView through its tag instead of finding the views again.
	 */
	public class ViewHolder {
		public TextView nameText, valueText, balanceText, statusText;
		public LinearLayout rowLayout;
	}

	/**
	 * Expandable adapter over topLevelTargets whose children are found by filterSubTargets on
	 * every call; it reads the outer fields directly, so it must be created after
	 * loadSalesPerformance fills them. The constructor passes the group count and 3 to the base
	 * adapter.
	 */
	public class SalesPerformanceAdapter extends BaseExpandableAdapter {
		public SalesPerformanceAdapter() {
			super(topLevelTargets.size(), 3);
		}

		/**
		 * Returns a new list of the subTargets whose target group equals headerText ignoring case,
		 * in cursor order; a null or empty headerText yields an empty list. Callers pass the
		 * group's TargetName column value, which is getName in English and getAltName otherwise
		 * because loadSalesPerformance swaps the two columns.
		 */
		public final ArrayList<TargetItem> filterSubTargets(String headerText) {
			ArrayList<TargetItem> items = new ArrayList<TargetItem>();
			if (headerText == null || headerText.equals(""))
				items.clear();
			else {
				for (TargetItem item : subTargets)
					if (item.getTargetGroup().equalsIgnoreCase(headerText))
						items.add(item);
			}
			return items;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on each call without using convertView and fills it from the
			// child at childPosition. With no children the row's cells stay blank; an exception is
			// logged and the view built so far, possibly null, is returned.
			View result = null;
			try {
				TargetItem topLevelItem = topLevelTargets.get(groupPosition);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				result = inflater.inflate(R.layout.dashboard_details_child_layout, null);
				if (result != null) {

					TextView label = (TextView) result.findViewById(R.id.tv1);
					TextView value = (TextView) result.findViewById(R.id.tv2);
					TextView balance = (TextView) result.findViewById(R.id.tv3);
					TextView status = (TextView) result.findViewById(R.id.tv4);
					String headerText = topLevelItem.getName();
					if (AppSettings.language != null && AppSettings.language.length() != 0
							&& !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
						headerText = topLevelItem.getAltName();
					ArrayList<TargetItem> subTargetItems = filterSubTargets(headerText);
					if (subTargetItems.size() > 0) {
						// childPosition indexes the same filtered order that getChildrenCount
						// counted, so both must filter the same way.
						TargetItem item = subTargetItems.get(childPosition);

						label.setText(item.getName());
						// Status cell: indicator 1 shows the rounded achieved value, 2 shows Pass
						// when percent achieved reaches the threshold and Fail otherwise, and any
						// other value shows the rounded percent with a % sign. Unlike groups,
						// child rows set no indicator colour.
						if (item.getDisplayIndicator() == 1)
							status.setText(String.valueOf(Math.round(item.getAchieved())));
						else if (item.getDisplayIndicator() == 2)
							if (item.getPercentAchieved() >= item.getThreshold())
								status.setText(getString(R.string.LblText_Pass));
							else
								status.setText(getString(R.string.LblText_Fail));
						else
							status.setText(Math.round(item.getPercentAchieved()) + "%");

						value.setText(String.valueOf(Math.round(item.getTarget())));
						balance.setText(String.valueOf(Math.round(item.getBalance())));
					}
				}
			} catch (Exception ex) {
				FileLogger.logException("getChildView", ex, SalesPerformanceAdapter.class.getSimpleName());
			}
			return result;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Filters again on every call to count the children; an exception yields 0, so the
			// group shows no children.
			int result = 0;
			try {
				TargetItem topLevelItem = topLevelTargets.get(groupPosition);
				String headerText = topLevelItem.getName();
				if (AppSettings.language != null && AppSettings.language.length() != 0
						&& !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
					headerText = topLevelItem.getAltName();
				ArrayList<TargetItem> childItems = filterSubTargets(headerText);
				result = childItems.size();
			} catch (Exception ex) {
			}
			return result;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Stays true unless a child below its threshold is found, and is read only for groups
			// with zero target, zero percent and at least one child.
			boolean isPass = true;
			try {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();

					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.dashboard_details_group_layout, null);

					holder.nameText = (TextView) convertView.findViewById(R.id.tv1);
					holder.valueText = (TextView) convertView.findViewById(R.id.tv2);
					holder.balanceText = (TextView) convertView.findViewById(R.id.tv3);
					holder.statusText = (TextView) convertView.findViewById(R.id.tv4);
					holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow1);

					/**Hide the fifth column**/
					convertView.findViewById(R.id.tv5).setVisibility(View.GONE);
					convertView.findViewById(R.id.imageView2).setVisibility(View.GONE);

					// The first weight is the row's weight sum and the rest are column weights:
					// name 5, value 2, balance 2 and status 2 (reusing index 3). These add up to
					// the sum of 11 and match the header bound by showSalesPerformanceView.
					float[] weightRatios;
					weightRatios = new float[] { 11, 5, 2, 2, 2 };

					holder.rowLayout.setWeightSum(weightRatios[0]);
					holder.nameText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weightRatios[1]));
					holder.valueText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weightRatios[2]));
					holder.balanceText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weightRatios[3]));
					holder.statusText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weightRatios[3]));

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (holder != null) {
					TargetItem item = topLevelTargets.get(groupPosition);
					holder.nameText.setText(item.getName());
					String headerText = item.getName();
					if (AppSettings.language != null && AppSettings.language.length() != 0
							&& !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
						headerText = item.getAltName();
					ArrayList<TargetItem> childItems = filterSubTargets(headerText);
					// A group without own values passes only when all of its children pass
					if (item.getTarget() == 0 && item.getPercentAchieved() == 0 && childItems.size() > 0) {
						// The forced indicator 2 is written back into the TargetItem, so it stays
						// for later renders of this group. Example: children at 80% and 95%, both
						// with threshold 90, give Fail because the first is below.
						item.setDisplayIndicator(2);
						for (TargetItem childItem : childItems) {
							if (childItem.getPercentAchieved() < childItem.getThreshold())
								isPass = false;
						}
					}

					// For a group the colour is stored on the item, green when percent achieved
					// reaches the threshold and red otherwise; indicator 1 puts the rounded
					// achieved value in the status cell.
					if (item.getDisplayIndicator() == 1) {
						holder.statusText.setText(String.valueOf(Math.round(item.getAchieved())));
						if (item.getPercentAchieved() >= item.getThreshold())
							item.setIndicatorColor(getResources().getColor(R.color.green));
						else
							item.setIndicatorColor(getResources().getColor(R.color.red));
					}
					else if (item.getDisplayIndicator() == 2) {
						if (item.getTarget() == 0 && item.getPercentAchieved() == 0 && childItems.size() > 0) {
							if (isPass) {
								holder.statusText.setText(getString(R.string.LblText_Pass));
								item.setIndicatorColor(getResources().getColor(R.color.green));
							} else {
								holder.statusText.setText(getString(R.string.LblText_Fail));
								item.setIndicatorColor(getResources().getColor(R.color.red));
							}
						} else {
							if (item.getPercentAchieved() >= item.getThreshold()) {
								holder.statusText.setText(getString(R.string.LblText_Pass));
								item.setIndicatorColor(getResources().getColor(R.color.green));
							} else {
								holder.statusText.setText(getString(R.string.LblText_Fail));
								item.setIndicatorColor(getResources().getColor(R.color.red));
							}
						}
					} else {
						holder.statusText.setText(Math.round(item.getPercentAchieved()) + "%");
						if (item.getPercentAchieved() >= item.getThreshold())
							item.setIndicatorColor(getResources().getColor(R.color.green));
						else
							item.setIndicatorColor(getResources().getColor(R.color.red));
					}
					holder.valueText.setText(String.valueOf(Math.round(item.getTarget())));
					holder.balanceText.setText(String.valueOf(Math.round(item.getBalance())));
				}			
			} catch (Exception ex) {
				FileLogger.logException("getGroupView", ex, SalesPerformanceAdapter.class.getSimpleName());
			}
			return convertView;
		}
	}

	 @Override
     public void onSwipeRight() {
         // A right swipe leaves with RESULT_CANCELED regardless of the permission mask, unlike
         // onSwipeLeft and the next item, which go through finishWithNext.
         setResult(RESULT_CANCELED);
         finish();
     }
	 
	 @Override
    public void onSwipeLeft() {
	    finishWithNext();
    }

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {

		try {
			// Ids 1 to 4 come from populateOneClickMenu and select a view; 113, 301 and item_next
			// are the footer items set up in onCreate. Unknown ids return false so the caller may
			// handle them, while an exception is logged and still returns true.
			int itemId = item.getItemId();
			if (itemId == 1) {
				FileLogger.writeLog("onOptionsItemSelected Case 0", getClass().getSimpleName(), 2, "NAV");
				showSalesPerformanceView();
				// Set here because showSalesPerformanceView leaves viewMode unchanged; the other
				// show methods set it themselves.
				viewMode = 0;
			}

			else if (itemId == 2) {
				showAgeingView();
			} else if (itemId == 3) {
				showSalesHistoryView();
			} else if (itemId == 4) {
				showPromotionsView();
			}

			else if (itemId == 113) {
				FileLogger.writeLog("btnChart", getClass().getSimpleName(), 2, "NAV");

				toggleChart();

			} else if (itemId == 301) {
				toggleView();
			} else if (itemId == R.id.item_next) {
				finishWithNext();
			} else {
				return false;
			}

		} catch (Exception e) {
			FileLogger.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
		}
		return true;
	}

	/**
	 * Switches between list and chart for the performance view (mode 0) and the ageing view (mode
	 * 1) by flipping the chart container's visibility and the title. Other modes do nothing, and
	 * those views hide item 113. Showing a chart leaves bodyReview as it was; hiding one makes
	 * bodyReview visible.
	 */
	public void toggleChart() {
		switch (viewMode) {
		case 0:
			if (salesPerfChart.getVisibility() == View.GONE) {
				headerToolbar.setTitle(getString(R.string.LblText_SalesChart));
				salesPerfChart.setVisibility(View.VISIBLE);
				invoiceAgeingChart.setVisibility(View.GONE);
			} else {
				salesPerfChart.setVisibility(View.GONE);
				bodyReview.setVisibility(View.VISIBLE);
				headerToolbar.setTitle(getString(R.string.LblText_Sales));
			}
			break;
		case 1:
			if (invoiceAgeingChart.getVisibility() == View.GONE) {
				headerToolbar.setTitle(getString(R.string.LblText_InvoiceAgeing) + " " + getString(R.string.LblText_Chart));
				invoiceAgeingChart.setVisibility(View.VISIBLE);
				salesPerfChart.setVisibility(View.GONE);
			} else {
				invoiceAgeingChart.setVisibility(View.GONE);
				bodyReview.setVisibility(View.VISIBLE);
				headerToolbar.setTitle(getString(R.string.LblText_InvoiceAgeing));
			}
			break;
		case 2:
			break;
		case 3:
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the customer's dashboard rows and splits them into topLevelTargets and subTargets. It
	 * then sets a new SalesPerformanceAdapter on the expandable list and builds the performance
	 * chart from the groups only.
	 */
	public final void loadSalesPerformance() {
		try {
			Cursor result;
			rows.clear();
			// The lists are replaced rather than cleared; since the adapter reads these fields
			// directly, it sees the latest load.
			topLevelTargets = new ArrayList<TargetItem>();
			subTargets = new ArrayList<TargetItem>();
			result = salesData.getDashboardData(CustomerSession.getCustomerId());
			String ColumnHeader = "TargetName";
			String fieldName = "TargetNameA";
			// In English, or with no language set, the name comes from TargetName and the
			// alternate name from TargetNameA; otherwise the two are swapped. Either way groupName
			// below ends up as the TargetName column value.
			if (AppSettings.language == null || AppSettings.language.length() == 0
					|| AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				fieldName = "TargetName";
				ColumnHeader = "TargetNameA";
			}
			if (result != null) {
				if (result.moveToFirst()) {
					do {
						TargetItem item = new TargetItem();
						item.setName(result.getString(result.getColumnIndex(fieldName)));
						item.setAltName(result.getString(result.getColumnIndex(ColumnHeader)));
						// Achieved, percent, threshold, balance and target are rounded to whole
						// numbers on load, so a percent of 89.6 is stored as 90 and compared as 90
						// against the threshold.
						item.setAchieved(Math.round(result.getFloat(result.getColumnIndex("TargetAchieved"))));
						item.setPercentAchieved(Math.round(result.getFloat(result.getColumnIndex("PercentageAchievedMonth"))));
						item.setDisplayIndicator(result.getInt(result.getColumnIndex("DisplayIndicator")));
						item.setTargetGroup(result.getString(result.getColumnIndex("TargetGroup")));
						item.setThreshold(Math.round(result.getFloat(result.getColumnIndex("Threshold1"))));
						item.setBalance(Math.round(result.getFloat(result.getColumnIndex("Balance"))));
						item.setTarget(Math.round(result.getFloat(result.getColumnIndex("Target"))));

						String groupName = null;
						groupName = item.getName();
						if (AppSettings.language != null && AppSettings.language.length() != 0
								&& !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
							groupName = item.getAltName();

						// A row is a group when its target group is null, empty, or equal ignoring
						// case to its own TargetName; any other row is a child. Example: a row
						// named Sales with group Sales is a group, and a row with group Sales and
						// another name is its child.
						if (item.getTargetGroup() == null || item.getTargetGroup().equals("") || (item.getTargetGroup() != null && item.getTargetGroup().equalsIgnoreCase(groupName)) )
							topLevelTargets.add(item);
						else
							subTargets.add(item);

					} while (result.moveToNext());
				}
				result.close(); 
			}
			SalesPerformanceAdapter adapter = new SalesPerformanceAdapter();
			expandableList.setAdapter(adapter);		
			
			loadSalesPerformanceChart(topLevelTargets);
			
		} catch (Exception e) {
			FileLogger.logException("loadSalesPerformance", e, getClass().getSimpleName());

		}
	}

	/**
	 * Sorts the customer's pending invoices into age buckets by days since the invoice date,
	 * counting them and summing their balances per bucket. It then builds one table row per bucket
	 * plus one for invoices older than the ageing limit, and charts the bucket values.
	 */
	public final void loadInvoiceAgeing() {
		try {
			Cursor result;
			rows.clear();
			float[] weightRatios;
			String[] colHeaders;

			// The weights give a sum of 8 with columns of 3, 2 and 3 for type, count and value,
			// matching the header bound by showAgeingView.
			weightRatios = new float[] { 8, 3, 2, 3 };
			colHeaders = new String[] { "type", "count", "value" };
			
			LocationConfig.getAgeingStart();
			int range = LocationConfig.getAgeingRange();
			boolean recordAlreadyAdded = false;
			boolean valueAlreadyAdded = false;
			
			// Period indexes and its order count value
			ArrayList<HashMap<String,String>> colCountList;
			ArrayList<HashMap<String,String>> colValueList;
			
			int aging = LocationConfig.getAgeingLimit();
			
			result = salesData.getPendingInvoices(CustomerSession.getCustomerId());
			
			// Each list holds single-entry maps keyed by a bucket start as a string, mapping to
			// the running count or the running balance sum as a string.
			colCountList = new ArrayList<HashMap<String,String>>();
			colValueList = new ArrayList<HashMap<String,String>>();
			colValueList.clear();
			HashMap<String,String> colCountMap = new HashMap<String,String>();
			HashMap<String,String> colValueMap = new HashMap<String,String>();
			// count and value total the invoices older than the ageing limit; after the cursor
			// loop they are stored under key aging + range, a key no bucket uses because every
			// bucket start is below aging.
			int count = 0;
			double value = 0;
			if (result != null) {
				if (result.moveToFirst()) {
					do {
						String invoiceDate = result.getString(result.getColumnIndex("InvoiceDate"));
						double balanceAmount = result.getDouble(result.getColumnIndex("BalanceAmount"));
						// The sign of the day difference is dropped, so ages are always zero or
						// more.
						int daysOld = (int) Math.abs(AppUtils.getDifferenceFromToday(invoiceDate));

						// Buckets start at the configured ageing start and step by the ageing
						// range up to the ageing limit. x is the 1-based bucket number. Bucket i
						// accepts ages from i (i + 1 after the first bucket) up to i + range,
						// matching the period labels below. With start 0, range 10 and limit 30
						// the buckets are keyed "0", "10" and "20" and cover 0-10, 11-20 and
						// 21-30 days.
						for (int i = LocationConfig.getAgeingStart(),  x = 1; i < aging; i = i + range) {
							colCountMap = new HashMap<String,String>();
							colValueMap = new HashMap<String,String>();
							if (daysOld >= (i == LocationConfig.getAgeingStart() ? i : i + 1) && daysOld <= i + range) {
								try {
									// The first matching invoice seeds the list with a zero entry,
									// so the search below finds it and raises it to 1.
									if (colCountList.size() == 0) {
										colCountMap.put(String.valueOf(i), "0");
										colCountList.add(colCountMap);
									}
									if (colValueList.size() == 0) {
										colValueMap.put(String.valueOf(i), "0");
										colValueList.add(colValueMap);
									}
									
									//Check count
									recordAlreadyAdded = false;
									// Looks for the entry keyed by this bucket and replaces it
									// with a fresh map holding the count plus one. If no entry
									// matches, the flag ends true and a new entry with count 1 is
									// appended after both searches.
									for (int j = 0; j < colCountList.size(); ++j) {
										if (colCountList.get(j).containsKey(String.valueOf(i))) {
											colCountMap.put(String.valueOf(i), String.valueOf(Integer.valueOf(colCountList.get(j).get(String.valueOf(i))) + 1));
											colCountList.set(j, colCountMap);
											recordAlreadyAdded = false;
											break;
										} else {
											recordAlreadyAdded = true;
										}
									}
									
									//Check value
									valueAlreadyAdded = false;
									for (int j = 0; j < colValueList.size(); ++j) {
										if (colValueList.get(j).containsKey(String.valueOf(i))) {
											// Same search for the balance sum, adding this
											// invoice's balance as a double; an entry of 120.5
											// followed by an invoice of 30 gives 150.5.
											colValueMap.put(String.valueOf(i), String.valueOf(Double.valueOf(colValueList.get(j).get(String.valueOf(i))) + balanceAmount));
											colValueList.set(j, colValueMap);
											valueAlreadyAdded = false;
											break;
										} else {
											valueAlreadyAdded = true;
										}
									}
									
									if (recordAlreadyAdded) {
										colCountMap.put(String.valueOf(i), "1");
										colCountList.add(colCountMap);
									}
									if (valueAlreadyAdded) {
										colValueMap.put(String.valueOf(i), String.valueOf(balanceAmount));
										colValueList.add(colValueMap);
									}
								} catch (Exception e) {
									FileLogger.logException("loadCollectionData", e, getClass().getSimpleName());
									continue;
								}
							}
							x = x + 1;
						}
						// Invoices older than the ageing limit
						if (daysOld > aging) {
							value += balanceAmount;
							count++;
						}
					} while (result.moveToNext());
					// Stores the overdue totals once, after all invoices, under key aging + range;
					// with limit 30 and range 10 that key is 40. This runs only when the cursor
					// had at least one row.
					colCountMap.put(String.valueOf(aging + range), String.valueOf(count));
					colValueMap.put(String.valueOf(aging + range), String.valueOf(value));
					colCountList.add(colCountMap);
					colValueList.add(colValueMap);
				}
				result.close();
			}

			// Add count and value to rows
			HashMap<String,String> row;
			colCountMap = new HashMap<String,String>();
			colValueMap = new HashMap<String,String>();
			
			// Builds one row per bucket in order; offset 1 after the first bucket gives labels
			// such as 0 - 10, 11 - 20 and 21 - 30. A bucket with no entry shows count 0 and value
			// 0, because the value fallback copies countValue.
			for (int i = LocationConfig.getAgeingStart(); i < aging; i = i + range) {
				int offset = 0;
				if (i != LocationConfig.getAgeingStart()) {
					offset =  1;
				}
				row = new HashMap<String, String>();
				String period = (offset + i) + " - " + (i + range);
				row.put(colHeaders[0], period);
				String countValue = "0";
				//Add count
				for (int j = 0; j < colCountList.size(); ++j) {
					if (colCountList.get(j).containsKey(String.valueOf(i))) {
						countValue = String.valueOf(colCountList.get(j).get(String.valueOf(i)));
						row.put(colHeaders[1],countValue);
						colCountMap.put(String.valueOf(j), period);
						break;
					} else {
						row.put(colHeaders[1], "0");
					}
				}
				
				//Add value
				for (int j = 0; j < colValueList.size(); ++j) {
					if (colValueList.get(j).containsKey(String.valueOf(i))) {
						String amountValue = String.valueOf(colValueList.get(j).get(String.valueOf(i)));
						// Bucket sums are rounded to two decimals and formatted before display.
						row.put(colHeaders[2],AppUtils.formatDouble(AppUtils.getRoundedValue(Double.parseDouble(amountValue), 2)));
						colValueMap.put(String.valueOf(j), AppUtils.formatDouble(AppUtils.getRoundedValue(Double.parseDouble(amountValue), 2)));
						break;
					} else {
						row.put(colHeaders[2], countValue);
					}
				}
				rows.add(row);
			}
			
			//Add more than value range
			row = new HashMap<String, String>();
			// The overdue row is labelled with the limit and a plus sign, such as 30+, and reads
			// the totals stored under aging + range; with no invoices it shows 0 and 0.
			String overduePeriod = aging + "+";
			row.put(colHeaders[0], overduePeriod);
			String overdueCount = "0";
			
			//Add count
			for (int j = 0; j < colCountList.size(); ++j) {
				if (colCountList.get(j).containsKey(String.valueOf(aging + range ))) {
					overdueCount = String.valueOf(colCountList.get(j).get(String.valueOf(aging + range )));
					row.put(colHeaders[1],overdueCount);
					colCountMap.put(String.valueOf(j), overduePeriod);
					break;
				} else {
					row.put(colHeaders[1], "0");
				}
			}
			
			//Add value
			for (int j = 0; j < colValueList.size(); ++j) {
				if (colValueList.get(j).containsKey(String.valueOf(aging + range ))) {
					String amountValue = String.valueOf(colValueList.get(j).get(String.valueOf(aging + range )));
					row.put(colHeaders[2],AppUtils.formatDouble(AppUtils.getRoundedValue(Double.parseDouble(amountValue), 2)));
					colValueMap.put(String.valueOf(j), AppUtils.formatDouble(AppUtils.getRoundedValue(Double.parseDouble(amountValue), 2)));
					break;
				} else {
					row.put(colHeaders[2], overdueCount);
				}
			}
			rows.add(row);

			// The 3 matches the three column keys in colHeaders; the same rows are then passed to
			// the chart.
			ListViewAdapter Adapter = new ListViewAdapter(CustomerReview.this, R.layout.common_listview_readonly, colHeaders, rows, weightRatios, 3, -1);
			listView.setAdapter(Adapter);

			loadInvoiceAgeingChart(rows);
			
		} catch (Exception e) {
			FileLogger.logException("loadInvoiceAgeing", e, getClass().getSimpleName());
		}
	}

	/**
	 * Lists one row per sales target with its achieved sales; with bill columns enabled it also
	 * adds the bill count, the average per bill and a pass flag. The column keys follow the same
	 * getShowBillColumns check that showSalesPeriodView uses for the header titles.
	 */
	public final void loadSalesPeriods()
	{
		try
		{
			Cursor result;
			rows.clear();
			float[] weightRatios;
			String[] colHeaders;

			if(LocationConfig.getShowBillColumns() == 1) {
				weightRatios = new float[] { 8, 2,2,2,2 };
				colHeaders = new String[] { "Period", "Sales", "NoOfBills" ,"AvgPerBill" };
			}
			else{
				weightRatios = new float[] { 2, 1, 1 };
				colHeaders = new String[] { "Period", "Sales" };
			}
			result = salesData.getSalesTargets();
			HashMap<String, String> row;
			double salesAchieved = 0.0;
			if (result != null) {
				if (result.moveToFirst()) {
					do {
						row = new HashMap<String, String>();

						String targetType="";
						if(AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))
							targetType = result.getString(result.getColumnIndex("TargetName"));
						else
							targetType = result.getString(result.getColumnIndex("TargetNameA"));
						
						salesAchieved = result.getDouble(result.getColumnIndex("TargetAchieved"));
						row.put(colHeaders[0],targetType);
						row.put(colHeaders[1], AppUtils.formatNumber(salesAchieved, AppStartup.getSequenceLength()));
						

						if (LocationConfig.getShowBillColumns() == 1) {
							int noOfBills=0;

							double target=0.0;
							double threshold=0.0;
							double avgPerBill=0.0;
							String pass="false";
							noOfBills = result.getInt(result.getColumnIndex("NoOfDocuments"));
							target=result.getDouble(result.getColumnIndex("SalesTarget"));
							threshold=result.getDouble(result.getColumnIndex("Threshold"));
							// Average per bill is achieved sales divided by the document count, so
							// 900 over 3 bills gives 300.
							avgPerBill=salesAchieved/noOfBills;

							// Pass needs a nonzero target and an achievement percent of at least
							// the threshold: 900 against a target of 1000 is 90%, so threshold 85
							// gives true and 95 gives false. The flag goes under the extra key
							// AvgValue, not among the column keys.
							if(target!=0 && !((salesAchieved/target)*100<threshold)){
								pass="true";
							}

							row.put(colHeaders[2], String.valueOf(noOfBills));
							row.put(colHeaders[3],AppUtils.formatNumber(avgPerBill, AppStartup.getSequenceLength()));
							row.put("AvgValue", pass);

						}
						
						rows.add(row);


					} while (result.moveToNext());
				}
				result.close();
			}

			// The column count passed is colHeaders.length, 4 or 2 depending on the bill columns
			// setting.
			ListViewAdapter Adapter = new ListViewAdapter(CustomerReview.this, R.layout.common_listview_readonly,colHeaders, rows, weightRatios,colHeaders.length, -1);
			listView.setAdapter(Adapter);
		}
		catch(Exception e){
			FileLogger.logException("loadSalesHistory", e,getClass().getSimpleName());
		}
	}

	
	/**
	 * Lists past sales by date with their total order value; the date is reformatted with the
	 * application's date format and the value is shown as the raw column string.
	 */
	public final void loadSalesHistory() {
		try {
			Cursor result;
			rows.clear();
			float[] weightRatios;
			String[] colHeaders;

			weightRatios = new float[] { 2, 1, 1 };
			colHeaders = new String[] { "visitingDate", "orderValue" };
			result = salesData.getSalesHistory();
			HashMap<String, String> row;
			String documentDate = "", value = "";
			if (result != null) {
				if (result.moveToFirst()) {
					do {
						row = new HashMap<String, String>();

						documentDate = result.getString(result.getColumnIndex("SalesDate"));
						value = result.getString(result.getColumnIndex("TotalOrderValue"));

						row.put(colHeaders[0], AppUtils.getFormattedDate(documentDate, AppStartup.getDateFormat()));
						row.put(colHeaders[1], value);
						rows.add(row);

					} while (result.moveToNext());
				}
				result.close();
			}

			ListViewAdapter Adapter = new ListViewAdapter(CustomerReview.this, R.layout.common_listview_readonly,
					colHeaders, rows, weightRatios, 2, -1);
			listView.setAdapter(Adapter);
		} catch (Exception e) {
			FileLogger.logException("loadSalesHistory", e, getClass().getSimpleName());
		}
	}

	/**
	 * Lists the promotions returned for argument 1 with code and description. A promotion that
	 * allows a quota is listed only when DbCommon.validRoutePromotionQuota accepts its id, quota,
	 * achievement and quota code; others are always listed.
	 */
	public final void loadSalesPromotions() {
		try {
			Cursor result;
			rows.clear();
			float[] weightRatios;
			String[] colHeaders;

			weightRatios = new float[] { 2, 1, 1 };
			colHeaders = new String[] { "code", "desc" };
			result = salesData.getPromotionList((byte) 1);
			HashMap<String, String> row;
			String code = "", description = "";
			int quotaAllowed, promotionId;
			double quota, achievement;
			String achievementText;
			if (result != null) {
				if (result.moveToFirst()) {
					do {
						row = new HashMap<String, String>();
						code = result.getString(result.getColumnIndex("PromotionCode"));
						description = result.getString(result.getColumnIndex("PromotionDescription"));
						quotaAllowed = result.getInt(result.getColumnIndex("AllowPromotionQuota"));
						promotionId = result.getInt(result.getColumnIndex("PromotionPlanNumber"));
						quota = result.getDouble(result.getColumnIndex("PromotionQuota"));
						achievementText = result.getString(result.getColumnIndex("PromotionQuotaCode"));
						achievement = result.getDouble(result.getColumnIndex("PromotionAchieved"));

						row.put(colHeaders[0], code);
						row.put(colHeaders[1], description);

						if (quotaAllowed != 0) {
							if (DbCommon.validRoutePromotionQuota(this, promotionId, quota, achievement, achievementText))
								rows.add(row);
						} else
							rows.add(row);

					} while (result.moveToNext());
				}
				result.close();
			}
			
			ListViewAdapter Adapter = new ListViewAdapter(CustomerReview.this, R.layout.common_listview_readonly,
					colHeaders, rows, weightRatios, 2, -1);
			listView.setAdapter(Adapter);
		} catch (Exception e) {
			FileLogger.logException("loadSalesPromotions", e, getClass().getSimpleName());
		}
	}

	/**
	 * Charts the value column of the bucket rows as a budget chart with four fixed colours and
	 * labels; the parameter shadows the rows field and receives the ageing rows.
	 */
	public final void loadInvoiceAgeingChart(ArrayList<HashMap<String, String>> rows) {
		try {
			String[] colHeader = { "value" };
			
			/** The last row holds the values beyond the ageing limit and is not charted **/
			int arraySize = rows.size() - 1;
			double[] chartSalesVal = new double[arraySize];
			
			//Aging colors
			int[] colorArray = { Color.CYAN, Color.GRAY, Color.MAGENTA, Color.GREEN };
			
			//Range labels
			String[] labelArray = { getString(R.string.LblText_0_10), getString(R.string.LblText_11_20), getString(R.string.LblText_21_30), getString(R.string.LblText_30plus) };
			for (int i = 0; i < arraySize; i++) {
				// Reads back the formatted value text; with three buckets arraySize is 3 and the
				// overdue row at index 3 is skipped.
				chartSalesVal[i] = AppUtils.convertStringToDouble(rows.get(i).get(colHeader[0]));
			}
			
			// With only the overdue row present arraySize is 0 and no chart is added; each call
			// otherwise adds a new chart view to the container.
			if (arraySize > 0) {
				//Load the chart
				ChartView chart = new BudgetChartBuilder(chartSalesVal, colorArray, labelArray).buildChart(this);
				// Add chart to the linear layout
				invoiceAgeingChart.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				chart.refreshChart();
			}
		} catch (Exception e) {
			FileLogger.logException("loadInvoiceAgeingChart", e, getClass().getSimpleName());
		}
	}

	/**
	 * Draws a two-series line chart with one point per group, labelled with the group name. The
	 * first series, red and labelled Target, holds each target; the second, blue and labelled
	 * Achieved, holds the achieved value.
	 */
	public final void loadSalesPerformanceChart(ArrayList<TargetItem> targets) {
		try {
			int arraySize = targets.size();
			double[] chartSalesAchieved = new double[arraySize];
			double[] chartSalesTarget = new double[arraySize];
			String[] labelArray = new String[arraySize];
			// The x range 0.5 to 7.5 is fixed whatever the number of targets.
			double[] xTicks = new double[] { 0.5, 7.5 };
			double[] yTicks = new double[] { 1, 600000 };
			
			String xName = "";
			String yName = "";
			String sTitle = "";
			List<Double> achievedValues = new ArrayList<Double>();
			List<Double> targetValues = new ArrayList<Double>();
			double maxTarget =0;
			double maxAchieved = 0;
			if (arraySize > 0) {
				try
				{
				for (int i = 0; i < arraySize; i++) {
					labelArray[i] = targets.get(i).getName();
					chartSalesAchieved[i]=targets.get(i).getTarget();
					targetValues.add(chartSalesAchieved[i]);
					chartSalesTarget[i]=targets.get(i).getAchieved();
					achievedValues.add(chartSalesTarget[i]);
				}
				} catch (Exception e)
				{
					// keep the values read so far
				}
				// The y range runs from 1 to the larger of the highest target and the highest
				// achieved value, so targets up to 500 and achievements up to 620 give 1 to 620.
				// If reading fails on the first item both lists are empty, Collections.max throws,
				// and the outer catch logs it without adding a chart.
				maxTarget = Collections.max(targetValues);
				maxAchieved = Collections.max(achievedValues);
				if (maxTarget > maxAchieved) {
					yTicks = new double[] { 1, maxTarget };
				} else {
					yTicks = new double[] { 1, maxAchieved };
				}
				
				// Load the chart
				ChartView chart = new LineChartBuilder(chartSalesAchieved, chartSalesTarget, Color.RED, Color.BLUE, yName, sTitle, xName, xTicks, yTicks, getString(R.string.LblText_Target), getString(R.string.LblText_Achieved), labelArray).buildChart(this);

				// Add chart to the linear layout
				salesPerfChart.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} catch (Exception e) {
			FileLogger.logException("loadSalesPerformanceChart", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reapplies the application language each time the screen returns to the foreground.
		AppUtils.setLanguage(this);
	}

	/**
	 * The View parameter lets a layout onClick attribute call this; it finishes without setting a
	 * result.
	 */
	public void btnCustReview(View v) {
		finish();
	}
	
	public void finishWithNext() {
		/**
		 * Permission activity check
		 * If permission mask is 1 then finish()
		 * Otherwise setResult(RESULT_OK); and finish()
		 */
		
		if (AppSettings.permissionMask.charAt(5)=='1'){
			CustomerDashboard.finishOnResult =false;
			CustomerDashboard.menuId=0;
			finish();
		}
		else
		{
			FileLogger.writeLog("btnNext", getClass().getSimpleName(), 2, "NAV");
		setResult(RESULT_OK);
		finish();
		}
	}
	
	@Override
	public void populateOneClickMenu(Menu menu) {
		// Ids 1 to 4 here are the ids onCustomMenuItemClick dispatches on; clearing first keeps
		// repeated calls from adding duplicates.
		menu.clear();
		menu.add(1, 1, 0, R.string.LblText_SalesPerformance);
		menu.add(1, 2, 1, R.string.LblText_InvoiceAgeing);
		menu.add(1, 3, 2, R.string.LblText_SalesHistory);
		menu.add(1, 4, 3, R.string.LblText_Promotions);


		menu.findItem(1).setIcon(R.drawable.action_sales_performance);
		menu.findItem(2).setIcon(R.drawable.action_aging_invoice);
		menu.findItem(3).setIcon(R.drawable.action_sales_history);
		menu.findItem(4).setIcon(R.drawable.action_promotion);
	}
	
	/**
	 * Handles footer item 301. With mask index 5 set to '1', a dashboard menuId of 0 or the
	 * performance view finishes, the latter also resetting menuId to 0, and other views alternate
	 * history then period starting from detailToggle 0. Otherwise the performance view finishes
	 * and other views alternate period then history; both show methods set viewMode to 2 or 4, so
	 * later presses keep alternating.
	 */
	public void toggleView(){
		if (AppSettings.permissionMask.charAt(5) == '1') {
			if (CustomerDashboard.menuId == 0) {
				finish();
			} else {
				if (viewMode == 0) {
					finish();
					CustomerDashboard.menuId = 0;
				} else {
					if (detailToggle == 0) {
						showSalesHistoryView();
						// showSalesHistoryView does not hide the outlet row that
						// showSalesPeriodView shows for this currency format, so it is hidden
						// here.
						if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.OUTLET_TARGET_CURRENCY_FORMAT)) {
							subOutlet.setVisibility(View.GONE);
						}
						detailToggle = 1;
					} else {
						showSalesPeriodView();
						detailToggle = 0;
					}
				}
			}
		} else {
			if (viewMode == 0) {
				finish();
			} else {
				if (detailToggle == 0) {
					showSalesPeriodView();
					detailToggle = 1;
				} else {
					showSalesHistoryView();
					detailToggle = 0;
				}
			}
		}

	}
	
	/**
	 * Shows the expandable list with the chart and toggle items available, binds the five-weight
	 * header and reloads the targets; viewMode is left to the caller.
	 */
	public final void showSalesPerformanceView() {
		footerToolbar.getMenu().findItem(113).setVisible(true);
		footerToolbar.getMenu().findItem(301).setVisible(true);
		subHeader1.setVisibility(View.GONE);
		subHeader2.setVisibility(View.GONE);
		salesPerfChart.setVisibility(View.GONE);
		invoiceAgeingChart.setVisibility(View.GONE);
		expandableList.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		headerToolbar.setTitle(getString(R.string.LblText_SalesPerformance));
		bindHeader(new float[] { 11, 5, 2, 2, 2 }, new String[] { getString(R.string.LblText_Type),	getString(R.string.LblText_Target), getString(R.string.LblText_Bal), getString(R.string.LblText_AchPerc) });

		loadSalesPerformance();
	}
	
	/**
	 * Hides item 301, so toggleView cannot be reached from this view, while item 113 stays for
	 * toggleChart mode 1; viewMode is set only after the data has loaded.
	 */
	public final void showAgeingView() {
		footerToolbar.getMenu().findItem(113).setVisible(true);
		footerToolbar.getMenu().findItem(301).setVisible(false);
		subHeader1.setVisibility(View.GONE);
		subHeader2.setVisibility(View.GONE);
		salesPerfChart.setVisibility(View.GONE);
		invoiceAgeingChart.setVisibility(View.GONE);
		FileLogger.writeLog("onOptionsItemSelected Case 1", getClass().getSimpleName(), 2, "NAV");
		expandableList.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		headerToolbar.setTitle(getString(R.string.LblText_InvoiceAgeing));
		bindHeader(new float[] { 8, 3, 2, 3 }, new String[] { getString(R.string.LblText_Ageing), getString(R.string.LblText_Docs), getString(R.string.LblText_Values) });
		loadInvoiceAgeing();
		viewMode = 1;
	}
	
	/**
	 * Shows the plain list with both sub headers and, after loading, fills the average sales and
	 * month-to-date sales lines from CreditMode.
	 */
	public final void showSalesHistoryView() {
		footerToolbar.getMenu().findItem(113).setVisible(false);
		footerToolbar.getMenu().findItem(301).setVisible(true);
		salesPerfChart.setVisibility(View.GONE);
		invoiceAgeingChart.setVisibility(View.GONE);
		FileLogger.writeLog("onOptionsItemSelected Case 2", getClass().getSimpleName(), 2, "NAV");
		expandableList.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		subHeader1.setVisibility(View.VISIBLE);
		subHeader2.setVisibility(View.VISIBLE);
		headerToolbar.setTitle(getString(R.string.LblText_SalesHistory));
		bindHeader(new float[] { 2, 1, 1 }, new String[] { getString(R.string.LblText_VisitingDate), getString(R.string.LblText_OrderValue)});
		loadSalesHistory();
		viewMode = 2;
		((TextView) findViewById(R.id.txtAvgSales)).setText(" : " +  AppUtils.formatDouble(CreditMode.getAverageSales()));
		((TextView) findViewById(R.id.txtMTDSalesVal)).setText(" : " +  AppUtils.formatDouble(CreditMode.getMtdSales()));
	}
	
	/**
	 * Hides items 113 and 301, so neither the chart nor the view toggle is offered for promotions.
	 */
	public final void showPromotionsView() {
		footerToolbar.getMenu().findItem(113).setVisible(false);
		footerToolbar.getMenu().findItem(301).setVisible(false);
		subHeader1.setVisibility(View.GONE);
		subHeader2.setVisibility(View.GONE);
		salesPerfChart.setVisibility(View.GONE);
		invoiceAgeingChart.setVisibility(View.GONE);
		FileLogger.writeLog("onOptionsItemSelected Case 3", getClass().getSimpleName(), 2, "NAV");
		expandableList.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		headerToolbar.setTitle(getString(R.string.LblText_Promotions));
		bindHeader(new float[] { 2, 1, 1 }, new String[] { getString(R.string.LblText_PromoCode), getString(R.string.LblText_PromoDesc) });
		loadSalesPromotions();
		viewMode = 3;
	}
	
	/**
	 * Unlike the other show methods it changes neither item 301 nor which list view is visible.
	 * The outlet target line is filled only for the outlet-target currency format.
	 */
	public final void showSalesPeriodView() {
		footerToolbar.getMenu().findItem(113).setVisible(false);
		salesPerfChart.setVisibility(View.GONE);
		invoiceAgeingChart.setVisibility(View.GONE);
		subHeader1.setVisibility(View.VISIBLE);
		subHeader2.setVisibility(View.VISIBLE);
		subAvgSales.setVisibility(View.VISIBLE);
		if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.OUTLET_TARGET_CURRENCY_FORMAT))
			subOutlet.setVisibility(View.VISIBLE);
		headerToolbar.setTitle(getString(R.string.LblText_SalesHistoryPeriod));
		float[] weightRatios;
		String[] colHeaders;
		if(LocationConfig.getShowBillColumns() == 1) {
			weightRatios = new float[] { 8, 2,2,2,2 };
			colHeaders = new String[] {getString(R.string.LblText_Period), getString(R.string.LblText_Sales), getString(R.string.LblText_NoOfBills), getString(R.string.LblText_AvgPerBill)};
		}
		else{
			weightRatios = new float[] { 2, 1, 1 };
			colHeaders = new String[] {getString(R.string.LblText_Period), getString(R.string.LblText_Sales)};
		}
		bindHeader(weightRatios, colHeaders);
		loadSalesPeriods();
		viewMode = 4;
		((TextView) findViewById(R.id.txtAvgSales)).setText(" : " + AppUtils.formatDouble(CreditMode.getAverageSales()));
		if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.OUTLET_TARGET_CURRENCY_FORMAT)) {
			((TextView) findViewById(R.id.txtOutletTarget)).setText(" : " + AppUtils.formatDouble(salesData.getMonthTarget(CustomerSession.getCustomerId())));
		}
		((TextView) findViewById(R.id.txtMTDSalesVal)).setText(" : " + AppUtils.formatDouble(CreditMode.getMtdSales()));
	}

	/**
	 * weight_ratios[0] is the title row's weight sum and the rest are column weights; the third
	 * title uses index 3 and the fourth index 4. Two titles hide the third title and its divider
	 * image, and the fourth title and imageView3 appear only with exactly five weights. For
	 * example, {2, 1, 1} gives a sum of 2 with two columns of weight 1.
	 */
	public final void bindHeader(float[] weight_ratios, String[] columnTitles) {
		try {
			TextView title4 = (TextView) findViewById(R.id.lstTitleText4);
			ImageView image = (ImageView) findViewById(R.id.imageView3);

			bodyReview.setVisibility(View.VISIBLE);

			titleRow.setWeightSum(weight_ratios[0]);
			title1.setText(columnTitles[0]);
			title1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,weight_ratios[1]));
			title2.setText(columnTitles[1]);
			title2.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, weight_ratios[2]));


			if (columnTitles.length == 2){
				title3.setVisibility(View.GONE);
				findViewById(R.id.imageView2).setVisibility(View.GONE);

			}else{
				title3.setVisibility(View.VISIBLE);
				findViewById(R.id.imageView2).setVisibility(View.VISIBLE);

				title3.setText(columnTitles[2]);
				title3.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, weight_ratios[3]));
			}
			     if(weight_ratios.length == 5) {
					title4.setText(columnTitles[3]);
					title4.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight_ratios[4]));
					image.setVisibility(View.VISIBLE);
					title4.setVisibility(View.VISIBLE);
				} else{
					image.setVisibility(View.GONE);
					title4.setVisibility(View.GONE);
				}
		} catch (Exception e) {
			FileLogger.logException("loadHeader", e, getClass().getSimpleName());
		}
	}

}
