/*
 * Shows the read-only detail screen for one past order or invoice. onCreate takes the header
 * OrderItem from the launching intent and titles the toolbar by document type. It then calls
 * initViews, which binds the summary text views and reads the header's net amount, and then
 * loadOrderDetails, which queries the lines, sums gross and tax into fields, fills the totals and
 * attaches the adapter. The tax label is written last because it may use the tax sum. The
 * adapter's getView uses orderHeader and the shared orderLines list to work out each row's tax and
 * amount.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.OrderHistoryQueries;
import app.data.TaxCalculator;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.model.OrderItem;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

public class OrderHistorySummary extends XnappBaseActivity {

	/**
	 * Key under which the caller must put the serialized header OrderItem in the launching intent.
	 */
	public static String ORDER_HISTORY_EXTRA = "OrderHistoryData";

	public OrderItem orderHeader;

	/**
	 * Filled by loadOrderDetails and assigned again by the adapter constructor, so the activity
	 * and the adapter read the same list.
	 */
	public ArrayList<OrderItem> orderLines;
	public ListView listView;

	public TextView grossTotalView;
	public TextView netAmountView;
	public TextView lineCountView;

	/**
	 * Running sums over non-free-good lines, added to inside loadOrderDetails. Nothing in this
	 * class resets them, so calling loadOrderDetails a second time would add onto the earlier
	 * sums.
	 */
	public double grossTotal;
	public double totalTax;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			FileLogger.writeLog("onCreate : start", "OrderHistorySummary", 2, "TRACE");

		
			setContentView(R.layout.orderhistory_details);
			
			// Every header total shown on this screen (net amount, discount, tax) comes from this
			// object. initViews and loadOrderDetails both read it, so it must be assigned before
			// either runs.
			orderHeader = (OrderItem) getIntent().getSerializableExtra(
					ORDER_HISTORY_EXTRA);

			// Document type 3 is an invoice
			if (orderHeader.getDocumentType() == 3) {
				setupToolbars(false, false, true, false, true, null,
						null,
						getString(R.string.LblText_OrderHistoryInvoiceDetail)
								+ " - " + orderHeader.getInvoiceNumber());
			} else {
				setupToolbars(false, false, true, false, true, null,
						null,
						getString(R.string.LblText_OrderHistoryDetail) + " - "
								+ orderHeader.getOrderNumber());
			}
			
			initViews();

			loadOrderDetails();

			if (orderHeader.getTotalTax() > 0) {
				TextView totTax = (TextView) findViewById(R.id.txtTotalTax);
				// Appends to the label's current text, so the layout's caption stays in front of
				// the value.
				totTax.setText(totTax.getText()
						+ " : "
						+ AppUtils.formatDouble(AppUtils.roundDecimal(
								orderHeader.getTotalTax(), AppStartup.getSequenceLength())));

			} else {
				TextView totTax = (TextView) findViewById(R.id.txtTotalTax);
				totTax.setText(totTax.getText()
						+ " : "
						+ AppUtils.formatDouble(AppUtils.roundDecimal(totalTax,
								AppStartup.getSequenceLength())));
			}

			
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, this.getClass()
					.getSimpleName());
		}

	}

	/**
	 * To initialize global variables and UI controls
	 */
	public void initViews() {

		try {

			FileLogger.writeLog("initialise : start", "OrderHistorySummary", 2, "TRACE");

			listView = (ListView) findViewById(R.id.listView_OrderSummary);

			grossTotalView = (TextView) findViewById(R.id.txtTotalGross);
			netAmountView = (TextView) findViewById(R.id.txtNetAmt);
			lineCountView = (TextView) findViewById(R.id.txtNoOfLines);

			// Total-quantity fields are hidden on this screen.
			TextView qtyTitle = (TextView) findViewById(R.id.txtTotalQtyTitle);
			qtyTitle.setVisibility(View.GONE);
			TextView qtyValue = (TextView) findViewById(R.id.txtTotalQty);
			qtyValue.setVisibility(View.GONE);

			// Set Order Value
			TextView tv2 = (TextView) findViewById(R.id.txtTotalVal);
			// Rounded to AppStartup.getSequenceLength() decimals before formatting, like every
			// amount on this screen.
			tv2.setText(tv2.getText()
					+ " "
					+ AppUtils.formatDouble(AppUtils.roundDecimal(
							orderHeader.getNetAmount(), AppStartup.getSequenceLength())));

		} catch (Exception ex) {
			FileLogger.logException("initialise", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Reads the header's lines into orderLines and accumulates grossTotal and totalTax. When at
	 * least one line exists, it fills the gross, net, discount and line-count views and sets the
	 * list adapter.
	 */
	public void loadOrderDetails() {

		Cursor cursor = null;

		try {

			FileLogger.writeLog("loadOrderDetails : start", "OrderHistorySummary", 2, "TRACE");

			OrderHistoryQueries orderHistoryQueries = new OrderHistoryQueries();
			OrderItem line;

			orderLines = new ArrayList<OrderItem>();

			cursor = orderHistoryQueries.getOrderHistoryDetails(this,
					orderHeader);

			// Begins at the header discount, and order-type-1 lines add their promotions to it
			// below.
			double totalDiscount = orderHeader.getTotalDiscount();

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					do {

						line = new OrderItem();

						line.setSequenceNumber(cursor.getString(cursor
								.getColumnIndex("SequenceNumber")));
						line.setItemNumber(cursor.getString(cursor
								.getColumnIndex("ItemNumber")));
						line.setItemCode(cursor.getString(cursor
								.getColumnIndex("ItemCode")));

						line.setItemDescription(cursor.getString(cursor
								.getColumnIndex("ItemDescription")));
						line.setItemDescriptionA(cursor.getString(cursor
								.getColumnIndex("ItemDescriptionA")));
						line.setItemQuantity(cursor.getInt(cursor
								.getColumnIndex("ItemQuantity")));
						line.setItemPrice(cursor.getDouble(cursor
								.getColumnIndex("ItemPrice")));
						line.setItemTotalPromotion(cursor.getDouble(cursor
								.getColumnIndex("ItemTotalPromotion")));
						line.setItemExciseTax(cursor.getDouble(cursor
								.getColumnIndex("ItemExciseTax")));
						line.setIsFreeGood(cursor.getInt(cursor
								.getColumnIndex("IsFreeGood")));

						// Only order type 1 collects promotion totals, distributed promotion
						// amounts and display quantities from the cursor.
						if (orderHeader.getOrderType() == 1) {

							// Get the distributed promotion values from the
							// order detail lines.
							if (line.getFreeGood() == 0) {
								// Counts promotion per unit times quantity, so 0.5 on 10 units
								// adds 5. Free goods add nothing.
								totalDiscount += line.getItemTotalPromotion()
										* line.getItemQuantity();
							}

							// Invoices skip this block, so their display quantity is not read from
							// the cursor and is built by the check below.
							if (orderHeader.getDocumentType() != 3) {

								// Setting 1 takes the stored distributed promotion; any other
								// value forces it to 0.
								if (LocationConfig
										.getPromotionDistributionSetting() == 1) {
									line.setDistributedPromotionAmount(cursor
											.getDouble(cursor
													.getColumnIndex("DistributedPromotionAmount")));
								} else {
									line.setDistributedPromotionAmount(0);
								}

								line.setItemDisplayQty(cursor.getString(cursor
										.getColumnIndex("ItemDisplayQty")));
							}

							// A missing or empty display quantity is built by UomHelper from the
							// item number and raw quantity.
							if (line.getItemDisplayQty() == null
									|| line.getItemDisplayQty().isEmpty()) {

								String displayQty = UomHelper.getAutoUomWithQty(
										this, line.getItemNumber(), 1,
										line.getItemQuantity(), false);
								line.setItemDisplayQty(displayQty);

							}

						}

						// Free goods are left out of both sums. Price 12.5 with quantity 4 adds 50
						// to gross; excise 0.75 on the same line adds 3 to tax.
						if (line.getFreeGood() == 0) {

							grossTotal += line.getItemPrice()
									* line.getItemQuantity();
							totalTax += line.getItemQuantity()
									* line.getItemExciseTax();
						}

						orderLines.add(line);

					} while (cursor.moveToNext());
				}

				// With no lines, the totals labels, adapter and line count are left as they were.
				if (orderLines.size() > 0) {

					TextView totGross = (TextView) findViewById(R.id.txtTotalGross);
					totGross.setText(totGross.getText()
							+ " "
							+ AppUtils.formatDouble(AppUtils.roundDecimal(
									grossTotal, AppStartup.getSequenceLength())));

					// Set Order Value
					TextView tv2 = (TextView) findViewById(R.id.txtNetAmt);
					tv2.setText(tv2.getText()
							+ " "
							+ AppUtils.formatDouble(AppUtils.roundDecimal(
									orderHeader.getNetAmount(), AppStartup.getSequenceLength())));

					TextView totalDiscountView = (TextView) findViewById(R.id.txtTotalDisc);
					totalDiscountView.setText(totalDiscountView.getText()
							+ " "
							+ AppUtils.formatDouble(AppUtils.roundDecimal(
									totalDiscount, AppStartup.getSequenceLength())));

					OrderHistoryAdapter adapter = new OrderHistoryAdapter(orderLines);
					listView.setAdapter(adapter);

					lineCountView.setText(Integer.toString(orderLines.size()));
				}

			}
		} catch (Exception ex) {
			FileLogger.logException("loadOrderDetails", ex, this.getClass()
					.getSimpleName());
		} finally {
			// Runs even after an exception, so the cursor is closed on every path.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Draws each order line as a read-only row. getItem returns null and getItemId returns 0, so
	 * rows are looked up only through orderLines by position.
	 */
	public class OrderHistoryAdapter extends BaseAdapter {

		public OrderHistoryAdapter(ArrayList<OrderItem> setLines) {
			super();
			// Assigns the outer activity's field, not a field of the adapter.
			orderLines = setLines;
		}

		@Override
		public int getCount() {
			return orderLines.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View retainedView = convertView;

			OrderLineViewHolder holder = null;

			try {

				// A recycled row already carries its holder as a tag, so the child views are
				// looked up only once per inflated row.
				if (retainedView != null) {
					holder = (OrderLineViewHolder) retainedView.getTag();
				} else {

					holder = new OrderLineViewHolder();

					LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

					retainedView = inflater.inflate(
							R.layout.ordersummary_listview_readonly_v2, null);

					holder.itemCodeView = (TextView) retainedView
							.findViewById(R.id.tvItemCode);
					holder.promoAmountView = (TextView) retainedView
							.findViewById(R.id.tvPromoAmt);
					holder.itemDescView = (TextView) retainedView
							.findViewById(R.id.tvItemDesc);
					holder.orderQtyView = (TextView) retainedView.findViewById(R.id.tvOrder);
					holder.lineAmountView = (TextView) retainedView
							.findViewById(R.id.tvTotalLineAmt);
					holder.soValView = (TextView) retainedView
							.findViewById(R.id.tvSOVal);
					holder.lineTaxView = (TextView) retainedView
							.findViewById(R.id.tvLineLevelTax);

					holder.cstStockView = (TextView) retainedView
							.findViewById(R.id.tvCstStock);
					holder.unitPriceView = (TextView) retainedView
							.findViewById(R.id.tvUnitPrice);
					
					TextView mytxt = (TextView) retainedView.findViewById(R.id.tvTHB);

					holder.promoImage = (ImageView) retainedView
							.findViewById(R.id.imgPromotion);
					holder.soAchievedImage = (ImageView) retainedView
							.findViewById(R.id.imgSOAchieved);
					ImageView lineLevelTaxImage = (ImageView) retainedView
							.findViewById(R.id.imgLineLevelTax);
					ImageView imgp = (ImageView) retainedView
							.findViewById(R.id.imgUnitPrice);

					holder.row3Layout = (LinearLayout) retainedView
							.findViewById(R.id.lstRow3);
					
					holder.freeGoodImage = (ImageView) retainedView
							.findViewById(R.id.imgFreegood);

					holder.thbLayout = (LinearLayout) retainedView.findViewById(R.id.thblayout);
					holder.lineTaxLayout = (LinearLayout) retainedView.findViewById(R.id.lin_LineLevelTax);
					retainedView.setTag(holder);

				}

			} catch (Exception ex) {
				FileLogger.logException("getView", ex, this.getClass()
						.getSimpleName());
				// If building the row fails, whatever view is held at that point is returned
				// without binding data.
				return retainedView;
			}

			if (holder == null)
				return retainedView;

			try {

				FileLogger.writeLog("getView : start", "OrderHistorySummary", 2, "TRACE");

				OrderItem line = orderLines.get(position);

				holder.itemCodeView.setText(line.getItemNumber());
				holder.itemDescView.setText(line.getItemDescription());
				
				holder.orderQtyView.setText(line.getItemDisplayQty());

				double lineTax = line.getItemExciseTax();

				// For order type 1, a header that carries tax hides per-line tax. Otherwise, with
				// the excise setting at 1, the per-unit excise is worked out again from the header
				// tax percent, using the customer id from CustomerSession as the tax code. Price
				// 20, promotion 2 and 5% give 0.9 per unit; quantity 3 then gives a lineTax of
				// 2.7. For other order types lineTax stays the stored per-unit excise.
				if (orderHeader.getOrderType() == 1) {

					if (orderHeader.getTotalTax() > 0) {

						lineTax = 0;

					} else {

						if (LocationConfig.getExciseTaxSetting() == 1) {

							TaxCalculator tc = new TaxCalculator(
									OrderHistorySummary.this);

							int headerTaxCode = CustomerSession
									.getCustomerId();

							double taxPercent;
							taxPercent = tc.getHeaderTax(headerTaxCode);

							// Written back onto the line, so the line amount below includes it and
							// a later rebind works from the same price and promotion.
							line.setItemExciseTax((line.getItemPrice() - line
									.getItemTotalPromotion())
									* taxPercent / 100);
						}

						lineTax = line.getItemExciseTax() * line.getItemQuantity();
					}
				}

				// Per-unit price minus promotion and discount plus excise, times quantity. Price
				// 20, promotion 2, discount 0, excise 0.9 and quantity 3 give 18.9 × 3 = 56.7.
				double lineAmount = (line.getItemPrice()
						- (line.getItemTotalPromotion() + line
								.getItemDiscount()) + line.getItemExciseTax())
						* line.getItemQuantity();

				holder.lineAmountView.setText(AppUtils.formatDouble(AppUtils
						.roundDecimal(lineAmount, AppStartup.getSequenceLength())));

				holder.unitPriceView.setText(AppUtils.formatDouble(AppUtils
						.roundDecimal(line.getItemPrice(), AppStartup.getSequenceLength())));

				// The promotion shown is the line total, meaning per-unit promotion times
				// quantity.
				if (line.getItemTotalPromotion() == 0) {
					holder.promoAmountView.setVisibility(View.INVISIBLE);
					holder.promoImage.setVisibility(View.INVISIBLE);
				} else {
					holder.promoAmountView.setVisibility(View.VISIBLE);
					holder.promoImage.setVisibility(View.VISIBLE);
					holder.promoAmountView.setText(AppUtils.formatDouble(AppUtils
							.roundDecimal(line.getItemTotalPromotion()
									* line.getItemQuantity(), AppStartup.getSequenceLength())));
				}

				// The tax row is hidden whenever lineTax is 0, which includes every order-type-1
				// line when the header carries tax.
				if (lineTax == 0) {
					holder.lineTaxLayout.setVisibility(View.INVISIBLE);
					
				} else {
					holder.lineTaxLayout.setVisibility(View.VISIBLE);
					holder.lineTaxView.setText(AppUtils.formatDouble(AppUtils
							.roundDecimal(lineTax, AppStartup.getSequenceLength())));
				}

								
				
				
				// A free good hides the amounts and the third row and shows its icon. The else
				// branch restores those views because a recycled row may come from a free-good
				// line.
				if (line.getFreeGood() == 1) {

					holder.row3Layout.setVisibility(View.GONE);
					holder.thbLayout.setVisibility(View.INVISIBLE);
					holder.lineAmountView.setVisibility(View.INVISIBLE);
					holder.promoAmountView.setVisibility(View.INVISIBLE);
					holder.promoImage.setVisibility(View.INVISIBLE);

					holder.freeGoodImage.setVisibility(View.VISIBLE);
					holder.freeGoodImage.setBackgroundResource(R.drawable.lv_icon_freegood);

				} else {
					
					holder.row3Layout.setVisibility(View.VISIBLE);

					holder.thbLayout.setVisibility(View.VISIBLE);		
					holder.lineAmountView.setVisibility(View.VISIBLE);				

					holder.freeGoodImage.setVisibility(View.GONE);
				}
				
				// Stock and SO fields are hidden on every row.
				holder.cstStockView.setVisibility(View.INVISIBLE);
				holder.soValView.setVisibility(View.INVISIBLE);
				holder.soAchievedImage.setVisibility(View.INVISIBLE);
				

			} catch (Exception ex) {
				FileLogger.logException("getView", ex, this.getClass()
						.getSimpleName());
			}

			return retainedView;

		}

	}

	/**
	 * Caches a row's child views so getView can rebind a recycled row without searching the layout
	 * again.
	 */
	public class OrderLineViewHolder {
		public TextView itemCodeView;
		public ImageView promoImage;
		public TextView promoAmountView;
		public LinearLayout row3Layout;
		public ImageView freeGoodImage;
		public LinearLayout lineTaxLayout;	
		public ImageView soAchievedImage;
		public TextView itemDescView;
		public TextView orderQtyView;
		public TextView lineAmountView;
		public TextView soValView;
		public TextView lineTaxView;
		public TextView cstStockView;
		public TextView unitPriceView;
		public LinearLayout thbLayout;
	}

}
