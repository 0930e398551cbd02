/*
 * Activity that shows one customer's target dashboard and a header above it. onCreate reads the
 * parcelable customer details, loads the cabinet summary and percent growth into fields, then
 * builds the target list from the dashboard cursor. After that it fills either a configurable
 * header (populateHeaderItems) or the fixed one (loadHeader). Both headers read the iqPerfect and
 * allZeroPerfectStore flags that loadDashboardData sets, so they must run after it. goToNext moves
 * forward to the B2B dashboard or ends with RESULT_OK, while swipe-right and back leave with
 * RESULT_CANCELED or open CustomerReview, depending on the permission mask.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerDataProvider;
import app.data.CreditMode;
import app.data.CustomizationDetails;
import app.data.DashboardQueries;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.form.FormField;
import app.model.TargetItem;
import app.ui.DashboardExpandableAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.FormViewBuilder;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class CustomerDashboardV2 extends XnappBaseActivity {

	/**
	 * Unpacked from the launching intent in onCreate and forwarded unchanged to CustB2BDashboard
	 * by goToNext.
	 */
	public CustomerDetails customerDetails;

	public CustomerDataProvider dataAccess;
	public ArrayList<TargetItem> targets;
	/**
	 * iqPerfect turns true when a counted target misses its threshold, and the header then shows
	 * red or "No". allZeroPerfectStore turns true in perfect-store mode 1 once any target is
	 * included for perfect store; while it stays false that mode shows the neutral icon or "NA".
	 */
	public boolean iqPerfect = false,allZeroPerfectStore=false;
	/**
	 * custId is overwritten by loadCabinetDetails with the cabinet summary's CabinetNo column.
	 * totalVolume stays null when no cabinet row exists, and loadHeader then shows "0".
	 */
	public String channel, custId,totalVolume;
	public float percentGrowth;
	/**
	 * Taken from customerDetails.getPriority() and used as the key for every data-provider query
	 * in this activity.
	 */
	public int customerNo;

	public TextView channelSubtypeView,iqPerfectView,cabinetView,percentGrowthView,cabinetCapacityView;
	public ExpandableListView dashboardList;

	/**
	 * Shared by loadCabinetDetails, loadPercentGrowth and populateHeaderItems, and each of them
	 * closes the cursors it opened in its finally block.
	 */
	public Cursor cabinetCursor,growthCursor;

	public FormViewBuilder headerFormatter;
	/**
	 * Stays null unless the CUST_DASHBOARD header customization exists, and only
	 * populateHeaderItems reads it.
	 */
	public ArrayList<FormField> headerItems;

	@Override
	public void onSwipeRight() {
		// Swiping right leaves the screen as cancelled, while swiping left behaves like the Next
		// action.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onSwipeLeft() {
		goToNext();
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		// The intent carries the shared extras before the switch, but only cases 1 to 3 launch it.
		// Each of those sends a fixed MenuId (0, 1 or 2) to the same CustomerReview screen.
		Intent intentFilterOptions = new Intent(CustomerDashboardV2.this, CustomerReview.class);
		intentFilterOptions.putExtra("Channel", channel);
		intentFilterOptions.putExtra("CustId", custId);
		intentFilterOptions.putExtra("iqPerfect", iqPerfect);
		intentFilterOptions.putExtra("PercentGrowth", percentGrowth);
		intentFilterOptions.putExtra("isAllZeroPerfectStore", allZeroPerfectStore);
		switch (item.getItemId()) {
			case R.id.item_filter: {
				openCustomerReview();
				break;
			}
			case R.id.item_next: {
				goToNext();
				break;
			}
            case 1: {
				intentFilterOptions.putExtra("MenuId", 0);
				CommonMethodsV2.launchPendingIntent(CustomerDashboardV2.this, intentFilterOptions, 0);
				break;
			}
			case 2: {
				intentFilterOptions.putExtra("MenuId", 1);
				CommonMethodsV2.launchPendingIntent(CustomerDashboardV2.this, intentFilterOptions, 0);
				break;
			}
			case 3: {
				intentFilterOptions.putExtra("MenuId", 2);
				CommonMethodsV2.launchPendingIntent(CustomerDashboardV2.this, intentFilterOptions, 0);
				break;
			}
			default: {
				// Unknown ids return false so the base activity can still handle them.
				return false;
			}
		}

		return true;
	}

	@Override
	public void populateOneClickMenu(Menu menu) {
        try {
			// Clearing first keeps repeated calls from adding the three items twice. Their ids 1
			// to 3 are the ones matched in onCustomMenuItemClick.
			menu.clear();
            menu.add(1, 1, 0, R.string.LblText_SalesPerformance);
            menu.add(1, 2, 1, R.string.LblText_InvoiceAgeing);
            menu.add(1, 3, 2, R.string.LblText_SalesHistory);

            menu.findItem(1).setIcon(R.drawable.action_sales_performance);
            menu.findItem(2).setIcon(R.drawable.action_aging_invoice);
            menu.findItem(3).setIcon(R.drawable.action_sales_history);

        }catch(Exception ex){
            FileLogger.logException("onPrepareOptionsMenu", ex, getClass().getSimpleName());
        }
	}


	/**
	 * Recomputes the invoice target at position from the sales-calculation mode. Example for mode
	 * 2: invoice 600 plus open orders 200 gives 800. With monthTarget 1000 that is 80 percent and
	 * a balance of 200. With target 500 the percentage against target is 160.
	 */
	public final void addInvoiceSalesData(int position, long invoiceSold, long openOrdersSold, double monthTarget, double target){
		TargetItem item = targets.get(position);
		try {
			double totalSales = 0, percent = 0, agoPercentage = 0, threshold = 0;
			// Queried whatever the mode is, but only mode 3 adds it. A mode outside 1 to 4 leaves
			// totalSales at 0.
			double dailySales = new DashboardQueries(CustomerDashboardV2.this).getTotalOrderSales();
			// 1: invoice only, 2: invoice and open order, 3: invoice, open order and daily sales, 4: invoice, open order and gross order sales
			if (LocationConfig.getSalesCalculationMode() == 1) {
				totalSales = invoiceSold;
			}
			else if (LocationConfig.getSalesCalculationMode() == 2) {
				totalSales = invoiceSold + openOrdersSold;
			}
			else if (LocationConfig.getSalesCalculationMode() == 3) {
				totalSales = invoiceSold + openOrdersSold + dailySales;
			}
			else if (LocationConfig.getSalesCalculationMode() == 4) {
                // Mode 4 adds gross order sales and subtracts the exchange portion queried with
                // the true flag.
                long totalGrossSales = new DashboardQueries(CustomerDashboardV2.this).getTotalGrossOrderSales(false);
                long totalGrossSalesExchange = new DashboardQueries(CustomerDashboardV2.this).getTotalGrossOrderSales(true);
				totalSales = invoiceSold + openOrdersSold + totalGrossSales - totalGrossSalesExchange ;
			}

			// Both percentages stay 0 when monthTarget is 0. Only monthTarget is checked before
			// dividing.
			if (monthTarget != 0) {
				percent = (totalSales / monthTarget) * 100;
                agoPercentage = (totalSales / target) * 100;
			}

			// The balance is clamped so overshooting never shows as negative, e.g. 1200 sold
			// against 1000 gives -200, which becomes 0.
			threshold = monthTarget -(totalSales);
			if (threshold < 0){
				threshold=0;
			}

			try
			{
				// Any item not named "Value" is relabelled as Sales. In a non-English language the
				// local name becomes the literal "Sales"; in English both names take the string
				// resource.
				String langCode = AppSettings.language;
				if(langCode != null && langCode.length() != 0 && !langCode.equalsIgnoreCase(getString(R.string.LblText_English))) {
					if (!item.getTargetName().trim().equalsIgnoreCase("Value")) {
						item.setTargetName(getString(R.string.LblText_Sales));
						item.setTargetNameLocal("Sales");
					}
				} else {
					if (!item.getTargetName().trim().equalsIgnoreCase("Value")) {
						item.setTargetName(getString(R.string.LblText_Sales));
						item.setTargetNameLocal(getString(R.string.LblText_Sales));
					}
				}

				item.setAchieved(totalSales);
				item.setPercentageAchievedMonth((int)Math.round(percent));
				item.setPercentageAchieved((int)Math.round(agoPercentage));
				item.setBalance(threshold);
			}
			catch (Exception ex) {
				FileLogger.logException("addInvoiceOpenSalesData", ex, getClass().getSimpleName());
			}
		}
		catch (Exception ex) {
			FileLogger.logException("addInvoiceOpenSalesData", ex, getClass().getSimpleName());
		}
	}

	public void openCustomerReview(){
		// MenuId comes from the static CustomerDashboard.menuId, which onCreate and the back key
		// set to 4 just before calling this.
		Intent intentFilterOptions = new Intent(CustomerDashboardV2.this, CustomerReview.class);
		intentFilterOptions.putExtra("Channel", channel);
		intentFilterOptions.putExtra("CustId", custId);
		intentFilterOptions.putExtra("iqPerfect", iqPerfect);
		intentFilterOptions.putExtra("PercentGrowth", percentGrowth);
		intentFilterOptions.putExtra("isAllZeroPerfectStore", allZeroPerfectStore);
		intentFilterOptions.putExtra("MenuId", CustomerDashboard.menuId);
		CommonMethodsV2.launchPendingIntent(CustomerDashboardV2.this, intentFilterOptions, 0);
	}

	public void goToNext() {
		// When the route parameter is 1, the B2B dashboard opens with request code 1, and
		// onActivityResult closes this screen if it returns RESULT_OK. Otherwise this screen ends
		// at once with RESULT_OK.
		if(RouteConfig.getParamInt378()==1){
			Intent intent = new Intent(CustomerDashboardV2.this, CustB2BDashboard.class);
			intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", customerDetails);
			CommonMethodsV2.launchPendingIntent(CustomerDashboardV2.this, intent,1);
		}else{
			FileLogger.writeLog("btnNext", getClass().getSimpleName(), 2, "NAV");
			setResult(RESULT_OK);
			finish();
		}
	}

	public final void loadCabinetDetails (int custNo)
	{
		try
		{
			// Only the first row is read. Without a row, custId and totalVolume keep their earlier
			// values.
			cabinetCursor = dataAccess.getCabinetSummary(custNo);
			if(cabinetCursor != null && cabinetCursor.moveToFirst())
			{
				custId=cabinetCursor.getString(cabinetCursor.getColumnIndex("CabinetNo"));
				totalVolume=cabinetCursor.getString(cabinetCursor.getColumnIndex("TotalVolume"));
			}
		} catch(Exception e)
		{
			FileLogger.logException("getCabinetsDetails", e, getClass().getSimpleName());
		}
		finally{
			if(cabinetCursor!=null&&!cabinetCursor.isClosed()) cabinetCursor.close();
		}
	}

	public final void loadPercentGrowth(int custNo)
	{
		try
		{
			growthCursor = dataAccess.getPercentGrowth(custNo);
			if(growthCursor != null && growthCursor.moveToFirst())
			{
				// Without a row, percentGrowth keeps its default of 0, which loadHeader then
				// displays.
				percentGrowth=growthCursor.getFloat(growthCursor.getColumnIndex("PercentGrowth"));
			}
		} catch(Exception e)
		{
			FileLogger.logException("getPercentGrowth", e, getClass().getSimpleName());
		}
		finally{
			if(growthCursor!=null&&!growthCursor.isClosed()) growthCursor.close();
		}
	}

	public final void bindViews()
	{
		// Must run after setContentView; the lookups would find nothing before the layout is set.
		channelSubtypeView = (TextView)findViewById(R.id.tvChannelSubtype);
		iqPerfectView=(TextView)findViewById(R.id.tvIQPerfect);
		cabinetView= (TextView)findViewById(R.id.tvCabinet);
		percentGrowthView=(TextView)findViewById(R.id.tvPercentGrowth);
		cabinetCapacityView=(TextView)findViewById(R.id.tvCabinetCapacity);
		dashboardList = (ExpandableListView) findViewById(R.id.lvCustomerDashboard);
	}

	public final void populateHeaderItems()
	{
		try
		{
			boolean movedToFirst,cabinetMoved;
			// Both cursors are queried again because the earlier load methods already closed
			// theirs. They stay open across the whole field loop and are closed in finally.
			growthCursor = dataAccess.getPercentGrowth(customerNo);
			cabinetCursor = dataAccess.getCabinetSummary(customerNo);
			movedToFirst = growthCursor !=null && growthCursor.moveToFirst();
			cabinetMoved = cabinetCursor !=null && cabinetCursor.moveToFirst();
			for(FormField field: headerItems)
			{
				// A mapping is a colon-separated list of tokens. Each token is either a numeric id
				// or a column name, and their values are joined into one display string.
				String fieldValue = field.getFieldMapping();
				String val = "";
				// Fields with no mapping show their default value and skip column lookup.
				if(fieldValue == null || fieldValue.equals(""))
				{
					val = field.getDefaultValue();
				}
				else
				{
					int mappingId = 0;
					String[] fields = fieldValue.split(":");

					for(int counter=0;counter<fields.length;counter++)
					{
						String field1 = fields[counter];
						String tempVal = "";
						try
						{
							// A token that is not a number fails to parse and ends up as mappingId
							// 0, so it is treated as a column name.
							mappingId = Integer.parseInt(field1);
						}catch(Exception e){
							mappingId = 0;
							e.printStackTrace();
						}

						if(mappingId==0)
						{
							// CUSTOMERINFORMATION columns come from the growth cursor and
							// ASSETDETAILS columns from the cabinet cursor. Any other source uses
							// the default. A missing row leaves the token empty.
							if(field.getDataSource().equalsIgnoreCase("CUSTOMERINFORMATION"))
							{
								if(movedToFirst)
									tempVal =  growthCursor.getString(growthCursor.getColumnIndex(field1));
							}
							else
							{
								if(!field.getDataSource().equalsIgnoreCase("ASSETDETAILS"))
									tempVal =  field.getDefaultValue();
								else
								{
									if(cabinetMoved)
										tempVal =  cabinetCursor.getString(cabinetCursor.getColumnIndex(field1));
								}
							}

							// An empty or null column value falls back to the field's default.
							if(tempVal == null || tempVal.equalsIgnoreCase(""))
								tempVal = field.getDefaultValue();
						}
						else
						{
							// values that are not read from a column
							switch(mappingId)
							{
								case 23:
									tempVal = "IQ";
									break;
								case 24:
									tempVal = channel;
									break;
								case 25:
									tempVal = String.valueOf(CreditMode.getAverageSales());
									break;
								case 26:
									tempVal = String.valueOf(CreditMode.getMtdSales());
									break;
							}
						}

						if(tempVal == null)
							tempVal = "";

						// Format type 5 keeps the raw text, and empty tokens are never formatted.
						if(!tempVal.equals("") && field.getFormatType()!= 5)
							tempVal = headerFormatter.formatFieldValue(field,tempVal);
						// A separator is added only between two non-empty parts. Tokens "A", ""
						// and "B" give "A", then the separator, then "B", with no doubled
						// separator.
						if(!val.equals("") && !tempVal.equals(""))
							val+=headerFormatter.getSeparator(field.getSeparatorType());
						val+=tempVal;
					}
				}

				// Fields whose combined value is empty are hidden rather than shown blank.
				if(val.equals(""))
				{
					field.getView().setVisibility(View.GONE);
				}
				else
				{
					// Control type 0 shows text and type 6 shows an icon. Any other type keeps the
					// view unchanged.
					switch (field.getControlType())
					{
						case 0:
							// Mapping 23 yields "IQ". It shows No when iqPerfect is set and Yes
							// otherwise, and NA overrides both in perfect-store mode 1 when
							// allZeroPerfectStore is false.
							if(val.contains("IQ"))
							{
								if(iqPerfect)//RED
								{
									((TextView) field.getView()).setText("No");
								}
								else//GREEN
								{
									((TextView) field.getView()).setText("Yes");
								}
								if(LocationConfig.getPerfectStoreMode() == 1 && !allZeroPerfectStore)
								{
									((TextView) field.getView()).setText("NA");
								}
							}
							else
							{
								((TextView)field.getView()).setText(val);
							}
							break;
						case 6:
							// Uses the same red, green and neutral rules as the icon in
							// loadHeader, so both header styles agree.
							if (iqPerfect){//RED
								field.getView().setBackgroundResource(R.drawable.icon_perfect_red);
							}
							else//GREEN
								field.getView().setBackgroundResource(R.drawable.icon_perfect_green);

							if(LocationConfig.getPerfectStoreMode() == 1 && !allZeroPerfectStore)
								field.getView().setBackgroundResource(R.drawable.icon_perfect_default);
							break;
					}
				}
			}
		}
		catch(Exception e)
		{
			// An exception stops the remaining fields from being filled, but finally still closes
			// both cursors.
			e.printStackTrace();
		}
		finally
		{
			if(growthCursor!=null&&!growthCursor.isClosed()) growthCursor.close();
			if(cabinetCursor!=null&&!cabinetCursor.isClosed()) cabinetCursor.close();
		}
	}

	public final void loadDashboardData() {
		try {

			// Items that belong to another target's group; they go to the adapter as a separate
			// list from targets.
			ArrayList<TargetItem> salesValues  = new ArrayList<TargetItem>();
			// Items held back in hide-zero mode because their month target is 0. They can be
			// restored after the loop when a group refers to them.
			ArrayList<TargetItem> excludedTargets = new ArrayList<TargetItem>();

			long openOrdersSold=0,invoiceSold=0;
			double monthTarget =0,target=0;

			Cursor targetsCursor = dataAccess.getDashboardData(customerNo);
			// In English the name comes from TargetName and the local name from TargetNameA. Any
			// other language swaps the two columns.
			String targetName = "TargetNameA";
			String targetDescription = "TargetName";

			String langCode = AppSettings.language;
			if(langCode == null || langCode.length() == 0 || langCode.equalsIgnoreCase(getString(R.string.LblText_English))) {
				targetName = "TargetName";
				targetDescription = "TargetNameA";
			}

            if (targetsCursor != null ) {
               if(targetsCursor.moveToFirst()) {
                   do {
                       TargetItem item = new TargetItem();
                       item.setTargetName(targetsCursor.getString(targetsCursor.getColumnIndex(targetName)));
                       item.setTargetNameLocal(targetsCursor.getString(targetsCursor.getColumnIndex(targetDescription)));
                       item.setAchieved(Math.round(targetsCursor.getDouble(targetsCursor.getColumnIndex("TargetAchieved"))));
                       item.setPercentageAchieved(Math.round(targetsCursor.getDouble(targetsCursor.getColumnIndex("PercentageAchieved"))));
                       item.setPercentageAchievedMonth(Math.round(targetsCursor.getFloat(targetsCursor.getColumnIndex("PercentageAchievedMonth"))));
                       item.setDisplayIndicator(targetsCursor.getInt(targetsCursor.getColumnIndex("DisplayIndicator")));
                       item.setTargetGroup(targetsCursor.getString(targetsCursor.getColumnIndex("TargetGroup")));
                       item.setThreshold(Math.round(targetsCursor.getDouble(targetsCursor.getColumnIndex("Threshold1"))));
                       item.setTarget(Math.round(targetsCursor.getDouble(targetsCursor.getColumnIndex("Target"))));
                       item.setTillDateTarget(Math.round(targetsCursor.getDouble(targetsCursor.getColumnIndex("TillDateTarget"))));
                       // Reads the same TillDateTarget column again, as a float, for the rounded
                       // till-date value.
                       item.setRoundedTillDateTarget(Math.round(targetsCursor.getFloat(targetsCursor.getColumnIndex("TillDateTarget"))));
                       item.setIncludeForPerfectStore(targetsCursor.getInt(targetsCursor.getColumnIndex("IncludeTargetForPerfectStore")));
                       item.setMonthTarget(Math.round(targetsCursor.getDouble(targetsCursor.getColumnIndex("MonthTarget"))));
                       item.setThresholdMonthTarget(targetsCursor.getDouble(targetsCursor.getColumnIndex("ThresholdMonthTarget")));
                       item.setThresholdBalance(targetsCursor.getDouble(targetsCursor.getColumnIndex("ThresholdBalance")));
                       item.setBalance(targetsCursor.getDouble(targetsCursor.getColumnIndex("Balance")));
                       item.setHistoryIndicator(targetsCursor.getString(targetsCursor.getColumnIndex("HistoryIndicator")));

                       // Green when the achieved percentage reaches the threshold. For example, 75
                       // against a threshold of 80 is red.
                       if (item.getPercentageAchieved() >= item.getThreshold()) {
                           item.setColor(getResources().getColor(R.color.green));
                       } else {
                           item.setColor(getResources().getColor(R.color.red));
                           // In mode 0 any red target with a non-zero month target makes the store
                           // not perfect.
                           if (LocationConfig.getPerfectStoreMode() == 0 && item.getMonthTarget() != 0) {
                               iqPerfect = true;
                           }
                       }
                       // In mode 1 only targets flagged for perfect store count, and one flagged
                       // target is enough to stop the neutral display.
                       if (LocationConfig.getPerfectStoreMode() == 1) {
                           int include = item.getIncludeForPerfectStore();
                           if (include == 1) {
                               allZeroPerfectStore = true;

                               if (item.getPercentageAchieved() < item.getThreshold() && item.getMonthTarget() != 0) {
                                   iqPerfect = true;
                               }

                           }
                       }

                       // Matching uses the local name for non-English languages, so the literal
                       // names below are compared against whichever column that holds.
                       String targetName1=item.getTargetName();

                       String localName = AppSettings.language;
                       if(localName != null && localName.length() != 0 && !localName.equalsIgnoreCase(getString(R.string.LblText_English))) {
                           targetName1=item.getTargetNameLocal();
                       }


                       if (targetName1.trim().equalsIgnoreCase("SalesOpenOrder")
                               || targetName1.trim().equalsIgnoreCase("Sales OpenOrder")) {
                           // The open-order row only supplies openOrdersSold for
                           // addInvoiceSalesData and is not added to any list.
                           openOrdersSold = Math.round(item.getAchieved());
                       } else if (targetName1.trim().equalsIgnoreCase("SalesInvoice")
                               || targetName1.trim().equalsIgnoreCase("Sales Invoice")
                               || targetName1.trim().equalsIgnoreCase("Value")) {
                           // The invoice row supplies the totals used later by
                           // addInvoiceSalesData. If several rows match, the last one wins.
                           invoiceSold = Math.round(item.getAchieved());
                           monthTarget = Math.round(item.getMonthTarget());
                           target = Math.round(item.getTarget());
                           if (LocationConfig.getHideZeroTargetMode() == 1) {
                               if (item.getMonthTarget() > 0) {
                                   targets.add(item);
                               } else {
                                   excludedTargets.add(item);
                               }
                           } else {
                               targets.add(item);
                           }
                           double pa = (target / item.getTillDateTarget()) * 100;
                           pa = Math.round(pa);
                       } else if (item.getTargetGroup() != null && !item.getTargetGroup().equals("")
                               && !item.getTargetGroup().equalsIgnoreCase(targetName1)) {
                           // belongs to another target's group
                           if (LocationConfig.getHideZeroTargetMode() == 1) {
                               if (item.getMonthTarget() > 0) {
                                   salesValues.add(item);
                               }
                           } else {
                               salesValues.add(item);
                           }
                       } else {

                           if (targetName1.trim().equalsIgnoreCase("TLS")
                                   || targetName1.trim().equalsIgnoreCase("TLSD")) {
                               // TLS and TLSD rows add today's order line count. For example,
                               // achieved 40 with 5 new lines and balance 3 gives 45 achieved and
                               // balance 0, and a month target of 90 then gives 50 percent.
                               int dailyData = new DashboardQueries(CustomerDashboardV2.this).getTotalOrderLineCount();
                               item.setAchieved(item.getAchieved() + dailyData);
                               if (item.getBalance() > dailyData) {
                                   item.setBalance(item.getBalance() - dailyData);
                               } else {
                                   item.setBalance(0);
                               }
                               double agoPercentage = (item.getAchieved() / item.getMonthTarget()) * 100;
                               if (agoPercentage < 0) {
                                   agoPercentage = 0;
                               }
                               item.setPercentageAchievedMonth((int) Math.round(agoPercentage));
                               double percentageThreshold = (item.getAchieved() / item.getTarget()) * 100;
                               if (percentageThreshold < 0) {
                                   percentageThreshold = 0;
                               }
                               item.setPercentageAchieved((int) Math.round(percentageThreshold));
                           }

                           if (LocationConfig.getHideZeroTargetMode() == 1) {
                               if (item.getMonthTarget() > 0) {
                                   targets.add(item);
                               } else {
                                   excludedTargets.add(item);
                               }
                           } else {
                               targets.add(item);
                           }
                       }
                   } while (targetsCursor.moveToNext());
               }
                // The cursor is closed here only when it was returned; it is not closed if an
                // exception occurs earlier.
                targetsCursor.close();
            }

            // To add the value after comparison & if target group is same and not having target value
            if (LocationConfig.getHideZeroTargetMode() == 1) {
                // Restores a held-back zero-target item when some grouped item names it as its
                // group, so the parent row still appears. The contains check stops it being added
                // twice.
                for (TargetItem item : excludedTargets) {
                    for (TargetItem item1 : salesValues) {
                        if (item.getTargetName().equalsIgnoreCase(item1.getTargetGroup()) && !targets.contains(item)) {
                            targets.add(item);
                        }
                    }
                }
            }

            // to add agoPercentage & threshold based on invoice & open order calculation
            int position = 0;
            // Finds the first invoice or "Value" item and recomputes it in place. The position
            // counts items already in targets, including the restored ones.
            for (TargetItem item : targets) {
                String targetName1=item.getTargetName();
                String localName = AppSettings.language;
                if(localName != null && localName.length() != 0 && !localName.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    targetName1=item.getTargetNameLocal();
                }
                if (targetName1.trim().equalsIgnoreCase("SalesInvoice")
                        || targetName1.trim().equalsIgnoreCase("Sales Invoice")
                        || targetName1.trim().equalsIgnoreCase("Value")) {
                    addInvoiceSalesData(position,invoiceSold,openOrdersSold,monthTarget,target);
                    break;
                }
                position++;
            }

			// Built only after targets is final, so the list shows the recomputed invoice values.
			DashboardExpandableAdapter adapter=new DashboardExpandableAdapter(CustomerDashboardV2.this, targets,salesValues,dashboardList);
			dashboardList.setAdapter(adapter);

		} catch (Exception e) {
			FileLogger.logException("loadCustomerDashboardData", e, getClass().getSimpleName());
		}
	}

	/**
	 * Shows the header details.
	 */
	public final void loadHeader() {
		try {
			// Appends to whatever label text the layout already holds rather than replacing it.
			channelSubtypeView.append(String.valueOf(channel));
			cabinetView.append(String.valueOf(custId));
			percentGrowthView.setText(String.valueOf(percentGrowth));

			if(totalVolume!=null){
				cabinetCapacityView.setVisibility(View.VISIBLE);
				cabinetCapacityView.append(String.valueOf(totalVolume));
			}
			else{
				cabinetCapacityView.setText("0");
				cabinetCapacityView.setVisibility(View.VISIBLE);
			}

			// The label text comes from the data provider for this customer, with the IQ Perfect
			// string passed as the fallback.
			iqPerfectView.setText(dataAccess.getIndicatorLabel(customerNo, getResources().getString(R.string.LblText_IQ_Perfect)));
			if (iqPerfect){//RED
				iqPerfectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_perfect_red, 0);
			}
			else//GREEN
				iqPerfectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_perfect_green, 0);

			// The neutral icon overrides red or green in mode 1 when no target is included for
			// perfect store.
			if(LocationConfig.getPerfectStoreMode() == 1 && !allZeroPerfectStore)
				iqPerfectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_perfect_default, 0);
		} catch (Exception e) {
			FileLogger.logException("loadCustomerDashboardHeader", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from goToNext, so a successful B2B screen also closes this one with
		// RESULT_OK.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		else if (AppSettings.permissionMask.charAt(5) == '1') {
			// With mask character 5 set to '1', this screen closes only when
			// CustomerDashboard.finishOnResult is set, and it sets no result of its own.
			if (CustomerDashboard.finishOnResult) {
				finish();
			}
		}
		else if(resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the activity is already marked as loaded, this instance closes at once. onDestroy
		// clears the mark again.
		if (AppUtils.checkAndMarkActivityLoaded (this))
			{
				finish();
				return;
			}

		setContentView(R.layout.xv2_customer_dashboard);
		try {
			headerFormatter = new FormViewBuilder(this);
			int[] menuItems = {103,R.id.item_next};
			setupToolbars(true, true, true, false,false, menuItems, new int[]{},getString(R.string.TitleText_CustomerDashboard));

			bindViews();

			dataAccess = new CustomerDataProvider(this);

			Intent i = getIntent();
			// getParcelableExtra returns null when the extra is missing. The next line then
			// throws, the catch prints it, and the screen stays unfilled.
			customerDetails = i.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");

			channel=customerDetails.getChannel();
			customerNo = customerDetails.getPriority();

			// Must exist before loadDashboardData, which adds to it.
			targets = new ArrayList<TargetItem>();
			LinearLayout llCustomHeader = (LinearLayout) findViewById(R.id.llCustomHeader);

			// Cabinet and growth data load before the header because loadHeader displays custId,
			// totalVolume and percentGrowth.
			loadCabinetDetails(customerNo);
			loadPercentGrowth(customerNo);

			// Runs before either header path because it sets iqPerfect and allZeroPerfectStore.
			loadDashboardData();

			CustomizationDetails customizationDetails = new CustomizationDetails(this);
			// A configured header replaces the fixed one; otherwise the custom container is hidden
			// and the fixed header is filled.
			if (customizationDetails.hasCustomizationDetails ("CUST_DASHBOARD",
					"CUST_DASHBOARD_HEADER")>0) {
				llCustomHeader = (LinearLayout) findViewById(R.id.llCustomHeader);
				llCustomHeader.setVisibility(View.VISIBLE);
				headerItems = headerFormatter.loadFieldsInMode(this, llCustomHeader, "CUST_DASHBOARD",
						"CUST_DASHBOARD_HEADER", 1);
				findViewById(R.id.llHeader).setVisibility(View.GONE);
				populateHeaderItems();
			}
			else
			{
				llCustomHeader.setVisibility(View.GONE);
				loadHeader();
			}

			// With mask character 6 set to '0', the dashboard is skipped straight to the next
			// step.
			if(AppSettings.permissionMask.charAt(6) == '0'){
				goToNext();
			}

            if(AppSettings.permissionMask.charAt(5) == '1'){
                // With mask character 5 set to '1', the review screen opens on start with menu id
                // 4.
                CustomerDashboard.menuId=4;
                openCustomerReview();
            }

			FileLogger.writeLog("CustomerDashboard - OnCreate", getClass().getSimpleName(), 2, "NAV");
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Clears the loaded mark so that a later launch is not closed by the check in onCreate.
		AppUtils.clearActivityLoaded (this, "CustomerDashboard - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyCodeHandled = false;

		switch (keyCode) {
		// Back is always consumed. It opens the review when mask character 5 is '1' and otherwise
		// cancels, mirroring what onCreate does at startup.
		case KeyEvent.KEYCODE_BACK:
			isKeyCodeHandled = true;
            if(AppSettings.permissionMask.charAt(5) == '1'){
                CustomerDashboard.menuId=4;
                openCustomerReview();
            }else{
                FileLogger.writeLog("KEYCODE_BACK", getClass().getSimpleName(), 2, "NAV");
                setResult(RESULT_CANCELED);
                finish();
            }
			break;
		}

		if (isKeyCodeHandled) {
			return true;
		}

		// Keys other than back return false so the default handling still applies.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the language on every resume, so a language chosen elsewhere takes effect when
		// returning.
		AppUtils.setLanguage(this);
	}

}
