/*
 * Android activity for a salesman's dashboard. It reads target rows through DashboardQueries,
 * works out month-to-date achievement for the sales-invoice row, and fills an expandable list. It
 * also shows time used, the sales quota and assortment figures. onCreate may raise an end-of-day
 * sync prompt, binds the view fields, and then calls loadData (which calls bindTargetRow) and,
 * when enabled, loadQuotaInfo; those methods need the fields already assigned. The menu and back
 * key return to the caller through setResult codes and the static flags
 * DashBoard.mainMenuRequested and BeatSelection.fromShortcut.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DashboardQueries;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.model.ItemCatalog.CatalogEntry;
import app.model.TargetItem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.ui.DashboardExpandableAdapter;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

// Dashboard screen — shows salesman info, beat summary, performance metrics, and quick action buttons.
public class DashBoardV2 extends XnappBaseActivity {

	/**
	 * Request code for beat selection; an RESULT_OK result under this code is passed on to this
	 * screen's caller and the dashboard closes.
	 */
	public static int requestBeatSelection = 10;
	/**
	 * Request code for the B2B dashboard; an RESULT_OK result under it leads to finishWithNext.
	 */
	public static int requestB2bDashboard = 100;

	/**
	 * Assigned in onCreate before loadData, which gives it an adapter built from targetRows and
	 * matched.
	 */
	public ExpandableListView targetList;

	/**
	 * Rebuilt by each loadData; bindTargetRow reads a row from it by list position.
	 */
	public ArrayList<TargetItem> targetRows;

	/**
	 * Quota panel that only loadQuotaInfo makes visible, and only when the quota limit is above
	 * zero.
	 */
	public LinearLayout quotaInfoLayout;
	public TextView quotaCapText;
	public TextView availableQuotaText;

	/**
	 * Replaced on each loadData and loadQuotaInfo call; bindTargetRow uses it for order totals, so
	 * loadData sets it before calling bindTargetRow.
	 */
	public DashboardQueries targetDb;

	/**
	 * Adds six items with ids 2 to 7, then removes some of them by permission mask and B2B flag;
	 * onCustomMenuItemClick switches on the same ids.
	 */
	@Override
	public void populateOneClickMenu(Menu menu) {
		try {
			menu.clear();
			menu.add(Menu.FIRST, 7, 0, R.string.MenuText_RouteB2BDashboard);
			menu.add(Menu.FIRST, 2, 1, R.string.LblText_Collection);
			menu.add(Menu.FIRST, 3, 2, R.string.LblText_MessagesNotes);
			menu.add(Menu.FIRST, 4, 3, R.string.LblText_PJP);
			menu.add(Menu.FIRST, 5, 4, R.string.TitleText_MainMenu);
			menu.add(Menu.FIRST, 6, 5, R.string.TitleText_DailyReport);

			menu.findItem(7).setIcon(R.drawable.action_dashboard);
			menu.findItem(2).setIcon(R.drawable.action_collection);
			menu.findItem(3).setIcon(R.drawable.action_message);
			menu.findItem(4).setIcon(R.drawable.action_journey_plan);
			menu.findItem(5).setIcon(R.drawable.action_main_menu);
			menu.findItem(6).setIcon(R.drawable.action_reports);

			// A character other than '0' at mask position 2 hides the PJP item, and at position 1
			// it hides Main Menu.
			if (AppSettings.permissionMask.charAt(2) != '0')
				menu.removeItem(4);
			if (AppSettings.permissionMask.charAt(1) != '0')
				menu.removeItem(5);
			if (RouteConfig.getB2BDashboardFlag() != 1)
				menu.removeItem(7);
		} catch (Exception ex) {
			FileLogger.logException("prepareToolbarFooterOptionsMenu", ex,
					getClass().getSimpleName());
		}
	}

	/**
	 * Handles the ids added by populateOneClickMenu plus R.id.item_next from the toolbar set up in
	 * onCreate; any other id returns false so the click is not consumed.
	 */
	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_next:
			finishWithNext();
			break;

		case 7: // B2B Dashboard
			FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 0 B2B_DASHBOARD", getClass().getSimpleName(), 2, "NAV");
			CommonMethodsV2.launchPendingIntent(this, new Intent(this,RouteB2BDashboard.class),requestB2bDashboard);
			break;

		// Collection and Messages open the same RouteReview screen, told apart only by
		// ROUTEREVIEW_TYPE 1 or 2.
		case 2: // Collection
		{
			FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 1 ", getClass().getSimpleName(), 2, "NAV");
			Intent i = new Intent(this,RouteReview.class);
			i.putExtra("ROUTEREVIEW_TYPE", 1);
			CommonMethodsV2.launchPendingIntent(this, i, MainMenu.dashboardRequestCode);
			break;
		}
		case 3: // Messages Notes
		{
			FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 2 ", getClass().getSimpleName(), 2, "NAV");
			Intent i = new Intent(this,RouteReview.class);
			i.putExtra("ROUTEREVIEW_TYPE", 2);
			CommonMethodsV2.launchPendingIntent(this, i, MainMenu.dashboardRequestCode);
			break;
		}
		case 4: // PJP
		{
			FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 3 ", getClass().getSimpleName(), 2, "NAV");
			// Beat selection mode 1 chooses BeatSelectionV2, any other mode the older screen;
			// ShortCutButton marks the launch as coming from this menu.
			Intent i;
			if(RouteConfig.getBeatSelectionMode() == 1)
				i = new Intent(this,BeatSelectionV2.class);
			else
				i = new Intent(this,BeatSelection.class);
			i.putExtra("ShortCutButton", true);
			CommonMethodsV2.launchPendingIntent(this, i, requestBeatSelection);
			break;
		}
		// Sets mainMenuRequested to true before returning RESULT_CANCELED, so the caller can tell
		// this apart from a back press, which clears the flag.
		case 5: // Main Menu
			FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 4 ", getClass().getSimpleName(), 2, "NAV");
			DashBoard.mainMenuRequested = true;
			setResult(RESULT_CANCELED);
			finish();
			break;

		case 6:
			FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 5", getClass().getSimpleName(), 2, "NAV");
			CommonMethodsV2.launchPendingIntent(this, new Intent(this, ReportsMenu.class), 0);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Recomputes achievement for the row at groupPosition from totals that loadData gathered,
	 * writes the summary views, and stores the figures back on the row. The achievement type
	 * decides what counts as actual: 1 is invoiced sales, 2 adds open orders, 3 also adds
	 * getTotalOrderSales, and 4 adds getTotalGrossOrderSales(false) minus
	 * getTotalGrossOrderSales(true). Any other type leaves actual at 0. Example, type 2: sales 300
	 * and orders 200 give actual 500; with targetAmount 1000 and targetHL 400 that is 50% of month
	 * and 125% of quota.
	 */
	public final void bindTargetRow(int groupPosition, long salesMtd, long orderMtd, double targetAmount, double targetHL) {
		TargetItem row = targetRows.get(groupPosition);

		// Display type 1 shows the month target rounded up to whole units; any other type shows
		// the plain target.
		if (LocationConfig.getTargetDisplayType() == 1) {
			((TextView) findViewById(R.id.tvTarget)).setText(AppUtils.roundDecimalUp(row.getMonthTarget(), 0));
		} else {
			((TextView) findViewById(R.id.tvTarget)).setText(AppUtils.roundNormal(row.getTarget()));
		}

		TextView tvActualMTD = (TextView) findViewById(R.id.tvActualMTD);
		TextView tvAchieved = (TextView) findViewById(R.id.tvAchieved);

		double percentAchievedQuota = 0.0;
		double percentAchieved = 0.0;
		double actualMTD = 0.0;
		int achievementType = LocationConfig.getAchievementType();
		// Read before the branch even though only achievement type 3 adds it.
		double totalMTD = targetDb.getTotalOrderSales();

		if (achievementType == 1) {
			actualMTD = salesMtd;
			tvActualMTD.setText(AppUtils.roundNormal(actualMTD));
			// Only targetAmount is tested, and when it is 0 both percentages stay 0.
			if (targetAmount != 0) {
				percentAchieved = (actualMTD / targetAmount) * 100;
				percentAchievedQuota = (actualMTD / targetHL) * 100;
			}
		} else if (achievementType == 2) {
			actualMTD = orderMtd + salesMtd;
			tvActualMTD.setText(AppUtils.roundNormal(actualMTD));
			if (targetAmount != 0) {
				percentAchieved = (actualMTD / targetAmount) * 100;
				percentAchievedQuota = (actualMTD / targetHL) * 100;
			}
		} else if (achievementType == 3) {
			actualMTD = orderMtd + salesMtd + totalMTD;
			tvActualMTD.setText(AppUtils.roundNormal(actualMTD));
			if (targetAmount != 0) {
				percentAchieved = (actualMTD / targetAmount) * 100;
				percentAchievedQuota = (actualMTD / targetHL) * 100;
			}
		} else if (achievementType == 4) {
			actualMTD = orderMtd + salesMtd
					+ targetDb.getTotalGrossOrderSales(false)
					- targetDb.getTotalGrossOrderSales(true);
			tvActualMTD.setText(AppUtils.roundNormal(actualMTD));
			if (targetAmount != 0) {
				percentAchieved = (actualMTD / targetAmount) * 100;
				percentAchievedQuota = (actualMTD / targetHL) * 100;
			}
		}

		// Indicator 1 shows the amount, 2 shows Pass or Fail, and anything else shows month
		// percent. The colour in every case compares the quota percent with threshold1, so 125
		// against a threshold of 100 is green.
		tvAchieved.setText(AppUtils.roundNormal(actualMTD));

		if (row.getDisplayIndicator() == 1) {
			tvAchieved.setText(AppUtils.roundNormal(actualMTD));
			if (percentAchievedQuota >= row.getThreshold1()) {
				tvAchieved.setTextColor(getResources().getColor(R.color.clr_green_indicator));
			} else {
				tvAchieved.setTextColor(getResources().getColor(R.color.clr_red_indicator));
			}
		} else if (row.getDisplayIndicator() == 2) {
			if (percentAchievedQuota >= row.getThreshold1()) {
				tvAchieved.setText(getString(R.string.LblText_Pass));
				tvAchieved.setTextColor(getResources().getColor(R.color.clr_green_indicator));
			} else {
				tvAchieved.setText(getString(R.string.LblText_Fail));
				tvAchieved.setTextColor(getResources().getColor(R.color.clr_red_indicator));
			}
		} else {
			tvAchieved.setText(AppUtils.roundNormal(Math.round(percentAchieved)) + "%");
			if (percentAchievedQuota >= row.getThreshold1()) {
				tvAchieved.setTextColor(getResources().getColor(R.color.clr_green_indicator));
			} else {
				tvAchieved.setTextColor(getResources().getColor(R.color.clr_red_indicator));
			}
		}

		// Clamped so that going over target shows a balance of 0 rather than a negative one.
		double balance = targetAmount - actualMTD;
		if (balance < 0) {
			balance = 0;
		}

		// Every name except "Value" is relabelled with the localized Sales text. In a non-English
		// language the alt name becomes the literal "Sales".
		if (AppSettings.language == null || AppSettings.language.length() == 0
				|| AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
			if (!row.getTargetName().trim().equalsIgnoreCase("Value")) {
				row.setTargetName(getString(R.string.LblText_Sales));
				row.setTargetNameAlt(getString(R.string.LblText_Sales));
			}
		} else {
			if (!row.getTargetName().trim().equalsIgnoreCase("Value")) {
				row.setTargetName(getString(R.string.LblText_Sales));
				row.setTargetNameAlt("Sales");
			}
		}

		// Written back before loadData builds the adapter, so the list shows these recalculated
		// values instead of the cursor's values.
		row.setTargetAchieved(actualMTD);
		row.setPercentageAchievedMonth((int) Math.round(percentAchieved));
		row.setPercentageAchieved((int) Math.round(percentAchievedQuota));
		row.setBalance(balance);
	}

	/**
	 * Reads only the first cursor row. SalesQuotaUsed is loaded into availableQuota and then
	 * replaced by limit minus used, so a limit of 5000 with 1200 used shows 5000 and 3800. With no
	 * row, or a limit of 0 or less, visibility is left unchanged. Exceptions are only printed.
	 */
	public final void loadQuotaInfo() {
		try {
			targetDb = new DashboardQueries(this);
			Cursor c = targetDb.getRouteDashboardCapQuota();
			double quota = 0.0;
			double availableQuota = 0.0;
			if (c != null) {
				if (c.moveToFirst()) {
					quota = c.getDouble(c.getColumnIndexOrThrow("SalesQuotaLimit"));
					availableQuota = c.getDouble(c.getColumnIndexOrThrow("SalesQuotaUsed"));
				}
				c.close();
			}
			NumberFormat nf = NumberFormat.getInstance();
			if (quota > 0) {
				quotaInfoLayout.setVisibility(View.VISIBLE);
				quotaCapText.setText(Html.fromHtml(nf.format(quota)));
				availableQuota = quota - availableQuota;
				availableQuotaText.setText(Html.fromHtml(nf.format(availableQuota)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts cursor rows into three lists: targetRows for top-level groups, matched for rows that
	 * name another target group (handed to the adapter), and unMatched for zero-target rows held
	 * back by the filter. While scanning it captures order and invoice totals from the rows with
	 * those names. It then binds the first invoice row, sets the adapter and fills the time-used
	 * field.
	 */
	public final void loadData() {
		try {

			long orderMtd = 0;
			long salesMtd = 0;
			double targetHL = 0, targetAmount = 0;

			// -1 means no invoice row supplied a value, and time-used type 0 then falls back to
			// the calendar estimate.
			int percentageTimeUsed = -1;
			Calendar calendar = Calendar.getInstance();

			// The column pair is swapped by language: English reads TargetName as the name and
			// TargetNameA as alt, and any other language reads the reverse.
			String targetname = "TargetNameA";
			String targetnameAlt = "TargetName";

			if (AppSettings.language == null || AppSettings.language.length() == 0
					|| AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				targetnameAlt = "TargetNameA";
				targetname = "TargetName";
			}

			targetDb = new DashboardQueries(this);
			targetRows = new ArrayList<TargetItem>();
			ArrayList<TargetItem> matched = new ArrayList<TargetItem>();
			ArrayList<TargetItem> unMatched = new ArrayList<TargetItem>();
			Cursor c = targetDb.getRouteDashboardTargets();

			// A null or empty cursor shows zeros in the summary; targetRows stays empty but the
			// adapter is still set below.
			if (c == null) {
				((TextView) findViewById(R.id.tvTarget)).setText("0");
				((TextView) findViewById(R.id.tvActualMTD)).setText("0");
				((TextView) findViewById(R.id.tvAchieved)).setText("0");
			} else {
				if (c.moveToFirst()) {
					do {
						TargetItem row = new TargetItem();
						row.setTargetName(c.getString(c.getColumnIndexOrThrow(targetname + "")));
						row.setTargetNameAlt(c.getString(c.getColumnIndexOrThrow(targetnameAlt + "")));
						row.setTargetAchieved(c.getDouble(c.getColumnIndexOrThrow("TargetAchieved")));
						row.setPercentageAchieved(Math.round(c
								.getDouble(c.getColumnIndexOrThrow("PercentageAchieved"))));
						row.setPercentageAchievedMonth(Math.round(c.getFloat(c.getColumnIndexOrThrow("PercentageAchievedMonth"))));
						row.setDisplayIndicator(c.getInt(c
								.getColumnIndexOrThrow("DisplayIndicator")));
						row.setTargetGroup(c.getString(c
								.getColumnIndexOrThrow("TargetGroup")));
						row.setThreshold1(Math.round(c.getDouble(c.getColumnIndexOrThrow("Threshold1"))));
						row.setBalance(c.getDouble(c.getColumnIndexOrThrow("Balance")));
						row.setTarget(c.getDouble(c.getColumnIndexOrThrow("Target")));
						row.setTillDateTarget(c.getDouble(c.getColumnIndexOrThrow("TillDateTarget")));
						row.setThresholdMonthTarget(c.getDouble(c.getColumnIndexOrThrow("ThresholdMonthTarget")));
						row.setThresholdBalance(c.getDouble(c.getColumnIndexOrThrow("ThresholdBalance")));
						row.setHistoryIndicator(c.getString(c.getColumnIndexOrThrow("HistoryIndicator")));

						// The percentage was rounded on read, so 79.6 becomes 80 and passes a
						// threshold of 80.
						if (row.getPercentageAchieved() >= row.getThreshold1()) {
							row.setIndicatorColor(getResources().getColor(R.color.green));
						} else {
							row.setIndicatorColor(getResources().getColor(R.color.red));
						}
						row.setMonthTarget(c.getLong(c.getColumnIndexOrThrow("MonthTarget")));

						// Because of the column swap above, keyword matching always works on the
						// TargetName column's value, whatever the language.
						String targetName = row.getTargetName();

						if (!(AppSettings.language == null || AppSettings.language.length() == 0)
								&& !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
							targetName = row.getTargetNameAlt();
						}

						// The open-order row only supplies orderMtd and is never added to a list.
						if (targetName.trim().equalsIgnoreCase("SalesOpenOrder") || targetName.trim().equalsIgnoreCase("Sales OpenOrder")) {
							orderMtd = Math.round(row.getTargetAchieved());
						} else if (targetName.trim().equalsIgnoreCase("SalesInvoice")
								|| targetName.trim().equalsIgnoreCase("Sales Invoice")
								|| targetName.trim().equalsIgnoreCase("Value")) {
							// The invoice or Value row supplies salesMtd, targetAmount and
							// targetHL; if several rows match, the last one's values are kept.
							salesMtd = Math.round(row.getTargetAchieved());
							targetAmount = Math.round(row.getTarget());
							targetHL = Math.round(row.getTillDateTarget());
							if (LocationConfig.getZeroTargetFilter() == 1) {
								if (row.getTarget() > 0) {
									targetRows.add(row);
								} else {
									unMatched.add(row);
								}
							} else {
								targetRows.add(row);
							}
							// For example, a till-date target of 400 against a
							// ThresholdMonthTarget of 1000 gives 40.
							percentageTimeUsed = (int) Math.round((targetHL / row.getThresholdMonthTarget()) * 100);
						} else {

							// A row with an empty group, or a group equal to its own name, is a
							// top-level entry.
							if (row.getTargetGroup() == null || row.getTargetGroup().equals("") || row.getTargetGroup().equalsIgnoreCase(targetName)) {

								int ch = 0;
								double tm = 0;
								// TLS rows add getTotalOrderLineCount to achieved and take it off
								// the balance, with a floor of 0. Achieved 50, count 10 and
								// balance 30 become 60 and 20; against a target of 120 that is 50%
								// of month. Negative percentages are clamped to 0.
								if (targetName.trim().equalsIgnoreCase("TLS") || targetName.trim().equalsIgnoreCase("TLSD")) {

									ch = targetDb.getTotalOrderLineCount();
									tm = row.getTargetAchieved();
									row.setTargetAchieved(tm + ch);

									if (row.getBalance() > ch) {
										row.setBalance(row.getBalance() - ch);
									} else {
										row.setBalance(0);
									}
									double percentageQuota = (row.getTargetAchieved() / row.getTarget()) * 100;
									if (percentageQuota < 0) {
										percentageQuota = 0;
									}
									row.setPercentageAchievedMonth((int) Math.round(percentageQuota));
									percentageQuota = (row.getTargetAchieved() / row.getTillDateTarget()) * 100;
									if (percentageQuota < 0) {
										percentageQuota = 0;
									}
									row.setPercentageAchieved((int) Math.round(percentageQuota));
								}

								if (LocationConfig.getZeroTargetFilter() == 1) {
									if (row.getTarget() > 0) {
										targetRows.add(row);
									} else {
										unMatched.add(row);
									}
								} else {
									targetRows.add(row);
								}

							} else {
								// Rows belonging to another target group
								if (LocationConfig.getZeroTargetFilter() == 1) {
									// Under the filter, zero-target child rows are dropped rather
									// than held back.
									if (row.getTarget() > 0) {
										matched.add(row);
									}
								} else {
									matched.add(row);
								}
							}
						}

						// The "Sales" row writes the summary views directly; bindTargetRow runs
						// after the loop and can overwrite them.
						if (targetName.trim().equalsIgnoreCase("Sales")) {
							if (LocationConfig
									.getTargetDisplayType() == 1) {
								((TextView) findViewById(R.id.tvTarget)).setText(AppUtils
										.roundDecimalUp(row.getMonthTarget(), 0));
							} else {
								((TextView) findViewById(R.id.tvTarget)).setText(AppUtils
										.roundNormal(row
												.getTarget()));
							}
							((TextView) findViewById(R.id.tvActualMTD)).setText(AppUtils
									.roundNormal(row
											.getTargetAchieved()));
							((TextView) findViewById(R.id.tvAchieved)).setText(String
									.valueOf(row.getPercentageAchievedMonth()));

							if (row.getDisplayIndicator() == 1) {
								((TextView) findViewById(R.id.tvAchieved)).setText(AppUtils.roundNormal(row.getTargetAchieved()));
							} else if (row.getDisplayIndicator() == 2) {
								if (row.getPercentageAchieved() >= row.getThreshold1()) {
									((TextView) findViewById(R.id.tvAchieved)).setText(getString(R.string.LblText_Pass));
								} else {
									((TextView) findViewById(R.id.tvAchieved)).setText(getString(R.string.LblText_Fail));
								}
							} else {
								((TextView) findViewById(R.id.tvAchieved)).setText(AppUtils
										.roundNormal(row.getPercentageAchievedMonth())
										+ "%");
							}
							((TextView) findViewById(R.id.tvAchieved)).setTextColor(row
									.getIndicatorColor());
						}
					} while (c.moveToNext());
				} else {
					((TextView) findViewById(R.id.tvTarget)).setText("0");
					((TextView) findViewById(R.id.tvActualMTD)).setText("0");
					((TextView) findViewById(R.id.tvAchieved)).setText("0");
				}
				c.close();
			}
			// A held-back zero-target parent is restored when some matched child names it as its
			// group. The contains check stops a parent with several such children from being added
			// more than once.
			if (LocationConfig.getZeroTargetFilter() == 1) {
				for (TargetItem u : unMatched) {
					for (TargetItem m : matched) {
						if (u.getTargetName().equalsIgnoreCase(m.getTargetGroup()) && !targetRows.contains(u)) {
							targetRows.add(u);
						}
					}
				}
			}

			// ind follows the list position so bindTargetRow receives the index of the first
			// invoice row; the break skips any later ones.
			int ind = 0;
			for (TargetItem tri : targetRows) {

				String targetName = tri.getTargetName();

				if (!(AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language
						.equalsIgnoreCase(getString(R.string.LblText_English)))) {
					targetName = tri.getTargetNameAlt();
				}

				if (targetName.trim().equalsIgnoreCase("SalesInvoice") || targetName.trim().equalsIgnoreCase("Sales Invoice")
						|| targetName.trim().equalsIgnoreCase("Value")) {
					bindTargetRow(ind, salesMtd, orderMtd, targetAmount, targetHL);
					break;
				}
				ind++;
			}

			// The adapter is created after bindTargetRow so that it picks up the rewritten row.
			DashboardExpandableAdapter adapter = new DashboardExpandableAdapter(this, targetRows, matched, targetList);
			targetList.setAdapter(adapter);

			int days = calendar.get(Calendar.DATE);

			// Share of a 24-day month elapsed, kept within 1..100
			int timeUsed = (days * 100 / 24);
			// Day 12 gives 12*100/24 = 50, and day 30 gives 125, which is capped at 100.
			if (timeUsed > 100) {
				timeUsed = 100;
			}

			if (timeUsed <= 0) {
				timeUsed = 1;
			}

			// Type 0 prefers the invoice row's percentage over the calendar value. Type 1 relabels
			// the field and shows the count of days without Sundays. Type 2 always uses the
			// calendar value.
			if (LocationConfig.getTimeUsedType() == 0) {
				if (percentageTimeUsed == -1) {
					percentageTimeUsed = timeUsed;
				}
				((TextView) findViewById(R.id.tvTimeUsed)).setText(Html
						.fromHtml("<b>" + percentageTimeUsed + "%</b>"));
			} else if (LocationConfig.getTimeUsedType() == 1) {
				((TextView) findViewById(R.id.tvlabelTimeUsed))
						.setText(getString(R.string.LblText_DaysRemaining)
								+ ":");
				((TextView) findViewById(R.id.tvTimeUsed)).setText(Html
						.fromHtml("<b>" + targetDb.countDaysWithoutSundays()
								+ "</b>"));
			} else if (LocationConfig.getTimeUsedType() == 2) {
				((TextView) findViewById(R.id.tvTimeUsed)).setText(Html
						.fromHtml("<b>" + timeUsed + "%</b>"));
			}

		} catch (Exception ex) {
			FileLogger.logException("loadData", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Clears the beat-selection shortcut flag and returns RESULT_OK, the only path here that
	 * reports success to the caller.
	 */
	public void finishWithNext() {
		FileLogger.writeLog("DashBoard - btnNext", getClass().getSimpleName(), 2, "NAV");
		BeatSelection.fromShortcut = false;
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * When mask position 0 is not '0', exit asks for confirmation first; otherwise the screen
	 * closes at once. Both paths clear mainMenuRequested and return RESULT_CANCELED.
	 */
	public final void handleBackPress() {
		try {
			FileLogger.writeLog("DashBoard - setBackView", getClass().getSimpleName(), 2, "NAV");
			if (AppSettings.permissionMask.charAt(0) != '0') {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.Msg_Prompt))
						.setMessage(getString(R.string.Msg_ExitQues))
						.setPositiveButton(getString(R.string.Msg_Yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int i) {
										// Disables Yes before finishing so a second tap on the
										// open dialog does not run this again.
										FileLogger.writeLog("go back - Yes clicked", getClass().getSimpleName(), 3, "NAV");
										((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
												.setEnabled(false);
										DashBoard.mainMenuRequested = false;
										setResult(RESULT_CANCELED);
										finish();
									}
								})
						.setNegativeButton(getString(R.string.Msg_No), null)
						.show();
			} else {
				DashBoard.mainMenuRequested = false;
				setResult(RESULT_CANCELED);
				finish();
			}
		} catch (Exception ex) {
			FileLogger.logException("setBackView", ex, getClass().getSimpleName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The first branch is empty, so a dashboard-code result other than 1 ends here without
			// reaching the later checks.
			if (requestCode == MainMenu.dashboardRequestCode && resultCode != 1) {
			} else if (requestCode == requestBeatSelection && resultCode == RESULT_OK) {
				setResult(resultCode);
				finish();
			} else if(requestCode == requestB2bDashboard && resultCode == RESULT_OK){
				finishWithNext();
			}
		} catch (Exception ex) {
			FileLogger.logException("onActivityResult", ex, AppConstants.FirstTabIndex);
		}
	}

	/**
	 * When checkAndMarkActivityLoaded reports the screen as already loaded, this instance finishes
	 * at once; onDestroy clears the mark.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.xv2_dashboard);

		setupToolbars(true, true, true, false, false, new int[]{103, R.id.item_next}, null, getString(R.string.LblText_Dashboard));

		boolean skipSyncCheck = getIntent().getBooleanExtra(AppConstants.EXTRA_SKIP_SYNC_CHECK, false);
		// The end-of-day upload time is tried first, and the start-of-day download time is used
		// when it is empty.
		String lastSyncDate = AppUtils.getStringPreference(XnappSync.eodUploadTimeKey, this);

		if (lastSyncDate.equals("")) {
			lastSyncDate = AppUtils.getStringPreference(XnappSync.sodDownloadTimeKey, this);
		}

		double lastSyncgap = AppUtils.calculateTimeDiff(lastSyncDate,
				AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));

		String displayLastSync = AppUtils.truncateToConfiguredDecimals(lastSyncgap);
		// Keeps only the digits before the decimal point, so "26.5" is shown as "26".
		displayLastSync = displayLastSync.substring(0, displayLastSync.indexOf("."));

		// The sync prompt applies only to route types 3, 4 and 11, and the intent extra can skip
		// it.
		if (!skipSyncCheck && (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 3
				|| RouteControl.getRouteType() == 11)) {

			// Mode 1 offers Cancel as well as OK; OK returns 100 to the caller and closes.
			if (RouteConfig.getEodSyncMode() == 1 && lastSyncgap > LocationConfig.getEodCutoffTime()) {

				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.Msg_Prompt))
						.setMessage(getString(R.string.Msg_EOD_Sync) + " '" + displayLastSync + "' " + getString(R.string.Msg_SyncNow))
						.setPositiveButton(getString(R.string.Msg_Ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int i) {
										((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
												.setEnabled(false);
										setResult(100);
										finish();
									}
								})
						.setNegativeButton(getString(R.string.Msg_Cancel), null).show();

			} else if (RouteConfig.getEodSyncMode() == 2) {

				// Mode 2 shows the same prompt with OK only, so the user has no way to stay on the
				// dashboard.
				if (lastSyncgap > LocationConfig.getEodCutoffTime()) {
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.Msg_Prompt))
							.setMessage(getString(R.string.Msg_EOD_Sync) + " '" + displayLastSync + "' " + getString(R.string.Msg_SyncNow))
							.setPositiveButton(getString(R.string.Msg_Ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int i) {
											((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
													.setEnabled(false);
											setResult(100);
											finish();
										}
									}).show();
				}

			}
		}

		try {

			// Views are bound before loadData and loadQuotaInfo, which write to them.
			targetList = (ExpandableListView) findViewById(R.id.expandablelistView_Dashboard);

			quotaInfoLayout = (LinearLayout) findViewById(R.id.linInfoQuota);
			quotaCapText = (TextView) findViewById(R.id.tvCapQuota);
			availableQuotaText = (TextView) findViewById(R.id.tvAvailableCapQuota);

			// KPI indicators are updated before loadData reads the targets, so the list reflects
			// the update.
			ArrayList<CatalogEntry> entries = DbCommon.getKPIIndicators(this);
			if (entries.size() > 0)
				DbCommon.nonNormsRealTimeUpdate(this, 1, entries);

			loadData();

			if (RouteConfig.getSalesQuotaFlag() != 0) {
				loadQuotaInfo();
			}

			DashboardQueries mds = new DashboardQueries(this);

			headerToolbar.setTitle(SalesmanSession.getSalesmanName());
			((TextView) findViewById(R.id.tvRoute)).setText(RouteConfig.getRouteName());
			((TextView) findViewById(R.id.tvDate)).setText(AppUtils.formatCurrentDate("dd/MM/yyyy"));
			((TextView) findViewById(R.id.tvTotalPjp)).setText(String.valueOf(mds.getTotalCustomers()));

			if (mds.hasAssortmentKpi()) {
				findViewById(R.id.assortment_outlet_details).setVisibility(View.VISIBLE);
				int target = mds.getAssortmentOutletCount(false);
				int achieved = mds.getAssortmentOutletCount(true);
				((TextView) findViewById(R.id.tgt_value)).setText(String.valueOf(target));
				((TextView) findViewById(R.id.ach_value)).setText(String.valueOf(achieved));
				double percentage = 0;
				// Left at 0 when the target is 0; 30 achieved of 40 shows 75.
				if (target > 0)
					percentage = ((double) achieved / (double) target) * 100;
				((TextView) findViewById(R.id.ach_percentage)).setText(AppUtils.formatDouble(percentage));
			}

			// Without exit confirmation, a launch flagged isBackKey passes straight through with
			// RESULT_OK.
			if (AppSettings.permissionMask.charAt(0) == '0')
				if (getIntent().getBooleanExtra("isBackKey", false))
					finishWithNext();

			FileLogger.writeLog("DashBoard - onCreate", getClass().getSimpleName(), 2, "NAV");
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Clears the loaded mark set in onCreate so the screen can be opened again.
	 */
	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "DashBoard - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, and repeats fall through; other keys return
		// false and are not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			handleBackPress();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Locale is reapplied on every resume, including the first after onCreate.
		AppUtils.setLanguage(this);
	}
}
