/*
 * Shows a report of orders as an expandable list: each group is one order row from the sales
 * report query, and its children are that order's item lines. onCreate runs initViews and then
 * loadOrders, which fills orderRows with one map per order, keyed by columnKeys, attaches
 * OrderExpandableAdapter and writes the grand total. The adapter calls queryOrderLines for a
 * group's transaction key every time it counts or draws children. The callingFromRepair flag, read
 * from the intent, is passed to both queries and decides whether the query helper's database is
 * closed afterwards. The window starts full screen, and onToggleStatusbar shows the status bar for
 * a set delay.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.SalesReportQueries;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.BaseExpandableAdapter;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

public class ReportsOrder extends Activity {
	
    /**
     * Keys into each orderRows map, used by position in both loadOrders and the adapter, so their
     * order matters: 0 customer name, 1 count (TLSD or TotalQty depending on skuCountMode), 2
     * formatted amount, 3 transaction key, 4 discount taken from NetOffAmount.
     */
    private final String[] columnKeys = { "customerName", "TSLD", "amount", "transKey", "discount"};
    /**
     * Set from the CALLING_FROM_REPAIR intent extra in initViews; when true, every query helper's
     * database is closed after use.
     */
    private boolean callingFromRepair = false;
    private TextView totalCountText;

	ExpandableListView ordersList;
	/**
	 * One map per order, filled in loadOrders; the same list instance is handed to the adapter,
	 * whose group positions index into it.
	 */
	private ArrayList<HashMap<String, String>> orderRows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    /* Hide the title bar.*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// When this check returns true the activity finishes before any layout is set; onDestroy
		// pairs with it through clearActivityLoaded.
		if(AppUtils.checkAndMarkActivityLoaded(this)){
			finish();
			return;
		}
		
		setContentView(R.layout.reports_order_layout);
		
		// Must run before loadOrders, which uses ordersList, orderRows, totalCountText and
		// callingFromRepair.
		initViews();
		
		loadOrders();
	}
	
	/**
	 * Initializes the Views and Layouts.
	 */
	private void initViews() {
		
		callingFromRepair = getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);
		
		ordersList = (ExpandableListView) findViewById(R.id.expandableListView_ReportsOrder);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		// Places the group indicator at the right edge: at width 1080 px and density 3,
		// dpToPx(20)=60 and dpToPx(2)=6, so the bounds are 1020 to 1074.
		ordersList.setIndicatorBounds(width - dpToPx(20), width - dpToPx(2));

		//Initialize the Data object list.
		orderRows = new ArrayList<HashMap<String, String>>();
		
		totalCountText = (TextView) findViewById(R.id.txt_TotalCount);

		//Default full screen state; onToggleStatusbar switches it temporarily.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Sets the default state that onToggleStatusbar reverses and then restores with the same
		// two flags.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	
	/**
	 * Keeps a group row's three TextViews as the view's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public class GroupViewHolder{
		TextView nameText;
		TextView quantityText;
		TextView amountText;
	}
	
	/**
	 * One item line of an order, built by queryOrderLines; string fields default to empty but qty
	 * stays null until set, and freeGood and promo use "1" as the flag value.
	 */
	public class OrderLine {
		private String description = "";
		private String alternateDescription = "";
		private String itemCode = "";
		private double amount;
		private String qty;
		private String discount = "";
		private String freeGood = "";
		private String promo = "";

		public String getItemCode() {
			return itemCode;
		}

		public String getDescription() {
			return description;
		}

		public String getAlternateDescription() {
			return alternateDescription;
		}

		public String getDiscount() {
			return discount;
		}

		public String getFreeGood() {
			return freeGood;
		}
		
		public String getPromo() {
			return promo;
		}

		public double getAmount() {
			return amount;
		}

		public String getQty() {
			return qty;
		}

		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setAlternateDescription(String AlternateDescription) {
			this.alternateDescription = AlternateDescription;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public void setFreeGood(String freeGood) {
			this.freeGood = freeGood;
		}

		public void setPromo(String promo) {
			this.promo = promo;
		}

		public void setAmount(double d) {
			this.amount = d;
		}

		public void setQty(String qty) {
			this.qty = qty;
		}
		
	}

	public class OrderExpandableAdapter extends
    BaseExpandableAdapter {
		
		private ArrayList<HashMap<String, String>> orders = new ArrayList<HashMap<String, String>>();

		public OrderExpandableAdapter(int templateId,
		ArrayList<HashMap<String, String>> orders, int direction) {
		  // loadOrders passes orderRows.size() as templateId and 1 as direction.
		  super(templateId, direction);
		  try{
			  this.orders = orders;
		  }catch(Exception e){
		   FileLogger.logException("OrderExpandableAdapter", e, this.getClass().getSimpleName());
		  }
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			int totalChild = 0;
			// Re-queries the order's lines on each call; the count is the line count plus one for
			// the header child at position 0, or 0 when the order has no lines, so such a group
			// has no children.
			ArrayList<OrderLine> listData=queryOrderLines(Integer.valueOf(orders.get(groupPosition).get(columnKeys[3])));
			if(listData.size()>0)
				totalChild = listData.size()+1;
			return totalChild;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		   try{
		    TextView categoryName;
			TextView qtytext;
			TextView amounttext;
			GroupViewHolder groupViewHolder;
		    
		    if (convertView == null) {
		    	groupViewHolder = new GroupViewHolder();
				LayoutInflater mInflater = (LayoutInflater) ReportsOrder.this
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.reports_order_expandablelist_layout, null);
				
				categoryName = (TextView) convertView
						.findViewById(R.id.tv1);
				groupViewHolder.nameText = categoryName;
				
				qtytext = (TextView) convertView
						.findViewById(R.id.tv2);
				groupViewHolder.quantityText = qtytext;

				amounttext = (TextView) convertView
						.findViewById(R.id.tv3);
				groupViewHolder.amountText = amounttext;								
				
				convertView.setTag(groupViewHolder);
			}
			else{
				// A recycled row already carries its holder from the inflate branch above.
				groupViewHolder = (GroupViewHolder) convertView.getTag();				
			}

			if (groupViewHolder != null) {
					
				groupViewHolder.nameText.setText(orders.get(groupPosition).get(columnKeys[0]));
				groupViewHolder.quantityText.setText(orders.get(groupPosition).get(columnKeys[1]));		
				groupViewHolder.amountText.setText(orders.get(groupPosition).get(columnKeys[2]));		
				
				//Show Discount in header
				String discountValue = orders.get(groupPosition).get(columnKeys[4]);
				// With a positive discount the amount cell shows the amount, then the formatted
				// discount in parentheses on a second line; otherwise only the amount.
				if (AppUtils.convertStringToFloat(discountValue) > 0) {
					groupViewHolder.amountText.setText(orders.get(
							groupPosition).get(columnKeys[2])
							+ "\n("+AppUtils.formatDouble(AppUtils.convertStringToDouble(discountValue))+")");
				} else {
					groupViewHolder.amountText.setText(orders.get(
							groupPosition).get(columnKeys[2]));
				}				
		   }
		   }catch(Exception e){
		    FileLogger.logException("getGroupView", e, this.getClass().getSimpleName());
		   }
		   return convertView;
		  }
		
		 @Override
		 public View getChildView(int groupPosition, int childPosition,
		   boolean isLastChild, View convertView, ViewGroup parent){
		  View _convertView = null;
		  try{
			  LayoutInflater mInflater = (LayoutInflater) ReportsOrder.this
					  .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			  // A new child view is inflated on every call, and the order lines are queried again
			  // for each child.
			  _convertView = mInflater.inflate(R.layout.reports_order_expandable_childview,
					  null);
			  if(_convertView!=null){			  
				  ArrayList<OrderLine> listData=new ArrayList<OrderLine>();
				  TextView tvItemCode = (TextView) _convertView.findViewById(R.id.tvCode);
				  TextView tvDescription = (TextView) _convertView.findViewById(R.id.tv1);
				  TextView tvQty = (TextView) _convertView.findViewById(R.id.tv2);
				  TextView tvAmount = (TextView) _convertView.findViewById(R.id.tv3);
				  tvAmount.requestFocus();
				  
				  listData=queryOrderLines(Integer.valueOf(orders.get(groupPosition).get(columnKeys[3])));
				  if(listData.size()>0){
					  LinearLayout firstRowLayout = (LinearLayout) _convertView.findViewById(R.id.lstRow1);
					  LinearLayout headerLayout = (LinearLayout) _convertView.findViewById(R.id.lstRow2);
					  LinearLayout commentRemarkLayout = (LinearLayout) _convertView.findViewById(R.id.lstRow3);
					  // Child 0 is the header row counted by the +1 in getChildrenCount, so data
					  // starts at childPosition - 1: with 3 lines, children 0 to 3 exist and child
					  // 2 shows listData.get(1).
					  if(childPosition >0){
						  tvItemCode.setText(listData.get(childPosition - 1).getItemCode());
						  tvDescription.setText(listData.get(childPosition - 1).getDescription());
						  tvQty.setText(listData.get(childPosition - 1).getQty());
						  String strAmount = AppUtils.formatDouble(AppUtils.roundDecimal(
									listData.get(childPosition - 1).getAmount(), AppStartup
											.getSequenceLength()));
						  // A free-good line takes precedence over a promo line, and only a line
						  // that is neither shows its discount.
						  if(listData.get(childPosition - 1).getFreeGood().equals("1")){	
							  tvAmount.setText(strAmount + "("+ getString(R.string.LblText_OrdSummaryF) +")");
						  }
						  //Promo display
						  else if(listData.get(childPosition - 1).getPromo().equals("1")){
							  tvAmount.setText(strAmount + "(P)");
						  }
						  else{
							  // Double.valueOf throws on a null or non-numeric discount, which the
							  // catch below logs before returning the partly filled view.
							  String discountAmt = AppUtils.formatDouble(AppUtils.roundDecimal(
									  Double.valueOf(listData.get(childPosition - 1).getDiscount()),
									  AppStartup.getSequenceLength()));
							  if(AppUtils.convertStringToFloat(discountAmt) > 0)
								  tvAmount.setText(strAmount + "\n(" + discountAmt + ")");
							  else
								  tvAmount.setText(strAmount);
						  }
					  }
					  else{
						  // The header row hides the remarks row and the description, and shows
						  // the code, quantity and amount views in bold with whatever text the
						  // layout gives them.
						  commentRemarkLayout.setVisibility(View.GONE);
						  tvDescription.setVisibility(View.GONE);
						  tvItemCode.setTypeface(null, Typeface.BOLD);
						  tvQty.setTypeface(null, Typeface.BOLD);
						  tvAmount.setTypeface(null, Typeface.BOLD);
					  }
				  }
			  }
		  		
	        } catch (Exception e) {
	         FileLogger.logException("getChildView", e, this.getClass().getSimpleName());
	        }
	        return _convertView;
	       }

	}
	
	/**
	 * Converts dp to pixels, used for placing the ExpandableList indicator at the right.
	 * @param dp
	 * @return
	 */
	int dpToPx(float dp)
	{

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values, so 2 dp
		// at density 1.5 is 3.0 + 0.5, which truncates to 3.
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;

	}
		
    /**
     * Queries and Loads the Orders List.
	 */
	private void loadOrders() {
		try {
			double totalAmount = 0.0;
			int totalItemsCount = 0;
			SalesReportQueries salesReportQueries = new SalesReportQueries(
					ReportsOrder.this);
			Cursor data = salesReportQueries
					.getOrderReport(callingFromRepair);

			String strLang = AppSettings.language;
			String nameKey = "CustomerNameA";
			String altNameKey = "CustomerName";

			// When the language is unset or matches the English label, CustomerName is preferred
			// and CustomerNameA is the fallback; otherwise the order is reversed.
			if (strLang == null || strLang.length() == 0
					|| AppSettings.language
							.equalsIgnoreCase(getString(R.string.LblText_English))) {
				nameKey = "CustomerName";
				altNameKey = "CustomerNameA";
			}

			if(data != null){

				if (data.moveToFirst()) {
					do {

						HashMap<String, String> hm = new HashMap<String, String>();
						String appropriateCustName = "";
						String customerName = data
								.getString(data.getColumnIndex(nameKey));
						
						// A null or empty preferred name falls back to the other column, which may
						// itself be null.
						if(customerName != null && customerName.length() != 0)
							appropriateCustName = customerName;
						else
							appropriateCustName = data
							.getString(data.getColumnIndex(altNameKey));
						
						String tlsd = data.getString(data.getColumnIndex("TLSD"));
						String totalQty = data.getString(data.getColumnIndex("TotalQty"));
						double amount = data.getDouble(data.getColumnIndex("Amount"));
						String transKey = data.getString(data
								.getColumnIndex("TransactionKey"));
						String discount = data.getString(data.getColumnIndex("NetOffAmount"));

						// Set Column 1
						totalAmount += data.getDouble(data
								.getColumnIndex("Amount"));

						hm.put(columnKeys[0], appropriateCustName);
						// In mode 1 the count column shows TLSD, which is summed into
						// totalItemsCount; a TLSD that is not an integer throws, and the outer
						// catch ends the load before the adapter is set.
						if (AppSettings.skuCountMode == 1) {
							hm.put(columnKeys[1], tlsd);

							// Count totalItems to Display against Promo data
							int currentTLSD = Integer.parseInt(tlsd);
							totalItemsCount += currentTLSD;
						} else {
							hm.put(columnKeys[1], totalQty);
						}
						// The amount is shown to AppStartup.getSequenceLength() decimals, while
						// totalAmount keeps the unrounded sum.
						hm.put(columnKeys[2], AppUtils.formatNumber(amount,
								AppStartup.getSequenceLength()));
						hm.put(columnKeys[3], transKey);
						hm.put(columnKeys[4], discount);

						orderRows.add(hm);
					} while (data.moveToNext());
				}
				// The cursor is closed before the adapter is built, because the adapter reads only
				// the maps in orderRows.
				data.close();
				OrderExpandableAdapter derp = new OrderExpandableAdapter(
						orderRows.size(), orderRows, 1);
				ordersList.setAdapter(derp);

				// Mode 1 footer: for 3 orders whose TLSD values add to 7 it reads the rounded
				// total, five spaces, the sku label and 7, then five spaces, the size label and 3;
				// other modes show only the rounded total.
				if (AppSettings.skuCountMode == 1) {
					((TextView) findViewById(R.id.lstTitleTextQty)).setText("#");
					String grandTotal = AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount,AppStartup.getSequenceLength()));
					grandTotal = grandTotal + "     "+ getString(R.string.LblText_sku)+totalItemsCount +"     "+ getString(R.string.LblText_Size)+orderRows.size();
					this.totalCountText.setText(grandTotal);
				} else {
					this.totalCountText.setText(AppUtils.formatDouble(AppUtils
							.roundDecimal(totalAmount, AppStartup
									.getSequenceLength())));
				}
				
			// The database is closed only when callingFromRepair is set; in the other case it is
			// left as the helper opened it.
			if(callingFromRepair){
				salesReportQueries.database.close();
			}
		}
	   }catch(Exception e){
	    FileLogger.logException("loadReportsOrderData", e, this.getClass().getSimpleName());
	   }
	}
	
	/**
	 * Returns the item lines for one transaction key, or an empty list when the cursor is null or
	 * any step throws; each call builds its own SalesReportQueries.
	 */
	private ArrayList<OrderLine> queryOrderLines(int groupTransactionKey) {
		ArrayList<OrderLine> prodDataList=new ArrayList<OrderLine>();
		
		try{
			SalesReportQueries salesReportQueries = new SalesReportQueries(this);
			Cursor data = salesReportQueries.getItemAmountsForCustomer(groupTransactionKey,callingFromRepair);

			String strLang = AppSettings.language;
			String nameKey = "ItemDescriptionA";
			String altNameKey = "ItemDescription";

			// The same language rule as loadOrders, applied to item descriptions.
			if (strLang == null || strLang.length() == 0
					|| AppSettings.language
							.equalsIgnoreCase(getString(R.string.LblText_English))) {
				nameKey = "ItemDescription";
				altNameKey = "ItemDescriptionA";
			}
			if(data != null){
				if(data.moveToFirst()){
					do{			
						OrderLine orderLine = new OrderLine();
						orderLine.setItemCode(data.getString(data.getColumnIndex("ItemCode")));
						orderLine.setDescription(data.getString(data.getColumnIndex(nameKey)));						
						orderLine.setAlternateDescription(data.getString(data.getColumnIndex(altNameKey)));
						orderLine.setQty(data.getString(data.getColumnIndex("Qty")));
						orderLine.setAmount(data.getDouble(data.getColumnIndex("TotalValue")));						
						orderLine.setDiscount(data.getString(data.getColumnIndex("Discount")));
						orderLine.setFreeGood(data.getString(data.getColumnIndex("IsFreeGood")));
						// Stays 0 when the TransactionType column is missing or unreadable; only
						// type 5 marks a line as promo.
						int transType = 0;
						try{
						transType = data.getInt(data.getColumnIndex("TransactionType"));
						}catch (Exception exc){
							// Missing or unreadable column: treat as an ordinary line
						}
						if(transType == 5){
							orderLine.setPromo("1");
						}
						else{
							orderLine.setPromo("0");
						}
						// Normalising the alternate description first means the fallback below
						// never sets a null description.
						if(orderLine.getAlternateDescription() == null)
							orderLine.setAlternateDescription("");
						
						if(orderLine.getDescription() == null || orderLine.getDescription().length() == 0)
							orderLine.setDescription(orderLine.getAlternateDescription());
						
						prodDataList.add(orderLine);
					}while(data.moveToNext());
				}
				data.close();
			}
			
			if(callingFromRepair){
				salesReportQueries.database.close();
			}
	}catch(Exception e){
		FileLogger.logException("getOrderDesc", e, this.getClass().getSimpleName());
	}
		return prodDataList;
	}
	
	@Override
    public void onConfigurationChanged(Configuration config) {
      super.onConfigurationChanged(config);
      // Reapplies the app language after a configuration change, and onResume does the same when
      // the activity returns.
      AppUtils.setLanguage(ReportsOrder.this);
    }
	
	@Override
	protected void onDestroy() {
		AppUtils.clearActivityLoaded(this,"ReportsOrder - onDestroy");
		super.onDestroy();
	}

	@Override
    protected void onResume() {
		super.onResume();
		AppUtils.setLanguage(ReportsOrder.this);
	}	
	
	/** Shows the status bar for a while, then returns to full screen mode.*/
	public void onToggleStatusbar(View v){
		
		try{
			// Shows the status bar, then restores full screen after
			// AppConstants.statusBarToggleDelay milliseconds; the Timer runs on a background
			// thread, so the flags are reset through runOnUiThread, and each call starts a new
			// Timer.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN );
			new Timer().schedule(new TimerTask(){

			    @Override
			    public void run() {
			        runOnUiThread(new Runnable(){
			            @Override
			            public void run() {
			            	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			            	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			            }
			        });
			    }
			}, AppConstants.statusBarToggleDelay);
		}catch(Exception e){
			FileLogger.logException("onToggleStatusbar", e,this.getClass().getSimpleName());
		}
	}
	
}
