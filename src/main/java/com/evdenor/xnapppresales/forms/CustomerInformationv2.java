/*
 * Lists customers in an expandable list: each group row is a customer summary, and each group's
 * single child is a detail panel with credit, balance and sales figures fetched when it is drawn.
 * loadCustomerList reads customer rows into the inherited customerList, keeping only active ones
 * unless customerListMode is nonzero, and passes the list to onCustomersFiltered. That method
 * builds a CustomerListAdapter, whose constructor stores the list in the static customerList3;
 * getGroupView and loadCustomerDetails both index that list by group position. onCreate wires the
 * list and the one-open-group click rule before loading, onActivityResult applies results from the
 * filter screen, and the filter broadcast receiver is registered in onResume and unregistered in
 * onPause.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.PromotionQueries2;
import app.data.RouteConfig;
import app.data.RouteControl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import app.ui.BaseExpandableAdapter;

import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

/**
 * Relies on state inherited from CustomerSelectionBase (customerList, customerCount,
 * servicedCount, outletRepo, footerToolbar, footerLayout, filterResponses), which the methods
 * below fill and read.
 */
public class CustomerInformationv2 extends CustomerSelectionBase {

	/**
	 * Returns true only when the filter item is handled or an exception is logged. Item 101 and
	 * unknown ids return false.
	 */
	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {

		try{

			switch(item.getItemId())
			{
				// This case breaks rather than returning, so the method still returns false after
				// onAddClicked runs.
				case 101: //Add
					onAddClicked();
				break;

				case R.id.item_filter:
					FileLogger.writeLog("CustomerSelction - onOptionsItemSelected Case 0", this.getClass().getSimpleName(), 3, "NAV");
					openDefaultFilterHierarchy();
				return true;

				default:
				break;
			}

			return false;
		}
		catch(Exception e)
		{
			FileLogger.logException("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
		}

		return true;
	}

	@Override
	public void onSwipeRight() {

		finish();
	}

	/**
	 * Static, so every instance of this screen shares it. Each new CustomerListAdapter replaces it
	 * with the list it was given, and group positions index into it.
	 */
	public static ArrayList<CustomerDetails> customerList3=new ArrayList<CustomerDetails>();
	public ExpandableListView listView;
	/**
	 * -1 means no group is expanded; otherwise it holds the position of the one expanded group,
	 * kept by the group click listener in onCreate.
	 */
	public int selectedGroup = -1;

	/**
	 * Hides item 101, which setupToolbars adds to the footer toolbar in onCreate, so it must run
	 * after that call. If the item is not found, the resulting exception is logged and nothing
	 * else happens.
	 */
	public final void hideToolbarItem()
	{
		try
		{
			//For Add, enable the following
			footerToolbar.getMenu().findItem(101).setVisible(false);

		} catch(Exception e)
		{
			FileLogger.logException("disableControls", e, this.getClass().getSimpleName());
		}

	}

	/**
	 * Rebuilds customerList from the cursor, one CustomerDetails per accepted row, adds to the
	 * counters, then hands the list to onCustomersFiltered to rebind the list view. Any exception
	 * stops the load at that row and is logged, so later rows are not added.
	 */
	public final void loadCustomerList()
	{
		try{

			PromotionQueries2 promotionQueries = new PromotionQueries2(this);
			Cursor rs = promotionQueries.getCustomerList();
			// By default CustomerNameA is shown and CustomerName is the fallback. The swap below
			// reverses this when the language is null, empty or equals the English label, e.g.
			// language "English" shows CustomerName first.
			String displayNameColumn = "CustomerNameA";
			String alternateNameColumn = "CustomerName";

			// Cleared so a reload does not duplicate rows. customerCount and servicedCount are
			// only added to here; onCreate zeroes customerCount before its call.
			customerList.clear();

			if(AppSettings.language==null || AppSettings.language.length()==0  || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English)))
			{
				displayNameColumn = "CustomerName";
				alternateNameColumn = "CustomerNameA";
			}

			if (rs != null) {

				if(rs.moveToFirst()){

					do{

						boolean valid = false;

						// A nonzero customerListMode keeps every row. Mode 0 keeps only rows whose
						// CustomerStatus string is "1"; a null status there throws and ends the
						// load through the outer catch.
						if(AppSettings.customerListMode != 0)
						{
							valid = true;
						}
						else{

							//Only customers with status 1
							if(rs.getString(rs.getColumnIndex("CustomerStatus")).equals("1"))
							{
								valid = true;
							}
						}

						if(valid)
						{

							CustomerDetails c = new CustomerDetails();
							FileLogger.writeLog("frmCustomerInfoLoad call for" + c.getPriority() + " and status to: "  + rs.getInt(rs.getColumnIndex("ServiceStatus")), this.getClass().getSimpleName(), 3, "TRACE");
							// The fields are reused by meaning: status is ServiceStatus, priority
							// is CustomerID, title is CustomerCode, middle name is the display
							// name, phone is the other-language name, mobile is Address1, address1
							// is Address3, gender is CustomerStatus. getGroupView and
							// loadCustomerDetails read them with these meanings.
							c.setStatus(rs.getInt(rs.getColumnIndex("ServiceStatus")));
							c.setPriority(rs.getInt(rs.getColumnIndex("CustomerID")));
							c.setTitle(rs.getString(rs.getColumnIndex("CustomerCode")));
							c.setMiddleName(rs.getString(rs.getColumnIndex(displayNameColumn)));
							c.setPhone(rs.getString(rs.getColumnIndex(alternateNameColumn)));
							c.setMobile(rs.getString(rs.getColumnIndex("Address1")));
							c.setAddress1(rs.getString(rs.getColumnIndex("Address3")));
							c.setGender(rs.getInt(rs.getColumnIndex("CustomerStatus")));

							// The first two category columns depend on the configured category
							// levels. If any read here throws, the rest of this block is skipped
							// silently and the row is still added with only the fields set before
							// the failure.
							try{
								c.setLastName(rs.getString(rs.getColumnIndex("CategoryCode" + LocationConfig.getCategoryLevel1())));
								c.setEmail(rs.getString(rs.getColumnIndex("CategoryCode" + LocationConfig.getCategoryLevel2())));
								c.setBankAccount(rs.getString(rs.getColumnIndex("HierarchyCode")));
								c.setTag1(rs.getString(rs.getColumnIndex("CategoryCode" + ("3"))));
								c.setTag2(rs.getString(rs.getColumnIndex("CategoryCode" + ("4"))));
								c.setTag3(rs.getString(rs.getColumnIndex("CategoryCode" + ("5"))));
								c.setTag4(rs.getString(rs.getColumnIndex("CategoryCode" + ("6"))));
								c.setTag5(rs.getString(rs.getColumnIndex("CategoryCode" + ("7"))));
								c.setTag6(rs.getString(rs.getColumnIndex("CategoryCode" + ("8"))));
								c.setTag7(rs.getString(rs.getColumnIndex("CategoryCode" + ("9"))));

							}catch(Exception Ex2)
							{
								//Do Nothing
							}

							// Element 0 of the returned array goes into longitude and element 1
							// into latitude. getChildView shows latitude in the outstanding value
							// field and longitude in the second outstanding field.
							double arrBalAmt[] = DbCommon.getTotalInvoiceBalanceAmt(this, c.getPriority());
							c.setLongitude(arrBalAmt[0]);
							c.setLatitude(arrBalAmt[1]);
							// The credit limit field holds the order value for the customer code.
							// Float.valueOf throws on a non-numeric or null string, which ends the
							// whole load through the outer catch.
							c.setCreditLimit(Float.valueOf(outletRepo.getOrderValue(c.getTitle())));

							// Fallback for the name: an empty or null display name takes the
							// other-language name. For example, CustomerName "" with CustomerNameA
							// "Store 7" shows "Store 7"; if both are null, the row shows "".
							if(c.getPhone() == null)
								c.setPhone("");

							if(c.getMiddleName() == null || (c.getMiddleName() != null && c.getMiddleName().length()==0))
								c.setMiddleName(c.getPhone());

							customerList.add(c);
							// servicedCount counts statuses 1 and 5, the two statuses getGroupView
							// draws with the sales visit icon.
							customerCount = customerCount + 1;

							if(c.getStatus() == 1 || c.getStatus() == 5){
								servicedCount = servicedCount + 1;
							}
						}

					}while(rs.moveToNext());
				}


				rs.close();
			}

			// Runs even when the cursor is null, so the list view is then bound to an empty list.
			onCustomersFiltered(customerList);

		}catch(Exception Ex1){
			FileLogger.logException("frmCustomerInfoLoad",Ex1, this.getClass().getSimpleName());
		}

	}

	/**
	 * Fills the detail fields of the shared customerList3 entry at rowNo in place and returns that
	 * same object. The two try blocks are separate so a credit lookup failure still lets the
	 * category and average-sales lookups run. An out-of-range rowNo throws before either block, to
	 * the caller.
	 */
	public final CustomerDetails loadCustomerDetails(int rowNo){

		CustomerDetails c = CustomerInformationv2.customerList3.get(rowNo);
		CustomerSession data = new CustomerSession(this);

		try {

			// The static CustomerSession getters used below are read only after this load for the
			// customer's id.
			data.loadCustomerDetails(c.getPriority());
			int divisionID = 0;
			Cursor rs = DbCommon.getDivisionDetails(this);
			if(rs != null)
			{
				// Division id is taken from the first row only and stays 0 when the cursor is null
				// or empty.
				if(rs.moveToFirst()) divisionID = rs.getInt(rs.getColumnIndex("DivisionID"));
				rs.close();
			}
			// The credit control id equals the division id unless the trade id format is non-blank
			// and the customer is an office account (value 1), in which case it comes from
			// getCreditControlID.
			int creditControlID = divisionID;
			if(!LocationConfig.getTradeIdFormat().trim().equals("") && CustomerSession.getOfficeAccount() == 1)
				creditControlID = DbCommon.getCreditControlID(this);

			DbCreditControl dbCreditControl = new DbCreditControl(this);
			// The credit limit and overdue days are read from DbCreditControl's static getters
			// after this load, stored as strings in the contact name and contact phone fields, and
			// parsed back to numbers by getChildView.
			dbCreditControl.loadCreditDetails(CustomerSession.getCustomerId(), divisionID, creditControlID, CustomerSession.getSalesMode());

			c.setContactName(String.valueOf(DbCreditControl.getCreditLimit()));
			c.setContactPhone(String.valueOf(DbCreditControl.getOverdueDays()));
			// Frequency is fetched only for non-negative types; getGroupView treats type -2 as a
			// special row.
			if(c.getType() >= 0 )
				c.setNotes(outletRepo.getCustomerFrequency(c.getPriority()));

		} catch (Exception e) {
			FileLogger.logException("getCustomerRelatedDetails", e, this.getClass().getSimpleName());
		}

		try{

			// Lookup mode 0 describes the two category codes held in the last name and email
			// fields. Any other mode describes the HierarchyCode held in the bank account field at
			// the same two levels. The contact email result is shown as the classification in the
			// child panel.
			if(LocationConfig.getLookupMode()==0) {
				c.setCode(DbCommon.getCategoryDescription(this, c.getLastName(), LocationConfig.getCategoryLevel1()));
				c.setContactEmail(DbCommon.getCategoryDescription(this, c.getEmail(), LocationConfig.getCategoryLevel2()));
			}
			else
			{
				c.setCode(DbCommon.getHierarchyDescriptionByLevel(this,c.getBankAccount(), String.valueOf(LocationConfig.getCategoryLevel1())));
				c.setContactEmail(DbCommon.getHierarchyDescriptionByLevel(this,c.getBankAccount(), String.valueOf(LocationConfig.getCategoryLevel2())));
			}

			c.setWebsite(data.getAverageSales(c.getPriority()));

		} catch (Exception e) {
			FileLogger.logException("getCustomerRelatedDetails1", e, this.getClass().getSimpleName());
		}

		return c;
	}

	/**
	 * Adapter with one group per customer and exactly one child per group. Group rows reuse
	 * recycled views through GroupViewHolder; child panels are built fresh each time.
	 */
	public class CustomerListAdapter extends BaseExpandableAdapter {

		public CustomerListAdapter(int arraySize, ArrayList<CustomerDetails> list, int customerSelFilterType) {
			super(arraySize,customerSelFilterType);

			try
			{
				// Stores a reference, not a copy, so the caller's list and customerList3 are the
				// same object from here on.
				CustomerInformationv2.customerList3 = list;
			}
			catch(Exception Ex)
			{

				FileLogger.logException("CustomerSelectionExpandableAdapter", Ex, CustomerInformationv2.CustomerListAdapter.class.getSimpleName());
			}
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View expandedRowView, ViewGroup parent) {

			View expandedRowViewMain = null;

			try {

				LayoutInflater inflater;
				inflater = (LayoutInflater) CustomerInformationv2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				expandedRowViewMain = inflater.inflate(R.layout.customerlist_mainv2, null);

				if (expandedRowViewMain != null) {

					CustomerInformationv2.this.listView.smoothScrollToPosition(groupPosition);
					CustomerDetails temp;


					temp = CustomerInformationv2.this.loadCustomerDetails(groupPosition);
					TextView tvCreditLimit = (TextView)expandedRowViewMain.findViewById(R.id.tvCreditLimitValue);
					TextView tvCreditDays = (TextView)expandedRowViewMain.findViewById(R.id.tvCreditDaysValue);
					TextView tvClassification = (TextView)expandedRowViewMain.findViewById(R.id.tvClassificationValue);
					TextView tvAvgSales = (TextView)expandedRowViewMain.findViewById(R.id.tvAvgSalValue);

					TextView tvBalanceAmt = (TextView)expandedRowViewMain.findViewById(R.id.tvOsValue);
					TextView tvOverdueAmt = (TextView)expandedRowViewMain.findViewById(R.id.tvOSVal1);
					TextView tvLongitude = (TextView)expandedRowViewMain.findViewById(R.id.tvFrqValue);

					// Focus is moved to the frequency field when the panel is drawn.
					tvLongitude.requestFocus();

					// The string fields filled by loadCustomerDetails are converted to numbers and
					// rounded to two places. Credit days use String.valueOf instead of
					// formatDouble, so their text format differs from the other amounts.
					tvCreditLimit.setText(AppUtils.formatDouble(AppUtils.roundDecimal(AppUtils.convertStringToDouble(temp.getContactName()),2)));
					tvCreditDays.setText(String.valueOf(AppUtils.roundDecimal(AppUtils.convertStringToDouble(temp.getContactPhone()),2)));
					tvClassification.setText(temp.getContactEmail());
					tvAvgSales.setText(AppUtils.formatDouble(AppUtils.roundDecimal(AppUtils.convertStringToDouble(temp.getWebsite()),2)));

					// Latitude holds element 1 of the invoice balance array and longitude holds
					// element 0, as set in loadCustomerList.
					tvBalanceAmt.setText(AppUtils.formatDouble(AppUtils.roundDecimal(temp.getLatitude(),2)));
					tvOverdueAmt.setText(AppUtils.formatDouble(AppUtils.roundDecimal(temp.getLongitude(),2)));
					tvLongitude.setText(AppUtils.formatDouble(AppUtils.roundDecimal(AppUtils.convertStringToDouble(temp.getNotes()),2)));
				}

			} catch(Exception Ex){

				FileLogger.logException("getChildView", Ex, CustomerInformationv2.CustomerListAdapter.class.getSimpleName());
			}

			return expandedRowViewMain;
		}

		@Override
		public int getChildrenCount(int arg0) {
			// Each customer group always has exactly one child, the detail panel.
			return 1;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			View rowView = convertView;

			try {

				GroupViewHolder viewHolder = null;

				if(rowView != null)
				{
					viewHolder = (GroupViewHolder) rowView.getTag();
				} else {
					viewHolder = new GroupViewHolder();
					LayoutInflater inflater;
					inflater = (LayoutInflater) CustomerInformationv2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowView = inflater.inflate(R.layout.customer_selection_v2, null);
					viewHolder.customerCodeText = (TextView) rowView.findViewById(R.id.tvCustomerCode);
					viewHolder.addressText = (TextView) rowView.findViewById(R.id.tvAddress);
					viewHolder.customerNameText = (TextView) rowView.findViewById(R.id.tvCustomerName);

					viewHolder.geocodeStatusIcon = (ImageView) rowView.findViewById(R.id.imgGeocodeStatus);

					viewHolder.iqData1Text = (TextView) rowView.findViewById(R.id.tvIqData1);
					viewHolder.target1Text = (TextView) rowView.findViewById(R.id.tvTarget1);
					viewHolder.achieved1Text = (TextView) rowView.findViewById(R.id.tvAchieved1);
					viewHolder.achPercentage1Text = (TextView) rowView.findViewById(R.id.tvAchPercentage1);

					viewHolder.iqData2Text = (TextView) rowView.findViewById(R.id.tvIqData2);
					viewHolder.target2Text = (TextView) rowView.findViewById(R.id.tvTarget2);
					viewHolder.achieved2Text = (TextView) rowView.findViewById(R.id.tvAchieved2);
					viewHolder.achPercentage2Text = (TextView) rowView.findViewById(R.id.tvAchPercentage2);

					viewHolder.loyaltyStatusText = (TextView) rowView.findViewById(R.id.tvLoyaltyStatus1);
					viewHolder.psStatusText = (TextView) rowView.findViewById(R.id.tvPSStatus1);
					viewHolder.avgSalesText = (TextView)rowView.findViewById(R.id.tvAvgSales);

					viewHolder.perfectStoreIcon = (ImageView) rowView.findViewById(R.id.imgPerfectStore);
					viewHolder.noSalesAlertIcon = (ImageView) rowView.findViewById(R.id.imgNoSalesAlert);
					viewHolder.visitStatusIcon = (ImageView) rowView.findViewById(R.id.imgVisitStatus);
					viewHolder.mainLayout = (LinearLayout)rowView.findViewById(R.id.linMainLayout);

					viewHolder.row2Layout = (RelativeLayout) rowView.findViewById(R.id.relRow2);

					rowView.setTag(viewHolder);
				}

				// A recycled view without a holder tag is returned as it is, unbound.
				if(viewHolder == null){
					return rowView;
				}

				// The second row of target data is shown only when this route setting equals 1.
				if(RouteConfig.getParamInt339() != 1)
					viewHolder.row2Layout.setVisibility(View.GONE); //Hide the Row 2 controls
				else
					viewHolder.row2Layout.setVisibility(View.VISIBLE); //Show the Row 2 controls

				CustomerDetails temp = CustomerInformationv2.customerList3.get(groupPosition);
				int type = temp.getType();

				// Text colour precedence: an explicit extra3 colour when extra2 is non-null, then
				// the first category colour, then the second, then a fixed default.
				// Color.parseColor throws on a malformed string, which skips the rest of the
				// binding.
				String arrColors[] = CustomerSession.getCustomerCategoryColorCodes(temp, CustomerInformationv2.this);

				if(temp.getExtra2() != null)
				{
					viewHolder.customerCodeText.setTextColor(temp.getExtra3());
					viewHolder.customerNameText.setTextColor(temp.getExtra3());
					viewHolder.addressText.setTextColor(temp.getExtra3());
				}
				else if(arrColors[0] != null && !arrColors[0].equals(""))
				{
					viewHolder.customerCodeText.setTextColor(Color.parseColor(arrColors[0]));
					viewHolder.customerNameText.setTextColor(Color.parseColor(arrColors[0]));
					viewHolder.addressText.setTextColor(Color.parseColor(arrColors[0]));
				}
				else if(arrColors[1] != null && !arrColors[1].equals(""))
				{
					viewHolder.customerCodeText.setTextColor(Color.parseColor(arrColors[1]));
					viewHolder.customerNameText.setTextColor(Color.parseColor(arrColors[1]));
					viewHolder.addressText.setTextColor(Color.parseColor(arrColors[1]));
				}
				else
				{
					viewHolder.customerCodeText.setTextColor(Color.parseColor("#222222"));
					viewHolder.customerNameText.setTextColor(Color.parseColor("#222222"));
					viewHolder.addressText.setTextColor(Color.parseColor("#222222"));
				}

				viewHolder.customerNameText.setText(temp.getMiddleName());
				viewHolder.customerCodeText.setText(temp.getTitle());

				// Mode 0 shows mobile (the Address1 column) joined with a comma to extra1 if it is
				// non-blank, or else to address1 (the Address3 column). For example, "12 Main St"
				// and "Block B" give "12 Main St,Block B", and an empty mobile gives just "Block
				// B". Mode 1 shows the credit limit field, which holds the order value.
				if(LocationConfig.getAddressDisplayMode()==0) {

					viewHolder.addressText.setText(temp.getMobile());

					if(temp.getExtra1() != null && temp.getExtra1().trim().length() > 0)
					{
						if(temp.getMobile() != null && temp.getMobile().trim().length() > 0)
							viewHolder.addressText.append("," + temp.getExtra1());
						else
							viewHolder.addressText.append(temp.getExtra1());
					}
					else if(temp.getAddress1()!= null && temp.getAddress1().trim().length() > 0)
					{
						if(temp.getMobile() != null && temp.getMobile().trim().length() > 0)
							viewHolder.addressText.append("," + temp.getAddress1());
						else
							viewHolder.addressText.append(temp.getAddress1());
					}
				}
				else if(LocationConfig.getAddressDisplayMode()==1) { //Credit Limit instead of Address

					viewHolder.addressText.setText(AppUtils.formatDouble(temp.getCreditLimit()));

				}

				// Both labels are cleared first, then filled from tag1 (CategoryCode3) described
				// at level 3 and tag2 (CategoryCode4) described at level 4.
				viewHolder.loyaltyStatusText.setText("");
				viewHolder.psStatusText.setText("");

				if(temp.getTag1()!=null){ //Tag 1
					viewHolder.psStatusText.setText(DbCommon.getCategoryDescription(CustomerInformationv2.this, temp.getTag1(), 3));
				}
				if(temp.getTag2()!=null){ //Tag 2
					viewHolder.loyaltyStatusText.setText(DbCommon.getCategoryDescription(CustomerInformationv2.this, temp.getTag2(),4));
				}

				viewHolder.iqData1Text.setText("");
				viewHolder.iqData2Text.setText("");

				viewHolder.achPercentage1Text.setText("");
				viewHolder.achPercentage2Text.setText("");

				viewHolder.target1Text.setText("");
				viewHolder.achieved1Text.setText("");
				viewHolder.target2Text.setText("");
				viewHolder.achieved2Text.setText("");

				// The first selection fills slot 1, and every later selection writes slot 2, so
				// with three entries slot 2 ends up showing the third one.
				if(temp.getSelections() != null)
				{
					for(int i=0;i<temp.getSelections().size();i++)
					{
						CustomerSelectionBase.TargetInfo targetInfo =  temp.getSelections().get(i);

						if(i==0)
						{
							viewHolder.iqData1Text.setText(targetInfo.getDescription());

							int percAchieved = 0;
							// Indicator 1 shows the raw achieved value; indicator 2 shows Pass
							// when the percentage is at least the threshold (e.g. 65 against 60
							// gives Pass); any other value shows the percentage with "%".
							// Pass/Fail sets percAchieved to 0, so it always gets the lower
							// colour.
							if(targetInfo.getDisplayIndicator() == 1) //Directly show the value
							{
								percAchieved = targetInfo.getTargetAchieved();
								viewHolder.achPercentage1Text.setText(Integer.toString(percAchieved));
							}
							else if(targetInfo.getDisplayIndicator() == 2) //Pass or Fail
							{

								if(targetInfo.getPercentageAchieved() >= targetInfo.getThreshold())
									viewHolder.achPercentage1Text.setText(CustomerInformationv2.this.getString(R.string.LblText_Pass));
								else
									viewHolder.achPercentage1Text.setText(CustomerInformationv2.this.getString(R.string.LblText_Fail));

								percAchieved = 0; //Pass or Fail has no percentage colour, so the lower colour is used
							}
							else
							{
								percAchieved = targetInfo.getPercentageAchieved();
								viewHolder.achPercentage1Text.setText(percAchieved + "%");
							}


							// Values strictly above 70 get the first colour: 71 does, 70 gets the
							// second.
							if(percAchieved > 70)
								viewHolder.achPercentage1Text.setTextColor(Color.parseColor("#3CB371"));
							else
								viewHolder.achPercentage1Text.setTextColor(Color.parseColor("#FF7F50"));

							// Value display mode 1 shows the threshold month target and balance
							// rounded up to whole numbers; otherwise the integer target and
							// balance are shown.
							if(LocationConfig.getValueDisplayMode() == 1) //Threshold Analysis
							{
								viewHolder.target1Text.setText(AppUtils.roundDecimalUp(targetInfo.getThresholdMonthTarget(),0));
								viewHolder.achieved1Text.setText(AppUtils.roundDecimalUp(targetInfo.getThresholdBalance(),0));
							}
							else //Value based or Normal
							{

								viewHolder.target1Text.setText(Integer.toString(targetInfo.getTarget()));
								viewHolder.achieved1Text.setText(Integer.toString(targetInfo.getBalance()));
							}
						}
						else
						{
							viewHolder.iqData2Text.setText(targetInfo.getDescription());

							int percAchieved = 0;
							if(targetInfo.getDisplayIndicator() == 1) //Directly show the value
							{
								percAchieved = targetInfo.getTargetAchieved();
								viewHolder.achPercentage2Text.setText(Integer.toString(percAchieved));
							}
							else if(targetInfo.getDisplayIndicator() == 2) //Pass or Fail
							{
								if(targetInfo.getPercentageAchieved() >= targetInfo.getThreshold())
									viewHolder.achPercentage2Text.setText(CustomerInformationv2.this.getString(R.string.LblText_Pass));
								else
									viewHolder.achPercentage2Text.setText(CustomerInformationv2.this.getString(R.string.LblText_Fail));

								percAchieved = 0; //Pass or Fail has no percentage colour, so the lower colour is used
							}
							else
							{
								percAchieved = targetInfo.getPercentageAchieved();
								viewHolder.achPercentage2Text.setText(percAchieved + "%");
							}

							if(percAchieved > 70)
								viewHolder.achPercentage2Text.setTextColor(Color.parseColor("#3CB371"));
							else
								viewHolder.achPercentage2Text.setTextColor(Color.parseColor("#FF7F50"));

							if(LocationConfig.getValueDisplayMode() == 1) //Threshold Analysis
							{
								viewHolder.target2Text.setText(AppUtils.roundDecimalUp(targetInfo.getThresholdMonthTarget(),0));
								viewHolder.achieved2Text.setText(AppUtils.roundDecimalUp(targetInfo.getThresholdBalance(),0));
							}
							else //Value based or Normal
							{
								viewHolder.target2Text.setText(Integer.toString(targetInfo.getTarget()));
								viewHolder.achieved2Text.setText(Integer.toString(targetInfo.getBalance()));
							}
						}
					}

					// The average sales text, extra9 when positive and "0" otherwise, and the
					// perfect store icon below are set only when selections is non-null.
					if(temp.getExtra9() > 0){
						viewHolder.avgSalesText.setText(String.valueOf(temp.getExtra9()));
					}
					else{
						viewHolder.avgSalesText.setText("0");
					}

					//Perfect Store Status
					int status = temp.getCode2();
					// The icon is hidden when the status is -1 or the route type is 8. Otherwise
					// 0, 1 and 2 pick the red, green and default icons; any other status shows the
					// icon with its previous background.
					if(status != -1 && RouteControl.getRouteType()!=8) {
						viewHolder.perfectStoreIcon.setVisibility(View.VISIBLE);
						if(status==0)
							viewHolder.perfectStoreIcon.setBackgroundResource(R.drawable.icon_perfect_red);
						else if(status==1)
							viewHolder.perfectStoreIcon.setBackgroundResource(R.drawable.icon_perfect_green);
						else if(status==2)
							viewHolder.perfectStoreIcon.setBackgroundResource(R.drawable.icon_perfect_default);
					}
					else{
						viewHolder.perfectStoreIcon.setVisibility(View.GONE);
					}
				}

				// Type -2 hides both icons here, but the quota check that follows can still make
				// the alert icon visible again.
				if(type==-2){
					viewHolder.noSalesAlertIcon.setVisibility(View.GONE);
					viewHolder.perfectStoreIcon.setVisibility(View.GONE);
				}

				// When a quota alert threshold is set and the route type is not 8, the alert
				// appears if the absolute difference returned for the TaxNumber value exceeds it.
				// For example, a threshold of 30 and a difference of 45 shows it, while 30 hides
				// it.
				if(LocationConfig.getQuotaAlertThreshold() > 0 && RouteControl.getRouteType()!=8)
				{
					if(Math.abs(AppUtils.getDifferenceFromToday(temp.getTaxNumber())) > LocationConfig.getQuotaAlertThreshold())
					{
						viewHolder.noSalesAlertIcon.setVisibility(View.VISIBLE); //Making it visible
						viewHolder.noSalesAlertIcon.setBackgroundResource(R.drawable.alert);
					}
					else
					{
						viewHolder.noSalesAlertIcon.setVisibility(View.GONE); //Making it invisible
					}
				}

				// Icon table: type -2 clears both icons; status 1 is sales with GPS match; 5 is
				// sales with no match; 0 is unserviced with no GPS icon; 2 is no-sales with no
				// match; 4 is no-sales with match; anything else is treated like 0.
				if(type==-2){
					viewHolder.geocodeStatusIcon.setImageDrawable(null);
					viewHolder.visitStatusIcon.setImageDrawable(null);
				}
				else if(temp.getStatus()==1)
				{
					viewHolder.visitStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_visit_status_sales));
					viewHolder.geocodeStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_icon_gps_match));
				}
				else if(temp.getStatus()==5)
				{
					viewHolder.visitStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_visit_status_sales));
					viewHolder.geocodeStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_icon_gps_not_match));
				}
				else if(temp.getStatus()==0)
				{
					viewHolder.visitStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_visit_status_unserviced));
					viewHolder.geocodeStatusIcon.setImageDrawable(null);
				}
				else if(temp.getStatus()==2)
				{
					viewHolder.visitStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_visit_status_no_sales));
					viewHolder.geocodeStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_icon_gps_not_match));
				}
				else if(temp.getStatus()==4)
				{
					viewHolder.geocodeStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_icon_gps_match));
					viewHolder.visitStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_visit_status_no_sales));
				}
				else
				{
					viewHolder.visitStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_visit_status_unserviced));
					viewHolder.geocodeStatusIcon.setImageDrawable(null);
				}

				// On route type 8 the visit icon is hidden but keeps its space. The GPS icon then
				// shows no match when either coordinate string is "0.0", and match otherwise,
				// overriding the table above.
				if(RouteControl.getRouteType()==8){
					viewHolder.visitStatusIcon.setVisibility(View.INVISIBLE);

					if(temp.getReferralCode().equals("0.0") || temp.getBankName().equals("0.0"))
						viewHolder.geocodeStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_icon_gps_not_match));
					else
						viewHolder.geocodeStatusIcon.setImageDrawable(CustomerInformationv2.this.getResources().getDrawable(R.drawable.lv_icon_gps_match));
				}

				// The expanded group gets the selected background; every other group gets the
				// normal one.
				if(isExpanded)
				{
					viewHolder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
				}
				else
				{
					viewHolder.mainLayout.setBackgroundResource(R.drawable.lv_bg_v2);
				}

			}
			catch(Exception Ex1)
			{
				FileLogger.logException("getGroupView", Ex1, CustomerInformationv2.CustomerListAdapter.class.getSimpleName());
			}

			return rowView;
		}
	}

	/**
	 * Caches the views of one group row so a recycled row does not need findViewById again;
	 * getGroupView keeps it in the row's tag.
	 */
	public class GroupViewHolder {

		public TextView customerCodeText;
		public TextView customerNameText;
		public TextView addressText;

		public ImageView geocodeStatusIcon;
		public ImageView visitStatusIcon;

		public TextView iqData1Text;
		public TextView target1Text;
		public TextView achieved1Text;
		public TextView achPercentage1Text;

		public TextView iqData2Text;
		public TextView target2Text;
		public TextView achieved2Text;
		public TextView achPercentage2Text;

		public TextView loyaltyStatusText;
		public TextView psStatusText;
		public TextView avgSalesText;

		public ImageView perfectStoreIcon;
		public ImageView noSalesAlertIcon;

		public LinearLayout mainLayout;

		public RelativeLayout row2Layout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from request code 5 is handled: the returned filter list replaces
		// filterResponses, is applied, and is shown as chips in the footer. Any other result is
		// ignored.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			filterResponses = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);

			applyFilterResponses();
			CommonMethodsV2.showFilterChips(this, footerLayout, filterResponses);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// If checkAndMarkActivityLoaded reports the screen is already loaded, this instance
		// finishes right away; onDestroy clears the marker. The order below matters: listView must
		// be assigned before loadCustomerList, because onCustomersFiltered sets the adapter on it.
		super.onCreate(savedInstanceState);

		if(AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}

		useSimpleFilter = false;
		existingCustomerMode = false;

		setContentView(R.layout.customer_information);

		setupToolbars(true, true, true, true, true, new int[]{101, 103}, new int[]{R.id.item_filter, 102}, getString(R.string.TitleText_Customer_Information));

		initializeViews();
		findViewById(R.id.linInfo).setVisibility(View.GONE);
		findViewById(R.id.linHeader).setVisibility(View.GONE);
		findViewById(R.id.linTitle).setVisibility(View.GONE);

		listView= (ExpandableListView) findViewById(android.R.id.list);
		loadAdvanceSpinners();

		filterResponses = new ArrayList<>();
		// Keeps at most one group open. For example, with group 2 open, tapping 5 collapses 2 and
		// expands 5; tapping 5 again collapses it and resets to -1. Returning true stops the
		// list's own expand toggle.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				//Only one group stays expanded at a time
				if (selectedGroup != -1) {
					listView.collapseGroup(selectedGroup);
				}

				if(selectedGroup != groupPosition) {
					listView.expandGroup(groupPosition);
					selectedGroup = groupPosition;
				}else{
					selectedGroup = -1;
				}
				return true;
			}
		});
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		footerLayout = (LinearLayout)findViewById(R.id.linFilterLayout);

		// Zeroed here because loadCustomerList only adds to it.
		customerCount = 0;

		loadCustomerList();

		// Runs after setupToolbars has created item 101, then updates the footer with the new
		// counts.
		hideToolbarItem();
		updateFooter();
	}

	@Override
	public void onResume() {

		super.onResume();
		AppUtils.setLanguage(this);

		// Filter-change broadcasts are received only while the screen is resumed, and only from
		// senders holding the named permission; onPause unregisters the receiver.
		registerReceiver(filterChangeReceiver,
				new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"),
		                        "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);

	}

	@Override
	public void onPause() {

		super.onPause();

		try {
			// An exception from unregistering, such as when the receiver was never registered, is
			// ignored so pausing always completes.
			unregisterReceiver(filterChangeReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {

		// Clears the loaded marker set in onCreate so a later instance of this screen can open.
		AppUtils.clearActivityLoaded(this, "CustomerInformation - onDestroy");
		super.onDestroy();
	}

	@Override
	public void onCustomersFiltered(ArrayList<CustomerDetails> arrFilteredCustomers) {
		// Each call builds a new adapter with filter type 1, which also replaces the shared
		// customerList3 with the given list.
		listView.setAdapter(new CustomerListAdapter(arrFilteredCustomers.size(), arrFilteredCustomers,1));
	}

	@Override
	public void populateOneClickMenu(Menu toolbarFooterOneClickMenu) {

		try {

			// The one-click menu is rebuilt from scratch with a single filter item, id 1, and its
			// icon.
			toolbarFooterOneClickMenu.clear();

			toolbarFooterOneClickMenu.add(1, 1, 0, R.string.TitleText_Filter);

			toolbarFooterOneClickMenu.findItem(1).setIcon(R.drawable.action_filter);

		} catch(Exception Ex) {

			FileLogger.logException("prepareToolbarFooterOptionsMenu",Ex, this.getClass().getSimpleName());
		}
	}


}
