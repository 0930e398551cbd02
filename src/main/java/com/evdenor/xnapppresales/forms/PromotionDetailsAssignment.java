/*
 * Activity that lists the items a promotion assigns, one row per item with code, description,
 * quantity, unit, group number and an AND/OR condition, read from the database through
 * PromotionQueries2. On each resume, loadAssignments takes any values handed over in
 * PromotionDetailsMain's static fields. It then picks the slab path for the "Range" type or the
 * plain promotion path otherwise. Both paths fill assignmentList from a cursor and bind it to
 * PromotionRowAdapter, which sizes columns by weight, hides columns past its usage count and
 * colours a separator above each row from its condition and group change. The window stays
 * fullscreen except while onToggleStatusbar briefly shows the status bar.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.PromotionQueries2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

public class PromotionDetailsAssignment extends Activity{

	/**
	 * Promotion id used by the slab query; copied from PromotionDetailsMain.selectedPlanNumber and
	 * kept across resumes until a new handoff arrives.
	 */
	public int promoId;
	/**
	 * Quantity chosen for the slab, compared with slabThreshold in loadSlabAssignments to decide
	 * whether item quantities are scaled.
	 */
	public int slabQty;
	/**
	 * Selects the load path: exactly "Range" routes to loadSlabAssignments, any other value to
	 * loadPromotionAssignments; it stays empty until a handoff is received.
	 */
	public String assignmentType = "";
	/**
	 * Divisor of the slab scaling ratio; it is only used when slabQty is greater than it.
	 */
	public int slabThreshold;	
	/**
	 * Passed to PromotionRowAdapter: the first value is the row weight sum and the next four size
	 * columns one to four, which add up to 8 and so fill the row; columns five and six get weight
	 * 0.
	 */
	public float [] weight = {8f, 2f, 3.8f, 1f, 1.2f};
	/**
	 * One map per displayed row, keyed by the column names used in both loaders.
	 */
	public ArrayList<HashMap<String, String>> assignmentList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal must be requested before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		// When AppUtils.checkAndMarkActivityLoaded returns true the activity finishes without
		// inflating its layout; onDestroy clears the mark again.
		if(AppUtils.checkAndMarkActivityLoaded(this))
			finish();
		else
			setContentView(R.layout.promotion_assignment_layout);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			AppUtils.setLanguage(this);
			// Runs on every resume, so the list is rebuilt each time the activity returns to the
			// foreground.
			loadAssignments();
		} catch (Exception e) {
			FileLogger.logException("onResume", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * <p>Initializes all objects used by this activity</p>
	 */
	public final void loadAssignments() {
		try {
			// A fresh list per load, so a resume never appends to the rows of the previous load.
			this.assignmentList = new ArrayList <HashMap<String,String>>();
			// Enters fullscreen and drops the force-not-fullscreen flag that onToggleStatusbar
			// adds.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// These static fields are a one-shot handoff from PromotionDetailsMain: they are
			// copied here when set and reset to 0 and empty at once, so a later onResume without a
			// new handoff keeps the copied values.
			if (!PromotionDetailsMain.placeholderText.equals("")) {
				this.promoId = PromotionDetailsMain.selectedPlanNumber;
				this.slabQty = PromotionDetailsMain.selectedPromoAmount;
				this.assignmentType = PromotionDetailsMain.placeholderText;
				this.slabThreshold = PromotionDetailsMain.minPromoAmount;			
				PromotionDetailsMain.selectedPlanNumber = 0;
				PromotionDetailsMain.selectedPromoAmount = 0;
				PromotionDetailsMain.placeholderText = "";
				PromotionDetailsMain.minPromoAmount = 0;
			}

			// Only the exact string "Range" selects the slab path; null or any other type lists
			// the product groups of the selected promotion.
			if (this.assignmentType != null && this.assignmentType.equals("Range"))
				loadSlabAssignments();
			else
				loadPromotionAssignments();

		} catch (Exception e) {
			FileLogger.logException("initialize", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * <p>load assignment for promotion from table</p>
	 */
	public final void loadPromotionAssignments() {
		ListView promotionAssignments = (ListView) findViewById(R.id.listView_promotionAssignment);
		try {
			String [] columns = {"code","items", "qty", "uom", "groupNumber", "condition"};
			PromotionQueries2 queries = new PromotionQueries2(this);
			Cursor lCursor;
			// The selected promotion is read from customerPromotions when the caller is
			// CustPromoList or PromotionSummary and from promotionItems for any other caller, both
			// indexed by PromotionDetailsMain.position.
			if (PromotionDetailsMain.callingClass.equals("CustPromoList") || PromotionDetailsMain.callingClass.equals("PromotionSummary")) {
				// A non-empty quota code loads the product group by quota, unless the type equals
				// the customer-quota label; that case and an empty or null quota code load by
				// promotion id.
				if (PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQuotaCode() != null && PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQuotaCode().length() != 0 && !assignmentType.equals(getString(R.string.LblText_Cust_Quota))) {
					lCursor = queries.getPromoProductGroupForQuota(PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQuotaCode(),false);
				} else {
					lCursor = queries.getPromoProductGroup(PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getPromoId(),false);
				}
			} else {
				// Same quota-or-promotion-id choice as above, read from promotionItems.
				if (PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaCode() != null && PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaCode().length() != 0 && !assignmentType.equals(getString(R.string.LblText_Cust_Quota))) {
					lCursor = queries.getPromoProductGroupForQuota(PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaCode(),false);
				} else {
					lCursor = queries.getPromoProductGroup(PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getPromoId(),false);
				}
			}

			String lang = AppSettings.language;
			String col_Prefix = "";
			String col_Prefix2 = "";
			// English or no language set prefers ItemDescription and falls back to
			// ItemDescriptionA; any other language reverses the order.
			if(lang == null || lang.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				col_Prefix = "ItemDescription";
				col_Prefix2 = "ItemDescriptionA";
			} else {
				col_Prefix = "ItemDescriptionA";
				col_Prefix2 = "ItemDescription";
			}

			// A null cursor leaves the list without an adapter.
			if(lCursor != null) {
				if(lCursor.moveToFirst()) {
					do {
						HashMap<String, String> item = new HashMap<String, String>();
						// For example, in a non-English session an item whose ItemDescriptionA is
						// empty shows its ItemDescription instead.
						String itemDesc = lCursor.getString(lCursor.getColumnIndex(col_Prefix));
						if (itemDesc == null || itemDesc.length() == 0) {
							itemDesc = lCursor.getString(lCursor.getColumnIndex(col_Prefix2));
						}

						// Code, unit and quantity are read by fixed positions 2, 5 and 6, so they
						// depend on the query's column order; description and group number are
						// read by name.
						String itemCode = lCursor.getString(2);
						String qty = lCursor.getString( 6);
						String uom = lCursor.getString(5);
						String condition = "AND";

						// A quantity that converts to 0 marks the row as an OR alternative, any
						// other quantity as an AND item; the adapter colours the separator from
						// this value.
						if (AppUtils.convertStringToInteger(qty) == 0) { condition = "OR"; }

						item.put(columns[0], itemCode);
						item.put(columns[1], itemDesc);
						item.put(columns[2], qty);
						item.put(columns[3], uom);
						// The adapter compares this value with the previous row's to draw the
						// group boundary.
						item.put(columns[4], lCursor.getString(lCursor.getColumnIndex("GroupNumber")));
						item.put(columns[5], condition);

						assignmentList.add(item);
					} while (lCursor.moveToNext());
				}

				// The cursor is closed before binding; the adapter works only from the copied
				// maps.
				lCursor.close();
				// With maxElements 4, columns five and six (group number and condition) are hidden
				// but still read for separators; -1 as highlight position matches no row, so every
				// row gets the normal background.
				promotionAssignments.setAdapter(new PromotionRowAdapter(this, R.layout.common_listview, columns, assignmentList, weight, 4, -1));
			}
		} catch (Exception e) {
			FileLogger.logException("loadPromotionAssignmentData", e, this.getClass().getSimpleName());
		}

	}

	/**
	 * <p>load assignment for slab promotion from table</p>
	 */
	public final void loadSlabAssignments() {
		Cursor lCursor = null;
		ListView promotionAssignments = (ListView) findViewById(R.id.listView_promotionAssignment);
		try {
			String [] columns = {"code","items", "qty", "uom", "groupNumber", "condition"};
			
			PromotionQueries2 queries = new PromotionQueries2(this);
			// Slab items are looked up by the handed-over promoId, not by the selected list
			// position.
			lCursor = queries.getPromotionAssignmentForSlab(this.promoId);
			String lang = AppSettings.language;
			String col_Prefix = "ItemDescriptionA";
			String col_Prefix2 = "ItemDescription";
			
			// Defaults prefer ItemDescriptionA; English or no language swaps to ItemDescription
			// first, the same order as the non-slab path.
			if(lang == null || lang.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				col_Prefix = "ItemDescription";
				col_Prefix2 = "ItemDescriptionA";
			}
			
			// Without a cursor the method returns and no adapter is set.
			if(lCursor == null) {
				return;
			}
			
			if(lCursor.moveToFirst()) {
				do {
					HashMap<String, String> item = new HashMap<String, String>();
					String itemDesc = lCursor.getString(lCursor.getColumnIndex(col_Prefix));
					if (itemDesc == null || itemDesc.length() == 0) {
						itemDesc = lCursor.getString(lCursor.getColumnIndex(col_Prefix2));
					}
					String itemCode = lCursor.getString(2);
					String qty = lCursor.getString( 6);
					String uom = lCursor.getString(5);
					String condition = "AND";
			
					// Zero quantity gives an unscaled OR row; otherwise, e.g. qty 5 with slabQty
					// 30 and threshold 20 gives 5 × 1.5 = 7.5, truncated to 7, while at or below
					// the threshold the stored quantity is shown as is.
					if (AppUtils.convertStringToInteger(qty) == 0) { condition = "OR"; }
					else if (slabQty > this.slabThreshold) {
						// scale the quantity by the ratio of slab quantity to threshold
						qty = String.valueOf((int)(AppUtils.convertStringToDouble(qty) * (((double)slabQty)/((double)this.slabThreshold))));
					}			
					
					item.put(columns[0], itemCode);
					item.put(columns[1], itemDesc);
					item.put(columns[2], qty);
					item.put(columns[3], uom);
					item.put(columns[4], lCursor.getString(lCursor.getColumnIndex("GroupNumber")));
					item.put(columns[5], condition);
					
					assignmentList.add(item);		
					
				} while(lCursor.moveToNext());
			}
			
			lCursor.close();
			// Same adapter settings as the non-slab path.
			promotionAssignments.setAdapter(new PromotionRowAdapter(this, R.layout.common_listview, columns, assignmentList, weight, 4, -1));			
		} catch (Exception e) {
			FileLogger.logException("loadAssignmentForSlab", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * <p>shows the status bar for a while, then hides it again</p>
	 * @param view
	 */	
	public void onToggleStatusbar(View view) {
		try {
			// Shows the status bar by swapping the fullscreen flags; the timer below restores them
			// after AppConstants.statusBarToggleDelay milliseconds.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);				
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Each tap creates its own Timer, so repeated taps each schedule their own restore.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {			
				@Override
				public void run() {		
					// The TimerTask runs on the Timer's thread, so the window flags are changed
					// back through runOnUiThread.
					PromotionDetailsAssignment.this.runOnUiThread(new Runnable() {					
						@Override
						public void run() {
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);				
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						}
					});
				}
			}, AppConstants.statusBarToggleDelay);		
		} catch (Exception e) {
			FileLogger.logException("onToggleStatusbar", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * <p>custom adapter for listview of assignment list</p>
	 *
	 */
	public class PromotionRowAdapter extends BaseAdapter {
		/**
		 * Map keys in display order: index i fills column i+1, and indices 4 and 5 are also read
		 * for the separator colour.
		 */
		public String [] packLstVwVals;
		public Context context;
		/**
		 * weight_1 is the row's weight sum; weight_2 to weight_7 size columns one to six, and any
		 * not supplied stay 0.
		 */
		public float weight_1, weight_2, weight_3, weight_4, weight_5, weight_6, weight_7;
		/**
		 * Layout resource inflated for each new row view.
		 */
		public int cntr;
		/**
		 * Number of columns kept visible; higher-numbered columns and their icons are hidden.
		 */
		public int lstVwUsage;
		/**
		 * Row position drawn with the highlight background; a value no position takes, such as -1,
		 * highlights none.
		 */
		public int disWeightCnt;
		public ArrayList<HashMap<String,String>> rows;
		/**
		 * Zero-based column indices to right-align with right padding; it starts empty, so by
		 * default no column is aligned through it.
		 */
		public ArrayList<Integer> nbrColumns;


		/**
		 * Note the parameter order: maxElements is stored as lstVwUsage and listViewUsage as
		 * disWeightCnt.
		 */
		public PromotionRowAdapter(Context context, int resource, String [] values, ArrayList<HashMap<String,String>> rows, float [] weights, int maxElements, int listViewUsage) {			
			try {
				this.context = context;
				LayoutInflater.from(this.context);
				this.rows = rows;
				packLstVwVals = values;
				this.cntr = resource;
				// Weights are copied only as far as the array reaches, so a shorter array leaves
				// the rest at 0.
				if(weights.length > 0) {
					this.weight_1 = weights[0];
				}					
				if(weights.length > 1) {
					this.weight_2 = weights[1];
				}					
				if(weights.length > 2) {
					this.weight_3 = weights[2];
				}					
				if(weights.length > 3) {
					this.weight_4 = weights[3];
				}					
				if(weights.length > 4) {
					this.weight_5 = weights[4];
				}										
				if(weights.length > 5) {
					this.weight_6 = weights[5];
				}
				if(weights.length > 6) {
					this.weight_7 = weights[6];
				}
				this.lstVwUsage = maxElements;
				this.disWeightCnt = listViewUsage;		
				nbrColumns = new ArrayList<Integer>();
			} catch (Exception e) {
				FileLogger.logException("ListViewAdapter", e, PromotionRowAdapter.class.getSimpleName());
			}		
		}


		@Override
		public int getCount() {
			return this.rows.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map; the data is read from rows
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				RowViewHolder holder;
				
				// A new row view is inflated and its children looked up once, then kept in the
				// tag; recycled views reuse those references.
				if (convertView == null) {
					holder = new RowViewHolder();
					LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(this.cntr, null);					
					holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow1);
					holder.column1 = (TextView) convertView.findViewById(R.id.tv1);
					holder.column2 = (TextView) convertView.findViewById(R.id.tv2);
					holder.column3 = (TextView) convertView.findViewById(R.id.tv3);
					holder.column4 = (TextView) convertView.findViewById(R.id.tv4);
					holder.column5 = (TextView) convertView.findViewById(R.id.tv5);
					holder.column6 = (TextView) convertView.findViewById(R.id.tv6);
					holder.icon1 = (ImageView) convertView.findViewById(R.id.imageView1);
					holder.icon2 = (ImageView) convertView.findViewById(R.id.imageView2);
					holder.icon3 = (ImageView) convertView.findViewById(R.id.imageView3);
					holder.icon4 = (ImageView) convertView.findViewById(R.id.imageView4);
					holder.icon5 = (ImageView) convertView.findViewById(R.id.imageView6);
					holder.separatorLayout = (LinearLayout) convertView.findViewById(R.id.linPromoSeparator);					
					convertView.setTag(holder);
				}
				else {
					holder = (RowViewHolder) convertView.getTag();
				}				
				if (holder != null) {
					HashMap<String, String> lst_item = this.rows.get(position);
					// Each column gets width 0 so its share comes only from its weight: weights 2,
					// 3.8, 1 and 1.2 of 8 give the first four columns 25%, 47.5%, 12.5% and 15%.
					holder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, weight_1));
					holder.rowLayout.setWeightSum(weight_1);				
					holder.column1.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight_2));				
					holder.column1.setText(lst_item.get(this.packLstVwVals[0]));
					
					// Columns are set VISIBLE first so a recycled row hidden earlier can show
					// again; the hide rules further down then override this.
					if (this.packLstVwVals.length > 1) {
						holder.column2.setVisibility(View.VISIBLE);
						holder.column2.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight_3));
						if (nbrColumns.contains(1)) {
							holder.column2.setGravity(Gravity.RIGHT);
							holder.column2.setPadding(0, 0, 8, 0);
						}
						holder.column2.setText(lst_item.get(this.packLstVwVals[1]));
					}
					
					if (this.packLstVwVals.length > 2) {
						holder.column3.setVisibility(View.VISIBLE);
						holder.column3.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight_4));
						if (nbrColumns.contains(2)) {
							holder.column3.setGravity(Gravity.RIGHT);
							holder.column3.setPadding(0, 0, 8, 0);
						}
						holder.column3.setText(lst_item.get(this.packLstVwVals[2]));
					}
					
					if (this.packLstVwVals.length > 3) {
						holder.column4.setVisibility(View.VISIBLE);
						holder.column4.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight_5));
						ProductInfo pInfo = new ProductInfo();
						// When the adapter's context is a ProductInfo activity, column four is
						// right-aligned and its value parsed as a double and passed through
						// AppUtils.roundDecimal with AppStartup.getSequenceLength(); elsewhere the
						// raw string is shown.
						if (context.getClass().getName().compareTo(pInfo.getClass().getName()) == 0) {
							holder.column4.setGravity(Gravity.RIGHT);
							holder.column4.setText(String.valueOf(AppUtils.roundDecimal(Double.valueOf(lst_item.get(this.packLstVwVals[3])), AppStartup.getSequenceLength())));
						} else {
							if (nbrColumns.contains(3)){
								holder.column4.setGravity(Gravity.RIGHT);
								holder.column4.setPadding(0, 0, 8, 0);
							}
							holder.column4.setText(lst_item.get(this.packLstVwVals[3]));
						}
					}
					
					if (this.packLstVwVals.length > 4) {
						holder.column5.setVisibility(View.VISIBLE);
						holder.column5.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight_6));
						if (nbrColumns.contains(4)){
							holder.column5.setGravity(Gravity.RIGHT);
							holder.column5.setPadding(0, 0, 8, 0);
						}
						holder.column5.setText(lst_item.get(this.packLstVwVals[4]));
					}
					
					if (this.packLstVwVals.length > 5) {
						holder.column6.setVisibility(View.VISIBLE);
						holder.column6.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight_7));
						if (nbrColumns.contains(5)){
							holder.column6.setGravity(Gravity.RIGHT);
							holder.column6.setPadding(0, 0, 8, 0);
						}
						holder.column6.setText(lst_item.get(this.packLstVwVals[5]));
					}				
								
					// A zero weight hides the column it would size: weight_2 for column one,
					// weight_3 for column two, each together with icon1.
					if (weight_2 == 0) {
						holder.column1.setVisibility(View.GONE);
						holder.icon1.setVisibility(View.GONE);
					}

					if (weight_3 == 0) {
						holder.icon1.setVisibility(View.GONE);
						holder.column2.setVisibility(View.GONE);
					}
					
					// With this activity's count of 4, only columns five and six and icons four
					// and five are hidden.
					if (lstVwUsage < 6) {
						holder.icon5.setVisibility(View.GONE);
						holder.column6.setVisibility(View.GONE);
					}

					if (lstVwUsage < 5) {
						holder.icon4.setVisibility(View.GONE);
						holder.column5.setVisibility(View.GONE);
					}
					
					if (lstVwUsage < 4) {
						holder.icon3.setVisibility(View.GONE);
						holder.column4.setVisibility(View.GONE);
					}

					if (lstVwUsage < 3) {
						holder.icon2.setVisibility(View.GONE);
						holder.column3.setVisibility(View.GONE);
					}

					if (lstVwUsage < 2) {
						holder.icon1.setVisibility(View.GONE);
						holder.column2.setVisibility(View.GONE);
					}
									
					// The highlight row uses the dull-green backgrounds and all others the plain
					// ones; a large screen picks the large variant unless
					// AppSettings.forceScreenSize is 34.
					if (position == disWeightCnt) {
						if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.forceScreenSize != 34) {
							holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen_large);
						} else {
							holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen);
						}
					} else {
						if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.forceScreenSize != 34) {
							holder.rowLayout.setBackgroundResource(R.drawable.lstrow_large);
						} else {
							holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
						}
					}				

					//highlight separating line between promo assignment groups
					holder.separatorLayout.setVisibility(View.VISIBLE);
					// After the first row, OR gives blue and AND red, but a group number different
					// from the previous row's replaces either with "#696969"; e.g. groups 1, 1, 2
					// with AND, OR, AND give the resource colour, blue, then "#696969".
					if (position > 0) {
						
						if (lst_item.get(this.packLstVwVals[5]).equals("OR")) {
							//set OR line color blue
							holder.separatorLayout.setBackgroundColor(Color.BLUE);
						} else {
							holder.separatorLayout.setBackgroundColor(Color.RED);
						}
						if (!lst_item.get(this.packLstVwVals[4]).equals(rows.get(position -1).get(this.packLstVwVals[4]))) {
							holder.separatorLayout.setBackgroundColor(Color.parseColor("#696969"));
						}
					} else {
						holder.separatorLayout.setBackgroundColor(getResources().getColor(R.color.color_lin_seperator));
					}
				}
				
			} catch (Exception e) {
				FileLogger.logException("getView", e, PromotionRowAdapter.class.getSimpleName());
			}		
			return convertView;
		}
		
		/**
		 * Holds a row's child views so recycled rows skip findViewById.
		 */
		public class RowViewHolder {
			
			public LinearLayout rowLayout;
			public TextView column1, column2, column3, column4, column5, column6;
			public ImageView icon1, icon2, icon3, icon4, icon5;
			public LinearLayout separatorLayout;
		}
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Language is applied again after a configuration change; the list is not reloaded here.
		AppUtils.setLanguage(this);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Clears the mark set through checkAndMarkActivityLoaded in onCreate, before the
		// superclass teardown.
		AppUtils.clearActivityLoaded(this,"PromotionDetailsAssignment - onDestroy");
		super.onDestroy();
	}
}
