/*
 * Lists the route's beats and opens customer selection for the one the user picks. onCreate finds
 * the views, then loadBeatSelectionData turns each route sequence row into a BeatItem.
 * setWeekAndDay works out today's route week and day into RouteControl and sets selectedIndex, and
 * setBeatAdapter binds the list, highlighting rows that match RouteControl. A tap confirms a beat
 * change or goes straight to launchCustomerSelection, which opens BeatReview or a customer
 * selection screen. onActivityResult then chains review, customer selection and finishing by
 * request code and permissionMask characters.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.ui.ThrottledDialogClickListener;
import app.ui.ThrottledItemClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.map.XnappMapActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class BeatSelectionV2 extends XnappBaseActivity {

    /**
     * Read from the "ShortCutButton" extra in onCreate; when true, finishScreen returns RESULT_OK
     * and onCreate skips the automatic jump to customer selection.
     */
    public static boolean shortcutPressed;
	// To store selected item position
	private int selectedIndex = -1;
	/**
	 * Read when customer selection returns: true leads to reopening review or a conditional
	 * finish, false finishes this screen.
	 */
	public static boolean reviewDone = false;
	/**
	 * Request code for BeatReview, matched in onActivityResult.
	 */
	private int reviewActivityRequest = 1;
	/**
	 * Request code passed with customer selection launches; its result is handled in the second
	 * block of onActivityResult.
	 */
	private int customerSelectionActivityRequest = 2;
	private BeatListAdapter beatListAdapter;
	private ListView lvBeat;
	private TextView tvTodayBeat;
	private TextView tvTotalBeats, tvDate;
	/**
	 * Set by getView on every bind, so it refers to the most recently bound row rather than the
	 * tapped one.
	 */
	LinearLayout llRow;
	/**
	 * Holds only rows that pass the week/day filter in loadBeatSelectionData; its positions are
	 * the list positions the click handler reads.
	 */
	private ArrayList<BeatItem> beatInfo;
	/**
	 * Counts every cursor row, including rows kept out of beatInfo, and is the total the footer
	 * shows.
	 */
	private int beatCount = 0;

	@Override
	public void onSwipeRight() {

		// Same exit as Back, so a shortcut launch still reports RESULT_OK.
		finishScreen();
	}

	/**
	 * Handles a click on the map menu item
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try {
			switch (item.getItemId()) {
				// Id 1 is the only item populateOneClickMenu adds.
				case 1:
					FileLogger.writeLog("onOptionsItemSelected Case 0:",
							this.getClass().getSimpleName(), 2, "NAV");
					try {
						Intent i = new Intent(this, XnappMapActivity.class);
						i.putExtra(XnappMapActivity.mapActivityTag, 1);
						CommonMethodsV2.launchPendingIntent(this, i, 0);
					} catch (Exception e) {
						FileLogger.logException("onOptionsItemSelected",
								e, this.getClass().getSimpleName());
					}
					return true;
				default:
					return false;
			}
		} catch (Exception e) {
			FileLogger.logException("onOptionsItemSelected2", e, this.getClass()
					.getSimpleName());
		}
		// Reached only when the outer try throws; the event is still reported as handled.
		return true;
	}

	/**
	 * Builds the menu with the map item.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void populateOneClickMenu(Menu menu)
	{
		try {
			// Clearing first keeps repeated calls from adding a second map item.
			menu.clear();
			// Group 1, id 1, order 0; onCustomMenuItemClick matches on this id.
			menu.add(1, 1, 0, R.string.show_map);
			menu.findItem(1).setIcon(R.drawable.action_map);
		} catch (Exception e) {
			FileLogger.logException("onPrepareOptionsMenu", e, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Method to load beat selection data
	 */
	private void loadBeatSelectionData() {
		String weekName, dayName, beatName;
		int workingDayValue;
		try {
			// Columns read per row are SequenceWeek, SequenceDay, WorkingDay and BeatID, plus
			// BeatName when the name format is not 0.
			Cursor cSequence = DbCommon.getRouteSequenceDetails(this);
			BeatItem beatObj;
			if (cSequence != null) {
				if (cSequence.moveToFirst()) {
					do {
						beatObj = new BeatItem();
						weekName = getString(R.string.AdvList_Week) + " "
								+ cSequence.getString(cSequence.getColumnIndex("SequenceWeek"));
						dayName = AppUtils.getDayName(cSequence
								.getInt(cSequence
										.getColumnIndex("SequenceDay")));
						// Converted once and reused: it decides the name suffix and is stored back
						// on the item as text, so the item never holds the raw column string.
						workingDayValue = AppUtils.convertStringToInteger(cSequence
								.getString(cSequence
										.getColumnIndex("WorkingDay")));
						beatObj.setWeekName(weekName);
						beatObj.setDayName(dayName);

						if (AppSettings.beatNameFormat == 0) { // combination of
							// week name and
							// day name
							if (workingDayValue > 0) {
								// E.g. sequence week 2 and working day 3 give "<week label> 2 <day
								// name> (3)"; a working day of 0 or less leaves the suffix off.
								beatName = weekName + " " + dayName + " ("
										+ workingDayValue + ")";
							} else {
								beatName = weekName + " " + dayName;
							}
						} else {
							// Any other format uses the stored BeatName, still with " (n)"
							// appended when the working day is positive.
							beatName = cSequence
									.getString(cSequence
											.getColumnIndex("BeatName"));
							if (workingDayValue > 0) {
								beatName += " (" + workingDayValue + ")";
							}
						}
						beatObj.setBeatName(beatName);

						beatObj.setWeekNumber(cSequence.getInt(cSequence
								.getColumnIndex("SequenceWeek")));
						beatObj.setDayNumber(cSequence.getInt(cSequence
										.getColumnIndex("SequenceDay")));
						beatObj.setWorkingDay(String.valueOf(workingDayValue));
						beatObj.setBeatId(cSequence.getString(cSequence
								.getColumnIndex("BeatID")));
						// One outlet-count query per row, keyed by that row's week, day and beat
						// id.
						beatObj.setOutletCount(DbCommon.getNumberOfOutlets(this,
								beatObj.getWeekNumber(), beatObj.getDayNumber(),
								beatObj.getBeatId()));
						// A row goes into the list only when the week number is not 0 and the day
						// name is non-empty. beatCount still counts the row either way.
						if (beatObj.getWeekNumber() != 0
								&& !dayName.equals(""))
							beatInfo.add(beatObj);
						beatCount++;
					} while (cSequence.moveToNext());
				}
				// These steps run only when the query returned a cursor, so a null cursor leaves
				// the list unbound and selectedIndex at -1.
				cSequence.close();
				// Must run before setBeatAdapter so selectedIndex and RouteControl's week and day
				// are set when rows are drawn and scrolled to.
				setWeekAndDay();
				setBeatAdapter();
				cSequence = null;
			}
		} catch (Exception e) {
			FileLogger.logException("loadBeatSelectionData", e,
					this.getClass().getSimpleName());
		}
	}

	/**
	 * Method to load controls
	 */
	private void loadControls() {
		try {
			// Created here, so loadControls has to run before loadBeatSelectionData adds rows.
			beatInfo = new ArrayList<BeatItem>();
			tvTodayBeat = (TextView) findViewById(R.id.txtTodayBeat);
			tvTotalBeats = (TextView) findViewById(R.id.txtTotalBeats);
			tvDate = (TextView) findViewById(R.id.txtDate);
			lvBeat = (ListView) findViewById(R.id.listView_BeatSelection);
		} catch (Exception e) {
			FileLogger.logException("loadControls", e,
					this.getClass().getSimpleName());
		}
	}

	/**
	 * Method to set beat adapter to listview
	 */
	private void setBeatAdapter() {
		// A new adapter over the same beatInfo list; getView re-reads RouteControl, so rebuilding
		// repaints the highlight.
		beatListAdapter = new BeatListAdapter(beatInfo);
		lvBeat.setAdapter(beatListAdapter);
		lvBeat.setSelection(selectedIndex);
	}

    /**
     * Finishes the screen, returning RESULT_OK when opened from a shortcut
     */
    private void finishScreen() {
        // RESULT_OK tells a caller that used the shortcut the screen closed normally; otherwise
        // finish uses whatever result was set, RESULT_CANCELED by default.
        if (shortcutPressed) {
            setResult(RESULT_OK);
            finish();
        } else
            finish();
    }
    /*
     * To go to selected beat's customer selection screen
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent callCustomerSelection;
		try {
			// A completed review opens customer selection for RouteControl's week, day and cycle,
			// using CustomerSelectionV2 when parameter 335 is 1.
			if (requestCode == reviewActivityRequest
					&& resultCode == Activity.RESULT_OK) {
				if (RouteConfig.getParamInt335() == 1)
					callCustomerSelection = new Intent(this,
							CustomerSelectionV2.class);
				else
                    callCustomerSelection = new Intent(this, CustomerSelection.class);
				callCustomerSelection.putExtra("WeekNumber", RouteControl.getRouteWeek());
				callCustomerSelection.putExtra("DayNumber", RouteControl.getRouteDay());
				callCustomerSelection.putExtra("WorkingDay", RouteControl.getRouteCycle());
				CommonMethodsV2.launchPendingIntent(this, callCustomerSelection, customerSelectionActivityRequest);
			} else if ((LocationConfig.getBaseCurrencyFormat().contains("AUJAN") || LocationConfig
					.getBaseCurrencyFormat().contains(AppConstants.companyCode))
					&& AppSettings.permissionMask.charAt(2) == '0') {
				// Any other result, from either request code, finishes here when the base currency
				// format contains "AUJAN" or the company code and the third permissionMask
				// character is '0'.
				finishScreen();
            } else if (requestCode == reviewActivityRequest) {
				// Otherwise a cancelled review rebuilds the adapter so the highlight follows
				// RouteControl's current week and day.
				setBeatAdapter();
			}

			// Independent of the chain above: a customer selection result is handled here as well,
			// whatever that chain already did.
			if (requestCode == customerSelectionActivityRequest) {
				if (reviewDone) {
					// When the fourth permissionMask character is not '0', review reopens with
					// "isBackKey" set and its result returns under reviewActivityRequest.
					if (AppSettings.permissionMask.charAt(3) != '0') {
						Intent callBeatReview = new Intent(this,
								BeatReview.class);
						callBeatReview.putExtra("isBackKey", true);
						CommonMethodsV2.launchPendingIntent(this, callBeatReview, reviewActivityRequest);
					} else {
						if ((LocationConfig.getBaseCurrencyFormat().contains(
								"AUJAN") || LocationConfig
								.getBaseCurrencyFormat().contains(AppConstants.companyCode))
								&& AppSettings.permissionMask.charAt(2) == '0') {
							finishScreen();
                        }
					}
				} else {
					// Without reviewDone, returning from customer selection closes this screen.
					finish();
				}
			}
		} catch (Exception e) {
			FileLogger.logException("onActivityResult", e, this.getClass().getSimpleName());
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When this returns true the activity finishes before any layout is set; onDestroy
            // calls clearActivityLoaded for this activity.
            if (AppUtils.checkAndMarkActivityLoaded(BeatSelectionV2.this)) {
                finish();
                return;
            }
            setContentView(R.layout.beat_selection);
            findViewById(R.id.lstTitle).setVisibility(View.GONE);
            setupToolbars(true, true, true, false, false, new int[]{103}, null,
                    getString(R.string.TitleText_BeatSelection));
            // Order matters: loadControls creates beatInfo and finds views, loadBeatSelectionData
            // fills rows, counts beatCount and sets selectedIndex, and setFooterData then shows
            // that count.
            loadControls();
            loadBeatSelectionData();
            setFooterData();
            setBeatSelectionListener();
            shortcutPressed = getIntent().getBooleanExtra("ShortCutButton", false);
            // Jumps straight to today's beat when the third permissionMask character is '0', a row
            // matched today and no shortcut was used; this path skips BeatReview and passes
            // RouteControl's week, day and cycle.
            if (AppSettings.permissionMask.charAt(2) == '0' && selectedIndex != -1 && !shortcutPressed) {
                RouteControl.setRouteStatus(AppUtils.convertStringToInteger(beatInfo.get(selectedIndex).getBeatId()));
                Intent callCustomerSelection;
                if (RouteConfig.getParamInt335() == 1)
                    callCustomerSelection = new Intent(this, CustomerSelectionV2.class);
                else
                    callCustomerSelection = new Intent(this, CustomerSelection.class);
                callCustomerSelection.putExtra("WeekNumber",
                        RouteControl.getRouteWeek());
                callCustomerSelection.putExtra("DayNumber",
                        RouteControl.getRouteDay());
                callCustomerSelection.putExtra("WorkingDay",
                        RouteControl.getRouteCycle());
                CommonMethodsV2.launchPendingIntent(this, callCustomerSelection, customerSelectionActivityRequest);
            }
            FileLogger.writeLog("BeatSelection - onCreate",
                    getClass().getSimpleName(), 2, "NAV");
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

	@Override
	public void onDestroy() {
	    AppUtils.clearActivityLoaded(BeatSelectionV2.this, "BeatSelection - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; key repeats fall through to return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FileLogger.writeLog("KEYCODE_BACK", this.getClass().getSimpleName(),
					2, "NAV");
            finishScreen();
			return true;
		}
		// Other keys are reported as not consumed.
		return false;
	}

    @Override
	public void onResume() {
        // The language is applied before super.onResume runs.
        AppUtils.setLanguage(this);
        super.onResume();
	}

	private void setBeatSelectionListener() {
		try {
			lvBeat.setOnItemClickListener(new ThrottledItemClickListener() {
				@Override
				public void onThrottledItemClick(AdapterView<?> parent, View container,
						final int position, long id) {
					String beatName = "";
					try {

						// Read from beatInfo by position because the adapter's getItem returns
						// null.
						final BeatItem beatDetails = beatInfo.get(position);
						final int selectedweek = beatDetails.getWeekNumber();
						final int selectedDay = beatDetails.getDayNumber();
						final int workingDay = AppUtils.convertStringToInteger(beatDetails
								.getWorkingDay());
						// These RouteControl calls run before any confirmation, so they take
						// effect even if the user answers No.
						RouteControl.setRouteStatus(AppUtils
								.convertStringToInteger(beatDetails.getBeatId()));
						beatName = beatDetails.getBeatName();
						RouteControl.setFallbackDate(beatName);
						// A row other than today's needs confirmation; tapping the highlighted row
						// goes straight to launchCustomerSelection.
						if (position != selectedIndex) {
                            final String beatNameFinal = beatName;
							new AlertDialog.Builder(BeatSelectionV2.this)
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.setTitle(getString(R.string.Msg_BeatchangeQues))
									.setMessage(getString(R.string.Msg_ChangeBeatTo) + " "
											+ beatDetails.getBeatName() + "?")
									.setPositiveButton(getString(R.string.Msg_Yes),
											new ThrottledDialogClickListener() {
												@Override
												public void onThrottledDialogClick(DialogInterface dialog,
														int which) {
													FileLogger.writeLog("BeatSelection - Yes clicked", getClass()
															.getSimpleName(), 3, "NAV");
													((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
													// The Yes button was disabled just before this so a
													// second tap cannot apply the change twice.
													AppConstants.selectedBeatName = beatNameFinal;
													// Moving RouteControl's week, day and cycle to the
													// chosen beat is what getView uses to highlight
													// after notifyDataSetChanged.
													updateBeatChange(selectedweek, selectedDay);
													RouteControl.setRouteCycle(workingDay);
													llRow.setBackgroundResource(R.drawable.lv_bg_v2);
													// to update currently selected beat details in footer
													for (int i = 0; i < beatInfo
															.size(); i++) {
														BeatItem beatItem = beatInfo
																.get(i);
														if (beatItem
																.getWeekNumber() == selectedweek
																&& beatItem
																.getDayNumber() == selectedDay) {
															selectedIndex = i;
															llRow.setBackgroundResource(R.drawable.lv_bg_sel_v2);
															tvTodayBeat
																	.setText("Today Beat : "
																			+ beatItem
																			.getBeatName());
															beatListAdapter.notifyDataSetChanged();
															break;
														}
													}
													// Runs after the loop whether or not a row matched.
													launchCustomerSelection(
															selectedweek,
															selectedDay,
															workingDay);
												}
											})
									.setNegativeButton(getString(R.string.Msg_No),
											null).show();
                        } else {
                            launchCustomerSelection(selectedweek, selectedDay,
                                    workingDay);
                        }
                    } catch (Exception e) {
                        FileLogger.logException("setBeatSelectionListener", e,
                                getClass().getSimpleName());
                    }

                }
            });
        } catch (Exception e) {
			FileLogger.logException("setBeatSelectionListener", e,
					BeatSelectionV2.this.getClass().getSimpleName());
        }
    }

	private void setFooterData() {
		try {
			// beatCount includes rows filtered out of the list, so the total can exceed the rows
			// shown.
			tvTotalBeats.setText(getResources().getString(
					R.string.LblText_Total_Beats_Title)
					+ " " + beatCount);
			// The first 10 characters of this pattern are the dd/MM/yyyy part.
			tvDate.setText(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss")
					.substring(0, 10));

		} catch (Exception e) {
			FileLogger.logException("setFooterData", e,
					BeatSelectionV2.this.getClass().getSimpleName());
		}
	}

	private void setWeekAndDay() {
		try {
			// Derives today's route week and day from the current date, then writes them back
			// through updateWeekAndDays.
			RouteControl cRoute = new RouteControl(this);
			cRoute.calculateWeekDay(AppUtils
					.formatCurrentDate("yyyy-MM-dd"));
			cRoute.updateWeekAndDays(RouteControl.getRouteWeek(),
					RouteControl.getRouteDay());

			// Sets the route cycle from each row matching today's week and day; with several
			// matches the last one's working day remains.
			for (BeatItem beatItem : beatInfo) {
				if (beatItem.getWeekNumber() == RouteControl.getRouteWeek()
						&& beatItem.getDayNumber() == RouteControl
								.getRouteDay()) {
					RouteControl.setRouteCycle(AppUtils
							.convertStringToInteger(beatItem.getWorkingDay()));
				}
			}

			BeatItem beatItem;
			// Stops at the first match, so selectedIndex is the lowest matching position.
			for (int i = 0; i < beatInfo.size(); i++) {
				beatItem = beatInfo.get(i);

				if (beatItem.getWeekNumber() == RouteControl.getRouteWeek()
						&& beatItem.getDayNumber() == RouteControl.getRouteDay()) {
					selectedIndex = i;
					tvTodayBeat.setText(getString(R.string.LblText_TodayBeat)
							+ beatItem.getBeatName());
					break;
				}
			}

			// No row matched today, so onCreate's automatic launch is skipped.
			if (selectedIndex == -1) {
                tvTodayBeat.setText(getString(R.string.LblText_NoBeat));
            }

		} catch (Exception e) {
			FileLogger.logException("setWeekAndDay", e,
					BeatSelectionV2.this.getClass().getSimpleName());
		}
	}

	private void launchCustomerSelection(int selectedweek, int selectedDay,
			int workingDay) {
		// Review comes first when the fourth permissionMask character is not '0'; its result then
		// opens customer selection in onActivityResult using RouteControl's values, not these
		// arguments.
		if (AppSettings.permissionMask.charAt(3) != '0') {
			Intent callBeatReview = new Intent(
					BeatSelectionV2.this, BeatReview.class);
			startActivityForResult(callBeatReview, reviewActivityRequest);
		} else {
			Intent callCustomerSelection;
			// Parameter 335 equal to 1 picks CustomerSelectionV2; any other value picks
			// CustomerSelection.
			if (RouteConfig.getParamInt335() == 1)
				callCustomerSelection = new Intent(
						BeatSelectionV2.this,
						CustomerSelectionV2.class);
			else
				callCustomerSelection = new Intent(
						BeatSelectionV2.this, CustomerSelection.class);

			// Same extra names as the launches in onCreate and onActivityResult.
			callCustomerSelection.putExtra("WeekNumber", selectedweek);
			callCustomerSelection.putExtra("DayNumber", selectedDay);
			callCustomerSelection.putExtra("WorkingDay", workingDay);
			CommonMethodsV2.launchPendingIntent(this, callCustomerSelection, customerSelectionActivityRequest);
		}
	}

	private void updateBeatChange(int weekNumber, int dayNumber) {
		try {
			// The byte cast keeps only the low 8 bits, so 130 would become -126; values from -128
			// to 127 pass unchanged.
			RouteControl.setRouteWeek((byte) weekNumber);
			RouteControl.setRouteDay((byte) dayNumber);
		} catch (Exception e) {
			FileLogger.logException("updateBeatChange", e, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Beat Item Info
	 * 
	 */
	class BeatItem {
		/**
		 * workingDay holds the converted integer as text and beatId the raw BeatID column; both
		 * are parsed with convertStringToInteger where used.
		 */
		private String dayName, weekName, beatName, workingDay, beatId;
		private int weekNumber, dayNumber, outletCount;

		public String getBeatId() {
			return beatId;
		}

		public String getBeatName() {
			return beatName;
		}

		public String getDayName() {
			return dayName;
		}

		public int getDayNumber() {
			return dayNumber;
		}

		public int getOutletCount() {
			return outletCount;
		}

		public String getWeekName() {
			return weekName;
		}

		public int getWeekNumber() {
			return weekNumber;
		}

		public String getWorkingDay() {
			return workingDay;
		}

		public void setBeatId(String beatId) {
			this.beatId = beatId;
		}

		public void setBeatName(String beatName) {
			this.beatName = beatName;
		}

		public void setDayName(String dayName) {
			this.dayName = dayName;
		}

		public void setDayNumber(int dayNumber) {
			this.dayNumber = dayNumber;
		}

		public void setOutletCount(int outletCount) {
			this.outletCount = outletCount;
		}

		public void setWeekName(String weekName) {
			this.weekName = weekName;
		}

		public void setWeekNumber(int weekNumber) {
			this.weekNumber = weekNumber;
		}

		public void setWorkingDay(String workingDay) {
			this.workingDay = workingDay;
		}
	}

	/**
	 * Beat List Adapter for showing the beat info
	 * 
	 */
	private class BeatListAdapter extends BaseAdapter {

		/**
		 * The same list object as beatInfo, not a copy.
		 */
		private ArrayList<BeatItem> beatItems;

		public BeatListAdapter(ArrayList<BeatItem> beatItems) {
			this.beatItems = beatItems;
		}

		@Override
		public int getCount() {
			return beatItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null here and 0 from getItemId; callers index beatInfo directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			BeatRowHolder holder = null;
			View row = convertView;

			// New rows are inflated and their views cached in a BeatRowHolder tag; recycled rows
			// reuse that holder.
			if (row == null) {
				holder = new BeatRowHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.beat_selection_main_v2, null);
				holder.tvBeatName = (TextView) row.findViewById(R.id.tvBeatName);
				holder.tvWeekName = (TextView) row.findViewById(R.id.tvWeekName);
				holder.tvDayName  = (TextView) row.findViewById(R.id.tvDayName);
				holder.tvNoOfOutlet  = (TextView) row.findViewById(R.id.tvNoOfOutlets);
				holder.llLayout = (LinearLayout) row.findViewById(R.id.linMainLayout);
				row.setTag(holder);
			} else {
				holder = (BeatRowHolder) row.getTag();
			}

			if (holder != null) {
				// Every bind overwrites llRow, so it ends up pointing at the last row drawn.
				llRow = holder.llLayout;
				BeatItem beatItem = beatItems.get(position);

				holder.tvDayName.setText(beatItem.getDayName());
				holder.tvWeekName.setText(beatItem.getWeekName());
				holder.tvBeatName.setText(beatItem.getBeatName());
				holder.tvNoOfOutlet.setText(String.valueOf(beatItem.getOutletCount()));

				// The highlight follows RouteControl's week and day, not selectedIndex.
				if (beatItem.getWeekNumber() == RouteControl.getRouteWeek()
						&& beatItem.getDayNumber() == RouteControl
								.getRouteDay()) {
					holder.llLayout
							.setBackgroundResource(R.drawable.lv_bg_sel_v2);
				} else {
					holder.llLayout.setBackgroundResource(R.drawable.lv_bg_v2);
				}
			}
			return row;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
	}

    // View holder for each beat list row
    class BeatRowHolder {
        /**
         * Views found once per inflated row and reused through the row tag.
         */
        TextView tvBeatName;
        TextView tvWeekName;
        TextView tvDayName;
        TextView tvNoOfOutlet;
        LinearLayout llLayout;
    }
}
