/*
 * Shows the route's beats read from the database, marks the beat that matches today's week and
 * day, and sends the user on to beat review or customer selection. onCreate runs bindViews,
 * loadBeatData, updateFooter and setBeatItemClickListener in that order, because loading needs the
 * list and views, and the footer needs the count that loading produces. Week, day, cycle and
 * status live as static state in RouteControl: setWeekAndDay sets them from today's date, and a
 * confirmed beat change overwrites them. onActivityResult then reads them to move between review
 * and customer selection, using the two request codes.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.ui.ListViewAdapter;
import app.ui.ThrottledDialogClickListener;
import app.ui.ThrottledItemClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.map.XnappMapActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BeatSelection extends XnappBaseActivity {
    private TextView todayBeatText, totalBeatsText, dateText;
    private ListView listView;
    /**
     * One map per shown row, keyed by columnKeys. Row positions in the ListView equal indexes
     * here, so a clicked position reads this list directly. It is created in bindViews, so nothing
     * may touch it before that runs.
     */
    private ArrayList<HashMap<String, String>> beatList;
    /**
     * Counts every cursor row, including rows loadBeatData leaves out of beatList, so the footer
     * total can be larger than the number of rows shown.
     */
    private int totalBeatCount = 0;
    /**
     * Handed unchanged to ListViewAdapter with columnKeys each time refreshList builds an adapter.
     */
    private float[] columnWeights = new float[]{10, 2, 3, 5};
    /**
     * Stays -1 when no row matches RouteControl's week and day. Otherwise it holds the highlighted
     * row, set by setWeekAndDay or by a confirmed beat change. A tap on this row skips the change
     * dialog.
     */
    private int selectedIndex = -1;
    /**
     * The two request codes must differ, because onActivityResult tells review results from
     * customer-selection results only by these values.
     */
    private int beatReviewRequestCode = 1;
    private int customerSelectionRequestCode = 2;
    /**
     * Static, so the value outlives this instance. onCreate reads it from the "ShortCutButton"
     * extra. It decides whether exitScreen reports RESULT_OK and whether onCreate launches
     * customer selection by itself.
     */
    public static boolean fromShortcut;
    /**
     * Indexes 0 to 6 are used by position in loadBeatData. refreshList passes the length minus 2,
     * which is 5, to the adapter, while every map still stores all seven keys.
     */
    private String[] columnKeys = new String[]{"WeekName", "DayName", "BeatName", "WeekNumber", "DayNumber", "WorkingDay", "BeatID"};

    @Override
    public void onSwipeRight() {
        // A right swipe leaves the screen the same way the back key does.
        exitScreen();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            // Only id 1 is handled, the item populateOneClickMenu adds. Any other id returns false
            // so other handlers can take it.
            switch (item.getItemId()) {
                case 1: {
                    FileLogger.writeLog("onOptionsItemSelected Case 0:", this.getClass().getSimpleName(), 2, "NAV");
                    try{
                        Intent intent = new Intent(BeatSelection.this, XnappMapActivity.class);
                        intent.putExtra(XnappMapActivity.mapActivityTag, 1);
                        // Request code 0 matches neither of this screen's codes. When the map
                        // returns, onActivityResult can only reach its currency-format and
                        // permission exit branch.
                        CommonMethodsV2.launchPendingIntent(BeatSelection.this, intent, 0);
                    }catch (Exception ex){
                        FileLogger.logException("onOptionsItemSelected", ex, this.getClass().getSimpleName());
                    }
                    return true;
                }
                default:
                    return false;
            }
        } catch (Exception e) {
            FileLogger.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
        }
        // Reached only when an exception escapes the switch, and the click is still reported as
        // handled.
        return true;
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            // Cleared first so repeated calls do not add a second map item.
            menu.clear();
            // Item id 1 must stay equal to the case label in onCustomMenuItemClick.
            menu.add(1, 1, 0, R.string.show_map);
            menu.findItem(1).setIcon(R.drawable.action_map);
        } catch (Exception ex) {
            FileLogger.logException("onPrepareOptionsMenu", ex, this.getClass().getSimpleName());
        }
    }

    private void loadBeatData() {
        try {
            HashMap<String, String> hm;
            String weekNumber, dayNumber, beatName;
            // If the cursor is null, nothing is loaded and setWeekAndDay and refreshList never
            // run, so the list gets no adapter and selectedIndex stays -1.
            Cursor c = DbCommon.getRouteSequenceDetails(BeatSelection.this);
            if (c != null) {
                int workingDay;
                if (c.moveToFirst()) {
                    do {
                        hm = new HashMap<String, String>();
                        // The week label resource followed by the raw SequenceWeek. For example,
                        // week 2 gives the label, a space, then "2".
                        weekNumber = getString(R.string.AdvList_Week) + " " + c.getString(c.getColumnIndex("SequenceWeek"));
                        dayNumber = AppUtils.getDayName(c.getInt(c.getColumnIndex("SequenceDay")));
                        workingDay = AppUtils.convertStringToInteger(c.getString(c.getColumnIndex("WorkingDay")));
                        // When unusedLowerI is 0, the row name is built from the week and day
                        // text. For example, week 2, day name D and working day 3 give "<label> 2
                        // D (3)". Otherwise the BeatName column is used, with the same suffix
                        // added when the working day is above 0.
                        if (AppSettings.unusedLowerI == 0) {
                            hm.put(columnKeys[0], weekNumber);
                            hm.put(columnKeys[1], dayNumber);
                            beatName = weekNumber + " " + dayNumber;
                            if (workingDay > 0) {
                                beatName = beatName + " (" + workingDay + ")";
                            }
                            hm.put(columnKeys[2], beatName);
                            // The raw week and day strings are stored so that later String.valueOf
                            // matches against RouteControl's integers line up. For example, week 2
                            // is stored as "2".
                            hm.put(columnKeys[3], c.getString(c.getColumnIndex("SequenceWeek")));
                            hm.put(columnKeys[4], c.getString(c.getColumnIndex("SequenceDay")));
                        } else {
                            hm.put(columnKeys[0], weekNumber);
                            hm.put(columnKeys[1], dayNumber);
                            beatName = c.getString(c.getColumnIndex("BeatName"));
                            if (workingDay > 0) {
                                beatName = beatName + " (" + workingDay + ")";
                            }
                            hm.put(columnKeys[2], beatName);
                            hm.put(columnKeys[3], c.getString(c.getColumnIndex("SequenceWeek")));
                            hm.put(columnKeys[4], c.getString(c.getColumnIndex("SequenceDay")));
                        }
                        hm.put(columnKeys[5], String.valueOf(workingDay));
                        hm.put(columnKeys[6], c.getString(c.getColumnIndex("BeatID")));
                        // Rows whose week is 0, or whose day number AppUtils.getDayName turns into
                        // an empty string, are counted but not shown.
                        if (!weekNumber.equalsIgnoreCase(getString(R.string.AdvList_Week) + " 0") && !dayNumber.equals("")) {
                            beatList.add(hm);
                        }
                        totalBeatCount++;
                    } while (c.moveToNext());
                }
                c.close();
                //Initialize Day and Week
                setWeekAndDay();
                // Runs after setWeekAndDay so the new adapter highlights and scrolls to the final
                // selectedIndex.
                refreshList();
            }
        } catch (Exception ex) {
            FileLogger.logException("loadBeatSelectionData", ex, this.getClass().getSimpleName());
        }
    }

    private void bindViews() {
        try {
            // Creating the list here is why bindViews must run before loadBeatData.
            beatList = new ArrayList<HashMap<String, String>>();
            todayBeatText = (TextView) findViewById(R.id.txtTodayBeat);
            totalBeatsText = (TextView) findViewById(R.id.txtTotalBeats);
            dateText = (TextView) findViewById(R.id.txtDate);
            listView = (ListView) findViewById(R.id.listView_BeatSelection);
        } catch (Exception ex) {
            FileLogger.logException("loadControls", ex, this.getClass().getSimpleName());
        }
    }

    private void refreshList() {
        // A new adapter is built on each call, and selectedIndex is passed in so that row is
        // highlighted. setSelection then scrolls to it.
        listView.setAdapter(new ListViewAdapter(BeatSelection.this, R.layout.common_listview, columnKeys, beatList, columnWeights, columnKeys.length - 2, selectedIndex));
        listView.setSelection(selectedIndex);
    }

    private void exitScreen() {
        // Only the shortcut path sets RESULT_OK. The other path finishes without setting a result.
        if (fromShortcut) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    private void setBeatItemClickListener() {
        try {
            listView.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    try {
                        // The clicked position indexes beatList directly, since the adapter was
                        // built from this same list.
                        final HashMap<String, String> hm = beatList.get(position);
                        final int weekNumber = AppUtils.convertStringToInteger(hm.get("WeekNumber"));
                        final int dayNumber = AppUtils.convertStringToInteger(hm.get("DayNumber"));
                        final int workingDay = AppUtils.convertStringToInteger(hm.get("WorkingDay"));

                        // Route status and fallback date are set on every tap, before the dialog,
                        // so they keep the tapped row's values even when the user answers No.
                        RouteControl.setRouteStatus(AppUtils.convertStringToInteger(hm.get("BeatID")));
                        final String finalBeatName = hm.get("BeatName");
                        RouteControl.setFallbackDate(finalBeatName);
                        // A tap on the row that is already selected goes straight on, with no
                        // confirmation and no change to RouteControl's week, day or cycle.
                        if (position != selectedIndex) {
                            new AlertDialog.Builder(BeatSelection.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.Msg_BeatchangeQues))
                                .setMessage(getString(R.string.Msg_ChangeBeatTo) + " " + hm.get("BeatName") + "?")
                                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, final int which) {
                                        FileLogger.writeLog("BeatSelection - Yes clicked",
                                                this.getClass().getSimpleName(), 3, "NAV");
                                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                        // The positive button is disabled first, so throttled
                                        // repeat taps cannot run the change twice. RouteControl's
                                        // week, day and cycle are then written before launching,
                                        // because a later beat-review result reads them back in
                                        // onActivityResult.
                                        AppConstants.currentBeatName = finalBeatName;

                                        updateBeatChange(weekNumber, dayNumber);
                                        RouteControl.setRouteCycle(workingDay);

                                        // Picks the first row with the same week and day, which is
                                        // the tapped row unless an earlier row shares them. That
                                        // row's name then becomes the today label.
                                        for (int i = 0; i < beatList.size(); i++) {
                                            HashMap<String, String> hmRef = beatList.get(i);
                                            if (hmRef.get("WeekNumber").equals(String.valueOf(weekNumber)) &&
                                                    hmRef.get("DayNumber").equals(String.valueOf(dayNumber))) {
                                                selectedIndex = i;
                                                todayBeatText.setText("Today Beat : " + hmRef.get("BeatName"));
                                                break;
                                            }
                                        }
                                        launchCustomerSelection(weekNumber, dayNumber, workingDay);
                                    }
                                })
                                .setNegativeButton(getString(R.string.Msg_No), null)
                                .show();
                        } else {
                            launchCustomerSelection(weekNumber, dayNumber, workingDay);
                        }
                    } catch (Exception ex) {
                        FileLogger.logException("setBeatSelectionListener", ex, this.getClass().getSimpleName());
                    }
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("setBeatSelectionListener", ex, this.getClass().getSimpleName());
        }
    }

    private void updateFooter() {
        try {
            totalBeatsText.setText(this.getResources().getString(R.string.LblText_Total_Beats_Title) + " " + totalBeatCount);
            // Formats with a time part and keeps the first 10 characters, which for this pattern
            // are exactly the dd/MM/yyyy part.
            dateText.setText(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10));
        } catch (Exception ex) {
            FileLogger.logException("setFooterData", ex, this.getClass().getSimpleName());
        }
    }

    private void setWeekAndDay() {
        try {
            RouteControl rc = new RouteControl(BeatSelection.this);
            // Today's week and day are calculated into RouteControl's static state and then
            // written back through updateWeekAndDays with those same values.
            rc.calculateWeekDay(AppUtils.formatCurrentDate("yyyy-MM-dd"));
            rc.updateWeekAndDays(RouteControl.getRouteWeek(), RouteControl.getRouteDay());
            // Every matching row sets the cycle, so if several rows share today's week and day,
            // the last one wins. The next loop, by contrast, selects the first match.
            for (HashMap<String, String> map : beatList) {
                if (map.get("WeekNumber").equals(String.valueOf(RouteControl.getRouteWeek())) &&
                        map.get("DayNumber").equals(String.valueOf(RouteControl.getRouteDay()))) {
                    RouteControl.setRouteCycle(AppUtils.convertStringToInteger(map.get("WorkingDay")));
                }
            }

            for (int i = 0; i < beatList.size(); i++) {
                HashMap<String, String> hm = beatList.get(i);
                if (hm.get("WeekNumber").equals(String.valueOf(RouteControl.getRouteWeek())) &&
                        hm.get("DayNumber").equals(String.valueOf(RouteControl.getRouteDay()))) {
                    selectedIndex = i;
                    AppConstants.currentBeatName = hm.get("BeatName");
                    todayBeatText.setText(getString(R.string.LblText_TodayBeat) + hm.get("BeatName"));
                    break;
                }
            }
            // -1 here means no shown row matches today, so a no-beat label is shown, and onCreate
            // will not launch customer selection by itself.
            if (selectedIndex == -1) {
                todayBeatText.setText(getString(R.string.LblText_NoBeat));
            }
        } catch (Exception e) {
            FileLogger.logException("setWeekAndDay", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // After beat review, customer selection opens with RouteControl's current week, day
            // and cycle, which the beat-change confirmation has already set for a changed beat.
            if (requestCode == this.beatReviewRequestCode && resultCode == RESULT_OK) {
                Intent intent;
                // A value of 1 chooses CustomerSelectionV2; any other value chooses
                // CustomerSelection. The same choice is repeated in onCreate and
                // launchCustomerSelection.
                if (RouteConfig.getParamInt335() == 1) {
                    intent = new Intent(BeatSelection.this, CustomerSelectionV2.class);
                } else {
                    intent = new Intent(BeatSelection.this, CustomerSelection.class);
                }
                intent.putExtra("WeekNumber", RouteControl.getRouteWeek());
                intent.putExtra("DayNumber", RouteControl.getRouteDay());
                intent.putExtra("WorkingDay", RouteControl.getRouteCycle());
                CommonMethodsV2.launchPendingIntent(this, intent, this.customerSelectionRequestCode);
            } else if ((LocationConfig.getBaseCurrencyFormat().contains("AUJAN")||LocationConfig.getBaseCurrencyFormat().contains(AppConstants.restrictedFormatTag)) && AppSettings.permissionMask.charAt(2) == '0') {
                exitScreen();
            } else if (requestCode == this.beatReviewRequestCode) {
                refreshList();
            }

            // A separate if that runs after the chain above. When BeatSelectionV2.reviewDone is
            // false, the screen finishes. When it is true and permission character 3 is not '0',
            // review reopens with isBackKey, and an OK from it leads back into customer selection
            // through the first branch.
            if (requestCode == this.customerSelectionRequestCode) {
                if (BeatSelectionV2.reviewDone) {
                    if (AppSettings.permissionMask.charAt(3) != '0') {
                        Intent intent = new Intent(BeatSelection.this, BeatReview.class);
                        intent.putExtra("isBackKey", true);
                        CommonMethodsV2.launchPendingIntent(this, intent, this.beatReviewRequestCode);
                    } else if ((LocationConfig.getBaseCurrencyFormat().contains("AUJAN")||LocationConfig.getBaseCurrencyFormat().contains(AppConstants.restrictedFormatTag)) && AppSettings.permissionMask.charAt(2) == '0') {
                        exitScreen();
                    }
                } else {
                    finish();
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onActivityResult", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When the activity is already marked as loaded, this instance finishes at once,
            // before any layout is set. onDestroy clears the mark.
            if(AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.beat_selection);
            setupToolbars(true, true, true,
                false, false, new int[]{103}, null,
                getString(R.string.TitleText_BeatSelection));
            bindViews();
            loadBeatData();
            updateFooter();
            setBeatItemClickListener();
            // Read after loading, and the static value from an earlier instance is replaced here.
            fromShortcut = getIntent().getBooleanExtra("ShortCutButton", false);
            // With permission character 2 at '0', a beat found for today and no shortcut start,
            // the screen skips user input. It sets the status from that row's BeatID and opens
            // customer selection with the week, day and cycle setWeekAndDay stored.
            if (AppSettings.permissionMask.charAt(2) == '0' && selectedIndex != -1 && !fromShortcut) {
                RouteControl.setRouteStatus(AppUtils.convertStringToInteger(beatList.get(selectedIndex).get("BeatID")));
                Intent intent;
                if (RouteConfig.getParamInt335() == 1) {
                    intent = new Intent(BeatSelection.this, CustomerSelectionV2.class);
                } else {
                    intent = new Intent(BeatSelection.this, CustomerSelection.class);
                }
                intent.putExtra("WeekNumber", RouteControl.getRouteWeek());
                intent.putExtra("DayNumber", RouteControl.getRouteDay());
                intent.putExtra("WorkingDay", RouteControl.getRouteCycle());
                CommonMethodsV2.launchPendingIntent(this, intent, this.customerSelectionRequestCode);
            }
            FileLogger.writeLog("BeatSelection - onCreate", this.getClass().getSimpleName(), 2, "NAV");
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "BeatSelection - onDestroy");
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first key-down of a press leaves the screen. Auto-repeat events from a
                // held key return false.
                if (event.getRepeatCount() == 0) {
                    FileLogger.writeLog("KEYCODE_BACK", this.getClass().getSimpleName(), 2, "NAV");
                    exitScreen();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        // The language is applied before super.onResume runs.
        AppUtils.setLanguage(this);
        super.onResume();
    }

    private void launchCustomerSelection(int weekNumber, int dayNumber, int workingDay) {
        // When permission character 3 is not '0', review opens without extras and the arguments
        // are not used. Its OK result makes onActivityResult launch customer selection from
        // RouteControl's stored values instead.
        if (AppSettings.permissionMask.charAt(3) != '0') {
            CommonMethodsV2.launchPendingIntent(this, new Intent(BeatSelection.this, BeatReview.class), this.beatReviewRequestCode);
        } else {
            Intent intent;
            if (RouteConfig.getParamInt335() == 1) {
                intent = new Intent(BeatSelection.this, CustomerSelectionV2.class);
            } else {
                intent = new Intent(BeatSelection.this, CustomerSelection.class);
            }

            intent.putExtra("WeekNumber", weekNumber);
            intent.putExtra("DayNumber", dayNumber);
            intent.putExtra("WorkingDay", workingDay);
            CommonMethodsV2.launchPendingIntent(this, intent, this.customerSelectionRequestCode);
        }
    }

    private void updateBeatChange(int weekNumber, int dayNumber) {
        try {
            // These static values are the ones onActivityResult passes on and that setWeekAndDay
            // compares rows against.
            RouteControl.setRouteWeek(weekNumber);
            RouteControl.setRouteDay(dayNumber);
        } catch (Exception ex) {
            FileLogger.logException("updateBeatChange", ex, this.getClass().getSimpleName());
        }
    }
}
