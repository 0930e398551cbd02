/*
 * Shows a customer dashboard screen. It reads the customer details parcel from the launching
 * intent and loads cabinet, growth and target rows from CustomerDataProvider. It then fills one of
 * two headers, either a configurable one built by FormViewBuilder or a fixed one of labelled text
 * views, plus a list of target rows that TargetAdapter draws, each with a bullet chart.
 * loadTargetData runs before either header is filled because it sets iqPerfect and
 * allZeroPerfectStore, which choose the perfect-store icon. Navigation goes forward to
 * CustB2BDashboard, back to the caller by result, or sideways to CustomerReview through the menu,
 * swipes, the back key and permission mask flags.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomizationDetails;
import app.data.RouteConfig;
import app.data.LocationConfig;
import app.data.CustomerDataProvider;
import app.data.CreditMode;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.charts.DashboardChart;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.form.FormField;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.FormViewBuilder;

public class CustomerDashboard extends XnappBaseActivity {

	/**
	 * Static, so it outlives one instance; openReview sends it as the MenuId extra, and onCreate
	 * and onKeyDown set it to 4 before opening the review.
	 */
	public static int menuId;
	/**
	 * Static flag read only in onActivityResult when mask flag 5 is on; when true, any returning
	 * result closes this screen.
	 */
	public static boolean finishOnResult;

	public CustomerDataProvider database;

	/**
	 * Opened by loadCabinetDetails and loadPercentGrowth and left open so populateCustomerInfoRows
	 * can read their first rows; that method closes both in its finally block.
	 */
	public Cursor customerCursor, cabinetCursor;

	public float percentGrowth;
	public String cabinetNo;
	public String channel, totalVolume;
	public int customerId;
	public CustomerDetails customerDetails;

	/**
	 * Set true by loadTargetData when a counted target with a nonzero goal misses its threshold;
	 * true selects the perfectoff icon, false selects perfecton.
	 */
	public boolean iqPerfect = false;
	/**
	 * Set true in perfect store mode 1 when at least one target row is flagged for the perfect
	 * store; while it is false in that mode, the perfect_default icon replaces the other two.
	 */
	public boolean allZeroPerfectStore = false;

	public TextView channelSubtypeText, iqPerfectText, cabinetText, percentGrowthText;

	public TextView cabinetCapacityText;

	public ListView listView;

	public FormViewBuilder headerBuilder;
	/**
	 * The fields loadFields created inside llCustomHeader; each carries its own view, value
	 * expression and section, which populateCustomerInfoRows reads.
	 */
	public ArrayList<FormField> headerItems;

	@Override
	public void onSwipeRight() {
		// Swiping right leaves with RESULT_CANCELED, the same outcome as the back key when mask
		// flag 5 is off.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onSwipeLeft() {
		goToNextScreen();
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		// Every review launch carries the channel and both perfect-store flags, so CustomerReview
		// receives the same state this screen computed.
		final Intent i = new Intent(this, CustomerReview.class);

		i.putExtra("Channel", channel);
		i.putExtra("iqPerfect", iqPerfect);
		i.putExtra("isAllZeroPerfectStore", allZeroPerfectStore);

		// Ids 1 to 3 are the items populateOneClickMenu adds, mapped to MenuId 0 to 2; 301 and
		// item_filter go through openReview with the static menuId, and item_next moves forward.
		// Unknown ids return false so other handlers can take them.
		switch (item.getItemId()) {
			case 1:
				i.putExtra("MenuId", 0);
				CommonMethodsV2.launchPendingIntent(this, i, Activity.RESULT_CANCELED);
				break;
			case 2:
				i.putExtra("MenuId", 1);
				CommonMethodsV2.launchPendingIntent(this, i, Activity.RESULT_CANCELED);
				break;
			case 3:
				i.putExtra("MenuId", 2);
				CommonMethodsV2.launchPendingIntent(this, i, Activity.RESULT_CANCELED);
				break;
			case 301:
				openReview();
				break;
			case R.id.item_filter:
				openReview();
				break;
			case R.id.item_next:
				goToNextScreen();
				break;
			default:
				return false;
		}

		return true;
	}

	@Override
	public void populateOneClickMenu(Menu menu) {
		try {

			// Cleared first so repeated calls do not stack duplicate items; the ids added here
			// must match the cases in onCustomMenuItemClick.
			menu.clear();

			menu.add(1, 1, 0, R.string.LblText_SalesPerformance);
			menu.add(1, 2, 1, R.string.LblText_InvoiceAgeing);
			menu.add(1, 3, 2, R.string.LblText_SalesHistory);

			menu.findItem(1).setIcon(R.drawable.action_sales_performance);
			menu.findItem(2).setIcon(R.drawable.action_aging_invoice);
			menu.findItem(3).setIcon(R.drawable.action_sales_history);

		} catch (Exception ex) {
			FileLogger.logException("onPrepareOptionsMenu", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Unlike the menu cases, the MenuId sent here comes from the static menuId field, so the value
	 * last set by onCreate or onKeyDown is used.
	 */
	public void openReview() {
		final Intent i = new Intent(this, CustomerReview.class);

		i.putExtra("Channel", channel);

		i.putExtra("iqPerfect", iqPerfect);
		i.putExtra("isAllZeroPerfectStore", allZeroPerfectStore);
		i.putExtra("MenuId", menuId);

		CommonMethodsV2.launchPendingIntent(this, i, Activity.RESULT_CANCELED);
	}

	public void goToNextScreen() {
		try {
			FileLogger.writeLog("btnNext", this.getClass().getSimpleName(), 2, "NAV");
			// When route parameter 378 equals 1, the B2B dashboard opens next with the same
			// customer details; otherwise this screen closes with RESULT_OK so the caller moves
			// on.
			if (RouteConfig.getParamInt378() == 1) {
				final Intent i = new Intent(this, CustB2BDashboard.class);
				i.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", customerDetails);
				// The 1 passed here is the same value onActivityResult tests as requestCode before
				// closing this screen on RESULT_OK.
				CommonMethodsV2.launchPendingIntent(this, i, 1);
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
		} catch (Exception ex) {
			FileLogger.logException("btnNext", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Reads the cabinet number and total volume of the given customer.
	 */
	public final void loadCabinetDetails(int pid) {
		try {
			// Only the first row is read; with a null cursor or no row, cabinetNo and totalVolume
			// keep their earlier values, null on a fresh screen, and loadHeader then hides the
			// capacity line.
			cabinetCursor = database.getCabinetSummary(pid);
			if (cabinetCursor != null) {
				if (cabinetCursor.moveToFirst()) {
					cabinetNo = cabinetCursor.getString(cabinetCursor.getColumnIndex("CabinetNo"));
					totalVolume = cabinetCursor.getString(cabinetCursor.getColumnIndex("TotalVolume"));

				}
			}
		} catch (Exception e) {
			FileLogger.logException("getCabinetsDetails", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Reads the percent growth of the given customer.
	 */
	public final void loadPercentGrowth(int pid) {
		try {
			customerCursor = database.getPercentGrowth(pid);
			if (customerCursor != null) {
				if (customerCursor.moveToFirst()) {
					// With no row, percentGrowth stays at its default 0, which loadHeader prints
					// as 0.0.
					percentGrowth = customerCursor.getFloat(customerCursor.getColumnIndex("PercentGrowth"));
				}
			}
		} catch (Exception e) {
			FileLogger.logException("getPercentGrowth", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Must run after setContentView, since each lookup searches the current layout.
	 */
	public final void bindViews() {
		channelSubtypeText = (TextView) findViewById(R.id.tvChannelSubtype);
		iqPerfectText = (TextView) findViewById(R.id.tvIQPerfect);
		cabinetText = (TextView) findViewById(R.id.tvCabinet);
		percentGrowthText = (TextView) findViewById(R.id.tvPercentGrowth);
		cabinetCapacityText = (TextView) findViewById(R.id.tvCabinetCapacity);

		listView = (ListView) findViewById(R.id.lvCustomerDashboard);

		// The IQ perfect label and its divider line stay visible only when the base currency
		// format text contains UL.
		if (!LocationConfig.getBaseCurrencyFormat().contains("UL")) {
			iqPerfectText.setVisibility(View.GONE);
			findViewById(R.id.llLine).setVisibility(View.GONE);
		}
	}

	public final void populateCustomerInfoRows() {
		try {
			// Cursors opened by the load methods are moved back to their first row; a false flag
			// means reads from that cursor are skipped.
			boolean hasCustomerRow = customerCursor != null && customerCursor.moveToFirst();
			boolean hasCabinetRow = cabinetCursor != null && cabinetCursor.moveToFirst();

			for (FormField field : headerItems) {
				String resultValue = "";
				String value = "";
				int id = 0;

				String valueExpression = field.getValueExpression();

				if (valueExpression != null && !valueExpression.equals("")) {
					// A value expression lists tokens separated by colons, each either a column
					// name or a numeric code, and their values are joined into one string.
					String[] columns = valueExpression.split(":");

					for (int j = 0; j < columns.length; j++) {
						String cName = columns[j];

						try {
							// A token that parses as a number selects the computed values below.
							// A token that fails to parse sets id to 0, so it is read as a column
							// name.
							id = Integer.parseInt(cName);
						} catch (Exception ex) {
							id = 0;
							ex.printStackTrace();
						}

						value = "";

						// CUSTOMERINFORMATION reads the growth cursor and shows 0 for a missing or
						// empty value, ASSETDETAILS reads the cabinet cursor, and any other
						// section shows the field's default text. A column name absent from the
						// cursor gives index -1, getString then throws into the outer catch, and
						// later fields stay unfilled.
						if (id == 0) {
							if (field.getSectionName().equalsIgnoreCase("CUSTOMERINFORMATION")) {
								if (hasCustomerRow) {
									int colIndex = customerCursor.getColumnIndex(cName);
									value = customerCursor.getString(colIndex);
								}

								if (value == null || value.equalsIgnoreCase("")) {
									value = "0";
								}
							} else if (!field.getSectionName().equalsIgnoreCase("ASSETDETAILS")) {
								value = field.getDefaultText();
							} else {
								if (hasCabinetRow) {
									int colIndex = cabinetCursor.getColumnIndex(cName);
									value = cabinetCursor.getString(colIndex);
								}
							}
						} else {
							// Codes 23 to 26 give the IQ marker, the channel, and the values of
							// CreditMode.getAverageSales and getMtdSales; any other nonzero number
							// leaves the value empty, so it adds nothing to the joined text.
							switch (id) {
								case 23:
									value = "IQ";
									break;

								case 24:
									value = channel;
									break;

								case 25:
									value = String.valueOf(CreditMode.getAverageSales());
									break;

								case 26:
									value = String.valueOf(CreditMode.getMtdSales());
									break;
							}
						}

						if (value == null) {
							value = "";
						}

						String fieldValue = value;

						// Field type 5 values are shown raw; all other types pass through
						// formatFieldValue, and empty values skip formatting.
						if (!value.equals("") && field.getFieldType() != 5) {
							fieldValue = headerBuilder.formatFieldValue(field, value);
						}

						String tempValue;

						// Parts are joined with the separator only when both sides are non-empty.
						// With three columns giving "x", "y" and "z", the result builds as "x",
						// then "x"+separator+"y", then that plus separator and "z".
						if (!resultValue.equals("") && !fieldValue.equals("")) {
							tempValue = resultValue + headerBuilder.getSeparator(field.getSeparatorValue()) + fieldValue;
						} else {
							tempValue = resultValue + fieldValue;
						}

						resultValue = tempValue;
					}
				} else {
					resultValue = field.getDefaultText();
				}

				// An empty joined value hides the field's view entirely.
				if (resultValue.equals("")) {
					field.getView().setVisibility(View.GONE);
				} else {
					// Only control types 0 and 6 are filled. A value containing IQ, such as the
					// result of code 23, sets the perfect-store icon by the same rules as
					// loadHeader instead of showing text.
					switch (field.getControlType()) {
						case 0:
						case 6:
							if (resultValue.contains("IQ")) {
								if (iqPerfect == true) {
									((TextView) field.getView()).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfectoff, 0);
								} else {
									((TextView) field.getView()).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfecton, 0);
								}

								if (LocationConfig.getPerfectStoreMode() == 1) {
									if (allZeroPerfectStore == false)
										((TextView) field.getView()).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfect_default, 0);
								}
							} else {
								((TextView) field.getView()).setText(resultValue);
							}
							break;
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Closing runs whether or not filling succeeded, so the cursors cannot be read again
			// after this call.
			if (customerCursor != null && !customerCursor.isClosed()) {
				customerCursor.close();
			}
			if (cabinetCursor != null && !cabinetCursor.isClosed()) {
				cabinetCursor.close();
			}
		}
	}

	public final void loadTargetData() {
		try {
			ArrayList<DashboardTarget> targetList = new ArrayList<DashboardTarget>();

			Cursor cursor = database.getDashboardData(customerId);
			DashboardTarget dashboard = null;

			// Column names for the primary and alternate target names. With no language set, or
			// with English, TargetName is primary and TargetNameA is alternate; any other language
			// swaps them.
			String nameA = "TargetName";
			String name = "TargetNameA";

			if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				name = "TargetName";
				nameA = "TargetNameA";
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						dashboard = new DashboardTarget();
						dashboard.setTargetName(cursor.getString(cursor.getColumnIndex(name)));
						dashboard.setAlternateTargetName(cursor.getString(cursor.getColumnIndex(nameA)));
						// Math.round turns each float into a whole number before it is stored, so
						// 74.6 is kept as 75.
						dashboard.setTargetAchieved(Math.round(cursor.getFloat(cursor.getColumnIndex("TargetAchieved"))));
						dashboard.setPercentageAchieved(Math.round(cursor.getFloat(cursor.getColumnIndex("PercentageAchieved"))));
						dashboard.setPercentageAchievedMonth(Math.round(cursor.getFloat(cursor.getColumnIndex("PercentageAchievedMonth"))));
						dashboard.setDisplayIndicator(cursor.getInt(cursor.getColumnIndex("DisplayIndicator")));
						dashboard.setTargetGroup(cursor.getString(cursor.getColumnIndex("TargetGroup")));
						dashboard.setThreshold1(Math.round(cursor.getFloat(cursor.getColumnIndex("Threshold1"))));
						dashboard.setTarget(Math.round(cursor.getFloat(cursor.getColumnIndex("Target"))));
						dashboard.setTillDateTarget(Math.round(cursor.getFloat(cursor.getColumnIndex("TillDateTarget"))));
						dashboard.setTillDateAmount(Math.round(cursor.getFloat(cursor.getColumnIndex("TillDateTarget"))));
						dashboard.setIncludeTargetForPerfectStore(cursor.getInt(cursor.getColumnIndex("IncludeTargetForPerfectStore")));
						dashboard.setMonthTarget(Math.round(cursor.getFloat(cursor.getColumnIndex("MonthTarget"))));
						dashboard.setThresholdMonthTarget(cursor.getDouble(cursor.getColumnIndex("ThresholdMonthTarget")));
						dashboard.setHistoryIndicator(cursor.getString(cursor.getColumnIndex("HistoryIndicator")));

						// A row is green when its rounded achievement meets the rounded threshold:
						// 74.6 against 75 rounds to 75 and is green, while 74.4 rounds to 74 and
						// is red. In perfect store mode 0, any red row with a nonzero target marks
						// the store as not perfect.
						if (dashboard.getPercentageAchieved() >= dashboard.getThreshold1()) {
							dashboard.setColor(getResources().getColor(R.color.green));
						} else {
							dashboard.setColor(getResources().getColor(R.color.red));
							if (LocationConfig.getPerfectStoreMode() == 0) {
								if (dashboard.getTarget() != 0) {
									iqPerfect = true;
								}
							}
						}
						// In mode 1, only rows flagged for the perfect store count: any such row
						// sets allZeroPerfectStore, and a flagged red row with a nonzero target
						// sets iqPerfect. Neither flag is reset here, so one row is enough.
						if (LocationConfig.getPerfectStoreMode() == 1) {
							if (dashboard.getIncludeTargetForPerfectStore() == 1) {
								allZeroPerfectStore = true;
								if (dashboard.getPercentageAchieved() < dashboard.getThreshold1() && dashboard.getTarget() != 0) {
									iqPerfect = true;
								}

							}

						}
						targetList.add(dashboard);

					} while (cursor.moveToNext());
				}
				// A null cursor or an empty result still installs an adapter, over an empty list.
				cursor.close();
			}
			TargetAdapter targetAdapter = new TargetAdapter(this, targetList);
			listView.setAdapter(targetAdapter);

		} catch (Exception e) {
			FileLogger.logException("loadCustomerDashboardData", e, this.getClass().getSimpleName());
		}
	}

	public final void loadHeader() {
		try {
			// Each line is a label followed by its value in bold, appended as HTML to the label
			// text.
			channelSubtypeText.setText(getString(R.string.LblText_Channel_sub_type));
			channelSubtypeText.append(Html.fromHtml("<b>" + channel + "</b>"));

			cabinetText.setText(getString(R.string.LblText_NumOf_Cabinets));
			cabinetText.append(Html.fromHtml("<b>" + cabinetNo + "</b>"));

			percentGrowthText.setText(getString(R.string.LblText_PercentGrowth));
			percentGrowthText.append(Html.fromHtml("<b>" + percentGrowth + "</b>"));

			// The capacity row and its container appear only when loadCabinetDetails found a total
			// volume.
			if (totalVolume != null) {
				findViewById(R.id.LinearLayout01).setVisibility(View.VISIBLE);
				cabinetCapacityText.setVisibility(View.VISIBLE);

				cabinetCapacityText.setText(getString(R.string.LblText_Cabinets_Capacity));
				cabinetCapacityText.append(Html.fromHtml("<b>" + totalVolume + "</b>"));
			} else {
				findViewById(R.id.LinearLayout01).setVisibility(View.GONE);
				cabinetCapacityText.setVisibility(View.GONE);
			}

			// The label text comes from the database for this customer, passed along with the
			// localized IQ Perfect string.
			iqPerfectText.setText(database.getIndicatorLabel(customerId, getResources().getString(R.string.LblText_IQ_Perfect)));

			if (iqPerfect == true) {
				iqPerfectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfectoff, 0);
			} else {
				iqPerfectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfecton, 0);
			}

			if (LocationConfig.getPerfectStoreMode() == 1) {
				if (allZeroPerfectStore == false)
					iqPerfectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfect_default, 0);
			}

		} catch (Exception e) {
			FileLogger.logException("loadCustomerDashboardHeader", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for request 1 always closes this screen with RESULT_OK. Other results depend
		// on mask flag 5: when it is on, only finishOnResult decides, whatever the result code;
		// when it is off, RESULT_OK is passed up and any other result keeps this screen open.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			if (AppSettings.permissionMask.charAt(5) == '1') {
				if (finishOnResult) {
					finish();
				}
			} else {
				if (resultCode == Activity.RESULT_OK) {

					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// A true return closes this new instance at once; onDestroy calls clearActivityLoaded as
		// its pair.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(R.layout.customer_dashboard_layout);

		try {

			headerBuilder = new FormViewBuilder(this);

			setupToolbars(true, true, true, false, false, new int[] { 301, 103, R.id.item_next }, new int[] {}, getString(R.string.TitleText_CustomerDashboard));

			bindViews();

			database = new CustomerDataProvider(this);

			Intent i = getIntent();
			// The customer details parcel is required; without it, the next calls throw into the
			// catch below and the views stay unfilled.
			customerDetails = i.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");
			channel = customerDetails.getContactEmail();
			customerId = customerDetails.getPriority();

			LinearLayout layoutCustomInfo = (LinearLayout) findViewById(R.id.llCustomHeader);
			headerItems = headerBuilder.loadFields(this, layoutCustomInfo, "CUST_DASHBOARD", "CUST_DASHBOARD_HEADER");

			// Order matters: the two cursors must be open for populateCustomerInfoRows, and
			// loadTargetData must set the perfect-store flags before either header is drawn.
			loadCabinetDetails(customerId);
			loadPercentGrowth(customerId);
			loadTargetData();

			// Any saved customization for this screen's header switches from the fixed header to
			// the field list built above.
			boolean hasCustomInfo = new CustomizationDetails(this).hasCustomizationDetails("CUST_DASHBOARD", "CUST_DASHBOARD_HEADER") > 0;

			if (hasCustomInfo) {
				findViewById(R.id.llHeader).setVisibility(View.GONE);
				populateCustomerInfoRows();
			} else {
				layoutCustomInfo.setVisibility(View.GONE);
				loadHeader();
			}

			// Flag 6 off in the permission mask: move straight on to the next screen
			if (AppSettings.permissionMask.charAt(6) == '0') {
				goToNextScreen();
			}

			// Flag 5 on in the permission mask: open the customer review
			if (AppSettings.permissionMask.charAt(5) == '1') {
				menuId = 4;
				openReview();
			}

			FileLogger.writeLog("CustomerDashboard - OnCreate", this.getClass().getSimpleName(), 2, "NAV");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "CustomerDashboard - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When mask flag 5 is on, back opens the customer review instead of leaving; the key
			// is consumed in both cases.
			if (AppSettings.permissionMask.charAt(5) == '1') {
				menuId = 4;
				openReview();
			} else {
				FileLogger.writeLog("KEYCODE_BACK", this.getClass().getSimpleName(), 2, "NAV");
				setResult(Activity.RESULT_CANCELED);

				finish();
			}
			return true;
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies the app language each time the screen returns to the front.
		AppUtils.setLanguage(this);
	}

	/**
	 * Holds one target row for the list. color is set from the threshold check, and progressValue
	 * holds the month threshold target.
	 */
	public class DashboardTarget {

		public int color;
		public String targetName;
		public float percentageAchieved;
		public float percentageAchievedMonth;
		public float targetAchieved;
		public float threshold1;
		public float target;

		public double progressValue;
		public float displayIndicator;
		public String historyIndicator;
		public int includeTargetForPerfectStore;

		public String getTargetName() {
			return targetName;
		}

		public void setTargetName(String targetName) {
			this.targetName = targetName;
		}

		public void setAlternateTargetName(String targetNameA) {

		}

		public float getTargetAchieved() {
			return targetAchieved;
		}

		public void setTargetAchieved(float targetAchieved) {
			this.targetAchieved = targetAchieved;
		}

		public float getPercentageAchieved() {
			return percentageAchieved;
		}

		public void setPercentageAchieved(float percentageAchieved) {
			this.percentageAchieved = percentageAchieved;
		}

		public float getPercentageAchievedMonth() {
			return percentageAchievedMonth;
		}

		public void setPercentageAchievedMonth(float percentageAchievedMonth) {
			this.percentageAchievedMonth = percentageAchievedMonth;
		}

		public void setColor(int color2) {
			this.color = color2;
		}

		/**
		 * Returns the color set by setColor; TargetAdapter passes it to the chart.
		 */
		public int getColor2() {
			return color;
		}

		public float getThreshold1() {
			return threshold1;
		}

		public void setThreshold1(float threshold1) {
			this.threshold1 = threshold1;
		}

		public float getTarget() {
			return target;
		}

		public void setTarget(float target) {
			this.target = target;
		}

		public void setTillDateTarget(float targetTillDateTarget) {

		}

		public void setTillDateAmount(float tillDateAmount) {

		}

		public float getDisplayIndicator() {
			return displayIndicator;
		}

		public void setDisplayIndicator(float displayIndicator) {
			this.displayIndicator = displayIndicator;
		}

		public String getHistoryIndicator() {
			return historyIndicator;
		}

		public void setHistoryIndicator(String historyIndicator) {
			this.historyIndicator = historyIndicator;
		}

		public void setTargetGroup(String targetGroup) {

		}

		public int getIncludeTargetForPerfectStore() {
			return includeTargetForPerfectStore;
		}

		public void setIncludeTargetForPerfectStore(int includeTargetForPerfectStore) {
			this.includeTargetForPerfectStore = includeTargetForPerfectStore;
		}

		public void setMonthTarget(float monthTarget) {

		}

		public void setThresholdMonthTarget(double target) {
			// Stores ThresholdMonthTarget in progressValue, which TargetAdapter shows when display
			// decimal mode is 1.
			this.progressValue = target;
		}

		public double getThresholdMonthTarget() {
			return progressValue;
		}
	}

	public class TargetAdapter extends ArrayAdapter<DashboardTarget> {

		public final Activity activity;
		public final ArrayList<DashboardTarget> targetList;

		public TargetAdapter(Activity activity, ArrayList<DashboardTarget> targets) {
			super(activity, R.layout.dashboard_child, targets);
			this.activity = activity;
			this.targetList = targets;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated and its child views are cached in a
			// RowViewHolder tag, while a reused view gets its holder back from the tag.
			View view = convertView;
			RowViewHolder viewHolder = null;
			DashboardTarget dashboardTarget = targetList.get(position);

			try {
				if (view == null) {
					LayoutInflater inflater = activity.getLayoutInflater();
					view = inflater.inflate(R.layout.dashboard_child, null);
					viewHolder = new RowViewHolder();

					viewHolder.linPrintTransList = (LinearLayout) view.findViewById(R.id.linPrintTransList);
					viewHolder.imgSeparator4 = (ImageView) view.findViewById(R.id.imgSep4);
					viewHolder.imgSeparator2 = (ImageView) view.findViewById(R.id.imgSep2);
					viewHolder.labelText = (TextView) view.findViewById(R.id.tvLabel);
					viewHolder.valueText = (TextView) view.findViewById(R.id.tvValue);
					viewHolder.targetText = (TextView) view.findViewById(R.id.tvTarget);
					viewHolder.bulletChart = (DashboardChart) view.findViewById(R.id.bulletChart1);

					view.setTag(viewHolder);
				} else {
					viewHolder = (RowViewHolder) view.getTag();

				}

				if (viewHolder != null) {
					String name = dashboardTarget.getTargetName();

					viewHolder.labelText.setText(name);
					viewHolder.valueText.setText(String.valueOf(dashboardTarget.getTargetAchieved()));
					// Decimal mode 1 shows the month threshold target rounded up to no decimals;
					// other modes show the rounded target.
					if (LocationConfig.getDisplayDecimalMode() == 1) {
						viewHolder.targetText.setText(AppUtils.roundDecimalUp(dashboardTarget.getThresholdMonthTarget(), 0));
					} else {
						viewHolder.targetText.setText(String.valueOf(Math.round(dashboardTarget.getTarget() ) ));
					}


					// A non-empty history indicator turns the row into a plain history line. It
					// shows the achieved amount in tvTargetAchieved and hides the value, target,
					// separators and chart. The else branch restores them, because a recycled row
					// may carry either state.
					if (dashboardTarget.getHistoryIndicator() != null && !dashboardTarget.getHistoryIndicator().isEmpty()) {
						viewHolder.linPrintTransList.setBackgroundResource(R.drawable.list_view_item);
						viewHolder.targetText.setVisibility(View.GONE);
						viewHolder.valueText.setVisibility(View.GONE);
						viewHolder.imgSeparator4.setVisibility(View.GONE);
						viewHolder.imgSeparator2.setVisibility(View.GONE);
						viewHolder.bulletChart.setVisibility(View.GONE);

						TextView valueText = (TextView) view.findViewById(R.id.tvTargetAchieved);
						valueText.setVisibility(View.VISIBLE);
						valueText.setText(AppUtils.formatDouble(dashboardTarget.getTargetAchieved()));
					} else {
						viewHolder.targetText.setVisibility(View.VISIBLE);
						viewHolder.valueText.setVisibility(View.VISIBLE);
						viewHolder.imgSeparator4.setVisibility(View.VISIBLE);
						viewHolder.imgSeparator2.setVisibility(View.VISIBLE);
						viewHolder.bulletChart.setVisibility(View.VISIBLE);
						view.findViewById(R.id.tvTargetAchieved).setVisibility(View.GONE);
					}

					// Display indicator 1 shows the achieved amount, and anything else shows the
					// month percentage followed by a percent sign. Both branches recompute the
					// color with the same threshold rule and pass the shown text, the month
					// percentage and the color to the chart.
					if (dashboardTarget.getDisplayIndicator() == 1) {
						viewHolder.valueText.setText(AppUtils.formatDouble(dashboardTarget.getTargetAchieved()));

						if (dashboardTarget.getPercentageAchieved() >= dashboardTarget.getThreshold1()) {
							dashboardTarget.setColor(getResources().getColor(R.color.green));
						} else {
							dashboardTarget.setColor(getResources().getColor(R.color.red));
						}

						viewHolder.bulletChart.setPercentage(viewHolder.valueText.getText().toString(), dashboardTarget.getPercentageAchievedMonth(),
								dashboardTarget.getColor2());
					} else {
						viewHolder.valueText.setText(AppUtils.formatDouble(dashboardTarget.getPercentageAchievedMonth()) + "%");
						if (dashboardTarget.getPercentageAchieved() >= dashboardTarget.getThreshold1()) {
							dashboardTarget.setColor(getResources().getColor(R.color.green));
						} else {
							dashboardTarget.setColor(getResources().getColor(R.color.red));
						}

						viewHolder.bulletChart.setPercentage(viewHolder.valueText.getText().toString(), dashboardTarget.getPercentageAchievedMonth(),
								dashboardTarget.getColor2());
					}
				}
			}

			catch (Exception e) {
				FileLogger.logException("CustomerDashBoardAdapter", e, this.getClass().getSimpleName());
			}

			return view;
		}

		public class RowViewHolder {

			public TextView labelText = null, valueText = null, targetText = null;
			public DashboardChart bulletChart = null;

			public LinearLayout linPrintTransList = null;
			public ImageView imgSeparator4 = null, imgSeparator2 = null;
		}
	}
}
