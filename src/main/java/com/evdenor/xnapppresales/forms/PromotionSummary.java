/*
 * Shows the current order's promotions as a read-only list and lets the user open a promotion's
 * details or leave with an OK or cancelled result. onCreate sets up the toolbar and list, then
 * loadSummaryInBackground picks a promotion list by route type on a worker thread and hands it to
 * loadPromoSummaryData. That method builds the display rows on the UI thread and installs a
 * SummaryAdapter. summaryRows and rowPromotions are filled together, so one list position maps to
 * both a row's strings and its source promotion, which the long-click handler relies on.
 */
package com.evdenor.xnapppresales.forms;

import app.customer.InvoiceWriter;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.RouteControl;
import app.data.TaxCalculator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

public class PromotionSummary extends XnappBaseActivity {
	
	/**
	 * These are used only as map keys for each row; index 3 holds the formatted value and index 4
	 * the item condition, which the adapter places into tv5 and tv4 respectively.
	 */
	public String[] headers = new String[] { "Code", "Description","Type", "Value", "Cond.Type" };
	public ArrayList<HashMap<String, String>> summaryRows = new ArrayList<HashMap<String, String>>();
	public ProgressDialog progressDialog;
	/**
	 * The activity is constructed on the main thread, so this handler posts to the main looper;
	 * the worker uses it to dismiss the progress dialog.
	 */
	public Handler handler = new Handler();
	public ListView listView;
	public ArrayList<OrderTransaction.PromoLine> promotions;
	/**
	 * The SummaryAdapter constructor sets this field and all its methods read it, so it points at
	 * summaryRows once the adapter is installed.
	 */
	public ArrayList<HashMap<String, String>> adapterData;
	// Promotion shown at each row of summaryRows, kept at the same index.
	private ArrayList<OrderTransaction.PromoLine> rowPromotions = new ArrayList<OrderTransaction.PromoLine>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this check returns true, the screen finishes at once, before any layout or loading;
		// onDestroy later clears the mark with clearActivityLoaded.
		if(AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		FileLogger.writeLog("OnCreate", this.getClass().getSimpleName(), Log.INFO,"NAV");
		setContentView(R.layout.promotionsummary);
		// Only the next action is offered, and its click arrives in onCustomMenuItemClick; the
		// title joins the summary caption and the customer name with a hyphen.
		setupToolbars(true, true, true, false, false, new int[] { R.id.item_next },
				null, getString(R.string.TitleText_OdrPromoSummary) + "-"+ CustomerSession.getCustomerName());
		initListView();
		// This must follow initListView, since the UI task it schedules sets the adapter on
		// listView.
		loadSummaryInBackground();
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "PromotionSummary - onDestroy");
		super.onDestroy();
	}

	public void initListView() {
		try {
			listView = (ListView) findViewById(R.id.listView_PromoSummary);
		} catch (Exception e) {
			FileLogger.logException("initialize", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * This is called from the worker thread; all list changes and the adapter swap run inside a
	 * runOnUiThread task, so the rows are only touched on the main thread.
	 */
	public void loadPromoSummaryData(final ArrayList<OrderTransaction.PromoLine> promotions) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						boolean isExits;
						// Both lists are cleared together, so a rerun cannot leave the index
						// pairing between rows and promotions out of step.
						summaryRows.clear();
						rowPromotions.clear();
						for (OrderTransaction.PromoLine item : promotions) {
							isExits = false;
							HashMap<String, String> dataRow = new HashMap<String, String>();
							dataRow.put(headers[0], item.getPromoDescription());
							dataRow.put(headers[1], item.getLineNote());
							dataRow.put(headers[2], getPromotionTypeLabel(item.getPromotionTypeCode()));
							double value = 0;
							boolean free = false;
							// Free goods types 4 and 7 show a quantity with its unit instead of
							// money, and the free flag also changes the duplicate rule below.
							if (item.getPromotionTypeCode() == 4 || item.getPromotionTypeCode() == 7) {
								free = true;
								dataRow.put(headers[3], UomHelper.getAutoUomWithQty(PromotionSummary.this, item.getTaxCode(), item.getLineFlag(), item.getPromoQuantity(), true));
								
							} else if(item.getPromotionTypeCode() == 1 || item.getPromotionTypeCode() == 2 || item.getPromotionTypeCode() == 3) {
								// Line-item types 1 to 3 use amount times quantity plus tax: with
								// amount 5, quantity 2 and a 10 percent rate, 10 becomes 11. Tax
								// mode 1 takes the last computed tax percentage, other modes the
								// promotion's own value.
								double amount = item.getPromoAmount() * item.getPromoQuantity();
								double lineTax = 0.0;
								if (LocationConfig.getTaxMode() == 1) {
									lineTax = TaxCalculator.lastTaxPercentage;
								} else {
									lineTax = item.getPromoValue();
								}
								amount += (amount * lineTax / 100);
								// Only decimal mode 1 shows the taxed total; other modes show the
								// untaxed amount times quantity. Either way the result is
								// multiplied by scaleFactor when autoSync is set and divided by it
								// otherwise.
								if (LocationConfig.getDecimalMode() == 1) {
									dataRow.put(headers[3], AppUtils.formatDouble(XnappPreSalesMain.autoSync ? amount * XnappPreSalesMain.scaleFactor : amount / XnappPreSalesMain.scaleFactor));
								} else {
									dataRow.put(headers[3], AppUtils.formatDouble(XnappPreSalesMain.autoSync ? item.getPromoAmount() * item.getPromoQuantity() * XnappPreSalesMain.scaleFactor: (item.getPromoAmount() * item.getPromoQuantity())/ XnappPreSalesMain.scaleFactor));
								}
							} else {
								// All remaining types take the bare promotion amount, with tax
								// added only in tax mode 1, so 20 at 5 percent gives 21; the
								// decimal and scaling rules match the line-item branch.
								if (LocationConfig.getTaxMode() == 1) {
									value = item.getPromoAmount() + (item.getPromoAmount()*TaxCalculator.lastTaxPercentage/100);
								} else {
									value = item.getPromoAmount();
								}								
								if (LocationConfig.getDecimalMode() == 1) {
									dataRow.put(headers[3], AppUtils.formatDouble(XnappPreSalesMain.autoSync ? value * XnappPreSalesMain.scaleFactor : value / XnappPreSalesMain.scaleFactor));
								} else {
									dataRow.put(headers[3], AppUtils.formatDouble(XnappPreSalesMain.autoSync ? item.getPromoAmount() * XnappPreSalesMain.scaleFactor : item.getPromoAmount() / XnappPreSalesMain.scaleFactor));
								}
							}
							String itemCond = item.getItemCode();
							// For a null or empty item code the condition key is left out, so that
							// row's condition column gets no text.
							if (itemCond != null && itemCond.length() > 0) {
								dataRow.put(headers[4], itemCond);
							}
							// Rows are matched by promotion description. On the first match the
							// new line is added only if it has a positive amount, or a positive
							// quantity for free goods, so a later line with amount 0 under the
							// same description is dropped; with no match it is always added.
							for (HashMap<String, String> listRow : summaryRows) {
								if (listRow.get(headers[0]) != null && item.getPromoDescription() != null && listRow.get(headers[0]).equals(item.getPromoDescription())) {
									if ((!free && item.getPromoAmount() > 0) || (free && item.getPromoQuantity() > 0)) {
										summaryRows.add(dataRow);
										rowPromotions.add(item);
									}
									isExits = true;
									break;
								}
							}
							if (!isExits) {
								summaryRows.add(dataRow);
								rowPromotions.add(item);
							}
						}
						// set adapter for the list view
						listView.setAdapter(new SummaryAdapter(PromotionSummary.this, R.layout.promotionsummary_listview_readonly,summaryRows));
					} catch (Exception e) {
						FileLogger.logException("loadPromoSummaryData->runOnUiThread", e, PromotionSummary.class.getSimpleName());
					}
				}
			});
		} catch (Exception e) {
			FileLogger.logException("loadOrderSummaryData", e, PromotionSummary.this.getClass().getSimpleName());
		}
	}

	/**
	 * Shows an indeterminate, non-cancelable loading dialog, then gathers the promotions on a new
	 * thread.
	 */
	public void loadSummaryInBackground() {
		try {
			progressDialog = ProgressDialog.show(PromotionSummary.this, "",
					getString(R.string.Msg_Loading), true, false);
			new Thread(new Runnable() {
				public void run() {
					try {
						// pick the promotion list for the current route type
						if(RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
							promotions = OrderTransaction.promoLines;
						} else {
							promotions = InvoiceWriter.promotionItems;
						}
						// show promotions in list view
						loadPromoSummaryData(promotions);
						// This is queued on the main thread after the row-building task, so the
						// dialog closes once the list is filled; the null and isShowing check
						// skips a dialog that is already gone.
						handler.post(new Runnable() {
							public void run() {
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
							}
						});
					} catch (Exception e) {
						FileLogger.logException("onCreate - run", e,
								this.getClass().getSimpleName());
					}
				}
			}).start();
			
		} catch (Exception e) {
			FileLogger.logException("loadViewInThread", e, this.getClass().getSimpleName());
		}

	}

	/**
	 * This method handles right swipe action   
	 */
	@Override
	public void onSwipeRight() {
		// Leaving by swipe reports a cancelled result to the caller, while btnDone reports OK.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try {
			// Other ids return false and are left for other handling; an exception is logged and
			// the click still counts as handled.
			switch (item.getItemId()) {
			case R.id.item_next:
				btnDone(null);
				break;
			default:
				return false;
			}
		} catch (Exception e) {
			FileLogger.logException("onToolBarMenuItemSelected", e,
					this.getClass().getSimpleName());
		}
		return true;
	}
	/**
	 * This method closes the screen with a positive result.
	 * 
	 * @param view
	 *            - reference to button clicked.
	 */
	public void btnDone(View view) {
		setResult(Activity.RESULT_OK);
		finish();
	}

	
	
	/**
	 * Rows are read from the outer adapterData field; getItem and getItemId return fixed values,
	 * so the long-click handler uses the position to reach rowPromotions.
	 */
	public class SummaryAdapter extends BaseAdapter {		
		public int layoutId;

		public SummaryAdapter(Context context, int layoutId, ArrayList<HashMap<String, String>> data) {
			PromotionSummary.this.adapterData = data;
			this.layoutId = layoutId;
		}

		@Override
		public int getCount() {
			return PromotionSummary.this.adapterData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// A new row view is inflated and its text views are cached in a ViewHolder tag;
				// recycled views reuse that tag and skip the lookups.
				if (convertView == null) {
					holder = new ViewHolder();
					// Inflate the row layout
					LayoutInflater inflater = (LayoutInflater) PromotionSummary.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(layoutId, null);
					holder.codeView = (TextView)convertView.findViewById(R.id.tv1);
					holder.descriptionView = (TextView)convertView.findViewById(R.id.tv2);
					holder.typeView = (TextView)convertView.findViewById(R.id.tv3);
					holder.condTypeView = (TextView)convertView.findViewById(R.id.tv4);
					holder.valueView = (TextView)convertView.findViewById(R.id.tv5);
					holder.layout = (LinearLayout) convertView.findViewById(R.id.linTitle);
					ImageView iv2 = (ImageView) convertView.findViewById(R.id.imageView2);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				if (holder != null) {
					holder.codeView.setText(PromotionSummary.this.adapterData.get(position).get(headers[0]));
					holder.descriptionView.setText(PromotionSummary.this.adapterData.get(position).get(headers[1]));
					holder.typeView.setText(PromotionSummary.this.adapterData.get(position).get(headers[2]));
					holder.condTypeView.setText(PromotionSummary.this.adapterData.get(position).get(headers[4]));
					holder.valueView.setText(PromotionSummary.this.adapterData.get(position).get(headers[3]));
				}
				// A new listener is set on every bind so it captures the current position.
				// Returning false leaves the long click unconsumed.
				holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						openPromotionDetails(rowPromotions.get(position).getPromoPlanNumber(), rowPromotions.get(position).getPromoQuotaCode(), rowPromotions.get(position).getLineId(), rowPromotions.get(position).getPromotionTypeCode(), rowPromotions.get(position).getLineKind());
						return false;
					}
				});
			} catch (Exception e) {
				FileLogger.logException("getView", e,SummaryAdapter.class.getSimpleName());
			}
			return convertView;
		}
	}
	
	/**
	 * Caches a row's text views and the title layout that receives the long-click listener.
	 */
	public class ViewHolder {
		public TextView codeView;
		public TextView descriptionView;
		public TextView typeView;
		public TextView condTypeView;
		public TextView valueView;
		public LinearLayout layout;
	}

	/**
	 * This method opens the details screen for a promotion 
	 */
	public void openPromotionDetails(int corePromotionLineID, String promoCode, int lineID, int lineKind, int promoType) {
		// Each argument goes into the extra named beside it, with the customer id and a caller tag
		// added, and the intent is launched through CommonMethodsV2.
		try {
			Intent intent = new Intent(this,PromotionDetailsMainV1.class);
			intent.putExtra("PromoPlanNumber", corePromotionLineID);
			intent.putExtra("QuotaCode", promoCode);
			intent.putExtra("AllowQuota", lineID);
			intent.putExtra("PromoTypeCode", lineKind);
			intent.putExtra("CallingClass", "PromotionSummary");
			intent.putExtra("CustomerID", CustomerSession.getCustomerId());
			intent.putExtra("AllowCapQuota", promoType);
			CommonMethodsV2.launchPendingIntent(PromotionSummary.this,intent, 0);
		} catch (Exception e) {
			FileLogger.logException("btnPromoDetails", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Maps promotion type codes 1 to 9 to display labels; any other code returns the empty string
	 * it starts with.
	 */
	public String getPromotionTypeLabel(int promoType) {
		String promoTypeForComparison = "";
		try {
			switch (promoType) {
			case 1:// Amount Off Specific Item
				promoTypeForComparison = "Amount Off Line Item";
				break;
			case 2:// Percent Off Specific Item
				promoTypeForComparison = "Percent Off Line Item";
				break;
			case 3:// Special Price Specific Item
				promoTypeForComparison = "Net Price Line Item";
				break;
			case 4:// Free Goods Exclusively
				promoTypeForComparison = "Free Goods Exclusive";
				break;
			case 5:// Amount Off Order
				promoTypeForComparison = "Amount Off Invoice";
				break;
			case 6:// Percent Off Order
				promoTypeForComparison = "Percent Off Invoice";
				break;
			case 7:// Free Goods Item
				promoTypeForComparison = "Free Goods Invclusive";
				break;
			case 8:
				promoTypeForComparison = "Loyalty Promotion";
				break;
			case 9:
				promoTypeForComparison = "Scratch Card";
				break;
			}
		} catch (Exception e) {
			FileLogger.logException("getPromotionTypeDescription", e,this.getClass().getSimpleName());
		}
		return promoTypeForComparison;
	}
}
