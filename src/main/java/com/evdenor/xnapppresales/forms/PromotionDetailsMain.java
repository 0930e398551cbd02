/*
 * Shows the details of one promotion plan in a tabbed screen, taking the record from a shared
 * static list chosen by the "CallingClass" intent extra. onCreate binds that list, then calls
 * loadPromoPlanInfo, findPromotionPosition, populateDetails, setupTabs and
 * loadPromoRemarksAndDates in that order, because each step reads static fields such as
 * promoPlanNumber, quotaCode and position that the earlier steps set. The previous/next buttons
 * repeat the middle three steps for another plan. Touches are routed to a gesture detector, so a
 * rightward fling or the Back key closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import app.data.StockQueryHelper;
import app.data.PromotionQueries2;
import app.data.PromotionQuery2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.model.CustomerPromotion;

/**
 * Most plan state is kept in public static fields, so it is shared by every instance and stays
 * readable from other classes after this screen closes.
 */
public class PromotionDetailsMain extends TabActivity implements GestureDetector.OnGestureListener {

	/**
	 * Index into customerPromotions or promotionItems, depending on callingClass.
	 * findPromotionPosition leaves it unchanged when no entry matches, so it can keep a value from
	 * an earlier lookup.
	 */
	public static int position;

	/**
	 * onCreate points this at another class's list rather than a copy. Plan fields are read
	 * through StockQueryHelper getters: getPointsAccumulated supplies the plan number and
	 * getAddress1 the quota code.
	 */
	public static ArrayList<StockQueryHelper> promotionItems = new ArrayList<StockQueryHelper>();
	/**
	 * Used instead of promotionItems only when callingClass is "CustPromoList" or
	 * "PromotionSummary".
	 */
	public static ArrayList<CustomerPromotion> customerPromotions = new ArrayList<CustomerPromotion>();
	/**
	 * Null until populateDetails creates it, which is why both touch handlers check for null
	 * first.
	 */
	public GestureDetector gestureDetector;

	public static int promoPlanNumber;
	public static String quotaCode;
	public static int allowQuota;
	public static int promoTypeCode;
	public static int promoQualification;
	public static int customerId;
	/**
	 * Tab position expected for the assignment tab; setupTabs resets it to 0 and recomputes it on
	 * every rebuild.
	 */
	public static int assignmentTabIndex;
	public TextView startDateView;
	public TextView endDateView;
	public TextView descriptionView;
	public TextView uomView;
	public boolean detailsExpanded = true;
	/**
	 * 1 when the last setupTabs call added the qualification tab, otherwise 0.
	 */
	public static int qualificationTabAdded;
	/**
	 * Filled only in "OrderTaking" mode, with every entry whose getAddress2 equals the
	 * "PromoItemNumber" extra; the previous/next buttons cycle through it.
	 */
	public ArrayList<StockQueryHelper> filteredPromotions = new ArrayList<StockQueryHelper>();
	public static String placeholderText = "";
	public static int selectedPlanNumber;
	public static int selectedPromoAmount;
	public static int minPromoAmount;
	public static int selectedRangeLow;
	public static int minRangeLow;

	/**
	 * Value of the "CallingClass" extra. If the extra is missing, the string switch in onCreate
	 * throws; the exception is caught and logged, and no details are loaded.
	 */
	public static String callingClass;
	public int qualificationCount = 0;
	public int quotaCount = 0;

	/**
	 * Toggles the info panel on each press and keeps detailsExpanded in step with its visibility.
	 */
	public void btnCollapseExpand(View arg0) {
		LinearLayout linInfo = (LinearLayout) findViewById(R.id.linInfo);

		if (detailsExpanded) {
			detailsExpanded = false;
			linInfo.setVisibility(View.GONE);
		} else {
			detailsExpanded = true;
			linInfo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Linear search that keeps the first entry whose plan number equals promoPlanNumber; for plan
	 * numbers [10, 25, 25] and promoPlanNumber 25, position becomes 1. For promotionItems the plan
	 * number is getPointsAccumulated.
	 */
	public final void findPromotionPosition() {
		try {
			if (callingClass.equals("CustPromoList")
					|| callingClass.equals("PromotionSummary")) {
				for (int i = 0; i < customerPromotions.size(); i++) {
					if (promoPlanNumber == customerPromotions.get(i)
							.getPromoPlanNumber()) {
						position = i;
						return;
					}
				}
			} else {
				for (int i = 0; i < promotionItems.size(); i++) {
					if (promoPlanNumber == promotionItems.get(i)
							.getPointsAccumulated()) {
						position = i;
						return;
					}
				}
			}

		} catch (Exception e) {
			FileLogger.logException("getPromotionPosition", e, getClass()
					.getSimpleName());
		}
	}

	/**
	 * A non-empty quota code selects the lookup by quota; otherwise the lookup is by product
	 * group, which for promotionItems is getSpwEnrollEligible. Returns the "UnitsOfMeasure" column
	 * of the first row, or "" when there is no cursor or no row.
	 */
	public final String loadUnitsOfMeasure() {
		Cursor cursor = null;
		PromotionQueries2 promotionQueries = new PromotionQueries2(this);

		if (callingClass.equals("CustPromoList")
				|| callingClass.equals("PromotionSummary")) {
			if (customerPromotions.get(position).getQuotaCode() != null
					&& customerPromotions.get(position).getQuotaCode().length() != 0) {
				cursor = promotionQueries.getPromoProductGroupForQuota(
						customerPromotions.get(position).getQuotaCode(), false);
			} else {
				cursor = promotionQueries.getPromoProductGroup(
						customerPromotions.get(position).getProductGroupId(),
						false);
			}
		} else {
			if (promotionItems.get(position).getAddress1() != null
					&& promotionItems.get(position).getAddress1().length() != 0) {
				cursor = promotionQueries
						.getPromoProductGroupForQuota(promotionItems
								.get(position).getAddress1(), false);
			} else {
				cursor = promotionQueries.getPromoProductGroup(promotionItems
						.get(position).getSpwEnrollEligible(), false);
			}
		}

		if (cursor == null || !cursor.moveToFirst()) {
			return "";
		}

		String UOM = cursor.getString(cursor
				.getColumnIndex("UnitsOfMeasure"));
		return UOM;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Child views get the event first, but when a detector exists the return value comes from
		// gesture detection, not from the children.
		boolean handled = super.dispatchTouchEvent(e);
		if (gestureDetector == null) {
			return handled;
		}
		return gestureDetector.onTouchEvent(e);
	}

	/**
	 * Called on create and again after every previous/next step, so it must read the record at the
	 * current position. It also creates the gesture detector and switches the window to
	 * fullscreen.
	 */
	public final void populateDetails() {
		try {

			TextView txtCode = (TextView) findViewById(R.id.txtCode);
			TextView txtBasic = (TextView) findViewById(R.id.txtBasic);
			TextView txtType = (TextView) findViewById(R.id.txt_PromoType);
			TextView txtShortD = (TextView) findViewById(R.id.txtDesc);
			TextView txtQuota = (TextView) findViewById(R.id.txt_PromoQuota);
			startDateView = (TextView) findViewById(R.id.tvStartDate);
			endDateView = (TextView) findViewById(R.id.tvEndDate);
			descriptionView = (TextView) findViewById(R.id.tvDescription);
			uomView = (TextView) findViewById(R.id.tvUOM);
			TextView conditionType = (TextView) findViewById(R.id.tvConditionType);
			TextView txtMinSKU = (TextView) findViewById(R.id.txt_MinSKUValue);

			if (callingClass.equals("CustPromoList")
					|| callingClass.equals("PromotionSummary")) {
				txtShortD.setText(customerPromotions.get(position)
						.getDescription());
				txtCode.setText(customerPromotions.get(position).getPromoCode());
				txtBasic.setText(String.valueOf(customerPromotions
						.get(position).getBasicValue()));
				txtType.setText(customerPromotions.get(position)
						.getPromoTypeDesc());
				// A minimum SKU of 0 hides the row, and later calls never make it visible again.
				if (customerPromotions.get(position).getMinSku() != 0) {
					txtMinSKU.setText(String.valueOf(customerPromotions.get(
							position).getMinSku()));

				} else {
					LinearLayout linMinSKU = (LinearLayout) findViewById(R.id.linMinSKU);
					linMinSKU.setVisibility(View.GONE);
				}

				// The quota type string is parsed as an integer. Values 0 to 3 pick a label and
				// any other number leaves the old text; a non-numeric value throws, and the catch
				// below then skips every remaining field.
				switch (Integer.valueOf(customerPromotions.get(position)
						.getQuotaType())) {
				case 0:
					txtQuota.setText(getString(R.string.LblText_NoQuota));
					break;
				case 1:
					txtQuota.setText(getString(R.string.LblText_ByRouteQuota));
					break;
				case 2:
					txtQuota.setText(getString(R.string.LblText_ByCustomerQuota));
					break;
				case 3:
					txtQuota.setText(getString(R.string.LblText_ByRouteCustomer));
					break;
				}

				String type = customerPromotions.get(position)
						.getConditionType();
				if (type == null || type.length() <= 0) {
					findViewById(R.id.llConditionType)
							.setVisibility(View.GONE);
				} else {
					conditionType.setText(type);
				}

			} else {

				txtShortD.setText(promotionItems.get(position).getSchemeCode());
				txtCode.setText(promotionItems.get(position)
						.getPointsExpiryDate());
				txtBasic.setText(String.valueOf(promotionItems.get(position)
						.getTaxNumber()));
				txtType.setText(promotionItems.get(position)
						.getAssetOwnershipStatus());
				// For promotionItems the minimum SKU comes from a query on the plan number and
				// getPerfectStoreEnrollStatus, not from the record itself.
				int minSKU = (int) PromotionQuery2
						.getMinSKU(
								this,
								promoPlanNumber,
								promotionItems.get(position)
										.getPerfectStoreEnrollStatus());
				if (minSKU != 0) {
					txtMinSKU.setText(String.valueOf(minSKU));
				} else {
					LinearLayout linMinSKU = (LinearLayout) findViewById(R.id.linMinSKU);
					linMinSKU.setVisibility(View.GONE);
				}

				// Same 0 to 3 label mapping as above, driven by getScanAllCabinetFlag.
				switch (promotionItems.get(position).getScanAllCabinetFlag()) {
				case 0:
					txtQuota.setText(getString(R.string.LblText_NoQuota));
					break;
				case 1:
					txtQuota.setText(getString(R.string.LblText_ByRouteQuota));
					break;
				case 2:
					txtQuota.setText(getString(R.string.LblText_ByCustomerQuota));
					break;
				case 3:
					txtQuota.setText(getString(R.string.LblText_ByRouteCustomer));
					break;
				}

				String type = promotionItems.get(position).getAddress3();
				if (type == null || type.length() <= 0) {
					findViewById(R.id.llConditionType)
							.setVisibility(View.GONE);
				} else {
					conditionType.setText(type);
				}
			}

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			// The activity itself is the listener, so the onFling and related callbacks below
			// receive the gestures.
			gestureDetector = new GestureDetector(this);

		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}

	}

	/**
	 * Reads remarks and start/end dates for promoPlanNumber and customerId. It must run after
	 * populateDetails, which assigns descriptionView, startDateView and endDateView. Previous/next
	 * steps do not call it, so these fields keep the values of the first plan shown.
	 */
	public final void loadPromoRemarksAndDates() {
		try {
			PromotionQueries2 promoQueries = new PromotionQueries2(this);
			Cursor cursor = promoQueries.getPromotionStartEndDate(
					promoPlanNumber, customerId);
			if (cursor != null && cursor.moveToFirst()) {
				descriptionView.setText(cursor.getString(cursor
						.getColumnIndex("PromotionRemarks")));

				// Empty remarks hide the long-description section.
				if (descriptionView.getText().toString().length() == 0) {
					findViewById(R.id.llLongDesc).setVisibility(View.GONE);
				}

				// Dates are reformatted by AppUtils.formatDateString with format code 1.
				startDateView
						.setText(AppUtils.formatDateString(
								cursor.getString(cursor
										.getColumnIndex("StartDate")),
								1));
				endDateView.setText(AppUtils.formatDateString(cursor
						.getString(cursor
								.getColumnIndex("EndDate")),
						1));
			}
			cursor.close();
		} catch (Exception e) {
			FileLogger.logException("loadMorePromoDetails", e, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Sets the current plan fields and the qualification and quota counts that setupTabs uses to
	 * decide which tabs to show.
	 */
	public final void loadPromoPlanInfo() {
		try {
			if (callingClass.equals("OrderTaking")) {
				if (promotionItems == null || promotionItems.size() == 0) {
					findViewById(R.id.btnPrevFilter).setVisibility(View.GONE);
					findViewById(R.id.btnNextFilter).setVisibility(View.GONE);
				} else {
					String sItemNumber = getIntent().getStringExtra(
							"PromoItemNumber");

					// If the extra is missing or nothing matches, filteredPromotions stays empty
					// and get(0) below throws; the catch logs it, and both counts stay 0.
					if (sItemNumber != null) {
						for (int i = 0; i < promotionItems.size(); i++) {
							StockQueryHelper record = promotionItems.get(i);
							if (sItemNumber.equals(record.getAddress2())) {
								filteredPromotions.add(record);
							}
						}
					}

					// The first match becomes the current plan.
					promoPlanNumber = filteredPromotions.get(0)
							.getPointsAccumulated();
					quotaCode = filteredPromotions.get(0).getAddress1();
					allowQuota = filteredPromotions.get(0)
							.getScanAllCabinetFlag();
					promoTypeCode = filteredPromotions.get(0)
							.getSpwEnrollStatus();
					promoQualification = filteredPromotions.get(0)
							.getPerfectStoreEnrollEligible();

					// Browsing arrows are hidden when there is only one plan to browse.
					if (filteredPromotions.size() == 1) {
						findViewById(R.id.btnPrevFilter).setVisibility(
								View.GONE);
						findViewById(R.id.btnNextFilter).setVisibility(
								View.GONE);
					}
				}
			} else {
				findViewById(R.id.btnPrevFilter).setVisibility(View.GONE);
				findViewById(R.id.btnNextFilter).setVisibility(View.GONE);
				// Outside order taking the plan comes from extras. PromoQualification defaults to
				// 1, and every other number defaults to 0.
				promoPlanNumber = (getIntent().getIntExtra("PromoPlanNumber",
						0));
				quotaCode = getIntent().getStringExtra("QuotaCode");
				allowQuota = (getIntent().getIntExtra("AllowQuota", 0));
				promoTypeCode = (getIntent().getIntExtra("PromoTypeCode", 0));
				promoQualification = (getIntent().getIntExtra(
						"PromoQualification", 1));
			}

			PromotionQueries2 promoQueries = new PromotionQueries2(this);
			qualificationCount = (int) promoQueries.getQualificationCount(
					promoPlanNumber, quotaCode);
			quotaCount = (int) promoQueries.getRoutePromotionQuotaCount(
					promoPlanNumber, quotaCode);

			// When a plan has no route-level quota, the customer-level quota count for customerId
			// is used instead.
			if (quotaCount == 0) {
				quotaCount = (int) promoQueries.getCustomerPromotionQuotaCount(
						promoPlanNumber, quotaCode, customerId);
			}

		} catch (Exception e) {
			FileLogger.logException("loadPromoPlanNo", e, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Rebuilds every tab from scratch, so it can be called again after the plan changes. Each tab
	 * hosts a separate activity and is added only when the current flags and counts allow it.
	 */
	public final void setupTabs() {
		int itemEnabled;
		try {

			assignmentTabIndex = 0;
			qualificationTabAdded = 0;

			Resources tabResources = getResources();

			TabHost tabHost = getTabHost();

			// The first tab is selected before the tabs are cleared.
			if (tabHost.getCurrentTab() != 0) {
				tabHost.setCurrentTab(0);
			}

			tabHost.clearAllTabs();

			// itemEnabled comes from getScanWaiveFlag only for promotionItems sources with at
			// least one item; in every other case it is 0.
			if (!(callingClass.equals("CustPromoList") || callingClass
					.equals("PromotionSummary")) && promotionItems.size() > 0) {
				itemEnabled = promotionItems.get(position).getScanWaiveFlag();
			} else {
				itemEnabled = 0;
			}

			// The range tab is added only when itemEnabled is 0.
			if (itemEnabled == 0) {
				Intent intentRangeTab = new Intent(this,
						PromotionMinMax.class);
				intentRangeTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentRangeTab.setClass(this, PromotionMinMax.class);

				TabHost.TabSpec tabSpecRange = tabHost
						.newTabSpec(getString(R.string.LblText_Range))
						.setIndicator(getString(R.string.LblText_Range),
								tabResources.getDrawable(R.drawable.range_tab_drawable))
						.setContent(intentRangeTab);
				tabHost.addTab(tabSpecRange);

			}

			// Needs the qualification flag, at least one qualification row and itemEnabled 0.
			if (promoQualification != 0 && qualificationCount > 0
					&& itemEnabled == 0) {
				Intent intentQualificationTab = new Intent(this,
						PromotionDetailsQualification.class);
				intentQualificationTab
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentQualificationTab.setClass(this,
						PromotionDetailsQualification.class);

				TabHost.TabSpec tabSpecPromoQualify = tabHost
						.newTabSpec(getString(R.string.LblText_Qualification))
						.setIndicator(
								getString(R.string.LblText_Qualification),
								tabResources.getDrawable(R.drawable.qualification_tab_drawable))
						.setContent(intentQualificationTab);
				tabHost.addTab(tabSpecPromoQualify);
				qualificationTabAdded = 1;
			}

			// Only plan type codes 4 and 7 get an assignment tab.
			if (promoTypeCode == 4 || promoTypeCode == 7) {
				Intent intentAssignmentTab = new Intent(this,
						PromotionDetailsAssignment.class);
				intentAssignmentTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentAssignmentTab.setClass(this,
						PromotionDetailsAssignment.class);

				TabHost.TabSpec tabSpecPromoProduct = tabHost
						.newTabSpec(
								getString(R.string.LblText_Assignment))
						.setIndicator(
								getString(R.string.LblText_Assignment),
								tabResources.getDrawable(R.drawable.assignment_tab_drawable))
						.setContent(intentAssignmentTab);
				tabHost.addTab(tabSpecPromoProduct);

				// Position of the assignment tab after the tabs added above. With qualification on
				// and itemEnabled 0 it is 2 (after range and qualification). With itemEnabled 2
				// there is no range tab, so it is 0. Otherwise it is 1, for example when only
				// range precedes it.
				if (promoQualification != 0 && itemEnabled == 0) {
					assignmentTabIndex = 2;
				} else {
					if (itemEnabled == 2) {
						assignmentTabIndex = 0;
					} else {
						assignmentTabIndex = 1;
					}
				}
			}

			// Route or customer quota tab, only when quota is allowed, quota rows exist and
			// itemEnabled is 0.
			if (allowQuota != 0 && quotaCount > 0 && itemEnabled == 0) {
				Intent intentQuotaTab = new Intent(this, PromotionQuota.class);
				intentQuotaTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentQuotaTab.setClass(this, PromotionQuota.class);

				TabHost.TabSpec tabSpecQuota = tabHost
						.newTabSpec(getString(R.string.LblText_Quota))
						.setIndicator(getString(R.string.LblText_Quota),
								tabResources.getDrawable(R.drawable.qualification_tab_drawable))
						.setContent(intentQuotaTab);
				tabHost.addTab(tabSpecQuota);

			}

			// The right side is evaluated only when itemEnabled is nonzero, which happens only for
			// promotionItems sources. When this tab is added, the second tab is selected instead
			// of the first.
			if (itemEnabled != 0
					&& promotionItems.get(position).getScanAllCabinetFlag() != 0) {
				Intent intentCustomerQuotaTab = new Intent(this,
						PromotionCustQuota.class);
				intentCustomerQuotaTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentCustomerQuotaTab.setClass(this,
						PromotionCustQuota.class);

				TabHost.TabSpec tabSpecCustomerQuota = tabHost
						.newTabSpec(getString(R.string.LblText_Cust_Quota))
						.setIndicator(getString(R.string.LblText_Cust_Quota),
								tabResources.getDrawable(R.drawable.qualification_tab_drawable))
						.setContent(intentCustomerQuotaTab);
				tabHost.addTab(tabSpecCustomerQuota);
				tabHost.setCurrentTab(1);
			} else {
				tabHost.setCurrentTab(0);
			}

			// The units-of-measure row is shown and filled only while the tab named with the Quota
			// label is selected. The name comparison ignores case.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabName) {
					if (tabName.equalsIgnoreCase(getString(R.string.LblText_Quota))) {
						findViewById(R.id.llUOM).setVisibility(View.VISIBLE);
						getUomView(PromotionDetailsMain.this).setText(
								fetchUnitsOfMeasure(PromotionDetailsMain.this));
					} else {
						findViewById(R.id.llUOM).setVisibility(View.GONE);
					}
				}
			});

		} catch (Exception e) {
			FileLogger.logException("loadTabs", e, getClass().getSimpleName());
		}

	}

	public void selectTab(int index) {
		getTabHost().setCurrentTab(index);
	}

	/**
	 * Copies the record's plan fields into the shared statics and recomputes both counts the same
	 * way loadPromoPlanInfo does, including the fallback to customer quota.
	 */
	private void applyFilteredPlan(StockQueryHelper record) {
		promoPlanNumber = record.getPointsAccumulated();
		quotaCode = record.getAddress1();
		allowQuota = record.getScanAllCabinetFlag();
		promoTypeCode = record.getSpwEnrollStatus();
		promoQualification = record.getPerfectStoreEnrollEligible();
		PromotionQueries2 promoQueries = new PromotionQueries2(this);
		qualificationCount = (int) promoQueries.getQualificationCount(
				promoPlanNumber, quotaCode);
		quotaCount = (int) promoQueries.getRoutePromotionQuotaCount(
				promoPlanNumber, quotaCode);
		if (quotaCount == 0) {
			quotaCount = (int) promoQueries.getCustomerPromotionQuotaCount(
					promoPlanNumber, quotaCode, customerId);
		}
	}

	/**
	 * Moves to the entry after the current plan, wrapping from last to first: with 3 entries and
	 * the current plan at index 2, index 0 is applied. Then the header and tabs are refreshed. If
	 * the current plan is not in the list, the refresh still runs with the plan unchanged.
	 */
	public void onBtnNextFilter(View v) {
		try {
			for (int i = 0; i < filteredPromotions.size(); i++) {
				if (filteredPromotions.get(i).getPointsAccumulated() == promoPlanNumber) {
					if (i < (filteredPromotions.size() - 1)) {
						applyFilteredPlan(filteredPromotions.get(i + 1));
					} else {
						applyFilteredPlan(filteredPromotions.get(0));
					}
					break;
				}
			}
			findPromotionPosition();
			populateDetails();
			setupTabs();
		} catch (Exception e) {
			FileLogger.logException("onBtnNextFilter", e, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Mirror of the next button: index 0 wraps to the last entry.
	 */
	public void onBtnPrevFilter(View v) {
		try {
			for (int i = 0; i < filteredPromotions.size(); i++) {
				if (filteredPromotions.get(i).getPointsAccumulated() == promoPlanNumber) {
					if (i == 0) {
						applyFilteredPlan(filteredPromotions.get(
								filteredPromotions.size() - 1));
					} else {
						applyFilteredPlan(filteredPromotions.get(i - 1));
					}
					break;
				}
			}
			findPromotionPosition();
			populateDetails();
			setupTabs();
		} catch (Exception e) {
			FileLogger.logException("onBtnPrevFilter", e, getClass()
					.getSimpleName());
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// The app language is re-applied after a configuration change.
		AppUtils.setLanguage(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A true result closes this new instance at once; onDestroy clears the mark again.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.promotion_main_layout);
		new PromotionQueries2(this);
		try {

			callingClass = getIntent().getStringExtra("CallingClass");
			// getInt gives 0 when the "CustomerID" key is absent.
			customerId = getIntent().getExtras().getInt("CustomerID");

			// Binds the source list by reference. Only the "CustPromoList" and "PromotionSummary"
			// cases use customerPromotions; every other case uses promotionItems.
			switch (callingClass) {
			case "PromotionInfo":
				if (getIntent().getIntExtra("FilterID", 0) == 0) // Not
																	// filtered
					promotionItems = PromotionInfo.allPromotions;
				else
					// Filtered
					promotionItems = PromotionInfo.filteredList;
				break;
			case "CustPromoList":
			case "PromotionSummary":
				if (CustPromotionList.isAddingPromo) {
					customerPromotions = CustPromotionList.availablePromotions;
				} else {
					customerPromotions = CustPromotionList.addedPromotions;
				}
				break;
			case "LoyaltyPromotion":
				promotionItems = CustomerLoyaltyPromotions.promotions;
				break;
			case "OrderTaking":
				promotionItems = TransactionBase.normEntries;
				break;
			}

			// This order matters: the plan fields are loaded before the position search, the
			// position before the details, and populateDetails assigns the views that
			// loadPromoRemarksAndDates fills.
			loadPromoPlanInfo();
			findPromotionPosition();
			populateDetails();
			setupTabs();
			loadPromoRemarksAndDates();

		} catch (Exception e) {
			FileLogger.logException("onCreate", e, getClass().getSimpleName());
		}

	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "PromotionDetailsMain - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * The last two parameters are fling velocities in the gesture listener contract. A horizontal
	 * fling needs a vertical drift under 250, a horizontal speed of at least 200 and a horizontal
	 * travel of at least 120. A rightward one, such as x going from 100 to 300 with a speed of
	 * 800, closes the screen. A vertical swipe is consumed with no action.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		try {
			float deltaX = e2.getX() - e1.getX();
			float deltaY = e1.getY() - e2.getY();

			// Horizontal fling
			if ((Math.abs(deltaY) < 250) && (Math.abs(distanceX) >= 200)
					&& (Math.abs(deltaX) >= 120)) {
				if (deltaX > 0) {
					finish();
				}
				return true;

				// Vertical swipe
			} else if ((Math.abs(deltaX) < 250) && (Math.abs(distanceY) >= 200)
					&& (Math.abs(deltaY) >= 120)) {
				return true;
			}
		} catch (Exception e) {
			FileLogger.logException("onFling", e, getClass().getSimpleName());
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// Only the first Back press closes the screen, and repeats are ignored. This method
		// returns false for other keys without passing them to the superclass.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				finish();
				return true;
			}

		}
		return false;
	}

	/**
	 * Shows the status bar, then after AppConstants.statusBarDelay milliseconds returns to
	 * fullscreen. The timer's background thread must post the window change to the UI thread.
	 */
	public void onToggleStatusbar(View v) {
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getWindow().addFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
							getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						}

					});
				}

			}, AppConstants.statusBarDelay);

		} catch (Exception e) {
			FileLogger.logException("onToggleStatusbar", e, getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Always reports the event as handled, whether or not a detector exists.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(e);
		}
		return true;
	}

	/**
	 * Static accessors for the tab listener in setupTabs, which reaches this instance through
	 * PromotionDetailsMain.this.
	 */
	public static String fetchUnitsOfMeasure(PromotionDetailsMain self) {
		return self.loadUnitsOfMeasure();
	}

	public static TextView getUomView(PromotionDetailsMain self) {
		return self.uomView;
	}
}
