/*
 * Shows the details of one promotion chosen from a list that the calling screen holds in a static
 * field, and lets the user step through the matching entries. onCreate reads the caller name from
 * the intent and points promoList or customerPromoList at that caller's list. loadPromoPlan then
 * sets the plan number, quota code, type code and qualification. findPromotionPosition finds the
 * entry's index, and initializeScreen fills the header, builds the tabs through loadTabs and loads
 * the dates. The tab indexes are static and are reassigned on every loadTabs call, so the page
 * listener and refreshTabFragment can compare the current pager item against them.
 */
package com.evdenor.xnapppresales.forms;

import app.data.StockQueryHelper;
import app.data.PromotionQueries2;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.model.CustomerPromotion;
import app.promotion.ui.PromoQualificationFragment;
import app.promotion.ui.PromotionAssignmentFragment;
import app.promotion.ui.PromotionMinMaxFragment;
import app.ui.PromotionDetailsPagerAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class PromotionDetailsMainV1 extends XnappBaseFragmentActivity
{
	/**
	 * Static, so it keeps its value between openings until loadPromoPlan or previous/next
	 * overwrites it. It comes from the first filtered entry's getAddress1 or from the QuotaCode
	 * extra, and it is passed to the qualification and quota count queries.
	 */
	public static String quotaCode;
	/**
	 * Set from the CallingClass extra in onCreate. "CustPromoList" and "PromotionSummary" make
	 * every method read customerPromoList; every other value makes them read promoList.
	 */
	public static String callingClass;
	/**
	 * Index into whichever list callingClass selects. findPromotionPosition only assigns it on a
	 * match, so with no match it keeps its previous value.
	 */
	public static int promotionPosition;
	public static int promoPlanNumber;
	public static int promoTypeCode;
	public static int promoQualification;
	public static int customerId;
	public static int reservedTabIndex1;
	public static int reservedTabIndex2;
	public static int reservedTabIndex3;
	public static int reservedTabIndex4;
	public static int reservedTabIndex5;
	/**
	 * Each of these is -1 when loadTabs adds no such tab, otherwise that tab's page index in pager
	 * order.
	 */
	public static int mechanicsTab;
	public static int quotaTab;
	public static int infoTab;
	public static int routeTab;
	public static int customerTab;
	public static int locationTab;
	/**
	 * onCreate assigns the caller's list object to this field, so entries are shared with the
	 * caller, not copied.
	 */
	public static ArrayList<StockQueryHelper> promoList = new ArrayList<>();
	public static ArrayList<CustomerPromotion> customerPromoList = new ArrayList<>();
	public TextView startDateView;
	public TextView endDateView;
	public TextView descriptionView;
	public TextView uomView;
	public ViewPager pager;
	/**
	 * Number of pages counted by loadTabs and handed to the pager adapter; it must be recomputed
	 * before each new adapter is created.
	 */
	public int tabCount = 0;
	/**
	 * Runs loadUnitOfMeasure, so every call issues a fresh database query for the current
	 * promotionPosition.
	 */
	public static String getUomLabel(PromotionDetailsMainV1 activity){

		return activity.loadUnitOfMeasure();
	}
	public static TextView getUomView(PromotionDetailsMainV1 activity){
		return activity.uomView;
	}

	/**
	 * Starts true, matching a visible linInfo panel; only btnCollapseExpand flips it.
	 */
	public boolean infoExpanded=true;

	/**
	 * Entries of promoList whose getAddress2 equals the PromoItemNumber extra, in promoList order.
	 * Previous/next cycle through them, and only OrderTaking and InvoiceSales callers fill the
	 * list.
	 */
	public ArrayList<StockQueryHelper> filteredPromos=new ArrayList<StockQueryHelper>();
	/**
	 * Result of getQualificationCount; loadTabs adds the quota tab only when this is above zero.
	 */
	public int quotaCount=0;
	public SlidingTabLayout tabLayout;
	/**
	 * Taken from the current entry in loadTabs. At 0 the info tab is added and the quota tab is
	 * allowed; any nonzero value opens on the customer tab; 2 also forces a customer tab.
	 */
	public int promoMode=0;
	@Override
	public void toggleStatusBar() {
		try{
			LinearLayout linInfo=(LinearLayout)findViewById(R.id.linInfo);
			if(linInfo.isShown()) {
				linInfo.setVisibility(View.GONE);
			}
			else {
				linInfo.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception ex){
			FileLogger.logException("onToggleStatusbar", ex, getClass()
					.getSimpleName());
		}
	}

	@Override
	public boolean onToolbarItemSelected(MenuItem item) {

		try{
			// 132 = previous promotion, 133 = next promotion
			switch(item.getItemId()) {
				case 132:
					showPrevPromo();
					break;
				case 133:
					showNextPromo();
					break;
				// Other ids are reported as not handled. A failure inside navigation is logged and
				// the item still counts as handled.
				default:
					return false;
			}
		}
		catch(Exception ex){
			FileLogger.logException("onOptionsItemSelected2", ex, getClass()
					.getSimpleName());
		}
		return true;

	}

	@Override
	public void onPrepareOneClickMenu(Menu menu) {
		// Clearing first keeps repeated prepare calls from adding duplicate items. Ids 132 and 133
		// must stay in step with onToolbarItemSelected and the findItem calls in loadPromoPlan.
		menu.clear();
		menu.add(Menu.FIRST, 132, 0, R.string.LblText_Previous);
		menu.findItem(132).setIcon(R.drawable.action_left_arrow);
		menu.add(Menu.FIRST, 133, 0, R.string.LblText_Next);
		menu.findItem(133).setIcon(R.drawable.action_right_arrow);
	}

	/**
	 * Linear search for the first entry whose plan value equals promoPlanNumber. For example, plan
	 * 57 stored at index 2 sets promotionPosition to 2, and an exception is logged rather than
	 * thrown.
	 */
	public final void findPromotionPosition() {
		int i = 0;
		try {

			if (callingClass.equals("CustPromoList")
					|| callingClass.equals("PromotionSummary")) {
				for (i = 0; i < customerPromoList.size(); i++) {
					if (promoPlanNumber == customerPromoList.get(i).getPromotionPlanNumber()) {
						promotionPosition = i;
						break;
					}
				}
			} else {
				// For this list, getPointsAccumulated is compared. loadPromoPlan and the
				// previous/next methods read promoPlanNumber from the same getter, so the two stay
				// consistent.
				for (i = 0; i < promoList.size(); i++) {
					if (promoPlanNumber == promoList.get(i)
							.getPointsAccumulated()) {
						promotionPosition = i;
						break;
					}
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("getPromotionPosition", ex,
					getClass().getSimpleName());
		}
	}

	/**
	 * Picks a product group query from the current entry's quota code: a null or empty code looks
	 * the group up by group value, any other code looks it up by quota. It returns the
	 * UnitsOfMeasure column of the first row.
	 */
	public final String loadUnitOfMeasure() {

		String unitofmeasure = "";
		Cursor cursor = null;

		PromotionQueries2 queryPromo2 = new PromotionQueries2(this);

		if (callingClass.equals("CustPromoList")
				|| callingClass.equals("PromotionSummary")) {
			if (customerPromoList.get(promotionPosition).getQuotaCode() == null
					|| customerPromoList.get(promotionPosition).getQuotaCode()
					.length() == 0) {
				// getAssignmentGroup is narrowed to int for the group lookup.
				cursor = queryPromo2.getPromoProductGroup(
						(int) customerPromoList.get(promotionPosition)
								.getAssignmentGroup(), false);
			} else {
				cursor = queryPromo2.getPromoProductGroupForQuota(
						customerPromoList.get(promotionPosition).getQuotaCode(),
						false);
			}

		} else {
			if (promoList.get(promotionPosition).getAddress1() == null
					|| promoList.get(promotionPosition).getAddress1()
					.length() == 0) {
				cursor = queryPromo2.getPromoProductGroup(
						promoList.get(promotionPosition).getSpwEnrollEligible(), false);
			} else {
				cursor = queryPromo2.getPromoProductGroupForQuota(
						promoList.get(promotionPosition).getAddress1(), false);
			}
		}

		// When the query returns no cursor or no rows, the method returns an empty string.
		if (cursor != null && cursor.moveToFirst()) {
			unitofmeasure = cursor.getString(cursor
					.getColumnIndex("UnitsOfMeasure"));
		}

		return unitofmeasure;
	}

	/**
	 * Rebuilds the whole screen for the current promotionPosition. onCreate calls it once, and
	 * each previous/next call runs it again, so views, adapter and listeners are set up anew each
	 * time.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings("deprecation")
	public final void initializeScreen() {
		try {
			LinearLayout linInfo = (LinearLayout) findViewById(R.id.linPromoViewPager);

			LinearLayout linHeader=(LinearLayout)findViewById(R.id.linInfo);
			TextView txtBasic = (TextView) findViewById(R.id.txtBasic);
			TextView txtPromoType = (TextView) findViewById(R.id.txt_PromoType);
			TextView txtDesc = (TextView) findViewById(R.id.txtDesc);
			TextView txtPromoQuota = (TextView) findViewById(R.id.txt_PromoQuota);
			startDateView=(TextView) findViewById(R.id.tvStartDate);
			endDateView=(TextView) findViewById(R.id.tvEndDate);
			descriptionView=(TextView) findViewById(R.id.tvDescription);
			TextView tvPromoMechanics=(TextView) findViewById(R.id.txt_Promo_MechanicsValue);
			uomView=(TextView) findViewById(R.id.tvUOM);

			TextView tvConditionType = (TextView) findViewById(R.id.tvConditionType);
			TextView tvMinSKU=(TextView) findViewById(R.id.txt_MinSKUValue);




			// Customer list branch: every value below comes from CustomerPromotion getters at
			// promotionPosition.
			if (callingClass.equals("CustPromoList")
					|| callingClass.equals("PromotionSummary")) {
				txtDesc.setText(customerPromoList.get(promotionPosition).getPromotionDescription());
				headerToolbar.setTitle(customerPromoList.get(promotionPosition).getPromotionCode());

				txtBasic.setText(String.valueOf(customerPromoList.get(promotionPosition).y()));
				txtPromoType.setText(customerPromoList.get(promotionPosition).getPromoTypeText());
				// A minimum SKU of 0 is written as the literal "0"; any other value is written as
				// its number.
				if (customerPromoList.get(promotionPosition).getMinimumSKU() != 0) {
					tvMinSKU.setText(String.valueOf(customerPromoList.get(promotionPosition).getMinimumSKU()));
				}else{
					tvMinSKU.setText("0");
				}
				// Quota label: 0 none, 1 route, 2 customer, 3 route and customer, with a location
				// variant when getAllowLocationQuota is 1. Any value outside 0–3 leaves the label
				// as it was.
				switch (Integer.valueOf(customerPromoList.get(promotionPosition).getAllowPromotionQuota())) {
					case 0:
						if (customerPromoList.get(promotionPosition).getAllowLocationQuota() == 1)
							txtPromoQuota
									.setText(getString(R.string.LblText_ByLocationQuota));
						else
							txtPromoQuota.setText(getString(R.string.LblText_NoQuota));
						break;
					case 1:
						if (customerPromoList.get(promotionPosition).getAllowLocationQuota() == 1)
							txtPromoQuota
									.setText(getString(R.string.LblText_ByLocationANDRoute));
						else
							txtPromoQuota
									.setText(getString(R.string.LblText_ByRouteQuota));
						break;
					case 2:
						if (customerPromoList.get(promotionPosition).getAllowLocationQuota() == 1)
							txtPromoQuota
									.setText(getString(R.string.LblText_ByLocationANDCustomer));
						else
							txtPromoQuota
									.setText(getString(R.string.LblText_ByCustomerQuota));
						break;
					case 3:
						if (customerPromoList.get(promotionPosition).getAllowLocationQuota() == 1)
							txtPromoQuota
									.setText(getString(R.string.LblText_ByLocationANDRouteAndCustomer));
						else
							txtPromoQuota
									.setText(getString(R.string.LblText_ByRouteCustomer));

						break;
				}
				// Null and empty condition text both clear the view, so text from a previously
				// shown promotion does not remain.
				String conditionText = customerPromoList.get(promotionPosition).getConditionType();
				if (conditionText != null && conditionText.length() > 0) {
					tvConditionType.setText(conditionText);
				} else {
					tvConditionType.setText("");
				}
				// A null mechanics value leaves the section exactly as the previous showing left
				// it.
				if(customerPromoList.get(promotionPosition).getPromoMechanics()!=null) {
					// Empty or "0" hides the mechanics block and its border. Otherwise the digits
					// are swapped for labels in order 1, 2, 3, so "1,3" becomes the incremental
					// sales label, a comma, then the growth label.
					if (customerPromoList.get(promotionPosition).getPromoMechanics().isEmpty() || customerPromoList.get(promotionPosition).getPromoMechanics().equals("0")) {
						findViewById(R.id.lin_PromoMechanics).setVisibility(View.GONE);
						findViewById(R.id.linBorderVertical5).setVisibility(View.GONE);
					}else {
						findViewById(R.id.lin_PromoMechanics).setVisibility(View.VISIBLE);
						tvPromoMechanics.setText(customerPromoList.get(promotionPosition).getPromoMechanics().replace("1", getString(R.string.LblText_Incremental_Sales)).replace("2", getString(R.string.LblText_Running_Rate)).replace("3", getString(R.string.LblText_Growth)));
					}
				}
			} else {

				// Other callers: the same header fields are filled from StockQueryHelper getters
				// on promoList.
				txtDesc.setText(promoList.get(promotionPosition).getSchemeCode());
				headerToolbar.setTitle(promoList.get(promotionPosition).getPointsExpiryDate());

				txtBasic.setText(String.valueOf(promoList.get(promotionPosition).getTaxNumber()));
				txtPromoType.setText(promoList.get(promotionPosition).getAssetOwnershipStatus());
				// Here the minimum SKU comes from a database query keyed by plan number and the
				// entry's getPerfectStoreEnrollStatus, not from the entry itself.
				int minSKU=(int) PromotionQuery2.getMinSKU(this, promoPlanNumber,promoList.get(promotionPosition).getPerfectStoreEnrollStatus());
				if (minSKU != 0) {
					tvMinSKU.setText(String.valueOf(minSKU));
				}else{
					tvMinSKU.setText("0");
				}
				// Same quota label mapping as above, with getScanAllCabinetFlag in place of the
				// quota type and getBankCreditEnabled in place of the location flag.
				switch (promoList.get(promotionPosition).getScanAllCabinetFlag()) {
					case 0:
						if (promoList.get(promotionPosition).getBankCreditEnabled() == 1)
							txtPromoQuota
									.setText(getString(R.string.LblText_ByLocationQuota));
						else
							txtPromoQuota.setText(getString(R.string.LblText_NoQuota));
						break;
					case 1:
						if (promoList.get(promotionPosition).getBankCreditEnabled() == 1)
							txtPromoQuota
									.setText(getString(R.string.LblText_ByLocationANDRoute));
						else
							txtPromoQuota
									.setText(getString(R.string.LblText_ByRouteQuota));
						break;
					case 2:
						if (promoList.get(promotionPosition).getBankCreditEnabled() == 1)
							txtPromoQuota
									.setText(getString(R.string.LblText_ByLocationANDCustomer));
						else
							txtPromoQuota
									.setText(getString(R.string.LblText_ByCustomerQuota));
						break;
					case 3:
						if (promoList.get(promotionPosition).getBankCreditEnabled() == 1)
							txtPromoQuota
									.setText(getString(R.string.LblText_ByLocationANDRouteAndCustomer));
						else
							txtPromoQuota
									.setText(getString(R.string.LblText_ByRouteCustomer));
						break;
				}
				String conditionText = promoList.get(promotionPosition).getAddress3();
				if (conditionText != null && conditionText.length() > 0) {
					tvConditionType.setText(conditionText);
				} else {
					tvConditionType.setText("");
				}

				// A separate try means a failure in the mechanics block is logged, and the tabs
				// and dates below are still built.
				try {
					if (promoList.get(promotionPosition).getExtraText() == null || promoList.get(promotionPosition).getExtraText().isEmpty() || promoList.get(promotionPosition).getExtraText().equals("0")) {
						findViewById(R.id.lin_PromoMechanics).setVisibility(View.GONE);
						findViewById(R.id.linBorderVertical5).setVisibility(View.GONE);
					} else {
						findViewById(R.id.lin_PromoMechanics).setVisibility(View.VISIBLE);
						tvPromoMechanics.setText(promoList.get(promotionPosition).getExtraText().replace("1", getString(R.string.LblText_Incremental_Sales)).replace("2", getString(R.string.LblText_Running_Rate)).replace("3", getString(R.string.LblText_Growth)));
					}
				} catch (Exception ex) {
					FileLogger.logException("marrPromoList", ex, getClass().getSimpleName());
				}
			}
			// loadTabs must run before the adapter is created so that tabCount and the tab indexes
			// match the promotion now shown.
			loadTabs();
			pager = (ViewPager) findViewById(R.id.pager_promotion_details);
			tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_promotion_details);
			pager.setAdapter(new PromotionDetailsPagerAdapter(getSupportFragmentManager(), this, tabCount));
			tabLayout.setViewPager(pager);

			// promoMode was just set by loadTabs. Nonzero jumps to the customer tab and refreshes
			// it; zero uses the fixed default order.
			if (promoMode != 0) {
				selectTab(customerTab);
			} else {
				selectDefaultTab();
			}

			// The unit of measure row starts hidden; only the page listener below shows it.
			findViewById(R.id.llUOM).setVisibility(View.GONE);
			findViewById(R.id.linBorderVertical2).setVisibility(View.GONE);
			tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				public void onPageScrollStateChanged(int state) {
				}
				public void onPageSelected(int position) {
					// The unit of measure is only shown on the route tab
					if (position == routeTab) {
						findViewById(R.id.llUOM).setVisibility(View.VISIBLE);
						findViewById(R.id.linBorderVertical2).setVisibility(View.VISIBLE);
						// The label is queried again each time the route tab is selected, so it
						// follows the current promotion.
						getUomView(PromotionDetailsMainV1.this).setText(getUomLabel(PromotionDetailsMainV1.this));
					}else{
						findViewById(R.id.llUOM).setVisibility(View.GONE);
						findViewById(R.id.linBorderVertical2).setVisibility(View.GONE);
					}
				}
			});
			tabLayout.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View view, MotionEvent event) {
					event.getAction();

					// Returning false lets the event keep being processed.
					return false;
				}
			});
			pager.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View view, MotionEvent event) {
					event.getAction();

					// Returning false lets the event keep being processed.
					return false;
				}
			});
			tabLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
				}
			});

			// This must come after the views are assigned, and the check below relies on the
			// description text this call sets.
			loadPromoDetails();
			// The inner section is hidden only when the description is empty and the mechanics
			// text is empty or "0"; either one present keeps it visible.
			if (descriptionView.getText().toString().length() == 0 && (tvPromoMechanics.getText().toString().equals("0") || tvPromoMechanics.getText().toString().isEmpty())) {
				findViewById(R.id.linInn5).setVisibility(View.GONE);
			} else {
				findViewById(R.id.linInn5).setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Reads remarks and start and end dates for the plan and customer from the first row. An empty
	 * remark hides the long description block, and both dates are formatted with style 1.
	 */
	public final void loadPromoDetails() {

		try {
			PromotionQueries2 queryPromo2=new PromotionQueries2(this);
			Cursor cursor = null;

			cursor=queryPromo2.getPromotionStartEndDate(promoPlanNumber, customerId);
			if (cursor != null && cursor.moveToFirst()) {
				descriptionView.setText(cursor.getString(cursor
						.getColumnIndex("PromotionRemarks")));
				if(descriptionView.getText().toString().length()==0) {
					findViewById(R.id.llLongDesc).setVisibility(View.GONE);
					findViewById(R.id.linBorderVertical5).setVisibility(View.GONE);
				} else {
					findViewById(R.id.llLongDesc).setVisibility(View.VISIBLE);
				}
				startDateView.setText(AppUtils.formatDateString(cursor
						.getString(cursor.getColumnIndex("StartDate")), 1));

				endDateView.setText(AppUtils.formatDateString(cursor
						.getString(cursor.getColumnIndex("EndDate")), 1));
			}

			cursor.close();
		} catch (Exception ex) {
			FileLogger.logException("loadMorePromoDetails", ex,
					getClass().getSimpleName());
		}
	}


	/**
	 * Sets the static plan values from one of two sources. OrderTaking and InvoiceSales take them
	 * from the first promoList entry matching the item, with navigation shown only when two or
	 * more match. Other callers use intent extras, defaulting to plan 0, type 0 and qualification
	 * 1.
	 */
	public final void loadPromoPlan() {
		try {

			if (callingClass.equals("OrderTaking")
					|| callingClass.equals("InvoiceSales")) {
				// With no promotions the navigation items are hidden and the static plan values
				// stay as they were.
				if (promoList == null || promoList.size() == 0) {
					footerToolbar.getMenu().findItem(132).setVisible(false);
					footerToolbar.getMenu().findItem(133).setVisible(false);
				} else {
					String promoItemCode = getIntent().getStringExtra("PromoItemNumber");
					if (promoItemCode != null) {
						for (int i = 0; i < promoList.size(); i++) {
							StockQueryHelper promo = promoList.get(i);
							if (promoItemCode.equals(promo.getAddress2())) {
								filteredPromos.add(promo);
							}
						}
					}
					// With no entry for the item (or no item extra) there is nothing to show, so the
					// screen closes rather than show the plan an earlier opening left in the statics.
					if (filteredPromos.size() == 0) {
						finish();
						return;
					}

					// Example: if promoList entries 1 and 4 match the item, filteredPromos holds
					// them in that order and entry 1 becomes the plan shown first.
					promoPlanNumber = filteredPromos.get(0)
							.getPointsAccumulated();
					quotaCode = filteredPromos.get(0)
							.getAddress1();
					filteredPromos.get(0)
							.getScanAllCabinetFlag();
					promoTypeCode = filteredPromos.get(0)
							.getSpwEnrollStatus();
					promoQualification = filteredPromos.get(0).getPerfectStoreEnrollEligible();

					// A single match leaves nothing to step to, so previous and next are hidden.
					if (filteredPromos.size() == 1) {
						footerToolbar.getMenu().findItem(132).setVisible(false);
						footerToolbar.getMenu().findItem(133).setVisible(false);
					}
				}
			} else {
				// Callers that pass one plan in the intent have no list to step through, so
				// navigation is always hidden for them.
				footerToolbar.getMenu().findItem(132).setVisible(false);
				footerToolbar.getMenu().findItem(133).setVisible(false);
				promoPlanNumber = this.getIntent().getIntExtra("PromoPlanNumber", 0);
				quotaCode = this.getIntent().getStringExtra("QuotaCode");
				this.getIntent().getIntExtra("AllowQuota", 0);
				promoTypeCode = this.getIntent().getIntExtra("PromoTypeCode", 0);
				promoQualification = this.getIntent().getIntExtra("PromoQualification", 1);
			}
			PromotionQueries2 queryPromo2 = new PromotionQueries2(this);
			// quotaCount decides whether loadTabs adds the quota tab, so it must be set before
			// initializeScreen runs.
			quotaCount=(int)queryPromo2.getQualificationCount(promoPlanNumber, quotaCode);
			int count=(int)queryPromo2.getRoutePromotionQuotaCount(promoPlanNumber, quotaCode);
			if(count==0)
				queryPromo2.getCustomerPromotionQuotaCount(promoPlanNumber, quotaCode, customerId);
		}
		catch (Exception ex) {
			FileLogger.logException("loadPromoPlanNo", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Resets every tab index to -1, then numbers the tabs present in fixed order: info, quota,
	 * mechanics, route, customer, location. Example: mode 0, qualification 1, quotaCount 2, type
	 * 4, quota type 3 and location flag 0 give indexes 0 to 4 and tabCount 5.
	 */
	public final void loadTabs() {

		try {
			mechanicsTab=-1;
			quotaTab=-1;
			routeTab = -1;
			customerTab = -1;
			infoTab=-1;
			locationTab = -1;
			tabCount = 0;
			if(callingClass.equals("CustPromoList")
					|| callingClass.equals("PromotionSummary")) {
				// promoMode changes only when the list has entries; otherwise it keeps its last
				// value, which is 0 on a fresh activity.
				if (customerPromoList.size() > 0) {
					promoMode=customerPromoList.get(promotionPosition).getPromoMode();
				}
			}else{
				if (promoList.size() > 0) {
					promoMode=promoList.get(promotionPosition).getScanWaiveFlag();
				}
			}

			if(promoMode==0) {
				infoTab = tabCount;
				tabCount++;
			}
			if(promoQualification!=0 && quotaCount>0 && promoMode==0) {
				quotaTab = tabCount;
				tabCount++;
			}
			// Only type codes 4 and 7 get a mechanics tab.
			if(promoTypeCode==4 || promoTypeCode==7) {
				mechanicsTab=tabCount;
				tabCount++;
			}
			if (callingClass.equals("CustPromoList")
					|| callingClass.equals("PromotionSummary")) {
				if (customerPromoList.get(promotionPosition).getAllowPromotionQuota() == 1
						|| customerPromoList.get(promotionPosition).getAllowPromotionQuota() == 3) {
					routeTab = tabCount;
					tabCount++;
				}
				if (customerPromoList.get(promotionPosition).getAllowPromotionQuota() == 2
						|| customerPromoList.get(promotionPosition).getAllowPromotionQuota() == 3) {
					customerTab = tabCount;
					tabCount++;
				}else if(promoMode==2){
					customerTab = tabCount;
					tabCount++;
				}
				if (customerPromoList.get(promotionPosition).getAllowLocationQuota() == 1) {
					locationTab = tabCount;
					tabCount++;
				}
			} else {
				if (promoList.get(promotionPosition).getScanAllCabinetFlag() == 1
						|| promoList.get(promotionPosition).getScanAllCabinetFlag() == 3) {
					routeTab = tabCount;
					tabCount++;
				}
				if (promoList.get(promotionPosition).getScanAllCabinetFlag() == 2
						|| promoList.get(promotionPosition).getScanAllCabinetFlag() == 3) {
					customerTab = tabCount;
					tabCount++;
				}else if (promoMode==2){
					customerTab = tabCount;
					tabCount++;
				}
				if (promoList.get(promotionPosition).getBankCreditEnabled() == 1) {
					locationTab = tabCount;
					tabCount++;
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("loadTabs", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Moves to the filtered entry after the current plan, wrapping from last to first; for plans
	 * [10, 20, 30] shown at 30, it moves to 10. If the current plan is not in the list, the plan
	 * stays the same.
	 */
	public final void showNextPromo() {
		try {
			for (int i = 0; i < filteredPromos.size(); i++) {
				if (filteredPromos.get(i).getPointsAccumulated() == promoPlanNumber) {
					if (i < filteredPromos.size() - 1) {
						promoPlanNumber = filteredPromos.get(i + 1)
								.getPointsAccumulated();
						filteredPromos.get(i + 1)
								.getScanAllCabinetFlag();
					} else {
						promoPlanNumber = filteredPromos.get(0)
								.getPointsAccumulated();
						filteredPromos.get(0).getScanAllCabinetFlag();
					}
					break;
				}
			}
			// The new position indexes promoList, which is the list these callers use, so the
			// type, quota code and qualification below are read from the same entry.
			findPromotionPosition();
			promoTypeCode=promoList.get(promotionPosition).getSpwEnrollStatus();
			quotaCode=promoList.get(promotionPosition).getAddress1();
			promoQualification=promoList.get(promotionPosition).getPerfectStoreEnrollEligible();
			quotaCount=(int)new PromotionQueries2(this).getQualificationCount(promoPlanNumber, quotaCode);

			// The counts and codes above must be refreshed before the rebuild, because loadTabs
			// reads them.
			initializeScreen();
		} catch (Exception ex) {
			FileLogger.logException("onBtnNextFilter", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Mirror of showNextPromo: moves to the previous filtered entry, and from index 0 wraps to the
	 * last one.
	 */
	public final void showPrevPromo() {
		try {
			for (int i = 0; i < filteredPromos.size(); i++) {
				if (filteredPromos.get(i).getPointsAccumulated() == promoPlanNumber) {
					if (i == 0) {
						promoPlanNumber = filteredPromos.get(
								filteredPromos.size() - 1).getPointsAccumulated();
						filteredPromos.get(
								filteredPromos.size() - 1)
								.getScanAllCabinetFlag();
					} else {
						promoPlanNumber = filteredPromos.get(i - 1)
								.getPointsAccumulated();
						filteredPromos.get(i - 1)
								.getScanAllCabinetFlag();
					}
					break;
				}
			}
			findPromotionPosition();
			promoTypeCode=promoList.get(promotionPosition).getSpwEnrollStatus();
			quotaCode=promoList.get(promotionPosition).getAddress1();
			promoQualification=promoList.get(promotionPosition).getPerfectStoreEnrollEligible();
			quotaCount=(int)new PromotionQueries2(this).getQualificationCount(promoPlanNumber, quotaCode);
			initializeScreen();
		} catch (Exception ex) {
			FileLogger.logException("onBtnPrevFilter", ex, getClass()
					.getSimpleName());
		}

	}

	/**
	 * When AppUtils reports the activity as already loaded, it closes right away. Otherwise it
	 * loads the layout and toolbars, then selects the caller's list before loadPromoPlan, which
	 * reads that list and looks up the toolbar items 132 and 133.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		FileLogger.writeLog("onCreate", getClass().getSimpleName(),
				4,
				"NAV");
		setContentView(R.layout.promotion_main_layout_v1);
		setupToolbars(true, false, true, false, false, new int[]{132, 133}, null, getString(R.string.LblText_Promotions));
		@SuppressWarnings("unused")
		PromotionQueries2 queryPromo2=new PromotionQueries2(this);

		try {

			callingClass = getIntent().getStringExtra("CallingClass");
			// customerId is used by the date lookup and the customer quota count.
			customerId=this.getIntent().getExtras().getInt("CustomerID");
			// Any caller name not listed leaves both lists as an earlier opening set them.
			switch (callingClass) {
				case "PromotionInfo":
					if (this.getIntent().getIntExtra("FilterID", 0) == 0)
						promoList = PromotionInfo.allPromotions;
					else
						promoList = PromotionInfo.filteredList;
					break;
				case "OrderTaking":
					// When RouteConfig.getParamInt329() is 1, the list comes from
					// TransactionBaseV2.promotions; otherwise it comes from
					// TransactionBase.normEntries.
					if (RouteConfig.getParamInt329() != 1)
						promoList = TransactionBase.normEntries;
					else
						promoList = TransactionBaseV2.promotions;
					break;
				case "InvoiceSales":
					if (RouteConfig.getParamInt330() != 1)
						promoList = TransactionBase.normEntries;
					else
						promoList = TransactionBaseV2.promotions;
					break;
				case "CustPromoList":
				case "PromotionSummary":
					// CustPromotionList.isAddingPromo decides whether the available or the added
					// promotions are shown.
					if (CustPromotionList.isAddingPromo) {
						customerPromoList = CustPromotionList.availablePromotions;
					} else {
						customerPromoList = CustPromotionList.addedPromotions;
					}
					break;
				case "LoyaltyPromotion":
					promoList = CustomerLoyaltyPromotions.promotions;
					break;
			}
			loadPromoPlan();
			// loadPromoPlan may have called finish() because no entry matched the item, so lookup
			// and screen setup are skipped.
			if (isFinishing()) {
				return;
			}
			findPromotionPosition();
			initializeScreen();

		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		// Paired with the checkAndMarkActivityLoaded check in onCreate; the mark is cleared before
		// the base teardown.
		AppUtils.clearActivityLoaded(this, "PromotionDetailsMain - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event sets result code 6 and closes. Repeated back events and all
		// other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(6);

			this.finish();
			return true;
		}
		return false;
	}

	/**
	 * Selects the first tab that exists, in the order info, quota, mechanics, route, customer. The
	 * location tab is never chosen here, and with no tabs the pager stays where it is.
	 */
	public final void selectDefaultTab(){
		if(infoTab!=-1){
			pager.setCurrentItem(infoTab);
		}
		else if(quotaTab!=-1){
			pager.setCurrentItem(quotaTab);
		}
		else if(mechanicsTab!=-1){
			pager.setCurrentItem(mechanicsTab);
		}
		else if(routeTab!=-1){
			pager.setCurrentItem(routeTab);
		}
		else if(customerTab!=-1){
			pager.setCurrentItem(customerTab);
		}
	}
	/**
	 * The page is changed first so that refreshTabFragment looks up the fragment for the new
	 * position.
	 */
	public void selectTab(int tabno) {
		pager.setCurrentItem(tabno);
		refreshTabFragment();
	}

	/**
	 * Flips infoExpanded and shows or hides linInfo to match it.
	 */
	public void btnCollapseExpand(View view) {
		LinearLayout linPromoDetails = (LinearLayout) findViewById(R.id.linInfo);
		if (infoExpanded) {
			infoExpanded=false;
			linPromoDetails.setVisibility(View.GONE);
		}else{
			infoExpanded=true;
			linPromoDetails.setVisibility(View.VISIBLE);
		}
	}
	public final void refreshTabFragment(){
		// The tag is built from the pager id and the current position. When no fragment with that
		// tag is attached the result is null and nothing is refreshed; route, customer and
		// location tabs are never refreshed here.
		Fragment selectedfragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_promotion_details + ":" + pager.getCurrentItem());
		if	(selectedfragment != null) {
			if(pager.getCurrentItem() == infoTab){
				PromotionMinMaxFragment minMaxFragment = (PromotionMinMaxFragment)selectedfragment;
				minMaxFragment.refreshList();
			}else if(pager.getCurrentItem() == quotaTab){
				PromoQualificationFragment qualificationFragment=(PromoQualificationFragment) selectedfragment;
				qualificationFragment.refreshSlab();
			}else if(pager.getCurrentItem() == mechanicsTab){
				PromotionAssignmentFragment promotionAssignmentFragment=(PromotionAssignmentFragment) selectedfragment;
				promotionAssignmentFragment.refreshAssignments();
			}
		}
	}

	/**
	 * Returns true to consume the gesture when a scroll is mainly horizontal or mainly vertical
	 * past small thresholds.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {

		try {
			// yDistance holds horizontal travel and xDistance holds vertical travel. From
			// (100,400) to (300,390), yDistance is 200 and xDistance is 10, so the first test
			// returns true.
			float yDistance = e2.getX() - e1.getX();
			float xDistance = e1.getY() - e2.getY();
			if (Math.abs(xDistance) < 250 && Math.abs(yDistance) >= 120) {
				return true;
			}
			if (Math.abs(yDistance) < 250 && Math.abs(xDistance) >= 30) {
				return true;
			}
		} catch (Exception ex) {
			FileLogger.logException("onFling", ex, getClass().getSimpleName());
		}
		return false;
	}

}
